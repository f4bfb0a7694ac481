/*
 * Binds and fills a patient section supplied by the caller from a VwComumPacienteContratoTO, then
 * sets which panels and history buttons are visible. The two history buttons each start
 * ComumActivity for the same appointment id and differ only in the EXTRA_IS_INTEGRACAO flag.
 * Visibility depends on three inputs: whether the record has a positive IdPaciente, the
 * integration setting passed in, and whether height or weight is present.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumPacienteContratoTO;
import com.belbelio.android.iris.core.Presentation.ComumActivity;

public class ComumPacienteComponents {
    public final Context context;
    public final int idAtendimento;
    public TextView lblNmPaciente;
    public TextView lblCliente;
    public TextView lblNmContratoPessoaPaciente;
    public TextView lblMatricula;
    public TextView lblNrIdadePessoaPaciente;
    public TextView lblIdSexoPessoaPaciente;
    public TextView lblAlturaPaciente;
    public TextView lblPesoPaciente;
    public LinearLayout pnlAlturaPeso;
    public LinearLayout pnlDadosContrato;
    public LinearLayout pnlDadosMatriculaContrato;
    public ImageButton btnHistoricoAtendimento;
    public ImageButton btnHistoricoIntegracao;

    /**
     * Listeners are attached in bindElements before context and idAtendimento are assigned. This
     * works because the anonymous listeners read those fields only when clicked, and by then the
     * constructor has finished.
     */
    public ComumPacienteComponents(View section_paciente, VwComumPacienteContratoTO vwComumPacienteContrato, Context context, int idAtendimento, boolean integracaoMobile) {
        bindElements(section_paciente);
        carregarDados(vwComumPacienteContrato);
        controleExibicao(vwComumPacienteContrato, integracaoMobile);

        //Acoes
        this.context = context;
        this.idAtendimento = idAtendimento;
    }

    private void bindElements(View section_paciente){
        this.lblNmPaciente = (TextView)section_paciente.findViewById(R.id.lblNmPaciente);
        this.lblCliente = (TextView)section_paciente.findViewById(R.id.lblCliente);
        this.lblNmContratoPessoaPaciente = (TextView)section_paciente.findViewById(R.id.lblNmContratoPessoaPaciente);
        this.lblMatricula = (TextView)section_paciente.findViewById(R.id.lblMatricula);
        this.lblNrIdadePessoaPaciente = (TextView)section_paciente.findViewById(R.id.lblNrIdadePessoaPaciente);
        this.lblIdSexoPessoaPaciente = (TextView)section_paciente.findViewById(R.id.lblIdSexoPessoaPaciente);
        this.lblAlturaPaciente = (TextView)section_paciente.findViewById(R.id.lblAlturaPaciente);
        this.lblPesoPaciente = (TextView)section_paciente.findViewById(R.id.lblPesoPaciente);
        this.pnlAlturaPeso = (LinearLayout)section_paciente.findViewById(R.id.pnlAlturaPeso);
        this.pnlDadosContrato = (LinearLayout)section_paciente.findViewById(R.id.pnlDadosContrato);
        this.pnlDadosMatriculaContrato = (LinearLayout)section_paciente.findViewById(R.id.pnlDadosMatriculaContrato);
        this.btnHistoricoAtendimento = (ImageButton)section_paciente.findViewById(R.id.btnHistoricoAtendimento);
        this.btnHistoricoIntegracao = (ImageButton)section_paciente.findViewById(R.id.btnHistoricoIntegracao);

        btnHistoricoAtendimento.setOnClickListener(btnHistoricoAtendimento_Click());
        btnHistoricoIntegracao.setOnClickListener(btnHistoricoIntegracao_Click());
    }

    /**
     * Starts ComumActivity from the supplied context with EXTRA_IS_INTEGRACAO set to true, passing
     * the appointment id under EXTRA_ID_ATENDIMENTO.
     */
    private View.OnClickListener btnHistoricoIntegracao_Click() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(context, ComumActivity.class);
                i.putExtra("EXTRA_ID_ATENDIMENTO", idAtendimento);
                i.putExtra("EXTRA_IS_INTEGRACAO", true);
                context.startActivity(i);
            }
        };
    }

    /**
     * Makes the same launch as the integration button, except that EXTRA_IS_INTEGRACAO is false.
     */
    private View.OnClickListener btnHistoricoAtendimento_Click() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(context, ComumActivity.class);
                i.putExtra("EXTRA_ID_ATENDIMENTO", idAtendimento);
                i.putExtra("EXTRA_IS_INTEGRACAO", false);
                context.startActivity(i);
            }
        };
    }

    private void carregarDados(VwComumPacienteContratoTO vwComumPacienteContrato){
        // Only the patient name gets a prefix. The other values, including the height and weight
        // strings, are shown as stored.
        this.lblNmPaciente.setText(String.format("PACIENTE: %s", vwComumPacienteContrato.NmPessoaPaciente));
        this.lblCliente.setText(vwComumPacienteContrato.NmCliente);
        this.lblNmContratoPessoaPaciente.setText(vwComumPacienteContrato.NmContrato);
        this.lblMatricula.setText(vwComumPacienteContrato.CdPacienteContrato);
        this.lblNrIdadePessoaPaciente.setText(vwComumPacienteContrato.NmTipoIdade);
        this.lblIdSexoPessoaPaciente.setText(vwComumPacienteContrato.NmSexoPaciente);
        this.lblAlturaPaciente.setText(vwComumPacienteContrato.QtAltura);
        this.lblPesoPaciente.setText(vwComumPacienteContrato.QtPeso);
    }

    private void controleExibicao(VwComumPacienteContratoTO vwComumPacienteContrato, boolean integracaoMobile){
        // The height/weight panel is hidden only when both values are null or empty. A weight of
        // 70 with no height keeps the panel visible and leaves the height label blank.
        if(Strings.isNullOrEmpty(vwComumPacienteContrato.QtAltura) && Strings.isNullOrEmpty(vwComumPacienteContrato.QtPeso)){
            pnlAlturaPeso.setVisibility(View.GONE);
        }else {
            pnlAlturaPeso.setVisibility(View.VISIBLE);
        }

        // Both buttons start hidden and may be shown again below, so their final state depends
        // only on the inputs to this call.
        btnHistoricoIntegracao.setVisibility(View.GONE);
        btnHistoricoAtendimento.setVisibility(View.GONE);

        // With a positive IdPaciente, the appointment history button always shows, and the
        // integration button shows only when integracaoMobile is true. Otherwise both buttons stay
        // hidden and the two contract panels are removed as well.
        if(vwComumPacienteContrato.IdPaciente > 0) {
            if(integracaoMobile) {
                btnHistoricoIntegracao.setVisibility(View.VISIBLE);
            }

            btnHistoricoAtendimento.setVisibility(View.VISIBLE);
        }else{
            pnlDadosContrato.setVisibility(View.GONE);
            pnlDadosMatriculaContrato.setVisibility(View.GONE);
        }
    }
}
