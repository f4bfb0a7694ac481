/*
 * Checks that the patient history opened from the scene screen shows, in ComumActivity's WebView,
 * the server's earlier atendimento for the same patient id. A cancelled earlier atendimento and
 * the current one share patient id 5501, so the history has an entry to list. The scene first asks
 * whether the resource is leaving; answering no brings up the history button. The HTML is read
 * from the last loadDataWithBaseURL call recorded by the WebView shadow.
 */
package com.belbelio.android.iris.core.Presentation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.belbelio.android.iris.R;
import com.google.gson.JsonParser;

import org.junit.Test;

import standin.Chamado;

public class ComumActivityTest extends TelaTest {

    @Test
    public void patientHistoryFromTheServerIsShownFromTheScene() throws Exception {
        Chamado antes = servidor.criarAtendimento(MAC_ATIVO, JsonParser.parseString(
                "{'NmPaciente':'Maria Souza','IdPessoaPaciente':5501,'NmQueixa':'Queda da própria altura'}").getAsJsonObject());
        servidor.cancelarAtendimento(antes.idAtendimento);
        servidor.criarAtendimento(MAC_ATIVO, JsonParser.parseString("{'NmPaciente':'Maria Souza','IdPessoaPaciente':5501}").getAsJsonObject());
        entrar();
        ciclo();
        tocar("Maria Souza", R.id.btnFichaCena);
        assertTrue(aparelho.ate(10, () -> dialogo().contains("Deseja informar saída do recurso?")));
        clicar(R.id.btnAlertNao);
        assertTrue(aparelho.ate(10, () -> ver(R.id.btnHistoricoAtendimento).isShown()));

        clicar(R.id.btnHistoricoAtendimento);
        assertTrue(aparelho.ate(5, () -> aparelho.tela() instanceof ComumActivity
                && shadowOf((WebView) ver(R.id.wv_comum)).getLastLoadDataWithBaseURL() != null));
        String html = shadowOf((WebView) ver(R.id.wv_comum)).getLastLoadDataWithBaseURL().data;
        // The HTML doubles as the failure message, so a mismatch prints what was loaded.
        assertTrue(html, html.contains("<h3>Histórico do paciente 5501</h3>")
                && html.contains("Atendimento " + antes.nrAtendimento + " - Queda da própria altura"));
    }
}
