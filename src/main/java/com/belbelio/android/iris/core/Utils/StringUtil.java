package com.belbelio.android.iris.core.Utils;

/**
 * String checks for form validation.
 */
public class StringUtil {
    /**
     * True for null or "", without trimming.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
