/*
 * Foreground service that keeps polling the server for incidents (atendimentos), video calls and
 * connectivity, and alerts the user. onCreate prepares the shared siren in AppCore and enters the
 * foreground. onStartCommand starts three long-lived loops: one checks for video calls every 20
 * 000 ms, one launches an incident sync or cancellation worker every 10 000 ms, and one tests
 * internet and server reachability. Static flags shared with other classes (isOpeningAtendimento,
 * stopSync, isInSync) pause or redirect this work, and results reach the UI as ACTION_COMPLETE
 * broadcasts. On destruction it ends its loops and starts itself again.
 */
package com.belbelio.android.iris.core.Application.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbelio.android.iris.core.Application.AppCore;
import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Application.BLL.VideoChamadaBLL;
import com.belbelio.android.iris.core.Application.Receivers.CancelamentoAtendimentoReceiver;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IAppIoc;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoCompactoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.VideoChamadaTO;
import com.belbelio.android.iris.core.R;
import com.belbelio.android.utils.Dispositivo;
import com.belbelio.android.utils.FuncoesGerais;
import com.belbelio.android.utils.PersistentService;

import java.util.ArrayList;
import java.util.List;

public class IRISService extends PersistentService {
    public static final String ACTION_COMPLETE = "AtendimentoService.COMPLETE";
    /**
     * While true, a sync pass stops after its first step and connectivity checks are skipped (see
     * canContinue and verificaConexaoThread).
     */
    public static boolean isOpeningAtendimento = false;
    /**
     * When set, the sync worker returns at once, and the polling loop runs the cancellation check
     * instead of a sync.
     */
    public static boolean stopSync = false;
    /**
     * The sync worker sets it for its duration and clears it in its finally block. While it is
     * true, the polling loop chooses the cancellation branch.
     */
    public volatile static boolean isInSync = false;
    private static final long REPEATING_INTERVAL = 20000;
    /**
     * Half of 20 000, so the incident loop runs every 10 000 ms.
     */
    private static final long REPEATING_INTERVAL_ATENDIMENTO = REPEATING_INTERVAL / 2 ;
    /**
     * Recomputed each round from a server setting given in seconds; 0 turns the connectivity check
     * off.
     */
    private static long REPEATING_INTERVAL_INTERNET = 10000;
    /**
     * Static so that stopAlarm can cancel, from any caller, the repeating vibration started by
     * either alert method.
     */
    public static Vibrator alarm;
    /**
     * The current incident list, replaced as a whole by refreshListAtendimentos.
     */
    public static List<AtendimentoTO> items;
    /**
     * Set at onDestroy, so this instance's loops end; the instance started from onDestroy runs its
     * own.
     */
    private volatile boolean destruido = false;

    /**
     * Cancels the repeating vibration. It does nothing until an alert has run, and any failure is
     * swallowed.
     */
    public static void stopAlarm() {
        if (alarm != null) {
            try {
                alarm.cancel();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reloads the incident list, then tells the UI through the Refresh extra whether anything
     * changed.
     */
    private void refreshInterface(boolean atendimentoModificado) {
        // Atualiza lista de atendimentos
        refreshListAtendimentos();

        // Atualiza Interface
        Intent intent = new Intent(ACTION_COMPLETE);
        intent.putExtra("Refresh", atendimentoModificado);
        // From Oreo on, the intent goes out as a platform broadcast; before that it goes through
        // LocalBroadcastManager. A receiver registered only on the other mechanism does not get
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sendBroadcast(intent);
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Signals only that FuncoesGerais.internet and FuncoesGerais.iris were updated, via the
     * RefreshConection extra, without reloading incidents.
     */
    private void refreshConection() {
        // Atualiza Interface
        Intent intent = new Intent(ACTION_COMPLETE);
        intent.putExtra("RefreshConection", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sendBroadcast(intent);
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Replaces items with the list from AtendimentoBLL. When that list is empty, the siren and
     * vibration are stopped, so alerts end once no incident remains.
     */
    public static void refreshListAtendimentos() {
        if (items == null)
            items = new ArrayList<>();

        items = AtendimentoBLL.atendimentosRecurso();

        if (items.size() == 0) {
            try {
                stopSireneAudio();
                stopAlarm();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Connectivity loop. It skips a round while SyncService.isSyncTabelas is set; otherwise it
     * rereads the interval each round, so a changed setting applies on the next round.
     */
    private final Thread verificaConexaoThread = new Thread(() -> {
        while(!destruido) {
            if(!SyncService.isSyncTabelas) {
                // The setting is in seconds, so for example "30" gives 30 000 ms.
                REPEATING_INTERVAL_INTERNET = Long.parseLong(AtendimentoBLL.getTempoVerificaInternetMobile()) * 1000;

                // While an incident is being opened, or when the setting is 0, the checks are
                // skipped but the loop keeps sleeping.
                if (!isOpeningAtendimento && REPEATING_INTERVAL_INTERNET > 0) {
                    FuncoesGerais.internet = Dispositivo.verificaConexaoGoogle(getApplicationContext());

                    try {
                        // Checks server reachability; any failure counts as unreachable.
                        FuncoesGerais.iris = AtendimentoBLL.index();
                    } catch(Exception e) {
                        FuncoesGerais.iris = false;
                        e.printStackTrace();
                    }

                    refreshConection();
                }
            }

            try {
                // With a setting of 0 the loop still wakes every 120 000 ms to reread it, so
                // turning the check on later takes effect.
                long timeSleep = REPEATING_INTERVAL_INTERNET == 0 ? 120000 : REPEATING_INTERVAL_INTERNET;
                Thread.sleep(timeSleep);
            } catch (InterruptedException e) {
                // When the interrupt comes from onDestroy, destruido is already set, and the loop
                // exits at its next check.
                stopSelf();
            }
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();

        // The RingtoneManager and the siren live in AppCore statics and are built only while null,
        // so the instance restarted from onDestroy reuses them.
        final String CHANNEL_ID = getString(R.string.iris_notification_channel_id);
        if (AppCore.ringtoneManager == null)
            AppCore.ringtoneManager = new RingtoneManager(getApplicationContext());

        if (AppCore.sireneAudio == null) {
            // Points at the bundled raw sirene resource through an android.resource URI built from
            // the package name and the resource id.
            Uri alarmUri = Uri.parse("android.resource://" + this.getApplicationContext().getPackageName() + "/" + "raw/" + R.raw.sirene);
            AppCore.sireneAudio = RingtoneManager.getRingtone(getApplicationContext(), alarmUri);
            // Ringtone offers volume and looping setters only from Android P, so on older versions
            // the siren plays at its default volume without looping.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                AppCore.sireneAudio.setVolume(1);
                AppCore.sireneAudio.setLooping(true);
            }
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(((IAppIoc) getApplicationContext()).getAppIconId())
                        .setContentTitle("IRIS Check Service")
                        .setContentText("is running")
                        .setSound(defaultSoundUri);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "IRIS Atendimento Service",
                    NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(channel);
        }

        // Id 2 keeps the persistent service notification apart from the alerts, which all use id 0
        // and replace each other.
        startForeground(2, notificationBuilder.build());
    }

    private Thread checkVideoChamadaThread;
    /**
     * Alerts for a new call only when the server returned one without a message and no call is
     * already in progress. The call is registered before the alert, so the next poll sees it as in
     * progress and does not announce it again.
     */
    private final Runnable verificaVideoChamadaRunnable = () -> {
        try {
            VideoChamadaTO vc = VideoChamadaBLL.verificarNovasChamadas();
            VideoChamadaTO vcEmAndamento = VideoChamadaBLL.consultarVideoChamadaEmAndamento();

            if (vc != null && FuncoesGerais.isNullOrEmpty(vc.Mensagen) && vcEmAndamento == null) {
                VideoChamadaBLL.registrarVideoChamadaEmAndamento(vc);
                VideoChamadaBLL.alertaNovaChamada(vc, IRISService.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    private final Thread irisServiceThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Null means not yet known. The setting is queried every round until one query
            // succeeds, and the answer is then kept for the life of this thread.
            Boolean videoChamadaHabilitada = null;
            while (!destruido) {
                if (videoChamadaHabilitada == null) {
                    try {
                        videoChamadaHabilitada = VideoChamadaBLL.isVideoChamadaHabilitada();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (videoChamadaHabilitada != null && videoChamadaHabilitada) {
                    try {
                        // Only one check runs at a time, so a slow server call delays the next
                        // check instead of overlapping it.
                        if (checkVideoChamadaThread == null || !checkVideoChamadaThread.isAlive()) {
                            checkVideoChamadaThread = new Thread(verificaVideoChamadaRunnable);
                            checkVideoChamadaThread.start();
                        }
                    } catch (Exception e) {
                        checkVideoChamadaThread.interrupt();
                    }
                }

                try {
                    Thread.sleep(REPEATING_INTERVAL);
                } catch (InterruptedException e) {
                    stopSelf();
                }
            }
        }
    });

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Toast.makeText(this, "IRIS Check service started ...", Toast.LENGTH_SHORT).show();
        // On a later start command, the first start() throws IllegalThreadStateException, which is
        // caught here, so threads that are already running are left as they are.
        startServiceThreads();

        // if we get killed, restart
        return START_STICKY;
    }

    private void startServiceThreads() {
        try {
            irisServiceThread.start();
            atendimentoServiceThread.start();
            verificaConexaoThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Thread atendimentosThread;

    /**
     * One incident sync pass runs in this order: sync, new-incident alert, cancellation alert,
     * then UI refresh. canContinue is checked between steps, so opening an incident cuts the pass
     * short.
     */
    private final Runnable atendimentosServicesRunnable = () -> {
        try {
            // This return still runs the finally block, so isInSync is cleared and the broadcast
            // is sent even when sync is stopped.
            if (stopSync)
                return;

            isInSync = true;

            // Sincroniza os dados do recurso
            boolean alterado = syncAtendimentos();
            if(canContinue()) {
                try {
                    // Verificar se existem novos atendimentos
                    if (AtendimentoBLL.checkAtendimentos() || AtendimentoBLL.isAtendimentosNaoVisualizado()) {
                        AlertaNovosAtendimentos();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (canContinue()) {
                    // Verificar se existem atendimentos cancelados
                    boolean cancelado = checkCancelados();
                    if (cancelado) {
                        AlertaAtendimentoCancelado();
                    }

                    // Atualizar interface do usuário
                    refreshInterface(cancelado || alterado);
                } else {
                    isInSync = false;
                }
            } else {
                isInSync = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isInSync = false;
            // Sent after every pass, including failed, skipped and cut-short ones.
            sendStartSystracksProcess();
        }
    };

    /**
     * A lighter check used while a sync is held off. It alerts when the server lists removed
     * incidents, without syncing or refreshing the UI.
     */
    private final Runnable cancelamentoServicesRunnable = () -> {
        try {
            List<AtendimentoCompactoTO> atendimentosExcluidos = AtendimentoBLL.consultarExcluidos();
            if(atendimentosExcluidos != null && atendimentosExcluidos.size() > 0) {
                AlertaAtendimentoCancelado();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    private final Thread atendimentoServiceThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (!destruido) {
                try {
                    // Both branches reuse atendimentosThread, so only one worker, sync or
                    // cancellation, runs at a time, and a worker that is still alive is never
                    // replaced.
                    if(!isInSync && !stopSync) {
                        try {
                            if (atendimentosThread == null || !atendimentosThread.isAlive()) {
                                atendimentosThread = new Thread(atendimentosServicesRunnable);
                                atendimentosThread.start();
                            }
                        } catch (Exception ignored) {
                            atendimentosThread.interrupt();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            if (atendimentosThread == null || !atendimentosThread.isAlive()) {
                                atendimentosThread = new Thread(cancelamentoServicesRunnable);
                                atendimentosThread.start();
                            }
                        } catch (Exception ignored) {
                            atendimentosThread.interrupt();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // An interrupt from onDestroy ends this sleep early, and the loop then
                        // exits on destruido.
                        Thread.sleep(REPEATING_INTERVAL_ATENDIMENTO);
                    } catch (InterruptedException e) {
                        stopSelf();
                    }
                } catch (Exception ignored){ }
            }
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    });

    /**
     * Raises the new-incident alarm: repeating vibration, a 20 000 ms emergency tone, the siren
     * and a notification. It is called from the sync worker thread.
     */
    private void AlertaNovosAtendimentos() {
        alarm = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Starts at once, vibrates for 1000 ms and pauses for 500 ms. Repeat index 0 loops the
        // whole pattern until stopAlarm cancels it.
        long[] pattern = {0, 1000, 500};
        alarm.vibrate(pattern, 0);
        ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
        toneG.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 20000);

        final String CHANNEL_ID = getString(R.string.default_notification_channel_id);

        // Relies on onCreate having created sireneAudio. On P and later it loops until
        // stopSireneAudio is called, for example when the incident list becomes empty.
        AppCore.sireneAudio.play();

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(((IAppIoc) getApplicationContext()).getAppIconId())
                        .setContentTitle("IRIS")
                        .setContentText("Novo atendimento enviado pela central!")
                        .setSound(defaultSoundUri);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Notificações",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Id 0 replaces any earlier alert or push notification.
        notificationManager.notify(0, notificationBuilder.build());
        final Handler handler = new Handler(Looper.getMainLooper());
        // Releases the ToneGenerator on the main thread once the 20 000 ms tone has ended, so the
        // worker thread is not held.
        handler.postDelayed(toneG::release, 20000);
    }

    /**
     * Same alarm as for new incidents, except that the siren plays only when the cancellation
     * alarm setting is on, and the notification leads to the cancellation receiver.
     */
    private void AlertaAtendimentoCancelado() {
        alarm = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, 1000, 500};
        alarm.vibrate(pattern, 0);
        ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
        toneG.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 20000);

        final String CHANNEL_ID = getString(R.string.default_notification_channel_id);

        if(AtendimentoBLL.isAlarmCancelamentoMobile()) {
            AppCore.sireneAudioCancelamento.play();
        }

        Intent intent = new Intent(IRISService.this, CancelamentoAtendimentoReceiver.class);
        intent.setAction("com.belbelio.android.iris.core.CONFIRMAR_CANCELAMENTO");
        // One PendingIntent serves tap, dismissal and the action button, so any of them sends
        // CONFIRMAR_CANCELAMENTO to CancelamentoAtendimentoReceiver. FLAG_ONE_SHOT lets it be sent
        // only once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(IRISService.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(((IAppIoc) getApplicationContext()).getAppIconId())
                        .setContentTitle("IRIS")
                        .setContentText("Atendimento removido pela central!")
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setDeleteIntent(pendingIntent)
                        .addAction(R.drawable.trash, "Confirmar cancelamento", pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Notificações",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(0, notificationBuilder.build());
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(toneG::release, 20000);
    }

    /**
     * Sends an explicit broadcast to a receiver in another app package.
     * FLAG_INCLUDE_STOPPED_PACKAGES lets it reach that app even while the app is in the stopped
     * state. Failures are only printed.
     */
    private void sendStartSystracksProcess() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.belbelio.android.iris.core.INTENT_STARTED_BY_IRIS_PROCESS");
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.setComponent(new ComponentName("com.belbelio.s4tm", "com.belbelio.s4tm.Application.Receivers.StartTrackReceiver"));
            this.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkCancelados() throws Exception{
        return AtendimentoBLL.checkExcluidos(this);
    }

    private boolean syncAtendimentos() {
        return AtendimentoBLL.syncAtendimentos();
    }

    /**
     * Clears both sync flags when the task is swiped away, so the polling loop goes back to full
     * sync passes.
     */
    @Override
    public void onTaskRemoved(Intent intent) {
        stopSync = false;
        isInSync = false;
    }

    @Override
    public void onDestroy() {
        // if we get killed, restart
        Toast.makeText(this, "IRIS service stoped ...", Toast.LENGTH_SHORT).show();

        // The service restarts itself on destruction and then clears every notification of the
        // app. This instance's loops end, woken from their sleep.
        destruido = true;
        irisServiceThread.interrupt();
        atendimentoServiceThread.interrupt();
        verificaConexaoThread.interrupt();
        // cancelAll also removes this instance's foreground notification (id 2); the restarted
        // instance posts its own in onCreate.
        startService(new Intent(getApplicationContext(), IRISService.class));
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        super.onDestroy();
    }

    /**
     * Stops the shared siren and whatever ringtone the shared RingtoneManager last played;
     * exceptions are swallowed.
     */
    public static void stopSireneAudio() {
        if (AppCore.sireneAudio != null) {
            try {
                AppCore.sireneAudio.stop();
                AppCore.ringtoneManager.stopPreviousRingtone();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same for the cancellation siren, which only AlertaAtendimentoCancelado plays.
     */
    public static void stopSireneCancelamento() {
        if (AppCore.sireneAudioCancelamento != null) {
            try {
                AppCore.sireneAudioCancelamento.stop();
                AppCore.ringtoneManager.stopPreviousRingtone();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * False while an incident is being opened; the sync pass checks it between steps.
     */
    private boolean canContinue() {
        return !isOpeningAtendimento;
    }

    @Override
    protected Bundle getExtrasOnTaskRemoved() {
        return null;
    }
}
