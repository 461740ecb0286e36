/*
 * Gathers the settings for one restore job into a mutable bean covering destination, backup source
 * and decryption, device and thread settings, archive options, target files and behaviour flags.
 * Every field is set and read independently with no cross-checks, so the caller decides which
 * fields apply for a given destType or range. The two static label arrays are built once when the
 * class loads, with Messages resolved in the locale active at that moment.
 */
package com.norrolix.console.model;

import com.norrolix.common.i18n.Messages;

import java.util.List;

public class Restore2 {
	/**
	 * Free-form string; no constants in this class define its allowed values.
	 */
	private String range;

	/**
	 * Has no named constants in this class and defaults to 0.
	 */
	private int destType;

	private String iniPath;
	/**
	 * reuseDmIni and overwriteDbPath default to false and use is-style getters; nothing ties them
	 * to whether iniPath or dbPath is set.
	 */
	private boolean reuseDmIni;

	private String dbPath;
	private boolean overwriteDbPath;

	private String baksetPath;
	private String encryptPassword;
	private String encryptCipher;
	private String baseSearchPath;
	private String mappedFile;
	/**
	 * Defaults to 0 and is not range-checked, so zero or a negative count passes through
	 * unchanged.
	 */
	private int taskThread;

	private String deviceType;
	private String deviceParas;
	private MppSiteConfig mppSiteConfig;

	/**
	 * Defaults to 0; archUntil, archFrom and archDir are unparsed strings kept beside it.
	 */
	private int archBakType;
	private String archUntil;
	private String archFrom;
	private String archDir;

	// 文件处理级别
	private int overwriteLevel = -1;
	/**
	 * The field above starts at -1, outside the range 1 to 3 of these constants, so an untouched
	 * object reports no valid level.
	 */
	public static final int OVERWRITE_LEVEL_IGNORE = 1;
	public static final int OVERWRITE_LEVEL_RETURN_ERROR = 2;
	public static final int OVERWRITE_LEVEL_OVERRIDE = 3;
	/**
	 * Entries are offset by one from the levels: OVERWRITE_LEVEL_IGNORE (1) is at index 0 and
	 * OVERWRITE_LEVEL_OVERRIDE (3) at index 2, so the label for a level is
	 * OVERWRITE_LEVEL_STRS[level - 1]; the default -1 would give index -2 and throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String[] OVERWRITE_LEVEL_STRS = new String[] { Messages.getMessage("console.restore.overwrite.level.ignore"),
			Messages.getMessage("console.restore.overwrite.level.returnerror"), Messages.getMessage("console.restore.overwrite.level.override") };

	private String tsName;
	/**
	 * Both lists are held by reference, so changes the caller makes after setting them are visible
	 * through the getters.
	 */
	private List<BackupFileInfo_dataFile> dataFiles;
	private List<RecoverArchDir> withArchDirs;

	private String renameTo;

	/**
	 * withCheck, withoutSpace and autoExtend are set to false explicitly, which is the same value
	 * Java gives force by default.
	 */
	private boolean withCheck = false;
	private boolean force;
	private boolean withoutSpace = false;
	private boolean autoExtend = false;

	/**
	 * Labels for system modes; the mode field is a plain String and is not checked against this
	 * array.
	 */
	public static final String[] SYS_MODE_STRS = new String[] { "", "NORMAL", "PRIMARY", "STANDBY" };
	private String mode;

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getIniPath() {
		return iniPath;
	}

	public void setIniPath(String iniPath) {
		this.iniPath = iniPath;
	}

	public String getBaksetPath() {
		return baksetPath;
	}

	public void setBaksetPath(String baksetPath) {
		this.baksetPath = baksetPath;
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

	public String getBaseSearchPath() {
		return baseSearchPath;
	}

	public void setBaseSearchPath(String baseSearchPath) {
		this.baseSearchPath = baseSearchPath;
	}

	public String getMappedFile() {
		return mappedFile;
	}

	public void setMappedFile(String mappedFile) {
		this.mappedFile = mappedFile;
	}

	public int getTaskThread() {
		return taskThread;
	}

	public void setTaskThread(int taskThread) {
		this.taskThread = taskThread;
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

	public String getArchDir() {
		return archDir;
	}

	public void setArchDir(String archDir) {
		this.archDir = archDir;
	}

	public int getOverwriteLevel() {
		return overwriteLevel;
	}

	public void setOverwriteLevel(int overwriteLevel) {
		this.overwriteLevel = overwriteLevel;
	}

	public void setDbPath(String dbPath) {
		this.dbPath = dbPath;
	}

	public String getDbPath() {
		return dbPath;
	}

	public void setReuseDmIni(boolean isReuseDmIni) {
		this.reuseDmIni = isReuseDmIni;
	}

	public boolean isReuseDmIni() {
		return reuseDmIni;
	}

	public void setOverwriteDbPath(boolean isOverwriteDbPath) {
		this.overwriteDbPath = isOverwriteDbPath;
	}

	public boolean isOverwriteDbPath() {
		return overwriteDbPath;
	}

	public void setDestType(int destType) {
		this.destType = destType;
	}

	public int getDestType() {
		return destType;
	}

	public String getTsName() {
		return tsName;
	}

	public void setTsName(String tsName) {
		this.tsName = tsName;
	}

	public List<BackupFileInfo_dataFile> getDataFiles() {
		return dataFiles;
	}

	public void setDataFiles(List<BackupFileInfo_dataFile> dataFiles) {
		this.dataFiles = dataFiles;
	}

	public List<RecoverArchDir> getWithArchDirs() {
		return withArchDirs;
	}

	public void setWithArchDirs(List<RecoverArchDir> withArchDirs) {
		this.withArchDirs = withArchDirs;
	}

	public String getRenameTo() {
		return renameTo;
	}

	public void setRenameTo(String renameTo) {
		this.renameTo = renameTo;
	}

	public boolean isWithCheck() {
		return withCheck;
	}

	public void setWithCheck(boolean withCheck) {
		this.withCheck = withCheck;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public boolean isWithoutSpace() {
		return withoutSpace;
	}

	public void setWithoutSpace(boolean withoutSpace) {
		this.withoutSpace = withoutSpace;
	}

	public boolean isAutoExtend() {
		return autoExtend;
	}

	public void setAutoExtend(boolean autoExtend) {
		this.autoExtend = autoExtend;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

}
