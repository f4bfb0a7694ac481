/*
 * Shows a titled radio group whose buttons are built from dictionary entries, each with an integer
 * value, text and text color. The RadioGroup component handles the selected value as a string, so
 * the Integer setter uses String.valueOf and the Integer getters use Integer.parseInt. When
 * nothing is selected, most getters return pairs of nulls. Both constructors inflate the layout
 * and then call initRadioGroup to remove the group's change listener.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belbelio.android.iris.R;
import com.belbelio.android.ui.components.RadioButton;
import com.belbelio.android.ui.components.RadioGroup;
import com.belbelio.android.utils.Lists.Dictionary;
import com.belbelio.android.utils.Lists.ExtendDictionary;
import com.belbelio.android.utils.Lists.ExtendKeyValuePair;
import com.belbelio.android.utils.Lists.KeyValuePair;

public class PnlFieldSetRadioGroup extends RelativeLayout {

    private TextView lblHeaderRadioGroup;
    private RadioGroup rgbRadioGroup;

    public PnlFieldSetRadioGroup(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.panel_fieldset_radiogroup, this);
        if(!isInEditMode()){
            bindElements();
        }
        // Removes the group's change listener after construction.
        initRadioGroup();
    }

    public PnlFieldSetRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.panel_fieldset_radiogroup, this);
        bindElements();
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PnlFieldSetRadioGroup);
        lblHeaderRadioGroup.setText(a.getString(R.styleable.PnlFieldSetRadioGroup_headerText));
        a.recycle();
        initRadioGroup();
    }

    private RadioButton newRadioButton(int value, String text, int textColor){
        RadioButton rdb = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.radiobutton, null);
        rdb.setValue(value);
        rdb.setText(text);
        rdb.setTextColor(textColor);
        return rdb;
    }
    private void bindElements(){
        lblHeaderRadioGroup = findViewById(R.id.lblHeaderRadioGroup);
        rgbRadioGroup = findViewById(R.id.rgbRadioGroup);
    }

    public void setValue(String value){
        rgbRadioGroup.setSelectedValue(value);
    }

    /**
     * null clears the selection; otherwise the number is matched as text, so 3 selects the button
     * whose value is "3".
     */
    public void setValue(Integer value){
        if(value == null){
            rgbRadioGroup.clearCheck();
        }else {
            rgbRadioGroup.setSelectedValue(String.valueOf(value));
        }
    }

    public void clearCheck(){
        rgbRadioGroup.clearCheck();
    }

    /**
     * parseInt needs a numeric selected value, as buttons created from int keys have.
     */
    public KeyValuePair<Integer, String> getSelectedKeyValueInt(){
        if(rgbRadioGroup.getSelectedValue() != null) {
            return new KeyValuePair<>(Integer.parseInt(rgbRadioGroup.getSelectedValue()), rgbRadioGroup.getSelectedText());
        }else {
            return new KeyValuePair<>(null, null);
        }
    }

    public KeyValuePair<String, String> getSelectedKeyValueString(){
        if(rgbRadioGroup.getSelectedValue() != null) {
            return new KeyValuePair<>(rgbRadioGroup.getSelectedValue(), rgbRadioGroup.getSelectedText());
        }else {
            return new KeyValuePair<>(null, null);
        }
    }

    public ExtendKeyValuePair<Integer, String, String> getSelectedKeyValueColorInt(){
        if(rgbRadioGroup.getSelectedValue() != null) {
            return new ExtendKeyValuePair<>(Integer.parseInt(rgbRadioGroup.getSelectedValue()), rgbRadioGroup.getSelectedText(), rgbRadioGroup.getSelectedTextColor());
        }else {
            return new ExtendKeyValuePair<>(null, null, null);
        }
    }

    /**
     * Unlike the other getters it has no null check and returns the group's values as they are,
     * nulls included.
     */
    public ExtendKeyValuePair<String, String, String> getSelectedKeyValueColorString(){
        return new ExtendKeyValuePair<>(rgbRadioGroup.getSelectedValue(), rgbRadioGroup.getSelectedText(), rgbRadioGroup.getSelectedTextColor());
    }

    /**
     * Appends buttons; the third element of each entry is a color string parsed by
     * Color.parseColor.
     */
    public void loadData(ExtendDictionary<Integer, String, String> data){
        if(data == null){
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            rgbRadioGroup.addView(newRadioButton(data.get(i).getKey(), data.get(i).getValue(), Color.parseColor(data.get(i).getObject())));
        }
    }

    public void loadData(Dictionary<Integer, String> data){
        if(data == null){
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            // Without a color in the data, every button uses the LabelDataColor resource.
            rgbRadioGroup.addView(newRadioButton(data.get(i).getKey(), data.get(i).getValue(), ContextCompat.getColor(getContext(),R.color.LabelDataColor)));
        }
    }

    /**
     * With the listener set to null, selection changes call nothing until another listener is
     * attached.
     */
    public void initRadioGroup(){
        rgbRadioGroup.setOnCheckedChangeListener(null);
    }
}
