package com.norrolix.common.service;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 服务注解：被注解的类在扫描时注册到ServiceRegistry，默认以其第一个接口名作为服务名。
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Service {

	/**
	 * 服务名，为空时取第一个接口的类名
	 */
	String name() default "";
}
