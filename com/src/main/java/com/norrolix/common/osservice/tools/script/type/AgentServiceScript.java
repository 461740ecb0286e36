package com.norrolix.common.osservice.tools.script.type;

import com.norrolix.common.osservice.os.OsServiceUtil;
import com.norrolix.common.osservice.os.model.LinuxSystemdOsServiceParams;
import com.norrolix.common.util.FileUtil;

import java.io.File;

/**
 * 代理(dmagent)的服务, 服务名固定
 */
public class AgentServiceScript extends BaseServiceScript {

	@Override
	public void printHelp() {
		printToolHelp(false);
	}

	@Override
	public void install() throws Exception {
		setServiceName("DmAgentService");
		FileUtil.ensureFileExists(getEnvFile().getPath());
		installToolService("代理服务");
	}

	/**
	 * 服务运行service.sh run(长期运行的代理, 或升级时UpgradePlugin写入环境变量文件的升级脚本), 以99退出(升级)时重启
	 */
	@Override
	protected void setSystemdParams(LinuxSystemdOsServiceParams params) {
		params.setExecStart("/bin/sh " + new File(getToolsHome(), "service.sh").getAbsolutePath() + " run");
		params.setEnvFile("-" + getEnvFile().getAbsolutePath());
		params.setRestart("on-failure");
		params.setRestartForceExitStatus("99");
	}

	/** UpgradePlugin读写的服务环境变量文件 */
	private File getEnvFile() {
		return new File(getToolsHome(), "service/DmAgentService.conf");
	}

	@Override
	public void delete() throws Exception {
		if (getServiceName() == null || getServiceName().isEmpty()) {
			setServiceName("DmAgentService");
		}
		OsServiceUtil.deleteOsService(getServiceName(), true, "");
	}

	@Override
	public void writeServiceScriptFile(boolean isWindows, String targetFilePath) throws Exception {
	}
}
