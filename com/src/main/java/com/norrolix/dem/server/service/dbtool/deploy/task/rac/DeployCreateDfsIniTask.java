/*
 * Writes the dmdfs.ini file for a RAC node onto its host and then changes ownership of the host's
 * deploy path. The file text is built by the inherited getIniFileContent from the key/value pairs
 * that the metadata derives for this node. The same pairs are also passed to the superclass
 * constructor, and rollback deletes the written file.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.rac;

import com.norrolix.common.excel.ExcelException;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeploySubIniConifgTask;

public class DeployCreateDfsIniTask extends DeploySubIniConifgTask {
	private DeployEp deployEp;
	private String dfsIniFile;
	private DeployRacMetaData metaData;

	/**
	 * dfsIniFile is the full remote path of the file to create; the superclass receives only the
	 * name "dmdfs.ini".
	 */
	public DeployCreateDfsIniTask(DeployEp deployEp, DeployRacMetaData metaData, String dfsIniFile) {
		super(deployEp, "dmdfs.ini", metaData.getDFSIniKeyValues(deployEp), false);
		this.deployEp = deployEp;
		this.metaData = metaData;
		this.dfsIniFile = dfsIniFile;
	}

	/**
	 * Recomputes the key/value pairs from metaData at run time rather than reusing those given to
	 * the constructor.
	 */
	@Override
	protected boolean doService() throws Throwable {
		DeployMainframe deployMainframe = deployEp.getDeployMainframe();
		try {
			StringBuffer dfsIniContent = new StringBuffer();
			dfsIniContent.append(getIniFileContent(metaData.getDFSIniKeyValues(deployEp)));
			

			DMAgentServiceClient.createFile(deployMainframe.getHost(), this.dfsIniFile, dfsIniContent.toString());
		} catch (Exception e) {
			throw new Exception(new StringBuilder(String.valueOf(this.deployEp.getFullName())).append("创建").append(this.dfsIniFile)
					.append("文件失败!").toString(), e);
		}
		//修改所有者
		try {
			// Requires deployEp to be a DeployRacEp, because it is cast here and in the error
			// message.
			DMAgentServiceClient.chownToDMDBA(deployMainframe.getHost(), ((DeployRacEp) deployEp).getDeployMainframe().getDeployPath());
		} catch (Exception e) {
			throw new Exception(deployEp.getInstName()+"修改配置文件目录("+((DeployRacEp) deployEp).getDeployMainframe().getDeployPath()+")所有者失败!",e);
		}
		return true;
	}

	@Override
	public String getTaskName() {
		return "创建dmdfs.ini文件";
	}

	/**
	 * An empty path means there is nothing to delete; a delete failure is rethrown with the file
	 * name.
	 */
	@Override
	protected boolean rollbackService() throws Throwable {
		if (StringUtil.isNotEmpty(this.dfsIniFile)) {
			try {
				DMAgentServiceClient.deleteRemoteFile(this.deployEp.getDeployMainframe().getHost(), this.dfsIniFile);
			} catch (Exception e) {
				throw new ExcelException(
						new StringBuilder("删除").append(this.dfsIniFile).append("文件失败!").toString(),
						e);
			}
		}
		return true;
	}
}
