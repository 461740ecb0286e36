/*
 * Registers a JVM shutdown hook that closes the current log4j2 LoggerContext when the JVM exits.
 */
package com.norrolix.proxy.util;

import org.apache.logging.log4j.core.LoggerContext;

public class ProxyUtil {
	/**
	 * 增加log4j2的JVM关闭钩子来关闭日志上下文
	 * 应统一在main函数一开始的部分调用一次
	 */
	public static void addShutdownHookForLog4j() {
		Runtime.getRuntime().addShutdownHook( 
			new Thread(new Runnable() {
				@Override
				public void run() {
					LoggerContext.getContext().close();
				}
			})
		);
	}
}
