/*
 * Holds group-level monitor settings returned by DmMonDLL.dmmon_get_group_info: a group name,
 * communication and failover types, two instance names, a monitor port, an oguid and an async
 * count, each behind a plain getter and setter.
 */
package com.norrolix.console.dmmon;

public class DmMonGroup {
	public DmMonGroup() {
	}

	// group信息
	private String group_name;
	private String comm_type;
	private String failover_type;
	private String inst_name1;
	private String inst_name2;
	private int mon_port;
	private int oguid;
	private int n_async;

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

	public String getFailover_type() {
		return failover_type;
	}

	public void setFailover_type(String failover_type) {
		this.failover_type = failover_type;
	}

	public String getInst_name1() {
		return inst_name1;
	}

	public void setInst_name1(String inst_name1) {
		this.inst_name1 = inst_name1;
	}

	public String getInst_name2() {
		return inst_name2;
	}

	public void setInst_name2(String inst_name2) {
		this.inst_name2 = inst_name2;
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

	/**
	 * n_async starts at 0 and, like every int here, is stored by its setter without a range check;
	 * the string fields read null until set.
	 */
	public int getN_async() {
		return n_async;
	}

	public void setN_async(int n_async) {
		this.n_async = n_async;
	}
}
