/*
 * Stores and reads batch jobs, their executions, execution logs and per-execution tasks in the dem
 * database tables through the inherited update and select helpers. Batches and executions are
 * soft-deleted by setting flag to 0, and every read query keeps only rows with flag = 1.
 * getBatches runs one query for the batches and a second query through getBatchExecutes to attach
 * each batch's latest non-zero-status execution. Batch creation and deletion also add or remove
 * the creator in the inherited notify-user registry, keyed by the batch id as a string.
 */
package com.norrolix.dem.server.dao.dbtool.impl;

import com.norrolix.agent.plugin.batch.model.BatchShowableTask;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.LogLevel;
import com.norrolix.common.util.RunStatus;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecute;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecuteFilter;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecuteLog;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecuteLogFilter;
import com.norrolix.dem.client.model.dbtool.batch.BatchFilter;
import com.norrolix.dem.client.model.dbtool.batch.BatchType;
import com.norrolix.dem.server.dao.BaseNeedNotifyDao;
import com.norrolix.dem.server.dao.dbtool.IBatchDao;
import com.norrolix.dem.shared.ShowableException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Service
public class BatchDao extends BaseNeedNotifyDao implements IBatchDao{

	//create a new batch
	@Override
	public long createBatch(Batch batch) {
		// The id is generated here and written back into the caller's Batch, so the caller sees
		// the stored id as well as the return value.
		long id = generateId();
        batch.setId(id);
        // A null batch type is stored as -1, so rows created without a type can still be matched
        // by a type filter of -1.
        int type = -1;
        if(batch.getBatchType() != null){
        	type = batch.getBatchType().getType();
        }
        
		String sql = "insert into dem.dbtool_batch(id, user_id, name, description, batch_type, gid) values(?,?,?,?,?,?)";		
		update(sql, new Object[]{batch.getId(),batch.getUserId(),batch.getName(),batch.getDesc(),type,batch.getGroupId()});

        // Registers the creator as a notify user for this batch under the decimal string of its
        // id, the same key that deleteBatch removes.
        this.addNotifyUser(String.valueOf(batch.getId()) ,new long[]{batch.getUserId()});

        return id;
	}
	
	//modify batch's name and description
	@Override
	public void modifyBatch(Batch oldBatch, Batch newBatch) {
		// Only name and description are taken from newBatch; the row is chosen by oldBatch's id,
		// so newBatch's id is not read.
		String sql = "update dem.dbtool_batch set name=?, description=?, gmt_modify=sysdate where id=?";
		update(sql,newBatch.getName(),newBatch.getDesc(),oldBatch.getId());
	}

	//delete batch and its execution and log
	@Override
	public void deleteBatch(long batchId) {
		// The three statements are sent as one string, each with one placeholder, and are bound in
		// order to the same batchId. The third one uses a subquery to reach log rows through their
		// execution's batch_id.
		StringBuilder sb = new StringBuilder();
		sb.append("update dem.dbtool_batch set flag=0 where id=?;");
		sb.append("update dem.dbtool_batch_execute set flag=0 where batch_id=?;");
		sb.append("update dem.dbtool_batch_execute_log set flag=0 where " +
				"execute_id in (select id from dem.dbtool_batch_execute where batch_id=?);");
		update(sb.toString(), batchId, batchId, batchId);
		
		// Removes the notify-user entry registered in createBatch, using the same string key.
		deleteNotifyUser(String.valueOf(batchId));
	}	
	
	//modify batchType
	@Override
	public void modifyBatchType(Batch batch) {
        String sql = "update dem.dbtool_batch set batch_type = ?, gmt_modify = sysdate where id = ? ; ";
        List<Object> paramList = new ArrayList<Object>(2);
        // getBatchType() must be non-null here, unlike createBatch, which falls back to -1.
        paramList.add(batch.getBatchType().getType());
        paramList.add(batch.getId());      
        update(sql, paramList);
    }	
	
	/**
	 * Reads columns by position in the order selected by getBatches. The counter is reset to 0
	 * after each row, so every row reads columns 1 to 7.
	 */
	private static ResultSetProcessor<List<Batch>> batchRsp = new ResultSetProcessor<List<Batch>>() {

        @Override
        public List<Batch> process(ResultSet rs) throws SQLException {
            List<Batch> batches = new ArrayList<>();
            int i = 0;
            while (rs.next()) {
                Batch batch = new Batch();
                batch.setId(rs.getLong(++i));
                batch.setUserId(rs.getLong(++i));
                batch.setGmtCreate(rs.getString(++i));
                batch.setGmtModify(rs.getString(++i));                
                batch.setName(rs.getString(++i));
                batch.setDesc(rs.getString(++i));
                // The stored integer is wrapped back into a BatchType, including the -1 written
                // for batches created without a type.
                batch.setBatchType(new BatchType(rs.getInt(++i)));

                i = 0;
                batches.add(batch);
            }
            return batches;
        }
    };
	
	@Override
	public List<Batch> getBatches(List<BatchFilter> filters) {
		StringBuilder sql = new StringBuilder(256);
        sql.append("select batch.id, batch.user_id, batch.gmt_create, batch.gmt_modify, batch.name, batch.description, batch.batch_type");
        sql.append(" from dem.dbtool_batch batch");
        // The base condition keeps the clause valid, so each filter can simply append " and ...".
        // With null or empty filters this returns every batch whose flag is 1.
        sql.append(" where flag = 1 ");
        List<Object> paramList = new ArrayList<Object>(2);
        if (filters != null) {
	        // Filter types 1 to 5 each add one condition on id, user_id, batch_type, name or gid
	        // and bind the filter value. Other types are ignored, and repeated types add repeated
	        // conditions.
	        for (BatchFilter filter : filters) {
	            if (filter.getFilterType() == 1) {
	                sql.append(" and batch.id=?");
	                paramList.add(filter.getFilterValue());
	            } else if (filter.getFilterType() == 2) {
	                sql.append(" and batch.user_id=?");
	                paramList.add(filter.getFilterValue());
	            } else if (filter.getFilterType() == 3) {
	                sql.append(" and batch.batch_type=?");
	                paramList.add(filter.getFilterValue());
	            } else if (filter.getFilterType() == 4) {
	                sql.append(" and batch.name = ?");
	                paramList.add(filter.getFilterValue());
	            } else if (filter.getFilterType() == 5) {
	                sql.append(" and batch.gid = ?");
	                paramList.add(filter.getFilterValue());
	            }
	        }
        }
        List<Batch> batchList = select(sql.toString(), paramList, batchRsp);
        
        // Fills executeId and lastBatchExecute on each returned batch before the list goes back to
        // the caller.
        getLastBatchExecute(batchList);
        
        return batchList;
	}
	
	//附带每个批处理的最后一次执行
	private void getLastBatchExecute(List<Batch> batchList){
		// An empty list returns at once, which also avoids building an empty batch_id "in ()"
		// filter.
		if(batchList.size() == 0){
			return;
		}
		List<Long> batchIdList = new ArrayList<>();
		for(int i=0;i<batchList.size();i++){
			batchIdList.add(batchList.get(i).getId());
		}		
		
	    // batch_id in the given id list
	    BatchExecuteFilter filter = new BatchExecuteFilter();
	    filter.setFilterType(3);
	    // getBatchExecutes splits this joined value on commas and binds one placeholder for each
	    // piece.
	    filter.setFilterValue(StringUtil.join(batchIdList.toArray()));
		
	    // only executions whose status is not 0
	    BatchExecuteFilter filter1 = new BatchExecuteFilter();
		// Type 4 needs no value, because getBatchExecutes always binds 0 for it and keeps only
		// executions with status != 0.
		filter1.setFilterType(4);
		
	    List<BatchExecute> batchExecuteList = getBatchExecutes(Arrays.asList(filter,filter1));
	    Map<Long,List<BatchExecute>> map = new HashMap<>(); 
	    
	    // Groups the executions by batch id so that each batch looks up only its own list.
	    for(int i=0;i<batchExecuteList.size();i++){
	    	BatchExecute batchExecute = batchExecuteList.get(i);
	    	List<BatchExecute> list = map.get(batchExecute.getBatchId());
	    	
	    	if (list == null) {
	             list = new ArrayList<BatchExecute>();
	             map.put(batchExecute.getBatchId(), list);
	        } 
	    	list.add(batchExecute);	     
	    }
	    
	    for(int i=0;i<batchList.size();i++){	    	
	    	Batch batch = batchList.get(i);
	    	if(map.containsKey(batch.getId())){
	    		List<BatchExecute> list = map.get(batch.getId());
	    		// Sorts in descending order by comparing the gmtCreate strings, so index 0 holds
	    		// the lexically greatest timestamp. For example, "2" sorts before "1".
	    		Collections.sort(list, new Comparator<BatchExecute>() {   
		            public int compare(BatchExecute o1, BatchExecute o2) {   
		                return 0 - o1.getGmtCreate().compareTo(o2.getGmtCreate());   
		            }   
		        });
	    		batch.setExecuteId(list.get(0).getId());
	    		batch.setLastBatchExecute(list.get(0));
	    	}else{
	    		// A batch with no non-zero-status execution gets a freshly generated executeId and
	    		// keeps lastBatchExecute unset.
	    		batch.setExecuteId(IdGenerator.generate());
	    	}
	    }
	    
	}
	
	/**
	 * Reads columns by position in the same order as the select in getBatchExecutes; the counter
	 * starts again at 0 for each row.
	 */
	private static ResultSetProcessor<List<BatchExecute>> batchExecuteRsp = new ResultSetProcessor<List<BatchExecute>>() {

        @Override
        public List<BatchExecute> process(ResultSet rs) throws SQLException {
            List<BatchExecute> batchExecuteList = new ArrayList<>();
            while (rs.next()) {
            	int i = 0;
            	BatchExecute batchExecute = new BatchExecute();
            	batchExecute.setId(rs.getLong(++i));
            	batchExecute.setBatchId(rs.getLong(++i));
            	batchExecute.setStatus(rs.getInt(++i));
            	batchExecute.setInfo(rs.getString(++i));
            	batchExecute.setConfig(rs.getString(++i));
            	batchExecute.setGmtCreate(rs.getString(++i));
	            
                batchExecuteList.add(batchExecute);
                
            }
            return batchExecuteList;
        }
    };
    
	@Override
	public List<BatchExecute> getBatchExecutes(
			List<BatchExecuteFilter> filters) {
		StringBuilder sql = new StringBuilder(256);
        sql.append("select i.id, i.batch_id, i.status, i.info, i.config, i.gmt_create ");
        sql.append(" from dem.dbtool_batch_execute i where flag =1 ");
        List<Object> paramList = new ArrayList<>(2);
        if (filters != null) {
	        for (BatchExecuteFilter filter : filters) {
	            if (filter.getFilterType() == 1) {
	                sql.append(" and i.id = ?");
	                paramList.add(filter.getFilterValue());
	            } else if (filter.getFilterType() == 2) {
	                sql.append(" and i.batch_id = ?");
	                paramList.add(filter.getFilterValue());
	            } else if (filter.getFilterType() == 4) {
	                sql.append(" and i.status != ?");
	                paramList.add(0);
	            } else if (filter.getFilterType() == 3 && StringUtil.isNotEmpty(filter.getFilterValue())) {
	                sql.append(" and i.batch_id in (");
	                String idArr[]=filter.getFilterValue().split(",");
	                for(int i=0;i<idArr.length;i++){
	                	sql.append("?");
		                paramList.add(idArr[i]);
		                // A comma goes between placeholders only, never after the last one.
		                if(i<idArr.length-1){
			                sql.append(",");
		                }
	                }
	                sql.append(")");
	                
	            }	            
	        }
        }
        return select(sql.toString(), paramList, batchExecuteRsp);
	}
	
	@Override
	public String getBatchConfig(long batchId,long batchExecuteId){
        // Returns the config of the first matching row, trimmed, or an empty string when no live
        // row has this batch id and execution id.
        ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {

            @Override
            public String process(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    return StringUtil.trimToEmpty(rs.getString(1));
                }
                return "";
            }
        };

        StringBuilder sql = new StringBuilder(256);
        sql.append("select config from dem.dbtool_batch_execute where flag = 1");
        sql.append(" and batch_id = ? and id = ?");
        List<Object> paramList = new ArrayList<Object>(2);
        paramList.add(batchId);
        paramList.add(batchExecuteId);

        return select(sql.toString(),paramList,rsp);
    }
	
	@Override
	public void saveBatchConfig(long batchId,long executeId,String configContent) {
		StringBuilder sql = new StringBuilder();
        // Creates the execution row with only batch_id, id and config; status and info are filled
        // in later by the modify methods.
        sql.append("insert into dem.dbtool_batch_execute(batch_id, id, config) values(?,?,?);");
        List<Object> objList = new ArrayList<>();
        objList.add(batchId);
        objList.add(executeId);
        objList.add(configContent);
        update(sql.toString(), objList);
	}

	@Override
	public void modifyBatchExecuteStatus(long batchId, String executeId,
			int status) {
        // Only executions with flag = 1 are updated; a missing or soft-deleted row changes nothing
        // and raises no error.
        String sql = "update dem.dbtool_batch_execute set status=?,gmt_modify=sysdate where flag=1 and batch_id=? and id=?";
        List<Object> paramList = new ArrayList<>();
        paramList.add(status);       
        paramList.add(batchId);
        paramList.add(executeId);
        update(sql,paramList.toArray());
	}

	@Override
	public void modifyBatchExecuteInfo(long batchId, String executeId,String info) {
        String sql = "update dem.dbtool_batch_execute set info=?,gmt_modify=sysdate where flag=1 and batch_id=? and id=?";
        List<Object> paramList = new ArrayList<>();
        paramList.add(info);       
        paramList.add(batchId);
        paramList.add(executeId);
        update(sql,paramList.toArray());
	}

	//delete batch_execute and its log
	@Override
	public void deleteBatchExecute(String batchId, String executeId) {
		// Unlike deleteBatch, this removes the execution row and its log rows physically rather
		// than setting flag to 0.
		String sql = "delete from dem.dbtool_batch_execute where id = ? and batch_id = ?";
		update(sql, executeId, batchId);
		sql = "delete from dem.dbtool_batch_execute_log where execute_id = ?";
		update(sql, executeId);
	}
	
	@Override
    public List<Long> getNotifytUserIds(String taskId) {
        return super.getNotifytUserIds(taskId);
    }
	
	//add batch execute log
	@Override
    public void addBatchExecuteLog(BatchExecuteLog batchExecuteLog) {
        StringBuilder sb = new StringBuilder();
        sb.append("insert into dem.dbtool_batch_execute_log(execute_id, id, task_id, level, content)");
        sb.append("values(?,?,?,?,?)");
        List<Object> paramList = new ArrayList<>();
        paramList.add(batchExecuteLog.getExecuteId());
        
        // An id of 0 means unassigned. A generated id is written back into the log object, so the
        // caller can use it afterwards, for example as a later "id >" filter value.
        if (batchExecuteLog.getId() == 0) {
            batchExecuteLog.setId(IdGenerator.generate());
        }
        paramList.add(batchExecuteLog.getId());
        paramList.add(batchExecuteLog.getTaskId());
        // The level's id is stored, and getBatchExecuteLogs turns it back into a LogLevel with
        // LogLevel.create on the byte read from the column.
        paramList.add(batchExecuteLog.getLevel().id);
        paramList.add(batchExecuteLog.getContent());
        update(sb.toString(), paramList.toArray());
    }

	//get batch execute logs
	@Override
    public List<BatchExecuteLog> getBatchExecuteLogs(List<BatchExecuteLogFilter> filters) {

        // Reads columns by position in the order selected below, restarting from column 1 for each
        // row.
        ResultSetProcessor<List<BatchExecuteLog>> rsp = new ResultSetProcessor<List<BatchExecuteLog>>() {

            @Override
            public List<BatchExecuteLog> process(ResultSet rs) throws SQLException {
                List<BatchExecuteLog> LlogList = new ArrayList<>();
                while (rs.next()) {
                	int i = 0;
                	BatchExecuteLog log = new BatchExecuteLog();
                	log.setExecuteId(rs.getLong(++i));
                	log.setId(rs.getLong(++i));
                	log.setTaskId(rs.getLong(++i));	                
                	log.setLevel(LogLevel.create(rs.getByte(++i)));	                
                	log.setContent(rs.getString(++i));
	                LlogList.add(log);                
                }
                return LlogList;
            }
        };

        StringBuilder sql = new StringBuilder(256);
        sql.append("select i.execute_id, i.id, i.task_id, i.level, i.content ");
        sql.append(" from dem.dbtool_batch_execute_log i where flag =1 ");
        List<Object> paramList = new ArrayList<>(2);
        if (filters != null) {
	        for (BatchExecuteLogFilter filter : filters) {
	            if (filter.getFilterType() == 1) {
	                sql.append(" and i.execute_id = ?");
	                paramList.add(filter.getFilterValue());
	            } else if (filter.getFilterType() == 2) {
	                // Type 2 keeps only logs whose id is greater than the given value, so a caller
	                // can ask for entries after the last id it already has.
	                sql.append(" and i.id > ?");
	                paramList.add(filter.getFilterValue());
	            } else if (filter.getFilterType() == 4) {
	                sql.append(" and i.task_id = ?");
	                paramList.add(filter.getFilterValue());
	            }else if (filter.getFilterType() == 3) {
	                sql.append(" and i.level = ?");
	                paramList.add(filter.getFilterValue());
	            }
	        }
        }
        return select(sql.toString(), paramList, rsp);
    }
	
	@Override
    public void updateTask(BatchShowableTask task) {
        // A null task is skipped without touching the database.
        if (task == null) {
            return;
        }
        // update the task row, or insert it when it does not exist yet
        StringBuilder sql = new StringBuilder(512);
        // The select into num raises no_data_found when no row matches id, batch and execution.
        // That exception branch then inserts the row, so the update runs only when the row already
        // exists.
        sql.append("declare num bigint; begin ");
        sql.append(" select batch_ID into num from dem.DBTOOL_BATCH_TASK");
        sql.append(" where id = ? AND BATCH_ID=? and EXECUTE_ID=?;");

        sql.append(" update dem.DBTOOL_BATCH_TASK set TASK_STATUS = ?, TIME = ?,");
        sql.append(" STATUS_MSG = ?, EXECUTOR_MSG = ?, EXCEPTION = ?, GMT_MODIFY = sysdate");
        sql.append(" where id = ? AND BATCH_ID=? and EXECUTE_ID=?;");

        sql.append(" exception when no_data_found then");
        sql.append(" insert into dem.DBTOOL_BATCH_TASK(ID, BATCH_ID, EXECUTE_ID,");
        sql.append(" TASK_NAME, TASK_STATUS, TIME,");
        sql.append(" STATUS_MSG, EXECUTOR_MSG, EXCEPTION) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?);");
        sql.append(" end;");

        // Parameters follow the placeholders in order: 3 for the existence check, 5 set values
        // plus 3 keys for the update, and 9 for the insert, 20 in all.
        List<Object> paramList = new ArrayList<Object>(16);
        paramList.add(task.getId());
        paramList.add(task.getTaskObjId());
        paramList.add(task.getExecuteId());
        // The status is stored as its enum ordinal and read back with RunStatus.newByIndex, so
        // both depend on the same constant order.
        paramList.add(task.getTaskStatus().ordinal());
        paramList.add(task.getTime());
        paramList.add(task.getStatusMsg());
        paramList.add(task.getExecutorMsg());
        // The exception is stored as JSON text and parsed back into a ShowableException by
        // getBatchTasks.
        paramList.add(JsonUtil.toJson(task.getException()));
        paramList.add(task.getId());
        paramList.add(task.getTaskObjId());
        paramList.add(task.getExecuteId());
        paramList.add(task.getId());
        paramList.add(task.getTaskObjId());
        paramList.add(task.getExecuteId());
        paramList.add(task.getTaskName());
        paramList.add(task.getTaskStatus().ordinal());
        paramList.add(task.getTime());
        paramList.add(task.getStatusMsg());
        paramList.add(task.getExecutorMsg());
        paramList.add(JsonUtil.toJson(task.getException()));
        
        update(sql.toString(), paramList);
    }

	@Override
    public List<BatchShowableTask> getBatchTasks(Batch batch, long pageSize, long pageNum) {
        StringBuilder sql = new StringBuilder(64);
        // Paging is applied only when both values are positive; otherwise every task of the
        // execution is returned. For example, pageSize 10 and pageNum 3 give "select top 20, 10",
        // where 20 is the number of rows skipped and 10 is the page length.
        if (pageSize > 0 && pageNum > 0) {
            sql.append("select top ").append(pageSize * (pageNum - 1) ).append(", ").append(pageSize);
        } else {
            sql.append("select");
        }

        sql.append(" ID, TASK_NAME, TASK_STATUS,");
        sql.append(" TIME, STATUS_MSG, EXECUTOR_MSG, EXCEPTION, GMT_CREATE, GMT_MODIFY");
        // Rows are chosen by batch.getId() and batch.getExecuteId(), so a batch from getBatches
        // must already have its executeId filled.
        sql.append(" from dem.DBTOOL_BATCH_TASK where batch_ID = ? and EXECUTE_ID = ?;");

        List<Object> paramList = new ArrayList<Object>();
        paramList.add(batch.getId());
        paramList.add(batch.getExecuteId());
        ResultSetProcessor<List<BatchShowableTask>> rsProcessor = new ResultSetProcessor<List<BatchShowableTask>>() {

            @Override
            public List<BatchShowableTask> process(ResultSet rs) throws SQLException {
                List<BatchShowableTask> taskList = new ArrayList<BatchShowableTask>();
                while (rs.next()) {
                    int index = 0;
                    BatchShowableTask task = new BatchShowableTask();
                    // The id column is read as a string, and taskObjId and executeId are taken
                    // from the batch argument rather than from the row.
                    task.setId(rs.getString(++index));
                    task.setTaskObjId(String.valueOf(batch.getId()));
                    task.setExecuteId(String.valueOf(batch.getExecuteId()));
                    task.setTaskName(rs.getString(++index));
                    task.setTaskStatus(RunStatus.newByIndex(rs.getInt(++index)));
                    task.setTime(rs.getLong(++index));
                    task.setStatusMsg(rs.getString(++index));
                    task.setExecutorMsg(rs.getString(++index));
                    task.setException(JsonUtil.fromJson(rs.getString(++index), ShowableException.class));
                    taskList.add(task);
                }
                return taskList;
            }
        };
        return select(sql.toString(), paramList, rsProcessor);
    }
	
}
