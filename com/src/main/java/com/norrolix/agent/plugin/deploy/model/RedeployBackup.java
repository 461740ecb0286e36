/*
 * Records how a database is backed up before redeployment: a BackupType plus the address, path and
 * parameter fields that the types draw on. getTypeString turns the type into a display label.
 * getSourceString picks the one field that describes the source for that type: the display source
 * database for ONLINE, the remote agent IP and backup-set path for REMOTE, the dm.ini path for
 * OFFLINE, and the display local backup-set path for UPLOAD. equals compares two instances field
 * by field.
 */
package com.norrolix.agent.plugin.deploy.model;

import com.norrolix.common.cutil.CStringUtil;

import java.io.Serializable;

public class RedeployBackup implements Serializable{
	
	
	private static final long serialVersionUID = 1556344005658325342L;

	/**
	 * NULL is an ordinary constant meaning no backup is needed; it is distinct from a null
	 * reference and is the default type of each new instance.
	 */
	public static enum BackupType{
		
		ONLINE, REMOTE, OFFLINE, UPLOAD, NULL;
	}
	
	/**
	 * Maps each constant to a fixed display label. The default branch returns "", but a null
	 * argument throws NullPointerException before any branch, as any switch on an enum does.
	 */
	public static String getTypeString(BackupType btype) {
		switch (btype) {
		case ONLINE: return "联机备份";
		case REMOTE: return "远程备份";
		case OFFLINE: return "脱机备份";
		case UPLOAD: return "上传备份";
		case NULL: return "无需备份";
		default: return "";
		}
	}
	
	/**
	 * Starts as NULL so getTypeString and getSourceString give a result on a fresh instance
	 * without setType; after setType(null) both throw NullPointerException.
	 */
	private BackupType type = BackupType.NULL;
	
	private String sourceDb;
	
	/**
	 * The ForDisplay fields hold the text that getSourceString shows, kept apart from sourceDb and
	 * localBackupsetPath; equals compares both forms.
	 */
	private String sourceDbForDisplay;
	
	private String sourceDbMode;
	
	private String agentOuterIP;
	
	private int agentPort;
	
	private String dbUrl;
	
	private String backupParams;
	
	private boolean shareFolder;
	
	private String sharedFolder;
	
	private String remoteAgentOuterIP;
	
	private int remoteAgentPort;
	
	private String remoteBackupsetPath;
	
	private String dmIniPath;
	
	private String localBackupsetPath;
	
	private String localBackupsetPathForDisplay;

	public String getTypeString() {
		return getTypeString(this.type);
	}
	
	/**
	 * For REMOTE, it joins the remote agent IP and the backup-set path with one space after
	 * passing each through trimToEmpty. NULL gives "". ONLINE, OFFLINE and UPLOAD return their
	 * field as stored, so they give null when it was never set.
	 */
	public String getSourceString() {
		switch (type) {
		case ONLINE: return sourceDbForDisplay;
		case REMOTE: return CStringUtil.trimToEmpty(remoteAgentOuterIP)+" "+CStringUtil.trimToEmpty(remoteBackupsetPath);
		case OFFLINE: return dmIniPath;
		case UPLOAD: return localBackupsetPathForDisplay;
		default: return "";
		}
	}
	
	public BackupType getType() {
		return type;
	}

	public void setType(BackupType type) {
		this.type = type;
	}

	public String getSourceDb() {
		return sourceDb;
	}

	public void setSourceDb(String sourceDb) {
		this.sourceDb = sourceDb;
	}

	public String getSourceDbForDisplay() {
		return sourceDbForDisplay;
	}

	public void setSourceDbForDisplay(String sourceDbForDisplay) {
		this.sourceDbForDisplay = sourceDbForDisplay;
	}

	public String getSourceDbMode() {
		return sourceDbMode;
	}

	public void setSourceDbMode(String sourceDbMode) {
		this.sourceDbMode = sourceDbMode;
	}

	public String getAgentOuterIP() {
		return agentOuterIP;
	}

	public void setAgentOuterIP(String agentOuterIP) {
		this.agentOuterIP = agentOuterIP;
	}

	public int getAgentPort() {
		return agentPort;
	}

	public void setAgentPort(int agentPort) {
		this.agentPort = agentPort;
	}

	public String getDbUrl() {
		return dbUrl;
	}

	public void setDbUrl(String dbUrl) {
		this.dbUrl = dbUrl;
	}

	public String getBackupParams() {
		return backupParams;
	}

	public void setBackupParams(String backupParams) {
		this.backupParams = backupParams;
	}

	public boolean isShareFolder() {
		return shareFolder;
	}

	public void setShareFolder(boolean shareFolder) {
		this.shareFolder = shareFolder;
	}

	public String getSharedFolder() {
		return sharedFolder;
	}

	public void setSharedFolder(String sharedFolder) {
		this.sharedFolder = sharedFolder;
	}

	public String getRemoteAgentOuterIP() {
		return remoteAgentOuterIP;
	}

	public void setRemoteAgentOuterIP(String remoteAgentOuterIP) {
		this.remoteAgentOuterIP = remoteAgentOuterIP;
	}

	public int getRemoteAgentPort() {
		return remoteAgentPort;
	}

	public void setRemoteAgentPort(int remoteAgentPort) {
		this.remoteAgentPort = remoteAgentPort;
	}

	public String getRemoteBackupsetPath() {
		return remoteBackupsetPath;
	}

	public void setRemoteBackupsetPath(String remoteBackupsetPath) {
		this.remoteBackupsetPath = remoteBackupsetPath;
	}

	/** dm.ini path */
	public String getDmIniPath() {
		return dmIniPath;
	}

	/** dm.ini path */
	public void setDmIniPath(String dmIniPath) {
		this.dmIniPath = dmIniPath;
	}

	public String getLocalBackupsetPath() {
		return localBackupsetPath;
	}

	public void setLocalBackupsetPath(String localBackupsetPath) {
		this.localBackupsetPath = localBackupsetPath;
	}

	public String getLocalBackupsetPathForDisplay() {
		return localBackupsetPathForDisplay;
	}

	public void setLocalBackupsetPathForDisplay(String localBackupsetPathForDisplay) {
		this.localBackupsetPathForDisplay = localBackupsetPathForDisplay;
	}

	/**
	 * Instances are equal only when the types match, agentPort and remoteAgentPort match, and
	 * every compared string field passes CStringUtil.equals. sourceDbMode, shareFolder and
	 * sharedFolder take no part, so two backups that differ only in those count as equal.
	 */
	@Override
	public boolean equals(Object obj){
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof RedeployBackup)) {
			return false;
		}
		RedeployBackup o = (RedeployBackup) obj;
		if (this.type != o.type || !CStringUtil.equals(this.sourceDb, o.sourceDb) || !CStringUtil.equals(this.sourceDbForDisplay, o.sourceDbForDisplay) 
				|| !CStringUtil.equals(this.agentOuterIP, o.agentOuterIP) || this.agentPort != o.agentPort 
				|| !CStringUtil.equals(this.dbUrl, o.dbUrl) || !CStringUtil.equals(this.backupParams, o.backupParams)
				|| !CStringUtil.equals(this.remoteAgentOuterIP, o.remoteAgentOuterIP) || this.remoteAgentPort != o.remoteAgentPort 
				|| !CStringUtil.equals(this.remoteBackupsetPath, o.remoteBackupsetPath) || !CStringUtil.equals(this.dmIniPath, o.dmIniPath)
				|| !CStringUtil.equals(this.localBackupsetPath, o.localBackupsetPath) || !CStringUtil.equals(this.localBackupsetPathForDisplay, o.localBackupsetPathForDisplay)) {
			return false;
		}
		return true;
	}
	
}
