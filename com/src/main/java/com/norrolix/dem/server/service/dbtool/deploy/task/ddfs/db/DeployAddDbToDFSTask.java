/*
 * Registers database instances with a DCS by writing a dcstool script on each instance's host and
 * running the dcs tool against the DCS host and port given at construction. Instances are
 * collected with addDb before the task runs. doService orders them, then writes and executes each
 * instance's script in turn, stopping at the first failure. rollbackService deletes the recorded
 * script file and the dcstool_script folder on each instance's host.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.db;

import com.norrolix.common.excel.ExcelException;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** 添加数据库到dfs */
public class DeployAddDbToDFSTask extends BaseDeployTask {
	/**
	 * Filled by addDb; insertion order holds except where doService reorders RAC entries.
	 */
	private List<DeployEp> deployEps = new ArrayList<DeployEp>();
	/**
	 * Path of the most recently written script; it stays null until doService builds the first
	 * path, and rollback deletes nothing while it is empty.
	 */
	private String scriptFile;
	private String dcsHost;
	private int dcsPort;

	public DeployAddDbToDFSTask(String dcsHost, int dcsPort) {
		this.dcsHost = dcsHost;
		this.dcsPort = dcsPort;
	}

	public void addDb(DeployEp deployEp) {
		deployEps.add(deployEp);
	}

	@Override
	public String getTaskName() {
		return "向DFS添加数据库";
	}

	@Override
	protected boolean doService() throws Throwable {
		// Two DeployRacEp compare by ascending getEpSeqNo; any other pair compares equal, and
		// since Collections.sort is stable those keep their insertion order. Example: RAC seq 2
		// added before seq 1 ends up as 1, 2.
		Collections.sort(deployEps, new Comparator<DeployEp>() {
			@Override
			public int compare(DeployEp o1, DeployEp o2) {
				if (o1 != null && o1 instanceof DeployRacEp && o2 != null && o2 instanceof DeployRacEp) {
					return ((DeployRacEp) o1).getEpSeqNo() - ((DeployRacEp) o2).getEpSeqNo();
				} else {
					return 0;
				}
			}
		});
		for (DeployEp deployEp : deployEps) {
			DeployMainframe deployMainframe = deployEp.getDeployMainframe();
			String asmToolScriptName = "dcstool_addDb.txt";
			// Path is deployPath/dcstool_script/instName/dcstool_addDb.txt with the host's
			// separator; e.g. deploy path /dm and instance DB1 on a "/" host give
			// /dm/dcstool_script/DB1/dcstool_addDb.txt.
			scriptFile = new StringBuilder(String.valueOf(deployMainframe.getDeployPath())).append(deployMainframe.getFileSeparator())
					.append("dcstool_script").append(deployMainframe.getFileSeparator()).append(deployEp.getInstName())
					.append(deployMainframe.getFileSeparator()).append(asmToolScriptName).toString();
			log.info(new StringBuilder(String.valueOf(deployEp.getFullName())).append(":").append("使用dcstool").append(getTaskName())
					.append("命令写入").append(scriptFile).toString());
			try {
				StringBuffer asmCmd = new StringBuffer();
				asmCmd.append("#dcstool script file").append(StringUtil.LINE_SEPARATOR);
				// One command line: instance name, group name in double quotes, DFS database name,
				// and the group's archive directory for this instance in single quotes.
				asmCmd.append(new StringBuilder("add data server ").append(deployEp.getInstName()).append(" group \"")
						.append(deployEp.getDrsGroup().getGrpName()).append("\" database ")
						.append(deployEp.getDfsDbName()).append(" arch_dir '")
						.append(deployEp.getDrsGroup().getDsArchPath(deployEp)).append("'").toString())
						.append(StringUtil.LINE_SEPARATOR);
				// The script is created on the instance's own host, the same host the tool is run
				// on below.
				DMAgentServiceClient.createFile(deployMainframe.getHost(), scriptFile, asmCmd.toString());
			} catch (Exception e) {
				throw new Exception(new StringBuilder(String.valueOf(deployEp.getFullName())).append("创建").append(asmToolScriptName)
						.append("文件失败!").toString(), e);
			}
			try {
				List<String> commandList = new ArrayList<String>();
				String dmasmcmd = deployEp.getDmDcsToolPath();
				// The tool path comes first, then key=value arguments: HOST and PORT_NUM point at
				// the DCS from the constructor, and script_file at the file just written.
				commandList.add(dmasmcmd);
				commandList.add(new StringBuilder("HOST=").append(dcsHost).toString());
				commandList.add(new StringBuilder("PORT_NUM=").append(dcsPort).toString());
				commandList.add(new StringBuilder("script_file=").append(scriptFile).toString());
				log.info(new StringBuilder(String.valueOf(deployEp.getFullName())).append(":").append("DMDCSTOOL工具执行命令:")
						.append(StringUtil.join(commandList.toArray(new String[commandList.size()]), " ")).toString());
				DMAgentServiceClient.execCommands(deployMainframe.getHost(), deployMainframe.getServerPath(),
						commandList.toArray(new String[0]));
			} catch (Exception e) {
				throw new Exception(new StringBuilder(String.valueOf(deployEp.getFullName())).append("使用DMDCSTOOL工具").append(getTaskName())
						.append("失败!").toString(), e);
			}
		}
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		for (DeployEp deployEp : deployEps) {
			// 删除dcstool脚本文件
			if (StringUtil.isNotEmpty(scriptFile)) {
				try {
					DMAgentServiceClient.deleteRemoteFile(deployEp.getDeployMainframe().getHost(), scriptFile);
				} catch (Exception e) {
					// A delete failure is rethrown as ExcelException, ending rollback for the
					// remaining instances.
					throw new ExcelException("删除" + scriptFile + "文件失败!", e);
				}
				// 删除dcstool_script文件夹
				try {
					// After the script, the whole dcstool_script folder under the deploy path is
					// removed.
					DMAgentServiceClient.deleteRemoteFile(deployEp.getDeployMainframe().getHost(),
							new StringBuilder(String.valueOf(deployEp.getDeployMainframe().getDeployPath()))
									.append(deployEp.getDeployMainframe().getFileSeparator()).append("dcstool_script")
									.toString());
				} catch (Exception e) {
					throw new ExcelException("删除" + deployEp.getDeployMainframe().getDeployPath()
							+ deployEp.getDeployMainframe().getFileSeparator() + "dcstool_script" + "文件失败!", e);
				}
			}
		}

		return true;
	}
}
