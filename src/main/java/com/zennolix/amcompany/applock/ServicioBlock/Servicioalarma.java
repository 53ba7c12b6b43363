/*
 * Plays a bundled sound in a loop on the alarm stream. onCreate builds and prepares one
 * MediaPlayer. Each start command raises the alarm stream to its maximum and starts playback.
 * onDestroy stops and releases the player. START_STICKY asks the system to recreate the service
 * after a kill, which runs onCreate and onStartCommand again.
 */
package com.zennolix.amcompany.applock.ServicioBlock;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import com.zennolix.amcompany.applock.R;

public class Servicioalarma extends Service {
    MediaPlayer reproductor;

    public Servicioalarma() {
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        try {
            reproductor = new MediaPlayer();
            reproductor.setLooping(true); // Para que el sonido se repita
            reproductor.setAudioStreamType(AudioManager.STREAM_ALARM); // Stream de sonido
            // The android.resource URI addresses the raw resource by this package's name and the
            // resource's numeric id.
            Uri	ringtone =	Uri.parse("android.resource://" + this.getPackageName() +
                    "/"+	R.raw.alarma_incorrecta);
            reproductor.setDataSource(this, ringtone);

            // Synchronous prepare reads the local resource. If any step here throws, the player
            // stays unprepared, and the start call in onStartCommand fails inside its own catch.
            reproductor.prepare(); // Preparando...
        } catch (Exception e) { }
    }

    @Override
    public void onDestroy() {
        try {
            reproductor.stop(); // Detenemos el sonido.
            reproductor.release();
            stopSelf();
        } catch (Exception e) { }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            AudioManager manager = (AudioManager) getSystemService(AUDIO_SERVICE);
            manager.setStreamVolume(AudioManager.STREAM_ALARM, manager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
        } catch (Exception esd) {
        }
        // A separate try lets playback start even when setting the volume failed.
        try {
            reproductor.start(); // Empezamos a reproducir el sonido
        } catch (Exception es) {
        }

        return Service.START_STICKY;
    }

}
