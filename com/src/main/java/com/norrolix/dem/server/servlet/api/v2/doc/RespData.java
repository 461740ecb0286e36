/*
 * Runtime type annotation that describes a response for the generated docs; type is required and
 * takes one of the DATE_TYPE constants, while clazz and desc are optional.
 */
package com.norrolix.dem.server.servlet.api.v2.doc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 业务功能API 之响应数据定义。
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface RespData {
    // Codes 1 to 5 for type(), which has no default, so each annotated class must pick one.
    int DATE_TYPE_PAGING = 1;
    int DATE_TYPE_OBJ = 2;
    int DATE_TYPE_VALUE = 3;
    int DATE_TYPE_NULL = 4;         // 表示没有数据项。
    int DATE_TYPE_OBJ_ARRAY = 5;    // 对象数组。

    int type();
    /**
     * 定义对象的类型。可为一个自定义对象、或 StringHashMap(以区别小型json数据，对于该数据结构，可直接用 toJsonString 输出)。
     */
    Class clazz() default Object.class;

    /**
     * 通常用来说明简单值的情况，如RespData.DATE_TYPE_VALUE情况下。
     */
    String desc() default "";
}
