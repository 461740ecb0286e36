/*
 * Describes one entry of the multiple local archive list that DmArchIni holds: node name, archive
 * type, destination, timer name and remote address. All six fields are strings with no initial
 * value, so each starts null, and the accessors only store and return them.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ini;

import com.norrolix.dem.client.model.BaseModel;

/**
 * 本地归档节点属性
 */
public class DmArchIniNode extends BaseModel {

	private static final long serialVersionUID = 4575016833481422201L;

	private String nodeName;// 节点名称
	private String archType; // 归档类型
	private String archDest;// 本地归档目标地址
	private String archTimerName;// 定时归档时用来指定定时器名称
	private String archDestIp;// 远程ip
	/**
	 * Kept as a String, unlike the int ports in DmDcrCfgIniEp, so setting it does no numeric
	 * check.
	 */
	private String archDestPort;// 远程dw_port 本地归档的dw_port需要与dm.ini中指定的dw_port一致

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getArchType() {
		return archType;
	}

	public void setArchType(String archType) {
		this.archType = archType;
	}

	public String getArchDest() {
		return archDest;
	}

	public void setArchDest(String archDest) {
		this.archDest = archDest;
	}

	public String getArchTimerName() {
		return archTimerName;
	}

	public void setArchTimerName(String archTimerName) {
		this.archTimerName = archTimerName;
	}

	public String getArchDestIp() {
		return archDestIp;
	}

	public void setArchDestIp(String archDestIp) {
		this.archDestIp = archDestIp;
	}

	public String getArchDestPort() {
		return archDestPort;
	}

	public void setArchDestPort(String archDestPort) {
		this.archDestPort = archDestPort;
	}

}
