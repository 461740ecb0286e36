/*
 * Describes one entry by sequence number and name, plus a count and three arrays of connection
 * times, ids and IP strings. The count and the arrays are set separately, and the getters return
 * the stored arrays rather than copies.
 */
package com.norrolix.cssm;

public class CssMonitorInfo extends ReturnData {
	private int css_seqno;
	private String css_name; 
	private int n_mon;
	/**
	 * Times are kept as strings, so no parsing happens here.
	 */
	private String[] conn_time_arr;
	private long[] mid_arr;
	private String[] mon_ip_arr;
	
	public int getCss_seqno() {
		return css_seqno;
	}
	public void setCss_seqno(int css_seqno) {
		this.css_seqno = css_seqno;
	}
	public String getCss_name() {
		return css_name;
	}
	public void setCss_name(String css_name) {
		this.css_name = css_name;
	}
	public int getN_mon() {
		return n_mon;
	}
	public void setN_mon(int n_mon) {
		this.n_mon = n_mon;
	}
	public String[] getConn_time_arr() {
		return conn_time_arr;
	}
	public void setConn_time_arr(String[] conn_time_arr) {
		this.conn_time_arr = conn_time_arr;
	}
	public long[] getMid_arr() {
		return mid_arr;
	}
	public void setMid_arr(long[] mid_arr) {
		this.mid_arr = mid_arr;
	}
	public String[] getMon_ip_arr() {
		return mon_ip_arr;
	}
	public void setMon_ip_arr(String[] mon_ip_arr) {
		this.mon_ip_arr = mon_ip_arr;
	}
	
	
}
