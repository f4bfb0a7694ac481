package com.belbelio.android.utils.Lists;

import com.google.gson.annotations.SerializedName;

/**
 * One pair of a Dictionary. The server sends pairs as {"Key": .., "Value": ..}.
 */
public class KeyValuePair<K, V> {

    @SerializedName(value = "Key", alternate = {"key"})
    private K key;

    @SerializedName(value = "Value", alternate = {"value"})
    private V value;

    public KeyValuePair() {
    }

    public KeyValuePair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
