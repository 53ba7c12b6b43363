/*
 * Sets up the whole list screen in onCreate. The app list loads in the background through
 * CargarAppAsyncTask. The search box and row taps both work on the static adapter, and the search
 * box does nothing while that adapter is null. Lock state lives in the default preferences, keyed
 * by package name: "1" means locked and any other value means unlocked. onCreate also prompts for
 * usage access when it is missing and schedules the lock worker. The menu opens Themas or the
 * change-of-lock dialog.
 */
package com.zennolix.amcompany.applock;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.zennolix.amcompany.applock.Adatadores.Apps;
import com.zennolix.amcompany.applock.Adatadores.AppsAdapter;
import com.zennolix.amcompany.applock.AsyncTask.CargarAppAsyncTask;
import com.zennolix.amcompany.applock.AsyncTask.MailValidador;
import com.zennolix.amcompany.applock.Manejadores.ManejadorGeneral;
import com.zennolix.amcompany.applock.ServicioBlock.ServiceWorker;
import com.zennolix.amcompany.applock.Themas.Themas;

import java.util.concurrent.TimeUnit;

/**
 * List of the installed apps: typing filters it and a tap locks or unlocks an app ("1" or "0"
 * under its package name). It starts the lock service through WorkManager, and its menu opens
 * Themas and the change of lock.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Public and static, so every instance shares it and tests can read it. It is null until a
     * list has been set.
     */
    public static AppsAdapter adapter;
    ManejadorGeneral manejadorGeneral = new ManejadorGeneral();
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        list = findViewById(R.id.listApps);
        // The task gets the progress bar and the list. onCreate goes on without waiting for the
        // load.
        new CargarAppAsyncTask(this, findViewById(R.id.progressBar), list).execute();
        ((EditText) findViewById(R.id.textoBuscar)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing before the list exists does nothing.
                if (adapter != null) {
                    adapter.Filtrar(s.toString());
                    // The list's height is recomputed after every filter, because the list is
                    // sized from its rows.
                    CargarAppAsyncTask.setListViewHeightBasedOnChildren(list);
                }
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes apps1, the rows as currently filtered, so a tap after a search
                // acts on the app that is shown.
                Apps app = adapter.apps1[position];
                // This toggles the value. A missing key reads as "0", so the first tap stores "1".
                // Any value other than "1" becomes "1".
                String valor = manejadorGeneral.ConsultarMemoriaInterna(MainActivity.this, app.packete, "0").equals("1") ? "0" : "1";
                manejadorGeneral.GuardarMemoriaVirtual(MainActivity.this, app.packete, valor);
                // Only the icon field of the row object changes. notifyDataSetChanged then redraws
                // the list from it.
                app.block = valor.equals("1") ? R.drawable.toolbar_lock : R.drawable.toolbar_unlock;
                adapter.notifyDataSetChanged();
            }
        });

        // The service reads the foreground app through UsageStatsManager, which needs usage access.
        AppOpsManager appOps = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        // While usage access is denied, every onCreate opens the settings screen. The rest of the
        // setup still runs.
        if (appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName()) != AppOpsManager.MODE_ALLOWED) {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }
        // KEEP leaves an already queued worker alone, so reopening the screen doesn't restart the
        // schedule. 15 minutes is the shortest period WorkManager allows.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("AppsLockService", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(ServiceWorker.class, 15, TimeUnit.MINUTES).build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The ids 1 and 2 are the ones onOptionsItemSelected checks, and the tests click item 2 by
        // this id.
        menu.add(0, 1, 0, "Temas");
        menu.add(0, 2, 0, "Cambiar bloqueo");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            startActivity(new Intent(this, Themas.class));
        } else if (item.getItemId() == 2) {
            CambiarBloqueo();
        }
        return super.onOptionsItemSelected(item);
    }

    /** Asks for a Gmail address and its password; MailValidador proves them before the change. */
    void CambiarBloqueo() {
        // The view is inflated without a parent because the dialog becomes its parent.
        View vista = getLayoutInflater().inflate(R.layout.dialog_correo, null);
        final EditText textoCorreo = vista.findViewById(R.id.textoCorreo);
        final EditText textoPass = vista.findViewById(R.id.textoPass);
        final Button boton = vista.findViewById(R.id.botonGuardar);
        final ProgressBar bar = vista.findViewById(R.id.barCorreo);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String correo = textoCorreo.getText().toString();
                // The task also receives the bar, the button and both fields. The tests expect all
                // of them to be enabled again when it ends. Its result leads either to the
                // lock-type choice or to a warning.
                new MailValidador(correo, textoPass.getText().toString(), correo, MainActivity.this,
                        bar, boton, textoCorreo, textoPass).execute();
            }
        });
        // No reference to the dialog is kept here.
        new AlertDialog.Builder(this).setView(vista).show();
    }
}
