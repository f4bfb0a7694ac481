/*
 * Handles the video call feature. It reads whether calls are enabled and the call URL from the
 * loaded parameters, and keeps the current call in shared preferences. It sends answer, refuse,
 * finish, start, poll and status requests to the web service through a client that service() asks
 * ServiceGenerator for on every call. When a new call arrives, alertaNovaChamada starts a
 * repeating vibration and a ringing tone held in static fields, posts a notification whose buttons
 * broadcast to VideoChamadaReceiver, and opens the call activity. stopAlarm undoes that alert.
 * Every network method runs synchronously through execute(), so none may be called on Android's
 * main thread.
 */
package com.belbelio.android.iris.core.Application.BLL;

import static android.app.Notification.EXTRA_NOTIFICATION_ID;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.belbelio.android.iris.core.Application.Receivers.VideoChamadaReceiver;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IAppIoc;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.VideoChamadaTO;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumVideoChamadaStatus;
import com.belbelio.android.iris.core.Infra.Data.Models.Configuracao;
import com.belbelio.android.iris.core.Infra.Data.WebService.Interfaces.IVideoChamada;
import com.belbelio.android.iris.core.Infra.Helpers.ConfiguracaoHelper;
import com.belbelio.android.iris.core.R;
import com.belbelio.android.utils.ContextHelper;
import com.belbelio.android.utils.Data.WebService.ServiceGenerator;
import com.belbelio.android.utils.Enums.EnumSharedPreferences;
import com.belbelio.android.utils.FuncoesGerais;
import com.belbelio.android.utils.Lists.KeyValuePair;

import java.io.IOException;
import java.util.UUID;

import retrofit2.Response;

public abstract class VideoChamadaBLL {
    public static final String PARAMETRO_VIDEO_CHAMADA = "VIDEO_CHAMADA";
    /**
     * Shared id of the call notification: notify posts it, stopAlarm cancels it, and each intent
     * built by alertaNovaChamada carries it as EXTRA_NOTIFICATION_ID.
     */
    public static final int NOTIFICATION_ID = 5;
    
    /**
     * Set by alertaNovaChamada and cancelled by stopAlarm; it stays null until the first alert.
     */
    public static Vibrator alarm;

    /**
     * The ringing tone of the last alert, kept so stopAlarm can stop and release it.
     */
    private static ToneGenerator toneG;

    /**
     * Gives true only when the VIDEO_CHAMADA parameter exists and its value is exactly "1". A
     * missing key, a null or other value such as "true", or any exception while loading the
     * parameters all give false.
     */
    public static Boolean isVideoChamadaHabilitada() {
        String habilitado = null;
        try {
            KeyValuePair<String, String> parametro = CenaAtendimentoBLL.carregarParametros().getByKey(PARAMETRO_VIDEO_CHAMADA);
            habilitado = parametro != null ? parametro.getValue() : null;
        } catch (Exception e) {
            return false;
        }
        return habilitado != null && habilitado.equals("1");
    }

    /**
     * Gives "" when the URL_VIDEO_CHAMADA key is missing or loading the parameters throws, because
     * the exception is swallowed.
     */
    public static String getUrlVideoChamada(){
        String url = "";
        try {
            KeyValuePair<String, String> parametro = CenaAtendimentoBLL.carregarParametros().getByKey("URL_VIDEO_CHAMADA");
            url = parametro != null ? parametro.getValue() : "";
        } catch (Exception e) {
        }
        return url;
    }

    public static VideoChamadaTO consultarVideoChamadaEmAndamento(){
        return (EnumSharedPreferences.CURRENT_VIDEO_CALL.getObject(VideoChamadaTO.class));
    }
    
    public static void registrarVideoChamadaEmAndamento (VideoChamadaTO videoChamadaTO){
        EnumSharedPreferences.CURRENT_VIDEO_CALL.putObject(videoChamadaTO);
    }
    
    /**
     * Stops the vibration if one was ever started, releases the ringing tone and removes the call
     * notification, which always uses NOTIFICATION_ID.
     */
    public static void stopAlarm(Context context){
        if(alarm != null){alarm.cancel();}
        if(toneG != null){toneG.release(); toneG = null;}
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Removes the stored call first, then silences and removes the alert, so the call record is
     * cleared even if stopping the alarm throws.
     */
    public static void limparVideoChamadaEmAndamento(Context context){
        EnumSharedPreferences.CURRENT_VIDEO_CALL.remove();
        stopAlarm(context);
    }

    /**
     * Sends the call id with the logged-in user's PessoaId, or a null user id when nobody is
     * logged in. Gives the server's updated call on a 2xx reply and null on any other status. A
     * network failure comes out as IOException.
     */
    public static VideoChamadaTO atender(UUID videoChamadaId) throws IOException {
        VideoChamadaTO videoChamadaTO = new VideoChamadaTO();
        videoChamadaTO.IdChamada = videoChamadaId;
        videoChamadaTO.IdUsuario = UsuarioBLL.hasUsuarioLogado() ? Integer.valueOf(UsuarioBLL.usuarioLogado().PessoaId) : null;

        Response<VideoChamadaTO> response = service().atender(videoChamadaTO).execute();

        return response.isSuccessful() ? response.body() : null;
    }

    /**
     * Builds the same request as atender, but gives only whether the server answered with a 2xx
     * status.
     */
    public static boolean recusar(UUID videoChamadaId) throws IOException {
        VideoChamadaTO videoChamadaTO = new VideoChamadaTO();
        videoChamadaTO.IdChamada = videoChamadaId;
        videoChamadaTO.IdUsuario = UsuarioBLL.hasUsuarioLogado() ? Integer.valueOf(UsuarioBLL.usuarioLogado().PessoaId) : null;

        return service().recusar(videoChamadaTO).execute().isSuccessful();
    }

    /**
     * Only the call id is sent; no user is attached.
     */
    public static boolean finalizar(UUID videoChamadaId) throws IOException {
        return service().finalizar(videoChamadaId).execute().isSuccessful();
    }

    /**
     * Gives null without contacting the server when no user is logged in.
     */
    public static VideoChamadaTO iniciarChamada() throws IOException {
        if (!UsuarioBLL.hasUsuarioLogado()) {
            return null;
        }
        IVideoChamada iVideoChamada = service();

        Response<VideoChamadaTO> response = iVideoChamada.iniciarChamada(UsuarioBLL.usuarioLogado().PessoaId).execute();
        return response.isSuccessful() ? response.body() : null;
    }

    /**
     * Polls the server for a waiting call and gives null on a non-2xx reply.
     */
    public static VideoChamadaTO verificarNovasChamadas() throws IOException {
        Response<VideoChamadaTO> response = service().verificarNovasChamadas().execute();
        return response.isSuccessful() ? response.body() : null;
    }

    /**
     * The configuration is read again on each request, so a changed web service URL or auth
     * applies to the next call.
     */
    private static IVideoChamada service(){
        Configuracao configuracao =  ConfiguracaoHelper.getInstance().getConfiguracao();
        return ServiceGenerator.createService(ContextHelper.getApplicationContext(),
                configuracao.getUrlWS(), IVideoChamada.class, configuracao.getAuth());
    }
    
    public static void alertaNovaChamada(VideoChamadaTO videoChamadaTO, Context context){
        alarm = (Vibrator) ContextHelper.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // With pattern {0,1000,500} and repeat index 0, the phone vibrates at once for 1000 ms,
        // pauses 500 ms, then loops from the start until alarm.cancel() in stopAlarm.
        alarm.vibrate(new long[]{0,1000,500},0);

        toneG = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
        toneG.startTone(ToneGenerator.TONE_SUP_RINGTONE);

        Intent acceptIntent = new Intent(context, VideoChamadaReceiver.class);
        acceptIntent.setAction(VideoChamadaReceiver.ACCEPT_VIDEO_CALL);
        acceptIntent.putExtra(EXTRA_NOTIFICATION_ID, NOTIFICATION_ID);
        acceptIntent.putExtra(VideoChamadaReceiver.EXTRA_VIDEOCHAMADA_ID, videoChamadaTO.IdChamada);
        acceptIntent.putExtra(VideoChamadaReceiver.EXTRA_SALA, videoChamadaTO.SalaVideoChamada);
        // The accept and refuse intents share request code 0 but have different actions, so
        // Android keeps them as two separate PendingIntents. FLAG_ONE_SHOT lets each fire only
        // once.
        PendingIntent acceptPendingIntent = PendingIntent.getBroadcast(context, 0, acceptIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Intent refuseIntent = new Intent(context, VideoChamadaReceiver.class);
        refuseIntent.setAction(VideoChamadaReceiver.REFUSE_VIDEO_CALL);
        refuseIntent.putExtra(EXTRA_NOTIFICATION_ID, NOTIFICATION_ID);
        refuseIntent.putExtra(VideoChamadaReceiver.EXTRA_SALA, videoChamadaTO.SalaVideoChamada);
        refuseIntent.putExtra(VideoChamadaReceiver.EXTRA_VIDEOCHAMADA_ID, videoChamadaTO.IdChamada);
        PendingIntent refusePendingIntent = PendingIntent.getBroadcast(context, 0,
                refuseIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // Tapping the notification body opens the call activity with its parent stack.
        // EXTRA_ACTION marks the call as incoming.
        Intent newCallIntent = new Intent(context,
                ((IAppIoc)context.getApplicationContext()).getVideoChamadaActivity());
        newCallIntent.putExtra(EXTRA_NOTIFICATION_ID, NOTIFICATION_ID);
        newCallIntent.putExtra(VideoChamadaReceiver.EXTRA_VIDEOCHAMADA_ID, videoChamadaTO.IdChamada);
        newCallIntent.putExtra(VideoChamadaReceiver.EXTRA_SALA, videoChamadaTO.SalaVideoChamada);
        newCallIntent.putExtra(VideoChamadaReceiver.EXTRA_ACTION, VideoChamadaReceiver.INCOMING_VIDEO_CALL);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(newCallIntent);

        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so the
        // newest call's id and room win.
        PendingIntent newCallPendingIntent = stackBuilder.getPendingIntent(
                0, PendingIntent.FLAG_UPDATE_CURRENT);

        // Must match the id of the channel created below on Android O and later, or the
        // notification is not shown there.
        String CHANNEL_ID = context.getString(R.string.videochamada_channel_id);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.call)
                        .setContentTitle("IRIS")
                        .setContentText("Nova chamada de video solicitada pela central!")
                        .setAutoCancel(true)
                        .setSound(notificationSound)
                        .setContentIntent(newCallPendingIntent)
                        .addAction(R.drawable.ic_recusar,"Recusar",refusePendingIntent)
                        .addAction(R.drawable.ic_aceitar,"Atender",acceptPendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. Creating a channel that already exists
        // does not reset the user's settings for it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Notificações", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Posting with the fixed id replaces any earlier call notification instead of stacking a
        // new one.
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        
        // The activity is opened directly as well, so the incoming call shows even if the
        // notification is not tapped.
        abrirActivityVideoChamada(context, videoChamadaTO, VideoChamadaReceiver.INCOMING_VIDEO_CALL);
    }

    /**
     * The activity class comes from the application, which must implement IAppIoc.
     * FLAG_ACTIVITY_NEW_TASK is needed because callers pass non-Activity contexts. Any exception,
     * such as a failed cast, is printed and swallowed.
     */
    public static void abrirActivityVideoChamada(Context context, VideoChamadaTO videoChamadaTO, String action){
        try {
            Intent intent = new Intent(context, ((IAppIoc)context.getApplicationContext())
                    .getVideoChamadaActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (videoChamadaTO != null){
                intent.putExtra(VideoChamadaReceiver.EXTRA_SALA, videoChamadaTO.SalaVideoChamada);
                intent.putExtra(VideoChamadaReceiver.EXTRA_VIDEOCHAMADA_ID, videoChamadaTO.IdChamada);
            }
            // The action is set only when non-empty, so passing null opens the activity with no
            // action.
            if (!FuncoesGerais.isNullOrEmpty(action)){
                intent.setAction(action);
            }
            context.startActivity(intent);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Maps the server's integer status through EnumVideoChamadaStatus.getById. Gives null on a
     * non-2xx reply or an empty body.
     */
    public static EnumVideoChamadaStatus monitorarChamada(UUID idChamada) throws IOException {
        Response<Integer> response = service().monitorarChamada(idChamada).execute();

        return response.isSuccessful() && response.body() != null ?
                EnumVideoChamadaStatus.getById(response.body()) : null;
    }

    /**
     * Works like monitorarChamada, but against the endpoint for a call already in progress.
     */
    public static EnumVideoChamadaStatus monitorarChamadaEmAndamento(UUID idChamada) throws IOException {
        Response<Integer> response = service().monitorarChamadaEmAndamento(idChamada).execute();

        return response.isSuccessful() && response.body() != null ?
                EnumVideoChamadaStatus.getById(response.body()) : null;
    }
}
