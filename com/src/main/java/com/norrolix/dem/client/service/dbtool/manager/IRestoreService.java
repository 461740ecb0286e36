package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.Backup;
import com.norrolix.manager.model.RestoreFile;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * Every method needs a DB_SESSION; GET methods only build or read scripts and file lists, while
 * SET methods run the restore itself.
 */
@RemoteServiceRelativePath("restore")
public interface IRestoreService extends IRemoteService{
	
	/**
	 * Lists the restore files recorded for the given backup id; the results feed the dataFiles,
	 * logFiles and pFiles arguments of the build and restore methods.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public List<RestoreFile> getRestoreFile(HttpSession httpSession,String bakId);
	
	/**
	 * 获取还原数据库脚本
	 * @param httpSession
	 * @param backup
	 * @param overWrite
	 * @param nlsCase
	 * @param dataFiles
	 * @param logFiles
	 * @param pFiles
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public String buildDatabaseRestoreDDL(HttpSession httpSession,Backup backup,boolean overWrite,String nlsCase,String parallel,List<RestoreFile> dataFiles,List<RestoreFile> logFiles,List<RestoreFile> pFiles);
	/**
	 * 获取还原表脚本
	 * @param httpSession
	 * @param backup
	 * @param overWrite
	 * @param schemas
	 * @param dataFiles
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public String buildTableRestoreDDL(HttpSession httpSession,Backup backup,boolean overWrite,String schemas,String parallel,List<RestoreFile> dataFiles);
	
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
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public List<String> buildTableSpaceRestoreDDL(HttpSession httpSession,Backup backup,boolean overWrite,String tableSpaces,String parallel,List<RestoreFile> dataFiles,List<RestoreFile> logFiles,List<RestoreFile> pFiles);
	
	/**
	 * 还原一个数据库 
	 * @param httpSession
	 * @param backup
	 * @param overWrite
	 * @param nlsCase
	 * @param dataFiles
	 * @param logFiles
	 * @param pFiles
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.SET,session=Session.DB_SESSION)
	public void restoreDatabase(HttpSession httpSession,Backup backup,boolean overWrite,String nlsCase,String parallel,List<RestoreFile> dataFiles,List<RestoreFile> logFiles,List<RestoreFile> pFiles);
	
	/**
	 * 还原表空间
	 * @param httpSession
	 * @param backup
	 * @param overWrite
	 * @param schemas
	 * @param dataFiles
	 * @param logFiles
	 * @param pFiles
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.SET,session=Session.DB_SESSION)
	public void restoreTableSpace(HttpSession httpSession,Backup backup,boolean overWrite,String schemas,String parallel,List<RestoreFile> dataFiles,List<RestoreFile> logFiles,List<RestoreFile> pFiles);
	
	
	/**
	 * 还原表
	 * @param httpSession
	 * @param backup
	 * @param overWrite
	 * @param tableSpaces
	 * @param dataFiles
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.SET,session=Session.DB_SESSION)
	public void restoreTable(HttpSession httpSession,Backup backup,boolean overWrite,String tableSpaces,String parallel,List<RestoreFile> dataFiles);
	/*---使用CryptFieldModel 还原数据库，表空间，表---*/
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.SET,session=Session.DB_SESSION)
	public void restoreDatabase(HttpSession httpSession,Backup backup,boolean overWrite,CryptFieldModel cryptFieldModel,String parallel,List<RestoreFile> dataFiles,List<RestoreFile> logFiles,List<RestoreFile> pFiles);
	
	/**
	 * Overloads that take a CryptFieldModel in place of the plain string; GWT RPC tells overloads
	 * apart by parameter types, so the String and CryptFieldModel versions may coexist but must
	 * not gain the same signature.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.SET,session=Session.DB_SESSION)
	public void restoreTableSpace(HttpSession httpSession,Backup backup,boolean overWrite,CryptFieldModel cryptFieldModel,String parallel,List<RestoreFile> dataFiles,List<RestoreFile> logFiles,List<RestoreFile> pFiles);
	
	/**
	 * Like the other restore methods this one is tagged Operation.SET, so whatever the
	 * annotation drives treats it as a write operation.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.SET,session=Session.DB_SESSION)
	public void restoreTable(HttpSession httpSession,Backup backup,boolean overWrite,CryptFieldModel cryptFieldModel,String parallel,List<RestoreFile> dataFiles);
	
	/*---使用CryptFieldModel 生成还原数据库，表空间，表的DDL-----*/
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public String buildDatabaseRestoreDDL(HttpSession httpSession,Backup backup,boolean overWrite,CryptFieldModel cryptFieldModel,String parallel,List<RestoreFile> dataFiles,List<RestoreFile> logFiles,List<RestoreFile> pFiles);
	
	/**
	 * Returns a list rather than one script, unlike the database and table variants, so the
	 * tablespace restore may produce several statements.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public List<String> buildTableSpaceRestoreDDL(HttpSession httpSession,Backup backup,boolean overWrite,CryptFieldModel cryptFieldModel,String parallel,List<RestoreFile> dataFiles,List<RestoreFile> logFiles,List<RestoreFile> pFiles);
	
	/**
	 * The parallel argument is passed as a String in every variant, not as a number.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public String buildTableRestoreDDL(HttpSession httpSession,Backup backup,boolean overWrite,CryptFieldModel cryptFieldModel,String parallel,List<RestoreFile> dataFiles);
}
