package com.norrolix.manager.model;

import java.io.Serializable;

public class Mal implements Serializable {
	private String ip;
	private String malPort;

	public String getIp() {
		return ip;
	}

	public String getMalPort() {
		return malPort;
	}
}
