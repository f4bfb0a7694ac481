/*
 * Drives IRISService's background work against the server that ServidorTest provides. Before every
 * test the active device is verified and its tables are synced. The service is then set up with
 * Robolectric, and the ring volume is raised so alert sounds can play. The loops are reached by
 * reflection: executar fetches a private Runnable field by name and runs it once on the test
 * thread, so one call is exactly one pass with no timing involved. Results are read from the
 * server's call records, the local BLL tables, the shadowed NotificationManager, the ringtones'
 * media players and the broadcasts the app sent.
 */
package com.belbelio.android.iris.core.Application.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;

import com.belbelio.android.iris.core.Application.AppCore;
import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Application.BLL.AtualizacaoBLL;
import com.belbelio.android.iris.core.Application.BLL.VideoChamadaBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoTO;
import com.belbelio.android.iris.core.ServidorTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.Chamado;
import standin.VideoChamada;

/**
 * One pass of the loops IRISService runs, each run as the service's thread runs it.
 */
public class IRISServiceTest extends ServidorTest {

    /**
     * Service from the setup; executar reads its Runnable fields, so passes run on this instance
     * and not on the one the restart test builds.
     */
    private IRISService servico;

    /**
     * Runs before every test in a fixed order: register MAC_ATIVO with the server, pull its
     * tables, then create and start the service with Robolectric.setupService.
     */
    @Before
    public void iniciarServico() throws Exception {
        verificarDispositivo(MAC_ATIVO);
        AtualizacaoBLL.atualizarDadosTabelas();
        servico = Robolectric.setupService(IRISService.class);
        // The crew's device rings: its ring volume is up.
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The index is set to the stream's own maximum, and the flags argument 0 asks for no
        // volume UI.
        audio.setStreamVolume(AudioManager.STREAM_RING, audio.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
    }

    /**
     * Reads the Ringtone's private mLocalPlayer field so Robolectric's ShadowMediaPlayer can
     * report that player's state; this ties the test to that field name in the framework class.
     */
    private static android.media.MediaPlayer tocador(Ringtone toque) throws Exception {
        Field campo = Ringtone.class.getDeclaredField("mLocalPlayer");
        campo.setAccessible(true);
        return (android.media.MediaPlayer) campo.get(toque);
    }

    /**
     * Runs one private Runnable field of the service, looked up by field name, synchronously on
     * the calling thread. A wrong name throws NoSuchFieldException, and a field that is not a
     * Runnable throws ClassCastException.
     */
    private void executar(String runnable) throws Exception {
        Field campo = IRISService.class.getDeclaredField(runnable);
        campo.setAccessible(true);
        ((Runnable) campo.get(servico)).run();
    }

    /**
     * Text of the notification posted under this id, as recorded by the shadow
     * NotificationManager.
     */
    private String notificacao(int id) {
        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return n.extras.getString(Notification.EXTRA_TEXT);
    }

    /**
     * True when any broadcast sent through the application context so far carried this action; the
     * shadow keeps every broadcast of the test, so earlier sends count too.
     */
    private boolean transmitiu(String acao) {
        return shadowOf((Application) context).getBroadcastIntents().stream().map(Intent::getAction).anyMatch(acao::equals);
    }

    @Test
    public void newAtendimentoAndEventAreStoredConfirmedAndAlerted() throws Exception {
        // One atendimento and one event are queued for the device, so a single pass must store two
        // local records, exactly one of them flagged as an event.
        servidor.criarAtendimento(MAC_ATIVO, 1, "Maria da Silva");
        servidor.criarEvento(MAC_ATIVO, new JsonObject());

        executar("atendimentosServicesRunnable");

        // Every call the server holds for the device must be marked delivered after the pass,
        // showing the service confirmed each one back.
        for (Chamado chamado : servidor.chamados(MAC_ATIVO)) {
            assertEquals(Chamado.Estado.ENTREGUE, chamado.estado);
        }
        List<AtendimentoTO> locais = AtendimentoBLL.atendimentosRecurso();
        assertEquals(2, locais.size());
        assertEquals(1, locais.stream().filter(a -> a.FlEvento).count());
        // Notification id 0 and the siren's player are both checked, so the pass must alert the
        // crew and not only store the records.
        assertEquals("Novo atendimento enviado pela central!", notificacao(0));
        assertEquals(State.STARTED, shadowOf(tocador(AppCore.sireneAudio)).getState());
        assertTrue(transmitiu(IRISService.ACTION_COMPLETE));
    }

    @Test
    public void atendimentoCancelledByTheCentreIsConfirmedRemovedAndAlerted() throws Exception {
        Chamado chamado = servidor.criarAtendimento(MAC_ATIVO, 1, "Maria da Silva");
        executar("atendimentosServicesRunnable");

        // Cancelled only after a first pass stored it, so the second pass handles a cancellation
        // of a record already held locally.
        servidor.cancelarAtendimento(chamado.idAtendimento);
        executar("atendimentosServicesRunnable");

        // The server must see the cancellation acknowledged, the local list must be empty, and the
        // cancellation siren, a different Ringtone from the new-atendimento one, must be playing.
        assertEquals(Chamado.Estado.CANCELAMENTO_CONFIRMADO, servidor.chamados(MAC_ATIVO).get(0).estado);
        assertTrue(AtendimentoBLL.atendimentosRecurso().isEmpty());
        assertEquals("Atendimento removido pela central!", notificacao(0));
        assertEquals(State.STARTED, shadowOf(tocador(AppCore.sireneAudioCancelamento)).getState());
    }

    @Test
    public void destroyedServiceEndsItsLoopsAndIsStartedAgain() throws Exception {
        // Built apart from the setup's service so it can be destroyed; startCommand starts the
        // loop threads, which are then read from three private fields.
        ServiceController<IRISService> controle = Robolectric.buildService(IRISService.class).create().startCommand(0, 1);
        List<Thread> lacos = new ArrayList<>();
        for (String nome : new String[]{"irisServiceThread", "atendimentoServiceThread", "verificaConexaoThread"}) {
            Field campo = IRISService.class.getDeclaredField(nome);
            campo.setAccessible(true);
            lacos.add((Thread) campo.get(controle.get()));
        }

        controle.destroy();

        // Each loop thread gets up to five seconds to end after destroy; one still alive after its
        // join fails the test.
        for (Thread laco : lacos) {
            laco.join(5000);
            assertFalse(laco.isAlive());
        }
        // After destroy the service must have asked to be started again, seen as the next started
        // service in the shadow application.
        assertEquals(IRISService.class.getName(), shadowOf((Application) context).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void videoCallIsFoundRegisteredAlertedAndAnswered() throws Exception {
        VideoChamada chamada = servidor.iniciarChamadaEquipe(MAC_ATIVO, "Central");

        // The check loop runs only if video calls are enabled by the synced parameters, which is
        // asserted first.
        assertTrue(VideoChamadaBLL.isVideoChamadaHabilitada());
        executar("verificaVideoChamadaRunnable");

        assertEquals(chamada.idChamada, VideoChamadaBLL.consultarVideoChamadaEmAndamento().IdChamada.toString());
        assertEquals("Nova chamada de video solicitada pela central!", notificacao(VideoChamadaBLL.NOTIFICATION_ID));
        // Answering and refusing go straight to the server, and the numbers checked are the
        // statuses the server stores after each action.
        VideoChamadaBLL.atender(UUID.fromString(chamada.idChamada));
        assertEquals(5, servidor.videoChamada(chamada.idChamada).status);

        VideoChamada outra = servidor.iniciarChamadaEquipe(MAC_ATIVO, "Central");
        // The second call is refused without a pass of the loop, so recusar works from the call id
        // alone.
        assertTrue(VideoChamadaBLL.recusar(UUID.fromString(outra.idChamada)));
        assertEquals(3, servidor.videoChamada(outra.idChamada).status);
    }
}
