/*
 * Renders an event attendance summary from a VwComumAtendimentoEventoTO. The constructor inflates
 * atendimento_evento and binds the views. It fills the event name, sector, start and end times,
 * post, complaint, distance and priority labels, and colors the priority badge. Then it appends
 * one ItemListaSimpleComponents row per questionnaire answer and per protocol answer.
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
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumAtendimentoEventoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumProtocoloTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumQuestionarioTO;
import com.belbelio.android.utils.FuncoesGerais;

public class ComumAtendimentoEventoComponents extends RelativeLayout {

    public TextView lblNmEvento;
    public TextView lblNmSetorEvento;
    public TextView lblDtInicioEvento;
    public TextView lblDtFimEvento;
    public TextView lblNmPostoAtendimento;
    public TextView lblTipoPostoAtendimento;
    public TextView lblPrioridadeEvento;
    public TextView lblQueixaEvento;
    public TextView lblNmDistanciaPaciente;
    public LinearLayout listViewQuestionarioEvento;
    public LinearLayout listViewProtocoloEvento;

    public ComumAtendimentoEventoComponents(Context context, VwComumAtendimentoEventoTO evento) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.atendimento_evento, this);
        // bindElements has to run before carregarDados and the loops, since they write to the
        // views it assigns.
        bindElements();
        carregarDados(evento);

        // Exibe as perguntas respondidas no questionario
        for (int i = 0; i < evento.Questionario.size(); i++)
        {
            // Questionario and Protocolo are dereferenced without null checks and must be
            // non-null; empty lists add no rows.
            VwComumQuestionarioTO questionario = evento.Questionario.get(i);
            ItemListaSimpleComponents lsi = new ItemListaSimpleComponents(context, questionario.NmPergunta, questionario.VlResposta);
            listViewQuestionarioEvento.addView(lsi);
        }

        // Exibe as perguntas respondidas no protocolo
        for (int i = 0; i < evento.Protocolo.size(); i++)
        {
            VwComumProtocoloTO questionario = evento.Protocolo.get(i);
            // Protocol rows pair each question with its selected alternative's name.
            ItemListaSimpleComponents lsi = new ItemListaSimpleComponents(context, questionario.NmPergunta, questionario.NmAlternativa);
            listViewProtocoloEvento.addView(lsi);
        }

        controleExibicao(evento);
    }

    private void bindElements()
    {
        lblNmEvento = (TextView) findViewById(R.id.lblNmEvento);
        lblNmSetorEvento = (TextView) findViewById(R.id.lblNmSetorEvento);
        lblDtInicioEvento = (TextView) findViewById(R.id.lblDtInicioEvento);
        lblDtFimEvento = (TextView) findViewById(R.id.lblDtFimEvento);
        lblNmPostoAtendimento = (TextView) findViewById(R.id.lblNmPostoAtendimento);
        lblTipoPostoAtendimento = (TextView) findViewById(R.id.lblTipoPostoAtendimento);
        lblPrioridadeEvento = (TextView) findViewById(R.id.lblPrioridadeEvento);
        lblQueixaEvento = (TextView) findViewById(R.id.lblQueixaEvento);
        lblNmDistanciaPaciente = (TextView) findViewById(R.id.lblNmDistanciaPaciente);
        listViewQuestionarioEvento = (LinearLayout) findViewById(R.id.listViewQuestionarioEvento);
        listViewProtocoloEvento = (LinearLayout) findViewById(R.id.listViewProtocoloEvento);
    }

    private void carregarDados(VwComumAtendimentoEventoTO evento)
    {
        lblNmEvento.setText(evento.NmEvento);
        lblNmSetorEvento.setText(evento.NmSetorEvento);
        // Event start and end both use the day-first date-time pattern with seconds.
        lblDtInicioEvento.setText(FuncoesGerais.dateTimeToString(evento.DtInicio, "dd/MM/yyyy HH:mm:ss"));
        lblDtFimEvento.setText(FuncoesGerais.dateTimeToString(evento.DtFim, "dd/MM/yyyy HH:mm:ss"));
        // Post labels show the vehicle name and vehicle type from the event object.
        lblNmPostoAtendimento.setText(evento.NmVeiculo);
        lblTipoPostoAtendimento.setText(evento.NmTipoVeiculo);
        lblQueixaEvento.setText(evento.NmQueixa);
        lblNmDistanciaPaciente.setText(evento.NmDistanciaPaciente);
        lblPrioridadeEvento.setText(evento.NmPrioridade);

        // Default badge colors are a white fill with dark gray text, kept for a null or white
        // priority color.
        int cor = Color.WHITE;
        int corLetra = Color.DKGRAY;

        // Example: "#0000FF" parses to blue, which is not white, so the badge fill and border turn
        // blue and the text white; "#FFFFFF" keeps the default. Color.parseColor throws
        // IllegalArgumentException for unrecognized strings.
        if (evento.CorPrioridade != null && Color.WHITE != Color.parseColor(evento.CorPrioridade)){
            cor = Color.parseColor(evento.CorPrioridade);
            corLetra = Color.WHITE;
        }

        // The priority label's background must be a GradientDrawable; stroke and fill get the same
        // color, so the one-pixel border is not visible as a separate edge.
        GradientDrawable sd = (GradientDrawable) lblPrioridadeEvento.getBackground();
        sd.setStroke(1, cor);
        sd.setColor(cor);

        lblPrioridadeEvento.setTextColor(corLetra);
    }

    private void controleExibicao(VwComumAtendimentoEventoTO evento) {
    }
}
