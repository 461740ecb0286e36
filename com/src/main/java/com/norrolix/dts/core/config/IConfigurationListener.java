/*
 * Callback interface whose single method signals that configuration has changed.
 */
package com.norrolix.dts.core.config;

public interface IConfigurationListener {
	/**
	 * 通知监听器配置已经改变
	 */
	void configChanged();
}
