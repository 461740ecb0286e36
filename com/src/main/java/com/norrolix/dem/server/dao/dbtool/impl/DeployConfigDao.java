/*
 * Maintains version-1 deploy records in dem.dbtool_deploy, together with their notify users, a
 * JSON cluster type and a stored config file. createDeploy inserts the row with version 1 and
 * reads it back through getDeploys. getDeploys only sees rows with flag 1 and version 1. For each
 * row without an unfinished execution, getDeploys also fetches stored results through the
 * inherited getExecuteResults and attaches the first one as the last result.
 */
package com.norrolix.dem.server.dao.dbtool.impl;

import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy.DeployExecutorMessageEvent;
import com.norrolix.dem.client.model.dbtool.deploy.DeployFilter;
import com.norrolix.dem.client.model.dbtool.deploy.DeployType;
import com.norrolix.dem.client.model.task.BaseExecutorMessageEvent;
import com.norrolix.dem.server.dao.dbtool.BaseTaskDao;
import com.norrolix.dem.server.dao.dbtool.IDeployConfigDao;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

@Service  
public class DeployConfigDao extends BaseTaskDao implements IDeployConfigDao{
	
	@Override
	public Deploy createDeploy(Deploy deploy) {
		// A caller-supplied id is kept; only an empty id gets a generated one, stored as its
		// string form.
		if(StringUtil.isEmpty(deploy.getId())){
			deploy.setId(String.valueOf(generateId()));
		}
		String sql = "insert into dem.dbtool_deploy(id,user_id, name, description, version) values(?, ?, ?, ?, 1)";
		this.update(sql, new Object[]{
			deploy.getId(), deploy.getUserId(), deploy.getName(), deploy.getDesc()
		});
		// The creator is registered as the only notify user, keyed by the deploy id; deleteDeploy
		// removes these entries again.
		this.addNotifyUser(deploy.getId(), new long[]{deploy.getUserId()});
		DeployFilter filter = new DeployFilter();
		filter.setFilterType(1);
		filter.setFilterValue(deploy.getId());
		
		// The read-back finds the row only if it passes the flag = 1 and version = 1 conditions of
		// getDeploys; otherwise null is returned.
		Collection<Deploy> list = this.getDeploys(Arrays.asList(filter));
		
		if(null != list && list.size() > 0) {
			return list.iterator().next();
		}
		
		return null;
	}

	@Override
	public void modifyDeploy(Deploy oldDeploy, Deploy newDeploy) {
		// The row is located by oldDeploy's id, and only newDeploy's name and description are
		// written.
		String sql = "update dem.dbtool_deploy set name = ?, description = ?, gmt_modify = sysdate where id = ?";
		this.update(sql, new Object[]{
				newDeploy.getName(), newDeploy.getDesc(), oldDeploy.getId()
		});
	}

	@Override
	public void deleteDeploy(Deploy deploy) {
		// Removes the row outright rather than setting its flag to 0.
		String sql = "delete from dem.dbtool_deploy where id = ?";
		this.update(sql, new Object[]{		
				deploy.getId()
		});
		
		this.deleteNotifyUser(deploy.getId());
	}

	@Override
	public Collection<Deploy> getDeploys(List<DeployFilter> filters) {
		// The subquery yields the id of one unfinished execution of this deploy, or null when
		// there is none. Columns are read by position in this order below.
		String sql = "select t.id, t.name, t.description, t.CLUSTER_TYPE,t.user_id,t.need_save_config,(select top 1 EXECUTE_ID from dem.DBTOOL_DEPLOY_EXECUTE where DEPLOY_ID=t.id and finished !=1) as running_execute_id  from dem.dbtool_deploy t where t.flag = 1 and t.version = 1";
		List<Object> paramList = new ArrayList<Object>();
		
		if(null != filters) {
			for(DeployFilter filter : filters) {
				// Only types 1 (id) and 2 (user id) add conditions, joined with AND; other types
				// and a null list leave the base query unchanged.
				if(filter.getFilterType() == 1) {
					sql = sql + " and t.id=?";
					paramList.add(filter.getFilterValue());
				}
				
				if(filter.getFilterType() == 2) {
					sql = sql + " and t.user_id=?";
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
					int i = 1;
					deploy = new Deploy();
					deploy.setId(rs.getString(i++));
					deploy.setName(rs.getString(i++));
					deploy.setDesc(rs.getString(i++));
					// CLUSTER_TYPE holds the JSON written by saveDeployType and is parsed back
					// into a DeployType.
					deploy.setDeployType(JsonUtil.fromJson(rs.getString(i++), DeployType.class));
					deploy.setUserId(rs.getLong(i++));
					deploy.setNeedSaveConfig(rs.getBoolean(i++));
					deploy.setRunningExecuteId(rs.getString(i++));
					// An empty running id means no execution is open, so stored results are looked
					// up, one extra query per such row. The first result, if any, becomes the last
					// result.
					if(StringUtil.isEmpty(deploy.getRunningExecuteId())){
						List<BaseExecutorMessageEvent> results=getExecuteResults(deploy.getId(), DeployShowableTask.class);	
						if(results.size()>0){
							deploy.setLastExecuteResult((DeployExecutorMessageEvent) results.get(0));	
						}
					}
					list.add(deploy);
				}
				
				return list;
			}
			
		};
		
		return select(sql, paramList, rsp);
	}

	@Override
	public void saveDeployType(Deploy deploy, DeployType type) {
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
		// An empty path writes null and so clears the stored file. Otherwise the file is opened
		// here and passed as the parameter value, and a missing file throws before any update
		// runs.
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
					// Returns null both when there is no row and when the column is null; the
					// column is read fully here, so the stream outlives the result set.
					byte[] data = rs.getBytes(1);
					return data == null ? null : new ByteArrayInputStream(data);
				}
				return null;
			}
			
		};
		return select(sql, new Object[]{deployId}, rsp);
	}

	
}
