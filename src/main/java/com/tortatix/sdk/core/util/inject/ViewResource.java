/*
 * Names an Android resource by name and type, kept at runtime for ViewInjector to read from
 * classes and fields.
 */
package com.tortatix.sdk.core.util.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface ViewResource {
    String resName();

    String resType();
}
