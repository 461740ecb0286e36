/*
 * Callback-style counterpart of IGroupBatchService for GWT client code. Each method mirrors a
 * synchronous one by name and parameter types, returns at once, and reports the server's result or
 * exception to a trailing AsyncCallback. The methods are declared in a different order from the
 * synchronous interface, which GWT does not care about because it matches methods by signature.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.agent.plugin.batch.model.BatchShowableTask;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecute;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecuteLog;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecuteLogFilter;
import com.norrolix.dem.client.model.dbtool.batch.BatchFilter;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IGroupBatchServiceAsync extends IRemoteServiceAsync {

    /**
     * The Batch passed to onSuccess is a new object deserialized from the server's reply, separate
     * from newBatch, so server-side updates appear only in it.
     */
    void createBatch(Batch newBatch, AsyncCallback<Batch> asyncCallback);

    void modifyBatch(Batch oldBatch, Batch newBatch, AsyncCallback<Void> asyncCallback);

    void deleteBatch(Batch batch, AsyncCallback<Void> asyncCallback);

    void getBatches(List<BatchFilter> filters, AsyncCallback<List<Batch>> asyncCallback);

    /**
     * The parameter is named batchId here and id in the synchronous interface. Only the long type
     * matters for GWT's pairing.
     */
    void getBatchById(long batchId, AsyncCallback<Batch> asyncCallback);

    void getBatchByGroupId(long groupId, AsyncCallback<Batch> asyncCallback);

    void modifyBatchType(Batch batch, AsyncCallback<Void> asyncCallback);

    void getBatchConfig(Batch batch, AsyncCallback<Batch> asyncCallback);

    void saveBatchConfig(Batch batch, AsyncCallback<Void> asyncCallback);

    /**
     * The callback reports only that the RPC returned. Execution details have to be fetched
     * afterwards with the log and execution queries.
     */
    void executeBatch(String user, Batch batch, AsyncCallback<Void> asyncCallback);

    void getBatchExecuteLogs(List<BatchExecuteLogFilter> filters, AsyncCallback<List<BatchExecuteLog>> asyncCallback);

    void getBatchText(Batch batch, AsyncCallback<String> asyncCallback);

    void exportBatchToTxt(String localPath, Batch batch, AsyncCallback<Void> asyncCallback);

    void getBatchExecuteById(String batchExecuteId, AsyncCallback<BatchExecute> asyncCallback);

    void getBatchExecuteByIdWithLogs(List<BatchExecuteLogFilter> filters, AsyncCallback<BatchExecute> asyncCallback);

    void exportExecuteLogs(Batch batch, AsyncCallback<Void> asyncCallback);

    void getBatchTasks(Batch batch, long offset, long limit, AsyncCallback<List<BatchShowableTask>> asyncCallback);

    /**
     * This method is declared last here but pairs with the synchronous getBatchByIdAndReConfig
     * through its name and long parameter.
     */
    void getBatchByIdAndReConfig(long id, AsyncCallback<Batch> asyncCallback);
}
