/*
 * Holds the initialization parameters that the hMonitor module reads, as int fields with preset
 * defaults and a getter and setter for each. No field is derived from another, and no setter
 * checks its input, so a value outside the named codes (for example an alter-mode status of 5) is
 * stored as given. The public constants name the accepted codes for the alter-mode and
 * offline-tablespace fields.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ini;

import com.norrolix.dem.client.model.BaseModel;

/**
 * Dm初始化参数配置文件(hMonitor模块使用部分)
 */
public class DmIniForWatch extends BaseModel {
	private static final long serialVersionUID = 8075276444032822758L;

	/**
	 * Codes for alter_mode_status, which starts at ALTER_MODE_STATUS_NO, i.e. 0.
	 */
	public static final int ALTER_MODE_STATUS_NO = 0;
	public static final int ALTER_MODE_STATUS_YES = 1;
	/**
	 * Three codes for enableOfflineTs. The value 2 is a third state beside yes and no, so callers
	 * must not treat the field as a boolean flag.
	 */
	public static final int ENABLE_OFFLINE_TS_NO = 0;
	public static final int ENABLE_OFFLINE_TS_YES = 1;
	public static final int ENABLE_OFFLINE_TS_FORBID_STANDBY = 2;

	// DW_ERROR_TIME，单位秒，默认60
	private int dw_error_time = 60;
	// ALTER_MODE_STATUS，1-允许，0-不允许，默认0
	private int alter_mode_status = ALTER_MODE_STATUS_NO;
	// DW_MAX_SVR_WAIT_TIME，单位秒，默认0
	private int dw_max_svr_wait_time = 0;
	// SESS_FREE_IN_SUSPEND，默认60
	private int sessFreeInSuspend = 60;
	// REDOS_BUF_SIZE，默认1024
	private int redos_buf_size = 1024;
	// REDOS_BUF_NUM，默认4096
	private int redos_buf_num = 4096;
	// REDOS_MAX_DELAY，默认1800
	private int redos_max_delay = 1800;
	// REDOS_PRE_LOAD，默认32
	private int redos_pre_load = 32;
	// ENABLE_OFFLINE_TS，0-不允许表空间离线，1-允许表空间离线，2-禁止备库表空间离线，默认1
	private int enableOfflineTs = ENABLE_OFFLINE_TS_YES;

	// RLOG_SEND_APPLY_MON，默认64
	private int rlogSendApplyMon = 64;

	public int getDw_error_time() {
		return dw_error_time;
	}

	/**
	 * Stores the value as given, with no range check. A negative or zero time is accepted
	 * unchanged.
	 */
	public void setDw_error_time(int dw_error_time) {
		this.dw_error_time = dw_error_time;
	}

	public int getAlter_mode_status() {
		return alter_mode_status;
	}

	/**
	 * Accepts any int, although only 0 and 1 have named constants.
	 */
	public void setAlter_mode_status(int alter_mode_status) {
		this.alter_mode_status = alter_mode_status;
	}

	public int getDw_max_svr_wait_time() {
		return dw_max_svr_wait_time;
	}

	public void setDw_max_svr_wait_time(int dw_max_svr_wait_time) {
		this.dw_max_svr_wait_time = dw_max_svr_wait_time;
	}

	public int getSessFreeInSuspend() {
		return sessFreeInSuspend;
	}

	public void setSessFreeInSuspend(int sessFreeInSuspend) {
		this.sessFreeInSuspend = sessFreeInSuspend;
	}

	public int getRedos_buf_size() {
		return redos_buf_size;
	}

	public void setRedos_buf_size(int redos_buf_size) {
		this.redos_buf_size = redos_buf_size;
	}

	public int getRedos_buf_num() {
		return redos_buf_num;
	}

	public void setRedos_buf_num(int redos_buf_num) {
		this.redos_buf_num = redos_buf_num;
	}

	public int getRedos_max_delay() {
		return redos_max_delay;
	}

	public void setRedos_max_delay(int redos_max_delay) {
		this.redos_max_delay = redos_max_delay;
	}

	public int getEnableOfflineTs() {
		return enableOfflineTs;
	}

	/**
	 * Callers should pass one of the three ENABLE_OFFLINE_TS_ constants, since this setter rejects
	 * no other value.
	 */
	public void setEnableOfflineTs(int enableOfflineTs) {
		this.enableOfflineTs = enableOfflineTs;
	}

	public int getRedos_pre_load() {
		return redos_pre_load;
	}

	public void setRedos_pre_load(int redos_pre_load) {
		this.redos_pre_load = redos_pre_load;
	}

	public int getRlogSendApplyMon() {
		return rlogSendApplyMon;
	}

	public void setRlogSendApplyMon(int rlogSendApplyMon) {
		this.rlogSendApplyMon = rlogSendApplyMon;
	}

}
