/*
 * Shows a titled group of checkboxes in a FlowLayout, with an observation field that can be shown
 * or hidden. loadData creates one checkbox per dictionary entry and adds it both to ckbContainer
 * and to ckbs, and the methods that check, clear or read the boxes use only ckbs. The header text,
 * the observation label and whether the observation field is visible come from XML attributes in
 * the AttributeSet constructor.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.ui.components.CheckBox;
import com.belbelio.android.utils.Lists.Dictionary;
import com.belbelio.android.utils.Lists.ExtendDictionary;
import com.belbelio.android.utils.Lists.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class PnlFieldSetCheckBox extends RelativeLayout {

    private TextView lblHeaderCheckBox;
    private FlowLayout ckbContainer;
    /**
     * Holds the same checkboxes as ckbContainer in load order; the two must be changed together,
     * as limparCampos does.
     */
    private ArrayList<CheckBox> ckbs = new ArrayList<>();
    private EditText txtObsCkb;
    private LinearLayout pnlObsCkb;
    private TextView lblObsCkb;

    public PnlFieldSetCheckBox(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.panel_fieldset_checkbox, this);
        // This constructor binds views only outside the layout editor; the AttributeSet
        // constructor always binds them.
        if(!isInEditMode()){
            bindElements();
        }
    }

    public PnlFieldSetCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.panel_fieldset_checkbox, this);
        bindElements();
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PnlFieldSetCheckBox);
        lblHeaderCheckBox.setText(a.getString(R.styleable.PnlFieldSetCheckBox_headerText));
        lblObsCkb.setText(a.getString(R.styleable.PnlFieldSetCheckBox_obsLabel));
        // Mostra o campo da Observação do CheckBox caso for necessário
        if(a.getBoolean(R.styleable.PnlFieldSetCheckBox_showObs, false)){
            pnlObsCkb.setVisibility(VISIBLE);
        } else {
            pnlObsCkb.setVisibility(GONE);
        }
        // Styled attributes are read before recycle, which frees the TypedArray.
        a.recycle();
    }

    private CheckBox newCheckBox(int value, String text, int textColor){
        CheckBox ckb = (CheckBox) LayoutInflater.from(getContext()).inflate(R.layout.checkbox, null);
        ckb.setValue(value);
        ckb.setText(text);
        ckb.setTextColor(textColor);
        return ckb;
    }

    private CheckBox newCheckBox(int value, String text){
        CheckBox ckb = (CheckBox) LayoutInflater.from(getContext()).inflate(R.layout.checkbox, null);
        ckb.setValue(value);
        ckb.setText(text);
        return ckb;
    }

    private void bindElements(){
        lblHeaderCheckBox = findViewById(R.id.lblHeaderCheckBox);
        ckbContainer = findViewById(R.id.ckbContainer);
        txtObsCkb = findViewById(R.id.txtObsCkb);
        pnlObsCkb = findViewById(R.id.pnlObsCkb);
        lblObsCkb = findViewById(R.id.lblObsCkb);
    }

    public void setChecked(List<Integer> values, boolean isChecked){
        for(Integer val : values) {
            setChecked(val, isChecked);
        }
    }

    /**
     * Compares by value, so every checkbox with that value changes, and none changes when nothing
     * matches.
     */
    public void setChecked(int value, boolean isChecked){
        for(CheckBox ckb : ckbs){
            if (ckb.getValue() == value){
                ckb.setChecked(isChecked);
            }
        }
    }

    public void clearCheck(){
        for(CheckBox ckb : ckbs){
            ckb.setChecked(false);
        }
    }

    /**
     * Returns the checked boxes in load order, with each box's value as the key and its text as
     * the value.
     */
    public Dictionary<Integer, String> getSelectedItens(){
        Dictionary<Integer, String> lista = new Dictionary<>();
        for (CheckBox ckb : ckbs) {
            if(ckb.isChecked()){
                lista.add(new KeyValuePair<>(ckb.getValue(), ckb.getText().toString()));
            }
        }
        return lista;
    }

    private String getObs(){
        return txtObsCkb.getText().toString();
    }

    private void limparCampos(){
        ckbContainer.removeAllViews();
        ckbs.clear();
    }

    /**
     * Appends to any boxes already loaded. The third element of each entry is a color string for
     * Color.parseColor, for example "#FF0000" for red; a string it cannot parse throws
     * IllegalArgumentException.
     */
    public void loadData(ExtendDictionary<Integer, String, String> data){
        if(data == null){
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            CheckBox ckb = newCheckBox(data.get(i).getKey(), data.get(i).getValue(), Color.parseColor(data.get(i).getObject()));
            ckbContainer.addView(ckb);
            ckbs.add(ckb);
        }
    }

    public void loadData(Dictionary<Integer, String> data){
        if(data == null){
            return;
        }

        // ckbs is recreated if it is null, before boxes are added.
        if(ckbs == null){
            ckbs = new ArrayList<>();
        }

        for (int i = 0; i < data.size(); i++) {
            CheckBox ckb = newCheckBox(data.get(i).getKey(), data.get(i).getValue());
            ckbContainer.addView(ckb);
            ckbs.add(ckb);
        }
    }
}
