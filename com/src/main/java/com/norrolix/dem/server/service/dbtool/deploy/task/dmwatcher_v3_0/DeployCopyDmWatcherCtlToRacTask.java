/*
 * Puts a dmwatcher control file on a DSC node and then copies it onto shared storage with the
 * DMASM tool. uploadDmwatcherCtl uploads the file to the node's configuration directory only if it
 * is not already there, writes a one-command asmtool script beside it, and runs the tool with that
 * script through execCommand, which retries on ASM connection errors. The script path is kept in
 * scriptFile so rollbackService can delete it. deployEp must be a DeployRacEp.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.dmwatcher_v3_0;

import com.norrolix.common.excel.ExcelException;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployCopyDmWatcherCtlTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeployCopyDmWatcherCtlToRacTask extends DeployCopyDmWatcherCtlTask {
	/**
	 * Remote path of the generated asmtool script; null until uploadDmwatcherCtl assigns it, which
	 * happens before the script is created, and rollbackService only deletes when it is set.
	 */
	private String scriptFile;

	public DeployCopyDmWatcherCtlToRacTask(DeployEp deployEp,
			String localDmwatcherCtlPath) {
		super(deployEp, localDmwatcherCtlPath);
	}

	public String getTaskName() {
		return new StringBuilder("DMDSC(")
				.append(((DeployRacEp) this.deployEp).getRacEps().getInstName())
				.append(")配置").append(this.ctrlName).toString();
	}

	protected String getRemoteDmwatcherCtlPath() {
		return ((DeployRacEp) this.deployEp).getConfPath();
	}

	protected void uploadDmwatcherCtl(DeployMainframe mainframe,
			File dmwatcherCtlFile) throws Throwable {
		DeployMainframe deployMainframe = this.deployEp.getDeployMainframe();

		// The target is confPath, separator and local file name, e.g. confPath /opt/dm/conf with
		// separator / gives /opt/dm/conf/dmwatcher.ctl.
		String remoteDmwatcherCtl = new StringBuilder().append(getRemoteDmwatcherCtlPath()).append(deployMainframe.getFileSeparator()).append(dmwatcherCtlFile.getName()).toString();
		// An existing remote copy is kept as is; the ASM copy below runs in both cases.
		if (!DMAgentServiceClient.isFileExists(deployMainframe.getHost(),
				remoteDmwatcherCtl)) {
			super.uploadDmwatcherCtl(mainframe, dmwatcherCtlFile);
		}

		String shareDiskPath = "";

		// With ASM the destination is the common system path, the metadata's share-disk separator
		// and the database name; without ASM the node's own system path is joined to the common
		// database name with no separator between them.
		if (((DeployRacEp) this.deployEp).getRacEps().getMetaData()
				.isUseAsm()) {
			shareDiskPath = 
							new StringBuilder().append(((DeployRacEp) this.deployEp)
							.getRacEps().getMetaData().getCommonDmInitIni()
							.getSystemPath())
							.append(((DeployRacEp) this.deployEp).getRacEps()
									.getMetaData().getShareDiskFileSepartor())
							.append(((DeployRacEp) this.deployEp).getRacEps()
									.getMetaData().getCommonDmInitIni()
									.getDbName()).toString();
		} else {
			shareDiskPath = 
							new StringBuilder().append(((DeployRacEp) this.deployEp).getDmInitIni().getSystemPath()).append(((DeployRacEp) this.deployEp).getRacEps().getMetaData().getCommonDmInitIni().getDbName()).toString();
		}
		String asmToolScriptName = "asmtool_cp_dmwatcherctl.txt";
		// The script is written into the node's configuration directory, the same place as the
		// uploaded control file.
		this.scriptFile = new StringBuilder().append(((DeployRacEp) this.deployEp).getConfPath()).append(deployMainframe.getFileSeparator()).append(asmToolScriptName).toString();

		this.log.info(new StringBuilder().append(this.deployEp.getFullName()).append(":").append("将asmtool上传dmwatcher.ctl命令写入").append(this.scriptFile).toString());
		try {
			StringBuffer asmCmd = new StringBuffer();
			asmCmd.append("#asm script file").append(StringUtil.LINE_SEPARATOR);
			// The script holds a comment line and one cp command, with source and destination each
			// wrapped in single quotes.
			asmCmd.append("cp '").append(remoteDmwatcherCtl).append("' '")
					.append(shareDiskPath).append("'");
			DMAgentServiceClient.createFile(deployMainframe.getHost(),
					this.scriptFile, asmCmd.toString());
		} catch (Exception e) {
			throw new Exception(new StringBuilder().append(this.deployEp.getFullName()).append("创建").append(asmToolScriptName).append("文件失败!").toString(), e);
		}
		try {
			List<String> commandList = new ArrayList<>();

			// The tool runs as its path followed by key=value arguments: ret_flag=1, the DCR ini
			// path and the script file.
			String dmasmcmd = ((DeployRacEp) this.deployEp).getDmAsmToolPath();
			commandList.add(dmasmcmd);
			commandList.add("ret_flag=1");
			commandList.add(
					new StringBuilder().append("DCR_INI=").append(((DeployRacEp) this.deployEp).getDmDcrIniPath()).toString());
			commandList.add(
					new StringBuilder().append("script_file=").append(this.scriptFile).toString());

			this.log.info(new StringBuilder().append(this.deployEp.getFullName()).append(":").append("DMASM文件系统管理工具执行命令:").append(StringUtil.join(commandList.toArray(new String[commandList.size()]), " ")).toString());

			execCommand(deployMainframe.getHost(),
					deployMainframe.getServerPath(), commandList);

			return;
		} catch (Exception e) {
			// Failures from the tool, including one rethrown by execCommand after its retries, are
			// wrapped with the cluster instance name.
			throw new Exception(
					new StringBuilder().append("DMRAC(").append(((DeployRacEp) this.deployEp).getRacEps().getInstName()).append(")使用DMASM文件系统管理工具上传dmwatcher.ctl命令失败!").toString(), e);
		}
	}

	/**
	 * Retries only when the trimmed message equals "[code : -11041] ASM连接异常"; any other exception
	 * is rethrown at once. Each retry waits 2 s and adds 2000 to time, so after the n-th failure
	 * time is 2000n and the exception is rethrown when that exceeds 30000, at the 16th failure.
	 */
	private void execCommand(String host, String serverPath,
			List<String> commandList) throws Exception {
		int time = 0;
		while (true) {
			try {
				DMAgentServiceClient.execCommands(host, serverPath,
						commandList.toArray(new String[commandList.size()]));

				break;
			} catch (Exception e) {
				if (!StringUtil.equals(e.getMessage().trim(),
						"[code : -11041] ASM连接异常")) {
					throw e;
				}

				taskUpdated("ASM连接失败,等待2s...");
				try {
					Thread.sleep(2000L);
				} catch (InterruptedException e1) {
				}
				time += 2000;
				if (time > 30000) {
					throw e;
				}
			}
		}
	}

	/**
	 * Deletes the asmtool script only when its path was set; a delete failure is rethrown wrapped
	 * in ExcelException. The uploaded control file is not removed.
	 */
	protected boolean rollbackService() {
		if (StringUtil.isNotEmpty(this.scriptFile))
			try {
				DMAgentServiceClient.deleteRemoteFile(this.deployEp
						.getDeployMainframe().getHost(), this.scriptFile);
			} catch (Exception e) {
				throw new ExcelException(new StringBuilder().append("删除")
						.append(this.scriptFile).append("文件失败!").toString(), e);
			}
		return true;
	}
}
