package com.norrolix.agent.plugin.gather.model.gatherData;

import java.io.Serializable;

/**
 * Identifies the database instance a group statistic or session belongs to.
 */
public class DatabaseSymbol implements Serializable {
	private static final long serialVersionUID = -7045931624018252914L;

	private String id;
	private String instName;
	private String name;
	private String type;
	private String mode;
	private String outerIp;
	private String port;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInstName() {
		return instName;
	}

	public void setInstName(String instName) {
		this.instName = instName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getOuterIp() {
		return outerIp;
	}

	public void setOuterIp(String outerIp) {
		this.outerIp = outerIp;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}
}
