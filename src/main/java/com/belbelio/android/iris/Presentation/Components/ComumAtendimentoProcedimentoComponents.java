/*
 * Inflates the procedure-appointment layout into itself and fills its labels from a
 * VwComumAtendimentoProcedimentoTO. The constructor runs a fixed sequence: it inflates the layout,
 * looks up the child labels, copies the record's values into them, then applies display control.
 * Callers add the finished view to a parent, and nothing is read from the record again after
 * construction.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumAtendimentoProcedimentoTO;
import com.belbelio.android.utils.FuncoesGerais;

public class ComumAtendimentoProcedimentoComponents extends RelativeLayout {
    public TextView lblNmVeiculo;
    public TextView lblNmTipoVeiculo;
    public TextView lblDtInicioAgendamento;
    public TextView lblDtProcedimento;
    public TextView lblDtFimAgendamento;
    public TextView lblDsOrientacaoArm;
    public TextView lblLstTipoProcedimentoProcedimento;

    /**
     * The record must be non-null, because carregarDados reads its fields directly. Inflating with
     * this as root attaches the layout's children here, and findViewById in bindElements needs
     * them to be there. Binding must in turn come before carregarDados, or the labels would still
     * be null.
     */
    public ComumAtendimentoProcedimentoComponents(Context context, VwComumAtendimentoProcedimentoTO atendimento) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.atendimento_procedimento,this);
        bindElements();
        carregarDados(atendimento);
        controleExibicao(atendimento);
    }

    private void bindElements() {
        this.lblNmVeiculo = (TextView) findViewById(R.id.lblNmVeiculo);
        this.lblNmTipoVeiculo = (TextView) findViewById(R.id.lblNmTipoVeiculo);
        this.lblDtInicioAgendamento = (TextView) findViewById(R.id.lblDtInicioAgendamento);
        this.lblDtProcedimento = (TextView) findViewById(R.id.lblDtProcedimento);
        this.lblDtFimAgendamento = (TextView) findViewById(R.id.lblDtFimAgendamento);
        this.lblLstTipoProcedimentoProcedimento = (TextView) findViewById(R.id.lblLstTipoProcedimentoProcedimento);
        this.lblDsOrientacaoArm = (TextView) findViewById(R.id.lblDsOrientacaoArm);
    }

    private void carregarDados(VwComumAtendimentoProcedimentoTO atendimento) {
        this.lblNmVeiculo.setText(atendimento.NmRecurso);
        this.lblNmTipoVeiculo.setText(atendimento.NmTipoVeiculo);
        // The three schedule timestamps share one pattern: day/month/four-digit year, then a
        // 24-hour time with seconds, so every date label in this view reads the same way.
        this.lblDtInicioAgendamento.setText(FuncoesGerais.dateTimeToString(atendimento.DtInicioAgendamento,"dd/MM/yyyy HH:mm:ss"));
        this.lblDtProcedimento.setText(FuncoesGerais.dateTimeToString(atendimento.DtProcedimento,"dd/MM/yyyy HH:mm:ss"));
        this.lblDtFimAgendamento.setText(FuncoesGerais.dateTimeToString(atendimento.DtFimAgendamento,"dd/MM/yyyy HH:mm:ss"));
        // The procedure list text comes from getNmProcedimentos on the record rather than from a
        // plain field.
        this.lblLstTipoProcedimentoProcedimento.setText(atendimento.getNmProcedimentos());
        this.lblDsOrientacaoArm.setText(atendimento.DsOrientacaoArm);
    }

    private void controleExibicao(VwComumAtendimentoProcedimentoTO to) {

    }
}
