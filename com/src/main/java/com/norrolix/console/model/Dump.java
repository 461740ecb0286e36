/*
 * Plain holder for dump inputs: ini path, system directory, backup set path, mapped file, device
 * type and parameters, optional MPP configuration, and an int type choosing where paths come from.
 */
package com.norrolix.console.model;

public class Dump {
	
	private String iniPath;
	private String systemDir;
	private String baksetPath;
	private String mappedFile;
	private String deviceType;
	private String deviceParas;
	private MppSiteConfig mppSiteConfig;
	
	/**
	 * Same values as BackupMetadata's RESTORE_DEST_TYPE_INI_PATH 1 and RESTORE_DEST_TYPE_DB_PATH
	 * 2, which take the path from the ini or from the backup set.
	 */
	public static final int DUMP_TYPE_INI_PATH = 1;
	public static final int DUMP_TYPE_DB_PATH = 2;
	
	/**
	 * Defaults to 1, so a Dump never given setType uses the ini path.
	 */
	private int type = DUMP_TYPE_INI_PATH;
	
	public String getIniPath() {
		return iniPath;
	}
	public void setIniPath(String iniPath) {
		this.iniPath = iniPath;
	}
	
	public String getBaksetPath() {
		return baksetPath;
	}
	public void setBaksetPath(String baksetPath) {
		this.baksetPath = baksetPath;
	}
	public String getMappedFile() {
		return mappedFile;
	}
	public void setMappedFile(String mappedFile) {
		this.mappedFile = mappedFile;
	}
	public MppSiteConfig getMppSiteConfig() {
		return mppSiteConfig;
	}
	public void setMppSiteConfig(MppSiteConfig mppSiteConfig) {
		this.mppSiteConfig = mppSiteConfig;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public String getDeviceParas() {
		return deviceParas;
	}
	public void setDeviceParas(String deviceParas) {
		this.deviceParas = deviceParas;
	}
	public String getSystemDir() {
		return systemDir;
	}
	public void setSystemDir(String systemDir) {
		this.systemDir = systemDir;
	}
	public int getType() {
		return type;
	}
	/**
	 * Accepts any int, not only the two constants.
	 */
	public void setType(int type) {
		this.type = type;
	}

}
