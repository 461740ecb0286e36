package com.norrolix.common.osservice.tools.script.type;

import com.norrolix.common.osservice.os.OsServiceConstant;
import com.norrolix.common.osservice.os.OsServiceUtil;
import com.norrolix.common.osservice.os.model.LinuxInitdOsServiceParams;
import com.norrolix.common.osservice.os.model.LinuxSystemdOsServiceParams;
import com.norrolix.common.osservice.os.model.OsServiceParams;
import com.norrolix.common.util.SystemUtil;

import java.io.File;

/**
 * 安装/删除操作系统服务的命令行脚本; 由{@code ServiceScriptUtil}按组件类型选择子类
 */
public abstract class BaseServiceScript {

	// 组件类型
	private String type;
	// 组件工具home目录
	private String toolsHome;
	// 服务名
	private String serviceName;

	/** 打印帮助 */
	public abstract void printHelp();

	/** 安装服务 */
	public abstract void install() throws Exception;

	/** 删除服务 */
	public abstract void delete() throws Exception;

	/**
	 * 写出服务脚本文件
	 * 
	 * @param isWindows 目标是否Windows
	 * @param targetFilePath 目标文件路径
	 */
	public abstract void writeServiceScriptFile(boolean isWindows, String targetFilePath) throws Exception;

	/**
	 * 确认服务已安装
	 */
	protected void checkInstalledService(String serviceName) throws Exception {
		if (!OsServiceUtil.isExistOsService(serviceName)) {
			throw new Exception("the service(" + serviceName + ") is not installed!");
		}
	}

	/**
	 * 安装运行组件启动脚本(toolsHome下的start.sh)的服务, 仅用于Linux
	 * 
	 * @param desc 服务描述
	 */
	protected void installToolService(String desc) throws Exception {
		if (SystemUtil.isWindows()) {
			throw new Exception("installing the service is not supported on Windows!");
		}
		if (!OsServiceUtil.canCreateService()) {
			throw new Exception("only root can install the service!");
		}
		File scriptFile = new File(toolsHome, "start.sh");
		if (!scriptFile.exists()) {
			throw new Exception("the file(" + scriptFile.getPath() + ") does not exist!");
		}
		OsServiceParams osServiceParams;
		if (OsServiceUtil.isSystemd()) {
			LinuxSystemdOsServiceParams params = new LinuxSystemdOsServiceParams();
			params.setType("simple");
			params.setExecStart("/bin/sh " + scriptFile.getAbsolutePath());
			// 没有停止命令, systemd以SIGTERM停止服务
			params.setExecStop("");
			params.setAfter(OsServiceConstant.SYSTEMD_AFTER_DEFAULT);
			setSystemdParams(params);
			osServiceParams = params;
		} else {
			LinuxInitdOsServiceParams params = new LinuxInitdOsServiceParams();
			params.setScriptPath(scriptFile.getAbsolutePath());
			params.setScriptAction(LinuxInitdOsServiceParams.SCRIPT_ACTION_COPY);
			params.setStartLevel("99");
			params.setKillLevel("01");
			osServiceParams = params;
		}
		osServiceParams.setServiceName(serviceName);
		osServiceParams.setDisplayName(serviceName);
		osServiceParams.setDesc(desc);
		osServiceParams.setAuto(true);
		OsServiceUtil.createOsService(osServiceParams);
		checkInstalledService(serviceName);
	}

	/**
	 * 子类补充或改写installToolService的systemd服务参数
	 */
	protected void setSystemdParams(LinuxSystemdOsServiceParams params) {
	}

	/**
	 * 帮助信息: 安装和删除
	 * 
	 * @param deleteNeedName 删除时是否需要服务名
	 */
	protected void printToolHelp(boolean deleteNeedName) {
		String startupFileName = "service" + (SystemUtil.isWindows() ? ".bat" : ".sh");
		StringBuilder sb = new StringBuilder();
		sb.append("Usage: ").append(startupFileName).append(" { install | delete }").append(SystemUtil.LINE_SEPARATOR);
		sb.append("       ").append(startupFileName).append(" install").append(SystemUtil.LINE_SEPARATOR);
		sb.append("       ").append(startupFileName).append(" delete").append(deleteNeedName ? " SERVICE_NAME" : "")
				.append(SystemUtil.LINE_SEPARATOR);
		System.out.println(sb.toString());
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getToolsHome() {
		return toolsHome;
	}

	public void setToolsHome(String toolsHome) {
		this.toolsHome = toolsHome;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
