/*
 * Installs fake packages into Robolectric's package manager: some with a launcher activity, one
 * without and one more that must not appear in the list. It marks one package as locked and denies
 * usage access before opening MainActivity. The test then checks the usage-access prompt, the
 * list's content and order, search filtering and the lock toggle. Background tasks run inline, so
 * the list is ready once the looper is idled.
 */
package com.zennolix.amcompany.applock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.squareup.picasso.PicassoProvider;
import com.zennolix.amcompany.applock.Manejadores.ManejadorGeneral;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Context context = RuntimeEnvironment.getApplication();
    ManejadorGeneral manejador = new ManejadorGeneral();

    /**
     * Registers a package with a plain label. When lanzable is true it also adds an activity with
     * a MAIN/LAUNCHER filter, which is what makes the package launchable.
     */
    void instalar(String paquete, String nombre, boolean lanzable) {
        PackageInfo info = new PackageInfo();
        info.packageName = paquete;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = paquete;
        info.applicationInfo.nonLocalizedLabel = nombre;
        shadowOf(context.getPackageManager()).installPackage(info);
        if (lanzable) {
            ComponentName actividad = new ComponentName(paquete, paquete + ".Inicio");
            IntentFilter filtro = new IntentFilter(Intent.ACTION_MAIN);
            filtro.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(actividad);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(actividad, filtro);
        }
    }

    /**
     * Names are read from the view the adapter builds for each row, so the list reflects the
     * adapter's current rows and not the children already laid out.
     */
    List<String> nombres(ListView lista) {
        List<String> nombres = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            TextView nombre = lista.getAdapter().getView(i, null, lista).findViewById(R.id.textViewAppName);
            nombres.add(nombre.getText().toString());
        }
        return nombres;
    }

    @Test
    public void listaBuscaYBloquea() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(InitializationProvider.class);
        // AsyncTasks run on the calling thread, so the list loads while the activity is being set
        // up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        instalar("com.ejemplo.zeta", "Zeta", true);
        instalar("com.ejemplo.alfa", "Alfa", true);
        instalar("com.ejemplo.mapa", "Mapa", true);
        // This package has no launcher activity.
        instalar("com.ejemplo.servicio", "Servicio", false);
        // Launchable, yet the list expected below leaves it out.
        instalar("com.whatsapp", "WhatsApp", true);
        // Mapa starts locked, which is why it is listed ahead of the others.
        manejador.GuardarMemoriaVirtual(context, "com.ejemplo.mapa", "1");
        // MODE_IGNORED makes the usage-access check fail, so onCreate opens the settings screen.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_IGNORED);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        ListView lista = activity.findViewById(R.id.listApps);
        // Locked apps come first and the rest follow by name. Servicio and WhatsApp don't appear.
        assertEquals(Arrays.asList("Mapa", "Alfa", "Zeta"), nombres(lista));
        // Three children means the list was made tall enough to lay out every row at once.
        assertEquals(3, lista.getChildCount());

        EditText buscar = activity.findViewById(R.id.textoBuscar);
        // The TextWatcher filters at once, and the match ignores case: "ZE" keeps only Zeta.
        buscar.setText("ZE");
        assertEquals(Arrays.asList("Zeta"), nombres(lista));
        // A tap on the filtered list acts on the row shown, not on the row at that place in the full list.
        lista.performItemClick(null, 0, 0);
        // The first tap stores "1" because Zeta had no value yet.
        assertEquals("1", manejador.ConsultarMemoriaInterna(context, "com.ejemplo.zeta", "0"));
        // The row object in apps1 is updated in place, so the icon follows the stored value.
        assertEquals(R.drawable.toolbar_lock, MainActivity.adapter.apps1[0].block);
        lista.performItemClick(null, 0, 0);
        assertEquals("0", manejador.ConsultarMemoriaInterna(context, "com.ejemplo.zeta", "0"));
        assertEquals(R.drawable.toolbar_unlock, MainActivity.adapter.apps1[0].block);

        buscar.setText("");
        // Clearing the search brings back the full list in the same order.
        assertEquals(Arrays.asList("Mapa", "Alfa", "Zeta"), nombres(lista));
    }
}
