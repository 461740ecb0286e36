/*
 * Writes a script file on a DCS host with one "add group" line for each DRS group, followed by an
 * "add rlog" line for each server in that group, and then runs the DCS tool with that script
 * through the agent. doService stores the script path, and rollbackService uses it to delete the
 * same remote file. The static main is a separate console demo that sorts DRS objects by group
 * name and mode. It is not called by the task methods.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.ddfs;

import com.norrolix.common.excel.ExcelException;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRAS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRSGroup;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeployAddDrsAndGroupTask extends BaseDeployTask {

	private DeployDCS deployEp;
	/**
	 * Stays null until doService builds the path, so rollback deletes nothing when the group list
	 * was empty.
	 */
	private String scriptFile;
	private List<DeployDRSGroup> drsGroupList;  //组list
	
	public DeployAddDrsAndGroupTask(DeployDCS deployEp, List<DeployDRSGroup> drsGroupList) {
		this.deployEp = deployEp;
		this.drsGroupList = drsGroupList;
	}
	
	@Override
	public String getTaskName() {
		return "添加组和DRS";
	}

	@Override
	protected boolean doService() throws Throwable {
		// A null or empty group list writes no script, runs no tool and still reports success.
		if(drsGroupList != null && drsGroupList.size() !=0){
			DeployMainframe deployMainframe = deployEp.getDeployMainframe();
			// 生成dcstool脚本: 添加组及组内的DRS/DRAS
			String asmToolScriptName = "dcstool_addDrsAndGroup.txt";
			// With deploy path "/opt/dm" and separator "/", this gives
			// "/opt/dm/dcstool_script/dcstool_addDrsAndGroup.txt".
			scriptFile = new StringBuilder(
							String.valueOf(deployMainframe.getDeployPath()))
							.append(deployMainframe.getFileSeparator())
							.append("dcstool_script")
							.append(deployMainframe.getFileSeparator())
							.append(asmToolScriptName).toString();
			log.info(new StringBuilder(
							String.valueOf(deployEp.getFullName()))
							.append(":")
							.append("使用dcstool")
							.append(this.getTaskName())
							.append("命令写入").append(this.scriptFile).toString());
			try {
				StringBuffer asmCmd = new StringBuffer();
				asmCmd.append("#dcstool script file").append(StringUtil.LINE_SEPARATOR);
				// Each group's "add group" line comes before the lines of the servers listed in
				// it.
				for(DeployDRSGroup drsGroup : drsGroupList){
					asmCmd.append("add group \"")
						  .append(drsGroup.getGrpName())
						  .append("\"")
						  .append(StringUtil.LINE_SEPARATOR);
					List<DeployDRS>  allDrsList = drsGroup.getAllDrsList(true); // DRSList + DRASList
					for (DeployDRS drs : allDrsList) {
						// Archive servers get the ARCHIVEMENT keyword and no mode suffix. Every
						// other server ends its line with the text of its mode.
						if (drs instanceof DeployDRAS) {
							// The group name in each server line comes from the server's own
							// getDrsGroup(), not from the loop's drsGroup.
							asmCmd.append("add rlog ARCHIVEMENT server \"")
							.append(drs.getInstName())
							.append("\"('")
							.append(drs.getInnerIp())
							.append("':").append(drs.getInstPort())
							.append(")").append(" group \"")
							.append(drs.getDrsGroup().getGrpName())
							.append("\"").append(StringUtil.LINE_SEPARATOR);
							}else{
							asmCmd.append("add rlog server \"")
							.append(drs.getInstName()).append("\"('")
							.append(drs.getInnerIp()).append("':")
							.append(drs.getInstPort())
							.append(")")
							.append(" group \"")
							.append(drs.getDrsGroup().getGrpName())
							.append("\" ")
							.append(DeployDRS.getModeStr(drs.getMode()))
							.append(StringUtil.LINE_SEPARATOR);
							}
					}
				}
				
				// A failure while building or writing the script is rethrown under the "create
				// file failed" message.
				DMAgentServiceClient.createFile(deployMainframe.getHost(), scriptFile, asmCmd.toString());
			} catch (Exception e) {
				throw new Exception(
						new StringBuilder(String.valueOf(deployEp.getFullName()))
							.append("创建").append(asmToolScriptName).append("文件失败!").toString(), e);
			}
			try {
				// The tool path comes first, then the HOST=, PORT_NUM= and script_file= arguments,
				// which point the tool at this DCS and at the script written above.
				List<String> commandList = new ArrayList<String>();
				String dmasmcmd = deployEp.getDmDcsToolPath();
				commandList.add(dmasmcmd);
				commandList.add(new StringBuilder("HOST=").append(deployEp.getInnerIp()).toString());
				commandList.add(new StringBuilder("PORT_NUM=").append(deployEp.getInstPort()).toString());
				commandList.add(new StringBuilder("script_file=").append(scriptFile).toString());
			
				log.info(new StringBuilder(
						String.valueOf(deployEp.getFullName()))
						.append(":")
						.append("DMDCSTOOL工具执行命令:").append(StringUtil.join(commandList.toArray(new String[commandList.size()]), " "))
						.toString());
				// The same command list is joined with spaces only for the log line above. The
				// agent gets it as an array.
				DMAgentServiceClient.execCommands(deployMainframe.getHost(), deployMainframe.getServerPath(), commandList.toArray(new String[0]));	

			} catch (Exception e) {
				throw new Exception(
						new StringBuilder(String.valueOf(deployEp.getFullName()))
						.append("使用DMDCSTOOL工具")
						.append(this.getTaskName())
						.append("失败!").toString(), e);
			}
		}
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		// Rollback deletes only the generated script. The groups and servers added by the tool are
		// left as they are.
		if(StringUtil.isNotEmpty(scriptFile)){
			try {
				DMAgentServiceClient.deleteRemoteFile(deployEp.getDeployMainframe().getHost(), this.scriptFile);
			}catch (Exception e){
				throw new ExcelException(new StringBuilder("删除").append(this.scriptFile).append("文件失败!").toString(),e);
			}
		}
		return true;
	}
	
	public static void main(String[] args) {
		List<DeployDRS>  drsList = new ArrayList<DeployDRS>();
		DeployDRS drs = null;
		drs  =new DeployDRS();
		drs.setInstName("EP01");
		drs.getDrsGroup().setGrpName("grp1");
		drs.setMode(2);
		drsList.add(drs);
		
		drs  =new DeployDRS();
		drs.setInstName("EP02");
		drs.getDrsGroup().setGrpName("grp2");
		drs.setMode(3);
		drsList.add(drs);
		
		drs  =new DeployDRS();
		drs.setInstName("EP03");
		drs.getDrsGroup().setGrpName("grp1");
		drs.setMode(3);
		drsList.add(drs);
		
		drs  =new DeployDRS();
		drs.setInstName("EP04");
		drs.getDrsGroup().setGrpName("grp2");
		drs.setMode(2);
		drsList.add(drs);
		
		drs  =new DeployDRS();
		drs.setInstName("EP05");
		drs.getDrsGroup().setGrpName("grp3");
		drs.setMode(1);
		drsList.add(drs);
		
		for(DeployDRS drs1 :drsList){
			System.out.println(new StringBuilder(String.valueOf(drs1.getDrsGroup().getGrpName())).append(":").append(drs1.getModeStr()).toString());
		}
		
		// Sorts by group name first. Within the same group, a mode 2 entry is placed first: if o1
		// has mode 2 the result is -1, otherwise if o2 has it the result is 1. So EP01 (grp1, mode
		// 2) sorts before EP03 (grp1, mode 3).
		Collections.sort(drsList, new Comparator<DeployDRS>() {
			@Override
			public int compare(DeployDRS o1, DeployDRS o2) {
				// Prints each compared pair, which shows the order in which the sort compares
				// entries.
				System.out.println(new StringBuilder(String.valueOf(o1.getInstName())).append(":").append(o2.getInstName()).toString());
				int flag = o1.getDrsGroup().getGrpName().compareTo(o2.getDrsGroup().getGrpName());
				if (flag==0){
					if(o1.getMode() == 2){
						return -1;
					}else if(o2.getMode() == 2){
						return 1;
					}
				}
				return flag;
			}
		});
		System.out.println("******************************");
		for(DeployDRS drs1 :drsList){
			System.out.println(new StringBuilder(String.valueOf(drs1.getDrsGroup().getGrpName())).append(":").append(drs1.getModeStr()).toString());
		}
	}
}
