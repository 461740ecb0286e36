/*
 * Describes one MPP site: its type, instance name, address and two ports, service name, sequence
 * number, an OK or ERROR state string and a checked flag, all through plain accessors.
 */
package com.norrolix.monitor.model;

public class MPPSite extends MonitorObject {
	private String mal_type;
	private String inst_name;
	private String ip;
	private long port;
	private long mal_port;
	private String svc_Name;
	private long mpp_seq_no;
	/**
	 * Starts as STATE_OK; the static constant is ready before instance fields are set even though
	 * it is declared below.
	 */
	private String state = STATE_OK;
	//mpp站点状态
	public static final String STATE_OK = "OK";
	public static final String STATE_ERROR = "ERROR";
	
	/**
	 * Starts false; only setChecked changes it.
	 */
	private boolean checked = false;

	
	public MPPSite() {
		super();
	}

	public MPPSite(String name) {
		setName(name);
	}
	
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getMal_type() {
		return mal_type;
	}

	public void setMal_type(String mal_type) {
		this.mal_type = mal_type;
	}
	
	public String getInst_name() {
		return inst_name;
	}

	public void setInst_name(String inst_name) {
		this.inst_name = inst_name;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public long getPort() {
		return port;
	}

	public void setPort(long port) {
		this.port = port;
	}

	public long getMal_port() {
		return mal_port;
	}

	public void setMal_port(long mal_port) {
		this.mal_port = mal_port;
	}

	public String getSvc_Name() {
		return svc_Name;
	}

	public void setSvc_Name(String svc_Name) {
		this.svc_Name = svc_Name;
	}

	public long getMpp_seq_no() {
		return mpp_seq_no;
	}

	public void setMpp_seq_no(long mpp_seq_no) {
		this.mpp_seq_no = mpp_seq_no;
	}

	public String getState() {
		return state;
	}

	/**
	 * Takes any string, not only STATE_OK or STATE_ERROR.
	 */
	public void setState(String state) {
		this.state = state;
	}
}
