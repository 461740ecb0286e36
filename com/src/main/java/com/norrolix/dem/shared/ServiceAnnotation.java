/*
 * Runtime-retained marker for service methods. It declares the guarding modules, whether the call
 * reads or writes, which session must be present, and what to audit. DemPermission turns
 * Operation's GET and SET into its MASK_GET and MASK_SET bits. module and session have no
 * defaults, so every use must supply them.
 */
package com.norrolix.dem.shared;

import com.norrolix.common.cutil.CStringUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 服务接口中方法的标注类，用于验证服务权限并记录审计日志
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface ServiceAnnotation {
	/** 备注，没啥用 */
	String name() default "";

	// Defaults to true.
	boolean checkPrivilege() default true;

	/** 指定模块 */
	DemModule[] module();

	/** 方法的访问权限：get/set * */
	Operation operation() default Operation.GET;

	public static enum Operation {
		GET("读"),
		SET("写");

		private String title;

		private Operation(String title) {
			this.title = title;
		}

		public String title() {
			return title;
		}

		/**
		 * Compares against the display title rather than the enum name, so "读" yields GET. An
		 * unknown title returns null instead of throwing, so callers must check the result.
		 */
		public static Operation valueOfTitle(final String title) {
			for (Operation op : Operation.values()) {
				if (CStringUtil.equals(title, op.title)) {
					return op;
				}
			}
			return null;
		}
	}

	/** 方法是否需要验证session对象，若为DEM_SESSION，则获取和检查Httpsession对象；若为DB_SESSION，则获取和检查数据库的Session对象 */
	Session session();

	public static enum Session {
		NONE,
		DB_SESSION,
		DEM_SESSION
	}

	/**
	 * 是否记录方法的调用信息，默认true
	 */
	boolean audit() default true;

	/**
	 * 是否记录方法的入参信息，默认true
	 */
	boolean auditParameter() default true;

	/**
	 * 是否记录方法中SQL语句信息，默认true
	 */
	boolean auditSql() default true;

}
