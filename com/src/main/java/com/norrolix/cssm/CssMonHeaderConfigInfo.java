/*
 * Carries header-level configuration values, a group count, a path string and a 64-bit identifier,
 * beside the inherited return code.
 */
package com.norrolix.cssm;

public class CssMonHeaderConfigInfo extends ReturnData{
	private int dcr_n_group;
	private String dcr_vtd_path;
	/**
	 * Stored as a long, so values outside the int range fit.
	 */
	private long dcr_oguid;
	public int getDcr_n_group() {
		return dcr_n_group;
	}
	public void setDcr_n_group(int dcr_n_group) {
		this.dcr_n_group = dcr_n_group;
	}
	public String getDcr_vtd_path() {
		return dcr_vtd_path;
	}
	public void setDcr_vtd_path(String dcr_vtd_path) {
		this.dcr_vtd_path = dcr_vtd_path;
	}
	public long getDcr_oguid() {
		return dcr_oguid;
	}
	public void setDcr_oguid(long dcr_oguid) {
		this.dcr_oguid = dcr_oguid;
	}
	
	
}
