package com.belbelio.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner that opens a SearchableListDialog instead of its drop-down. getAdapter returns the
 * adapter that was set.
 */
public class SearchableSpinner extends AppCompatSpinner {
    private String title;
    private String positiveButton;
    private SearchableListDialog.OnSearchTextChanged onSearchTextChanged;
    private SearchableListDialog dialog;

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveButton(String positiveButton) {
        this.positiveButton = positiveButton;
    }

    public void setOnSearchTextChangedListener(SearchableListDialog.OnSearchTextChanged listener) {
        this.onSearchTextChanged = listener;
    }

    /**
     * Lists the current adapter's items in the open dialog, keeping the typed text. Does nothing
     * while the dialog is closed.
     */
    public void refreshSearchList() {
        if (dialog != null && dialog.isShowing()) {
            dialog.refresh();
        }
    }

    @Override
    public boolean performClick() {
        dialog = new SearchableListDialog(this, title, positiveButton, onSearchTextChanged);
        dialog.show();
        return true;
    }
}
