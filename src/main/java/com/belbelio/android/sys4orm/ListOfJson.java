package com.belbelio.android.sys4orm;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The type List&lt;element&gt;, so fastjson reads a stored JSON array back with its element class.
 */
public class ListOfJson implements ParameterizedType {

    private final Type element;

    public ListOfJson(Type element) {
        this.element = element;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{element};
    }

    @Override
    public Type getRawType() {
        return List.class;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
