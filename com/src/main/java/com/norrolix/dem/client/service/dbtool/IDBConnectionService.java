/*
 * Declares the synchronous GWT RPC contract for opening, reopening, closing and testing database
 * sessions, served at the db_connection path. Every method is tagged module BASE and Session.NONE,
 * so none of them declares a DEM session requirement. HttpSession is the value passed in, and both
 * connect variants and reconnect also return it to the caller. IDBConnectionServiceAsync must
 * mirror each method here, parameter for parameter.
 */
package com.norrolix.dem.client.service.dbtool;

import com.norrolix.dem.client.model.AutoLoginModel;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * GWT resolves this path relative to the module base URL, so the server servlet must be mapped
 * under the same name.
 */
@RemoteServiceRelativePath("db_connection")
public interface IDBConnectionService extends IRemoteService {
	@ServiceAnnotation(module = DemModule.BASE,
			operation = ServiceAnnotation.Operation.GET,
			name = "重连数据库",
			auditParameter = true, auditSql = false,
			session=ServiceAnnotation.Session.NONE)
	public HttpSession reconnect(HttpSession session);
	@ServiceAnnotation(module = DemModule.BASE,
			operation = ServiceAnnotation.Operation.GET,
			name = "连接数据库",
			auditParameter = true, auditSql = false,
			session=ServiceAnnotation.Session.NONE)
	public HttpSession connect(HttpSession session);
	@ServiceAnnotation(module = DemModule.BASE, 
			operation = ServiceAnnotation.Operation.GET,
			name = "断开数据库连接", 
			auditParameter = true,
			session=ServiceAnnotation.Session.NONE)
	public void disconnect(HttpSession session);
	
	/**
	 * Overload of disconnect that takes a long instead of an HttpSession. Unlike the HttpSession
	 * variant, it sets no auditParameter flag, so the two are configured differently in their
	 * annotations.
	 */
	@ServiceAnnotation(module = DemModule.BASE, 
			operation = ServiceAnnotation.Operation.GET,
			name = "断开数据库连接", 
			session=ServiceAnnotation.Session.NONE)
	public void disconnect(long session);
	
	@ServiceAnnotation(module = DemModule.BASE,
			operation = ServiceAnnotation.Operation.GET,
			name = "连接数据库",
			auditParameter = true, auditSql = false,
			session=ServiceAnnotation.Session.NONE)
	public List<HttpSession> connect(List<HttpSession> sessions);
	
	@ServiceAnnotation(module = DemModule.BASE, 
			operation = ServiceAnnotation.Operation.GET,
			session=ServiceAnnotation.Session.NONE)
	String testConnect(HttpSession session);
	
	@ServiceAnnotation(module = DemModule.BASE, 
			operation = ServiceAnnotation.Operation.SET, 
			session=ServiceAnnotation.Session.NONE)
	void deleteSslFile(HttpSession session);
	
	@ServiceAnnotation(module = DemModule.BASE, 
			operation = ServiceAnnotation.Operation.GET,
			session=ServiceAnnotation.Session.NONE)
	boolean checkTimestamp(AutoLoginModel autoLoginModel);
}
