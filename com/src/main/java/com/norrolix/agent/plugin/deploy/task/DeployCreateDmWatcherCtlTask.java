/*
 * Builds a dmwatcher control file on the remote host from key-value settings and copies the result
 * back to a local path. doService runs in a fixed order: write a temporary dmwatcher.ini, convert
 * it with the agent's dmctlcvt call into the data directory, move the output up out of the
 * group-named subdirectory, then download it. The temporary ini is removed whether or not
 * conversion succeeds. Rollback deletes the remote control file and directory, then the local
 * parent directory.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;

import java.io.File;
import java.util.List;

public class DeployCreateDmWatcherCtlTask extends DeploySubIniConifgTask {
	private String ctrlPath;
	private String localCtrlPath;

	public DeployCreateDmWatcherCtlTask(DeployEp deployEp,List<String[]> iniKeyValues,String localCtrlPath) {
		super(deployEp, "dmwatcher.ini", iniKeyValues, true);
		this.localCtrlPath=localCtrlPath;
	}

	protected String getCtrlPath(){
		return deployEp.getDataFilePath();
	}

	@Override
	protected boolean doService() throws Throwable {
		DeployMainframe deployMainframe=deployEp.getDeployMainframe();
		
		String iniPath=getIniFilePath();
		try {
			// The content comes from the inherited getIniFileContent applied to the key-value
			// pairs; a failure here stops the task before any conversion.
			DMAgentClient.createFileAndChown(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), iniPath, getIniFileContent(iniKeyValues), null);
		} catch (Exception e) {
			throw new Exception(deployEp.getInstName()+"创建"+iniName+"文件失败!",e);
		}

		String ctrlPath=getCtrlPath();
		try {
			DMAgentClient.dmctlcvt(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), deployMainframe.isWin(),deployEp.getBinPath(), iniPath, ctrlPath,true, true);
		}catch(Exception e){
			throw new Exception("生成"+ctlName+"失败!",e);
		}finally {
			try {
				DMAgentClient.deleteRemoteFile(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), iniPath);
			} catch (Exception e) {
				// the temporary ini file is only a leftover, ignore
			}
		}

		String dest="";
		try {
			// Conversion leaves the file under a subdirectory named after the deploy group: with
			// data path /dm/data and group G1 it sits in /dm/data/G1, is copied to /dm/data, and
			// /dm/data/G1 is then deleted.
			String ctlPath=ctrlPath+deployMainframe.getFileSeparator()+deployEp.getDeployGroup().getGroupName()+deployMainframe.getFileSeparator()+ctlName;
			dest=ctrlPath+deployMainframe.getFileSeparator()+ctlName;
			DMAgentClient.createFileAndChown(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), dest, "", null);
			DMAgentClient.copyFile(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), ctlPath, dest);
			DMAgentClient.deleteRemoteFile(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), ctrlPath+deployMainframe.getFileSeparator()+deployEp.getDeployGroup().getGroupName());
		}catch(Exception e){
			throw new Exception("生成"+ctlName+"失败!",e);
		}
		
		File localCtrlFile=new File(localCtrlPath);
		try {
			// Removing the whole local parent directory clears any earlier download; errors are
			// ignored here because the directory may not exist yet.
			FileUtil.delete(localCtrlFile.getParentFile());
		} catch (Exception e) {
		}
		try {
			// The directory is recreated because the delete above may just have removed it, and
			// the download needs it to exist.
			if(!localCtrlFile.getParentFile().exists())
				localCtrlFile.getParentFile().mkdirs();
			DMAgentClient.downloadFile(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), localCtrlFile, dest);
		}catch(Exception e){
			throw new Exception("拷贝"+ctlName+"到中心失败!",e);
		}

		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		if(StringUtil.isNotEmpty(ctrlPath)){
			String dmWatcherCtlPath=ctrlPath+deployEp.getDeployMainframe().getFileSeparator()+ctlName;
			try {
				DMAgentClient.deleteRemoteFile(deployEp.getDeployMainframe().getOuterIp(),deployEp.getDeployMainframe().getRmiPort(), dmWatcherCtlPath);
			} catch (Exception e) {
				throw new Exception(deployEp.getDeployMainframe().getOuterIp()+"删除"+dmWatcherCtlPath+"失败!",e);
			}

			try {
				DMAgentClient.deleteRemoteFile(deployEp.getDeployMainframe().getOuterIp(),deployEp.getDeployMainframe().getRmiPort(), ctrlPath);
			} catch (Exception e) {
				throw new Exception(deployEp.getDeployMainframe().getOuterIp()+"删除"+ctrlPath+"失败!",e);
			}
		}
		
		File localCtrlFile=new File(localCtrlPath);
		try {
			FileUtil.delete(localCtrlFile.getParentFile());
		} catch (Exception e) {
			throw new Exception("删除中心"+localCtrlPath+"失败!",e);
		}
		
		return true;
	}
}
