/*
 * List of key/value/object triples where put always appends, so equal keys can repeat.
 */
package com.belbelio.android.utils.Lists;

import java.util.ArrayList;

public class ExtendDictionary<K,V,O> extends ArrayList<ExtendKeyValuePair<K,V,O>> {

    public ExtendDictionary() {}

    public void put (K key, V value, O objeto){
        ExtendKeyValuePair<K,V,O> keyValuePair = new ExtendKeyValuePair<K,V,O>(key, value,objeto);
        add(keyValuePair);
    }
}
