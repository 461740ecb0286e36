/*
 * Describes one node entry of a dmmal.ini file, holding the node's naming, its addresses and
 * ports, a link magic number, a temp path, and a back reference to the DmMalIni that owns it.
 * Ports are stored as strings and are not parsed or checked here. The parent keeps nodes in its
 * list and each node points to its parent, but each link is set on its own, so the caller keeps
 * them consistent.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ini;

import com.norrolix.dem.client.model.BaseModel;

/**
 * 描述：dmmal.ini文件配置node实体
 */
public class DmMalIniNode extends BaseModel {
	private static final long serialVersionUID = 4576799628110184492L;

	/**
	 * A public key name for the node-name entry. Nothing in this class reads it.
	 */
	public final static String DM_MAL_INI_NODE_NAME_MARK = "DM_MAL_INI_NODE_NAME";


	/** node名称 */
	private String nodeName;
	/** 实例名 */
	private String malInstName;
	/** 实例的共享ip */
	private String malHost;
	/** 实例的共享ip 端口号 */
	private String malPort;
	/** 实例的独享ip */
	private String malInstHost;
	/** 实例的独享ip端口 */
	private String malInstPort;
	/** 实例高可用服务端口号 */
	private String malDwPort;
	/** 应用发起防火墙检测的魔术字 */
	private int malLinkMagic;
	/** mal系统临时文件路径 */
	private String malTempPath;
	/** dmmal.ini对象 */
	private DmMalIni dmMalIni;
	/** 实例的独享高可用服务端口号 */
	private String malInstDwPort;

	public String getNodeName() {
		return nodeName;
	}
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	public String getMalInstName() {
		return malInstName;
	}
	public void setMalInstName(String malInstName) {
		this.malInstName = malInstName;
	}
	public String getMalHost() {
		return malHost;
	}
	public void setMalHost(String malHost) {
		this.malHost = malHost;
	}
	public String getMalPort() {
		return malPort;
	}
	/**
	 * Accepts any string, including null or a value that is not a number.
	 */
	public void setMalPort(String malPort) {
		this.malPort = malPort;
	}
	public String getMalInstHost() {
		return malInstHost;
	}
	public void setMalInstHost(String malInstHost) {
		this.malInstHost = malInstHost;
	}
	public String getMalInstPort() {
		return malInstPort;
	}
	public void setMalInstPort(String malInstPort) {
		this.malInstPort = malInstPort;
	}
	public String getMalDwPort() {
		return malDwPort;
	}
	public void setMalDwPort(String malDwPort) {
		this.malDwPort = malDwPort;
	}
	/**
	 * Returns 0 when never set, since the field is a primitive int.
	 */
	public int getMalLinkMagic() {
		return malLinkMagic;
	}
	public void setMalLinkMagic(int malLinkMagic) {
		this.malLinkMagic = malLinkMagic;
	}
	public String getMalTempPath() {
		return malTempPath;
	}
	public void setMalTempPath(String malTempPath) {
		this.malTempPath = malTempPath;
	}
	public DmMalIni getDmMalIni() {
		return dmMalIni;
	}
	/**
	 * Sets only this side of the link; the parent's malNodeList is not changed.
	 */
	public void setDmMalIni(DmMalIni dmMalIni) {
		this.dmMalIni = dmMalIni;
	}

	public String getMalInstDwPort() {
		return malInstDwPort;
	}

	/**
	 * Kept apart from malDwPort: that field is the HA port on the shared address, and this one is
	 * the HA port on the exclusive address.
	 */
	public void setMalInstDwPort(String malInstDwPort) {
		this.malInstDwPort = malInstDwPort;
	}
}
