/*
 * A standby site that keeps a reference back to the DemSession of its primary service; DemSession
 * in turn holds PsSite entries in its psList.
 */
package com.norrolix.dem.client.model.dbtool.proxy;

public class PsSite extends Site {

	private static final long serialVersionUID = 7682924022271736362L;

	/**
	 * 主服务连接进对象
	 */
	private DemSession demSession;
	
	public DemSession getDemSession() {
		return demSession;
	}
	
	public void setDemSession(DemSession ms) {
		this.demSession = ms;
	}
	
}
