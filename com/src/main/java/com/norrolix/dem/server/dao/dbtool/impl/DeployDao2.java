/*
 * Maintains version-2 deploy records in dem.dbtool_deploy with numeric ids, a deploy type and an
 * object id, plus their per-database log lines and per-task status messages. Deletion only sets
 * flag to 0 on the deploy and its execute, task and log rows. getDeploys hides those rows by
 * requiring flag 1 and version 2. Log lines and task messages are stored with a timestamp and read
 * back incrementally: callers pass a lower timestamp bound and receive newer rows in ascending
 * order.
 */
package com.norrolix.dem.server.dao.dbtool.impl;

import com.norrolix.agent.plugin.deploy.model.ClusterType;
import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.common.osservice.dm.log.DmLog;
import com.norrolix.common.osservice.dm.log.DmLogFile;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployExecutorMessageEvent;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployFilter;
import com.norrolix.dem.client.model.task.BaseExecutorMessageEvent;
import com.norrolix.dem.server.dao.dbtool.BaseTaskDao;
import com.norrolix.dem.server.dao.dbtool.IDeployDao2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

@Service  
public class DeployDao2 extends BaseTaskDao implements IDeployDao2{
	
	@Override
	public Deploy createDeploy(Deploy deploy) {
		// Any id of 0 or below counts as unset and is replaced by a generated one.
		if(deploy.getId() <= 0l){
			deploy.setId(generateId());
		}
		String sql = "insert into dem.dbtool_deploy(id, user_id, name, description, deploy_type, object_id, version) values(?,?,?,?,?,?,2)";
		this.update(sql, new Object[]{
				deploy.getId(), deploy.getUserId(), deploy.getName(), deploy.getDesc(), deploy.getDeployType(), deploy.getObjectId()
		});
		// Notify users and the read-back filter use the id's decimal string, since both take
		// string keys.
		this.addNotifyUser(String.valueOf(deploy.getId()), new long[]{deploy.getUserId()});
		DeployFilter filter = new DeployFilter();
		filter.setFilterType(1);
		filter.setFilterValue(String.valueOf(deploy.getId()));
		
		// Returns null if the inserted row does not pass the flag = 1 and version = 2 conditions
		// of getDeploys.
		Collection<Deploy> list = this.getDeploys(Arrays.asList(filter));
		
		if(null != list && list.size() > 0) {
			return list.iterator().next();
		}
		
		return null;
	}

	@Override
	public void modifyDeploy(Deploy oldDeploy, Deploy newDeploy) {
		String sql = "update dem.dbtool_deploy set name = ?, description = ?, gmt_modify = sysdate where id = ?";
		this.update(sql, new Object[]{
				newDeploy.getName(), newDeploy.getDesc(), oldDeploy.getId()
		});
	}

	@Override
	public void deleteDeploy(long deployId) {
		StringBuilder sb = new StringBuilder();
		// The four statements go out as one update, with the deploy id bound once per placeholder
		// in the same order. The rows stay in their tables with flag 0.
		sb.append("update dem.dbtool_deploy set flag=0 where id=?;");
		sb.append("update dem.dbtool_deploy_execute set flag=0 where deploy_id=?;");
		sb.append("update dem.dbtool_deploy_task set flag=0 where deploy_id=?;");
		sb.append("update dem.dbtool_deploy_db_log set flag=0 where deploy_id=?;");
		this.update(sb.toString(), new Object[]{
				deployId,deployId,deployId,deployId
		});
		this.deleteNotifyUser(String.valueOf(deployId));
	}

	@Override
	public void deleteDeploys(List<Long> deployIdList) {
		// Each id goes through deleteDeploy separately, issuing its own update and notify cleanup;
		// a null element throws on unboxing.
		for(long deployId:deployIdList){
			deleteDeploy(deployId);
		}
	}
	
	@Override
	public List<Deploy> getDeploys(List<DeployFilter> filters) {
		StringBuilder sql=new StringBuilder("select t.id, t.name, t.description, t.DEPLOY_TYPE, t.CLUSTER_TYPE, t.object_id, t.user_id, t.gmt_create, t.gmt_modify ");
		sql.append(",(select top 1 EXECUTE_ID from dem.DBTOOL_DEPLOY_EXECUTE where DEPLOY_ID=t.id and finished !=1) as running_execute_id ");
		sql.append(" from dem.dbtool_deploy t where t.flag = 1 and t.version = 2");
		
		List<Object> paramList = new ArrayList<Object>();
		
		if(null != filters) {
			for(DeployFilter filter : filters) {
				// Each branch ends with continue, so a filter adds exactly one condition. All
				// conditions are joined with AND, and unknown types add none.
				if(filter.getFilterType() == 1) {
					sql.append(" and t.id=?");
					paramList.add(filter.getFilterValue());
					continue;
				}
				
				if(filter.getFilterType() == 2) {
					sql.append(" and t.user_id=?");
					paramList.add(filter.getFilterValue());
					continue;
				}
				
				if(filter.getFilterType() == 3) {
					sql.append(" and t.deploy_type=?");
					paramList.add(filter.getFilterValue());
					continue;
				}
				
				if(filter.getFilterType() == 4) {
					// This is a case-insensitive substring match: a value of "abc" becomes the
					// parameter "%ABC%", and any % or _ in the value act as wildcards. A null
					// value throws NullPointerException.
					sql.append(" and UPPER(t.name) like ?");
					paramList.add(new StringBuilder("%").append(filter.getFilterValue().toUpperCase()).append("%").toString());
					continue;
				}
				
				if(filter.getFilterType() == 5) {
					sql.append(" and t.name=?");
					paramList.add(filter.getFilterValue());
					continue;
				}
				
				if(filter.getFilterType() == 6) {
					sql.append(" and t.object_id=?");
					paramList.add(filter.getFilterValue());
				}
			}
		}
		
		ResultSetProcessor<List<Deploy>> rsp = new ResultSetProcessor<List<Deploy>>() {
			@Override
			public List<Deploy> process(ResultSet rs) throws SQLException {
				List<Deploy> list = new ArrayList<Deploy>();
				
				Deploy deploy = null;
				
				while(rs.next()) {
					// Ten columns are read by position in select-list order, ending with the
					// running execution id from the subquery.
					int i = 1;
					deploy = new Deploy();
					deploy.setId(rs.getLong(i++));
					deploy.setName(rs.getString(i++));
					deploy.setDesc(rs.getString(i++));
					deploy.setDeployType(rs.getInt(i++));
					deploy.setClusterType(JsonUtil.fromJson(rs.getString(i++), ClusterType.class));
					deploy.setObjectId(rs.getLong(i++));
					deploy.setUserId(rs.getLong(i++));
					deploy.setGmtCreate(rs.getString(i++));
					deploy.setGmtModify(rs.getString(i++));
					deploy.setRunningExecuteId(rs.getString(i++));
					// When no execution is open, the first stored execution result, if any, is
					// attached, at the cost of one extra query per such row.
					if(StringUtil.isEmpty(deploy.getRunningExecuteId())){
						List<BaseExecutorMessageEvent> results=getExecuteResults(String.valueOf(deploy.getId()), DeployShowableTask.class);	
						if(results.size()>0){
							deploy.setLastExecuteResult((DeployExecutorMessageEvent) results.get(0));	
						}
					}
					list.add(deploy);
				}
				
				return list;
			}
			
		};
		
		return select(sql.toString(), paramList, rsp);
	}

	@Override
	public void saveClusterType(Deploy deploy, ClusterType type) {
		// Written as JSON into cluster_type, the column getDeploys parses back into a ClusterType.
		String sql = "update dem.dbtool_deploy set cluster_type = ?,  gmt_modify = sysdate where id = ? ; ";
		List<Object> paramList = new ArrayList<Object>(2);
		paramList.add(JsonUtil.toJson(type));
		paramList.add(deploy.getId());
		this.update(sql, paramList);
	}
	
	@Override
	public void saveConfigFile(String deployId,String filePath) throws Exception{
		String sql = "update dem.dbtool_deploy set gmt_modify = sysdate,CONFIG_FILE=? where id=? ";
		List<Object> paramList = new ArrayList<Object>(2);
		if(StringUtil.isEmpty(filePath)){
			paramList.add(null);
		}else{
			paramList.add(new FileInputStream(new File(filePath)));
		}
		paramList.add(deployId);
		this.update(sql, paramList);
	}
	
	@Override
	public InputStream getConfigFile(String deployId) throws Exception {
		String sql = "select CONFIG_FILE from dem.dbtool_deploy where id=?";
		ResultSetProcessor<InputStream> rsp = new ResultSetProcessor<InputStream>() {
			@Override
			public InputStream process(ResultSet rs) throws SQLException {	
				if(rs.next()){
					byte[] data = rs.getBytes(1);
					return data == null ? null : new ByteArrayInputStream(data);
				}
				return null;
			}
			
		};
		return select(sql, new Object[]{deployId}, rsp);
	}

	@Override
	public void deleteExecute(String deployId, String executeId) {
		// Removes the execution row itself, unlike deleteDeploy, which only sets flags.
		String sql = "delete from dem.dbtool_deploy_execute where deploy_id=? and execute_id=?";
		this.update(sql, new Object[]{deployId,executeId});
	}
	
	@Override
	public List<Long> getNotifytUserIds(String taskId) {		
		// Exposes the inherited lookup through IDeployDao2 without changing it.
		return super.getNotifytUserIds(taskId);
	}

	@Override
	public void saveDmLogFile(DmLogFile logFile) {
		try {
			String sql;
			sql = "insert into dem.dbtool_deploy_db_log(deploy_id, execute_id, db_id, log_level, ts, content) values (?, ?, ?, ?, ?, ?)";
			
			// One batch row is built per DmLog, each repeating the file's deploy, execute and
			// database ids.
			List<Object[]> paramRows = new ArrayList<Object[]>(logFile.getDmLogs().size());
			logFile.getDmLogs().forEach(dmLog->paramRows.add(
					new Object[] {logFile.getDeployId(), logFile.getExecuteId(), logFile.getDbId(),
				dmLog.getLogLevel(), dmLog.getTs(), dmLog.getRawContent()}));

			this.executeBatch(sql, paramRows);
		} catch (Exception e) {
			log.error("saveDmLogFile failed!", e);
		}
	}

	@Override
	public List<DmLogFile> getDmLogFile(String deployId, String executeId,
			String dbId, long lastTs, byte logLevel) {
		ResultSetProcessor<List<DmLogFile>> rsp = new ResultSetProcessor<List<DmLogFile>>() {

			@Override
			public List<DmLogFile> process(ResultSet rs) throws SQLException {
				List<DmLogFile> dmLogFiles = new ArrayList<DmLogFile>(256);

				while (rs.next()) {
					
					// This local dbId is the row's column and shadows the method's filter
					// parameter.
					String dbId = rs.getString(1);
					DmLogFile dmLogFile = new DmLogFile();
					dmLogFile.setDbId(dbId);
					DmLog dmLog = new DmLog();
					dmLog.setLogLevel(rs.getByte(2));
					dmLog.setTs(rs.getLong(3));
					dmLog.setRawContent(rs.getString(4));
					// Each row becomes its own DmLogFile holding one DmLog. Only the database id
					// is set on it, not the deploy or execute id.
					dmLogFile.setDmLogs(Arrays.asList(dmLog));
					dmLogFiles.add(dmLogFile);
				}

				return dmLogFiles;
			}
		};
		
		// ts must be strictly greater than lastTs, so passing the last timestamp received returns
		// only newer lines. log_level >= logLevel keeps that level and every higher one.
		StringBuilder sb = new StringBuilder("select /*+ SORT_FLAG(2)*/ db_id, log_level, ts, content"
				+ " from dem.dbtool_deploy_db_log where deploy_id=? and execute_id=? and ts>? and log_level>=?");
	
		List<Object> params = new ArrayList<Object>(3);
		params.add(deployId);
		params.add(executeId);
		params.add(lastTs);
		params.add(logLevel);
		
		// An empty dbId returns the logs of every database in the execution.
		if (StringUtil.isNotEmpty(dbId)) {
			sb.append(" and db_id=?");
			params.add(dbId);
		}
		
		sb.append(" order by ts asc");
		return select(sb.toString(), params, rsp);
	}

	@Override
	public void saveTaskMsg(DeployShowableTask task) {
		String sql=  "insert into DEM.DBTOOL_DEPLOY_TASK_MSG(DEPLOY_ID, EXECUTE_ID, TASK_ID, STATUS_MSG, TS) values (?, ?, ?, ?, ?)";
		// TS is the current time in milliseconds, and the task's object id is stored as DEPLOY_ID.
		this.update(sql, new Object[]{task.getTaskObjId(), task.getExecuteId(), task.getId(), task.getStatusMsg(), new Date().getTime()});
	}

	@Override
	public List<String> getTaskMsg(String deployId, String executeId,
			String taskId, long lastTs) {
		
		ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>() {

			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> msgs = new ArrayList<String>(256);
				while (rs.next()) {					
					msgs.add(rs.getString(1));
				}
				return msgs;
			}
		};
		
		// Only messages with TS strictly after lastTs are returned, oldest first; no condition is
		// placed on flag.
		StringBuilder sb = new StringBuilder("select STATUS_MSG from DEM.DBTOOL_DEPLOY_TASK_MSG where DEPLOY_ID=? and EXECUTE_ID=? and TASK_ID=? and TS>? ");
		
		List<Object> params = new ArrayList<Object>(3);
		params.add(deployId);
		params.add(executeId);	
		params.add(taskId);	
		params.add(lastTs);
		sb.append(" order by ts asc");
		return select(sb.toString(), params, rsp);
	}
	
	
}
