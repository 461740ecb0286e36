/*
 * Holds one generated inspection report as a serializable object that carries report identity,
 * creation times, the inspection name, a resource list and an ordered list of InspectReportContent
 * sections. Each section is a data holder filled through setters with host, instance, tablespace,
 * rlog, archive, backup, license, session, deadlock, log-history, dmini and customized-task data,
 * plus on/off flags stored beside them. The outer object derives three things: a mail subject from
 * the inspection name and resource list, a file name from the two ids, and a set of customized
 * task names merged from every section's customizedTaskMap keys. That name set is built on first
 * request and then cached, so all sections should be added or set before getCustomizedTaskNameSet
 * is first called.
 */
package com.norrolix.agent.plugin.inspect.model;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArch;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchFile;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupset;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlock;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogFile;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseServerLog;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTs;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUser;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeStat;
import com.norrolix.common.util.system.DiskData;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InspectReport implements Serializable {
	/**
	 * Fixed stream identifier for Java serialization; changing it makes previously serialized
	 * reports fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 2134094748737793881L;
	
	/**
	 * Report id; getFileName joins it after inspectID to form the output file name.
	 */
	private long id;
	private Timestamp gmtCreate;            // 生成时间
	private Timestamp lastCreateTime;       // 上次生成时间
	private long inspectID;                 // 关联巡检id
	private String inspectName;             // 关联巡检名
	/**
	 * getMailTitle reads the first element and the size of this list, so it must be set and
	 * non-empty before a title is built.
	 */
	private List<String> resList;           // 资源列表
	/**
	 * Sections in insertion order; the constructor starts it empty, so addReportContent works
	 * without a prior setReportContent call.
	 */
	private List<InspectReportContent> reportContents;
	/**
	 * Lazily built cache for getCustomizedTaskNameSet; null means not yet computed.
	 */
	private Set<String> customizedTaskNameSet;
	
	public InspectReport() {
		// Initial capacity 2 only sizes the first allocation; the ArrayList grows as more sections
		// are added.
		reportContents = new ArrayList<>(2);
		// Starting with null makes the first getCustomizedTaskNameSet call build the set from the
		// current sections.
		customizedTaskNameSet = null;
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Timestamp getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(Timestamp gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public Timestamp getLastCreateTime() {
		return lastCreateTime;
	}

	public void setLastCreateTime(Timestamp lastCreateTime) {
		this.lastCreateTime = lastCreateTime;
	}

	public long getInspectID() {
		return inspectID;
	}

	public void setInspectID(long inspectID) {
		this.inspectID = inspectID;
	}

	public String getInspectName() {
		return inspectName;
	}

	public void setInspectName(String inspectName) {
		this.inspectName = inspectName;
	}

	public List<String> getResList() {
		return resList;
	}

	public void setResList(List<String> resList) {
		this.resList = resList;
	}

	/**
	 * Returns the live list, so changes through it alter this report directly and are not
	 * reflected in an already built name cache.
	 */
	public List<InspectReportContent> getReportContents() {
		return reportContents;
	}

	/**
	 * Replaces the whole section list but leaves customizedTaskNameSet as it is, so a set built
	 * earlier still reflects the old sections; a null argument makes later addReportContent and
	 * name-set building throw NullPointerException.
	 */
	public void setReportContent(List<InspectReportContent> reportContents) {
		this.reportContents = reportContents;
	}

	/**
	 * Appends to whatever list is current, including one passed to setReportContent, so that list
	 * must be modifiable.
	 */
	public void addReportContent(InspectReportContent reportContent) {
		this.reportContents.add(reportContent);
	}
	
	public Set<String> getCustomizedTaskNameSet() {
		// Once built, the same set instance is returned on every call, even if sections were added
		// afterwards.
		if (customizedTaskNameSet != null) {
			return customizedTaskNameSet;
		}
		
		// Builds a HashSet, so duplicate task names from several sections collapse to one entry
		// and iteration order is not preserved.
		customizedTaskNameSet = new HashSet<>();
		for (InspectReportContent content : reportContents) {
			// Each section's customizedTaskMap must be non-null here; the section constructor
			// guarantees that unless setCustomizedTaskList was given null.
			customizedTaskNameSet.addAll(content.getCustomizedTaskMap().keySet());
		}
		
		return customizedTaskNameSet;
	}
	
	/**
	 * Concatenates fixed separators around the name and resource data; e.g. inspectName "daily"
	 * with resList ["db1","db2","db3"] gives "daily==>[db1]等3个数据库==>巡检报告生成". An empty resList
	 * throws IndexOutOfBoundsException, and a null inspectName is appended as the text "null".
	 */
	public String getMailTitle() {
        StringBuilder sb = new StringBuilder();
        sb.append(inspectName);
        sb.append("==>");
        sb.append("[").append(resList.get(0)).append("]等");
        sb.append(resList.size());
        sb.append("个数据库");
        sb.append("==>");
        sb.append("巡检报告生成");
        return sb.toString();
	}
	
	/**
	 * Joins inspectID and id with an underscore and an .html suffix, e.g. inspectID 12 and id 345
	 * give "12_345.html"; unset ids default to 0, giving "0_0.html".
	 */
	public String getFileName() {
		return new StringBuilder(Long.toString(this.inspectID))
				.append("_")
				.append(Long.toString(this.id))
				.append(".html")
				.toString();
	}
	
	/**
	* InspectReportContent: 巡检报告内容
	*/
	public static class InspectReportContent implements Serializable{
		/**
		 * Separate stream identifier for the nested class, which is serialized along with each
		 * report.
		 */
		private static final long serialVersionUID = 1597037989308975382L;
		
		private int archDays;
		private int backupDays;
		private int backupCheckDays;
		private int deadlockDays;
		private int logDays;

		// 重要指标
		private int healthGrade;            // 健康评分
		private List<String[]> gradeItems;  // 扣分项

		// 主机
		private boolean mfFail;
		private String mfIp;
		private String mfOs;
		private long mfMem;
		private int mfCpu;
		/**
		 * Defaults to an immutable empty list so readers can iterate without a null check; adding
		 * to it throws UnsupportedOperationException, so callers replace it through setMfDiskList
		 * instead.
		 */
		private List<DiskData.FileStore> mfDiskList = Collections.emptyList();

		// 实例
		private String dbName;
		private String dbStatus;
		private String dbStartupTime;
		private String dbVersion;
		private String instanceName;
		private String instanceMode;
		private String clusterType;
		private int pageSize;
		private int extentSize;
		private boolean caseSensitive;
		private int charCode;               // 0:GB18030 1:UTF-8 2:EUC-KR
		private boolean enableStat;

		private MainframeStat mfStat;
		private DatabaseStat dbStat;

		// 表空间
		private boolean enableTableSpace;
		/**
		 * Same immutable empty default as mfDiskList; the rlog, archive, backup, user, session,
		 * deadlock and log lists below have no default and stay null until set.
		 */
		private List<DatabaseTs> tableSpaceList = Collections.emptyList();
		private int dataFileTotalNum;
		private long tableSpaceTotalSize;       // 表空间大小
		private long tableSpaceTotalSizeIncre;

		// Rlog
		private boolean enableRlog;
		private List<DatabaseRlogFile> rlogFileList;
		private double rlogTotalSpace;
		private double rlogFreeSpace;
		/**
		 * Stored as given; nothing in this class derives it from rlogFreeSpace and rlogTotalSpace,
		 * so the setter caller keeps the three values consistent.
		 */
		private double rlogFreePercent; // %
		private long rlogFileLSN;
		private long rlogCurLSN;

		// 归档、备份
		private boolean enableArch;
		private List<DatabaseArch> archList;
		private List<DatabaseArchFile> archFileList;

		private boolean enableBackup;
		private int backupFullFileNum;
		private double backupFullTotalSize;
		private List<DatabaseBackupset> backupList;

		// 授权信息
		private boolean enableUser;
		private String licenseSeriesNo;
		private String licenseServerSerie;
		private String licenseExpiredDate;      // 到期时间
		private String licenseUser;
		private long licenseUserNum;
		private int liveDays;                   // 剩余天数
		private List<DatabaseUser> userList;

		// 会话
		private long sessionTotalNum;
		private long sessionActiveNum;
		private List<DatabaseSession> sessionActiveList;

		// 死锁
		private boolean enableDeadlock;
		private List<DatabaseDeadlock> deadlockList;

		// 日志历史
		private boolean enableLogHistory;
		private List<DatabaseServerLog> logHistoryList;

		// dmini
		private boolean enableDmini;
		/**
		 * Both dmini maps default to immutable empty maps, so they can be read when the dmini
		 * section was never filled but must be replaced, not modified, to hold data.
		 */
		private Map<String, List<String>> dminiMap = Collections.emptyMap();
		private Map<String, List<String>> dirtyDminiMap = Collections.emptyMap();

		// customized
		private Map<String, List<List<String[]>>> customizedTaskMap;

		public InspectReportContent() {
			// LinkedHashMap keeps task names in the order they are put, so renderers iterating the
			// map see tasks in insertion order; capacity 0 only defers table allocation to the
			// first put.
			customizedTaskMap = new LinkedHashMap<>(0);
		}

		public int getArchDays() {
			return archDays;
		}

		public void setArchDays(int archDays) {
			this.archDays = archDays;
		}

		public int getBackupDays() {
			return backupDays;
		}

		public void setBackupDays(int backupDays) {
			this.backupDays = backupDays;
		}

		public int getBackupCheckDays() {
			return backupCheckDays;
		}

		public void setBackupCheckDays(int backupCheckDays) {
			this.backupCheckDays = backupCheckDays;
		}

		public int getDeadlockDays() {
			return deadlockDays;
		}

		public void setDeadlockDays(int deadlockDays) {
			this.deadlockDays = deadlockDays;
		}

		public int getLogDays() {
			return logDays;
		}

		public void setLogDays(int logDays) {
			this.logDays = logDays;
		}

		public int getHealthGrade() {
			return healthGrade;
		}

		public void setHealthGrade(int healthGrade) {
			this.healthGrade = healthGrade;
		}

		public List<String[]> getGradeItems() {
			return gradeItems;
		}

		public void setGradeItems(List<String[]> gradeItems) {
			this.gradeItems = gradeItems;
		}

		public boolean isMfFail() {
			return mfFail;
		}

		public void setMfFail(boolean mfFail) {
			this.mfFail = mfFail;
		}

		public String getMfIp() {
			return mfIp;
		}

		public void setMfIp(String mfIp) {
			this.mfIp = mfIp;
		}

		public String getMfOs() {
			return mfOs;
		}

		public void setMfOs(String mfOs) {
			this.mfOs = mfOs;
		}

		public long getMfMem() {
			return mfMem;
		}

		public void setMfMem(long mfMem) {
			this.mfMem = mfMem;
		}

		public int getMfCpu() {
			return mfCpu;
		}

		public void setMfCpu(int mfCpu) {
			this.mfCpu = mfCpu;
		}

		public List<DiskData.FileStore> getMfDiskList() {
			return mfDiskList;
		}

		public void setMfDiskList(List<DiskData.FileStore> mfDiskList) {
			this.mfDiskList = mfDiskList;
		}

		public String getDbName() {
			return dbName;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public String getDbStatus() {
			return dbStatus;
		}

		public void setDbStatus(String dbStatus) {
			this.dbStatus = dbStatus;
		}

		public String getDbStartupTime() {
			return dbStartupTime;
		}

		public void setDbStartupTime(String dbStartupTime) {
			this.dbStartupTime = dbStartupTime;
		}

		public String getDbVersion() {
			return dbVersion;
		}

		public void setDbVersion(String dbVersion) {
			this.dbVersion = dbVersion;
		}

		public String getInstanceName() {
			return instanceName;
		}

		public void setInstanceName(String instanceName) {
			this.instanceName = instanceName;
		}

		public String getClusterType() {
			return clusterType;
		}

		public void setClusterType(String clusterType) {
			this.clusterType = clusterType;
		}

		public String getInstanceMode() {
			return instanceMode;
		}

		public void setInstanceMode(String instanceMode) {
			this.instanceMode = instanceMode;
		}

		public int getPageSize() {
			return pageSize;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public int getExtentSize() {
			return extentSize;
		}

		public void setExtentSize(int extentSize) {
			this.extentSize = extentSize;
		}

		public boolean isCaseSensitive() {
			return caseSensitive;
		}

		public void setCaseSensitive(boolean caseSensitive) {
			this.caseSensitive = caseSensitive;
		}

		/**
		 * Maps the stored code through a fixed table: 0, 1 and 2 give GB18030, UTF-8 and EUC-KR;
		 * any other value, such as 3 or -1, gives "UNKNOWN" rather than throwing.
		 */
		public String getCharCodeName() {
			switch(this.charCode) {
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

		/**
		 * Returns the raw code; use getCharCodeName for the display name.
		 */
		public int getCharCode() {
			return charCode;
		}

		public void setCharCode(int charCode) {
			this.charCode = charCode;
		}

		public MainframeStat getMfStat() {
			return mfStat;
		}

		public void setMfStat(MainframeStat mfStat) {
			this.mfStat = mfStat;
		}

		public DatabaseStat getDbStat() {
			return dbStat;
		}

		public void setDbStat(DatabaseStat dbStat) {
			this.dbStat = dbStat;
		}

		public List<DatabaseRlogFile> getRlogFileList() {
			return rlogFileList;
		}

		public void setRlogFileList(List<DatabaseRlogFile> rlogFileList) {
			this.rlogFileList = rlogFileList;
		}

		public double getRlogFreeSpace() {
			return rlogFreeSpace;
		}

		public void setRlogFreeSpace(double rlogFreeSpace) {
			this.rlogFreeSpace = rlogFreeSpace;
		}

		public double getRlogTotalSpace() {
			return rlogTotalSpace;
		}

		public void setRlogTotalSpace(double rlogTotalSpace) {
			this.rlogTotalSpace = rlogTotalSpace;
		}

		public double getRlogFreePercent() {
			return rlogFreePercent;
		}

		public void setRlogFreePercent(double rlogFreePercent) {
			this.rlogFreePercent = rlogFreePercent;
		}

		public long getRlogFileLSN() {
			return rlogFileLSN;
		}

		public void setRlogFileLSN(long rlogFileLSN) {
			this.rlogFileLSN = rlogFileLSN;
		}

		public long getRlogCurLSN() {
			return rlogCurLSN;
		}

		public void setRlogCurLSN(long rlogCurLSN) {
			this.rlogCurLSN = rlogCurLSN;
		}

		public int getBackupFullFileNum() {
			return backupFullFileNum;
		}

		public void setBackupFullFileNum(int backupFullFileNum) {
			this.backupFullFileNum = backupFullFileNum;
		}

		public double getBackupFullTotalSize() {
			return backupFullTotalSize;
		}

		public void setBackupFullTotalSize(double backupFullTotalSize) {
			this.backupFullTotalSize = backupFullTotalSize;
		}

		public List<DatabaseBackupset> getBackupList() {
			return backupList;
		}

		public void setBackupList(List<DatabaseBackupset> backupList) {
			this.backupList = backupList;
		}

		public List<DatabaseArch> getArchList() {
			return archList;
		}

		public void setArchList(List<DatabaseArch> archList) {
			this.archList = archList;
		}

		public List<DatabaseArchFile> getArchFileList() {
			return archFileList;
		}

		public void setArchFileList(List<DatabaseArchFile> archFileList) {
			this.archFileList = archFileList;
		}

		public List<DatabaseTs> getTableSpaceList() {
			return tableSpaceList;
		}

		public void setTableSpaceList(List<DatabaseTs> tableSpaceList) {
			this.tableSpaceList = tableSpaceList;
		}

		public int getDataFileTotalNum() {
			return dataFileTotalNum;
		}

		public void setDataFileTotalNum(int dataFileTotalNum) {
			this.dataFileTotalNum = dataFileTotalNum;
		}

		public long getTableSpaceTotalSize() {
			return tableSpaceTotalSize;
		}

		public void setTableSpaceTotalSize(long tableSpaceTotalSize) {
			this.tableSpaceTotalSize = tableSpaceTotalSize;
		}

		public long getTableSpaceTotalSizeIncre() {
			return tableSpaceTotalSizeIncre;
		}

		public void setTableSpaceTotalSizeIncre(long tableSpaceTotalSizeIncre) {
			this.tableSpaceTotalSizeIncre = tableSpaceTotalSizeIncre;
		}

		public String getLicenseSeriesNo() {
			return licenseSeriesNo;
		}

		public void setLicenseSeriesNo(String licenseSeriesNo) {
			this.licenseSeriesNo = licenseSeriesNo;
		}

		public String getLicenseServerSerie() {
			return licenseServerSerie;
		}

		public void setLicenseServerSerie(String licenseServerSerie) {
			this.licenseServerSerie = licenseServerSerie;
		}

		public String getLicenseExpiredDate() {
			return licenseExpiredDate;
		}

		public void setLicenseExpiredDate(String licenseExpiredDate) {
			this.licenseExpiredDate = licenseExpiredDate;
		}

		public String getLicenseUser() {
			return licenseUser;
		}

		public void setLicenseUser(String licenseUser) {
			this.licenseUser = licenseUser;
		}

		public long getLicenseUserNum() {
			return licenseUserNum;
		}

		public void setLicenseUserNum(long licenseUserNum) {
			this.licenseUserNum = licenseUserNum;
		}

		public int getLiveDays() {
			return liveDays;
		}

		public void setLiveDays(int liveDays) {
			this.liveDays = liveDays;
		}

		public List<DatabaseUser> getUserList() {
			return userList;
		}

		public void setUserList(List<DatabaseUser> userList) {
			this.userList = userList;
		}

		public List<DatabaseServerLog> getLogHistoryList() {
			return logHistoryList;
		}

		public void setLogHistoryList(List<DatabaseServerLog> logHistoryList) {
			this.logHistoryList = logHistoryList;
		}

		public long getSessionTotalNum() {
			return sessionTotalNum;
		}

		public void setSessionTotalNum(long sessionTotalNum) {
			this.sessionTotalNum = sessionTotalNum;
		}

		public long getSessionActiveNum() {
			return sessionActiveNum;
		}

		public void setSessionActiveNum(long sessionActiveNum) {
			this.sessionActiveNum = sessionActiveNum;
		}

		public List<DatabaseSession> getSessionActiveList() {
			return sessionActiveList;
		}

		public void setSessionActiveList(List<DatabaseSession> sessionActiveList) {
			this.sessionActiveList = sessionActiveList;
		}

		public Map<String, List<String>> getDminiMap() {
			return dminiMap;
		}

		public void setDminiMap(Map<String, List<String>> dminiMap) {
			this.dminiMap = dminiMap;
		}

		public Map<String, List<String>> getDirtyDminiMap() {
			return dirtyDminiMap;
		}

		public void setDirtyDminiMap(Map<String, List<String>> dirtyDminiMap) {
			this.dirtyDminiMap = dirtyDminiMap;
		}

		public List<DatabaseDeadlock> getDeadlockList() {
			return deadlockList;
		}

		public void setDeadlockList(List<DatabaseDeadlock> deadlockList) {
			this.deadlockList = deadlockList;
		}

		/**
		 * Returns the live map, whose keys feed the outer report's customized task name set;
		 * adding keys after that set is built does not update it.
		 */
		public Map<String, List<List<String[]>>> getCustomizedTaskMap() {
			return customizedTaskMap;
		}

		/**
		 * Replaces the map wholesale, so the order of task names is whatever the passed map
		 * provides; a null argument makes the outer name-set building throw NullPointerException.
		 */
		public void setCustomizedTaskList(Map<String, List<List<String[]>>> customizedTaskMap) {
			this.customizedTaskMap = customizedTaskMap;
		}

		/**
		 * The enable flags are independent booleans that default to false; no method here checks
		 * them against whether the matching list or values were filled.
		 */
		public boolean isEnableArch() {
			return enableArch;
		}

		public void setEnableArch(boolean enableArch) {
			this.enableArch = enableArch;
		}

		public boolean isEnableStat() {
			return enableStat;
		}

		public void setEnableStat(boolean enableStat) {
			this.enableStat = enableStat;
		}

		public boolean isEnableTableSpace() {
			return enableTableSpace;
		}

		public void setEnableTableSpace(boolean enableTableSpace) {
			this.enableTableSpace = enableTableSpace;
		}

		public boolean isEnableRlog() {
			return enableRlog;
		}

		public void setEnableRlog(boolean enableRlog) {
			this.enableRlog = enableRlog;
		}

		public boolean isEnableBackup() {
			return enableBackup;
		}

		public void setEnableBackup(boolean enableBackup) {
			this.enableBackup = enableBackup;
		}

		public boolean isEnableUser() {
			return enableUser;
		}

		public void setEnableUser(boolean enableUser) {
			this.enableUser = enableUser;
		}

		public boolean isEnableDeadlock() {
			return enableDeadlock;
		}

		public void setEnableDeadlock(boolean enableDeadlock) {
			this.enableDeadlock = enableDeadlock;
		}

		public boolean isEnableLogHistory() {
			return enableLogHistory;
		}

		public void setEnableLogHistory(boolean enableLogHistory) {
			this.enableLogHistory = enableLogHistory;
		}

		/**
		 * Like the other flags, enableDmini is only stored; the dmini maps keep their empty
		 * defaults regardless of its value unless set separately.
		 */
		public boolean isEnableDmini() {
			return enableDmini;
		}

		public void setEnableDmini(boolean enableDmini) {
			this.enableDmini = enableDmini;
		}
	}
}
