/*
 * Runtime field annotation with two flags, both true by default, that mark whether a field takes
 * part in serialization and in deserialization.
 */
package com.norrolix.dem.server.servlet.api.v2.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义属性是否参与本"身份"的序列化、反序列化操作。
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldExpose {
    boolean serialize() default true;
    boolean deserialize() default true;
}
