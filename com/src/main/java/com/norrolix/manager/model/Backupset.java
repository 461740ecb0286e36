/*
 * Describes a backup as a mutable DatabaseObject: its destination, what it covers, how it is
 * encrypted, compressed, traced and split, and which earlier backup or log range an incremental or
 * log backup starts from. The int fields take the values of the public constant groups, but no
 * setter checks them, and several start at 0, which matches no constant in their group. getRangeEn
 * and getRangeCn turn the range code into a short label. Two inner classes hold file entries with
 * sequence numbers, and clone copies every field into a new instance.
 */
package com.norrolix.manager.model;

import java.util.List;

public class Backupset extends DatabaseObject {
	// 备份类型
	public static final int BACKUP_TYPE_FULL = 0;
	public static final int BACKUP_TYPE_INCREMENT = 1;
	public static final int BACKUP_TYPE_TABLE = 2;
	public static final int BACKUP_TYPE_ARCHIVE = 3;

	// 备份加密
	public static final int ENCRYPT_NO = 0;
	public static final int ENCRYPT_SIMPLE = 1;
	public static final int ENCRYPT_FULL = 2;

	// 备份范围
	public static final int RANGE_ALL = 0;
	public static final int RANGE_DB = 1;
	public static final int RANGE_TS = 2;
	public static final int RANGE_TAB = 3;
	public static final int RANGE_ARCH = 4;

	// 增量备份的基备份
	public static final int INCR_BASE_BACKUP_NAME = 1;
	public static final int INCR_BASE_BACKUP_SET = 2;
	public static final int INCR_BASE_BACKUP_LATEST = 3;
	public static final int INCR_BASE_BACKUP_DIR = 4;

	// 备份的设备类型
	public static final int DEVICE_TYPE_DISK = 1;
	public static final int DEVICE_TYPE_TAPE = 2;
	// 跟踪日志级别
	public static final int TRACE_LEVEL_DO = 2;
	public static final int TRACE_LEVEL_UNDO = 1;
	// 允许备份的级别
	public static final int LEVEL_ONLINE = 0;
	public static final int LEVEL_OFFLINE = 1;
	// 允许备的日志种类
	public static final int ARCH_TYPE_ALL = 1;
	public static final int ARCH_TYPE_LSN = 2;
	public static final int ARCH_TYPE_TIME = 3;

	/**
	 * Plain stored values: no setter checks a code against the constants above or a string for
	 * null, so each getter returns whatever was last stored.
	 */
	private String path;
	private int type;
	private int level;
	private int range;
	private String schName;
	private String objName;
	private int objId;
	private String baseName;
	private String backupTime;
	private String description;
	private int encryptType;
	private String encryptPassword;
	private String encryptCipher;
	private int compresseLevel;
	private boolean withLog;// 是否含有日志信息
	private int deviceType;
	private String deviceParms;
	private String traceFile;
	private int traceLevel; // 跟踪日志级别
	private long pkgSize;// 分片大小(M)
	private long beginLSN; // 备份起始LSN
	private long endLSN;// 备份终止LSN
	private int incrBaseType;// 增量备份类型
	/**
	 * The list is held by reference, so it is shared with the caller that set it and with any
	 * clone.
	 */
	private List<String> baseDirList;
	private String baseBackupSet;
	private boolean withIndex = false; // 索引备份
	private boolean isParallel;
	private String parallelText;
	private String readSize;
	private boolean ddlClone;
	private boolean cumulative; // 是否为累积增量备份，true-（差异备份，基备后的所有变化的页）；false-(增量备份，基备后的第一次变化的页)
	private int archBakType; // 日志备份的范围
	/**
	 * archFrom and archUntil are kept as raw strings, with no parsing here.
	 */
	private String archUntil;
	private String archFrom;
	private boolean archDelete; // 备份日志后是否删除日志
	private boolean mppFlag;
	// 是否备份已备日志
	private int notBackedUpType = 0;
	/**
	 * Codes for notBackedUpType start at 1, so the initial 0 matches none of them. The count and
	 * time that go with them are kept as strings.
	 */
	public static final int NOT_BACKED_UP_ALL = 1;
	public static final int NOT_BACKED_UP_NUM_TIMES = 2;
	public static final int NOT_BACKED_UP_SINCE_TIME = 3;
	private String notBackedUpNum;
	private String notBackedUpTime;
	private String taskThreadText;
	private int maxSize;
	// 备份集属性信息列表
	private BackupsetInfo props;
	private long readSpeed;
	private long writeSpeed;
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getRange() {
		return range;
	}

	/**
	 * Maps range codes 1 to 4 to DB, TS, TAB or ARCH. The switch has no default branch, so
	 * RANGE_ALL (0) and any unknown code return the initial empty string. For example, range 2
	 * gives TS and range 0 gives an empty string.
	 */
	public String getRangeEn() {
		String backupObjectType = "";
		switch (range) {
		case 1:
			backupObjectType = "DB";
			break;
		case 2:
			backupObjectType = "TS";
			break;
		case 3:
			backupObjectType = "TAB";
			break;
		case 4:
			backupObjectType = "ARCH";
			break;
		}
		return backupObjectType;
	}

	/**
	 * Uses the same mapping as getRangeEn, but returns Chinese labels for database, tablespace,
	 * table and archive. Again, 0 or an unknown code yields an empty string.
	 */
	public String getRangeCn() {
		String backupObjectType = "";
		switch (range) {
		case 1:
			backupObjectType = "数据库";
			break;
		case 2:
			backupObjectType = "表空间";
			break;
		case 3:
			backupObjectType = "表";
			break;
		case 4:
			backupObjectType = "归档";
			break;
		}
		return backupObjectType;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public int getObjId() {
		return objId;
	}

	public void setObjId(int objId) {
		this.objId = objId;
	}

	public String getBaseName() {
		return baseName;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	public String getBackupTime() {
		return backupTime;
	}

	public void setBackupTime(String backupTime) {
		this.backupTime = backupTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public int getCompresseLevel() {
		return compresseLevel;
	}

	public void setCompresseLevel(int compresseLevel) {
		this.compresseLevel = compresseLevel;
	}

	public boolean isWithLog() {
		return withLog;
	}

	public void setWithLog(boolean withLog) {
		this.withLog = withLog;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceParms() {
		return deviceParms;
	}

	public void setDeviceParms(String deviceParms) {
		this.deviceParms = deviceParms;
	}

	public String getTraceFile() {
		return traceFile;
	}

	public void setTraceFile(String traceFile) {
		this.traceFile = traceFile;
	}

	public int getTraceLevel() {
		return traceLevel;
	}

	public void setTraceLevel(int traceLevel) {
		this.traceLevel = traceLevel;
	}

	public long getPkgSize() {
		return pkgSize;
	}

	public void setPkgSize(long pkgSize) {
		this.pkgSize = pkgSize;
	}

	public long getBeginLSN() {
		return beginLSN;
	}

	public void setBeginLSN(long beginLSN) {
		this.beginLSN = beginLSN;
	}

	public long getEndLSN() {
		return endLSN;
	}

	public void setEndLSN(long endLSN) {
		this.endLSN = endLSN;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}
	
	public void setIncrBaseType(int incrBaseType){
		this.incrBaseType = incrBaseType;
	}
	public int getIncrBaseType(){
		return incrBaseType;
	}
	
	
	
	
	/**
	 * Stores the given list itself, not a copy, so later changes the caller makes show through
	 * getBaseDirList.
	 */
	public void setBaseDirList(List<String> baseDirList) {
		this.baseDirList = baseDirList;
	}

	public List<String> getBaseDirList() {
		return baseDirList;
	}

	
	public void setBaseBackupSet(String baseBackupSet) {
		this.baseBackupSet = baseBackupSet;
	}

	public String getBaseBackupSet() {
		return baseBackupSet;
	}

	/**
	 * 备份集详细备份信息
	 */

	public class BackupsetBkp {
		/**
		 * BackupsetBkp is a non-static inner class, so it can only be created through an existing
		 * Backupset, as in set.new BackupsetBkp(). Each instance holds a sequence number, a length
		 * and a file name.
		 */
		private long bkpSeqno;
		private long bkpLength;
		private String fileName;

		public long getBkpSeqno() {
			return bkpSeqno;
		}

		public void setBkpSeqno(long bkpSeqno) {
			this.bkpSeqno = bkpSeqno;
		}

		public long getBkpLength() {
			return bkpLength;
		}

		public void setBkpLength(long bkpLength) {
			this.bkpLength = bkpLength;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

	}

	public class BackupsetDbf {
		/**
		 * BackupsetDbf is also bound to an enclosing Backupset. It pairs a data file sequence
		 * number with a file name and a mirror name.
		 */
		private long dataFileSeqno;
		private String fileName;
		private String mirrorName;

		public long getDataFileSeqno() {
			return dataFileSeqno;
		}

		public void setDataFileSeqno(long dataFileSeqno) {
			this.dataFileSeqno = dataFileSeqno;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public String getMirrorName() {
			return mirrorName;
		}

		public void setMirrorName(String mirrorName) {
			this.mirrorName = mirrorName;
		}
	}

	public void setSchName(String schName) {
		this.schName = schName;
	}

	public String getSchName() {
		return schName;
	}

	public void setWithIndex(boolean withIndex) {
		this.withIndex = withIndex;
	}

	public boolean isWithIndex() {
		return withIndex;
	}

	/**
	 * Because the accessors are setParallel and isParallel, bean-style tools see a boolean
	 * property named parallel, even though the field is called isParallel.
	 */
	public void setParallel(boolean isParallel) {
		this.isParallel = isParallel;
	}

	public boolean isParallel() {
		return isParallel;
	}

	public void setParallelText(String parallelText) {
		this.parallelText = parallelText;
	}

	public String getParallelText() {
		return parallelText;
	}

	public void setReadSize(String readSize) {
		this.readSize = readSize;
	}

	public String getReadSize() {
		return readSize;
	}

	public void setDdlClone(boolean ddlClone) {
		this.ddlClone = ddlClone;
	}

	public boolean isDdlClone() {
		return ddlClone;
	}


	public void setArchBakType(int archBakType) {
		this.archBakType = archBakType;
	}

	public int getArchBakType() {
		return archBakType;
	}

	public void setArchUntil(String archUntil) {
		this.archUntil = archUntil;
	}

	public String getArchUntil() {
		return archUntil;
	}

	public void setArchFrom(String archFrom) {
		this.archFrom = archFrom;
	}

	public String getArchFrom() {
		return archFrom;
	}

	public void setArchDelete(boolean archDelete) {
		this.archDelete = archDelete;
	}

	public boolean isArchDelete() {
		return archDelete;
	}

	public void setMppFlag(boolean mppFlag) {
		this.mppFlag = mppFlag;
	}

	public boolean isMppFlag() {
		return mppFlag;
	}

	public void setNotBackedUpType(int notBackedUpType) {
		this.notBackedUpType = notBackedUpType;
	}

	public int getNotBackedUpType() {
		return notBackedUpType;
	}

	public void setNotBackedUpTime(String notBackedUpTime) {
		this.notBackedUpTime = notBackedUpTime;
	}

	public String getNotBackedUpTime() {
		return notBackedUpTime;
	}

	public void setNotBackedUpNum(String notBackedUpNum) {
		this.notBackedUpNum = notBackedUpNum;
	}

	public String getNotBackedUpNum() {
		return notBackedUpNum;
	}
	
	public void setTaskThreadText(String taskVal) {
		this.taskThreadText = taskVal;
	}

	public String getTaskThreadText() {
		return taskThreadText;
	}
	/**
	 * Stores the BackupsetInfo reference as given; clone passes the same reference on to the copy.
	 */
	public void setProps(BackupsetInfo props){
		this.props = props;
	}
	public BackupsetInfo getProps(){
		return props;
	}

	public void setCumulative(boolean cumulative) {
		this.cumulative = cumulative;
	}

	public boolean isCumulative() {
		return cumulative;
	}

	public long getReadSpeed() {
		return readSpeed;
	}

	public void setReadSpeed(long readSpeed) {
		this.readSpeed = readSpeed;
	}

	public long getWriteSpeed() {
		return writeSpeed;
	}

	public void setWriteSpeed(long writeSpeed) {
		this.writeSpeed = writeSpeed;
	}
	
	/**
	 * Copies every field declared in this class through its setter, plus id, name, createDate,
	 * enable and valid from DatabaseObject. baseDirList and props end up as the same objects in
	 * both instances, so a change made to the list through one instance is seen by the other.
	 * super.clone is never called, so Cloneable is not needed.
	 */
	public Backupset clone() {
		Backupset cloneObj = new Backupset();
		cloneObj.setArchBakType(this.archBakType);
		cloneObj.setArchDelete(this.archDelete);
		cloneObj.setArchFrom(this.archFrom);
		cloneObj.setArchUntil(this.archUntil);
		cloneObj.setBackupTime(this.backupTime);
		cloneObj.setBaseBackupSet(this.baseBackupSet);
		cloneObj.setBaseDirList(this.baseDirList);
		cloneObj.setBaseName(this.baseName);
		cloneObj.setBeginLSN(this.beginLSN);
		cloneObj.setCompresseLevel(this.compresseLevel);
		cloneObj.setCreateDate(this.getCreateDate());
		cloneObj.setCumulative(this.cumulative);
		cloneObj.setDdlClone(this.ddlClone);
		cloneObj.setDescription(this.description);
		cloneObj.setDeviceParms(this.deviceParms);
		cloneObj.setDeviceType(this.deviceType);
		cloneObj.setEnable(this.enable);
		cloneObj.setEncryptCipher(this.encryptCipher);
		cloneObj.setEncryptPassword(this.encryptPassword);
		cloneObj.setEncryptType(this.encryptType);
		cloneObj.setEndLSN(this.endLSN);
		cloneObj.setId(this.id);
		cloneObj.setIncrBaseType(this.incrBaseType);
		cloneObj.setLevel(this.level);
		cloneObj.setMaxSize(this.maxSize);
		cloneObj.setMppFlag(this.mppFlag);
		cloneObj.setName(this.name);
		cloneObj.setNotBackedUpNum(this.notBackedUpNum);
		cloneObj.setNotBackedUpTime(this.notBackedUpTime);
		cloneObj.setNotBackedUpType(this.notBackedUpType);
		cloneObj.setObjId(this.objId);
		cloneObj.setObjName(this.objName);
		cloneObj.setParallel(this.isParallel);
		cloneObj.setParallelText(this.parallelText);
		cloneObj.setPath(this.path);
		cloneObj.setPkgSize(this.pkgSize);
		cloneObj.setProps(this.props);
		cloneObj.setRange(this.range);
		cloneObj.setReadSize(this.readSize);
		cloneObj.setSchName(this.schName);
		cloneObj.setTaskThreadText(this.taskThreadText);
		cloneObj.setTraceFile(this.traceFile);
		cloneObj.setTraceLevel(this.traceLevel);
		cloneObj.setType(this.type);
		// valid is the inherited field here, because Backupset, unlike Archive, declares no field
		// of its own with that name.
		cloneObj.setValid(this.valid);
		cloneObj.setWithIndex(this.withIndex);
		cloneObj.setWithLog(this.withLog);
		cloneObj.setReadSpeed(this.readSpeed);
		cloneObj.setWriteSpeed(this.writeSpeed);
		return cloneObj;
	}
}
