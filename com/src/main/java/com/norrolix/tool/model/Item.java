/*
 * Holds the settings that identify one database instance: ini paths, mode, instance and database
 * names, port and data directory. It can also report whether three of these are filled in.
 */
package com.norrolix.tool.model;

import com.norrolix.common.util.StringUtil;

import java.io.Serializable;

public class Item implements Serializable {

	/**
	 * A fixed value keeps previously serialized Items readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 2808396129389436315L;
    
    private String iniPath;
    
    private String dcrIniPath;
    
    /** -1:正常模式，1:SM，2：MP，0：只有单机 */
    private String dpcMode;
    
    private String instanceName;
    
    private String port;
    
    private String databaseName;
    
    private String dataPath;
    
	/**
	 * Returns true only when port, instanceName and dataPath are all non-empty according to
	 * StringUtil.isEmpty. iniPath, dcrIniPath, dpcMode and databaseName are not checked, so an
	 * item with only those set returns false.
	 */
	public boolean check() {
		if (!StringUtil.isEmpty(port) && !StringUtil.isEmpty(instanceName) && !StringUtil.isEmpty(dataPath)) {
			return true;
		}
		return false;
	}
    
    public String getInstanceName() {
		return instanceName;
	}
	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}
	public String getDatabaseName() {
		return databaseName;
	}
	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}
	public String getIniPath() {
		return iniPath;
	}
	public void setIniPath(String iniPath) {
		this.iniPath = iniPath;
	}
	public String getDataPath() {
		return dataPath;
	}
	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public String getDcrIniPath() {
		return dcrIniPath;
	}
	public void setDcrIniPath(String dcrIniPath) {
		this.dcrIniPath = dcrIniPath;
	}
	public String getDpcMode() {
		return dpcMode;
	}
	public void setDpcMode(String dpcMode) {
		this.dpcMode = dpcMode;
	}
    
    
}
