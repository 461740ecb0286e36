/*
 * Callback form of IServerConnectionService for client code. Each call returns immediately and
 * hands its result, or its failure, to the AsyncCallback passed as the last argument, with boolean
 * boxed to Boolean and void given as Void.
 */
package com.norrolix.dem.client.service.dbtool;

import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IServerConnectionServiceAsync extends IRemoteServiceAsync {
	void createServerConnection(ServerConnection serverConnection, AsyncCallback<ServerConnection> callback);
	void modifyServerConnection(ServerConnection oldServerConnection,ServerConnection newServerConnection, AsyncCallback<ServerConnection> callback);
	void deleteServerConn(ServerConnection serverConnection, AsyncCallback<Void> callback);
	void getServerConns(long dbId, AsyncCallback<List<ServerConnection>> callback);
	/**
	 * The Boolean callback carries the primitive boolean result of the synchronous method.
	 */
	void isExitServerConn(ServerConnection newServerConnection,ServerConnection presentServerConnection,AsyncCallback<Boolean> callback);
	void getServerConnById(long serverConnId, AsyncCallback<ServerConnection> callback);
}
