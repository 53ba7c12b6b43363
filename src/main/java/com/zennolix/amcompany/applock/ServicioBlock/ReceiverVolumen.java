/*
 * On every broadcast it receives, it checks internal storage for "S" under "SonandoAlerta". If the
 * flag is set, it raises the alarm stream to its maximum volume, undoing any lowering while the
 * alert sound is meant to be playing. Any other value, including the default "N", leaves the
 * volume unchanged.
 */
package com.zennolix.amcompany.applock.ServicioBlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.zennolix.amcompany.applock.Manejadores.ManejadorGeneral;

public class ReceiverVolumen extends BroadcastReceiver {
    ManejadorGeneral manejadorGeneral;
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            manejadorGeneral= new ManejadorGeneral();

          String valor=  manejadorGeneral.ConsultarMemoriaInterna(context,"SonandoAlerta","N");
            if (valor.equals("S")){
                AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // The flags argument of 0 changes the volume without showing the volume UI or
                // playing a feedback sound.
                manager.setStreamVolume(AudioManager.STREAM_ALARM, manager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);

            }
        } catch (Exception es) {

        }
    }

}
