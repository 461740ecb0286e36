/*
 * Restores a database from a local backup archive. It uploads the zip to a temporary directory on
 * the destination host, unzips it into a folder named after the archive without ".zip", runs the
 * restore against the endpoint's ini file, and deletes the unzipped folder. Subclasses can
 * redirect each step through getDeployEp, getRestoreDbName, getTempBakPath and restoreDb.
 * destTempBakFilePath is shared with rollbackService.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.server.service.DMAgentServiceClient;

import java.io.File;

/**
 * {@link DeployRestoreDbByRmanTask} 恢复备份任务
 */
public class DeployRestoreDbByRmanTask extends BaseDeployTask {
	protected DeployEp destEp;
	private String srcBakFileZipPath;
	/**
	 * Set only after a successful upload, so if the task fails earlier, rollback has no remote
	 * folder to delete.
	 */
	private String destTempBakFilePath;

	public DeployRestoreDbByRmanTask(DeployEp destEp, String srcBakFileZipPath) {
		this.destEp = destEp;
		this.srcBakFileZipPath = srcBakFileZipPath;
	}

	@Override
	public String getTaskName() {
		return new StringBuilder("还原数据到").append(getRestoreDbName()).toString();
	}

	protected String getRestoreDbName() {
		return destEp.getInstName();
	}
	
	protected DeployEp getDeployEp() {
		return destEp;
	}
	
	protected boolean restoreDb(String host, String serverPath, String dmIniPath, String bakFilePath) throws Throwable {
		return DMAgentServiceClient.restoreDb(host, serverPath, dmIniPath, bakFilePath, null);
	}
	
	protected String getTempBakPath() {
		return getDeployEp().getDataFilePath();
	}

	@Override
	protected boolean doService() throws Throwable {
		File bakfileZipFile = new File(srcBakFileZipPath);
		// Fails fast when the path is empty or the local file is missing, before any remote call
		// is made.
		if (StringUtil.isEmpty(srcBakFileZipPath) || !bakfileZipFile.exists()) {
			throw new Exception("备份文件" + srcBakFileZipPath + "不存在!");
		}

		boolean flag = false;
		DeployMainframe destMainframe = getDeployEp().getDeployMainframe();
		// The name is taken after the last local separator, so "/bak/full.zip" gives "full.zip".
		// The remote path is then built with the destination host's separator, which can differ.
		String srcBakfileZipName = srcBakFileZipPath
				.substring(srcBakFileZipPath.lastIndexOf(SystemUtil.getFileSeparator()) + 1);
		String destBakZipPath = new StringBuilder(String.valueOf(getTempBakPath())).append(destMainframe.getFileSeparator())
				.append(srcBakfileZipName).toString();

		try {
			flag = DMAgentServiceClient.uploadFile(destMainframe.getHost(), getTempBakPath(), bakfileZipFile);
		} catch (Exception e) {
			throw new Exception(new StringBuilder("上传备份文件到").append(getRestoreDbName()).append("失败!").toString(), e);
		}
		if (!flag) {
			throw new Exception(new StringBuilder("上传备份文件到").append(getRestoreDbName()).append("失败!").toString());
		}
		
		// The archive name must contain ".zip": "full.zip" becomes the folder "full" under the
		// temp path. Without it, indexOf returns -1 and substring throws.
		destTempBakFilePath = new StringBuilder(String.valueOf(getTempBakPath())).append(destMainframe.getFileSeparator())
						.append(srcBakfileZipName.substring(0, srcBakfileZipName.indexOf(".zip"))).toString();
		try {
			DMAgentServiceClient.unZip(destMainframe.getHost(), destBakZipPath, destTempBakFilePath, true);
		} catch (Exception e) {
			throw new Exception(new StringBuilder(String.valueOf(getRestoreDbName())).append("解压备份文件失败!").toString(), e);
		}
		
		try {			
			flag = restoreDb(destMainframe.getHost(), destMainframe.getServerPath()			
					, getDeployEp().getDmIniPath(), destTempBakFilePath);
		} catch (Exception e) {
			throw new Exception(new StringBuilder(String.valueOf(getRestoreDbName())).append("数据还原失败!").toString(), e);
		}
		
		// The unzipped folder is removed before flag is checked, so a false restore result still
		// cleans up. A failed delete is only logged.
		try {		
			DMAgentServiceClient.deleteRemoteFile(destMainframe.getHost(), destTempBakFilePath);
		} catch (Exception e) {		
			log.debug(new StringBuilder("刪除").append(getRestoreDbName()).append("(")
					.append(destMainframe.getHost()).append(")备份文件临时失败!").toString());
		}

		if (!flag) {
			throw new Exception(new StringBuilder(String.valueOf(getRestoreDbName())).append("数据还原失败!").toString());
		}
		
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		// Deletes the unzipped folder only if the upload got far enough to set its path, and a
		// failed delete fails the rollback.
		if (StringUtil.isNotEmpty(destTempBakFilePath)) {
			try {
				DMAgentServiceClient.deleteRemoteFile(getDeployEp().getDeployMainframe().getHost(), destTempBakFilePath);
			} catch (Exception e) {
				throw new Exception(new StringBuilder("刪除").append(getRestoreDbName()).append("(")
						.append(getDeployEp().getDeployMainframe().getHost()).append(")备份文件临时失败!").toString(), e);
			}
		}
		return true;
	}
}
