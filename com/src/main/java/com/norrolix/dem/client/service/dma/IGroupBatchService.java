/*
 * Declares the GWT RPC contract, served at "dma_group_batch", for batches tied to groups. It
 * creates, modifies, deletes and queries Batch objects, reads and saves their configuration, and
 * executes them. It also reads or exports execution logs and lists execution tasks. Every method
 * is tagged as a RESOURCE-module call in the DEM session, with GET on reads and exports and SET on
 * changes and executeBatch; none is marked for parameter auditing. Batches are found by numeric
 * id, by group id or through BatchFilter lists, and executions by a String id or through
 * BatchExecuteLogFilter lists.
 */
package com.norrolix.dem.client.service.dma;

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

@RemoteServiceRelativePath("dma_group_batch")
public interface IGroupBatchService extends IRemoteService {

    /**
     * GWT RPC sends a serialized copy of newBatch, so values the server fills in reach the client
     * only through the returned Batch.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    Batch createBatch(Batch newBatch);

    /**
     * The previous and the updated Batch travel together in one call, so the server receives both
     * versions at once.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void modifyBatch(Batch oldBatch, Batch newBatch);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void deleteBatch(Batch batch);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<Batch> getBatches(List<BatchFilter> filters);

    /**
     * Batch ids here are longs, while getBatchExecuteById takes its execution id as a String.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    Batch getBatchById(long id);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    Batch getBatchByGroupId(long groupId);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    Batch getBatchByIdAndReConfig(long id);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void modifyBatchType(Batch batch);

    /**
     * This takes a Batch and returns a Batch. Because arguments are serialized copies,
     * configuration loaded on the server shows up only in the returned object, never in the
     * caller's argument.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    Batch getBatchConfig(Batch batch);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void saveBatchConfig(Batch batch);

    /**
     * The user is passed explicitly as a String alongside the Batch. The call returns void, so
     * nothing about the run comes back here; the log and execution queries below are the read
     * side.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void executeBatch(String user, Batch batch);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<BatchExecuteLog> getBatchExecuteLogs(List<BatchExecuteLogFilter> filters);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    String getBatchText(Batch batch);

    /**
     * This method is tagged GET yet returns void; localPath is a caller-supplied String, and no
     * exported text comes back through the result.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    void exportBatchToTxt(String localPath, Batch batch);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    BatchExecute getBatchExecuteById(String batchExecuteId);

    /**
     * Although it takes a list of log filters rather than an id, this method returns a single
     * BatchExecute.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    BatchExecute getBatchExecuteByIdWithLogs(List<BatchExecuteLogFilter> filters);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    void exportExecuteLogs(Batch batch);

    /**
     * offset and limit are both longs, and this contract places no range on them.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<BatchShowableTask> getBatchTasks(Batch batch, long offset, long limit);


}
