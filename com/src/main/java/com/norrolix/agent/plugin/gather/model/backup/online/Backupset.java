/*
 * Describes one database backup set together with the options used to make it: type, level and
 * range, target schema and object, encryption, compression, device, trace, LSN bounds, incremental
 * base, archive selection, not-backed-up filters, parallel and thread text, and a BackupsetInfo.
 * The int option fields take values from the static constant groups at the top, which no setter
 * validates. getRangeEn and getRangeCn translate range into a short code or a Chinese label, and
 * clone builds a field-by-field copy that includes state inherited from DatabaseObject. Two inner
 * classes describe a backup piece and a data file.
 */
package com.norrolix.agent.plugin.gather.model.backup.online;

import com.norrolix.manager.model.BackupsetInfo;
import com.norrolix.manager.model.DatabaseObject;

import java.util.List;

/**
 *
 * 功能说明：备份集信息
 */
public class Backupset extends DatabaseObject{

	/** 备份类型 */
	public static final int BACKUP_TYPE_FULL = 0;
	public static final int BACKUP_TYPE_INCREMENT = 1;
	public static final int BACKUP_TYPE_TABLE = 2;
	public static final int BACKUP_TYPE_ARCHIVE = 3;

	/** 加密类型 */
	public static final int ENCRYPT_NO = 0;
	public static final int ENCRYPT_SIMPLE = 1;
	public static final int ENCRYPT_FULL = 2;

	/** 数据库备份集备份范围*/
	public static final int RANGE_ALL = 0;
	public static final int RANGE_DB = 1;	// 数据库
	public static final int RANGE_TS = 2;	// 表空间
	public static final int RANGE_TAB = 3;	// 表
	public static final int RANGE_ARCH = 4;	// 归档

	/** 增量备份类型*/
	public static final int INCR_BASE_BACKUP_NAME = 1;
	public static final int INCR_BASE_BACKUP_SET = 2;
	public static final int INCR_BASE_BACKUP_LATEST = 3;
	public static final int INCR_BASE_BACKUP_DIR = 4;

	/** 数据库备份集存放设备类型*/
	public static final int DEVICE_TYPE_DISK = 1;
	public static final int DEVICE_TYPE_TAPE = 2;

	/** 备份Trace日志信息*/
	public static final int TRACE_LEVEL_DO = 2;
	public static final int TRACE_LEVEL_UNDO = 1;

	/**
	 * level takes one of these two values; its default 0 is LEVEL_ONLINE, so an instance never
	 * passed to setLevel counts as online.
	 */
	public static final int LEVEL_ONLINE = 0;	// 联机备份
	public static final int LEVEL_OFFLINE = 1;	// 脱机备份

	/** 数据库备份集备份归档日志类型*/
	public static final int ARCH_TYPE_ALL = 1;	// 所有归档日志
	public static final int ARCH_TYPE_LSN = 2;	// 基于日志序列号
	public static final int ARCH_TYPE_TIME = 3;	// 基于时间戳

	private String path; /** 备份集存放路径(即INI文件路径)*/
	/**
	 * Default 0 equals BACKUP_TYPE_FULL, so an instance never passed to setType reads as a full
	 * backup.
	 */
	private int type;	/** 备份集类型*/
	private int level; /** 备份级别*/
	/**
	 * Default 0 is RANGE_ALL, for which both getRangeEn and getRangeCn return an empty string.
	 */
	private int range; /** 备份范围*/
	private String schName; /** schema名称(仅range为表和归档时)*/
	private String objName; /** 备份范围对象名称*/
	private int objId; /** 备份范围对象ID */
	private String baseName;	/** 增量备份基名 */
	private String backupTime;	/** 备份时间*/
	private String description; /** backupset描述*/
	/**
	 * Default 0 is ENCRYPT_NO; encryptPassword and encryptCipher are independent fields and are
	 * not cleared when this is 0.
	 */
	private int encryptType; /** 备份集加密类型*/
	private String encryptPassword; /** 加密密码 */
	private String encryptCipher; /** 加密引擎*/
	private int compresseLevel; /** 数据压缩级别*/
	private boolean withLog;	/** 是否备份日志文件*/
	/**
	 * Default 0 matches neither DEVICE_TYPE_DISK (1) nor DEVICE_TYPE_TAPE (2), so callers must set
	 * it explicitly to get one of the two.
	 */
	private int deviceType; /** 备份集存放设备类型*/
	private String deviceParms; /** 备份集存放设备参数*/
	private String traceFile; /**	Trace 日志文件名*/
	/**
	 * Default 0 matches neither TRACE_LEVEL_UNDO (1) nor TRACE_LEVEL_DO (2).
	 */
	private int traceLevel; /** Trace 信息级别*/
	private long pkgSize; /**	备份集分片大小*/
	/**
	 * beginLSN and endLSN are stored independently; nothing here checks that the start does not
	 * exceed the end.
	 */
	private long beginLSN; /** 开始日志序列号*/
	private long endLSN; /** 结束日志序列号*/
	/**
	 * Takes the INCR_BASE_BACKUP_* values 1–4; the default 0 matches none of them.
	 */
	private int incrBaseType; /** 增量备份类型*/
	/**
	 * Stored by reference; clone hands the same list to the copy, so adding to it through either
	 * object changes both.
	 */
	private List<String> baseDirList; /**	基备份集或基备份集所在目录*/
	private String baseBackupSet; /**	指定增量备份基备份集*/
	private boolean withIndex = false; /** 带索引备份*/
	private boolean isParallel; /** 并行备份*/
	private String parallelText; /** 并行备份文本*/
	private String readSize; /** 读取块大小*/
	private boolean ddlClone; /** 表结构一致备份*/
	private boolean cumulative; /** 累积增量备份*/
	/**
	 * Default 0 is outside the 1–3 range of the ARCH_TYPE_* constants.
	 */
	private int archBakType; /** 归档备份类型 1-所有归档 2-基于LSN 3-基于时间*/
	/**
	 * archFrom and archUntil are plain strings; nothing here parses them or checks them against
	 * archBakType.
	 */
	private String archUntil; /** 结束归档文件*/
	private String archFrom; /** 开始归档文件*/
	private boolean archDelete; /** 备份后删除归档*/
	private boolean mppFlag; /** 批量备份*/
	/**
	 * The explicit 0 matches none of the NOT_BACKED_UP_* constants declared next (1–3).
	 */
	private int notBackedUpType = 0; /** 未备份文件类型 */
	public static final int NOT_BACKED_UP_ALL = 1;
	public static final int NOT_BACKED_UP_NUM_TIMES = 2;
	public static final int NOT_BACKED_UP_SINCE_TIME = 3;
	/**
	 * Both the count and the time are kept as text and are not parsed here.
	 */
	private String notBackedUpNum;
	private String notBackedUpTime;
	private String taskThreadText;
	/**
	 * Holds values only up to Integer.MAX_VALUE (2147483647), unlike the long pkgSize.
	 */
	private int maxSize; /** 单个备份集大小*/
	/**
	 * Shared, not copied, by clone: the copy and the source point at the same BackupsetInfo.
	 */
	private BackupsetInfo props; /** 备份集信息*/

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
	 * Maps range to a short code; for example range 2 (RANGE_TS) yields TS.
	 */
	public String getRangeEn(){
		String backupObjectType = "";
		// With no default branch, RANGE_ALL and any value outside 0–4, such as 7, leave the
		// initial empty string, so an empty result does not tell those cases apart.
		switch (range) {
		case RANGE_ALL:
			break;
		case RANGE_DB:
			backupObjectType = "DB";
			break;
		case RANGE_TS:
			backupObjectType = "TS";
			break;
		case RANGE_TAB:
			backupObjectType = "TAB";
			break;
		case RANGE_ARCH:
			backupObjectType = "ARCH";
			break;
		}
		return backupObjectType;
	}
	/**
	 * Returns the Chinese label for the same cases as getRangeEn, with the same empty result for
	 * RANGE_ALL and unknown values; adding a range constant means extending both switches.
	 */
	public String getRangeCn(){
		String backupObjectType = "";
		switch (range) {
		case RANGE_ALL:
			break;
		case RANGE_DB:
			backupObjectType = "数据库";
			break;
		case RANGE_TS:
			backupObjectType = "表空间";
			break;
		case RANGE_TAB:
			backupObjectType = "表";
			break;
		case RANGE_ARCH:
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

	public void setIncrBaseType(int incrBaseType) {
		this.incrBaseType = incrBaseType;
	}

	public int getIncrBaseType() {
		return incrBaseType;
	}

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
	 * A non-static inner class, so each instance needs an enclosing Backupset (outer.new
	 * BackupsetBkp()); the same holds for BackupsetDbf below.
	 */
	public class BackupsetBkp{
		/**
		 * bkpSeqno is a long here, while the top-level BackupsetBKP keeps its piece number as an
		 * int.
		 */
		private long bkpSeqno; /** bkp部分文件序列号*/
		private long bkpLength; /** 备份部分文件大小*/
		private String fileName; /** bkp文件命名格式*/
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

	/** 存储备份组件中dbf信息 */
	public class BackupsetDbf{
		private long dataFileSeqno; /** data文件备份部分的序列号*/
		private String fileName; /** 文件名*/
		private String mirrorName; /** 镜像文件名*/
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

	public void setProps(BackupsetInfo props) {
		this.props = props;
	}

	public BackupsetInfo getProps() {
		return props;
	}

	public void setCumulative(boolean cumulative) {
		this.cumulative = cumulative;
	}

	public boolean isCumulative() {
		return cumulative;
	}

	/**
	 * Builds the copy through the no-arg constructor and the setters rather than super.clone, so
	 * it works without Cloneable and throws no CloneNotSupportedException. Every field declared in
	 * Backupset is copied, as are the inherited create date, enable, id, name and valid. The copy
	 * is shallow: baseDirList and props are shared with the source, and a field added to this
	 * class stays at its default in clones until a matching setter call is added here.
	 */
	public Backupset clone() {

		Backupset cloneObj = new Backupset();
		cloneObj.setArchBakType(archBakType);
		cloneObj.setArchDelete(archDelete);
		cloneObj.setArchFrom(archFrom);
		cloneObj.setArchUntil(archUntil);
		cloneObj.setBackupTime(backupTime);
		cloneObj.setBaseBackupSet(baseBackupSet);
		cloneObj.setBaseDirList(baseDirList);
		cloneObj.setBaseName(baseName);
		cloneObj.setBeginLSN(beginLSN);
		cloneObj.setCompresseLevel(compresseLevel);
		// Create date is copied from the source's own create date.
		cloneObj.setCreateDate(getCreateDate());
		cloneObj.setCumulative(cumulative);
		cloneObj.setDdlClone(ddlClone);
		cloneObj.setDescription(description);
		cloneObj.setDeviceParms(deviceParms);
		cloneObj.setDeviceType(deviceType);
		// enable, id, name and valid are read directly as inherited DatabaseObject fields, so they
		// must stay visible to this subclass for the copy to compile.
		cloneObj.setEnable(enable);
		cloneObj.setEncryptCipher(encryptCipher);
		cloneObj.setEncryptPassword(encryptPassword);
		cloneObj.setEncryptType(encryptType);
		cloneObj.setEndLSN(endLSN);
		cloneObj.setId(id);
		cloneObj.setIncrBaseType(incrBaseType);
		cloneObj.setLevel(level);
		cloneObj.setMaxSize(maxSize);
		cloneObj.setMppFlag(mppFlag);
		cloneObj.setName(name);
		cloneObj.setNotBackedUpNum(notBackedUpNum);
		cloneObj.setNotBackedUpTime(notBackedUpTime);
		cloneObj.setNotBackedUpType(notBackedUpType);
		cloneObj.setObjId(objId);
		cloneObj.setObjName(objName);
		cloneObj.setParallel(isParallel);
		cloneObj.setParallelText(parallelText);
		cloneObj.setPath(path);
		cloneObj.setPkgSize(pkgSize);
		cloneObj.setProps(props);
		cloneObj.setRange(range);
		cloneObj.setReadSize(readSize);
		cloneObj.setSchName(schName);
		cloneObj.setTaskThreadText(taskThreadText);
		cloneObj.setTraceFile(traceFile);
		cloneObj.setTraceLevel(traceLevel);
		cloneObj.setType(type);
		cloneObj.setValid(valid);
		cloneObj.setWithIndex(withIndex);
		cloneObj.setWithLog(withLog);
		return cloneObj;
	}

}
