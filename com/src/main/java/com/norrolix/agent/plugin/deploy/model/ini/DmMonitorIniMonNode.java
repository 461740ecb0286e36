/*
 * Holds one monitor instance's name, host, port and instance id. DmMonitorIni writes these as a
 * bracketed section with MON_HOST, MON_PORT and MON_INST_ID rows. Only name and port carry @XmlSet
 * mappings; host and instance id have none.
 */
package com.norrolix.agent.plugin.deploy.model.ini;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.BaseModel;

public class DmMonitorIniMonNode extends BaseModel {

	private static final long serialVersionUID = -4028604280141291686L;

	/** 监视器节点名称 **/
	private String monName;
	/** 监视器节点IP地址 **/
	private String monHost;
	/** 监视器节点端口号 **/
	private int monPort;
	/** 监视器实例在监视器系统中的ID **/
	private int monInstId;

	public String getMonName() {
		return monName;
	}

	@XmlSet("name")
	public void setMonName(String monName) {
		this.monName = monName;
	}

	public String getMonHost() {
		return monHost;
	}

	public void setMonHost(String monHost) {
		this.monHost = monHost;
	}

	public int getMonPort() {
		return monPort;
	}

	@XmlSet("port")
	public void setMonPort(int monPort) {
		this.monPort = monPort;
	}

	public int getMonInstId() {
		return monInstId;
	}

	public void setMonInstId(int monInstId) {
		this.monInstId = monInstId;
	}

	
}
