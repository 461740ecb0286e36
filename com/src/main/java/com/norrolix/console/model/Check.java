/*
 * Plain holder, not Serializable, for the inputs that locate a backup set: the instance ini path,
 * the set path, the device type with its parameters, and an optional MPP site configuration.
 */
package com.norrolix.console.model;

public class Check {
	private String iniPath;
	private String baksetPath;
	/**
	 * deviceType and deviceParas match the pair in BackupMetadata, where the device type decides
	 * how the parameters are read.
	 */
	private String deviceType;
	private String deviceParas;
	private MppSiteConfig mppSiteConfig;
	
	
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
	public MppSiteConfig getMppSiteConfig() {
		return mppSiteConfig;
	}
	public void setMppSiteConfig(MppSiteConfig mppSiteConfig) {
		this.mppSiteConfig = mppSiteConfig;
	}
	
}
