/*
 * Holds the settings of one MAL node entry: host and port pairs for the node and for its detection
 * instance, the malDwPort and malInstDwPort values, the malLinkMagic integer, a temp path, a node
 * name and a DmMalIni reference. It is a plain bean, and the only logic is in getEpName, which
 * falls back to the instance name.
 */
package com.norrolix.agent.plugin.deploy.model.ini;

import com.norrolix.agent.plugin.deploy.model.BaseModel;
import com.norrolix.common.cutil.CStringUtil;

public class DmMalIniNode extends BaseModel {

	private static final long serialVersionUID = 4576799628110184492L;

	/**
	 * MAL名称
	 */
	private String malInstName;
	/**
	 * MAL主机ip
	 */
	private String malHost;
	/**
	 * MAL端口
	 */
	private String malPort;

	/**
	 * MAL检测实例IP地址TCP监听的IP
	 */
	private String malInstHost;
	/**
	 * MAL检测实例IP地址TCP监听的端口
	 */
	private String malInstPort;

	private String malDwPort;

	private String malInstDwPort;

	private int malLinkMagic;

	/**
	 * MAL系统存放临时文件的路径
	 */
	private String malTempPath;

	private String nodeName;

	private String epName;

	/**
	 * Stored and returned as given; nothing in this class reads it.
	 */
	private DmMalIni dmMalIni;
	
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

	/**
	 * 未设置时使用MAL名称
	 */
	public String getEpName() {
		// A set epName wins; otherwise malInstName is used, so epName "" with malInstName "MAL_1"
		// returns "MAL_1". Because the setter stores the raw value, the getter can return
		// something other than what was last passed to setEpName.
		return CStringUtil.isNotEmpty(epName) ? epName : malInstName;
	}

	
	public void setEpName(String epName) {
		this.epName = epName;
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

	public void setDmMalIni(DmMalIni dmMalIni) {
		this.dmMalIni = dmMalIni;
	}

	public String getMalInstDwPort() {
		return malInstDwPort;
	}

	public void setMalInstDwPort(String malInstDwPort) {
		this.malInstDwPort = malInstDwPort;
	}


}
