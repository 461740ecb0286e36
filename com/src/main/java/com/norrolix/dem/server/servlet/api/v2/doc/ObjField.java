package com.norrolix.dem.server.servlet.api.v2.doc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主要用于生成HTML 或 TXT格式 api 文档。
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ObjField {
    // These values are the options for method(). METHOD_ALL marks a field used by both requests
    // and responses.
    int METHOD_RESP = 1;    // 响应体字段。
    int METHOD_REQ = 2;     // 请求体字段。
    int METHOD_ALL = 3;     // 均有的字段。

    String name() default "";
    /**
     * 对于纯 object 的对象体，可通过此参数，来区分是用于请求还是响应。默认为响应数据。
     */
    int method() default METHOD_RESP;
    /**
     * 如果此项不为空，表明此属性为敏感属性，同时制定了 mask 的掩码。
     */
    String type() default "";

    String desc();

    String sampleValue() default "";
    // Fields are treated as required unless marked otherwise.
    boolean require() default true;
    /**
     * 是否给定了一个特有的类，如果没有，就为 Object.class。
     */
    Class clazz() default Object.class;
}
