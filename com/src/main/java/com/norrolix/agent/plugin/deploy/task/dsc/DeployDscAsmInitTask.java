/*
 * Prepares shared storage for a DSC cluster. The parent ini task first writes dmdcr_cfg.ini.
 * doService then builds a script that, in order, optionally creates empty files and registers the
 * disks. It ends with either system disk group creation (mirror) or dcr and vote disk
 * initialization, and both forms point at that ini path. The script is written to the remote host
 * as asmcmd.txt in the endpoint's conf directory and run by the dmasmcmd tool, after which the
 * shared disk directory and conf directory get new owners. Rollback deletes the script and then
 * defers to the parent.
 */
package com.norrolix.agent.plugin.deploy.task.dsc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.dsc.DiskGroup;
import com.norrolix.agent.plugin.deploy.model.dsc.ShareDisk;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.agent.plugin.deploy.task.DeploySubIniConifgTask;
import com.norrolix.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DeployDscAsmInitTask extends DeploySubIniConifgTask{

	/** DCR磁盘 */
	private String dcrDisk;
	/** 投票磁盘 */
	private String voteDisk;
	/** 系统磁盘组 */
	private DiskGroup sysDiskGroup;
	/** 日志磁盘组 */
	private DiskGroup logDiskGroup;
	/** 数据磁盘组 */
	private DiskGroup dataDiskGroup;
	/** 自定义磁盘组 */
	private List<DiskGroup> cusDiskGroups;
	
	/** ASM命令文件 */
	private String asmCmdFile;


	/** 共享盘是否存在裸设备 */
	private boolean hasRaw;

	/** ASM密码 */
	private String password;
	/** dsc信息元信息 */
	private DeployDscMetaData metaData;
	
	/**
	 * deployEp must be a DeployDscEp, since it is cast here for the dcr path and later for the
	 * conf path. The ini key values are computed from metaData before any field is set.
	 */
	public DeployDscAsmInitTask(DeployEp deployEp,DeployDscMetaData metaData){
		super(deployEp,"dmdcr_cfg.ini",metaData.getDmDcrCfgIni().getKeyValues(deployEp, metaData, false),false);
		this.dcrDisk=((DeployDscEp)deployEp).getDmDcrIni().getDmDcrPath();
		this.sysDiskGroup=metaData.getSysDiskGroup();
		this.logDiskGroup=metaData.getLogDiskGroup();
		this.dataDiskGroup=metaData.getDataDiskGroup();
		this.cusDiskGroups=metaData.getCustomizedDiskGroup();
		this.voteDisk=metaData.getDmDcrCfgIni().getDcrVtdPath();
		this.password=metaData.getAsmPassword();
		this.deployEp=deployEp;
		// hasRaw takes isSharedDisk; when it is true the script contains no create emptyfile lines
		// and the disk paths are used as given.
		this.hasRaw=metaData.isSharedDisk();
		this.metaData=metaData;
	}

	@Override
	protected boolean doService() throws Throwable {
		DeployMainframe deployMainframe=deployEp.getDeployMainframe();
		// The ini path comes from getIniFilePath, the same method the parent task overrides, and
		// it is embedded in the script as the config source.
		String dmDcrCfgIniFile=getIniFilePath();
		boolean mirror=metaData.isMirror();
		log.info(deployEp.getFullName()+":"+"创建"+iniName);
		// The ini has to be written first because the init and system diskgroup lines name it. If
		// writing fails, nothing else runs and asmCmdFile stays unset.
		if(!super.doService()){
			return false;
		}
		//写入ASM初始化命令
		String asmCmdFileName="asmcmd.txt";
		// Setting asmCmdFile here is what makes rollbackService attempt a delete. A failure before
		// this line leaves it null, and rollback skips the file.
		this.asmCmdFile=((DeployDscEp)deployEp).getConfPath()+deployEp.getDeployMainframe().getFileSeparator()+asmCmdFileName;
		log.info(deployEp.getFullName()+":"+"将ASM初始化命令写入"+asmCmdFile);
		try{
			StringBuffer asmCmd=new StringBuffer();
			asmCmd.append("#asm script file").append(StringUtil.LINE_SEPARATOR);
			if(!hasRaw){/*共享盘裸设备信息没有预先配置,执行dmasmcmd工具前先创建裸设备*/
				/*只有非镜像才需要dcrdisk和votedisk*/
				if(!mirror){
					// The dcr and vote files always get the fixed size 200, while group disks use
					// each ShareDisk's own size.
					asmCmd.append("create emptyfile '").append(dcrDisk).append("' size ").append("200").append(StringUtil.LINE_SEPARATOR);
					asmCmd.append("create emptyfile '").append(voteDisk).append("' size ").append("200").append(StringUtil.LINE_SEPARATOR);
					for(ShareDisk shareDisk:logDiskGroup.getDisks()){
						asmCmd.append("create emptyfile '").append(shareDisk.getDiskPath())
									.append("' size ").append(shareDisk.getSize()).append(StringUtil.LINE_SEPARATOR);
					}
					for(ShareDisk shareDisk:dataDiskGroup.getDisks()){
						asmCmd.append("create emptyfile '").append(shareDisk.getDiskPath())
									.append("' size ").append(shareDisk.getSize()).append(StringUtil.LINE_SEPARATOR);
					}
					for(DiskGroup cusGroup:cusDiskGroups){
						for(ShareDisk shareDisk:cusGroup.getDisks()){
							asmCmd.append("create emptyfile '").append(shareDisk.getDiskPath())
							.append("' size ").append(shareDisk.getSize()).append(StringUtil.LINE_SEPARATOR);
						}
					}
				}else{
					// In mirror mode the system group disks are created with the fixed size 200.
					// The log, data and custom disks come from each group's fail groups rather
					// than its direct disk list.
					for(ShareDisk shareDisk:sysDiskGroup.getDisks()){
						asmCmd.append("create emptyfile '").append(shareDisk.getDiskPath())
									.append("' size ").append("200").append(StringUtil.LINE_SEPARATOR);
					}
					for(DiskGroup failGroup:logDiskGroup.getFailGroups()){
						for(ShareDisk shareDisk:failGroup.getDisks()){
							asmCmd.append("create emptyfile '").append(shareDisk.getDiskPath())
										.append("' size ").append(shareDisk.getSize()).append(StringUtil.LINE_SEPARATOR);
						}
					}
					for(DiskGroup failGroup:dataDiskGroup.getFailGroups()){
						for(ShareDisk shareDisk:failGroup.getDisks()){
							asmCmd.append("create emptyfile '").append(shareDisk.getDiskPath())
										.append("' size ").append(shareDisk.getSize()).append(StringUtil.LINE_SEPARATOR);
						}
					}
					for(DiskGroup cusGroup:cusDiskGroups){
						for(DiskGroup failGroup:cusGroup.getFailGroups()){
							for(ShareDisk shareDisk:failGroup.getDisks()){
								asmCmd.append("create emptyfile '").append(shareDisk.getDiskPath())
											.append("' size ").append(shareDisk.getSize()).append(StringUtil.LINE_SEPARATOR);
							}
						}
					}
				}
			}
			/*只有非镜像才需要dcrdisk和votedisk*/
			if(!mirror){
				asmCmd.append("create dcrdisk '").append(dcrDisk).append("' 'dcr'").append(StringUtil.LINE_SEPARATOR);
				asmCmd.append("create votedisk '").append(voteDisk).append("' 'vote'").append(StringUtil.LINE_SEPARATOR);
				// Labels are positional. A log group with two disks gives log0 and log1. Custom
				// groups A with two disks and B with one give custom0_0, custom0_1 and custom1_0.
				int i=0;
				for(ShareDisk shareDisk:logDiskGroup.getDisks()){
					asmCmd.append("create asmdisk  '").append(shareDisk.getDiskPath()).append("' 'log").append(i).append("'").append(StringUtil.LINE_SEPARATOR);
					i++;
				}
				i=0;
				for(ShareDisk shareDisk:dataDiskGroup.getDisks()){
					asmCmd.append("create asmdisk  '").append(shareDisk.getDiskPath()).append("' 'data").append(i).append("'").append(StringUtil.LINE_SEPARATOR);
					i++;
				}
				i=0;
				for(DiskGroup cusDiskGroup:cusDiskGroups){
					int j=0;
					for(ShareDisk shareDisk:cusDiskGroup.getDisks()){
						asmCmd.append("create asmdisk  '").append(shareDisk.getDiskPath()).append("' 'custom").append(i).append("_").append(j).append("'").append(StringUtil.LINE_SEPARATOR);
						j++;
					}
					i++;
				}
			}else{	
				int i=0;
				for(ShareDisk shareDisk:sysDiskGroup.getDisks()){
					asmCmd.append("create dcrvdisk '").append(shareDisk.getDiskPath()).append("' 'dcrv").append(i).append("'").append(StringUtil.LINE_SEPARATOR);
					i++;
				}
				i=0;
				// Mirror labels add the fail group index. The first disk of the second log fail
				// group is log1_0, and custom labels carry group, fail group and disk index, as in
				// custom0_1_2.
				for(DiskGroup  failGroup: logDiskGroup.getFailGroups()){
					int j=0;
					for(ShareDisk shareDisk:failGroup.getDisks()){
						asmCmd.append("create asmdisk '").append(shareDisk.getDiskPath()).append("' 'log").append(i).append("_").append(j).append("'").append(StringUtil.LINE_SEPARATOR);
						j++;
					}
					i++;
				}
				
				i=0;
				for(DiskGroup failGroup:dataDiskGroup.getFailGroups()){
					int j=0;
					for(ShareDisk shareDisk:failGroup.getDisks()){
						asmCmd.append("create asmdisk '").append(shareDisk.getDiskPath()).append("' 'data").append(i).append("_").append(j).append("'").append(StringUtil.LINE_SEPARATOR);
						j++;
					}
					i++;
				}
				i=0;
				for(DiskGroup cusDiskGroup:cusDiskGroups){
					int j=0;
					for(DiskGroup failGroup:cusDiskGroup.getFailGroups()){
						int k=0;
						for(ShareDisk shareDisk:failGroup.getDisks()){
							asmCmd.append("create asmdisk '").append(shareDisk.getDiskPath()).append("' 'custom").append(i).append("_").append(j).append("_").append(k).append("'").append(StringUtil.LINE_SEPARATOR);
							k++;
						}
						j++;
					}
					i++;
				}
			}
			if(mirror){/*共享盘镜像模式-初始化系统磁盘组*/
				asmCmd.append("create system diskgroup ");
				// With system disks a and b this builds create system diskgroup, then asmdisk 'a'
				// , 'b', then the attribute clause. An empty disk list leaves the line with no
				// asmdisk clause.
				for(int i=0;i<sysDiskGroup.getDisks().size();i++){
					if(i==0){
						asmCmd.append(" asmdisk ");
					}else{
						asmCmd.append(" , ");
					}
					asmCmd.append("'").append(sysDiskGroup.getDisks().get(i).getDiskPath()).append("'");
				}
				asmCmd.append(" attribute config='").append(dmDcrCfgIniFile).append("', passwd='").append(this.password).append("'").append(StringUtil.LINE_SEPARATOR);
			}else{
				// Only the dcr disk init carries the password; the vote disk init reads the same
				// ini file.
				asmCmd.append("init dcrdisk '").append(dcrDisk).append("' from '").append(dmDcrCfgIniFile).append("'").append(" identified by '").append(this.password).append("'").append(StringUtil.LINE_SEPARATOR);
				asmCmd.append("init votedisk  '").append(voteDisk).append("' from '").append(dmDcrCfgIniFile).append("'").append(StringUtil.LINE_SEPARATOR);
			}
			// The script is sent in one call only after it is fully built. Any exception from
			// building or writing is rethrown with the file name.
			DMAgentClient.createFileAndChown(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), asmCmdFile, asmCmd.toString(),null);
		}catch(Exception e){
			throw new Exception(deployEp.getFullName()+"创建"+asmCmdFileName+"文件失败!",e);
		}
		/*调用dmasmcmd工具,使用DMASM文件系统初始化工具初始化文件系统*/
		try{
			List<String> commandList=new ArrayList<String>();
			//dmasmcmd path
			String dmasmcmd=((DeployDscEp)deployEp).getDmAsmcmdPath(mirror);
			commandList.add(dmasmcmd);
			//返回码开启
			commandList.add("ret_flag=1");
			commandList.add("script_file="+asmCmdFile);
			log.info(deployEp.getFullName()+":"+"DMASM文件系统初始化工具执行命令:"+StringUtil.join(commandList.toArray(new String[commandList.size()]), " "));
			// The command array and the endpoint's bin path go to the agent at the host's outer IP
			// and RMI port. A failure here leaves the script for rollback to delete.
			DMAgentClient.execCommand(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), deployEp.getBinPath(), commandList.toArray(new String[1]));
		}catch(Exception e){
			throw new Exception(deployEp.getFullName()+"使用DMASM文件系统初始化工具初始化失败!",e);
		}
		/*修改共享目录属主为dmdba*/
		try{
			// Runs only after the tool succeeds. This error message and the next one use the
			// instance name, not the full name.
			DMAgentClient.chownFileToDMDBA(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(),metaData.getSharedDiskDirectory());
		}catch(Exception e){
			throw new Exception(deployEp.getInstName()+"修改共享磁盘目录("+metaData.getSharedDiskDirectory()+")所有者失败!",e);
		}
		try{
			DMAgentClient.chownFileToDMDBA(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(),((DeployDscEp)deployEp).getConfPath());
		}catch(Exception e){
			throw new Exception(deployEp.getInstName()+"修改配置文件目录("+((DeployDscEp)deployEp).getConfPath()+")所有者失败!",e);
		}
		return true;

	}

	@Override
	protected String getIniFilePath() {
		// For conf path /opt/dsc/conf and separator / this gives /opt/dsc/conf/dmdcr_cfg.ini.
		return ((DeployDscEp)deployEp).getConfPath()+deployEp.getDeployMainframe().getFileSeparator()+iniName;
	}

	@Override
	public String getTaskName() {
		return "使用DMASM文件系统初始化工具初始化";
	}
	
	@Override
	protected boolean rollbackService() throws Throwable {
		/*删除ASM初始化文件*/
		if(StringUtil.isNotEmpty(asmCmdFile)){
			try{
				DMAgentClient.deleteRemoteFile(deployEp.getDeployMainframe().getOuterIp(), deployEp.getDeployMainframe().getRmiPort(), asmCmdFile);
			}catch(Exception e){
				throw new RuntimeException("删除"+asmCmdFile+"文件失败!",e);
			}
		}
		
		return super.rollbackService();
	}
}
