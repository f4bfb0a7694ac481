/*
 * Keeps the device's calls and events in step with the web service. It pulls open and deleted
 * items through Retrofit, upserts them into the local NewAphContext tables, and syncAtendimentos
 * pushes local progress back in ordered stages. Lookup tables are cached in static fields after
 * their first load. Server parameters are read on demand through
 * CenaAtendimentoBLL.carregarParametros, with a default when a key is absent. Row flags such as
 * SyncControleFrota, FlSyncCena, FlSyncOffline, FlFinalizado, FlPostSync and FlExcluido are set by
 * one method and read by a later one to decide what to send, keep or delete.
 */
package com.belbelio.android.iris.core.Application.BLL;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Strings;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IEndereco;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AssinarFichaTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoCompactoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.ErrorResponse;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.FichaAtendimentoAssinadaTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.CenaAtendimentoRemocaoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ControleRecursoAtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ItemLoteTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.KitTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.RegistroCenaTO;
import com.belbelio.android.iris.core.Infra.Data.Contexts.NewAphContext;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumTipoAtendimento;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumTipoSync;
import com.belbelio.android.iris.core.Infra.Data.Models.Configuracao;
import com.belbelio.android.iris.core.Infra.Data.Models.atendimento.Atendimento;
import com.belbelio.android.iris.core.Infra.Data.Models.atendimento.FichaAtendimentoAssinada;
import com.belbelio.android.iris.core.Infra.Data.Models.atendimento.HtmlAtendimento;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.AxItemLote;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.AxKits;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Prioridade;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.TipoAtendimento;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.TipoPagamento;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.TipoVeiculo;
import com.belbelio.android.iris.core.Infra.Data.WebService.Interfaces.IAtendimento;
import com.belbelio.android.iris.core.Infra.Helpers.ConfiguracaoHelper;
import com.belbelio.android.iris.core.R;
import com.belbelio.android.iris.core.Utils.UiUtils;
import com.belbelio.android.sys4orm.EntityState;
import com.belbelio.android.sys4orm.Mapper.AutoMapper;
import com.belbelio.android.utils.Data.WebService.ServiceGenerator;
import com.belbelio.android.utils.FuncoesGerais;
import com.belbelio.android.utils.Lists.Dictionary;
import com.belbelio.android.utils.Lists.KeyValuePair;
import com.belbelio.android.utils.log.Erro;
import com.belbelio.android.utils.log.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

import static com.belbelio.android.utils.ContextHelper.getApplicationContext;

public abstract class AtendimentoBLL {
    private static final long REPEATING_INTERVAL = 20000;

    /**
     * Both alert methods notify under this one id, so on Android a later alert replaces the
     * notification still showing from an earlier one rather than stacking a second one.
     */
    public static final int NOTIFICATION_ID = 666;

    /**
     * Holds the Vibrator most recently started by syncAtendimentos, alertaNovaRegulacaoVaga or
     * alertaAtendimentoEndereco. Those vibrations are started with a repeat index and keep going
     * until cancelled, so this public field is what lets code outside those methods reach the
     * running vibrator.
     */
    public static Vibrator alarm;


    /**
     * Lazy cache. Once lstTipoAtendimento is non-null it is returned for the rest of the process
     * without touching the database. The private loader assigns the field only after the whole
     * query succeeded, so a failed first load leaves it null and the next call tries again.
     */
    public static Dictionary<Integer, String> carregarTiposAtendimento() {
        if (lstTipoAtendimento != null)
            return lstTipoAtendimento;

        NewAphContext context = new NewAphContext(getApplicationContext());
        try {
            carregarTiposAtendimento(context);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(getApplicationContext(), ex);
        } finally {
            context.close();
        }

        return lstTipoAtendimento;
    }

    private static Dictionary<Integer, String> lstTipoAtendimento;

    /**
     * Maps each type's id to its description in the order of the "Ordem" column. An empty or null
     * result still assigns an empty, non-null dictionary, so an empty table is cached as-is and is
     * not queried again.
     */
    private static void carregarTiposAtendimento(NewAphContext context) throws InstantiationException, IllegalAccessException {
        Dictionary<Integer, String> itemsDictionary = new Dictionary<>();
        List<TipoAtendimento> lst = context.tipoAtendimentoDataSet.toOrderedList("Ordem");
        if (lst != null && lst.size() > 0) {
            for (TipoAtendimento item : lst)
                itemsDictionary.put(item.getId(), item.getDescricao());
        }
        lstTipoAtendimento = itemsDictionary;
    }

    private static Dictionary<Integer, String> lstTipoPagamento;

    /**
     * Same lazy cache as carregarTiposAtendimento, but for payment types. A failure before the
     * loader finishes returns null and leaves the cache empty for a retry.
     */
    public static Dictionary<Integer, String> carregarTiposPagamento() {
        if (lstTipoPagamento != null)
            return lstTipoPagamento;

        NewAphContext context = new NewAphContext(getApplicationContext());
        try {
            carregarTiposPagamento(context);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(getApplicationContext(), ex);
        } finally {
            context.close();
        }

        return lstTipoPagamento;
    }

    /**
     * Payment types are ordered by "Descricao", not by an order column. An empty table still
     * yields a non-null empty dictionary.
     */
    private static void carregarTiposPagamento(NewAphContext context) throws InstantiationException, IllegalAccessException {
        Dictionary<Integer, String> itemsDictionary = new Dictionary<>();
        List<TipoPagamento> lst = context.tipoPagamentoDataSet.toOrderedList("Descricao");
        if (lst != null && lst.size() > 0) {
            for (TipoPagamento item : lst)
                itemsDictionary.put(item.getId(), item.getDescricao());
        }
        lstTipoPagamento = itemsDictionary;
    }

    private static List<Prioridade> lstPrioridade;

    /**
     * Returns the cached priority list, loading it once ordered by description. If the load
     * throws, the field keeps its previous value, which is null on a first failure.
     */
    public static List<Prioridade> carregarPrioridades() {
        if (lstPrioridade != null)
            return lstPrioridade;

        NewAphContext context = new NewAphContext(getApplicationContext());
        try {
            carregarPrioridades(context);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(getApplicationContext(), ex);
        } finally {
            context.close();
        }

        return lstPrioridade;
    }

    private static void carregarPrioridades(NewAphContext context) throws InstantiationException, IllegalAccessException {
        lstPrioridade = context.prioridadeDataSet.toOrderedList("Descricao");
    }

    /**
     * Unlike carregarPrioridades, this reloads the list from the database on every call and
     * refreshes the shared cache before scanning it. If the reload fails, the previously cached
     * list is still searched. Returns null when no priority has the id or nothing was ever loaded.
     */
    public static Prioridade getPrioridadeById(int idPrioridade) {
        NewAphContext context = new NewAphContext(getApplicationContext());
        try {
            carregarPrioridades(context);
        } catch (Exception ex) {
            Log.RegistraErro(getApplicationContext(), ex);
        } finally {
            context.close();
        }
        Prioridade p = null;
        if (lstPrioridade != null) {
            // Linear scan that stops at the first matching id. Ids are compared with ==, so
            // getId() is treated as a primitive value.
            for (Prioridade item : lstPrioridade) {
                if (item.getId() == idPrioridade) {
                    p = item;
                    break;
                }
            }
        }
        return p;
    }

    private static List<TipoVeiculo> lstTipoVeiculo;

    /**
     * Lazy cache of vehicle types, with the same retry-on-null behaviour as the other loaders.
     */
    public static List<TipoVeiculo> carregarTiposVeiculo() {
        if (lstTipoVeiculo != null)
            return lstTipoVeiculo;

        NewAphContext context = new NewAphContext(getApplicationContext());
        try {
            carregarTiposVeiculo(context);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(getApplicationContext(), ex);
        } finally {
            context.close();
        }

        return lstTipoVeiculo;
    }

    private static void carregarTiposVeiculo(NewAphContext context) throws InstantiationException, IllegalAccessException {
        lstTipoVeiculo = context.tipoVeiculoDataSet.toOrderedList("Descricao");
    }

    /**
     * True only when every stored vehicle type is flagged static. An empty table also returns
     * true, because the loop finds no counter-example. A database error returns true as well,
     * after logging.
     */
    public static boolean veiculoEstatico() {
        NewAphContext context = new NewAphContext(getApplicationContext());
        try {
            List<TipoVeiculo> lstTipo = context.tipoVeiculoDataSet.toOrderedList("Descricao");
            for (TipoVeiculo item : lstTipo) {
                if (!item.getFlEstatico())
                    return false;
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(getApplicationContext(), ex);
            return true;
        } finally {
            context.close();
        }
    }

    /**
     * Blocking fetch of the summaries of open calls and events, using the timeout overload of
     * service(). A non-2xx reply becomes an empty list, while a successful reply passes its body
     * through even when that body is null. checkAtendimentos handles both cases. IOException from
     * the transport propagates to the caller.
     */
    public static List<AtendimentoCompactoTO> consultaChamadosAbertos() throws IOException {
        // The call is registered with ServiceGenerator before execute, which is the pattern
        // followed by most requests in this class.
        Call<List<AtendimentoCompactoTO>> call = service(15).consultarAbertos();
        ServiceGenerator.addCall(call);
        Response<List<AtendimentoCompactoTO>> response = call.execute();
        if (response.isSuccessful())
            return response.body();
        else
            return new ArrayList<>();
    }

    /**
     * Fetches the full call for a summary. A non-2xx reply returns null, and checkAtendimentos
     * skips that entry.
     */
    public static AtendimentoTO atendimento(AtendimentoCompactoTO resumo) throws IOException {
        Call<AtendimentoTO> call = service().atendimento(resumo);
        ServiceGenerator.addCall(call);
        Response<AtendimentoTO> response = call.execute();
        if (response.isSuccessful())
            return response.body();
        else
            return null;
    }

    /**
     * Same as atendimento, but for an event summary (IdAtendimento not positive). Null on a
     * non-2xx reply.
     */
    public static AtendimentoTO evento(AtendimentoCompactoTO resumo) throws IOException {
        Call<AtendimentoTO> call = service().evento(resumo);
        ServiceGenerator.addCall(call);
        Response<AtendimentoTO> response = call.execute();
        if (response.isSuccessful()) {
            return response.body();
        } else
            return null;
    }

    /**
     * Tells the server this device received the call. Returns false both on a non-2xx reply and on
     * a 2xx reply with an empty body, so a false result cannot tell a refusal apart from a
     * transport-level failure.
     */
    public static boolean confirmarRecebimento(AtendimentoCompactoTO resumo) throws IOException {
        Call<Boolean> call = service().confirmarRecebimento(resumo);
        ServiceGenerator.addCall(call);
        Response<Boolean> response = call.execute();
        if (response.isSuccessful() && response.body() != null)
            return response.body();
        else
            return false;
    }

    /**
     * Event counterpart of confirmarRecebimento, with the same false-on-failure rule.
     */
    public static boolean confirmarEventoRecebimento(AtendimentoCompactoTO resumo) throws IOException {
        Call<Boolean> call = service().confirmarEventoRecebimento(resumo);
        ServiceGenerator.addCall(call);
        Response<Boolean> response = call.execute();
        if (response.isSuccessful() && response.body() != null)
            return response.body();
        else
            return false;
    }

    /**
     * Returns the patient history text from the server, or "" on a non-2xx reply.
     * consultarHistorioPacienteAtendimento stores whatever comes back, including "".
     */
    public static String historicoPacienteAtendimento(int idPaciente) throws IOException {
        Call<String> call = service().ConsultarHistoricoPacienteAtendimento(idPaciente);
        ServiceGenerator.addCall(call);
        Response<String> response = call.execute();
        if (response.isSuccessful())
            return response.body();
        else
            return "";
    }

    public static void enviarChamado() {
        service().enviar();
    }

    public static void atualizarChamado() {
        service().atualizar();
    }

    /**
     * Reachability probe with the shortest timeout used here. True only for a 2xx reply; a
     * transport error throws IOException rather than returning false.
     */
    public static boolean index() throws IOException {
        return service(5).Index().execute().isSuccessful();
    }

    /**
     * Upserts a server call or event into the local Atendimento table, then upserts its kits and
     * lots. It writes two results back into the passed TO: FlEmitirSom, true only when a new
     * ordinary call was inserted, and IdMobile, the local key that callers copy into the summary
     * they confirm. Any failure is logged and rethrown, and the context is still closed by
     * finally.
     */
    public static void salvarAtendimento(AtendimentoTO atendimento, boolean isVisualizado) throws Exception {
        Atendimento entity;
        NewAphContext context = new NewAphContext(getApplicationContext());
        try {
            // Events are matched only by their server event id. Ordinary calls use the wider
            // lookup in the else branch.
            if (atendimento.FlEvento) {
                entity = context.atendimentoDataSet.findEventoByServerId(atendimento.IdEvento);
                if (entity == null) {
                    entity = AutoMapper.map(atendimento, new Atendimento());
                    entity.setFlGetSync(true);
                    entity.setFlVisualizado(isVisualizado);
                    entity.setIdControleRecurso(atendimento.ControleRecursoAtendimento.Id);
                    // A newly inserted row starts with SyncControleFrota true, so
                    // syncControleRecurso treats its controle as already matching the server. It
                    // is sent only after salvarControleRecursoAtendimento clears the flag.
                    entity.getControleRecursoAtendimento().SyncControleFrota = true;
                    // Events never raise the new-call sound, whether they are inserted or updated.
                    atendimento.FlEmitirSom = false;
                    context.atendimentoDataSet.add(entity);
                } else {
                    // The local controle is saved before mapping and put back afterwards, so the
                    // stored controle (scene records, sync flags) survives the server copy.
                    // Without this, every poll would replace local progress with the server's
                    // version.
                    ControleRecursoAtendimentoTO controleRecursoAtendimento = entity.getControleRecursoAtendimento();
                    AutoMapper.map(atendimento, entity);
                    entity.setControleRecursoAtendimento(controleRecursoAtendimento);
                    entity.setFlVisualizado(true);
                    entity.setFlGetSync(true);
                    atendimento.FlEmitirSom = false;
                    entity.setIdControleRecurso(atendimento.ControleRecursoAtendimento.Id);
                    context.atendimentoDataSet.entry(entity, EntityState.MODIFIED);
                }
            } else {
                // First match on the server identifiers: call id, number, controle id and percurso
                // id.
                entity = context.atendimentoDataSet.findByServerId(atendimento.IdAtendimento, atendimento.NrAtendimento, atendimento.ControleRecursoAtendimento.Id, atendimento.ControleRecursoAtendimento.IdPercurso);
                // Fallback match by device id and event id, for a stored row that the server
                // identifiers do not find.
                if (entity == null)
                    entity = context.atendimentoDataSet.findByIdMobile(atendimento.IdMobile, atendimento.IdEvento);
                if (entity == null) {
                    entity = AutoMapper.map(atendimento, new Atendimento());
                    entity.setFlGetSync(true);
                    entity.setFlVisualizado(isVisualizado);
                    entity.setIdControleRecurso(atendimento.ControleRecursoAtendimento.Id);
                    entity.setIdTipoPagamento(atendimento.IdTipoPagamento);
                    entity.getControleRecursoAtendimento().SyncControleFrota = true;
                    // Only this branch, a first sight of an ordinary call, asks for the sound.
                    // checkAtendimentos reads the flag after confirmation succeeds.
                    atendimento.FlEmitirSom = true;
                    context.atendimentoDataSet.add(entity);
                } else {
                    ControleRecursoAtendimentoTO controleRecursoAtendimento = entity.getControleRecursoAtendimento();
                    AutoMapper.map(atendimento, entity);
                    entity.setControleRecursoAtendimento(controleRecursoAtendimento);
                    entity.getControleRecursoAtendimento().SyncControleFrota = controleRecursoAtendimento.SyncControleFrota;
                    entity.setFlVisualizado(true);
                    entity.setFlGetSync(true);
                    // Marking the existing row as offline-synced makes syncAtendimentoOffline skip
                    // it, so a call the server already sent is never pushed back as an offline
                    // creation.
                    entity.FlSyncOffline = true;
                    entity.setIdControleRecurso(atendimento.ControleRecursoAtendimento.Id);
                    entity.setIdTipoPagamento(atendimento.IdTipoPagamento);
                    atendimento.FlEmitirSom = false;
                    context.atendimentoDataSet.entry(entity, EntityState.MODIFIED);
                }

            }
            // The call row is saved on its own before the kits and lots, so a failure in those
            // later batches still throws to the caller even though the row itself is already
            // stored.
            context.saveChanges();
            if (atendimento.LstKits != null && atendimento.LstKits.size() > 0) {
                for (KitTO kit : atendimento.LstKits) {
                    AxKits axKit = new AxKits();
                    axKit.setId(kit.IdKit);
                    axKit.setDescricao(kit.NmKit);
                    // Kits and lots are upserted by id. A repeated kit or lot overwrites the
                    // earlier values; a kit not stored yet keeps its ADDED state, so it is inserted.
                    EntityState estadoKit = context.axKitsSys4webDataSet.addOrModify(axKit).state;
                    AxKits kitExistente = context.axKitsSys4webDataSet.findByPk(kit.IdKit);
                    if (kitExistente != null) {
                        context.axKitsSys4webDataSet.entry(axKit, estadoKit);
                    }
                }
                context.saveChanges();
            }
            // Lots are upserted with addOrModify. Each saved field comes straight from the TO, and
            // the whole batch is saved once after the loop.
            if (atendimento.LstLotes != null && atendimento.LstLotes.size() > 0) {
                for (ItemLoteTO lotTo : atendimento.LstLotes) {
                    AxItemLote lot = new AxItemLote();
                    lot.setIdItem(lotTo.IdItem);
                    lot.setIdLote(lotTo.IdLote);
                    lot.setIdAlmoxarifado(lotTo.IdAlmoxarifado);
                    lot.setDtValidade(lotTo.DtValidade);
                    lot.setNrCodigoBarras(lotTo.NrCodigoBarras);
                    lot.setIdItemLote(lotTo.IdItemLote);
                    lot.setIdKit(lotTo.IdKit);
                    context.axItemLoteSys4webDataSet.addOrModify(lot);
                }
                context.saveChanges();
                int count = context.axItemLoteSys4webDataSet.toList().size();
            }
            // Copies the local key into the TO after saveChanges, so callers get the id of the row
            // actually stored, whether it was new or matched.
            atendimento.IdMobile = entity.getIdMobile();
        } catch (Exception ex) {
            Log.RegistraErro(new Erro(ex), getApplicationContext());
            throw ex;
        } finally {
            context.close();
        }
    }

    /**
     * Applies a controle edited on the device to its stored row, found by IdMobile. Returns
     * quietly when no row has that key. SyncControleFrota is cleared so that the next
     * syncAtendimentos selects the row and syncControleRecurso sends it. Payment fields are copied
     * onto the row as well as the controle.
     */
    public static void salvarControleRecursoAtendimento(AtendimentoTO atendimento) throws Exception {
        Atendimento entity;
        NewAphContext context = new NewAphContext(getApplicationContext());
        try {
            entity = context.atendimentoDataSet.findByPk(atendimento.IdMobile);
            if (entity == null)
                return;
            entity.setControleRecursoAtendimento(atendimento.ControleRecursoAtendimento);
            entity.ControleRecursoAtendimento.IdOperadorRecurso = atendimento.ControleRecursoAtendimento.IdOperadorRecurso;
            entity.ControleRecursoAtendimento.SyncControleFrota = false;
            entity.setFlFinalizado(atendimento.FlFinalizado);
            entity.setFlPago(atendimento.FlPago);
            entity.VlPago = atendimento.VlPago;
            entity.DtPagamento = atendimento.DtPagamento;
            entity.setIdTipoPagamento(atendimento.IdTipoPagamento);

            // A call that belongs to an event (event id set, not an event itself) keeps the
            // vehicle static flag and type from the TO. An unviewed event row is marked viewed
            // instead.
            if (entity.getIdEvento() > 0 && !entity.FlEvento) {
                entity.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.FlEstatico = atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.FlEstatico;
                entity.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.IdTipoVeiculo = atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.IdTipoVeiculo;
            } else if (entity.FlEvento && !entity.isFlVisualizado()) {
                entity.setFlVisualizado(true);
            }

            context.atendimentoDataSet.entry(entity, EntityState.MODIFIED);
            context.saveChanges();
        } catch (Exception ex) {
            Log.RegistraErro(new Erro(ex), getApplicationContext());
            throw ex;
        } finally {
            context.close();
        }
    }

    /**
     * Builds the list shown for this device's resource. It holds events, calls not tied to an
     * event, and event calls whose event is not stored locally. Calls whose event is stored are
     * left out; atendimentosEventoRecurso lists them per event. Returns null if reading the table
     * fails, or the list built so far if a later step throws.
     */
    public static List<AtendimentoTO> atendimentosRecurso() {
        List<AtendimentoTO> atendimentos = null;
        NewAphContext context = new NewAphContext(getApplicationContext());
        try {
            List<Atendimento> entities = context.atendimentoDataSet.toList();
            atendimentos = new ArrayList<>();
            // Events are collected first so that the second pass can test each event call against
            // them. The test is a nested scan, costing calls times events.
            List<AtendimentoTO> eventos = new ArrayList<>();
            for (Atendimento atendimento : entities) {
                if (atendimento.FlEvento)
                    eventos.add(AutoMapper.map(atendimento, new AtendimentoTO()));
            }
            boolean saveChanges = false;
            for (Atendimento atendimento : entities) {
                if (!atendimento.FlEvento && atendimento.getIdEvento() > 0) {
                    boolean existeEvento = false;
                    for (AtendimentoTO evento : eventos) {
                        if (atendimento.getIdEvento() == evento.IdEvento) {
                            existeEvento = true;
                            break;
                        }
                    }
                    if (existeEvento)
                        continue;
                    atendimentos.add(AutoMapper.map(atendimento, new AtendimentoTO()));
                    if (!atendimento.isFlVisualizado()) {
                        // The viewed flag is set to the result of the parameter test. With
                        // CONFIRMA_RECEBIMENTO_POR_ATENDIMENTO_MOBILE "0" an unviewed row becomes
                        // viewed; with "1" it is written back as still unviewed and keeps waiting
                        // for explicit confirmation.
                        atendimento.setFlVisualizado("0".equals(getConfirmaAtendimentoMobile()));
                        context.atendimentoDataSet.entry(atendimento, EntityState.MODIFIED);
                        saveChanges = true;
                    }
                } else {
                    atendimentos.add(AutoMapper.map(atendimento, new AtendimentoTO()));
                    if (!atendimento.isFlVisualizado()) {
                        atendimento.setFlVisualizado("0".equals(getConfirmaAtendimentoMobile()));
                        context.atendimentoDataSet.entry(atendimento, EntityState.MODIFIED);
                        saveChanges = true;
                    }
                }
            }
            if (saveChanges)
                context.saveChanges();
        } catch (Exception ex) {
            Log.RegistraErro(new Erro(ex), getApplicationContext());
        } finally {
            context.close();
        }
        return atendimentos;
    }

    /**
     * Lists the non-event calls tied to one event and marks each unviewed one as viewed, whatever
     * the confirmation parameter says. A non-positive idEvento matches nothing and returns an
     * empty list. Returns null only if reading the table fails.
     */
    public static List<AtendimentoTO> atendimentosEventoRecurso(int idEvento) {
        List<AtendimentoTO> atendimentos = null;
        NewAphContext context = new NewAphContext(getApplicationContext());
        try {
            List<Atendimento> entities = context.atendimentoDataSet.toList();
            atendimentos = new ArrayList<AtendimentoTO>();
            boolean saveChanges = false;
            for (Atendimento atendimento : entities) {
                if (!atendimento.FlEvento && atendimento.getIdEvento() > 0 && atendimento.getIdEvento() == idEvento) {
                    atendimentos.add(AutoMapper.map(atendimento, new AtendimentoTO()));
                    if (!atendimento.isFlVisualizado()) {
                        atendimento.setFlVisualizado(true);
                        context.atendimentoDataSet.entry(atendimento, EntityState.MODIFIED);
                        saveChanges = true;
                    }
                }
            }
            if (saveChanges)
                context.saveChanges();
        } catch (Exception ex) {
            Log.RegistraErro(new Erro(ex), getApplicationContext());
        } finally {
            context.close();
        }
        return atendimentos;
    }

    /**
     * True as soon as any stored row, excluded ones included, is unviewed. False on an empty table
     * and on a database error.
     */
    public static boolean isAtendimentosNaoVisualizado() {
        NewAphContext context = new NewAphContext(getApplicationContext());
        try {
            List<Atendimento> entities = context.atendimentoDataSet.toList();
            for (Atendimento atendimento : entities) {
                if (!atendimento.isFlVisualizado()) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            Log.RegistraErro(new Erro(ex), getApplicationContext());
            return false;
        } finally {
            context.close();
        }
    }

    /**
     * Polls the open list, stores each call or event and confirms receipt. Returns true when a
     * confirmed new call should sound or an event was confirmed. With the parameter at "1", an
     * ordinary call is stored but not confirmed here; checkAtendimentos(int) confirms it later.
     * Exceptions from fetching or saving propagate and leave the remaining entries unprocessed.
     */
    public static boolean checkAtendimentos() throws Exception {
        String confirmaRecebimento = getConfirmaAtendimentoMobile();
        boolean houveAlteracao = false;

        // An empty or null open list returns false without touching the database.
        List<AtendimentoCompactoTO> resumo = consultaChamadosAbertos();
        if (resumo == null || resumo.size() <= 0)
            return houveAlteracao;

        for (AtendimentoCompactoTO res : resumo) {
            // A positive call id means a call summary. Anything else is treated as an event
            // summary and fetched through evento.
            if (res.IdAtendimento > 0) {

                AtendimentoTO atendimento = atendimento(res);
                if (atendimento == null)
                    continue;

                // dateDiffServidor is the server clock minus the device clock, in whole seconds.
                // For example, server 10:00:00 and device 10:00:30 give -30, and a server 45 s
                // ahead gives 45. Equal clocks take the else branch and give 0. The (int) cast
                // applies to toSeconds, before the sign flip.
                if (atendimento.ControleRecursoAtendimento.DtServidor != null) {
                    if (atendimento.ControleRecursoAtendimento.DtServidor.getTime() < new Date().getTime()) {
                        atendimento.ControleRecursoAtendimento.dateDiffServidor =
                                (int) TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - atendimento.ControleRecursoAtendimento.DtServidor.getTime()) * -1;
                    } else {
                        atendimento.ControleRecursoAtendimento.dateDiffServidor =
                                (int) TimeUnit.MILLISECONDS.toSeconds(atendimento.ControleRecursoAtendimento.DtServidor.getTime() - new Date().getTime());
                    }
                }
                // Stored as unviewed. The IdMobile written back by salvarAtendimento is what the
                // confirmation below sends.
                salvarAtendimento(atendimento, false);
                res.IdMobile = atendimento.IdMobile;

                // Confirmation is sent when the parameter is "0" or when the call belongs to an
                // event. A successful confirmation counts as a change only for a newly inserted
                // call, because of FlEmitirSom.
                if ("0".equals(confirmaRecebimento) || res.IdEvento > 0) {
                    if (confirmarRecebimento(res)) {
                        if (atendimento.FlEmitirSom)
                            houveAlteracao = true;
                    }
                }
            } else {
                AtendimentoTO evento = evento(res);
                if (evento == null)
                    continue;

                if (evento.ControleRecursoAtendimento.DtServidor != null) {
                    if (evento.ControleRecursoAtendimento.DtServidor.getTime() < new Date().getTime()) {
                        evento.ControleRecursoAtendimento.dateDiffServidor =
                                (int) TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - evento.ControleRecursoAtendimento.DtServidor.getTime()) * -1;
                    } else {
                        evento.ControleRecursoAtendimento.dateDiffServidor =
                                (int) TimeUnit.MILLISECONDS.toSeconds(evento.ControleRecursoAtendimento.DtServidor.getTime() - new Date().getTime());
                    }
                }

                // Events are stored as viewed only when the parameter is "0". Any confirmed event
                // counts as a change, new or not.
                salvarAtendimento(evento, "0".equals(getConfirmaAtendimentoMobile()));
                res.IdMobile = evento.IdMobile;

                if (confirmarEventoRecebimento(res)) {
                    houveAlteracao = true;
                }
            }
        }
        return houveAlteracao;
    }

    /**
     * Confirmation path for the "1" setting. It runs only when
     * CONFIRMA_RECEBIMENTO_POR_ATENDIMENTO_MOBILE is "1", polls the open list again, stores the
     * matching call as viewed and confirms it. Returns true if any confirmation succeeded. An id
     * absent from the open list returns false.
     */
    public static boolean checkAtendimentos(int idAtendimento) throws Exception {
        boolean houveAlteracao = false;
        if ("1".equals(getConfirmaAtendimentoMobile())) {
            List<AtendimentoCompactoTO> resumo = consultaChamadosAbertos();
            if (resumo != null && resumo.size() > 0) {
                for (AtendimentoCompactoTO res : resumo) {
                    if (res.IdAtendimento == idAtendimento) {
                        AtendimentoTO atendimento = atendimento(res);
                        if (atendimento != null) {
                            salvarAtendimento(atendimento, true);
                            res.IdMobile = atendimento.IdMobile;
                            if (confirmarRecebimento(res)) {
                                houveAlteracao = true;
                            }
                        }
                    }
                }
            }
        }
        return houveAlteracao;
    }

    /**
     * Fetches the event on every call, even when the parameter is not "1", but stores it only
     * under "1" and never confirms it. Returns true when it was stored.
     */
    public static boolean checkEventos(AtendimentoCompactoTO resumo) throws Exception {
        AtendimentoTO evento = evento(resumo);
        boolean houveAlteracao = false;
        if ("1".equals(getConfirmaAtendimentoMobile())) {
            if (evento != null) {
                salvarAtendimento(evento, false);
                resumo.IdMobile = evento.IdMobile;
                houveAlteracao = true;
            }
        }
        return houveAlteracao;
    }

    /**
     * Fetches the summaries the server has deleted. Returns null on a non-2xx reply, unlike
     * consultaChamadosAbertos. This call is not registered with ServiceGenerator.addCall.
     */
    public static List<AtendimentoCompactoTO> consultarExcluidos() throws IOException {
        Call<List<AtendimentoCompactoTO>> call = service(10).consultarExcluidos();
        Response<List<AtendimentoCompactoTO>> response = call.execute();
        if (response.isSuccessful())
            return response.body();
        else
            return null;
    }

    /**
     * Confirms one deletion. False on a non-2xx reply or an empty body.
     */
    public static boolean confirmaExclusao(AtendimentoCompactoTO resumo) throws IOException {
        Call<Boolean> call = service().confirmaExclusao(resumo);
        Response<Boolean> response = call.execute();
        if (response.isSuccessful() && response.body() != null)
            return response.body();
        else
            return false;
    }

    /**
     * Two phases. First, server deletions flag the matching local rows as excluded, and deletions
     * with no local row are queued for direct confirmation. Then every locally excluded row is
     * confirmed, with an optional blocking alert, and rows whose confirmation succeeded are
     * removed with their HtmlAtendimento. Returns true if the server reported deletions or any
     * confirmation succeeded. Errors in either phase are logged, not thrown.
     */
    public static boolean checkExcluidos(final Context context) throws Exception {
        boolean houveAlteracao = false;

        List<AtendimentoCompactoTO> lstExcluidos = consultarExcluidos();
        final List<AtendimentoCompactoTO> lstExcluidosServicoOff = new ArrayList<>();

        NewAphContext aphContext = new NewAphContext(getApplicationContext());
        try {

            if (lstExcluidos != null && lstExcluidos.size() > 0) {
                for (AtendimentoCompactoTO item : lstExcluidos) {
                    Atendimento entity = null;
                    if (item.FlEvento)
                        entity = aphContext.atendimentoDataSet.findEventoByServerId(item.IdEvento);
                    else
                        entity = aphContext.atendimentoDataSet.findByServerId(item.IdAtendimento, item.NrAtendimento, item.IdControleRecursoAtendimento, -1);
                    // An event is looked up by event id and a call by server ids. Percurso -1 is
                    // passed as the fourth key.
                    if (entity != null) {
                        entity.setFlExcluido(true);
                        aphContext.atendimentoDataSet.entry(entity, EntityState.MODIFIED);
                    } else {
                        // Not stored on this device: only the exclusion needs to be confirmed
                        lstExcluidosServicoOff.add(item);
                    }
                }
                // houveAlteracao becomes true when the server list was non-empty, even if no local
                // row matched.
                aphContext.saveChanges();
                houveAlteracao = true;
            }

            // The server list is replaced by the rows the local table reports as excluded. From
            // here on, lstExcluidos describes local rows, so IdMobile is filled.
            lstExcluidos = aphContext.atendimentoDataSet.getExcluidos();
        } catch (Exception ex) {
            Log.RegistraErro(new Erro(ex), getApplicationContext());
        } finally {
            aphContext.close();
        }

        try {

            // Deletions with no local row are confirmed without an alert, and the result is
            // ignored.
            for (AtendimentoCompactoTO atendimentoCompactoTO : lstExcluidosServicoOff) {
                confirmaExclusao(atendimentoCompactoTO);
            }

            String confirmaExclusao = getConfirmaCancelamentoAtendimentoMobile();
            Dictionary<UUID, Integer> lstSyncFinalizados = new Dictionary<>();
            if (lstExcluidos != null && lstExcluidos.size() > 0) {
                for (final AtendimentoCompactoTO excluido : lstExcluidos) {
                    if ("1".equals(confirmaExclusao) && !excluido.FlEvento) {
                        // Reset before each alert, so that the wait below is for this alert and
                        // not one already answered.
                        dialogoConcluido = false;
                        Handler handler = new Handler(getApplicationContext()
                                .getMainLooper());
                        // The alert must be shown from the main looper, so it is posted there
                        // while this thread waits.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    UiUtils.alert_service(
                                            context.getApplicationContext(),
                                            "Atendimento Cancelado",
                                            "O atendimento "
                                                    + excluido.NrAtendimento
                                                    + " foi excluido pela central.",
                                            "confirmar");
                                } catch (Exception e) {
                                    // If the alert cannot be shown, the flag is set here so the
                                    // wait below ends instead of blocking forever.
                                    dialogoConcluido = true;
                                }
                            }
                        });
                        // Polls once a second until dialogoConcluido is true; only the catch above
                        // or other code setting the public flag ends it. This method must run off
                        // the main thread: polling there would keep the posted alert from ever
                        // running.
                        do {
                            Thread.sleep(1000);
                        } while (!dialogoConcluido);
                    }

                    if (confirmaExclusao(excluido)) {
                        // Records the device id and server call id of each confirmed deletion.
                        // Both are needed below, because the call row and its HTML row have
                        // different keys.
                        lstSyncFinalizados.put(excluido.IdMobile, excluido.IdAtendimento);
                    }
                }
            }
            if (lstSyncFinalizados.size() > 0)
                houveAlteracao = true;

            for (KeyValuePair<UUID, Integer> atendimento : lstSyncFinalizados) {
                Atendimento atendimentoEntity = aphContext.atendimentoDataSet.findByPk(atendimento.getKey());
                aphContext.atendimentoDataSet.remove(atendimentoEntity);

                // HtmlAtendimento is keyed by the server call id, not by the device UUID.
                HtmlAtendimento htmlAtendimentoEntity = aphContext.htmlAtendimentoDataSet.findByPk(atendimento.getValue());
                aphContext.htmlAtendimentoDataSet.remove(htmlAtendimentoEntity);
            }

            aphContext.saveChanges();

        } catch (Exception ex) {
            Log.RegistraErro(new Erro(ex), getApplicationContext());
        } finally {
            aphContext.close();
        }

        return houveAlteracao;
    }

    /**
     * Shared between the polling loop in checkExcluidos and whatever code answers the cancellation
     * alert.
     */
    public static boolean dialogoConcluido = false;

    /**
     * Builds the Retrofit service from the current Configuracao on every call, so a changed URL or
     * auth is used by the next request without a restart.
     */
    private static IAtendimento service() {
        Configuracao cfg = ConfiguracaoHelper.getInstance().getConfiguracao();
        return ServiceGenerator.createService(getApplicationContext(), cfg.getUrlWS(), IAtendimento.class, cfg.getAuth());
    }

    /**
     * Same as service(), but passes a timeout to ServiceGenerator.createServiceTimeout; the unit
     * of that value is defined there.
     */
    private static IAtendimento service(long timeout) {
        Configuracao cfg = ConfiguracaoHelper.getInstance().getConfiguracao();
        return ServiceGenerator.createServiceTimeout(getApplicationContext(), cfg.getUrlWS(), IAtendimento.class, cfg.getAuth(), timeout);
    }

    /**
     * Loads a stored row by its device UUID and maps it to a TO. Returns null if the lookup or the
     * mapping throws.
     */
    public static AtendimentoTO buscarAtendimento(UUID idAtendimento) {
        AtendimentoTO atendimento = null;
        NewAphContext context = new NewAphContext(getApplicationContext());
        try {
            atendimento = new AtendimentoTO();
            Atendimento entity = context.atendimentoDataSet.findByPk(idAtendimento);
            AutoMapper.MapModelToTransposition(entity, atendimento);
        } catch (Exception ex) {
            Log.RegistraErro(new Erro(ex), getApplicationContext());
            atendimento = null;
        } finally {
            context.close();
        }
        return atendimento;
    }

    /**
     * Joins the non-null parts of an address. Returns null when the street name is missing,
     * whatever else is set. For example "Praça" with "Rua A", "10", "ap 2", "Centro", "Cidade",
     * "UF" gives "Praça - Rua A, 10 ap 2 - Centro, Cidade - UF".
     */
    public static String getEnderecoCompleto(IEndereco end, String localOcorrencia) {
        if (end.getNmLogradouro() == null)
            return null;

        StringBuilder endereco = new StringBuilder();
        if (localOcorrencia != null)
            endereco.append(localOcorrencia).append(" - ");
        endereco.append(end.getNmLogradouro());
        if (end.getNrLogradouro() != null)
            endereco.append(", ").append(end.getNrLogradouro());
        if (end.getDsComplemento() != null)
            endereco.append(" ").append(end.getDsComplemento());
        if (end.getNmBairro() != null)
            endereco.append(" - ").append(end.getNmBairro());
        if (end.getNmCidade() != null)
            endereco.append(", ").append(end.getNmCidade());
        if (end.getNmEstado() != null)
            endereco.append(" - ").append(end.getNmEstado());

        return endereco.toString();
    }

    /**
     * Delegates the flag to the data set and returns its result. Returns false only when that call
     * throws.
     */
    public static boolean excluirAtendimento(UUID idAtendimento) {
        NewAphContext context = new NewAphContext(getApplicationContext());
        boolean foiExcluido;
        try {
            return context.atendimentoDataSet.setFlExcluido(idAtendimento);
        } catch (Exception ex) {
            Log.RegistraErro(new Erro(ex), getApplicationContext());
            foiExcluido = false;
        } finally {
            context.close();
        }
        return foiExcluido;
    }

    /**
     * Three phases. It selects the rows to push, runs the push stages, and then persists what the
     * stages changed on those rows. Returns true whenever any row was selected, whether or not the
     * server accepted anything.
     */
    public static boolean syncAtendimentos() {
        List<Atendimento> lstAtendimentos = new ArrayList<>();
        String regulacaoPorEstabelecimento = getRegulacaoVagaEstabelecimento();
        // REGULACAO_VAGA_ESTABELECIMENTO "1" both widens the selection, to rows with pending vaga
        // regulation, and enables the regulation stage.
        boolean foiSincronizado = "1".equals(regulacaoPorEstabelecimento);

        NewAphContext context = new NewAphContext(getApplicationContext());
        try {
            Vibrator vib;
            String tempoAviso = AtendimentoBLL.getTempoAvisoMobile();
            for (Atendimento entity : context.atendimentoDataSet.toList()) {
                // With TEMPO_AVISO_MOBILE non-zero, each row with a scheduled remoção is checked
                // for an alarm. A non-numeric value makes parseInt throw, and the outer catch then
                // ends the whole selection loop.
                if (!"0".equals(tempoAviso)) {
                    if (entity.getComumRemocao() != null) {
                        long a = entity.getComumRemocao().Remocao.DtInicioAgendamento.getTime();
                        long b = Calendar.getInstance().getTime().getTime();
                        long restante = (a - b);
                        // Minutes left, truncated by integer division. With tempoAviso "30", only
                        // a value of 31 passes the strict bounds, so the alarm fires while 31:00
                        // to 31:59 remain. At 30:59 left the value is 30 and it does not fire.
                        long minutos = (restante / 1000) / 60;
                        if (minutos > Integer.parseInt(tempoAviso) && minutos < Integer.parseInt(tempoAviso) + 2) {
                            alarm = vib = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

                            long duracao[] = new long[3];

                            duracao[0] = 0;
                            duracao[1] = 1000;
                            duracao[2] = 500;

                            // Pattern {0, 1000, 500} with repeat index 0: vibrate at once for a
                            // second, pause half a second, and loop until cancelled through alarm.
                            // The tone stops on its own after 20000 ms.
                            vib.vibrate(duracao, 0);

                            ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
                            toneGenerator.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 20000);

                        }
                    }
                }

                // Only rows fetched from the server (FlGetSync) and not excluded are pushed.
                // Finalized rows are selected unconditionally so that syncFinalizados can try
                // them.
                if (!entity.isFlExcluido() && entity.isFlGetSync()) {
                    if (entity.isFlFinalizado())
                        lstAtendimentos.add(entity);
                    else {
                        // An event call created on the device that has no server call id and has
                        // not gone through the offline stage.
                        if (!entity.FlEvento && entity.getIdEvento() > 0 && entity.getIdAtendimento() == 0 && !entity.FlSyncOffline)
                            lstAtendimentos.add(entity);

                        if (entity.FlEvento) {
                            // For an event, the only pending work checked here is its controle.
                            if (!entity.getControleRecursoAtendimento().SyncControleFrota) {
                                lstAtendimentos.add(entity);
                            }
                        } else {
                            if (!entity.getControleRecursoAtendimento().SyncControleFrota) {
                                lstAtendimentos.add(entity);
                            } else {
                                // A call whose controle is already synced is still selected if a
                                // saved scene is unsynced, or, with regulation on, if a scene's
                                // vaga regulation is unsynced.
                                for (RegistroCenaTO registro : entity.getControleRecursoAtendimento().RegistroCenaAtendimento) {
                                    if ((registro.FlCenaSalva && !registro.FlSyncCena) || (foiSincronizado && !registro.FlSyncRegulacaoVaga)) {
                                        lstAtendimentos.add(entity);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.RegistraErro(new Erro(ex), getApplicationContext());
        } finally {
            context.close();
        }

        // The stages run in this order because syncFinalizados needs SyncControleFrota and
        // FlSyncCena, which the first two stages set during the same pass. That lets a call be
        // finalized in one run. An exception skips the remaining stages, but the rows are still
        // persisted below.
        try {
            syncControleRecurso(lstAtendimentos);
            syncRegistroCena(lstAtendimentos);
            syncFinalizados(lstAtendimentos);
            if (foiSincronizado) {
                syncRegistroCenaRegulacaoVaga(lstAtendimentos);
            }
            syncAtendimentoOffline(lstAtendimentos);
        } catch (Exception e) {
            Log.RegistraErro(getApplicationContext(), e);
            e.printStackTrace();
        }

        boolean houveAlteracao = false;
        if (lstAtendimentos.size() > 0)
            houveAlteracao = true;

        try {
            for (Atendimento entity : lstAtendimentos) {
                // FlPostSync is set by syncFinalizados when the server confirmed finalization.
                // Such rows are deleted together with their signed form; every other selected row
                // is saved to keep the flags the stages changed.
                if (!entity.isFlExcluido() && entity.isFlPostSync()) {

                    context.atendimentoDataSet.entry(entity, EntityState.DELETED);
                    // The signed-form removal has its own try and its own save, so a failure there
                    // is logged and the loop carries on with the next row.
                    try {
                        FichaAtendimentoAssinada assinatura = context.fichaAtendimentoAssinadaDataSet.findByPk(entity.getIdAtendimento());
                        if (assinatura != null) {
                            context.fichaAtendimentoAssinadaDataSet.remove(assinatura);
                            context.saveChanges();
                        }
                    } catch (Exception e) {
                        Log.RegistraErro(getApplicationContext(), e);
                    }
                } else
                    context.atendimentoDataSet.entry(entity, EntityState.MODIFIED);
            }
            context.saveChanges();
        } catch (Exception ex) {
            Log.RegistraErro(new Erro(ex), getApplicationContext());
        } finally {
            context.close();
        }

        return houveAlteracao;
    }

    /**
     * Pushes calls created on the device that have no server number yet. Events and rows already
     * marked offline-synced are skipped. A positive number in the reply marks the row as synced
     * and stores the number. A 2xx reply with no positive number changes nothing, so the row is
     * sent again on a later pass.
     */
    private static void syncAtendimentoOffline(List<Atendimento> lstAtendimentos) throws IOException {
        for (Atendimento item : lstAtendimentos) {
            if (item.FlSyncOffline || (item.FlEvento) || item.getNrAtendimento() > 0)
                continue;

            ControleRecursoAtendimentoTO atendimentoRecurso = item.getControleRecursoAtendimento();
            boolean sincronizado = false;
            Response<Integer> response = null;
            try {
                // A copy of the row rides inside the controle for the request. Its own controle is
                // nulled, so the body does not nest the controle inside itself.
                atendimentoRecurso.Atendimento = AutoMapper.map(item, new AtendimentoTO());
                atendimentoRecurso.Atendimento.ControleRecursoAtendimento = null;
            } catch (Exception ex) {
                Log.RegistraErro(new Erro(ex), getApplicationContext());
            }

            Call<Integer> call = service().syncAtendimentoOffline(atendimentoRecurso);
            ServiceGenerator.addCall(call);
            final Context context = getApplicationContext();
            try {
                response = call.execute();
                sincronizado = response.isSuccessful();
            } catch (Exception ex) {
                Log.RegistraErro(getApplicationContext(), ex);
            }
            // The copy is only for the request: stored inside the row, its getters would read the
            // database while the row is saved.
            atendimentoRecurso.Atendimento = null;
            if (sincronizado) {
                Integer retorno = response.body();
                if (retorno != null && retorno > 0) {
                    item.FlSyncOffline = true;
                    item.setNrAtendimento(retorno);
                }
                continue;
            }
            // No response means the transport failed. The FROTA registration marks the controle as
            // synced and unfinalizes the row, storing the message for the user.
            if (response == null) {
                // Falha na comunicação com o server.
                registraAtendimentosNaoSincronizados(item, "Falha ao sincronizar atendimento offline", EnumTipoSync.FROTA);
                Erro erro = new Erro(new Exception("Falha ao sincronizar atendimento offline"));
                Log.RegistraErro(erro, getApplicationContext());
            } else {
                // HTTP 405 is handled as the franchise-exceeded refusal. The row is marked as
                // offline-synced and its controle as synced, so it is not resent, and an alert is
                // posted on the main looper.
                if (response.code() == 405) {
                    item.FlSyncOffline = true;

                    if (item.getControleRecursoAtendimento() != null) {
                        item.getControleRecursoAtendimento().SyncControleFrota = true;
                    }

                    Handler handler = new Handler(getApplicationContext().getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                UiUtils.alert_service(context.getApplicationContext(), "Atendimento Offline", "O atendimento offline não foi sincronizado pois a franquia excedeu.", "confirmar");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    continue;
                }

                // The error body is read once as text. An absent body becomes "", which parses to
                // no ErrorResponse.
                String errorResponse = response.errorBody() != null ? response.errorBody().string() : "";
                ErrorResponse errorTo = JSON.parseObject(errorResponse, ErrorResponse.class);
                // An empty body gives no ErrorResponse; it is read as one with no error code.
                if (errorTo == null) errorTo = new ErrorResponse();
                // Only these two codes register the row as not synced. Any other code or message
                // is just logged.
                if ("ServerError".equals(errorTo.ErrorCode) || "CouldNotUpdateItem".equals(errorTo.ErrorCode)) {
                    registraAtendimentosNaoSincronizados(item, errorTo.Message, EnumTipoSync.FROTA);
                }
                if (!Strings.isNullOrEmpty(errorTo.ErrorCode) || !Strings.isNullOrEmpty(errorTo.Message)) {
                    Erro erro = new Erro(new Exception(errorTo.ErrorCode + " - " + errorTo.Message));
                    Log.RegistraErro(erro, getApplicationContext());
                }
                // When the error carries Data, it is parsed as the call date with pattern
                // yyyy-MM-dd'T'HH:mm:ssZ (offset such as +0000). A parse failure is logged and the
                // row keeps its date.
                if (!Strings.isNullOrEmpty((String) errorTo.Data)) {

                    try {
                        item.setDtAtendimento(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                                .parse(errorTo.Data.toString()));
                    } catch (Exception e) {
                        Log.RegistraErro(getApplicationContext(), e);
                    }
                }
            }
        }
    }

    /**
     * Sends each row's controle that is not yet synced. Paid rows copy their payment fields into
     * the controle first. Events also carry their event id and the logged-in user's PessoaId as
     * operator. A 2xx reply with true marks it synced; false, null, no response or no error body
     * leave it pending for the next pass.
     */
    private static void syncControleRecurso(List<Atendimento> lstAtendimentos) throws IOException {
        for (Atendimento item : lstAtendimentos) {
            if (item.getControleRecursoAtendimento().SyncControleFrota)
                continue;

            if (item.isFlPago()) {
                item.getControleRecursoAtendimento().FlPago = true;
                item.getControleRecursoAtendimento().VlPago = item.VlPago;
                item.getControleRecursoAtendimento().IdTipoPagamento = item.getIdTipoPagamento();
                item.getControleRecursoAtendimento().DtPagamento = item.DtPagamento;
            }

            if (item.FlEvento) {
                item.getControleRecursoAtendimento().FlEvento = item.FlEvento;
                item.getControleRecursoAtendimento().IdEvento = item.IdEvento;
                item.getControleRecursoAtendimento().IdOperadorRecurso = UsuarioBLL.usuarioLogado().PessoaId;
            }

            boolean sincronizado = false;
            Response<Boolean> response = null;
            Call<Boolean> call = service().syncControleRecurso(item.getControleRecursoAtendimento());
            ServiceGenerator.addCall(call);
            try {
                response = call.execute();
                sincronizado = response.isSuccessful();
            } catch (Exception ex) {
                Log.RegistraErro(getApplicationContext(), ex);
            }
            if (sincronizado) {
                Boolean retorno = response.body();
                if (retorno != null && retorno)
                    item.getControleRecursoAtendimento().SyncControleFrota = true;
                continue;
            }
            if (response == null)
                continue;

            if (response.errorBody() == null)
                continue;

            String errorResponse = response.errorBody().string();
            ErrorResponse errorTo = JSON.parseObject(errorResponse, ErrorResponse.class);
            // An unparsable body, a missing code or "Syncing" is treated as transient. The raw
            // body is logged and the controle stays pending.
            if (errorTo == null || errorTo.ErrorCode == null || errorTo.ErrorCode.equals("Syncing")) {
                Erro erro = new Erro(new Exception(errorResponse));
                Log.RegistraErro(erro, getApplicationContext());
                continue;
            }
            // ServerError or CouldNotUpdateItem stops retries, because the FROTA registration sets
            // SyncControleFrota, and the row is unfinalized with the server's message.
            if (errorTo.ErrorCode.equals("ServerError") || errorTo.ErrorCode.equals("CouldNotUpdateItem")) {
                registraAtendimentosNaoSincronizados(item, errorTo.Message, EnumTipoSync.FROTA);
            }
            if (!Strings.isNullOrEmpty(errorTo.ErrorCode) || !Strings.isNullOrEmpty(errorTo.Message)) {
                Erro erro = new Erro(new Exception(errorTo.ErrorCode + " - " + errorTo.Message));
                Log.RegistraErro(erro, getApplicationContext());
            }
            if (!Strings.isNullOrEmpty((String) errorTo.Data)) {

                try {
                    item.setDtAtendimento(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                            .parse(errorTo.Data.toString()));
                } catch (Exception e) {
                    Log.RegistraErro(getApplicationContext(), e);
                }
            }
        }
    }

    /**
     * Sends each scene record that was saved but not yet synced. Before sending, it stamps the
     * row's server call and controle ids onto the record. Success needs exactly two ids back:
     * index 0 is the scene id and index 1 the scene record id. Any other count leaves the record
     * pending.
     */
    private static void syncRegistroCena(List<Atendimento> lstAtendimentos) throws IOException {
        for (Atendimento item : lstAtendimentos) {
            for (RegistroCenaTO registro : item.getControleRecursoAtendimento().RegistroCenaAtendimento) {
                if (registro.FlSyncCena || !registro.FlCenaSalva)
                    continue;

                boolean isSucesso = false;
                Response<List<Integer>> response = null;
                registro.IdAtendimento = item.getIdAtendimento();
                registro.IdControleRecursoAtendimento = item.getIdControleRecurso();

                Call<List<Integer>> call = service().syncRegistroCenaAtendimento(registro);
                ServiceGenerator.addCall(call);

                try {
                    response = call.execute();
                    isSucesso = response.isSuccessful();
                } catch (Exception ex) {
                    Log.RegistraErro(getApplicationContext(), ex);
                }
                if (isSucesso) {
                    List<Integer> idSync = response.body();
                    if (idSync != null && idSync.size() == 2) {
                        registro.FlSyncCena = true;
                        registro.IdCenaAtendimento = idSync.get(0);
                        registro.IdRegistroCenaAtendimento = idSync.get(1);

                        // A synced scene also sets the row's priority. A null scene priority
                        // becomes -1.
                        if (registro.IdPrioridade == null) {
                            item.IdPrioridade = -1;
                        } else {
                            item.IdPrioridade = registro.IdPrioridade;
                        }
                    }
                    continue;
                }
                if (response == null)
                    continue;

                if (response.errorBody() == null)
                    continue;

                String errorResponse = response.errorBody().string();
                ErrorResponse errorTo = JSON.parseObject(errorResponse, ErrorResponse.class);
                // Transient case: the row, the record and the raw body are logged as three
                // separate errors, and the record stays pending.
                if (errorTo == null || errorTo.ErrorCode == null || errorTo.ErrorCode.equals("Syncing")) {
                    Log.RegistraErro(new Erro(new Exception(JSON.toJSONString(item))), getApplicationContext());
                    Log.RegistraErro(new Erro(new Exception(JSON.toJSONString(registro))), getApplicationContext());
                    Log.RegistraErro(new Erro(new Exception(errorResponse)), getApplicationContext());
                    continue;
                }
                // For any other error code, the record is marked as not saved and the row as not
                // finalized. selection and this stage both require FlCenaSalva, so the scene is
                // not resent until it is saved again.
                registro.FlCenaSalva = false;
                item.setFlFinalizado(false);
                if (errorTo.ErrorCode.equals("ServerError") || errorTo.ErrorCode.equals("CouldNotUpdateItem")) {
                    registraAtendimentosNaoSincronizados(item, errorTo.Message, EnumTipoSync.CENA);
                }
                if (!Strings.isNullOrEmpty(errorTo.ErrorCode) || !Strings.isNullOrEmpty(errorTo.Message)) {
                    Erro erro = new Erro(new Exception(errorTo.ErrorCode + " - " + errorTo.Message));
                    Log.RegistraErro(erro, getApplicationContext());
                }
                if (!Strings.isNullOrEmpty((String) errorTo.Data)) {

                    try {
                        item.setDtAtendimento(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                                .parse(errorTo.Data.toString()));
                    } catch (Exception e) {
                        Log.RegistraErro(getApplicationContext(), e);
                    }
                }
            }
        }
    }

    /**
     * Runs only when REGULACAO_VAGA_ESTABELECIMENTO is "1" and skips finalized rows. Each scene
     * record with unsynced vaga regulations is sent with only its mobile id and the controle id.
     * For AREA_PROTEGIDA and EVENTO types the returned remoções are stored and the record is
     * marked synced. Other types keep the reply in remocoesNegadas.
     */
    private static void syncRegistroCenaRegulacaoVaga(List<Atendimento> lstAtendimentos) throws IOException {
        for (Atendimento item : lstAtendimentos) {
            if (item.isFlFinalizado())
                continue;

            List<CenaAtendimentoRemocaoTO> remocoesNegadas = null;
            for (RegistroCenaTO registro : item.getControleRecursoAtendimento().RegistroCenaAtendimento) {
                if (registro.RegulacaoVagas == null || registro.RegulacaoVagas.size() == 0 || registro.FlSyncRegulacaoVaga)
                    continue;

                // For APH_OMT, once one record returned a non-empty list, the remaining records of
                // the row are not sent in this pass.
                if (remocoesNegadas != null && remocoesNegadas.size() > 0 && item.getIdTipoAtendimento() == EnumTipoAtendimento.APH_OMT.getId())
                    continue;

                boolean isSucesso = false;
                Response<List<CenaAtendimentoRemocaoTO>> response = null;
                registro.IdAtendimento = item.getIdAtendimento();
                registro.IdControleRecursoAtendimento = item.getIdControleRecurso();
                RegistroCenaTO registroTo = new RegistroCenaTO();
                registroTo.IdRegistroCenaMobile = registro.IdRegistroCenaMobile;
                registroTo.IdControleRecursoAtendimento = item.getIdControleRecurso();

                Call<List<CenaAtendimentoRemocaoTO>> call = service().syncRegistroCenaRegulacaoVaga(registroTo);
                ServiceGenerator.addCall(call);

                try {
                    response = call.execute();
                    isSucesso = response.isSuccessful();
                } catch (Exception ex) {
                    Log.RegistraErro(getApplicationContext(), ex);
                }
                if (isSucesso) {
                    if (item.getIdTipoAtendimento() == EnumTipoAtendimento.AREA_PROTEGIDA.getId() || item.getIdTipoAtendimento() == EnumTipoAtendimento.EVENTO.getId()) {
                        registro.Remocoes = response.body();
                        registro.FlSyncRegulacaoVaga = true;
                    } else {
                        remocoesNegadas = response.body();
                    }
                    continue;
                }
                // Any failure leaves the record unsynced, so it is selected and sent again on the
                // next pass.
                registro.FlSyncRegulacaoVaga = false;
                if (response == null)
                    continue;

                if (response.errorBody() == null)
                    continue;

                String errorResponse = response.errorBody().string();
                ErrorResponse errorTo = JSON.parseObject(errorResponse, ErrorResponse.class);
                // An empty body gives no ErrorResponse; it is read as one with no error code.
                if (errorTo == null) errorTo = new ErrorResponse();

                if ("ServerError".equals(errorTo.ErrorCode) || "CouldNotUpdateItem".equals(errorTo.ErrorCode)) {
                    registraAtendimentosNaoSincronizados(item, errorTo.Message, EnumTipoSync.REGULACAO_VAGA);
                }
                if (!Strings.isNullOrEmpty(errorTo.ErrorCode) || !Strings.isNullOrEmpty(errorTo.Message)) {
                    Erro erro = new Erro(new Exception(errorTo.ErrorCode + " - " + errorTo.Message));
                    Log.RegistraErro(erro, getApplicationContext());
                }
                if (!Strings.isNullOrEmpty((String) errorTo.Data)) {

                    try {
                        item.setDtAtendimento(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                                .parse(errorTo.Data.toString()));
                    } catch (Exception e) {
                        Log.RegistraErro(getApplicationContext(), e);
                    }
                }
            }

            // APH_OMT follow-up. Each record's earlier remoções are checked before being replaced
            // by the new list. A remoção with no denial reason turns notificar off and makes
            // validado true for that record and every later one. The alert fires only when no
            // earlier remoção lacked a reason.
            if (remocoesNegadas != null && remocoesNegadas.size() > 0 && item.getIdTipoAtendimento() == EnumTipoAtendimento.APH_OMT.getId()) {
                boolean notificar = true;
                boolean validado = false;
                for (RegistroCenaTO registro : item.getControleRecursoAtendimento().RegistroCenaAtendimento) {
                    if (registro.Remocoes != null && registro.Remocoes.size() > 0) {
                        for (CenaAtendimentoRemocaoTO remocaoTo : registro.Remocoes) {
                            if (remocaoTo.IdMotivoVagaNegada == null) {
                                notificar = false;
                                validado = true;
                            }
                        }
                    }
                    registro.Remocoes = remocoesNegadas;
                    registro.FlSyncRegulacaoVaga = validado;

                }
                if (notificar)
                    alertaNovaRegulacaoVaga(getApplicationContext());
            }
        }
    }

    /**
     * Finalizes rows on the server. Only finalized rows whose controle is synced and whose every
     * scene is synced are sent; an empty scene list counts as all synced. A 2xx body sets
     * FlPostSync, which leads syncAtendimentos to delete the row. An IOException from execute is
     * not caught here and skips the later stages.
     */
    private static void syncFinalizados(List<Atendimento> lstAtendimentos) throws IOException {
        for (Atendimento item : lstAtendimentos) {
            if (!item.isFlFinalizado())
                continue;

            if (!item.getControleRecursoAtendimento().SyncControleFrota)
                continue;

            boolean sinc = true;
            for (RegistroCenaTO registro : item.getControleRecursoAtendimento().RegistroCenaAtendimento) {
                if (!registro.FlSyncCena) {
                    sinc = false;
                    break;
                }
            }
            if (!sinc)
                continue;

            Call<Boolean> call = service().finalizarAtendimento(item.getIdControleRecurso());
            ServiceGenerator.addCall(call);
            Response<Boolean> response = call.execute();

            if (response.isSuccessful()) {
                Boolean finalizado = response.body();
                if (finalizado != null) {
                    item.setFlPostSync(finalizado);
                }
                continue;
            }
            if (response.errorBody() == null)
                continue;

            String errorResponse = response.errorBody().string();
            ErrorResponse errorTo = JSON.parseObject(errorResponse, ErrorResponse.class);
            // An empty body gives no ErrorResponse; it is read as one with no error code.
            if (errorTo == null) errorTo = new ErrorResponse();

            // Every error reply unfinalizes the row, and a generic retry message is stored when
            // the server gave none.
            if ("ServerError".equals(errorTo.ErrorCode) || "CouldNotUpdateItem".equals(errorTo.ErrorCode)) {
                registraAtendimentosNaoSincronizados(item, errorTo.Message, EnumTipoSync.FINALIZADO);
            } else {
                registraAtendimentosNaoSincronizados(item, !FuncoesGerais.isNullOrEmpty(errorTo.Message) ? errorTo.Message : "Ocorreu um problema, tente novamente.", EnumTipoSync.FINALIZADO);
            }
            if (!Strings.isNullOrEmpty(errorTo.ErrorCode) || !Strings.isNullOrEmpty(errorTo.Message)) {
                Erro erro = new Erro(new Exception(errorTo.ErrorCode + " - " + errorTo.Message));
                Log.RegistraErro(erro, getApplicationContext());
            }
        }
    }

    /**
     * Reads only the cached integration history, keyed by server call id, with no network call. A
     * missing row, an empty text or an error returns the default HTML.
     */
    public static String consultarHistorioPacienteIntegracao(int idAtendimento) {
        NewAphContext context = new NewAphContext(getApplicationContext());
        try {
            final String defaultHtml = "<html><body>Nenhum hist&oacute;rico encontrado!</body></html>";
            HtmlAtendimento html = context.htmlAtendimentoDataSet.findByPk(idAtendimento);
            if (html == null || FuncoesGerais.isNullOrEmpty(html.getHistoricoPacienteIntegracao())) {
                return defaultHtml;
            }

            return html.getHistoricoPacienteIntegracao();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(getApplicationContext(), ex);
        } finally {
            context.close();
        }
        return "<html><body>Nenhum hist&oacute;rico encontrado!</body></html>";
    }

    /**
     * Fetches the patient history from the server and stores it in both history fields of the
     * HtmlAtendimento row, which is created if missing. The stored text is returned, or the
     * default HTML when it is empty. With no local call for the id, or on a network error, the
     * exception is logged, nothing is saved and the default is returned.
     */
    public static String consultarHistorioPacienteAtendimento(int idAtendimento) {
        NewAphContext context = new NewAphContext(getApplicationContext());
        try {
            final String defaultHtml = "<html><body>Nenhum hist&oacute;rico encontrado!</body></html>";
            Atendimento atendimento = context.atendimentoDataSet.findAtendimentoByServerId(idAtendimento);
            HtmlAtendimento html = context.htmlAtendimentoDataSet.findByPk(idAtendimento);
            String retornoApi = historicoPacienteAtendimento(atendimento.getIdPaciente());
            if (html == null) {
                html = new HtmlAtendimento();
                html.setIdAtendimento(idAtendimento);
                html.setHistoricoPacienteAtendimento(retornoApi);
                html.setHistoricoPacienteIntegracao(retornoApi);
                context.htmlAtendimentoDataSet.add(html);
            } else {
                html.setHistoricoPacienteAtendimento(retornoApi);
                html.setHistoricoPacienteIntegracao(retornoApi);
                context.htmlAtendimentoDataSet.addOrModify(html);
                context.htmlAtendimentoDataSet.entry(html, EntityState.MODIFIED);
            }
            context.saveChanges();
            if (FuncoesGerais.isNullOrEmpty(html.getHistoricoPacienteAtendimento())) {

                return defaultHtml;
            }

            return html.getHistoricoPacienteAtendimento();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(getApplicationContext(), ex);
        } finally {
            context.close();
        }
        return "<html><body>Nenhum hist&oacute;rico encontrado!</body></html>";
    }

    /**
     * Marks a row whose push the server refused. FROTA sets SyncControleFrota and then falls
     * through to unfinalize the row, as CENA and FINALIZADO do. EXCLUIDO only flags the row as
     * excluded. Other kinds, such as REGULACAO_VAGA, change no flag and only record the message.
     */
    private static void registraAtendimentosNaoSincronizados(Atendimento item, String message, EnumTipoSync tipoSync) {
        switch (tipoSync) {
            case FROTA:
                item.getControleRecursoAtendimento().SyncControleFrota = true;
            case CENA:
            case FINALIZADO:
                item.setFlFinalizado(false);
                break;
            case EXCLUIDO:
                item.setFlExcluido(true);
                break;
        }
        // Messages containing "stacktrace:" are not stored on the row. One known message is
        // reworded for events by replacing "atendimento" with "evento".
        if (message != null && !message.contains("stacktrace:")) {
            if ("O atendimento não pertence mais ao dispositivo".equals(message) && item.FlEvento)
                message = message.replaceAll("atendimento", "evento");

            item.setErrorMessage(message);
        }
    }

    /**
     * Acknowledges sync errors shown to the user: the rows become viewed, their messages are
     * cleared and they are unfinalized. An id with no row throws before saveChanges, so none of
     * the batch is saved.
     */
    public static void salvarVisualizacaoSyncError(List<UUID> lstAtendimento) {
        NewAphContext context = new NewAphContext(getApplicationContext());
        try {
            for (UUID idAtendimento : lstAtendimento) {
                Atendimento atendimento = context.atendimentoDataSet.findByPk(idAtendimento);
                atendimento.setFlVisualizado(true);
                atendimento.setErrorMessage(null);
                atendimento.setFlFinalizado(false);
                context.atendimentoDataSet.entry(atendimento, EntityState.MODIFIED);
            }
            context.saveChanges();
        } catch (Exception e) {
            e.printStackTrace();
            Log.RegistraErro(getApplicationContext(), e);
        } finally {
            context.close();
        }
    }

    /**
     * Parameter getters from here on share one pattern: a keyed lookup in
     * CenaAtendimentoBLL.carregarParametros, with a default when the key is absent or the lookup
     * throws. This one defaults to "".
     */
    public static String getUrlCheckList() {
        String url = "";
        try {
            Dictionary<String, String> parametros = CenaAtendimentoBLL.carregarParametros();
            KeyValuePair<String, String> parametro = parametros.getByKey("URL_BASE");
            if (parametro != null) {
                url = parametro.getValue();
            }
        } catch (Exception ex) {
        }
        return url;
    }

    /**
     * Defaults to "0". This class compares it with "0" (confirm on receipt, mark viewed) and with
     * "1" (explicit confirmation through checkAtendimentos(int) and checkEventos).
     */
    public static String getConfirmaAtendimentoMobile() {
        String responder = "0";
        try {
            Dictionary<String, String> parametros = CenaAtendimentoBLL.carregarParametros();
            KeyValuePair<String, String> parametro = parametros.getByKey("CONFIRMA_RECEBIMENTO_POR_ATENDIMENTO_MOBILE");
            if (parametro != null) {
                responder = parametro.getValue();
            }
        } catch (Exception ex) {
        }
        return responder;
    }

    /**
     * Defaults to "0". In checkExcluidos, "1" shows a blocking alert before each non-event
     * deletion is confirmed.
     */
    public static String getConfirmaCancelamentoAtendimentoMobile() {
        String responder = "0";
        try {
            Dictionary<String, String> parametros = CenaAtendimentoBLL.carregarParametros();
            KeyValuePair<String, String> parametro = parametros.getByKey("CONFIRMA_EXCLUSAO_POR_ATENDIMENTO_MOBILE");
            if (parametro != null) {
                responder = parametro.getValue();
            }
        } catch (Exception ex) {
        }
        return responder;
    }

    public static String getUserCheckList() {
        String user = "";
        try {
            Dictionary<String, String> parametros = CenaAtendimentoBLL.carregarParametros();
            KeyValuePair<String, String> parametro = parametros.getByKey("USUARIO_MOBILE_AUTHENTICATION");
            if (parametro != null) {
                user = parametro.getValue();
            }
        } catch (Exception ex) {
        }
        return user;
    }

    public static String getPasswordCheckList() {
        String password = "";
        try {
            Dictionary<String, String> parametros = CenaAtendimentoBLL.carregarParametros();
            KeyValuePair<String, String> parametro = parametros.getByKey("SENHA_MOBILE_AUTHENTICATION");
            if (parametro != null) {
                password = parametro.getValue();
            }
        } catch (Exception ex) {
        }
        return password;
    }

    /**
     * Defaults to "0". "1" makes syncAtendimentos select and send pending vaga regulations.
     */
    public static String getRegulacaoVagaEstabelecimento() {
        String responder = "0";
        try {
            Dictionary<String, String> parametros = CenaAtendimentoBLL.carregarParametros();
            KeyValuePair<String, String> parametro = parametros.getByKey("REGULACAO_VAGA_ESTABELECIMENTO");
            if (parametro != null) {
                responder = parametro.getValue();
            }
        } catch (Exception ex) {
        }
        return responder;
    }

    /**
     * Alerts only when at least one call is stored locally. It plays a tone, posts a notification
     * and starts a vibration with repeat index 2. On Android O and later the channel is created
     * before notify, since notifications there need a channel; creating an existing channel id
     * again does not add a second one.
     */
    public static void alertaNovaRegulacaoVaga(Context contexto) {
        NewAphContext context = new NewAphContext(getApplicationContext());
        try {

            if (context.atendimentoDataSet.getAtendimentosCount() != 0) {

                Vibrator vib;
                alarm = vib = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

                long duracao[] = new long[3];

                duracao[0] = 0;
                duracao[1] = 1000;
                duracao[2] = 500;

                ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
                toneGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE);

                String channelId = contexto.getString(R.string.sync_notification_channel_id);

                Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(contexto, channelId)
                        .setSmallIcon(R.drawable.alert)
                        .setContentTitle("IRIS")
                        .setContentText("Regulação de vaga aceita pela central!")
                        .setSound(defaultSound);

                NotificationManager notificationManager =
                        (NotificationManager) contexto.getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId,
                            "Notificações",
                            NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(channel);
                }

                notificationManager.notify(AtendimentoBLL.NOTIFICATION_ID, notificationBuilder.build());
                vib.vibrate(duracao, 2);


            }
        } catch (Exception ex) {
            Log.RegistraErro(getApplicationContext(), ex);
        } finally {
            context.close();
        }
    }

    /**
     * Asks the server to send the electronic form by email. False on a non-2xx reply or an empty
     * body; IOException propagates.
     */
    public static Boolean enviaEmail(int idAtendimento, int idEmailFichaEletronica, String email) throws IOException {
        boolean isSuccessful = false;
        Response<Boolean> response = service().EnviaEmail(idAtendimento, idEmailFichaEletronica, email).execute();
        if (response.isSuccessful() && response.body() != null)
            isSuccessful = response.body();
        return isSuccessful;
    }

    public static String getBloquearHorariosRecursoMobile() {
        String bloquearHorarios = "0";
        try {
            Dictionary<String, String> parametros = CenaAtendimentoBLL.carregarParametros();
            KeyValuePair<String, String> parametro = parametros.getByKey("BLOQUEAR_HORARIOS_RECURSO_MOBILE");
            if (parametro != null) {
                bloquearHorarios = parametro.getValue();
            }
        } catch (Exception ex) {
        }
        return bloquearHorarios;
    }

    /**
     * Defaults to "0", which disables the remoção alarm in syncAtendimentos. Any other value is
     * parsed there as a number of minutes.
     */
    public static String getTempoAvisoMobile() {
        String tempoAviso = "0";
        try {
            Dictionary<String, String> parametros = CenaAtendimentoBLL.carregarParametros();
            KeyValuePair<String, String> parametro = parametros.getByKey("TEMPO_AVISO_MOBILE");
            if (parametro != null) {
                tempoAviso = parametro.getValue();
            }
        } catch (Exception ex) {
        }
        return tempoAviso;
    }

    public static String getAlteraStatusVeiculo() {
        String alteraStatusVeículo = "0";
        try {
            Dictionary<String, String> parametros = CenaAtendimentoBLL.carregarParametros();
            KeyValuePair<String, String> parametro = parametros.getByKey("ALTERACAO_STATUS_VEICULO");
            if (parametro != null) {
                alteraStatusVeículo = parametro.getValue();
            }
        } catch (Exception ex) {
        }
        return alteraStatusVeículo;
    }

    /**
     * Asks the server to change a vehicle's status with a justification. False on a non-2xx reply
     * or an empty body; IOException propagates.
     */
    public static Boolean alteraStatusVeiculo(int idVeiculo, int idStatusVeiculo, String justificativa) throws IOException {
        boolean isSuccessful = false;
        Response<Boolean> response = service().AlterarStatusVeiculo(idVeiculo, idStatusVeiculo, justificativa).execute();
        if (response.isSuccessful() && response.body() != null)
            isSuccessful = response.body();
        return isSuccessful;
    }

    public static String getPrioridadeAberturaAph() {
        String usarPrioridade = "0";
        try {
            Dictionary<String, String> parametros = CenaAtendimentoBLL.carregarParametros();
            KeyValuePair<String, String> parametro = parametros.getByKey("PRIORIDADE_ABERTURA_APH");
            if (parametro != null) {
                usarPrioridade = parametro.getValue();
            }
        } catch (Exception ex) {
        }
        return usarPrioridade;
    }

    public static String getDataAgendamentoRemocaoMobile() {
        String dataPadraoAgendamento = "0";
        try {
            Dictionary<String, String> parametros = CenaAtendimentoBLL.carregarParametros();
            KeyValuePair<String, String> parametro = parametros.getByKey("DATA_AGENDAMENTO_REMOCAO_MOBILE");
            if (parametro != null) {
                dataPadraoAgendamento = parametro.getValue();
            }
        } catch (Exception ex) {
        }
        return dataPadraoAgendamento;
    }

    public static String getRemoveBotaoExcluirMobile() {
        String removerBotaoExcluir = "0";
        try {
            Dictionary<String, String> parametros = CenaAtendimentoBLL.carregarParametros();
            KeyValuePair<String, String> parametro = parametros.getByKey("REMOVE_BOTAO_EXCLUIR_MOBILE");
            if (parametro != null) {
                removerBotaoExcluir = parametro.getValue();
            }
        } catch (Exception ex) {
        }
        return removerBotaoExcluir;
    }

    public static String getRemoveRadioHorariosMobile() {
        String removerRadioHorarios = "0";
        try {
            Dictionary<String, String> parametros = CenaAtendimentoBLL.carregarParametros();
            KeyValuePair<String, String> parametro = parametros.getByKey("REMOVE_RADIO_HORARIOS_MOBILE");
            if (parametro != null) {
                removerRadioHorarios = parametro.getValue();
            }
        } catch (Exception ex) {
        }
        return removerRadioHorarios;
    }

    public static String getHabilitaAssinaturaMobile() {
        String habilitaAssinatura = "0";
        try {
            Dictionary<String, String> parametros = CenaAtendimentoBLL.carregarParametros();
            KeyValuePair<String, String> parametro = parametros.getByKey("HABILITA_ASSINATURA_MOBILE");
            if (parametro != null) {
                habilitaAssinatura = parametro.getValue();
            }
        } catch (Exception ex) {
        }
        return habilitaAssinatura;
    }

    public static String getTempoVerificaInternetMobile() {
        String tempoVerificaInternet = "0";
        try {
            Dictionary<String, String> parametros = CenaAtendimentoBLL.carregarParametros();
            KeyValuePair<String, String> parametro = parametros.getByKey("TEMPO_VERIFICA_INTERNET_MOBILE");
            if (parametro != null) {
                tempoVerificaInternet = parametro.getValue();
            }
        } catch (Exception ex) {
        }
        return tempoVerificaInternet;
    }

    /**
     * True only for the value "1". A missing key gives false, and a null value throws inside the
     * try and also gives false.
     */
    public static boolean isModuloAssinaturaDigital() {
        boolean moduloAssDigital = false;
        try {
            Dictionary<String, String> parametros = CenaAtendimentoBLL.carregarParametros();
            KeyValuePair<String, String> parametro = parametros.getByKey("MODULO_ASSINATURA_DIGITAL");
            if (parametro != null && parametro.getValue().equals("1")) {
                moduloAssDigital = true;
            }
        } catch (Exception ex) {
        }
        return moduloAssDigital;
    }

    /**
     * Same "1"-only rule as isModuloAssinaturaDigital, for a different parameter key.
     */
    public static boolean isAlarmCancelamentoMobile() {
        boolean alarmCancelamentoMobile = false;
        try {
            Dictionary<String, String> parametros = CenaAtendimentoBLL.carregarParametros();
            KeyValuePair<String, String> parametro = parametros.getByKey("ALARME_CANCELAMENTO_MOBILE");
            if (parametro != null && parametro.getValue().equals("1")) {
                alarmCancelamentoMobile = true;
            }
        } catch (Exception ex) {
        }
        return alarmCancelamentoMobile;
    }

    /**
     * Same tone, notification and vibration as alertaNovaRegulacaoVaga, with a different text, but
     * without checking whether any call is stored.
     */
    public static void alertaAtendimentoEndereco(Context contexto) {
        NewAphContext context = new NewAphContext(getApplicationContext());
        try {

            alarm = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

            long duracao[] = new long[3];

            duracao[0] = 0;
            duracao[1] = 1000;
            duracao[2] = 500;

            ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
            toneGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE);

            String channelId = contexto.getString(R.string.sync_notification_channel_id);

            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(contexto, channelId)
                    .setSmallIcon(R.drawable.alert)
                    .setContentTitle("IRIS")
                    .setContentText("Endereço atualizado, volte para tela principal para sincronizar!")
                    .setSound(defaultSound);

            NotificationManager notificationManager =
                    (NotificationManager) contexto.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Notificações",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(AtendimentoBLL.NOTIFICATION_ID, notificationBuilder.build());
            alarm.vibrate(duracao, 2);

        } catch (Exception ex) {
            Log.RegistraErro(getApplicationContext(), ex);
        } finally {
            context.close();
        }
    }

    /**
     * Requests a signed form from the server. A non-2xx reply gives a null body, which is returned
     * as null.
     */
    public static FichaAtendimentoAssinadaTO AssinarFichaAtendimento(AssinarFichaTO assinarFichaTO) throws IOException {
        Call<FichaAtendimentoAssinadaTO> call = service().AssinarFichaAtendimento(assinarFichaTO);
        ServiceGenerator.addCall(call);
        Response<FichaAtendimentoAssinadaTO> response = call.execute();
        return response.body();
    }

    /**
     * Reads a signed form stored on the device, keyed by server call id, and marks the result as
     * successful. Returns null when nothing is stored or the read fails.
     */
    public static FichaAtendimentoAssinadaTO ConsultarFichaAssinadaLocal(int idAtendimento) {
        FichaAtendimentoAssinadaTO fichaAssinada = null;
        NewAphContext context = new NewAphContext(getApplicationContext());
        try {
            FichaAtendimentoAssinada assinatura = context.fichaAtendimentoAssinadaDataSet.findByPk(idAtendimento);

            if (assinatura == null)
                return null;

            fichaAssinada = new FichaAtendimentoAssinadaTO();
            fichaAssinada.success = true;
            fichaAssinada.pdf = assinatura.getFichaAssinada();
            fichaAssinada.filename = assinatura.getNomeArquivo();
        } catch (Exception e) {
            Log.RegistraErro(getApplicationContext(), e);
            return null;
        } finally {
            context.close();
        }
        return fichaAssinada;
    }

    /**
     * Inserts or overwrites the signed form for the call id. Returns true only after saveChanges
     * succeeds.
     */
    public static boolean SalvarFichaAssinadaLocal(FichaAtendimentoAssinadaTO fichaAssinada, int idAtendimento) {
        boolean isSucesso = false;
        NewAphContext context = new NewAphContext(getApplicationContext());
        try {
            FichaAtendimentoAssinada assinatura = context.fichaAtendimentoAssinadaDataSet.findByPk(idAtendimento);
            if (assinatura == null) {
                assinatura = new FichaAtendimentoAssinada();
                assinatura.setIdAtendimento(idAtendimento);
                assinatura.setFichaAssinada(fichaAssinada.pdf);
                assinatura.setNomeArquivo(fichaAssinada.filename);
                context.fichaAtendimentoAssinadaDataSet.add(assinatura);
            } else {
                assinatura.setFichaAssinada(fichaAssinada.pdf);
                assinatura.setNomeArquivo(fichaAssinada.filename);
                context.fichaAtendimentoAssinadaDataSet.entry(assinatura, EntityState.MODIFIED);
            }

            context.saveChanges();
            isSucesso = true;
        } catch (Exception e) {
            Log.RegistraErro(getApplicationContext(), e);
        } finally {
            context.close();
        }
        return isSucesso;
    }

    /**
     * Returns true when the form was deleted and also when there was none to delete. Returns false
     * only on an error.
     */
    public static boolean ExcluirFichaAssinadaLocal(int idAtendimento) {
        NewAphContext context = new NewAphContext(getApplicationContext());
        try {
            FichaAtendimentoAssinada assinatura = context.fichaAtendimentoAssinadaDataSet.findByPk(idAtendimento);
            if (assinatura == null)
                return true;

            context.fichaAtendimentoAssinadaDataSet.remove(assinatura);
            context.saveChanges();
        } catch (Exception e) {
            Log.RegistraErro(getApplicationContext(), e);
            return false;
        } finally {
            context.close();
        }
        return true;
    }

}
