package com.belbelio.android.utils.Lists;

/**
 * A pair of an ExtendDictionary, carrying one more object.
 */
public class ExtendKeyValuePair<K, V, O> extends KeyValuePair<K, V> {

    private final O object;

    public ExtendKeyValuePair(K key, V value, O object) {
        super(key, value);
        this.object = object;
    }

    public O getObject() {
        return object;
    }
}
