package com.norrolix.dem.client.model.dbtool.deploy;

import java.io.Serializable;

/**
 * 部署方案中的实例供其它EP引用的接口，具体通过getApplyEpName，getFilterName判断
 */
public interface DeployApplyEp extends Serializable {
	/**
	 * 引用EP的名称
	 */
	String getApplyEpName();

	/**
	 * 查看实例配置时选择实例信息的过滤条件
	 */
	String getFilterName();
}
