package com.norrolix.dem.server.servlet.api.v2.doc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 输出一个章节的标签定义。
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Chapter {
    // 现在"认证"章节使用，将不在 index 文件中出现条目。
    String title();
    // 这个说明会作为 TXT 输出时文件名的一部分。
    String name();
}
