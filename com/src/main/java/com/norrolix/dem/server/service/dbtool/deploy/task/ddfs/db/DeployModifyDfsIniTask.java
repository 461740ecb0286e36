/*
 * Writes dmdfs.ini for a deploy endpoint to the path given at construction, then applies custom
 * key/value overrides, and deletes that file on rollback. doService does not call the parent's
 * doService; it writes the parent's generated content from getIniFileContent to dfsIniFile itself.
 * The override step runs after the write, so overrides replace generated values for the same keys.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.db;

import com.norrolix.common.excel.ExcelException;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeploySubIniConifgTask;

import java.util.List;
import java.util.Map;

/** 修改dmdfs.ini基本配置 */
public class DeployModifyDfsIniTask extends DeploySubIniConifgTask {
	/**
	 * The same object is also passed to the parent constructor; this class reads it through this
	 * field.
	 */
	private DeployEp deployEp;
	private String dfsIniFile;
	private Map<String, String> modifyDfsIniValueMap;

	public DeployModifyDfsIniTask(DeployEp deployEp, List<String[]> dfsIniKeyValues,
								  Map<String, String> modifyDfsIniValueMap, String dfsIniFile) {
		super(deployEp, "dmdfs.ini", dfsIniKeyValues, false);
		this.deployEp = deployEp;
		this.dfsIniFile = dfsIniFile;
		this.modifyDfsIniValueMap = modifyDfsIniValueMap;
	}

	@Override
	protected boolean doService() throws Throwable {
		DeployMainframe deployMainframe = deployEp.getDeployMainframe();
		// 修改dmdfs.ini基本配置
		if (iniKeyValues != null) {
			try {
				StringBuffer dfsIniContent = new StringBuffer();
				dfsIniContent.append(getIniFileContent(iniKeyValues));
				DMAgentServiceClient.createFile(deployMainframe.getHost(), dfsIniFile, dfsIniContent.toString());
			} catch (Exception e) {
				throw new Exception(
						new StringBuilder(String.valueOf(deployEp.getFullName())).append("修改").append(dfsIniFile).append("文件失败!").toString(),
						e);
			}
		}

		// 修改dmdfs.ini自定义配置
		if (modifyDfsIniValueMap != null && modifyDfsIniValueMap.size() > 0) {
			try {
				DMAgentServiceClient.replaceIniValue(deployEp.getDeployMainframe().getHost(), dfsIniFile,
						modifyDfsIniValueMap, true);
			} catch (Exception e) {
				throw new Exception("修改dmdfs.ini(自定义配置)失败!", e);
			}
		}

		return true;
	}

	@Override
	public String getTaskName() {
		return "修改dmdfs.ini文件";
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		// Only a non-empty path is deleted; a delete failure is rethrown as ExcelException.
		if (StringUtil.isNotEmpty(dfsIniFile)) {
			// 删除dmdfs.ini
			try {
				DMAgentServiceClient.deleteRemoteFile(deployEp.getDeployMainframe().getHost(), dfsIniFile);
			} catch (Exception e) {
				throw new ExcelException("删除" + dfsIniFile + "文件失败!", e);
			}
		}
		return true;
	}
}
