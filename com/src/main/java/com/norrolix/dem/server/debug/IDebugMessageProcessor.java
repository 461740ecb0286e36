package com.norrolix.dem.server.debug;

/**
 * 调试信息处理器接口
 * 
 */
public interface IDebugMessageProcessor {

	/**
	 * 调试结束
	 */
	void finish();

	/**
	 * 调试中
	 */
	void debuging();

	/**
	 * 获取调试窗体
	 * 
	 * @return 调试窗体
	 */
	SqlDebugEditor getDebugForm();

	/**
	 * 显示消息
	 * 
	 * @param message
	 *            消息
	 */
	void message(String message);
}
