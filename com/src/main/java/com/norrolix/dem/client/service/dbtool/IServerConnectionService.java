/*
 * Declares the GWT RPC contract, at server_connection, for creating, changing, deleting and
 * looking up ServerConnection records. Unlike the database connection service, every method here
 * is tagged Session.DEM_SESSION. The three writes use Operation.SET with auditParameter enabled,
 * and the three reads use Operation.GET. Two reads take a long id, one for a database and one for
 * a connection, while isExitServerConn compares a new record against a present one.
 * IServerConnectionServiceAsync must mirror each signature.
 */
package com.norrolix.dem.client.service.dbtool;

import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("server_connection")
public interface IServerConnectionService extends IRemoteService {
	
	@ServiceAnnotation(module = DemModule.BASE,
			operation = ServiceAnnotation.Operation.SET,
			name = "注册连接", 
			auditParameter = true, session=ServiceAnnotation.Session.DEM_SESSION)
	ServerConnection createServerConnection(ServerConnection serverConnection);
	/**
	 * Takes both the old and the new record, so the server receives the prior state alongside the
	 * change instead of only the edited value.
	 */
	@ServiceAnnotation(module = DemModule.BASE,
			operation = ServiceAnnotation.Operation.SET,
			name = "修改注册连接", 
			auditParameter = true, session=ServiceAnnotation.Session.DEM_SESSION)
	ServerConnection modifyServerConnection(ServerConnection oldServerConnection,ServerConnection newServerConnection);
	@ServiceAnnotation(module = DemModule.BASE,
			operation = ServiceAnnotation.Operation.SET,
			name = "删除注册连接", 
			auditParameter = true, session=ServiceAnnotation.Session.DEM_SESSION)
	void deleteServerConn(ServerConnection serverConnection);
	@ServiceAnnotation(module = DemModule.BASE,
			operation = ServiceAnnotation.Operation.GET,
			session=ServiceAnnotation.Session.DEM_SESSION)
	List<ServerConnection> getServerConns(long dbId);
	@ServiceAnnotation(module = DemModule.BASE,
			operation = ServiceAnnotation.Operation.GET,
			session=ServiceAnnotation.Session.DEM_SESSION)
	boolean isExitServerConn(ServerConnection newServerConnection,ServerConnection presentServerConnection);
	@ServiceAnnotation(module = DemModule.BASE,
			operation = ServiceAnnotation.Operation.GET,
			session=ServiceAnnotation.Session.DEM_SESSION)
	ServerConnection getServerConnById(long serverConnId);
}
