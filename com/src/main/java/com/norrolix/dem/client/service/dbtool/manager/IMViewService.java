/*
 * Declares the GWT RPC calls, served at the "mview" path, for materialized views and their logs.
 * They list views and source tables per schema or across a database with paging and ordering,
 * count them, load one view's table, and create, modify, drop, refresh and purge. Most changing
 * calls have a build…DDL partner that takes the same arguments, returns DDL strings and is tagged
 * GET. Every call is tagged MANAGER with DB_SESSION.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.MView;
import com.norrolix.manager.model.MViewLog;
import com.norrolix.manager.model.MViewTable;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("mview")
public interface IMViewService extends IRemoteService {

    /**
     * Schema-scoped overload, taking a Schema object and a table name. The overload below instead
     * takes a dbId string and adds paging.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    List<MView> getMViews(HttpSession httpSession, Schema schema, String tableName, boolean containMlogFlag);

    /**
     * Database-wide overload: isPager together with startNum, limitNum and orderBy drives paging
     * and sorting, while the schema flags are passed through.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    List<MView> getMViews(HttpSession httpSession, String dbId, boolean isPager, boolean containMlogFlag,
                          String schemaName, boolean showSystemSchema, boolean showDropSchema,
                          boolean showEmptySchema, long startNum, long limitNum, OrderByObject orderBy);

    /**
     * Gives a total for the paged getMViews, but its filters differ: it takes mvName,
     * containScheme and containDba, and it has no empty-schema flag. Callers must map their list
     * filters onto these one by one.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    int getMViewsCount(HttpSession httpSession, String dbId, boolean containScheme, boolean containDba, String mvName,
                       boolean showSystemSchema, boolean showDropMvSchema);

    /**
     * @param containTable   视图是否包含表
     * @param referMViewFlag 查询视图源表时,表默认应该为false
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    List<Table> getMViewTables(HttpSession httpSession, Schema schema, String tblOrViewName, boolean containTable, boolean referMViewFlag);

    /**
     * Paged overload over a whole database. It has no referMViewFlag, while getMViewTablesCount
     * does take referMViewTableFlag.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    List<Table> getMViewTables(HttpSession httpSession, String dbId, boolean isPager,
                               boolean containTable, String dbObjectName, boolean containScheme, boolean showSystemSchema,
                               boolean showDropMViewSchema, long startNum, long limitNum, OrderByObject orderBy);

    /**
     * Count partner for the paged getMViewTables, with its own order of boolean filters, so check
     * each position when calling.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    int getMViewTablesCount(HttpSession httpSession, String dbId, boolean containTable, boolean containScheme,
                            String dbObjectName, boolean containSysSchema, boolean containDropMViewDba, boolean referMViewTableFlag);

    /**
     * Loads the MViewTable for the single view passed as an MView.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    MViewTable getMViewTable(HttpSession httpSession, MView mview);

    /**
     * Returns an MViewLog. GWT RPC serialises arguments, so server-side changes never reach the
     * object the caller sent, and only the returned one reflects them.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
    MViewLog createMViewLog(HttpSession httpSession, MViewLog mviewLog);

    /**
     * Returns a List of statements for the same MViewLog that createMViewLog takes, whereas the
     * drop DDL below is a single String.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    List<String> buildMViewLogCreateDDL(HttpSession httpSession, MViewLog mviewLog);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
    void dropMViewLog(HttpSession httpSession, MViewLog mviewLog);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildMViewLogDropDDL(HttpSession httpSession, MViewLog mviewLog);

    /**
     * As with logs, the created view comes back as a new MView. Changes to the argument do not
     * travel back.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
    MView createMView(HttpSession httpSession, MView mview);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    List<String> buildMViewCreateDDL(HttpSession httpSession, MView mview);

    /**
     * Takes the view before and after editing. buildMViewModifyDDL with the same pair returns the
     * statements as a List.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
    MView modifyMView(HttpSession httpSession, MView oldMView, MView newMView);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    List<String> buildMViewModifyDDL(HttpSession httpSession, MView oldMView, MView newMView);

    /**
     * buildMViewDropDDL also takes isContainsMlog, so passing the same value to both keeps the
     * built statement in line with the executed drop.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
    void dropMView(HttpSession httpSession, MView mView, boolean isContainsMlog);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildMViewDropDDL(HttpSession httpSession, MView mView, boolean isContainsMlog);

    /**
     * The six refresh booleans follow the view in a fixed order, and buildMViewRefreshDDL takes
     * them in that same order. Swapping two of them still compiles, so callers must keep the order
     * by hand.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
    void refreshMView(HttpSession httpSession, MView mview,
                      boolean isAtomicRefresh, boolean isUseLocalTtl, boolean isIndependentRefresh,
                      boolean isInnerTrxCommit, boolean isUseParallelDml, boolean isUseNolog);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildMViewRefreshDDL(HttpSession httpSession, MView mview,
                                boolean isAtomicRefresh, boolean isUseLocalTtl, boolean isIndependentRefresh,
                                boolean isInnerTrxCommit, boolean isUseParallelDml, boolean isUseNolog);

    /**
     * The only changing call in this interface without a matching build…DDL method.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
    void purgeMViewLog(HttpSession httpSession, MViewLog mviewLog);

}
