/*
 * Starts the dmwatcher shared by a group of endpoints on one mainframe, and stops it on rollback.
 * Everything is taken from the first endpoint in the list: the mainframe, the display name, the
 * directory name used as the script postfix, and the process parameters. doService first hands the
 * watcher deploy path to the database user, then starts the watcher as a service when a service
 * name is given, or as a script-launched process otherwise. A false start result counts as a
 * failure.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.server.service.DMAgentServiceClient;

import java.util.List;

public class DeployStartDmWatcherTask extends BaseDeployTask{
	private DeployMainframe deployMainframe;
	private String showName="";
	private String serviceName;
	private boolean installService;
	private String dirName = "";
	List<DeployEp> deployEps;
	private boolean isDm7;

	public DeployStartDmWatcherTask(List<DeployEp> deployEps, String serviceName, boolean isDm7) {
		this.deployEps = deployEps;
		// The list must hold at least one endpoint: an empty list makes get(0) throw here.
		// Endpoints after the first are only kept in the field.
		deployMainframe = deployEps.get(0).getDeployMainframe();
		showName = deployEps.get(0).getDmWatcherShowName();
		installService = StringUtil.isNotEmpty(serviceName);
		this.serviceName = serviceName;
		this.dirName = deployEps.get(0).getDmWatcherDirName();
		this.isDm7 = isDm7;

	}
	@Override
	public String getTaskName() {
		return "启动"+showName+"的dmwatcher";
	}
	@Override
	protected boolean doService() throws Throwable {
		boolean flag = false;
		try{
			// The ownership change comes before the start, and a failure stops the task with an
			// error naming the watcher.
			DMAgentServiceClient.chownToDMDBA(deployMainframe.getHost(), deployMainframe.getDmWatcherDeployPath());
		}
		catch(Exception e){
			throw new Exception ("修改"+showName+"的dmwatcher文件所有者失败!",e);
		}
		try{
			if( installService ) {
				flag = DMAgentServiceClient.startRemoteService(deployMainframe.getHost(), serviceName, false);
			} else {
				DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
				dmProcessScriptProps.setScriptPostfix(dirName);
				// isDm7 chooses which form of the watcher process parameters is built.
				// rollbackService builds them the same way so it can find the process it started.
				ProcessParams processParams = deployEps.get(0).getDmWatcherProcessParams(isDm7);
				flag = DMAgentServiceClient.startRemoteProcess(deployMainframe.getHost(), processParams, dmProcessScriptProps);
			}
		} catch(Exception e){
			throw new Exception("启动"+showName+"的dmwatcher失败!",e);
		}
		if(!flag) {
			throw new Exception("启动"+showName+"的dmwatcher失败!");
		}
		return true;
	}
	@Override
	protected boolean rollbackService() throws Throwable {
		try {
			if( installService ) {
				if( DMAgentServiceClient.isServiceRunning(deployMainframe.getHost(), serviceName) ) {
					DMAgentServiceClient.stopRemoteService(deployMainframe.getHost(), serviceName);
				}
			} else {
				DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
				dmProcessScriptProps.setScriptPostfix(dirName);
				ProcessParams processParams = deployEps.get(0).getDmWatcherProcessParams(isDm7);
				// The stop runs only if the process exists, so rolling back a watcher that never
				// started is not an error.
				if( DMAgentServiceClient.isProcessExist(deployMainframe.getHost(), processParams) ) {
					DMAgentServiceClient.stopRemoteDmProcess(deployMainframe.getHost(), processParams, dmProcessScriptProps);
				}
			}
			// After the stop, rollback waits three seconds and then reports success. It does not
			// re-check the watcher.
			Thread.sleep(3000);
			return true;
		} catch (Exception e) {
			throw new Exception("关闭守护进程失败!", e);
		}
	}

}
