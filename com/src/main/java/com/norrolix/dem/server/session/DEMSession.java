package com.norrolix.dem.server.session;

import com.norrolix.common.persistence.session.Session;

import java.io.Closeable;
import java.sql.Connection;

/**
 * Session bound to DEMSessionManager: connections come from its shared pool, and host, port, user
 * and JDBC URL come from its pool parameters, never from per-instance settings. Being Closeable,
 * it is released in a finally block after use.
 */
public class DEMSession extends Session implements Closeable {

	@Override
	protected Connection newConnection() {
		return DEMSessionManager.getConnectionPool().getConnection();
	}

	@Override
	public String getHost() {
		return DEMSessionManager.getConnectPoolParam().getDbHost();
	}

	@Override
	public String getPort() {
		return DEMSessionManager.getConnectPoolParam().getDbPort();
	}

	@Override
	public String getUserName() {
		return DEMSessionManager.getConnectPoolParam().getDbUserName();
	}
	
	@Override
	public String getJdbcURL() {
		return DEMSessionManager.getConnectPoolParam().getDbUrl();
	}

}
