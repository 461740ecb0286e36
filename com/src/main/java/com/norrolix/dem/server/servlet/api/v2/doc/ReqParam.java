/*
 * Runtime field annotation that describes one request parameter for generated docs: its required
 * flag, description, sample value and type are all mandatory, and ignore lets the docs skip the
 * field.
 */
package com.norrolix.dem.server.servlet.api.v2.doc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * api 文档自动生成时，获取来源。用于请求(Request)参数定义.
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ReqParam {
    String PARAMS = "参数";

    /**
     * 必填项。
     */
    boolean require();

    /**
     * 属性说明。
     */
    String desc();

    /**
     * 示例值，主要用于前端演示输入。
     */
    String sampleValue();

    /**
     * 参数类型。
     */
    Class type();

    /**
     * 忽略此参数记录。
     * 有时，使用抽象类等方法，对参数提取是相当复杂的，此时，使用ignore属性，来跳过注释部分。
     */
    boolean ignore() default false;
}
