package com.norrolix.common.registry.manager;

import com.norrolix.common.registry.IRegistryHandler;

/**
 * 注册管理：把注册处理器应用到各bundle（jar或class目录）中的类
 */
public interface IRegistryManager {

	void addHandler(IRegistryHandler handler);

	void addBundles(Object[] bundles);

	/**
	 * 开始（后台）扫描
	 */
	void start();

	/**
	 * 等待扫描结束
	 */
	void waitFinish();
}
