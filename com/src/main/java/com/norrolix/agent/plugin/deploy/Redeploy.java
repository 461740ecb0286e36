/*
 * Marker annotation for fields, methods and constructors; with SOURCE retention it is discarded at
 * compile time and cannot be seen at runtime.
 */
package com.norrolix.agent.plugin.deploy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.SOURCE)
public @interface Redeploy {
}
