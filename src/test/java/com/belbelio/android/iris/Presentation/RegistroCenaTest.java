/*
 * Fills in the patient care record of the scene screen section by section, through the taps,
 * typing and dialogs of the CenaTest helpers. Each case logs a crew member in, receives an
 * atendimento from the server and opens its scene screen. It then fills, saves or leaves the
 * record, and checks what the screen shows and what the server receives after a sync. Several
 * cases reopen the same atendimento to check that saved rows, history and answers from the centre
 * come back. The private helpers wrap repeated gestures: dates through their dialogs, credential
 * prompts, searchable combos, wounds, procedures, evolutions and a finger stroke.
 */
package com.belbelio.android.iris.Presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbelio.android.iris.Aparelho;
import com.belbelio.android.iris.Presentation.Activities.CenaActivity;
import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Application.BLL.UsuarioBLL;
import com.belbelio.android.iris.core.Application.Services.IRISService;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.RegistroCenaTO;
import com.belbelio.android.iris.core.Presentation.EventoAtendimentoActivity;
import com.belbelio.android.iris.core.Presentation.MainActivity;
import com.belbelio.android.ui.components.ComboBox;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.Chamado;

/**
 * The patient care record of the scene screen, section by section.
 */
public class RegistroCenaTest extends CenaTest {

    @SuppressWarnings("unchecked")
    private <T extends View> T v(int id) {
        // The unchecked cast lets each call take the view as the type it needs, a ViewGroup,
        // Spinner or TextView, without a cast at the call site.
        return tela.findViewById(id);
    }

    /** Sets a date-time field to now through its date and time dialogs. */
    private void agora(int campo) throws Exception {
        // The field opens a date dialog; accepting it opens a time dialog, and accepting that one
        // too keeps the defaults both dialogs start with.
        clicar(v(campo));
        clicar(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        clicar(((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Answers the credentials dialog in front. */
    private void credenciais(String usuario, String senha) throws Exception {
        // Works on whatever dialog is latest, so it must be called right after the action that
        // opened the credential prompt.
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        digitar(d.findViewById(R.id.txtUsuario), usuario);
        digitar(d.findViewById(R.id.txtSenha), senha);
        clicar(d.findViewById(R.id.btnAlert));
    }

    /** Types into the search of a searchable combo and picks the item shown. */
    private void buscar(int combo, String busca, String item) throws Exception {
        clicar(v(combo));
        // The combo opens a dialog with a search field; after the typed filter, tocarNoDialogo
        // picks the item by its full shown text.
        digitar(ShadowDialog.getLatestDialog().findViewById(android.R.id.edit), busca);
        tocarNoDialogo(item);
    }

    @Test
    public void careRecordIsFilledSectionBySectionValidatedSavedAndSent() throws Exception {
        entrar("enfermeira", "enf456");
        AtendimentoTO atendimento = receber(1);
        abrir(atendimento, true);

        tocar("Óbito no local");
        digitar(v(R.id.txtNmPaciente), "Maria da Silva Souza");
        digitar(v(R.id.txtNrIdade), "57");
        escolher(v(R.id.ddlIdSexo), "Feminino");

        tocar("Salvar");
        // Saving with only the closure, name, age and sex fails with both messages at once: no
        // evolution or conduct, and no diagnostic hypothesis.
        assertTrue(dialogo("É necessário inserir ao menos uma \"evolução / conduta\""));
        assertTrue(dialogo("É obrigatório informar pelo menos uma hipótese diagnóstica."));
        assertFalse(tela.cenas.get(0).isCenaSalva());

        clicar(v(R.id.pnlHeaderSinalVital));
        // 12x8 is refused as a blood pressure because it does not follow the 120x80 pattern; the
        // vital signs also need a date and time before the record can be saved.
        digitar(sinal("Pressão arterial"), "12x8");
        digitar(sinal("Frequência cardíaca"), "88");
        tocar("Salvar");
        assertTrue(dialogo("Sinal Vital: \"Pressão arterial\" inválido. Ex: \"120x80\""));
        assertTrue(dialogo("Data e horário do sinal vital é obrigatório."));
        digitar(sinal("Pressão arterial"), "130x85");
        // Corrected to 130x85 and dated now, both vital signs pass validation on the next save.
        agora(R.id.dtSinalVital);

        clicar(v(R.id.pnlHeaderDiagCid));
        buscar(R.id.ddlCid10, "infarto", "I21.9-Infarto agudo do miocárdio não especificado");
        clicar(v(R.id.btnAddCid10));
        // The nurse is logged in, so adding a CID-10 asks for a doctor's credentials; adding an
        // APH below asks again.
        assertTrue(dialogo("Somente um médico pode registrar o diagnóstico CID-10."));
        credenciais("medico", "senha123");
        escolher(v(R.id.ddlTipoAph), "Avançado");
        escolher(v(R.id.ddlAph), "Circulação");
        clicar(v(R.id.btnAddAph));
        credenciais("medico", "senha123");

        // Tapped within their own panels, so a label such as Leve is found in the section meant
        // and not in another section with the same text.
        tocar(v(R.id.pnlAntecedente), "Hipertensão");
        tocar(v(R.id.pnlNivelConsciencia), "Alerta");
        tocar(v(R.id.pnlSudorese), "Leve");
        tocar(v(R.id.pnlRespiracao), "Taquipneia");
        tocar(v(R.id.pnlColoracao), "Pálida");
        tocar(v(R.id.pnlSangramento), "Moderado");
        tocar(v(R.id.pnlPrioridade), "Urgência");

        clicar(v(R.id.pnlHeaderFerimento));
        ferimento("Tórax", "Queimadura");
        clicar(v(R.id.pnlHeaderProcedimento));
        procedimento("Acesso venoso", "Punção venosa periférica");

        clicar(v(R.id.pnlHeaderMedicamento));
        buscar(R.id.ddlMedicamento, "dipi", "Dipirona");
        escolher(v(R.id.ddlUnidadeMedicamento), "ampola");
        escolher(v(R.id.ddlKit), "Kit trauma");
        digitar(v(R.id.txtCdLote), "L2026A");
        digitar(v(R.id.txtQtMedicamento), "1");
        clicar(v(R.id.btnAddMedicamento));
        buscar(R.id.ddlMedicamento, "soro", "Soro fisiológico 0,9%");
        escolher(v(R.id.ddlUnidadeMedicamento), "ml");
        digitar(v(R.id.txtQtMedicamento), "500");
        clicar(v(R.id.btnAddMedicamento));
        // The second medicine is refused until a responsible person is chosen; the first was added
        // with no responsible picked.
        assertTrue(dialogo("É obrigatório informar Medicamento, Unidade, Quantidade e Responsável"));
        escolher(v(R.id.ddlPessoaResponsavel), "Dr. Carlos Mendes");
        clicar(v(R.id.btnAddMedicamento));

        clicar(v(R.id.pnlHeaderEvolucao));
        evolucao("Enfermeiro", "Paciente consciente, dor torácica.");
        evolucao("Médico", "Parada cardiorrespiratória, óbito constatado.");
        // The doctor's evolution asks for the doctor's credentials, since the nurse is the one
        // logged in.
        credenciais("medico", "senha123");

        clicar(v(R.id.pnlHeaderObito));
        agora(R.id.dtObito);
        escolher(v(R.id.ddlTipoObito), "Óbito no local");
        escolher(v(R.id.ddlProfissionalObito), "Dr. Carlos Mendes");
        digitar(v(R.id.txtDsEncerramentoAtendimento), "Óbito após manobras");
        tocar("Salvar");
        // Only now does the scene count as saved, and the Nova cena button becomes visible.
        assertTrue(tela.cenas.get(0).isCenaSalva());
        assertTrue(achar(v(R.id.section_cena_atendimento), "Nova cena").isShown());
        // The record's mobile id is what the server files the received record under, so it is read
        // before leaving the screen.
        String id = tela.cenas.get(0).registroCena.IdRegistroCenaMobile.toString();
        menu(R.id.menu_cena_voltar);
        sincronizar();

        String enviado = servidor.registroCena(id).dados.toString();
        // Each fragment is matched against the record's JSON text in the key order the device
        // sends it. TpIdade A is expected although no age unit was chosen, and the first medicine
        // carries responsible 0 next to its lot and kit.
        for (String valor : new String[]{"\"NmPaciente\":\"Maria da Silva Souza\"", "\"NrIdade\":57", "\"TpIdade\":\"A\"",
                "\"IdSexo\":\"F\"", "\"IdSinalVital\":1,\"DsValor\":\"130x85\"", "\"IdSinalVital\":2,\"DsValor\":\"88\"",
                "\"IdCid10\":\"I21.9\"", "\"IdPessoa\":101}", "\"IdAph\":2,\"IdTipoAph\":2", "\"IdPessoaRegistro\":101",
                "\"Antecedentes\":[1]", "\"IdNivelConsciencia\":1", "\"IdSudorese\":2", "\"IdRespiracao\":2",
                "\"IdColoracao\":2", "\"IdSangramento\":3", "\"IdPrioridade\":2", "\"IdLocalFerimento\":2,\"IdFerimento\":4",
                "\"IdProcedimento\":2", "\"CdLote\":\"L2026A\",\"IdPessoaResponsavel\":0,\"IdKit\":1",
                "\"IdMedicamento\":2", "\"IdPessoaResponsavel\":101", "\"IdFuncao\":2,\"IdPessoa\":102",
                "\"IdFuncao\":1,\"IdPessoa\":101", "\"IdProfissionalObito\":101,\"IdTipoObito\":1",
                "\"IdEncerramentoAtendimento\":4", "\"DsEncerramentoAtendimento\":\"Óbito após manobras\""})
            assertTrue(valor + " em " + enviado, enviado.contains(valor));
    }

    @Test
    public void evolutionAddedWithNobodyLoggedInAsksForTheCredentialsOnce() throws Exception {
        entrar("medico", "senha123");
        abrir(receber(1), true);
        tocar("Atendido no local");
        // Logging out after the screen has loaded leaves the scene open with nobody logged in.
        UsuarioBLL.logout();
        clicar(v(R.id.pnlHeaderEvolucao));
        evolucao("Enfermeiro", "Cuidados de enfermagem.");
        int pedidos = 0;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.txtUsuario) != null) pedidos++;
        // Exactly one credential prompt is showing after the evolution is added, so the add asks
        // only once.
        assertEquals(1, pedidos);
        credenciais("enfermeira", "enf456");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Once the nurse answers, the prompt closes and the evolution list holds one row.
        assertEquals(1, linhas(R.id.pnlItensEvolucaoConduta));
    }

    /**
     * Dates the evolution now, picks the role in the evolution panel's own combo and adds the
     * note.
     */
    private void evolucao(String funcao, String texto) throws Exception {
        agora(R.id.dtEvolucaoConduta);
        escolher(v(R.id.pnlEvolucaoConduta).findViewById(R.id.ddlFuncao), funcao);
        digitar(v(R.id.txtEvolucao), texto);
        clicar(v(R.id.btnAddEvolucao));
    }

    /** What a record of this USA needs, with the doctor logged in: closure, hypothesis, doctor's and nurse's notes. */
    private void registrarCena(String encerramento) throws Exception {
        // Taps the closure given, adds the APH hypothesis and two evolutions. The doctor is logged
        // in, so only the nurse's note asks for credentials.
        tocar(encerramento);
        clicar(v(R.id.pnlHeaderDiagCid));
        escolher(v(R.id.ddlTipoAph), "Avançado");
        escolher(v(R.id.ddlAph), "Circulação");
        clicar(v(R.id.btnAddAph));
        clicar(v(R.id.pnlHeaderEvolucao));
        evolucao("Médico", "Avaliação médica.");
        evolucao("Enfermeiro", "Cuidados de enfermagem.");
        credenciais("enfermeira", "enf456");
    }

    @Test
    public void newRecordStartsCleanAndNewPatientAddsAPatient() throws Exception {
        entrar("medico", "senha123");
        AtendimentoTO atendimento = receber(1);
        abrir(atendimento, true);
        registrarCena("Atendido no local");
        tocar(v(R.id.pnlSudorese), "Leve");
        clicar(v(R.id.pnlHeaderSinalVital));
        digitar(sinal("Frequência cardíaca"), "88");
        agora(R.id.dtSinalVital);
        clicar(v(R.id.pnlHeaderFerimento));
        ferimento("Tórax", "Queimadura");
        ferimento("Cabeça", "Corte");
        clicar(v(R.id.pnlHeaderProcedimento));
        procedimento("Acesso venoso", "Punção venosa periférica");
        procedimento("Imobilização", "Colar cervical");
        tocar("Salvar");
        menu(R.id.menu_cena_voltar);
        sincronizar();

        abrir(atendimento, true);
        tocar("Nova cena");
        String historico = Aparelho.textos(v(R.id.pnlHistoricoRegistroCena));
        // Nova cena shows the saved record as history: the author, the vital sign and each list's
        // pairs joined by "; ".
        assertTrue(historico, historico.contains("REGISTRO CENA - Dr. Carlos Mendes") && historico.contains("Frequência cardíaca: 88")
                && historico.contains("Tórax: Queimadura; Cabeça: Corte")
                && historico.contains("Acesso venoso: Punção venosa periférica; Imobilização: Colar cervical"));
        clicar(v(R.id.pnlHeaderSinalVital));
        // The new record's vital sign field starts empty instead of carrying the 88 of the record
        // before.
        assertEquals("", ((TextView) sinal("Frequência cardíaca")).getText().toString());
        digitar(sinal("Frequência cardíaca"), "92");
        agora(R.id.dtSinalVital);
        tocar("Salvar");
        String id = tela.cenas.get(0).registroCena.IdRegistroCenaMobile.toString();
        menu(R.id.menu_cena_voltar);
        sincronizar();
        String enviado = servidor.registroCena(id).dados.toString();
        assertTrue(enviado, enviado.contains("\"SinaisVitais\":[{") && enviado.contains("\"DsValor\":\"92\""));
        // Leve, the sweating chosen in the first record, is not in the new record sent, so its
        // choices start afresh.
        assertFalse(enviado, enviado.contains("Leve"));

        AtendimentoTO protegida = receber(2);
        abrir(protegida, true);
        tocar("Novo paciente");
        // Novo paciente adds a second scene, with its own fields, below the first.
        assertEquals(2, tela.cenas.size());
        View novo = tela.cenas.get(1);
        digitar(novo.findViewById(R.id.txtNmPaciente), "João Pereira");
        // The closure is tapped inside the new scene's view, so the first scene's closure buttons
        // are not touched.
        tocar(novo, "Recusa de atendimento");
        menu(R.id.menu_cena_voltar);
        RegistroCenaTO paciente = AtendimentoBLL.buscarAtendimento(protegida.IdMobile).ControleRecursoAtendimento.RegistroCenaAtendimento.get(0);
        assertEquals("João Pereira", paciente.NmPaciente);
        // Leaving stores the new patient's record, tied to the second scene by its IdCenaMobile.
        assertEquals(tela.cenas.get(1).registroCena.IdCenaMobile, paciente.IdCenaMobile);
    }

    private void ferimento(String local, String ferimento) throws Exception {
        escolher(v(R.id.ddlLocalFerimento), local);
        escolher(v(R.id.ddlFerimento), ferimento);
        clicar(v(R.id.btnAddFerimento));
    }

    private void procedimento(String tipo, String procedimento) throws Exception {
        escolher(v(R.id.ddlTipoProcedimento), tipo);
        escolher(v(R.id.ddlProcedimento), procedimento);
        clicar(v(R.id.btnAddProcedimento));
    }

    /** "a:b" for each item of the list in the record the stand-in received. */
    private static List<String> pares(JsonObject registro, String lista, String a, String b) {
        // Values are taken with JsonElement.toString, so strings keep their quotes and numbers
        // keep their sent form: a quantity of 1 arrives as 1.0.
        List<String> itens = new ArrayList<>();
        for (JsonElement e : registro.getAsJsonArray(lista))
            itens.add(e.getAsJsonObject().get(a) + ":" + e.getAsJsonObject().get(b));
        return itens;
    }

    @Test
    public void reopenedRecordKeepsItsTableRowsRightAndANewRecordStartsThemAfresh() throws Exception {
        entrar("medico", "senha123");
        AtendimentoTO atendimento = receber(1);
        abrir(atendimento, true);
        registrarCena("Atendido no local");
        clicar(v(R.id.pnlHeaderDiagCid));
        buscar(R.id.ddlCid10, "infarto", "I21.9-Infarto agudo do miocárdio não especificado");
        clicar(v(R.id.btnAddCid10));
        clicar(v(R.id.pnlHeaderFerimento));
        ferimento("Tórax", "Queimadura");
        ferimento("Cabeça", "Corte");
        ferimento("Membros superiores", "Fratura");
        clicar(v(R.id.pnlHeaderProcedimento));
        procedimento("Acesso venoso", "Punção venosa periférica");
        procedimento("Imobilização", "Colar cervical");
        procedimento("Imobilização", "Prancha longa");
        clicar(v(R.id.pnlHeaderMedicamento));
        buscar(R.id.ddlMedicamento, "adre", "Adrenalina");
        escolher(v(R.id.ddlUnidadeMedicamento), "ampola");
        digitar(v(R.id.txtQtMedicamento), "1");
        clicar(v(R.id.btnAddMedicamento));
        // The row's quantity is cleared: leaving saves the record with the quantity it was added with.
        digitar(((ViewGroup) v(R.id.pnlItensMedicamento)).getChildAt(0).findViewById(R.id.txtQtMedicamento), "");
        menu(R.id.menu_cena_voltar);
        // The screen finishes without Salvar being tapped, so leaving alone stores the record with
        // its three wounds, three procedures and the medicine.
        assertTrue(tela.isFinishing());

        // The record comes back with its first wound and procedure in the form, the rest as rows,
        // which refuse the same pair again; the form's pair is then changed and left half chosen.
        abrir(atendimento, true);
        clicar(v(R.id.pnlHeaderFerimento));
        // Cabeça Corte is already a row, so adding it again is refused; the form's location is
        // then changed to Tórax and left half chosen.
        ferimento("Cabeça", "Corte");
        escolher(v(R.id.ddlLocalFerimento), "Tórax");
        clicar(v(R.id.pnlHeaderProcedimento));
        procedimento("Imobilização", "Colar cervical");
        escolher(v(R.id.ddlTipoProcedimento), "Curativo");
        clicar(v(R.id.pnlHeaderDiagCid));
        buscar(R.id.ddlCid10, "infarto", "I21.9-Infarto agudo do miocárdio não especificado");
        clicar(v(R.id.btnAddCid10));
        // After the refused repeats the lists hold 2 wounds, 2 procedures and 1 CID-10 row.
        assertEquals(List.of(2, 2, 1), List.of(linhas(R.id.pnlItensFerimento), linhas(R.id.pnlItensProcedimento), linhas(R.id.pnlItensCenaCid10)));
        tocar("Salvar");
        assertTrue(tela.cenas.get(0).isCenaSalva());
        String id = tela.cenas.get(0).registroCena.IdRegistroCenaMobile.toString();
        menu(R.id.menu_cena_voltar);
        sincronizar();
        JsonObject enviado = servidor.registroCena(id).dados;
        // Only the wound and procedure rows are sent, not the half-chosen form, and the medicine
        // keeps the quantity it was added with although its row was cleared.
        assertEquals(List.of(List.of("1:2", "4:3"), List.of("3:3", "3:4"), List.of("3:1.0")),
                List.of(pares(enviado, "Ferimentos", "IdLocalFerimento", "IdFerimento"),
                        pares(enviado, "Procedimentos", "IdTipoProcedimento", "IdProcedimento"),
                        pares(enviado, "Medicamentos", "IdMedicamento", "QtMedicamento")));

        abrir(atendimento, true);
        tocar("Nova cena");
        clicar(v(R.id.pnlHeaderFerimento));
        ferimento("Membros superiores", "Fratura");
        clicar(v(R.id.pnlHeaderProcedimento));
        procedimento("Imobilização", "Prancha longa");
        // In a new record the pairs used before are accepted again, one row each.
        assertEquals(List.of(1, 1), List.of(linhas(R.id.pnlItensFerimento), linhas(R.id.pnlItensProcedimento)));
    }

    private int linhas(int lista) {
        // Counts the rows of a list panel; each added item is expected to be one child view.
        return ((ViewGroup) v(lista)).getChildCount();
    }

    @Test
    public void newPatientTappedBeforeTheScenesHaveLoadedIsLeftForAfterwards() throws Exception {
        entrar("medico", "senha123");
        Intent intent = new Intent(aparelho.app, CenaActivity.class);
        intent.putExtra("EXTRA_ID_MOBILE", receber(2).IdMobile);
        aparelho.mostrar(intent);
        assertTrue(aparelho.ate(10, () -> dialogo("Deseja informar saída")));
        // The departure question is answered here rather than in carregar, so the tap below comes
        // before the scenes have loaded.
        clicar(ShadowDialog.getLatestDialog().findViewById(R.id.btnAlert));
        tocar("Novo paciente");   // the screen is up, its scenes come a second later
        carregar(true);
        // When loading ends there is one scene, and only the tap made after loading adds a second.
        assertEquals(1, tela.cenas.size());
        tocar("Novo paciente");
        assertEquals(2, tela.cenas.size());
    }

    @Test
    public void offlineAtendimentoOfAnEventKeepsItsRecordWhenOpenedAgainAndTheSyncGoesOnAfterTheScene() throws Exception {
        entrar("medico", "senha123");
        int idEvento = servidor.criarEvento(MAC_ATIVO, new JsonObject()).idEvento;
        AtendimentoBLL.checkAtendimentos();
        aparelho.mostrar(new Intent(aparelho.app, MainActivity.class));
        tocarNaLista(R.id.btnEventoAtendimentos);
        assertTrue(aparelho.rodar(5, EventoAtendimentoActivity.class));
        // The offline item of the event's atendimentos screen opens a dialog to create an
        // atendimento on the device.
        menu(R.id.menu_item_atendimento_offline);
        View offline = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        digitar(offline.findViewById(R.id.txtOfflineQueixaPrimaria), "Entorse no tornozelo");
        digitar(offline.findViewById(R.id.txtOfflineNmPaciente), "Bruna Alves");
        digitar(offline.findViewById(R.id.txtOfflineNrIdade), "27");
        ((ComboBox) offline.findViewById(R.id.ddlOfflineTpIdade)).setSelectedValue("A");
        ((ComboBox) offline.findViewById(R.id.ddlOfflineIdSexo)).setSelectedValue("F");
        ((ComboBox) offline.findViewById(R.id.ddlOfflinePrioridade)).setSelectedValue("3");
        clicar(offline.findViewById(R.id.btnIncluir));

        tocarNaLista(R.id.btnFichaCena);
        carregar(true);
        tocar("Atendido no local");
        digitar(v(R.id.txtNmPaciente), "Bruna Alves Lima");
        menu(R.id.menu_cena_voltar);
        assertTrue(aparelho.tela() instanceof EventoAtendimentoActivity);
        // Leaving the scene does not leave the service's sync stopped.
        assertFalse(IRISService.stopSync);   // the service's cycle syncs again

        AtendimentoTO atendimento = AtendimentoBLL.atendimentosEventoRecurso(idEvento).get(0);
        // IdAtendimento 0 shows the offline atendimento has no id from the centre yet.
        assertEquals(0, atendimento.IdAtendimento);
        tocarNaLista(R.id.btnFichaCena);
        carregar(true);
        menu(R.id.menu_cena_voltar);
        // Opened and left again with no change, the record keeps the name typed before.
        assertEquals("Bruna Alves Lima", AtendimentoBLL.buscarAtendimento(atendimento.IdMobile)
                .ControleRecursoAtendimento.RegistroCenaAtendimento.get(0).NmPaciente);
    }

    @Test
    public void removalDestinationAndBedRequestReachTheCentreAndItsAnswerIsShown() throws Exception {
        entrar("medico", "senha123");
        AtendimentoTO atendimento = receber(1);
        abrir(atendimento, true);
        registrarCena("Removido ao hospital");
        clicar(v(R.id.pnlHeaderRegulacaoVaga));
        buscar(R.id.ddlEstabelecimento, "santa", "Pronto-Socorro Santa Casa");
        clicar(v(R.id.pnlHeaderRemocao));
        buscar(R.id.ddlEstabelecimentoRemocao, "central", "Hospital Municipal Central");
        clicar(v(R.id.pnlHeaderPertence));
        digitar(v(R.id.txtPertence), "Carteira e celular");
        tocar("Salvar");
        // Belongings need the date, place, receiver and receiver's role; the description alone
        // fails the save.
        assertTrue(dialogo("É obrigatório informar Data, Local, Receptor e Cargo do receptor para registrar os pertences"));
        digitar(v(R.id.txtReceptorPertence), "Ana Lima");
        digitar(v(R.id.txtCargoReceptorPertence), "Enfermeira");
        digitar(v(R.id.txtLocalPertence), "Pronto-socorro");
        agora(R.id.dtEntregaPertence);
        tocar("Salvar");
        String id = tela.cenas.get(0).registroCena.IdRegistroCenaMobile.toString();
        menu(R.id.menu_cena_voltar);
        sincronizar();
        JsonObject enviado = servidor.registroCena(id).dados;
        // The bed request goes to establishment 2 and the removal to establishment 1, as the
        // server's tables number the two picked.
        assertEquals(2, enviado.getAsJsonArray("RegulacaoVagas").get(0).getAsJsonObject().get("IdEstabelecimento").getAsInt());
        assertEquals(1, enviado.getAsJsonArray("Remocoes").get(0).getAsJsonObject().get("IdEstabelecimento").getAsInt());
        assertEquals("Carteira e celular", enviado.get("DsPertence").getAsString());

        servidor.responderVaga(id, JsonParser.parseString("{IdEstabelecimento: 1, IdMotivoVagaNegada: 1}").getAsJsonObject());
        // The centre first refuses the bed, then gives bed number 7; the sync brings both answers
        // to the device.
        servidor.responderVaga(id, JsonParser.parseString("{NrVaga: 7}").getAsJsonObject());
        sincronizar();
        abrir(atendimento, true);
        clicar(v(R.id.pnlHeaderRemocao));
        String remocao = Aparelho.textos(v(R.id.pnlCenaRemocao));
        // The removal panel lists the refusal with its establishment and reason, followed by the
        // establishment still being asked.
        assertTrue(remocao, remocao.contains("VAGA NEGADA: Hospital Municipal Central - Sem leito disponível | Pronto-Socorro Santa Casa"));
        assertEquals("7", ((TextView) v(R.id.txtNrVaga)).getText().toString());
    }

    /** A finger on the view: down, a stroke across it, up. */
    private void tocarComDedo(View view, boolean tracar) throws Exception {
        // All events share the down time t; each event time is t plus its offset, so the stroke
        // lasts 400 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; tracar && i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30L * i, MotionEvent.ACTION_MOVE, 20 + 25 * i, 20 + (i % 2) * 40, 0));
        // The finger lifts where the stroke ended, at x 270, or where it went down when no stroke
        // is drawn.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, tracar ? 270 : 20, 20, 0));
        esperar();
    }

    @Test
    public void patientSignatureIsDrawnSavedWithTheRecordAndShownAgain() throws Exception {
        entrar("medico", "senha123");
        AtendimentoTO atendimento = receber(1);
        abrir(atendimento, true);
        registrarCena("Atendido no local");

        // The signature button is pressed with a touch and no stroke, which opens the pad dialog.
        tocarComDedo(v(R.id.btnVisualizarAssinaturaPaciente), false);
        View pad = ShadowDialog.getLatestDialog().findViewById(R.id.signaturePad);
        tocarComDedo(pad, true);
        clicar(ShadowDialog.getLatestDialog().findViewById(R.id.saveButton));
        assertTrue(v(R.id.imgAssinaturaPaciente).isShown());
        tocar("Salvar");
        String id = tela.cenas.get(0).registroCena.IdRegistroCenaMobile.toString();
        menu(R.id.menu_cena_voltar);
        sincronizar();
        String assinatura = servidor.registroCena(id).dados.get("ImAssinaturaPaciente").getAsString();
        // The signature is sent as SVG text holding a path.
        assertTrue(assinatura, assinatura.contains("<svg") && assinatura.contains("<path"));

        abrir(atendimento, true);
        assertTrue(v(R.id.imgAssinaturaPaciente).isShown());
        Bitmap mostrada = ((BitmapDrawable) ((ImageView) v(R.id.imgAssinaturaPaciente)).getDrawable()).getBitmap();
        // Shown again after reopening, the signature image is as wide as the pad it was drawn on.
        assertEquals(pad.getWidth(), mostrada.getWidth());
    }

    @Test
    public void completeAtendimentoIsFinalisedClosedOnTheCentreAndLeavesTheList() throws Exception {
        entrar("medico", "senha123");
        abrir(receber(1), true);

        menu(R.id.menu_cena_finalizar);
        // Finalising before the record and the release time exist fails, listing both reasons, and
        // keeps the screen open.
        assertTrue(dialogo("Não é possível finalizar sem registrar a cena!\nHorario de liberação do recurso não definido."));
        assertFalse(tela.isFinishing());
        registrarCena("Atendido no local");
        tocar("Salvar");
        tocar("Chegada na Origem");
        tocar("Saída da Origem");
        tocar("Liberação do Recurso");
        menu(R.id.menu_cena_finalizar);
        // With the record saved and the steps up to Liberação do Recurso registered, finalising
        // closes the screen.
        assertTrue(tela.isFinishing());
        sincronizar();
        assertEquals(Chamado.Estado.FINALIZADO, servidor.chamados(MAC_ATIVO).get(0).estado);
        assertTrue(servidor.chamados(MAC_ATIVO).get(0).controle.toString().contains("\"IdControleData\":7"));
        // After the sync the centre holds the atendimento as finalised with control id 7, and the
        // device's list is empty.
        assertTrue(IRISService.items.isEmpty());
    }

    private View sinal(String nome) {
        // Finds the vital sign's label in the vital sign panel and returns the input field in the
        // same row as the label.
        return ((View) achar(v(R.id.pnlSinalVital), nome).getParent()).findViewById(R.id.txtSinalVital);
    }
}
