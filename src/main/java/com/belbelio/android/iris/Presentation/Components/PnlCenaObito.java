/*
 * Builds a collapsible form panel that maps the death record of a care scene to and from an
 * ObitoTO. The professional and death-type combos are loaded once when the panel is bound.
 * getObito copies the widgets into the held object, and setObito copies an object into the
 * widgets. validate runs getObito first, then requires a date whenever a death type is chosen.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.BLL.CenaAtendimentoBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ObitoTO;
import com.belbelio.android.iris.core.Utils.UiUtils;
import com.belbelio.android.ui.components.CheckBox;
import com.belbelio.android.ui.components.ComboBox;
import com.belbelio.android.ui.components.DateTimePicker;

import java.util.ArrayList;
import java.util.List;

public class PnlCenaObito extends LinearLayout {
    private ComboBox ddlProfissionalObito, ddlTipoObito;
    private EditText txtCdAtestado;
    private CheckBox ckbAtestouObito;
    private DateTimePicker dtObito;
    private TextView lblError;
    private ObitoTO obito;
    private List<String> erros;
    private LinearLayout pnlHeaderObito, pnlBodyObito;
    private ImageView imgCollapseExpandObito;

    /**
     * In edit mode nothing is bound and obito stays null, keeping the layout editor preview away
     * from the data loads.
     */
    public PnlCenaObito(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.panel_obito, this);
        if(!this.isInEditMode()) {
            bindElements();
            bindEvents();
            obito = new ObitoTO();
        }
    }

    public PnlCenaObito(Context context){
        super(context);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.panel_obito, this);
        if(!this.isInEditMode()) {
            bindElements();
            bindEvents();
            obito = new ObitoTO();
        }
    }

    /**
     * Uses the given object instead of a new one, so getObito later writes into the caller's
     * instance.
     */
    public PnlCenaObito(Context context, ObitoTO obito){
        super(context);

        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.panel_obito, this);

        if(!this.isInEditMode()) {
            bindElements();
            bindEvents();

            setObito(obito);
        }
    }

    private void bindElements(){
        ddlProfissionalObito = (ComboBox) findViewById(R.id.ddlProfissionalObito);
        ddlTipoObito = (ComboBox) findViewById(R.id.ddlTipoObito);

        // Both combos are filled here, so their items exist before setObito selects values in
        // them.
        UiUtils.CarregarCombo(getContext(), ddlProfissionalObito, CenaAtendimentoBLL.carregarProfissionaisMedicos());
        UiUtils.CarregarCombo(getContext(), ddlTipoObito, CenaAtendimentoBLL.carregarTipoObito());

        txtCdAtestado   = (EditText) findViewById(R.id.txtCdAtestado);

        ckbAtestouObito = (CheckBox) findViewById(R.id.ckbAtestouObito);
        dtObito         = (DateTimePicker) findViewById(R.id.dtObito);
        lblError        = (TextView) findViewById(R.id.lblError);
        pnlHeaderObito = (LinearLayout)findViewById(R.id.pnlHeaderObito);
        pnlBodyObito = (LinearLayout)findViewById(R.id.pnlBodyObito);
        imgCollapseExpandObito = (ImageView) findViewById(R.id.imgCollapseExpandObito);

    }

    /**
     * Resets the held object and the fields; it also empties both combo adapters, so they hold no
     * items afterwards.
     */
    private void limparCampos(){
        clearErros();
        obito = new ObitoTO();
        ddlProfissionalObito.setSelectedValue(0);
        ddlTipoObito.setSelectedValue(0);
        ((ArrayAdapter)ddlProfissionalObito.getAdapter()).clear();
        ((ArrayAdapter)ddlProfissionalObito.getAdapter()).notifyDataSetChanged();
        ((ArrayAdapter)ddlTipoObito.getAdapter()).clear();
        ((ArrayAdapter)ddlTipoObito.getAdapter()).notifyDataSetChanged();
        txtCdAtestado.setText("");
        ckbAtestouObito.setChecked(false);
        dtObito.clear();
    }

    private void popularObjeto(){
        // Combo values are parsed as integers, so each combo must have a numeric value selected.
        obito.IdProfissionalObito =  Integer.parseInt(ddlProfissionalObito.getSelectedValue());
        obito.NmProfissionalObito = ddlProfissionalObito.getSelectedText();

        obito.IdTipoObito =  Integer.parseInt(ddlTipoObito.getSelectedValue());
        obito.NmTipoObito = ddlTipoObito.getSelectedText();

        obito.FlAtestouObito = ckbAtestouObito.isChecked();
        obito.CdAtestado     = txtCdAtestado.getText().toString();
        // Any exception while reading the picker's date leaves DtObito null, which validate treats
        // as a missing date.
        try {
            obito.DtObito = dtObito.getDate().getTime();
        }catch (Exception ex){
            obito.DtObito = null;
        }

    }

    private void bindEvents(){
        pnlHeaderObito.setOnClickListener(pnlHeaderObito_click());
    }

    public ObitoTO getObito(){
        popularObjeto();
        return obito;
    }

    /**
     * The passed object becomes the held one, so later getObito calls write back into it.
     */
    public void setObito(ObitoTO obito){
        this.obito = obito;
        ddlProfissionalObito.setSelectedValue(obito.IdProfissionalObito);
        ddlTipoObito.setSelectedValue(obito.IdTipoObito);
        txtCdAtestado.setText(obito.CdAtestado);
        ckbAtestouObito.setChecked(obito.FlAtestouObito);
        dtObito.setDate(obito.DtObito);
    }

    public boolean validate(){
        boolean valido = true;

        clearErros();
        getObito();

        // Only a chosen death type makes the date required, so type 0 passes even with no date.
        // For example, type 3 with an empty picker fails and shows one message in lblError.
        if(obito.IdTipoObito>0 && obito.DtObito == null){
            valido = false;
            erros.add("É obrigatório informar Data e Hora para registrar o óbito.");
            lblError.setText("É obrigatório informar Data e Hora para registrar o óbito.");
            lblError.setVisibility(View.VISIBLE);
        }
        return valido;
    }


    /**
     * Replaces the list rather than emptying it, so lists already returned by getErros keep their
     * messages.
     */
    public void clearErros(){
        erros = new ArrayList<String>();
        lblError.setText("");
        lblError.setVisibility(View.GONE);
    }
    public List<String> getErros(){
        return erros;
    }

    /**
     * Each click shows or hides the body and updates the collapse/expand image through
     * UiUtils.toggle.
     */
    public OnClickListener pnlHeaderObito_click(){
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.toggle(pnlBodyObito, imgCollapseExpandObito);
            }
        };
    }

    public View getHeaderId(){
        return pnlHeaderObito;
    }

}
