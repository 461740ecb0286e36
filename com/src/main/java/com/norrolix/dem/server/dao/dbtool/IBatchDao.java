/*
 * Declares the persistence contract for batch definitions, their versioned configuration text,
 * execution records with status and info, execution logs, notification user lookups and showable
 * batch tasks. Batches are keyed by a long id, while executions are keyed by a String execute id,
 * so several methods take a batch id together with an execute id.
 */
package com.norrolix.dem.server.dao.dbtool;

import com.norrolix.agent.plugin.batch.model.BatchShowableTask;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecute;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecuteFilter;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecuteLog;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecuteLogFilter;
import com.norrolix.dem.client.model.dbtool.batch.BatchFilter;

import java.util.List;

public interface IBatchDao {
	/**
	 * Returns a long rather than the created Batch, unlike createDashboard and createDeploy, which
	 * return the model object.
	 */
	public long createBatch(Batch batch);

	public void modifyBatch(Batch batch, Batch oldBatch);

	public void deleteBatch(long batchId);

	public List<Batch> getBatches(List<BatchFilter> filters);

	public List<BatchExecute> getBatchExecutes(List<BatchExecuteFilter> batchIds);

	/**
	 * Configuration is addressed by the pair of batch id and version, the same pair that
	 * saveBatchConfig writes under.
	 */
	public String getBatchConfig(long batchId, long version);

	public void saveBatchConfig(long batchId, long version, String content);

	public void modifyBatchType(Batch batch);

	public void modifyBatchExecuteStatus(long batchId, String executeId, int executeStatus);

	public void modifyBatchExecuteInfo(long batchId, String executeId, String info);

	public void deleteBatchExecute(String executeId, String clientExecuteId);

	public List<Long> getNotifytUserIds(String executeId);

	public void addBatchExecuteLog(BatchExecuteLog batchExecuteLog);

	public List<BatchExecuteLog> getBatchExecuteLogs(List<BatchExecuteLogFilter> batchExecuteLogFilters);

	public void updateTask(BatchShowableTask batchShowableTask);

	/**
	 * Takes the execute id as a long, whereas the other execution methods here take it as a
	 * String.
	 */
	public List<BatchShowableTask> getBatchTasks(Batch batch, long batchId, long executeId);
}
