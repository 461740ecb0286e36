/*
 * Names a single endpoint by sequence number and name, returned with the code inherited from
 * ReturnData.
 */
package com.norrolix.cssm;

public class CssMonMasterEpInfo extends ReturnData{

	private int ep_seqno;
	private String ep_name;
	public int getEp_seqno() {
		return ep_seqno;
	}
	public void setEp_seqno(int ep_seqno) {
		this.ep_seqno = ep_seqno;
	}
	public String getEp_name() {
		return ep_name;
	}
	public void setEp_name(String ep_name) {
		this.ep_name = ep_name;
	}
	
	
}
