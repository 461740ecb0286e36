/*
 * One endpoint inside a DmDcrCfgIniGrp: the dcr_cfgi values, a second set of ep fields used only
 * to place an icon, dcrVip and dcrCheckPort, and a back-reference to its group. getNodeName is the
 * one method with logic; it reports the group's name instead of a field of its own, so every
 * endpoint in one group gives the same node name. Every other accessor only stores or returns its
 * field.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ini;

import com.norrolix.dem.client.model.BaseModel;

public class DmDcrCfgIniEp extends BaseModel {

	private static final long serialVersionUID = 9039660941490078085L;

	// DcrEp属性
	private String dcrEpName;// dcr_cfgi的dcr_ep_name
	/**
	 * The int fields start at 0 when never set, so 0 cannot be told apart from an unset seqno,
	 * port or shm value.
	 */
	private int dcrEpSeqno; // dcr_cfgi的dcr_ep_seqno
	private String dcrEpHost;// dcr_cfgi的dcr_ep_host
	private int dcrEpPort;// dcr_cfgi的dcr_ep_port
	private int dcrEpShmKey;// dcr_cfgi的dcr_ep_shm_key
	private int dcrEpShmSize;// dcr_cfgi的dcr_ep_shm_size
	private String dcrEpAsmLoadPath;// dcr_cfgi的dcr_ep_asm_load_path

	// 掩码使用，仅为计算出icon坐标
	private String epId;//掩码使用
	private String epName;//掩码使用
	private String epHost;//掩码使用，节点ip端口号,两个端口号都配置在同一个host属性上,为了兼容DmInstance的设计,
	// 将端口号dw_port再用":"拼接在后面，因此这里使用epname和epPort拼接.
	
	private String dcrVip;
	private int dcrCheckPort;
	
	/**
	 * Setting the group's eps list does not fill this field; the caller must link each endpoint to
	 * its group, and must do so before getNodeName is called.
	 */
	private DmDcrCfgIniGrp group;//所在组

	public String getDcrEpName() {
		return dcrEpName;
	}

	public void setDcrEpName(String dcrEpName) {
		this.dcrEpName = dcrEpName;
	}

	public int getDcrEpSeqno() {
		return dcrEpSeqno;
	}

	public void setDcrEpSeqno(int dcrEpSeqno) {
		this.dcrEpSeqno = dcrEpSeqno;
	}

	public String getDcrEpHost() {
		return dcrEpHost;
	}

	public void setDcrEpHost(String dcrEpHost) {
		this.dcrEpHost = dcrEpHost;
	}

	public int getDcrEpPort() {
		return dcrEpPort;
	}

	public void setDcrEpPort(int dcrEpPort) {
		this.dcrEpPort = dcrEpPort;
	}

	public int getDcrEpShmKey() {
		return dcrEpShmKey;
	}

	public void setDcrEpShmKey(int dcrEpShmKey) {
		this.dcrEpShmKey = dcrEpShmKey;
	}

	public int getDcrEpShmSize() {
		return dcrEpShmSize;
	}

	public void setDcrEpShmSize(int dcrEpShmSize) {
		this.dcrEpShmSize = dcrEpShmSize;
	}

	public String getDcrEpAsmLoadPath() {
		return dcrEpAsmLoadPath;
	}

	public void setDcrEpAsmLoadPath(String dcrEpAsmLoadPath) {
		this.dcrEpAsmLoadPath = dcrEpAsmLoadPath;
	}

	public String getEpId() {
		return epId;
	}

	public void setEpId(String epId) {
		this.epId = epId;
	}

	public String getEpName() {
		return epName;
	}

	public void setEpName(String epName) {
		this.epName = epName;
	}

	public String getEpHost() {
		return epHost;
	}

	public void setEpHost(String epHost) {
		this.epHost = epHost;
	}


	public DmDcrCfgIniGrp getGroup() {
		return group;
	}

	public void setGroup(DmDcrCfgIniGrp group) {
		this.group = group;
	}

	/**
	 * Reads the name through group; for an endpoint whose group is named GRP1 this returns GRP1,
	 * and with group still null it throws NullPointerException.
	 */
	@Override
	public String getNodeName() {
		return group.getDcrGrpName();
	}

	public String getDcrVip() {
		return dcrVip;
	}

	public void setDcrVip(String dcrVip) {
		this.dcrVip = dcrVip;
	}

	public int getDcrCheckPort() {
		return dcrCheckPort;
	}

	public void setDcrCheckPort(int dcrCheckPort) {
		this.dcrCheckPort = dcrCheckPort;
	}

}
