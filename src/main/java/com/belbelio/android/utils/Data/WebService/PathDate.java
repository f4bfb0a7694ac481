package com.belbelio.android.utils.Data.WebService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date sent in a URL, in ServiceGenerator's date format. No date gives no text, so Retrofit
 * leaves the parameter out.
 */
public class PathDate {

    private final Date date;

    public PathDate(Date date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return date == null ? null : new SimpleDateFormat(ServiceGenerator.DATE_FORMAT).format(date);
    }
}
