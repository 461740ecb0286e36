/*
 * Runs one build described by the build config file. doStart loads that file through BuildConfig,
 * gives the build a fresh id and fills in a branch name when none is set. It then builds either on
 * a remote host through an RMI service or locally on a DmBuildTask thread. It waits in both cases,
 * then logs success and elapsed time.
 */
package com.norrolix.agent.plugin.build;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.agent.plugin.service.IDmBuildService;
import com.norrolix.agent.plugin.service.model.DmBuild;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.rmi.RMIUtil;

import java.net.InetAddress;

public class BuildPlugin extends AbstractPlugin {
	private Log log = LogFactory.getLog(BuildPlugin.class);
 
	private DmBuild dmBuild;

	private DmBuildTask dmBuildTask;

	public BuildPlugin() {
		super(Type.BUILD);
	}

	@Override
	protected void doStart() throws Exception {
		String configFilePath = Agent.config.build_config_path.value;
		BuildConfig.loadBuildConfig(configFilePath);
		dmBuild = BuildConfig.getDmBuild();
		dmBuild.setId(IdGenerator.generate());
		if(StringUtil.isEmpty(dmBuild.getBrancheName())){
			// The branch name is the last path segment of the SVN URL: a URL ending in "/trunk"
			// gives "trunk". A URL with no slash is used whole, since lastIndexOf returns -1.
			dmBuild.setBrancheName(dmBuild.getSvnUrl().substring(dmBuild.getSvnUrl().lastIndexOf("/") + 1));
		}
		log.info("get task:" + dmBuild.getBrancheName() + " " + dmBuild.getModules());
		long startTime = System.currentTimeMillis();
		if (!StringUtil.equals("localhost", dmBuild.getIp()) && !StringUtil.equals("127.0.0.1", dmBuild.getIp()) && !StringUtil.equals(InetAddress.getLocalHost().getHostAddress(), dmBuild.getIp())) {
			log.info("build on RMI server is starting");
			IDmBuildService dmBuildService = RMIUtil.getService(dmBuild.getIp(), Agent.config.service_port.value, IDmBuildService.class);
			dmBuildService.startDmBuild(dmBuild);
			DmBuild dmBuildResult;
			// finishDmBuild is called again and again until it returns a non-null result, so
			// doStart does not return before the remote build reports back.
			while ((dmBuildResult = dmBuildService.finishDmBuild(dmBuild)) == null) {
			}
			long endTime = System.currentTimeMillis();
			// The outcome logged is from the result returned by the remote service.
			log.info("build " + dmBuild.getBrancheName() + ":" + (dmBuildResult.getErrCode() == 0) + ", runtime:" + (endTime - startTime) + "ms");
		} else {
			log.info("build on localhost  is starting");
			dmBuildTask = new DmBuildTask(dmBuild);
			dmBuildTask.start();
			// The task writes its error code into this same dmBuild object, so the log line below
			// reads it only after the thread has ended.
			while (dmBuildTask.isAlive()) {
			}
			long endTime = System.currentTimeMillis();
			log.info("build " + dmBuild.getBrancheName() + ":" + (dmBuild.getErrCode() == 0) + ", runtime:" + (endTime - startTime) + "ms");
		}
	}

	public DmBuild getDmBuild() {
		return dmBuild;
	}

	public void setDmBuild(DmBuild dmBuild) {
		this.dmBuild = dmBuild;
	}

	public DmBuildTask getDmBuildTask() {
		return dmBuildTask;
	}

	public void setDmBuildTask(DmBuildTask dmBuildTask) {
		this.dmBuildTask = dmBuildTask;
	}

	public static void main(String args[]) throws Exception {
	}
}
