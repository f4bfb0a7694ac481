/*
 * Keeps a position-keyed set of disabled flags beside the items; isEnabled reads it, the drop-down
 * dims flagged rows, and clear empties both together.
 */
package com.belbelio.android.ui.components;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter over a list of ComboBoxItem that callers clear and add to; rows can be made
 * unpickable with setEnabled.
 */
public class ComboBoxAdapter extends ArrayAdapter<ComboBoxItem> {
    /**
     * A position never put reads as false, so every row starts enabled.
     */
    private final SparseBooleanArray disabled = new SparseBooleanArray();

    public ComboBoxAdapter(Context context, List<ComboBoxItem> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public void setEnabled(int position, boolean enabled) {
        disabled.put(position, !enabled);
    }

    @Override
    public boolean isEnabled(int position) {
        return !disabled.get(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row instead of treating all rows
        // as pickable.
        return false;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        // Disabled rows are greyed out.
        view.setAlpha(isEnabled(position) ? 1f : 0.4f);
        return view;
    }

    @Override
    public void clear() {
        // Flags are keyed by position, not by item, so they are dropped along with the items.
        disabled.clear();
        super.clear();
    }
}
