/*
 * Collects a scene's wound entries: the location combo decides which wounds the second combo
 * offers, and the add button turns the form's location, wound and note into a PnlItemCenaFerimento
 * row in the item container. The location and wound ids of each added row are recorded in
 * itensAdicionados, which blocks adding the same pair twice and disables matching wounds in the
 * combo. The form's own entry lives in the ferimento field and is filled from the widgets by
 * popularObjeto before it is read. getFerimentos returns the form entry, when complete, followed
 * by each row's entry.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.BLL.CenaAtendimentoBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.RegistroCenaAtendimentoFerimentoTO;
import com.belbelio.android.iris.core.Utils.UiUtils;
import com.belbelio.android.ui.components.ComboBox;
import com.belbelio.android.ui.components.ComboBoxAdapter;
import com.belbelio.android.ui.components.ComboBoxItem;
import com.belbelio.android.ui.components.ImageButton;
import com.belbelio.android.utils.FuncoesGerais;
import com.belbelio.android.utils.Lists.Dictionary;
import com.belbelio.android.utils.Lists.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class PnlCenaFerimento extends LinearLayout {

    private ComboBox ddlLocalFerimento;
    private ComboBox ddlFerimento;
    private EditText txtObsFerimento;
    private TextView lblError;
    private ImageButton btnAddFerimento;
    private LinearLayout pnlItensFerimento;
    private LinearLayout pnlHeaderFerimento;
    private ImageView imgCollapseExpandFerimento;
    private LinearLayout pnlBodyFerimento;
    /**
     * Held in a field so that the dismiss listener built with the dialog can reach it once
     * alert_danger has returned it.
     */
    private AlertDialog alert;
    /**
     * Location id to wound id pairs for rows added with the button or restored from a list; the
     * entry still in the form is not recorded here.
     */
    private Dictionary<Integer, Integer> itensAdicionados = new Dictionary<Integer,Integer>();
    /**
     * The entry being edited in the form. It is replaced with a new object after each successful
     * add and on clearing, so an object handed to a row is not written again by this panel.
     */
    private RegistroCenaAtendimentoFerimentoTO ferimento;

    public PnlCenaFerimento(Context context) {
        super(context);
        // The layout is inflated before bindElements because the lookups there need these views to
        // exist.
        LayoutInflater.from(context).inflate(R.layout.panel_ferimento, this);

        bindElements();
        bindEvents();
        ferimento = new RegistroCenaAtendimentoFerimentoTO();
    }

    public PnlCenaFerimento(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.panel_ferimento, this);

        // The layout editor gets only the inflated layout, since binding would load combo data
        // through CenaAtendimentoBLL.
        if(!isInEditMode()){
            bindElements();
            bindEvents();
            ferimento = new RegistroCenaAtendimentoFerimentoTO();
        }
    }

    /**
     * Expects at least one entry. The first goes into the form fields and each later one becomes a
     * row with its pair recorded; the first entry's pair is not recorded.
     */
    public PnlCenaFerimento(Context context, List<RegistroCenaAtendimentoFerimentoTO> ferimentos){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.panel_ferimento, this);
        bindElements();
        bindEvents();

        setFerimento(ferimentos.get(0));

        for (int i = 1; i < ferimentos.size(); i++) {
            pnlItensFerimento.addView(new PnlItemCenaFerimento(context, PnlCenaFerimento.this, ferimentos.get(i)));
            itensAdicionados.put(ferimentos.get(i).IdLocalFerimento, ferimentos.get(i).IdFerimento);
        }
    }

    private void bindElements() {
        ddlLocalFerimento = (ComboBox) findViewById(R.id.ddlLocalFerimento);
        ddlFerimento = (ComboBox) findViewById(R.id.ddlFerimento);
        // Only the location combo is filled here; the wound combo gets items once a location with
        // a positive id is chosen.
        UiUtils.CarregarCombo(getContext(), ddlLocalFerimento, CenaAtendimentoBLL.carregarLocalFerimento());
        txtObsFerimento = (EditText) findViewById(R.id.txtObsFerimento);
        lblError = (TextView) findViewById(R.id.lblError);
        btnAddFerimento = (ImageButton) findViewById(R.id.btnAddFerimento);
        pnlItensFerimento = (LinearLayout) findViewById(R.id.pnlItensFerimento);
        pnlHeaderFerimento = (LinearLayout) findViewById(R.id.pnlHeaderFerimento);
        pnlBodyFerimento = (LinearLayout) findViewById(R.id.pnlBodyFerimento);
        imgCollapseExpandFerimento = (ImageView) findViewById(R.id.imgCollapseExpandFerimento);
    }

    /**
     * Resets the form to an unselected, empty entry with a fresh object and hides the error label;
     * the rows and recorded pairs are kept.
     */
    private void limparCampos(){
        ferimento = new RegistroCenaAtendimentoFerimentoTO();
        ddlLocalFerimento.setSelectedValue(0);
        ((ArrayAdapter)ddlFerimento.getAdapter()).clear();
        ((ArrayAdapter)ddlFerimento.getAdapter()).notifyDataSetChanged();
        txtObsFerimento.setText("");
        clearErros();
    }

    /**
     * Reads the widgets first, so an entry still in the form is returned even if the add button
     * was never pressed. With the form on location 4, wound 9 and two rows, three entries come
     * back with the form's first; with the wound blank, only the two rows come back.
     */
    public List<RegistroCenaAtendimentoFerimentoTO> getFerimentos(){
        List<RegistroCenaAtendimentoFerimentoTO> lista = new ArrayList<RegistroCenaAtendimentoFerimentoTO>();
        popularObjeto();

        if(ferimento.IdFerimento > 0 && ferimento.IdLocalFerimento > 0)
            lista.add(ferimento);

        for (int i=0; i < pnlItensFerimento.getChildCount(); i++) {
            lista.add(((PnlItemCenaFerimento)pnlItensFerimento.getChildAt(i)).getFerimento());
        }

      return lista;
    }

    /**
     * Ids are written only when the selection is a positive number, so a blank or zero local
     * leaves the previous ids in place; a local with a blank wound clears the wound. The note is
     * always overwritten.
     */
    private void popularObjeto() {
        if(!FuncoesGerais.isNullOrEmpty(ddlLocalFerimento.getSelectedValue())){
          int idLocal = Integer.parseInt(ddlLocalFerimento.getSelectedValue());

          if(idLocal > 0){
            ferimento.IdLocalFerimento = idLocal;
            ferimento.NmLocalFerimento = ddlLocalFerimento.getSelectedText();
            ferimento.IdFerimento = 0;
            ferimento.NmFerimento = null;

            if(!FuncoesGerais.isNullOrEmpty(ddlFerimento.getSelectedValue())){
              int idFerimento = Integer.parseInt(ddlFerimento.getSelectedValue());

              if(idFerimento > 0){
                ferimento.IdFerimento = idFerimento;
                ferimento.NmFerimento = ddlFerimento.getSelectedText();
              }
            }
          }
        }
        // The note is copied even when no location is selected.
        ferimento.DsFerimento = txtObsFerimento.getText().toString();
    }

    private void bindEvents() {
        // Must run after bindElements, which assigns the views these listeners are attached to.
        btnAddFerimento.setOnClickListener(btnAdicionarFerimento_Click());
        ddlLocalFerimento.setOnItemSelectedListener(ddlLocalFerimento_Change());
        pnlHeaderFerimento.setOnClickListener(pnlHeaderFerimento_click());
    }

    /**
     * Refreshes the field from the widgets and returns that same object.
     */
    private RegistroCenaAtendimentoFerimentoTO getFerimento(){
        popularObjeto();
        return this.ferimento;
    }

    /**
     * The wound list for the entry's location is loaded before its wound is selected, because the
     * wound combo has no items until a location's list is loaded.
     */
    private void setFerimento(RegistroCenaAtendimentoFerimentoTO ferimento){
        this.ferimento = ferimento;
        ddlLocalFerimento.setSelectedValue(ferimento.IdLocalFerimento);
        UiUtils.CarregarCombo(getContext(), ddlFerimento, CenaAtendimentoBLL.carregarFerimento(ferimento.IdLocalFerimento));
        ddlFerimento.setSelectedValue(ferimento.IdFerimento);
        txtObsFerimento.setText(ferimento.DsFerimento);
    }

    /**
     * Same split as the list constructor; rows are appended after any rows already present without
     * clearing them.
     */
    public void setFerimento(List<RegistroCenaAtendimentoFerimentoTO> ferimentos){
        setFerimento(ferimentos.get(0));

        for (int i = 1; i < ferimentos.size(); i++) {
            pnlItensFerimento.addView(new PnlItemCenaFerimento(getContext(), PnlCenaFerimento.this, ferimentos.get(i)));
            itensAdicionados.put(ferimentos.get(i).IdLocalFerimento, ferimentos.get(i).IdFerimento);
        }
    }

    public View.OnClickListener btnAdicionarFerimento_Click(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills ferimento from the widgets; the checks below read the field instead of the
                // return value.
                getFerimento();

                if(ferimento.IdFerimento != 0 && ferimento.IdLocalFerimento != 0){
                    boolean adicionar = true;

                    // Linear scan of the recorded pairs. With (3,7) recorded, location 3 with
                    // wound 7 is refused while location 5 with wound 7 is accepted.
                    for (KeyValuePair item : itensAdicionados) {
                        if(((Integer)item.getKey()) == ferimento.IdLocalFerimento && ((Integer)item.getValue()) == ferimento.IdFerimento){
                            adicionar = false;
                            lblError.setText("Este ferimento já foi adicionado.");

                            alert = UiUtils.alert_danger(getContext(), "Error!", "Este ferimento já foi adicionado.", new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    alert.dismiss();
                                }
                            });
                            break;
                        }
                    }

                    if(adicionar){
                        // The row gets the current ferimento object itself; limparCampos below
                        // replaces the field, so later form edits do not reach the row's entry.
                        pnlItensFerimento.addView(new PnlItemCenaFerimento(getContext(), PnlCenaFerimento.this, ferimento));

                        if(itensAdicionados == null)
                            itensAdicionados = new Dictionary<Integer, Integer>();

                        itensAdicionados.put(ferimento.IdLocalFerimento, ferimento.IdFerimento);
                        limparCampos();
                    }
                } else{
                    // Reached when either id is 0, which popularObjeto leaves in place when a
                    // combo is blank or holds a value of 0 or less.
                    lblError.setText("É obrigatório informar o local e o ferimento.");
                    alert = UiUtils.alert_danger(getContext(), "Error!", "É obrigatório informar o local e o ferimento.", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            alert.dismiss();
                        }
                    });


                }
            }
        };
    }

    public AdapterView.OnItemSelectedListener ddlLocalFerimento_Change(){
        return new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected location value must be a numeric string here; a value of 0 or less
                // empties the wound combo.
                int idLocal = Integer.parseInt(ddlLocalFerimento.getSelectedValue());
                carregaComboFerimento(idLocal);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        };
    }

    public void carregaComboFerimento(int idLocal){
        if(idLocal > 0){
            UiUtils.CarregarCombo(getContext(), ddlFerimento, CenaAtendimentoBLL.carregarFerimento(idLocal));
            // Reselects the current entry's wound, which keeps the selection of an entry restored
            // through setFerimento.
            ddlFerimento.setSelectedValue(ferimento.IdFerimento);
            // Disables the wounds already added for this location.
            ddlFerimento_Refresh();
        }else{
            ((ArrayAdapter)ddlFerimento.getAdapter()).clear();
            ((ArrayAdapter)ddlFerimento.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Finds the pair matching both ids, keeping the last match if several are found, removes it,
     * and refreshes the combo so that the wound is selectable again under its location. A pair
     * that is not recorded is ignored.
     */
    public void removerDaListaDeAdicionados(int idLocal, int idFerimento) {
        KeyValuePair item = null;

        for(KeyValuePair<Integer, Integer> r : itensAdicionados){
            if(r.getKey() == idLocal && r.getValue() == idFerimento )
                item = r;
        }

        if(item == null)
            return;

        itensAdicionados.remove(item);
        ddlFerimento_Refresh();
    }

    public void ddlFerimento_Refresh(){
        // The selected location value must be numeric here as well.
        int idLocal = Integer.parseInt(ddlLocalFerimento.getSelectedValue());

        if(idLocal > 0){
            ComboBoxAdapter adapter =(ComboBoxAdapter) ddlFerimento.getAdapter();

            // Each item is enabled first and then disabled only if its value, paired with the
            // selected location, is recorded, so pairs that were removed become selectable again.
            // With location 3 selected and (3,7) and (5,8) recorded, only the item valued 7 is
            // disabled.
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.setEnabled(i, true);
                ComboBoxItem it = adapter.getItem(i);

                for (KeyValuePair<Integer, Integer> ferimento : itensAdicionados) {
                    // Item values are parsed as integers, so every wound item must carry a numeric
                    // value.
                    if(idLocal == ferimento.getKey() && Integer.parseInt(it.getValue()) == ferimento.getValue()){
                        adapter.setEnabled(i, false);
                        break;
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    public void clearErros(){
        lblError.setText("");
        lblError.setVisibility(View.GONE);
    }

    /**
     * Removes every item row and its tracked pair as well as clearing the form.
     */
    public void clearData() {
        pnlItensFerimento.removeAllViews();
        itensAdicionados.clear();
        limparCampos();
    }

    /**
     * Exposes the row container so callers can work with the added rows directly.
     */
    public LinearLayout getLayoutContainer() {
        return pnlItensFerimento;
    }

	public OnClickListener pnlHeaderFerimento_click() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Collapses or expands the body, passing the arrow image along to UiUtils.toggle.
				UiUtils.toggle(pnlBodyFerimento, imgCollapseExpandFerimento);
			}
		};
	}

    /**
     * Returns the header layout view itself, not an id.
     */
    public View getHeaderId() {
        return pnlHeaderFerimento;
    }
}
