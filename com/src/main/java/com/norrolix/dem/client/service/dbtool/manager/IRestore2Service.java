/*
 * Declares three GWT RPC calls served at "restore2": listing the TableSpaceFile entries of a
 * tablespace named by tsName, building restore script lines from a Restore2 model, and running
 * that restore. The script builder and the restore itself take the same Restore2 and boolean
 * arguments.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.Restore2;
import com.norrolix.manager.model.TableSpaceFile;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * getTsDataFile and buildRestoreDDL are tagged GET, and restore is tagged SET, all in the MANAGER
 * module with DB_SESSION. buildRestoreDDL returns a List of strings rather than one String.
 */
@RemoteServiceRelativePath("restore2")
public interface IRestore2Service extends IRemoteService{

	/**
	 * 获取表空间数据文件
	 * @param httpSession
	 * @param tsName
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public List<TableSpaceFile> getTsDataFile(HttpSession httpSession,String tsName);
	
	/**
	 * 获取还原db脚本
	 * @param httpSession
	 * @param restore
	 * @param includeProgram
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public List<String> buildRestoreDDL(HttpSession httpSession,Restore2 restore,boolean includeProgram);
	
	/**
	 * 开始恢复db
	 * @param httpSession
	 * @param restore
	 * @param includeProgram
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.SET,session=Session.DB_SESSION)
	public void restore(HttpSession httpSession,Restore2 restore,boolean includeProgram);
}
