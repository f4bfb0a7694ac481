/*
 * Shows and edits the ordered list of time records (RegistroHorario) for a resource's service,
 * plus a button that either registers the next step or offers the resource's release. After
 * construction, bindElements must run first: it finds the views, builds the adapter over the
 * shared horarios list and reads the service type from the host activity. carregarDados then
 * stores the route, attaches the click listener through bindEvents and loads saved records.
 * refresh and refreshEvento recompute which destination rows show and what the button offers.
 * validate checks time and km ordering, and getControleRecursoAtendimentoControleData turns the
 * visible records back into transfer objects.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.android.iris.Presentation.Activities.CenaActivity;
import com.belbelio.android.iris.Presentation.Activities.ControleRecursoEventoActivity;
import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.BLL.ControleRecursoBLL;
import com.belbelio.android.iris.core.Application.BLL.UsuarioBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.UsuarioTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ControleRecursoAtendimentoControleDataTO;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumControleData;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumTipoAtendimento;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumTipoPercurso;
import com.belbelio.android.iris.core.Infra.Data.Models.RegistroHorario;
import com.belbelio.android.iris.core.Presentation.Adapters.RegistroHorarioAdapter;
import com.belbelio.android.ui.components.DateView;
import com.belbelio.android.ui.components.DynamicGridView;
import com.belbelio.android.utils.ContextHelper;
import com.belbelio.android.utils.FuncoesGerais;
import com.belbelio.android.utils.log.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PnlControleRecursoAtendimentoControleData extends LinearLayout {

    private TextView lblError;
    private Button btnRegistrarHorario;

    /**
     * This single list is shared by the adapter, the click listener, validation and export.
     * Records are appended in step order, and the last one decides what the button offers next.
     */
    private ArrayList<RegistroHorario> horarios;
    private RegistroHorarioAdapter registroHorarioAdapter;
    private DynamicGridView gvHorarios;
    /**
     * Route type id stored by carregarDados. Return-trip steps are only put on the button when it
     * equals the id of EnumTipoPercurso.IDA_VOLTA, and null counts as not round-trip.
     */
    private Integer idPercurso;
    /**
     * Stays null until clearErros runs, so getErros returns null before the first validate.
     */
    private List<String> erros;
    private final boolean hideDestino = false;
    /**
     * True while the button offers LIBERACAO_RECURSO instead of a next step. It is rewritten by
     * refresh, refreshEvento, carregarDados and the listener's onEnd.
     */
    public Boolean isLiberacaoRecursoControleData = false;
    /**
     * Passed as the static flag to every isLast check and copied into the click listener's
     * isStatico.
     */
    public Boolean isStaticoControleData = false;
    /**
     * Read from the host activity in bindElements. REMOCAO and PROCEDIMENTO take separate branches
     * in refresh and carregarDados.
     */
    private EnumTipoAtendimento tipoAtendimento;

    /**
     * Builds an empty record list and inflates the layout into this panel. Child views are only
     * looked up in bindElements, so the other methods that touch views depend on it having run.
     */
    public PnlControleRecursoAtendimentoControleData(Context context) {
        super(context);
        this.horarios = new ArrayList<>();
        LayoutInflater.from(context).inflate(R.layout.controle_horarios, this);

    }

    /**
     * Same setup as the single-argument constructor, for when the panel is inflated from XML.
     */
    public PnlControleRecursoAtendimentoControleData(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.horarios = new ArrayList<>();
        LayoutInflater.from(context).inflate(R.layout.controle_horarios, this);
    }

    /**
     * REMOCAO always counts as selected and PROCEDIMENTO never does. For any other type inside a
     * CenaActivity, a null or empty scene list counts as selected; otherwise at least one scene
     * must report a removal selected. Outside a CenaActivity the result is false.
     */
    public Boolean isEstabelecimentoSelecionado() {

        if (this.tipoAtendimento == EnumTipoAtendimento.REMOCAO)
            return true;
        else if (this.tipoAtendimento == EnumTipoAtendimento.PROCEDIMENTO)
            return false;
        Boolean isEstabelecimentoSelecionado = false;
        if (getContext() instanceof CenaActivity) {
            isEstabelecimentoSelecionado = false;
            if (((CenaActivity) getContext()).cenas == null || ((CenaActivity) getContext()).cenas.size() == 0) {
                isEstabelecimentoSelecionado = true;
            } else
                for (PnlCenaAtendimento p : ((CenaActivity) getContext()).cenas) {
                    if (p.isRemocaoSelecionado()) {
                        isEstabelecimentoSelecionado = true;
                        break;
                    }
                }
        }

        return isEstabelecimentoSelecionado;
    }

    /**
     * Must run before the other methods that use the views, label or adapter. A from of 1 reads
     * the service type from a CenaActivity and any other value reads it from a
     * ControleRecursoEventoActivity; the cast throws if the context is the other activity.
     */
    public void bindElements(int from) {
        lblError = findViewById(R.id.lblError);

        btnRegistrarHorario = findViewById(R.id.btn_registrar_horario);

        gvHorarios = findViewById(R.id.gv_horarios);
        registroHorarioAdapter = new RegistroHorarioAdapter(getContext(), horarios);
        gvHorarios.setAdapter(registroHorarioAdapter);

        // When the grid recycles a row that still has focus, focus is dropped. For date or text
        // fields the soft keyboard is also hidden, so it does not stay open for a row being
        // reused.
        gvHorarios.setRecyclerListener(view -> {
            if (view.hasFocus()) {
                view.clearFocus();
                if (view instanceof DateView || view instanceof EditText) {
                    InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
        if(from ==1){
            this.tipoAtendimento = ((CenaActivity)getContext()). getTipoAtendimento();
        }else this.tipoAtendimento = ((ControleRecursoEventoActivity)getContext()).getTipoAtendimento();
    }

    /**
     * Attaches a new HorarioAtendimentoClickListener to the register button. It receives the
     * shared list plus idPercurso and the service type as they are at this call, which is why
     * carregarDados stores idPercurso first. An exception while building the listener is logged,
     * and the button keeps whatever listener it had.
     */
    private void bindEvents() {

        try {
            btnRegistrarHorario.setOnClickListener(new HorarioAtendimentoClickListener(getContext(), horarios, idPercurso, this.tipoAtendimento, this) {


                @Override
                protected void onInit() {
                    // onInit replays every existing record into the base listener through
                    // addHorario. A null list is only replaced with a fresh empty one.
                    this.isStatico = isStaticoControleData;

                    if (PnlControleRecursoAtendimentoControleData.this.horarios == null)
                        PnlControleRecursoAtendimentoControleData.this.horarios = new ArrayList<>();
                    else
                        for (RegistroHorario horario : PnlControleRecursoAtendimentoControleData.this.horarios) {
                            addHorario(horario);
                        }

                }

                @Override
                protected void onAdd(RegistroHorario horario) {


                    // Stays false when the context is not a CenaActivity, because the failed cast
                    // is caught.
                    Boolean isRemocaoPreenchida = false;
                    try {
                        isRemocaoPreenchida = ((CenaActivity) PnlControleRecursoAtendimentoControleData.this.getContext()).isRemocaoPreenchida();
                    } catch (Exception e) {
                    }

                    if(isStaticoControleData)
                        this.isStatico = true;


                    registroHorarioAdapter.setItems(PnlControleRecursoAtendimentoControleData.this.horarios);
                    Integer idPercurso = PnlControleRecursoAtendimentoControleData.this.idPercurso;
                    EnumTipoAtendimento tipoAtendimento = PnlControleRecursoAtendimentoControleData.this.tipoAtendimento;
                    EnumControleData controleDataHorarioAtendimento = null;
                    // && binds tighter than ||, so the next step is used when this step is not
                    // final and any of these holds: the removal is filled, no closing without
                    // service is in progress, or the step is neither SAIDA_ORIGEM nor
                    // CHEGADA_DESTINO. For example, when closing without service with an unfilled
                    // removal, recording SAIDA_ORIGEM jumps straight to offering
                    // LIBERACAO_RECURSO.
                    if(!horario.getControleData().isLast(idPercurso, tipoAtendimento,isRemocaoPreenchida,this.isStatico, ControleRecursoBLL.LIBERACAO_DESTINO_MOBILE()) && (isRemocaoPreenchida || !isEncerramentoSemAtendimento() || horario.getControleData().getId() != EnumControleData.SAIDA_ORIGEM.getId() && horario.getControleData().getId() != EnumControleData.CHEGADA_DESTINO.getId())){
                        controleDataHorarioAtendimento = horario.getControleData().getNext();
                    }
                    else{
                        this.isLiberacaoRecurso = true;
                        controleDataHorarioAtendimento = EnumControleData.LIBERACAO_RECURSO;
                    }

                    // Return-trip steps only relabel the button on an IDA_VOLTA route; otherwise
                    // the old text stays. A null next step also leaves the text unchanged.
                    if (controleDataHorarioAtendimento != null) {
                        if(controleDataHorarioAtendimento.getId() == EnumControleData.LIBERACAO_RECURSO.getId())
                            btnRegistrarHorario.setText(controleDataHorarioAtendimento.getTitle());

                        else if(controleDataHorarioAtendimento.getId() == EnumControleData.CHEGADA_ORIGEM_RETORNO.getId()
                                || controleDataHorarioAtendimento.getId() == EnumControleData.SAIDA_ORIGEM_RETORNO.getId()){
                            if(idPercurso != null && idPercurso == EnumTipoPercurso.IDA_VOLTA.getId())
                                btnRegistrarHorario.setText(controleDataHorarioAtendimento.getTitle());
                        }
                        else
                            btnRegistrarHorario.setText(controleDataHorarioAtendimento.getTitle());
                    }

                }

                @Override
                protected void onEnd(List<RegistroHorario> horarios) {
                    // If any record passed in is LIBERACAO_RECURSO, both release flags are
                    // cleared, which hides the button below. Without one, visibility follows the
                    // listener's isLiberacaoRecurso.
                    for (RegistroHorario _h : horarios)
                        if (_h.getControleData().getId() == EnumControleData.LIBERACAO_RECURSO.getId()) {
                            isLiberacaoRecurso = false;
                            isLiberacaoRecursoControleData = false;
                            break;
                        }


                    if (isLiberacaoRecurso) {
                        btnRegistrarHorario.setVisibility(VISIBLE);
                    } else {
                        btnRegistrarHorario.setVisibility(GONE);
                    }
                }

                @Override
                public void onClick(View v) {
                    // Clears focus across the whole window before the base handler runs, so no
                    // field is left focused while the record is added.
                    getRootView().clearFocus();
                    super.onClick(v);

                }
            });
        } catch (Exception e) {
            Log.RegistraErro(ContextHelper.getApplicationContext(), e);

        }
    }

    /**
     * isRemocaoPreenchida is unboxed and must not be null. A null isLiberacaoRecurso keeps the
     * stored flag, which is then recomputed from the last record whenever records exist.
     */
    public void refresh(Boolean isLiberacaoRecurso, Boolean isRemocaoPreenchida) {
        if (isLiberacaoRecurso != null) {
            this.isLiberacaoRecursoControleData = isLiberacaoRecurso;
        }

        boolean isPreenchido = isRemocaoPreenchida;
        boolean permiteDestinos = ControleRecursoBLL.LIBERACAO_DESTINO_MOBILE();
        // For types other than REMOCAO and PROCEDIMENTO, destination rows (CHEGADA_DESTINO,
        // LIBERACAO_DESTINO) show only once the removal is filled. While hidden they are also left
        // out of getControleRecursoAtendimentoControleData.
        if (tipoAtendimento != EnumTipoAtendimento.REMOCAO && tipoAtendimento != EnumTipoAtendimento.PROCEDIMENTO) {
            for (RegistroHorario h : registroHorarioAdapter.getItems()) {
                if (h.getControleData() == EnumControleData.CHEGADA_DESTINO || h.getControleData() == EnumControleData.LIBERACAO_DESTINO) {
                    h.setVisible(isPreenchido);
                }
            }
            registroHorarioAdapter.notifyDataSetChanged();

            if (horarios.size() > 0) {
                RegistroHorario lastHorario = horarios.get(horarios.size() - 1);
                EnumControleData lastControleData = horarios.get(horarios.size() - 1).getControleData();
                EnumControleData controleDataHorarioAtendimento =  lastHorario.getControleData().getNext();

                if (controleDataHorarioAtendimento != null){
                    if(controleDataHorarioAtendimento.getId() == EnumControleData.CHEGADA_ORIGEM_RETORNO.getId()
                            || controleDataHorarioAtendimento.getId() == EnumControleData.SAIDA_ORIGEM_RETORNO.getId()){

                        if(idPercurso != null && idPercurso == EnumTipoPercurso.IDA_VOLTA.getId())
                            btnRegistrarHorario.setText(controleDataHorarioAtendimento.getTitle());

                    }
                    else
                        btnRegistrarHorario.setText(controleDataHorarioAtendimento.getTitle());

                }

                // The release is offered when the last step is final or the service is being
                // closed without attendance, unless the last record already is LIBERACAO_RECURSO.
                // For example, a final last step other than the release sets the flag, puts the
                // release title on the button and shows it.
                if ((lastHorario.getControleData().isLast(idPercurso, tipoAtendimento, isPreenchido,isStaticoControleData,permiteDestinos) || this.isEncerramentoSemAtendimento())
                        && lastControleData.getId() != EnumControleData.LIBERACAO_RECURSO.getId()) {
                    isLiberacaoRecursoControleData = true;

                    btnRegistrarHorario.setText(EnumControleData.LIBERACAO_RECURSO.getTitle());
                    btnRegistrarHorario.setVisibility(VISIBLE);
                } else {
                    isLiberacaoRecursoControleData = false;
                    // Otherwise the button hides once the last step is final or the release was
                    // recorded, and stays visible while a next step is pending.
                    if (lastHorario.getControleData().isLast(idPercurso, tipoAtendimento, isPreenchido,isStaticoControleData,permiteDestinos) || lastHorario.getControleData().getId() == EnumControleData.LIBERACAO_RECURSO.getId()) {
                        btnRegistrarHorario.setVisibility(GONE);

                    } else {
                        btnRegistrarHorario.setVisibility(VISIBLE);
                    }
                }
            } else
                bindEvents();
        } else {
            // For REMOCAO and PROCEDIMENTO, row visibility is left as it is, and nothing changes
            // when there are no records.
            if (horarios.size() > 0) {
                RegistroHorario lastHorario = horarios.get(horarios.size() - 1);
                EnumControleData lastControleData = horarios.get(horarios.size() - 1).getControleData();
                EnumControleData controleDataHorarioAtendimento = lastHorario.getControleData().getNext();

                // The next step is offered while the last one is not final and either no closing
                // without service is in progress or the release is already recorded. In every
                // other case the button offers LIBERACAO_RECURSO.
                if (!lastHorario.getControleData().isLast(idPercurso, tipoAtendimento, isPreenchido,isStaticoControleData,permiteDestinos) && (!this.isEncerramentoSemAtendimento() || lastControleData.getId() == EnumControleData.LIBERACAO_RECURSO.getId())) {
                    isLiberacaoRecursoControleData = false;
                    if (controleDataHorarioAtendimento != null) {
                        btnRegistrarHorario.setText(controleDataHorarioAtendimento.getTitle());
                        btnRegistrarHorario.setVisibility(VISIBLE);
                    }
                } else {
                    btnRegistrarHorario.setText(EnumControleData.LIBERACAO_RECURSO.getTitle());
                    btnRegistrarHorario.setVisibility(VISIBLE);
                    isLiberacaoRecursoControleData = true;
                }
            }
        }
    }

    /**
     * Event-screen variant of refresh. Destination rows follow isRemocaoPreenchida for every
     * service type, and closing without service is not considered. isRemocaoPreenchida is unboxed
     * and must not be null.
     */
    public void refreshEvento(Boolean isLiberacaoRecurso, Boolean isRemocaoPreenchida) {
        if (isLiberacaoRecurso != null) {
            this.isLiberacaoRecursoControleData = isLiberacaoRecurso;
        }

        boolean isPreenchido = isRemocaoPreenchida;

        for (RegistroHorario h : registroHorarioAdapter.getItems()) {
            if (h.getControleData() == EnumControleData.CHEGADA_DESTINO || h.getControleData() == EnumControleData.LIBERACAO_DESTINO) {
                h.setVisible(isPreenchido);

            }
        }

        registroHorarioAdapter.notifyDataSetChanged();

        if (horarios.size() > 0) {
            RegistroHorario lastHorario = horarios.get(horarios.size() - 1);
            EnumControleData lastControleData = horarios.get(horarios.size() - 1).getControleData();
            EnumControleData controleDataHorarioAtendimento =  lastHorario.getControleData().getNext();

            if (controleDataHorarioAtendimento != null){
                if(controleDataHorarioAtendimento.getId() == EnumControleData.CHEGADA_ORIGEM_RETORNO.getId()
                        || controleDataHorarioAtendimento.getId() == EnumControleData.SAIDA_ORIGEM_RETORNO.getId()){
                    if(idPercurso != null && idPercurso == EnumTipoPercurso.IDA_VOLTA.getId())
                        btnRegistrarHorario.setText(controleDataHorarioAtendimento.getTitle());
                }
                else
                    btnRegistrarHorario.setText(controleDataHorarioAtendimento.getTitle());
            }

            // A final last step that is not the release turns the button into the release action.
            if (lastHorario.getControleData().isLast(idPercurso, tipoAtendimento, isPreenchido,isStaticoControleData,ControleRecursoBLL.LIBERACAO_DESTINO_MOBILE())
                    && lastControleData.getId() != EnumControleData.LIBERACAO_RECURSO.getId()) {
                isLiberacaoRecursoControleData = true;
                 btnRegistrarHorario.setText(EnumControleData.LIBERACAO_RECURSO.getTitle());
                btnRegistrarHorario.setVisibility(VISIBLE);
            } else {
                // Once the resource is released there is no step left to register.
                if (lastControleData.getId() == EnumControleData.LIBERACAO_RECURSO.getId())
                    btnRegistrarHorario.setVisibility(GONE);
                else btnRegistrarHorario.setVisibility(VISIBLE);
            }

        } else
            bindEvents();
    }

    /**
     * Checks records in list order, hidden ones included. The first must be later than
     * horarioAutorizacao, and a null authorization is itself an error. Each later record must be
     * strictly later than its predecessor, compared after clearMillis on both sides, so equal
     * times fail. Messages are joined with line separators and shown in lblError, which clearErros
     * hides again at the start.
     */
    public boolean validate(Date horarioAutorizacao) {

        clearErros();
        boolean isValid = true;

        //validação de registro de horário em relação aos itens anteriores
        RegistroHorario _horarioAnterior = null;
        // Tracks the latest earlier record whose step records km, so km is compared across steps
        // that do not record it.
        RegistroHorario _horarioAnteriorKm = null;
        for (RegistroHorario _horarioAtendimento : horarios) {
            if (_horarioAnterior != null) {
                if (FuncoesGerais.clearMillis(_horarioAtendimento.getHorario()).compareTo(FuncoesGerais.clearMillis(_horarioAnterior.getHorario())) <= 0) {
                    erros.add("A " + _horarioAtendimento.getControleData().getTitle() + " deve ser maior que a " + _horarioAnterior.getControleData().getTitle() + ".");
                    isValid = false;
                }
                if (_horarioAnteriorKm != null && _horarioAtendimento.getControleData().isKm()) {
                    // An error arises when the earlier km is missing but the current one is set,
                    // or when the current getKm(true) is below the earlier one; equal values pass.
                    // For example, 120 then 118 fails, while 120 then 120 passes.
                    if ((_horarioAnteriorKm.getKm() == null && _horarioAtendimento.getKm() != null) || _horarioAtendimento.getKm(true) < _horarioAnteriorKm.getKm(true)) {
                        erros.add("O KM da " + _horarioAtendimento.getControleData().getTitle() + " deve ser maior que o KM da " + _horarioAnteriorKm.getControleData().getTitle() + ".");
                        isValid = false;
                    }
                }
            } else {
                if (horarioAutorizacao == null) {
                    erros.add("A Solicitação do Recurso não foi recebida, aguarde o recebimento do atendimento para dar continuidade.");
                    isValid = false;
                } else {
                    if (FuncoesGerais.clearMillis(_horarioAtendimento.getHorario()).compareTo(FuncoesGerais.clearMillis(horarioAutorizacao)) <= 0) {
                        erros.add("A " + _horarioAtendimento.getControleData().getTitle() + " deve ser maior que a Solicitação do Recurso.");
                        isValid = false;
                    }
                }
            }

            if (_horarioAtendimento.getControleData().isKm()) {
                _horarioAnteriorKm = _horarioAtendimento;
            }
            _horarioAnterior = _horarioAtendimento;
        }

        if (!isValid) {
            StringBuilder sb = new StringBuilder();
            for (String s : erros)
                sb.append(s).append(System.getProperty("line.separator"));
            lblError.setText(sb.toString());
            lblError.setVisibility(View.VISIBLE);
        }

        return isValid;
    }

    /**
     * Also creates the erros list, which validate relies on by calling this before adding
     * messages.
     */
    public void clearErros() {
        this.erros = new ArrayList<>();
        lblError.setText("");
        lblError.setVisibility(View.GONE);
    }

    public List<String> getErros() {
        return erros;
    }

    public ArrayList<RegistroHorario> getHorarios() {
        return horarios;
    }

    /**
     * Exports only visible records, in list order. Steps that do not track km get VlKm -1, which
     * carregarDados ignores because it only sets km above zero. A record without an operator id
     * above zero takes the logged user's PessoaId, or 0 when there is no user or the lookup throws
     * (the error is logged).
     */
    public List<ControleRecursoAtendimentoControleDataTO> getControleRecursoAtendimentoControleData() {
        List<ControleRecursoAtendimentoControleDataTO> listControleData = new ArrayList<>();
        for (RegistroHorario _registroHorario : horarios) {
            if (!_registroHorario.isVisible())
                continue;
            EnumControleData controleData = _registroHorario.getControleData();
            ControleRecursoAtendimentoControleDataTO controleDateTransposition = new ControleRecursoAtendimentoControleDataTO();
            controleDateTransposition.DtRegistro = _registroHorario.getHorario();
            controleDateTransposition.VlKm = controleData.isKm() ? _registroHorario.getKm(true) : -1;
            controleDateTransposition.IdControleData = controleData.getId();
            if (_registroHorario.getOperadorRecurso() > 0)
                controleDateTransposition.IdOperadorRecurso = _registroHorario.getOperadorRecurso();
            else {
                try {
                    UsuarioTO usuario = UsuarioBLL.usuarioLogado();
                    controleDateTransposition.IdOperadorRecurso = usuario != null ? usuario.PessoaId : 0;
                } catch (Exception e) {
                    Log.RegistraErro(getContext(), e);
                    controleDateTransposition.IdOperadorRecurso = 0;
                }
            }
            listControleData.add(controleDateTransposition);
        }
        return listControleData;
    }

    /**
     * Appends the given records to the existing list rather than replacing it, so a second call
     * duplicates them. bindEvents runs after idPercurso is stored and before any record is added.
     * A null list loads nothing but still attaches the listener.
     */
    public void carregarDados(List<ControleRecursoAtendimentoControleDataTO> controleRecursoAtendimentoControleDataTOs, Integer idPercurso, Boolean isLiberacaoRecurso) {
        this.idPercurso = idPercurso;
        this.isLiberacaoRecursoControleData = isLiberacaoRecurso;
        boolean isPreenchido = false;
        try {
            // Stays false outside a CenaActivity.
            isPreenchido = ((CenaActivity) getContext()).isRemocaoPreenchida();
        } catch (Exception e) {
        }


        bindEvents();
        boolean permiteDestinos= ControleRecursoBLL.LIBERACAO_DESTINO_MOBILE();
        if (controleRecursoAtendimentoControleDataTOs != null)
            for (ControleRecursoAtendimentoControleDataTO controleDateTransposition : controleRecursoAtendimentoControleDataTOs) {
                // Ids with no matching step are skipped.
                EnumControleData controleDateHorarioAtendimento = EnumControleData.getById(controleDateTransposition.IdControleData);
                if (controleDateHorarioAtendimento != null) {
                    RegistroHorario horario = new RegistroHorario();
                    horario.setHorario(controleDateTransposition.DtRegistro);
                    // Zero, and the -1 written for non-km steps, leave km unset.
                    if (controleDateTransposition.VlKm > 0)
                        horario.setKm(controleDateTransposition.VlKm);

                    horario.setOperadorRecurso(controleDateTransposition.IdOperadorRecurso);

                    horario.setControleData(controleDateHorarioAtendimento);

                    horarios.add(horario);

                    registroHorarioAdapter.setItems(horarios);

                    // Button text is recomputed for every loaded record, so the last record
                    // processed sets the final label. The same IDA_VOLTA rule applies to
                    // return-trip steps.
                    EnumControleData controleDataHorarioAtendimento = horario.getControleData().getNext();

                    if (controleDataHorarioAtendimento != null){
                        if(controleDataHorarioAtendimento.getId() == EnumControleData.CHEGADA_ORIGEM_RETORNO.getId()
                                || controleDataHorarioAtendimento.getId() == EnumControleData.SAIDA_ORIGEM_RETORNO.getId()){

                            if(idPercurso != null && idPercurso == EnumTipoPercurso.IDA_VOLTA.getId())
                                btnRegistrarHorario.setText(controleDataHorarioAtendimento.getTitle());

                        }
                        else
                            btnRegistrarHorario.setText(controleDataHorarioAtendimento.getTitle());

                    }

                    // Outside REMOCAO and PROCEDIMENTO, this only hides the button, when a loaded
                    // step is final. For those two types the button is hidden at the release or a
                    // final step and shown otherwise.
                    if (this.tipoAtendimento != EnumTipoAtendimento.REMOCAO && this.tipoAtendimento != EnumTipoAtendimento.PROCEDIMENTO) {
                        if (horario.getControleData().isLast(idPercurso, this.tipoAtendimento, isPreenchido,isStaticoControleData,permiteDestinos))
                            btnRegistrarHorario.setVisibility(GONE);
                    } else if (horario.getControleData() == EnumControleData.LIBERACAO_RECURSO || horario.getControleData().isLast(idPercurso, this.tipoAtendimento, isPreenchido,isStaticoControleData, permiteDestinos)) {
                        btnRegistrarHorario.setVisibility(GONE);
                    } else {
                        if (horario.getControleData().isLast(idPercurso, this.tipoAtendimento, isPreenchido,isStaticoControleData, permiteDestinos)) {
                            isLiberacaoRecursoControleData = true;
                            btnRegistrarHorario.setText(EnumControleData.LIBERACAO_RECURSO.getTitle());
                        }

                        btnRegistrarHorario.setVisibility(VISIBLE);
                    }
                }
            }
    }


    /**
     * Reads the flag from the CenaActivity. Any other context yields false because the failed cast
     * is caught.
     */
    public boolean isEncerramentoSemAtendimento(){
        boolean isEncerramentoSemAtendimento = false;
        try{
            isEncerramentoSemAtendimento = ((CenaActivity) getContext()).isEncerramentoSemAtendimento;
        }catch (Exception e){

        }

        return isEncerramentoSemAtendimento;
    }

}
