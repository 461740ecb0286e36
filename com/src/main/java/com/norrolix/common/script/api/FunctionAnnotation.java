package com.norrolix.common.script.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记脚本中可用的函数
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface FunctionAnnotation {

	/**
	 * 排序（按字符串比较）
	 */
	String order() default "";

	/**
	 * 分类
	 */
	String category() default "";

	/**
	 * 说明
	 */
	String desc() default "";

	/**
	 * 参数说明，为空时由参数类型生成
	 */
	String param() default "";
}
