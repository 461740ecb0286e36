/*
 * Declares persistence for deploy definitions, their deploy type and a configuration file, and
 * inherits the task and execution-result operations of ITaskDao. The configuration file is written
 * as a String and read back as an InputStream. Both calls are keyed by a String deploy id and may
 * throw any Exception.
 */
package com.norrolix.dem.server.dao.dbtool;

import com.norrolix.dem.client.model.dbtool.deploy.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy.DeployFilter;
import com.norrolix.dem.client.model.dbtool.deploy.DeployType;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;

public interface IDeployConfigDao extends ITaskDao {
	public Deploy createDeploy(Deploy deploy);

	/**
	 * Takes the new deploy first and the previous one second.
	 */
	public void modifyDeploy(Deploy deploy, Deploy oldDeploy);

	public void deleteDeploy(Deploy deploy);

	public Collection<Deploy> getDeploys(List<DeployFilter> filters);

	public void saveDeployType(Deploy deploy, DeployType deployType);

	/**
	 * 保存配置文件。
	 * 
	 * @param deployId
	 * @param content
	 * @throws Exception
	 */
	public void saveConfigFile(String deployId, String content) throws Exception;

	/**
	 * 获取配置文件输入流
	 * 
	 * @param deployId
	 * @return
	 * @throws Exception
	 */
	public InputStream getConfigFile(String deployId) throws Exception;
}
