/*
 * Holds one site's monitor snapshot, as returned by the site-info and async-info calls of
 * DmMonDLL: status strings, an instance name, a data-file sequence, a run code, four LSN values, a
 * group name and a site type. Status fields are compared against the string constants declared
 * beside them; four of them start as "UNKNOWN", while the name, mode and group strings start null.
 */
package com.norrolix.console.dmmon;

public class DmMonData {

	/**
	 * The public no-argument constructor leaves every field at its declared default.
	 */
	public DmMonData() {
	}

	/*
	 * 未知类型 
	 */
	public final static String UNKNOWN = "UNKNOWN";

	//DrW的当前状态

	public final static String DW_STATUS_STARTUP = "STARTUP"; //启动状态，还未同步成功
	/**
	 * Several values repeat across families: "OPEN", "STARTUP" and "SHUTDOWN" also appear as
	 * system states and "ERROR" as an instance state, so a bare string can only be classified by
	 * the field it came from.
	 */
	public final static String DW_STATUS_OPEN = "OPEN";		 // 打开状态，已打开DrW组中的部分或者全部站点
	public final static String DW_STATUS_SHUTDOWN = "SHUTDOWN"; //	关闭状态，DW监视器还未启动
	public final static String DW_STATUS_SWITCHOVER = "SWITCHOVER"; //切换状态
	public final static String DW_STATUS_TAKEOVER = "TAKEOVER";	//主站点发生故障，备站点正在切换为主站点
	public final static String DW_STATUS_FAILOVER = "FAILOVER"; //	正在进行failover操作
	public final static String DW_STATUS_RECOVERY = "RECOVERY"; //正在进行数据一致性同步
	public final static String DW_STATUS_ERROR = "ERROR";	//	DW集群出现错误(主备节点信息不一致)
	public final static String DW_STATUS_MON_CONFIRM = "CONFIRM"; //正在进行DW家族协商
	/**
	 * The value contains a space, as do "LOGIN CHECK" and "AFTER REDO", so matching must use the
	 * full text rather than the first word.
	 */
	public final static String DW_STATUS_OPEN_FORCE = "OPEN FORCE"; //主站点失败后，强制open备站点
	public final static String DW_STATUS_LOGIN_CHECK = "LOGIN CHECK";//本地登录本地时的URL无法提供监视器MON_URL_LIST所有实例服务状态

	// 本地DrW的当前状态字符串
	private String dwstat_str = "UNKNOWN";

	//实例故障状态
	public final static String DW_INST_STA_OK = "OK";			//正常，不在故障状态内
	public final static String DW_INST_STA_ERROR = "ERROR";	//故障状态
	//实例故障状态字符串
	private String inst_ok_str = "UNKNOWN";

	// 实例名称字符串
	private String iname_str;

	//系统状态
	public final static String SYS_STA_NAME_INSTALL = "INSTALL";		//安装中
	public final static String SYS_STA_NAME_STARTUP = "STARTUP";		//启动中
	public final static String SYS_STA_NAME_AFTER_REDO = "AFTER REDO";	//应用REDO日志完成
	public final static String SYS_STA_NAME_MOUNT = "MOUNT";			//装配完成
	public final static String SYS_STA_NAME_OPEN = "OPEN";				//可服务状态
	public final static String SYS_STA_NAME_SUSPEND = "SUSPEND";		//挂起状态
	public final static String SYS_STA_NAME_SHUTDOWN = "SHUTDOWN";		//关闭状态
	//系统状态字符串
	private String istatus_str = "UNKNOWN";

	//运行模式
	public final static String SYS_MODE_NORMAL = "NORMAL";		//正常
	public final static String SYS_MODE_PRIMARY = "PRIMARY";	//主机
	public final static String SYS_MODE_STANDBY = "STANDBY";	//备机
	//运行模式字符串
	private String imode_str;

	//归档状态
	public final static String RARCH_STATUS_VALID = "VALID";	//有效状态
	/**
	 * Only these two archive values are named; rstat_str itself may hold any string, including its
	 * "UNKNOWN" default.
	 */
	public final static String RARCH_STATUS_INVALID = "INVALID"; //无效状态
	
	//归档状态字符串
	private String rstat_str = "UNKNOWN";

	//当前站点数据文件序列号
	private int dseq;

	//当前站点运行状态
	private int code;
	//接收到的最大日志文件LSN
	private long flsn;
	//接收并应用的最大日志文件LSN
	private long clsn;

	// 上次站点存在时，接收到的最大日志文件LSN
	private long sslsn;
	// 上次站点存在时，接收并应用的最大日志文件LSN
	private long slsn;
	/**
	 * group_name has no default and reads null until setGroup_name runs.
	 */
	private String group_name;

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getDwstat_str() {
		return dwstat_str;
	}

	public void setDwstat_str(String dwstat_str) {
		this.dwstat_str = dwstat_str;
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

	public String getRstat_str() {
		return rstat_str;
	}

	public void setRstat_str(String rstat_str) {
		this.rstat_str = rstat_str;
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

	/**
	 * The int and long fields start at 0, so an unset LSN reads as 0 rather than as missing.
	 */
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

	/**
	 * Site type codes run from 0 to 3; siteType starts at SITE_TYPE_NORMAL and setSiteType stores
	 * any int without checking it against these four.
	 */
	public static final int SITE_TYPE_NORMAL = 0;
	public static final int SITE_TYPE_PRIMARY = 1;
	public static final int SITE_TYPE_REALTIME_STANDBY = 2;
	public static final int SITE_TYPE_ASYNC_STANDBY = 3;

	private int siteType = SITE_TYPE_NORMAL;

	public void setSiteType(int siteType) {
		this.siteType = siteType;
	}

	public int getSiteType() {
		return this.siteType;
	}
}
