/*
 * Keeps an earlier snapshot of two sites side by side, site1 for the local side and site2 for the
 * remote console, using the same field set as DmMonData with a prefix per site. Nothing here
 * compares or fills the fields; each accessor only stores or returns one value. Unlike DmMonData,
 * the status strings have no "UNKNOWN" default and start null, and dseq and code are long rather
 * than int.
 */
package com.norrolix.console.dmmon;

public class DmMonOldData {
	
	/**
	 * One group name covers both sites, unlike the per-site prefixed fields that follow.
	 */
	private String group_name;
	//本地DrW的之前状态
	private String site1_dwstat_str;
	//本地实例故障状态
	private String site1_inst_ok_str;
	//本地实例名称字符串
	private String site1_iname_str;
	//本地系统之前状态
	private String site1_istatus_str;
	//本地运行模式字符串
	private String site1_imode_str;
	//本地归档状态字符串
	private String site1_rstat_str;
	//当前站点数据文件序列号
	private long site1_dseq;
	//当前站点当前运行状态
	private long site1_code;
	/******远控制台经过协商的前后状态********/
	//远控制台DrW之前状态
	private String site2_dwstat_str;
	//远控制台实例之前的故障状态
	private String site2_inst_ok_str;
	//远控制台之前实例名称字符串
	private String site2_iname_str;
	//远控制台之前的系统状态
	private String site2_istatus_str;
	//远控制台之前的运行模式字符串
	private String site2_imode_str;
	//远控制台之前的归档状态字符串
	private String site2_rstat_str;
	//远控制台之前的当前数据文件序列号
	private long site2_dseq;
	//远控制台之前当前运行状态
	private long site2_code;
	/**
	 * *接收到的最大日志文件LSN
	 */
	private long site1_flsn;
	// 接收并应用的最大日志文件LSN	
	private long site1_clsn;
	/**
	 * site1_slsn and site1_sslsn match by name and type the slsn and sslsn fields of DmMonData;
	 * the site2 LSN fields below repeat the same four for the remote side.
	 */
	private long site1_slsn;
	private long site1_sslsn;
	private long site2_flsn; 
	private long site2_clsn;
	private long site2_slsn;
	private long site2_sslsn;
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getSite1_dwstat_str() {
		return site1_dwstat_str;
	}
	public void setSite1_dwstat_str(String site1_dwstat_str) {
		this.site1_dwstat_str = site1_dwstat_str;
	}
	public String getSite1_inst_ok_str() {
		return site1_inst_ok_str;
	}
	public void setSite1_inst_ok_str(String site1_inst_ok_str) {
		this.site1_inst_ok_str = site1_inst_ok_str;
	}
	public String getSite1_iname_str() {
		return site1_iname_str;
	}
	public void setSite1_iname_str(String site1_iname_str) {
		this.site1_iname_str = site1_iname_str;
	}
	public String getSite1_istatus_str() {
		return site1_istatus_str;
	}
	public void setSite1_istatus_str(String site1_istatus_str) {
		this.site1_istatus_str = site1_istatus_str;
	}
	public String getSite1_imode_str() {
		return site1_imode_str;
	}
	public void setSite1_imode_str(String site1_imode_str) {
		this.site1_imode_str = site1_imode_str;
	}
	public String getSite1_rstat_str() {
		return site1_rstat_str;
	}
	public void setSite1_rstat_str(String site1_rstat_str) {
		this.site1_rstat_str = site1_rstat_str;
	}
	/**
	 * Taking a long lets an int dseq from DmMonData be stored by widening with no loss; going the
	 * other way needs a cast that could truncate.
	 */
	public long getSite1_dseq() {
		return site1_dseq;
	}
	public void setSite1_dseq(long site1_dseq) {
		this.site1_dseq = site1_dseq;
	}
	/**
	 * The same widening rule applies to the run code.
	 */
	public long getSite1_code() {
		return site1_code;
	}
	public void setSite1_code(long site1_code) {
		this.site1_code = site1_code;
	}
	/**
	 * The site2 accessors mirror the site1 ones field for field, so a field added for one side
	 * needs its twin on the other to keep the two aligned.
	 */
	public String getSite2_dwstat_str() {
		return site2_dwstat_str;
	}
	public void setSite2_dwstat_str(String site2_dwstat_str) {
		this.site2_dwstat_str = site2_dwstat_str;
	}
	public String getSite2_inst_ok_str() {
		return site2_inst_ok_str;
	}
	public void setSite2_inst_ok_str(String site2_inst_ok_str) {
		this.site2_inst_ok_str = site2_inst_ok_str;
	}
	public String getSite2_iname_str() {
		return site2_iname_str;
	}
	public void setSite2_iname_str(String site2_iname_str) {
		this.site2_iname_str = site2_iname_str;
	}
	public String getSite2_istatus_str() {
		return site2_istatus_str;
	}
	public void setSite2_istatus_str(String site2_istatus_str) {
		this.site2_istatus_str = site2_istatus_str;
	}
	public String getSite2_imode_str() {
		return site2_imode_str;
	}
	public void setSite2_imode_str(String site2_imode_str) {
		this.site2_imode_str = site2_imode_str;
	}
	public String getSite2_rstat_str() {
		return site2_rstat_str;
	}
	public void setSite2_rstat_str(String site2_rstat_str) {
		this.site2_rstat_str = site2_rstat_str;
	}
	public long getSite2_dseq() {
		return site2_dseq;
	}
	public void setSite2_dseq(long site2_dseq) {
		this.site2_dseq = site2_dseq;
	}
	public long getSite2_code() {
		return site2_code;
	}
	public void setSite2_code(long site2_code) {
		this.site2_code = site2_code;
	}
	/**
	 * LSN fields are long in both classes, so values copy across without conversion; an unset one
	 * reads 0.
	 */
	public long getSite1_flsn() {
		return site1_flsn;
	}
	public void setSite1_flsn(long site1_flsn) {
		this.site1_flsn = site1_flsn;
	}
	public long getSite1_clsn() {
		return site1_clsn;
	}
	public void setSite1_clsn(long site1_clsn) {
		this.site1_clsn = site1_clsn;
	}
	public long getSite1_slsn() {
		return site1_slsn;
	}
	public void setSite1_slsn(long site1_slsn) {
		this.site1_slsn = site1_slsn;
	}
	public long getSite1_sslsn() {
		return site1_sslsn;
	}
	public void setSite1_sslsn(long site1_sslsn) {
		this.site1_sslsn = site1_sslsn;
	}
	/**
	 * Remote LSN values are stored independently of site1's, and no setter keeps site2_flsn at or
	 * above site2_clsn.
	 */
	public long getSite2_flsn() {
		return site2_flsn;
	}
	public void setSite2_flsn(long site2_flsn) {
		this.site2_flsn = site2_flsn;
	}
	public long getSite2_clsn() {
		return site2_clsn;
	}
	public void setSite2_clsn(long site2_clsn) {
		this.site2_clsn = site2_clsn;
	}
	public long getSite2_slsn() {
		return site2_slsn;
	}
	public void setSite2_slsn(long site2_slsn) {
		this.site2_slsn = site2_slsn;
	}
	public long getSite2_sslsn() {
		return site2_sslsn;
	}
	public void setSite2_sslsn(long site2_sslsn) {
		this.site2_sslsn = site2_sslsn;
	}
}
