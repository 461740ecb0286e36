/*
 * Writes a dmwatcher.ini built from the monitor settings to the instance's host. It then runs the
 * remote dmctlcvt conversion into the control directory, moves the resulting control file out of
 * the group subdirectory, and downloads it to a local path. doService runs these steps in that
 * order, and each failure aborts it with an exception. rollbackService removes the local
 * directory, and also the remote control file and its directory when the ctrlPath field holds a
 * value.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.server.service.DMAgentServiceClient;

import java.io.File;
import java.util.List;

public class DeployCreateDmWatcherCtlTask extends DeploySubIniConifgTask {

	/**
	 * Only this field, not the local variable of the same name in doService, gates the remote
	 * deletions in rollbackService.
	 */
	private String ctrlPath; // 控制文件网络路径，回滚使用
	private String localCtrlPath; // 控制文件本地路径

	/**
	 * 根据监视器配置生成dmwatcher.ctl控制文件，并下载到中心
	 * 
	 * @param deployEp
	 *            需要部署dmwatcher的数据库实例
	 * @param iniKeyValues
	 *            dmwatcher监视器配置信息
	 * @param localCtrlPath
	 *            dmwatcher.ctl 文件在中心上的路径
	 */
	public DeployCreateDmWatcherCtlTask(DeployEp deployEp,
			List<String[]> iniKeyValues, String localCtrlPath) {
		super(deployEp, "dmwatcher.ini", iniKeyValues, true);
		this.localCtrlPath = localCtrlPath;
	}

	/**
	 * Remote directory that receives the control file; it defaults to the instance's data file
	 * directory, and subclasses can override it.
	 */
	protected String getCtrlPath() {
		return deployEp.getDataFilePath();
	}

	@Override
	protected boolean doService() throws Throwable {
		DeployMainframe deployMainframe = deployEp.getDeployMainframe();
		String iniPath = getIniFilePath();
		try {
			DMAgentServiceClient.createFile(deployMainframe.getHost(), iniPath,
					getIniFileContent(iniKeyValues));
		} catch (Exception e) {
			throw new Exception(deployEp.getInstName() + "创建" + iniName
					+ "文件失败!", e);
		}

		String ctrlPath = getCtrlPath();
		boolean flag = false;
		try {
			flag = DMAgentServiceClient.dmctlcvt(deployMainframe.getHost(),
					deployMainframe.getServerPath(), iniPath, ctrlPath, true,
					true);
		} catch (Exception e) {
			throw new Exception("生成" + ctlName + "失败!", e);
		} finally {
			// 无论操作成功失败都删除临时文件
			try {
				// A failed deletion is swallowed, so it cannot replace the conversion's own
				// exception or result.
				DMAgentServiceClient
						.deleteRemoteFile(deployMainframe.getHost(), iniPath);
			} catch (Exception e) {
			}
		}
		if (!flag) {
			throw new Exception("生成" + ctlName + "失败!");
		}

		// 将分组目录下生成的控制文件复制到指定路径，并删除分组目录
		String dest = "";
		try {
			// The conversion leaves the file under a subdirectory named after the deploy group;
			// e.g. ctrlPath /dm/data, separator / and group G1 give source /dm/data/G1/<ctlName>
			// and destination /dm/data/<ctlName>.
			String ctlPath = ctrlPath + deployMainframe.getFileSeparator()
					+ deployEp.getDeployGroup().getGroupName()
					+ deployMainframe.getFileSeparator() + ctlName;
			dest = ctrlPath + deployMainframe.getFileSeparator() + ctlName;
			DMAgentServiceClient.createFile(deployMainframe.getHost(), dest,
					"");
			DMAgentServiceClient.copyFile(deployMainframe.getHost(), ctlPath,
					dest);
			// Removes the whole group subdirectory, including the source copy, after the copy has
			// succeeded.
			DMAgentServiceClient.deleteRemoteFile(deployMainframe.getHost(),
					ctrlPath + deployMainframe.getFileSeparator()
							+ deployEp.getDeployGroup().getGroupName());
		} catch (Exception e) {
			throw new Exception("生成" + ctlName + "失败!", e);
		}

		File localCtrlFile = new File(localCtrlPath);
		try {
			// Clears the local parent directory so no earlier file remains; a failed delete is
			// ignored, and the directory is recreated below.
			FileUtil.delete(localCtrlFile.getParentFile());
		} catch (Exception e) {
		}

		try {
			if (!localCtrlFile.getParentFile().exists()) {
				localCtrlFile.getParentFile().mkdirs();
			}
			// flag is reused here and now holds the download result, which is checked right after.
			flag = DMAgentServiceClient.downloadFile(deployMainframe.getHost(),
					localCtrlFile, dest);
		} catch (Exception e) {
			throw new Exception("拷贝" + ctlName + "到中心失败!", e);
		}
		if (!flag) {
			throw new Exception("拷贝" + ctlName + "到中心失败!");
		}

		return true;
	}

	/**
	 * 删除远程控制文件及其目录，并删除中心上的控制文件目录
	 */
	@Override
	protected boolean rollbackService() throws Throwable {
		if (StringUtil.isNotEmpty(ctrlPath)) {
			String dmWatcherCtlPath = ctrlPath
					+ deployEp.getDeployMainframe().getFileSeparator()
					+ ctlName;
			try {
				DMAgentServiceClient.deleteRemoteFile(deployEp
						.getDeployMainframe().getHost(), dmWatcherCtlPath);
			} catch (Exception e) {
				throw new Exception(deployEp.getDeployMainframe().getHost()
						+ "删除" + dmWatcherCtlPath + "失败!", e);
			}

			try {
				DMAgentServiceClient.deleteRemoteFile(deployEp
						.getDeployMainframe().getHost(), ctrlPath);
			} catch (Exception e) {
				throw new Exception(deployEp.getDeployMainframe().getHost()
						+ "删除" + ctrlPath + "失败!", e);
			}
		}
		
		File localCtrlFile = new File(
				localCtrlPath);
		try {
			// Unlike in doService, a failure to delete the local directory here is reported rather
			// than ignored.
			FileUtil.delete(localCtrlFile.getParentFile());
		} catch (Exception e) {
			throw new Exception("删除中心" + localCtrlPath + "失败!", e);
		}
		
		return true;
	}
}
