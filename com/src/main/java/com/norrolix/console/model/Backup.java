/*
 * Holds the description of one backup set as a mutable bean: its naming and location, the kind of
 * backup (type, range, level, encryption, compression), the source database's storage parameters,
 * several LSN values, and separate groups of fields for database-level, tablespace-level and
 * table-level backups. Nearly every member is a plain getter or setter that stores or returns the
 * value as given, with no validation or cross-field checks. Four text methods turn coded int
 * fields into localized labels by passing fixed keys to Messages.getMessage. Each picks a key from
 * the current field value and falls back either to a default label or to an empty string for
 * unlisted codes.
 */
package com.norrolix.console.model;

import com.norrolix.common.i18n.Messages;

import java.util.List;


public class Backup {
//	备份集名
	private String timeSeq;
//	备份集集路径
	private String backupPath;
//	签名
	private String sig;
//	版本号
	private int ver;
//	数据库名
	private String dbName;
//	数据库 MAGIC
	private int dbMagic;
//	用户指定的备份名称
	private String backupName;
//	用户指定的备份信息说明
	private String backupDesc;
//	完全备份: 0, 增量备份: 1, 索引备份: 2
	private int backupType;
//	数据库备份 :1, 表空间备份: 2, 表备份: 3
	private int backupRange;
//	联机备份:0, 脱机备份: 1
	private int backupLevel;
//	备份 lsn
	private long backupLsn;
//	备份时间
	private String backupTime;
//	是否压缩
	private boolean compressed;
//	加密类型 简单：1, 完全：2
	private int encryptType;
//	备份文件总个数
	private int backupFilNum;
//	页大小
	private int pageSize;
//	簇大小
	private int extentSize;
//	大小写敏感
	private boolean caseSensitive;
//	日志页大小
	private int logPageSize;
//	字符集
	private int charset;
//	数据库版本
	private int dbVersion;
//	系统版本
	private String sysVersion;
//	是否启用策略
	private boolean enablePolicy;
	
	private int hpc_mode;
	private boolean page_check;
	private boolean length_in_char;
	private String encryptName;
//	是否归档（数据库级别）
	private boolean archFlag_db;
//	0 为普通备份, 1 为主备份, 2 为子备份
	private int parallel_type;
//	备份的文件个数（包含数据文件和归档文件）
	private int db_fil_num_db;
//	备份集基备份集的 LSN
	private long baseLsn;
//	基备份集的备份名
	private String baseBackupName;
//	是否不备份日志
	private boolean withoutLog;
//	备份起始 lsn
	private long startLsn;
	/**
	 * Kept apart from backupLsn and backupLsn_ts. The three LSN fields are set and read
	 * independently, and nothing in this class copies one into another, so whichever one a caller
	 * reads must have been set explicitly or it reads 0.
	 */
	private long backupLsn_db;
//	表空间 ID
	private int tsid;
//	表空间名称
	private String tsName;
//	备份的文件个数（包含数据文件和归档文件）
	private int db_fil_num_ts;
//	是否归档（表空间级别）
	private boolean archFlag_ts;
//	备份 lsn
	private long backupLsn_ts;
//	表所在的模式名称
	private String schName;
//	表名称
	private String tabName;
//	表类型
	private int tabType;

	private int tabVersion;

	/**
	 * The flag and the statement are independent fields: setting init_sql does not set
	 * init_sql_flag, and the flag can be true while init_sql is still null.
	 */
	private boolean init_sql_flag;
	private String init_sql;
//	备份基路径
	private String[] basePaths;
	
	/**
	 * Starts at -1 rather than 0, so an object on which setMaxSize was never called still reports
	 * -1. No code in this class interprets the value.
	 */
	private int maxSize=-1;
	
	private String password;
	
	private String para_path;
	
	private String defaultBackupDir;
	
	private int compressedLevel;
	
	/**
	 * Null until setBackupDbFiles is called. The getter returns that same list object, not a copy,
	 * so edits made through either side are shared.
	 */
	private List<BackupDbFile> backupDbFiles;

	/**
	 * Encryption codes, with 0 for no encryption next to the simple and full codes noted on
	 * encryptType. Nothing in this class compares encryptType against them.
	 */
	public static final int ENCRYPT_NO = 0;
	public static final int ENCRYPT_SIMPLE = 1;
	public static final int ENCRYPT_FULL = 2;
	/**
	 * Range codes matching the numbers noted on backupRange. Like the encryption codes, they are
	 * not read anywhere in this class.
	 */
	public static final int BACKUP_RANGE_DB = 1;
	public static final int BACKUP_RANGE_TS = 2;
	public static final int BACKUP_RANGE_TABLE = 3;
	/**
	 * Type codes. getBackupTypeText compares backupType against the full and incremental codes
	 * only, so BACKUP_TYPE_BTREE and every unlisted value end up on the same label.
	 */
	public static final int BACKUP_TYPE_FULL = 0;
	public static final int BACKUP_TYPE_INCR = 1;
	public static final int BACKUP_TYPE_BTREE = 2;

	private MppSiteConfig mppSiteConfig;

	public String getTimeSeq() {
		return timeSeq;
	}

	public void setTimeSeq(String timeSeq) {
		this.timeSeq = timeSeq;
	}

	public String getBackupPath() {
		return backupPath;
	}

	public void setBackupPath(String backupPath) {
		this.backupPath = backupPath;
	}

	public String getSig() {
		return sig;
	}

	public void setSig(String sig) {
		this.sig = sig;
	}

	public int getVer() {
		return ver;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public int getDbMagic() {
		return dbMagic;
	}

	public void setDbMagic(int dbMagic) {
		this.dbMagic = dbMagic;
	}

	public String getBackupName() {
		return backupName;
	}

	public void setBackupName(String backupName) {
		this.backupName = backupName;
	}

	public String getBackupDesc() {
		return backupDesc;
	}

	public void setBackupDesc(String backupDesc) {
		this.backupDesc = backupDesc;
	}

	public int getBackupType() {
		return backupType;
	}

	/**
	 * Accepts any int. An unlisted value such as 7 is not rejected; getBackupTypeText later shows
	 * it as the btree label.
	 */
	public void setBackupType(int backupType) {
		this.backupType = backupType;
	}

	public int getBackupRange() {
		return backupRange;
	}

	public void setBackupRange(int backupRange) {
		this.backupRange = backupRange;
	}

	public int getBackupLevel() {
		return backupLevel;
	}

	/**
	 * Any nonzero value, not just 1, is later shown as offline by getBackupLevelText.
	 */
	public void setBackupLevel(int backupLevel) {
		this.backupLevel = backupLevel;
	}

	public long getBackupLsn() {
		return backupLsn;
	}

	public void setBackupLsn(long backupLsn) {
		this.backupLsn = backupLsn;
	}

	public String getBackupTime() {
		return backupTime;
	}

	public void setBackupTime(String backupTime) {
		this.backupTime = backupTime;
	}

	public boolean isCompressed() {
		return compressed;
	}

	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	/**
	 * Returns the raw code. The ENCRYPT_ constants cover 0, 1 and 2, but any int stored by the
	 * setter comes back unchanged.
	 */
	public int getEncryptType() {
		return encryptType;
	}

	public void setEncryptType(int encryptType) {
		this.encryptType = encryptType;
	}

	public int getBackupFilNum() {
		return backupFilNum;
	}

	public void setBackupFilNum(int backupFilNum) {
		this.backupFilNum = backupFilNum;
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

	public int getLogPageSize() {
		return logPageSize;
	}

	public void setLogPageSize(int logPageSize) {
		this.logPageSize = logPageSize;
	}

	public int getCharset() {
		return charset;
	}

	public void setCharset(int charset) {
		this.charset = charset;
	}

	public int getDbVersion() {
		return dbVersion;
	}

	public void setDbVersion(int dbVersion) {
		this.dbVersion = dbVersion;
	}

	public String getSysVersion() {
		return sysVersion;
	}

	public void setSysVersion(String sysVersion) {
		this.sysVersion = sysVersion;
	}

	public boolean isEnablePolicy() {
		return enablePolicy;
	}

	public void setEnablePolicy(boolean enablePolicy) {
		this.enablePolicy = enablePolicy;
	}

	public int getHpc_mode() {
		return hpc_mode;
	}

	public void setHpc_mode(int hpc_mode) {
		this.hpc_mode = hpc_mode;
	}

	public boolean isPage_check() {
		return page_check;
	}

	public void setPage_check(boolean page_check) {
		this.page_check = page_check;
	}

	public boolean isLength_in_char() {
		return length_in_char;
	}

	public void setLength_in_char(boolean length_in_char) {
		this.length_in_char = length_in_char;
	}

	public boolean isArchFlag_db() {
		return archFlag_db;
	}

	public void setArchFlag_db(boolean archFlag_db) {
		this.archFlag_db = archFlag_db;
	}

	public int getParallel_type() {
		return parallel_type;
	}

	public void setParallel_type(int parallel_type) {
		this.parallel_type = parallel_type;
	}

	public int getDb_fil_num_db() {
		return db_fil_num_db;
	}

	public void setDb_fil_num_db(int db_fil_num_db) {
		this.db_fil_num_db = db_fil_num_db;
	}

	public long getBaseLsn() {
		return baseLsn;
	}

	public void setBaseLsn(long baseLsn) {
		this.baseLsn = baseLsn;
	}

	public String getBaseBackupName() {
		return baseBackupName;
	}

	public void setBaseBackupName(String baseBackupName) {
		this.baseBackupName = baseBackupName;
	}

	public boolean isWithoutLog() {
		return withoutLog;
	}

	public void setWithoutLog(boolean withoutLog) {
		this.withoutLog = withoutLog;
	}

	public long getStartLsn() {
		return startLsn;
	}

	public void setStartLsn(long startLsn) {
		this.startLsn = startLsn;
	}

	public long getBackupLsn_db() {
		return backupLsn_db;
	}

	public void setBackupLsn_db(long backupLsn_db) {
		this.backupLsn_db = backupLsn_db;
	}

	public int getTsid() {
		return tsid;
	}

	public void setTsid(int tsid) {
		this.tsid = tsid;
	}

	public String getTsName() {
		return tsName;
	}

	public void setTsName(String tsName) {
		this.tsName = tsName;
	}

	public int getDb_fil_num_ts() {
		return db_fil_num_ts;
	}

	public void setDb_fil_num_ts(int db_fil_num_ts) {
		this.db_fil_num_ts = db_fil_num_ts;
	}

	public boolean isArchFlag_ts() {
		return archFlag_ts;
	}

	public void setArchFlag_ts(boolean archFlag_ts) {
		this.archFlag_ts = archFlag_ts;
	}

	public long getBackupLsn_ts() {
		return backupLsn_ts;
	}

	public void setBackupLsn_ts(long backupLsn_ts) {
		this.backupLsn_ts = backupLsn_ts;
	}

	public String getSchName() {
		return schName;
	}

	public void setSchName(String schName) {
		this.schName = schName;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public int getTabType() {
		return tabType;
	}

	public void setTabType(int tabType) {
		this.tabType = tabType;
	}

	public int getTabVersion() {
		return tabVersion;
	}

	public void setTabVersion(int tabVersion) {
		this.tabVersion = tabVersion;
	}

	public boolean isInit_sql_flag() {
		return init_sql_flag;
	}

	public void setInit_sql_flag(boolean init_sql_flag) {
		this.init_sql_flag = init_sql_flag;
	}

	public String getInit_sql() {
		return init_sql;
	}

	public void setInit_sql(String init_sql) {
		this.init_sql = init_sql;
	}

	public String[] getBasePaths() {
		return basePaths;
	}

	/**
	 * Stores the caller's array reference itself, so element changes the caller makes later are
	 * visible through getBasePaths.
	 */
	public void setBasePaths(String[] basePaths) {
		this.basePaths = basePaths;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPara_path() {
		return para_path;
	}

	public void setPara_path(String para_path) {
		this.para_path = para_path;
	}

	public String getDefaultBackupDir() {
		return defaultBackupDir;
	}

	public String getEncryptName() {
		return encryptName;
	}

	public void setEncryptName(String encryptName) {
		this.encryptName = encryptName;
	}
	
	public void setDefaultBackupDir(String defaultBackupDir) {
		this.defaultBackupDir = defaultBackupDir;
	}

	public MppSiteConfig getMppSiteConfig() {
		return mppSiteConfig;
	}

	public void setMppSiteConfig(MppSiteConfig mppSiteConfig) {
		this.mppSiteConfig = mppSiteConfig;
	}

	/**
	 * @Description: 获取压缩比
	 */
	public int getCompressedLevel() {
		// Kept separately from the compressed flag. Nothing here requires compressed to be true
		// when a level is set, and the level reads 0 until set.
		return compressedLevel;
	}

	/**
	 * @Description: 设置压缩比
	 * @Param: [compressedLevel]
	 * @return: void
	 */
	public void setCompressedLevel(int compressedLevel) {
		this.compressedLevel = compressedLevel;
	}

	/**
	 * @Description: 获取需要备份的数据库文件信息
	 */
	public List<BackupDbFile> getBackupDbFiles() {
		return backupDbFiles;
	}

	/**
	 * @Description: 设置需要备份的数据库文件信息
	 * @Param: [backupDbFiles]
	 * @return: void
	 */
	public void setBackupDbFiles(List<BackupDbFile> backupDbFiles) {
		// Keeps the given list reference, null included; no copy is taken.
		this.backupDbFiles = backupDbFiles;
	}
	
	/**
	 * Only 0 and 1 are tested, and every other value falls through to the btree label. For
	 * example, backupType 2 gives the btree text, and so does 9.
	 */
	public String getBackupTypeText(){
		if(backupType == BACKUP_TYPE_FULL) return Messages.getMessage("backup.type.full");
		if(backupType == BACKUP_TYPE_INCR) return Messages.getMessage("backup.type.incr");
		return Messages.getMessage("backup.type.btree");
	}
	
	/**
	 * Tests only for 0, so any other value, for example 1 or -1, yields the offline label.
	 */
	public String getBackupLevelText(){
		if(backupLevel == 0) return Messages.getMessage("backup.level.online");
		return Messages.getMessage("backup.level.offline");
	}
	
	/**
	 * Maps 0, 1 and 2 to their labels. The message keys are used exactly as written, so they must
	 * match the keys in the message resources character for character.
	 */
	public String getParallel_typeText(){
		if(parallel_type == 0) return Messages.getMessage("backup.parellel_type.normal");
		if(parallel_type == 1) return Messages.getMessage("backup.parellel_type.main");
		if(parallel_type == 2) return Messages.getMessage("backup.parellel_type.part");
		// Unlisted codes give an empty string rather than a label; for example, parallel_type 3
		// returns "".
		return "";
	}
	
	/**
	 * Each case returns directly, so no case falls through into the next. Codes 0 to 15 and 17 to
	 * 29 have labels; 16 has no case.
	 */
	public String getTabtypeText(){
		switch (tabType) {
		case 0:
			return Messages.getMessage("backup.tabtype.normal");// 普通表
		case 1:
			return Messages.getMessage("backup.tabtype.global_temp");// 全局临时表
		case 2:
			return Messages.getMessage("backup.tabtype.local_temp");// 本地临时表
		case 3:
			return Messages.getMessage("backup.tabtype.vertical");// 纵向分区表
		case 4:
			return Messages.getMessage("backup.tabtype.vertical_partition");// 普通分区子表
		case 5:
			return Messages.getMessage("backup.tabtype.vertical_partition_s");// 纵向分区表的分区对象
		case 6:
			return Messages.getMessage("backup.tabtype.range_partition");// 范围分区表
		case 7:
			return Messages.getMessage("backup.tabtype.range_partition_s");// 范围分区表的分区对象
		case 8:
			return Messages.getMessage("backup.tabtype.hash_partition");// HASH分区表
		case 9:
			return Messages.getMessage("backup.tabtype.hash_partition_s");// HASH分区表的分区对象
		case 10:
			return Messages.getMessage("backup.tabtype.bitmap_join");// 位图连接表
		case 11:
			return Messages.getMessage("backup.tabtype.list_partition");// list分区表
		case 12:
			return Messages.getMessage("backup.tabtype.list_partition_s");// list分区表的分区对象
		case 13:
			return Messages.getMessage("backup.tabtype.external");// 外部表
		case 14:
			return Messages.getMessage("backup.tabtype.arr");// ARR表
		case 15:
			return Messages.getMessage("backup.tabtype.remote");// 远程表
		case 17:
			return Messages.getMessage("backup.tabtype.v.range_partition");// V$范围分区表
		case 18:
			return Messages.getMessage("backup.tabtype.v.range_partition_s");// 范围V$分区表的分区对象
		case 19:
			return Messages.getMessage("backup.tabtype.huge");// HUGE表
		case 20:
			return Messages.getMessage("backup.tabtype.v_hash_partition");// V$HASH分区表
		case 21:
			return Messages.getMessage("backup.tabtype.v_hash_partition_s");// V$HASH分区表的分区对象
		case 22:
			return Messages.getMessage("backup.tabtype.v_list_partition");// V$list分区表
		case 23:
			return Messages.getMessage("backup.tabtype.v_list_partition_s");// V$list分区表的分区对象
		case 24:
			return Messages.getMessage("backup.tabtype.hug_range_partition");// HUGE范围分区表
		case 25:
			return Messages.getMessage("backup.tabtype.hug_range_partition_s");// HUGE范围分区表的分区对象
		case 26:
			return Messages.getMessage("backup.tabtype.hug_hash_partition");// HUGEHASH分区表
		case 27:
			return Messages.getMessage("backup.tabtype.hug_hash_partition_s");// HUGE
																	// HASH分区表的分区对象
		case 28:
			return Messages.getMessage("backup.tabtype.hug_list_partition");// HUGElist分区表
		case 29:
			return Messages.getMessage("backup.tabtype.hug_list_partition_s");// HUGE
																	// list分区表的分区对象
		default:
			return "";
		}
	}
}
