/*
 * Builds a dialog form for registering an offline attendance tied to an event, then saves it and
 * broadcasts a completion signal. The constructor inflates the layout, binds the views, fills the
 * sex, age-type and priority combos and attaches the button listeners, in that order, because each
 * step uses views the previous one made available. Show wraps this view in an AlertDialog and
 * keeps it in alertDialog so both buttons can close it. The include button runs validate, builds
 * an AtendimentoTO graph from the fields plus the current resource and logged user, saves it,
 * closes the dialog and calls refreshInterface.
 */
package com.belbelio.android.iris.core.Presentation.Components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.common.base.Strings;
import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Application.BLL.CenaAtendimentoBLL;
import com.belbelio.android.iris.core.Application.BLL.RecursoBLL;
import com.belbelio.android.iris.core.Application.BLL.UsuarioBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IAppIoc;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.RecursoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.UsuarioTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ControleRecursoAtendimentoControleDataTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ControleRecursoAtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ControleRecursoAtendimentoVeiculoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.ComumEventoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumAtendimentoEventoTO;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumTipoAtendimento;
import com.belbelio.android.iris.core.Utils.UiUtils;
import com.belbelio.android.ui.components.ComboBox;
import com.belbelio.android.utils.Lists.Dictionary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EventoAtendimentoOfflineComponents extends LinearLayout {
    private final Context context;
    private AlertDialog alertDialog;


    public LinearLayout llTipoPercurso;

    public EditText txtQueixaPrimaria;
    public EditText txtNmPaciente;
    public EditText txtNrIdade;


    public ComboBox ddlPrioridade;
    public ComboBox ddlTpIdade;
    public ComboBox ddlIdSexo;
    public ComboBox ddlTipoVeiculo;

    public TextView lblError;
    public Button btnIncluir;
    public Button btnSair;

    /**
     * Set by the caller before the include button is clicked; they are copied into the saved
     * attendance as IdEvento and as the vehicle's IdTipoVeiculo, and stay 0 if never assigned.
     */
    public int idEvento;
    public int idTipoVeiculoEvento;


    /**
     * Refilled on each validate call, which clears it first, so repeated clicks do not pile up old
     * messages; getErros hands out this same list instead of a copy.
     */
    private final List<String> erros = new ArrayList<>();


    /**
     * The keys are short codes; validate compares the selected age type against the "N" key to
     * detect an age that was not informed.
     */
    private Dictionary<String, String> getTipoIdades() {
        Dictionary<String, String> tipoIdades = new Dictionary<>();
        tipoIdades.put("A", "Anos");
        tipoIdades.put("D", "Dias");
        tipoIdades.put("M", "Meses");
        tipoIdades.put("N", "Não informado");
        return tipoIdades;
    }

    private Dictionary<String, String> getSexo() {
        Dictionary<String, String> sexo = new Dictionary<>();
        sexo.put("F", "Feminino");
        sexo.put("M", "Masculino");
        sexo.put("N", "Não informado");
        return sexo;
    }

    public EventoAtendimentoOfflineComponents(Context context) {
        super(context);
        this.context = context;

        // The application object must implement IAppIoc or this cast throws; inflating into this
        // view must come before bindElements because findViewById searches the inflated children.
        LayoutInflater.from(context).inflate(((IAppIoc) context.getApplicationContext()).getAlert_evento_atendimento_offlineId(), this);

        bindElements();
        carregarDados();

        bindEvents();
    }

    /**
     * Each call creates a new dialog around this same view and overwrites alertDialog, so the
     * buttons only dismiss the most recent one.
     */
    public void Show(){
        AlertDialog.Builder Alert =  new AlertDialog.Builder(context);
        Alert.setTitle("Atendimento Offline");
        Alert.setView(this);

        alertDialog = Alert.create();
        alertDialog.show();
    }

    private void bindElements() {
        txtQueixaPrimaria = findViewById(((IAppIoc) context.getApplicationContext()).getTxtQueixaPrimariaId());
        txtNmPaciente = findViewById(((IAppIoc) context.getApplicationContext()).getNmPacienteId());
        txtNrIdade = findViewById(((IAppIoc) context.getApplicationContext()).getNrIdadeId());

        ddlTipoVeiculo = findViewById(((IAppIoc) context.getApplicationContext()).getDdlTipoVeiculoId());
        ddlTpIdade = findViewById(((IAppIoc) context.getApplicationContext()).getTpIdadeId());
        ddlIdSexo = findViewById(((IAppIoc) context.getApplicationContext()).getIdSexoId());
        ddlPrioridade = findViewById(((IAppIoc) context.getApplicationContext()).getddlOfflinePrioridadeId());


        lblError = findViewById(((IAppIoc) context.getApplicationContext()).getLblErrorId());
        btnIncluir = findViewById(((IAppIoc) context.getApplicationContext()).getBtnIncluirId());
        btnSair = findViewById(((IAppIoc) context.getApplicationContext()).getBtnSairId());

        llTipoPercurso = findViewById(((IAppIoc) context.getApplicationContext()).getLlTipoPercursoId());
    }

    private void bindEvents() {
        // Reads the resource and the logged user on every click; a null for either stops the save
        // just as a failed validation does.
        btnIncluir.setOnClickListener(view -> {
            RecursoTO recurso = RecursoBLL.getRecurso();
            UsuarioTO usuario = UsuarioBLL.usuarioLogado();

            // Because of short-circuit order validate always runs first, so field errors are shown
            // even when the resource or user is missing.
            if (!validate() || recurso == null || usuario == null) {
                StringBuilder error = new StringBuilder();
                for (String err : getErros())
                    error.append(err).append("\n");

                if (UsuarioBLL.usuarioLogado() == null)
                    error.append("Realize o login novamente para continuar").append("\n");

                return;
            }

            AtendimentoTO atendimento = new AtendimentoTO();
            atendimento.NmQueixa = txtQueixaPrimaria.getText().toString();
            // These parses rely on validate having checked that both values are integers; for age
            // type "N" validate has rewritten the age text to "0", so NrIdade becomes 0.
            atendimento.NrIdade = Integer.parseInt(txtNrIdade.getText().toString());
            atendimento.TpIdade = ddlTpIdade.getSelectedValue();
            atendimento.IdSexo = ddlIdSexo.getSelectedValue();
            atendimento.IdPrioridade = Integer.parseInt(ddlPrioridade.getSelectedValue());
            atendimento.IdEvento = idEvento;
            atendimento.NmPaciente = txtNmPaciente.getText().toString();
            atendimento.IdTipoAtendimento = EnumTipoAtendimento.EVENTO.getId();
            atendimento.setDtAtendimento(Calendar.getInstance().getTime());

            atendimento.ComumEvento = new ComumEventoTO();
            atendimento.ComumEvento.Evento = new VwComumAtendimentoEventoTO();
            atendimento.ComumEvento.Evento.NmPessoaPaciente = atendimento.NmPaciente;
            // Display text joins the age and its type code, for example age 5 with type "A" gives
            // "5 A".
            atendimento.ComumEvento.Evento.NmTipoIdade = atendimento.NrIdade + " " + atendimento.TpIdade;
            atendimento.ComumEvento.Evento.NmSexoPaciente = atendimento.IdSexo;

            atendimento.ControleRecursoAtendimento = new ControleRecursoAtendimentoTO();

            // IdTipoRecurso, IdControleData and IdPercurso are written as the fixed values shown;
            // only the operator, vehicle, vehicle type, event and form fields vary per call.
            atendimento.ControleRecursoAtendimento.IdTipoRecurso = 1;
            atendimento.ControleRecursoAtendimento.IdOperadorRecurso = usuario.PessoaId;

            atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo = new ControleRecursoAtendimentoVeiculoTO();
            atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData = new ArrayList<>();

            ControleRecursoAtendimentoControleDataTO toControleData = new ControleRecursoAtendimentoControleDataTO();
            toControleData.IdControleData = 1;
            toControleData.DtRegistro = Calendar.getInstance().getTime();

            // The user is read again here; if it is null at this point the control-data entry
            // records operator 0.
            UsuarioTO usuarioAtual = UsuarioBLL.usuarioLogado();
            if (usuarioAtual != null)
                toControleData.IdOperadorRecurso = usuarioAtual.PessoaId;
            else
                toControleData.IdOperadorRecurso = 0;

            toControleData.IdControleRecursoAtendimento = 0;
            atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData.add(toControleData);


            atendimento.ControleRecursoAtendimento.IdPercurso = -1;

            atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.IdVeiculo = recurso.Id;
            atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.IdTipoVeiculo = idTipoVeiculoEvento;
            atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.FlEstatico = true;

            // The dialog closes and the broadcast is sent only if the save returns normally; any
            // exception is printed and leaves the dialog open with the entered data.
            try {
                AtendimentoBLL.salvarAtendimento(atendimento, true);

                if(alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                refreshInterface();
            }
            catch (Exception e){
                e.printStackTrace();
            }

        });

        // Closes the dialog without saving; clearing the reference keeps a later click from
        // dismissing a dialog that is already gone.
        btnSair.setOnClickListener(view -> {
            if(alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        });
    }

    /**
     * From Android O onward the signal goes out as a global broadcast, below that through
     * LocalBroadcastManager, so a receiver must register through the matching mechanism for the
     * running version.
     */
    private void refreshInterface(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.sendBroadcast(new Intent("AtendimentoService.COMPLETE"));
        else
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AtendimentoService.COMPLETE"));
    }

    /**
     * Checks every field in turn instead of stopping at the first failure, so all messages are
     * collected together; a priority of "0" counts as not chosen, and a non-numeric priority is
     * reported as invalid.
     */
    private boolean validate() {
        erros.clear();

        boolean valido = true;

        if (Strings.isNullOrEmpty(txtQueixaPrimaria.getText().toString())) {
            erros.add("Queixa primaria é obrigatório.");
            valido = false;
        }

        if (Strings.isNullOrEmpty(txtNmPaciente.getText().toString())) {
            erros.add("Nome paciente é obrigatório.");
            valido = false;
        }

        if (Strings.isNullOrEmpty(ddlPrioridade.getSelectedValue()) || ddlPrioridade.getSelectedValue().equals("0")) {
            erros.add("Prioridade é obrigatório.");
            valido = false;
        } else {
            try {
                Integer.parseInt(ddlPrioridade.getSelectedValue());
            } catch (Exception ex) {
                erros.add("Prioridade inválido.");
                valido = false;
            }
        }

        // "N" means the age was not informed, so it is stored as 0
        boolean naoInformado = ddlTpIdade.getSelectedValue().equals("N");

        // For any type other than "N" a blank age is reported as required and text that does not
        // parse, such as "12a", as invalid; for "N" the visible age field itself is overwritten.
        if (!naoInformado && Strings.isNullOrEmpty(txtNrIdade.getText().toString())) {
            erros.add("Idade é obrigatório.");
            valido = false;
        } else {
            try {
                if(naoInformado) txtNrIdade.setText("0");
                else Integer.parseInt(txtNrIdade.getText().toString());
            } catch (Exception ex) {
                erros.add("Idade inválido.");
                valido = false;
            }
        }
        if (ddlTpIdade.getSelectedValue().equals("")) {
            erros.add("Tipo de idade é obrigatório.");
            valido = false;
        }

        if (ddlIdSexo.getSelectedValue().equals("")) {
            erros.add("Sexo é obrigatório.");
            valido = false;
        }

        // Messages are joined with the platform line separator, so two failures give two lines,
        // and the label is made visible; on success the label is left as it was.
        if (!valido) {
            StringBuilder mensagem = new StringBuilder();
            for (String erro : erros)
                mensagem.append(erro).append(System.getProperty("line.separator"));

            lblError.setText(mensagem.toString());
            lblError.setVisibility(VISIBLE);

        }
        return valido;
    }

    /**
     * Runs after bindElements so the combos exist; priority options come from CenaAtendimentoBLL
     * while sex and age type use the local maps above.
     */
    private void carregarDados() {
        UiUtils.CarregarComboString(getContext(), ddlIdSexo, getSexo());
        UiUtils.CarregarComboString(getContext(), ddlTpIdade, getTipoIdades());
        UiUtils.CarregarCombo(getContext(), ddlPrioridade, CenaAtendimentoBLL.carregarPrioridadeCombo());
    }

    public List<String> getErros() {
        return erros;
    }
}
