/*
 * Models a DSS storage endpoint. It holds file sizing options, the linked DeployFD whose size
 * serves as the region size, an auto-restart flag and a listen IP. Linking an FD derives a default
 * data-file size when none has been chosen. Paths are built from the deploy mainframe as in
 * DeployDRS but without null checks, so a mainframe must be attached before any path, config or
 * process call. getDssConfigKeyValues lists the settings as labelled pairs, and getProcessParams
 * launches dmdss with dss.ini.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ddfs;

import com.norrolix.common.osservice.os.model.ProcessParam;
import com.norrolix.common.osservice.os.model.ProcessParams;

import java.util.ArrayList;
import java.util.List;

public class DeployDSS extends DeployDDFSEp {

	private static final long serialVersionUID = 745313842494794078L;
	/**日志文件大小，默认为256*/
	private int rlogSize = 256 ; 
	/**默认数据文件大小，默认为 3倍 RegionSize，至少1024*/
	private int dbfSize = -1;
	/**数据文件页大小，默认为8*/
	private int pageSize = 8;
	/**数据页校验，默认为1*/
	private int pageCheck = 1;
	/**关联的FD*/
	private DeployFD deployFd;
	private boolean autoRestart = false;
	private String listenIp;

	/**
	 * 获取Region大小
	 */
	public int getRegionSize() {
		// Returns 0 when no FD is linked.
		if (deployFd != null) {
			return deployFd.getSize();
		} else {
			return 0;
		}
	}

	public int getRlogSize() {
		return rlogSize;
	}
	public void setRlogSize(int rlogSize) {
		this.rlogSize = rlogSize;
	}
	public int getDbfSize() {
		return dbfSize;
	}
	public void setDbfSize(int dbfSize) {
		this.dbfSize = dbfSize;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getPageCheck() {
		return pageCheck;
	}
	public void setPageCheck(int pageCheck) {
		this.pageCheck = pageCheck;
	}
	
	public DeployFD getDeployFd() {
		return deployFd;
	}
	
	public void setDeployFd(DeployFD deployFd) {
		this.deployFd = deployFd;
		// A size is derived only while it is still -1, so an explicit size survives. For example,
		// an FD size of 256 gives 768, which is raised to 1024, while 512 gives 1536. Clearing the
		// FD resets the size to -1, so the next FD recomputes it.
		if (deployFd != null && dbfSize == -1) {
			dbfSize = deployFd.getSize() * 3;
			if (dbfSize < 1024) dbfSize = 1024;
		} else if (deployFd == null) {
			dbfSize = -1;
		}
	}
	
	@Override
	public String getDataFilePath(){
		return getPath() + getDeployMainframe().getFileSeparator() +getInstName();
	}
	
	@Override
	public String getPath() {
		return getDeployMainframe().getDeployPath() + getDeployMainframe().getFileSeparator() + getEpTypeStr();
	}
	
	public String getDssIniPath() {
		return getDataFilePath() + getDeployMainframe().getFileSeparator() + "dss.ini";
	}
	
	
	public List<String[]> getDssConfigKeyValues() {
		List<String[]> strs = new ArrayList<String[]>();
		// This first entry is a one-element array that holds label and path together, while the
		// entries after it are two-element pairs.
		strs.add(new String[]{"初始DSS库存放的路径:" + getPath()});
		strs.add(new String[]{"区块大小", getRegionSize() + ""});
		strs.add(new String[]{"日志文件大小", getRlogSize() + ""});
		strs.add(new String[]{"默认数据文件大小", getDbfSize() + ""});
		strs.add(new String[]{"默认数据文件页大小", getPageSize() + ""});
		strs.add(new String[]{"数据页校验", getPageCheck() + ""});
		// Requires a linked FD; this line dereferences getDeployFd() without a check.
		strs.add(new String[]{"FD", getDeployFd().getName()});
		strs.add(new String[]{"LISTEN_IP", getListenIp()});
		return strs;
	}
	
	public boolean isAutoRestart() {
		return autoRestart;
	}

	public void setAutoRestart(boolean autoRestart) {
		this.autoRestart = autoRestart;
	}
	
	public String getListenIp() {
		return listenIp;
	}

	public void setListenIp(String listenIp) {
		this.listenIp = listenIp;
	}

	@Override
	public ProcessParams getProcessParams(boolean isPs) {	
		ProcessParams processParams = new ProcessParams();
		// isPs is not consulted, so the same command is built whichever value is passed.
		processParams.setExeFilePath(getDeployMainframe().getServerPath(), "dmdss");
		processParams.getParamList().add(new ProcessParam("path", getDssIniPath(), true));
		return processParams;
	}
	
}
