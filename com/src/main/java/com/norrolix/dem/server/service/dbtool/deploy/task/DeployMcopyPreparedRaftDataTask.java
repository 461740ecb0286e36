/*
 * Prepares an instance for a raft copy: it sets INSTANCE_NAME and ARCH_INI=1 in dm.ini, writes a
 * local dmarch.ini into the data directory, then runs the inherited data preparation. Whether the
 * database is closed follows the flag given at construction.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.server.service.DMAgentServiceClient;

import java.util.HashMap;
import java.util.Map;

public class DeployMcopyPreparedRaftDataTask extends
		DeployPreparedDataForBackupTask {

	public DeployMcopyPreparedRaftDataTask(DeployEp dmEp, String loginName,
			String loginPsw, String sslLoginUrl, boolean needCloseDb) {
		// No local zip path is given, and the backup parent turns zipping off.
		super(dmEp, loginName, loginPsw, sslLoginUrl, null);
		this.needCloseDb = needCloseDb;
	}

	@Override
	protected boolean needCloseDb() {
		return needCloseDb;
	}

	private boolean needCloseDb;

	@Override
	protected boolean doService() throws Throwable {
		Map<String, String> iniValueMap = new HashMap();
		iniValueMap.put("INSTANCE_NAME", dmEp.getInstName());
		iniValueMap.put("ARCH_INI", "1");
		
		try {
			DMAgentServiceClient
					.replaceIniValue(dmEp.getDeployMainframe().getHost(),
							dmEp.getDmIniPath(), iniValueMap,
							false);
		} catch (Exception e) {
			throw new Exception("修改dm.ini文件失败!", e);
		}
		
		DeployMainframe deployMainframe = dmEp.getDeployMainframe();
		// For data path /dm/data/DB1 and separator / this gives /dm/data/DB1/dmarch.ini.
		String iniPath = dmEp.getDataFilePath() + dmEp.getDeployMainframe().getFileSeparator() + "dmarch.ini"; 
		try {
			taskUpdated("配置本地归档...");
			DMAgentServiceClient.createFile(deployMainframe.getHost(),
					iniPath,
					getIniFileContent(dmEp
							.getLocalDmArchIniKeyValues(null)));
		} catch (Exception e) {
			throw new Exception(dmEp.getDisplayInstName(false, true, true) + "配置本地归档失败!", e);
		}
		
		// Runs only after both ini files are written, since any failure above throws before
		// reaching it.
		return super.doService();
	}
}
