/*
 * Provides the client-side asynchronous twin of IGroupService that GWT requires. Each method has
 * the same name and leading parameters as its synchronous counterpart, returns void, and takes an
 * AsyncCallback as its last argument. The server's return value, or any thrown error, arrives
 * later through that callback. Several calls may be in flight at once, and their callbacks can
 * arrive in any order.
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
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * GWT matches methods to IGroupService by name and parameter types, not by declaration order. A
 * signature that drifts from the synchronous interface fails when the service proxy is generated.
 */
public interface IGroupServiceAsync extends IRemoteServiceAsync{
    /**
     * The created Group reaches onSuccess. Use that returned object rather than the argument,
     * since it is what the server sent back.
     */
    void createGroup(Group group, AsyncCallback<Group> async);

    void modifyGroup(Group group, Group newGroup, List<Database> databases, AsyncCallback<Group> async);

    /**
     * Void callbacks receive null on success, so only the fact that onSuccess was called carries
     * meaning.
     */
    void deleteGroup(Group group, AsyncCallback<Void> async);

    void scanGroupSites(Database database, String ip, AsyncCallback<List<Database>> async);

    void getGroups(AsyncCallback<List<Group>> async);

    void getGroupById(String groupId, AsyncCallback<Group> async);

    /**
     * Declared before getSchemas here, unlike the synchronous interface, which is harmless because
     * matching ignores order.
     */
    void getTables(String databaseId, Schema schema, AsyncCallback<List<Table>> cb);

    void getSchemas(String databaseId, AsyncCallback<List<Schema>> cb);

    void createDatabaseGroupTable(List<Resource> resources, DatabaseTable table, AsyncCallback<Void> cb);

    /**
     * Primitive parameters such as the int port stay primitive in the async signature; only return
     * values move into the callback's type argument.
     */
    void getGroup(String ip, int port, AsyncCallback<Group> async);

    void getDatabaseEnvironment(List<Database> group, AsyncCallback<List<Database>> async);

    void ignoreGroupAlertHistories(Group group, AsyncCallback<Void> async);


    /**
     * Each statistics callback is typed to the same List element type as the synchronous return,
     * for example List<DatabaseGroupDwStat>.
     */
    void getDatabaseGroupDWStats(DatabaseGroupStatFilter filter, AsyncCallback<List<DatabaseGroupDwStat>> async);

    void getDatabaseGroupRWStats(DatabaseGroupRwStatFilter filter, AsyncCallback<List<DatabaseGroupRwStat>> async);

    void getDatabaseGroupMppStats(DatabaseGroupMppStatFilter filter, AsyncCallback<List<DatabaseGroupMppStat>> async);

    void getDatabaseGroupDscStats(DatabaseGroupDscStatFilter filter, AsyncCallback<List<DatabaseGroupDscStat>> async);

    void getDatabaseGroupMcopyStats(DatabaseGroupMcopyStatFilter filter, AsyncCallback<List<DatabaseGroupMcopyStat>> async);

    void getDatabaseGroupDpcStats(DatabaseGroupDpcStatFilter filter, AsyncCallback<List<DatabaseGroupDpcStat>> async);
}
