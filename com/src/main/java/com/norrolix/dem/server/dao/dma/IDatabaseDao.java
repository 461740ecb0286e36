/*
 * Declares the data-access contract for monitored database instances: adding, changing, removing
 * and looking up instances, and storing and querying the data gathered from them, such as
 * statistics, sessions, events, locks, deadlocks, server logs, archives, backup sets, SQL records,
 * cluster-group figures, audit records and subscriptions. Gathered model objects come in through
 * save methods that take one object or a list, often together with a database id and a long time.
 * Reads go through filter objects, and many of them also take a long start and end bound. The
 * interface keeps no state and imposes no call order; that belongs to whatever class implements
 * it.
 */
package com.norrolix.dem.server.dao.dma;

import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchFile;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupset;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDangerEventStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlock;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlockStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseEvent;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseEventStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSqlPlan;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopySession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopyStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseIniFiles;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLock;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLockStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogFile;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogHistory;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseServerLog;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTable;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTableLock;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTableStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTrxWaitStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTs;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUser;
import com.norrolix.audit.AuditRecord;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.DatabaseServerLogGroupStat;
import com.norrolix.dem.client.model.dma.DatabaseSqlAnalyticalData;
import com.norrolix.dem.client.model.dma.filter.DatabaseArchStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseDangerEventFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseDeadlockFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseEventFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcSqlFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcSqlPlanFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDscSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDscStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDwSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDwStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMcopySessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMcopyStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMppSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMppStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupRwSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupRwStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseLockFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseRlogHistoryFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseServerLogFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseSqlFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseTableStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseTrxWaitFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseTsFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseUserFilter;
import com.norrolix.dem.client.model.dma.subscription.SubscriptionResource;

import java.util.List;
import java.util.Map;

/**
 * No method here has a default body, so adding a method breaks each concrete implementing class
 * until that class supplies it too.
 */
public interface IDatabaseDao {

	/**
	 * 获取主库、单库实例数量
	 * @param dbFilters
	 */
	public long getDatabaseCount(List<DatabaseFilter> dbFilters);
	
	/**
	 * The int type has no matching constants in this interface, so callers must pass the values
	 * that the implementing class checks for. The same holds for getDatabaseByID and
	 * getDatabasesByGroupId.
	 */
	public List<Database> getDatabases(long start, long end, List<DatabaseFilter> databaseFilters, int type);
	
	public List<DatabaseStat> getDatabaseStats(DatabaseStatFilter databaseStatFilter);

	/**
	 * Takes the same filter type as getDatabaseStats but returns a single DatabaseStat rather than
	 * a list. Callers therefore get one combined record for the filter, not one record per sample.
	 */
	public DatabaseStat getDatabaseAvgStats(DatabaseStatFilter databaseStatFilter);
	
	/**
	 * Reads back the trend rows that saveDatabaseTs writes as a list.
	 */
	public List<DatabaseTs> getDatabaseTs(DatabaseTsFilter databaseTsFilter);
	
	/**
	 * The list read is bounded by startTs and endTs, while the count below takes only the filter.
	 * Keep the two filters alike if a count is meant to describe a list.
	 */
	public List<DatabaseUser> getDatabaseLockedUsers(DatabaseUserFilter filter, long startTs, long endTs);
	
	public long getDatabaseLockedUserCount(DatabaseUserFilter filter);
	
	/**
	 * Takes only a lower time bound and a plain id string, not a filter, unlike the other user
	 * reads.
	 */
	public List<DatabaseUser> getLatestDatabaseUsers(String id, long startTs);
	
	
	/**
	 * 死锁统计
	 * @param filter
	 * @param startTs
	 * @param endTs
	 */
	public List<DatabaseDeadlockStat> getDatabaseDeadlockStats(DatabaseDeadlockFilter filter, long startTs, long endTs);

	/**
	 * 死锁
	 * @param filter
	 * @param startTs
	 * @param endTs
	 */
	public List<DatabaseDeadlock> getDatabaseDeadlocks(DatabaseDeadlockFilter filter, long startTs, long endTs);

	/**
	 * Counts with the filter alone, without the startTs/endTs pair that getDatabaseDeadlockStats
	 * and getDatabaseDeadlocks take.
	 */
	public long getDatabaseDeadlockCount(DatabaseDeadlockFilter filter);

	/**
	 * 保存数据库性能指标
	 * @param databaseStat
	 */
	public void saveDatabaseStat(DatabaseStat databaseStat);
	
	/**
	 * 保存数据库属性
	 * @param databaseInfo
	 */
	public void saveDatabaseInfo(DatabaseInfo databaseInfo);
	
	/**
	 * 保存数据库部分趋势数据
	 * @param databaseTsList
	 */
	public void saveDatabaseTs(List<DatabaseTs> databaseTsList);
	
	
	/**
	 * Stores a batch of DatabaseUser rows, which getDatabaseLockedUsers and getLatestDatabaseUsers
	 * read back.
	 */
	public void saveDatabaseUser(List<DatabaseUser> databaseUsers);
	
	/**
	 * 保存死锁
	 * @param deadlockStat
	 */
	public void saveDatabaseDeadlock(DatabaseDeadlockStat deadlockStat);

	/**
	 * 获取死锁采集增量时间
	 * @param dbId
	 */
	public long getDatabaseDeadlockIncrementTs(String dbId);
	
	/**
	 * 重新计算基础数据库属性
	 * @param table
	 * @param resetLevel
	 */
	public void resetDatabaseInfoProp(String table, int resetLevel);
	
	/**
	 * 添加数据库实例
	 * @param db
	 */
	public Database createDatabase(Database db);
	
	/**
	 * 修改数据库实例
	 * @param id
	 * @param db
	 */
	public Database modifyDatabase(String id, Database db);
	
	/**
	 * 删除数据库实例
	 * @param id
	 */
	public void deleteDatabase(String id);

	/**
	 * 保存会话，含sql执行跟踪/sql执行计划
	 * @param databaseSession
	 */
	public void saveDatabaseSession(List<DatabaseSession> databaseSession);
	
	/**
	 * 保存等待事件
	 * @param databaseEventStat
	 */
	public void saveDatabaseEvent(DatabaseEventStat databaseEventStat);
	
	/**
	 * 保存危险等待事件
	 * @param dangerEventStat
	 */
	public void saveDatabaseDangerEvent(DatabaseDangerEventStat dangerEventStat);

	/**
	 * 获取最新的危险事件对应的时间
	 * @param dbId
	 */
	public long getDatabaseDangerEventIncrementTs(String dbId);
	
	/**
	 * 会话统计
	 * @param filter
	 * @param startTs
	 * @param endTs
	 */
	public List<DatabaseSession> getDatabaseSessions(DatabaseSessionFilter filter, long startTs, long endTs);
	
	/**
	 * 会话中sql日志采集最大时间
	 * @param filter
	 */
	public long getDatabaseSessionMaxTs(DatabaseSessionFilter filter);
	
	/**
	 * 事件
	 * @param filter
	 * @param startTs
	 * @param endTs
	 */
	public List<DatabaseEventStat> getDatabaseEventStats(DatabaseEventFilter filter, long startTs, long endTs);

	/**
	 * 事件
	 * @param filter
	 * @param startTs
	 * @param endTs
	 */
	public List<DatabaseEvent> getDatabaseEvents(DatabaseEventFilter filter, long startTs, long endTs);
	
	/**
	 * 会话数量
	 * @param filter
	 */
	public long getDatabaseSessionCount(DatabaseSessionFilter filter);

	/**
	 * 事件数量
	 * @param filter
	 */
	public long getDatabaseEventCount(DatabaseEventFilter filter);

	/**
	 * 危险事件
	 * @param filter
	 * @param startTs
	 * @param endTs
	 */
	public List<DatabaseDangerEventStat> getDatabaseDangerEventStats(DatabaseDangerEventFilter filter, long startTs, long endTs);

		
	/**
	 * 获取最近一次发生的主要事件
	 * @param id
	 */
	public List<Integer> getDatabaseTopEvents(String id);

	/**
	 * 获取数据库实例
	 * @param id 数据库实例id
	 * @return 数据库实例
	 */
	public Database getDatabaseByID(String id, int type);
	
	/**
	 * 获取数据库实例
	 * @param id 数据组id
	 * @return 数据库实例s
	 */
	public List<Database> getDatabasesByGroupId(String id, int type);
	
	/**
	 * 获取dm.ini和服务名配置名字
	 */
	public List<String[]> getDmIni();
	
	public List<DatabaseTable> getDatabaseTables(List<String> dbIds);
	
	public void saveDatabaseTableStat(List<DatabaseTableStat> tableStats);
	
	/**
	 * Overloaded: this form takes a schema name and one table and returns a DatabaseTable, while
	 * the later form takes ready statements and a list of tables and returns nothing.
	 */
	public DatabaseTable createDatabaseTable(String schemaName, DatabaseTable table);
	
	public List<DatabaseTableStat> getDatabaseTableStats(DatabaseTableStatFilter filter);

	/**
	 * Looks up locks for one table of one instance, taking whole model objects rather than ids.
	 */
	public List<DatabaseTableLock> getDatabaseTableLock(Database db, DatabaseTable table);
	
	public void createDatabaseTable(List<String> statements, List<DatabaseTable> tables);
	
	public void deleteDatabaseTables(List<DatabaseTable> tables);
	
	/**
	 * Takes a complete SQL string and no model object, so the caller builds the statement text.
	 * checkTable and dropTable take the same input.
	 */
	public void createTable(String sql);

	public void checkTable(String sql);

	public void dropTable(String sql);
	
	public void modifyDmIni(List<String[]> dmIniList);
	
	/**
	 * 保存数据库实例的dm.ini路径
	 * @param databases
	 */
	public void saveDmIniPath(List<Database> databases);
	
	
	/**
	 * Links a subscription to one database id. The method below undoes the link with the same pair
	 * of arguments.
	 */
	public void addSubscriptionDatabase(long subscriptionId, String dbId);
	
	public void cancleSubscriptionDatabase(long subscriptionId, String dbId);
	
	/**
	 * Takes no filter and returns the subscription links as SubscriptionResource entries.
	 */
	public List<SubscriptionResource> getSubscriptionResources();
	
	/**
	 * Works like the database form above, but links a subscription to a group id.
	 */
	public void addSubscriptionGroup(long subscriptionId, String groupId);

	public void cancleSubscriptionGroup(long subscriptionId, String groupId);
	
	
	/**
	 * Takes plain strings, and the read below returns rows as Object arrays. Callers must agree on
	 * the order and type of the array slots.
	 */
	public void updateDatabaseAuditRecordSendInfo(List<String> infos);
	
	public List<Object[]> getDatabaseAuditRecordSendInfos();
	
	/**
	 * This is the only method in the interface that declares a checked exception, so callers must
	 * catch or rethrow Exception. It takes the database id, an interactive id and an array of
	 * records.
	 */
	public void saveDatabaseAuditRecords(String dbId, long interactiveId, AuditRecord[] auditRecords) throws Exception;
	
	/**
	 * Returns an Object array rather than the long that the other increment-time reads return, so
	 * callers have to cast each slot.
	 */
	public Object[] getDatabaseAuditRecordIncrementTs(String dbId);
	
	public List<AuditRecord> getDatabaseIncrementAuditRecords(String dbId);
	
	/**
	 * Looks up an instance by name together with an int version, with no type argument.
	 */
	public Database getDatabaseByName(String name, int dwVersion);
	
	/**
	 * 添加数据库日志
	 * @param dbId
	 * @param interactiveId
	 * @param serverLogs
	 */
	public void saveDatabaseServerLog(String dbId, long interactiveId, List<DatabaseServerLog> serverLogs);
	
	/**
	 * 获取数据库日志分组统计
	 * @param filter
	 */
	public List<DatabaseServerLogGroupStat> getDatabaseServerLogGroupStats(DatabaseServerLogFilter filter);
	
	/**
	 * 获取数据库日志数量
	 * @param filter
	 */
	public long getDatabaseServerLogCount(DatabaseServerLogFilter filter);
	
	/**
	 * 获取数据库日志列表
	 * @param filter
	 * @param startTs
	 * @param endTs
	 */
	public List<DatabaseServerLog> getDatabaseServerLogList(DatabaseServerLogFilter filter, long startTs, long endTs);
	
	/**
	 * 获取数据库日志采集增量时间
	 * @param dbId
	 */
	public long getDatabaseServerLogIncrementTs(String dbId);
	
	/**
	 * 添加数据库归档历史日志
	 * @param dbId
	 * @param time
	 * @param history
	 */
	public void saveDatabaseRlogHistory(String dbId, long time, DatabaseRlogHistory history);
	
	
	/**
	 * 获取单库或dpc节点中最新的一条归档历史日志信息
	 * @param filter
	 */
	public DatabaseRlogHistory getLastDatabasseRlogHistory(DatabaseRlogHistoryFilter filter);
	
	/**
	 * 历史归档变化趋势
	 * @param filter
	 */
	public List<DatabaseRlogHistory> getDatabaseRlogHistoryList(DatabaseRlogHistoryFilter filter);
	
	/**
	 * 保存数据库rlog文件
	 * @param dbId
	 * @param time
	 * @param files
	 */
	public void saveDatabaseRlogFiles(String dbId, long time, List<DatabaseRlogFile> files);
	
	
	/**
	 * 获取rlog文件列表
	 * @param filters
	 */
	public List<DatabaseRlogFile> getDatabaseRlogFileList(List<DatabaseFilter> filters);
	
	/***
	 * 归档统计
	 * @param filter
	 * @param startTs
	 * @param endTs
	 */
	public List<DatabaseArchStat> getDatabaseArchStatList(DatabaseArchStatFilter filter, long startTs, long endTs);
	
	
	/**
	 * 获取归档采集增量时间
	 * @param dbId
	 */
	public long getDatabaseArchIncrementTs(String dbId);

	/**
	 * 保存归档统计数据
	 */
	public void saveDatabaseArchStat(DatabaseArchStat archStat);
	
	/**
	 * 保存归档文件
	 * @param dbId
	 * @param time
	 * @param files
	 */
	public void saveDatabaseArchFiles(String dbId, long time, List<DatabaseArchFile> files);

	/**
	 * 查询归档文件列表
	 * @param databaseFilters
	 */
	public List<DatabaseArchFile> getDatabaseArchFiles(List<DatabaseFilter> databaseFilters);
	
	
	/**
	 * 保存备份集
	 * @param dbId
	 * @param time
	 * @param backupsets
	 */
	public void saveDatabaseBackupsets(String dbId, long time, List<DatabaseBackupset> backupsets);
	
	/**
	 * 查询备份集列表
	 * @param databaseFilters
	 */
	public List<DatabaseBackupset> getDatabaseBackupsets(List<DatabaseFilter> databaseFilters);
	
	
	/**
	 * 查询备份集时间
	 * @param dbId
	 */
	public Map<String, Long> getDatabaseBackupsetDirMaxTs(String dbId);
	
	/**
	 * 保存实例配置文件
	 * @param dbId
	 * @param time
	 * @param iniFiles
	 */
	public void saveDatabaseIniFiles(String dbId, long time, List<DatabaseIniFiles.IniFile> iniFiles);

	/**
	 * 获取配置文件列表
	 * @param dbId
	 * @param current
	 */
	public List<DatabaseIniFiles.IniFile> getDatabaseIniFiles(String dbId, boolean current);

	/**
	 * 修改实例启动参数
	 * @param dbId
	 * @param startParams
	 * @param oldStartParams
	 */
	public Database modifyDatabaseStartParams(String dbId, String startParams, String oldStartParams);

	/**
	 * Passes the new path and the previous one, named odlIniPath, together with two encoding
	 * strings. Returns the updated Database.
	 */
	public Database modifyDatabaseIniPath(String id, String iniPath, String odlIniPath, String iniEncode, String agentEncode);

	public Database getPrimaryOrNormalDdfsDb(String id);

	/**
	 * 设置自动重启
	 * @param ids
	 * @param auto
	 * @param autoStart
	 */
	public void modifyDbAutoRestart(String[] ids, boolean auto, boolean autoStart);

	/**
	 * The SQL log has separate File and View increment times, so each source keeps its own resume
	 * point.
	 */
	public long getDatabaseSqlLogFileIncrementTs(String id);
	
	public long getDatabaseSqlLogViewIncrementTs(String id);
	
	/**
	 * From here on the SQL-log methods come in File and View pairs with the same signatures. A
	 * change to one member of a pair usually needs the same change to its twin.
	 */
	public void saveDatabaseSqlLogFile(List<DatabaseSql> databaseSqls);
	
	public void saveDatabaseSqlLogView(List<DatabaseSql> databaseSqls);
	
	public List<DatabaseSql> getDatabaseSqlLogFileForScatter(DatabaseSqlFilter filter);
	
	public List<DatabaseSql> getDatabaseSqlLogViewForScatter(DatabaseSqlFilter filter);
	
	public List<DatabaseSql> getDatabaseSqlLogFileForHighFreqScatter(DatabaseSqlFilter filter);

	public List<DatabaseSql> getDatabaseSqlLogViewForHighFreqScatter(DatabaseSqlFilter filter);
	
	/**
	 * The grouping reads by IP, app name and user return DatabaseSqlAnalyticalData, while the
	 * scatter reads return raw DatabaseSql rows.
	 */
	public List<DatabaseSqlAnalyticalData> getDatabaseSqlLogFileForIp(DatabaseSqlFilter filter);
	
	public List<DatabaseSqlAnalyticalData> getDatabaseSqlLogViewForIp(DatabaseSqlFilter filter);
	
	public List<DatabaseSqlAnalyticalData> getDatabaseSqlLogFileForAppName(DatabaseSqlFilter filter);
	
	public List<DatabaseSqlAnalyticalData> getDatabaseSqlLogViewForAppName(DatabaseSqlFilter filter);
	
	public List<DatabaseSqlAnalyticalData> getDatabaseSqlLogFileForUser(DatabaseSqlFilter filter);
	
	public List<DatabaseSqlAnalyticalData> getDatabaseSqlLogViewForUser(DatabaseSqlFilter filter);
	
	/**
	 * The slow, high-frequency and error reads add startTs and endTs to the filter, while the
	 * scatter and grouping reads above take the filter alone.
	 */
	public List<DatabaseSql> getDatabaseSqlLogFileSlow(DatabaseSqlFilter filter, long startTs, long endTs);

	public List<DatabaseSql> getDatabaseSqlLogViewSlow(DatabaseSqlFilter filter, long startTs,long endTs);

	public List<DatabaseSql> getDatabaseSqlLogFileHighFreq(DatabaseSqlFilter filter, long startTs, long endTs);

	public List<DatabaseSql> getDatabaseSqlLogViewHighFreq(DatabaseSqlFilter filter, long startTs, long endTs);

	public List<DatabaseSql> getDatabaseSqlLogFileError(DatabaseSqlFilter filter,long startTs, long endTs);
	
	public List<DatabaseSql> getDatabaseSqlLogViewError(DatabaseSqlFilter filter, long startTs, long endTs);

	/**
	 * The count takes only the filter and the matching list read adds the time range, the same
	 * split used for locked users and deadlocks.
	 */
	public long getDatabaseDetailSqlFileCount(DatabaseSqlFilter filter);
	
	public List<DatabaseSql> getDatabaseDetailSqlLogFile(DatabaseSqlFilter filter,long startTs, long endTs);
	
	public long getDatabaseDetailSqlViewCount(DatabaseSqlFilter filter);
	
	public List<DatabaseSql> getDatabaseDetailSqlLogView(DatabaseSqlFilter filter,long startTs, long endTs);
	
	/**
	 * A single SQL record is looked up by a long id, not by the string ids used for databases.
	 */
	DatabaseSql getDatabaseSqlLogFileById(long id);
	
	DatabaseSql getDatabaseSqlLogViewById(long id);

    /**
     * Each list element is an array of GatherDatabase, so one entry carries several instances.
     */
    List<GatherDatabase[]> getDatabaseGroupList(DatabaseGroupFilter databaseFilter);

	/**
	 * For each group kind, a save takes one stat object and a list read takes a matching filter.
	 * The kinds are Dpc, Dsc, Mpp, Rw, Dw and, further down, Mcopy.
	 */
	void saveDatabaseGroupDpcStat(DatabaseGroupDpcStat databaseGroupDpcStat);

    List<DatabaseGroupDpcStat> getDatabaseGroupDpcStatList(DatabaseGroupDpcStatFilter statFilter);

	void saveDatabaseGroupDscStat(DatabaseGroupDscStat databaseGroupDscStat);

	List<DatabaseGroupDscStat> getDatabaseGroupDscStatList(DatabaseGroupDscStatFilter statFilter);

	void saveDatabaseGroupMppStat(DatabaseGroupMppStat databaseGroupMppStat);

	List<DatabaseGroupMppStat> getDatabaseGroupMppStatList(DatabaseGroupMppStatFilter statFilter);

	void saveDatabaseGroupRwStat(DatabaseGroupRwStat databaseGroupRwStat);

	List<DatabaseGroupRwStat> getDatabaseGroupRwStatList(DatabaseGroupRwStatFilter statFilter);

	void saveDatabaseGroupDwStat(DatabaseGroupDwStat databaseGroupDwStat);

    List<DatabaseGroupDwStat> getDatabaseGroupDwStatList(DatabaseGroupDwStatFilter statFilter);
	
	/**
	 * Both memory reads return maps from strings to longs. One takes a list of database ids and
	 * the other takes a single group id.
	 */
	Map<String,Long> getMainframeMemByDbId(List<String> dbIds);

    Map<String,Long> getMainframeMemByGId(String groupId);

    long getDatabaseGroupSqlLogIncrementTs(String id);

    void saveDatabaseGroupDpcSql(List<DatabaseGroupDpcSql> databaseGroupDpcSqls);
	
	/**
	 * The Dpc SQL reads for slow, high-frequency, affected-rows, physical-read and logical-read
	 * all take the same filter and time range and return DatabaseGroupDpcSql rows.
	 */
	List<DatabaseGroupDpcSql> getDatabaseGroupDpcSqlSlow(DatabaseGroupDpcSqlFilter filter, long startTs, long endTs);

	List<DatabaseGroupDpcSql> getDatabaseGroupDpcSqlHighFreq(DatabaseGroupDpcSqlFilter filter, long startTs, long endTs);

	List<DatabaseGroupDpcSql> getDatabaseGroupDpcSqlAffectedRows(DatabaseGroupDpcSqlFilter filter, long startTs, long endTs);

	List<DatabaseGroupDpcSql> getDatabaseGroupDpcSqlPhyRead(DatabaseGroupDpcSqlFilter filter, long startTs, long endTs);

	List<DatabaseGroupDpcSql> getDatabaseGroupDpcSqlLogicRead(DatabaseGroupDpcSqlFilter filter, long startTs, long endTs);

	void saveDatabaseGroupDpcSqlPlan(List<DatabaseGroupDpcSqlPlan> databaseGroupDpcSqlPlans);

	List<DatabaseGroupDpcSqlPlan> getDatabaseGroupDpcSqlPlanHighFreq(DatabaseGroupDpcSqlPlanFilter planFilter, long startTs, long endTs);

	/**
	 * Each group session kind has four methods: save a list, read statistics with the filter
	 * alone, count with the filter alone, and list with the filter plus startTs and endTs.
	 */
	void saveDatabaseGroupDpcSessionList(List<DatabaseGroupDpcSession> databaseGroupDpcSessions);

	List<DatabaseGroupDpcSession> getDatabaseGroupDpcSessionStat(DatabaseGroupDpcSessionFilter sessionFilter);


	long getDatabaseGroupDpcSessionCount(DatabaseGroupDpcSessionFilter sessionFilter);

	List<DatabaseGroupDpcSession> getDatabaseGroupDpcSessionList(DatabaseGroupDpcSessionFilter sessionFilter, long startTs, long endTs);

	void saveDatabaseGroupDscSessionList(List<DatabaseGroupDscSession> databaseGroupDscSessions);

	List<DatabaseGroupDscSession> getDatabaseGroupDscSessionStat(DatabaseGroupDscSessionFilter sessionFilter);

	long getDatabaseGroupDscSessionCount(DatabaseGroupDscSessionFilter sessionFilter);

	List<DatabaseGroupDscSession> getDatabaseGroupDscSessionList(DatabaseGroupDscSessionFilter sessionFilter, long startTs, long endTs);

	void saveDatabaseGroupMppSessionList(List<DatabaseGroupMppSession> dataList);

	List<DatabaseGroupMppSession> getDatabaseGroupMppSessionStat(DatabaseGroupMppSessionFilter filter);

	long getDatabaseGroupMppSessionCount(DatabaseGroupMppSessionFilter filter);

	List<DatabaseGroupMppSession> getDatabaseGroupMppSessionList(DatabaseGroupMppSessionFilter filter, long startTs, long endTs);

	void saveDatabaseGroupRwSessionList(List<DatabaseGroupRwSession> dataList);

	List<DatabaseGroupRwSession> getDatabaseGroupRwSessionStat(DatabaseGroupRwSessionFilter filter);

	long getDatabaseGroupRwSessionCount(DatabaseGroupRwSessionFilter filter);

	List<DatabaseGroupRwSession> getDatabaseGroupRwSessionList(DatabaseGroupRwSessionFilter filter, long startTs, long endTs);

	void saveDatabaseGroupDwSessionList(List<DatabaseGroupDwSession> dataList);

	List<DatabaseGroupDwSession> getDatabaseGroupDwSessionStat(DatabaseGroupDwSessionFilter filter);

	long getDatabaseGroupDwSessionCount(DatabaseGroupDwSessionFilter filter);

	List<DatabaseGroupDwSession> getDatabaseGroupDwSessionList(DatabaseGroupDwSessionFilter filter, long startTs, long endTs);

	void saveDatabaseGroupMcopyStat(DatabaseGroupMcopyStat databaseGroupMcopyStat);

	List<DatabaseGroupMcopyStat> getDatabaseGroupMcopyStatList(DatabaseGroupMcopyStatFilter statFilter);

	void saveDatabaseGroupMcopySessionList(List<DatabaseGroupMcopySession> dataList);

	List<DatabaseGroupMcopySession> getDatabaseGroupMcopySessionStat(DatabaseGroupMcopySessionFilter filter);

	long getDatabaseGroupMcopySessionCount(DatabaseGroupMcopySessionFilter filter);

	List<DatabaseGroupMcopySession> getDatabaseGroupMcopySessionList(DatabaseGroupMcopySessionFilter filter, long startTs, long endTs);

	/**
	 * Writes one lock statistic. Like the deadlock methods, the stat read and the lock read take a
	 * time range and the count takes only the filter.
	 */
	void saveDatabaseLock(DatabaseLockStat lockStat);

	List<DatabaseLockStat> getDatabaseLockStatList(DatabaseLockFilter lockFilter, long startTs, long endTs);

	long getDatabaseLockCount(DatabaseLockFilter filter);

	List<DatabaseLock> getDatabaseLocks(DatabaseLockFilter lockFilter, long startTs, long endTs);

	/**
	 * Writes one transaction-wait statistic, which the list read returns within startTs and endTs.
	 */
	void saveDatabaseTrxWait(DatabaseTrxWaitStat waitStat);

	List<DatabaseTrxWaitStat> getDatabaseTrxWaitStatList(DatabaseTrxWaitFilter trxWaitFilter, long startTs, long endTs);

	/**
	 * The string type selects the entries, and the result maps each string key to a list of
	 * strings, unlike the array form returned by getDmIni.
	 */
	Map<String, List<String>> getDmIniMap(String type);
	
	/**
	 * Takes a single time point where getDatabases takes a start and an end.
	 */
	public List<Database> getPaneObjects(long time, List<DatabaseFilter> databaseFilters);
}
