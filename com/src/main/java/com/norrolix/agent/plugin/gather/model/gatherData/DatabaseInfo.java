/*
 * Holds one snapshot of a database instance gathered by the agent: identity, versions, open status
 * and mode, standby and heartbeat details, archive list, license, character settings, counters,
 * ini parameters, cluster flags, directory paths, storage sizes and DPC details. Most methods only
 * store and return values set by the gathering code, and the few derived ones read this shared
 * state. getArchSummary flattens archList into text, and isArchInvalid searches that text and
 * checks mode. getDmIniParaValue filters dmIniMap by upper-cased parameter names, and getRaftId
 * reads through the optional dpcInfo.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;
import com.norrolix.common.cutil.CStringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 基础信息
 */
public class DatabaseInfo extends BaseGatherData {
	private static final long serialVersionUID = -6359786471111113200L;

	private String instanceName;
	private String createTime;
	private String svrVersion;
	private String dbVersion;
	private String startTime;
	/**
	 * Meant to hold one of the STATUS_* strings below, but the setter accepts any string and
	 * nothing here checks it.
	 */
	private String status;
	public static final String STATUS_OPEN = "OPEN";
	public static final String STATUS_MOUNT = "MOUNT";
	public static final String STATUS_SUSPEND = "SUSPEND";

	/**
	 * Compared against the MODE_* strings by isPrimary, isStandby, getStandbyName and
	 * isArchInvalid; isPrimary and isStandby return false for a null mode.
	 */
	private String mode;
	public static final String MODE_NORMAL = "NORMAL";
	public static final String MODE_PRIMARY = "PRIMARY";
	public static final String MODE_STANDBY = "STANDBY";
	public static final String MODE_SHADOW = "SHADOW";
	public static final String MODE_DRAS = "DRAS";

	private boolean alive;
	private int epSeqno;// 非0表示非主机
	private String epState;// 在epSeqno!=0时判断是否确认主机心跳
	public static final String EP_STATE_OK = "OK";

	/**
	 * Read by getArchSummary, where each entry adds its type and status; ARCH_STATUS_INVALID is
	 * the text isArchInvalid searches that summary for.
	 */
	private List<DatabaseArch> archList;
	public static final String ARCH_STATUS_VALID = "VALID";
	public static final String ARCH_STATUS_INVALID = "INVALID";

	/** VSESSIONS计数 */
	private long openCount;
	/** 从程序启动开始的主备切换次数 */
	private long switchCount;
	/** 主库instanceName */
	private String primaryId;
	private String primaryName;

	private String lsnInfo;// oracle 为数据页的日志版本和日志序号，达梦暂不用

	/** 备库类型, 仅备库有 */
	private String standbyType;

	/** 仅DMMPP、DMDSC环境才有此属性 */
	private String groupName;

	/**
	 * Kept apart from asmPort further down; each has its own accessor pair and nothing in this
	 * class links the two.
	 */
	private String asmPorts;

	private int oguid;

	/** 监测的数据守护组机器IP： 主库为备库ip，备库为主库ip */
	private String[] monDwIps;

	/**
	 * Holds the DatabaseLicense whose getSummary formats the customer and expiry into one line.
	 */
	private DatabaseLicense license;

	/** 单位：KB */
	private int extentSize;
	/** 0：默认大小写不敏感, 1：大小写敏感 */
	private int caseSensitive;
	/** 0：GB18030, 1：UTF-8, 2：EUC-KR */
	private int charCode;
	private int procId;// 进程ID (PID)
	private String procName;

	private long trxTotalCount;
	private long lockCount;
	private long readTotalCount;
	private long writeTotalCount;

	/**
	 * Keyed by parameter name with a list of values per key; getDmIniParaValue looks keys up only
	 * in upper case, so entries stored under another case are not found by it.
	 */
	private Map<String, List<String>> dmIniMap;

	private int dcrOguid;

	/** --------------------------------- dsc 集群信息 --------------------**/

	private boolean onDdfs;

	/**
	 * The cluster-type flags dsc, mpp, dpc and mcopy are independent booleans; nothing here keeps
	 * them exclusive of one another.
	 */
	private boolean dsc;

	private boolean mpp;

	private boolean dpc;

	private boolean mcopy;

	// 有特殊需求区分属性方法的类型,当前只支持区分 重置VSESSIONS计数 切换计数
	public static int RESET_PROP_OPEN_COUNT = 1;

	public static int RESET_PROP_SWITCH_COUNT = 2;

	/** --------------------------------- 磁盘使用情况信息 --------------------**/

	// 当前实例的部分目录数据
	private String binDirPath;

	private String iniPath;

	private String dmdcrIniPath;

	private String dfsIniPath;

	// 数据信息
	private int microSize;

	private int greatSize;

	private int pageSize;

	private int regionSize;

	private long totalSize;

	private long unuseSize;

	private String drsGroup;

	private String cssName;

	private String cssPort;

	private String asmName;

	private String asmPort;
	
	/*************************************************DMDCR**************************************/
	private List<String> watchInstPorts;
	
	/*************************************************DMDPC**************************************/
	private DatabaseInfoInDpc dpcInfo;

	/** 是否有无效归档, 主库正常，备库需进一步判断 */
	public boolean isArchInvalid() {
		// The check searches the summary text, so a status of "VALID" does not match but "INVALID"
		// anywhere does. For entries T1 VALID and T2 INVALID the summary is "T1:VALID T2:INVALID",
		// giving true in PRIMARY mode and false in STANDBY. A null archList yields the fixed
		// no-archive label, which holds no "INVALID", so the result is false.
		if (getArchSummary().contains(ARCH_STATUS_INVALID)) {
			return !CStringUtil.equals(MODE_STANDBY, mode);
		} else {
			return false;
		}
	}

	/**
	 * Builds "type:status" pairs joined by single spaces with no trailing space. An empty list
	 * gives the empty string, a null list the fixed no-archive label, and a null element fails at
	 * arch.getType().
	 */
	public String getArchSummary() {
		StringBuilder sb = new StringBuilder();
		if (archList == null) {
			return "无归档";
		}
		DatabaseArch arch = null;
		for (int i = 0; i < archList.size(); i++) {
			arch = archList.get(i);
			// The ternary appends a separator after every entry except the last.
			sb.append(arch.getType() + ":" + arch.getStatus() + ((i != archList.size() - 1) ? " " : ""));
		}

		return sb.toString();
	}

	/**
	 * The database id lives in the inherited resId, so setDbId and getDbId alias that field and
	 * have none of their own.
	 */
	public void setDbId(String dbId) {
		this.resId = dbId;
	}

	public String getDbId() {
		return resId;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getSvrVersion() {
		return svrVersion;
	}

	public void setSvrVersion(String svrVersion) {
		this.svrVersion = svrVersion;
	}

	public String getDbVersion() {
		return dbVersion;
	}

	public void setDbVersion(String dbVersion) {
		this.dbVersion = dbVersion;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	@Override
	public String getResType() {
		// The same resource type is returned by DatabaseIniFiles and DatabaseLockStat.
		return "DB";
	}

	@Override
	public int getDataType() {
		// Each gathered class returns its own fixed code: 20 here, 52 in DatabaseIniFiles and 30
		// in DatabaseLockStat.
		return 20;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	public boolean isAlive() {
		return alive;
	}

	public void setEpSeqno(int epSeqno) {
		this.epSeqno = epSeqno;
	}

	public int getEpSeqno() {
		return epSeqno;
	}

	public void setEpState(String epState) {
		this.epState = epState;
	}

	public String getEpState() {
		return epState;
	}

	/**
	 * Calling equals on the constant makes a null mode give false instead of throwing.
	 */
	public boolean isPrimary() {
		return (MODE_PRIMARY.equals(this.mode));
	}

	public boolean isStandby() {
		return (MODE_STANDBY.equals(this.mode));
	}

	public String getStandbyName() {
		// For a standby, a standbyType of exactly "ASYNC" gives "异备", and anything else, including
		// null, gives "备". Any mode other than STANDBY returns null.
		if (isStandby()) {
			return "ASYNC".equals(standbyType) ? "异备" : "备";
		} else {
			return null;
		}
	}

	public void setOpenCount(long openCount) {
		this.openCount = openCount;
	}

	public long getOpenCount() {
		return openCount;
	}

	public void setSwitchCount(long switchCount) {
		this.switchCount = switchCount;
	}

	public long getSwitchCount() {
		return switchCount;
	}

	public void setPrimaryId(String primaryId) {
		this.primaryId = primaryId;
	}

	public String getPrimaryId() {
		return primaryId;
	}

	public void setPrimaryName(String primaryName) {
		this.primaryName = primaryName;
	}

	public String getPrimaryName() {
		return primaryName;
	}

	public String getLsnInfo() {
		return lsnInfo;
	}

	public void setLsnInfo(String lsnInfo) {
		this.lsnInfo = lsnInfo;
	}

	public void setArchList(List<DatabaseArch> archList) {
		this.archList = archList;
	}

	public List<DatabaseArch> getArchList() {
		return archList;
	}

	public void setStandbyType(String standbyType) {
		this.standbyType = standbyType;
	}

	public String getStandbyType() {
		return standbyType;
	}

	public int getStandbyTypeId() {
		// The mapping of the standbyType string to a number is done entirely by
		// DatabaseArch.getId.
		return DatabaseArch.getId(standbyType);
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getOguid() {
		return oguid;
	}

	public void setOguid(int oguid) {
		this.oguid = oguid;
	}

	public String[] getMonDwIps() {
		return monDwIps;
	}

	public void setMonDwIps(String[] monDwIps) {
		this.monDwIps = monDwIps;
	}

	public DatabaseLicense getLicense() {
		return license;
	}

	public void setLicense(DatabaseLicense license) {
		this.license = license;
	}

	public int getExtentSize() {
		return extentSize;
	}

	public void setExtentSize(int extentSize) {
		this.extentSize = extentSize;
	}

	public int getCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(int caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public int getCharCode() {
		return charCode;
	}

	public String getCharCodeName() {
		return getChartCodeName(charCode);
	}

	/**
	 * Maps 0 to GB18030, 1 to UTF-8 and 2 to EUC-KR; any other code, such as 3 or -1, gives
	 * "UNKNOWN". Because an int field defaults to 0, an unset charCode reads as GB18030.
	 */
	public static String getChartCodeName(int charCode) {
		switch (charCode) {
		case 0:
			return "GB18030";
		case 1:
			return "UTF-8";
		case 2:
			return "EUC-KR";
		default:
			return "UNKNOWN";
		}
	}

	public void setCharCode(int charCode) {
		this.charCode = charCode;
	}

	public int getProcId() {
		return procId;
	}

	public void setProcId(int procId) {
		this.procId = procId;
	}

	public String getProcName() {
		return procName;
	}

	public void setProcName(String procName) {
		this.procName = procName;
	}

	public long getTrxTotalCount() {
		return trxTotalCount;
	}

	public void setTrxTotalCount(long trxTotalCount) {
		this.trxTotalCount = trxTotalCount;
	}

	public long getLockCount() {
		return lockCount;
	}

	public void setLockCount(long lockCount) {
		this.lockCount = lockCount;
	}

	public long getReadTotalCount() {
		return readTotalCount;
	}

	public void setReadTotalCount(long readTotalCount) {
		this.readTotalCount = readTotalCount;
	}

	public long getWriteTotalCount() {
		return writeTotalCount;
	}

	public void setWriteTotalCount(long writeTotalCount) {
		this.writeTotalCount = writeTotalCount;
	}

	public Map<String, List<String>> getDmIniMap() {
		return dmIniMap;
	}

	public void setDmIniMap(Map<String, List<String>> dmIniMap) {
		this.dmIniMap = dmIniMap;
	}

	public String getAsmPorts() {
		return asmPorts;
	}

	public void setAsmPorts(String asmPorts) {
		this.asmPorts = asmPorts;
	}

	public int getDcrOguid() {
		return dcrOguid;
	}

	public void setDcrOguid(int dcrOguid) {
		this.dcrOguid = dcrOguid;
	}

	public boolean isOnDdfs() {
		return onDdfs;
	}

	public void setOnDdfs(boolean onDdfs) {
		this.onDdfs = onDdfs;
	}

	public boolean isDsc() {
		return dsc;
	}

	public void setDsc(boolean dsc) {
		this.dsc = dsc;
	}

	public boolean isMpp() {
		return mpp;
	}

	public void setMpp(boolean mpp) {
		this.mpp = mpp;
	}

	public boolean isDpc() {
		return dpc;
	}

	public void setDpc(boolean dpc) {
		this.dpc = dpc;
	}

	public boolean isMcopy() {
		return mcopy;
	}

	public void setMcopy(boolean mcopy) {
		this.mcopy = mcopy;
	}

	public Map<String, List<String>> getDmIniParaValue(String[] paraNames) {
		// A null or empty map gives null whatever names are asked for, so callers must handle null
		// before any filtering happens.
		if (this.dmIniMap == null || this.dmIniMap.size() == 0) {
			return null;
		}

		// With no names there is no filter, and the stored map itself is returned, so changes made
		// through the result reach this object.
		if (paraNames == null || paraNames.length == 0) {
			return this.dmIniMap;
		}

		// Each requested name becomes an upper-case key, so {"para_a"} gives {"PARA_A" ->
		// dmIniMap.get("PARA_A")}. A name missing from the map still gets a key with a null value,
		// names that differ only in case collapse into one key, and a null name throws
		// NullPointerException at toUpperCase.
		Map<String, List<String>> paraMap = new HashMap<String, List<String>>(paraNames.length);
		for (String name : paraNames) {
			paraMap.put(name.toUpperCase(), this.dmIniMap.get(name.toUpperCase()));
		}
		return paraMap;
	}

	public String getBinDirPath() {
		return binDirPath;
	}

	public void setBinDirPath(String binDirPath) {
		this.binDirPath = binDirPath;
	}

	public String getIniPath() {
		return iniPath;
	}

	public void setIniPath(String iniPath) {
		this.iniPath = iniPath;
	}

	public String getDmdcrIniPath() {
		return dmdcrIniPath;
	}

	public void setDmdcrIniPath(String dmdcrIniPath) {
		this.dmdcrIniPath = dmdcrIniPath;
	}

	public String getDfsIniPath() {
		return dfsIniPath;
	}

	public void setDfsIniPath(String dfsIniPath) {
		this.dfsIniPath = dfsIniPath;
	}

	public int getMicroSize() {
		return microSize;
	}

	public void setMicroSize(int microSize) {
		this.microSize = microSize;
	}

	public int getGreatSize() {
		return greatSize;
	}

	public void setGreatSize(int greatSize) {
		this.greatSize = greatSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getRegionSize() {
		return regionSize;
	}

	public void setRegionSize(int regionSize) {
		this.regionSize = regionSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getUnuseSize() {
		return unuseSize;
	}

	public void setUnuseSize(long unuseSize) {
		this.unuseSize = unuseSize;
	}

	public String getDrsGroup() {
		return drsGroup;
	}

	public void setDrsGroup(String drsGroup) {
		this.drsGroup = drsGroup;
	}

	public String getCssName() {
		return cssName;
	}

	public void setCssName(String cssName) {
		this.cssName = cssName;
	}

	public String getCssPort() {
		return cssPort;
	}

	public void setCssPort(String cssPort) {
		this.cssPort = cssPort;
	}

	public String getAsmName() {
		return asmName;
	}

	public void setAsmName(String asmName) {
		this.asmName = asmName;
	}

	public String getAsmPort() {
		return asmPort;
	}

	public void setAsmPort(String asmPort) {
		this.asmPort = asmPort;
	}

	public List<String> getWatchInstPorts() {
		return watchInstPorts;
	}

	public void setWatchInstPorts(List<String> watchInstPorts) {
		this.watchInstPorts = watchInstPorts;
	}
	
	public int getRaftId() {
		// Returns 0 when no dpcInfo is set, which matches what an unset raftId inside dpcInfo
		// returns.
		return dpcInfo == null ? 0 : dpcInfo.getRaftId();
	}
	
	public DatabaseInfoInDpc getDpcInfo() {
		return dpcInfo;
	}

	public void setDpcInfo(DatabaseInfoInDpc dpcInfo) {
		this.dpcInfo = dpcInfo;
	}
}
