/*
 * Holds one group's status as flat private fields, each with a getter and setter, and is the type
 * that DwDLL.dw_get_group_info_by_name returns. No accessor validates or converts anything, so a
 * field read before it is set gives 0 for numbers and null for strings. The fields form a
 * group-wide head, then a loc_ block and a far_ block with the same nine fields in the same order.
 */
package com.norrolix.console.dmwatch;

public class DwData {
	/**
	 * oguid, watch_port and switch_mode describe the group as a whole and have no loc_ or far_
	 * counterpart.
	 */
	private int oguid;
	private int watch_port;
	private String switch_mode;
	
	/**
	 * The loc_ block holds four long positions (flsn, clsn, slsn, sslsn) plus name, mode and
	 * status strings; rarch_status alone is an int rather than a string.
	 */
	private String loc_inst_name;
	private String loc_group_status;
	/**
	 * Positions are long, so values beyond the int range are kept without truncation.
	 */
	private long loc_flsn;
	private long loc_clsn;
	private long loc_slsn;
	private long loc_sslsn;
	private String loc_inst_mode;
	private String loc_inst_status;
	private int loc_rarch_status;
	
	/**
	 * Mirrors the loc_ block field for field, so code that reads one side can read the other by
	 * swapping the prefix.
	 */
	private String far_inst_name;
	private String far_group_status;
	private long far_flsn;
	private long far_clsn;
	private long far_slsn;
	private long far_sslsn;
	private String far_inst_mode;
	private String far_inst_status;
	private int far_rarch_status;
	
	public int getOguid() {
		return oguid;
	}
	
	public void setOguid(int oguid) {
		this.oguid = oguid;
	}

	public int getWatch_port() {
		return watch_port;
	}

	public void setWatch_port(int watch_port) {
		this.watch_port = watch_port;
	}

	public String getSwitch_mode() {
		return switch_mode;
	}

	public void setSwitch_mode(String switch_mode) {
		this.switch_mode = switch_mode;
	}

	public String getLoc_inst_name() {
		return loc_inst_name;
	}

	public void setLoc_inst_name(String loc_inst_name) {
		this.loc_inst_name = loc_inst_name;
	}

	public String getLoc_group_status() {
		return loc_group_status;
	}

	public void setLoc_group_status(String loc_group_status) {
		this.loc_group_status = loc_group_status;
	}

	public long getLoc_flsn() {
		return loc_flsn;
	}

	public void setLoc_flsn(long loc_flsn) {
		this.loc_flsn = loc_flsn;
	}

	public long getLoc_clsn() {
		return loc_clsn;
	}

	public void setLoc_clsn(long loc_clsn) {
		this.loc_clsn = loc_clsn;
	}

	public long getLoc_slsn() {
		return loc_slsn;
	}

	public void setLoc_slsn(long loc_slsn) {
		this.loc_slsn = loc_slsn;
	}

	public String getLoc_inst_mode() {
		return loc_inst_mode;
	}

	public void setLoc_inst_mode(String loc_inst_mode) {
		this.loc_inst_mode = loc_inst_mode;
	}

	public String getLoc_inst_status() {
		return loc_inst_status;
	}

	public void setLoc_inst_status(String loc_inst_status) {
		this.loc_inst_status = loc_inst_status;
	}

	public int getLoc_rarch_status() {
		return loc_rarch_status;
	}

	public void setLoc_rarch_status(int loc_rarch_status) {
		this.loc_rarch_status = loc_rarch_status;
	}

	public String getFar_inst_name() {
		return far_inst_name;
	}

	public void setFar_inst_name(String far_inst_name) {
		this.far_inst_name = far_inst_name;
	}

	public String getFar_group_status() {
		return far_group_status;
	}

	public void setFar_group_status(String far_group_status) {
		this.far_group_status = far_group_status;
	}

	/**
	 * The sslsn accessors sit after the far_group_status pair instead of beside the other loc_
	 * positions; their placement has no effect on behaviour.
	 */
	public long getLoc_sslsn() {
		return loc_sslsn;
	}

	public void setLoc_sslsn(long loc_sslsn) {
		this.loc_sslsn = loc_sslsn;
	}

	public long getFar_sslsn() {
		return far_sslsn;
	}

	public void setFar_sslsn(long far_sslsn) {
		this.far_sslsn = far_sslsn;
	}

	public long getFar_flsn() {
		return far_flsn;
	}

	public void setFar_flsn(long far_flsn) {
		this.far_flsn = far_flsn;
	}

	public long getFar_clsn() {
		return far_clsn;
	}

	public void setFar_clsn(long far_clsn) {
		this.far_clsn = far_clsn;
	}

	public long getFar_slsn() {
		return far_slsn;
	}

	public void setFar_slsn(long far_slsn) {
		this.far_slsn = far_slsn;
	}

	public String getFar_inst_mode() {
		return far_inst_mode;
	}

	public void setFar_inst_mode(String far_inst_mode) {
		this.far_inst_mode = far_inst_mode;
	}

	public String getFar_inst_status() {
		return far_inst_status;
	}

	public void setFar_inst_status(String far_inst_status) {
		this.far_inst_status = far_inst_status;
	}

	public int getFar_rarch_status() {
		return far_rarch_status;
	}

	public void setFar_rarch_status(int far_rarch_status) {
		this.far_rarch_status = far_rarch_status;
	}
}
