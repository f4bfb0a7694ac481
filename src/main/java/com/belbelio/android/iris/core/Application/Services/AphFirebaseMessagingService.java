/*
 * Receives Firebase Cloud Messaging pushes and turns them into app actions. A data payload that
 * carries both tipo and id is mapped to a TipoNotificacao and handed to notificationHandler, which
 * starts a background service or raises an alert; the push is then acknowledged to the server by
 * id through NotificacaoBLL. A notification payload is handled separately and shown as a system
 * notification that opens the splash activity. Token refreshes are forwarded to NotificacaoBLL.
 */
package com.belbelio.android.iris.core.Application.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Application.BLL.NotificacaoBLL;
import com.belbelio.android.iris.core.Application.BLL.VideoChamadaBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IAppIoc;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.VideoChamadaTO;
import com.belbelio.android.iris.core.R;
import com.belbelio.android.utils.FuncoesGerais;

import java.io.IOException;
import java.util.Map;

public class AphFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = AphFirebaseMessagingService.class.getName();

    /**
     * Kinds of push the server sends. VIDEO_CHAMADA_PERDIDA has no matching string in
     * onMessageReceived, so no payload ever produces it. SINCRONIZACAO is both an explicit value
     * and the fallback.
     */
    enum TipoNotificacao {
        SINCRONIZACAO,
        ATENDIMENTO,
        ATEND_CANCELADO,
        VIDEO_CHAMADA_ACEITA,
        VIDEO_CHAMADA_RECUSADA,
        VIDEO_CHAMADA_NOVA,
        VIDEO_CHAMADA_FINALIZADA,
        VIDEO_CHAMADA_PERDIDA,
        VAGA_ACEITA,

        ATEND_ENDERECO
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        Map<String, String> data = remoteMessage.getData();
        // The data block and the notification block below are independent, so a message that
        // carries both runs both.
        if (data.size() > 0) {
            Log.d(TAG, "Message data payload: " + data);

            // Both keys are required; a payload missing either is only logged, and no receipt is
            // sent. dados is optional extra JSON that only VIDEO_CHAMADA_NOVA uses.
            if (data.containsKey("tipo") && data.containsKey("id")) {
                Log.d(TAG, "Message data payload: " + data);

                String dadosExtras = null;
                if (data.containsKey("dados"))
                    dadosExtras = data.get("dados");

                TipoNotificacao tipoNotificacao;
                // The match is exact and case-sensitive, so any unlisted value falls to the
                // default and triggers a sync. For example, "sincronizacao" in lower case does
                // this.
                switch (data.get("tipo")) {
                    case "ATENDIMENTO":
                        tipoNotificacao = TipoNotificacao.ATENDIMENTO;
                        break;
                    case "ATEND_CANCELADO":
                        tipoNotificacao = TipoNotificacao.ATEND_CANCELADO;
                        break;
                    case "VIDEO_CHAMADA_ACEITA":
                        tipoNotificacao = TipoNotificacao.VIDEO_CHAMADA_ACEITA;
                        break;
                    case "VIDEO_CHAMADA_RECUSADA":
                        tipoNotificacao = TipoNotificacao.VIDEO_CHAMADA_RECUSADA;
                        break;
                    case "VIDEO_CHAMADA_NOVA":
                        tipoNotificacao = TipoNotificacao.VIDEO_CHAMADA_NOVA;
                        break;
                    case "VIDEO_CHAMADA_FINALIZADA":
                        tipoNotificacao = TipoNotificacao.VIDEO_CHAMADA_FINALIZADA;
                        break;
                    case "VAGA_ACEITA":
                        tipoNotificacao = TipoNotificacao.VAGA_ACEITA;
                        break;
                    case "ATEND_ENDERECO":
                        tipoNotificacao = TipoNotificacao.ATEND_ENDERECO;
                        break;
                    case "SINCRONIZACAO":
                    default:
                        tipoNotificacao = TipoNotificacao.SINCRONIZACAO;
                }
                // Every case except SINCRONIZACAO catches its own exceptions, so in those cases
                // the receipt below is still sent when the action fails.
                notificationHandler(tipoNotificacao, dadosExtras);

                // A non-numeric id makes parseInt throw NumberFormatException here. The action has
                // already run by then, and no receipt is sent.
                confirmReceipt(Integer.parseInt(data.get("id")));
            }
        }

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            Log.d(TAG, "Message Notification Body: " + notification.getBody());
            sendNotification(notification);
        }
    }

    /**
     * The new token is stored and sent. An IOException is only logged; FcmTokenService retries
     * while the token is not sent.
     */
    @Override
    public void onNewToken(final String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token: " + token);
        try {
            NotificacaoBLL.enviarFcmToken(token);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the message's title and body on the default channel; tapping it opens the splash
     * activity that the application supplies through IAppIoc.
     */
    private void sendNotification(RemoteMessage.Notification notification) {
        Intent intent = new Intent(this, ((IAppIoc) getApplicationContext()).getSplashActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_ONE_SHOT means the PendingIntent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // A notification without a title falls back to the app name.
        String title = notification.getTitle() != null ? notification.getTitle() : getString(R.string.app_name);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(((IAppIoc) getApplicationContext()).getAppIconId())
                        .setContentTitle(title)
                        .setContentText(notification.getBody())
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Notificações",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // IRISService's alerts also use id 0, so each new notification replaces the previous one
        // instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Acknowledges delivery of push id to the server. An IOException is only printed, so the
     * acknowledgement is not retried.
     */
    private void confirmReceipt(int id) {
        try {
            NotificacaoBLL.confirmarRecebimento(id);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each type to its action. VIDEO_CHAMADA_ACEITA, VIDEO_CHAMADA_RECUSADA,
     * VIDEO_CHAMADA_FINALIZADA and VIDEO_CHAMADA_PERDIDA have no case and do nothing. An exception
     * from the SINCRONIZACAO case is not caught here and propagates to onMessageReceived.
     */
    private void notificationHandler(TipoNotificacao tipoNotificacao, String dadosExtras) {
        switch (tipoNotificacao) {
            case SINCRONIZACAO:
                FuncoesGerais.startService(this, SyncService.class, null);
                break;
            case ATENDIMENTO:
            // Both types only start IRISService, whose polling loop then syncs and raises the
            // new-incident or cancellation alert.
            case ATEND_CANCELADO:
                try {
                    FuncoesGerais.startService(this, IRISService.class, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case VIDEO_CHAMADA_NOVA:
                try {
                    // dados carries the call as JSON. When it is absent, Gson returns null, which
                    // is passed on as is.
                    VideoChamadaTO vc = new Gson().fromJson(dadosExtras, VideoChamadaTO.class);
                    VideoChamadaBLL.alertaNovaChamada(vc, AphFirebaseMessagingService.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case VAGA_ACEITA:
                try {
                    // The alert comes before the service start, so if the alert throws, this
                    // message does not start IRISService.
                    AtendimentoBLL.alertaNovaRegulacaoVaga(AphFirebaseMessagingService.this);
                    FuncoesGerais.startService(this, IRISService.class, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ATEND_ENDERECO:
                try {
                    AtendimentoBLL.alertaAtendimentoEndereco(AphFirebaseMessagingService.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
