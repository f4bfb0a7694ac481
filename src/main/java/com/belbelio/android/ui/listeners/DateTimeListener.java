package com.belbelio.android.ui.listeners;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Date dialog listener that then asks for the time (24h) and reports the whole date-time through
 * onDateTimeChanged. It sets the fields on the Calendar it was given.
 */
public abstract class DateTimeListener implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {
    private final Calendar calendar;
    private final Context context;

    public DateTimeListener(Calendar calendar, Context context) {
        this.calendar = calendar;
        this.context = context;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        calendar.set(year, month, dayOfMonth);
        new TimePickerDialog(context, this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true).show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        onDateTimeChanged(calendar);
    }

    protected abstract void onDateTimeChanged(Calendar calendar);
}
