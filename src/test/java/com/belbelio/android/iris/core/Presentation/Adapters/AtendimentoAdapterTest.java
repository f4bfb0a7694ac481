/*
 * Taps the buttons of the main list's rows through TelaTest's screen helpers, after logging in and
 * running one cycle so the rows exist. Each button is judged by the screen it opens, the dialog it
 * shows, or the last outside Intent the device recorded. voltar returns to the list between taps.
 * The second test moves the call to another MAC on the server after the list is loaded, so signing
 * fails there and the dialog must stay up with the error.
 */
package com.belbelio.android.iris.core.Presentation.Adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.belbelio.android.iris.Presentation.Activities.CenaActivity;
import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Presentation.EnviaCenaActivity;
import com.belbelio.android.iris.core.Presentation.EventoAtendimentoActivity;
import com.belbelio.android.iris.core.Presentation.PagamentoActivity;
import com.belbelio.android.iris.core.Presentation.TelaTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Chamado;

public class AtendimentoAdapterTest extends TelaTest {

    /**
     * Most recent Intent aimed outside the app; the list keeps every one, so this belongs to the
     * last action.
     */
    private Intent externa() {
        return aparelho.externas.get(aparelho.externas.size() - 1);
    }

    @Test
    public void rowButtonsOpenPaymentEmailEventListMapSignatureAndScene() throws Exception {
        // The event gives the list a second row whose own button opens the event's atendimentos.
        servidor.criarEvento(MAC_ATIVO, new JsonObject());
        Chamado maria = servidor.criarAtendimento(MAC_ATIVO, JsonParser.parseString(
                "{'NmPaciente':'Maria Souza','VlTotalPagar':150.0,'FlCobrarAtendimentoPaciente':true}").getAsJsonObject());
        entrar();
        ciclo();

        tocar("Maria Souza", R.id.btnPagamento);
        assertTrue(aparelho.tela() instanceof PagamentoActivity);
        voltar();
        tocar("Maria Souza", R.id.btnEnviaCena);
        assertTrue(aparelho.tela() instanceof EnviaCenaActivity);
        voltar();
        tocar("Festival de Inverno", R.id.btnEventoAtendimentos);
        assertEquals("Festival de Inverno", aparelho.tela().getTitle().toString());
        assertTrue(aparelho.tela() instanceof EventoAtendimentoActivity);
        voltar();

        tocar("Maria Souza", R.id.btnGPS);
        // The child at index 1 of the map panel is the entry whose GPS button must send a geo URI
        // with the coordinates and the URL-encoded address.
        assertTrue(dialogo().startsWith("Endereços | Base de Atendimento | Residência - Rua das Flores, 120 - Centro, São Paulo - SP"));
        clicar(((ViewGroup) ver(R.id.pnlItensMapa)).getChildAt(1).findViewById(R.id.btnGPS));
        assertEquals("geo:-23.5505,-46.6333?q=Rua+das+Flores%2C+120+-+Centro%2C+S%C3%A3o+Paulo+-+SP", externa().getDataString());
        clicar(R.id.btnSair);

        tocar("Maria Souza", R.id.btnAssinarFicha);
        digitar(R.id.txtUsuario, "MEDICO");
        digitar(R.id.txtSenha, "senha123");
        clicar(R.id.btnAlert);
        // The PDF is produced in the background, so the test waits up to five seconds for a
        // chooser wrapping a view of the signed form's file.
        assertTrue(aparelho.ate(5, () -> Intent.ACTION_CHOOSER.equals(externa().getAction())));
        Intent pdf = externa().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertTrue(pdf.getDataString().endsWith("/FichaAtendimento_" + maria.nrAtendimento + ".pdf"));
        // The server must record who signed, as the professional id it holds for that login.
        assertEquals(101, servidor.atendimento(maria.idAtendimento).idProfissionalAssinatura);

        tocar("Maria Souza", R.id.btnFichaCena);
        assertTrue(aparelho.tela() instanceof CenaActivity);
    }

    @Test
    public void signingTheCentreRefusesKeepsTheDialogOpenSayingSo() throws Exception {
        Chamado maria = servidor.criarAtendimento(MAC_ATIVO, 1, "Maria Souza");
        entrar();
        ciclo();
        // Changing the MAC on the server's record after loading makes the device's signing request
        // refer to a call that is no longer its own.
        maria.mac = MAC_INATIVO;   // the centre has handed it to another vehicle meanwhile

        tocar("Maria Souza", R.id.btnAssinarFicha);
        digitar(R.id.txtUsuario, "MEDICO");
        digitar(R.id.txtSenha, "senha123");
        clicar(R.id.btnAlert);
        assertTrue(aparelho.ate(5, () -> dialogo().contains("Falha ao assinar ficha de atendimento!")));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
