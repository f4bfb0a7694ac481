/*
 * Renders a protected-area attendance summary from a VwComumAtendimentoAreaProtegidaTO. The
 * constructor inflates atendimento_areaprotegida, binds the views, fills the area, sector, post,
 * complaint, distance and priority labels and colors the priority badge. It then adds one
 * ItemListaSimpleComponents row per questionnaire answer and one per protocol answer. Unlike the
 * Aph view, it has no priority panels that depend on a global setting.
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
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumAtendimentoAreaProtegidaTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumProtocoloTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumQuestionarioTO;

public class ComumAtendimentoAreaProtegidaComponents extends RelativeLayout {

    public TextView lblNmAreaProtegida;
    public TextView lblNmSetorAreaProtegida;
    public TextView lblNmPostoAtendimento;
    public TextView lblTipoPostoAtendimento;
    public TextView lblPrioridadeAreaProtegida;
    public TextView lblQueixaAreaProtegida;
    public TextView lblNmDistanciaPaciente;
    public LinearLayout listViewQuestionarioAreaProtegida;
    public LinearLayout listViewProtocoloAreaProtegida;

    public ComumAtendimentoAreaProtegidaComponents(Context context, VwComumAtendimentoAreaProtegidaTO aph) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.atendimento_areaprotegida, this);
        // bindElements has to run before carregarDados and the loops, which all write to the views
        // it finds in the inflated layout.
        bindElements();
        carregarDados(aph);

        // Exibe as perguntas respondidas no questionario
        for (int i = 0; i < aph.Questionario.size(); i++)
        {
            // Questionario and Protocolo must be non-null because size() is called on them
            // directly; empty lists leave their containers empty.
            VwComumQuestionarioTO questionario = aph.Questionario.get(i);
            ItemListaSimpleComponents lsi = new ItemListaSimpleComponents(context, questionario.NmPergunta, questionario.VlResposta);
            listViewQuestionarioAreaProtegida.addView(lsi);
        }

        // Exibe as perguntas respondidas no protocolo
        for (int i = 0; i < aph.Protocolo.size(); i++)
        {
            VwComumProtocoloTO questionario = aph.Protocolo.get(i);
            // For protocol entries the row pairs the question with the name of the selected
            // alternative.
            ItemListaSimpleComponents lsi = new ItemListaSimpleComponents(context, questionario.NmPergunta, questionario.NmAlternativa);
            listViewProtocoloAreaProtegida.addView(lsi);
        }

        controleExibicao(aph);
    }

    private void bindElements()
    {
        lblNmAreaProtegida = (TextView) findViewById(R.id.lblNmAreaProtegida);
        lblNmSetorAreaProtegida = (TextView) findViewById(R.id.lblNmSetorAreaProtegida);
        lblNmPostoAtendimento = (TextView) findViewById(R.id.lblNmPostoAtendimento);
        lblTipoPostoAtendimento = (TextView) findViewById(R.id.lblTipoPostoAtendimento);
        lblPrioridadeAreaProtegida = (TextView) findViewById(R.id.lblPrioridadeAreaProtegida);
        lblQueixaAreaProtegida = (TextView) findViewById(R.id.lblQueixaAreaProtegida);
        lblNmDistanciaPaciente = (TextView) findViewById(R.id.lblNmDistanciaPaciente);
        listViewQuestionarioAreaProtegida = (LinearLayout) findViewById(R.id.listViewQuestionarioAreaProtegida);
        listViewProtocoloAreaProtegida = (LinearLayout) findViewById(R.id.listViewProtocoloAreaProtegida);
    }

    private void carregarDados(VwComumAtendimentoAreaProtegidaTO aph)
    {
        lblNmAreaProtegida.setText(aph.NmAreaProtegida);
        lblNmSetorAreaProtegida.setText(aph.NmSetorAreaProtegida);
        // The attendance-post labels are filled from the vehicle name and vehicle type fields of
        // the transfer object.
        lblNmPostoAtendimento.setText(aph.NmVeiculo);
        lblTipoPostoAtendimento.setText(aph.NmTipoVeiculo);
        lblQueixaAreaProtegida.setText(aph.NmQueixa);
        lblNmDistanciaPaciente.setText(aph.NmDistanciaPaciente);
        lblPrioridadeAreaProtegida.setText(aph.NmPrioridade);

        // Default badge is a white fill with dark gray text; it changes only for a non-null,
        // non-white priority color.
        int cor = Color.WHITE;
        int corLetra = Color.DKGRAY;

        // Example: "#00FF00" parses to green, not white, so the fill and border become green and
        // the text white; "#FFFFFF" or null leaves the default. An unparseable string makes
        // Color.parseColor throw IllegalArgumentException.
        if (aph.CorPrioridade != null && Color.WHITE != Color.parseColor(aph.CorPrioridade)){
            cor = Color.parseColor(aph.CorPrioridade);
            corLetra = Color.WHITE;
        }

        // Requires the label background to be a GradientDrawable; fill and the one-pixel stroke
        // share one color, so no contrasting border appears.
        GradientDrawable sd = (GradientDrawable) lblPrioridadeAreaProtegida.getBackground();
        sd.setStroke(1, cor);
        sd.setColor(cor);

        lblPrioridadeAreaProtegida.setTextColor(corLetra);
    }

    private void controleExibicao(VwComumAtendimentoAreaProtegidaTO aph) {
    }
}
