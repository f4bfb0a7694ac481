package com.belbelio.android.utils.Lists;

import java.util.ArrayList;

/**
 * A list of pairs, not a map. Lookups are linear, insertion order is kept, and a key may appear
 * more than once.
 */
public class Dictionary<K,V> extends ArrayList<KeyValuePair<K,V>> {

    public Dictionary() {}

    /**
     * Appends without checking for an existing key.
     */
    public void put (K key,V value){
        KeyValuePair<K,V> keyValuePair = new KeyValuePair<>(key, value);
        add(keyValuePair);
    }

    /**
     * Get the KeyValuPair based on a key
     * @param key extected key
     * @return the KeyValuPair based on a key
     */
    public KeyValuePair<K, V> getByKey(K key){
        // Returns the first pair whose key equals the argument. A pair with a null key throws
        // here.
        for (KeyValuePair<K,V> keyValuePair: this){
            if (keyValuePair.getKey().equals(key)){
                return keyValuePair;
            }
        }
        return null;
    }

    /**
     * Get the KeyValuPair based on a key toString
     * @param key extected key
     * @return the KeyValuPair based on a key
     */
    public KeyValuePair<K, V> getByToStringKey(K key){
        for (KeyValuePair<K,V> keyValuePair: this){
            // Matches on text, so keys of different types with the same toString match.
            if (keyValuePair.getKey().toString().equals(key.toString())){
                return keyValuePair;
            }
        }
        return null;
    }

    /**
     * Check if exists the value in diffent key
     * @param key key expected to be different of value key
     * @param value value to search
     * @return boolean
     */
    public boolean existsValueInDifferentKey(K key, V value){
        for (KeyValuePair<K, V> keyValuePair : this) {
            // Keys are compared by toString, and a pair with a null value throws.
            if (keyValuePair.getValue().equals(value) && !keyValuePair.getKey().toString().equals(key.toString()))
                return true;
        }
        return false;
    }
}
