package com.norrolix.dem.server.debug;

/**
 * 调试监听器接口
 * 
 */
public interface IDebugListener {

	/**
	 * 调试之前
	 */
	void beforeDebuging();

	/**
	 * 调试之后
	 */
	void afterDebuging();
}
