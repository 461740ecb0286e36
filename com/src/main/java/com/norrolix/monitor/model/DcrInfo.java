/*
 * Plain holder for DCR settings: a version, the group count, the VTD path, and udpFlag and
 * updOguid values, exposed through getters and setters with no checks.
 */
package com.norrolix.monitor.model;

public class DcrInfo extends MonitorObject {
	private int version;
	private int nGroup; //DCR组数
	private String vtdPath; //VTD路径
	private int udpFlag;
	private String updOguid;
	
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public int getnGroup() {
		return nGroup;
	}
	public void setnGroup(int nGroup) {
		this.nGroup = nGroup;
	}
	public String getVtdPath() {
		return vtdPath;
	}
	public void setVtdPath(String vtdPath) {
		this.vtdPath = vtdPath;
	}
	public int getUdpFlag() {
		return udpFlag;
	}
	public void setUdpFlag(int udpFlag) {
		this.udpFlag = udpFlag;
	}
	public String getUpdOguid() {
		return updOguid;
	}
	public void setUpdOguid(String updOguid) {
		this.updOguid = updOguid;
	}
}
