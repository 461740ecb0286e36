/*
 * Writes an ini file into an endpoint's data directory on its mainframe, built from key/value
 * pairs by the inherited getIniFileContent. With genCtrl set, the ini is then converted by
 * dmctlcvt into a ctl file of the same base name, the ctl is handed to the database user, and the
 * ini is removed, leaving only the ctl. Rollback deletes the ini path.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.common.excel.ExcelException;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.server.service.DMAgentServiceClient;

import java.util.List;

public class DeploySubIniConifgTask extends BaseDeployTask{

	protected DeployEp deployEp;
	protected String iniName;
	protected List<String[]> iniKeyValues;
	private boolean genCtrl;
	protected String ctlName;

	public DeploySubIniConifgTask(DeployEp deployEp, String iniName, List<String[]> iniKeyValues, boolean genCtrl){
		this.deployEp = deployEp;
		this.iniName = iniName;
		this.iniKeyValues = iniKeyValues;
		this.genCtrl = genCtrl;
		// The ctl name comes from swapping ".ini" for ".ctl", so "dmmal.ini" becomes "dmmal.ctl".
		// A name without ".ini" leaves ctlName equal to iniName.
		this.ctlName = iniName.replace(".ini", ".ctl");
	}

	@Override
	public String getTaskName() {
		if (genCtrl) {
			// A null instance name is shown as an empty prefix instead of "null".
			return (deployEp.getInstName()==null ? "" :deployEp.getInstName()) + "配置" + ctlName;
		} else {
			return (deployEp.getInstName()==null ? "" :deployEp.getInstName()) + "配置" + iniName;
		}
	}

	/**
	 * Subclasses can override this to write the ini elsewhere. The ctl path below is always built
	 * from the data file path.
	 */
	protected String getIniFilePath() {
		return deployEp.getDataFilePath()+deployEp.getDeployMainframe().getFileSeparator()+iniName;
	}

	@Override
	protected boolean doService() throws Throwable {
		DeployMainframe deployMainframe = deployEp.getDeployMainframe();
		String iniPath = getIniFilePath();
		try{
			DMAgentServiceClient.createFile(deployMainframe.getHost(), iniPath,
					getIniFileContent(iniKeyValues));
		} catch(Exception e){
			throw new Exception((deployEp.getInstName()==null ?"" :deployEp.getInstName())+"创建"+iniName+"文件失败!",e);
		}

		if (genCtrl) {
			String ctrlPath = deployEp.getDataFilePath()+deployMainframe.getFileSeparator()+ctlName;
			boolean flag = false;
			try{
				flag = DMAgentServiceClient.dmctlcvt(deployMainframe.getHost(), deployMainframe.getServerPath(), iniPath, ctrlPath, true, false);
				DMAgentServiceClient.chownToDMDBA(deployMainframe.getHost(), ctrlPath);
			} catch(Exception e){
				throw new Exception("生成"+ctlName+"失败!",e);
			} finally {
				try {
					DMAgentServiceClient.deleteRemoteFile(deployMainframe.getHost(), iniPath);
				} catch (Exception e2) {
				}
			}
			// dmctlcvt can return false without throwing, and that also fails the task.
			if(!flag) {
				throw new Exception("生成"+ctlName+"失败!");
			}
		}
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		try {
			// Rollback deletes the same path doService wrote. A failure is wrapped in
			// ExcelException with the ini name.
			DMAgentServiceClient.deleteRemoteFile(deployEp.getDeployMainframe().getHost(), getIniFilePath());
			return true;
		} catch (Exception e) {
			throw new ExcelException("删除"+iniName+"文件失败!", e);
		}
	}
}
