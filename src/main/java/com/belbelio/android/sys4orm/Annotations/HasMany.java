/*
 * A field annotation kept at run time; its three string members have no defaults, so each use must
 * give all three.
 */
package com.belbelio.android.sys4orm.Annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Documents a to-many relation; nothing reads it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HasMany {
    String pk();

    String fk();

    String reference();
}
