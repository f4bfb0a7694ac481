/*
 * Drives the scene screen end to end under Robolectric. Each test creates atendimentos or events
 * on the server with criarAtendimento or criarEvento and pulls them to the device with
 * AtendimentoBLL.checkAtendimentos, then IRISService.refreshListAtendimentos. It opens the screen
 * through CenaTest's helpers and acts on its views, menus and dialogs. It then checks the texts
 * shown or, after sincronizar, what the server received. Order matters: data is fetched before the
 * list is refreshed, and edits are checked on the server only after the back menu has closed the
 * screen and a sync has run.
 */
package com.belbelio.android.iris.Presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbelio.android.iris.Aparelho;
import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.AppCore;
import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Application.Services.IRISService;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoTO;
import com.belbelio.android.iris.core.Presentation.MainActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.Chamado;

/**
 * The scene screen around the care record: opening, resource times, team, cancel and delete, the
 * operator's login.
 */
public class CenaActivityTest extends CenaTest {

    /** Moves the step's day through the date dialog, keeping its time in the time dialog. */
    private void mudarDia(String passo, int dias) throws Exception {
        // Tapping the step's time label opens a date dialog, then a time dialog, so here the
        // latest dialog is the date one.
        clicar(horario(passo).findViewById(R.id.tv_registro_horario));
        DatePickerDialog data = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar does the day arithmetic, so a move across a month boundary rolls correctly: 31
        // March with dias = 1 becomes 1 April.
        Calendar dia = Calendar.getInstance();
        dia.set(data.getDatePicker().getYear(), data.getDatePicker().getMonth(), data.getDatePicker().getDayOfMonth());
        dia.add(Calendar.DAY_OF_MONTH, dias);
        data.updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
        clicar(data.getButton(DialogInterface.BUTTON_POSITIVE));
        // The time dialog is confirmed without a change, so the step keeps its time and only its
        // day moves.
        clicar(((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void atendimentoOpenedFromTheMainListShowsWhatTheCentreSentAndStopsTheSiren() throws Exception {
        entrar("medico", "senha123");
        servidor.criarAtendimento(MAC_ATIVO, JsonParser.parseString("{IdTipoAtendimento: 1, NmPaciente: 'Maria da Silva',"
                + " LstComumRegulacaoMedica: [{NmAcaoRegulacao: 'COM INTERVENÇÃO', NmPessoa: 'Dra. Reguladora',"
                + " NmPrioridade: 'Emergência', DsRegulacaoMedica: 'Suspeita de infarto', Aphs: [{NmTipoAph: 'Básico', NmAph: 'Via aérea'},"
                + " {NmTipoAph: 'Avançado', NmAph: 'Circulação'}, {NmTipoAph: 'Básico', NmAph: 'Imobilização'}]}]}").getAsJsonObject());
        // The new atendimento is pulled from the server before MainActivity lists it.
        AtendimentoBLL.checkAtendimentos();
        ((AudioManager) aparelho.app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        AppCore.sireneAudio.play();   // the siren the service raises for a new atendimento
        assertTrue(AppCore.sireneAudio.isPlaying());
        // MainActivity is opened directly over the login screen that entrar left in front.
        aparelho.mostrar(new Intent(aparelho.app, MainActivity.class));

        tocarNaLista(R.id.btnFichaCena);
        // The loading text must appear before carregar waits for the data to be shown.
        assertTrue(aparelho.ate(10, () -> textos(aparelho.tela()).contains("Buscando dados do atendimento")));
        carregar(true);

        String tela = textos(this.tela);
        // Aphs arrive as three entries of two types. The screen groups the names under their type
        // in first-seen order, so Básico collects Via aérea and Imobilização before Avançado lists
        // Circulação.
        for (String texto : new String[]{"ATENDIMENTO (" + servidor.chamados(MAC_ATIVO).get(0).nrAtendimento + ")",
                "PACIENTE: Maria da Silva", "USA 01", "USA - Suporte Avançado", "Rua das Flores", "Dor torácica",
                "Dra. Reguladora", "Suspeita de infarto", "Básico: Via aérea, Imobilização; Avançado: Circulação",
                "Saída do Recurso", "Encerramento do atendimento"})
            assertTrue(texto + " em " + tela, tela.contains(texto));
        // Opening the atendimento is what stopped the siren started above.
        assertFalse(AppCore.sireneAudio.isPlaying());
    }

    /** Opens the scene screen of a new atendimento the centre sends with these fields, then leaves it. */
    private String abrirEVoltar(String campos) throws Exception {
        JsonObject json = JsonParser.parseString(campos).getAsJsonObject();
        // Only the id is kept; it is used to find the atendimento among those the device holds.
        int id = servidor.criarAtendimento(MAC_ATIVO, json).idAtendimento;
        AtendimentoBLL.checkAtendimentos();
        IRISService.refreshListAtendimentos();
        List<AtendimentoTO> recebidos = new ArrayList<>(IRISService.items);
        // When the JSON names an event, the atendimentos of that event are added to the candidates
        // searched.
        if (json.has("IdEvento")) recebidos.addAll(AtendimentoBLL.atendimentosEventoRecurso(json.get("IdEvento").getAsInt()));
        for (AtendimentoTO recebido : recebidos)
            if (recebido.IdAtendimento == id) {
                abrir(recebido, true);
                // The texts are read before leaving, since the back menu finishes the screen and
                // the test then checks that it is finishing.
                String tela = textos(this.tela);
                menu(R.id.menu_cena_voltar);
                assertTrue(this.tela.isFinishing());
                return tela;
            }
        // This line is reached only when the device never received the created atendimento.
        throw new AssertionError("atendimento " + id + " não recebido");
    }

    @Test
    public void callCardsShowEveryAnswerOfQuestionnaireAndProtocolAndTheRegulationPriorityInItsOwnColours() throws Exception {
        entrar("medico", "senha123");
        String respostas = "{Questionario: [{NmPergunta: 'Está consciente?', VlResposta: 'Sim'}],"
                + " Protocolo: [{NmPergunta: 'Dor no peito?', NmAlternativa: 'Sim, intensa'}]}";
        // Priority Urgência is sent together with a displacement colour, so the checks below pin
        // the colours the label actually gets.
        String aph = abrirEVoltar("{IdTipoAtendimento: 1, Comum: {Aph: " + respostas + "},"
                + " LstComumRegulacaoMedica: [{NmAcaoRegulacao: 'COM INTERVENÇÃO', NmPessoa: 'Dra. Reguladora', NmPrioridade: 'Urgência',"
                + " NmDeslocamentoVeiculo: 'Com sirene', CdCorDeslocamento: '#D32F2F'}]}");
        TextView prioridade = tela.findViewById(R.id.lblNmPrioridadeRegulacao);
        assertEquals("Urgência", prioridade.getText().toString());
        // The label shows dark grey text on a white background, whatever hex CdCorDeslocamento
        // carries.
        assertEquals(Color.DKGRAY, prioridade.getCurrentTextColor());
        assertEquals(Color.WHITE, ((GradientDrawable) prioridade.getBackground()).getColor().getDefaultColor());
        String protegida = abrirEVoltar("{IdTipoAtendimento: 2, Comum: {AreaProtegida: " + respostas + "}}");
        // The event must exist and be pulled to the device before an atendimento that names it by
        // IdEvento is created.
        int idEvento = servidor.criarEvento(MAC_ATIVO, new JsonObject()).idEvento;
        AtendimentoBLL.checkAtendimentos();
        String evento = abrirEVoltar("{IdEvento: " + idEvento + ", Comum: {Evento: " + respostas + "}}");
        // The same answers, placed under Aph, AreaProtegida and Evento, must each show both the
        // questionnaire line and the protocol line.
        for (String tela : new String[]{aph, protegida, evento})
            assertTrue(tela, tela.contains("Está consciente? | Sim") && tela.contains("Dor no peito? | Sim, intensa"));
        // For Remocao only the questionnaire line is checked.
        String remocao = abrirEVoltar("{IdTipoAtendimento: 5, Comum: {Remocao: " + respostas + "}}");
        assertTrue(remocao, remocao.contains("Está consciente? | Sim"));
    }

    @Test
    public void procedureAtendimentoShowsItsProceduresGroupedByType() throws Exception {
        entrar("medico", "senha123");
        int id = servidor.criarAtendimento(MAC_ATIVO, JsonParser.parseString("{IdTipoAtendimento: 4, Comum: {Procedimento: {Procedimentos:"
                + " [{NmTipoProcedimento: 'Curativo', NmProcedimento: 'Curativo simples'},"
                + " {NmTipoProcedimento: 'Imobilização', NmProcedimento: 'Colar cervical'}]}}}").getAsJsonObject()).idAtendimento;
        AtendimentoBLL.checkAtendimentos();
        IRISService.refreshListAtendimentos();
        for (AtendimentoTO item : IRISService.items) if (item.IdAtendimento == id) abrir(item, true);

        String tela = textos(this.tela);
        // Two procedure types with one item each render as "Type: name" pairs joined by "; ".
        assertTrue(tela, tela.contains("Curativo: Curativo simples; Imobilização: Colar cervical"));
    }

    @Test
    public void teamMembersPickedAreSavedAndSentWithTheControl() throws Exception {
        entrar("medico", "senha123");
        abrir(receber(1), true);

        ViewGroup equipe = tela.findViewById(R.id.equipeContainer);
        // Each team row takes a function first and then a professional, in both rows.
        escolher(equipe.getChildAt(0).findViewById(R.id.ddlFuncao), "Médico");
        escolher(equipe.getChildAt(0).findViewById(R.id.ddlProfissional), "Dr. Carlos Mendes");
        escolher(equipe.getChildAt(1).findViewById(R.id.ddlFuncao), "Enfermeiro");
        escolher(equipe.getChildAt(1).findViewById(R.id.ddlProfissional), "Ana Paula Souza");
        menu(R.id.menu_cena_voltar);
        sincronizar();

        // Each sent team row reads IdFuncao:IdPessoaProfissional in row order: Médico with Dr.
        // Carlos Mendes arrives as 1:101, and Enfermeiro with Ana Paula Souza as 2:102.
        assertEquals(List.of("1:101", "2:102"), enviados("EquipeAtendimento", "IdFuncao", "IdPessoaProfissional"));
    }

    @Test
    public void cancelDiscardsUnsavedChangesAndDeleteRemovesTheAtendimentoTellingTheCentre() throws Exception {
        entrar("medico", "senha123");
        AtendimentoTO atendimento = receber(1);
        abrir(atendimento, true);
        ViewGroup equipe = tela.findViewById(R.id.equipeContainer);
        escolher(equipe.getChildAt(0).findViewById(R.id.ddlFuncao), "Médico");
        escolher(equipe.getChildAt(0).findViewById(R.id.ddlProfissional), "Dr. Carlos Mendes");

        // Cancel asks for confirmation first, and only "Sim" discards the team picks made above.
        menu(R.id.menu_cena_cancelar);
        assertTrue(dialogo("Os dados preenchidos durante o registro de cena serão descartados, deseja continuar?"));
        tocarNoDialogo("Sim");
        assertTrue(tela.isFinishing());
        AtendimentoTO guardado = AtendimentoBLL.buscarAtendimento(atendimento.IdMobile);
        // After cancelling, the stored atendimento has no team, and its control data still holds
        // exactly one entry.
        assertTrue(guardado.ControleRecursoAtendimento.EquipeAtendimento.isEmpty());
        assertEquals(1, guardado.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData.size());

        // The same atendimento is reopened, this time to be deleted.
        abrir(atendimento, true);
        menu(R.id.menu_cena_excluir);
        assertTrue(dialogo("Deseja confirmar a exclusão do atendimento?"));
        tocarNoDialogo("Sim");
        assertTrue(tela.isFinishing());
        sincronizar();
        Chamado chamado = servidor.chamados(MAC_ATIVO).get(0);
        // After the sync, the server's call has no control, is in the confirmed-cancellation state
        // and is marked as removed by the team, while the device's list is empty.
        assertNull(chamado.controle);
        assertEquals(Chamado.Estado.CANCELAMENTO_CONFIRMADO, chamado.estado);
        assertTrue(chamado.removidoPelaEquipe);
        assertTrue(IRISService.items.isEmpty());
    }

    @Test
    public void withNobodyLoggedInTheScreenAsksForTheOperatorAndGoesOnWithTheRightOne() throws Exception {
        // There is no entrar here, so the screen opens with nobody logged in and asks for a user
        // and password.
        abrir(receber(1), true);
        // Angle brackets are the hints of empty fields, as Aparelho.textos writes them.
        assertTrue(dialogo("<Usuário> | <Senha> | [Entrar]"));
        View login = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        digitar(login.findViewById(R.id.txtUsuario), "condutor");
        digitar(login.findViewById(R.id.txtSenha), "errada");
        clicar(login.findViewById(R.id.btnAlert));
        // A wrong password keeps the dialog open and shows the error text inside it.
        assertTrue(Aparelho.textos(login).contains("Usuário ou senha inválidos!"));
        digitar(login.findViewById(R.id.txtSenha), "cond789");
        clicar(login.findViewById(R.id.btnAlert));
        // The right password closes the dialog and lets the screen go on.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A step is recorded so that the control sent to the server carries an operator.
        tocar("Chegada na Origem");
        menu(R.id.menu_cena_voltar);
        assertTrue(tela.isFinishing());
        sincronizar();
        // The operator sent must be the one who logged in through the dialog, condutor.
        assertEquals(103, servidor.chamados(MAC_ATIVO).get(0).controle.get("IdOperadorRecurso").getAsInt());
    }

    @Test
    public void resourceTimesAreRegisteredInOrderWithKmCheckedAndSentOnReturn() throws Exception {
        entrar("medico", "senha123");
        AtendimentoTO atendimento = receber(1);
        abrir(atendimento, false);

        // The first time is chosen from the Registrar horário dialog; the following steps are
        // tapped by their names.
        tocar("Registrar horário");
        tocarNoDialogo("Saída do Recurso");
        digitar(horario("Saída do Recurso").findViewById(R.id.ed_km), "1000");
        tocar("Chegada na Origem");
        digitar(horario("Chegada na Origem").findViewById(R.id.ed_km), "1012");
        tocar("Saída da Origem");
        tocar("Liberação do Recurso");
        digitar(horario("Liberação do Recurso").findViewById(R.id.ed_km), "1030");

        // Moving the arrival back one day puts it before the departure, so back shows the order
        // error and the screen stays open.
        mudarDia("Chegada na Origem", -1);
        menu(R.id.menu_cena_voltar);
        assertTrue(dialogo("A Chegada na Origem deve ser maior que a Saída do Recurso."));
        // Dismissing the error with back leaves the screen and its data in place.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertFalse(tela.isFinishing());

        // Moving the arrival forward one day restores its original day, and back now finishes the
        // screen.
        mudarDia("Chegada na Origem", 1);
        menu(R.id.menu_cena_voltar);
        assertTrue(tela.isFinishing());
        sincronizar();

        // Each sent row reads IdControleData:VlKm. The four tapped steps arrive as 2, 3, 4 and 7,
        // carrying the km typed (1000, 1012, 1030) and -1 for Saída da Origem, where none was
        // typed. Entry 1, with km 0, is not one of the steps tapped here.
        assertEquals(List.of("1:0", "2:1000", "3:1012", "4:-1", "7:1030"),
                enviados("ControleRecursoAtendimentoControleData", "IdControleData", "VlKm"));
    }
}
