package com.belbelio.android.ui.components;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.belbelio.android.ui.listeners.DateTimeListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date and time the user sets: a click opens the date dialog, then the time dialog. It is empty
 * (null) until set.
 */
public class DateTimePicker extends AppCompatTextView {
    private Calendar date;

    public DateTimePicker(Context context) {
        super(context);
        setOnClickListener(v -> pick());
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> pick());
    }

    private void pick() {
        // The dialogs start at the date shown, or now when empty.
        Calendar shown = Calendar.getInstance();
        if (date != null) shown.setTime(date.getTime());
        DateTimeListener listener = new DateTimeListener(shown, getContext()) {
            @Override
            protected void onDateTimeChanged(Calendar calendar) {
                setDate(calendar.getTime());
            }
        };
        new DatePickerDialog(getContext(), listener, shown.get(Calendar.YEAR),
                shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).show();
    }

    public Calendar getDate() {
        return date;
    }

    public Date getDateTime() {
        return date != null ? date.getTime() : null;
    }

    /**
     * A null date empties the field, as clear does.
     */
    public void setDate(Date value) {
        if (value == null) {
            clear();
            return;
        }
        date = Calendar.getInstance();
        date.setTime(value);
        setText(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(value));
    }

    public void clear() {
        date = null;
        setText("");
    }
}
