/*
 * Describes one scheduled database backup job: its owner, resources, notified users, and separate
 * full and incremental schedules. Each schedule is an option set, a first start time, an interval
 * in seconds and an optional run-count limit. Run state lives in a DatabaseBackupStat that the
 * first run-state setter creates on demand, so the matching getters return defaults until then.
 * getNextStartTime and getScheduleInfo combine the schedule fields with the run counters into
 * display text, and reset overwrites this object's fields from another Backup.
 */
package com.norrolix.dem.client.model.dma;

import com.norrolix.agent.plugin.gather.model.backup.offline.BackupSet;
import com.norrolix.agent.plugin.gather.model.backup.online.BackupMonitor;
import com.norrolix.agent.plugin.gather.model.backup.online.Backupset;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupStat;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.model.BaseModel;
import com.norrolix.dem.client.model.admin.User;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * 备份
 */
public class Backup extends BaseModel implements Serializable {
	private static final long serialVersionUID = 7273161809457271799L;

	/**
	 * Status codes are bit patterns: running is 16, success is 33 (32|1) and failure is 34 (32|2),
	 * so both end states share the 32 bit.
	 */
	public static final int STATUS_NOT_START = 0;// 未开始
	public static final int STATUS_RUNNING = 1 << 4;// 执行中
	public static final int STATUS_END_SUCC = 1 << 5 | 1;// 执行成功
	public static final int STATUS_END_FAIL = 1 << 5 | 1 << 1;// 执行失败

	/**
	 * A count limit of -1 lets a schedule repeat without end. getNextStartTime and getScheduleInfo
	 * test for this value explicitly.
	 */
	public static final int SCHEDULE_NO_LIMIT = -1;// 计划不限制

	protected Long id;// 备份ID
	private String title;// 备份标题
	protected boolean forbidden;// 是否启停
	private long userId;// 用户ID 负责人ID
	private String userName;// 用户姓名
	private String description;// 备份描述
	private String gmtCreate;// 备份创建时间
	private String gmtModify;// 备份修改时间
	private List<Resource> resList;// 资源列表
	private boolean mailNotify = true;// 是否邮件通知
	private boolean customNotify = false;// 是否自定义通知

	private List<User> userList;// 通知用户列表

	// 完全备份参数
	protected int fullCountLimit = SCHEDULE_NO_LIMIT;// 完全备份次数限制
	/**
	 * A null option switches the full schedule off in both getNextStartTime and getScheduleInfo.
	 */
	protected Backupset fullBackupOption;// 完全备份参数
	protected Date fullStartTime;// 完全备份开始时间
	/**
	 * Seconds between full runs. It is multiplied by 1000 wherever it is added to a millisecond
	 * time.
	 */
	protected long fullIntv;// 完全备份间隔: s
	private String fullFreq;
	// 增量备份参数
	protected int incrCountLimit = SCHEDULE_NO_LIMIT;// 增量备份次数限制
	/**
	 * A null option switches the incremental schedule off, in the same way as fullBackupOption.
	 */
	protected Backupset incrBackupOption;// 增量备份参数
	protected Date incrStartTime;// 增量备份开始时间
	protected long incrIntv;// 增量备份间隔: s
	private String incrFreq;

	private String dbName;// 数据库名
	private String dbId;// 数据库ID

	/**
	 * Values for storageType. storageHost and storagePath describe the remote target.
	 */
	public static final int STORAGE_LOCAL = 0;// 存储类型为本地
	public static final int STORAGE_REMOTE = 1;// 存储类型为远程

	protected int storageType = STORAGE_LOCAL;// 备份存储类型
	protected String storageHost;// 远程备份主机地址
	protected String storagePath;// 远程备份存储路径

	/**
	 * Runs already done. Once this count reaches a non-negative fullCountLimit, no further full
	 * run is scheduled.
	 */
	protected long fullCount;// 完全备份记录数
	protected Date fullLastStartTime;// 完全备份上次开始时间
	protected long incrCount;// 增量备份记录数
	protected Date incrLastStartTime;// 增量备份上次开始时间

	/**
	 * Null until one of the run-state setters below creates it. Every getter that reads it falls
	 * back to a default while it is null.
	 */
	private DatabaseBackupStat stat;

	/**
	 * Uses the getName inherited from BaseModel, not the title field.
	 */
	@Override
	public String toString() {
		return new StringBuilder("备份:").append(getName()).toString();
	}

	public boolean isForbidden() {
		return forbidden;
	}

	public void setForbidden(boolean forbidden) {
		this.forbidden = forbidden;
	}

	public Backupset getFullBackupOption() {
		return fullBackupOption;
	}

	public void setFullBackupOption(Backupset fullBackupOption) {
		this.fullBackupOption = fullBackupOption;
	}

	public Date getFullStartTime() {
		return fullStartTime;
	}

	public void setFullStartTime(Date fullStartTime) {
		this.fullStartTime = fullStartTime;
	}

	public long getFullIntv() {
		return fullIntv;
	}

	public void setFullIntv(long fullIntv) {
		this.fullIntv = fullIntv;
	}

	public Backupset getIncrBackupOption() {
		return incrBackupOption;
	}

	public void setIncrBackupOption(Backupset incrBackupOption) {
		this.incrBackupOption = incrBackupOption;
	}

	public Date getIncrStartTime() {
		return incrStartTime;
	}

	public void setIncrStartTime(Date incrStartTime) {
		this.incrStartTime = incrStartTime;
	}

	public long getIncrIntv() {
		return incrIntv;
	}

	public void setIncrIntv(long incrIntv) {
		this.incrIntv = incrIntv;
	}

	public int getFullCountLimit() {
		return fullCountLimit;
	}

	public void setFullCountLimit(int fullCountLimit) {
		this.fullCountLimit = fullCountLimit;
	}

	public int getIncrCountLimit() {
		return incrCountLimit;
	}

	public void setIncrCountLimit(int incrCountLimit) {
		this.incrCountLimit = incrCountLimit;
	}

	public long getFullCount() {
		return fullCount;
	}

	public void setFullCount(long fullCount) {
		this.fullCount = fullCount;
	}

	public long getIncrCount() {
		return incrCount;
	}

	public void setIncrCount(long incrCount) {
		this.incrCount = incrCount;
	}

	public Date getFullLastStartTime() {
		return fullLastStartTime;
	}

	public void setFullLastStartTime(Date fullLastStartTime) {
		this.fullLastStartTime = fullLastStartTime;
	}

	public Date getIncrLastStartTime() {
		return incrLastStartTime;
	}

	public void setIncrLastStartTime(Date incrLastStartTime) {
		this.incrLastStartTime = incrLastStartTime;
	}

	public String getStorageHost() {
		return storageHost;
	}

	public void setStorageHost(String storageHost) {
		this.storageHost = storageHost;
	}

	public String getStoragePath() {
		return storagePath;
	}

	public void setStoragePath(String storagePath) {
		this.storagePath = storagePath;
	}

	public int getStorageType() {
		return storageType;
	}

	public void setStorageType(int storageType) {
		this.storageType = storageType;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long backupID) {
		this.id = backupID;
	}

	public String getDbId() {
		return dbId;
	}

	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public String getGmtModify() {
		return gmtModify;
	}

	public void setGmtModify(String gmtModify) {
		this.gmtModify = gmtModify;
	}

	/**
	 * Reports STATUS_NOT_START when no run state has been recorded.
	 */
	public int getStatus() {
		return stat != null ? stat.getStatus() : STATUS_NOT_START;
	}

	/**
	 * Each run-state setter follows this pattern: it creates stat if absent and then writes one
	 * field into it.
	 */
	public void setStatus(int status) {
		if (stat == null)
			stat = new DatabaseBackupStat();
		stat.setStatus(status);
	}

	public long getUsedMs() {
		return stat != null ? stat.getUsedMs() : 0;
	}

	public void setUsedMs(long usedMs) {
		if (stat == null)
			stat = new DatabaseBackupStat();
		stat.setUsedMs(usedMs);
	}

	public void setLastStartTime(String lastStartTime) {
		if (stat == null)
			stat = new DatabaseBackupStat();
		stat.setStartTime(lastStartTime);
	}

	/**
	 * Returns null rather than an empty string when nothing has run, unlike getTrace.
	 */
	public String getLastStartTime() {
		return stat != null ? stat.getStartTime() : null;
	}

	public String getTrace() {
		return stat != null ? stat.getTrace() : "";
	}

	public void setTrace(String trace) {
		if (stat == null)
			stat = new DatabaseBackupStat();
		stat.setTrace(trace);
	}

	public int getExecType() {
		return stat == null ? 0 : stat.getExecType();
	}

	public void setExecType(int execType) {
		if (stat == null)
			stat = new DatabaseBackupStat();
		stat.setExecType(execType);
	}

	public BackupSet getBackupInfo() {
		return stat == null ? null : stat.getBackupInfo();
	}

	public void setBackupInfo(BackupSet backupInfo) {
		if (stat == null)
			stat = new DatabaseBackupStat();
		stat.setBackupInfo(backupInfo);
	}

	public BackupMonitor getBackupMonitor() {
		return stat == null ? null : stat.getBackupMonitor();
	}

	public void setBackupMonitor(BackupMonitor backupMonitor) {
		if (stat == null)
			stat = new DatabaseBackupStat();
		stat.setBackupMonitor(backupMonitor);
	}

	/**
	 * The argument must be a Backup, since every line casts it. Lists, option sets, dates and stat
	 * are copied by reference. As a result, later run-state setters on either object change the
	 * same DatabaseBackupStat.
	 */
	@Override
	public void reset(BaseModel obj) {
		super.reset(obj);
		this.id = ((Backup) obj).getId();
		this.title = ((Backup) obj).getTitle();
		this.forbidden = ((Backup) obj).isForbidden();
		this.userId = ((Backup) obj).getUserId();
		this.description = ((Backup) obj).getDescription();
		this.gmtCreate = ((Backup) obj).getGmtCreate();
		this.gmtModify = ((Backup) obj).getGmtModify();
		this.dbId = ((Backup) obj).getDbId();
		this.dbName = ((Backup) obj).getDbName();
		this.resList = ((Backup) obj).getResList();
		this.userList = ((Backup) obj).getUserList();

		this.fullBackupOption = ((Backup) obj).getFullBackupOption();
		this.fullCountLimit = ((Backup) obj).getFullCountLimit();
		this.fullIntv = ((Backup) obj).getFullIntv();
		this.fullStartTime = ((Backup) obj).getFullStartTime();
		this.fullFreq = ((Backup) obj).getFullFreq();

		this.incrBackupOption = ((Backup) obj).getIncrBackupOption();
		this.incrCountLimit = ((Backup) obj).getIncrCountLimit();
		this.incrIntv = ((Backup) obj).getIncrIntv();
		this.incrStartTime = ((Backup) obj).getIncrStartTime();
		this.incrFreq = ((Backup) obj).getIncrFreq();

		this.storageHost = ((Backup) obj).getStorageHost();
		this.storagePath = ((Backup) obj).getStoragePath();
		this.storageType = ((Backup) obj).getStorageType();

		this.mailNotify = ((Backup) obj).isMailNotify();
		this.customNotify = ((Backup) obj).isCustomNotify();
		this.stat = ((Backup) obj).stat;
	}

	/**
	 * The next run of each schedule is its last start plus its interval, or its first start time
	 * if it has never run. The earlier of the two is reported, with a label naming the backup
	 * kind. Example: a last full start at 10:00 with fullIntv 3600 gives 11:00. If neither
	 * schedule is active the result is "--".
	 */
	public String getNextStartTime() {
		Date fullNextTime = null, incrNextTime = null;

		// A schedule counts only if its option exists and its limit is unlimited or not yet
		// reached. With a limit of 3 and a count of 3, fullNextTime stays null.
		if (fullBackupOption != null && (fullCountLimit == SCHEDULE_NO_LIMIT || getFullCount() < fullCountLimit))
			fullNextTime = getFullLastStartTime() != null ? new Timestamp(getFullLastStartTime().getTime() + fullIntv * 1000) : getFullStartTime();
		if (incrBackupOption != null && (incrCountLimit == SCHEDULE_NO_LIMIT || getIncrCount() < incrCountLimit))
			incrNextTime = getIncrLastStartTime() != null ? new Timestamp(getIncrLastStartTime().getTime() + incrIntv * 1000) : getIncrStartTime();

		// When only one time exists it is used directly. When both exist, a non-negative
		// compareTime(full, incr) picks the incremental time, and otherwise the full time is
		// picked.
		if (fullNextTime == null)
			return incrNextTime == null ? "--" : CDateUtil.getDateString(incrNextTime, 2) + " 增量备份";
		else if (incrNextTime == null)
			return fullNextTime == null ? "--" : CDateUtil.getDateString(fullNextTime, 2) + " 完全备份";
		else
			return CDateUtil.compareTime(fullNextTime, incrNextTime) >= 0 ? CDateUtil.getDateString(incrNextTime, 2) + " 增量备份" : CDateUtil.getDateString(fullNextTime, 2) + " 完全备份";
	}

	/**
	 * Builds a text with one sentence per active schedule, joined by "<br/>" only when both are
	 * present. Unlimited schedules show the start time and interval. Limited ones show only the
	 * start time, with the Date printed through string concatenation.
	 */
	public String getScheduleInfo() {
		String str = "";
		if (getFullBackupOption() != null) {
			str += getFullCountLimit() == SCHEDULE_NO_LIMIT ? (getFullStartTime() + "开始, 每隔" + CDateUtil.getIntvTsStr(getFullIntv() * 1000)) : getFullStartTime();
			str += "执行一次完全备份;";
		}
		if (getIncrBackupOption() != null) {
			if (CStringUtil.isNotEmpty(str))
				str += "<br/>";
			str += getIncrCountLimit() == SCHEDULE_NO_LIMIT ? (getIncrStartTime() + "开始, 每隔" + CDateUtil.getIntvTsStr(getIncrIntv() * 1000)) : getIncrStartTime();
			str += "执行一次增量备份;";
		}
		return str;
	}

	/**
	 * isFail, isSucc and isRunning all return false until run state exists.
	 */
	public boolean isFail() {
		return stat == null ? false : stat.isFail();
	}

	public boolean isSucc() {
		return stat == null ? false : stat.isSucc();
	}

	public boolean isRunning() {
		return stat == null ? false : stat.isRunning();
	}

	public boolean isMailNotify() {
		return mailNotify;
	}

	public void setMailNotify(boolean mailNotify) {
		this.mailNotify = mailNotify;
	}

	public List<User> getUserList() {
		return userList;
	}

	public void setUserList(List<User> userList) {
		this.userList = userList;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Resource> getResList() {
		return resList;
	}

	public void setResList(List<Resource> resList) {
		this.resList = resList;
	}

	public String getFullFreq() {
		return fullFreq;
	}

	public void setFullFreq(String fullFreq) {
		this.fullFreq = fullFreq;
	}

	public String getIncrFreq() {
		return incrFreq;
	}

	public void setIncrFreq(String incrFreq) {
		this.incrFreq = incrFreq;
	}

	public boolean isCustomNotify() {
		return customNotify;
	}

	public void setCustomNotify(boolean customNotify) {
		this.customNotify = customNotify;
	}

}
