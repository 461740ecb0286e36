/*
 * Declares the synchronous GWT RPC service, served under the relative path "deployConfig", that
 * stores deploy configurations and reads back deploy task messages and task lists. Every method
 * carries a ServiceAnnotation with module DEPLOY1 and session DEM_SESSION; the methods that
 * create, change or delete configurations are marked Operation.SET and the read methods
 * Operation.GET.
 */
package com.norrolix.dem.client.service.dbtool.deploy;

import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.dem.client.model.dbtool.deploy.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy.DeployExecutorMessageEvent;
import com.norrolix.dem.client.model.dbtool.deploy.DeployFilter;
import com.norrolix.dem.client.model.dbtool.deploy.DeployType;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.Collection;
import java.util.List;

/**
 * The relative path is appended to the GWT module base URL to reach the servlet implementing this
 * interface, so it must match that servlet's mapping.
 */
@RemoteServiceRelativePath("deployConfig")
public interface IDeployConfigService extends IRemoteService {
	
	/****************************** Deploy Configuration Management ***************************************/
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.SET, session = Session.DEM_SESSION)
	Deploy createDeploy(Deploy deploy);
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.SET, session = Session.DEM_SESSION)
	void modifyDeploy(Deploy deploy,Deploy source);
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.SET, session = Session.DEM_SESSION)
	void deleteDeploy(Deploy deploy);
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.SET, session = Session.DEM_SESSION)
	void deleteDeploys(List<Deploy> deploys);
	/**
	 * Returns a Collection rather than a List, so callers should not rely on index positions in
	 * the result.
	 */
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.GET, session = Session.DEM_SESSION)
	Collection<Deploy> getDeploys(List<DeployFilter> filters);
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.SET, session = Session.DEM_SESSION)
	void saveDeployType(Deploy deploy,DeployType type);
	
	/***************************** Deploy Task Management ****************************************************/
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.GET, session = Session.DEM_SESSION)
	DeployExecutorMessageEvent getExecuteMessage(String deployUuid, String messageUuid);
	/**
	 * Lists the tasks for one deploy, narrowed by a task id, a start and stop time given as longs,
	 * and a list of BaseShowableTaskFilter.
	 */
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.GET, session = Session.DEM_SESSION)
	List<DeployShowableTask> getTasks(String deploy, String taskId, long startTime, long stopTime, List<BaseShowableTaskFilter> filters);
}
