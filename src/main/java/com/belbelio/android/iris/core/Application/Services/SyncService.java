/*
 * Runs as a foreground service that does one background pass per start: if at least a day has
 * passed since the last sync (or none is recorded), it compares the server's APK version with the
 * installed one. It then either starts the APK update or refreshes the local tables. onCreate
 * posts the notification and reads the installed version into ApkVersion before onStartCommand
 * starts the worker thread. Each pass ends by broadcasting APP_DEPRECATED or ACTION_COMPLETE,
 * restarting IRISService and stopping the service, with the public static isSyncTabelas flag
 * raised while tables sync.
 */
package com.belbelio.android.iris.core.Application.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Application.BLL.AtualizacaoBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IAppIoc;
import com.belbelio.android.iris.core.R;
import com.belbelio.android.utils.Enums.EnumSharedPreferences;
import com.belbelio.android.utils.FuncoesGerais;
import com.belbelio.android.utils.PersistentService;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class SyncService extends PersistentService {

    /**
     * ACTION_COMPLETE is sent by updateComplete and APP_DEPRECATED by appIsDeprecated; receivers
     * listen for these action strings.
     */
    public static final String ACTION_COMPLETE = "SyncService.COMPLETE";
    public static final String RECURSO_UPDATE = "SyncService.RECURSO_UPDATE";
    public static final String UPDATE_PROGRESS = "SyncService.UPDATE_PROGRESS";
    public static final String APP_DEPRECATED = "SyncService.APP_DEPRECATED";

    /**
     * Kept so onStartCommand can tell whether a pass is still running and avoid starting a second
     * one.
     */
    private Thread updateThread;
    /**
     * Numeric installed version set in onCreate and compared with
     * AtualizacaoBLL.verificaVersaoApk() in updateRunning.
     */
    public int ApkVersion;

    /**
     * Set true just before tables are synced and cleared in updateComplete; being static, it is
     * shared across service instances.
     */
    public static boolean isSyncTabelas = false;

    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Stays true unless updateRunning reports an outdated app; the finally block still
            // runs updateComplete if the check throws.
            boolean concluir = true;
            try{
                Date lastSync = EnumSharedPreferences.LAST_SYNC.getDate();
                Date now = Calendar.getInstance().getTime();
                // Milliseconds between the last sync and now; abs makes a clock set earlier than
                // lastSync count too. Example: 30 hours gives 108,000,000 / 86,400,000 = 1, so the
                // update runs; 20 hours gives 0, so it is skipped.
                long diff = lastSync != null ? Math.abs(lastSync.getTime() - now.getTime()) : 0;

                // Synced less than a day ago: nothing to update. Completion is reported once, below,
                // unless the app was found out of date.
                if (diff/(24 * 60 * 60 * 1000) > 0 || lastSync == null) {
                    concluir = updateRunning();
                }
            }finally {
                if (concluir) updateComplete();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        String channel_id = this.getString(R.string.sync_notification_channel_id);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, channel_id)
                        .setSmallIcon(((IAppIoc)getApplicationContext()).getAppIconId())
                        .setContentTitle("IRIS Sync Service")
                        .setContentText("Atualizando dados...")
                        .setSound(soundUri);

        NotificationManager manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, so the channel is created there before the
        // notification is shown.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channel_id, "IRIS Sync Service", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
        Notification notification = builder.build();
        // Notification id 1 keeps the service in the foreground for the whole pass.
        startForeground(1, notification);

        // Read here so the value is ready before onStartCommand starts the worker.
        this.ApkVersion = getVersaoAppLocal();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A new worker starts only if none exists or the previous one has finished.
            if (updateThread == null || !updateThread.isAlive()) {
                updateThread = new Thread(updateRunnable);
                updateThread.start();
            }
        } catch (Exception e) {
            updateThread.interrupt();
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    protected Bundle getExtrasOnTaskRemoved() {
        return null;
    }

    /**
     * @return false when the app is out of date and was sent to the store, so the sync does not
     * complete
     */
    private boolean updateRunning() {

        // Both sides use the numeric form from getVersaoAppLocal, so 2003010 against an installed
        // 2003009 counts as outdated.
        if (AtualizacaoBLL.verificaVersaoApk() > this.ApkVersion) {
            // The APK update is deferred while this resource still has atendimentos; the run then
            // completes without syncing the tables.
            if (AtendimentoBLL.atendimentosRecurso().size() == 0) {
                // The order is: update, then broadcast APP_DEPRECATED, then stop. Returning false
                // keeps the runnable from also sending ACTION_COMPLETE.
                AtualizacaoBLL.updateApk();
                appIsDeprecated();
                stopSelf();
                return false;
            }
        } else {
            // The app is current, so any iris.apk left in the app's external files directory is
            // removed before the tables are synced.
            File apkFile = new File(this.getApplicationContext().getExternalFilesDir(null), "iris.apk");
            if (apkFile.exists()) apkFile.delete();
            isSyncTabelas = true;
            AtualizacaoBLL.atualizarDadosTabelas();
        }
        return true;
    }

    private void updateComplete() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and up this is a normal broadcast; below that it goes through
            // LocalBroadcastManager, so receivers must register the matching way.
            Intent localIntent = new Intent(ACTION_COMPLETE);
            sendBroadcast(localIntent);
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_COMPLETE));
        }
        // IRISService is restarted before the flag is cleared and this service stops.
        FuncoesGerais.startService(this.getApplicationContext(), IRISService.class, null);
        isSyncTabelas = false;
        stopSelf();
    }

    private void appIsDeprecated() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent localIntent = new Intent(APP_DEPRECATED);
            sendBroadcast(localIntent);
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(APP_DEPRECATED));
        }
        // Does not stop the service itself; updateRunning calls stopSelf right after.
        FuncoesGerais.startService(this.getApplicationContext(), IRISService.class, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * versionName as AtualizacaoBLL.versaoNumerica gives it, so "2.3.10" becomes 2003010. If the
     * package is not found, it returns 0.
     */
    public int getVersaoAppLocal() {
        // Stays 0 if the package lookup throws NameNotFoundException.
        int versao = 0;
        try {
            PackageInfo packageInfo = this.getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            versao = AtualizacaoBLL.versaoNumerica(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versao;
    }
}
