/*
 * Robolectric tests that start the lock service and drive the PIN lock screen. The first test
 * checks that a boot-completed broadcast starts AppsLockService, and that setting up MainActivity
 * starts it again later, which is caught by polling. The second test stores the code 2468 and then
 * enters a wrong code. That wrong code clears the field, sets SonandoAlerta to "S", starts
 * Servicioalarma and makes volume broadcasts push the alarm stream to maximum. The correct code
 * then stops the alarm, records PackegDesb and finishes the screen.
 */
package com.zennolix.amcompany.applock.ServicioBlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.squareup.picasso.PicassoProvider;
import com.zennolix.amcompany.applock.Layout.Blockeo.ActivityAppLockerPing;
import com.zennolix.amcompany.applock.MainActivity;
import com.zennolix.amcompany.applock.Manejadores.ManejadorGeneral;
import com.zennolix.amcompany.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BloqueoTest {
    /**
     * JUnit builds a new instance for each test method, so these fields are created again for
     * every test.
     */
    Application context = RuntimeEnvironment.getApplication();
    ManejadorGeneral manejador = new ManejadorGeneral();

    @Test
    public void elArranqueYElWorkerInicianElServicio() throws Exception {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the queued broadcast on the main looper before the started-service queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppsLockService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());

        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(InitializationProvider.class);
        // AsyncTask work then runs inline on the calling thread instead of on a background
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent servicio = null;
        // Polls up to 50 times, 100 ms apart, which is about 5 seconds, because the second start
        // arrives asynchronously; if nothing starts, servicio stays null and the test fails.
        for (int i = 0; i < 50 && servicio == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            servicio = shadowOf(context).getNextStartedService();
        }
        assertEquals(AppsLockService.class.getName(), servicio.getComponent().getClassName());
    }

    @Test
    public void codigoErradoSuenaLaAlarmaHastaElCorrecto() {
        manejador.GuardarMemoriaVirtual(context, "Configurado", "P");
        manejador.GuardarMemoriaVirtual(context, "Clave", "2468");
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);
        // No alarm is sounding yet, so this volume broadcast must leave the stream at 1.
        context.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_ALARM));

        ActivityAppLockerPing pantalla = Robolectric.buildActivity(ActivityAppLockerPing.class,
                new Intent().putExtra("packeg", "com.ejemplo.banco")).setup().get();
        TextView codigo = pantalla.findViewById(R.id.textoCodigo);
        codigo.setText("1111");
        pantalla.findViewById(R.id.botonOk).performClick();
        // A wrong code empties the field and sets SonandoAlerta to "S".
        assertEquals("", codigo.getText().toString());
        assertEquals("S", manejador.ConsultarMemoriaInterna(context, "SonandoAlerta", "N"));
        assertEquals(Servicioalarma.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());

        // While the alarm sounds, turning the volume down puts it back to its maximum.
        context.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));

        codigo.setText("2468");
        pantalla.findViewById(R.id.botonOk).performClick();
        // The correct code stops the alarm service, resets SonandoAlerta to "N" and stores
        // PackegDesb as "S" before the screen finishes.
        assertEquals(Servicioalarma.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
        assertEquals("N", manejador.ConsultarMemoriaInterna(context, "SonandoAlerta", "S"));
        assertEquals("S", manejador.ConsultarMemoriaInterna(context, "PackegDesb", "N"));
        assertTrue(pantalla.isFinishing());
    }
}
