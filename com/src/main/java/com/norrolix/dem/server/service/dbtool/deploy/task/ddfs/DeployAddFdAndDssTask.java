/*
 * Writes a script on a DCS host that adds fault domains, adds storage servers to their fault
 * domains, and then refreshes the size of the storage servers and opens them. It then runs the DCS
 * tool with that script through the agent. doService stores the script path, which rollbackService
 * deletes.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.ddfs;

import com.norrolix.common.excel.ExcelException;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDSS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployFD;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;

import java.util.ArrayList;
import java.util.List;

public class DeployAddFdAndDssTask extends BaseDeployTask {

	private DeployDCS deployEp;
	private List<DeployDSS> deployDSSList;
	/**
	 * Stays null when the DSS list is empty, so rollback then does nothing.
	 */
	private String scriptFile;
	private List<DeployFD> deployFDList;
	
	
	public DeployAddFdAndDssTask(DeployDCS deployEp, List<DeployDSS> deployDSSList, List<DeployFD> deployFDList) {
		this.deployEp = deployEp;
		this.deployFDList = deployFDList;
		this.deployDSSList = deployDSSList;
	}
	
	@Override
	public String getTaskName() {
		return "添加FD和DSS";
	}

	@Override
	protected boolean doService() throws Throwable {
		// The step runs only when the DSS list is not null or empty; the FD list is not checked
		// here.
		if(deployDSSList != null && deployDSSList.size() !=0){
			DeployMainframe deployMainframe = deployEp.getDeployMainframe();
			// 生成dcstool脚本: 添加故障域和存储服务器, 刷新大小并打开存储服务器
			String asmToolScriptName = "dcstool_addFdAndDss.txt";
			scriptFile = new StringBuilder(String.valueOf(deployMainframe.getDeployPath())).append(deployMainframe.getFileSeparator())
					.append("dcstool_script").append(deployMainframe.getFileSeparator()).append(asmToolScriptName).toString();
			log.info(new StringBuilder(String.valueOf(deployEp.getFullName())).append(":").append("使用dcstool")
					.append(this.getTaskName()).append("命令写入").append(this.scriptFile).toString());
			try {
				StringBuffer asmCmd = new StringBuffer();
				asmCmd.append("#dcstool script file").append(StringUtil.LINE_SEPARATOR);
				// Writes one "add <type> fault domain <name>" line for each FD in list order.
				for(int i=0;i<deployFDList.size();i++){
					asmCmd.append(new StringBuilder("add ").append(deployFDList.get(i).getType()).append(" fault domain ").toString())
					.append(deployFDList.get(i).getName()).append(StringUtil.LINE_SEPARATOR);	
				}
				
				// Each storage server uses its own FD's type and name, so the fault domain lines
				// above must come first in the script.
				for(int i=0;i<deployDSSList.size();i++){
					asmCmd.append(new StringBuilder("add ").append(deployDSSList.get(i).getDeployFd().getType()).append(" storage server ").toString())
					.append(deployDSSList.get(i).getInstName()).append(" ('").append(deployDSSList.get(i).getInnerIp())
					.append("' : ").append(deployDSSList.get(i).getInstPort())
					.append(") in ").append(deployDSSList.get(i).getDeployFd().getName())
					.append(StringUtil.LINE_SEPARATOR);
				}
						
				// Refresh and open run once, after all servers have been added, and in this order.
				asmCmd.append("alter storage server refresh size").append(StringUtil.LINE_SEPARATOR);
				asmCmd.append("alter storage server open").append(StringUtil.LINE_SEPARATOR);
				DMAgentServiceClient.createFile(deployMainframe.getHost(), this.scriptFile, asmCmd.toString());
			} catch (Exception e) {
				throw new Exception(new StringBuilder(String.valueOf(deployEp.getFullName())).append("创建").append(asmToolScriptName).append("文件失败!").toString(), e);
			}
			// Same tool call as the group task: tool path, then HOST=, PORT_NUM= and script_file=
			// for this DCS.
			try {
				List<String> commandList = new ArrayList<String>();
				String dmasmcmd = deployEp.getDmDcsToolPath();
				commandList.add(dmasmcmd);
				commandList.add(new StringBuilder("HOST=").append(deployEp.getInnerIp()).toString());
				commandList.add(new StringBuilder("PORT_NUM=").append(deployEp.getInstPort()).toString());
				commandList.add(new StringBuilder("script_file=").append(scriptFile).toString());
				log.info(new StringBuilder(String.valueOf(deployEp.getFullName())).append(":")
						.append("DMDCSTOOL工具执行命令:").append(StringUtil.join(commandList.toArray(new String[commandList.size()]), " "))
						.toString());
				DMAgentServiceClient.execCommands(deployMainframe.getHost(), deployMainframe.getServerPath(), commandList.toArray(new String[0]));	
			} catch (Exception e) {
				throw new Exception(new StringBuilder(String.valueOf(deployEp.getFullName())).append("使用DMDCSTOOL工具")
						.append(this.getTaskName()).append("失败!").toString(), e);
			}
		}
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		// Only the script file is removed; fault domains and servers that were added stay in
		// place.
		if(StringUtil.isNotEmpty(scriptFile)){
			try {
				DMAgentServiceClient.deleteRemoteFile(deployEp.getDeployMainframe().getHost(), this.scriptFile);
			}catch (Exception e){
				throw new ExcelException(new StringBuilder("删除").append(this.scriptFile).append("文件失败!").toString(),e);
			}
		}
		return true;
	}
}
