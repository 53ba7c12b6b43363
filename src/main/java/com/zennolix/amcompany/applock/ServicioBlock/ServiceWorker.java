/*
 * A WorkManager task whose every run starts AppsLockService, as a foreground service on O and
 * later. It always reports success, even when the start failed, because StarServices swallows
 * exceptions, so WorkManager never retries it.
 */
package com.zennolix.amcompany.applock.ServicioBlock;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class ServiceWorker extends Worker {

    public ServiceWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        StarServices(getApplicationContext());
        return Result.success();
    }

    /**
     * Any exception thrown while starting the service, for example by the system rejecting it, is
     * ignored here.
     */
    public void StarServices(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, AppsLockService.class));
            } else {
                context.startService(new Intent(context, AppsLockService.class));
            }
        } catch (Exception es) {
        }
    }
}
