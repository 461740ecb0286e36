/*
 * Declares the GWT RPC contract, at tool_batch, for batches and their executions: creating,
 * modifying, deleting and querying Batch records, reading and saving their configuration, running
 * them, and reading, exporting or listing their execution logs and tasks. Every method is tagged
 * module BATCH with Session.DEM_SESSION. The create, modify, delete, save and execute calls are
 * marked SET, while lookups and both exports are marked GET. Queries take lists of filter objects
 * rather than single criteria, and IBatchServiceAsync must keep a matching callback method for
 * each declaration.
 */
package com.norrolix.dem.client.service.dbtool.batch;

import com.norrolix.agent.plugin.batch.model.BatchShowableTask;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecute;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecuteLog;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecuteLogFilter;
import com.norrolix.dem.client.model.dbtool.batch.BatchFilter;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("tool_batch")
public interface IBatchService extends IRemoteService {
	@ServiceAnnotation(module = DemModule.BATCH,
			operation = ServiceAnnotation.Operation.SET, 
			session=ServiceAnnotation.Session.DEM_SESSION)
	public Batch createBatch(Batch batch);
	
	/**
	 * Receives both the previous and the new Batch, as modifyServerConnection does, so the server
	 * has the prior state alongside the edit.
	 */
	@ServiceAnnotation(module = DemModule.BATCH,
			operation = ServiceAnnotation.Operation.SET, 
			session=ServiceAnnotation.Session.DEM_SESSION)
	public void modifyBatch(Batch oldBatch, Batch newBatch);
	
	@ServiceAnnotation(module = DemModule.BATCH,
			operation = ServiceAnnotation.Operation.SET, 
			session=ServiceAnnotation.Session.DEM_SESSION)
	public void deleteBatch(Batch batch);
	
	/**
	 * Bulk variant of deleteBatch that takes a whole list in one round trip.
	 */
	@ServiceAnnotation(module = DemModule.BATCH,
			operation = ServiceAnnotation.Operation.SET, 
			session=ServiceAnnotation.Session.DEM_SESSION)
	public void deleteBatches(List<Batch> batches);
	
	/**
	 * Filters arrive as a list, so several BatchFilter criteria can be sent in a single call.
	 */
	@ServiceAnnotation(module = DemModule.BATCH,
			operation = ServiceAnnotation.Operation.GET, 
			session=ServiceAnnotation.Session.DEM_SESSION)
	public List<Batch> getBatches(List<BatchFilter> batchFilters);
	
	@ServiceAnnotation(module = DemModule.BATCH,
			operation = ServiceAnnotation.Operation.GET, 
			session=ServiceAnnotation.Session.DEM_SESSION)
	public Batch getBatchById(long batchId);

	@ServiceAnnotation(module = DemModule.BATCH, 
			operation = ServiceAnnotation.Operation.GET, 
			session=ServiceAnnotation.Session.DEM_SESSION)
	public Batch getBatchByIdAndReConfig(long batchId);
	
	@ServiceAnnotation(module = DemModule.BATCH, 
			operation = ServiceAnnotation.Operation.SET, 
			session=ServiceAnnotation.Session.DEM_SESSION)
	void modifyBatchType(Batch batch);
	
	@ServiceAnnotation(module = DemModule.BATCH, 
			operation = ServiceAnnotation.Operation.GET, 
			session=ServiceAnnotation.Session.DEM_SESSION)
	public Batch getBatchConfig(Batch batch);
	
	@ServiceAnnotation(module = DemModule.BATCH, 
			operation = ServiceAnnotation.Operation.SET, 
			session=ServiceAnnotation.Session.DEM_SESSION)
	void saveBatchConfig(Batch batch);
	
	@ServiceAnnotation(module = DemModule.BATCH, 
			operation = ServiceAnnotation.Operation.SET, 
			session=ServiceAnnotation.Session.DEM_SESSION)
	void deleteBatchExecute(Batch batch);
	
	/**
	 * Marked SET and returning void, so the caller learns only whether the call succeeded or
	 * failed, not any execution result. manualId is a String passed alongside the Batch.
	 */
	@ServiceAnnotation(module = DemModule.BATCH, 
			operation = ServiceAnnotation.Operation.SET, 
			session=ServiceAnnotation.Session.DEM_SESSION)
	void executeBatch(String manualId, Batch batch);
	
	@ServiceAnnotation(module = DemModule.BATCH, 
			operation = ServiceAnnotation.Operation.GET, 
			session=ServiceAnnotation.Session.DEM_SESSION)
	public List<BatchExecuteLog> getBatchExecuteLogs(List<BatchExecuteLogFilter> batchExecuteLogFilters);
	@ServiceAnnotation(module = DemModule.BATCH, 
			operation = ServiceAnnotation.Operation.GET, 
			session=ServiceAnnotation.Session.DEM_SESSION)
	String getBatchText(Batch batch);
	@ServiceAnnotation(module = DemModule.BATCH, 
			operation = ServiceAnnotation.Operation.GET, 
			session=ServiceAnnotation.Session.DEM_SESSION)
	void exportBatchToTxt(String filePath, Batch batch);
	@ServiceAnnotation(module = DemModule.BATCH, 
			operation = ServiceAnnotation.Operation.GET, 
			session=ServiceAnnotation.Session.DEM_SESSION)
	BatchExecute getBatchExecuteById(String batchExecuteId);
	
	/**
	 * Unlike getBatchExecuteById, which takes a single String id, this variant receives a list of
	 * BatchExecuteLogFilter values and returns one BatchExecute.
	 */
	@ServiceAnnotation(module = DemModule.BATCH, 
			operation = ServiceAnnotation.Operation.GET, 
			session=ServiceAnnotation.Session.DEM_SESSION)
	BatchExecute getBatchExecuteByIdWithLogs(List<BatchExecuteLogFilter> fileters);
	@ServiceAnnotation(module = DemModule.BATCH, 
			operation = ServiceAnnotation.Operation.GET, 
			session=ServiceAnnotation.Session.DEM_SESSION)
	void exportExecuteLogs(Batch batch);
	
	/**
	 * dateFrom and dateTo are primitive longs passed as values alongside the Batch.
	 * BatchShowableTask comes from the agent plugin package, and as a GWT RPC return type it must
	 * be serializable by GWT.
	 */
	@ServiceAnnotation(module = DemModule.BATCH, 
			operation = ServiceAnnotation.Operation.GET, 
			session=ServiceAnnotation.Session.DEM_SESSION)
	List<BatchShowableTask> getBatchTasks(Batch batch, long dateFrom, long dateTo);
}
