/*
 * Holds an endpoint listing as a count plus two arrays of sequence numbers and names, with the
 * return code inherited from ReturnData.
 */
package com.norrolix.cssm;

public class CssMonEpNameArray extends ReturnData{
	private int n_ep;
	private int[] ep_seqno;
	private String[] ep_name;
	public int getN_ep() {
		return n_ep;
	}
	public void setN_ep(int n_ep) {
		this.n_ep = n_ep;
	}
	public int[] getEp_seqno() {
		return ep_seqno;
	}
	public void setEp_seqno(int[] ep_seqno) {
		this.ep_seqno = ep_seqno;
	}
	public String[] getEp_name() {
		return ep_name;
	}
	public void setEp_name(String[] ep_name) {
		this.ep_name = ep_name;
	}
	
	
}
