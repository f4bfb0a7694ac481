/*
 * Edits one scene record of an attendance as an Android panel, and lists the attendance's earlier
 * scene records above it as read-only entries. The constructor inflates the layout, binds views
 * and listeners, and takes the last record of the given list as the editable `registroCena`; the
 * other records become `historicoRegistros`. `carregarDados` copies that model into the widgets.
 * `popularObjeto` copies the widgets back into the model, and `validate`, `getRegistrosCena` and
 * `getRegistrosCenaSalvos` each call it before reading the model. Which sections are shown, saved
 * and validated depends on the attendance type and on configuration flags read from
 * `CenaAtendimentoBLL` and `AtendimentoBLL`. The panel implements `IAssinatura`, so the signature
 * dialog can read and write the patient signature, which is stored as an SVG string.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caverock.androidsvg.SVG;
import com.belbelio.android.iris.Presentation.Activities.CenaActivity;
import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Application.BLL.CenaAtendimentoBLL;
import com.belbelio.android.iris.core.Application.BLL.UsuarioBLL;
import com.belbelio.android.iris.core.IAssinatura;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.UsuarioTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.CenaAtendimentoEvolucaoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.EncerramentoAtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.RegistroCenaTO;
import com.belbelio.android.iris.core.Infra.Data.Contexts.NewAphContext;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumTipoAtendimento;
import com.belbelio.android.iris.core.Utils.UiUtils;
import com.belbelio.android.ui.components.Button;
import com.belbelio.android.ui.components.ComboBox;
import com.belbelio.android.ui.components.Imagem;
import com.belbelio.android.utils.FuncoesGerais;
import com.belbelio.android.utils.Lists.Dictionary;
import com.belbelio.android.utils.Lists.ExtendKeyValuePair;
import com.belbelio.android.utils.Lists.KeyValuePair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class PnlCenaAtendimento extends RelativeLayout implements IAssinatura
{
    /**
     * Compared against `EnumTipoAtendimento` ids in loading, saving, validation and the closure
     * listener to decide which sections apply.
     */
    private final int idTipoAtendimento;
    /**
     * Passed to the database lookup of the advanced-vehicle flag and to the lookup of mandatory
     * conduct functions in `validate`.
     */
    private final int idTipoVeiculo;
    /**
     * Passed to the evolution/conduct validation, both as the first date and as the fallback when
     * no control date is found.
     */
    private final Date dtAtendimento;
    /**
     * Kept so it can be cast to `CenaActivity` to read the current attendance and to remove this
     * panel from the activity's `cenas` list.
     */
    private final Context contexto;
    /**
     * Replaced by a new list at the start of each `validate` call, and stays null until the first
     * call, so `getErros` must not be iterated before `validate` has run.
     */
    private List<String> erros;
    /**
     * Body that the scene header toggles. It is not in `lstPaineisCena`, so `collapseAll` only
     * resets its icon and does not collapse it.
     */
    private LinearLayout pnlCenaAtendimentoExpand;
    private ImageView imgCollapseExpandCena;
    //<editor-fold defaultstate="collapsed" desc="Registro Atendimento">
    private PnlRadioGroup rbgEncerramentoAtendimento;
    //<editor-fold defaultstate="collapsed" desc="encerramento de atendimento">
    private TextView lblHeaderEncerramentoAtendimento;
    private TextView lblHeaderCenaAtendimento;
    private EditText txtNmPaciente;
    private EditText txtNrIdade;
    private ComboBox ddlTpIdade;
    private ComboBox ddlIdSexo;
    
    /**
     * A touch on this button opens the signature dialog through `assinar_touch`. It is hidden when
     * mobile signature is switched off.
     */
    public Button btnVisualizarAssinatura;
    public TextView lblAssinaturaPaciente;
    /**
     * Shown only while the current record is saved (`FlCenaSalva`). `AREA_PROTEGIDA` attendances
     * are the exception: it is not shown for them on load.
     */
    public LinearLayout btnNovoRegistroCena;
    /**
     * Shown only while the current record has not been synchronized (`FlSyncCena` false).
     */
    public LinearLayout btnExcluirRegistroCena;
    private LinearLayout btnSalvar;
    public Imagem imgAssinatura;
    
    /**
     * Holds one `ComumRegistroCenaComponents` view per earlier record. It stays hidden until at
     * least one is added.
     */
    private LinearLayout pnlHistoricoRegistroCena;
    /**
     * Holds the clinical sections. The closure listener shows it only when the chosen closure type
     * has `FlAtendimento` set.
     */
    private LinearLayout pnlRegistroCenaAtendimento;
    
    // evolução conduta
    private PnlEvolucaoConduta pnlEvolucaoConduta;
    
    private LinearLayout pnlHeaderDiagCid;
    /**
     * Looked up lazily on the first header click and then added to `lstPaineisCena`, so
     * `collapseAll` only affects it after that click. The other lazily found body fields below
     * work the same way.
     */
    private LinearLayout pnlBodyDiagCid;
    private ImageView imgCollapseExpandDiagCid;
    private LinearLayout pnlDiagnosticoCid10;
    private PnlCenaCid10 pnlCenaCid10;
    private PnlCenaAph pnlCenaAph;

    private EditText txtUsoMedicamento;
    private EditText txtAlergia;
    
    private PnlCenaSinalVital pnlSinalVital;
    private LinearLayout pnlHeaderSinalVital;
    private LinearLayout pnlBodySinalVital;
    private ImageView imgCollapseExpandSinalVital;
    
    private PnlFieldSetCheckBox pnlAntecedente;
    
    private PnlFieldSetRadioGroup pnlNivelConsciencia;
    private PnlFieldSetRadioGroup pnlSudorese;
    private PnlFieldSetRadioGroup pnlRespiracao;
    private PnlFieldSetRadioGroup pnlColoracao;
    private PnlFieldSetRadioGroup pnlSangramento;
    private PnlFieldSetRadioGroup pnlPrioridade;
    
    private PnlCenaFerimento pnlFerimento;
    private PnlCenaProcedimento pnlProcedimento;
    private PnlCenaMedicamento pnlMedicamento;
    private PnlCenaObito pnlObito;
    /**
     * Public because the activity side reads the removal state through it. `isRemocaoSelecionado`
     * delegates to it.
     */
    public PnlCenaRemocao pnlCenaRemocao;
    private PnlCenaRegulacaoVaga pnlCenaRegulacaoVaga;
    private PnlCenaPertence pnlPertence;
    
    private EditText txtDsEncerramentoAtendimento;
    
    private ImageView imgCollapseExpandRemocao;
    
    private ImageView imgCollapseExpandRegulacaoVaga;
    
    private LinearLayout pnlHeaderRemocao;
    private LinearLayout pnlHeaderRegulacaoVaga;
    private LinearLayout pnlBodyPaciente;
    private LinearLayout pnlBodyRemocao;
    private LinearLayout pnlBodyRegulacaoVaga;
    /**
     * Made visible as soon as any closure option is checked, even before the selected object is
     * read.
     */
    private LinearLayout pnlObservacaoRegistroCena;
    
    /**
     * Container for the removal and belongings sections. The closure listener and the attendance
     * type decide whether it is visible.
     */
    private LinearLayout pnlRemocaoPertence;
    /**
     * Container for the vacancy regulation section. It is shown only when establishment regulation
     * is active and the record has no removals yet.
     */
    private LinearLayout pnlRegulacaoVagaPertence;
    private LinearLayout pnlHeaderEvolucao;
    private LinearLayout pnlBodyEvolucao;
    private ImageView imgCollapseExpandEvolucao;
    /**
     * The record being edited. The "new record" button replaces it with a fresh instance, so any
     * code holding the old reference keeps the previous record.
     */
    public RegistroCenaTO registroCena;
    /**
     * The bodies that `collapseAll` collapses. It starts with the removal body, and each other
     * section body is appended the first time its header is clicked.
     */
    private List<LinearLayout> lstPaineisCena;
    //</editor-fold>
    //</editor-fold>
    
    public List<RegistroCenaTO> historicoRegistros;
    /**
     * Shared by the alert handlers. Each dismiss lambda reads this field, which is assigned from
     * the `alert_info` return value before any button can be tapped.
     */
    private AlertDialog alert;
    /**
     * Cached signature dialog. It is null when no dialog exists, and the dialog's close callback
     * resets it to null so the next touch builds a new one.
     */
    public AlertDialog assinaturaDialog;
    /**
     * Base-establishment ids of the attendance. `carregarDados` hands them to the regulation and
     * removal panels before they refresh.
     */
    public List<Long> LstEstabelecimentoBaseAtendimento;
    /**
     * When true, `isRegulacaoVagaEstabelecimento` returns false whatever the configuration says,
     * which turns off the regulation-specific branches in the closure listener.
     */
    public boolean FlIgnoraRegulacaoVaga;
    
    /**
     * Requires a non-empty `historicos` list, because `get(size - 1)` throws on an empty list. The
     * caller's list is changed: its last record is removed, and the same list object is then kept
     * and appended to by this panel.
     */
    public PnlCenaAtendimento(Context context, List<RegistroCenaTO> historicos, int IdTipoVeiculo, int IdTipoAtendimento, Date dtAtendimento, List<Long> LstEstabelecimentoBaseAtendimentoTo)
    {
        super(context);
        idTipoAtendimento = IdTipoAtendimento;
        idTipoVeiculo = IdTipoVeiculo;
        this.dtAtendimento = dtAtendimento;
        // Atribuindo lista de Id' Estabelecimento Base do Atendimento
        LstEstabelecimentoBaseAtendimento = LstEstabelecimentoBaseAtendimentoTo;
        contexto = context;
        // Inflating into `this` must come before `bindElements`, because every `findViewById`
        // there looks for children of this layout.
        LayoutInflater.from(context).inflate(R.layout.cena_atendimento, this);
        this.bindElements();
        // Listeners are attached before `carregarDados` sets widget values, so they are already in
        // place while the model is loaded.
        this.bindEvents();
        
        // The last entry becomes the editable record. Removing it leaves the list holding only the
        // earlier records shown in the history container.
        registroCena = historicos.get(historicos.size() - 1);
        historicos.remove(registroCena);
        
        historicoRegistros = historicos;
        // Runs last because it needs the views found by `bindElements` and the `registroCena` and
        // history set just above.
        this.carregarDados();
    }
    
    /**
     * Parses an SVG string with AndroidSVG and renders it on a white background at the document's
     * own size. It returns null if parsing or rendering throws, or if the document width is
     * unknown. For example, a document of width 300.7 and height 120 gives a 300×120 ARGB_8888
     * bitmap, because the float sizes are truncated by the int casts.
     */
    public static Bitmap getBitmapFromVectorDrawable(String svgString)
    {
        try
        {
            SVG svg = SVG.getFromString(svgString);
            
            float width = svg.getDocumentWidth();
            float height = svg.getDocumentHeight();
            
            // AndroidSVG reports -1 when the document has no usable width. A bitmap cannot be
            // sized from that, so the method falls through to return null.
            if (svg.getDocumentWidth() != -1)
            {
                Bitmap bmp = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                // Filling with white first makes the strokes appear on white rather than on
                // transparent pixels when the image is shown.
                canvas.drawRGB(255, 255, 255);
                svg.renderToCanvas(canvas);
                return bmp;
            }
            
        } catch (Exception ex)
        {
            return null;
        }
        
        return null;
    }
    
    /**
     * Options for the age-unit combo. Each key is the code stored in `registroCena.TpIdade`, and
     * the empty key is the "Selecione" placeholder that `carregarDados` selects when clearing the
     * field.
     */
    private Dictionary<String, String> getTipoIdades()
    {
        Dictionary<String, String> dicTpIdade = new Dictionary<>();
        dicTpIdade.put("", "Selecione");
        dicTpIdade.put("A", "Anos");
        dicTpIdade.put("D", "Dias");
        dicTpIdade.put("M", "Meses");
        dicTpIdade.put("N", "Não informado");
        return dicTpIdade;
    }
    
    /**
     * Options for the sex combo. The keys are the codes stored in `registroCena.IdSexo`, and ""
     * again stands for no selection.
     */
    private Dictionary<String, String> getSexo()
    {
        Dictionary<String, String> dicSexo = new Dictionary<>();
        dicSexo.put("", "Selecione");
        dicSexo.put("F", "Feminino");
        dicSexo.put("M", "Masculino");
        dicSexo.put("N", "Não informado");
        return dicSexo;
    }
    
    public void changePnlPertenceVisibility(boolean visible)
    {
        pnlPertence.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    /**
     * When establishment regulation is switched off in `CenaAtendimentoBLL`, the header is hidden
     * whatever `visible` is. When it is on, the argument takes effect only while the clinical
     * panel is visible. Otherwise nothing changes.
     */
    public void changePnlRegulacaoVagaPertenceVisibility(boolean visible)
    {
        if (!CenaAtendimentoBLL.REGULACAO_VAGA_ESTABELECIMENTO())
        {
            pnlHeaderRegulacaoVaga.setVisibility(View.GONE);
        }
        else if (pnlRegistroCenaAtendimento.getVisibility() == View.VISIBLE)
        {
            pnlRegulacaoVagaPertence.setVisibility(visible ? View.VISIBLE : View.GONE);
            pnlHeaderRegulacaoVaga.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * Finds every child view and fills the option-based panels from `CenaAtendimentoBLL` lists. It
     * then applies the signature, regulation and evolution visibility settings. It must run after
     * inflation and before `bindEvents`, which attaches listeners to the fields set here.
     */
    public void bindElements()
    {
        this.pnlCenaAtendimentoExpand = (LinearLayout) findViewById(R.id.pnlCenaAtendimentoExpand);
        
        this.rbgEncerramentoAtendimento = (PnlRadioGroup) findViewById(R.id.rbgEncerramentoAtendimento);
        // Each closure option is an `EncerramentoAtendimentoTO`. The listener and `validate` read
        // its `FlAtendimento` and `FlRemocao` flags through `getSelectedObject`.
        this.rbgEncerramentoAtendimento.loadData(CenaAtendimentoBLL.carregarEncerramentosAtendimento());
        
        this.lblHeaderCenaAtendimento = (TextView) findViewById(R.id.lblHeaderCenaAtendimento);
        this.txtNmPaciente = (EditText) findViewById(R.id.txtNmPaciente);
        this.txtNrIdade = (EditText) findViewById(R.id.txtNrIdade);
        this.ddlTpIdade = (ComboBox) findViewById(R.id.ddlTpIdade);
        this.ddlIdSexo = (ComboBox) findViewById(R.id.ddlIdSexo);
        // The combos are filled from dictionaries that contain an empty key, so
        // `setSelectedValue("")` can later reset them to the placeholder.
        UiUtils.CarregarComboString(getContext(), ddlIdSexo, getSexo());
        UiUtils.CarregarComboString(getContext(), ddlTpIdade, getTipoIdades());
        this.btnSalvar = (LinearLayout) findViewById(R.id.btnSalvar);
        this.btnNovoRegistroCena = (LinearLayout) findViewById(R.id.btnNovoRegistroCena);
        this.btnExcluirRegistroCena = (LinearLayout) findViewById(R.id.btnExcluirRegistroCena);
        this.imgCollapseExpandCena = (ImageView) findViewById(R.id.imgCollapseExpandCena);
        this.pnlRegistroCenaAtendimento = (LinearLayout) findViewById(R.id.pnlRegistroCenaAtendimento);
        this.pnlHistoricoRegistroCena = (LinearLayout) findViewById(R.id.pnlHistoricoRegistroCena);
        this.pnlEvolucaoConduta = (PnlEvolucaoConduta) findViewById(R.id.pnlEvolucaoConduta);
        
        this.pnlDiagnosticoCid10 = (LinearLayout) findViewById(R.id.pnlDiagnosticoCid10);
        this.pnlCenaCid10 = (PnlCenaCid10) findViewById(R.id.pnlCenaCid10);
        this.pnlCenaAph = (PnlCenaAph) findViewById(R.id.pnlCenaAph);
        
        this.txtUsoMedicamento = (EditText) findViewById(R.id.txtUsoMedicamento);
        this.txtAlergia = (EditText) findViewById(R.id.txtAlergia);
        
        this.pnlSinalVital = (PnlCenaSinalVital) findViewById(R.id.pnlSinalVital);
        this.pnlSinalVital.loadData(CenaAtendimentoBLL.carregarSinaisVitais());
        
        this.pnlAntecedente = (PnlFieldSetCheckBox) findViewById(R.id.pnlAntecedente);
        this.pnlAntecedente.loadData(CenaAtendimentoBLL.carregarAntecedentes());
        
        this.pnlNivelConsciencia = (PnlFieldSetRadioGroup) findViewById(R.id.pnlNivelConsciencia);
        this.pnlNivelConsciencia.loadData(CenaAtendimentoBLL.carregarNivelConsciencia());
        
        this.pnlSudorese = (PnlFieldSetRadioGroup) findViewById(R.id.pnlSudorese);
        this.pnlSudorese.loadData(CenaAtendimentoBLL.carregarSudorese());
        
        this.pnlRespiracao = (PnlFieldSetRadioGroup) findViewById(R.id.pnlRespiracao);
        this.pnlRespiracao.loadData(CenaAtendimentoBLL.carregarRespiracao());
        
        this.pnlColoracao = (PnlFieldSetRadioGroup) findViewById(R.id.pnlColoracao);
        this.pnlColoracao.loadData(CenaAtendimentoBLL.carregarColoracao());
        
        this.pnlSangramento = (PnlFieldSetRadioGroup) findViewById(R.id.pnlSangramento);
        this.pnlSangramento.loadData(CenaAtendimentoBLL.carregarSangramento());
        
        this.pnlPrioridade = (PnlFieldSetRadioGroup) findViewById(R.id.pnlPrioridade);
        this.pnlPrioridade.loadData(CenaAtendimentoBLL.carregarPrioridade());
        
        this.pnlFerimento = (PnlCenaFerimento) findViewById(R.id.pnlFerimento);
        this.pnlProcedimento = (PnlCenaProcedimento) findViewById(R.id.pnlProcedimento);
        this.pnlMedicamento = (PnlCenaMedicamento) findViewById(R.id.pnlMedicamento);
        this.pnlObito = (PnlCenaObito) findViewById(R.id.pnlObito);
        this.pnlCenaRemocao = (PnlCenaRemocao) findViewById(R.id.pnlCenaRemocao);
        
        this.pnlCenaRegulacaoVaga = (PnlCenaRegulacaoVaga) findViewById(R.id.pnlCenaRegulacaoVaga);
        this.pnlPertence = (PnlCenaPertence) findViewById(R.id.pnlPertence);
        
        this.txtDsEncerramentoAtendimento = (EditText) findViewById(R.id.txtDsEncerramentoAtendimento);
        
        this.lblHeaderEncerramentoAtendimento = (TextView) findViewById(R.id.lblHeaderEncerramentoAtendimento);
        this.pnlHeaderDiagCid = (LinearLayout) findViewById(R.id.pnlHeaderDiagCid);
        this.imgCollapseExpandDiagCid = (ImageView) findViewById(R.id.imgCollapseExpandDiagCid);
        this.pnlHeaderSinalVital = (LinearLayout) findViewById(R.id.pnlHeaderSinalVital);
        this.imgCollapseExpandSinalVital = (ImageView) findViewById(R.id.imgCollapseExpandSinalVital);
        this.pnlHeaderEvolucao = (LinearLayout) findViewById(R.id.pnlHeaderEvolucao);
        this.imgCollapseExpandEvolucao = (ImageView) findViewById(R.id.imgCollapseExpandEvolucao);
        this.pnlBodyPaciente = (LinearLayout) findViewById(R.id.pnlBodyPaciente);
        
        this.pnlHeaderRemocao = (LinearLayout) findViewById(R.id.pnlHeaderRemocao);
        this.pnlHeaderRegulacaoVaga = (LinearLayout) findViewById(R.id.pnlHeaderRegulacaoVaga);
        
        this.pnlBodyRemocao = (LinearLayout) findViewById(R.id.pnlBodyRemocao);
        this.imgCollapseExpandRemocao = (ImageView) findViewById(R.id.imgCollapseExpandRemocao);
        this.imgCollapseExpandRegulacaoVaga = (ImageView) findViewById(R.id.imgCollapseExpandRegulacaoVaga);
        this.pnlObservacaoRegistroCena = (LinearLayout) findViewById(R.id.pnlObservacaoRegistroCena);
        this.pnlRemocaoPertence = (LinearLayout) findViewById(R.id.pnlRemocaoPertence);
        this.pnlRegulacaoVagaPertence = (LinearLayout) findViewById(R.id.pnlRegulacaoVagaPertence);
        
        this.imgAssinatura = (Imagem) findViewById(R.id.imgAssinaturaPaciente);
        this.btnVisualizarAssinatura = (Button) findViewById(R.id.btnVisualizarAssinaturaPaciente);
        this.lblAssinaturaPaciente = (TextView) findViewById(R.id.lblAssinaturaPaciente);
        
        // Tratando a Visibilidade da Assinatura
        if ("0".equals(AtendimentoBLL.getHabilitaAssinaturaMobile()))
        {
            
            this.btnVisualizarAssinatura.setVisibility(View.GONE);
            this.lblAssinaturaPaciente.setVisibility(View.GONE);
        }
        
        // The argument comes from `AtendimentoBLL`, but the method first checks the
        // `CenaAtendimentoBLL` flag, which can hide the header regardless of the argument.
        changePnlRegulacaoVagaPertenceVisibility("1".equals(AtendimentoBLL.getRegulacaoVagaEstabelecimento()));
        //Adiciona paineis a lista de expanção
        this.lstPaineisCena = new ArrayList<>();
        // Only the removal body is registered here. The other bodies join the list when their
        // headers are first clicked.
        this.lstPaineisCena.add(this.pnlBodyRemocao);
        
        this.pnlHeaderEvolucao.setVisibility(CenaAtendimentoBLL.CENA_EVOLUCAO_CONDUTA() ? View.VISIBLE : View.GONE);
    }
    
    public void bindEvents()
    {
        this.rbgEncerramentoAtendimento.setOnCheckedChangeListener(this.rbgEncerramentoAtendimento_CheckedChange());
        this.btnSalvar.setOnClickListener(this.btnSalvar_Click());
        this.btnNovoRegistroCena.setOnClickListener(this.btnNovoRegistroCena_Click());
        this.btnExcluirRegistroCena.setOnClickListener(this.btnExcluirRegistroCena_Click());
        this.lblHeaderCenaAtendimento.setOnClickListener(this.lblHeaderCenaAtendimento_click());
        this.pnlHeaderDiagCid.setOnClickListener(this.pnlHeaderDiagCid_click());
        this.pnlHeaderSinalVital.setOnClickListener(this.pnlHeaderSinalVital_click());
        this.pnlHeaderEvolucao.setOnClickListener(this.pnlHeaderEvolucao_click());
        this.pnlHeaderRemocao.setOnClickListener(this.pnlHeaderRemocao_click());
        this.pnlHeaderRegulacaoVaga.setOnClickListener(this.pnlHeaderRegulacaoVaga_click());
                // A touch listener is used instead of a click listener. Because it returns false,
                // the event is not consumed and the button's own handling still runs.
                this.btnVisualizarAssinatura.setOnTouchListener(assinar_touch());
    }
    
    public boolean isRemocaoSelecionado()
    {
        return pnlCenaRemocao.isRemocaoSelecionado();
    }
    
    /**
     * Copies `registroCena` into the widgets and sets section visibility, the button state, the
     * edit lock and the signature image. The patient block is hidden and blanked for
     * `PROCEDIMENTO`, for `REMOCAO`, and for `APH_OMT` when patient editing is off. Otherwise the
     * block is filled, either from the activity's attendance or from the record.
     */
    public void carregarDados()
    {
        // verificando se o atendimneto e procedimento para nao adicionar nome do paciente.
        if ((idTipoAtendimento == EnumTipoAtendimento.APH_OMT.getId() && !CenaAtendimentoBLL.EDITAR_DADOS_PACIENTE_CENA_APH()) || idTipoAtendimento == EnumTipoAtendimento.PROCEDIMENTO.getId() || idTipoAtendimento == EnumTipoAtendimento.REMOCAO.getId())
        {
            pnlBodyPaciente.setVisibility(View.GONE);
            this.txtNmPaciente.setText("");
            this.txtNrIdade.setText("");
            this.ddlTpIdade.setSelectedValue("");
            this.ddlIdSexo.setSelectedValue("");
            
            // Procedures also lose the removal/belongings and CID-10 sections, because neither is
            // saved for this type.
            if (idTipoAtendimento == EnumTipoAtendimento.PROCEDIMENTO.getId())
            {
                pnlRemocaoPertence.setVisibility(View.GONE);
                pnlDiagnosticoCid10.setVisibility(View.GONE);
            }
            else if (idTipoAtendimento == EnumTipoAtendimento.REMOCAO.getId())
            {
                // For removals the removal panel is prepared only when mobile signature is on
                // ("1"). This matches the later loading, saving and validation of removal data,
                // which all use the same condition.
                if ("1".equals(AtendimentoBLL.getHabilitaAssinaturaMobile()))
                {
                    this.pnlCenaRemocao.initRemocao();
                }
            }
            
            // Carregando Dados da tela de Regulação de Vaga
            this.pnlCenaRegulacaoVaga.lstEstabelecimentoBaseAtendimento = this.LstEstabelecimentoBaseAtendimento;
            this.pnlCenaRegulacaoVaga.refreshElements();
            this.pnlCenaRemocao.lstEstabelecimentoBaseAtendimento = this.LstEstabelecimentoBaseAtendimento;
            this.pnlCenaRemocao.refreshElements();
        }
        else
        {
            
            pnlBodyPaciente.setVisibility(View.VISIBLE);
            // The record's patient data is prefilled from the activity's attendance only when all
            // of these hold: the record has no name yet, the type is `APH_OMT`, patient editing is
            // enabled, and the activity has an attendance. Otherwise the record's own values are
            // shown.
            if (FuncoesGerais.isNullOrEmpty(registroCena.NmPaciente) && idTipoAtendimento == EnumTipoAtendimento.APH_OMT.getId() && CenaAtendimentoBLL.EDITAR_DADOS_PACIENTE_CENA_APH() && ((CenaActivity) contexto).getAtendimento() != null)
            {
                
                this.txtNmPaciente.setText(((CenaActivity) contexto).getAtendimento().NmPaciente);
                String idade = String.valueOf(((CenaActivity) contexto).getAtendimento().NrIdade);
                this.txtNrIdade.setText(idade);
                if (((CenaActivity) contexto).getAtendimento().TpIdade != null)
                {
                    this.ddlTpIdade.setSelectedValue(((CenaActivity) contexto).getAtendimento().TpIdade);
                }
                if (((CenaActivity) contexto).getAtendimento().IdSexo != null)
                {
                    this.ddlIdSexo.setSelectedValue(((CenaActivity) contexto).getAtendimento().IdSexo);
                }
            }
            else
            {
                this.txtNmPaciente.setText(registroCena.NmPaciente);
                // A null age leaves the field as it is instead of writing "null". Null age unit
                // and null sex likewise leave the combos unchanged.
                if (registroCena.NrIdade != null)
                {
                    String idade = String.valueOf(registroCena.NrIdade);
                    this.txtNrIdade.setText(idade);
                }
                
                if (registroCena.TpIdade != null)
                {
                    this.ddlTpIdade.setSelectedValue(registroCena.TpIdade);
                }
                if (registroCena.IdSexo != null)
                {
                    this.ddlIdSexo.setSelectedValue(registroCena.IdSexo);
                }
                
            }
        }
        // Each earlier record gets one read-only view. The container becomes visible only when
        // there is at least one record.
        if (this.historicoRegistros != null && this.historicoRegistros.size() > 0)
        {
            for (RegistroCenaTO rc : this.historicoRegistros)
            {
                this.pnlHistoricoRegistroCena.addView(new ComumRegistroCenaComponents(this.getContext(), rc));
            }
            this.pnlHistoricoRegistroCena.setVisibility(View.VISIBLE);
        }
        
        this.rbgEncerramentoAtendimento.setValue(registroCena.IdEncerramentoAtendimento);
        
        // Each list-backed section is loaded only when its list is non-null and non-empty, so an
        // empty list leaves the panel as inflated.
        if (registroCena.Evolucoes != null && registroCena.Evolucoes.size() > 0)
        {
            this.pnlEvolucaoConduta.setEvolucaoConduta(registroCena.Evolucoes);
        }
        
        this.txtUsoMedicamento.setText(registroCena.DsUsoMedicamento);
        this.txtAlergia.setText(registroCena.DsAlergia);
        this.pnlSinalVital.setDtSinalVital(registroCena.DtRegistroSinalVital);
        if (registroCena.SinaisVitais != null && registroCena.SinaisVitais.size() > 0)
        {
            this.pnlSinalVital.setSinalVital(registroCena.SinaisVitais);
        }
        if (registroCena.Antecedentes != null && registroCena.Antecedentes.size() > 0)
        {
            this.pnlAntecedente.setChecked(registroCena.Antecedentes, true);
        }
        
        this.pnlNivelConsciencia.setValue(registroCena.IdNivelConsciencia);
        this.pnlSudorese.setValue(registroCena.IdSudorese);
        this.pnlRespiracao.setValue(registroCena.IdRespiracao);
        this.pnlColoracao.setValue(registroCena.IdColoracao);
        this.pnlSangramento.setValue(registroCena.IdSangramento);
        this.pnlPrioridade.setValue(registroCena.IdPrioridade);
        
        if (registroCena.Ferimentos != null && registroCena.Ferimentos.size() > 0)
        {
            this.pnlFerimento.setFerimento(registroCena.Ferimentos);
        }
        
        if (registroCena.Procedimentos != null && registroCena.Procedimentos.size() > 0)
        {
            this.pnlProcedimento.setProcedimento(registroCena.Procedimentos);
        }
        
        if (registroCena.Medicamentos != null && registroCena.Medicamentos.size() > 0)
        {
            this.pnlMedicamento.setMedicamento(registroCena.Medicamentos);
        }
        
        if (registroCena.getObito() != null)
        {
            this.pnlObito.setObito(registroCena.getObito());
            
        }
        
        // `APH_OMT`, `AREA_PROTEGIDA` and `EVENTO` carry CID-10, diagnostic hypotheses, removals,
        // belongings and vacancy regulation. `popularObjeto` and `validate` use the same set of
        // three types.
        if (idTipoAtendimento == EnumTipoAtendimento.APH_OMT.getId() || idTipoAtendimento == EnumTipoAtendimento.AREA_PROTEGIDA.getId() || idTipoAtendimento == EnumTipoAtendimento.EVENTO.getId())
        {
            
            if (registroCena.Cids != null && registroCena.Cids.size() > 0)
            {
                this.pnlCenaCid10.setCid10(registroCena.Cids);
            }
            
            if (registroCena.Aphs != null && registroCena.Aphs.size() > 0)
            {
                this.pnlCenaAph.setAph(registroCena.Aphs);
            }
            
            if (registroCena.Remocoes != null && registroCena.Remocoes.size() > 0)
            {
                this.pnlCenaRemocao.setRemocao(registroCena.Remocoes);
            }
            
            if (registroCena.getPertence() != null)
            {
                this.pnlPertence.setPertence(registroCena.getPertence());
            }
            if (registroCena.RegulacaoVagas != null && registroCena.RegulacaoVagas.size() > 0)
            {
                this.pnlCenaRegulacaoVaga.setRegulacaoVaga(registroCena.RegulacaoVagas);
            }
        }
        else if (idTipoAtendimento == EnumTipoAtendimento.REMOCAO.getId())
        {
            if ("1".equals(AtendimentoBLL.getHabilitaAssinaturaMobile()))
            {
                if (registroCena.Remocoes != null && registroCena.Remocoes.size() > 0)
                {
                    this.pnlCenaRemocao.setRemocaoAssinatura(registroCena.Remocoes, registroCena.IdTipoPercurso);
                }
                if (registroCena.getPertence() != null)
                {
                    this.pnlPertence.setPertence(registroCena.getPertence());
                }
            }
        }
        
        this.txtDsEncerramentoAtendimento.setText(registroCena.DsEncerramentoAtendimento);
        
        // A saved record is locked read-only and offers "new record" instead of "save".
        // `AREA_PROTEGIDA` never gets the new-record button on load.
        if (registroCena.FlCenaSalva)
        {
            this.btnSalvar.setVisibility(View.GONE);
            if (idTipoAtendimento != EnumTipoAtendimento.AREA_PROTEGIDA.getId())
            {
                this.btnNovoRegistroCena.setVisibility(View.VISIBLE);
            }
            setEnableCenaAtendimento(false);
        }
        else
        {
            this.btnSalvar.setVisibility(View.VISIBLE);
            this.btnNovoRegistroCena.setVisibility(View.GONE);
            setEnableCenaAtendimento(true);
        }
        
        // A synchronized record cannot be deleted, so the delete button is shown only for records
        // not yet synced.
        if (registroCena.FlSyncCena)
        {
            this.btnExcluirRegistroCena.setVisibility(View.GONE);
        }
        else
        {
            this.btnExcluirRegistroCena.setVisibility(View.VISIBLE);
        }
        
        // Each optional clinical section is shown or hidden by its own `CenaAtendimentoBLL` flag.
        // These calls come after the data load, so a hidden section can still hold loaded values.
        this.pnlEvolucaoConduta.setVisibility(CenaAtendimentoBLL.CENA_EVOLUCAO_CONDUTA() ? View.VISIBLE : View.GONE);
        this.pnlSinalVital.setVisibility(CenaAtendimentoBLL.CENA_SINAIS_VITAIS() ? View.VISIBLE : View.GONE);
        this.pnlAntecedente.setVisibility(CenaAtendimentoBLL.CENA_ANTECEDENTES() ? View.VISIBLE : View.GONE);
        this.pnlNivelConsciencia.setVisibility(CenaAtendimentoBLL.CENA_NIVEL_CONSCIENCIA() ? View.VISIBLE : View.GONE);
        this.pnlSudorese.setVisibility(CenaAtendimentoBLL.CENA_SUDORESE() ? View.VISIBLE : View.GONE);
        this.pnlRespiracao.setVisibility(CenaAtendimentoBLL.CENA_RESPIRACAO() ? View.VISIBLE : View.GONE);
        this.pnlColoracao.setVisibility(CenaAtendimentoBLL.CENA_COLORACAO_PELE() ? View.VISIBLE : View.GONE);
        this.pnlSangramento.setVisibility(CenaAtendimentoBLL.CENA_SANGRAMENTO() ? View.VISIBLE : View.GONE);
        this.pnlFerimento.setVisibility(CenaAtendimentoBLL.CENA_FERIMENTO() ? View.VISIBLE : View.GONE);
        this.pnlProcedimento.setVisibility(CenaAtendimentoBLL.CENA_PROCEDIMENTO() ? View.VISIBLE : View.GONE);
        this.pnlMedicamento.setVisibility(CenaAtendimentoBLL.CENA_MEDICAMENTO() ? View.VISIBLE : View.GONE);
        this.pnlObito.setVisibility(CenaAtendimentoBLL.CENA_OBITO() ? View.VISIBLE : View.GONE);
        this.pnlPertence.setVisibility(CenaAtendimentoBLL.CENA_PERTENCE() ? View.VISIBLE : View.GONE);
        
        // The stored signature is shown only when mobile signature is on, the SVG string is
        // non-empty, and it renders to a bitmap. Every other case hides the image.
        if ("1".equals(AtendimentoBLL.getHabilitaAssinaturaMobile()))
        {
            if (registroCena.ImAssinaturaPaciente != null && !"".equals(registroCena.ImAssinaturaPaciente))
            {
                Bitmap bitMap = getBitmapFromVectorDrawable(registroCena.ImAssinaturaPaciente);
                
                if (bitMap != null)
                {
                    imgAssinatura.setVisibility(View.VISIBLE);
                    imgAssinatura.setImageBitmap(bitMap);
                    // `setVisible(true, true)` is called on the bitmap's drawable after it is set,
                    // which is why `getDrawable()` is non-null at this point.
                    imgAssinatura.getDrawable().setVisible(true, true);
                }
                else
                {
                    imgAssinatura.setVisibility(View.GONE);
                }
                
            }
            else
            {
                imgAssinatura.setVisibility(View.GONE);
            }
        }
        else
        {
            imgAssinatura.setVisibility(View.GONE);
        }
    }
    
    /**
     * Writes the current widget state into `registroCena`, which is the reverse of
     * `carregarDados`. Which type-specific fields are written follows the same attendance-type
     * rules used when loading, with the patient block handled differently.
     */
    private void popularObjeto()
    {
        // CENA ATENDIMENTO ===========================================================
        //<editor-fold defaultstate="collapsed" desc="CENA ATENDIMENTO">
        if (!FuncoesGerais.isNullOrEmpty(this.rbgEncerramentoAtendimento.getSelectedValue()))
        {
            registroCena.IdEncerramentoAtendimento = Integer.parseInt(this.rbgEncerramentoAtendimento.getSelectedValue());
        }
        
        // Patient data is kept only for `APH_OMT` with editing enabled, `AREA_PROTEGIDA` and
        // `EVENTO`. Every other type saves a blank name, age 0 and null age unit and sex, even
        // when the patient block was shown.
        if ((idTipoAtendimento == EnumTipoAtendimento.APH_OMT.getId() && CenaAtendimentoBLL.EDITAR_DADOS_PACIENTE_CENA_APH()) || idTipoAtendimento == EnumTipoAtendimento.AREA_PROTEGIDA.getId() || idTipoAtendimento == EnumTipoAtendimento.EVENTO.getId())
        {
            registroCena.NmPaciente = this.txtNmPaciente.getText().toString();
            try
            {
                // A non-numeric or empty age becomes null. For example, "42" is saved as 42, while
                // "" or "4a" throws `NumberFormatException` and is saved as null.
                registroCena.NrIdade = Integer.parseInt(this.txtNrIdade.getText().toString());
            }
            catch (Exception e)
            {
                registroCena.NrIdade = null;
            }
            registroCena.TpIdade = this.ddlTpIdade.getSelectedValue();
            registroCena.IdSexo = this.ddlIdSexo.getSelectedValue();
        }
        else
        {
            registroCena.NmPaciente = "";
            registroCena.NrIdade = 0;
            registroCena.TpIdade = null;
            registroCena.IdSexo = null;
        }
        
        registroCena.Evolucoes = this.pnlEvolucaoConduta.getEvolucoesConduta();
        
        registroCena.DsUsoMedicamento = this.txtUsoMedicamento.getText().toString();
        registroCena.DsAlergia = this.txtAlergia.getText().toString();
        
        registroCena.SinaisVitais = this.pnlSinalVital.getSinalVitalPreenchido();
        registroCena.DtRegistroSinalVital = this.pnlSinalVital.getDtSinalVital();
        
        registroCena.setAntecedentes(this.pnlAntecedente.getSelectedItens());
        
        // Each radio fieldset returns the checked option as a key/value pair. The key is stored as
        // the id and the value as the display name.
        KeyValuePair<Integer, String> nivelConsciencia = this.pnlNivelConsciencia.getSelectedKeyValueInt();
        registroCena.IdNivelConsciencia = nivelConsciencia.getKey();
        registroCena.NmNivelConsciencia = nivelConsciencia.getValue();
        
        KeyValuePair<Integer, String> sudorese = this.pnlSudorese.getSelectedKeyValueInt();
        registroCena.IdSudorese = sudorese.getKey();
        registroCena.NmSudorese = sudorese.getValue();
        
        KeyValuePair<Integer, String> respiracao = this.pnlRespiracao.getSelectedKeyValueInt();
        registroCena.IdRespiracao = respiracao.getKey();
        registroCena.NmRespiracao = respiracao.getValue();
        
        KeyValuePair<Integer, String> coloracao = this.pnlColoracao.getSelectedKeyValueInt();
        registroCena.IdColoracao = coloracao.getKey();
        registroCena.NmColoracao = coloracao.getValue();
        
        KeyValuePair<Integer, String> sangramento = this.pnlSangramento.getSelectedKeyValueInt();
        registroCena.IdSangramento = sangramento.getKey();
        registroCena.NmSangramento = sangramento.getValue();
        
        // Priority also returns a third element, a colour string, stored in `CorPrioridade` next
        // to the id and name.
        ExtendKeyValuePair<Integer, String, String> prioridade = this.pnlPrioridade.getSelectedKeyValueColorInt();
        registroCena.IdPrioridade = prioridade.getKey();
        registroCena.NmPrioridade = prioridade.getValue();
        registroCena.CorPrioridade = prioridade.getObject();
        
        registroCena.Ferimentos = this.pnlFerimento.getFerimentos();
        registroCena.Procedimentos = this.pnlProcedimento.getProcedimentos();
        registroCena.Medicamentos = this.pnlMedicamento.getMedicamentos();
        // The person responsible for medications is read only when at least one medication exists.
        // Otherwise the record keeps its previous value.
        if (registroCena.Medicamentos != null && registroCena.Medicamentos.size() > 0)
        {
            registroCena.IdPessoaResponsavelMedicamento = this.pnlMedicamento.getPessoaResponsavelMedicamento();
        }
        registroCena.setObito(this.pnlObito.getObito());
        registroCena.Cids = this.pnlCenaCid10.getCids10();
        registroCena.Aphs = this.pnlCenaAph.getAphs();

        // Salvando Informações para Remoçao de Emergencia
        if (idTipoAtendimento == EnumTipoAtendimento.APH_OMT.getId() || idTipoAtendimento == EnumTipoAtendimento.AREA_PROTEGIDA.getId() || idTipoAtendimento == EnumTipoAtendimento.EVENTO.getId())
        {
            registroCena.Remocoes = this.pnlCenaRemocao.getRemocoes();
            registroCena.RegulacaoVagas = this.pnlCenaRegulacaoVaga.getregulacaoVagas();
            registroCena.setPertence(this.pnlPertence.getPertence());
        }
        else if (idTipoAtendimento == EnumTipoAtendimento.REMOCAO.getId())
        {
            if ("1".equals(AtendimentoBLL.getHabilitaAssinaturaMobile()))
            {
                registroCena.Remocoes = this.pnlCenaRemocao.getRemocoes();
                registroCena.setPertence(this.pnlPertence.getPertence());
            }
        }
        
        registroCena.DsEncerramentoAtendimento = this.txtDsEncerramentoAtendimento.getText().toString();
        //</editor-fold>
    }
    
    /**
     * Refreshes the model and appends the current record to the history list only when its closure
     * id is above zero. The returned list is the panel's own `historicoRegistros` object, which is
     * also the list passed to the constructor.
     */
    public List<RegistroCenaTO> getRegistrosCena()
    {
        this.popularObjeto();
        if (registroCena.IdEncerramentoAtendimento > 0)
        {
            this.historicoRegistros.add(registroCena);
        }
        return this.historicoRegistros;
    }
    
    /**
     * Includes the current record only if it has been saved, refreshing it from the widgets first.
     * Otherwise only the earlier records are returned.
     */
    public List<RegistroCenaTO> getRegistrosCenaSalvos()
    {
        if (isCenaSalva())
        {
            this.popularObjeto();
            this.historicoRegistros.add(registroCena);
        }
        return this.historicoRegistros;
    }
    
    /**
     * Refreshes the model first, so every check reads what is on screen, and then collects
     * messages in a new `erros` list. It returns true only when a closure is selected and no check
     * fails. With no closure it returns false with exactly one message.
     */
    public boolean validate()
    {
        boolean retorno = false;
        this.popularObjeto();
        this.erros = new ArrayList<String>();
        boolean requeridoParecer = false;
        // Asks the database whether this vehicle type is advanced. Any exception is swallowed and
        // leaves `requeridoParecer` false, so no diagnostic hypothesis is demanded. The
        // try-with-resources closes the context in both cases.
        try (NewAphContext db = new NewAphContext(getContext()))
        {
            requeridoParecer = db.tipoVeiculoDataSet.getFlAvancado(this.idTipoVeiculo);
        }
        catch (Exception ex)
        {
        }
        if (FuncoesGerais.isNullOrEmpty(this.rbgEncerramentoAtendimento.getSelectedValue()))
        {
            this.erros.add("É necessário definir o encerramento do atendimento");
        }
        else
        {
            EncerramentoAtendimentoTO encerramento = (EncerramentoAtendimentoTO) this.rbgEncerramentoAtendimento.getSelectedObject();
            boolean isValid = true;
            // validacao para sucesso
            if (encerramento.FlAtendimento)
            {
                CenaActivity activity = (CenaActivity) this.getContext();
                // When evolution/conduct is enabled, an empty list gives one generic message and
                // the per-function check is skipped. Otherwise each mandatory function is checked
                // against the entries.
                if (CenaAtendimentoBLL.CENA_EVOLUCAO_CONDUTA() && (registroCena.Evolucoes == null || registroCena.Evolucoes.size() == 0))
                {
                    this.erros.add("É necessário inserir ao menos uma \"evolução / conduta\"");
                    isValid = false;
                }
                else
                {
                    Dictionary<Integer, String> funcoesCondutasObrigatorias = CenaAtendimentoBLL.carregarCondutasObrigatoria(idTipoVeiculo);
                    if (funcoesCondutasObrigatorias != null)
                    {
                        isValid = true;
                        // Each mandatory function must match the `IdFuncao` of at least one
                        // evolution. For example, with mandatory {3: "Médico"} and evolutions with
                        // functions [5, 7], one "É obrigatório..." message naming "Médico" is
                        // added and the result becomes false.
                        for (KeyValuePair<Integer, String> dicFuncoes : funcoesCondutasObrigatorias)
                        {
                            
                            boolean flConteudo = false;
                            for (CenaAtendimentoEvolucaoTO evolucao : registroCena.Evolucoes)
                            {
                                if (evolucao.IdFuncao == dicFuncoes.getKey())
                                {
                                    flConteudo = true;
                                }
                            }
                            if (!flConteudo)
                            {
                                this.erros.add("É obrigatório pelo menos uma evolução / conduta de \"" + dicFuncoes.getValue() + "\"");
                                isValid = false;
                            }
                        }
                        
                    }
                    
                }
                
                // verifica se a prioridade ou qualquer motivo requeridoParecer
                if (idTipoAtendimento == EnumTipoAtendimento.APH_OMT.getId() || idTipoAtendimento == EnumTipoAtendimento.AREA_PROTEGIDA.getId() || idTipoAtendimento == EnumTipoAtendimento.EVENTO.getId())
                {
                    // A diagnostic hypothesis is required only for advanced vehicles in the three
                    // field-attendance types.
                    if ((registroCena.Aphs == null || registroCena.Aphs.size() == 0) && requeridoParecer)
                    {
                        this.erros.add("É obrigatório informar pelo menos uma hipótese diagnóstica.");
                        isValid = false;
                    }
                    // Avalição de prioridades obrigativas Se a configuração estiver habilitada.

                    if ((registroCena.IdPrioridade == null || registroCena.IdPrioridade == 0) && "0".equals(AtendimentoBLL.getPrioridadeAberturaAph()))
                    {
                        this.erros.add("É obrigatório informar a prioridade do atendimento.");
                        isValid = false;
                    }
                    
                }
                
                // busca controle data valido
                Date dtControleData = null;
                if (activity.returnControleData().size() > 0 && activity.returnControleData().get(0) != null && activity.returnControleData().get(0).IdControleData == 1)
                {
                    dtControleData = activity.returnControleData().get(0).DtRegistro;
                }
                else if (activity.getAtendimento().ControleRecursoAtendimento != null && activity.getAtendimento().ControleRecursoAtendimento.ControleRecursoAtendimentoControleData != null && activity.getAtendimento().ControleRecursoAtendimento.ControleRecursoAtendimentoControleData.size() > 0)
                {
                    dtControleData = activity.getAtendimento().ControleRecursoAtendimento.ControleRecursoAtendimentoControleData.get(0).DtRegistro;
                }
                if (CenaAtendimentoBLL.CENA_EVOLUCAO_CONDUTA())
                {
                    if (!this.pnlEvolucaoConduta.validate(this.dtAtendimento, dtControleData != null ? dtControleData : this.dtAtendimento))
                    {
                        this.erros.addAll(this.pnlEvolucaoConduta.getErros());
                        isValid = false;
                    }
                }
                // Vital signs, medications and death record are validated for every care closure,
                // whatever their visibility flags. Each failing panel's messages are appended.
                if (!this.pnlSinalVital.validate())
                {
                    this.erros.addAll(this.pnlSinalVital.getErros());
                    isValid = false;
                }
                if (!this.pnlMedicamento.validate())
                {
                    this.erros.addAll(this.pnlMedicamento.getErros());
                    isValid = false;
                }
                if (!this.pnlObito.validate())
                {
                    this.erros.addAll(this.pnlObito.getErros());
                    isValid = false;
                }
                
            }
            else
            {
                // caso seja sem sucesso, valida obrigatoriedade da defJustificativa
                if (FuncoesGerais.isNullOrEmpty(this.registroCena.DsEncerramentoAtendimento))
                {
                    this.erros.add("É obrigatório informar o motivo do encerramento.");
                    isValid = false;
                }
            }
            
            // Validando remoção e pertences caso a remoção tenha sido selecionada
            if (encerramento.FlRemocao || (idTipoAtendimento == EnumTipoAtendimento.REMOCAO.getId() && "1".equals(AtendimentoBLL.getHabilitaAssinaturaMobile())))
            {
                if (!this.pnlCenaRemocao.validate())
                {
                    this.erros.addAll(this.pnlCenaRemocao.getErros());
                    isValid = false;
                }
                if (!this.pnlPertence.validate())
                {
                    this.erros.addAll(this.pnlPertence.getErros());
                    return false;
                }
                
            }
            retorno = isValid;
        }
        return retorno;
    }
    
    //<editor-fold defaultstate="collapsed" desc=" Events ">
    public RadioGroup.OnCheckedChangeListener rbgEncerramentoAtendimento_CheckedChange()
    {
        return (radioGroup, checkedId) ->
                {
                    CenaActivity activity = (CenaActivity) getContext();
                    pnlObservacaoRegistroCena.setVisibility(View.VISIBLE);
                    // The observation area is shown before this check, so clearing the selection
                    // still leaves it visible while nothing else changes.
                    if (rbgEncerramentoAtendimento.getSelectedObject() == null) return;
                    EncerramentoAtendimentoTO encerramento = (EncerramentoAtendimentoTO) rbgEncerramentoAtendimento.getSelectedObject();
                    if (encerramento.FlAtendimento)
                    {
                        
                        pnlRegistroCenaAtendimento.setVisibility(View.VISIBLE);
                        activity.isEncerramentoSemAtendimento = false;
                    }
                    else
                    {
                        pnlRegistroCenaAtendimento.setVisibility(View.GONE);
                        activity.isEncerramentoSemAtendimento = true;
                        
                    }
                    // Called after the activity flag is updated, so the control-data refresh runs
                    // with the new care/no-care state.
                    activity.refreshControleData(null, null);
                    if (encerramento.FlRemocao)
                    {
                        if (idTipoAtendimento == EnumTipoAtendimento.APH_OMT.getId() || idTipoAtendimento == EnumTipoAtendimento.AREA_PROTEGIDA.getId() || idTipoAtendimento == EnumTipoAtendimento.EVENTO.getId())
                        {
                            pnlRemocaoPertence.setVisibility(View.VISIBLE);
                            
                            // With establishment regulation active, a record without removals
                            // shows the regulation section. A record that already has removals has
                            // its removal section disabled instead. Without regulation both
                            // sections are enabled.
                            if (isRegulacaoVagaEstabelecimento() && (registroCena.Remocoes == null || registroCena.Remocoes.size() == 0))
                            {
                                pnlRegulacaoVagaPertence.setVisibility(View.VISIBLE);
                            }
                            else if (isRegulacaoVagaEstabelecimento() && registroCena.Remocoes != null && registroCena.Remocoes.size() > 0)
                            {
                                pnlBodyRemocao.setEnabled(false);
                                pnlRemocaoPertence.setEnabled(false);
                            }
                            else
                            {
                                pnlBodyRemocao.setEnabled(true);
                                pnlRemocaoPertence.setEnabled(true);
                            }
                        }
                        else if (idTipoAtendimento == EnumTipoAtendimento.REMOCAO.getId() && "1".equals(AtendimentoBLL.getHabilitaAssinaturaMobile()))
                        {
                            pnlRemocaoPertence.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            pnlRemocaoPertence.setVisibility(View.GONE);
                            pnlRegulacaoVagaPertence.setVisibility(View.GONE);
                        }
                        
                    }
                    else
                    {
                        if (idTipoAtendimento == EnumTipoAtendimento.REMOCAO.getId() && "1".equals(AtendimentoBLL.getHabilitaAssinaturaMobile()))
                        {
                            pnlRemocaoPertence.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            pnlRemocaoPertence.setVisibility(View.GONE);
                            pnlRegulacaoVagaPertence.setVisibility(View.GONE);
                        }
                    }
                    this.lblHeaderEncerramentoAtendimento.setText(encerramento.Descricao);
                    
                };
        
    }
    
    /**
     * Saves only when `validate` passes and a user is logged in. It stamps the person id, the
     * professional name from the BLL and the current time, marks the record saved and locks it.
     * Because `validate` runs first, `erros` is filled even when the user check is what fails.
     */
    public OnClickListener btnSalvar_Click()
    {
        return view ->
                {
                    
                    UsuarioTO usuario = UsuarioBLL.usuarioLogado();
                    
                    if (this.validate() && usuario != null)
                    {
                        this.registroCena.IdPessoa = usuario.PessoaId;
                        this.registroCena.NmPessoa = CenaAtendimentoBLL.ConsultaNomeProfissional(this.registroCena.IdPessoa);
                        this.registroCena.DtRegistroCenaAtendimento = new Date();
                        this.registroCena.FlCenaSalva = true;
                        
                        setEnableCenaAtendimento(false);
                        this.btnNovoRegistroCena.setVisibility(View.VISIBLE);
                        this.btnSalvar.setVisibility(View.GONE);
                        this.btnExcluirRegistroCena.setVisibility(View.GONE);
                    }
                    else
                    {
                        // If validation passed but no user is logged in, `erros` is empty and the
                        // alert shows only the login line.
                        StringBuilder confirmString = new StringBuilder();
                        for (String errString : this.getErros())
                        {
                            confirmString.append(errString).append("\n");
                        }
                        if (UsuarioBLL.usuarioLogado() == null)
                        {
                            confirmString.append("Realize o login novamente para continuar").append("\n");
                        }
                        alert = UiUtils.alert_info(getContext(), "Atenção", confirmString.toString(), v -> alert.dismiss());
                    }
                };
    }
    
    /**
     * An unsynced record cannot start a new one. The dialog either just closes (OK) or unlocks the
     * current record for editing. A synced, valid record moves to the history and is replaced by a
     * fresh record that keeps the scene id and some clinical data. The form is then unlocked and
     * partly cleared.
     */
    public OnClickListener btnNovoRegistroCena_Click()
    {
        return view ->
                {
                    if (!registroCena.FlSyncCena)
                    {
                        alert = UiUtils.alert_info(getContext(), "Atenção", "Para registrar uma nova cena é necessário sincronizar o registro de cena atual. \r\n Toque em OK para aguardar a sincronização, ou em editar para alterar o registro de cena atual. ", "OK", v ->
                        {
                            try
                            {
                                if (alert != null && alert.isShowing()) alert.dismiss();
                            }
                            catch (Exception ex)
                            {
                                
                            }
                        }, "Editar registro de cena atual", v ->
                                                   {
                                                       // Unlocking clears `FlCenaSalva`, so `isCenaSalva`
                                                       // and `getRegistrosCenaSalvos` treat the record as
                                                       // unsaved again until it is saved once more.
                                                       registroCena.FlCenaSalva = false;
                                                       btnSalvar.setVisibility(View.VISIBLE);
                                                       btnNovoRegistroCena.setVisibility(View.GONE);
                                                       setEnableCenaAtendimento(true);
                                                       try
                                                       {
                                                           if (alert != null && alert.isShowing()) alert.dismiss();
                                                       }
                                                       catch (Exception ex)
                                                       {
                                                       }
                                                       
                                                   });
                        return;
                    }
                    // Validation runs here as well, because the current record's widget state is
                    // about to be frozen in the history view.
                    if (validate())
                    {
                        this.historicoRegistros.add(this.registroCena);
                        
                        // The new record shares the old one's list and object references for
                        // evolutions, hypotheses, CIDs, removals, death record and belongings,
                        // until `popularObjeto` assigns the panels' values to it. Its
                        // `IdRegistroCenaMobile` is a new random UUID.
                        RegistroCenaTO registroCenaAux = new RegistroCenaTO();
                        registroCenaAux.IdRegistroCenaMobile = UUID.randomUUID();
                        registroCenaAux.IdCenaMobile = this.registroCena.IdCenaMobile;
                        registroCenaAux.Evolucoes = this.registroCena.Evolucoes;
                        registroCenaAux.Aphs = this.registroCena.Aphs;
                        registroCenaAux.Cids = this.registroCena.Cids;
                        registroCenaAux.IdPrioridade = this.registroCena.IdPrioridade;
                        registroCenaAux.Remocoes = this.registroCena.Remocoes;
                        registroCenaAux.setObito(this.registroCena.getObito());
                        registroCenaAux.setPertence(this.registroCena.getPertence());
                        
                        ComumRegistroCenaComponents componente = new ComumRegistroCenaComponents(getContext(), this.registroCena);
                        pnlHistoricoRegistroCena.addView(componente);
                        this.pnlHistoricoRegistroCena.setVisibility(View.VISIBLE);
                        this.registroCena = registroCenaAux;
                        
                        this.btnSalvar.setVisibility(View.VISIBLE);
                        this.btnNovoRegistroCena.setVisibility(View.GONE);
                        setEnableCenaAtendimento(true);
                        // `clear` resets only the fields not carried over. The priority group and
                        // the CID, APH, removal, death and belongings panels keep their content,
                        // which matches the values copied into the new record.
                        clear();
                        
                    }
                    else
                    {
                        StringBuilder confirmString = new StringBuilder();
                        for (String errString : this.getErros())
                        {
                            confirmString.append(errString).append("\n");
                        }
                        alert = UiUtils.alert_info(getContext(), "Atenção", confirmString.toString(), v ->
                        {
                            try
                            {
                                if (alert != null && alert.isShowing()) alert.dismiss();
                                
                            }
                            catch (Exception ex)
                            {
                            
                            }
                        });
                    }
                };
    }

    /**
     * Removes the current record from the history list, hides the panel and its containers, takes
     * this panel out of the activity's `cenas` list, and then locks and clears the form. The view
     * stays in the layout with visibility GONE.
     */
    public OnClickListener btnExcluirRegistroCena_Click()
    {
        return view ->
        {
            this.historicoRegistros.remove(this.registroCena);
            this.pnlHistoricoRegistroCena.setVisibility(View.GONE);
            this.pnlRegistroCenaAtendimento.setVisibility(View.GONE);
            this.setVisibility(View.GONE); // removendo componente da tela
            ((CenaActivity)this.contexto).cenas.remove(this);
            this.setEnableCenaAtendimento(false);
            
            clear();
        };
    }
    
    /**
     * Accordion-style toggle: every registered body is collapsed and its icon reset before this
     * section is toggled.
     */
    public OnClickListener lblHeaderCenaAtendimento_click()
    {
        return view ->
                {
                    collapseAll();
                    UiUtils.toggle(pnlCenaAtendimentoExpand, imgCollapseExpandCena);
                    
                };
    }

    /**
     * The body is looked up and registered for `collapseAll` the first time the header is clicked.
     * Later clicks reuse the cached reference.
     */
    public OnClickListener pnlHeaderDiagCid_click()
    {
        return view ->
                {
                    if (pnlBodyDiagCid == null)
                    {
                        this.pnlBodyDiagCid = (LinearLayout) findViewById(R.id.pnlBodyDiagCid);
                        lstPaineisCena.add(this.pnlBodyDiagCid);
                    }
                    collapseAll();
                    UiUtils.toggle(pnlBodyDiagCid, imgCollapseExpandDiagCid);
                };
    }

    public OnClickListener pnlHeaderSinalVital_click()
    {
        return view ->
                {
                    if (pnlBodySinalVital == null)
                    {
                        this.pnlBodySinalVital = (LinearLayout) findViewById(R.id.pnlBodySinalVital);
                        lstPaineisCena.add(this.pnlBodySinalVital);
                    }
                    collapseAll();
                    UiUtils.toggle(pnlBodySinalVital, imgCollapseExpandSinalVital);
                };
    }

    public OnClickListener pnlHeaderEvolucao_click()
    {
        return view ->
                {
                    if (pnlBodyEvolucao == null)
                    {
                        this.pnlBodyEvolucao = (LinearLayout) findViewById(R.id.pnlBodyEvolucao);
                        lstPaineisCena.add(this.pnlBodyEvolucao);
                    }
                    collapseAll();
                    UiUtils.toggle(pnlBodyEvolucao, imgCollapseExpandEvolucao);
                };
    }
    
    public OnClickListener pnlHeaderRemocao_click()
    {
        return view ->
                {
                    // `bindElements` already sets and registers this body, so the lookup branch
                    // runs only if that lookup returned null.
                    if (pnlBodyRemocao == null)
                    {
                        this.pnlBodyRemocao = (LinearLayout) findViewById(R.id.pnlBodyRemocao);
                        lstPaineisCena.add(this.pnlBodyRemocao);
                    }
                    collapseAll();
                    UiUtils.toggle(pnlBodyRemocao, imgCollapseExpandRemocao);
                };
    }
    
    public OnClickListener pnlHeaderRegulacaoVaga_click()
    {
        return view ->
                {
                    if (pnlBodyRegulacaoVaga == null)
                    {
                        this.pnlBodyRegulacaoVaga = (LinearLayout) findViewById(R.id.pnlBodyRegulacaoVaga);
                        lstPaineisCena.add(this.pnlBodyRegulacaoVaga);
                    }
                    collapseAll();
                    UiUtils.toggle(pnlBodyRegulacaoVaga, imgCollapseExpandRegulacaoVaga);
                };
    }

    // </editor-fold>
    public void collapseAll()
    {
        for (LinearLayout linearLayout : this.lstPaineisCena) UiUtils.collapse(linearLayout);
        this.imgCollapseExpandRemocao.setImageResource(R.drawable.plus_header);
        this.imgCollapseExpandEvolucao.setImageResource(R.drawable.plus_header);
        this.imgCollapseExpandSinalVital.setImageResource(R.drawable.plus_header);
        this.imgCollapseExpandDiagCid.setImageResource(R.drawable.plus_header);
        this.imgCollapseExpandCena.setImageResource(R.drawable.plus_header);
        this.imgCollapseExpandRegulacaoVaga.setImageResource(R.drawable.plus_header);
    }
    
    /**
     * Locks or unlocks the input controls of the closure, patient, clinical and removal areas.
     * Section headers and sub-panel headers are re-enabled in both cases, so sections can still be
     * expanded and read when the record is locked.
     */
    private void setEnableCenaAtendimento(boolean isEnable)
    {
        
        UiUtils.disableEnableControls(isEnable, this.rbgEncerramentoAtendimento);
        this.txtNmPaciente.setEnabled(isEnable);
        this.txtNrIdade.setEnabled(isEnable);
        this.ddlTpIdade.setEnabled(isEnable);
        this.ddlIdSexo.setEnabled(isEnable);
        
        this.txtDsEncerramentoAtendimento.setEnabled(isEnable);
        // This recursive disable also reaches the headers inside the clinical panel, which is why
        // they are re-enabled right after.
        UiUtils.disableEnableControls(isEnable, this.pnlRegistroCenaAtendimento);
        UiUtils.disableEnableControls(isEnable, this.pnlRemocaoPertence);
        this.pnlHeaderDiagCid.setEnabled(true);
        this.pnlHeaderEvolucao.setEnabled(true);
        this.pnlHeaderSinalVital.setEnabled(true);
        this.pnlHeaderRemocao.setEnabled(true);
        this.pnlHeaderRegulacaoVaga.setEnabled(true);
        
        this.pnlFerimento.getHeaderId().setEnabled(true);
        this.pnlProcedimento.getHeaderId().setEnabled(true);
        this.pnlMedicamento.getHeaderId().setEnabled(true);
        this.pnlObito.getHeaderId().setEnabled(true);
        this.pnlPertence.getHeaderId().setEnabled(true);
        
        this.imgAssinatura.setEnabled(isEnable);
        this.btnVisualizarAssinatura.setEnabled(isEnable);
    }
    
    public boolean isCenaSalva()
    {
        return registroCena.FlCenaSalva;
    }
    
    private boolean isRegulacaoVagaEstabelecimento()
    {
        // Active only when the configuration value is exactly "1" and the panel has not been told
        // to ignore regulation.
        return "1".equals(CenaAtendimentoBLL.getRegulacaoVagaEstabelecimento()) && !this.FlIgnoraRegulacaoVaga;
    }
    
    public List<String> getErros()
    {
        return this.erros;
    }
    
    /**
     * Clears the vital signs, antecedents, the five assessment radio groups, wounds, procedures
     * and medications. It does not clear patient data, closure, descriptions, priority or the CID,
     * APH, removal, death or belongings panels.
     */
    private void clear()
    {
        this.txtUsoMedicamento.setText("");
        this.txtAlergia.setText("");
        this.pnlSinalVital.clearData();
        this.pnlAntecedente.clearCheck();
        this.pnlNivelConsciencia.clearCheck();
        this.pnlSudorese.clearCheck();
        this.pnlRespiracao.clearCheck();
        this.pnlColoracao.clearCheck();
        this.pnlSangramento.clearCheck();
        this.pnlFerimento.clearData();// tabela
        this.pnlProcedimento.clearData();// tabela
        this.pnlMedicamento.clearData(); //tabela
        
    }
    
    /**
     * The signature is stored on the current record as an SVG string. After a new record is
     * created, these accessors read and write the new record, not the archived one.
     */
    @Override
    public String getAssinatura()
    {
        return this.registroCena.ImAssinaturaPaciente;
    }
    
    @Override
    public void setAssinatura(String assinatura)
    {
        this.registroCena.ImAssinaturaPaciente = assinatura;
    }
    
    /**
     * Renders the stored SVG through `getBitmapFromVectorDrawable`. It returns null when no
     * signature is stored or when the string does not render.
     */
    @Override
    public Bitmap getBitMap()
    {
        if (this.registroCena.ImAssinaturaPaciente != null && !this.registroCena.ImAssinaturaPaciente.equals(""))
        {
            return getBitmapFromVectorDrawable(this.registroCena.ImAssinaturaPaciente);
        }
        return null;
    }
    
    /**
     * Updates only the displayed image. The stored SVG string is changed separately through
     * `setAssinatura`.
     */
    @Override
    public void setBitMap(Bitmap assinatura)
    {
        this.imgAssinatura.setImageBitmap(assinatura);
    }
    
    /**
     * Opens the signature dialog. The listener does not check the touch action, so it runs for
     * each touch event the button receives. The null check means only the first event builds the
     * dialog; later events call `show` on the cached one.
     */
    @SuppressLint("ClickableViewAccessibility")
    public View.OnTouchListener assinar_touch()
    {
        return (view, motionEvent) ->
                {
                    if (assinaturaDialog == null)
                    {
                        // The close callback shows the image only if a signature is now stored,
                        // dismisses the dialog and drops the cache, so the next touch builds a new
                        // dialog from the current record.
                        assinaturaDialog = UiUtils.alert_Assinatura(this.contexto, "Assinatura", v ->
                        {
                            if (registroCena.ImAssinaturaPaciente != null && !registroCena.ImAssinaturaPaciente.equals("")) imgAssinatura.setVisibility(View.VISIBLE);
                            else imgAssinatura.setVisibility(View.GONE);
                            try
                            {
                                if (assinaturaDialog != null && assinaturaDialog.isShowing())
                                {
                                    assinaturaDialog.dismiss();
                                }
                                
                                assinaturaDialog = null;
                            }
                            catch (Exception ex)
                            {
                                
                                ex.printStackTrace();
                                assinaturaDialog = null;
                            }
                        }, this);
                    }
                    else
                    {
                        try
                        {
                            assinaturaDialog.show();
                            
                        }
                        catch (Exception ex)
                        {
                            
                            ex.printStackTrace();
                            // If showing the cached dialog throws, the cache is dropped so the
                            // next touch builds a fresh dialog.
                            assinaturaDialog = null;
                        }
                    }
                    return false;
                };
    }
    
}
