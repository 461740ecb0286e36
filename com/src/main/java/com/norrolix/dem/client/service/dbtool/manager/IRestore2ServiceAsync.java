package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.Restore2;
import com.norrolix.manager.model.TableSpaceFile;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * Async twin of IRestore2Service; the third restore parameter is named overWrite here but
 * includeProgram there, and GWT matches methods only by position and type, so both carry the same
 * boolean.
 */
public interface IRestore2ServiceAsync extends IRemoteServiceAsync{
	/**
	 * 获取表空间数据文件
	 * @param httpSession
	 * @param tsName
	 */
	public void getTsDataFile(HttpSession httpSession,String tsName,AsyncCallback<List<TableSpaceFile>> callback);
	
	/**
	 * 获取还原db脚本
	 * @param httpSession
	 * @param restore
	 * @param includeProgram
	 */
	public void buildRestoreDDL(HttpSession httpSession,Restore2 restore,boolean includeProgram,AsyncCallback<List<String>> callback);
	
	/**
	 * 开始恢复db
	 * @param httpSession
	 * @param restore
	 * @param overWrite
	 */
	public void restore(HttpSession httpSession,Restore2 restore,boolean overWrite,AsyncCallback<Void> callback);
}
