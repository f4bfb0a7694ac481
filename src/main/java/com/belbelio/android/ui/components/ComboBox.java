package com.belbelio.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;

/**
 * Spinner of ComboBoxItem entries. It starts with an empty ComboBoxAdapter, so getAdapter is never
 * null, and getSelectedValue gives "0" when nothing is selected.
 */
public class ComboBox extends AppCompatSpinner {
    public ComboBox(Context context) {
        super(context);
        setAdapter(new ComboBoxAdapter(context, new ArrayList<>()));
    }

    public ComboBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new ComboBoxAdapter(context, new ArrayList<>()));
    }

    public String getSelectedValue() {
        Object obj = getSelectedItem();
        return obj != null ? ((ComboBoxItem) obj).getValue() : "0";
    }

    public String getSelectedText() {
        Object obj = getSelectedItem();
        return obj != null ? ((ComboBoxItem) obj).getText() : "";
    }

    public Object getSelectedObject() {
        Object obj = getSelectedItem();
        return obj != null ? ((ComboBoxItem) obj).getObject() : null;
    }

    public void setSelectedValue(int valor) {
        setSelectedValue(String.valueOf(valor));
    }

    /**
     * Selects the first item with this value; if none has it, the selection is left unchanged.
     */
    public void setSelectedValue(String valor) {
        for (int i = 0; i < getAdapter().getCount(); i++) {
            if (((ComboBoxItem) getItemAtPosition(i)).getValue().equals(valor)) {
                setSelection(i);
                return;
            }
        }
    }

    public void addItem(String value, String text) {
        ((ComboBoxAdapter) getAdapter()).add(new ComboBoxItem(value, text));
    }
}
