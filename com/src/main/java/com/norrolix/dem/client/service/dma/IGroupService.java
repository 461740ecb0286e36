/*
 * Declares the synchronous GWT RPC contract for cluster (group) monitoring, served under the
 * "dma_group" path. Methods fall into three groups: group create, modify and delete; lookups of
 * groups, their member databases, schemas and tables; and queries for per-group statistics, each
 * selected by its own filter type. Every method carries a ServiceAnnotation with the RESOURCE
 * module and the DEM_SESSION session. GET marks reads. SET marks writes, and most SET methods also
 * give an audit name and set auditParameter. Clients call these methods through the matching
 * IGroupServiceAsync interface, never directly.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopyStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTable;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDscStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMcopyStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMppStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupRwStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupStatFilter;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * GWT resolves this path against the module base URL, so the server servlet must be mapped to the
 * same "dma_group" segment. Every parameter and return type below crosses the wire and must
 * therefore be GWT-serializable.
 */
@RemoteServiceRelativePath("dma_group")
public interface IGroupService extends IRemoteService{

    /**
     * 创建集群
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, name = "添加集群监控", auditParameter = true, session = ServiceAnnotation.Session.DEM_SESSION)
    Group createGroup(Group group);

    /**
     * 修改集群
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, name = "修改集群监控", auditParameter = true, session = ServiceAnnotation.Session.DEM_SESSION)
    Group modifyGroup(Group group, Group newGroup, List<Database> databases);

    /**
     * 删除集群
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, name = "删除集群监控", auditParameter = true, session = ServiceAnnotation.Session.DEM_SESSION)
    void deleteGroup(Group group);

    /**
     * 通过数据库获取同环境下的所有数据库【获取集群下所有节点】
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<Database> scanGroupSites(Database database, String ip);

    /**
     * 加载集群列表
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<Group> getGroups();

    /**
     * 获取集群信息
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    Group getGroupById(String groupId);

    /**
     * 根据IP和端口查找所在集群
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    Group getGroup(String ip, int port);


    /**
     * Lists the schemas of one database, identified by its id string rather than by a Database
     * object. Like the other GET methods, it has no audit name.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<Schema> getSchemas(String databaseId);


    /**
     * The Schema argument has the same type that getSchemas returns, so a caller normally passes
     * the databaseId it used there together with one schema picked from that list.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<Table> getTables(String databaseId, Schema schema);

    /**
     * 创建表监控【向集群中每个数据库都添加表监控】
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, name = "添加集群表监控", auditParameter = true, session = ServiceAnnotation.Session.DEM_SESSION)
    void createDatabaseGroupTable(List<Resource> resources, DatabaseTable databaseTable);


    /**
     * 通过数据库Group来获取数据库完整信息
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<Database> getDatabaseEnvironment(List<Database> group);

    /**
     * 忽略集群内所有数据库上的告警历史信息
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, name = "忽略集群内所有数据库上的告警历史信息", session = ServiceAnnotation.Session.DEM_SESSION)
    void ignoreGroupAlertHistories(Group group);

    /**
     * The DW statistics query takes the general DatabaseGroupStatFilter. Each of the other
     * statistics methods below has its own filter type, paired one-to-one with its result type.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseGroupDwStat> getDatabaseGroupDWStats(DatabaseGroupStatFilter filter);

    /**
     * Returns read-write statistics rows for the group selected by the RW-specific filter.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseGroupRwStat> getDatabaseGroupRWStats(DatabaseGroupRwStatFilter filter);

    /**
     * Returns MPP statistics rows, selected by the MPP-specific filter.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseGroupMppStat> getDatabaseGroupMppStats(DatabaseGroupMppStatFilter filter);

    /**
     * Returns DSC statistics rows, selected by the DSC-specific filter.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseGroupDscStat> getDatabaseGroupDscStats(DatabaseGroupDscStatFilter filter);


    /**
     * Returns Mcopy statistics rows, selected by the Mcopy-specific filter.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseGroupMcopyStat> getDatabaseGroupMcopyStats(DatabaseGroupMcopyStatFilter filter);

    /**
     * Returns DPC statistics rows, selected by the DPC-specific filter, and closes the set of six
     * statistics queries.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<DatabaseGroupDpcStat> getDatabaseGroupDpcStats(DatabaseGroupDpcStatFilter filter);
}
