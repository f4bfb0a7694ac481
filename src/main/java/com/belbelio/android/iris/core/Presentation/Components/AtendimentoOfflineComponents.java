/*
 * A form for entering an atendimento by hand: number, type, vehicle type and, for REMOCAO only, a
 * percurso type. The constructor has to run its steps in this order: inflate the layout into this
 * view, bind the widgets by ids from the application's IAppIoc, fill the combos, then attach
 * listeners that use the bound fields. Show wraps the view in an AlertDialog kept in alertDialog,
 * which lets Incluir and Sair close it. Incluir validates the input, builds an AtendimentoTO with
 * nested resource and vehicle TOs, saves it through AtendimentoBLL and broadcasts
 * "AtendimentoService.COMPLETE".
 */
package com.belbelio.android.iris.core.Presentation.Components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.common.base.Strings;
import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IAppIoc;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ControleRecursoAtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ControleRecursoAtendimentoVeiculoTO;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumTipoAtendimento;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumTipoPercurso;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.TipoVeiculo;
import com.belbelio.android.iris.core.Utils.UiUtils;
import com.belbelio.android.ui.components.ComboBox;

import java.util.ArrayList;
import java.util.List;

public class AtendimentoOfflineComponents extends LinearLayout {
    private final Context context;
    /**
     * Set by Show; it is null before Show and after either button closes the dialog, and in those
     * states the buttons leave it alone.
     */
    private AlertDialog alertDialog;

    /**
     * Public fields so callers can reach the widgets; each stays null until bindElements runs in
     * the constructor.
     */
    public EditText txtNrAtendimento;
    public ComboBox ddlTipoAtendimento;
    public ComboBox ddlTipoVeiculo;
    public ComboBox ddlTipoPercurso;
    public TextView lblError;
    public Button btnIncluir;
    public Button btnSair;
    public LinearLayout llTipoPercurso;


    public AtendimentoOfflineComponents(Context context) {
        super(context);

        this.context = context;
        // Inflating with this as the root adds the layout's views as children of this
        // LinearLayout, which is where bindElements searches with findViewById.
        LayoutInflater.from(context).inflate(
                ((IAppIoc)context.getApplicationContext()).getAlert_atendimento_offlineId(),
                this);

        bindElements();
        carregarDados();
        bindEvents();
    }

    /**
     * Each call builds a new dialog around this same view and replaces the stored reference.
     */
    public void Show(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Atendimento Offline");
        builder.setView(this);
        alertDialog = builder.create();

        alertDialog.show();
    }

    private void bindElements() {
        txtNrAtendimento = (EditText) findViewById(((IAppIoc)context.getApplicationContext()).getTxtNrAtendimentoId());
        ddlTipoAtendimento = (ComboBox) findViewById(((IAppIoc)context.getApplicationContext()).getDdlTipoAtendimentoId());
        ddlTipoVeiculo = (ComboBox) findViewById(((IAppIoc)context.getApplicationContext()).getDdlTipoVeiculoId());
        ddlTipoPercurso = (ComboBox) findViewById(((IAppIoc)context.getApplicationContext()).getDdlTipoPercursoId());
        lblError = (TextView) findViewById(((IAppIoc)context.getApplicationContext()).getLblErrorId());
        btnIncluir = (Button) findViewById(((IAppIoc)context.getApplicationContext()).getBtnIncluirId());
        btnSair = (Button) findViewById(((IAppIoc)context.getApplicationContext()).getBtnSairId());

        llTipoPercurso = (LinearLayout) findViewById(((IAppIoc)context.getApplicationContext()).getLlTipoPercursoId());
    }

    private void bindEvents() {
        ddlTipoAtendimento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(view != null) {
                    int tipoAtendimento = Integer.parseInt(ddlTipoAtendimento.getSelectedValue());

                    if (tipoAtendimento == EnumTipoAtendimento.REMOCAO.getId()){
                        // The percurso section is shown only for REMOCAO; any other type hides it.
                        llTipoPercurso.setVisibility(VISIBLE);
                    }else{
                        llTipoPercurso.setVisibility(GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection the percurso section stays hidden.
                llTipoPercurso.setVisibility(GONE);
            }
        });

        btnIncluir.setOnClickListener(view ->{
            // Nothing is built unless validate passes; on failure validate has already shown the
            // messages.
            if(validate()) {
                AtendimentoTO atendimento = new AtendimentoTO();
                // validate has already checked that the number and the type parse as int.
                atendimento.NrAtendimento = Integer.parseInt(txtNrAtendimento.getText().toString());
                atendimento.IdTipoAtendimento = Integer.parseInt(ddlTipoAtendimento.getSelectedValue());
                atendimento.ControleRecursoAtendimento = new ControleRecursoAtendimentoTO();

                // IdPercurso is set only for REMOCAO and keeps its default for any other type.
                if(atendimento.IdTipoAtendimento == EnumTipoAtendimento.REMOCAO.getId())
                    atendimento.ControleRecursoAtendimento.IdPercurso = Integer.parseInt(ddlTipoPercurso.getSelectedValue());

                atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo = new ControleRecursoAtendimentoVeiculoTO();

                // The vehicle comes from the selected object rather than the value string, which
                // gives both its id and FlEstatico.
                TipoVeiculo tpVeiculo = (TipoVeiculo)ddlTipoVeiculo.getSelectedObject();

                atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.IdTipoVeiculo = tpVeiculo.getId();
                atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoVeiculo.FlEstatico = tpVeiculo.getFlEstatico();
                try {
                    // The dialog closes and the refresh broadcast goes out only if saving throws
                    // nothing; on an exception the error is printed and the dialog stays open.
                    AtendimentoBLL.salvarAtendimento(atendimento, true);
                    if(alertDialog != null && alertDialog.isShowing()){
                        alertDialog.dismiss();
                        alertDialog = null;
                    }

                    refreshInterface();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        btnSair.setOnClickListener(view -> {
            if(alertDialog != null && alertDialog.isShowing()){
                alertDialog.dismiss();
                alertDialog = null;
            }
        });
    }

    private void refreshInterface() {
        // From API 26 the intent is sent as a normal broadcast through the Context; older versions
        // use LocalBroadcastManager, which reaches only receivers registered with it inside this
        // process.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            context.sendBroadcast(new Intent("AtendimentoService.COMPLETE"));
        }else{
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AtendimentoService.COMPLETE"));
        }
    }

    private boolean validate(){
        // Every check runs even after one fails, so all messages are gathered and shown together.
        boolean valid = true;

        List<String> message = new ArrayList<String>();

        String nrAtendimento = txtNrAtendimento.getText().toString();

        // Example: "" gives the required-number message, while "12a" or "99999999999" fails
        // parseInt and gives the invalid-number message.
        if(Strings.isNullOrEmpty(nrAtendimento)){
            valid = false;
            message.add("Nr. do atendimento é obrigatório.");
        } else {
            try {
                Integer.parseInt(nrAtendimento);
            }catch (Exception e){
                valid = false;
                message.add("Nr. do atendimento inválido.");
            }
        }

        // If the type cannot be parsed it stays 0, and the percurso check below runs only when
        // that value equals REMOCAO's id.
        int itemAtendimento = 0;
        try {
            itemAtendimento = Integer.parseInt(ddlTipoAtendimento.getSelectedValue());
            // A value of zero or less counts as no selection.
            if(itemAtendimento <= 0){
                valid = false;
                message.add("Tipo do atendimento é obrigatório.");
            }
        }catch (Exception e){
            valid = false;
            message.add("Tipo do atendimento é obrigatório.");
        }

        try {
            int itemSelected = Integer.parseInt(ddlTipoVeiculo.getSelectedValue());

            if(itemSelected <= 0){
                valid = false;
                message.add("Tipo do veiculo é obrigatório.");
            }
        }catch (Exception e){
            valid = false;
            message.add("Tipo do veiculo é obrigatório.");
        }

        // Percurso is required only for REMOCAO, the same rule bindEvents uses to show its
        // section.
        if(itemAtendimento == EnumTipoAtendimento.REMOCAO.getId()) {
            try {
                int itemPercurso = Integer.parseInt(ddlTipoPercurso.getSelectedValue());

                if (itemPercurso <= 0) {
                    valid = false;
                    message.add("Tipo do percurso é obrigatório.");
                }
            }catch (Exception e){
                valid = false;
                message.add("Tipo do percurso é obrigatório.");
            }
        }

        // Messages are joined one per line with the platform line separator; lblError is not
        // cleared or hidden when a later attempt passes.
        if(!valid){
            StringBuilder sb = new StringBuilder();
            for (String m: message
                ) { sb.append(m).append(System.getProperty("line.separator"));
            }

            lblError.setText(sb.toString());
            lblError.setVisibility(VISIBLE);
        }

        return valid;
    }

    private void carregarDados(){
        // Type and vehicle come from AtendimentoBLL, and the vehicle combo holds objects so
        // btnIncluir can read getSelectedObject.
        UiUtils.CarregarCombo(getContext(), this.ddlTipoAtendimento, AtendimentoBLL.carregarTiposAtendimento());
        UiUtils.CarregarComboObject(getContext(), this.ddlTipoVeiculo, AtendimentoBLL.carregarTiposVeiculo());

        // Percurso options come from every EnumTipoPercurso constant, keyed by its id as a string,
        // which is what validate and btnIncluir parse back to int.
        for (EnumTipoPercurso tipoPercurso : EnumTipoPercurso.values()) {
            this.ddlTipoPercurso.addItem(String.valueOf(tipoPercurso.getId()), tipoPercurso.getTitle());
        }
    }
}
