/*
 * Builds a DMASM disk-group script from the configured groups and writes it to asmtool.txt in the
 * node's conf directory through the agent. It then runs the ASM tool on that script with the
 * node's DCR ini, retrying while the agent returns the error the code reports as an ASM connection
 * failure. The mirror flag chooses both the script syntax and which tool binaries are used.
 * scriptFile is set only by doService, and rollback uses it to tell whether a script was written.
 * Rollback then feeds dmasmcmd a create asmdisk line for each disk of each group, which the code's
 * messages describe as clearing the group information.
 */
package com.norrolix.agent.plugin.deploy.task.dsc;

import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DiskGroup;
import com.norrolix.agent.plugin.deploy.model.dsc.ShareDisk;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.agent.plugin.deploy.task.BaseDeployTask;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DeployCreateDiskGroupTask extends BaseDeployTask{
	
	private DeployDscEp deployEp;
	
	/**
	 * In plain mode each group needs at least one disk, because the first disk is read
	 * unconditionally. In mirror mode the disks come from each group's fail groups.
	 */
	private List<DiskGroup> diskGroups;
	
	private String scriptFile;
	
	//是否冗余模式 true:冗余模式 false：普通模式
	private boolean mirror;
	
	public DeployCreateDiskGroupTask(DeployDscEp deployEp, List<DiskGroup> diskGroups, boolean mirror) {
		super(deployEp);
		this.deployEp = deployEp;
		this.diskGroups = diskGroups;
		this.mirror = mirror;
	}

	@Override
	public String getTaskName() {
		return "使用DMASM文件系统管理工具创建DMASM磁盘组";
	}

	@Override
	protected boolean doService() throws Throwable {
		// For a null or empty list, scriptFile stays unset, so rollback will not try to delete a
		// script.
		if (diskGroups == null || diskGroups.size() == 0) {
			return true;
		}
		
		DeployMainframe deployMainframe = deployEp.getDeployMainframe();
		
		String asmToolScriptName = "asmtool.txt";
		// The script lives in the node's conf directory and is joined with the remote host's
		// separator.
		scriptFile = deployEp.getConfPath() + deployEp.getDeployMainframe().getFileSeparator() + asmToolScriptName;
		//把创建磁盘组命令写入asmtool脚本文件
		log.info(deployEp.getFullName() + ":" + "将asmtool创建磁盘组命令写入" + scriptFile);
		try {
			StringBuffer asmCmd = new StringBuffer();
			asmCmd.append("#asm script file").append(StringUtil.LINE_SEPARATOR);
			
			for (DiskGroup diskGroup : diskGroups) {
				
				//普通模式磁盘
				if (!mirror) {
					// Plain mode creates the group with its first disk and then adds each further
					// disk on its own line. For example, group DATA with disks d1 and d2 gives
					// create diskgroup 'DATA' asmdisk 'd1' followed by alter diskgroup 'DATA' add
					// asmdisk 'd2'.
					asmCmd.append("create diskgroup '").append(diskGroup.getGroupName()).append("' asmdisk '")
					.append(diskGroup.getDisks().get(0).getDiskPath()).append("'")
					.append(StringUtil.LINE_SEPARATOR);
					
					if (diskGroup.getDisks().size() > 1) {
						for (int i = 1; i < diskGroup.getDisks().size(); i++) {
							asmCmd.append("alter diskgroup '").append(diskGroup.getGroupName()).append("' add asmdisk '")
							.append(diskGroup.getDisks().get(i).getDiskPath()).append("'")
							.append(StringUtil.LINE_SEPARATOR);
						}
					}
					
					continue;
				}
				
				//下面是冗余模式磁盘组
				asmCmd.append("create diskgroup ").append(diskGroup.getGroupName())
				.append(" ").append(diskGroup.getRedundancy()).append(" redundancy ");
				// Each fail group contributes failgroup 'name', then its first disk after asmdisk
				// and the rest comma-separated. For example, fail groups F1 (d1, d2) and F2 (d3)
				// yield failgroup 'F1' asmdisk 'd1' , 'd2' failgroup 'F2' asmdisk 'd3'. In this
				// mode the group name itself is not quoted.
				for (DiskGroup failGroup : diskGroup.getFailGroups()) {
					
					asmCmd.append(" failgroup '").append(failGroup.getGroupName()).append("' ");
					for (int i = 0; i < failGroup.getDisks().size(); i++) {
						asmCmd.append(i == 0 ? " asmdisk " : " , ");
						asmCmd.append("'").append(failGroup.getDisks().get(i).getDiskPath()).append("'");
					}
					
				}

                // The AU and redo sizes close the single create line, so a mirrored group is
                // created with all its disks in one statement.
                asmCmd.append(" ATTRIBUTE AU_SIZE=").append(diskGroup.getAuSize())
                        .append(", REDO_SIZE=").append(diskGroup.getRedoSize())
                        .append(StringUtil.LINE_SEPARATOR);				
			}
			
			//把创建磁盘组命令写入asmtool脚本文件
			DMAgentClient.createFileAndChown(deployMainframe.getOuterIp(), 
					deployMainframe.getRmiPort(), scriptFile , asmCmd.toString(), null);
		} catch (Exception e) {
			throw new Exception(deployEp.getFullName() + "创建" + asmToolScriptName + "文件失败!", e);
		}
		
		//使用asmtool工具创建磁盘组
		try {
			List<String> commandList = new ArrayList<String>();
			
			String dmasmcmd = deployEp.getDmAsmToolPath(mirror);
			
			// The arguments are passed as key=value pairs. The command runs from the node's bin
			// directory through the retrying helper rather than directly.
			commandList.add(dmasmcmd);
			commandList.add("ret_flag=1");
			commandList.add("DCR_INI=" + deployEp.getDmDcrIniPath());
			commandList.add("script_file=" + scriptFile);
			
			log.info(deployEp.getFullName() + ":" + "DMASM文件系统管理工具执行命令:" 
			+ StringUtil.join(commandList.toArray(new String[commandList.size()]), " "));
			
			execCommand(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), 
					deployEp.getBinPath(), commandList);
		} catch (Exception e) {
			throw new Exception(deployEp.getFullName() + "使用DMASM文件系统管理工具创建磁盘组失败!", e);
		}
		
		return true;
	}
	
	//重试能适应ASM从异常中恢复
	private void execCommand(String host, int rmiPort, String serverPath, List<String> commandList) 
			throws Exception {
		
		// Total milliseconds spent waiting on connection failures; it is local, so each call
		// starts again from zero.
		int time = 0;
		
		while(true) {
			try {
				DMAgentClient.execCommand(host, rmiPort, serverPath, commandList.toArray(new String[commandList.size()]));
				
				break;
			} catch (Exception e) {
				//检查等待时间,避免长时间阻塞安装线程
				if (StringUtil.containsIgnoreCase(e.getMessage().trim(), "[code : -11041]")) {
					// Reports the wait as task progress so the caller can see why the step is
					// stalling.
					taskUpdated("ASM连接失败,等待2s..." );
					
					MiscUtil.sleep(2000);
					
					time += 2000;
					
					// time grows by 2000 per matching failure, and the check follows the sleep.
					// The 61st such failure (time 122000) is therefore rethrown after about 122
					// seconds of waiting.
					if (time > 120 * 1000) {
						throw e;
					}
				} else {
					// Any other error is rethrown at once without retrying.
					throw e;
				}
			}
		}
	}

	/**
	 * 删除时删除asmtool脚本文件并执行清空asm磁盘组信息操作
	 */
	@Override
	protected boolean rollbackService() throws Throwable {
		// The asmtool script is removed only if doService got as far as naming it.
		if (StringUtil.isNotEmpty(scriptFile)) {
			try {
				DMAgentClient.deleteRemoteFile(deployEp.getDeployMainframe().getOuterIp(), deployEp.getDeployMainframe().getRmiPort(),
						scriptFile);
			} catch (Exception e) {
				throw new Exception("删除" + scriptFile + "文件失败!", e);
			}
		}
        String asmCmdFileName = "asmcmd_temp.txt";
        String asmCmdFile = deployEp.getConfPath() +
                deployEp.getDeployMainframe().getFileSeparator() + asmCmdFileName;
        //把清空磁盘组信息的命令写入asmcmd脚本文件
        try {
            StringBuffer asmCmd = new StringBuffer();
            asmCmd.append("#asm script file").append(StringUtil.LINE_SEPARATOR);

            // The disk labels are numbered across all groups rather than per group. For example,
            // two groups with two disks and one disk give aaa1, aaa2, aaa3.
            int i=1;
            for (DiskGroup group : diskGroups)
            {
                for (ShareDisk shareDisk : group.getDisks())
                {
                    asmCmd.append("create asmdisk  '").append(shareDisk.getDiskPath())
                            .append("' 'aaa" + i + "'").append(StringUtil.LINE_SEPARATOR);
                    i++;
                }
            }

            //把清空磁盘组信息的命令写入asmcmd脚本文件
            DMAgentClient.createFileAndChown(deployEp.getDeployMainframe().getOuterIp(),
                    deployEp.getDeployMainframe().getRmiPort(), asmCmdFile, asmCmd.toString(), null);
        } catch (Exception e) {
            // If writing the temp script fails, a possibly partial file is removed; a failure of
            // that cleanup is only logged, so the original error is the one rethrown.
            try
            {
                DMAgentClient.deleteRemoteFile(deployEp.getDeployMainframe().getOuterIp(), deployEp.getDeployMainframe().getRmiPort(),
                        asmCmdFile);
            }
            catch (Exception ex)
            {
                log.warn(ex);
            }
            throw new Exception(deployEp.getFullName() + "使用DMASM文件系统初始化工具清空磁盘组信息失败!", e);
        }

		//使用dmasmcmd工具清空磁盘组信息
		try {
			List<String> commandList = new ArrayList<String>();
				
			// The dmasmcmd binary is chosen by the same mirror flag used during creation.
			String dmasmcmd = deployEp.getDmAsmcmdPath(mirror);
				
			commandList.add(dmasmcmd);
			commandList.add("script_file=" + asmCmdFile);
				
			log.info(deployEp.getFullName() + ":" + "DMASM文件系统初始化工具执行命令:" 
					+ StringUtil.join(commandList.toArray(new String[commandList.size()]), " "));
				
			DMAgentClient.execCommand(deployEp.getDeployMainframe().getOuterIp(), 
					deployEp.getDeployMainframe().getRmiPort(), 
					deployEp.getBinPath(), commandList.toArray(new String[commandList.size()]));
		} catch (Exception e) {
			throw new Exception(deployEp.getFullName() + "使用DMASM文件系统初始化工具清空磁盘组信息失败!", e);
		} finally {
            // The temp script is deleted whether or not the tool succeeded, and a deletion failure
            // is only logged so it cannot replace the outcome.
            try
            {
                DMAgentClient.deleteRemoteFile(deployEp.getDeployMainframe().getOuterIp(), deployEp.getDeployMainframe().getRmiPort(),
                        asmCmdFile);
            }
            catch (Exception e)
            {
                log.warn(e);
            }
        }
		
		return true;
	}

}
