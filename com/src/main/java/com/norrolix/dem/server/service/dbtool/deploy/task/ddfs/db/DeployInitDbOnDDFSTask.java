/*
 * Initialises a front-end database instance with dminit. doService first lets
 * DeploySubIniConifgTask do its work for dminit.ini. It then makes sure the instance directory
 * exists, calls chownToDMDBA on it unless the OS code is 1, runs dminit with control= pointing at
 * the ini inside that directory, and finally writes instance name, port and custom values into
 * dm.ini. Rollback deletes the instance directory, then runs the parent rollback.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.db;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeploySubIniConifgTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** dminit初始化前端库 */
public class DeployInitDbOnDDFSTask extends DeploySubIniConifgTask {
	public DeployInitDbOnDDFSTask(DeployEp deployEp, List<String[]> iniKeyValues) {
		// The parent is given dminit.ini as the ini name, the caller's key/value pairs and false
		// as its flag.
		super(deployEp, "dminit.ini", iniKeyValues, false);
	}

	@Override
	public String getTaskName() {
		return "使用dminit初始化前端库";
	}

	@Override
	protected String getIniFileContent(List<String[]> iniKeyValues) throws IOException {
		StringBuilder sb = new StringBuilder();
		// The content is exactly the parent's; nothing is appended.
		sb.append(super.getIniFileContent(iniKeyValues));
		return sb.toString();
	}

	@Override
	protected boolean doService() throws Throwable {
		// The parent step must succeed first; a false result skips everything below and is
		// returned as is.
		if (!super.doService()) {
			return false;
		}
		DeployMainframe deployMainframe = deployEp.getDeployMainframe();
		if (!DMAgentServiceClient.isDirExists(deployMainframe.getHost(), deployEp.getPath())) {
			// When getPath() is not an existing directory, a folder named after the instance is
			// created under the deploy path.
			DMAgentServiceClient.createNewFolder(deployMainframe.getHost(), deployMainframe.getDeployPath(),
					deployEp.getInstName());
		}
		// Any OS code other than 1 gets the ownership change; a failure there aborts before dminit
		// runs.
		if (deployMainframe.getOs() != 1) {
			// 更改目录所有者
			try {
				DMAgentServiceClient.chownToDMDBA(deployMainframe.getHost(), deployEp.getPath());
			} catch (Exception e) {
				throw new Exception(new StringBuilder("更改目录(").append(deployEp.getPath()).append(")所有者失败!").toString(),
						e);
			}
		}
		// 使用dminit初始化
		try {
			List<String> commandList = new ArrayList<String>();
			String initCmd = new StringBuilder(String.valueOf(deployMainframe.getServerPath())).append(deployMainframe.getFileSeparator())
					.append(deployMainframe.isWin() ? "dminit.exe" : "dminit").toString();
			commandList.add(initCmd);
			// getIniFilePath places the control file inside the instance directory, e.g. instance
			// path /dm/DB1 gives control=/dm/DB1/dminit.ini.
			commandList.add(new StringBuilder("control=").append(getIniFilePath()).toString());
			log.info(new StringBuilder(String.valueOf(deployEp.getFullName())).append(":").append("dminit工具执行命令:")
					.append(StringUtil.join(commandList.toArray(new String[commandList.size()]), " ")).toString());
			DMAgentServiceClient.execCommands(deployMainframe.getHost(), deployMainframe.getServerPath(),
					commandList.toArray(new String[commandList.size()]));
		} catch (Exception e) {
			throw new Exception(new StringBuilder(String.valueOf(deployEp.getFullName())).append("使用dminit初始化db失败!").toString(), e);
		}

		Map<String, String> iniValueMap = new HashMap<String, String>();
		// Base values go in first so entries from getModifyIniValueMap with the same key replace
		// them; e.g. a custom PORT_NUM overrides getInstPort.
		iniValueMap.put("INSTANCE_NAME", deployEp.getInstName());// 实例名
		iniValueMap.put("PORT_NUM", new StringBuilder().append(deployEp.getInstPort()).toString());// 端口
		if (deployEp.getModifyIniValueMap() != null) {
			for (Map.Entry<String, String> entry : deployEp.getModifyIniValueMap().entrySet()) {
				iniValueMap.put(entry.getKey(), entry.getValue());
			}
		}
		// The merged map is also stored on deployEp before dm.ini is modified.
		deployEp.setIniValueMap(iniValueMap);
		// 修改dm.ini配置
		try {
			DMAgentServiceClient.replaceIniValue(deployMainframe.getHost(), deployEp.getDmIniPath(), iniValueMap, true);
		} catch (Exception e) {
			throw new Exception("修改dm.ini(实例名,端口,自定义配置)失败!", e);
		}
		return true;
	}

	@Override
	protected String getIniFilePath() {
		// Overridden so the ini lives in the instance directory: instance path plus separator plus
		// iniName.
		return new StringBuilder(String.valueOf(deployEp.getPath())).append(deployEp.getDeployMainframe().getFileSeparator())
				.append(iniName).toString();
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		// 删除文件夹
		try {
			// Errors deleting the directory are swallowed so the parent rollback still runs.
			DMAgentServiceClient.deleteRemoteFile(deployEp.getDeployMainframe().getHost(), deployEp.getPath());
		} catch (Exception e) {
		}
		return super.rollbackService();
	}
};
