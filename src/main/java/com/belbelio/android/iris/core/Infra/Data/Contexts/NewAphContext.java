/*
 * Declares the main encrypted application database and exposes each of its tables as a public
 * dataset field. The constructor passes only the name and version to the base context.
 * initEntities creates all 41 datasets and registers each through addEntity, and getPassword hands
 * back the fixed key. Every field is assigned only inside initEntities, so callers must read the
 * fields after that method has run. Subclasses such as AtualizacaoContext inherit this name,
 * version and key.
 */
package com.belbelio.android.iris.core.Infra.Data.Contexts;

import android.content.Context;

import com.belbelio.android.iris.core.Infra.Data.DataSet.AphDataSet;
import com.belbelio.android.iris.core.Infra.Data.DataSet.AtendimentoDataSet;
import com.belbelio.android.iris.core.Infra.Data.DataSet.Cid10DataSet;
import com.belbelio.android.iris.core.Infra.Data.DataSet.FerimentoDataSet;
import com.belbelio.android.iris.core.Infra.Data.DataSet.PrioridadeDataSet;
import com.belbelio.android.iris.core.Infra.Data.DataSet.ProcedimentoDataSet;
import com.belbelio.android.iris.core.Infra.Data.DataSet.ProfissionalDataSet;
import com.belbelio.android.iris.core.Infra.Data.DataSet.RecursoDataSet;
import com.belbelio.android.iris.core.Infra.Data.DataSet.TipoAtendimentoDataSet;
import com.belbelio.android.iris.core.Infra.Data.DataSet.TipoPagamentoDataSet;
import com.belbelio.android.iris.core.Infra.Data.DataSet.TipoVeiculoDataSet;
import com.belbelio.android.iris.core.Infra.Data.DataSet.UnidadeMedicamentoDataSet;
import com.belbelio.android.iris.core.Infra.Data.DataSet.UsuarioDataSet;
import com.belbelio.android.iris.core.Infra.Data.Models.atendimento.FichaAtendimentoAssinada;
import com.belbelio.android.iris.core.Infra.Data.Models.atendimento.HtmlAtendimento;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Antecedente;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.AphTipoAph;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.AxItemLote;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.AxKits;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Cargo;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Coloracao;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.EncerramentoAtendimento;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Estabelecimento;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.FerimentoLocalFerimento;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Funcao;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.FuncaoCargo;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.LocalFerimento;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Medicamento;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.MotivoVagaNegada;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.NivelConsciencia;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Parametro;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Respiracao;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Sangramento;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.SinalVital;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.StatusVeiculo;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Sudorese;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.TipoAph;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.TipoObito;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.TipoProcedimento;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.TipoVeiculoEvolucaoObrigatoria;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.UnidadeMedicamentoMedicamento;
import com.belbelio.android.sys4orm.Sys4webContext;
import com.belbelio.android.sys4orm.Sys4webDataSet;

public class NewAphContext extends Sys4webContext {

    /**
     * Name and version go to the base constructor as a pair; ConfiguracaoContext passes a
     * different name and version of its own.
     */
    private static final String DB_NAME = "NewAphDB";
    /**
     * Returned unchanged by getPassword, which AtualizacaoContext inherits without overriding.
     */
    private static final String PSWD = "NEWAPH_DB_PASSWORD_PLACEHOLDER";
    private static final int DB_VERSION = 8;

    /**
     * Fields typed with a dedicated dataset subclass, like this one, are built from the context
     * alone in initEntities. The Sys4webDataSet<T> fields are built from the context plus the
     * model's class literal.
     */
    public UsuarioDataSet usuarioDataSet;
    public RecursoDataSet recursoDataSet;
    public TipoVeiculoDataSet tipoVeiculoDataSet;
    public AtendimentoDataSet atendimentoDataSet;
    public TipoAtendimentoDataSet tipoAtendimentoDataSet;
    public TipoPagamentoDataSet tipoPagamentoDataSet;
    /**
     * Generic dataset fields get their model type from the class literal passed in initEntities,
     * so the type argument here and that literal name the same model.
     */
    public Sys4webDataSet<HtmlAtendimento> htmlAtendimentoDataSet;
    public Sys4webDataSet<EncerramentoAtendimento> encerramentoAtendimentoDataSet;
    public Sys4webDataSet<Funcao> funcaoDataSet;
    public Sys4webDataSet<FuncaoCargo> funcaoCargoDataSet;
    /**
     * Declared after the generic HTML and closing datasets but registered before them, right after
     * tipoPagamentoDataSet.
     */
    public PrioridadeDataSet prioridadeDataSet;
    public Cid10DataSet cid10DataSet;
    public AphDataSet aphDataSet;
    public Sys4webDataSet<TipoAph> tipoAphDataSet;
    public Sys4webDataSet<AphTipoAph> aphTipoAphDataSet;
    /**
     * Named in the plural while its model is SinalVital; refer to it by this name as it stands.
     */
    public Sys4webDataSet<SinalVital> sinaisVitaisDataSet;
    public Sys4webDataSet<Antecedente> antecedenteDataSet;
    public Sys4webDataSet<NivelConsciencia> nivelConscienciaDataSet;
    public Sys4webDataSet<Sudorese> sudoreseDataSet;
    public Sys4webDataSet<Respiracao> respiracaoDataSet;
    public Sys4webDataSet<Coloracao> coloracaoDataSet;
    public Sys4webDataSet<Sangramento> sangramentoDataSet;
    /**
     * This field and the two Ax fields carry a Sys4webDataSet suffix in their names, unlike the
     * other dataset fields.
     */
    public Sys4webDataSet<LocalFerimento> localFerimentoSys4webDataSet;
    public FerimentoDataSet ferimentoDataSet;
    public Sys4webDataSet<FerimentoLocalFerimento> ferimentoLocalFerimentoDataSet;
    public Sys4webDataSet<TipoProcedimento> tipoProcedimentoDataSet;
    public ProcedimentoDataSet procedimentoDataSet;
    public Sys4webDataSet<Medicamento> medicamentoDataSet;
    public UnidadeMedicamentoDataSet unidadeMedicamentoDataSet;
    public Sys4webDataSet<UnidadeMedicamentoMedicamento> unidadeMedicamentoMedicamentoDataSet;
    public ProfissionalDataSet profissionalDataSet;
    public Sys4webDataSet<TipoObito> tipoObitoDataSet;
    public Sys4webDataSet<Estabelecimento> estabelecimentoDataSet;
    public Sys4webDataSet<TipoVeiculoEvolucaoObrigatoria> tipoVeiculoEvolucaoObrigatoriaDataSet;
    public Sys4webDataSet<MotivoVagaNegada> motivoVagaNegadaDataSet;
    public Sys4webDataSet<Cargo> cargoDataSet;
    public Sys4webDataSet<Parametro> parametroDataSet;
    public Sys4webDataSet<StatusVeiculo> statusVeiculoDataSet;
    public Sys4webDataSet<AxItemLote> axItemLoteSys4webDataSet;
    public Sys4webDataSet<AxKits> axKitsSys4webDataSet;
    /**
     * Last field declared and last one registered. A new dataset needs both a field here and a
     * matching addEntity line in initEntities, or the field stays null.
     */
    public Sys4webDataSet<FichaAtendimentoAssinada> fichaAtendimentoAssinadaDataSet;



    /**
     * Sets no fields itself; every dataset field is created later in initEntities.
     */
    public NewAphContext(Context context) {

        super(context, DB_NAME, DB_VERSION);
    }

    /**
     * Each statement builds a dataset bound to this context, stores it in its field and passes
     * that same instance to addEntity, so the field and the registered entity are one object.
     */
    @Override
    protected void initEntities() {

        // Registration runs in source order, with 41 calls in all, one for each field declared
        // above.
        this.addEntity(usuarioDataSet = new UsuarioDataSet(this));
        this.addEntity(recursoDataSet = new RecursoDataSet(this));
        this.addEntity(tipoVeiculoDataSet = new TipoVeiculoDataSet(this));
        this.addEntity(atendimentoDataSet = new AtendimentoDataSet(this));
        this.addEntity(tipoAtendimentoDataSet = new TipoAtendimentoDataSet(this));
        this.addEntity(tipoPagamentoDataSet = new TipoPagamentoDataSet(this));
        // Registered earlier than its declaration position would suggest, ahead of the generic
        // HTML, closing, function and function-cargo datasets.
        this.addEntity(prioridadeDataSet = new PrioridadeDataSet(this));
        this.addEntity(htmlAtendimentoDataSet = new Sys4webDataSet<>(this, HtmlAtendimento.class));
        this.addEntity(encerramentoAtendimentoDataSet = new Sys4webDataSet<>(this, EncerramentoAtendimento.class));
        this.addEntity(funcaoDataSet = new Sys4webDataSet<>(this, Funcao.class));
        this.addEntity(funcaoCargoDataSet = new Sys4webDataSet<>(this, FuncaoCargo.class));
        // Dedicated and generic datasets are interleaved from here on; only the construction form
        // on each line shows which kind it makes.
        this.addEntity(cid10DataSet = new Cid10DataSet(this));
        this.addEntity(aphDataSet = new AphDataSet(this));
        this.addEntity(tipoAphDataSet = new Sys4webDataSet<>(this, TipoAph.class));
        this.addEntity(aphTipoAphDataSet = new Sys4webDataSet<>(this, AphTipoAph.class));
        this.addEntity(sinaisVitaisDataSet = new Sys4webDataSet<>(this, SinalVital.class));
        this.addEntity(antecedenteDataSet = new Sys4webDataSet<>(this, Antecedente.class));
        this.addEntity(nivelConscienciaDataSet = new Sys4webDataSet<>(this, NivelConsciencia.class));
        this.addEntity(sudoreseDataSet = new Sys4webDataSet<>(this, Sudorese.class));
        this.addEntity(respiracaoDataSet = new Sys4webDataSet<>(this, Respiracao.class));
        this.addEntity(coloracaoDataSet = new Sys4webDataSet<>(this, Coloracao.class));
        this.addEntity(sangramentoDataSet = new Sys4webDataSet<>(this, Sangramento.class));
        this.addEntity(localFerimentoSys4webDataSet = new Sys4webDataSet<>(this, LocalFerimento.class));
        this.addEntity(ferimentoDataSet = new FerimentoDataSet(this));
        this.addEntity(ferimentoLocalFerimentoDataSet = new Sys4webDataSet<>(this, FerimentoLocalFerimento.class));
        this.addEntity(tipoProcedimentoDataSet = new Sys4webDataSet<>(this, TipoProcedimento.class));
        this.addEntity(procedimentoDataSet = new ProcedimentoDataSet(this));
        this.addEntity(medicamentoDataSet = new Sys4webDataSet<>(this, Medicamento.class));
        this.addEntity(unidadeMedicamentoDataSet = new UnidadeMedicamentoDataSet(this));
        this.addEntity(unidadeMedicamentoMedicamentoDataSet = new Sys4webDataSet<>(this, UnidadeMedicamentoMedicamento.class));
        this.addEntity(profissionalDataSet = new ProfissionalDataSet(this));
        this.addEntity(tipoObitoDataSet = new Sys4webDataSet<>(this, TipoObito.class));
        this.addEntity(estabelecimentoDataSet = new Sys4webDataSet<>(this, Estabelecimento.class));
        this.addEntity(tipoVeiculoEvolucaoObrigatoriaDataSet = new Sys4webDataSet<>(this, TipoVeiculoEvolucaoObrigatoria.class));
        this.addEntity(motivoVagaNegadaDataSet = new Sys4webDataSet<>(this, MotivoVagaNegada.class));
        this.addEntity(cargoDataSet = new Sys4webDataSet<>(this, Cargo.class));
        this.addEntity(parametroDataSet = new Sys4webDataSet<>(this, Parametro.class));
        this.addEntity(statusVeiculoDataSet = new Sys4webDataSet<>(this, StatusVeiculo.class));
        // Both Ax datasets are generic and built from their model classes.
        this.addEntity(axItemLoteSys4webDataSet = new Sys4webDataSet<>(this, AxItemLote.class));
        this.addEntity(axKitsSys4webDataSet = new Sys4webDataSet<>(this, AxKits.class));
        // Final registration; adding new entries after it leaves the existing order unchanged.
        this.addEntity(fichaAtendimentoAssinadaDataSet = new Sys4webDataSet<>(this, FichaAtendimentoAssinada.class));


    }

    /**
     * Overrides the base method to return PSWD, the same value for every instance and for any
     * subclass that keeps this method.
     */
    @Override
    public String getPassword() {

        return PSWD;
    }
}
