/*
 * Restores the endpoint's database from a local backup zip. doService checks that the zip exists,
 * then in order uploads it to the endpoint's data file directory on the target host, unzips it
 * there into a directory named after the zip, and runs the agent's restore on that directory
 * before trying to delete it. The directory path is kept in destTempBakFilePath so rollbackService
 * can delete it, and rollback does nothing while that path is unset.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.File;

public class DeployRestoreDbByRmanTask extends BaseDeployTask{
	private String srcBakFileZipPath;
	private String destTempBakFilePath;
	public DeployRestoreDbByRmanTask(DeployEp destEp,String srcBakFileZipPath) {
		super(destEp);
		this.srcBakFileZipPath=srcBakFileZipPath;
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

	protected void restoreDb(String host, int port, String serverPath,
			String dmIniPath,String bakFilePath) throws Throwable {
		// The last argument is true only when the endpoint is a DeployDpcEp whose isShadow() is
		// true; every other endpoint passes false.
		DMAgentClient.restoreDb(host, port, serverPath, dmIniPath, bakFilePath,null, (getDeployEp() instanceof DeployDpcEp)&&((DeployDpcEp)getDeployEp()).isShadow());
	}
	protected String getTempBakPath() {
		return getDeployEp().getDataFilePath();			
	}
	@Override
	protected boolean doService() throws Throwable {
		File bakfileZipFile=new File(srcBakFileZipPath);
		if(StringUtil.isEmpty(srcBakFileZipPath)||!bakfileZipFile.exists()){
			throw new Exception("备份文件"+srcBakFileZipPath+"不存在!");	
		}
		// The name is cut after the last local separator, because the zip lives on this machine;
		// "/bak/db1.zip" gives "db1.zip", and a path with no separator yields the whole string.
		String srcBakfileZipName=srcBakFileZipPath.substring(srcBakFileZipPath.lastIndexOf(SystemUtil.getFileSeparator())+1);
		String destBakZipPath=getTempBakPath()+mainframe.getFileSeparator()+srcBakfileZipName;		
		//1.上传备份文件到目标主机
		step("上传备份文件到"+getRestoreDbName(), ()->{
			DMAgentClient.uploadFile(mainframe.getOuterIp(), mainframe.getRmiPort(),
					getTempBakPath(),bakfileZipFile.getName(),bakfileZipFile,null);
		});
		// Cuts at ".zip", so "db1.zip" unzips into <data dir>/db1; a name without ".zip" makes
		// indexOf return -1 and substring throw. It is assigned only after the upload step, so
		// rollback skips deletion if the upload fails.
		destTempBakFilePath=getTempBakPath()+mainframe.getFileSeparator()+srcBakfileZipName.substring(0,srcBakfileZipName.indexOf(".zip"));
		//2.解压文件
		step("解压备份文件", ()->{
			DMAgentClient.unZip(mainframe.getOuterIp(), mainframe.getRmiPort(), destBakZipPath,destTempBakFilePath ,true);
		});
		//3.执行数据还原
		step(getRestoreDbName()+"数据还原", ()->{

			restoreDb(mainframe.getOuterIp(), mainframe.getRmiPort(),deployEp.getBinPath(),getDeployEp().getIniPath(),destTempBakFilePath);
		});
		//4.删除远程临时备份文件
		try {
			DMAgentClient.deleteRemoteFile(mainframe.getOuterIp(), mainframe.getRmiPort(), destTempBakFilePath);
		} catch (Exception e) {
			// A cleanup failure is only logged at debug level, so the restore still reports
			// success.
			log.debug("删除"+getRestoreDbName()+"("+mainframe.getOuterIp()+")备份文件临时失败!");
		}
		return true;
	}
	@Override
	protected boolean rollbackService() throws Throwable {		
		//删除远程服务器临时备份文件
		if(StringUtil.isNotEmpty(destTempBakFilePath)){
			step("删除"+getRestoreDbName()+"("+getDeployEp().getDeployMainframe().getOuterIp()+")备份临时文件", ()->{
				DMAgentClient.deleteRemoteFile(getDeployEp().getDeployMainframe().getOuterIp(), getDeployEp().getDeployMainframe().getRmiPort(), destTempBakFilePath);
			});
		}
		return true;
	}

}
