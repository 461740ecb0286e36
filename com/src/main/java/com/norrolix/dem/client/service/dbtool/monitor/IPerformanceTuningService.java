/*
 * Declares the GWT RPC contract for index tuning, served at the "performance_tuning" path relative
 * to the module base URL. Browsing goes from schemas to tables to a table's indexes. Each level is
 * offered both as model objects (getSchemas, getTables, getTableIndexes) and as plain name lists
 * (getSchemaNames, getTableNames, getIndexNames). The four index actions take model objects built
 * on the client: executeIndexOptimize and rebuildIndex return nothing, and buildIndex returns a
 * String. getIndexSegmentInfo takes the same IndexRestructure type as rebuildIndex. All ten
 * methods take the HttpSession first and share identical ServiceAnnotation values.
 */
package com.norrolix.dem.client.service.dbtool.monitor;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.IndexOptimize;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.IndexRecommend;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.IndexRestructure;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.IndexSegmentInfo;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.Index;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("performance_tuning")
public interface IPerformanceTuningService extends IRemoteService {


    @ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    List<Schema> getSchemas(HttpSession session);

    /**
     * Needs both a Schema and a Table, plus an int dbNameCase and a temp flag. getTableNames takes
     * the same dbNameCase int with a schema name String instead of a Schema object.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    List<Table> getTables(HttpSession session, Schema schema, Table table, int dbNameCase, boolean isTemp);
    @ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    List<Index> getTableIndexes(HttpSession session, Table table);

    @ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    List<String> getSchemaNames(HttpSession session);

    @ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    List<String> getTableNames(HttpSession session, String schema, int dbNameCase);

    @ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    List<String> getIndexNames(HttpSession session, Table table);


    @ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    void executeIndexOptimize(HttpSession session, IndexOptimize optimize);

    /**
     * Accepts a whole list of IndexRecommend objects in one call and returns a single String
     * rather than one result per item.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    String buildIndex(HttpSession session, List<IndexRecommend> recommend);

    @ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    void rebuildIndex(HttpSession session, IndexRestructure restructure);

    @ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    List<IndexSegmentInfo> getIndexSegmentInfo(HttpSession session, IndexRestructure restructure);

}
