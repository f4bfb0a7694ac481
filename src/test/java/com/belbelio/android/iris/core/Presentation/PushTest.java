/*
 * Feeds push messages straight to AphFirebaseMessagingService.onMessageReceived while the main
 * screen is open. push builds a message with a type, an id and optional data, and sets up a new
 * service instance for each one. The video call push opens the call screen; refusing returns to
 * the main screen and the server stores the refusal. The atendimento push carries no data but
 * starts IRISService, whose cycle brings the new atendimento into the list. Both push ids must end
 * up confirmed to the server in arrival order.
 */
package com.belbelio.android.iris.core.Presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.Services.AphFirebaseMessagingService;
import com.belbelio.android.iris.core.Application.Services.IRISService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.Chamado;

/** Pushes that reach the app while a crew member has it open on the main screen. */
public class PushTest extends TelaTest {

    private void push(int id, String tipo, String dados) {
        // The id goes into both the message id and the data, so the server's list of confirmed
        // notifications can be matched against it.
        RemoteMessage.Builder mensagem = new RemoteMessage.Builder("iris@fcm.googleapis.com")
                .setMessageId("m" + id).addData("tipo", tipo).addData("id", String.valueOf(id));
        if (dados != null) mensagem.addData("dados", dados);
        Robolectric.setupService(AphFirebaseMessagingService.class).onMessageReceived(mensagem.build());
    }

    @Test
    public void videoCallPushOpensTheCallScreenAndAtendimentoPushStartsTheServiceThatBringsIt() throws Exception {
        entrar();

        // The centre's call as its dispatcher action returns it: the VideoChamadaTO the push carries.
        String chamada = new String(new URL(servidor.baseUrl() + "central/videochamada?mac=" + MAC_ATIVO).openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        push(71, "VIDEO_CHAMADA_NOVA", chamada);
        aparelho.passo();
        assertTrue(aparelho.tela() instanceof VideoChamadaActivity);
        assertEquals("[Recusar] | [Atender]", textos());
        clicar(R.id.btnRefuse);
        assertTrue(aparelho.ate(5, () -> aparelho.tela() instanceof MainActivity));
        assertEquals(3, servidor.videoChamadas(MAC_ATIVO).get(0).status);

        Chamado novo = servidor.criarAtendimento(MAC_ATIVO, 1, "Maria Souza");
        push(72, "ATENDIMENTO", null);
        // The atendimento push only starts the service; the row appears after the cycle that
        // follows.
        assertEquals(IRISService.class.getName(), shadowOf((Application) context).getNextStartedService().getComponent().getClassName());
        ciclo();
        assertTrue(linha(0).startsWith(novo.nrAtendimento + " | APH / OMT | Paciente: | Maria Souza"));
        assertEquals(List.of(71, 72), servidor.device(MAC_ATIVO).notificacoesConfirmadas);
    }
}
