/*
 * Loads the lookup tables used by the attendance-scene screens from the local NewAphContext
 * database and turns each one into an id-to-description dictionary for the UI. Most tables use a
 * pair of methods. The public one returns a static cached field when it is already set. Otherwise
 * it opens a context, hands it to the private loader, and closes it in finally. The private loader
 * builds a fresh dictionary and assigns it to the field. Parameter rows are cached the same way
 * and read by the CENA_* and related flag methods, which gate several loaders. init fills most
 * caches in one context with parameters first, and reloadData rebuilds the single cache that
 * matches a table name.
 */
package com.belbelio.android.iris.core.Application.BLL;

import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.EncerramentoAtendimentoTO;
import com.belbelio.android.iris.core.Infra.Data.Contexts.NewAphContext;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Antecedente;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Aph;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.AxItemLote;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.AxKits;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Cid10;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Coloracao;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.EncerramentoAtendimento;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Estabelecimento;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Ferimento;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Funcao;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.LocalFerimento;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Medicamento;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.MotivoVagaNegada;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.NivelConsciencia;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Parametro;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Prioridade;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Procedimento;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Profissional;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Respiracao;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Sangramento;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.SinalVital;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Sudorese;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.TipoAph;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.TipoObito;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.TipoProcedimento;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.UnidadeMedicamento;
import com.belbelio.android.iris.core.Utils.IUIItem;
import com.belbelio.android.utils.ContextHelper;
import com.belbelio.android.utils.Lists.Dictionary;
import com.belbelio.android.utils.Lists.ExtendDictionary;
import com.belbelio.android.utils.Lists.KeyValuePair;
import com.belbelio.android.utils.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members and is declared abstract, so it is used purely through its static
 * methods. Every cache below is shared by all callers in the process.
 */
public abstract class CenaAtendimentoBLL {

    //chaves de parametros
    private static final String MOSTRA_EQUIPE_MOBILE = "MOSTRA_EQUIPE_MOBILE";
    private static final String EDITAR_DADOS_PACIENTE_CENA_APH = "EDITAR_DADOS_PACIENTE_CENA_APH";
    /**
     * This key is read in two ways: as a boolean by REGULACAO_VAGA_ESTABELECIMENTO() and as a raw
     * string by getRegulacaoVagaEstabelecimento().
     */
    private static final String REGULACAO_VAGA_ESTABELECIMENTO = "REGULACAO_VAGA_ESTABELECIMENTO";

    /**
     * For each cache field, null means not loaded yet, or that the last load threw before the
     * assignment. An empty collection means the load ran and found no rows. The public getters
     * reload only on null, so an empty result stays cached.
     */
    private static List<IUIItem> lstEncerramentosAtendimento;
    private static Dictionary<Integer, String> lstFuncoes;
    /**
     * Unlike most caches, this field is replaced on every carregarCid10 call with the result for
     * that call's filter, so it holds only the most recent search.
     */
    private static Dictionary<String, String> lstCid10;
    private static Dictionary<Integer, String> lstTipoAph;
    /**
     * The third slot of each entry pairs the row's regex with its padrao, so screens get both from
     * one lookup by id.
     */
    private static ExtendDictionary<Integer, String, KeyValuePair<String, String>> lstSinaisVitais;
    private static Dictionary<Integer, String> lstAntecedentes;
    private static Dictionary<Integer, String> lstNivelConsciencia;
    private static Dictionary<Integer, String> lstSudorese;
    private static Dictionary<Integer, String> lstRespiracao;
    private static Dictionary<Integer, String> lstColoracao;
    private static Dictionary<Integer, String> lstSangramento;
    /**
     * Keeps the color of each priority as the third value. lstPrioridadeCombo below holds the same
     * rows without the color.
     */
    private static ExtendDictionary<Integer, String, String> lstPrioridade;
    private static Dictionary<Integer, String> lstPrioridadeCombo;
    private static Dictionary<Integer, String> lstLocalFerimento;
    private static Dictionary<Integer, String> lstTipoProcedimento;
    private static Dictionary<Integer, String> lstProfissionaisMedicos;
    private static Dictionary<Integer, String> lstMedicamento;
    private static Dictionary<Integer, String> lstTipoObito;
    private static Dictionary<Integer, String> lstEstabelecimento;
    /**
     * Maps parameter id to its raw string value. Every flag method at the end of the class reads
     * from this cache.
     */
    private static Dictionary<String, String> lstParametros;
    private static Dictionary<Integer, String> lstMotivoVagaNegada;
    /**
     * Like lstCid10, lstItemLote, lstKits and lstEstabelecimento are rebuilt for each call's
     * argument. Each rebuild assigns a new object, so a dictionary a caller already holds is not
     * changed by later calls.
     */
    private static Dictionary<String, String> lstItemLote;
    private static Dictionary<Integer, String> lstKits;

    /**
     * Returns the cached list when present. Otherwise it loads with a short-lived context that
     * finally always closes. If the load throws, the error is printed and logged, the field stays
     * null, null is returned, and the next call tries again.
     */
    public static List<IUIItem> carregarEncerramentosAtendimento() {
        if (lstEncerramentosAtendimento != null) {
            return lstEncerramentosAtendimento;
        }
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarEncerramentosAtendimento(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstEncerramentosAtendimento;
    }

    private static void carregarEncerramentosAtendimento(NewAphContext ctx) throws InstantiationException, IllegalAccessException {
        List<IUIItem> lst = new ArrayList<>();

        // Rows come back sorted by Descricao, and that order is kept in the returned list.
        List<EncerramentoAtendimento> lst_enc = ctx.encerramentoAtendimentoDataSet.toOrderedList("Descricao");
        // An empty table triggers a data refresh for EncerramentoAtendimento, and then the same
        // open context is queried once more.
        if (lst_enc == null || lst_enc.size() == 0) {
            AtualizacaoBLL.atualizarDadosTabela("EncerramentoAtendimento");
            lst_enc = ctx.encerramentoAtendimentoDataSet.toOrderedList("Descricao");
        }
        // If the table is still empty after the refresh, an empty list is cached rather than null.
        // Later calls then return it without triggering another refresh.
        if (lst_enc != null && lst_enc.size() > 0) {
            for (EncerramentoAtendimento obj : lst_enc) {
                // Each row is copied into a transfer object with four fields: id, description and
                // the two flags. The list is typed as IUIItem so it can go straight to UI widgets.
                EncerramentoAtendimentoTO to = new EncerramentoAtendimentoTO();
                to.Id = obj.getId();
                to.Descricao = obj.getDescricao();
                to.FlAtendimento = obj.isFlAtendimento();
                to.FlRemocao = obj.isFlRemocao();
                lst.add(to);
            }
        }

        lstEncerramentosAtendimento = lst;

    }

    /**
     * Not cached: each call queries the mandatory-function rows for the given vehicle type. It
     * returns an empty dictionary when there are none, and null when the query throws, so callers
     * must check for null.
     */
    public static Dictionary<Integer, String> carregarCondutasObrigatoria(int idTipoVeiculo) {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            List<Funcao> lst_obg = ctx.tipoVeiculoDataSet.getCondutasObrigatoria(idTipoVeiculo);
            if (lst_obg != null && lst_obg.size() > 0) {
                for (Funcao f : lst_obg)
                    lst.put(f.getId(), f.getDescricao());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
            return null;
        } finally {
            ctx.close();
        }

        return lst;
    }

    /**
     * Same lazy pattern as the other cached getters. The function list is not gated by any
     * parameter flag.
     */
    public static Dictionary<Integer, String> carregarFuncoes() {
        if (lstFuncoes != null) {
            return lstFuncoes;
        }
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarFuncoes(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstFuncoes;
    }

    private static void carregarFuncoes(NewAphContext ctx) throws InstantiationException, IllegalAccessException {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        // Rows are sorted by Descricao before insertion, so the dictionary keeps alphabetical
        // order, assuming Dictionary preserves insertion order as it is used throughout this
        // class.
        List<Funcao> lst_enc = ctx.funcaoDataSet.toOrderedList("Descricao");
        if (lst_enc != null && lst_enc.size() > 0) {
            for (Funcao obj : lst_enc) {
                lst.put(obj.getId(), obj.getDescricao());
            }
        }
        lstFuncoes = lst;
    }

    /**
     * Has no cache check: every call runs a new search with the given filter and returns whatever
     * lstCid10 holds afterwards.
     */
    public static Dictionary<String, String> carregarCid10(String filtro) {
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarCid10(ctx, filtro);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstCid10;
    }

    private static void carregarCid10(NewAphContext ctx, String filtro) {
        Dictionary<String, String> lst = new Dictionary<String, String>();
        List<Cid10> lst_enc;

        // A failing search is printed but not logged, and is treated as no match. The cache then
        // becomes an empty dictionary instead of keeping the previous search.
        try {
            lst_enc = ctx.cid10DataSet.searchcid10(filtro);
        } catch (Exception e) {
            e.printStackTrace();
            lst_enc = null;
        }
        if (lst_enc != null && lst_enc.size() > 0) {
            for (Cid10 obj : lst_enc) {
                // Cid10 keys are the string codes from getId(), which is why this dictionary is
                // keyed by String instead of Integer.
                lst.put(obj.getId(), obj.getDescricao());
            }
        }
        lstCid10 = lst;
    }

    /**
     * Lazy cached list of APH types. It has no flag gate and is refreshed by
     * reloadData("TipoAph").
     */
    public static Dictionary<Integer, String> carregarTipoAph() {
        if (lstTipoAph != null) {
            return lstTipoAph;
        }
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarTipoAph(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstTipoAph;
    }

    private static void carregarTipoAph(NewAphContext ctx) throws InstantiationException, IllegalAccessException {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        List<TipoAph> lst_enc = ctx.tipoAphDataSet.toOrderedList("Descricao");
        if (lst_enc != null && lst_enc.size() > 0) {
            for (TipoAph obj : lst_enc) {
                lst.put(obj.getId(), obj.getDescricao());
            }
        }
        lstTipoAph = lst;
    }

    /**
     * Not cached: each call lists the APH entries of one type. The result is empty when none
     * match, and null if the query throws.
     */
    public static Dictionary<Integer, String> carregarAph(int idTipo) {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            List<Aph> lst_aph = ctx.aphDataSet.listAphPorTipo(idTipo);
            if (lst_aph != null && lst_aph.size() > 0) {
                for (Aph a : lst_aph)
                    lst.put(a.getId(), a.getDescricao());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
            return null;
        } finally {
            ctx.close();
        }

        return lst;
    }

    /**
     * Lists professionals holding the given function, built fresh on each call. The result is null
     * on error and empty when no one matches.
     */
    public static Dictionary<Integer, String> carregarProfissionais(int idFuncao) {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            List<Profissional> lst_aph = ctx.profissionalDataSet.listarProfissionalPorFuncao(idFuncao);
            if (lst_aph != null && lst_aph.size() > 0) {
                for (Profissional a : lst_aph)
                    lst.put(a.getId(), a.getDescricao());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
            return null;
        } finally {
            ctx.close();
        }

        return lst;
    }

    /**
     * Verifica se o usuario logado é apto a solicitar uma conduta de um dado tipo
     *
     * @param idUsuario id do usuario logado
     * @param idFuncao  id do tipo de conduta que deseja solicitar
     * @return true se o usuario tiver permissao de solicitar esta conduta
     */
    public static boolean isUsuarioHabilitadoEfetuarConduta(int idUsuario, int idFuncao) {
        // Defaults to false, so any database error denies permission instead of granting it.
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        boolean ok = false;
        try {
            ok = ctx.profissionalDataSet.verificarFuncaoUsuario(idUsuario, idFuncao);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return ok;
    }

    /**
     * Verifica se o usuario logado é um médico
     *
     * @param idUsuario id do usuario logado
     * @return true se o usuario for um médico
     */
    public static boolean isUsuarioFuncaoMedico(int idUsuario) {
        // Errors leave ok false, so a failed lookup treats the user as not holding the function.
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        boolean ok = false;
        //1 corresponde ao id da função Medico
        try {
            ok = ctx.profissionalDataSet.verificarFuncaoUsuario(idUsuario, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return ok;
    }

    /**
     * The flag is checked before the cache. When the flag is off, a new empty dictionary is
     * returned and the cache is left alone, so switching the flag back on exposes whatever was
     * cached earlier.
     */
    public static ExtendDictionary<Integer, String, KeyValuePair<String, String>> carregarSinaisVitais() {
        if (!CENA_SINAIS_VITAIS()) {
            return new ExtendDictionary<Integer, String, KeyValuePair<String, String>>();
        }
        if (lstSinaisVitais != null) {
            return lstSinaisVitais;
        }
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarSinaisVitais(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstSinaisVitais;
    }

    private static void carregarSinaisVitais(NewAphContext ctx) throws InstantiationException, IllegalAccessException {
        ExtendDictionary<Integer, String, KeyValuePair<String, String>> lst = new ExtendDictionary<Integer, String, KeyValuePair<String, String>>();
        // Uses toList rather than toOrderedList, so the entries follow the dataset's own order
        // instead of Descricao.
        List<SinalVital> lst_enc = ctx.sinaisVitaisDataSet.toList();
        if (lst_enc != null && lst_enc.size() > 0) {
            for (SinalVital obj : lst_enc) {
                // Example: a row with id 4, its description, regex r and padrao p becomes the key
                // 4 mapped to that description and the pair (r, p).
                lst.put(obj.getId(), obj.getDescricao(), new KeyValuePair<String, String>(obj.getRegex(), obj.getPadrao()));
            }
        }
        lstSinaisVitais = lst;
    }

    /**
     * Lazy cached list of antecedents, returned empty while the CENA_ANTECEDENTES flag is off.
     */
    public static Dictionary<Integer, String> carregarAntecedentes() {
        if (!CENA_ANTECEDENTES()) {
            return new Dictionary<Integer, String>();
        }
        if (lstAntecedentes != null) {
            return lstAntecedentes;
        }
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarAntecedentes(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstAntecedentes;
    }

    /**
     * Selects only the antecedents whose ids are listed, using the shared antecedent cache. Unlike
     * the parameterless getter, it does not check CENA_ANTECEDENTES. Any failure yields an empty
     * dictionary, never null.
     */
    public static Dictionary<Integer, String> carregarAntecedentes(List<Integer> ids) {
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            return carregarAntecedentes(ctx, ids);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return new Dictionary<Integer, String>();
    }

    private static void carregarAntecedentes(NewAphContext ctx) throws InstantiationException, IllegalAccessException {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        List<Antecedente> lst_enc = ctx.antecedenteDataSet.toOrderedList("Descricao");
        if (lst_enc != null && lst_enc.size() > 0) {
            for (Antecedente obj : lst_enc) {
                lst.put(obj.getId(), obj.getDescricao());
            }
        }
        lstAntecedentes = lst;
    }

    /**
     * An empty id list returns immediately, without loading the cache or querying the database.
     */
    private static Dictionary<Integer, String> carregarAntecedentes(NewAphContext ctx, List<Integer> ids) {
        Dictionary<Integer, String> dic = new Dictionary<>();
        if (ids.size() == 0)
            return dic;
        try {
            // Reloads when the cache is null and also when it is empty, unlike the public getter,
            // which keeps an empty cache as it is.
            if (lstAntecedentes == null || lstAntecedentes.size() == 0)
                carregarAntecedentes(ctx);
            // The outer loop walks the cache, so the result follows the cache's Descricao order,
            // not the order of ids. Example: cache A(1), B(2), C(3) and ids [3, 1] give {1: A, 3:
            // C}. Ids missing from the cache are dropped silently.
            for (KeyValuePair<Integer, String> kv : lstAntecedentes) {
                for (int id : ids) {
                    if (id == kv.getKey()) {
                        dic.put(kv.getKey(), kv.getValue());
                    }
                }
            }
        } catch (Exception ex) {
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            // Close failures are printed and swallowed so they cannot replace the dictionary being
            // returned.
            try {
                ctx.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dic;
    }

    /**
     * Gated by CENA_NIVEL_CONSCIENCIA. It returns a fresh empty dictionary while that parameter is
     * not "1".
     */
    public static Dictionary<Integer, String> carregarNivelConsciencia() {
        if (!CENA_NIVEL_CONSCIENCIA()) {
            return new Dictionary<Integer, String>();
        }
        if (lstNivelConsciencia != null) {
            return lstNivelConsciencia;
        }
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarNivelConsciencia(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstNivelConsciencia;
    }

    private static void carregarNivelConsciencia(NewAphContext ctx) throws InstantiationException, IllegalAccessException {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        // Sorted by Descricao, like most of the single-table loaders here.
        List<NivelConsciencia> objList = ctx.nivelConscienciaDataSet.toOrderedList("Descricao");
        if (objList != null && objList.size() > 0) {
            for (NivelConsciencia obj : objList) {
                lst.put(obj.getId(), obj.getDescricao());
            }
        }
        lstNivelConsciencia = lst;
    }

    /**
     * Gated by CENA_SUDORESE. The cache is read only when the flag is on.
     */
    public static Dictionary<Integer, String> carregarSudorese() {
        if (!CENA_SUDORESE()) {
            return new Dictionary<Integer, String>();
        }
        if (lstSudorese != null) {
            return lstSudorese;
        }
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarSudorese(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstSudorese;
    }

    private static void carregarSudorese(NewAphContext ctx) throws InstantiationException, IllegalAccessException {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        List<Sudorese> objList = ctx.sudoreseDataSet.toOrderedList("Descricao");
        if (objList != null && objList.size() > 0) {
            for (Sudorese obj : objList) {
                lst.put(obj.getId(), obj.getDescricao());
            }
        }
        lstSudorese = lst;
    }

    /**
     * Gated by CENA_RESPIRACAO. Otherwise it has the same cached, close-in-finally flow.
     */
    public static Dictionary<Integer, String> carregarRespiracao() {
        if (!CENA_RESPIRACAO()) {
            return new Dictionary<Integer, String>();
        }
        if (lstRespiracao != null) {
            return lstRespiracao;
        }
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarRespiracao(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstRespiracao;
    }

    private static void carregarRespiracao(NewAphContext ctx) throws InstantiationException, IllegalAccessException {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        List<Respiracao> objList = ctx.respiracaoDataSet.toOrderedList("Descricao");
        if (objList != null && objList.size() > 0) {
            for (Respiracao obj : objList) {
                lst.put(obj.getId(), obj.getDescricao());
            }
        }
        lstRespiracao = lst;
    }

    /**
     * Gated by the flag CENA_COLORACAO_PELE, whose name differs from the method's.
     */
    public static Dictionary<Integer, String> carregarColoracao() {
        if (!CENA_COLORACAO_PELE()) {
            return new Dictionary<Integer, String>();
        }
        if (lstColoracao != null) {
            return lstColoracao;
        }
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarColoracao(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstColoracao;
    }

    private static void carregarColoracao(NewAphContext ctx) throws InstantiationException, IllegalAccessException {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        List<Coloracao> objList = ctx.coloracaoDataSet.toOrderedList("Descricao");
        if (objList != null && objList.size() > 0) {
            for (Coloracao obj : objList) {
                lst.put(obj.getId(), obj.getDescricao());
            }
        }
        lstColoracao = lst;
    }

    /**
     * Gated by CENA_SANGRAMENTO. It returns an empty dictionary when the flag is off.
     */
    public static Dictionary<Integer, String> carregarSangramento() {
        if (!CENA_SANGRAMENTO()) {
            return new Dictionary<Integer, String>();
        }
        if (lstSangramento != null) {
            return lstSangramento;
        }
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarSangramento(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstSangramento;
    }

    private static void carregarSangramento(NewAphContext ctx) throws InstantiationException, IllegalAccessException {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        List<Sangramento> objList = ctx.sangramentoDataSet.toOrderedList("Descricao");
        if (objList != null && objList.size() > 0) {
            for (Sangramento obj : objList) {
                lst.put(obj.getId(), obj.getDescricao());
            }
        }
        lstSangramento = lst;
    }

    /**
     * Not gated by any flag, so priorities are always available.
     */
    public static ExtendDictionary<Integer, String, String> carregarPrioridade() {
        if (lstPrioridade != null) {
            return lstPrioridade;
        }
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarPrioridade(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstPrioridade;
    }

    private static void carregarPrioridade(NewAphContext ctx) throws InstantiationException, IllegalAccessException {
        ExtendDictionary<Integer, String, String> lst = new ExtendDictionary<Integer, String, String>();
        // Sorted by Id, not Descricao, so priorities appear in id order.
        List<Prioridade> objList = ctx.prioridadeDataSet.toOrderedList("Id");
        if (objList != null && objList.size() > 0) {
            for (Prioridade obj : objList) {
                // The third value is the row's color, kept with the description so one lookup
                // gives both.
                lst.put(obj.getId(), obj.getDescricao(), obj.getCor());
            }
        }
        lstPrioridade = lst;
    }

    /**
     * A separate cache built from the same Prioridade rows without colors.
     * reloadData("Prioridade") rebuilds only lstPrioridade, and init does not fill this one, so it
     * loads on first use and then stays as first read.
     */
    public static Dictionary<Integer, String> carregarPrioridadeCombo() {
        if (lstPrioridadeCombo != null) {
            return lstPrioridadeCombo;
        }
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarPrioridadeCombo(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstPrioridadeCombo;
    }

    private static void carregarPrioridadeCombo(NewAphContext ctx) throws InstantiationException, IllegalAccessException {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        List<Prioridade> objList = ctx.prioridadeDataSet.toOrderedList("Id");
        if (objList != null && objList.size() > 0) {
            for (Prioridade obj : objList) {
                lst.put(obj.getId(), obj.getDescricao());
            }
        }
        lstPrioridadeCombo = lst;
    }

    /**
     * Gated by CENA_FERIMENTO. Wound locations come from localFerimentoSys4webDataSet.
     */
    public static Dictionary<Integer, String> carregarLocalFerimento() {
        if (!CENA_FERIMENTO()) {
            return new Dictionary<Integer, String>();
        }
        if (lstLocalFerimento != null) {
            return lstLocalFerimento;
        }
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarLocalFerimento(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstLocalFerimento;
    }

    private static void carregarLocalFerimento(NewAphContext ctx) throws InstantiationException, IllegalAccessException {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        List<LocalFerimento> objList = ctx.localFerimentoSys4webDataSet.toOrderedList("Descricao");
        if (objList != null && objList.size() > 0) {
            for (LocalFerimento obj : objList) {
                lst.put(obj.getId(), obj.getDescricao());
            }
        }
        lstLocalFerimento = lst;
    }

    /**
     * Not cached: lists the wounds for one location. It returns null when the query throws and an
     * empty dictionary when the location has none.
     */
    public static Dictionary<Integer, String> carregarFerimento(int idLocal) {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            List<Ferimento> lst_obg = ctx.ferimentoDataSet.listarFerimentoPorLocal(idLocal);
            if (lst_obg != null && lst_obg.size() > 0) {
                for (Ferimento f : lst_obg)
                    lst.put(f.getId(), f.getDescricao());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
            return null;
        } finally {
            ctx.close();
        }

        return lst;
    }

    /**
     * Gated by CENA_PROCEDIMENTO. carregarProcedimento(idTipo) below is not gated by this flag.
     */
    public static Dictionary<Integer, String> carregarTipoProcedimento() {
        if (!CENA_PROCEDIMENTO()) {
            return new Dictionary<Integer, String>();
        }
        if (lstTipoProcedimento != null) {
            return lstTipoProcedimento;
        }
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarTipoProcedimento(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstTipoProcedimento;
    }

    private static void carregarTipoProcedimento(NewAphContext ctx) throws InstantiationException, IllegalAccessException {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        List<TipoProcedimento> objList = ctx.tipoProcedimentoDataSet.toOrderedList("Descricao");
        if (objList != null && objList.size() > 0) {
            for (TipoProcedimento obj : objList) {
                lst.put(obj.getId(), obj.getDescricao());
            }
        }
        lstTipoProcedimento = lst;
    }

    /**
     * Builds the procedures of one type on each call. The result is null on error, so callers must
     * handle null as well as empty.
     */
    public static Dictionary<Integer, String> carregarProcedimento(int idTipo) {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            List<Procedimento> lst_obg = ctx.procedimentoDataSet.listarProcedimentoPorTipo(idTipo);
            if (lst_obg != null && lst_obg.size() > 0) {
                for (Procedimento f : lst_obg)
                    lst.put(f.getId(), f.getDescricao());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
            return null;
        } finally {
            ctx.close();
        }

        return lst;
    }

    /**
     * Not gated by a flag. reloadData("Profissional") refreshes only this doctors list.
     */
    public static Dictionary<Integer, String> carregarProfissionaisMedicos() {
        if (lstProfissionaisMedicos != null) {
            return lstProfissionaisMedicos;
        }
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarProfissionaisMedicos(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstProfissionaisMedicos;
    }

    /**
     * Declares no checked exceptions because it calls listarMedicos instead of the generic
     * ordered-list method.
     */
    private static void carregarProfissionaisMedicos(NewAphContext ctx) {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        List<Profissional> objList = ctx.profissionalDataSet.listarMedicos();
        if (objList != null && objList.size() > 0) {
            for (Profissional obj : objList) {
                lst.put(obj.getId(), obj.getDescricao());
            }
        }
        lstProfissionaisMedicos = lst;
    }

    /**
     * Gated by CENA_MEDICAMENTO. The lookup by id below ignores this flag.
     */
    public static Dictionary<Integer, String> carregarMedicamento() {
        if (!CENA_MEDICAMENTO()) {
            return new Dictionary<Integer, String>();
        }
        if (lstMedicamento != null) {
            return lstMedicamento;
        }
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarMedicamento(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstMedicamento;
    }

    private static void carregarMedicamento(NewAphContext ctx) throws InstantiationException, IllegalAccessException {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        List<Medicamento> objList = ctx.medicamentoDataSet.toOrderedList("Descricao");
        if (objList != null && objList.size() > 0) {
            for (Medicamento obj : objList) {
                lst.put(obj.getId(), obj.getDescricao());
            }
        }
        lstMedicamento = lst;
    }

    /**
     * Looks up one medication by primary key. It returns null when it is not found and also when
     * the query throws.
     */
    public static Medicamento carregarMedicamento(int idMedicamento) {
        Medicamento obj = null;
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            obj = ctx.medicamentoDataSet.findByPk(idMedicamento);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return obj;
    }

    /**
     * Rebuilt on every call for the given item. If the load throws before the assignment, the
     * field keeps the previous call's dictionary, and that is what is returned.
     */
    public static Dictionary<String, String> carregarLotes(int idItem) {
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarLotes(ctx, idItem);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstItemLote;
    }

    private static void carregarLotes(NewAphContext ctx, int idItem) throws InstantiationException, IllegalAccessException {
        Dictionary<String, String> lst = new Dictionary<String, String>();
        // Reads every lot row and filters by item in memory.
        List<AxItemLote> objList = ctx.axItemLoteSys4webDataSet.toList();
        if (objList != null && objList.size() > 0) {
            for (AxItemLote obj : objList) {
                // The lot id is both key and value, so the dictionary can feed a combo that shows
                // and returns the same string.
                if (obj.getIdItem() == idItem)
                    lst.put(obj.getIdLote(), obj.getIdLote());
            }
        }
        // "-1" mapped to "Outros" is always appended last, even when no lot matched, so the result
        // is never empty. Example: item 7 with lots L1 and L2 gives {L1: L1, L2: L2, -1: Outros}.
        lst.put("-1", "Outros");
        lstItemLote = lst;
    }

    public static Dictionary<Integer, String> carregarKits(int idItem) {
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarKits(ctx, idItem);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstKits;
    }

    /**
     * Returns the kits that have at least one lot row for the given item. If either table is empty
     * the result is empty.
     */
    private static void carregarKits(NewAphContext ctx, int idItem) throws InstantiationException, IllegalAccessException {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        List<AxKits> objList = ctx.axKitsSys4webDataSet.toList();
        List<AxItemLote> objListLotes = ctx.axItemLoteSys4webDataSet.toList();
        if (objList != null && objList.size() > 0 && objListLotes != null && objListLotes.size() > 0) {
            for (AxKits obj : objList) {
                for (AxItemLote objlote : objListLotes) {
                    // The break stops scanning lots once a kit matches, so each kit is put once
                    // even when it has several lots for the item. Example: lot rows (kit 10, item
                    // 7), (kit 10, item 7) and (kit 11, item 8) with idItem 7 give only kit 10.
                    if (objlote.getIdKit() == obj.getId() && objlote.getIdItem() == idItem) {
                        lst.put(obj.getId(), obj.getDescricao());
                        break;
                    }
                }
            }
        }
        lstKits = lst;
    }

    /**
     * Not cached: lists the units available for one medication. The result is null on error and
     * empty when none are registered.
     */
    public static Dictionary<Integer, String> carregarUnidadeMedicamento(int idMedicamento) {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            List<UnidadeMedicamento> lst_enc = ctx.unidadeMedicamentoDataSet.listarUnidadeMedicamentoPorMedicamento(idMedicamento);
            if (lst_enc != null && lst_enc.size() > 0) {
                for (UnidadeMedicamento obj : lst_enc) {
                    lst.put(obj.getId(), obj.getDescricao());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
            return null;
        } finally {
            ctx.close();
        }

        return lst;
    }

    /**
     * Gated by CENA_OBITO. It returns a fresh empty dictionary while the flag is off.
     */
    public static Dictionary<Integer, String> carregarTipoObito() {
        if (!CENA_OBITO()) {
            return new Dictionary<Integer, String>();
        }
        if (lstTipoObito != null) {
            return lstTipoObito;
        }
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarTipoObito(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstTipoObito;
    }

    private static void carregarTipoObito(NewAphContext ctx) throws InstantiationException, IllegalAccessException {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        List<TipoObito> objList = ctx.tipoObitoDataSet.toOrderedList("Descricao");
        if (objList != null && objList.size() > 0) {
            for (TipoObito obj : objList) {
                lst.put(obj.getId(), obj.getDescricao());
            }
        }
        lstTipoObito = lst;
    }

    /**
     * Returns "" both when the function is missing and when the lookup fails, so callers cannot
     * tell the two cases apart.
     */
    public static String ConsultaNomeFuncao(int idFuncao) {
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            Funcao f = ctx.funcaoDataSet.findByPk(idFuncao);
            if (f == null) {
                return "";
            } else {
                return f.getDescricao();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
            return "";
        } finally {
            ctx.close();
        }
    }

    /**
     * Same contract as ConsultaNomeFuncao, for professionals: the description, or "" when missing
     * or on error.
     */
    public static String ConsultaNomeProfissional(int idProfissional) {
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            Profissional p = ctx.profissionalDataSet.findByPk(idProfissional);
            if (p == null) {
                return "";
            } else {
                return p.getDescricao();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
            return "";
        } finally {
            ctx.close();
        }
    }

    /**
     * Returns the entity straight from findByPk. The result is null when the lookup throws, and
     * also whenever findByPk itself finds nothing.
     */
    public static Estabelecimento carregarEstabelecimentoPorId(int idEstabelecimento) {
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            return ctx.estabelecimentoDataSet.findByPk(idEstabelecimento);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
            return null;
        } finally {
            ctx.close();
        }
    }

    /**
     * Has no cache check: every call rebuilds lstEstabelecimento for the given id filter and
     * returns it.
     */
    public static Dictionary<Integer, String> carregarEstabelecimento(List<Long> idsEstabelecimentosRegulacao) {
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarEstabelecimento(ctx, idsEstabelecimentosRegulacao);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstEstabelecimento;
    }

    private static void carregarEstabelecimento(NewAphContext ctx, List<Long> idsEstabelecimentosRegulacao) throws InstantiationException, IllegalAccessException {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        List<Estabelecimento> objList = ctx.estabelecimentoDataSet.toOrderedList("Descricao");
        if (objList != null && objList.size() > 0) {
            // Filters only when the id list is non-empty. A null or empty list keeps every
            // establishment. Example: ids [3, 5] keep those two in Descricao order, while [] keeps
            // all.
            if (idsEstabelecimentosRegulacao != null && idsEstabelecimentosRegulacao.size() > 0) {
                for (Estabelecimento obj : objList) {
                    for (long idEstabelecimentoRegulacao : idsEstabelecimentosRegulacao) {
                        // The int id is widened to long for this comparison, so ids outside the
                        // int range can never match.
                        if (obj.getId() == idEstabelecimentoRegulacao) {
                            lst.put(obj.getId(), obj.getDescricao());
                        }
                    }
                }
            } else {
                for (Estabelecimento obj : objList) {
                    lst.put(obj.getId(), obj.getDescricao());
                }
            }
        }
        lstEstabelecimento = lst;
    }

    /**
     * Scans all establishments for the id and returns its phone number. It returns "" when no row
     * matches or when the query throws.
     */
    public static String buscarTelefoneEstabelecimento(int idEstabelecimento) {
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        String nrTelefone = "";
        try {
            List<Estabelecimento> lst = ctx.estabelecimentoDataSet.toOrderedList("Descricao");
            if (lst != null && lst.size() > 0) {
                for (Estabelecimento obj : lst) {
                    if (obj.getId() == idEstabelecimento) {
                        nrTelefone = obj.getNrTelefone();
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            try {
                ctx.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nrTelefone;
    }

    /**
     * Lazy cached list of reasons for a denied bed slot. It has no flag gate and is refreshed by
     * reloadData("MotivoVagaNegada").
     */
    public static Dictionary<Integer, String> carregarMotivoVagaNegada() {
        if (lstMotivoVagaNegada != null) {
            return lstMotivoVagaNegada;
        }
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarMotivoVagaNegada(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstMotivoVagaNegada;
    }

    private static void carregarMotivoVagaNegada(NewAphContext ctx) throws InstantiationException, IllegalAccessException {
        Dictionary<Integer, String> lst = new Dictionary<Integer, String>();
        List<MotivoVagaNegada> objList = ctx.motivoVagaNegadaDataSet.toOrderedList("Descricao");
        if (objList != null && objList.size() > 0) {
            for (MotivoVagaNegada obj : objList) {
                lst.put(obj.getId(), obj.getDescricao());
            }
        }
        lstMotivoVagaNegada = lst;
    }

    /**
     * Every flag method calls this, so after the first successful load each flag check is an
     * in-memory lookup. If loading fails, null is returned and the load is tried again on the next
     * call.
     */
    public static Dictionary<String, String> carregarParametros() {
        if (lstParametros != null) {
            return lstParametros;
        }
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarParametros(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
        return lstParametros;
    }

    private static void carregarParametros(NewAphContext ctx) throws InstantiationException, IllegalAccessException {
        Dictionary<String, String> lst = new Dictionary<String, String>();
        // Reads all parameter rows unordered, and keys them by their string id with the raw valor
        // as value.
        List<Parametro> objList = ctx.parametroDataSet.toList();
        if (objList != null && objList.size() > 0) {
            for (Parametro obj : objList) {
                lst.put(obj.getId(), obj.getValor());
            }
        }
        lstParametros = lst;
    }

    /**
     * Reuses one context for every load. Parameters come first so that the CENA_* checks below
     * find them cached and do not open a second context.
     */
    public static void init() {
        // initialize values
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            carregarParametros(ctx);
            carregarEncerramentosAtendimento(ctx);
            carregarFuncoes(ctx);
            // Seeds the Cid10 cache with the filter "A00". The next carregarCid10 call replaces it
            // with its own search.
            carregarCid10(ctx, "A00");
            carregarTipoAph(ctx);
            // Only the loaders wrapped in a flag check skip work here. Antecedents, consciousness
            // level, sweating, breathing, coloration and bleeding load regardless of their flags,
            // while their public getters still apply those flags.
            if (CENA_SINAIS_VITAIS())
                carregarSinaisVitais(ctx);
            carregarAntecedentes(ctx);
            carregarNivelConsciencia(ctx);
            carregarSudorese(ctx);
            carregarRespiracao(ctx);
            carregarColoracao(ctx);
            carregarSangramento(ctx);
            carregarPrioridade(ctx);
            if (CENA_FERIMENTO())
                carregarLocalFerimento(ctx);
            if (CENA_PROCEDIMENTO())
                carregarTipoProcedimento(ctx);
            carregarProfissionaisMedicos(ctx);
            if (CENA_MEDICAMENTO())
                carregarMedicamento(ctx);
            if (CENA_OBITO())
                carregarTipoObito(ctx);
            // An empty id list loads every establishment.
            carregarEstabelecimento(ctx, new ArrayList<Long>());
            carregarMotivoVagaNegada(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
        } finally {
            ctx.close();
        }
    }

    /**
     * Rebuilds the one cache tied to a table name. The name is first mapped to a numeric code, and
     * the second switch runs the matching loader on a fresh context.
     */
    public static void reloadData(String tableName) {
        NewAphContext ctx = new NewAphContext(ContextHelper.getApplicationContext());
        try {
            // Stays -1 for names not listed. No case matches -1, so the context is opened and
            // closed without reloading anything.
            int refreshName = -1;
            try {
                // A switch on a null String throws NullPointerException, which the inner catch
                // below logs.
                switch (tableName) {
                    case "EncerramentoAtendimento":
                        refreshName = 0;
                        break;
                    case "Funcao":
                        refreshName = 1;
                        break;
                    case "Cid10":
                        refreshName = 2;
                        break;
                    case "TipoAph":
                        refreshName = 3;
                        break;
                    case "SinalVital":
                        refreshName = 4;
                        break;
                    case "Antecedente":
                        refreshName = 5;
                        break;
                    case "NivelConsciencia":
                        refreshName = 6;
                        break;
                    case "Sudorese":
                        refreshName = 7;
                        break;
                    case "Respiracao":
                        refreshName = 8;
                        break;
                    case "Coloracao":
                        refreshName = 9;
                        break;
                    case "Sangramento":
                        refreshName = 10;
                        break;
                    case "Prioridade":
                        refreshName = 11;
                        break;
                    case "LocalFerimento":
                        refreshName = 12;
                        break;
                    case "TipoProcedimento":
                        refreshName = 13;
                        break;
                    case "Profissional":
                        refreshName = 14;
                        break;
                    case "Medicamento":
                        refreshName = 15;
                        break;
                    case "TipoObito":
                        refreshName = 16;
                        break;
                    case "Estabelecimento":
                        refreshName = 17;
                        break;
                    case "MotivoVagaNegada":
                        refreshName = 18;
                        break;
                    case "Parametro":
                        refreshName = 19;
                        break;
                }

                switch (refreshName) {
                    case 0:
                        carregarEncerramentosAtendimento(ctx);
                        break;
                    case 1:
                        carregarFuncoes(ctx);
                        break;
                    // The Cid10 code reloads nothing. lstCid10 is rebuilt only by the next
                    // carregarCid10 call with a filter.
                    case 2:
                        break;
                    case 3:
                        carregarTipoAph(ctx);
                        break;
                    // When a flag is off, the matching cache is not cleared. It keeps its older
                    // contents until a later reload runs with the flag on.
                    case 4:
                        if (CENA_SINAIS_VITAIS())
                            carregarSinaisVitais(ctx);
                        break;
                    case 5:
                        if (CENA_ANTECEDENTES())
                            carregarAntecedentes(ctx);
                        break;
                    case 6:
                        if (CENA_NIVEL_CONSCIENCIA())
                            carregarNivelConsciencia(ctx);
                        break;
                    case 7:
                        if (CENA_SUDORESE())
                            carregarSudorese(ctx);
                        break;
                    case 8:
                        if (CENA_RESPIRACAO())
                            carregarRespiracao(ctx);
                        break;
                    case 9:
                        if (CENA_COLORACAO_PELE())
                            carregarColoracao(ctx);
                        break;
                    case 10:
                        if (CENA_SANGRAMENTO())
                            carregarSangramento(ctx);
                        break;
                    // Only lstPrioridade is rebuilt. lstPrioridadeCombo keeps the rows it first
                    // loaded.
                    case 11:
                        carregarPrioridade(ctx);
                        break;
                    case 12:
                        if (CENA_FERIMENTO())
                            carregarLocalFerimento(ctx);
                        break;
                    case 13:
                        if (CENA_PROCEDIMENTO())
                            carregarTipoProcedimento(ctx);
                        break;
                    // The Profissional table refreshes only the cached doctors list. Lookups by
                    // function always query fresh anyway.
                    case 14:
                        carregarProfissionaisMedicos(ctx);
                        break;
                    case 15:
                        if (CENA_MEDICAMENTO())
                            carregarMedicamento(ctx);
                        break;
                    case 16:
                        if (CENA_OBITO())
                            carregarTipoObito(ctx);
                        break;
                    // Rebuilds the establishment cache unfiltered, the same way init does.
                    case 17:
                        carregarEstabelecimento(ctx, new ArrayList<Long>());
                        break;
                    case 18:
                        carregarMotivoVagaNegada(ctx);
                        break;
                    // New parameter values apply to later flag checks. Caches that were skipped or
                    // filled under the old flag values need their own reloadData calls.
                    case 19:
                        carregarParametros(ctx);
                        break;
                }
            } catch (Exception ex) {
                // Reload errors are printed and logged but not rethrown, so callers cannot tell
                // whether the refresh happened.
                ex.printStackTrace();
                Log.RegistraErro(ContextHelper.getApplicationContext(), ex);
            }
        } finally {
            ctx.close();
        }
    }


    //parametros da cena de atendimento
    private static final String CENA_EVOLUCAO_CONDUTA = "CENA_EVOLUCAO_CONDUTA";
    /**
     * These keys name Parametro rows whose value "1" enables a section of the scene.
     * CENA_EVOLUCAO_CONDUTA, CENA_PERTENCE and VALIDA_CENA_MOBILE gate no loader in this class and
     * are only exposed through their methods.
     */
    private static final String CENA_FERIMENTO = "CENA_FERIMENTO";
    private static final String CENA_MEDICAMENTO = "CENA_MEDICAMENTO";
    private static final String CENA_OBITO = "CENA_OBITO";
    private static final String CENA_PERTENCE = "CENA_PERTENCE";
    private static final String CENA_PROCEDIMENTO = "CENA_PROCEDIMENTO";
    private static final String CENA_SINAIS_VITAIS = "CENA_SINAIS_VITAIS";
    private static final String CENA_ANTECEDENTES = "CENA_ANTECEDENTES";
    private static final String CENA_NIVEL_CONSCIENCIA = "CENA_NIVEL_CONSCIENCIA";
    private static final String CENA_SUDORESE = "CENA_SUDORESE";
    private static final String CENA_RESPIRACAO = "CENA_RESPIRACAO";
    private static final String CENA_COLORACAO_PELE = "CENA_COLORACAO_PELE";
    private static final String CENA_SANGRAMENTO = "CENA_SANGRAMENTO";
    private static final String VALIDA_CENA_MOBILE = "VALIDA_CENA_MOBILE";

    /**
     * Each flag method follows one rule: look the key up in the cached parameters, return false
     * when it is absent, and return true only for the exact value "1".
     */
    public static boolean CENA_EVOLUCAO_CONDUTA() {
        KeyValuePair<String, String> kv = carregarParametros().getByToStringKey(CENA_EVOLUCAO_CONDUTA);
        if (kv == null)
            return false;
        // Example: "1" gives true, while "0", "", " 1" or a null value give false, since
        // "1".equals(null) is false.
        return "1".equals(kv.getValue()) ? true : false;
    }

    /**
     * Gates carregarLocalFerimento, including its loading in init and reloadData.
     * carregarFerimento(idLocal) is not gated by it.
     */
    public static boolean CENA_FERIMENTO() {
        KeyValuePair<String, String> kv = carregarParametros().getByToStringKey(CENA_FERIMENTO);
        if (kv == null)
            return false;
        return "1".equals(kv.getValue()) ? true : false;
    }

    /**
     * Gates only the medication list. carregarMedicamento(int) and carregarUnidadeMedicamento
     * ignore it.
     */
    public static boolean CENA_MEDICAMENTO() {
        KeyValuePair<String, String> kv = carregarParametros().getByToStringKey(CENA_MEDICAMENTO);
        if (kv == null)
            return false;
        return "1".equals(kv.getValue()) ? true : false;
    }

    /**
     * Gates the death-type list in the getter, in init and in reloadData.
     */
    public static boolean CENA_OBITO() {
        KeyValuePair<String, String> kv = carregarParametros().getByToStringKey(CENA_OBITO);
        if (kv == null)
            return false;
        return "1".equals(kv.getValue()) ? true : false;
    }

    /**
     * Read only here. No loader in this class depends on it.
     */
    public static boolean CENA_PERTENCE() {
        KeyValuePair<String, String> kv = carregarParametros().getByToStringKey(CENA_PERTENCE);
        if (kv == null)
            return false;
        return "1".equals(kv.getValue()) ? true : false;
    }

    /**
     * Gates carregarTipoProcedimento, not the per-type carregarProcedimento.
     */
    public static boolean CENA_PROCEDIMENTO() {
        KeyValuePair<String, String> kv = carregarParametros().getByToStringKey(CENA_PROCEDIMENTO);
        if (kv == null)
            return false;
        return "1".equals(kv.getValue()) ? true : false;
    }

    /**
     * Also checked by init before preloading, so the vital-signs cache stays null while this flag
     * is off at startup.
     */
    public static boolean CENA_SINAIS_VITAIS() {
        KeyValuePair<String, String> kv = carregarParametros().getByToStringKey(CENA_SINAIS_VITAIS);
        if (kv == null)
            return false;
        return "1".equals(kv.getValue()) ? true : false;
    }

    /**
     * Gates the parameterless carregarAntecedentes and its reload. The id-filtered overload does
     * not check it.
     */
    public static boolean CENA_ANTECEDENTES() {
        KeyValuePair<String, String> kv = carregarParametros().getByToStringKey(CENA_ANTECEDENTES);
        if (kv == null)
            return false;
        return "1".equals(kv.getValue()) ? true : false;
    }

    /**
     * Checked by carregarNivelConsciencia and reloadData. init loads that cache without it.
     */
    public static boolean CENA_NIVEL_CONSCIENCIA() {
        KeyValuePair<String, String> kv = carregarParametros().getByToStringKey(CENA_NIVEL_CONSCIENCIA);
        if (kv == null)
            return false;
        return "1".equals(kv.getValue()) ? true : false;
    }

    /**
     * Checked by carregarSudorese and reloadData but not by init.
     */
    public static boolean CENA_SUDORESE() {
        KeyValuePair<String, String> kv = carregarParametros().getByToStringKey(CENA_SUDORESE);
        if (kv == null)
            return false;
        return "1".equals(kv.getValue()) ? true : false;
    }

    /**
     * Checked by carregarRespiracao and reloadData but not by init.
     */
    public static boolean CENA_RESPIRACAO() {
        KeyValuePair<String, String> kv = carregarParametros().getByToStringKey(CENA_RESPIRACAO);
        if (kv == null)
            return false;
        return "1".equals(kv.getValue()) ? true : false;
    }

    /**
     * Gates the coloration list, whose loader is carregarColoracao.
     */
    public static boolean CENA_COLORACAO_PELE() {
        KeyValuePair<String, String> kv = carregarParametros().getByToStringKey(CENA_COLORACAO_PELE);
        if (kv == null)
            return false;
        return "1".equals(kv.getValue()) ? true : false;
    }

    /**
     * Checked by carregarSangramento and reloadData, not by init.
     */
    public static boolean CENA_SANGRAMENTO() {
        KeyValuePair<String, String> kv = carregarParametros().getByToStringKey(CENA_SANGRAMENTO);
        if (kv == null)
            return false;
        return "1".equals(kv.getValue()) ? true : false;
    }

    /**
     * Read only here. No loader in this class depends on it.
     */
    public static boolean VALIDA_CENA_MOBILE() {
        KeyValuePair<String, String> kv = carregarParametros().getByToStringKey(VALIDA_CENA_MOBILE);
        if (kv == null)
            return false;
        return "1".equals(kv.getValue()) ? true : false;
    }

    /**
     * Se 1, mostra a equipe mobile no app.
     */
    public static boolean MOSTRA_EQUIPE_MOBILE() {
        KeyValuePair<String, String> kv = carregarParametros().getByToStringKey(MOSTRA_EQUIPE_MOBILE);
        if (kv == null)
            return false;
        return "1".equals(kv.getValue()) ? true : false;
    }

    /**
     * Se 1, habilita a edição dados médicos/pessoais do paciente.
     */
    public static boolean EDITAR_DADOS_PACIENTE_CENA_APH() {
        KeyValuePair<String, String> kv = carregarParametros().getByToStringKey(EDITAR_DADOS_PACIENTE_CENA_APH);
        if (kv == null)
            return false;
        return "1".equals(kv.getValue()) ? true : false;
    }

    /**
     * Se 1, habilita o envio da vaga na cena.
     */
    public static boolean REGULACAO_VAGA_ESTABELECIMENTO() {
        // Reduces the parameter to a boolean. getRegulacaoVagaEstabelecimento returns the same
        // value as a raw string.
        KeyValuePair<String, String> kv = carregarParametros().getByToStringKey(REGULACAO_VAGA_ESTABELECIMENTO);
        if (kv == null)
            return false;
        return "1".equals(kv.getValue()) ? true : false;
    }

    /**
     * Public, unlike the other keys, so other classes can refer to this parameter id.
     */
    public static final String PERMITIR_PREENCHER_CID10_APH_APENAS_FUNCAO_MEDICO = "PERMITIR_PREENCHER_CID10_APH_APENAS_FUNCAO_MEDICO";

    /**
     * Uses getByKey instead of getByToStringKey and catches every exception. A
     * NullPointerException raised when the parameters could not be loaded therefore also yields
     * false.
     */
    public static Boolean isPreenchimentoCid10EAphApenasMedico() {
        try {
            KeyValuePair<String, String> kv = carregarParametros().getByKey(PERMITIR_PREENCHER_CID10_APH_APENAS_FUNCAO_MEDICO);
            return kv != null && kv.getValue() != null && "1".equals(kv.getValue()) ? true : false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns the raw parameter string, or "0" when it is absent and "" when the lookup throws.
     * Example: a stored "1" is returned as "1", while REGULACAO_VAGA_ESTABELECIMENTO() maps "2" to
     * false but this method returns "2".
     */
    public static String getRegulacaoVagaEstabelecimento() {
        try {
            KeyValuePair<String, String> kv = carregarParametros().getByKey(REGULACAO_VAGA_ESTABELECIMENTO);
            return kv != null ? kv.getValue() : "0";
        } catch (Exception ex) {
            return "";
        }
    }
}
