/*
 * Static application bootstrap whose OnCreateApp has to run first, because it initializes
 * ContextHelper, which getContext and getMacConfig read. It prepares two alarm ringtones from raw
 * resources, clears the FCM-token-sent flag on a background thread, and registers the video call
 * and start-process broadcast receivers. The way receivers are registered depends on the API
 * level. getMacConfig prefers the MAC stored in the saved configuration and falls back to the
 * device's own.
 */
package com.belbelio.android.iris.core.Application;

import android.content.Context;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbelio.android.iris.core.Application.BLL.NotificacaoBLL;
import com.belbelio.android.iris.core.Application.Receivers.DeviceAdminReceiver;
import com.belbelio.android.iris.core.Application.Receivers.StartProcessReceiver;
import com.belbelio.android.iris.core.Application.Receivers.VideoChamadaReceiver;
import com.belbelio.android.iris.core.Infra.Data.Models.Configuracao;
import com.belbelio.android.iris.core.Infra.Helpers.ConfiguracaoHelper;
import com.belbelio.android.iris.core.R;
import com.belbelio.android.utils.ContextHelper;
import com.belbelio.android.utils.Dispositivo;

import java.util.concurrent.Executors;

public class AppCore
{
    /**
     * Static and volatile so other threads see the instances once OnCreateApp assigns them; they
     * stay null until then.
     */
    public static volatile RingtoneManager ringtoneManager;
    public static volatile Ringtone sireneAudio;
    public static volatile Ringtone sireneAudioCancelamento;

    public static final String INTENT_STARTED_BY_IRIS_PROCESS = "com.belbelio.android.iris.core.INTENT_STARTED_BY_IRIS_PROCESS";
    /**
     * Same action string as the filter registered for startProcessReceiver in both branches below.
     */
    public static final String INTENT_STARTED_BY_SYSTRACKS_PROCESS = "com.belbelio.s4tm.INTENT_STARTED_BY_S4TM_PROCESS";

    public static void OnCreateApp(Context context)
    {
        // Has to come first, since every getApplicationContext call below depends on it.
        ContextHelper.getInstance().init(context);

        ringtoneManager = new RingtoneManager(ContextHelper.getApplicationContext());
        Uri uriSirene = Uri.parse("android.resource://" + ContextHelper.getApplicationContext().getPackageName() + "/" + "raw/" + R.raw.sirene);
        sireneAudio = RingtoneManager.getRingtone(ContextHelper.getApplicationContext(), uriSirene);

        // setVolume and setLooping exist only from API 28, so below that the sirens play once at
        // default volume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            sireneAudio.setVolume(1.0f);
            sireneAudio.setLooping(true);
        }

        Uri uriCancelamento = Uri.parse("android.resource://" + ContextHelper.getApplicationContext().getPackageName() + "/" + "raw/" + R.raw.alarmcancelamento);
        sireneAudioCancelamento = RingtoneManager.getRingtone(ContextHelper.getApplicationContext(), uriCancelamento);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            sireneAudioCancelamento.setVolume(1.0f);
            sireneAudioCancelamento.setLooping(true);
        }

        // Reads and writes the flag off the calling thread, so each app start begins with the flag
        // cleared.
        Executors.newSingleThreadExecutor().execute(() ->
        {
            if(NotificacaoBLL.isFcmTokenEnviado())
            {
                NotificacaoBLL.setFcmTokenEnviado(false);
            }
        });

        // One receiver instance is shared by several filters, so videoChamadaReceiver gets all
        // four call actions.
        StartProcessReceiver startProcessReceiver = new StartProcessReceiver();
        VideoChamadaReceiver videoChamadaReceiver = new VideoChamadaReceiver();

        // From API 26 the receivers are registered on the context with RECEIVER_NOT_EXPORTED, so
        // only broadcasts from this app reach them; below that they go through
        // LocalBroadcastManager, which delivers only broadcasts sent through that manager in this
        // process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            ContextCompat.registerReceiver(context, videoChamadaReceiver,
                    new IntentFilter("com.belbelio.android.iris.core.INTENT_VIDEO_CALL_RECEIVER"),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(context, videoChamadaReceiver,
                    new IntentFilter("com.belbelio.android.iris.core.ACCEPT_CALL"),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(context, videoChamadaReceiver,
                    new IntentFilter("com.belbelio.android.iris.core.REFUSE_CALL"),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(context, videoChamadaReceiver,
                    new IntentFilter("com.belbelio.android.iris.core.INCOMING_VIDEO_CALL"),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(context, startProcessReceiver,
                    new IntentFilter("com.belbelio.android.iris.core.INTENT_START_PROCESS"),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
            // Registered without the not-exported flag so a broadcast from another process can
            // reach it.
            context.registerReceiver(startProcessReceiver,
                    new IntentFilter("com.belbelio.s4tm.INTENT_STARTED_BY_S4TM_PROCESS"));
            // The device admin receiver is registered only on API 26 and above.
            context.registerReceiver(new DeviceAdminReceiver(),
                    new IntentFilter("android.app.action.ADD_DEVICE_ADMIN"));
        }
        else
        {
            LocalBroadcastManager.getInstance(context).registerReceiver(videoChamadaReceiver,
                    new IntentFilter("com.belbelio.android.iris.core.INTENT_VIDEO_CALL_RECEIVER"));
            LocalBroadcastManager.getInstance(context).registerReceiver(videoChamadaReceiver,
                    new IntentFilter("com.belbelio.android.iris.core.ACCEPT_CALL"));
            LocalBroadcastManager.getInstance(context).registerReceiver(videoChamadaReceiver,
                    new IntentFilter("com.belbelio.android.iris.core.REFUSE_CALL"));
            LocalBroadcastManager.getInstance(context).registerReceiver(videoChamadaReceiver,
                    new IntentFilter("com.belbelio.android.iris.core.INCOMING_VIDEO_CALL"));
            LocalBroadcastManager.getInstance(context).registerReceiver(startProcessReceiver,
                    new IntentFilter("com.belbelio.android.iris.core.INTENT_START_PROCESS"));
            // Sent by another app's process, so it comes as a global broadcast, never a local one.
            context.registerReceiver(startProcessReceiver,
                    new IntentFilter("com.belbelio.s4tm.INTENT_STARTED_BY_S4TM_PROCESS"));
        }
    }

    public static String getMacConfig()
    {
        Configuracao configuracao = ConfiguracaoHelper.getInstance().getConfiguracao();
        // If a configuration exists, its value is returned even when that value is null; the
        // device lookup runs only when no configuration is stored.
        if (configuracao != null)
        {
            return configuracao.getCdMac();
        }

        return Dispositivo.getMac(ContextHelper.getApplicationContext());
    }

    public static Context getContext()
    {
        return ContextHelper.getApplicationContext();
    }
}
