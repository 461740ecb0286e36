/*
 * Creates DMASM disk groups on a RAC node. It writes an asmtool script to the node's configuration
 * directory and runs the ASM tool with that script, retrying while the tool reports error -11041.
 * Rollback deletes the script, then writes and runs a second script that re-creates every disk of
 * every group as a plain ASM disk, deleting that temporary script afterwards. doService records
 * the script path that rollback relies on.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.rac;

import com.norrolix.common.excel.ExcelException;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DiskGroup;
import com.norrolix.dem.client.model.dbtool.deploy.rac.ShareDisk;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建磁盘组
 */
public class DeployCreateDiskGroupTask extends BaseDeployTask {
    
	private DeployRacEp   deployEp;
    /**
     * Each group must hold at least one disk, since the first disk is read unconditionally.
     */
    private List<DiskGroup>  diskGroups;
    /**
     * Stays null until doService builds the path, so rollback skips deleting it when no script was
     * planned.
     */
    private String scriptFile;

    public DeployCreateDiskGroupTask(DeployRacEp deployEp, List<DiskGroup> diskGroups) {
        this.deployEp = deployEp;
        this.diskGroups = diskGroups;
    }

    @Override
    public String getTaskName() {
        return "使用DMASM文件系统管理工具创建DMASM磁盘组";
    }

    /**
     * A null or empty list finishes at once without writing a script.
     */
    @Override
    protected boolean doService() throws Throwable {
    	// 磁盘组存在判断
    	if(diskGroups==null||diskGroups.size()==0){
    		return true;
    	}
    	DeployMainframe deployMainframe = deployEp.getDeployMainframe();
    
    	// 1.生成创建磁盘组命令脚本
    	String asmToolScriptName = "asmtool.txt";
    	this.scriptFile = new StringBuilder(String.valueOf(this.deployEp.getConfPath()))
    			.append(this.deployEp.getDeployMainframe().getFileSeparator()).append(asmToolScriptName).toString();
    	log.info(deployEp.getFullName()+":"+"将asmtool创建磁盘组命令写入"+scriptFile);
		try {
			StringBuffer asmCmd = new StringBuffer();
			asmCmd.append("#asm script file").append(StringUtil.LINE_SEPARATOR);
			// Each group's first disk creates it and the rest are added in list order. For group G
			// with disks d1 and d2 this writes "create diskgroup 'G' asmdisk 'd1'" and then "alter
			// diskgroup 'G' add asmdisk 'd2'".
			for (DiskGroup diskGroup : diskGroups) {
				asmCmd.append("create diskgroup '").append(diskGroup.getGroupName()).append("' asmdisk '").append(diskGroup.getDisks().get(0).getDiskPath()).append("'").append(StringUtil.LINE_SEPARATOR);
				if(diskGroup.getDisks().size()>1){
					for(int i=1;i<diskGroup.getDisks().size();i++){
						asmCmd.append("alter diskgroup '").append(diskGroup.getGroupName()).append("' add asmdisk '").append(diskGroup.getDisks().get(i).getDiskPath()).append("'").append(StringUtil.LINE_SEPARATOR);
					}
				}
			}
			DMAgentServiceClient.createFile(deployMainframe.getHost(), this.scriptFile, asmCmd.toString());
		} catch (Exception e) {
			throw new Exception(new StringBuilder(String.valueOf(deployEp.getFullName())).append("创建").append(asmToolScriptName).append("文件失败!").toString(), e);
		}
			
		// 2.执行创建磁盘组命令
		try {
				// Builds the arguments as tool path, ret_flag=1, DCR_INI=<dcr ini path> and
				// script_file=<script>, executed in the host's server path.
				List<String> commandList = new ArrayList<String>();
				String dmasmcmd=deployEp.getDmAsmToolPath();
				commandList.add(dmasmcmd);
				commandList.add("ret_flag=1");
				commandList.add(new StringBuilder("DCR_INI=").append(deployEp.getDmDcrIniPath()).toString());
				commandList.add(new StringBuilder("script_file=").append(scriptFile).toString());
				log.info(deployEp.getFullName()+":"+"DMASM文件系统管理工具执行命令:"+StringUtil.join(commandList.toArray(new String[commandList.size()]), " "));
				
				execCommand(deployMainframe.getHost(), deployMainframe.getServerPath(), commandList);
				} catch (Exception e) {
					throw new Exception(deployEp.getFullName() + "使用DMASM文件系统管理工具创建磁盘组失败!", e);
				}
				return true;
			}
    /**
     * Retries only when the error message contains "[code : -11041]", waiting 2 s before each
     * retry; any other error is rethrown at once. The wait time grows by 2000 ms per failure, so
     * the 16th such failure (32000 > 30000) rethrows, giving at most 16 attempts.
     */
    private void execCommand(String host,String serverPath,List<String> commandList) throws Exception{	
    	int time=0;
    	while(true){
    		try {
    			DMAgentServiceClient.execCommands(host, serverPath, commandList.toArray(new String[commandList.size()]));
    			return ;
    		} catch (Exception e) {
    			if(StringUtil.containsIgnoreCase(e.getMessage().trim(), "[code : -11041]")){
    				taskUpdated("ASM连接失败,等待2s...");
    				try {
						Thread.sleep(2000);
					} catch (InterruptedException e1) {
					}
    				time+=2000;
    				if(time>30000){
    					throw e;
    				}
    			}else{
    				throw e;
    			}
    		}
    	}
    }
    /**
     * Runs even if doService stopped early, and uses the same diskGroups list to decide which
     * disks to reset.
     */
    @SuppressWarnings("unused")
	@Override
	protected boolean rollbackService() throws Throwable {
    	if (StringUtil.isNotEmpty(this.scriptFile)) {
			try {
				DMAgentServiceClient.deleteRemoteFile(this.deployEp.getDeployMainframe().getHost(), this.scriptFile);
			} catch (Exception e) {
				throw new ExcelException(new StringBuilder("删除").append(this.scriptFile).append("文件失败!").toString(),e);
			}
		}
    	String asmCmdFileName="asmcmd_temp.txt";
    	String asmCmdFile =new StringBuilder(String.valueOf(this.deployEp.getConfPath())).append(this.deployEp.getDeployMainframe().getFileSeparator()).append(asmCmdFileName).toString();
    	
    	try {
			StringBuffer asmCmd = new StringBuffer();
			asmCmd.append("#asm script file").append(StringUtil.LINE_SEPARATOR);
			// The counter runs across all groups. For groups of two and one disks, the labels
			// become aaa1, aaa2 and aaa3.
			int i = 1;
			for (DiskGroup group : this.diskGroups) {
				for (ShareDisk shareDisk : group.getDisks()) {
					asmCmd.append("create asmdisk  '").append(shareDisk.getDiskPath()).append("' 'aaa").append(i).append("'")
							.append(StringUtil.LINE_SEPARATOR);
					i++;
				}
			}

			DMAgentServiceClient.createFile(deployEp.getDeployMainframe().getHost(), asmCmdFile,
					asmCmd.toString());
		} catch (Exception e) {
			// If writing the temporary script fails, any partial file is removed, ignoring errors,
			// before the failure is reported.
			try{
			DMAgentServiceClient.deleteRemoteFile(deployEp.getDeployMainframe().getHost(), asmCmdFile);
			}catch(Exception df){
				// 忽略
			}
			throw new Exception(deployEp.getFullName() + "使用DMASM文件系统初始化工具清空磁盘组信息失败!", e);
		}
    	  try {
				List<String> commandList = new ArrayList<String>();
				String dmasmcmd=deployEp.getDmAsmcmdPath();
				commandList.add(dmasmcmd);
				commandList.add(new StringBuilder("script_file=").append(asmCmdFile).toString());
				log.info(deployEp.getFullName()+":"+"DMASM文件系统初始化工具执行命令:"+StringUtil.join(commandList.toArray(new String[commandList.size()]), " "));
				
				DMAgentServiceClient.execCommands(deployEp.getDeployMainframe().getHost(),
						deployEp.getDeployMainframe().getServerPath(),
						commandList.toArray(new String[commandList.size()]));
			} catch (Exception e) {
				throw new Exception(deployEp.getFullName() + "使用DMASM文件系统初始化工具清空磁盘组信息失败!", e);
			}finally{
				try{
				DMAgentServiceClient.deleteRemoteFile(deployEp.getDeployMainframe().getHost(), asmCmdFile);
				}catch(Exception df){
					// 忽略
				}
			}
			return true;
		
    	
    }
}
