package com.belbelio.android.ui.components;

/**
 * One combo entry: a value, the text shown and an optional source object.
 */
public class ComboBoxItem {
    private final String value;
    private final String text;
    private Object object;

    public ComboBoxItem(String value, String text) {
        this.value = value;
        this.text = text;
    }

    public ComboBoxItem(int value, String text) {
        this(String.valueOf(value), text);
    }

    public ComboBoxItem(int value, String text, Object object) {
        this(String.valueOf(value), text);
        this.object = object;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public Object getObject() {
        return object;
    }

    /**
     * Adapters and the search list show toString, so it is the text.
     */
    @Override
    public String toString() {
        return text;
    }
}
