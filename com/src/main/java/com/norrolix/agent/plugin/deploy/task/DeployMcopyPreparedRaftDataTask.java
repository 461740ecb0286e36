/*
 * Prepares a node from its own data. It first sets INSTANCE_NAME and ARCH_INI=1 in the instance's
 * ini file and writes the local archive config file. It then runs the inherited start-and-check
 * flow without zipping. Whether the instance is shut down afterwards is fixed by the constructor
 * flag.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;

import java.util.HashMap;
import java.util.Map;

public class DeployMcopyPreparedRaftDataTask extends DeployPreparedDataForBackupTask {
	private boolean needCloseDb;

	public DeployMcopyPreparedRaftDataTask(DeployEp dmEp, String sslLoginUrl, boolean needCloseDb) {
		// No zip path is passed, since this task never zips or downloads data.
		super(dmEp, sslLoginUrl, null);
		this.needCloseDb = needCloseDb;
	}

	@Override
	protected boolean needCloseDb() {
		return needCloseDb;
	}

	@Override
	protected boolean doService() throws Throwable {
		Map<String, String> iniValueMap = new HashMap<String, String>();
		iniValueMap.put("INSTANCE_NAME", deployEp.getInstName());
		iniValueMap.put("ARCH_INI", "1");
		step("修改dm.ini文件", () -> {
			DMAgentClient.modifyIniFile(mainframe.getOuterIp(), mainframe.getRmiPort(), deployEp.getIniPath(),
					iniValueMap, false);
		});
		step("配置本地归档", () -> {
			DMAgentClient.createFileAndChown(mainframe.getOuterIp(), mainframe.getRmiPort(),
					deployEp.getDmArchIniPath(),
					getIniFileContent(deployEp.getDmArchIni().getLocalDmArchIniKeyValues()), null);
		});
		return super.doService();
	}
}
