/*
 * Runs MainActivity with IRISService started as on a device. The list and the cloud icon change
 * through the service's own threads, so the first test waits with aparelho.ate. It sets the server
 * check to one second, adds a second atendimento while the screen is open, then stops the server
 * and waits for the offline icon. The second test loads, in one cycle, a protected-area
 * atendimento whose scene lists two patients.
 */
package com.belbelio.android.iris.core.Presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.BLL.AtualizacaoBLL;
import com.belbelio.android.iris.core.Application.Services.IRISService;
import com.google.gson.JsonParser;

import org.junit.Test;

import standin.Chamado;

/**
 * The main screen with IRISService running as on a device (its threads: alone in this class).
 */
public class MainActivityTest extends TelaTest {

    /**
     * Resource id the API icon's background was created from, or 0 while the view has no
     * background, so polling before the first check does not throw.
     */
    private int iconeApi() {
        Drawable icone = aparelho.tela().findViewById(R.id.api_check).getBackground();
        return icone == null ? 0 : shadowOf(icone).getCreatedFromResId();
    }

    @Test
    public void listsTheDevicesAtendimentosAndANewOneAfterTheServiceCycleWithConnectionIconsAndTitle() throws Exception {
        // A device already set up (a later start): its tables, with a check of the server every second.
        servidor.alterarParametro("TEMPO_VERIFICA_INTERNET_MOBILE", "1");
        verificarDispositivo(MAC_ATIVO);
        AtualizacaoBLL.atualizarDadosTabelas();
        Chamado maria = servidor.criarAtendimento(MAC_ATIVO, 1, "Maria da Silva");
        aparelho.servicos.add(IRISService.class);

        MainActivity tela = entrar();

        assertEquals("[ USA 01 ] Dr. Carlos Mendes", tela.getTitle().toString());
        // The row's date and request time vary by run, so those parts are matched by digit
        // patterns.
        assertTrue(linha(0), linha(0).matches(maria.nrAtendimento + " \\| APH / OMT \\| Paciente: \\| Maria da Silva - 58 Anos"
                + " \\| Rua das Flores, 120 - Centro, São Paulo - SP \\| \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d \\| Solicitação VTR:\\d\\d:\\d\\d .*"));
        assertTrue(aparelho.ate(5, () -> iconeApi() == R.drawable.ic_cloud_checked));

        Chamado pedro = servidor.criarAtendimento(MAC_ATIVO, 1, "Pedro Alves");
        RecyclerView lista = tela.findViewById(R.id.rv_occurrences);
        // The new atendimento reaches the list only through the service's loop, hence a wait of up
        // to fifteen seconds.
        assertTrue(aparelho.ate(15, () -> lista.getAdapter().getItemCount() == 2));
        assertTrue((linha(0) + linha(1)).contains(pedro.nrAtendimento + " | APH / OMT | Paciente: | Pedro Alves"));

        servidor.stop();
        // The offline icon must appear within ten seconds, which depends on the one-second check
        // interval set above.
        assertTrue(aparelho.ate(10, () -> iconeApi() == R.drawable.ic_cloud_off));
    }

    @Test
    public void protectedAreaRowWithScenePatientsOneUnnamedShowsMultipleVictims() throws Exception {
        servidor.criarAtendimento(MAC_ATIVO, JsonParser.parseString("{IdTipoAtendimento: 2, ControleRecursoAtendimento: {RegistroCenaAtendimento:"
                + " [{NmPaciente: 'Ana Lima', NrIdade: 30, TpIdade: 'A'}, {NrIdade: 5, TpIdade: 'A'}]}}").getAsJsonObject());
        entrar();
        ciclo();

        assertTrue(linha(0), linha(0).contains("ÁREA PROTEGIDA | Paciente: | Múltiplas Vítimas |"));
    }
}
