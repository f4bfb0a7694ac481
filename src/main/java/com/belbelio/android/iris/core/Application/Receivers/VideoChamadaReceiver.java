/*
 * Handles the Accept and Refuse buttons of the call notification built by
 * VideoChamadaBLL.alertaNovaChamada. For either action it rebuilds a VideoChamadaTO from the call
 * id and room extras, then opens the call activity with the same action. The activity then acts on
 * the user's choice. Any other action is ignored.
 */
package com.belbelio.android.iris.core.Application.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbelio.android.iris.core.Application.BLL.VideoChamadaBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.VideoChamadaTO;
import com.belbelio.android.utils.ContextHelper;

import java.util.UUID;

public class VideoChamadaReceiver extends BroadcastReceiver {
    public static final String ACCEPT_VIDEO_CALL = "com.belbelio.android.iris.core.ACCEPT_CALL";
    public static final String REFUSE_VIDEO_CALL = "com.belbelio.android.iris.core.REFUSE_CALL";
    public static final String NEW_VIDEO_CALL = "com.belbelio.android.iris.core.NEW_VIDEO_CALL";
    public static final String INCOMING_VIDEO_CALL = "com.belbelio.android.iris.core.INCOMING_VIDEO_CALL";
    public final static String INTENT_VIDEO_CALL_RECEIVER = "com.belbelio.android.iris.core.INTENT_VIDEO_CALL_RECEIVER";
    /**
     * Extra keys shared by the notification intents, this receiver and the call activity; renaming
     * one breaks the others.
     */
    public static final String EXTRA_VIDEOCHAMADA_ID = "EXTRA_VIDEOCHAMADA_ID";
    public static final String EXTRA_SALA = "EXTRA_SALA";
    public static final String EXTRA_ACTION = "EXTRA_ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (ACCEPT_VIDEO_CALL.equals(intent.getAction()) || REFUSE_VIDEO_CALL.equals(intent.getAction())){
            VideoChamadaTO videoChamadaTO = new VideoChamadaTO();
            // The id was stored as a UUID, which is Serializable, so it is read with get and cast
            // rather than with a typed getter.
            videoChamadaTO.IdChamada = (UUID) intent.getExtras().get(EXTRA_VIDEOCHAMADA_ID);
            videoChamadaTO.SalaVideoChamada = intent.getExtras().getString(EXTRA_SALA);

            // Uses the application context, which works because abrirActivityVideoChamada always
            // adds FLAG_ACTIVITY_NEW_TASK.
            VideoChamadaBLL.abrirActivityVideoChamada(
                    ContextHelper.getApplicationContext(), videoChamadaTO, intent.getAction());


        }
    }


}
