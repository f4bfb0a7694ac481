/*
 * Renders an Aph attendance summary from a VwComumAtendimentoAphTO. The constructor inflates
 * atendimento_aph and binds its views. It fills the labels and colors the priority badge, then
 * appends one ItemListaSimpleComponents row per questionnaire answer and one per protocol answer,
 * in list order. Both priority panels stay visible only when
 * AtendimentoBLL.getPrioridadeAberturaAph() returns "0".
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
import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumAtendimentoAphTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumProtocoloTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumQuestionarioTO;

public class ComumAtendimentoAphComponents extends RelativeLayout {

    public LinearLayout layoutPrioridadeAph_01;
    public LinearLayout layoutPrioridadeAph_02;
    public TextView lblPrioridadeAph;
    public TextView lblQueixaAph;
    public TextView lblNmDistanciaPaciente;
    public TextView lblNmLocalPaciente;
    public LinearLayout listViewQuestionarioAph;
    public LinearLayout listViewProtocoloAph;

    public ComumAtendimentoAphComponents(Context context, VwComumAtendimentoAphTO aph) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.atendimento_aph, this);
        // bindElements must run first, because carregarDados and both loops write to the views it
        // looks up.
        bindElements();
        carregarDados(aph);

        // Exibe as perguntas respondidas no questionario
        for (int i = 0; i < aph.Questionario.size(); i++)
        {
            // Questionario and Protocolo are read with no null check, so both lists must be
            // non-null; an empty list simply adds no rows.
            VwComumQuestionarioTO questionario = aph.Questionario.get(i);
            ItemListaSimpleComponents lsi = new ItemListaSimpleComponents(context, questionario.NmPergunta, questionario.VlResposta);
            listViewQuestionarioAph.addView(lsi);
        }

        // Exibe as perguntas respondidas no protocolo
        for (int i = 0; i < aph.Protocolo.size(); i++)
        {
            VwComumProtocoloTO questionario = aph.Protocolo.get(i);
            // Protocol rows show the chosen alternative's name, where questionnaire rows show the
            // raw answer value.
            ItemListaSimpleComponents lsi = new ItemListaSimpleComponents(context, questionario.NmPergunta, questionario.NmAlternativa);
            listViewProtocoloAph.addView(lsi);
        }

        controleExibicao(aph);
    }

    private void bindElements()
    {
        lblPrioridadeAph = (TextView) findViewById(R.id.lblPrioridadeAph);
        lblQueixaAph = (TextView) findViewById(R.id.lblQueixaAph);
        lblNmDistanciaPaciente = (TextView) findViewById(R.id.lblNmDistanciaPaciente);
        lblNmLocalPaciente = (TextView) findViewById(R.id.lblNmLocalPaciente);
        listViewQuestionarioAph = (LinearLayout) findViewById(R.id.listViewQuestionarioAph);
        listViewProtocoloAph = (LinearLayout) findViewById(R.id.listViewProtocoloAph);
        layoutPrioridadeAph_01 = (LinearLayout) findViewById(R.id.layoutPrioridadeAph_01);
        layoutPrioridadeAph_02 = (LinearLayout) findViewById(R.id.layoutPrioridadeAph_02);

        // Putting the literal first means a null setting does not throw; null or any value other
        // than "0" hides both priority panels.
        if (!"0".equals(AtendimentoBLL.getPrioridadeAberturaAph()))
        {
            layoutPrioridadeAph_01.setVisibility(GONE);
            layoutPrioridadeAph_02.setVisibility(GONE);
        }

    }

    private void carregarDados(VwComumAtendimentoAphTO aph)
    {
        lblQueixaAph.setText(aph.NmQueixa);
        lblNmDistanciaPaciente.setText(aph.NmDistanciaPaciente);
        lblNmLocalPaciente.setText(aph.NmLocalAtendimento);
        lblPrioridadeAph.setText(aph.NmPrioridade);

        // White fill with dark gray text is the default, used when no priority color is given or
        // the given color is white.
        int cor = Color.WHITE;
        int corLetra = Color.DKGRAY;

        // Example: "#FF0000" parses to red, which differs from white, so the badge gets a red fill
        // and border with white text; null or "#FFFFFF" keeps the default. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        if (aph.CorPrioridade != null && Color.WHITE != Color.parseColor(aph.CorPrioridade)){
            cor = Color.parseColor(aph.CorPrioridade);
            corLetra = Color.WHITE;
        }

        // The label's background must be a GradientDrawable or this cast fails; the one-pixel
        // stroke uses the fill color, so the border blends into the badge.
        GradientDrawable sd = (GradientDrawable) lblPrioridadeAph.getBackground();
        sd.setStroke(1, cor);
        sd.setColor(cor);

        lblPrioridadeAph.setTextColor(corLetra);
    }

    private void controleExibicao(VwComumAtendimentoAphTO aph) {
    }
}
