/*
 * Uploads a server zip to a remote host, unpacks it into the host's server path, optionally adds a
 * dm.key file, creates the pids and log folders, and on non-Windows hosts changes the execute
 * rights on that path. Every remote step goes through DMAgentServiceClient, and a failure is
 * wrapped in an Exception that carries a host-specific message. The host's server path is shared
 * by the deploy and rollback steps. Rollback removes the log folder, the server path, the host's
 * deploy path, any paths added through addDeployPath, and the folder that holds the bin directory.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.server.service.DMAgentServiceClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传并解压服务器文件到主机
 */
public class DeployUploadDmServerTask extends BaseDeployTask {

	private DeployMainframe mainFrame;

	private String dmServerFileZipPath;
	private String dmkeyFilePath;
	/**
	 * Extra remote paths that rollback deletes after the host's deploy path; they are filled only
	 * through addDeployPath.
	 */
	private List<String> deployPaths = new ArrayList<String>();

	public DeployUploadDmServerTask(DeployMainframe mainframe, String dmServerFileZipPath, String dmkeyFilePath) {
		this.setTaskLevel(0);
		this.mainFrame = mainframe;
		this.dmServerFileZipPath = dmServerFileZipPath;
		this.dmkeyFilePath = dmkeyFilePath;
	}

	@Override
	public String getTaskName() {
		return new StringBuilder("主机(").append(mainFrame.getHost()).append(")上传服务器文件").toString();
	}
	
	@Override
	protected boolean doService() throws Throwable {
		boolean flag = false;
		String binPath = mainFrame.getServerPath();
		// ============拷贝dmserver.zip服务器文件到bin目录下================
		File serverFile = new File(dmServerFileZipPath);
        // A canceled task stops here and reports success without raising an error; the same check
        // comes before the unzip and before the key upload.
        if (this.getTaskStatus() == TaskStatus.CANCELED) {
            return true;
        }
		try {
			flag = DMAgentServiceClient.uploadFile(mainFrame.getHost(), binPath, serverFile, new DMAgentServiceClient.UploadFileListener() {
				
				@Override
				public void refreshUploadPercent(long byteRead, long total) {
					// Multiplying by 100L before the division keeps the integer percentage exact,
					// so 512 of 2048 bytes gives 51200 / 2048 = 25; any value above 100 is shown
					// as 100.
					int speedPercent = (int) (byteRead * 100L / total);
					taskUpdated(new StringBuilder(String.valueOf(speedPercent <= 100 ? speedPercent : 100)).append("%").toString());
				}
			});
		} catch (Exception e) {
			throw new Exception(new StringBuilder(String.valueOf(getTaskName())).append("失败!").toString(), e);
		}
		// Upload returned false without throwing, so the task is still made to fail.
		if (!flag) {
			throw new Exception(new StringBuilder(String.valueOf(getTaskName())).append("失败!").toString());
		}
		// ============服务器zip解压================
		String remoteServerFilePath = new StringBuilder(String.valueOf(binPath)).append(mainFrame.getFileSeparator()).append(serverFile.getName()).toString();
        if (this.getTaskStatus() == TaskStatus.CANCELED) {
            return true;
        }		
		try {
			DMAgentServiceClient.unZipContentFileToDir(mainFrame.getHost(), remoteServerFilePath, binPath, true);
		} catch (Exception e) {
			throw new Exception(new StringBuilder("主机(").append(mainFrame.getHost()).append(")解压服务器文件失败!").toString(), e);
		}
        taskUpdated("上传并解压完成");
        if (this.getTaskStatus() == TaskStatus.CANCELED) {
            return true;
        }		
		// The key file is optional: an empty path, or a path to no local file, skips this upload
		// without an error.
		if (StringUtil.isNotEmpty(dmkeyFilePath)) {
			File dmkeyFile = new File(dmkeyFilePath);
			if (dmkeyFile.exists()) {
				try {
					flag = DMAgentServiceClient.uploadFile(mainFrame.getHost(), binPath, dmkeyFile);
				} catch (Exception e) {
					throw new Exception(new StringBuilder("主机(").append(mainFrame.getHost()).append(")上传dm.key失败!").toString(), e);
				}
				if (!flag) {
					throw new Exception(new StringBuilder("主机(").append(mainFrame.getHost()).append(")上传dm.key失败!").toString());
				}
			}
		}
		// Any exception from creating these folders is caught and ignored, so the task goes on
		// even if they cannot be made.
		try {
			DMAgentServiceClient.createNewFolder(mainFrame.getHost(), binPath, "pids");
			// The log folder is created one level above the server path, where rollback later
			// deletes it.
			DMAgentServiceClient.createNewFolder(mainFrame.getHost(), binPath, "../log");
		} catch (Exception e) {
		}
		// Execute rights are changed only on hosts that are not Windows.
		if (!mainFrame.isWin()) {
			try {
				DMAgentServiceClient.changeBinPathPower(mainFrame.getHost(), binPath);
			} catch (Exception e) {
				throw new Exception(new StringBuilder("主机(").append(mainFrame.getHost()).append(")修改服务器执行权限失败!").toString(), e);
			}
		}
		return true;
	}

	/**
	 * Call this before any rollback so that the extra path is part of the cleanup.
	 */
	public void addDeployPath(String deployPath) {
		deployPaths.add(deployPath);
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		try {
			// Deletes the log folder first, then the server path itself; the first failure ends
			// rollback with an exception.
			DMAgentServiceClient.deleteRemoteFile(mainFrame.getHost(), new StringBuilder(String.valueOf(mainFrame.getServerPath())).append("/../log").toString());
			DMAgentServiceClient.deleteRemoteFile(mainFrame.getHost(), mainFrame.getServerPath());
		} catch (Exception e) {
			throw new Exception(new StringBuilder(String.valueOf(mainFrame.getHost())).append("删除服务器文件失败!").toString(), e);
		}
		try {
			DMAgentServiceClient.deleteRemoteFile(mainFrame.getHost(), mainFrame.getDeployPath());
		} catch (Exception e) {
			throw new Exception(new StringBuilder(String.valueOf(mainFrame.getHost())).append("删除部署内容失败!").toString(), e);
		}
		for (String deployPath : deployPaths) {
			try {
				DMAgentServiceClient.deleteRemoteFile(mainFrame.getHost(), deployPath);
			} catch (Exception e) {
				throw new Exception(new StringBuilder(String.valueOf(mainFrame.getHost())).append("删除").append(deployPath).append("失败!").toString(), e);
			}
		}
		try {
			// With server path "/opt/dm/bin" and separator "/", index is 7 and "/opt/dm" is
			// deleted; index 0 or -1 deletes nothing.
			int index = mainFrame.getServerPath().indexOf(new StringBuilder(String.valueOf(mainFrame.getFileSeparator())).append("bin").toString());
			if (index > 0) {
				DMAgentServiceClient.deleteRemoteFile(mainFrame.getHost(), mainFrame.getServerPath().substring(0, index));
			}
			// Rollback reports true once every delete has succeeded.
			return true;
		} catch (Exception e) {
			throw new Exception(new StringBuilder(String.valueOf(mainFrame.getHost())).append("删除部署路径失败!").toString(), e);
		}
	}
}
