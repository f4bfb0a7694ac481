/*
 * Exercises AtendimentoBLL end to end against the test server from ServidorTest. Every test starts
 * with a verified device, synced tables and a logged-in user. It then builds local records the way
 * the screens save them, runs checkAtendimentos or syncAtendimentos, and checks both what the
 * server received and what was written back locally. receber and local pull down atendimentos
 * created on the server, while registrar and atendimentoOffline add crew data and offline
 * atendimentos. Calls must come in order, since each sync only sends what earlier saves left
 * pending.
 */
package com.belbelio.android.iris.core.Application.BLL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AssinarFichaTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.FichaAtendimentoAssinadaTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.UsuarioTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.CenaAtendimentoRegulacaoVagaTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ControleRecursoAtendimentoControleDataTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ControleRecursoAtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ControleRecursoAtendimentoVeiculoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.EquipeAtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.RegistroCenaTO;
import com.belbelio.android.iris.core.ServidorTest;
import com.belbelio.android.utils.FuncoesGerais;
import com.belbelio.android.utils.Lists.Dictionary;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import standin.Chamado;
import standin.RegistroCena;

/**
 * The crew's work as the service and the screens hand it to AtendimentoBLL, against the stand-in.
 */
public class AtendimentoBLLTest extends ServidorTest {

    @Before
    public void preparar() throws Exception {
        // The table sync runs only after the device is verified, and the login relies on the user
        // that sync brings in, so these three calls must stay in this order.
        verificarDispositivo(MAC_ATIVO);
        AtualizacaoBLL.atualizarDadosTabelas();
        UsuarioBLL.login(new UsuarioTO("medico", "senha123"));
    }

    /**
     * Creates one atendimento on the server for this device, pulls it with checkAtendimentos, then
     * loads the full record by IdMobile; get(0) is the new one only because the resource list
     * starts empty in each test.
     */
    private AtendimentoTO receber() throws Exception {
        servidor.criarAtendimento(MAC_ATIVO, 1, "Maria da Silva");
        AtendimentoBLL.checkAtendimentos();
        return AtendimentoBLL.buscarAtendimento(AtendimentoBLL.atendimentosRecurso().get(0).IdMobile);
    }

    /** Departure with its km, the team and a saved scene record with a bed request, as CenaActivity saves them. */
    private RegistroCenaTO registrar(AtendimentoTO to) throws Exception {
        // Replaces the whole control-data list with a mutable list holding just this departure
        // entry, so any entries already downloaded are dropped.
        ControleRecursoAtendimentoControleDataTO saida = new ControleRecursoAtendimentoControleDataTO();
        saida.IdControleData = 2;
        saida.DtRegistro = new Date();
        saida.VlKm = 1234;
        saida.IdOperadorRecurso = 101;
        to.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData = new ArrayList<>(Collections.singletonList(saida));
        EquipeAtendimentoTO equipe = new EquipeAtendimentoTO();
        equipe.IdFuncao = 1;
        equipe.IdPessoaProfissional = 101;
        // The team member reuses person 101, which is the same id the login user and the departure
        // operator carry.
        to.ControleRecursoAtendimento.EquipeAtendimento = new ArrayList<>(Collections.singletonList(equipe));

        RegistroCenaTO registro = new RegistroCenaTO();
        registro.IdCenaMobile = UUID.randomUUID();
        registro.IdRegistroCenaMobile = UUID.randomUUID();
        registro.FlCenaSalva = true;
        registro.NmPaciente = "Maria da Silva";
        CenaAtendimentoRegulacaoVagaTO vaga = new CenaAtendimentoRegulacaoVagaTO();
        vaga.IdEstabelecimento = 1;
        vaga.DtRegistro = new Date();
        registro.RegulacaoVagas = new ArrayList<>(Collections.singletonList(vaga));
        // Adds to the existing scene list instead of replacing it, so RegistroCenaAtendimento must
        // already be non-null on a downloaded atendimento.
        to.ControleRecursoAtendimento.RegistroCenaAtendimento.add(registro);
        // Only saves locally; nothing goes to the server until syncAtendimentos runs.
        AtendimentoBLL.salvarControleRecursoAtendimento(to);
        return registro;
    }

    @Test
    public void crewRecordsAndBedRequestReachTheServerAndItsAnswersComeBack() throws Exception {
        AtendimentoTO to = receber();
        RegistroCenaTO registro = registrar(to);

        assertTrue(AtendimentoBLL.syncAtendimentos());

        // Checks the serialized control text for the km and team values that registrar set, which
        // shows the crew data went out with the call.
        Chamado chamado = servidor.chamados(MAC_ATIVO).get(0);
        assertTrue(chamado.controle.toString().contains("\"VlKm\":1234"));
        assertTrue(chamado.controle.toString().contains("\"IdPessoaProfissional\":101"));
        // The server looks up the scene record by the mobile UUID, and the ids it assigned must
        // have been written back into the local record.
        RegistroCena recebido = servidor.registroCena(registro.IdRegistroCenaMobile.toString());
        RegistroCenaTO local = AtendimentoBLL.buscarAtendimento(to.IdMobile).ControleRecursoAtendimento.RegistroCenaAtendimento.get(0);
        assertEquals(recebido.idCenaAtendimento, local.IdCenaAtendimento);
        assertEquals(recebido.idRegistroCenaAtendimento, local.IdRegistroCenaAtendimento);
        assertTrue(local.FlSyncCena);

        // Queues a bed answer on the server for this record; only the second sync below pulls it
        // down into Remocoes.
        JsonObject resposta = new JsonObject();
        resposta.addProperty("NrVaga", 7);
        resposta.addProperty("NmEstabelecimento", "Hospital Central");
        servidor.responderVaga(registro.IdRegistroCenaMobile.toString(), resposta);
        AtendimentoBLL.syncAtendimentos();

        // Reloads from the store, because the earlier local object was read before the second
        // sync.
        local = AtendimentoBLL.buscarAtendimento(to.IdMobile).ControleRecursoAtendimento.RegistroCenaAtendimento.get(0);
        assertEquals(7, (int) local.Remocoes.get(0).NrVaga);
        assertEquals("Hospital Central", local.Remocoes.get(0).NmEstabelecimento);
    }

    /** An atendimento typed inside an event, as EventoAtendimentoOfflineComponents saves it. */
    private void atendimentoOffline(int idEvento, String paciente) throws Exception {
        // Builds an atendimento that exists only on the device; its vehicle id is taken from the
        // device's server resource, so it counts against this device's offline quota.
        AtendimentoTO to = new AtendimentoTO();
        to.IdEvento = idEvento;
        to.NmPaciente = paciente;
        to.IdPrioridade = 1;
        to.IdTipoAtendimento = 3;
        to.setDtAtendimento(new Date());
        to.ControleRecursoAtendimento = new ControleRecursoAtendimentoTO();
        to.ControleRecursoAtendimento.IdTipoRecurso = 1;
        to.ControleRecursoAtendimento.IdOperadorRecurso = 101;
        to.ControleRecursoAtendimento.IdPercurso = -1;
        to.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo = new ControleRecursoAtendimentoVeiculoTO();
        to.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.IdVeiculo = servidor.device(MAC_ATIVO).idRecurso;
        ControleRecursoAtendimentoControleDataTO solicitacao = new ControleRecursoAtendimentoControleDataTO();
        // Control-data entry 1 here is the request entry, while registrar uses entry 2 for
        // departure.
        solicitacao.IdControleData = 1;
        solicitacao.DtRegistro = new Date();
        to.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData = new ArrayList<>(Collections.singletonList(solicitacao));
        AtendimentoBLL.salvarAtendimento(to, true);
    }

    @Test
    public void offlineAtendimentoGetsItsNumberAndOnePastTheQuotaIsDropped() throws Exception {
        // The event is created and pulled before the quota is set to 1, so only the offline
        // atendimentos below count against it.
        int idEvento = servidor.criarEvento(MAC_ATIVO, new JsonObject()).idEvento;
        AtendimentoBLL.checkAtendimentos();
        servidor.device(MAC_ATIVO).cotaOffline = 1;

        atendimentoOffline(idEvento, "Primeiro");
        // Syncing after each save makes the first atendimento use the quota before the second one
        // reaches the server.
        AtendimentoBLL.syncAtendimentos();
        atendimentoOffline(idEvento, "Segundo");
        AtendimentoBLL.syncAtendimentos();

        // The first patient gets a server number above 0; the second stays at 0 but has
        // SyncControleFrota set, so it is no longer sent.
        int numerado = 0;
        for (AtendimentoTO to : AtendimentoBLL.atendimentosEventoRecurso(idEvento)) {
            AtendimentoTO local = AtendimentoBLL.buscarAtendimento(to.IdMobile);
            if ("Primeiro".equals(local.NmPaciente)) {
                numerado = local.NrAtendimento;
            } else {
                assertEquals(0, local.NrAtendimento);
                assertTrue(local.ControleRecursoAtendimento.SyncControleFrota);
            }
        }
        assertTrue(numerado > 0);
        assertEquals(1, servidor.device(MAC_ATIVO).offlineUsados);
        // A further sync leaves offlineUsados at 1, which shows the dropped atendimento is not
        // retried.
        AtendimentoBLL.syncAtendimentos();
        assertEquals(1, servidor.device(MAC_ATIVO).offlineUsados);
    }

    /**
     * Returns null when no local atendimento has that server id; callers dereference it right
     * away, so a missing row ends the test with an exception.
     */
    private AtendimentoTO local(int idAtendimento) throws Exception {
        for (AtendimentoTO to : AtendimentoBLL.atendimentosRecurso()) {
            if (to.IdAtendimento == idAtendimento) return AtendimentoBLL.buscarAtendimento(to.IdMobile);
        }
        return null;
    }

    @Test
    public void failuresWithAnEmptyBodyStopNeitherTheOtherRowsNorTheLaterSteps() throws Exception {
        // Sets up one finished and one open atendimento, both with scene records, plus two offline
        // ones in an event, so every sync step has rows to work on.
        int idFechado = servidor.criarAtendimento(MAC_ATIVO, 1, "Maria da Silva").idAtendimento;
        int idAberto = servidor.criarAtendimento(MAC_ATIVO, 1, "Ana Souza").idAtendimento;
        int idEvento = servidor.criarEvento(MAC_ATIVO, new JsonObject()).idEvento;
        AtendimentoBLL.checkAtendimentos();
        AtendimentoTO fechado = local(idFechado);
        registrar(fechado);
        fechado.FlFinalizado = true;
        AtendimentoBLL.salvarControleRecursoAtendimento(fechado);
        registrar(local(idAberto));
        atendimentoOffline(idEvento, "Primeiro");
        atendimentoOffline(idEvento, "Segundo");
        // Each endpoint fails exactly once, so only the first call to it fails and later rows in
        // the same sync succeed.
        servidor.falhar("Atendimento/FinalizarAtendimento", 1);
        servidor.falhar("Atendimento/SyncRegistroCenaRegulacaoVaga", 1);
        servidor.falhar("Atendimento/SyncAtendimentoOffline", 1);

        AtendimentoBLL.syncAtendimentos();

        // The failed finish leaves a generic message on its local row instead of aborting the
        // sync.
        assertEquals("Ocorreu um problema, tente novamente.", local(idFechado).ErrorMessage);
        // The first offline send fails and the second gets through, giving 1, which shows the loop
        // went on past the failed row.
        assertEquals(1, servidor.device(MAC_ATIVO).offlineUsados);
    }

    @Test
    public void finishedAtendimentoIsClosedOnTheServerAndRemovedHere() throws Exception {
        AtendimentoTO to = receber();
        registrar(to);
        to.FlFinalizado = true;
        AtendimentoBLL.salvarControleRecursoAtendimento(to);

        AtendimentoBLL.syncAtendimentos();

        // After the finish is synced, the server shows the call as finished and the atendimento is
        // gone from the local resource list.
        assertEquals(Chamado.Estado.FINALIZADO, servidor.chamados(MAC_ATIVO).get(0).estado);
        assertTrue(AtendimentoBLL.atendimentosRecurso().isEmpty());
    }

    @Test
    public void kitCreatedOnTheServerAfterTheTableSyncIsStoredWithTheAtendimentoThatBringsIt() throws Exception {
        // Kit 3 and an item lot linked to it appear on the server after preparar's table sync, so
        // only the atendimento download in receber can bring them in.
        servidor.alterarLinhaTabela("AxKits", Map.of("Id", "3", "Descricao", "Kit queimados"));
        servidor.alterarLinhaTabela("AxItemLote", Map.of("IdItem", "5", "IdLote", "L2026C", "IdAlmoxarifado", "1",
                "IdItemLote", "9d6c1f0e-2b1a-4c55-9e41-0c3f7a1b2d77", "IdKit", "3"));
        receber();

        // Kits are looked up by item id 5; exactly one entry, the new kit, is expected.
        Dictionary<Integer, String> kits = CenaAtendimentoBLL.carregarKits(5);
        assertEquals(1, kits.size());
        assertEquals("Kit queimados", kits.get(0).getValue());
    }

    @Test
    public void vehicleStatusIsRecordedAndAnUnknownOneRefused() throws Exception {
        // A known status id is recorded in the server history with the reason and the person id
        // passed in.
        assertTrue(AtendimentoBLL.alteraStatusVeiculo(1, 101, "Abastecendo"));
        assertEquals("Abastecendo", servidor.device(MAC_ATIVO).historicoStatus.get(0).motivo);
        assertEquals(101, servidor.device(MAC_ATIVO).historicoStatus.get(0).idPessoaUsuario);

        // An unknown status id makes the call return false, and the server history keeps its
        // single row.
        assertFalse(AtendimentoBLL.alteraStatusVeiculo(999, 101, "?"));
        assertEquals(1, servidor.device(MAC_ATIVO).historicoStatus.size());
    }

    @Test
    public void signedCareFormIsAPdfSharedAsContentUri() throws Exception {
        AssinarFichaTO assinar = new AssinarFichaTO();
        assinar.IdAtendimento = receber().IdAtendimento;
        assinar.IdProfissional = 101;

        FichaAtendimentoAssinadaTO ficha = AtendimentoBLL.AssinarFichaAtendimento(assinar);
        // getFileURI writes the PDF bytes under the cache folder "fichas/" and returns a content
        // URI for them.
        Uri uri = FuncoesGerais.getFileURI(context, ficha.filename, ficha.pdf);

        assertEquals("content", uri.getScheme());
        byte[] pdf = Files.readAllBytes(new File(context.getCacheDir(), "fichas/" + ficha.filename).toPath());
        // A real PDF begins with the five-byte header %PDF-.
        assertEquals("%PDF-", new String(pdf, 0, 5));
    }
}
