package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.Archive;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.LogFile;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * GWT RPC path "database". Every method runs under a database session, as shown by
 * Session.DB_SESSION, and IDatabaseServiceAsync must mirror each signature.
 */
@RemoteServiceRelativePath("database")
public interface IDatabaseService extends IRemoteService {

	/**
	 * 获取数据库对象
	 * 
	 * @param session
	 * @return
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	Database getDatabase(HttpSession session);

	/**
	 * 获取数据库列表
	 * 
	 * @param session
	 * @return
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<Database> getDatabaseList(HttpSession session);

	/**
	 * 获取当前库日志文件列表
	 * 
	 * @param session
	 * @return
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<LogFile> getLogFiles(HttpSession session);

	/**
	 * 获取当前库的归档日志列表
	 * 
	 * @param session
	 * @return
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<Archive> getArchives(HttpSession session);

	/**
	 * 改变数据库状态
	 * 
	 * @param session
	 * @param database
	 * @param status
	 * @return
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	Database changeStatus(HttpSession session, Database database, String status);

	/**
	 * 变更数据库模式
	 * 
	 * @param session
	 * @param database
	 * @param mode
	 * @return
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	Database changeMode(HttpSession session, Database database, String mode);

	/**
	 * 执行检查点操作
	 * 
	 * @param session
	 * @param database
	 * @param recordBound
	 * @return
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	Database runCheckPoint(HttpSession session, Database database, int recordBound);

	/**
	 * 构建修改数据库动作对应的DDL
	 * 
	 * @param session
	 * @param database
	 * @param addLogFiles
	 * @param toDropLogFiles
	 * @param changeArchive
	 * @param addArchives
	 * @param dropArchives
	 * @return
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<String> buildModifyDDL(HttpSession session, Database database, List<LogFile> addLogFiles,
			List<LogFile> toDropLogFiles, Boolean changeArchive, List<Archive> addArchives,
			List<Archive> dropArchives);

	/**
	 * 修改库(修改日志文件和归档日志)
	 * 
	 * @param session
	 * @param database
	 * @param addLogFiles
	 * @param toDropLogFiles
	 * @param changeArchive
	 * @param addArchives
	 * @param dropArchives
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void modify(HttpSession session, Database database, List<LogFile> addLogFiles, List<LogFile> toDropLogFiles,
			Boolean changeArchive, List<Archive> addArchives, List<Archive> dropArchives);

	/**
	 * 更新数据库统计信息
	 * 
	 * @param session
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public void updateDatabaseStatistic(HttpSession session);

	/**
	 * Returns a LinkedHashMap, so entries keep the order in which the server inserts them. The
	 * concrete type is in the signature, so GWT serializes that class and callers can rely on the
	 * ordering.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public LinkedHashMap<Integer, String> getDscEpInfoMap(HttpSession session);
}
