/*
 * Carries the settings of one backup set as a serializable bean: identity and parent link, range,
 * level and type, compression and encryption, device, parallel options, and LSN bounds for the
 * backup and its base. It also holds archive selection, not-backed-up filters, incremental-base
 * choice and a list of per-node ranges. Public constants give named string and int codes for
 * range, level, type, device, encryption, archive, not-backed-up and incremental-base values. Two
 * methods render the same five-line summary of set ID, mode, base name, end LSN and minimum
 * executable version, one with bold labels and one without.
 */
package com.norrolix.agent.plugin.gather.model.backup.offline;

import java.io.Serializable;
import java.util.List;

/**
 * Every field is private, with a public getter and setter that store or return it without
 * validation, conversion or copying; each field keeps Java's default until set, except taskThread.
 */
public class BackupMetadata implements Serializable {
	private String sign;
	private String version;
	private String dbName;
	private String backupName;
	private String description;

	/** 备份集标识 */
	private String backupsetId;

	/** 父备份集id（即基备份集id） */
	private String parentId;

	/**
	 * Kept as text, as are pkgSize, parallelNum and readSize; nothing in this class parses these
	 * into numbers.
	 */
	private String metaFileSize;
	private int compress;

	/**
	 * Defaults to 0, the value of ENCRYPT_NO, so an object whose type was never set reads as the
	 * no-encryption code.
	 */
	private int encryptType;
	/**
	 * A plain non-transient field, so Java serialization writes it out with the rest of the
	 * object.
	 */
	private String encryptPassword;
	private String encryptCipher;

	/** 备份范围：BACKUP_RANGE_DB | BACKUP_RANGE_TS | BACKUP_RANGE_TABLE | BACKUP_RANGE_ARCH */
	private String range;

	private String mppTimestamp;
	/** 联机脱机 */
	private String level;
	/** 备份类型 */
	private String type;
	private boolean ddlClone;
	private boolean withoutLog;
	/** 备份结束lsn */
	private long endLSN;
	
	/** 基备份开始LSN */
	private long baseBeginLSN;
	/** 基备份结束LSN */
	private long baseEndLSN;
	private String baseName;

	private String baseId;

	private String basePath;

	/** 增量备份的情况下，基备份的存储路径 */
	private String baseSearchPath;

	private String backupTime;
	private String deviceType;
	private String deviceParas;

	private boolean cumulative;
	private String pkgSize;
	/**
	 * Null until setRacNodes is called; each entry carries one node's LSN and package-sequence
	 * range.
	 */
	private List<BackupMetadata_RacNode> racNodes;
	/**
	 * Read through useParallel() rather than an is- or get-prefixed method, so bean tooling that
	 * relies on JavaBeans naming will not see it as a property.
	 */
	private boolean parallel;
	private String parallelNum;
	private String readSize;
	private boolean mpp_flag;

	/**
	 * Defaults to 0, which matches none of ARCH_TYPE_ALL (1), ARCH_TYPE_LSN (2) or ARCH_TYPE_TIME
	 * (3).
	 */
	private int archBakType;
	private String archUntil;
	private String archFrom;
	private boolean archDelete;

	/** 并发后台备份线程数 */
	private int taskThread = -1;

	private String min_exec_ver;

	/**
	 * Spellings for the range field named in its comment; they are lower-case, while the type
	 * constants below are upper-case.
	 */
	public static final String BACKUP_RANGE_DB = "database";
	public static final String BACKUP_RANGE_TS = "tablespace";
	public static final String BACKUP_RANGE_TABLE = "table";
	public static final String BACKUP_RANGE_ARCH = "archive";
	// 还原目标类型
	public static final int RESTORE_DEST_TYPE_INI_PATH = 1;
	public static final int RESTORE_DEST_TYPE_DB_PATH = 2;

	/** 加密类型：不加密 */
	public static final int ENCRYPT_NO = 0;
	/** 加密类型：快速加密 */
	public static final int ENCRYPT_SIMPLE = 1;
	/** 加密类型：全部加密 */
	public static final int ENCRYPT_FULL = 2;

	/** 脱机备份 */
	public static final String BACKUP_LEVEL_OFFLINE = "offline";
	/** 联机备份 */
	public static final String BACKUP_LEVEL_ONLINE = "online";

	/** 完全备份 */
	public static final String BACKUP_TYPE_FULL = "FULL";
	/** 增量备份 */
	public static final String BACKUP_TYPE_INCR = "INCREMENT";
	/** 增量索引备份文件 */
	public static final String BACKUP_TYPE_BTREE = "BTREE";
	/** 归档备份 */
	public static final String BACKUP_TYPE_ARCHIVE = "ARCHIVE";

	/** 备份到磁盘 */
	public static final String BACKUP_DEVICE_TYPE_DISK = "disk";
	/** 备份到磁带 */
	public static final String BACKUP_DEVICE_TYPE_TAPE = "tape";

	/** 备份全部归档 */
	public static final int ARCH_TYPE_ALL = 1;
	/** 备份LSN以后的归档 */
	public static final int ARCH_TYPE_LSN = 2;
	/** 备份时间以后的归档 */
	public static final int ARCH_TYPE_TIME = 3;

	/**
	 * Codes for notBackedUpType, which defaults to 0 and so matches none of these three until set.
	 */
	public static final int NOT_BACKED_UP_ALL = 1;
	public static final int NOT_BACKED_UP_NUM_TIMES = 2;
	public static final int NOT_BACKED_UP_SINCE_TIME = 3;
	private String notBackedUpNum;
	private String notBackedUpTime;
	private int notBackedUpType = 0;

	/** 增量基备份方式：直接指定备份集名 */
	public static final int INCR_BASE_BACKUP_NAME = 1;
	/** 增量基备份方式：指定备份集的备份集路径 */
	public static final int INCR_BASE_BACKUP_SET = 2;
	/** 增量基备份方式：指定备份集最新的一次增量备份 */
	public static final int INCR_BASE_BACKUP_LATEST = 3;
	/** 增量基备份方式：直接指定全备或者增量备份的备份集路径 */
	public static final int INCR_BASE_BACKUP_DIR = 4;

	/**
	 * Defaults to 0, outside the INCR_BASE_BACKUP_* codes 1 to 4.
	 */
	private int incrBaseType;

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getBackupName() {
		return backupName;
	}

	public void setBackupName(String backupName) {
		this.backupName = backupName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getCompress() {
		return compress;
	}

	public void setCompress(int compress) {
		this.compress = compress;
	}

	public int getEncryptType() {
		return encryptType;
	}

	public void setEncryptType(int encryptType) {
		this.encryptType = encryptType;
	}

	public String getEncryptPassword() {
		return encryptPassword;
	}

	public void setEncryptPassword(String encryptPassword) {
		this.encryptPassword = encryptPassword;
	}

	public String getEncryptCipher() {
		return encryptCipher;
	}

	public void setEncryptCipher(String encryptCipher) {
		this.encryptCipher = encryptCipher;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getMppTimestamp() {
		return mppTimestamp;
	}

	public void setMppTimestamp(String mppTimestamp) {
		this.mppTimestamp = mppTimestamp;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isDdlClone() {
		return ddlClone;
	}

	public void setDdlClone(boolean ddlClone) {
		this.ddlClone = ddlClone;
	}

	public boolean isWithoutLog() {
		return withoutLog;
	}

	public void setWithoutLog(boolean withoutLog) {
		this.withoutLog = withoutLog;
	}

	public long getEndLSN() {
		return endLSN;
	}

	public void setEndLSN(long endLSN) {
		this.endLSN = endLSN;
	}

	public long getBaseBeginLSN() {
		return baseBeginLSN;
	}

	public void setBaseBeginLSN(long baseBeginLSN) {
		this.baseBeginLSN = baseBeginLSN;
	}

	public long getBaseEndLSN() {
		return baseEndLSN;
	}

	public void setBaseEndLSN(long baseEndLSN) {
		this.baseEndLSN = baseEndLSN;
	}

	public String getBaseName() {
		return baseName;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	public String getBaseId() {
		return this.baseId;
	}

	public void setBaseId(String baseId) {
		this.baseId = baseId;
	}

	public String getBasePath() {
		return basePath;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public String getBaseSearchPath() {
		return baseSearchPath;
	}

	public void setBaseSearchPath(String baseSearchPath) {
		this.baseSearchPath = baseSearchPath;
	}

	public String getBackupTime() {
		return backupTime;
	}

	public void setBackupTime(String backupTime) {
		this.backupTime = backupTime;
	}

	public List<BackupMetadata_RacNode> getRacNodes() {
		return racNodes;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getRacNodes.
	 */
	public void setRacNodes(List<BackupMetadata_RacNode> racNodes) {
		this.racNodes = racNodes;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceParas() {
		return deviceParas;
	}

	public void setDeviceParas(String deviceParas) {
		this.deviceParas = deviceParas;
	}

	public boolean useParallel() {
		return parallel;
	}

	public void setParallel(boolean useParallel) {
		this.parallel = useParallel;
	}

	public String getParallelNum() {
		return parallelNum;
	}

	public void setParallelNum(String parallelNum) {
		this.parallelNum = parallelNum;
	}

	public String getReadSize() {
		return readSize;
	}

	public void setReadSize(String readSize) {
		this.readSize = readSize;
	}

	public boolean isMpp_flag() {
		return mpp_flag;
	}

	public void setMpp_flag(boolean mpp_flag) {
		this.mpp_flag = mpp_flag;
	}

	public int getArchBakType() {
		return archBakType;
	}

	public void setArchBakType(int archBakType) {
		this.archBakType = archBakType;
	}

	public String getArchUntil() {
		return archUntil;
	}

	public void setArchUntil(String archUntil) {
		this.archUntil = archUntil;
	}

	public String getArchFrom() {
		return archFrom;
	}

	public void setArchFrom(String archFrom) {
		this.archFrom = archFrom;
	}

	public boolean isArchDelete() {
		return archDelete;
	}

	public void setArchDelete(boolean archDelete) {
		this.archDelete = archDelete;
	}

	public int getNotBackedUpType() {
		return this.notBackedUpType;
	}

	public void setNotBackedUpType(int notBackedUpType) {
		this.notBackedUpType = notBackedUpType;
	}

	public String getNotBackedUpNum() {
		return this.notBackedUpNum;
	}

	public void setNotBackedUpNum(String notBackedUpNum) {
		this.notBackedUpNum = notBackedUpNum;
	}

	public String getNotBackedUpTime() {
		return this.notBackedUpTime;
	}

	public void setNotBackedUpTime(String notBackedUpTime) {
		this.notBackedUpTime = notBackedUpTime;
	}

	public String getBackupsetId() {
		return backupsetId;
	}

	public void setBackupsetId(String backupsetId) {
		this.backupsetId = backupsetId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getMetaFileSize() {
		return metaFileSize;
	}

	public void setMetaFileSize(String metaFileSize) {
		this.metaFileSize = metaFileSize;
	}

	public int getTaskThread() {
		return taskThread;
	}

	public void setTaskThread(int taskThread) {
		this.taskThread = taskThread;
	}

	public String getMin_exec_ver() {
		return min_exec_ver;
	}

	public void setMin_exec_ver(String min_exec_ver) {
		this.min_exec_ver = min_exec_ver;
	}

	public void setIncrBaseType(int incrBaseType) {
		this.incrBaseType = incrBaseType;
	}

	public int getIncrBaseType() {
		return this.incrBaseType;
	}

	public boolean isCumulative() {
		return cumulative;
	}

	public void setCumulative(boolean cumulative) {
		this.cumulative = cumulative;
	}

	public String getPkgSize() {
		return pkgSize;
	}

	public void setPkgSize(String pkgSize) {
		this.pkgSize = pkgSize;
	}

	/**
	 * Builds five label-value pairs, each label in <b> tags and each pair ended by <br/>. For
	 * example, backupsetId b1, level online, baseName null, endLSN 5000 and min_exec_ver 7 give
	 * lines reading b1, 联机, null, 5000 and 7. Null fields print as the text null.
	 */
	public String toDisplayString() {
		// 128 is only the starting capacity; the buffer grows if the values are longer.
		StringBuffer sb = new StringBuffer(128);
		sb.append("<b>备份集ID</b>: ").append(this.backupsetId).append("<br/>");
		// Compares against the literal "online", the same text as BACKUP_LEVEL_ONLINE. Any other
		// level, including null or "ONLINE", shows as 脱机.
		sb.append("<b>备份模式</b>: ").append("online".equals(this.level) ? "联机" : "脱机").append("<br/>");
		sb.append("<b>基备份</b>：").append(this.baseName).append("<br/>");
		sb.append("<b>备份结束LSN</b>: ").append(this.endLSN).append("<br/>");
		sb.append("<b>最小执行码版本号</b>: ").append(this.min_exec_ver).append("<br/>");
		return sb.toString();
	}

	/**
	 * Produces the same five lines as toDisplayString with the same level rule, but with no bold
	 * tags. The <br/> separators stay, so the text still contains HTML line breaks.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(128);
		sb.append("备份集ID: ").append(this.backupsetId).append("<br/>");
		sb.append("备份模式: ").append("online".equals(this.level) ? "联机" : "脱机").append("<br/>");
		sb.append("基备份：").append(this.baseName).append("<br/>");
		sb.append("备份结束LSN: ").append(this.endLSN).append("<br/>");
		sb.append("最小执行码版本号: ").append(this.min_exec_ver).append("<br/>");
		return sb.toString();
	}
}
