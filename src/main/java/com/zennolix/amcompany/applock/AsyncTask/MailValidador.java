/*
 * Checks the user's mail credentials by sending a real message, and on success lets the user pick
 * a new lock type. onPreExecute disables both input fields and the save button and shows the
 * progress bar. doInBackground runs ValidarCorreo, which sets validado. onPostExecute re-enables
 * the controls, then either opens the lock-type chooser through CambiarBloqueo or shows a dialog
 * asking the user to check the address and password and allow the app to use the account. validado
 * is written on the background thread and read only after AsyncTask has finished that step.
 */
package com.zennolix.amcompany.applock.AsyncTask;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennolix.amcompany.applock.APPLocker;
import com.zennolix.amcompany.applock.Layout.ActivityAppLockerPin;
import com.zennolix.amcompany.applock.R;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MailValidador extends AsyncTask<Void,Integer,Void> {
    private String gmail;
    private String pass;
    private String reseptor;
    private Context cont;
    /**
     * Stays false unless a send completes without an exception; an AsyncTask instance can run only
     * once, so no reset is needed.
     */
    boolean validado;
    private ProgressBar bar;
    private Button bGuardar;
    private TextView TexViewCorreo;
    private TextView TexViewPass;

    public MailValidador(String gmail,String pass, String reseptor,Context cont,ProgressBar bar,Button bGuardar,TextView TexViewCorreo,TextView TexViewPass) {
        this.gmail = gmail;
        this.pass = pass;
        this.reseptor = reseptor;
        this.cont  = cont;
        this.validado = false;
        this.bar = bar;
        this.bGuardar = bGuardar;
        this.TexViewCorreo = TexViewCorreo;
        this.TexViewPass = TexViewPass;
    }

    @Override
    protected void onPreExecute() {
        TexViewCorreo.setEnabled(false);
        TexViewPass.setEnabled(false);
        bar.setVisibility(View.VISIBLE);
        bGuardar.setEnabled(false);
    }

    @Override
    protected Void doInBackground(Void... params) {
        ValidarCorreo(gmail, pass, reseptor,cont);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        bar.setVisibility(View.INVISIBLE);
        bGuardar.setEnabled(true);
        TexViewCorreo.setEnabled(true);
        TexViewPass.setEnabled(true);
        if(validado) {
            CambiarBloqueo();
        }else{
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(cont);
            alertDialog.setMessage(
                        Html.fromHtml("<p>Favor verificar el correo y la contraseña y autorizar el uso de esta aplicacion dando click " +
                                        "<a href=\"https://myaccount.google.com/lesssecureapps\">Aqui</a>.</p>"))
                    .setTitle("")
                    .setCancelable(true)
                    .setPositiveButton("",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = alertDialog.create();
            alert.show();

            ((TextView)alert.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

        }
    }

    /**
     * Tests the credentials with a real send: SMTP over SSL on port 465 to the Gmail host, logging
     * in with gmail and pass, and sending a short notice from and to reseptor. Any failure
     * (connection, login, bad address) goes to the catch and leaves validado false, and the kinds
     * of failure are not told apart. gmail and pass are final because the anonymous Authenticator
     * captures them.
     */
    public void ValidarCorreo(final String gmail, final String pass,  String reseptor,Context context) {

            Properties props = new Properties();
            props.put("mail.smtp.host", "smtp.gmail.com");
            props.put("mail.smtp.socketFactory.port", "465");
            props.put("mail.smtp.socketFactory.class",
                    "javax.net.ssl.SSLSocketFactory");
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.port", "465");

            Session session = Session.getInstance(props,
                    new Authenticator() {
                        protected PasswordAuthentication getPasswordAuthentication() {
                            return new PasswordAuthentication(gmail, pass);
                        }
                    });

            try {

                Message message = new MimeMessage(session);
                message.setFrom(new InternetAddress(reseptor));
                message.addRecipient(Message.RecipientType.TO,
                        new InternetAddress(reseptor));
                message.setSubject("Cambio de bloqueo");
                message.setContent("Se esta cambiando el pass de AppLock", "text/html");//para hacer el envio html



                Transport transport = session.getTransport("smtp");
                // connect with explicit credentials does the login, so bad credentials throw here.
                // The inner finally closes the transport even if sending fails.
                transport.connect(gmail, pass);
                try {
                    transport.sendMessage(message, message.getAllRecipients());
                } finally {
                    transport.close();
                }
                validado = true;
            } catch (Exception se) {
                validado = false;
         }

    }

    /**
     * Offers two choices, pattern and password, taken from string resources. Index 0 opens
     * APPLocker and any other index opens ActivityAppLockerPin. Both intents carry the extra
     * CambiarPass set to "S".
     */
    public void CambiarBloqueo() {
        CharSequence opciones[] = new CharSequence[] {cont.getString(R.string.patron), cont.getString(R.string.Contrasena)};
        AlertDialog.Builder builder = new AlertDialog.Builder(cont);

        builder.setTitle(cont.getString(R.string.tipo_bloqueo));
        builder.setItems(opciones, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(which==0){
                    Intent intent = new Intent(cont,APPLocker.class);
                    intent.putExtra("CambiarPass","S");
                    cont.startActivity(intent);
                }else{
                    Intent intent = new Intent(cont,ActivityAppLockerPin.class);
                    intent.putExtra("CambiarPass","S");
                    cont.startActivity(intent);
                }
            }
        });
        builder.show();
    }


}
