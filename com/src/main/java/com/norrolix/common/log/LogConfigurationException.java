package com.norrolix.common.log;

/**
 * 创建Log实例失败时抛出。
 */
public class LogConfigurationException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
