/*
 * Provides an editable row for one conduct-evolution entry. The seven-argument constructor
 * inflates panel_item_evolucaoconduta and fills a CenaAtendimentoEvolucaoTO with the given date,
 * function id, person id and text. getEvolucaoConduta copies the edit box's current text into that
 * object before returning it, so callers get what the user typed. The removal listener detaches a
 * chosen view from the container passed in at construction.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.CenaAtendimentoEvolucaoTO;
import com.belbelio.android.ui.components.ComboBox;
import com.belbelio.android.ui.components.DateTimePicker;
import com.belbelio.android.ui.components.ImageButton;

import java.util.Date;

public class CenaItemConduta extends LinearLayout {
    /**
     * Created once per row, so every getEvolucaoConduta call returns this same instance, updated
     * in place.
     */
    private final CenaAtendimentoEvolucaoTO evolucaoConduta = new CenaAtendimentoEvolucaoTO();

    private LinearLayout layoutContainer;
    private TextView lblEvolucao;
    private EditText txtEvolucao;
    private ComboBox cmdFuncao;
    private DateTimePicker dtEvolucaoConduta;
    private ImageButton btnAddRemoverConduta;

    @SuppressWarnings("UnusedDeclaration")
    public CenaItemConduta(Context context) {
        super(context);
    }

    @SuppressWarnings("UnusedDeclaration")
    public CenaItemConduta(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor inflates the layout and sets txtEvolucao and layoutContainer; the two
     * framework constructors leave both null.
     */
    public CenaItemConduta(Context context, View v, Date dataEvolucaoInicial, int idFuncao, int idPessoaSelecionada, String idEvolucao, String evolucao){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.panel_item_evolucaoconduta, this);
        txtEvolucao = (EditText) findViewById(R.id.txtEvolucao);
        // v must be a LinearLayout or this cast throws ClassCastException; it is the parent that
        // btnRemoverConduta_Click later removes views from.
        layoutContainer = (LinearLayout) v;

        evolucaoConduta.DtEvolucao = dataEvolucaoInicial;
        evolucaoConduta.IdFuncao = idFuncao;
        // The registration time is the moment the row is built, independent of
        // dataEvolucaoInicial.
        evolucaoConduta.DtRegistro = new Date();
        evolucaoConduta.DsCenaEvolucao = evolucao;
        evolucaoConduta.IdPessoa = idPessoaSelecionada;
        txtEvolucao.setText(evolucao);
    }

    public CenaAtendimentoEvolucaoTO getEvolucaoConduta() {
        // Re-reads the edit box so text typed after construction replaces the initial evolucao
        // value.
        evolucaoConduta.DsCenaEvolucao = txtEvolucao.getText().toString();
        return evolucaoConduta;
    }

    /**
     * The layout argument is the view to detach, which need not be the clicked view v; removal
     * goes through the container captured in the constructor.
     */
    public View.OnClickListener btnRemoverConduta_Click(final View layout) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                layoutContainer.removeView(layout);
            }
        };
    }
}
