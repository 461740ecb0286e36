/*
 * Client-side asynchronous contract for database monitoring calls: counts, paged lists,
 * statistics, configuration edits, subscriptions and per-group session views. Every method returns
 * void and hands its result or failure to the AsyncCallback passed last, so data can only be used
 * inside onSuccess. Many queries come in pairs that share a filter type: a Count method returning
 * Long, and a list method taking firstRow and maxRows. This lets a paged view fetch the total and
 * one slice with the same filter. Calls hold no shared state, and two calls issued together may
 * complete in either order.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDangerEventStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlockStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseEvent;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseEventStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSqlPlan;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopySession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLock;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLockStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogHistory;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseServerLog;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTable;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTableStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTrxWaitStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTs;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUser;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.DatabaseServerLogGroupStat;
import com.norrolix.dem.client.model.dma.DatabaseSqlAnalyticalData;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.filter.DatabaseArchStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseDangerEventFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseDeadlockFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseEventFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcSqlFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcSqlPlanFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDscSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDwSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMcopySessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMppSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupRwSessionFilter;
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
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;
import java.util.Map;

/**
 * 该类定义了数据库的异步服务接口
 */

public interface IDatabaseServiceAsync extends IRemoteServiceAsync {

	/**
	 * Takes the same List<DatabaseFilter> as getDatabases and getPaneObjects, so one filter list
	 * can feed the count and the page.
	 */
	void getDatabaseCount(List<DatabaseFilter> filters, AsyncCallback<Long> callback);

	/**
	 * Unlike most methods here, the paging bounds come before the filters; onlyExpert is an int
	 * that is passed through unchanged.
	 */
	void getDatabases(long firstRow, long maxRows, List<DatabaseFilter> filters, int onlyExpert,
			AsyncCallback<List<Database>> callback);

	/**
	 * Takes no paging bounds, so only the filter limits how many DatabaseStat rows come back.
	 */
	void getDatabaseStats(DatabaseStatFilter filter, AsyncCallback<List<DatabaseStat>> callback);

	/**
	 * The group is identified by the String gorupId, and groupPropType is an int selector; the
	 * Void callback only reports completion.
	 */
	void resetGroupProp(String gorupId, int groupPropType, AsyncCallback<Void> callback);

	/**
	 * GWT RPC serializes the argument, so changes made to it after the call do not reach the
	 * server; the callback receives a separate Database object.
	 */
	void createDatabase(Database database, AsyncCallback<Database> callback);

	/**
	 * Sends both the old and the new state, and the callback receives the resulting Database.
	 */
	void modifyDatabase(Database oldDatabase, Database newDatabase, AsyncCallback<Database> callback);

	void deleteDatabases(List<Database> databases, AsyncCallback<Void> callback);

	void getDatabaseTs(DatabaseTsFilter filter, AsyncCallback<List<DatabaseTs>> callback);

	/**
	 * Takes no input besides the callback and returns a list of strings.
	 */
	void getSqlDateInitValue(AsyncCallback<List<String>> callback);

	/**
	 * Both scatter queries take only a DatabaseSqlFilter and return whole lists without paging
	 * bounds.
	 */
	void getDatabaseSqlsForScatter(DatabaseSqlFilter filter, AsyncCallback<List<DatabaseSql>> callback);

	void getDatabaseSqlsForHighFreqScatter(DatabaseSqlFilter databaseSqlFilter,
			AsyncCallback<List<DatabaseSql>> callback);

	/**
	 * The three analytical variants share DatabaseSqlFilter and return DatabaseSqlAnalyticalData
	 * rather than DatabaseSql rows.
	 */
	void getDatabaseSqlsForIp(DatabaseSqlFilter filter, AsyncCallback<List<DatabaseSqlAnalyticalData>> callback);

	void getDatabaseSqlsForAppname(DatabaseSqlFilter filter,
			AsyncCallback<List<DatabaseSqlAnalyticalData>> callback);

	void getDatabaseSqlsForUser(DatabaseSqlFilter filter, AsyncCallback<List<DatabaseSqlAnalyticalData>> callback);
	
	void getDatabaseSqls(DatabaseSqlFilter filter, long firstRow, long maxRows, AsyncCallback<List<DatabaseSql>> callback);

	/**
	 * Shares DatabaseSqlFilter with getDatabaseDetailSqls, which fetches the matching slice by
	 * firstRow and maxRows.
	 */
	void getDatabaseDetailSqlCount(DatabaseSqlFilter filter, AsyncCallback<Long> callback);
	
	void getDatabaseDetailSqls(DatabaseSqlFilter filter, long firstRow, long maxRows, AsyncCallback<List<DatabaseSql>> callback);
	
	/**
	 * Returns a single DatabaseSql selected by the filter rather than by a bare id.
	 */
	void getDatabaseSqlById(DatabaseSqlFilter filter, AsyncCallback<DatabaseSql> asyncCallback);

	void getDatabaseLockedUsers(DatabaseUserFilter filter, long firstRow, long maxRows,
			AsyncCallback<List<DatabaseUser>> callback);

	/**
	 * Count paired with getDatabaseLockedUsers through the shared DatabaseUserFilter.
	 */
	void getDatabaseLockedUserCount(DatabaseUserFilter filter, AsyncCallback<Long> callback);

	void getDatabaseDeadlockStats(DatabaseDeadlockFilter filter, long firstRow, long maxRows,
			AsyncCallback<List<DatabaseDeadlockStat>> callback);

	void getDatabaseSessions(DatabaseSessionFilter filter, long firstRow, long maxRows,
			AsyncCallback<List<DatabaseSession>> callback);

	void getDatabaseEventStats(DatabaseEventFilter filter, long firstRow, long maxRows,
			AsyncCallback<List<DatabaseEventStat>> callback);

	void getDatabaseEvents(DatabaseEventFilter filter, long firstRow, long maxRows,
			AsyncCallback<List<DatabaseEvent>> callback);

	/**
	 * Count paired with getDatabaseSessions through DatabaseSessionFilter, which
	 * getDatabaseSessionMaxTs also takes.
	 */
	void getDatabaseSessionCount(DatabaseSessionFilter filter, AsyncCallback<Long> callback);

	/**
	 * DatabaseEventFilter is shared by getDatabaseEventStats and getDatabaseEvents, so the
	 * parameter types alone do not say which of the two lists this count matches.
	 */
	void getDatabaseEventCount(DatabaseEventFilter filter, AsyncCallback<Long> callback);

	void getDatabaseDangerEventStats(DatabaseDangerEventFilter filter, long firstRow, long maxRows,
			AsyncCallback<List<DatabaseDangerEventStat>> callback);

	/**
	 * Each String[] in the result is one entry; modifyDmInis accepts the same List<String[]> type
	 * as its props argument.
	 */
	void getDmIni(Database database, AsyncCallback<List<String[]>> callback);

	/**
	 * Sends database ids as strings; the reply maps a String key to a Boolean.
	 */
	void checkDBIsAlive(List<String> dbids, AsyncCallback<Map<String, Boolean>> callback);

	void createDatabaseTable(Database database, DatabaseTable dbTable, AsyncCallback<DatabaseTable> callback);

	void getDatabaseTableStats(DatabaseTableStatFilter filter, AsyncCallback<List<DatabaseTableStat>> callback);

	/**
	 * fetchType is an int passed through unchanged together with the id.
	 */
	void getDatabaseById(String id, int fetchType, AsyncCallback<Database> asyncCallback);

	void getSchemas(Database database, AsyncCallback<List<Schema>> asyncCallback);

	/**
	 * Takes a Schema of the type getSchemas returns, so the two calls can be chained inside the
	 * first callback.
	 */
	void getTables(Database database, Schema schema, AsyncCallback<List<Table>> asyncCallback);

	void getDatabaseTables(Database database, AsyncCallback<List<DatabaseTable>> asyncCallback);

	/**
	 * Takes the DatabaseTable type that getDatabaseTables returns, together with the owning
	 * Database.
	 */
	void deleteDatabaseTables(Database database, List<DatabaseTable> tables, AsyncCallback<Void> asyncCallback);

	void getDatabaseSessionMaxTs(DatabaseSessionFilter filter, AsyncCallback<Long> asyncCallback);

	/**
	 * nStart and nEnd take the place of the firstRow and maxRows pair used by the other list
	 * methods.
	 */
	void getDatabaseArchStatList(DatabaseArchStatFilter filter, long nStart, long nEnd,
			AsyncCallback<List<DatabaseArchStat>> callback);

	/**
	 * A single props list goes with the whole list of databases.
	 */
	void modifyDmInis(List<Database> databases, List<String[]> props, AsyncCallback<Void> callback);

	void saveDmIniPath(List<Database> databases, AsyncCallback<Void> callback);

	/**
	 * The subscribe methods report through a Boolean callback; the matching cancel methods take an
	 * id and userId and return Void.
	 */
	void addSubscriptionDatabase(long pkSysManageListregAuthRight, String userId, AsyncCallback<Boolean> callback);

	void cancleSubscriptionDatabase(long id, String userId, AsyncCallback<Void> callback);

	void addSubscriptionGroup(long pkSysManageListregAuthRight, String userId, AsyncCallback<Boolean> callback);

	void cancleSubscriptionGroup(long id, String userId, AsyncCallback<Void> callback);

	/**
	 * Sends the ids of the databases whose audit records are to be sent; the server stores them
	 * as statement parameters and runs no SQL of the caller's.
	 */
	void updateDatabaseAuditRecordSendInfo(List<String> ids, AsyncCallback<Void> callback);

	/**
	 * Server log queries form a triple over DatabaseServerLogFilter: group stats, a count, and a
	 * paged list.
	 */
	void getDatabaseServerLogGroupStats(DatabaseServerLogFilter filter,
			AsyncCallback<List<DatabaseServerLogGroupStat>> callback);
	
	void getDatabaseServerLogCount(DatabaseServerLogFilter filter, AsyncCallback<Long> callback);
	
	void getDatabaseServerLogList(DatabaseServerLogFilter filter, long firstRow, long maxRows, AsyncCallback<List<DatabaseServerLog>> callback);

	/**
	 * Returns one DatabaseRlogHistory, while getDatabaseRlogHistoryList returns every match for
	 * the same filter type.
	 */
	void getLastDatabasseRlogHistory(DatabaseRlogHistoryFilter filter, AsyncCallback<DatabaseRlogHistory> callback);

	void getDatabaseRlogHistoryList(DatabaseRlogHistoryFilter filter,
			AsyncCallback<List<DatabaseRlogHistory>> callback);

	/**
	 * Looks up a single Database from a String masterSiteID.
	 */
	void getPrimaryOrNormalDdfsDb(String masterSiteID, AsyncCallback<Database> callback);

	void modifyDatabasesStartParams(List<Database> databases, AsyncCallback<Void> callback);
	
	/**
	 * Takes a Group alongside the SQL filter and paging bounds, unlike getDatabaseSqls, which
	 * takes no group.
	 */
	void getDatabaseGroupSqls(Group group, DatabaseSqlFilter databaseSqlFilter, long firstRow, long maxRows,
			AsyncCallback<List<DatabaseSql>> asyncCallback);

	void getDatabaseGroupDpcSqls(DatabaseGroupDpcSqlFilter filter, long firstRow, long maxRows,
			AsyncCallback<List<DatabaseGroupDpcSql>> callback);
	
	void getDatabaseGroupDpcSqlPlans(DatabaseGroupDpcSqlPlanFilter filter, long firstRow, long maxRows,
			AsyncCallback<List<DatabaseGroupDpcSqlPlan>> callback);
	
	/**
	 * Each group session kind (Dpc, Dsc, Mpp, Rw, Dw, Mcopy) has a Stat, Count and List method
	 * over its own filter type, and only the List form is paged.
	 */
	void getDatabaseGroupDpcSessionStat(DatabaseGroupDpcSessionFilter filter,
			AsyncCallback<List<DatabaseGroupDpcSession>> callback);
	
	void getDatabaseGroupDpcSessionCount(DatabaseGroupDpcSessionFilter filter, AsyncCallback<Long> callback);

	void getDatabaseGroupDpcSessionList(DatabaseGroupDpcSessionFilter filter, long firstRow, long maxRows,
			AsyncCallback<List<DatabaseGroupDpcSession>> callback);

	void getDatabaseGroupDscSessionStat(DatabaseGroupDscSessionFilter filter,
			AsyncCallback<List<DatabaseGroupDscSession>> callback);

	void getDatabaseGroupDscSessionCount(DatabaseGroupDscSessionFilter filter, AsyncCallback<Long> callback);

	void getDatabaseGroupDscSessionList(DatabaseGroupDscSessionFilter filter, long firstRow, long maxRows,
			AsyncCallback<List<DatabaseGroupDscSession>> callback);

	void getDatabaseGroupMppSessionStat(DatabaseGroupMppSessionFilter filter,
			AsyncCallback<List<DatabaseGroupMppSession>> callback);

	void getDatabaseGroupMppSessionCount(DatabaseGroupMppSessionFilter filter, AsyncCallback<Long> callback);

	void getDatabaseGroupMppSessionList(DatabaseGroupMppSessionFilter filter, long firstRow, long maxRows,
			AsyncCallback<List<DatabaseGroupMppSession>> callback);

	void getDatabaseGroupRwSessionStat(DatabaseGroupRwSessionFilter filter,
			AsyncCallback<List<DatabaseGroupRwSession>> callback);

	void getDatabaseGroupRwSessionCount(DatabaseGroupRwSessionFilter filter, AsyncCallback<Long> callback);

	void getDatabaseGroupRwSessionList(DatabaseGroupRwSessionFilter filter, long firstRow, long maxRows,
			AsyncCallback<List<DatabaseGroupRwSession>> callback);
	
	void getDatabaseGroupDwSessionStat(DatabaseGroupDwSessionFilter filter,
			AsyncCallback<List<DatabaseGroupDwSession>> callback);

	void getDatabaseGroupDwSessionCount(DatabaseGroupDwSessionFilter filter, AsyncCallback<Long> callback);

	void getDatabaseGroupDwSessionList(DatabaseGroupDwSessionFilter filter, long firstRow, long maxRows,
			AsyncCallback<List<DatabaseGroupDwSession>> callback);
	
	void getDatabaseGroupMcopySessionStat(DatabaseGroupMcopySessionFilter filter,
			AsyncCallback<List<DatabaseGroupMcopySession>> callback);

	void getDatabaseGroupMcopySessionCount(DatabaseGroupMcopySessionFilter filter, AsyncCallback<Long> callback);

	void getDatabaseGroupMcopySessionList(DatabaseGroupMcopySessionFilter filter, long firstRow, long maxRows,
			AsyncCallback<List<DatabaseGroupMcopySession>> callback);
	
	/**
	 * Lock queries pair getDatabaseLockCount with getDatabaseLocks; the stat list shares the same
	 * DatabaseLockFilter.
	 */
	void getDatabaseLockStatList(DatabaseLockFilter filter, long firstRow, long maxRows,
			AsyncCallback<List<DatabaseLockStat>> callback);
	
	void getDatabaseLockCount(DatabaseLockFilter filter, AsyncCallback<Long> callback);
	
	void getDatabaseLocks(DatabaseLockFilter filter, long firstRow, long maxRows,
			AsyncCallback<List<DatabaseLock>> callback);

	void getDatabaseTrxWaitStatList(DatabaseTrxWaitFilter filter, long firstRow, long maxRows,
			AsyncCallback<List<DatabaseTrxWaitStat>> callback);

	/**
	 * Takes no arguments, so it is not limited to any database or filter.
	 */
	void ignoreAllDatabaseAlertHistories(AsyncCallback<Void> callback);

	/**
	 * One pair of boolean flags accompanies the whole dmIds array.
	 */
	void modifyDbAutoRestart(String[] dmIds,boolean autoRestart,boolean restartAlarm ,AsyncCallback<Void> callback);

	/**
	 * Fetches by String id and returns a map from String keys to lists of strings.
	 */
	void getDmIniMap(String id, AsyncCallback<Map<String, List<String>>> asyncCallback);

	/**
	 * Shares DatabaseFilter with getDatabases but has no paging bounds or onlyExpert flag.
	 */
	void getPaneObjects(List<DatabaseFilter> filters, AsyncCallback<List<Database>> callback);
}
