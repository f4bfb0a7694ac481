package com.belbelio.android.utils;

import android.content.Context;

/**
 * Holds the application context, set once when the application starts, for code that has none
 * of its own.
 */
public class ContextHelper {

    private static final ContextHelper instance = new ContextHelper();

    private static Context context;

    private ContextHelper() {
    }

    public static ContextHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        ContextHelper.context = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return context;
    }
}
