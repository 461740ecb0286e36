/*
 * Supplies the mcopy deployment defaults: a starting xmal port of 10007, and a starting database
 * port of 9236 that the constructor sets after super() so it replaces the parent's value.
 */
package com.norrolix.dem.client.model.dbtool.deploy.mcopy;

import com.norrolix.dem.client.model.dbtool.deploy.DeployEpInitParam;

/**
 * 注释:mcopy部署时实例名前缀等部署参数默认值
 */
public class DeployMcopyEpInitParam extends DeployEpInitParam {

	private static final long serialVersionUID = 5315656580245691173L;

	private int xmalInitPort = 10007;

	public DeployMcopyEpInitParam() {
		super();
		this.setDbInitPort(9236);// 覆盖父类的端口
	}

	public int getXmalInitPort() {
		return xmalInitPort;
	}

	public void setXmalInitPort(int xmalInitPort) {
		this.xmalInitPort = xmalInitPort;
	}

}
