/*
 * Asynchronous GWT counterpart of IPerformanceTuningService. Each method appends an AsyncCallback
 * typed to the synchronous return value and returns void itself.
 */
package com.norrolix.dem.client.service.dbtool.monitor;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.IndexOptimize;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.IndexRecommend;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.IndexRestructure;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.IndexSegmentInfo;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.Index;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IPerformanceTuningServiceAsync extends IRemoteServiceAsync {


    void getSchemas(HttpSession session, AsyncCallback<List<Schema>> callback);
    void getTables(HttpSession session, Schema schema, Table table, int dbNameCase, boolean isTemp, AsyncCallback<List<Table>> callback);
    void getTableIndexes(HttpSession session, Table table, AsyncCallback<List<Index>> callback);
    /**
     * The three name-list methods are declared here in a different order from the synchronous
     * interface. This does not matter, because GWT pairs methods by name and parameter list.
     */
    void getIndexNames(HttpSession session, Table table, AsyncCallback<List<String>> callback);
    void getTableNames(HttpSession session, String schema, int dbNameCase, AsyncCallback<List<String>> callback);
    void getSchemaNames(HttpSession session, AsyncCallback<List<String>> callback);
    /**
     * Methods that return void synchronously use AsyncCallback<Void>, so onSuccess receives null
     * once the call completes.
     */
    void executeIndexOptimize(HttpSession session, IndexOptimize optimize, AsyncCallback<Void> callback);
    void buildIndex(HttpSession session, List<IndexRecommend> recommend, AsyncCallback<String> callback);
    void rebuildIndex(HttpSession session, IndexRestructure restructure, AsyncCallback<Void> callback);
    /**
     * Takes the same IndexRestructure type as rebuildIndex, so one object can be passed to both
     * calls.
     */
    void getIndexSegmentInfo(HttpSession session, IndexRestructure restructure, AsyncCallback<List<IndexSegmentInfo>> callback);

}
