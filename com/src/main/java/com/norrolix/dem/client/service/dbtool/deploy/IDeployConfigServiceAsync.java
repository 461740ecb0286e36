/*
 * Asynchronous GWT counterpart of IDeployConfigService: each method takes the same arguments as
 * the blocking call, adds an AsyncCallback last typed with that call's result, and uses Void where
 * the blocking call returns nothing.
 */
package com.norrolix.dem.client.service.dbtool.deploy;

import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.dem.client.model.dbtool.deploy.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy.DeployExecutorMessageEvent;
import com.norrolix.dem.client.model.dbtool.deploy.DeployFilter;
import com.norrolix.dem.client.model.dbtool.deploy.DeployType;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;
import java.util.List;

public interface IDeployConfigServiceAsync extends IRemoteServiceAsync {

	void createDeploy(Deploy deploy,AsyncCallback<Deploy> callback);
	/**
	 * The second Deploy is named update here and source in IDeployConfigService; GWT pairs the
	 * methods by name and parameter types, so only the argument order matters.
	 */
	void modifyDeploy(Deploy deploy,Deploy update,AsyncCallback<Void> callback);
	void deleteDeploy(Deploy deploy,AsyncCallback<Void> callback);
	void deleteDeploys(List<Deploy> deploys,AsyncCallback<Void> callback);
	void getDeploys(List<DeployFilter> filters,AsyncCallback<Collection<Deploy>> callback);
	void saveDeployType(Deploy deploy,DeployType type,AsyncCallback<Void> callback);
	
	void getExecuteMessage(String deployUuid, String messageUuid,AsyncCallback<DeployExecutorMessageEvent> callback);
	void getTasks(String deploy, String taskId,long startTime,long stopTime,List<BaseShowableTaskFilter> filters,AsyncCallback<List<DeployShowableTask>> callback);
}
