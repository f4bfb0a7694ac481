package com.belbelio.android.iris.Presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.belbelio.android.iris.Presentation.Activities.ControleRecursoEventoActivity;
import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Presentation.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

import java.util.List;

/**
 * The resource control of an event: its times, registered, saved and sent from the event's screen.
 */
public class ControleRecursoEventoActivityTest extends CenaTest {

    /** The main screen keeps itself single through a static flag, so each case closes what it opened. */
    @After
    public void fecharTelas() {
        aparelho.fechar();
    }

    @Test
    public void eventOpenedFromTheListShowsItsTimesAndSavesAndSendsThem() throws Exception {
        entrar("medico", "senha123");
        servidor.criarEvento(MAC_ATIVO, new JsonObject());
        AtendimentoBLL.checkAtendimentos();
        aparelho.mostrar(new Intent(aparelho.app, MainActivity.class));

        abrirDaLista();
        assertFalse(((Toolbar) aparelho.tela().findViewById(R.id.cena_toolbar)).getMenu().findItem(R.id.menu_cena_finalizar).isVisible());
        tocar("Registrar horário");
        tocarNoDialogo("Saída do Recurso");
        digitar(horario("Saída do Recurso").findViewById(R.id.ed_km), "500");
        tocar("Chegada na Origem");
        digitar(horario("Chegada na Origem").findViewById(R.id.ed_km), "512");
        menu(R.id.menu_cena_voltar);
        assertTrue(aparelho.tela() instanceof MainActivity);
        sincronizar();
        assertEquals(List.of("1:0", "2:500", "3:512"), enviados("ControleRecursoAtendimentoControleData", "IdControleData", "VlKm"));

        abrirDaLista();
        String tela = textos(aparelho.tela());
        assertTrue(tela, tela.contains("CONTROLE DE RECURSOS DO EVENTO | [Saída da Origem] | Saída do Recurso")
                && tela.contains("Km: | 500 | Chegada na Origem"));
    }

    @Test
    public void releasedEventOpensAgainWithNoStepLeftToRegister() throws Exception {
        entrar("medico", "senha123");
        servidor.criarEvento(MAC_ATIVO, new JsonObject());
        AtendimentoBLL.checkAtendimentos();
        aparelho.mostrar(new Intent(aparelho.app, MainActivity.class));

        abrirDaLista();
        tocar("Registrar horário");
        tocarNoDialogo("Saída do Recurso");
        tocar("Chegada na Origem");
        tocar("Saída da Origem");
        tocar("Liberação do Recurso");
        menu(R.id.menu_cena_voltar);
        assertTrue(aparelho.tela() instanceof MainActivity);

        abrirDaLista();
        String tela = textos(aparelho.tela());
        assertTrue(tela, tela.contains("Liberação do Recurso"));
        assertFalse(aparelho.tela().findViewById(R.id.btn_registrar_horario).isShown());
    }

    private void abrirDaLista() throws Exception {
        tocarNaLista(R.id.btnControleData);
        assertTrue(aparelho.rodar(10, ControleRecursoEventoActivity.class));
        assertTrue(aparelho.ate(10, () -> aparelho.tela().findViewById(R.id.progressBar).getVisibility() == View.GONE));
    }
}
