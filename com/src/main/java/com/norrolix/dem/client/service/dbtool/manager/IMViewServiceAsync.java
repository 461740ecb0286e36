/*
 * Asynchronous GWT counterpart of IMViewService: each method has the same name and leading
 * parameters plus a trailing AsyncCallback, and it returns nothing itself. GWT matches the two
 * interfaces by method name and parameter types, not parameter names. Where names here differ from
 * the synchronous ones, the argument in each position is what the server receives. The two
 * getMViews and two getMViewTables overloads are told apart by their parameter lists, as on the
 * server side.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.MView;
import com.norrolix.manager.model.MViewLog;
import com.norrolix.manager.model.MViewTable;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IMViewServiceAsync extends IRemoteServiceAsync {

    void getMViews(HttpSession httpSession, Schema schema, String tableName, boolean containMlogFlag, AsyncCallback<List<MView>> callback);

    /**
     * Same eleven positions as the paged server getMViews, ending in startNum, limitNum and
     * orderBy before the callback.
     */
    void getMViews(HttpSession httpSession, String dbId,
                   boolean isPager, boolean containMlogFlag, String schemaName,
                   boolean showSystemSchema, boolean showDropSchema, boolean showEmptySchema,
                   long startNum, long limitNum, OrderByObject orderBy, AsyncCallback<List<MView>> callback);

    /**
     * showSysSchema and containDropMViewDbaFlag fill the server's showSystemSchema and
     * showDropMvSchema slots, and the count arrives as an Integer.
     */
    void getMViewsCount(HttpSession httpSession, String dbId, boolean containScheme, boolean containDba, String mvName,
                        boolean showSysSchema, boolean containDropMViewDbaFlag, AsyncCallback<Integer> callback);

    void getMViewTables(HttpSession httpSession, Schema schema, String tblOrViewName, boolean containTable, boolean referMViewFlag, AsyncCallback<List<Table>> callback);

    /**
     * Position decides the meaning here: containSysSchema, containDropSchema and
     * containOtherSchema arrive on the server as containScheme, showSystemSchema and
     * showDropMViewSchema.
     */
    void getMViewTables(HttpSession httpSession, String dbId, boolean isPager, boolean containTable,
                        String dbObjectName, boolean containSysSchema, boolean containDropSchema, boolean containOtherSchema,
                        long startNum, long limitNum, OrderByObject orderBy, AsyncCallback<List<Table>> callback);

    /**
     * The callback receives the total as a boxed Integer.
     */
    void getMViewTablesCount(HttpSession httpSession, String dbId, boolean containTable, boolean containScheme, String dbObjectName, boolean containSysSchema, boolean containDropMViewDba,
                             boolean referMViewTableFlag, AsyncCallback<Integer> callback);

    void getMViewTable(HttpSession httpSession, MView mview, AsyncCallback<MViewTable> callback);

    /**
     * The callback gets the server's MViewLog, which is the copy to keep using.
     */
    void createMViewLog(HttpSession httpSession, MViewLog mviewLog, AsyncCallback<MViewLog> callback);

    void buildMViewLogCreateDDL(HttpSession httpSession, MViewLog mviewLog, AsyncCallback<List<String>> callback);

    void dropMViewLog(HttpSession httpSession, MViewLog mviewLog, AsyncCallback<Void> callback);

    void buildMViewLogDropDDL(HttpSession httpSession, MViewLog mviewLog, AsyncCallback<String> callback);

    /**
     * The created MView arrives in the callback and does not update the argument.
     */
    void createMView(HttpSession httpSession, MView mview, AsyncCallback<MView> callback);

    void buildMViewCreateDDL(HttpSession httpSession, MView mview, AsyncCallback<List<String>> callback);

    /**
     * The callback receives the modified view as returned by the server.
     */
    void modifyMView(HttpSession httpSession, MView oldMView, MView newMView, AsyncCallback<MView> callback);

    void buildMViewModifyDDL(HttpSession httpSession, MView oldMView, MView newMView, AsyncCallback<List<String>> callback);

    void dropMView(HttpSession httpSession, MView mView, boolean isContainsMlog, AsyncCallback<Void> callback);

    void buildMViewDropDDL(HttpSession httpSession, MView mView, boolean isContainsMlog, AsyncCallback<String> callback);

    /**
     * Keep the six flags in the same order as in buildMViewRefreshDDL below and in the server
     * method.
     */
    void refreshMView(HttpSession httpSession, MView mview,
                      boolean isAtomicRefresh, boolean isUseLocalTtl, boolean isIndependentRefresh, boolean isInnerTrxCommit,
                      boolean isUseParallelDml, boolean isUseNolog, AsyncCallback<Void> callback);

    void buildMViewRefreshDDL(HttpSession httpSession, MView mview,
                              boolean isAtomicRefresh, boolean isUseLocalTtl, boolean isIndependentRefresh, boolean isInnerTrxCommit,
                              boolean isUseParallelDml, boolean isUseNolog, AsyncCallback<String> callback);

    void purgeMViewLog(HttpSession httpSession, MViewLog mviewLog, AsyncCallback<Void> callback);
}
