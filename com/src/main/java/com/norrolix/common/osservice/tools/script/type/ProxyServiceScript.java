package com.norrolix.common.osservice.tools.script.type;

import com.norrolix.common.osservice.os.OsServiceUtil;

import java.io.File;

/**
 * SQL代理的服务, 服务名为 DmProxyService_组件目录名
 */
public class ProxyServiceScript extends BaseServiceScript {

	@Override
	public void printHelp() {
		printToolHelp(true);
	}

	@Override
	public void install() throws Exception {
		setServiceName("DmProxyService" + "_" + new File(getToolsHome()).getName());
		installToolService("代理转发服务");
	}

	@Override
	public void delete() throws Exception {
		if (getServiceName() == null || getServiceName().isEmpty()) {
			setServiceName("DmProxyService" + "_" + new File(getToolsHome()).getName());
		}
		OsServiceUtil.deleteOsService(getServiceName(), true, "");
	}

	@Override
	public void writeServiceScriptFile(boolean isWindows, String targetFilePath) throws Exception {
	}
}
