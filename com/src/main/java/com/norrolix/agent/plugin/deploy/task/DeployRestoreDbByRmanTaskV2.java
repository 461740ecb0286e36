/*
 * Restores the endpoint's database from a backup that is already on the target host, so nothing is
 * uploaded or unzipped. doService and rollbackService build the same path the same way. With no
 * shared folder, the path is the agent's upload deploy directory plus srcBakDirName. Otherwise it
 * is the shared folder, with any trailing separator removed, plus bakFileName. The restore runs
 * against that path, and rollback deletes it.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;

import dm.jdbc.util.StringUtil;

public class DeployRestoreDbByRmanTaskV2 extends BaseDeployTask{
	private String srcBakDirName;
	private String sharedFolder;//共享文件夹路径
	private String bakFileName;//备份文件名称，含后缀
	
	public DeployRestoreDbByRmanTaskV2(DeployEp destEp,String srcBakDirName,String sharedFolder,String bakFileName) {
		super(destEp);
		this.srcBakDirName=srcBakDirName;
		this.sharedFolder=sharedFolder;
		this.bakFileName=bakFileName;
	}
	@Override
	public String getTaskName() {		
		return "还原数据到"+getRestoreDbName();	
	}

	protected String getRestoreDbName() {		
		return deployEp.getInstName();	
	}

	protected DeployEp getDeployEp() {		
		return deployEp;
	}

	protected void restoreDb(String host, int port, String serverPath,String dmIniPath,String bakFilePath) throws Throwable {
		DMAgentClient.restoreDb(host, port, serverPath, dmIniPath, bakFilePath,null, (getDeployEp() instanceof DeployDpcEp)&&((DeployDpcEp)getDeployEp()).isShadow());
	}
	protected String getTempBakPath() {
		return getDeployEp().getDataFilePath();			
	}
	@Override
	protected boolean doService() throws Throwable {		
		String outerIp=deployEp.getDeployMainframe().getOuterIp();
		int port=deployEp.getDeployMainframe().getRmiPort();
		String sep=DMAgentClient.getFileSeparator(outerIp, port);		
		String filePath=null;
		// For example, upload dir "/opt/upload", separator "/" and srcBakDirName "bak_1" give
		// "/opt/upload/bak_1".
		if(StringUtil.isEmpty(sharedFolder)){
			String uploadDir=DMAgentClient.getUploadDeployDir(outerIp, port);
			filePath=uploadDir+sep+srcBakDirName;
		}else{
			// The second argument is whether the agent's getOS reports 1; sep also comes from the
			// remote agent, not from this machine.
			String uploadDir=StringUtil.removeEndSeparatorOfPath(sharedFolder,DMAgentClient.getOS(outerIp, port)==1);
			filePath=uploadDir+sep+bakFileName;
		}
		// filePath is assigned in two places, so it is not effectively final and cannot be
		// captured directly.
		final String filePathInner=filePath;//lambda表达式必须为final类型
		//1.执行数据还原
		step(getRestoreDbName()+"数据还原", ()->{
			restoreDb(outerIp, port,deployEp.getBinPath(),getDeployEp().getIniPath(),filePathInner);
		});
		return true;
	}
	@Override
	protected boolean rollbackService() throws Throwable {		
		// The path is rebuilt from the same fields rather than stored, so it must match what
		// doService used; a failed delete here propagates out of rollback.
		String outerIp=deployEp.getDeployMainframe().getOuterIp();
		int port=deployEp.getDeployMainframe().getRmiPort();
		String sep=DMAgentClient.getFileSeparator(outerIp, port);		
		String filePath=null;
		if(StringUtil.isEmpty(sharedFolder)){
			String uploadDir=DMAgentClient.getUploadDeployDir(outerIp, port);
			filePath=uploadDir+sep+srcBakDirName;
		}else{
			String uploadDir=StringUtil.removeEndSeparatorOfPath(sharedFolder,DMAgentClient.getOS(outerIp, port)==1);
			filePath=uploadDir+sep+bakFileName;
		}
		//删除远程备份路径
		DMAgentClient.deleteRemoteFile(outerIp, port, filePath);			
		return true;
	}

}
