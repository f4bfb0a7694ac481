/*
 * Builds a read-only card for one medical regulation. The constructor inflates regulacao_medica
 * into this RelativeLayout, binds its labels and panels, fills them from VwComumRegulacaoMedicaTO
 * and then shows or hides panels according to the data. carregarDados colors two badges, travel
 * and priority, each from its own color code, and both follow the same rule: white means keep the
 * defaults. controleExibicao runs last and only toggles visibility, so it depends on the panels
 * bound earlier but not on the text written into them.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumRegulacaoMedicaTO;
import com.belbelio.android.utils.FuncoesGerais;

public class ComumRegulacaoMedicaComponents extends RelativeLayout {

    public TextView lblNmAcaoRegulacao;
    public TextView lblNmMedicoRegulador;
    public TextView lblNmPrioridadeRegulacao;
    public TextView lblNmDeslocamento;
    public TextView lblDtRetorno;
    public TextView lblDsAgRetorno;
    public TextView lblDsRegulacaoMedica;
    public TextView lblTrocaEquipamento;
    public TextView lblRaioX;
    public TextView lblTipoAph;
    public TextView lblNmTipoVeiculo;
    public TextView lblNmApoio;
    public TextView lblHeaderRegulacaoMedica;

    /**
     * Panels switched by controleExibicao: the priority details versus the return scheduling, plus
     * the equipment/X-ray group.
     */
    public LinearLayout pnlRegulacaoMedicaPrioridade, pnlAcaoAgRetorno, pnlEquipamentoRaioX;

    public ComumRegulacaoMedicaComponents(Context context, VwComumRegulacaoMedicaTO atendimento){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.regulacao_medica, this);
        bindElements();
        carregarDados(atendimento);
        controleExibicao(atendimento);
    }

    private void bindElements(){
        // Each cast assumes the id maps to the stated view type in the layout; a missing id leaves
        // the field null.
        lblNmAcaoRegulacao = (TextView) findViewById(R.id.lblNmAcaoRegulacao);
        lblNmMedicoRegulador = (TextView) findViewById(R.id.lblNmMedicoRegulador);
        lblNmPrioridadeRegulacao = (TextView) findViewById(R.id.lblNmPrioridadeRegulacao);
        lblNmDeslocamento = (TextView) findViewById(R.id.lblNmDeslocamento);
        lblDtRetorno = (TextView) findViewById(R.id.lblDtRetorno);
        lblDsAgRetorno = (TextView) findViewById(R.id.lblDsAgRetorno);
        lblDsRegulacaoMedica = (TextView) findViewById(R.id.lblDsRegulacaoMedica);
        lblTrocaEquipamento = (TextView) findViewById(R.id.lblTrocaEquipamento);
        lblRaioX = (TextView) findViewById(R.id.lblRaioX);
        lblTipoAph = (TextView) findViewById(R.id.lblTipoAph);
        lblNmTipoVeiculo = (TextView) findViewById(R.id.lblNmTipoVeiculo);
        lblNmApoio = (TextView) findViewById(R.id.lblNmApoio);
        lblHeaderRegulacaoMedica = (TextView) findViewById(R.id.lblHeaderRegulacaoMedica);
        pnlRegulacaoMedicaPrioridade = (LinearLayout) findViewById(R.id.pnlRegulacaoMedicaPrioridade);
        pnlAcaoAgRetorno = (LinearLayout) findViewById(R.id.pnlAcaoAgRetorno);
        pnlEquipamentoRaioX = (LinearLayout) findViewById(R.id.pnlEquipamentoRaioX);
    }

    private void carregarDados(VwComumRegulacaoMedicaTO atendimento){

        // The header shows the regulation timestamp, formatted day first on a 24-hour clock.
        lblHeaderRegulacaoMedica.setText(
            "REGULACÃO MÉDICA (" + FuncoesGerais.dateTimeToString(atendimento.DtRegulacaoMedica, "dd/MM/yyyy HH:mm:ss") + ")"
        );

        lblNmAcaoRegulacao.setText(atendimento.NmAcaoRegulacao);
        // The regulating physician's name is taken from NmPessoa.
        lblNmMedicoRegulador.setText(atendimento.NmPessoa);
        lblDtRetorno.setText(FuncoesGerais.dateTimeToString(atendimento.DtRetorno, "dd/MM/yyyy HH:mm:ss"));
        lblDsAgRetorno.setText(atendimento.DsSemIntervencao);
        lblDsRegulacaoMedica.setText(atendimento.DsRegulacaoMedica);
        lblTipoAph.setText(atendimento.getNmAphs());
        lblNmTipoVeiculo.setText(atendimento.getNmTiposVeiculo());
        lblNmApoio.setText(atendimento.getNmApoios());
        // Both flags are Boolean objects passed to booleanToString. Whether they are null also
        // decides, in controleExibicao, if the equipment panel is shown.
        lblTrocaEquipamento.setText(FuncoesGerais.booleanToString(atendimento.FlTrocaEquipamento));
        lblRaioX.setText(FuncoesGerais.booleanToString(atendimento.FlRaioX));
        lblNmDeslocamento.setText(atendimento.NmDeslocamentoVeiculo);

        int corFundoLabel = Color.WHITE;
        int corTextoLabel = Color.DKGRAY;

        // A white travel color keeps the white/dark-grey defaults.
        if(atendimento.CdCorDeslocamento != null && Color.WHITE != Color.parseColor(atendimento.CdCorDeslocamento)){
            // CdCorDeslocamento must be accepted by Color.parseColor; for example "#00AA00" gives
            // a green fill with white text.
            corFundoLabel = Color.parseColor(atendimento.CdCorDeslocamento);
            corTextoLabel = Color.WHITE;
        }

        // The background must be a GradientDrawable, or the cast throws. Stroke and fill share one
        // color, so the 1-pixel border blends into the fill.
        GradientDrawable bgShapeDeslocamento = (GradientDrawable) lblNmDeslocamento.getBackground();
        bgShapeDeslocamento.setStroke(1, corFundoLabel);
        bgShapeDeslocamento.setColor(corFundoLabel);

        lblNmDeslocamento.setTextColor(corTextoLabel);

        lblNmPrioridadeRegulacao.setText(atendimento.NmPrioridade);

        // The priority label starts again from the white/dark-grey defaults, so it does not take
        // the travel color.
        corFundoLabel = Color.WHITE;
        corTextoLabel = Color.DKGRAY;
        // The same rule applies to CdCorPrioridade: null or white keeps the defaults, and any
        // other accepted color becomes the fill with white text.
        if(atendimento.CdCorPrioridade != null && Color.WHITE != Color.parseColor(atendimento.CdCorPrioridade)){
            corFundoLabel = Color.parseColor(atendimento.CdCorPrioridade);
            corTextoLabel = Color.WHITE;
        }

        GradientDrawable bgShapePrioridade = (GradientDrawable) lblNmPrioridadeRegulacao.getBackground();
        bgShapePrioridade.setStroke(1, corFundoLabel);
        bgShapePrioridade.setColor(corFundoLabel);

        lblNmPrioridadeRegulacao.setTextColor(corTextoLabel);
    }

    private void controleExibicao(VwComumRegulacaoMedicaTO atendimento) {
        // The match ignores case, so "com intervenção" also shows the priority panel; any other
        // action shows the return-scheduling panel instead. NmAcaoRegulacao must be non-null,
        // since equalsIgnoreCase is called on it.
        if(atendimento.NmAcaoRegulacao.equalsIgnoreCase("COM INTERVENÇÃO")) {
            pnlRegulacaoMedicaPrioridade.setVisibility(VISIBLE);
            pnlAcaoAgRetorno.setVisibility(GONE);
        }else {
            pnlRegulacaoMedicaPrioridade.setVisibility(GONE);
            pnlAcaoAgRetorno.setVisibility(VISIBLE);
        }

        // The equipment/X-ray group is hidden only when both flags are null. If either flag is
        // set, even to false, the group stays visible.
        if(atendimento.FlTrocaEquipamento == null && atendimento.FlRaioX == null)
            pnlEquipamentoRaioX.setVisibility(GONE);
        else
            pnlEquipamentoRaioX.setVisibility(VISIBLE);
    }
}
