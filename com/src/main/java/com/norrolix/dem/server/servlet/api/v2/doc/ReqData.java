/*
 * Runtime type annotation that describes a request for the API docs: whether its data comes as
 * parameters or as a body, its class, whether it is paged, and descriptions for array items.
 */
package com.norrolix.dem.server.servlet.api.v2.doc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 业务功能API 之请求数据定义。
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ReqData {
    // Values for type(), which defaults to TYPE_PARAMS.
    int TYPE_PARAMS = 1;
    int TYPE_BODY = 2;
    /**
     * 定义请求数据的结构。
     */
    int type() default TYPE_PARAMS;
    /**
     * 定义对象的类型。可为一个自定义对象、或 StringHashMap(以区别小型json数据，对于该数据结构，可直接用 toJsonString 输出)。
     */
    Class clazz() default Object.class;
    /**
     * 说明是否分页查询。
     */
    boolean paging() default false;

    /**
     * 提供对于 Array 型请求体的数据说明。每个数组项用 | 分割。
     */
    String[] arrayDesc() default {};
}
