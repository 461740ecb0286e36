package com.norrolix.common.registry;

import com.norrolix.common.scanner.IScannerHandler;

/**
 * 注册处理器：为每个待扫描的bundle提供类扫描处理器
 */
public interface IRegistryHandler {

	/**
	 * @param bundle 待扫描的bundle（jar文件或class目录的路径）
	 * @return 处理此bundle中类的扫描处理器
	 */
	IScannerHandler[] addBundle(Object bundle);

	void removeBundle(Object bundle);
}
