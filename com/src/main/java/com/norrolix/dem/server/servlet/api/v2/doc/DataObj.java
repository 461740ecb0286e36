package com.norrolix.dem.server.servlet.api.v2.doc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义一个数据对象。该注释将用到具体的 Action 文档注释中的 reqData 及 respData 中。
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface DataObj {
    /**
     * 定义该对象的名字，用以在文档中输出。
     */
    String name();
}
