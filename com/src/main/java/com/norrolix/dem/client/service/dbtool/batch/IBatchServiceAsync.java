/*
 * Callback counterpart of IBatchService for client code. It has one void method per synchronous
 * declaration, taking the same arguments plus a trailing AsyncCallback whose type argument is the
 * synchronous return type, or Void where that is void. GWT checks this pairing when it builds the
 * client proxy, so adding, removing or retyping a method in one interface without the other breaks
 * the build.
 */
package com.norrolix.dem.client.service.dbtool.batch;

import com.norrolix.agent.plugin.batch.model.BatchShowableTask;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecute;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecuteLog;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecuteLogFilter;
import com.norrolix.dem.client.model.dbtool.batch.BatchFilter;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IBatchServiceAsync extends IRemoteServiceAsync {
	public void createBatch(Batch batch, AsyncCallback<Batch> callback);
	
	public void modifyBatch(Batch oldBatch, Batch newBatch, AsyncCallback<Void> callback);
	
	public void deleteBatch(Batch batch, AsyncCallback<Void> callback);

	public void deleteBatches(List<Batch> batches, AsyncCallback<Void> callback);

	public void getBatches(List<BatchFilter> batchFilters, AsyncCallback<List<Batch>> callback);

	public void getBatchById(long batchId, AsyncCallback<Batch> callback);
	
	public void getBatchByIdAndReConfig(long batchId,AsyncCallback<Batch> callback);

	public void modifyBatchType(Batch batch, AsyncCallback<Void> asyncCallback);
	
	public void getBatchConfig(Batch batch, AsyncCallback<Batch> asyncCallback);

	public void saveBatchConfig(Batch batch, AsyncCallback<Void> asyncCallback);

	public void deleteBatchExecute(Batch batch, AsyncCallback<Void> asyncCallback);

	public void executeBatch(String manualId, Batch batch, AsyncCallback<Void> asyncCallback);
	
	public void getBatchExecuteLogs(List<BatchExecuteLogFilter> filters, AsyncCallback<List<BatchExecuteLog>> asyncCallback);

	void getBatchText(Batch batch, AsyncCallback<String> asyncCallback);

	/**
	 * The parameter is named folderPath here but filePath in IBatchService. Only position and type
	 * must match, so the name difference has no effect.
	 */
	void exportBatchToTxt(String folderPath, Batch batch, AsyncCallback<Void> asyncCallback);

	void getBatchExecuteById(String batchExecuteId, AsyncCallback<BatchExecute> asyncCallback);

	public void getBatchExecuteByIdWithLogs(List<BatchExecuteLogFilter> filters, AsyncCallback<BatchExecute> asyncCallback);
	
	public void exportExecuteLogs(Batch batch,AsyncCallback<Void> asyncCallback);
	
	/**
	 * The two long values follow the same order as in the synchronous getBatchTasks, dateFrom
	 * before dateTo, and come ahead of the callback.
	 */
	public void getBatchTasks(Batch batch,long dateFrom,long dateTo,AsyncCallback<List<BatchShowableTask>> asyncCallback);
}
