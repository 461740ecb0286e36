/*
 * Holds one instance record of the kind DmRwmDLL returns from its instance queries: name, status
 * and mode strings plus several long counters. The four status strings start as UNKNOWN. The
 * group, instance, mode and pname strings start as null, and the longs start as 0. The public
 * constants list the words expected in each string field, grouped under the comment naming that
 * field. The class only stores values through plain getters and setters and checks none of them.
 */
package com.norrolix.console.dmrwm;

public class DmRwmData {
	/**
	 * Initial value of rwwstat_str, inst_ok_str, istatus_str and trstat_str.
	 */
	public static final String UNKNOWN = "UNKNOWN";
	/**
	 * Starts as null, not UNKNOWN.
	 */
	private String group_name;
	// rwwstat_str
	public static final String RWW_STATUS_STARTUP = "STARTUP";
	public static final String RWW_STATUS_OPEN = "OPEN";
	public static final String RWW_STATUS_RECOVERY = "RECOVERY";
	public static final String RWW_STATUS_SHUTDOWN = "SHUTDOWN";
	/**
	 * Same text as RWW_INST_STA_ERROR, so a string value alone cannot tell which constant it
	 * matches.
	 */
	public static final String RWW_STATUS_ERROR = "ERROR";
	private String rwwstat_str = UNKNOWN;

	// inst_ok_str
	public static final String RWW_INST_STA_OK = "OK";
	public static final String RWW_INST_STA_ERROR = "ERROR";
	private String inst_ok_str = UNKNOWN;
	private String iname_str;

	// istatus_str
	public static final String SYS_STA_NAME_INSTALL = "INSTALL";
	/**
	 * Same text as RWW_STATUS_STARTUP; OPEN and SHUTDOWN also repeat words from the rwwstat_str
	 * group.
	 */
	public static final String SYS_STA_NAME_STARTUP = "STARTUP";
	public static final String SYS_STA_NAME_AFTER_REDO = "AFTER REDO";
	public static final String SYS_STA_NAME_MOUNT = "MOUNT";
	public static final String SYS_STA_NAME_OPEN = "OPEN";
	public static final String SYS_STA_NAME_SUSPEND = "SUSPEND";
	public static final String SYS_STA_NAME_SHUTDOWN = "SHUTDOWN";
	private String istatus_str = UNKNOWN;

	// imode_str
	public static final String SYS_MODE_NORMAL = "NORMAL";
	public static final String SYS_MODE_PRIMARY = "PRIMARY";
	public static final String SYS_MODE_STANDBY = "STANDBY";
	/**
	 * Starts as null, unlike the status fields around it.
	 */
	private String imode_str;

	// trstat_str
	public static final String RARCH_STATUS_VALID = "VALID";
	public static final String RARCH_STATUS_INVALID = "INVALID";
	private String trstat_str = UNKNOWN;
	private String pname_str;
	/**
	 * The long fields default to 0, so a 0 read here cannot be told apart from a value that was
	 * never set.
	 */
	private long open_cnt;
	private long flsn;
	private long clsn;
	private long sslsn;
	private long slsn;
	private long dseq;
	private long code;

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getRwwstat_str() {
		return rwwstat_str;
	}

	/**
	 * Setters store any value, including null or a word outside the constants above.
	 */
	public void setRwwstat_str(String rwwstat_str) {
		this.rwwstat_str = rwwstat_str;
	}

	public String getInst_ok_str() {
		return inst_ok_str;
	}

	public void setInst_ok_str(String inst_ok_str) {
		this.inst_ok_str = inst_ok_str;
	}

	public String getIname_str() {
		return iname_str;
	}

	public void setIname_str(String iname_str) {
		this.iname_str = iname_str;
	}

	public String getIstatus_str() {
		return istatus_str;
	}

	public void setIstatus_str(String istatus_str) {
		this.istatus_str = istatus_str;
	}

	public String getImode_str() {
		return imode_str;
	}

	public void setImode_str(String imode_str) {
		this.imode_str = imode_str;
	}

	public String getTrstat_str() {
		return trstat_str;
	}

	public void setTrstat_str(String trstat_str) {
		this.trstat_str = trstat_str;
	}

	public String getPname_str() {
		return pname_str;
	}

	public void setPname_str(String pname_str) {
		this.pname_str = pname_str;
	}

	public long getOpen_cnt() {
		return open_cnt;
	}

	public void setOpen_cnt(long open_cnt) {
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

	public long getDseq() {
		return dseq;
	}

	public void setDseq(long dseq) {
		this.dseq = dseq;
	}

	public long getCode() {
		return code;
	}

	public void setCode(long code) {
		this.code = code;
	}

}
