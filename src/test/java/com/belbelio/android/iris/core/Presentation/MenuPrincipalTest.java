/*
 * Works through the main screen's options menu after login. The first test saves a vehicle status,
 * which is refused until a status and reason are given. It then adds an offline atendimento, which
 * needs a type, and opens the checklist and the video call screen. Next it turns both off through
 * server parameters and a table sync, and checks that their menu items hide before logging out.
 * The second test saves a resource control for an atendimento the server has already finished. It
 * checks that the sync error shows once the status dialog is closed with back, and that no
 * receiver of MainActivity's inner classes stays registered after exit.
 */
package com.belbelio.android.iris.core.Presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Application.BLL.AtualizacaoBLL;
import com.belbelio.android.iris.core.Application.BLL.UsuarioBLL;
import com.belbelio.android.iris.core.Application.Services.IRISService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Chamado;

public class MenuPrincipalTest extends TelaTest {

    @Test
    public void vehicleStatusOfflineAtendimentoChecklistVideoCallAndExit() throws Exception {
        MainActivity tela = entrar();

        menu(R.id.menu_status_veiculo);
        // Saving with nothing chosen must show the status error while the dialog stays open to be
        // filled in.
        clicar(R.id.btnAlert);
        assertTrue(dialogo().contains(tela.getString(R.string.msg_error_status_veiculo)));
        escolher(R.id.ddlStatusVeiculo, "3");
        digitar(R.id.txtMotivoAlteracaoStatusVeiculo, "Retornando para abastecer");
        clicar(R.id.btnAlert);
        assertTrue(aparelho.ate(5, () -> "Registro Salvo com Sucesso".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Retornando para abastecer", servidor.device(MAC_ATIVO).historicoStatus.get(0).motivo);
        // Both the reason, in the first history entry, and the vehicle's current status must reach
        // the server.
        assertEquals(3, servidor.device(MAC_ATIVO).idStatusVeiculo);

        menu(R.id.menu_item_atendimento_offline);
        digitar(R.id.txtNrAtendimento, "778899");
        escolher(R.id.ddlTipoVeiculo, "1");
        clicar(R.id.btnIncluir);
        assertTrue(dialogo().contains("Tipo do atendimento é obrigatório."));
        escolher(R.id.ddlTipoAtendimento, "1");
        clicar(R.id.btnIncluir);
        ciclo();
        // After a cycle the row keeps the typed number and is marked as offline.
        assertTrue(linha(0).startsWith("778899 | APH / OMT - (ATENDIMENTO OFFLINE)"));

        menu(R.id.check_list);
        assertTrue(aparelho.tela() instanceof CheckListActivity);
        voltar();
        menu(R.id.menu_call);
        assertTrue(aparelho.tela() instanceof VideoChamadaActivity);
        assertEquals(View.VISIBLE, ver(R.id.btnCall).getVisibility());
        voltar();
        // The central turns both off; the table sync (SyncService's work) brings the parameters.
        servidor.alterarParametro("VIDEO_CHAMADA", "0");
        servidor.alterarParametro("URL_BASE", "");
        AtualizacaoBLL.atualizarDadosTabelas();
        // The menu follows the synced parameters asynchronously, so the test waits until both
        // items are hidden.
        assertTrue(aparelho.ate(5, () -> !menu().findItem(R.id.menu_call).isVisible() && !menu().findItem(R.id.check_list).isVisible()));

        menu(R.id.menu_item_exit);
        assertTrue(dialogo().contains("Deseja sair da aplicação?"));
        responder(DialogInterface.BUTTON_POSITIVE);
        assertTrue(tela.isFinishing());
        assertFalse(UsuarioBLL.hasUsuarioLogado());
    }

    @Test
    public void syncErrorsShowAfterTheVehicleStatusDialogIsClosedWithBackAndTheClosedScreenHearsNoMore() throws Exception {
        Chamado maria = servidor.criarAtendimento(MAC_ATIVO, 1, "Maria da Silva");
        MainActivity tela = entrar();
        ciclo();
        // The crew saved the scene's times while the centre closed the atendimento.
        AtendimentoBLL.salvarControleRecursoAtendimento(IRISService.items.get(0));
        maria.estado = Chamado.Estado.FINALIZADO;

        menu(R.id.menu_status_veiculo);
        // Back closes the dialog without saving; the error is then looked for after the next
        // cycle.
        ShadowDialog.getLatestDialog().onBackPressed();
        ciclo();
        assertTrue(dialogo(), dialogo().contains(maria.nrAtendimento + ": O atendimento já foi finalizado"));

        menu(R.id.menu_item_exit);
        responder(DialogInterface.BUTTON_POSITIVE);
        assertTrue(tela.isFinishing());
        // One more looper step lets the finish complete before the registered receivers are
        // inspected.
        aparelho.passo();
        assertTrue(shadowOf(aparelho.app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver().getClass().getName().startsWith(MainActivity.class.getName() + "$")));
    }
}
