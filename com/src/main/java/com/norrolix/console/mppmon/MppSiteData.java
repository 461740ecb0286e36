/*
 * Plain bean for one MPP site, returned by the MppMonDLL lookup of the nth site; its fields start
 * as 0 or null and setters store values unchecked.
 */
package com.norrolix.console.mppmon;

public class MppSiteData {

	private int ep_seqno;
	private String inst_name;
	private String mpp_state;
	public int getEp_seqno() {
		return ep_seqno;
	}
	public void setEp_seqno(int ep_seqno) {
		this.ep_seqno = ep_seqno;
	}
	public String getInst_name() {
		return inst_name;
	}
	public void setInst_name(String inst_name) {
		this.inst_name = inst_name;
	}
	public String getMpp_state() {
		return mpp_state;
	}
	public void setMpp_state(String mpp_state) {
		this.mpp_state = mpp_state;
	}
	
	
}
