/*
 * Drives the video-call screen from a logged-in session. The server starts a call for the active
 * device, and one run of the service's video-call Runnable brings up VideoChamadaActivity. The
 * test then accepts one call, refuses another and places one from the crew menu. Each outcome is
 * read back from the VideoChamada record the server keeps, so the steps must run in this order
 * after entrar().
 */
package com.belbelio.android.iris.core.Presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.belbelio.android.iris.R;

import org.junit.Test;

import standin.VideoChamada;

public class VideoChamadaActivityTest extends TelaTest {

    /** The centre calls; the service's video-call poll rings and opens the screen. */
    private VideoChamada chamadaDaCentral() throws Exception {
        VideoChamada chamada = servidor.iniciarChamadaEquipe(MAC_ATIVO, "Central de Regulação");
        servico("verificaVideoChamadaRunnable");
        assertTrue(aparelho.tela() instanceof VideoChamadaActivity);
        // Only the two answer buttons may be on screen, so any leftover text from the main screen
        // fails here.
        assertEquals("[Recusar] | [Atender]", textos());
        return chamada;
    }

    @Test
    public void incomingCallIsAcceptedIntoTheRoomAndFinishedOrRefusedAndTheCrewCallsTheCentre() throws Exception {
        entrar();

        VideoChamada atendida = chamadaDaCentral();
        clicar(R.id.btnAccept);
        // The room opens asynchronously, so the test waits until Encerrar is the only text left
        // instead of asserting at once.
        assertTrue(aparelho.ate(5, () -> textos().equals("[Encerrar]")));
        assertEquals(5, atendida.status);
        // The WebView must have loaded the server's videochamada page for exactly this call's
        // room: base URL plus the room from the record.
        assertEquals(servidor.baseUrl() + "videochamada/" + atendida.sala, shadowOf((WebView) ver(R.id.wv_video_conference)).getLastLoadedUrl());
        clicar(R.id.btnFinish);
        assertTrue(aparelho.ate(5, () -> aparelho.tela() instanceof MainActivity));
        assertTrue(atendida.finalizada);

        VideoChamada recusada = chamadaDaCentral();
        clicar(R.id.btnRefuse);
        assertTrue(aparelho.ate(5, () -> aparelho.tela() instanceof MainActivity));
        assertEquals(3, recusada.status);

        menu(R.id.menu_call);
        clicar(R.id.btnCall);
        // Two calls from the centre came first, so the crew's own call is the third record and
        // sits at index 2.
        assertTrue(aparelho.ate(5, () -> servidor.videoChamadas(MAC_ATIVO).size() == 3));
        VideoChamada daEquipe = servidor.videoChamadas(MAC_ATIVO).get(2);
        // Both fields are joined into one string, so a failure shows both values together.
        assertEquals("true 101", daEquipe.doDispositivo + " " + daEquipe.idUsuario);
    }
}
