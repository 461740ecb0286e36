/*
 * Carries one group's configuration values, a type string and two integer counts, through plain
 * accessors, next to the inherited return code.
 */
package com.norrolix.cssm;

public class CssMonGroupConfigInfo extends ReturnData{
	private String dcr_grp_type;
	private int dcr_grp_n_ep;
	private int dcr_grp_dskchk_cnt;
	/**
	 * The accessors only store and return fields, so unset values stay at Java's defaults of null
	 * and zero.
	 */
	public String getDcr_grp_type() {
		return dcr_grp_type;
	}
	public void setDcr_grp_type(String dcr_grp_type) {
		this.dcr_grp_type = dcr_grp_type;
	}
	public int getDcr_grp_n_ep() {
		return dcr_grp_n_ep;
	}
	public void setDcr_grp_n_ep(int dcr_grp_n_ep) {
		this.dcr_grp_n_ep = dcr_grp_n_ep;
	}
	public int getDcr_grp_dskchk_cnt() {
		return dcr_grp_dskchk_cnt;
	}
	public void setDcr_grp_dskchk_cnt(int dcr_grp_dskchk_cnt) {
		this.dcr_grp_dskchk_cnt = dcr_grp_dskchk_cnt;
	}
	
	
}
