/*
 * Holds the options for one recovery run as mutable fields with paired getters and setters and no
 * validation, so whoever fills it must keep the combination consistent. The int type picks one of
 * the RECOVER_TYPE_* constants, and that choice decides which other fields matter, such as dbMagic
 * for RECOVER_TYPE_DB_MAGIC, dpcMagic for RECOVER_TYPE_DPC_MAGIC or tsName for
 * RECOVER_TYPE_TABLESPACE. The static label arrays are built once, when the class loads, from
 * Messages in the locale active at that moment.
 */
package com.norrolix.console.model;

import com.norrolix.common.i18n.Messages;

import java.util.List;

public class Recover {
	/**
	 * Not checked against the RECOVER_TYPE_* constants; an untouched object reads 0, which equals
	 * RECOVER_TYPE_NORMAL.
	 */
	private int type;
	public static final int RECOVER_TYPE_NORMAL = 0; // 常规恢复，不执行redo
	public static final int RECOVER_TYPE_ARCH = 1; // 在常规恢复基础上，根据归档日志重做。

	public static final int RECOVER_TYPE_DB_MAGIC = 2; // 将恢复后数据库的MAGIC修改为指定的dbMagic
	public static final int RECOVER_TYPE_TABLESPACE = 3; // 恢复表空间
	public static final int RECOVER_TYPE_DPC_MAGIC = 4; // 将恢复后数据库的MAGIC修改为指定的dpcMagic
	/**
	 * Position 0 holds the normal label and position 1 the archive label, matching
	 * RECOVER_TYPE_NORMAL (0) and RECOVER_TYPE_ARCH (1), so those two type values can index it
	 * directly.
	 */
	public static final String[] RECOVER_TYPE_ITMES = new String[] { Messages.getMessage("console.model.recover.type.normal"), Messages.getMessage("console.model.recover.type.arch") };
	/**
	 * Position 0 holds the db magic label and position 1 the dpc magic label, while the matching
	 * constants are 2 and 4, so a type value must be translated to a position before it is used as
	 * an index here.
	 */
	public static final String[] UPDATE_TYPE_ITEMS = new String[] { Messages.getMessage("console.model.recover.type.db_magic"), Messages.getMessage("console.model.recover.type.dpc_magic") };
	private String iniPath;

	public static final int RECOVER_ARCH_EXEC_TYPE_NO = 0;
	public static final int RECOVER_ARCH_EXEC_TYPE_YES = 1;
	/**
	 * Indexed directly by RECOVER_ARCH_EXEC_TYPE_NO (0) and RECOVER_ARCH_EXEC_TYPE_YES (1).
	 */
	public static final String[] RECOVER_ARCH_EXEC_TYPE_ITEMS = { Messages.getMessage("console.model.recover.pwr.no"), Messages.getMessage("console.model.recover.pwr.yes") };

	private String dbMagic;
	/**
	 * Target values are kept as unparsed strings; nothing here stops a caller from setting both of
	 * them together with restoreToENDLSN.
	 */
	private String restoreToTime;
	private String restoreToLSN;

	/**
	 * The setter stores the caller's list reference, so later changes to that list show through
	 * getWithArchDirs.
	 */
	private List<RecoverArchDir> withArchDirs;

	private String backupsetPath;
	/**
	 * Kept as a plain String for as long as this object lives.
	 */
	private String encryptPassword;
	private String encryptCipher;
	private boolean restoreToENDLSN;
	private String deviceType;
	private String deviceParas;
	private MppSiteConfig mppSiteConfig;
	private String tsName;
	private boolean force;
	private String dpcMagic;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getIniPath() {
		return iniPath;
	}

	public void setIniPath(String iniPath) {
		this.iniPath = iniPath;
	}

	public String getDbMagic() {
		return dbMagic;
	}

	public void setDbMagic(String dbMagic) {
		this.dbMagic = dbMagic;
	}

	public String getRestoreToTime() {
		return restoreToTime;
	}

	public void setRestoreToTime(String restoreToTime) {
		this.restoreToTime = restoreToTime;
	}

	public String getRestoreToLSN() {
		return restoreToLSN;
	}

	public void setRestoreToLSN(String restoreToLSN) {
		this.restoreToLSN = restoreToLSN;
	}

	public List<RecoverArchDir> getWithArchDirs() {
		return withArchDirs;
	}

	public void setWithArchDirs(List<RecoverArchDir> withArchDirs) {
		this.withArchDirs = withArchDirs;
	}

	public String getBackupsetPath() {
		return backupsetPath;
	}

	public void setBackupsetPath(String backupsetPath) {
		this.backupsetPath = backupsetPath;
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

	public MppSiteConfig getMppSiteConfig() {
		return mppSiteConfig;
	}

	public void setMppSiteConfig(MppSiteConfig mppSiteConfig) {
		this.mppSiteConfig = mppSiteConfig;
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

	public String getTsName() {
		return tsName;
	}

	public void setTsName(String tsName) {
		this.tsName = tsName;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public boolean isRestoreToENDLSN() {
		return restoreToENDLSN;
	}

	public void setRestoreToENDLSN(boolean restoreToENDLSN) {
		this.restoreToENDLSN = restoreToENDLSN;
	}

	public String getDpcMagic() {
		return dpcMagic;
	}

	public void setDpcMagic(String dpcMagic) {
		this.dpcMagic = dpcMagic;
	}

}
