/*
 * Persists and reads task rows and execution summaries for DTS, deploy and inspect runs. It builds
 * SQL text for each type and passes it, with positional parameters, to the inherited update,
 * executeBatch and select helpers. The task class or runtime type picks the tables, and in each
 * method the parameter list is built in exactly the order of the placeholders. Writes that may hit
 * either an existing or a new row use an anonymous block: a SELECT INTO probes for the row, an
 * UPDATE follows, and the NO_DATA_FOUND handler inserts instead. Reads map result-set columns by a
 * running index into task or result objects, and execution lists come newest first.
 */
package com.norrolix.dem.server.dao.dbtool;

import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.agent.plugin.inspect.model.InspectShowableTask;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.task.BaseShowableTask;
import com.norrolix.common.task.TaskExecutorResult;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployExecutorMessageEvent;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.model.dbtool.inspect.InspectExecutorMessageEvent;
import com.norrolix.dem.client.model.task.BaseExecutorMessageEvent;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.server.dao.BaseNeedNotifyDao;
import com.norrolix.dem.shared.ShowableException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields; every method builds its SQL and parameters locally, so calls depend on each
 * other only through table contents.
 */
public class BaseTaskDao extends BaseNeedNotifyDao implements ITaskDao {

	/**
	 * Cancels a run. For DTS it removes the run's live task rows and marks the execution finished.
	 * For deploy and inspect it sets only RUNNING or WAITING tasks to CANCELED, leaving completed
	 * ones as they are, and marks the execution finished. Both statements go to one update call
	 * separated by semicolons, so one parameter list covers both in sequence. subType is not read.
	 */
	@Override
	public void stopTasks(String id, String executorId, Class<?> taskClass, int... subType) {
		StringBuilder sql = new StringBuilder();
		// Classes are compared by name, so a subclass of one of these task types matches no
		// branch.
		if(StringUtil.equals(taskClass.getName(), DtsShowableTask.class.getName())){
			sql.append("DELETE FROM DEM.DBTOOL_DTS_RUNNING_TASK WHERE MODE_ID=? AND EXECUTE_ID=?;");
			// CANCELED_COUNT is derived from the stored counters: TASK_COUNT 10, FINISHED_COUNT 6
			// and FAILED_COUNT 1 give 3. TOTAL_TIME is the millisecond difference from GMT_CREATE
			// to GMT_MODIFY.
			sql.append(" UPDATE DEM.DBTOOL_DTS_EXECUTE SET FINISHED = ?, CANCELED_COUNT=TASK_COUNT-FINISHED_COUNT-FAILED_COUNT,END_TIME=?,GMT_MODIFY=sysdate,TOTAL_TIME=BIGDATEDIFF(MS,GMT_CREATE,GMT_MODIFY) WHERE MODE_ID=? AND EXECUTE_ID=?;");
		}else if(StringUtil.equals(taskClass.getName(), DeployShowableTask.class.getName())){
			// Status ordinals are written into the text rather than bound, so only rows currently
			// RUNNING or WAITING receive the bound status.
			sql.append(new StringBuilder("update dem.DBTOOL_DEPLOY_TASK set TASK_STATUS=?, GMT_MODIFY=sysdate where (TASK_STATUS=")
					.append(TaskStatus.RUNNING.ordinal()).append(" OR TASK_STATUS=").append(TaskStatus.WAITING.ordinal())
					.append(" ) AND  DEPLOY_ID=? and EXECUTE_ID=? ;").toString());
			// Here TOTAL_TIME runs from START_TIME to a bound end time, which is why the deploy
			// branch binds the same end-time string twice.
			sql.append(" update dem.DBTOOL_DEPLOY_EXECUTE set FINISHED=?, CANCELED_COUNT=TASK_COUNT-FINISHED_COUNT-FAILED_COUNT, END_TIME=?,"
					+ " GMT_MODIFY=sysdate, TOTAL_TIME=BIGDATEDIFF(MS,START_TIME,?) where DEPLOY_ID=? and EXECUTE_ID=?;");
		} else if (StringUtil.equals(taskClass.getName(), InspectShowableTask.class.getName())) {
			sql.append(new StringBuilder("update dem.DBTOOL_INSPECT_TASK set  TASK_STATUS = ?, GMT_MODIFY=sysdate where (TASK_STATUS=")
					.append(TaskStatus.RUNNING.ordinal()).append(" OR TASK_STATUS=").append(TaskStatus.WAITING.ordinal())
					.append(" ) AND  INSPECT_ID=? and EXECUTE_ID=? ;").toString());
			// The inspect execution row only gets FINISHED set; its counters and end time stay as
			// stored.
			sql.append(" update dem.DBTOOL_INSPECT_EXECUTE set FINISHED = ?, GMT_MODIFY=sysdate where INSPECT_ID=? and EXECUTE_ID=?;");
		}
		
		List<Object> paramList = new ArrayList<>(16);
		// DTS order is the delete ids, then FINISHED, END_TIME and the update ids: six values for
		// six placeholders.
		if(StringUtil.equals(taskClass.getName(), DtsShowableTask.class.getName())){
			paramList.add(id);
			paramList.add(executorId);
			paramList.add(true);
			paramList.add(DateUtil.getDateTime());
			paramList.add(id);
			paramList.add(executorId);
		}else{
			// Deploy and inspect order is CANCELED and the ids for the task update, then
			// FINISHED=true, then (deploy only) END_TIME and the BIGDATEDIFF end point, then the
			// execution ids.
			paramList.add(TaskStatus.CANCELED.ordinal());
			paramList.add(id);
			paramList.add(executorId);
			
			paramList.add(true);
			
			if(StringUtil.equals(taskClass.getName(), DeployShowableTask.class.getName())) {
				// One timestamp is read and reused so that END_TIME and the TOTAL_TIME end point
				// agree.
				String endTime = DateUtil.getDateTime();
				paramList.add(endTime);
				paramList.add(endTime);
			}
			paramList.add(id);
			paramList.add(executorId);
		}
		update(sql.toString(), paramList);
	}

	/**
	 * Puts a deploy run back in the queue: tasks in ERROR or CANCELED become WAITING, and the
	 * execution row is reopened with FINISHED=false. A DTS class returns without touching the
	 * database. subType is not read.
	 */
	@Override
	public void retryTasks(String id, String executorId, Class<?> taskClass, int... subType) {
		String sql = "";
		if(StringUtil.equals(taskClass.getName(), DtsShowableTask.class.getName())){
			return;
		}else if(StringUtil.equals(taskClass.getName(), DeployShowableTask.class.getName())){
			// Only failed or cancelled tasks are reset; tasks that completed keep their status.
			sql = new StringBuilder("update dem.DBTOOL_DEPLOY_TASK set  TASK_STATUS = ?, GMT_MODIFY=sysdate where (TASK_STATUS=")
					.append(TaskStatus.ERROR.ordinal()).append(" OR TASK_STATUS=").append(TaskStatus.CANCELED.ordinal())
					.append(" ) AND  DEPLOY_ID=? and EXECUTE_ID=? ;").toString();
			sql += new StringBuilder(" update dem.DBTOOL_DEPLOY_EXECUTE set FINISHED = ?, GMT_MODIFY=sysdate where DEPLOY_ID=? and EXECUTE_ID=?;").toString();
		}
		
		
		// The order mirrors the two statements: WAITING and the ids for the task update, then
		// false and the ids for the execution update.
		List<Object> paramList = new ArrayList<>(16);
		paramList.add(TaskStatus.WAITING.ordinal());
		paramList.add(id);
		paramList.add(executorId);
		
		paramList.add(false);
		paramList.add(id);
		paramList.add(executorId);
		update(sql, paramList);
	}

	/**
	 * Replaces the live task list of a DTS run in bulk. A list whose first element is not a
	 * DtsShowableTask produces no SQL, and null or empty input is a no-op.
	 */
	@Override
	public void updateTasks(List<? extends BaseShowableTask> tasks) {
		if(tasks == null || tasks.size() == 0) {
			return ;
		}
		StringBuilder sql = new StringBuilder(512);
		StringBuilder deleteSql = new StringBuilder(512);
		// The first task's type decides the branch, and the delete uses only that task's mode and
		// execute ids, so the list is expected to hold tasks of a single run.
		if(tasks.get(0) instanceof DtsShowableTask){
			deleteSql.append("DELETE FROM DEM.DBTOOL_DTS_RUNNING_TASK WHERE MODE_ID=? AND EXECUTE_ID=?;");
			Object[] deleteParam = new Object[]{tasks.get(0).getTaskObjId(), tasks.get(0).getExecuteId()};
			// The delete runs as its own statement before the batch, so rows of tasks absent from
			// the new list are dropped. After it, the first occurrence of each task id falls into
			// the insert branch.
			update(deleteSql.toString(), deleteParam);
			// Upsert block: SELECT INTO raises NO_DATA_FOUND when the row is absent, which skips
			// the UPDATE and runs the INSERT in the handler instead.
			sql.append("DECLARE NUM BIGINT; BEGIN ");
			sql.append(" SELECT MODE_ID INTO NUM FROM DEM.DBTOOL_DTS_RUNNING_TASK")
					.append(" WHERE TASK_ID = ? AND MODE_ID=? and EXECUTE_ID=?;");

			sql.append(" UPDATE DEM.DBTOOL_DTS_RUNNING_TASK")
					.append(" SET  TASK_STATUS = ?, TIME = ?, STATUS_MSG = ?, EXECUTOR_MSG = ? ,GMT_MODIFY=sysdate WHERE TASK_id = ? AND MODE_ID=? AND EXECUTE_ID=?;");
			
			sql.append(" EXCEPTION WHEN NO_DATA_FOUND THEN");
			sql.append(" INSERT INTO DEM.DBTOOL_DTS_RUNNING_TASK")
					.append("(TASK_ID,MODE_ID,EXECUTE_ID,TASK_NAME,TASK_STATUS,TIME , STATUS_MSG ,EXECUTOR_MSG) VALUES(?,?,?,?,?,?,?,?); ");
			sql.append(" END;");
			List<Object[]> paramList = new ArrayList<>();
			for(BaseShowableTask task: tasks) {
				// Each row binds 18 values: three for the probe, seven for the UPDATE (four SET
				// values plus three keys) and eight for the INSERT.
				List<Object> params = new ArrayList<>(16);
				
				params.add((task).getId());
				params.add(task.getTaskObjId());
				params.add(task.getExecuteId());
				
				params.add(task.getTaskStatus().ordinal());
				// TIME is stored as a number for DTS tasks, unlike the TIME_STR text used by the
				// other task types.
				params.add(Long.valueOf(task.getTime()));
				params.add(task.getStatusMsg());
				params.add(task.getExecutorMsg());
				
				params.add(task.getId());
				params.add(task.getTaskObjId());
				params.add(task.getExecuteId());
				
				// insert params used on no_data_found:
				params.add(task.getId());
				params.add(task.getTaskObjId());
				params.add(task.getExecuteId());
				params.add(task.getTaskName());
				params.add(task.getTaskStatus().ordinal());
				params.add(Long.valueOf(task.getTime()));
				params.add(task.getStatusMsg());
				params.add(task.getExecutorMsg());
				
				paramList.add(params.toArray());
			}
			// All rows share one statement text, so the batch reuses it with one parameter array
			// per task.
			executeBatch(sql.toString(), paramList);
		}
	}

	/**
	 * Writes one task's state for any of the three task types, updating its row if present and
	 * inserting it otherwise. A null task is ignored.
	 */
	@Override
	public void updateTask(BaseShowableTask task) {
		if(task == null) {
			return ;
		}
		StringBuilder sql = new StringBuilder(512);
		// The branch is chosen by runtime type. DTS rows keep a numeric TIME and have no exception
		// column, while deploy and inspect rows carry TIME_STR and a JSON TASK_EXCEPTION.
		if(task instanceof DtsShowableTask){
			sql.append("DECLARE NUM BIGINT; BEGIN ");
			// no_data_found: task由初始状态进入(等待/运行)状态, 新增任务：
			sql.append(" SELECT MODE_ID INTO NUM FROM DEM.DBTOOL_DTS_RUNNING_TASK")
					.append(" WHERE TASK_ID = ? AND MODE_ID=? and EXECUTE_ID=?;");
			// find: 更新任务信息
			sql.append(" UPDATE DEM.DBTOOL_DTS_RUNNING_TASK")
					.append(" SET TASK_STATUS=?, TIME=?, STATUS_MSG=?, EXECUTOR_MSG=?, GMT_MODIFY=sysdate WHERE TASK_ID=? AND MODE_ID=? AND EXECUTE_ID=?;");
			
			sql.append(" EXCEPTION WHEN NO_DATA_FOUND THEN");
			sql.append(" INSERT INTO DEM.DBTOOL_DTS_RUNNING_TASK")
					.append("(TASK_ID,MODE_ID,EXECUTE_ID,TASK_NAME,TASK_STATUS,TIME,STATUS_MSG,EXECUTOR_MSG) VALUES(?,?,?,?,?,?,?,?); ");
			sql.append(" END;");
		}else if(task instanceof DeployShowableTask) {
			sql.append("declare num bigint; begin ");
			
			// Only the deploy probe locks the matched row with FOR UPDATE, so a concurrent write
			// to the same task waits until this transaction ends.
			sql.append(" select DEPLOY_ID into num from DEM.DBTOOL_DEPLOY_TASK where TASK_ID=? and DEPLOY_ID=? and EXECUTE_ID=? for update;");
			sql.append(" update DEM.DBTOOL_DEPLOY_TASK set TASK_STATUS=?, TIME_STR=?, STATUS_MSG=?, TASK_EXCEPTION=?, EXECUTOR_MSG=?,"
					+ " GMT_MODIFY=sysdate where TASK_ID=? and DEPLOY_ID=? and EXECUTE_ID=?;");
			
			sql.append(" exception when no_data_found then");
			sql.append(" insert into DEM.DBTOOL_DEPLOY_TASK(TASK_ID,DEPLOY_ID,EXECUTE_ID,TASK_NAME,TASK_STATUS,TIME_STR,STATUS_MSG,TASK_EXCEPTION,EXECUTOR_MSG) VALUES(?,?,?,?,?,?,?,?,?); ");
			sql.append(" end;");
		}else if(task instanceof InspectShowableTask) {
			sql.append("declare num bigint; begin ");
			
			sql.append(" select inspect_id into num from dem.dbtool_inspect_task where task_id=? and inspect_id=? and execute_id=?;");
			sql.append(" update dem.dbtool_inspect_task set task_status=?, time_str=?, status_msg=?, task_exception=?, executor_msg=?,"
					+ " gmt_modify=sysdate where task_id=? and inspect_id=? and execute_id=?;");
			
			sql.append(" exception when no_data_found then");
			sql.append(" insert into dem.dbtool_inspect_task(task_id, inspect_id, execute_id, task_name, task_status, time_str, status_msg, task_exception, executor_msg)"
					+ " values(?,?,?,?,?,?,?,?,?); ");
			sql.append(" end;");
		}
		
		// The order follows the block: probe keys, SET values, UPDATE keys, then INSERT values.
		// DTS binds 18 values and deploy or inspect 20, because they add TASK_EXCEPTION to both
		// the SET and the INSERT.
		List<Object> paramList = new ArrayList<>(16);
		paramList.add((task).getId());
		paramList.add(task.getTaskObjId());
		paramList.add(task.getExecuteId());
		
		paramList.add(task.getTaskStatus().ordinal());
		if(task instanceof DtsShowableTask) {
			paramList.add(Long.valueOf(task.getTime()));
		}else {
			paramList.add(task.getTimeStr());
		}
		paramList.add(task.getStatusMsg());
		if(!(task instanceof DtsShowableTask)) {
			// The exception is serialised to JSON text; getTasks parses it back as a
			// ShowableException.
			paramList.add(JsonUtil.toJson(task.getException()));
		}
		paramList.add(task.getExecutorMsg());
		paramList.add(task.getId());
		paramList.add(task.getTaskObjId());
		paramList.add(task.getExecuteId());
		
		paramList.add(task.getId());
		paramList.add(task.getTaskObjId());
		paramList.add(task.getExecuteId());
		paramList.add(task.getTaskName());
		paramList.add(task.getTaskStatus().ordinal());
		if(task instanceof DtsShowableTask) {
			paramList.add(Long.valueOf(task.getTime()));
		}else {
			paramList.add(task.getTimeStr());
		}
		paramList.add(task.getStatusMsg());
		if(!(task instanceof DtsShowableTask)) {
			paramList.add(JsonUtil.toJson(task.getException()));
		}
		paramList.add(task.getExecutorMsg());
		
		update(sql.toString(), paramList);
	}

	/**
	 * Bulk-inserts new task rows with one batched INSERT and no probe for existing rows. A null or
	 * empty array is a no-op.
	 */
	@Override
	public void addTasks(BaseShowableTask[] tasks) {
		if(tasks == null || tasks.length == 0) {
			return ;
		}
		String sql = "";
		// The statement is picked from the first element only, while each row's values follow its
		// own type. All elements must be of one type so that the value count matches the
		// placeholders: 9 for DTS, 12 for deploy, 11 for inspect.
		if(tasks[0] instanceof DtsShowableTask){
			sql = "INSERT INTO DEM.DBTOOL_DTS_RUNNING_TASK(TASK_ID,MODE_ID,EXECUTE_ID ,TASK_NAME,TASK_STATUS,TIME , STATUS_MSG ,EXECUTOR_MSG,ITEM_ID) "
					+ "VALUES(?,?,?,?,?,?,?,?,?) ";
		}else if(tasks[0] instanceof DeployShowableTask){
			sql = "insert into dem.DBTOOL_DEPLOY_TASK(TASK_ID,DEPLOY_ID ,EXECUTE_ID,TASK_NAME,TASK_STATUS,TIME_STR , STATUS_MSG ,TASK_EXCEPTION ,EXECUTOR_MSG,NEED_RUN,TASK_LEVEL, EXTRA) "
					+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?) ";
		}else if(tasks[0] instanceof InspectShowableTask) {
			sql = "insert into dem.dbtool_inspect_task(task_id, inspect_id, execute_id, task_name, task_status, time_str, status_msg, task_exception, executor_msg, need_run, task_level)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?) ";
		}
		
		List<Object[]> paramList = new ArrayList<>();
		for(BaseShowableTask task : tasks) {
			List<Object> params = new ArrayList<>();
			params.add((task).getId());
			params.add(task.getTaskObjId());
			params.add(task.getExecuteId());
			
			params.add(task.getTaskName());
			params.add(task.getTaskStatus().ordinal());
			if(task instanceof DtsShowableTask) {
				params.add(Long.valueOf(task.getTime()));
			}else {
				params.add(task.getTimeStr());
			}
			params.add(task.getStatusMsg());
			if(!(task instanceof DtsShowableTask)) {
				params.add(JsonUtil.toJson(task.getException()));
			}
			params.add(task.getExecutorMsg());
			// These are the trailing type-specific columns: ITEM_ID for DTS, and NEED_RUN and
			// TASK_LEVEL for deploy and inspect. Deploy also stores its Extra object as JSON.
			if(task instanceof DtsShowableTask) {
				DtsShowableTask dtsTask = (DtsShowableTask)task;
				params.add(Long.valueOf(dtsTask.getItemId()));
			}else if(task instanceof DeployShowableTask) {
				params.add(((DeployShowableTask)task).isNeedRun());
				params.add(((DeployShowableTask)task).getTaskLevel());
				params.add(JsonUtil.toJson(((DeployShowableTask)task).getExtra()));
			}else if(task instanceof InspectShowableTask) {
				params.add(((InspectShowableTask)task).isNeedRun());
				params.add(((InspectShowableTask)task).getTaskLevel());
			}
			paramList.add(params.toArray());
		}
		executeBatch(sql, paramList);
	}

	/**
	 * Upserts an execution summary from a message event; only deploy and inspect events produce
	 * SQL.
	 */
	@Override
	public void updateExecute(BaseExecutorMessageEvent executorMessageEvent) {
		StringBuilder sql = new StringBuilder(256);
		if(executorMessageEvent instanceof DeployExecutorMessageEvent){
			sql.append("declare num bigint; begin ");
			// no_data_find
			sql.append(" select EXECUTE_ID into num from dem.DBTOOL_DEPLOY_EXECUTE where DEPLOY_ID=? and EXECUTE_ID=?;");
			// Deploy rows store IS_ROLLBACK in the last value slot; the inspect branch stores
			// REPORT_FILE_NAME in the same position.
			sql.append(" update dem.DBTOOL_DEPLOY_EXECUTE set FINISHED = ?, SUCCESSFUL = ?, TASK_COUNT = ?, CANCELED_COUNT = ?, FAILED_COUNT = ? ,FINISHED_COUNT=?, END_TIME=?, START_TIME=?, TOTAL_TIME=?, IS_ROLLBACK=?, GMT_MODIFY=sysdate"
					+ " where DEPLOY_ID=? and EXECUTE_ID=?;");
			
			sql.append(" exception when no_data_found then");
			sql.append(" insert into dem.DBTOOL_DEPLOY_EXECUTE(DEPLOY_ID,EXECUTE_ID,FINISHED, SUCCESSFUL, TASK_COUNT, CANCELED_COUNT, FAILED_COUNT ,FINISHED_COUNT, END_TIME, START_TIME, TOTAL_TIME, IS_ROLLBACK)"
					+ " VALUES(?,?,?,?,?,?,?,?,?,?,?,?); ");
			sql.append(" end;");
		} else if (executorMessageEvent instanceof InspectExecutorMessageEvent) {
			sql.append("declare num bigint; begin ");
			// no_data_find
			sql.append(" select execute_id into num from dem.dbtool_inspect_execute where inspect_id=? and execute_id=?;");
			sql.append(" update dem.dbtool_inspect_execute set finished=?, successful=?, task_count=?, canceled_count=?, failed_count=?,"
					+ " finished_count=?, end_time=?, start_time=?, total_time=?, report_file_name=?, gmt_modify=sysdate"
					+ " where inspect_id=? and execute_id=?;");
			
			sql.append(" exception when no_data_found then");
			sql.append(" insert into dem.dbtool_inspect_execute(inspect_id, execute_id, finished, successful, task_count, canceled_count, failed_count, finished_count, end_time, start_time, total_time, report_file_name)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?); ");
			sql.append(" end;");
		}
		
		// The order is probe ids, the ten SET values, UPDATE ids, INSERT ids, then the same ten
		// values again: 26 values in all.
		List<Object> paramList = new ArrayList<>(16);
		paramList.add(executorMessageEvent.getTaskObjId());
		paramList.add(executorMessageEvent.getExecutorId());
		paramList.add(executorMessageEvent.isFinished());
		paramList.add(executorMessageEvent.isSuccessful());
		paramList.add(executorMessageEvent.getTaskCount());
		paramList.add(executorMessageEvent.getCanceledCount());
		paramList.add(executorMessageEvent.getFailedCount());
		paramList.add(executorMessageEvent.getFinishedCount());
		paramList.add(executorMessageEvent.getEndTime());
		paramList.add(executorMessageEvent.getStartTime());
		// TOTAL_TIME is bound from the event's string form, whereas updateExecuteResult binds the
		// result's numeric total.
		paramList.add(executorMessageEvent.getTotalTimeStr());
		if (executorMessageEvent instanceof DeployExecutorMessageEvent) {
			paramList.add(((DeployExecutorMessageEvent) executorMessageEvent).isRollback());
		} else if (executorMessageEvent instanceof InspectExecutorMessageEvent) {
			paramList.add(((InspectExecutorMessageEvent) executorMessageEvent).getReportFileName());
		}
		
		paramList.add(executorMessageEvent.getTaskObjId());
		paramList.add(executorMessageEvent.getExecutorId());
		paramList.add(executorMessageEvent.getTaskObjId());
		paramList.add(executorMessageEvent.getExecutorId());
		
		paramList.add(executorMessageEvent.isFinished());
		paramList.add(executorMessageEvent.isSuccessful());
		paramList.add(executorMessageEvent.getTaskCount());
		paramList.add(executorMessageEvent.getCanceledCount());
		paramList.add(executorMessageEvent.getFailedCount());
		paramList.add(executorMessageEvent.getFinishedCount());
		paramList.add(executorMessageEvent.getEndTime());
		paramList.add(executorMessageEvent.getStartTime());
		paramList.add(executorMessageEvent.getTotalTimeStr());
		if (executorMessageEvent instanceof DeployExecutorMessageEvent) {
			paramList.add(((DeployExecutorMessageEvent) executorMessageEvent).isRollback());
		} else if (executorMessageEvent instanceof InspectExecutorMessageEvent) {
			paramList.add(((InspectExecutorMessageEvent) executorMessageEvent).getReportFileName());
		}
		update(sql.toString(), paramList);
	}
	
	/**
	 * Turns filters into " and ..." fragments that follow the id conditions. Values are written
	 * inline as literals rather than bound, so callers keep only their two id parameters. Type 1
	 * filters by status group, type 2 by name substring and type 101 by exact ESTIMATE_RESULT;
	 * other types add nothing.
	 */
	private String buildTaskFilterSql(List<BaseShowableTaskFilter> filters) {
		StringBuilder sql = new StringBuilder(64);
		for(BaseShowableTaskFilter filter: filters){
			if(filter.getFilterType() == 1){
				// An empty filter value defaults to group 1; a non-numeric value makes
				// Integer.parseInt throw NumberFormatException.
				int filterStatus = 1;
				if(StringUtil.isNotEmpty(filter.getFilterValue())){
					filterStatus = Integer.parseInt(filter.getFilterValue());
				}
				TaskStatus[] statuses = BaseShowableTaskFilter.getTaskStatus(filterStatus);
				// An empty status set adds no condition. Otherwise the ordinals are joined with
				// commas and the trailing comma is dropped, so statuses with ordinals 2 and 3 give
				// " and TASK_STATUS in (2,3)".
				if(statuses.length > 0){
					sql.append(" and");
					sql.append(" TASK_STATUS in (");
					for(TaskStatus status: statuses){
						sql.append(status.ordinal()).append(",");
					}
					sql.deleteCharAt(sql.length() - 1);
					sql.append(")");
				}
			}else if(filter.getFilterType() == 2){
				sql.append(" and");
				// Matches TASK_NAME containing the value anywhere; only the column side is
				// lowercased here, and quotes in the value are doubled before it is placed in the
				// literal.
				sql.append(" LOWER(TASK_NAME) like '%").append(escapeSqlLiteral(filter.getFilterValue())).append("%'");
			} else if (filter.getFilterType() == 101
					&& StringUtil.isNotEmpty(filter.getFilterValue())) {
				// Type 101 is skipped when its value is empty, unlike type 2, which always adds
				// its clause.
				sql.append(" and");
				sql.append(" ESTIMATE_RESULT = '").append(escapeSqlLiteral(filter.getFilterValue())).append("'");
			}
		}
		return sql.toString();
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSqlLiteral(String value) {
		// For example, it's becomes it''s, and null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Counts a run's tasks under the given filters by parsing the string form of the first column
	 * of the first row as a long. subType is not read.
	 */
	@Override
	public long getTaskCount(String id, String executeId, List<BaseShowableTaskFilter> filters, Class<?> taskClass, int... subType) {
		StringBuilder sql = new StringBuilder(64);
		if(StringUtil.equals(taskClass.getName(), DtsShowableTask.class.getName())){
			sql.append("SELECT COUNT(1) FROM DEM.DBTOOL_DTS_RUNNING_TASK WHERE MODE_ID=? and EXECUTE_ID=?");
		}else if(StringUtil.equals(taskClass.getName(), DeployShowableTask.class.getName())){
			sql.append("select count(1) from dem.DBTOOL_DEPLOY_TASK where DEPLOY_ID=? and EXECUTE_ID=?");
		}else if (StringUtil.equals(taskClass.getName(), InspectShowableTask.class.getName())) {
			sql.append("select count(1) from dem.dbtool_inspect_task where inspect_id=? and execute_id=?");
		}
		
		if(filters != null && filters.size() > 0){
			sql.append(buildTaskFilterSql(filters));
		}
		
		// Only the two ids are bound, because buildTaskFilterSql inlines the filter values.
		List<Object> paramList = new ArrayList<>();
		paramList.add(id);
		paramList.add(executeId);
		
		// COUNT always returns one row, even for zero matches, so getRow(0) has a row to read.
		return Long.valueOf(select(sql.toString(), paramList.toArray()).getRow(0).getValue(0).toString());
	}

	/**
	 * Loads one page of a run's tasks as objects of taskClass. Each object's id and execute id
	 * come from the arguments rather than from the row.
	 */
	@Override
	public <T> List<T> getTasks(String id, String executeId, long pageSize, long pageNum, List<BaseShowableTaskFilter> filters,
			Class<T> taskClass, int... subType) {
		StringBuilder sql = new StringBuilder(64);
		// Paging applies only when both values are positive; otherwise every matching row is
		// returned. TOP gets the number of rows before the page and the page size, so pageSize 20
		// and pageNum 3 give "select top 40, 20".
		if(pageSize > 0 && pageNum > 0){
			sql.append("select top ").append(pageSize * (pageNum-1)).append(", ").append(pageSize);
		}else{
			sql.append("select");
		}
		if(StringUtil.equals(taskClass.getName(), DtsShowableTask.class.getName())){
			sql.append(" TASK_ID,TASK_NAME,TASK_STATUS,TIME, STATUS_MSG,EXECUTOR_MSG ");
			sql.append(",GMT_CREATE,GMT_MODIFY");
			sql.append(" FROM DEM.DBTOOL_DTS_RUNNING_TASK WHERE MODE_ID=? and EXECUTE_ID=?");
		}else if(StringUtil.equals(taskClass.getName(), DeployShowableTask.class.getName())){
			sql.append(" TASK_ID,TASK_NAME,TASK_STATUS,TIME_STR , STATUS_MSG ,TASK_EXCEPTION ,EXECUTOR_MSG ,NEED_RUN,TASK_LEVEL, EXTRA, GMT_CREATE,GMT_MODIFY from dem.DBTOOL_DEPLOY_TASK where DEPLOY_ID=? and EXECUTE_ID=?");
		}else if (StringUtil.equals(taskClass.getName(), InspectShowableTask.class.getName())) {
			sql.append(" TASK_ID, TASK_NAME, TASK_STATUS, TIME_STR, STATUS_MSG, TASK_EXCEPTION, EXECUTOR_MSG, NEED_RUN, TASK_LEVEL, GMT_CREATE, GMT_MODIFY from dem.DBTOOL_INSPECT_TASK where INSPECT_ID=? and EXECUTE_ID=?");
		}
		
		
		if(filters != null && filters.size() > 0){
			sql.append(buildTaskFilterSql(filters));
		}
		
		// Deploy and inspect task ids are cast to BIGINT for ordering, so 10 sorts after 9 rather
		// than before it. DTS rows get no ORDER BY.
		if(StringUtil.equals(taskClass.getName(), DeployShowableTask.class.getName())
			|| StringUtil.equals(taskClass.getName(), InspectShowableTask.class.getName())){
			sql.append(" ORDER BY CAST(TASK_ID AS BIGINT) ");
		}
		
		ResultSetProcessor<List<T>> rsProcessor = new ResultSetProcessor<List<T>>() {
			@Override
			public List<T> process(ResultSet rs) throws SQLException {
				List<T> taskList = new ArrayList<>();
				int index = 0;
				BaseShowableTask task = null;
				while (rs.next()) {
					// The index restarts for each row and advances with each read, so the reads
					// must follow the SELECT column order. DTS skips the exception read because
					// its SELECT does not list that column.
					index = 0;
					if(StringUtil.equals(taskClass.getName(), DtsShowableTask.class.getName())){
						task = new DtsShowableTask();
					}else if(StringUtil.equals(taskClass.getName(), DeployShowableTask.class.getName())){
						task = new DeployShowableTask();
					} else if (StringUtil.equals(taskClass.getName(), InspectShowableTask.class.getName())) {
						task = new InspectShowableTask();
					}
					
					task.setId(rs.getString(++index));
					task.setExecuteId(executeId);
					task.setTaskObjId(id);
					
					task.setTaskName(rs.getString(++index));
					task.setTaskStatus(TaskStatus.newByIndex(rs.getInt(++index)));
					if(task instanceof DtsShowableTask) {
						task.setTime(rs.getLong(++index));
					}else {
						task.setTimeStr(rs.getString(++index));
					}
					
					task.setStatusMsg(rs.getString(++index));
					if(!(task instanceof DtsShowableTask)) {
						// The TASK_EXCEPTION JSON is parsed as a ShowableException, matching what
						// updateTask and addTasks write.
						task.setException((Throwable)JsonUtil.fromJson(rs.getString(++index), ShowableException.class));
					}
					task.setExecutorMsg(rs.getString(++index));
					
					// Deploy reads NEED_RUN, TASK_LEVEL, EXTRA and then GMT_CREATE in select
					// order. Inspect stops after TASK_LEVEL, so neither it nor DTS reads the GMT
					// columns.
					if(task instanceof DeployShowableTask){
						((DeployShowableTask)task).setNeedRun(rs.getBoolean(++index));
						((DeployShowableTask)task).setTaskLevel(rs.getInt(++index));
						((DeployShowableTask)task).setExtra(JsonUtil.fromJson(rs.getString(++index), DeployShowableTask.Extra.class));
						((DeployShowableTask)task).setGmtCreate(rs.getString(++index));
					} else if (task instanceof InspectShowableTask) {
						((InspectShowableTask)task).setNeedRun(rs.getBoolean(++index));
						((InspectShowableTask)task).setTaskLevel(rs.getInt(++index));
					}
					// The unchecked cast holds because the object created above was chosen from
					// taskClass's name.
					taskList.add((T) task);
				}
				return taskList;
			}
		};
		
		// Only the two ids are bound; filter values are already inline in the text.
		List<Object> paramList = new ArrayList<>();
		paramList.add(id);
		paramList.add(executeId);
		
		return select(sql.toString(), paramList, rsProcessor);
	}

	/**
	 * Returns the newest execution event matching id and executeId with no finished filter, or
	 * null when none matches. A null executeId drops that condition, giving the newest run of id.
	 */
	@Override
	public BaseExecutorMessageEvent getExecuteMessage(String id, String executeId, Class<?> taskClass) {
		List<BaseExecutorMessageEvent> events = getExecuteMessages(id, executeId, -1, taskClass);
		if(events != null && events.size() > 0) {
			return events.get(0);
		}
		return null;
	}
	
	/**
	 * Deletes deploy execution rows, either one by executeId or all but the latest saveTop
	 * by START_TIME. A saveTop of -1 disables that limit.
	 */
	@Override
	public void deleteExecuteMesssage(String id, String executeId, int saveTop, Class<?> taskClass) {
		// Only a deploy class produces SQL here.
		String sql = "";
		if(StringUtil.equals(taskClass.getName(), DeployShowableTask.class.getName())){
			sql = "DELETE FROM DEM.DBTOOL_DEPLOY_EXECUTE WHERE DEPLOY_ID=?";
			if(StringUtil.isNotEmpty(executeId)){
				sql += " AND EXECUTE_ID=? ";
			}
			// With saveTop 5, the subquery lists the five newest executions by START_TIME and
			// every other row of this id is deleted. Combined with an executeId, that execution is
			// deleted only if it is not among those five.
			if(saveTop != -1){
				sql += " AND EXECUTE_ID NOT IN (SELECT TOP " + saveTop + " EXECUTE_ID FROM  DEM.DBTOOL_DEPLOY_EXECUTE WHERE DEPLOY_ID=?"
						+ " ORDER BY START_TIME DESC)";
			}
		}

		// Values are added under the same conditions and in the same order as the clauses, so each
		// optional placeholder gets its value.
		List<Object> paramList = new ArrayList<>(16);
		paramList.add(id);
		if(StringUtil.isNotEmpty(executeId)){
			paramList.add(executeId);
		}
		if(saveTop != -1){
			paramList.add(id);
		}
		
		update(sql, paramList);
		
		// After pruning, notification history rows for this id are removed when their execute id
		// no longer exists in the execution table; both placeholders take id.
		if(StringUtil.equals(taskClass.getName(), DeployShowableTask.class.getName())){
			sql = "DELETE FROM DEM.NOTIFY_CENTER_TASK_HIS WHERE TASK_ID = ? AND EXECUTE_ID NOT IN (SELECT EXECUTE_ID  FROM DEM.DBTOOL_DEPLOY_EXECUTE WHERE DEPLOY_ID=?)";
		}
		update(sql, new Object[] { id, id });
	}

	/**
	 * Returns the execute id of the first unfinished execution row for id, or null if none is
	 * found. With several unfinished rows, which one comes first is not fixed, since there is no
	 * ORDER BY.
	 */
	@Override
	public String getRunningExecuteId(String id, Class<?> taskClass) {
		String sql = "";
		if(StringUtil.equals(taskClass.getName(), DtsShowableTask.class.getName())){
			sql = "SELECT EXECUTE_ID FROM DEM.DBTOOL_DTS_EXECUTE WHERE MODE_ID=? AND FINISHED !=1";
		}else if(StringUtil.equals(taskClass.getName(), DeployShowableTask.class.getName())){
			sql = "select EXECUTE_ID from dem.DBTOOL_DEPLOY_EXECUTE where DEPLOY_ID=? and finished !=1";
		}
		
		ResultSetProcessor<String> rsProcessor = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					return rs.getString(1);
				}
				return null;
			}
		};
		
		List<Object> paramList = new ArrayList<>();
		paramList.add(id);
		return select(sql.toString(), paramList, rsProcessor);
	}

	/**
	 * Lists only finished deploy or inspect events for id, newest first.
	 */
	@Override
	public List<BaseExecutorMessageEvent> getExecuteResults(String id, Class<?> taskClass) {
		return getExecuteMessages(id, null, 1, taskClass);
	}

	/**
	 * Shared reader for execution events: a null executeId and a finished of -1 each remove their
	 * condition, and rows come ordered by start_time descending.
	 */
	private List<BaseExecutorMessageEvent> getExecuteMessages(String id, String executeId, int finished, Class<?> taskClass) {
		String sql = "";
		if (StringUtil.equals(taskClass.getName(), DeployShowableTask.class.getName())) {
			sql = "select DEPLOY_ID, EXECUTE_ID, FINISHED, SUCCESSFUL, TASK_COUNT, CANCELED_COUNT, FAILED_COUNT, FINISHED_COUNT,"
					+ " END_TIME, START_TIME, TOTAL_TIME, GMT_CREATE, GMT_MODIFY, IS_ROLLBACK from dem.DBTOOL_DEPLOY_EXECUTE where DEPLOY_ID=? ";
		} else if (StringUtil.equals(taskClass.getName(), InspectShowableTask.class.getName())) {
			sql = "select INSPECT_ID, EXECUTE_ID, FINISHED, SUCCESSFUL, TASK_COUNT, CANCELED_COUNT, FAILED_COUNT, FINISHED_COUNT,"
					+ " END_TIME, START_TIME, TOTAL_TIME, GMT_CREATE, GMT_MODIFY, REPORT_FILE_NAME from dem.DBTOOL_INSPECT_EXECUTE where INSPECT_ID=? ";
		}
		
		if(executeId != null){
			sql += " and EXECUTE_ID=? ";
		}
		
		if(finished != -1){
			sql += " and finished=?";
		}
		
		sql += " order by start_time desc";

		ResultSetProcessor<List<BaseExecutorMessageEvent>> rsProcessor = new ResultSetProcessor<List<BaseExecutorMessageEvent>>() {
			@Override
			public List<BaseExecutorMessageEvent> process(ResultSet rs) throws SQLException {
				List<BaseExecutorMessageEvent> events = new ArrayList<>();
				BaseExecutorMessageEvent messageEvent = null;
				int index = 0;
				while (rs.next()) {
					if(StringUtil.equals(taskClass.getName(), DeployShowableTask.class.getName())){
						messageEvent = new DeployExecutorMessageEvent();
					} else if (StringUtil.equals(taskClass.getName(), InspectShowableTask.class.getName())) {
						messageEvent = new InspectExecutorMessageEvent();
					}
					
					index = 0;
					messageEvent.setTaskObjId(rs.getString(++index));
					messageEvent.setExecutorId(rs.getString(++index));
					messageEvent.setFinished(rs.getBoolean(++index));
					messageEvent.setSuccessful(rs.getBoolean(++index));
					messageEvent.setTaskCount(rs.getInt(++index));
					messageEvent.setCanceledCount(rs.getInt(++index));
					messageEvent.setFailedCount(rs.getInt(++index));
					messageEvent.setFinishedCount(rs.getInt(++index));
					messageEvent.setEndTime(rs.getString(++index));
					messageEvent.setStartTime(rs.getString(++index));
					messageEvent.setTotalTimeStr(rs.getString(++index));
					
					messageEvent.setGmtCreate(rs.getString(++index));
					// Skips GMT_MODIFY (column 13) so that column 14, IS_ROLLBACK or
					// REPORT_FILE_NAME, is read next.
					++index;
					
					if(StringUtil.equals(taskClass.getName(), DeployShowableTask.class.getName())){
						((DeployExecutorMessageEvent)messageEvent).setRollback(rs.getBoolean(++index));
					} else if (StringUtil.equals(taskClass.getName(), InspectShowableTask.class.getName())) {
						((InspectExecutorMessageEvent)messageEvent).setReportFileName(rs.getString(++index));
					}
					events.add(messageEvent);
				}
				return events;
			}
		};

		// Values are added under the same conditions as the clauses, keeping placeholders and
		// values aligned.
		List<Object> paramList = new ArrayList<>();
		paramList.add(id);
		if(executeId != null){
			paramList.add(executeId);
		}
		
		if(finished != -1){
			paramList.add(finished);
		}
		
		return select(sql.toString(), paramList, rsProcessor);
	}

	/**
	 * Upserts an execution summary from a TaskExecutorResult for any of the three types, using the
	 * same probe, update and insert block as updateExecute. Inspect adds REPORT_FILE_NAME to both
	 * value copies.
	 */
	@Override
	public void updateExecuteResult(TaskExecutorResult result, Class<?> taskClass) {
		StringBuilder sql = new StringBuilder(256);
		if(StringUtil.equals(taskClass.getName(), DtsShowableTask.class.getName())){
			sql.append("DECLARE NUM BIGINT; BEGIN ");
			// no_data_find
			sql.append(" SELECT EXECUTE_ID INTO NUM FROM DEM.DBTOOL_DTS_EXECUTE WHERE MODE_ID=? AND EXECUTE_ID=?;");
			sql.append(" UPDATE DEM.DBTOOL_DTS_EXECUTE SET FINISHED = ?, SUCCESSFUL = ?, TASK_COUNT = ?, CANCELED_COUNT = ?, FAILED_COUNT = ? ,FINISHED_COUNT=?, END_TIME=?, START_TIME=?, TOTAL_TIME=?,GMT_MODIFY=sysdate"
					+ " WHERE MODE_ID=? AND EXECUTE_ID=?;");
			
			sql.append(" EXCEPTION WHEN NO_DATA_FOUND THEN");
			sql.append(" INSERT INTO DEM.DBTOOL_DTS_EXECUTE(MODE_ID,EXECUTE_ID,FINISHED, SUCCESSFUL, TASK_COUNT, CANCELED_COUNT, FAILED_COUNT ,FINISHED_COUNT, END_TIME, START_TIME, TOTAL_TIME)"
					+ " VALUES(?,?,?,?,?,?,?,?,?,?,?); ");
			sql.append(" END;");
		}else if(StringUtil.equals(taskClass.getName(), DeployShowableTask.class.getName())){
			sql.append("declare num bigint; begin ");
			// no_data_find
			sql.append(" select EXECUTE_ID into num from dem.DBTOOL_DEPLOY_EXECUTE where DEPLOY_ID=? and EXECUTE_ID=?;");
			sql.append(" update dem.DBTOOL_DEPLOY_EXECUTE set FINISHED = ?, SUCCESSFUL = ?, TASK_COUNT = ?, CANCELED_COUNT = ?, FAILED_COUNT = ? ,FINISHED_COUNT=?, END_TIME=?, START_TIME=?, TOTAL_TIME=?,GMT_MODIFY=sysdate"
					+ " where DEPLOY_ID=? and EXECUTE_ID=?;");
			
			sql.append(" exception when no_data_found then");
			sql.append(" insert into dem.DBTOOL_DEPLOY_EXECUTE(DEPLOY_ID,EXECUTE_ID,FINISHED, SUCCESSFUL, TASK_COUNT, CANCELED_COUNT, FAILED_COUNT ,FINISHED_COUNT, END_TIME, START_TIME, TOTAL_TIME)"
					+ " VALUES(?,?,?,?,?,?,?,?,?,?,?); ");
			sql.append(" end;");
		} else if (StringUtil.equals(taskClass.getName(), InspectShowableTask.class.getName())) {
			sql.append("declare num bigint; begin ");
			// no_data_find
			sql.append(" select execute_id into num from dem.dbtool_inspect_execute where inspect_id=? and execute_id=?;");
			sql.append(" update dem.dbtool_inspect_execute set finished=?, successful=?, task_count=?, canceled_count=?,"
					+ " failed_count=?, finished_count=?, end_time=?, start_time=?, total_time=?, report_file_name=?, gmt_modify=sysdate"
					+ " where inspect_id=? and execute_id=?;");
			
			sql.append(" exception when no_data_found then");
			sql.append(" insert into dem.dbtool_inspect_execute(inspect_id, execute_id, finished, successful, task_count, canceled_count, failed_count,"
					+ " finished_count, end_time, start_time, total_time, report_file_name) values(?,?,?,?,?,?,?,?,?,?,?,?); ");
			sql.append(" end;");
		}
		
		// The order is probe ids, SET values, UPDATE ids, INSERT ids, then the values again. For
		// DTS that is 2 + 9 + 2 + 2 + 9 = 24 values, matching its 24 placeholders; inspect adds
		// one value to each copy.
		List<Object> paramList = new ArrayList<>(16);
		paramList.add(result.getId());
		paramList.add(result.getExecuteId());
		paramList.add(result.isFinished());
		paramList.add(result.isSuccessful());
		paramList.add(result.getTaskCount());
		paramList.add(result.getCanceledCount());
		paramList.add(result.getFailedCount());
		paramList.add(result.getFinishedCount());
		paramList.add(result.getEndTime());
		paramList.add(result.getStartTime());
		paramList.add(result.getTotalTime());
		if (StringUtil.equals(taskClass.getName(), InspectShowableTask.class.getName())) {
			paramList.add(result.getReportFileName());
		}
		
		paramList.add(result.getId());
		paramList.add(result.getExecuteId());
		paramList.add(result.getId());
		paramList.add(result.getExecuteId());
		
		paramList.add(result.isFinished());
		paramList.add(result.isSuccessful());
		paramList.add(result.getTaskCount());
		paramList.add(result.getCanceledCount());
		paramList.add(result.getFailedCount());
		paramList.add(result.getFinishedCount());
		paramList.add(result.getEndTime());
		paramList.add(result.getStartTime());
		paramList.add(result.getTotalTime());
		if (StringUtil.equals(taskClass.getName(), InspectShowableTask.class.getName())) {
			paramList.add(result.getReportFileName());
		}
		update(sql.toString(), paramList);
	}

	/**
	 * Deletes DTS or deploy execution rows for id. It can narrow to one executeId and, when
	 * saveTop is not -1, keeps the saveTop newest by START_TIME, then removes notification history
	 * rows whose execute id is gone.
	 */
	@Override
	public void deleteExecuteResult(String id, String executeId, int saveTop, Class<?> taskClass) {
		String sql = "";
		if(StringUtil.equals(taskClass.getName(), DtsShowableTask.class.getName())){
			sql = "DELETE FROM DEM.DBTOOL_DTS_EXECUTE WHERE MODE_ID=?";
			if(StringUtil.isNotEmpty(executeId)){
				sql += " AND EXECUTE_ID=? ";
			}
			if(saveTop != -1){
				sql += " AND EXECUTE_ID NOT IN (SELECT TOP " + saveTop + " EXECUTE_ID FROM  DEM.DBTOOL_DTS_EXECUTE WHERE MODE_ID=?"
						+ " ORDER BY START_TIME DESC)";
			}
		}else if(StringUtil.equals(taskClass.getName(), DeployShowableTask.class.getName())){
			sql = "DELETE FROM DEM.DBTOOL_DEPLOY_EXECUTE WHERE DEPLOY_ID=?";
			if(StringUtil.isNotEmpty(executeId)){
				sql += " AND EXECUTE_ID=? ";
			}
			
			if(saveTop != -1){
				sql += " AND EXECUTE_ID NOT IN (SELECT TOP " + saveTop + " EXECUTE_ID FROM  DEM.DBTOOL_DEPLOY_EXECUTE WHERE DEPLOY_ID=?"
						+ " ORDER BY START_TIME DESC)";
			}
		}

		// The parameter order matches the optional clauses: id, then executeId if given, then id
		// again for the saveTop subquery.
		List<Object> paramList = new ArrayList<>(16);
		paramList.add(id);
		if(StringUtil.isNotEmpty(executeId)){
			paramList.add(executeId);
		}
		if(saveTop != -1){
			paramList.add(id);
		}
		
		update(sql, paramList);
		// History cleanup runs even when the delete removed nothing; it matches id as TASK_ID
		// against the execute ids still stored for the same id.
		if(StringUtil.equals(taskClass.getName(), DtsShowableTask.class.getName())){
			// del ntf notify history too
			sql = "DELETE FROM DEM.NOTIFY_CENTER_TASK_HIS WHERE TASK_ID = ? AND EXECUTE_ID NOT IN (SELECT EXECUTE_ID  FROM DEM.DBTOOL_DTS_EXECUTE WHERE MODE_ID=?)";
		}else if(StringUtil.equals(taskClass.getName(), DeployShowableTask.class.getName())){
			sql = "DELETE FROM DEM.NOTIFY_CENTER_TASK_HIS WHERE TASK_ID = ? AND EXECUTE_ID NOT IN (SELECT EXECUTE_ID  FROM DEM.DBTOOL_DEPLOY_EXECUTE WHERE DEPLOY_ID=?)";
		}
		update(sql, new Object[] { id, id });
	}

	/**
	 * Returns the newest result row for id and executeId regardless of finished state, or null
	 * when there is none.
	 */
	@Override
	public TaskExecutorResult getExecuteResult(String id, String executeId, Class<?> taskClass) {
		List<TaskExecutorResult> results = getExecuteResults(id, executeId, -1, taskClass);
		if(results != null && results.size() > 0) {
			return results.get(0);
		}
		return null;
	}

	/**
	 * Lists only the finished results of id, newest first.
	 */
	@Override
	public List<TaskExecutorResult> getExecuteResults2(String id, Class<?> taskClass) {
		return getExecuteResults(id, null, 1, taskClass);
	}

	/**
	 * Maps execution rows into TaskExecutorResult objects for any of the three types; TOTAL_TIME
	 * is read as a long here, while getExecuteMessages reads it as a string.
	 */
	private List<TaskExecutorResult> getExecuteResults(String id, String executeId, int finished, Class<?> taskClass) {
		String sql = "";
		if(StringUtil.equals(taskClass.getName(), DtsShowableTask.class.getName())){
			sql = "SELECT MODE_ID,EXECUTE_ID,FINISHED, SUCCESSFUL, TASK_COUNT, CANCELED_COUNT, FAILED_COUNT ,FINISHED_COUNT,"
					+ " END_TIME, START_TIME, TOTAL_TIME,GMT_CREATE,GMT_MODIFY FROM DEM.DBTOOL_DTS_EXECUTE WHERE MODE_ID=? ";
		}else if(StringUtil.equals(taskClass.getName(), DeployShowableTask.class.getName())){
			sql = "SELECT DEPLOY_ID,EXECUTE_ID,FINISHED, SUCCESSFUL, TASK_COUNT, CANCELED_COUNT, FAILED_COUNT ,FINISHED_COUNT,"
					+ " END_TIME, START_TIME, TOTAL_TIME,GMT_CREATE,GMT_MODIFY from dem.DBTOOL_DEPLOY_EXECUTE where DEPLOY_ID=? ";
		} else if (StringUtil.equals(taskClass.getName(), InspectShowableTask.class.getName())) {
			sql = "SELECT INSPECT_ID, EXECUTE_ID, FINISHED, SUCCESSFUL, TASK_COUNT, CANCELED_COUNT, FAILED_COUNT, FINISHED_COUNT,"
					+ " END_TIME, START_TIME, TOTAL_TIME, GMT_CREATE, GMT_MODIFY, REPORT_FILE_NAME from dem.DBTOOL_INSPECT_EXECUTE where INSPECT_ID=? ";
		}
		
		if(executeId != null){
			sql += " AND EXECUTE_ID=? ";
		}
		
		if (finished != -1) {
			sql += " AND FINISHED=?";
		}
		sql += " ORDER BY START_TIME DESC";
		
		ResultSetProcessor<List<TaskExecutorResult>> rsProcessor = new ResultSetProcessor<List<TaskExecutorResult>>() {
			@Override
			public List<TaskExecutorResult> process(ResultSet rs) throws SQLException {
				List<TaskExecutorResult> results = new ArrayList<>();
				TaskExecutorResult result = null;
				int index = 0;
				while (rs.next()) {
					result = new TaskExecutorResult();
					index = 0;

					result.setId(rs.getString(++index));
					result.setExecuteId(rs.getString(++index));
					result.setFinished(rs.getBoolean(++index));
					result.setSuccessful(rs.getBoolean(++index));
					result.setTaskCount(rs.getInt(++index));
					result.setCanceledCount(rs.getInt(++index));
					result.setFailedCount(rs.getInt(++index));
					result.setFinishedCount(rs.getInt(++index));
					result.setEndTime(rs.getString(++index));
					result.setStartTime(rs.getString(++index));
					result.setTotalTime(rs.getLong(++index));
					result.setGmtCreate(rs.getString(++index));
					// Skips GMT_MODIFY so that inspect can read REPORT_FILE_NAME from column 14;
					// the DTS and deploy selects end at column 13.
					++index;

					if (StringUtil.equals(taskClass.getName(), InspectShowableTask.class.getName())) {
						result.setReportFileName(rs.getString(++index));
					}
					results.add(result);
				}
				return results;
			}
		};

		List<Object> paramList = new ArrayList<>();
		paramList.add(id);
		if(executeId != null){
			paramList.add(executeId);
		}
		if(finished != -1){
			paramList.add(finished);
		}
		return select(sql, paramList, rsProcessor);
	}

}
