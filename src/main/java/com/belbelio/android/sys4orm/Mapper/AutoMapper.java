package com.belbelio.android.sys4orm.Mapper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies fields between a model and its transposition by name, ignoring case. A value is copied
 * only when it is not null and fits the destination field; the copy is shallow.
 */
public final class AutoMapper {

    private AutoMapper() {
    }

    /**
     * @return destination, filled from source, or null when there is no source.
     */
    public static <S, D> D map(S source, D destination) {
        if (source == null) {
            return null;
        }
        copy(source, destination);
        return destination;
    }

    public static void MapModelToTransposition(Object model, Object to) {
        if (model == null) {
            throw new IllegalArgumentException("model is null");
        }
        copy(model, to);
    }

    private static void copy(Object source, Object destination) {
        Map<String, Field> targets = fields(destination.getClass());
        for (Field from : fields(source.getClass()).values()) {
            Field to = targets.get(from.getName().toLowerCase());
            if (to == null) {
                continue;
            }
            try {
                Object value = from.get(source);
                if (value != null && box(to.getType()).isInstance(value)) {
                    to.set(destination, value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The instance fields of a class and its superclasses by lower-case name; a subclass field
     * hides the one above it.
     */
    private static Map<String, Field> fields(Class<?> cls) {
        Map<String, Field> map = new HashMap<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                map.putIfAbsent(f.getName().toLowerCase(), f);
            }
        }
        return map;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
