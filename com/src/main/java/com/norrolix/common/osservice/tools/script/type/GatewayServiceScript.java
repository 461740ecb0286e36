package com.norrolix.common.osservice.tools.script.type;

import com.norrolix.common.osservice.os.OsServiceUtil;

import java.io.File;

/**
 * 网关的服务, 服务名为 DmGatewayService_组件目录名
 */
public class GatewayServiceScript extends BaseServiceScript {

	@Override
	public void printHelp() {
		printToolHelp(true);
	}

	@Override
	public void install() throws Exception {
		setServiceName("DmGatewayService" + "_" + new File(getToolsHome()).getName());
		installToolService("网关服务");
	}

	@Override
	public void delete() throws Exception {
		if (getServiceName() == null || getServiceName().isEmpty()) {
			setServiceName("DmGatewayService" + "_" + new File(getToolsHome()).getName());
		}
		OsServiceUtil.deleteOsService(getServiceName(), true, "");
	}

	@Override
	public void writeServiceScriptFile(boolean isWindows, String targetFilePath) throws Exception {
	}
}
