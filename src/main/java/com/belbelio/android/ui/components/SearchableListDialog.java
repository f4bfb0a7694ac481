package com.belbelio.android.ui.components;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The search dialog of a SearchableSpinner: a search box over the spinner's items. Picking an item
 * selects it in the spinner and closes the dialog.
 */
public class SearchableListDialog {
    public interface OnSearchTextChanged {
        void onSearchTextChanged(String strText);
    }

    private final SearchableSpinner spinner;
    private final OnSearchTextChanged listener;
    private final EditText txtSearch;
    private final ListView lstItems;
    private final AlertDialog dialog;
    // Adapter position of each row shown.
    private final List<Integer> positions = new ArrayList<>();

    SearchableListDialog(SearchableSpinner spinner, String title, String positiveButton,
                         OnSearchTextChanged listener) {
        this.spinner = spinner;
        this.listener = listener;
        Context context = spinner.getContext();

        txtSearch = new EditText(context);
        txtSearch.setId(android.R.id.edit);
        txtSearch.setSingleLine();
        lstItems = new ListView(context);
        lstItems.setId(android.R.id.list);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(txtSearch);
        layout.addView(lstItems);

        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(positiveButton, null)
                .create();

        lstItems.setOnItemClickListener((parent, view, position, id) -> {
            spinner.setSelection(positions.get(position));
            dialog.dismiss();
        });
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A listener reloads the spinner's items itself and then calls refreshSearchList.
                if (listener != null) {
                    listener.onSearchTextChanged(s.toString());
                } else {
                    refresh();
                }
            }
        });
        refresh();
    }

    void show() {
        dialog.show();
    }

    boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Lists the spinner's current items. Without a search listener they are filtered here by the
     * typed text; with one, the listener has already loaded only the matches.
     */
    void refresh() {
        String text = txtSearch.getText().toString().toLowerCase();
        SpinnerAdapter adapter = spinner.getAdapter();
        List<String> rows = new ArrayList<>();
        positions.clear();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            String row = String.valueOf(adapter.getItem(i));
            if (listener != null || row.toLowerCase().contains(text)) {
                positions.add(i);
                rows.add(row);
            }
        }
        lstItems.setAdapter(new ArrayAdapter<>(spinner.getContext(),
                android.R.layout.simple_list_item_1, rows));
    }
}
