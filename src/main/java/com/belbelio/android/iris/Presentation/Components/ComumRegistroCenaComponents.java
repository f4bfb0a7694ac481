/*
 * Builds a read-only card for one scene record. The constructor inflates registro_cena_comum into
 * this LinearLayout, binds its views, copies the RegistroCenaTO fields into them and then adds one
 * table row for each medication. Binding must follow inflation and come before loading, because
 * every label is looked up in the inflated tree and carregarDados writes to those labels directly.
 * The record is only read. After construction nothing is kept but the bound views.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.RegistroCenaAtendimentoMedicamentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.RegistroCenaTO;
import com.belbelio.android.utils.FuncoesGerais;
import com.belbelio.android.utils.Lists.Dictionary;

public class ComumRegistroCenaComponents extends LinearLayout {

    /**
     * Public view references filled by bindElements; a field stays null if the inflated layout has
     * no view with the matching id.
     */
    public TextView lblHeaderRegistroCena;
    public TextView lblUsoMedicamento;
    public TextView lblAlergia;
    public TextView lblSinalVital;
    public TextView lblAntecedentes;
    public TextView lblNivelConsiencia;
    public TextView lblSudorese;
    public TextView lblRespiracao;
    public TextView lblColoracao;
    public TextView lblSangramento;
    public TextView lblPrioridadeRegistroCena;
    public TextView lblFerimentos;
    public TextView lblProcedimentos;
    public TextView lblObsRegistroCena;

    /**
     * Container that receives one ItemListaTabelaComponents row per medication, in list order.
     */
    public LinearLayout pnlMedicamentoComum;

    public ComumRegistroCenaComponents(Context context, RegistroCenaTO atendimento){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.registro_cena_comum, this);
        bindElements();
        carregarDados(atendimento);
        controleExibicao(atendimento);

        // Medicamentos must be non-null; an empty list adds no rows. A medication with quantity 2,
        // unit "ml" and lot "L1" gives a value ending in "(2 ml) - Lote: L1". Null fields print as
        // "null" through string concatenation.
        for (int i = 0; i < atendimento.Medicamentos.size(); i++) {
            RegistroCenaAtendimentoMedicamentoTO medicamento = atendimento.Medicamentos.get(i);
            ItemListaTabelaComponents item = new ItemListaTabelaComponents(context,
                    "MEDICAMENTO (" + medicamento.NmPessoaResponsavel + "):",
                    medicamento.NmMedicamento +
                            " (" + medicamento.QtMedicamento + " " +
                            medicamento.NmUnidadeMedicamento + ") " +
                            "- Lote: " + medicamento.CdLote);
            pnlMedicamentoComum.addView(item);
        }
    }

    private void bindElements(){
        // A lookup failure is printed and swallowed, so the constructor carries on with whatever
        // fields were bound before it.
        try {
            lblHeaderRegistroCena = ((TextView) findViewById(R.id.lblHeaderRegistroCena));
            lblUsoMedicamento = ((TextView) findViewById(R.id.lblUsoMedicamento));
            lblAlergia = ((TextView) findViewById(R.id.lblAlergia));
            lblSinalVital = ((TextView) findViewById(R.id.lblSinalVital));
            lblAntecedentes = ((TextView) findViewById(R.id.lblAntecedentes));
            lblNivelConsiencia = ((TextView) findViewById(R.id.lblNivelConsiencia));
            lblSudorese = ((TextView) findViewById(R.id.lblSudorese));
            lblRespiracao = ((TextView) findViewById(R.id.lblRespiracao));
            lblColoracao = ((TextView) findViewById(R.id.lblColoracao));
            lblSangramento = ((TextView) findViewById(R.id.lblSangramento));
            lblPrioridadeRegistroCena = ((TextView) findViewById(R.id.lblPrioridadeRegistroCena));
            lblFerimentos = ((TextView) findViewById(R.id.lblFerimentos));
            lblProcedimentos = ((TextView) findViewById(R.id.lblProcedimentos));
            lblObsRegistroCena = ((TextView) findViewById(R.id.lblObsRegistroCena));
            pnlMedicamentoComum = findViewById(R.id.pnlMedicamentoComum);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void carregarDados(RegistroCenaTO atendimento){
        // The header joins the patient name with the registration timestamp, formatted as
        // dd/MM/yyyy HH:mm:ss (day first, 24-hour clock).
        lblHeaderRegistroCena.setText(
            "REGISTRO CENA - " + atendimento.NmPessoa + " ("
            + FuncoesGerais.dateTimeToString(atendimento.DtRegistroCenaAtendimento, "dd/MM/yyyy HH:mm:ss") + ")"
        );
        lblUsoMedicamento.setText(atendimento.DsUsoMedicamento);
        lblAlergia.setText(atendimento.DsAlergia);
        lblSinalVital.setText(atendimento.getNmSinaisVitais());

        // Coded antecedents take precedence over the free-text one. When there are none and
        // DsOutroAntecedente is null or empty, the label keeps whatever text the layout gave it.
        Dictionary<Integer, String> antecedentes = atendimento.getAntecedentes();
        if(antecedentes != null && antecedentes.size() > 0)
            lblAntecedentes.setText(atendimento.getNmAntecedentes());
        else if(!FuncoesGerais.isNullOrEmpty(atendimento.DsOutroAntecedente))
            lblAntecedentes.setText(atendimento.DsOutroAntecedente);

        lblNivelConsiencia.setText(atendimento.NmNivelConsciencia);
        lblSudorese.setText(atendimento.NmSudorese);
        lblRespiracao.setText(atendimento.NmRespiracao);
        lblColoracao.setText(atendimento.NmColoracao);
        lblSangramento.setText(atendimento.NmSangramento);
        lblFerimentos.setText(atendimento.getNmFerimentos());
        lblProcedimentos.setText(atendimento.getNmProcedimentos());
        lblObsRegistroCena.setText(atendimento.DsEncerramentoAtendimento);
        lblPrioridadeRegistroCena.setText(atendimento.NmPrioridade);

        // Defaults used when no usable priority color is given: a white fill with dark-grey text.
        int corFundoLabel = Color.WHITE;
        int corTextoLabel = Color.DKGRAY;

        // A white priority color keeps the defaults instead of drawing white text on a white
        // background.
        if(atendimento.CorPrioridade != null && Color.WHITE != Color.parseColor(atendimento.CorPrioridade)){
            // CorPrioridade must be a string Color.parseColor accepts, such as "#RRGGBB";
            // "#FF0000" gives a red fill with white text.
            corFundoLabel = Color.parseColor(atendimento.CorPrioridade);
            corTextoLabel = Color.WHITE;
        }

        // The label's background must be a GradientDrawable (a shape drawable in the layout), or
        // this cast throws ClassCastException. Stroke and fill share one color, so the 1-pixel
        // border matches the fill.
        GradientDrawable bgShape = ((GradientDrawable)lblPrioridadeRegistroCena.getBackground());
        bgShape.setStroke(1, corFundoLabel);
        bgShape.setColor(corFundoLabel);

        lblPrioridadeRegistroCena.setTextColor(corTextoLabel);
    }

    private void controleExibicao(RegistroCenaTO atendimento) {
    }

}
