/*
 * Declares persistence for the second deploy model, whose records are keyed by long id and carry a
 * cluster type. It also covers configuration files keyed by a String execute id, execution
 * cleanup, notification users, database log files and task messages, plus the inherited ITaskDao
 * operations.
 */
package com.norrolix.dem.server.dao.dbtool;

import com.norrolix.agent.plugin.deploy.model.ClusterType;
import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.common.osservice.dm.log.DmLogFile;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployFilter;

import java.io.InputStream;
import java.util.List;

public interface IDeployDao2 extends ITaskDao {
	public Deploy createDeploy(Deploy deploy);

	public void modifyDeploy(Deploy deploy, Deploy oldDeploy);

	public void deleteDeploy(long deployId);

	public List<Deploy> getDeploys(List<DeployFilter> filters);

	public void saveClusterType(Deploy deploy, ClusterType clusterType);

	/**
	 * 保存配置文件。
	 * 
	 * @param executeId
	 * @param content
	 * @throws Exception
	 */
	public void saveConfigFile(String executeId, String content) throws Exception;

	/**
	 * 获取配置文件输入流
	 * 
	 * @param executeId
	 * @return
	 * @throws Exception
	 */
	public InputStream getConfigFile(String executeId) throws Exception;

	public void deleteExecute(String executeId, String clientExecuteId);

	public List<Long> getNotifytUserIds(String executeId);

	public void saveDmLogFile(DmLogFile dmLog);

	/**
	 * Log files are looked up by execute id, installation home and file-name prefix, with a
	 * skipRows count and a byte type as further parameters.
	 */
	public List<DmLogFile> getDmLogFile(String executeId, String dmHome, String filePrefix, long skipRows, byte type);

	public void saveTaskMsg(DeployShowableTask logMessage);

	/**
	 * Task messages come back as plain strings, selected by execute id, a filter string, the home
	 * directory and the deploy id.
	 */
	public List<String> getTaskMsg(String executeId, String filter, String dmHome, long deployId);

	/**
	 * Removes several deploys in one call, next to deleteDeploy for a single id.
	 */
	public void deleteDeploys(List<Long> deployIds);
}
