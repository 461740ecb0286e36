/*
 * Serializable description of one backup set: identity and parent link, compression and encryption
 * settings, scope, level and type, base-backup details for incremental runs, device, parallelism,
 * archive and not-yet-backed-up log selection, and per-node cluster ranges in a list of
 * BackupMetadata_RacNode. Many settings are stored as strings or ints whose expected values come
 * from the public constants declared here. No setter checks its argument against them. Fields
 * start at Java defaults except taskThread, which starts at -1.
 */
package com.norrolix.console.model;

import java.io.Serializable;
import java.util.List;

/**
 * 备份集元数据
 */
public class BackupMetadata implements Serializable {
	/**
	 * Kept as an opaque string; this class only stores and returns it, so any format rule belongs
	 * to the code that fills it.
	 */
	private String sign;  
	/** 版本 */
	private String version;
	/** 数据库名称 */
	private String dbName;
	/** 备份集名称 */
	private String backupName;
	/** 备份集描述 */
	private String description;
	/** 备份集id */
	private String backupsetId;
	/** 父备份id */
	private String parentId;
	/** 备份文件50个文件的大小**/
	private String metaFileSize;
	/** 是否压缩 0：否 1：是 压缩级别:用4位表示压缩 **/
	private int compress;
	/** 是否加密 0：否 1：是 加密范围: 简单:1,完全:2 */
	private int encryptType;
	/** 加密密码 */
	private String encryptPassword;
	/** 加密算法 */
	private String encryptCipher;
	
	// 备份范围相关属性 
	/** 备份范围 database、tablespace、table */
	private String range;
	
	/** mpp_timestamp**/
	private String mppTimestamp;
	
	// 备份级相关属性 
	/** 备份级， online,offline */
	private String level;
	
	// 备份类型相关属性属性
	/** 备份类型 FULL,BTREE,TABLE,instance数据字典,ARCHIVE,归档备份 */
	private String type;
	/** 是否ddlclone true 和false */
	private boolean ddlClone;
	/** 是否不备份日志 */
	private boolean withoutLog;
	/** 对归档备份有效，制定了备份的终点 */
	private long endLSN;
	/** 基备份的开始LSN */
	private long baseBeginLSN;
	/** 基备份的结束LSN */
	private long baseEndLSN;
	/** 基备份名称 */
	private String baseName;
	/** 基备份集id */
	private String baseId;
	/** 基备份的备份路径 */
	private String basePath;
	/**基备份的搜索路径*/
	private String baseSearchPath;
	/** 备份时间 */
	private String backupTime;
	
	// 备份设备相关属性
	/** 设备类型 disk,tape,database主库, MPP_PATH mpp共享盘 ARCHIVE归档备份独有 */
	private String deviceType;
	/** 设备路径 disk为文件全路径，tape为设备路径 */
	private String deviceParas;

    /** 是否累积增量备份 */
    private boolean cumulative;
    /** 备份片大小 */
    private String pkgSize;

    /**
     * bakMagic and the term and sequence fields below carry no notes here; they are stored and
     * returned as given.
     */
    private long bakMagic;

    private int lTermId;

    private int termId;

    private long cSeqno;

    private long cLsn;
	
	// 集群相关属性
	/** 各节点归档信息列表 */
	private List<BackupMetadata_RacNode> racNodes;
	
	
	
	/** 是否使用了并行  */
	private boolean parallel;
	/**
	 * The thread count is a String, so callers parse it before using it as a number; null when
	 * never set.
	 */
	private String  parallelNum;
	
	/**
	 * Also a String, so any size unit or parsing is up to the caller.
	 */
	private String readSize;
	
	// mpp相关属性
	/** 是否为mpp备份，true和false */
	private boolean mpp_flag;
	
	

	/** 归档备份类型 1表示全部 2表示lsn 3表示时间 */
	private int archBakType;
	/** 归档备份时间 表示到时间 */
	private String archUntil;
	/** 归档备份时间 表示自时间 */
	private String archFrom;
	/** 归档备份是否删除 */
	private boolean archDelete;
	
	/**并行备份的最大线程数*/
	private int taskThread = -1 ;
    /** 最低兼容版本*/
    private String min_exec_ver;
	
	// 备份范围取值：
	/** 备份全部表 */
	public static final String BACKUP_RANGE_DB = "database";
	/** 表空间级备份 */
	public static final String BACKUP_RANGE_TS = "tablespace";
	/** 表级备份 */
	public static final String BACKUP_RANGE_TABLE = "table";
	/** 归档备份范围 */
	public static final String BACKUP_RANGE_ARCH = "archive";
	
	// 恢复路径取值
	/** 路径取INI_PATH对应路径 */
	public static final int RESTORE_DEST_TYPE_INI_PATH = 1;
	/** 取备份集中的路径 */
	public static final int RESTORE_DEST_TYPE_DB_PATH = 2;

	// 加密类型取值
	/** 不加密 */
	public static final int ENCRYPT_NO = 0;
	/** 简单加密 */
	public static final int ENCRYPT_SIMPLE = 1;
	/** 完全加密 */
	public static final int ENCRYPT_FULL = 2;
	
	// 备份级别
	/** 脱机备份 */
	public static final String BACKUP_LEVEL_OFFLINE = "offline";
	/** 联机备份 */
	public static final String BACKUP_LEVEL_ONLINE = "online";

	// 备份类型
	/** 完全备份 */
	public static final String BACKUP_TYPE_FULL = "FULL"; 
	/** 增量备份 */
	public static final String BACKUP_TYPE_INCR = "INCREMENT"; 
	/** 索引备份 */
	public static final String BACKUP_TYPE_BTREE = "BTREE";
	/** 归档备份*/
	public static final String BACKUP_TYPE_ARCHIVE = "ARCHIVE"; 
	/** 表备份*/
	public static final String BACKUP_TYPE_TABLE = "TABLE"; 
	
	// 备份设备类型
	public static final String BACKUP_DEVICE_TYPE_DISK = "disk";
	/**
	 * Only disk and tape have constants, although the deviceType note also lists other values;
	 * those have to be written as literal strings.
	 */
	public static final String BACKUP_DEVICE_TYPE_TAPE = "tape";
	
	// 归档备份的不同类型
	/** 归档备份 全部*/ 
	public static final int ARCH_TYPE_ALL = 1;
	/** 归档备份 按lsn备份*/
	public static final int ARCH_TYPE_LSN = 2;
	/** 归档备份 按时间备份*/
	public static final int ARCH_TYPE_TIME = 3;
	
	// 未备份的各种类型
	/** 备份所有未备份的日志 */
	public static final int NOT_BACKED_UP_ALL = 1;
	/** 只备份最后前n次之后的日志 */
	public static final int NOT_BACKED_UP_NUM_TIMES = 2;
	/** 只备份最后n天之内的日志 */
	public static final int NOT_BACKED_UP_SINCE_TIME = 3;
	/** 未备份日志的备份方式 */
	private int notBackedUpType = 0;
	/** 最后n次 */
	private String notBackedUpNum;
	/** 最后n天 */
	private String notBackedUpTime;
	
	
	
	
	
	
	/** 增量基备份 按备份集名称 */
	public static final int INCR_BASE_BACKUP_NAME = 1;
	/** 增量基备份 按备份编号 */
	public static final int INCR_BASE_BACKUP_SET = 2;
	/** 增量基备份 选最近的 */
	public static final int INCR_BASE_BACKUP_LATEST = 3;
	/** 增量基备份 按备份目录 */
	public static final int INCR_BASE_BACKUP_DIR = 4;
	/** 增量基备份的选取方式 */
	private int incrBaseType;
	
	
	
	/**
	 * Returns the raw string, which is null if the set was never given a sign.
	 */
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
	/**
	 * Returns the raw int; per the field note a compression level is packed into bits, so a
	 * nonzero value may be more than a plain 1.
	 */
	public int getCompress() {
		return compress;
	}
	public void setCompress(int compress) {
		this.compress = compress;
	}
	public int getEncryptType() {
		return encryptType;
	}
	/**
	 * Expected values are ENCRYPT_NO 0, ENCRYPT_SIMPLE 1 and ENCRYPT_FULL 2; any other int is
	 * stored unchanged.
	 */
	public void setEncryptType(int encryptType) {
		this.encryptType = encryptType;
	}
	public String getEncryptPassword() {
		return encryptPassword;
	}
	/**
	 * As a non-transient field, the password goes into the serialized form together with every
	 * other field.
	 */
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
	/**
	 * Expected values are the BACKUP_RANGE_* strings, e.g. "tablespace"; string matching is
	 * case-sensitive.
	 */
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
	/**
	 * Expected values are BACKUP_LEVEL_ONLINE "online" or BACKUP_LEVEL_OFFLINE "offline".
	 */
	public void setLevel(String level) {
		this.level = level;
	}
	public String getType() {
		return type;
	}
	/**
	 * Expected values are the BACKUP_TYPE_* strings; INCREMENT has a constant even though the
	 * field note does not list it.
	 */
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
	/**
	 * The base* fields describe the backup an incremental set builds on; incrBaseType records how
	 * that base was chosen.
	 */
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
		return baseId;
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
	/**
	 * Returns the stored list itself, so changes through it show in this object; null until
	 * setRacNodes is called.
	 */
	public List<BackupMetadata_RacNode> getRacNodes() {
		return racNodes;
	}
	public void setRacNodes(List<BackupMetadata_RacNode> racNodes) {
		this.racNodes = racNodes;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	/**
	 * The note says disk uses a full file path and tape a device path, so how to read this depends
	 * on deviceType.
	 */
	public String getDeviceParas() {
		return deviceParas;
	}
	public void setDeviceParas(String deviceParas) {
		this.deviceParas = deviceParas;
	}
	
	
	/**
	 * Named useParallel rather than isParallel, so bean introspection sees no readable "parallel"
	 * property, only the write-only one from setParallel.
	 */
	public boolean useParallel(){
		return this.parallel;
	}
	public void setParallel(boolean useParallel){
		this.parallel = useParallel;
	}
	
	public String getParallelNum(){
		return this.parallelNum;
	}
	public void setParallelNum(String parallelNum){
		this.parallelNum = parallelNum;
	}
	
	public String getReadSize(){
		return this.readSize;
	}
	public void setReadSize(String readSize){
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
	/**
	 * Expected values are ARCH_TYPE_ALL 1, ARCH_TYPE_LSN 2 and ARCH_TYPE_TIME 3; the default 0
	 * matches none of them.
	 */
	public void setArchBakType(int archBakType) {
		this.archBakType = archBakType;
	}
	/**
	 * archUntil and archFrom keep the time bounds as text; no parsing happens here.
	 */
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
	
	
	/**
	 * 0 by default, which matches none of NOT_BACKED_UP_ALL 1, NUM_TIMES 2 or SINCE_TIME 3.
	 */
	public int getNotBackedUpType() {
		return notBackedUpType;
	}
	public void setNotBackedUpType(int notBackedUpType) {
		this.notBackedUpType = notBackedUpType;
	}
	/**
	 * Per the constant notes, this count goes with type 2 and notBackedUpTime's day count goes
	 * with type 3; both are strings.
	 */
	public String getNotBackedUpNum() {
		return notBackedUpNum;
	}
	public void setNotBackedUpNum(String notBackedUpNum) {
		this.notBackedUpNum = notBackedUpNum;
	}
	public String getNotBackedUpTime() {
		return notBackedUpTime;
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
	/**
	 * parentId holds the backupsetId of the parent set, both as strings.
	 */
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
	/**
	 * Starts at -1, so an unset value can be told apart from an explicitly set 0.
	 */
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
	
	/**
	 * Expected values are INCR_BASE_BACKUP_NAME 1, SET 2, LATEST 3 and DIR 4; the default 0
	 * matches none.
	 */
	public void setIncrBaseType(int incrBaseType) {
		this.incrBaseType = incrBaseType;
	}
	
	public int getIncrBaseType() {
		return incrBaseType;
	}

    public boolean isCumulative() {
        return cumulative;
    }

    public void setCumulative(boolean cumulative) {
        this.cumulative = cumulative;
    }

    /**
     * Piece size is a String, so callers parse any number or unit.
     */
    public String getPkgSize() {
        return pkgSize;
    }

    public void setPkgSize(String pkgSize) {
        this.pkgSize = pkgSize;
    }

    public long getBakMagic() {
        return bakMagic;
    }

    public void setBakMagic(long bakMagic) {
        this.bakMagic = bakMagic;
    }

    /**
     * Accessor names keep the field's lowercase first letter after get/set, as do getcSeqno and
     * getcLsn.
     */
    public int getlTermId() {
        return lTermId;
    }

    public void setlTermId(int lTermId) {
        this.lTermId = lTermId;
    }

    public int getTermId() {
        return termId;
    }

    public void setTermId(int termId) {
        this.termId = termId;
    }

    public long getcSeqno() {
        return cSeqno;
    }

    public void setcSeqno(long cSeqno) {
        this.cSeqno = cSeqno;
    }

    public long getcLsn() {
        return cLsn;
    }

    public void setcLsn(long cLsn) {
        this.cLsn = cLsn;
    }
}
