package com.norrolix.common.osservice.tools.script.type;

import com.norrolix.common.osservice.os.OsServiceUtil;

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
		installToolService("代理服务");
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
