/*
 * Runs the change-of-lock dialog end to end against a local GreenMail SMTPS server on port 465
 * that holds one account. Each test opens MainActivity, clicks menu item 2, fills in the dialog
 * and presses save. AsyncTasks run inline and the main looper is drained, so enviar returns only
 * after MailValidador has finished. A right password must send one mail and open the lock-type
 * choice. A wrong password must send nothing and show a warning.
 */
package com.zennolix.amcompany.applock.AsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.squareup.picasso.PicassoProvider;
import com.zennolix.amcompany.applock.Layout.ActivityAppLockerPin;
import com.zennolix.amcompany.applock.MainActivity;
import com.zennolix.amcompany.applock.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.security.Security;

/**
 * GreenMail stands in for Gmail's SMTP server on this machine: the hosts file of the test run
 * points smtp.gmail.com at 127.0.0.1, and its certificate is trusted through GreenMail's factory.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MailValidadorTest {
    GreenMail servidor = new GreenMail(new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
    MainActivity activity;

    @Before
    public void iniciar() {
        // Conscrypt is off, so the Java SSL classes that read this property are used. The property
        // has to be set before an SSL socket factory is first created.
        Security.setProperty("ssl.SocketFactory.provider", "com.icegreen.greenmail.util.DummySSLSocketFactory");
        servidor.setUser("usuario@gmail.com", "usuario@gmail.com", "secreta");
        servidor.start();
        // The providers set up libraries such as WorkManager, which MainActivity uses in onCreate.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(InitializationProvider.class);
        // AsyncTask bodies run on the calling thread, so the mail is sent during the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the app-list load and its posted work finish before any test step runs.
        shadowOf(Looper.getMainLooper()).idle();
        // This drops launches made by onCreate, such as the usage-access settings screen, so later
        // checks see only the change of lock.
        shadowOf(activity).clearNextStartedActivities();
    }

    @After
    public void terminar() {
        // Stopping the server frees port 465 for the next test's server.
        servidor.stop();
    }

    /** Fills the menu's change-of-lock dialog and sends it; returns the dialog. */
    AlertDialog enviar(String pass) {
        // Item id 2 is "Cambiar bloqueo".
        shadowOf(activity).clickMenuItem(2);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialogo.findViewById(R.id.textoCorreo)).setText("usuario@gmail.com");
        ((TextView) dialogo.findViewById(R.id.textoPass)).setText(pass);
        dialogo.findViewById(R.id.botonGuardar).performClick();
        // Idling runs what the task posted to the main thread, such as the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // All three controls must be enabled again after the task, whatever the outcome.
        assertTrue(dialogo.findViewById(R.id.botonGuardar).isEnabled());
        assertTrue(dialogo.findViewById(R.id.textoCorreo).isEnabled());
        assertTrue(dialogo.findViewById(R.id.textoPass).isEnabled());
        return dialogo;
    }

    @Test
    public void correoCorrectoOfreceElTipoDeBloqueo() throws Exception {
        AlertDialog formulario = enviar("secreta");
        // A successful login is shown by exactly one message with this subject reaching the
        // server.
        assertEquals(1, servidor.getReceivedMessages().length);
        assertEquals("Cambio de bloqueo", servidor.getReceivedMessages()[0].getSubject());

        AlertDialog tipos = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tipos != formulario);
        // Item index 1 must start the PIN screen in change mode, which is what "CambiarPass" = "S"
        // means.
        shadowOf(tipos).clickOnItem(1);
        Intent cambio = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityAppLockerPin.class.getName(), cambio.getComponent().getClassName());
        assertEquals("S", cambio.getStringExtra("CambiarPass"));
    }

    @Test
    public void passIncorrectoMuestraElAviso() {
        AlertDialog formulario = enviar("otra");
        // A rejected login sends nothing, and only the start of the warning text is checked.
        assertEquals(0, servidor.getReceivedMessages().length);
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(aviso != formulario);
        assertTrue(shadowOf(aviso).getMessage().toString().startsWith("Favor verificar el correo"));
    }
}
