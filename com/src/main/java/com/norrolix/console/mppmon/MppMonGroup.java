/*
 * Plain mutable bean describing one configured group, returned by the MppMonDLL group lookups by
 * position or by name; setters store values unchecked.
 */
package com.norrolix.console.mppmon;

public class MppMonGroup {

	private String group_name ; 	// 组名
	private String comm_type;		// 通信类型,UDP OR TCP
	private String primary_name;	// 指定的主库名
	private int mon_port;			// mppmon 端口号
	private int oguid;
	/**
	 * Set on its own; nothing here keeps it in step with a count of instances, and it stays 0
	 * until set.
	 */
	private int n_inst;				// 机群中实例的数量。
	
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
	public int getN_inst() {
		return n_inst;
	}
	public void setN_inst(int n_inst) {
		this.n_inst = n_inst;
	}
	
	
	
	
	
}
