package com.norrolix.dts.core.config;

import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.schedule.ScheduleLogManager;

import java.io.OutputStream;

/**
 * Reads plugin settings from a configuration document and writes them back, page by page or whole,
 * and notifies listeners of changes.
 */
public interface IConfiguration {

	/**
	 * 添加配置更新事件监听
	 * 
	 * @param listener
	 */
	void addConfigurationListener(IConfigurationListener listener);

	/**
	 * 去掉配置更新事件监听
	 * 
	 * @param listener
	 */
	void removeConfigurationListener(IConfigurationListener listener);

	/**
	 * 设置是否需要解密
	 * 
	 * @param needDescrypt
	 */
	void setDescrypt(boolean needDescrypt);

	/**
	 * 初始化配置参数
	 * 
	 * @param pluginer
	 * 
	 */
	void fill(IPluginer pluginer, boolean runtime);

	/**
	 * 初始化配置参数
	 * 
	 * @param pluginer
	 * 
	 */
	void fill(IPluginer pluginer);

	/**
	 * 初始化配置参数
	 * 
	 * @param pluginer
	 * @param pageName
	 */
	void fillPage(IPluginer pluginer, String pageName);

	/**
	 * 初始化配置参数
	 * 
	 * @param pluginer
	 * @param pageName
	 * @param runtime
	 * @return
	 */
	boolean fillPage(IPluginer pluginer, String pageName, boolean runtime);

	/**
	 * 写配置文件特定页
	 * 
	 * @param pluginer
	 * @param pageName
	 */
	void writePage(IPluginer pluginer, String pageName);

	/**
	 * 把配置内容写到outputStream
	 * 
	 * @param pluginer
	 * @param outputStream
	 */
	void write(IPluginer pluginer, OutputStream outputStream);

	/**
	 * 设置定时任务日志记录管理器
	 * 
	 * @param logManager
	 */
	void setScheduleLogManager(ScheduleLogManager logManager);
}
