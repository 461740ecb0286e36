package com.norrolix.manager.model;

import java.io.Serializable;

public class ConnectionLimit implements Serializable {
	private boolean allow;
	private String dt_end;
	private String dt_start;
	private String ip;
	private String raw_dt_end;
	private String raw_dt_start;

	public boolean isAllow() {
		return allow;
	}

	public void setAllow(boolean allow) {
		this.allow = allow;
	}

	public String getDt_end() {
		return dt_end;
	}

	public void setDt_end(String dt_end) {
		this.dt_end = dt_end;
	}

	public String getDt_start() {
		return dt_start;
	}

	public void setDt_start(String dt_start) {
		this.dt_start = dt_start;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getRaw_dt_end() {
		return raw_dt_end;
	}

	public void setRaw_dt_end(String raw_dt_end) {
		this.raw_dt_end = raw_dt_end;
	}

	public String getRaw_dt_start() {
		return raw_dt_start;
	}

	public void setRaw_dt_start(String raw_dt_start) {
		this.raw_dt_start = raw_dt_start;
	}
}
