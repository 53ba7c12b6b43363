/*
 * Watches which app is in the foreground and opens a PIN or pattern lock screen over any app that
 * internal storage marks as locked. onStartCommand creates the storage helper. On Android O and
 * later it enters the foreground with a notification. It then starts a single-thread executor that
 * calls checkRunningApps every 320 ms. checkRunningApps and Bloqueo share two storage keys:
 * "UltimoPaque" holds the last package seen, and "PackegDesb" is reset to "N" whenever that
 * package changes; Bloqueo shows a lock screen only while it is not "S". After 35000 polls the
 * worker flags a restart and stops the service, and onDestroy starts it again.
 */
package com.zennolix.amcompany.applock.ServicioBlock;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zennolix.amcompany.applock.Layout.Blockeo.ActivityAPPLockerPatron;
import com.zennolix.amcompany.applock.Layout.Blockeo.ActivityAppLockerPing;
import com.zennolix.amcompany.applock.Manejadores.ManejadorGeneral;
import com.zennolix.amcompany.applock.R;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AppsLockService extends Service {
    /*
    * Servicio en segundo plano que monitorea la aplicacion en primer plano
    * */

    @Override
    public void onCreate() {
    }

    private ActivityManager mActivityManager;
    ManejadorGeneral manejadorGeneral;


    /**
     * Set by the worker just before it calls stopService; onDestroy reads it to decide whether to
     * start the service again. It must be set first, because stopService leads to onDestroy.
     */
    boolean RESTARTSERVICE = false;

    int Cantidad_chequeo = 0;
    /**
     * 35000 polls at 320 ms is 11200 seconds, a little over three hours between restarts.
     */
    int Cantidad_chequeo_Maximo = 35000; //para que reinicie al servicio

    String lastAppPN = "";

    /** The polling thread; a new start or onDestroy shuts the previous one down. */
    ScheduledExecutorService worker;

    /**
     * Every start command replaces the storage helper and the poller, and swallows any exception.
     * START_STICKY asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            manejadorGeneral = new ManejadorGeneral();
            // BootCompleteReceiver and ServiceWorker start this service with
            // startForegroundService on O and later, which requires the service to call
            // startForeground soon afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startMyOwnForeground();
            }

            scheduleMethod();
        } catch (Exception ex) {
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Shutting down the previous executor first keeps repeated start commands from leaving several
     * pollers running. The first check runs at once, then one every 320 ms.
     */
    private void scheduleMethod() {
        try {

            if (worker != null) {
                worker.shutdown();
            }
            worker = Executors.newSingleThreadScheduledExecutor();
            worker.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    // With scheduleAtFixedRate, an exception escaping run would cancel all later
                    // runs, so it is caught here.
                    try {
                        checkRunningApps();

                        Cantidad_chequeo++;
                        if (Cantidad_chequeo > Cantidad_chequeo_Maximo) {
                            //cerrar servicio
                            RESTARTSERVICE = true;
                            stopService(new Intent(getApplicationContext(), AppsLockService.class));


                        }
                    } catch (Exception es) {
                    }
                }
            }, 0, 320, TimeUnit.MILLISECONDS);


        } catch (Exception es) {
        }
    }


    /**
     * Sends the user to the home screen, then asks the system to kill that package's background
     * processes. killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission.
     */
    public void KillApplication(String paqueteDelete) {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        mActivityManager.killBackgroundProcesses(paqueteDelete);
    }


    /**
     * Results in this app's own package are skipped, which also covers the lock screens themselves
     * and the cases where getTopPackageName finds no foreground move. When the package differs
     * from "UltimoPaque", the new one is stored and "PackegDesb" is reset to "N". For example,
     * last "com.a" and now "com.b" stores "com.b" and resets the flag; later polls that still see
     * "com.b" leave the flag alone. A stored value of "1" under the package name marks it as
     * locked.
     */
    public void checkRunningApps() {
        try {
            String PACQUEACTUAL = getTopPackageName();


            String PAQUEULTIMO = manejadorGeneral.ConsultarMemoriaInterna(
                    this, "UltimoPaque", "");

            if (!PACQUEACTUAL.equals("com.zennolix.amcompany.applock")) {

                // This marker value is replaced by the current package without resetting
                // "PackegDesb". Because PAQUEULTIMO then equals the current package, the next
                // check sees no change.
                if (PAQUEULTIMO.equals("AMCOMPANY.APPLOCK.Desativo.ALL")) {
                    PAQUEULTIMO = PACQUEACTUAL;
                    manejadorGeneral.GuardarMemoriaVirtual(getApplicationContext(), "UltimoPaque", PACQUEACTUAL);
                }
                if (!PAQUEULTIMO.equals(PACQUEACTUAL)) {
                    manejadorGeneral.GuardarMemoriaVirtual(getApplicationContext(), "UltimoPaque", PACQUEACTUAL);
                    manejadorGeneral.GuardarMemoriaVirtual(getApplicationContext(), "PackegDesb", "N");
                }

                if (manejadorGeneral.ConsultarMemoriaInterna(getApplicationContext(), PACQUEACTUAL, "0").equals("1")) {


                    Bloqueo(PACQUEACTUAL, PAQUEULTIMO);

                }
            }
        } catch (Exception ess) {
            Log.e("am-company23", "e:" + ess.getMessage());
        }
    }

    /**
     * Before Lollipop this reads the first running process. From Lollipop on it takes the package
     * with the latest last-used time over the past 1,000,000 ms. It returns that package only if
     * the newest usage event of the past 100 s belongs to it and is a move to the foreground.
     * Otherwise it returns this app's own package, and on an exception it returns "".
     */
    private String getTopPackageName() {

        try {
            String currentApp = "nada";

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
                currentApp = appList.get(0).processName;
            } else {
                UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
                long time = System.currentTimeMillis();
                List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);
                if (appList != null && appList.size() > 0) {
                    // The TreeMap is keyed by last-used time, so lastKey is the most recent. When
                    // two packages share a timestamp, the one later in the list wins.
                    SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                    for (UsageStats usageStats : appList) {
                        mySortedMap.put(usageStats.getLastTimeUsed(),
                                usageStats);
                    }
                    if (mySortedMap != null && !mySortedMap.isEmpty()) {
                        currentApp = mySortedMap.get(
                                mySortedMap.lastKey()).getPackageName();
                    }
                }

                UsageEvents usageEvents = usm.queryEvents(time - 1000 * 100, time);
                UsageEvents.Event event = new UsageEvents.Event();
                // The loop only advances, leaving event holding the newest event in the window. If
                // there are none, its package name is null and the equals check below fails.
                while (usageEvents.hasNextEvent()) {
                    usageEvents.getNextEvent(event);

                }
                if (currentApp.equals(event.getPackageName())) {
                    // Only a move to the foreground counts. Any other case reports this app's
                    // package so the caller does nothing.
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)
                        return currentApp;
                }
                currentApp = "com.zennolix.amcompany.applock";
            }
            return currentApp;
        } catch (Exception es) {
            Log.e("am_company", "" + es.getMessage());
            return "";
        }
    }

    /**
     * A value of "S" under "PackegDesb" means the current app was unlocked since the last package
     * change, so nothing is shown. "Configurado" selects the screen: "P" opens the PIN activity
     * and "S" opens the pattern activity. Any other value, including the default "", shows
     * nothing. ultimoPackeg is not read.
     */
    public void Bloqueo(String packegActual, String ultimoPackeg) {
        try {
            String valor = manejadorGeneral.ConsultarMemoriaInterna(this, "PackegDesb", "N");
            if (!valor.equals("S")) {
                //aqui para ir al bloqueo
                String TipoBloqueo = manejadorGeneral.ConsultarMemoriaInterna(this, "Configurado", "");

                if (TipoBloqueo.equals("P")) {
                    Intent intent = new Intent(this, ActivityAppLockerPing.class);
                    intent.putExtra("packeg", packegActual);
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service
                    // context. The package name travels as the "packeg" extra.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (TipoBloqueo.equals("S")) {
                    Intent intent = new Intent(this, ActivityAPPLockerPatron.class);
                    intent.putExtra("packeg", packegActual);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            }
        } catch (Exception ss) {
            Log.e("amcompany233", "err:" + ss.getMessage());
        }


    }


    /**
     * Returns true only when the package has a launchable activity; getLaunchIntentForPackage
     * returns null for packages without one or not installed.
     */
    public boolean AppValidad(String paquetee) {

        PackageManager pack = getApplicationContext().getPackageManager();
        return pack.getLaunchIntentForPackage(paquetee) != null;
    }


    /**
     * From O on, implicit broadcasts no longer reach receivers declared in the manifest. So a
     * BootCompleteReceiver is registered at runtime before the close action is sent, and that
     * receiver starts the service again. A restart flagged by the worker also calls startService
     * directly.
     */
    @Override
    public void onDestroy() {
        if (worker != null) {
            worker.shutdown();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter filter = new IntentFilter("com.amcompany.closeservices");
            BroadcastReceiver mReceiver = new BootCompleteReceiver();
            registerReceiver(mReceiver, filter);
        }
        sendBroadcast(new Intent("com.amcompany.closeservices"));
        if (RESTARTSERVICE) {
            startService(new Intent(getApplicationContext(), AppsLockService.class));
            RESTARTSERVICE = false;
            Cantidad_chequeo = 0;

        }


    }

    /**
     * Called only on O and later because NotificationChannel needs API 26. The channel uses
     * IMPORTANCE_NONE, and the ongoing notification keeps the service in the foreground.
     */
    private void startMyOwnForeground() {
        String NOTIFICATION_CHANNEL_ID = "amcompany.APPLOCK";
        String channelName = "APPLocker23";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        // startForeground needs a non-zero notification id.
        int NOTIFY_ME_ID = 2;
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setContentTitle("App is running in background")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build();

        startForeground(NOTIFY_ME_ID, notification);
    }
}
