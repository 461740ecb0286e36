/*
 * Prepares a RAC node from archives. It uploads the configuration zip to the node's host and
 * unzips it, then optionally uploads and unzips a database-file zip. It then rewrites paths in the
 * node's dm.ini from the initial node's directories to this node's, and changes the ownership of
 * the configuration directory. Every remote step goes through DMAgentServiceClient on the node's
 * host, and the first failure aborts the task with a wrapped exception. Rollback removes only the
 * database directory.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.rac;

import com.norrolix.common.excel.ExcelException;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;

import java.io.File;

/**
 * 拷贝配置文件
 * 1.上传配置文件
 * 2.解压配置文件到指定目录
 * 3.上传数据文件
 * 4.解压数据文件到指定目录
 * 5.修改dm.ini文件中相应路径
 */
public class DeployCopyConfFileTask extends BaseDeployTask {
	
	/**
	 * The node being prepared, which supplies the host, target directories, the dm.ini path and
	 * the naming used in messages.
	 */
	protected DeployRacEp dmEp;
	
	/**配置文件压缩包路径*/
	private String confFileZipPath;
	
	/**初始化库所在节点*/
	private DeployRacEp initRacDbEp;
	
	/**本地库文件压缩包路径*/
	private String localDbZipPath;
	
	public DeployCopyConfFileTask(DeployRacEp dmEp,String confFileZipPath,String localDbZipPath,DeployRacEp initRacDbEp) {
		this.dmEp = dmEp;
		this.confFileZipPath = confFileZipPath;
		this.localDbZipPath=localDbZipPath;
		this.initRacDbEp=initRacDbEp;
	}

	@Override
	public String getTaskName() {
		return new StringBuilder("拷贝配置文件到").append(dmEp.getInstName()).toString();
	}

	/**
	 * Steps run strictly in order, because each unzip reads the archive that the upload before it
	 * placed in the directory.
	 */
	@SuppressWarnings("unused")
	@Override
	protected boolean doService() throws Throwable {
		DeployMainframe mainframe =dmEp.getDeployMainframe();
		File confZipFile =new File(this.confFileZipPath);
		//1.上传配置文件
		//上传文件至目标数据库
		String remoteDataDirPath=dmEp.getConfPath();
		// Upload reports failure either by throwing or by returning false, and both cases abort
		// with the same message.
		boolean flag=false;
		log.info(new StringBuilder("拷贝配置文件").append(confZipFile).append("到").append(dmEp.getFullName())
				.append("的").append(remoteDataDirPath).toString());
		try {
			flag = DMAgentServiceClient.uploadFile(mainframe.getHost(), remoteDataDirPath, confZipFile);
		} catch (Exception e) {
			throw new Exception(new StringBuilder("上传配置文件到").append(dmEp.getFullName()).append("失败!").toString(), e);
		}
		if (!flag) {
			throw new Exception(new StringBuilder("上传配置文件到").append(dmEp.getFullName()).append("失败!").toString());
		}
			
		//2.解压配置文件到指定目录
		String remoteZipFilePath =dmEp.getEpConfPath();
		// The archive is read from confPath + separator + zip file name, which is where the upload
		// above placed it.
		try {
			DMAgentServiceClient.unZip(mainframe.getHost(), remoteDataDirPath + mainframe.getFileSeparator() + confZipFile.getName(), remoteZipFilePath, true);
		} catch (Exception e) {
			throw new Exception(dmEp.getFullName() + "解压配置文件失败!", e);
		}
		
		//3.上传数据库文件
		if(StringUtil.isNotEmpty(localDbZipPath)){
			// The database step is skipped silently when no path was given or the local file does
			// not exist. In that case no database files are uploaded or unzipped.
			File dbFile =new File(this.localDbZipPath);
			if(dbFile.exists()){
				//上传文件至目标数据库
				String remoteDbPath=dmEp.getDmInitIni().getSystemPath();
				flag=false;
				log.info(new StringBuilder("拷贝库文件").append(localDbZipPath).append("到").append(dmEp.getFullName())
						.append("的").append(remoteDbPath).toString());
				try {
					flag = DMAgentServiceClient.uploadFile(mainframe.getHost(), remoteDbPath, dbFile);
				} catch (Exception e) {
					throw new Exception(new StringBuilder("上传库文件到").append(dmEp.getFullName()).append("失败!").toString(), e);
				}
				if (!flag) {
					throw new Exception(new StringBuilder("上传库文件到").append(dmEp.getFullName()).append("失败!").toString());
				}
				
				//4.解压数据库文件到指定目录
				String remoteDbZipFilePath =dmEp.getDmInitIni().getSystemPath();
				try {
					// The archive is unpacked into the same system directory it was uploaded to.
					DMAgentServiceClient.unZip(mainframe.getHost(), remoteDbPath + mainframe.getFileSeparator() + dbFile.getName(), remoteDbZipFilePath, true);
				} catch (Exception e) {
					throw new Exception(dmEp.getFullName() + "解压库文件失败!", e);
				}
			}
		}
		
		//5.修改dm.ini文件中相应路径
		try {
			// Three path substitutions run from the most specific to the least. For example, with
			// initial conf /a, this node's conf /b, database names D and E and "/" as separator,
			// the pairs are /a/D/→/b/E/, then /a/→/b/, then /a→/b.
			DMAgentServiceClient.modifyIniFile(mainframe.getHost(), dmEp.getDmIniPath(),
					initRacDbEp.getConfPath() + initRacDbEp.getDeployMainframe().getFileSeparator()+initRacDbEp.getDbName()+initRacDbEp.getDeployMainframe().getFileSeparator(),
					dmEp.getConfPath() + dmEp.getDeployMainframe().getFileSeparator()+dmEp.getDbName()+dmEp.getDeployMainframe().getFileSeparator());
			DMAgentServiceClient.modifyIniFile(mainframe.getHost(), dmEp.getDmIniPath(),
					initRacDbEp.getConfPath() + initRacDbEp.getDeployMainframe().getFileSeparator(),
					dmEp.getConfPath() + dmEp.getDeployMainframe().getFileSeparator());
			
			
			/**替换配置文件目录*/
			DMAgentServiceClient.modifyIniFile(mainframe.getHost(), dmEp.getDmIniPath(),
					initRacDbEp.getConfPath(),
					dmEp.getConfPath());
			
		} catch (Exception e) {
			throw new Exception(dmEp.getFullName() + "修改dm.ini文件失败!", e);
		}
		
		try {
			// Ownership is changed only after the ini edits, so any files created in the
			// configuration directory are included.
			DMAgentServiceClient.chownToDMDBA(mainframe.getHost(), dmEp.getConfPath());
		} catch (Exception e) {
			throw new Exception(dmEp.getInstName()+"修改配置文件目录("+dmEp.getConfPath()+")所有者失败!",e);
		}
		return true;
	}
	
	/**
	 * Deletes the remote system directory whenever a database zip path was configured and the
	 * directory exists. The uploaded configuration files are left in place.
	 */
	@Override
	protected boolean rollbackService() {
		DeployMainframe mainframe =dmEp.getDeployMainframe();
		//删除库所有文件
		String remoteDbPath=dmEp.getDmInitIni().getSystemPath();
		//仅在拷贝了库文件时删除
		if(StringUtil.isNotEmpty(localDbZipPath)){
			try {
				if (DMAgentServiceClient.isDirExists(mainframe.getHost(), remoteDbPath)) {
					DMAgentServiceClient.deleteRemoteFile(mainframe.getHost(), remoteDbPath);
				}
			} catch (Exception e) {
				throw new ExcelException(dmEp.getFullName() + "删除远程库文件失败!", e);
			}
		}
		return true;
	}
}
