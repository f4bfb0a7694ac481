package com.belbelio.android.ui.components;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.belbelio.android.ui.listeners.DateTimeListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows a date-time to the second. A click opens the date dialog, then the time dialog, and the
 * listener gets the result.
 */
public class DateView extends AppCompatTextView {
    private Calendar date;

    public DateView(Context context) {
        super(context);
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDate(Calendar date) {
        this.date = date;
        setText(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(date.getTime()));
    }

    public void setListener(DateTimeListener listener) {
        setOnClickListener(v -> new DatePickerDialog(getContext(), listener, date.get(Calendar.YEAR),
                date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show());
    }
}
