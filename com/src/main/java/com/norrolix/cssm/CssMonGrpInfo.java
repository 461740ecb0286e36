/*
 * Describes one group's state as a bean: its identity and type, its endpoints and an array of
 * usable ones, the master endpoint, two status strings and several endpoint markers. Callers fill
 * it through setters and read it back through getters, with the return code inherited from
 * ReturnData. No method here derives one field from another.
 */
package com.norrolix.cssm;

public class CssMonGrpInfo extends ReturnData{
	private int group_seqno;
	private String group_type;
	private int n_ep;
	/**
	 * Indexed alongside ep_name_arr. The count n_ep is set on its own, and this class does not tie
	 * it to either array's length.
	 */
	private int[] ep_seqno_arr;
	private String[] ep_name_arr;
	/**
	 * Paired with ok_ep_arr in the same way, with no length check between them.
	 */
	private int n_ok_ep;
	private int[] ok_ep_arr;
	/**
	 * The master is held both as this int and as master_ep_name. Setting one leaves the other
	 * unchanged.
	 */
	private int master_ep;
	private String master_ep_name;
	private String sta;
	private String sub_sta;
	private int break_ep;
	private int recover_ep;
	private int crash_over;

	public int getGroup_seqno() {
		return group_seqno;
	}

	public void setGroup_seqno(int group_seqno) {
		this.group_seqno = group_seqno;
	}

	public String getGroup_type() {
		return group_type;
	}

	public void setGroup_type(String group_type) {
		this.group_type = group_type;
	}

	public int getMaster_ep() {
		return master_ep;
	}

	public void setMaster_ep(int master_ep) {
		this.master_ep = master_ep;
	}

	public int getN_ep() {
		return n_ep;
	}

	public void setN_ep(int n_ep) {
		this.n_ep = n_ep;
	}

	/**
	 * Returns the stored array itself, so changes made by a caller show up in this object.
	 */
	public int[] getEp_seqno_arr() {
		return ep_seqno_arr;
	}

	public void setEp_seqno_arr(int[] ep_seqno_arr) {
		this.ep_seqno_arr = ep_seqno_arr;
	}

	public int getN_ok_ep() {
		return n_ok_ep;
	}

	public void setN_ok_ep(int n_ok_ep) {
		this.n_ok_ep = n_ok_ep;
	}

	public int[] getOk_ep_arr() {
		return ok_ep_arr;
	}

	public void setOk_ep_arr(int[] ok_ep_arr) {
		this.ok_ep_arr = ok_ep_arr;
	}

	public String getSta() {
		return sta;
	}

	public void setSta(String sta) {
		this.sta = sta;
	}

	public String getSub_sta() {
		return sub_sta;
	}

	public void setSub_sta(String sub_sta) {
		this.sub_sta = sub_sta;
	}

	public int getBreak_ep() {
		return break_ep;
	}

	public void setBreak_ep(int break_ep) {
		this.break_ep = break_ep;
	}

	public int getRecover_ep() {
		return recover_ep;
	}

	public void setRecover_ep(int recover_ep) {
		this.recover_ep = recover_ep;
	}

	public String[] getEp_name_arr() {
		return ep_name_arr;
	}

	public void setEp_name_arr(String[] ep_name_arr) {
		this.ep_name_arr = ep_name_arr;
	}

	public String getMaster_ep_name() {
		return master_ep_name;
	}

	public void setMaster_ep_name(String master_ep_name) {
		this.master_ep_name = master_ep_name;
	}

	public int getCrash_over() {
		return crash_over;
	}

	public void setCrash_over(int crash_over) {
		this.crash_over = crash_over;
	}
	
	
}
