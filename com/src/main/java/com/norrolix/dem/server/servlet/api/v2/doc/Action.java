package com.norrolix.dem.server.servlet.api.v2.doc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 输出一个 action或业务功能的标签定义。主要用于分组和排序。
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Action {
    // 该属性会作为 index 文件的展示章节顺序。
    String name();
    String funDesc();
    // Action 的中文说明，这个说明会作为 TXT 输出时文件名的一部分。
    String title();
    // Starts at 1 unless an Action declares otherwise.
    int version() default 1;
    // 说明该 Action 是否需要校验。
    boolean auth() default true;
    // 说明该 Action 是否已经废弃。
    boolean deprecated() default false;
}
