/*
 * Asynchronous GWT counterpart of IDeployService: each method repeats the blocking signature with
 * an AsyncCallback appended, boxes primitive results such as boolean into Boolean, uses Void for
 * void calls, and returns at once, so the result is only available inside the callback.
 */
package com.norrolix.dem.client.service.dbtool.deploy;

import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDDFS;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IDeployServiceAsync extends IRemoteServiceAsync {

	void getEncryptEngines(String host, AsyncCallback<String[]> callback);
	void deleteDmServerFile(String host, String remotePath, String fileName, AsyncCallback<Boolean> callback);
	void existDmServerFile(String host, String remotePath, String fileName, AsyncCallback<Boolean> callback);
	/**
	 * The success and messages lists travel as ordinary arguments; the list of failed dmserver
	 * paths arrives as the callback's List<String>.
	 */
	void checkDmServers(String host, List<String> serverNames, List<Boolean> success, List<String> messages, AsyncCallback<List<String>> callback);
	/**
	 * Delivers the DeployShowableTask array that executeTasks expects as its second argument.
	 */
	void createDeployTasks(DeployMetaData deployMetaData, AsyncCallback<DeployShowableTask[]> callback);
	void executeTasks(DeployMetaData deployMetaData, DeployShowableTask[] task, AsyncCallback<Void> callback);
	void cancel(String deploy, String taskId, AsyncCallback<Void> callback);
	void rollback(String deploy, boolean upgradeFailOverToo, AsyncCallback<Void> callback);
	void retry(String deploy, AsyncCallback<Void> callback);
	/**
	 * The flag order all, db, res, num must match the blocking clearDeploy because GWT maps the
	 * arguments by position.
	 */
	void clearDeploy(String deploy, boolean all, boolean db, boolean res, boolean num, AsyncCallback<Void> callback);
	void isSercurityKey(String host, String remotePath, AsyncCallback<Boolean> callback);
	void existSslKeyStoreFile(String host, String remotePath, AsyncCallback<Boolean> callback);
	void exportMetadataToTxt(String host, DeployMetaData deployMetaData, AsyncCallback<Void> callback);
	void getExitDdfs(DeployDDFS dfs, AsyncCallback<DeployDDFS> callback);
	void getMetadataText(DeployMetaData deployMetaData, AsyncCallback<String> callback);
	/**
	 * The second parameter is named key here and page in IDeployService; the pairing depends only
	 * on position and type.
	 */
	void writePage(DeployMetaData deployMetaData, String key, AsyncCallback<Void> callback);
	void getRemoteFiles(String path, AsyncCallback<List<RemoteFile>> callback);
	void uploadFileFromDem(String host, String source, String target, String fileName, boolean replace, AsyncCallback<Void> callback);
	void fillPage(DeployMetaData deployMetaData, String page, AsyncCallback<DeployMetaData> callback);
	void fillMetaData(DeployMetaData deployMetaData, AsyncCallback<DeployMetaData> callback);
	/**
	 * Its blocking counterpart is the only deploy call annotated with Session.DEM_SESSION rather
	 * than Session.NONE.
	 */
	void getMainframes(long startTime, long stopTime, List<MainframeFilter> filters, int limit, AsyncCallback<List<Mainframe>> callback);

}
