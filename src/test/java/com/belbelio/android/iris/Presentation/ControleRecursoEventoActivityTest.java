/*
 * Drives the resource control screen of an event. Each case creates an event on the server for the
 * active device and pulls it onto the device. It then opens the screen, either from the main
 * list's row button or by a direct intent, taps the step times and leaves through the back item of
 * the toolbar menu. What the device sent is read back from the server after a sync, and the screen
 * is opened again to check what it kept.
 */
package com.belbelio.android.iris.Presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.belbelio.android.iris.Aparelho;
import com.belbelio.android.iris.Presentation.Activities.ControleRecursoEventoActivity;
import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Application.Services.IRISService;
import com.belbelio.android.iris.core.Presentation.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import standin.Chamado;

/**
 * The resource control of an event: its times, registered, saved and sent from the event's screen.
 */
public class ControleRecursoEventoActivityTest extends CenaTest {

    /** The main screen keeps itself single through a static flag, so each case closes what it opened. */
    @After
    public void fecharTelas() {
        // Runs after every case, passed or failed, so the next case never finds a screen left over
        // from this one.
        aparelho.fechar();
    }

    @Test
    public void eventOpenedFromTheListShowsItsTimesAndSavesAndSendsThem() throws Exception {
        entrar("medico", "senha123");
        servidor.criarEvento(MAC_ATIVO, new JsonObject());
        // Pulls the new event onto the device before the main screen is shown, so the list already
        // has a row to tap when it comes up.
        AtendimentoBLL.checkAtendimentos();
        aparelho.mostrar(new Intent(aparelho.app, MainActivity.class));

        abrirDaLista();
        // On an event's screen the finalise item of the toolbar menu stays hidden; only the back
        // item is used to leave.
        assertFalse(((Toolbar) aparelho.tela().findViewById(R.id.cena_toolbar)).getMenu().findItem(R.id.menu_cena_finalizar).isVisible());
        tocar("Registrar horário");
        // The first step is picked in the dialog that Registrar horário opens; the steps after it
        // are tapped directly on their own rows.
        tocarNoDialogo("Saída do Recurso");
        // The km field is looked up inside the row that shows the step, so the 500 goes to that
        // step and not to another row's field of the same id.
        digitar(horario("Saída do Recurso").findViewById(R.id.ed_km), "500");
        tocar("Chegada na Origem");
        digitar(horario("Chegada na Origem").findViewById(R.id.ed_km), "512");
        // The back item saves the times and returns to the main list, which the next assertion
        // checks.
        menu(R.id.menu_cena_voltar);
        assertTrue(aparelho.tela() instanceof MainActivity);
        sincronizar();
        // The control sent holds three items in id order: one with km 0 ahead of the two kms
        // typed, 500 and then 512.
        assertEquals(List.of("1:0", "2:500", "3:512"), enviados("ControleRecursoAtendimentoControleData", "IdControleData", "VlKm"));

        abrirDaLista();
        String tela = textos(aparelho.tela());
        // Opened again, the screen rebuilds from what was saved, showing the steps in order and
        // the 500 km entered for Saída do Recurso.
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
        // Tapping Liberação do Recurso registers the last of the four steps this case goes
        // through.
        tocar("Liberação do Recurso");
        menu(R.id.menu_cena_voltar);
        assertTrue(aparelho.tela() instanceof MainActivity);

        abrirDaLista();
        String tela = textos(aparelho.tela());
        assertTrue(tela, tela.contains("Liberação do Recurso"));
        // Once the resource is released the register button is no longer shown, so no further step
        // can be added.
        assertFalse(aparelho.tela().findViewById(R.id.btn_registrar_horario).isShown());
    }

    @Test
    public void withNobodyLoggedInTheEventAsksForTheOperatorOnceAndSavesWithTheRightOne() throws Exception {
        servidor.criarEvento(MAC_ATIVO, new JsonObject());
        // No login comes first here, so the login dialog opens as soon as the screen has loaded.
        abrirEvento();
        assertTrue(dialogo("<Usuário> | <Senha> | [Entrar]"));
        // The activity is kept so that, after the login, the case can check that this same screen
        // is finishing.
        Activity tela = aparelho.tela();
        ShadowDialog.getLatestDialog().onBackPressed();   // the crew registers the times first

        tocar("Registrar horário");
        tocarNoDialogo("Saída do Recurso");
        digitar(horario("Saída do Recurso").findViewById(R.id.ed_km), "500");
        menu(R.id.menu_cena_voltar);
        // Leaving with nobody logged in brings the login dialog back; the credentials given here
        // are the ones expected on the saved control.
        assertTrue(dialogo("<Usuário> | <Senha> | [Entrar]"));
        View login = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        digitar(login.findViewById(R.id.txtUsuario), "condutor");
        digitar(login.findViewById(R.id.txtSenha), "cond789");
        clicar(login.findViewById(R.id.btnAlert));
        // After the login every dialog shown so far must be closed, which shows the login was not
        // asked for a second time.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(textos(d), d.isShowing());

        menu(R.id.menu_cena_voltar);
        // With an operator now known, the second back finishes the screen instead of asking again.
        assertTrue(tela.isFinishing());
        sincronizar();
        // The control sent must name operator 103, the id the case expects for the condutor
        // credentials typed in the dialog.
        assertEquals(103, servidor.chamados(MAC_ATIVO).get(0).controle.get("IdOperadorRecurso").getAsInt());
    }

    @Test
    public void eventWhoseTimesReachTheDestinationShowsTheLaterTimesToo() throws Exception {
        entrar("medico", "senha123");
        Chamado evento = servidor.criarEvento(MAC_ATIVO, new JsonObject());
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        StringBuilder datas = new StringBuilder();
        // Times start an hour before now and go up one minute per id: id 3, for example, is
        // registered at that start plus 180000 ms.
        long hora = System.currentTimeMillis() - 3_600_000L;
        for (int id : new int[]{1, 2, 3, 4, 5, 6, 7})
            datas.append(datas.length() == 0 ? "" : ", ").append("{IdControleData: ").append(id).append(", IdOperadorRecurso: 101, VlKm: ")
                    .append(id == 7 ? 530 : 500).append(", DtRegistro: '").append(formato.format(new Date(hora + id * 60_000L))).append("'}");
        // Setting the event's control on the server before the device pulls it makes the screen
        // open with all seven times already registered.
        evento.controle = JsonParser.parseString("{ControleRecursoAtendimentoControleData: [" + datas + "]}").getAsJsonObject();
        abrirEvento();
        // The Liberação do Recurso row shows 530, the km of item 7, so the times sent past the
        // origin steps are shown as well.
        assertTrue(Aparelho.textos(horario("Liberação do Recurso")).contains("530"));
    }

    /** Opens the resource control of the event the device receives, as its row's button does. */
    private void abrirEvento() throws Exception {
        AtendimentoBLL.checkAtendimentos();
        // The refresh fills IRISService.items, which the intent reads; the only event created is
        // taken as the first item.
        IRISService.refreshListAtendimentos();
        Intent intent = new Intent(aparelho.app, ControleRecursoEventoActivity.class);
        intent.putExtra("EXTRA_ID_MOBILE", IRISService.items.get(0).IdMobile);
        aparelho.mostrar(intent);
        // The screen is ready once its progress bar is gone.
        assertTrue(aparelho.ate(10, () -> aparelho.tela().findViewById(R.id.progressBar).getVisibility() == View.GONE));
    }

    private void abrirDaLista() throws Exception {
        // Taps the control button on the first row, the way the crew opens the screen, and waits
        // for the activity and then for its loading to finish.
        tocarNaLista(R.id.btnControleData);
        assertTrue(aparelho.rodar(10, ControleRecursoEventoActivity.class));
        assertTrue(aparelho.ate(10, () -> aparelho.tela().findViewById(R.id.progressBar).getVisibility() == View.GONE));
    }
}
