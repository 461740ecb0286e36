/*
 * Mutable holder for one set of storage attributes: allocation unit size in MB, extent limits,
 * locale code and language, and a shared-memory setting, with plain accessors and no logic beyond
 * what MonitorObject supplies.
 */
package com.norrolix.monitor.model;

public class AsmAttr extends MonitorObject {
	private int auSize;		//磁盘分配单元大小,单位M
	private int extentSize;	//ASM信息最大数量
	private String localCode; //语言编码
	private String localLang; //语言
	/**
	 * Kept as text rather than a boolean, so callers decide which strings count as yes.
	 */
	private String useShm; //是否使用COMMON_SHARE内存
	private int extentArrSize; //最大数组空间

	public int getAuSize() {
		return auSize;
	}

	public void setAuSize(int auSize) {
		this.auSize = auSize;
	}

	public int getExtentSize() {
		return extentSize;
	}

	public void setExtentSize(int extentSize) {
		this.extentSize = extentSize;
	}

	public String getLocalCode() {
		return localCode;
	}

	public void setLocalCode(String localCode) {
		this.localCode = localCode;
	}

	public String getLocalLang() {
		return localLang;
	}

	public void setLocalLang(String localLang) {
		this.localLang = localLang;
	}

	public String getUseShm() {
		return useShm;
	}

	public void setUseShm(String useShm) {
		this.useShm = useShm;
	}

	public int getExtentArrSize() {
		return extentArrSize;
	}

	public void setExtentArrSize(int extentArrSize) {
		this.extentArrSize = extentArrSize;
	}
}
