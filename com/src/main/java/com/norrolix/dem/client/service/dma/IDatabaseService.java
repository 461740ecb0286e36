/*
 * Declares the client-side GWT RPC contract for database monitoring, served at the path
 * "dma_database" relative to the module base URL. Through it, callers read and change database
 * monitoring targets, their tables, DM.INI settings, subscriptions and gathered statistics. Every
 * method is tagged with module RESOURCE and the DEM_SESSION session. Reads are tagged
 * Operation.GET and writes Operation.SET. Most listings come as a count method plus a page method
 * sharing one filter type, so a pager asks for the total first and then fetches rows by offset and
 * count. Only some writes, such as creating, modifying or deleting targets or changing DM.INI,
 * also carry a display name with auditParameter = true.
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
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;
import java.util.Map;

/**
 * 资源 数据库相关请求服务
 */
@RemoteServiceRelativePath("dma_database")
public interface IDatabaseService extends IRemoteService {

    /**
     * 获得数据库数目
     *
     * @param filters 筛选条件
     * @return 数据库数目
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    long getDatabaseCount(List<DatabaseFilter> filters);

    /**
     * 获得数据库列表
     *
     * @param offset     偏移量
     * @param count      记录数
     * @param filters    过滤条件
     * @return 数据库列表
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<Database> getDatabases(long offset, long count, List<DatabaseFilter> filters, int updateTime);

    /**
     * 获取数据库统计信息
     *
     * @param para DatabaseStatFilter
     * @return List DatabaseStat
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseStat> getDatabaseStats(DatabaseStatFilter para);

    /**
     * 获取数据库表空间信息
     *
     * @param para DatabaseTsFilter
     * @return List DatabaseTs
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseTs> getDatabaseTs(DatabaseTsFilter para);
    

    /**
     * 刷新分组session_stat性能参数
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET,session = ServiceAnnotation.Session.DEM_SESSION)
    void resetGroupProp(String group_key, int open_session_stats);

    /**
     * 创建数据库监控目标
     *
     * @param dbTmp 数据库
     * @return 数据库
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, name = "添加数据库监控", auditParameter = true,session = ServiceAnnotation.Session.DEM_SESSION)
    Database createDatabase(Database dbTmp);

    /**
     * 修改数据库监控目标
     *
     * @param oldDbTmp 原始数据库
     * @param newDbTmp 修改属性后的数据库
     * @return 数据库
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, name = "修改数据库监控", auditParameter = true,session = ServiceAnnotation.Session.DEM_SESSION)
    Database modifyDatabase(Database oldDbTmp,Database newDbTmp);

    /**
     * 删除数据库监控目标
     *
     * @param databases 数据库
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, name = "删除数据库监控", auditParameter = true,session = ServiceAnnotation.Session.DEM_SESSION)
    void deleteDatabases(List<Database> databases);

    /**
     * 获取SQL日期初始值
     *
     * @return String 日期数组
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<String> getSqlDateInitValue();

    /**
     * 日志-SQL散点数据查询
     *
     * @return 散点图数据
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseSql> getDatabaseSqlsForScatter(DatabaseSqlFilter sqlFilter);

    /**
     * 日志-SQL散点(高频SQL)
     *
     * @return 散点图数据
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseSql> getDatabaseSqlsForHighFreqScatter(DatabaseSqlFilter sqlFilter);

    /**
     * 获取数据库衍生数据信息(要查询IP地址的数据)
     *
     * @return 数据列表
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseSqlAnalyticalData> getDatabaseSqlsForIp(DatabaseSqlFilter sqlFilter);

    /**
     * 获取数据库衍生数据信息(要查询应用程序的数据)
     *
     * @return 数据列表
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseSqlAnalyticalData> getDatabaseSqlsForAppname(DatabaseSqlFilter sqlFilter);

    /**
     * 获取数据库衍生数据信息(要查询用户的数据)
     *
     * @return 数据列表
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseSqlAnalyticalData> getDatabaseSqlsForUser(DatabaseSqlFilter sqlFilter);

    /**
     * 日志-SQL列表的数据查询
     *
     * @param sqlFilter 过滤条件
     * @param offset    偏移量
     * @param count     条数
     * @return sql列表
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseSql> getDatabaseSqls(DatabaseSqlFilter sqlFilter, long offset, long count);

    /**
     * 日志-SQL列表的总数查询
     *
     * @param sqlFilter 过滤条件
     * @return SQL的总数
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    long getDatabaseDetailSqlCount(DatabaseSqlFilter sqlFilter);

    /**
     * 日志-SQL的详细信息（执行）查询
     *
     * @param sqlFilter 过滤条件
     * @param offset    偏移量
     * @param count     页大小
     * @return sql的详情数据
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseSql> getDatabaseDetailSqls(DatabaseSqlFilter sqlFilter, long offset, long count);

    /**
     * 日志-SQL的详细信息（单个）查询
     *
     * @param sqlFilter 参数
     * @return sql的详情信息
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    DatabaseSql getDatabaseSqlById(DatabaseSqlFilter sqlFilter);

    /**
     * 获得锁定或过期用户信息
     *
     * @param filter 筛选条件
     * @param offset 分页开始游标
     * @param count  每页查询用户数目
     * @return 锁定或过期用户信息
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseUser> getDatabaseLockedUsers(DatabaseUserFilter filter, long offset, long count);

    /**
     * 获得锁定或过期用户数
     *
     * @param filter 筛选条件
     * @return 锁定或过期用户数
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    long getDatabaseLockedUserCount(DatabaseUserFilter filter);

    /**
     * 获得数据库死锁信息
     *
     * @param filter 筛选条件
     * @param offset 偏移量
     * @param count  记录数
     * @return 数据库死锁信息
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseDeadlockStat> getDatabaseDeadlockStats(DatabaseDeadlockFilter filter, long offset, long count);

    /**
     * 获得会话（当前会话）信息
     *
     * @param filter 筛选条件
     * @param offset 分页开始游标
     * @param count  每页查询会话数目
     * @return 会话（当前会话）信息
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseSession> getDatabaseSessions(DatabaseSessionFilter filter, long offset, long count);

    /**
     * 获得会话(当前会话)数目
     *
     * @param filter 筛选条件
     * @return 会话数目
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    long getDatabaseSessionCount(DatabaseSessionFilter filter);

    /**
     * 获得事件统计信息
     *
     * @param filter 筛选条件
     * @param offset 分页游标
     * @param count  每页查询事件数目
     * @return 事件统计信息
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseEventStat> getDatabaseEventStats(DatabaseEventFilter filter, long offset, long count);

    /**
     * 获得事件(包含冗余事件)
     *
     * @param filter 筛选条件
     * @param offset 分页游标
     * @param count  每页查询事件数目
     * @return 事件(包含冗余事件)
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseEvent> getDatabaseEvents(DatabaseEventFilter filter, long offset, long count);

    /**
     * 获得事件(包含冗余事件)数目
     *
     * @param filter 筛选条件
     * @return 事件(包含冗余事件)数目
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    long getDatabaseEventCount(DatabaseEventFilter filter);

    /**
     * 获得告警事件统计信息
     *
     * @param filter 筛选条件
     * @param offset 偏移量
     * @param count  记录数
     * @return 告警事件
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseDangerEventStat> getDatabaseDangerEventStats(DatabaseDangerEventFilter filter, long offset, long count);

    /**
     * 获得数据库的DM.INI信息
     *
     * @param dbTmp 数据库
     * @return DM.INI配置信息
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<String[]> getDmIni(Database dbTmp);

    /**
     * 获得databases的实例状态
     *
     * @param databases 数据库
     * @return 状态信息
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    Map<String,Boolean> checkDBIsAlive(List<String> databases);


    /**
     * 创建数据库表监控目标
     *
     * @param dbTmp 数据库
     * @param Table 数据库表
     * @return 数据库表
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, name = "添加数据库表监控", auditParameter = true,session = ServiceAnnotation.Session.DEM_SESSION)
    DatabaseTable createDatabaseTable(Database dbTmp, DatabaseTable Table);

    /**
     * 获取数据库
     *
     * @param databaseId 数据库ID
     * @param type       类型
     * @return 获取的数据库
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    Database getDatabaseById(String databaseId, int type);

    /**
     * 获得表统计信息 点击数据库目标获取各个表的统计值
     *
     * @param filter 过滤条件
     * @return 表统计信息
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseTableStat> getDatabaseTableStats(DatabaseTableStatFilter filter);

    /**
     * 获得schema列表
     *
     * @param db 数据库目标
     * @return schema列表
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<Schema> getSchemas(Database db);

    /**
     * 获得数据库目标schema下的表列表
     *
     * @param dbTmp  数据库目标
     * @param schema schema
     * @return 数据库目标schema下的表列表
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<Table> getTables(Database dbTmp, Schema schema);

    /**
     * 获得数据库中被监控的表
     *
     * @param dbTmp 数据库目标
     * @return 被监控的表
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseTable> getDatabaseTables(Database dbTmp);

    /**
     * 删除数据库表监控目标
     *
     * @param database 数据库
     * @param tables   数据表
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, name = "添加数据库表监控", auditParameter = true,session = ServiceAnnotation.Session.DEM_SESSION)
    void deleteDatabaseTables(Database database, List<DatabaseTable> tables);

    /**
     * 获得会话（当前会话）信息最大时间
     *
     * @param filter 筛选条件
     * @return 会话（当前会话）信息最大时间
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    long getDatabaseSessionMaxTs(DatabaseSessionFilter filter);

    /**
     * 获得归档统计
     *
     * @param filter 过滤条件
     * @param offset 偏移量
     * @param count  记录数
     * @return 归档统计
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseArchStat> getDatabaseArchStatList(DatabaseArchStatFilter filter, long offset, long count);

    /**
     * 修改DM.INI
     *
     * @param databases  databases
     * @param iniDatas   DM.INI
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, name = "修改DM.INI", auditParameter = true,session = ServiceAnnotation.Session.DEM_SESSION)
    void modifyDmInis(List<Database> databases, List<String[]> iniDatas);

    /**
     * 保存DM.INI路径
     *
     * @param databases databases
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET,session = ServiceAnnotation.Session.DEM_SESSION)
    void saveDmIniPath(List<Database> databases);

    /**
     * Subscribes a user to one database target, keyed by the plain id string rather than a
     * Database object. cancleSubscriptionDatabase takes the same userId and databaseId pair to
     * undo it. Unlike the cancel call, this one returns a boxed Boolean so the caller can see the
     * outcome. The type also permits null, so code that unboxes the result should allow for it.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET,session = ServiceAnnotation.Session.DEM_SESSION)
    Boolean addSubscriptionDatabase(long userId, String databaseId);

    /**
     * Undoes addSubscriptionDatabase for the same userId and databaseId pair. It returns nothing,
     * so a caller learns of a failure only through the exception path of the RPC call.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET,session = ServiceAnnotation.Session.DEM_SESSION)
    void cancleSubscriptionDatabase(long userId, String databaseId);

    /**
     * Group counterpart of addSubscriptionDatabase: the same userId plus a group id string, with a
     * boxed Boolean result that may need a null check before unboxing. cancleSubscriptionGroup
     * reverses it with the identical pair.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET,session = ServiceAnnotation.Session.DEM_SESSION)
    Boolean addSubscriptionGroup(long userId, String groupId);

    /**
     * Reverses addSubscriptionGroup for one userId and groupId. Like the database variant, it is
     * void, so a caller has no return value to inspect.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET,session = ServiceAnnotation.Session.DEM_SESSION)
    void cancleSubscriptionGroup(long userId, String groupId);
    
    /**
     * Takes only a list of id strings, with no filter or database argument. The caller must
     * therefore pass ids in exactly the form the audit records carry, because nothing else narrows
     * which records the update touches. It is tagged SET but carries no audit name.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET,session = ServiceAnnotation.Session.DEM_SESSION)
    void updateDatabaseAuditRecordSendInfo(List<String> ids);

    /**
     * 获取数据库服务器日志分组统计
     *
     * @param filter 过滤条件
     * @return 分组统计
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseServerLogGroupStat> getDatabaseServerLogGroupStats(DatabaseServerLogFilter filter);

    /**
     * 获取数据库服务器日志数量
     *
     * @param filter 过滤条件
     * @return 日志数量
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    long getDatabaseServerLogCount(DatabaseServerLogFilter filter);

    /**
     * 获取数据库服务器日志列表
     *
     * @param filter 过滤条件
     * @param offset 偏移量
     * @param count  记录数
     * @return 日志列表
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseServerLog> getDatabaseServerLogList(DatabaseServerLogFilter filter, long offset, long count);

    /**
     * Returns a single DatabaseRlogHistory for the filter, whereas getDatabaseRlogHistoryList
     * returns every match for the same filter type. Neither call takes offset or count, so the
     * filter alone bounds how much data comes back.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    DatabaseRlogHistory getLastDatabasseRlogHistory(DatabaseRlogHistoryFilter filter);

    /**
     * Unpaged list of history entries. A broad filter returns all matching rows in one response,
     * so callers that expect many rows should tighten the filter rather than rely on paging.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseRlogHistory> getDatabaseRlogHistoryList(DatabaseRlogHistoryFilter filter);

    /**
     * Resolves a group, given by its id string, to one Database rather than a list. Callers that
     * need every member of the group must use other queries.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    Database getPrimaryOrNormalDdfsDb(String groupId);

    /**
     * Takes a whole batch of Database objects in one SET call, so many targets are covered by one
     * round trip. Unlike modifyDmInis, it carries no display name and no auditParameter flag.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET,session = ServiceAnnotation.Session.DEM_SESSION)
    void modifyDatabasesStartParams(List<Database> databases);
    
    /**
     * This is the only method here that takes a Group object. It combines that group with the same
     * DatabaseSqlFilter the per-database SQL queries use, and pages by offset and count. For
     * example, offset 40 with count 20 asks for rows 41 to 60, the third page of twenty.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseSql> getDatabaseGroupSqls(Group dbGroup,DatabaseSqlFilter filter, long offset, long count);
    
    /**
     * Paged SQL listing filtered by DatabaseGroupDpcSqlFilter. No count method in this interface
     * takes this filter type, so a caller can tell it has reached the end only when a page returns
     * fewer than count rows.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseGroupDpcSql> getDatabaseGroupDpcSqls(DatabaseGroupDpcSqlFilter filter, long offset, long count);
    
    /**
     * Paged execution-plan listing under its own filter type, DatabaseGroupDpcSqlPlanFilter,
     * separate from the filter for the DPC SQL listing. With count 50, offsets 0, 50 and 100 fetch
     * the first three pages.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseGroupDpcSqlPlan> getDatabaseGroupDpcSqlPlans(DatabaseGroupDpcSqlPlanFilter filter, long offset, long count);

    /**
     * First of three calls sharing DatabaseGroupDpcSessionFilter. This one returns the statistics
     * list unpaged, the count call gives the total, and the list call returns one page. Stat and
     * list return the same element type, so one renderer can display either.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseGroupDpcSession> getDatabaseGroupDpcSessionStat(DatabaseGroupDpcSessionFilter filter);

    /**
     * Gives the total for the same filter the paged DPC session list uses, so passing one filter
     * object to both keeps the total and the pages consistent. With a total of 95 and count 20,
     * offsets 0, 20, 40, 60 and 80 cover every row, and the last page holds 15.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    long getDatabaseGroupDpcSessionCount(DatabaseGroupDpcSessionFilter filter);
    
    /**
     * Returns one page of DPC sessions. Offset is a row position, not a page number, so page n
     * with size s starts at offset (n - 1) * s.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseGroupDpcSession> getDatabaseGroupDpcSessionList(DatabaseGroupDpcSessionFilter filter, long offset, long count);
    
    /**
     * Unpaged statistics for DSC group sessions, typed by DatabaseGroupDscSessionFilter. The count
     * and paged list below take the same filter and return the same element type.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseGroupDscSession> getDatabaseGroupDscSessionStat(DatabaseGroupDscSessionFilter filter);

    /**
     * Gives the total for DatabaseGroupDscSessionFilter, used to size the pager over
     * getDatabaseGroupDscSessionList. For example, a total of 41 with count 20 needs three pages:
     * 20, 20 and 1.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    long getDatabaseGroupDscSessionCount(DatabaseGroupDscSessionFilter filter);
    
    /**
     * Returns one page of DSC sessions, located by offset and count. The filter should match the
     * one given to the count call, or the page positions will not agree with the total.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseGroupDscSession> getDatabaseGroupDscSessionList(DatabaseGroupDscSessionFilter filter, long offset, long count);
    
    /**
     * Unpaged MPP session statistics, following the same stat, count and list pattern as the DPC
     * and DSC calls, keyed by DatabaseGroupMppSessionFilter.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseGroupMppSession> getDatabaseGroupMppSessionStat(DatabaseGroupMppSessionFilter filter);

    /**
     * Gives the row total for the MPP session filter. It returns a long, matching the long offset
     * and count of the paged list.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    long getDatabaseGroupMppSessionCount(DatabaseGroupMppSessionFilter filter);
    
    /**
     * Returns one page of MPP sessions. Offset 0 with count 10 returns the first ten rows, or
     * fewer when the filter matches fewer.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseGroupMppSession> getDatabaseGroupMppSessionList(DatabaseGroupMppSessionFilter filter, long offset, long count);
    
    /**
     * Unpaged RW session statistics under DatabaseGroupRwSessionFilter. Its element type is the
     * same as that of getDatabaseGroupRwSessionList.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseGroupRwSession> getDatabaseGroupRwSessionStat(DatabaseGroupRwSessionFilter filter);

    /**
     * Gives the total for the RW session filter. A pager divides it by the page size, rounding up;
     * for example, 61 rows at 30 per page gives 3 pages.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    long getDatabaseGroupRwSessionCount(DatabaseGroupRwSessionFilter filter);
    
    /**
     * Returns one page of RW sessions. It takes the same filter instance as the count call so the
     * total and the rows agree.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseGroupRwSession> getDatabaseGroupRwSessionList(DatabaseGroupRwSessionFilter filter, long offset, long count);
    
    /**
     * Unpaged DW session statistics keyed by DatabaseGroupDwSessionFilter, the first of the DW
     * stat, count and list trio.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseGroupDwSession> getDatabaseGroupDwSessionStat(DatabaseGroupDwSessionFilter filter);

    /**
     * Gives the total for the DW session filter, which drives the page size and number of pages
     * for getDatabaseGroupDwSessionList.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    long getDatabaseGroupDwSessionCount(DatabaseGroupDwSessionFilter filter);
    
    /**
     * Returns one page of DW sessions. For example, offset 100 with count 25 returns rows 101 to
     * 125.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseGroupDwSession> getDatabaseGroupDwSessionList(DatabaseGroupDwSessionFilter filter, long offset, long count);
    
    /**
     * Unpaged MCOPY session statistics typed by DatabaseGroupMcopySessionFilter. Like each group
     * session trio, it returns the same element type as the paged list.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseGroupMcopySession> getDatabaseGroupMcopySessionStat(DatabaseGroupMcopySessionFilter filter);

    /**
     * Gives the total for the MCOPY session filter. A total of 0 means the paged list can be
     * skipped entirely.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    long getDatabaseGroupMcopySessionCount(DatabaseGroupMcopySessionFilter filter);
    
    /**
     * Returns one page of MCOPY sessions. It takes the same filter as the count so the offsets
     * stay within the reported total.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseGroupMcopySession> getDatabaseGroupMcopySessionList(DatabaseGroupMcopySessionFilter filter, long offset, long count);
    
    /**
     * First of three calls sharing DatabaseLockFilter: this paged statistics listing, a count, and
     * the paged raw lock listing. Here two paged calls share one filter type but only one count
     * method exists.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE,operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseLockStat> getDatabaseLockStatList(DatabaseLockFilter filter, long offset, long count);
    
    /**
     * Gives one long total for a DatabaseLockFilter. The same filter type also drives
     * getDatabaseLockStatList and getDatabaseLocks.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE,operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    long getDatabaseLockCount(DatabaseLockFilter filter);
    
    /**
     * Returns one page of raw lock rows, positioned by offset and count like the statistics
     * listing that shares its filter type.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE,operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseLock> getDatabaseLocks(DatabaseLockFilter filter, long offset, long count);
    
    /**
     * Paged transaction-wait statistics under DatabaseTrxWaitFilter. It has the same offset and
     * count convention as the other listings; for example, offset 0 with count 15 returns up to
     * fifteen rows.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE,operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseTrxWaitStat> getDatabaseTrxWaitStatList(DatabaseTrxWaitFilter filter, long offset, long count);

    /**
     * 忽略所有数据库的告警历史信息
     */
    @ServiceAnnotation(module = DemModule.RESOURCE,operation = ServiceAnnotation.Operation.SET,name = "忽略所有数据库的告警历史信息",session = ServiceAnnotation.Session.DEM_SESSION)
    void ignoreAllDatabaseAlertHistories();

    /**
     * Carries one autoRestart value and one force value for the whole databaseIds array. Targets
     * that need different settings therefore need separate calls. The ids are raw strings, not
     * Database objects.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE,operation = ServiceAnnotation.Operation.SET,session = ServiceAnnotation.Session.DEM_SESSION)
    void modifyDbAutoRestart(String[] databaseIds, boolean autoRestart, boolean force);

    /**
     * Looks up DM.INI data by database id string and returns a map from String keys to lists of
     * strings. By contrast, getDmIni takes a Database and returns rows as string arrays.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE,operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    Map<String, List<String>> getDmIniMap(String databaseId);

    /**
     * Takes the same List<DatabaseFilter> as getDatabaseCount and getDatabases but has no offset,
     * count or updateTime. Every matching Database comes back in one response, so the filters
     * alone limit its size.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET,session = ServiceAnnotation.Session.DEM_SESSION)
    List<Database> getPaneObjects(List<DatabaseFilter> filters);
}
