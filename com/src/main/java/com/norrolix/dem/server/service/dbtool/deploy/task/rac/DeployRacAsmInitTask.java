/*
 * Initialises DMASM shared storage for a RAC deployment from one host. doService relies on the
 * inherited step to write dmdcr_cfg.ini. It then writes asmcmd.txt into the conf path with the
 * disk creation and init commands, and writes dmdfs.ini when the metadata is on DDFS. Next it runs
 * the dmasmcmd binary against that script, and finally hands the shared disk and the conf path to
 * the database owner. asmCmdFile is set only by doService, and rollbackService uses it to remove
 * the script.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.rac;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.excel.ExcelException;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DiskGroup;
import com.norrolix.dem.client.model.dbtool.deploy.rac.ShareDisk;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeploySubIniConifgTask;

import java.util.ArrayList;
import java.util.List;

public class DeployRacAsmInitTask extends DeploySubIniConifgTask {
	/**
	 * DCR disk path from the instance's dmdcr ini; replaced by <confPath>/dmdcr.asm on DDFS.
	 */
	private String dcrDisk;
	private String voteDisk;// 仲裁盘
	private DiskGroup logDiskGroup;// 日志
	private DiskGroup dataDiskGroup;// 数据
	/**
	 * Remote path of asmcmd.txt, assigned in doService and read by rollbackService.
	 */
	private String asmCmdFile;
	private RemoteFile[] clearFiles;
	private boolean hasRaw;
	private String password;
	private DeployRacMetaData metaData;
	/**
	 * Always <confPath>/dmdfs.ini, but it is written and passed to dmasmcmd only on DDFS.
	 */
	private String dfsIniFile;

	public DeployRacAsmInitTask(DeployEp deployEp, DeployRacMetaData metaData,
			RemoteFile[] clearFiles) {
		super(deployEp, "dmdcr_cfg.ini", metaData.getDmDcrCfgIniKeyValues(), false);
		dcrDisk = ((DeployRacEp) deployEp).getDmDcrIni().getDmDcrPath();
		logDiskGroup = metaData.getLogDiskGroup();
		dataDiskGroup = metaData.getDataDiskGroup();
		voteDisk = metaData.getDmDcrCfgIni().getDcrVtdPath();
		password = metaData.getAsmPassword();
		this.deployEp = deployEp;
		this.clearFiles = clearFiles;
		this.hasRaw = metaData.isHasRaw();
		this.metaData = metaData;
		dfsIniFile = ((DeployRacEp) deployEp).getConfPath()
				+ deployEp.getDeployMainframe().getFileSeparator() + "dmdfs.ini";
		// On DDFS the DCR and vote disks become files in the conf path, and the password from the
		// metadata is replaced by a fixed value.
		if(metaData.isOnDDFS()){
			dcrDisk = ((DeployRacEp) deployEp).getConfPath()
					+ deployEp.getDeployMainframe().getFileSeparator() + "dmdcr.asm";
			voteDisk = ((DeployRacEp) deployEp).getConfPath()
					+ deployEp.getDeployMainframe().getFileSeparator() + "dmvtdsk.asm";
			password = "1";
		}
	}

	@Override
	protected boolean doService() throws Throwable {

		DeployMainframe deployMainframe = deployEp.getDeployMainframe();
		// Computed before the inherited step runs; both init dcrdisk and init votedisk read their
		// settings from this file.
		String dmDcrCfgIniFile = this.getIniFilePath();
		log.info(deployEp.getFullName()+":"+"创建"+iniName);
		if(!super.doService()){
			return false;
		}
		// 将命令写入文件
		String asmCmdFileName = "asmcmd.txt";
		asmCmdFile = ((DeployRacEp) deployEp).getConfPath()
				+ deployEp.getDeployMainframe().getFileSeparator()
				+ asmCmdFileName;
		log.info(deployEp.getFullName()+":"+"将ASM初始化命令写入" + asmCmdFile);
		try {
			StringBuffer asmCmd = new StringBuffer();
			asmCmd.append("#asm script file").append(StringUtil.LINE_SEPARATOR);
			// Without raw devices the disks are plain files that must exist before they are
			// formatted. Every disk of each group is created this way.
			if (!hasRaw) {
				// Empty DCR and vote files get size 32 on DDFS, otherwise 200, while group disks
				// use each ShareDisk's own size.
				asmCmd.append("create emptyfile '").append(dcrDisk)
				.append("' size ").append(metaData.isOnDDFS() ? "32" : "200")
				.append(StringUtil.LINE_SEPARATOR);
				asmCmd.append("create emptyfile '").append(voteDisk)
				.append("' size ").append(metaData.isOnDDFS() ? "32" : "200")
				.append(StringUtil.LINE_SEPARATOR);

				for (ShareDisk logDisk : logDiskGroup.getDisks()) {
					asmCmd.append("create emptyfile '")
							.append(logDisk.getDiskPath())
							.append("' size ")
							.append(logDisk.getSize())
							.append(StringUtil.LINE_SEPARATOR);
				}

				for (ShareDisk dataDisk : dataDiskGroup.getDisks()) {
					asmCmd.append("create emptyfile '")
							.append(dataDisk.getDiskPath())
							.append("' size ")
							.append(dataDisk.getSize())
							.append(StringUtil.LINE_SEPARATOR);
				}

			}
			// Each clear file gets an asmdisk header with the label 'aaa', written before the DCR
			// and vote disks are created.
			if (clearFiles != null) {
				for (RemoteFile clearFile : clearFiles) {
					asmCmd.append("create asmdisk '").append(clearFile.getPath())
							.append("' 'aaa'").append(StringUtil.LINE_SEPARATOR);
				}
			}
			asmCmd.append("create dcrdisk '").append(dcrDisk).append("' 'dcr'")
					.append(StringUtil.LINE_SEPARATOR);
			asmCmd.append("create votedisk '").append(voteDisk)
					.append("' 'vote'").append(StringUtil.LINE_SEPARATOR);

			// Labels are numbered per group from zero: two log and three data disks give log0,
			// log1, data0, data1, data2, because i is reset between the loops.
			int i = 0;
			for (ShareDisk shareDisk : logDiskGroup.getDisks()) {
				asmCmd.append("create asmdisk  '").append(shareDisk.getDiskPath())
						.append("' 'log").append(i).append("'")
						.append(StringUtil.LINE_SEPARATOR);
				i++;
			}
			i = 0;
			for (ShareDisk shareDisk : dataDiskGroup.getDisks()) {
				asmCmd.append("create asmdisk  '").append(shareDisk.getDiskPath())
						.append("' 'data").append(i).append("'")
						.append(StringUtil.LINE_SEPARATOR);
				i++;
			}

			// Only the DCR init carries the password; the vote disk init reads the same cfg ini
			// without one.
			asmCmd.append("init dcrdisk '").append(dcrDisk)
					.append("' from '").append(dmDcrCfgIniFile).append("'")
					.append(" identified by '")
					.append(password).append("'")
					.append(StringUtil.LINE_SEPARATOR);
			asmCmd.append("init votedisk  '").append(voteDisk)
					.append("' from '").append(dmDcrCfgIniFile).append("'")
					.append(StringUtil.LINE_SEPARATOR);
			// On DDFS, dmdcr.asm and dmvtdsk.asm in the DDFS directory, joined with a forward
			// slash, are initialised from the local DCR and vote files.
			if(metaData.isOnDDFS()){
				asmCmd.append("init ddfsdcr '").append(metaData.getAsmDiskOnDDfsDir()).append("/").append("dmdcr.asm")
						.append("' from '")
						.append(dcrDisk)
						.append("'")
						.append(StringUtil.LINE_SEPARATOR);
				asmCmd.append("init ddfsvtd '").append(metaData.getAsmDiskOnDDfsDir()).append("/").append("dmvtdsk.asm")
						.append("' from '")
						.append(voteDisk)
						.append("'")
						.append(StringUtil.LINE_SEPARATOR);
			}
			DMAgentServiceClient.createFile(deployMainframe.getHost(), asmCmdFile, asmCmd.toString());
		} catch (Exception e1) {
			throw new Exception(deployEp.getFullName() + "创建" + asmCmdFileName
					+ "文件失败!", e1);
		}
		if(metaData.isOnDDFS()){
			try {
				StringBuffer dfsIniContent = new StringBuffer();
				// The DFS key values are turned into ini text by the same getIniFileContent used
				// for dmdcr_cfg.ini.
				dfsIniContent.append(getIniFileContent(metaData.getDFSIniKeyValues(deployEp)));
				DMAgentServiceClient.createFile(deployMainframe.getHost(), dfsIniFile, dfsIniContent.toString());
			} catch (Exception e1) {
				throw new Exception(deployEp.getFullName() + "创建" + dfsIniFile
						+ "文件失败!", e1);
			}
		}

		try {
			List<String> commandList = new ArrayList<String>();
			String dmasmcmd = ((DeployRacEp) deployEp).getDmAsmcmdPath();
			commandList.add(dmasmcmd);
			commandList.add("ret_flag=1");
			// Arguments are the dmasmcmd path, ret_flag=1, dfs_ini only on DDFS, and script_file
			// last.
			if(metaData.isOnDDFS()){
				commandList.add("dfs_ini=" + this.dfsIniFile);
			}
			commandList.add("script_file=" + asmCmdFile);

			log.info(deployEp.getFullName()+":"+"DMASM文件系统初始化工具执行命令:"+StringUtil.join(commandList.toArray(new String[commandList.size()])," "));
			DMAgentServiceClient.execCommands(deployMainframe.getHost(), deployMainframe.getServerPath(),
					commandList.toArray(new String[commandList.size()]));
		} catch (Exception e) {
			throw new Exception(deployEp.getFullName()
					+ "使用DMASM文件系统初始化工具初始化失败!", e);
		}

		try {
			// Ownership changes run only after the tool succeeds, first for the shared disk path
			// and then for the conf path; either failure aborts with the instance name.
			DMAgentServiceClient.chownToDMDBA(deployMainframe.getHost(), metaData.getShareDisk());
		} catch (Exception e) {
			throw new Exception(deployEp.getInstName() + "修改共享磁盘目录("
					+ metaData.getShareDisk() + ")所有者失败!", e);
		}
		try {
			DMAgentServiceClient.chownToDMDBA(deployMainframe.getHost(),
					((DeployRacEp) deployEp).getConfPath());
		} catch (Exception e) {
			throw new Exception(deployEp.getInstName() + "修改配置文件目录("
					+ ((DeployRacEp) deployEp).getConfPath() + ")所有者失败!", e);
		}
		return true;
	}

	/**
	 * Puts dmdcr_cfg.ini directly in the RAC conf path, next to asmcmd.txt and dmdfs.ini.
	 */
	@Override
	protected String getIniFilePath() {
		return ((DeployRacEp) deployEp).getConfPath()
				+ deployEp.getDeployMainframe().getFileSeparator() + iniName;
	}

	@Override
	public String getTaskName() {
		return "使用DMASM文件系统初始化工具初始化";
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		// Nothing is deleted if doService never set the script path; a failed delete is rethrown,
		// so the superclass rollback is then skipped.
		if (StringUtil.isNotEmpty(asmCmdFile)) {
			try {
				DMAgentServiceClient.deleteRemoteFile(deployEp.getDeployMainframe().getHost(), asmCmdFile);
			} catch (Exception e) {
				throw new ExcelException("删除" + asmCmdFile + "文件失败!", e);
			}
		}
		return super.rollbackService();
	}

}
