/*
 * Holds the state of one instance in a monitored group as a plain mutable bean. It is the return
 * type of the native calls in MppMonDLL that look up an instance by group, by position within a
 * group, or by name, and callers read it only through these getters. Every setter stores its
 * argument directly with no checks, so null strings and any numeric value are accepted.
 */
package com.norrolix.console.mppmon;

public class MppMonData {

	/**
	 * String fields that are never set stay null rather than empty, so readers should check for
	 * null before calling methods on them.
	 */
	private String group_name ;  //组名
	private String inst_name;	// 实例名
	private String mdw_status;	// 服务器工作状态
	private String inst_ok_str;	// 实例状态
	private String svr_mode;	// 当前服务器运行模式
	private String svr_status;	// 服务器状态
	private String march_status;  // 归档状态
	private int open_cnt;		// 打开次数
	/**
	 * The four log sequence numbers are 64-bit longs, unlike the int counters, so values above
	 * 2^31 - 1 fit without wrapping; a field that is never set stays 0.
	 */
	private long flsn;			// flush lsn
	private long clsn;			// commit lsn
	private long sslsn;			// swap lsn
	private long slsn;			// sync lsn
	private int dseq;
	private int code;
	
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getInst_name() {
		return inst_name;
	}
	public void setInst_name(String inst_name) {
		this.inst_name = inst_name;
	}
	public String getMdw_status() {
		return mdw_status;
	}
	public void setMdw_status(String mdw_status) {
		this.mdw_status = mdw_status;
	}
	public String getInst_ok_str() {
		return inst_ok_str;
	}
	public void setInst_ok_str(String inst_ok_str) {
		this.inst_ok_str = inst_ok_str;
	}
	public String getSvr_mode() {
		return svr_mode;
	}
	public void setSvr_mode(String svr_mode) {
		this.svr_mode = svr_mode;
	}
	public String getSvr_status() {
		return svr_status;
	}
	public void setSvr_status(String svr_status) {
		this.svr_status = svr_status;
	}
	public String getMarch_status() {
		return march_status;
	}
	public void setMarch_status(String march_status) {
		this.march_status = march_status;
	}
	public int getOpen_cnt() {
		return open_cnt;
	}
	public void setOpen_cnt(int open_cnt) {
		this.open_cnt = open_cnt;
	}
	public long getFlsn() {
		return flsn;
	}
	public void setFlsn(long flsn) {
		this.flsn = flsn;
	}
	public long getClsn() {
		return clsn;
	}
	public void setClsn(long clsn) {
		this.clsn = clsn;
	}
	public long getSslsn() {
		return sslsn;
	}
	public void setSslsn(long sslsn) {
		this.sslsn = sslsn;
	}
	public long getSlsn() {
		return slsn;
	}
	public void setSlsn(long slsn) {
		this.slsn = slsn;
	}
	public int getDseq() {
		return dseq;
	}
	public void setDseq(int dseq) {
		this.dseq = dseq;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}

	
	
	
	
}
