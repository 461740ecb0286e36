/*
 * Declares create, modify, delete and lookup of saved server connections, listed per user id or
 * fetched by connection id. It also declares a boolean existence check that takes two connections.
 */
package com.norrolix.dem.server.dao.dbtool;

import com.norrolix.dem.client.model.dbtool.ServerConnection;

import java.util.List;

public interface IServerConnectionDao {
	public ServerConnection createServerConn(ServerConnection connection);

	/**
	 * Takes the new connection first and the old one second, and returns a ServerConnection.
	 */
	public ServerConnection modifyServerConnection(ServerConnection newConn, ServerConnection oldConn);

	public void deleteServerConn(ServerConnection connection);

	public List<ServerConnection> getServerConns(long userId);

	public boolean isExitServerConn(ServerConnection connection, ServerConnection connection2);

	public ServerConnection getServerConnById(long connectionId);
}
