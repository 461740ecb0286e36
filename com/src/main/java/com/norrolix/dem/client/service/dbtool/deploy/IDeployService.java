/*
 * Declares the synchronous GWT RPC service at relative path "deploy" for deployment work:
 * checking, uploading and deleting files on a host, building and running deploy tasks from a
 * DeployMetaData, controlling a deploy by its identifier through cancel, rollback, retry and
 * clearDeploy, and filling, writing or exporting metadata pages. createDeployTasks returns the
 * DeployShowableTask array that executeTasks then takes together with the metadata. Every method
 * is tagged with module DEPLOY1; all use Session.NONE except getMainframes, which uses
 * Session.DEM_SESSION.
 */
package com.norrolix.dem.client.service.dbtool.deploy;

import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDDFS;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("deploy")
public interface IDeployService extends IRemoteService {

	
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.GET, session = Session.NONE)
	String[] getEncryptEngines(String host);
	/**
	 * Both file calls name the target by host, directory and file name as separate strings and
	 * report the outcome as a boolean.
	 */
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.SET, session = Session.NONE)
	boolean deleteDmServerFile(String host, String remotePath, String fileName);
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.GET, session = Session.NONE)
	boolean existDmServerFile(String host, String remotePath, String fileName);

	/**
	 * 检测dmserver执行文件的版本和位数是否与本机一致
	 * @param serverNames 需要检测的dmserver执行文件路径列表
	 * @param success 每个dmserver是否检测成功
	 * @param messages 错误信息
	 * @return 检测失败的dmserver执行文件列表
	 */
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.GET, session = Session.NONE)
	List<String> checkDmServers(String host, List<String> serverNames, List<Boolean> success, List<String> messages);

	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.SET, session = Session.NONE)
	DeployShowableTask[] createDeployTasks(DeployMetaData deployMetaData);
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.GET, session = Session.NONE)
	void executeTasks(DeployMetaData deployMetaData, DeployShowableTask[] task);
	/**
	 * cancel, rollback, retry and clearDeploy all address a deploy by its string identifier;
	 * cancel also takes a task id.
	 */
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.SET, session = Session.NONE)
	void cancel(String deploy, String taskId);
	
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.GET, session = Session.NONE)
	void rollback(String deploy, boolean upgradeFailOverToo);
	
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.GET, session = Session.NONE)
	void retry(String deploy);
	
	/**
	 * Four independent boolean flags named all, db, res and num select what to clear, so callers
	 * must pass each one explicitly and in this order.
	 */
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.GET, session = Session.NONE)
	void clearDeploy(String deploy, boolean all, boolean db, boolean res,
			boolean num);
	
	/**
	 * 判断是否是国密dmkey文件
	 */
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.GET, session = Session.NONE)
	boolean isSercurityKey(String host, String remotePath);
	/**
	 * 判断SSL密钥库文件是否存在
	 */
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.GET, session = Session.NONE)
	boolean existSslKeyStoreFile(String host, String remotePath);
	
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.GET, session = Session.NONE)
	void exportMetadataToTxt(String host, DeployMetaData deployMetaData);
	
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.GET, session = Session.NONE)
	DeployDDFS getExitDdfs(DeployDDFS dfs);
	
	/**
	 * Returns the metadata rendered as a single String, whereas exportMetadataToTxt takes a host
	 * and returns nothing.
	 */
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.GET, session = Session.NONE)
	String getMetadataText(DeployMetaData deployMetaData);
	
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.GET, session = Session.NONE)
	void writePage(DeployMetaData deployMetaData, String page);
	
	/**
	 * Takes only a path, with no host argument, unlike the other file calls in this interface.
	 */
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.GET, session = Session.NONE)
	List<RemoteFile> getRemoteFiles(String path);
	
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.GET, session = Session.NONE)
	void uploadFileFromDem(String host, String source, String target, String fileName, boolean replace);
	
	/**
	 * fillPage and fillMetaData return a DeployMetaData instead of changing their argument in
	 * place; because GWT RPC serializes arguments, callers must use the returned object to see the
	 * filled values.
	 */
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.GET, session = Session.NONE)
	DeployMetaData fillPage(DeployMetaData deployMetaData, String page);
	
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.GET, session = Session.NONE)
	DeployMetaData fillMetaData(DeployMetaData deployMetaData);
	
	/**
	 * 获取机器列表
	 */
	@ServiceAnnotation(module = DemModule.DEPLOY1, operation = Operation.GET, session = Session.DEM_SESSION)
	List<Mainframe> getMainframes(long startTime, long stopTime, List<MainframeFilter> filters, int limit);

}
