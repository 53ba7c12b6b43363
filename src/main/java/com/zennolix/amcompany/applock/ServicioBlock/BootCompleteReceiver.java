/*
 * Starts AppsLockService on every broadcast it receives, with a foreground start from Android O on
 * and a plain start before that. AppsLockService registers it for its close action, so stopping
 * the service brings it back.
 */
package com.zennolix.amcompany.applock.ServicioBlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, AppsLockService.class));
            } else {
                context.startService(new Intent(context, AppsLockService.class));
            }
        } catch (Exception es) {
            // A failed start, such as one the system refuses, is only shown as a short toast.
            Toast.makeText(context, es.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


}
