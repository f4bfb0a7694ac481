/*
 * Shows one attendance note: the constructor inflates observacao_atendimento into this
 * LinearLayout, binds the title and the body, and fills them from VwComumAtendimentoObservacaoTO.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumAtendimentoObservacaoTO;
import com.belbelio.android.utils.FuncoesGerais;

public class ObservacaoAtendimentoComponents extends LinearLayout {

    public TextView lblTituloObservacao;
    public TextView lblDescricaoObservacao;

    public ObservacaoAtendimentoComponents(Context context, VwComumAtendimentoObservacaoTO observacao){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.observacao_atendimento, this);
        bindElements();
        carregarDados(observacao);
    }

    private void bindElements(){
        lblTituloObservacao = ((TextView) findViewById(R.id.lblTituloObservacao));
        lblDescricaoObservacao = ((TextView) findViewById(R.id.lblDescricaoObservacao));
    }

    private void carregarDados(VwComumAtendimentoObservacaoTO observacao){
        // The title puts the inclusion timestamp, formatted day first on a 24-hour clock, on its
        // first line, and the author's name followed by a colon on the second. line.separator is
        // the platform newline, "\n" on Android.
        lblTituloObservacao.setText(
                FuncoesGerais.dateTimeToString(observacao.DtInclusao, "dd/MM/yyyy HH:mm:ss")
                + System.getProperty("line.separator") + observacao.NmPessoa + ":"
        );
        lblDescricaoObservacao.setText(observacao.DsObservacao);
    }
}
