package com.norrolix.manager.model;

import java.io.Serializable;

public class Mal implements Serializable {
	private String ip;
	private String malPort;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMalPort() {
		return malPort;
	}

	public void setMalPort(String malPort) {
		this.malPort = malPort;
	}
}
