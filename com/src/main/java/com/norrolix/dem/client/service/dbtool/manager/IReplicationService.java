/*
 * Declares one synchronous GWT RPC call that returns a list of Mal models for the caller's
 * HttpSession, served at the "replication" path relative to the module base URL.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.Mal;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * getMal is tagged as a MANAGER-module GET that uses the DB_SESSION session kind.
 */
@RemoteServiceRelativePath("replication")
public interface IReplicationService extends IRemoteService{
	
	/*------MAL相关----*/
	
	/**
	 * 获取mal配置文件
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public List<Mal> getMal(HttpSession httpSession);
	
	/*------MAL相关 end----*/

}
