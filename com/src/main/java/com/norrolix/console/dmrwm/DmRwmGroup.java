/*
 * Holds the group details that DmRwmDLL.dmrwm_get_group_info returns: three strings and three
 * ints, read and written through plain getters and setters with no checks.
 */
package com.norrolix.console.dmrwm;

public class DmRwmGroup {

	private String group_name;
	private String comm_type;
	private String primary_name;
	/**
	 * Int fields default to 0 and strings to null until set.
	 */
	private int mon_port;
	private int oguid;
	private int n_site;
	
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getComm_type() {
		return comm_type;
	}
	public void setComm_type(String comm_type) {
		this.comm_type = comm_type;
	}
	public String getPrimary_name() {
		return primary_name;
	}
	public void setPrimary_name(String primary_name) {
		this.primary_name = primary_name;
	}
	public int getMon_port() {
		return mon_port;
	}
	public void setMon_port(int mon_port) {
		this.mon_port = mon_port;
	}
	public int getOguid() {
		return oguid;
	}
	public void setOguid(int oguid) {
		this.oguid = oguid;
	}
	public int getN_site() {
		return n_site;
	}
	public void setN_site(int n_site) {
		this.n_site = n_site;
	}

	
	
}
