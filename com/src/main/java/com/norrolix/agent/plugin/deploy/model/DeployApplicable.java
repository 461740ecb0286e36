/*
 * Contract for deploy metadata that offers one name for display and a separate name used for
 * filtering.
 */
package com.norrolix.agent.plugin.deploy.model;

import java.io.Serializable;

public interface DeployApplicable extends Serializable {

	/**
	 * 展示该部署元数据时，展示的名称
	 */
	public String getApplyName();

	/**
	 * 过滤使用的名称
	 */
	public String getFilterName();

}
