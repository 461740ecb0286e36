/*
 * Writes the dmwatcher.ini generated from the first instance of a group. On Linux hosts, outside
 * an installed or standalone service, it also creates a start script for each instance that uses
 * the default start command. rollbackService deletes the watcher directory, then the watcher
 * deploy path, and under the same host and standalone-service condition the start script path of
 * every instance.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.server.service.DMAgentServiceClient;

import java.util.List;

public class DeployDmWatcherIniConfigTask extends DeploySubIniConifgTask {
	private String showName = "";
	private String dirName = "";
	// 数据库安装了服务
	private boolean installService;
	private List<DeployEp> deployEps = null;
	// 是否是部署时独立选择的服务安装
	private boolean isDeployService = false;

	/**
	 * 
	 * @param deployEps
	 *            部署dmwatcher的数据库实例，以第一个实例的配置生成dmwatcher.ini
	 * @param isDeployService
	 *            是否是部署时独立选择的服务安装，如果是，不逐个生成数据库启动脚本，回滚时也不删除
	 */
	public DeployDmWatcherIniConfigTask(List<DeployEp> deployEps,
			boolean isDeployService) {
		// The list must be non-empty, because get(0) throws on an empty list; the first instance
		// supplies the ini values, show name and directory name.
		super(deployEps.get(0), "dmwatcher.ini", deployEps.get(0)
				.getDmWatcherIniKeyValues(), false);
		this.deployEps = deployEps;
		showName = deployEps.get(0).getDmWatcherShowName();
		dirName = deployEps.get(0).getDmWatcherDirName();
		this.isDeployService = isDeployService;
	}

	@Override
	public String getTaskName() {
		return showName + "配置" + iniName;
	}

	@Override
	protected String getIniFilePath() {
		return deployEp.getDmWatcherIniPath();
	}

	@Override
	protected boolean doService() throws Throwable {
		if (!super.doService()) {
			return false;
		}
		// Start scripts are skipped for an installed service, a Windows host or a standalone
		// service install, and the written ini alone is the result.
		if (installService || deployEp.getDeployMainframe().isWin()
				|| isDeployService) {
			return true;
		}
		for (int i = 0; i < deployEps.size(); i++) {
			// Only instances whose dmwatcher settings use the default start command get a script;
			// the first failure aborts the loop with that instance's name.
			if (deployEps.get(i).getDmWatchIni().isDefaultInstStartCmd()) {
				try {
					// isDeployService is always false at this point, since a true value returned
					// above.
					DMAgentServiceClient.createLinuxStartInstSh(deployEps.get(i).getDeployMainframe()
							.getHost(), deployEps.get(i)
							.getDefaultStartupCmd(isDeployService, null),
							deployEps.get(i).getDeployMainframe().getServerPath(), deployEps.get(i)
									.getDmIniPath());
				} catch (Exception e) {
					throw new Exception(deployEps.get(i).getInstName() + "的数据库启动脚本生成失败!", e);
				}
			}
		}
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		String dmwatcherIniPath = deployEp
				.getDeployMainframe().getDmWatcherDeployPath()
				+ deployEp.getDeployMainframe().getFileSeparator() + dirName;
		
		try {
			DMAgentServiceClient.deleteRemoteFile(deployEp
					.getDeployMainframe().getHost(), dmwatcherIniPath);
		} catch (Exception e) {
			throw new Exception("刪除dmwatcher.ini目录失败!", e);
		}

		try {
			DMAgentServiceClient.deleteRemoteFile(deployEp
					.getDeployMainframe().getHost(), deployEp.getDeployMainframe().getDmWatcherDeployPath());
		} catch (Exception e) {
			throw new Exception("刪除dmwatcher目录失败!", e);
		}
		
		if (deployEp.getDeployMainframe().isWin()
				|| isDeployService) {
			return true;
		}
		// Unlike doService, this deletes the start script path for every instance, whether or not
		// it used the default start command, and does not check installService.
		for (int i = 0; i < deployEps.size(); i++) {
			try {
				DMAgentServiceClient.deleteRemoteFile(deployEps
						.get(i).getDeployMainframe().getHost(), deployEps.get(i)
						.getDefaultStartupCmd(isDeployService, null));
			} catch (Exception e) {
				throw new Exception("刪除" + deployEps.get(i).getInstName()
						+ "数据库启动脚本目录失败!", e);
			}
		}
		return true;
	}
}
