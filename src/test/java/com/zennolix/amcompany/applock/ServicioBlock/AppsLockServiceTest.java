/*
 * Tests AppsLockService against Robolectric's usage-stats shadow. delante reports a package as
 * being in front, the service is started, and abierta polls for the lock screen it opens. The
 * first test follows one locked app through unlocking, leaving and coming back after the lock type
 * has changed. The second checks that a destroyed service opens nothing. The sleeps give the
 * service's thread time to notice each change.
 */
package com.zennolix.amcompany.applock.ServicioBlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zennolix.amcompany.applock.Layout.Blockeo.ActivityAPPLockerPatron;
import com.zennolix.amcompany.applock.Layout.Blockeo.ActivityAppLockerPing;
import com.zennolix.amcompany.applock.Manejadores.ManejadorGeneral;
import com.zennolix.amcompany.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** The service runs on its own thread, as on a device: the test watches what it opens. */
@RunWith(RobolectricTestRunner.class)
public class AppsLockServiceTest {
    Application context = RuntimeEnvironment.getApplication();
    ManejadorGeneral manejador = new ManejadorGeneral();

    /**
     * Adds both a daily usage record and a MOVE_TO_FOREGROUND event at the current time, so the
     * package looks foremost whichever of the two the service reads.
     */
    void delante(String paquete) {
        long ahora = System.currentTimeMillis();
        ShadowUsageStatsManager usm = shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE));
        usm.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(paquete).setFirstTimeStamp(ahora - 1).setLastTimeStamp(ahora).setLastTimeUsed(ahora).build());
        usm.addEvent(paquete, ahora, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    /** The next screen that the service opens within two seconds, or null. */
    Intent abierta() throws InterruptedException {
        // Twenty polls of 100 ms make the two seconds; a launch that comes later counts as none.
        for (int i = 0; i < 20; i++) {
            Intent intent = shadowOf(context).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void bloqueaLaAppDelanteHastaQueSeSale() throws Exception {
        // Only com.ejemplo.banco is locked, and "P" selects the PIN lock screen.
        manejador.GuardarMemoriaVirtual(context, "com.ejemplo.banco", "1");
        manejador.GuardarMemoriaVirtual(context, "Configurado", "P");
        manejador.GuardarMemoriaVirtual(context, "Clave", "2468");
        delante("com.ejemplo.banco");
        // startCommand passes no flags and start id 1.
        Robolectric.buildService(AppsLockService.class).create().startCommand(0, 1);

        Intent bloqueo = abierta();
        assertEquals(ActivityAppLockerPing.class.getName(), bloqueo.getComponent().getClassName());
        // The locked package travels in the "packeg" extra, which the lock screen reads to show
        // the app's icon.
        assertEquals("com.ejemplo.banco", bloqueo.getStringExtra("packeg"));

        ActivityAppLockerPing pantalla = Robolectric.buildActivity(ActivityAppLockerPing.class, bloqueo).setup().get();
        ((TextView) pantalla.findViewById(R.id.textoCodigo)).setText("2468");
        pantalla.findViewById(R.id.botonOk).performClick();
        // The right PIN sets "PackegDesb" to "S".
        assertEquals("S", manejador.ConsultarMemoriaInterna(context, "PackegDesb", "N"));
        Thread.sleep(400);
        // The wait lets the service notice the unlock. Anything already queued is then dropped, so
        // the check below sees only new launches, and none may come while banco stays in front.
        shadowOf(context).clearNextStartedActivities();
        assertNull(abierta());

        // An unlocked app opens nothing; back in the locked app the code is asked again.
        delante("com.ejemplo.notas");
        // The lock type changes while an unlocked app is in front. That shows the type is read
        // again when banco is locked next.
        manejador.GuardarMemoriaVirtual(context, "Configurado", "S");
        Thread.sleep(400);
        shadowOf(context).clearNextStartedActivities();
        assertNull(abierta());
        delante("com.ejemplo.banco");
        // Coming back to banco locks it again, this time with the pattern screen.
        assertEquals(ActivityAPPLockerPatron.class.getName(), abierta().getComponent().getClassName());
    }

    @Test
    public void unServicioDetenidoYaNoBloquea() throws Exception {
        manejador.GuardarMemoriaVirtual(context, "com.ejemplo.banco", "1");
        manejador.GuardarMemoriaVirtual(context, "Configurado", "P");
        // Started again while running, as the worker and the boot receiver do, then stopped.
        Robolectric.buildService(AppsLockService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
        // Any work still running gets time to see the stop before banco comes to the front.
        Thread.sleep(400);
        delante("com.ejemplo.banco");
        assertNull(abierta());
    }
}
