/*
 * Runs dminit on one RAC instance's host, then collects configuration and database files for the
 * central side. The inherited ini step must succeed first. dminit is then pointed at the control
 * file from getIniFilePath. Custom dm.ini values are applied, and each other instance's conf
 * directory is zipped, downloaded and removed. When a local database zip path is given, the
 * database directory is fetched the same way. rollbackService removes the conf directories this
 * flow leaves on the remote host.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.rac;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeploySubIniConifgTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 使用dminit初始化库.
 *
 */
public class DeployInitRacDbTask extends DeploySubIniConifgTask {
	/**
	 * Local directory that receives one <epConfPathName>.zip per other instance; it is joined with
	 * SystemUtil.FILE_SEPARATOR, not the remote host's separator.
	 */
	private String localConfPath;
	/**
	 * Other RAC instances whose conf directories live under this task's conf path on this task's
	 * host; doService and rollbackService both iterate it.
	 */
	private List<DeployRacEp> otherDeployEps;
	/**
	 * Local target for the zipped database directory; when empty, doService returns right after
	 * the conf downloads and skips the database download and the final ownership change.
	 */
	private String localDbZipPath;


	/**
	 * The ini values go to the superclass under the fixed name dminit.ini, and that file becomes
	 * the control file handed to dminit.
	 */
	public DeployInitRacDbTask(DeployEp deployEp,List<String[]> iniKeyValues,String localConfPath,String localDbZipPath,List<DeployRacEp> otherDeployEps) {
		super(deployEp, "dminit.ini", iniKeyValues, false);
		this.localConfPath = localConfPath;
		this.localDbZipPath = localDbZipPath;
		this.otherDeployEps = otherDeployEps;
	}

	@Override
	public String getTaskName() {
		return "使用dminit初始化库";
	}

	@Override
	protected String getIniFileContent(List<String[]> iniKeyValues) throws IOException{
		StringBuilder sb=new StringBuilder();
		sb.append(super.getIniFileContent(iniKeyValues));
		
		
		return sb.toString();
	}
	
	@Override
	protected boolean doService() throws Throwable {
		// A false result from the inherited step stops the task before any ownership change or
		// dminit run.
		if(!super.doService()){
			return false;
		}
		
		DeployMainframe deployMainframe = deployEp.getDeployMainframe();

		// Only when getOs() is not 1 is the deploy path's data directory handed to the database
		// owner before dminit runs; the same check and call repeat at the end.
		if (deployMainframe.getOs() != 1) {
			try {
				DMAgentServiceClient.chownToDMDBA(deployMainframe.getHost(), deployMainframe.getDeployPath() + deployMainframe.getFileSeparator()
						+ "data");
			} catch (Exception e) {
				throw new Exception("更改目录(" + deployMainframe.getDeployPath() + deployMainframe.getFileSeparator()
						+ "data" + ")所有者失败!", e);
			}
		}
		
		boolean result = false;
		try {
			List<String> commandList = new ArrayList<String>();
			// For server path /opt/dm/bin this gives /opt/dm/bin/dminit, with .exe on Windows,
			// followed by control=<confPath>/dminit.ini.
			String initCmd = deployMainframe.getServerPath()
					+ deployMainframe.getFileSeparator()
					+ (deployMainframe.isWin() ? "dminit.exe" : "dminit");
			commandList.add(initCmd);
			commandList.add("control=" + this.getIniFilePath());
			log.info(deployEp.getFullName() + ":"+"dminit工具执行命令:"+ StringUtil.join(commandList.toArray(new String[commandList.size()])," "));
			DMAgentServiceClient.execCommands(deployMainframe.getHost(), deployMainframe.getServerPath(), commandList.toArray(new String[commandList.size()]));
		} catch (Exception e) {
			throw new Exception(
					deployEp.getFullName() + "使用dminit初始化db失败!", e);
		}
		// Custom dm.ini values are applied after dminit, first for this instance, then for each
		// other instance just before its conf directory is packaged.
		this.modifyDmIni(deployEp);
		for (DeployRacEp otherDeployEp : otherDeployEps) {
			this.modifyDmIni(otherDeployEp);
			// For conf path /opt/conf, separator / and instance conf name ep2, the zipped source
			// is /opt/conf/ep2 and the archive is /opt/conf/ep2.zip.
			String confFileZipPath = ((DeployRacEp)deployEp).getConfPath()+deployMainframe.getFileSeparator()+otherDeployEp.getEpConfPathName()+".zip";
			try {
				DMAgentServiceClient.zipFile(deployMainframe.getHost(), ((DeployRacEp)deployEp).getConfPath()+deployEp.getDeployMainframe().getFileSeparator()+otherDeployEp.getEpConfPathName(), confFileZipPath);
			} catch (Exception e1) {
				throw new Exception("打包"+otherDeployEp.getFullName()+"配置文件失败!", e1);
			}
			File localConfFile = new File(localConfPath + SystemUtil.FILE_SEPARATOR + otherDeployEp.getEpConfPathName()+".zip");
			try {
				if (!localConfFile.getParentFile().exists()) {
					localConfFile.getParentFile().mkdirs();
				}
				// result is overwritten by each download; a false return becomes an exception
				// below, after the finally block has already tried to remove the remote zip.
				result = DMAgentServiceClient.downloadFile(
						deployMainframe.getHost(), localConfFile, confFileZipPath);
			} catch (Exception e) {
				throw new Exception("从" + deployEp.getFullName() + ")下载实例"
						+ otherDeployEp.getFullName() + "配置文件到中心失败!", e);
			} finally {
				try {
					DMAgentServiceClient.deleteRemoteFile(deployMainframe.getHost(), confFileZipPath);
				} catch (Exception e1) {
				}
			}
			if (!result) {
				throw new Exception("从" + deployEp.getFullName() + "下载实例"
						+ otherDeployEp.getFullName() + "配置到中心失败!");
			}
			// 删除已打包的配置目录
			try {
				// After the download, the instance's conf directory is removed from this host; a
				// failed delete is ignored and the loop goes on.
				DMAgentServiceClient.deleteRemoteFile(deployMainframe.getHost(), ((DeployRacEp)deployEp).getConfPath()+deployEp.getDeployMainframe().getFileSeparator()+otherDeployEp.getEpConfPathName());
			} catch (Exception ex) {
			}
		}
		
		if(StringUtil.isEmpty(localDbZipPath)){
			return true;
		}
		
		// 打包库文件，下载到本地
		String dbZipPath = ((DeployRacEp)deployEp).getDmInitIni().getSystemPath() + deployMainframe.getFileSeparator() + ((DeployRacEp)deployEp).getDmInitIni().getDbName() + ".zip";
		String dbFile = ((DeployRacEp)deployEp).getDmInitIni().getSystemPath() + deployMainframe.getFileSeparator() + ((DeployRacEp)deployEp).getDmInitIni().getDbName();
		if(DMAgentServiceClient.isDirExists(deployMainframe.getHost(), dbFile)){
			try {
				DMAgentServiceClient.zip(deployMainframe.getHost(), dbFile, dbZipPath);
			} catch (Exception e1) {
				throw new Exception(deployEp.getFullName()+"打包库文件失败!", e1);
			}
			File localDbFile = new File(localDbZipPath);
			try {
				if (!localDbFile.getParentFile().exists()) {
					localDbFile.getParentFile().mkdirs();
				}
				result = DMAgentServiceClient.downloadFile(deployMainframe.getHost(), localDbFile,
						dbZipPath);
			} catch (Exception e) {
				throw new Exception("从" + deployEp.getFullName() + ")下载库文件失败!", e);
			} finally {
				try {
					DMAgentServiceClient.deleteRemoteFile(deployMainframe.getHost(), dbZipPath);
				} catch (Exception e1) {
				}
			}

			if (!result) {
				throw new Exception("从" + deployEp.getFullName() + ")下载库文件失败!");
			}
		}
		
		if (deployMainframe.getOs() != 1) {
			try {
				DMAgentServiceClient.chownToDMDBA(deployMainframe.getHost(), deployMainframe.getDeployPath() + deployMainframe.getFileSeparator()
						+ "data");
			} catch (Exception e) {
				throw new Exception("更改目录(" + deployMainframe.getDeployPath() + deployMainframe.getFileSeparator()
						+ "data" + ")所有者失败!", e);
			}
		}
		
		
		return true;
	}

	
	/**
	 * Does nothing when the map is null or empty. The path is always built from this task's conf
	 * path and host, even for another instance's dm.ini.
	 */
	private void modifyDmIni(DeployEp ep) throws Exception {
		// 修改ini
		if (ep.getModifyIniValueMap() != null
				&& ep.getModifyIniValueMap().size() != 0) {
			try {
				String sep = deployEp.getDeployMainframe().getFileSeparator();
				DMAgentServiceClient.replaceIniValue(deployEp.getDeployMainframe().getHost(),
						((DeployRacEp) deployEp).getConfPath() + sep
								+ ((DeployRacEp) ep).getEpConfPathName() + sep
								+ "dm.ini", ep.getModifyIniValueMap(), true);
			} catch (Exception e) {
				throw new Exception("修改dm.ini(自定义配置)失败!", e);
			}
		}
		
	}
	
	/**
	 * The control file sits directly in the RAC conf path, the same directory that holds each
	 * other instance's conf subdirectory.
	 */
	@Override
	protected String getIniFilePath() {
		return ((DeployRacEp)deployEp).getConfPath() + deployEp.getDeployMainframe().getFileSeparator() + iniName;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		// Deletes this instance's own conf path and each other instance's conf directory under
		// this conf path, ignoring every delete failure, then defers to the superclass.
		try {
			DMAgentServiceClient.deleteRemoteFile(deployEp.getDeployMainframe().getHost(), ((DeployRacEp)deployEp).getEpConfPath());
		} catch (Exception e) {
		}
		for (DeployRacEp otherDeployEp : otherDeployEps) {
			try {
				DMAgentServiceClient.deleteRemoteFile(deployEp.getDeployMainframe().getHost(), ((DeployRacEp)deployEp).getConfPath()+deployEp.getDeployMainframe().getFileSeparator()+otherDeployEp.getEpConfPathName());
			} catch (Exception ex) {
			}
		}
		return super.rollbackService();
	}
	
	

}
