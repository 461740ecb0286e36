/*
 * A server connection whose type is set to PROXY and which carries the DemSession obtained for it
 * and a login time. The default host, port and user constants are exposed for callers building
 * such connections.
 */
package com.norrolix.dem.client.model.dbtool.proxy;

import com.norrolix.dem.client.model.dbtool.ServerConnection;

public class ProxyConnection extends ServerConnection{

	private static final long serialVersionUID = -5257097073995818670L;
	
	public static final String HOST_DEFAULT = "LOCALHOST";
	
	public static final int PORT_DEFAULT = 5000;
	
	public static final String USER_DEFAULT = "SYSDBA";
	
	public ProxyConnection() {
		super();
		// Because setType runs after super(), every new instance starts as PROXY, whatever type
		// the parent constructor assigned.
		setType(PROXY);
	}

	/**
	 * Accessed as getDemSession/setDemSession despite the field name; null until a session is set.
	 */
	private DemSession session;
	
	/**
	 * 登录时间
	 */
	private long loginTime;

	public DemSession getDemSession() {
		return session;
	}

	public void setDemSession(DemSession demSession) {
		this.session = demSession;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}
}
