/*
 * Builds the removal-appointment view. It inflates its layout, binds the labels, fills them from a
 * VwComumAtendimentoRemocaoTO and appends one child row per questionnaire answer into a
 * LinearLayout container. Whether the four start and end date rows appear depends on a setting
 * read from AtendimentoBLL during binding, not on the record. All three timestamps use the same
 * date pattern.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumAtendimentoRemocaoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumQuestionarioTO;
import com.belbelio.android.utils.FuncoesGerais;

public class ComumAtendimentoRemocaoComponents extends RelativeLayout{
    public TextView NmTipoOrigemDestino;
    public TextView lblNmTipoPercurso;
    public TextView lblNmMotivoSolicitacao;
    public TextView lblFlSaidaDestino;
    public TextView lblNmVeiculo;
    public TextView lblNmTipoVeiculo;
    public TextView lblDtInicioAgendamento;
    public TextView lblDtRemocao;
    public TextView lblDtFimAgendamento;
    public LinearLayout listViewQuestionarioRemocao;
    public LinearLayout layoutDataFim_01;
    public LinearLayout layoutDataFim_02;
    public LinearLayout layoutDataInicio_01;
    public LinearLayout layoutDataInicio_02;

    /**
     * Order matters here: inflation must come before bindElements, and the question container must
     * be bound before the loop adds rows to it.
     */
    public ComumAtendimentoRemocaoComponents(Context context, VwComumAtendimentoRemocaoTO atendimento) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.atendimento_remocao,this);
        bindElements();

        carregarDados(atendimento);

        // Questionario must be non-null, and an empty list adds no rows. Rows are added in list
        // order, each showing the question name and its answer value.
        for (int i = 0; i < atendimento.Questionario.size(); i++) {
            VwComumQuestionarioTO pergunta = atendimento.Questionario.get(i);
            listViewQuestionarioRemocao.addView(new ItemListaSimpleComponents(context, pergunta.NmPergunta, pergunta.VlResposta));
        }

        controleExibicao(atendimento);
    }

    /**
     * Besides looking up views, this applies the date-row visibility rule. Calling it again
     * re-reads the setting, but it only ever hides rows and never makes them visible again.
     */
    public void bindElements() {
        NmTipoOrigemDestino = (TextView) findViewById(R.id.NmTipoOrigemDestino);
        lblNmTipoPercurso = (TextView) findViewById(R.id.lblNmTipoPercurso);
        lblNmMotivoSolicitacao = (TextView) findViewById(R.id.lblNmMotivoSolicitacao);
        lblFlSaidaDestino = (TextView) findViewById(R.id.lblFlSaidaDestino);
        lblNmVeiculo = (TextView) findViewById(R.id.lblNmVeiculo);
        lblNmTipoVeiculo = (TextView) findViewById(R.id.lblNmTipoVeiculo);
        lblDtInicioAgendamento = (TextView) findViewById(R.id.lblDtInicioAgendamento);
        lblDtRemocao = (TextView) findViewById(R.id.lblDtRemocao);
        lblDtFimAgendamento = (TextView) findViewById(R.id.lblDtFimAgendamento);
        listViewQuestionarioRemocao = (LinearLayout) findViewById(R.id.listViewQuestionarioRemocao);

        layoutDataFim_01 = (LinearLayout)findViewById(R.id.layoutDataFim_01);
        layoutDataFim_02 = (LinearLayout)findViewById(R.id.layoutDataFim_02);
        layoutDataInicio_01 = (LinearLayout)findViewById(R.id.layoutDataInicio_01);
        layoutDataInicio_02 = (LinearLayout)findViewById(R.id.layoutDataInicio_02);

        String data = AtendimentoBLL.getDataAgendamentoRemocaoMobile();
        // Only the exact string "0" keeps the four date rows visible. Any other value hides them
        // all, including null, because the constant is the receiver of equals.
        if(!("0".equals(data))){
            layoutDataFim_01.setVisibility(View.GONE);
            layoutDataFim_02.setVisibility(View.GONE);
            layoutDataInicio_01.setVisibility(View.GONE);
            layoutDataInicio_02.setVisibility(View.GONE);
        }
    }

    public void carregarDados(VwComumAtendimentoRemocaoTO atendimento) {
        NmTipoOrigemDestino.setText(atendimento.NmTipoOrigemDestino);
        lblNmTipoPercurso.setText(atendimento.NmTipoPercurso);
        lblNmMotivoSolicitacao.setText(atendimento.NmMotivoSolicitacao);

        // FlSaidaDestino is a nullable Boolean with three outcomes: null shows IMEDIATO, true
        // shows NO DESTINO and false shows NA ORIGEM. The null check must come first, since
        // unboxing null in the ternary would throw.
        if (atendimento.FlSaidaDestino == null) {
            lblFlSaidaDestino.setText("IMEDIATO");
        } else {
            lblFlSaidaDestino.setText((atendimento.FlSaidaDestino) ? "NO DESTINO" : "NA ORIGEM");
        }

        lblNmVeiculo.setText(atendimento.NmRecurso);
        lblNmTipoVeiculo.setText(atendimento.NmTipoVeiculo);
        lblDtInicioAgendamento.setText(FuncoesGerais.dateTimeToString(atendimento.DtInicioAgendamento, "dd/MM/yyyy HH:mm:ss"));
        lblDtRemocao.setText(FuncoesGerais.dateTimeToString(atendimento.DtRemocao, "dd/MM/yyyy HH:mm:ss"));
        lblDtFimAgendamento.setText(FuncoesGerais.dateTimeToString(atendimento.DtFimAgendamento, "dd/MM/yyyy HH:mm:ss"));
    }

    private void controleExibicao(VwComumAtendimentoRemocaoTO to) {

    }
}
