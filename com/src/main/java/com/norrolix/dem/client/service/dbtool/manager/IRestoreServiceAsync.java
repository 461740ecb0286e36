package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.Backup;
import com.norrolix.manager.model.RestoreFile;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * Async side of IRestoreService; each overload here must match one in the synchronous interface by
 * parameter types, in order, plus the callback.
 */
public interface IRestoreServiceAsync extends IRemoteServiceAsync {
	
	/**
	 * Callback receives the same list that getRestoreFile returns synchronously.
	 */
	public void getRestoreFile(HttpSession httpSession,String bakId,AsyncCallback<List<RestoreFile>> callback);
	
	/**
	 * 获取还原数据库脚本
	 * @param httpSession
	 * @param backup
	 * @param overWrite
	 * @param nlsCase
	 * @param dataFiles
	 * @param logFiles
	 * @param pFiles
	 * @param callback
	 */
	public void buildDatabaseRestoreDDL(HttpSession httpSession,Backup backup,boolean overWrite,String nlsCase,String parallel,List<RestoreFile> dataFiles,List<RestoreFile> logFiles,List<RestoreFile> pFiles,AsyncCallback<String> callback);
	
	/**
	 * 获取还原表脚本
	 * @param httpSession
	 * @param backup
	 * @param overWrite
	 * @param schemas
	 * @param dataFiles
	 * @param callback
	 */
	public void buildTableRestoreDDL(HttpSession httpSession,Backup backup,boolean overWrite,String schemas,String parallel,List<RestoreFile> dataFiles,AsyncCallback<String> callback);
	
	/**
	 * 获取还原表空间脚本
	 * @param httpSession
	 * @param backup
	 * @param overWrite
	 * @param tableSpaces
	 * @param dataFiles
	 * @param logFiles
	 * @param pFiles
	 */
	public void buildTableSpaceRestoreDDL(HttpSession httpSession,Backup backup,boolean overWrite,String tableSpaces,String parallel,List<RestoreFile> dataFiles,List<RestoreFile> logFiles,List<RestoreFile> pFiles,AsyncCallback<List<String>> callback);
	
	/**
	 * 还原一个数据库 
	 * @param httpSession
	 * @param backup
	 * @param overWrite
	 * @param nlsCase
	 * @param dataFiles
	 * @param logFiles
	 * @param pFiles
	 * @param callback
	 */
	public void restoreDatabase(HttpSession httpSession,Backup backup,boolean overWrite,String nlsCase,String parallel,List<RestoreFile> dataFiles,List<RestoreFile> logFiles,List<RestoreFile> pFiles,AsyncCallback<Void> callback);
	
	/**
	 * 还原表空间
	 * @param httpSession
	 * @param backup
	 * @param overWrite
	 * @param schemas
	 * @param dataFiles
	 * @param callback
	 */
	public void restoreTableSpace(HttpSession httpSession,Backup backup,boolean overWrite,String schemas,String parallel,List<RestoreFile> dataFiles,List<RestoreFile> logFiles,List<RestoreFile> pFiles,AsyncCallback<Void> callback);
	
	/**
	 * 还原表
	 * @param httpSession
	 * @param backup
	 * @param overWrite
	 * @param tableSpaces
	 * @param dataFiles
	 */
	public void restoreTable(HttpSession httpSession,Backup backup,boolean overWrite,String tableSpaces,String parallel,List<RestoreFile> dataFiles,AsyncCallback<Void> callback);
	
	/*---使用CryptFieldModel 还原数据库，表空间，表 -----*/
	public void restoreDatabase(HttpSession httpSession,Backup backup,boolean overWrite,CryptFieldModel cryptFieldModel,String parallel,List<RestoreFile> dataFiles,List<RestoreFile> logFiles,List<RestoreFile> pFiles,AsyncCallback<Void> callback);
	
	/**
	 * The CryptFieldModel overloads differ from the String ones only in the fourth parameter's
	 * type, so passing a null literal there would be ambiguous at compile time without a cast.
	 */
	public void restoreTableSpace(HttpSession httpSession,Backup backup,boolean overWrite,CryptFieldModel cryptFieldModel,String parallel,List<RestoreFile> dataFiles,List<RestoreFile> logFiles,List<RestoreFile> pFiles,AsyncCallback<Void> callback);
	
	/**
	 * Callback type Void means success carries no value; only onFailure reports errors.
	 */
	public void restoreTable(HttpSession httpSession,Backup backup,boolean overWrite,CryptFieldModel cryptFieldModel,String parallel,List<RestoreFile> dataFiles,AsyncCallback<Void> callback);
	
	/*---使用CryptFieldModel 生成还原数据库，表空间，表的DDL-----*/
	public void buildDatabaseRestoreDDL(HttpSession httpSession,Backup backup,boolean overWrite,CryptFieldModel cryptFieldModel,String parallel,List<RestoreFile> dataFiles,List<RestoreFile> logFiles,List<RestoreFile> pFiles,AsyncCallback<String> callback);
	
	/**
	 * Callback takes List<String> to match the synchronous list return.
	 */
	public void buildTableSpaceRestoreDDL(HttpSession httpSession,Backup backup,boolean overWrite,CryptFieldModel cryptFieldModel,String parallel,List<RestoreFile> dataFiles,List<RestoreFile> logFiles,List<RestoreFile> pFiles,AsyncCallback<List<String>> callback);
	
	/**
	 * Keep the parameter order identical to the synchronous buildTableRestoreDDL overload, or the
	 * GWT pairing check fails.
	 */
	public void buildTableRestoreDDL(HttpSession httpSession,Backup backup,boolean overWrite,CryptFieldModel cryptFieldModel,String parallel,List<RestoreFile> dataFiles,AsyncCallback<String> callback);
}
