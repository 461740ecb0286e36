/*
 * Carries the parameters for one restore as mutable fields that a caller sets and later reads
 * back: backup location, password, point-in-time targets, file and directory lists, and the
 * restore type. Nothing is validated or defaulted beyond Java's zero and null values.
 */
package com.norrolix.console.model;

import java.util.Map;

public class Restore {
	private String iniPath;
	private String bakPath;
	private String password; // 加密密码
	private String parallelPath;

	private String restoreToTime; // 恢复到时间点
	private String restoreToLSN; // 恢复到LSN
	private String defaultBackupDir;

	/**
	 * This array, the other arrays and the map are stored and returned by reference, not copied,
	 * so callers share them with this object.
	 */
	private int[] fileSeqArr;

	private String[] dataFiles;
	/**
	 * Maps a path string to an Integer; the class itself attaches no meaning to either side.
	 */
	private Map<String, Integer> mirrorPathsMap;
	private String[] searchDirs;
	private String[] archDirs; // 指定的归档路径

	/**
	 * Exposed through getRestoreType and setRestoreType rather than a getType pair; it is not
	 * checked against the RESTORE_TYPE_* values, and an untouched object reads 0, equal to
	 * RESTORE_TYPE_NORMAL.
	 */
	private int type;

	private String encryptName;

	/**
	 * The values are not contiguous (0, 2, 99, 100), so they cannot serve as indexes into a label
	 * array.
	 */
	public static final int RESTORE_TYPE_NORMAL = 0;
	public static final int RESTORE_TYPE_ARCH = 2;
	public static final int RESTORE_TYPE_MPP = 99;
	public static final int RESTORE_TYPE_ARCH_MPP = 100;

	public String getIniPath() {
		return iniPath;
	}

	public void setIniPath(String iniPath) {
		this.iniPath = iniPath;
	}

	public String getBakPath() {
		return bakPath;
	}

	public void setBakPath(String bakPath) {
		this.bakPath = bakPath;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getParallelPath() {
		return parallelPath;
	}

	public void setParallelPath(String parallelPath) {
		this.parallelPath = parallelPath;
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

	public String getDefaultBackupDir() {
		return defaultBackupDir;
	}

	public void setDefaultBackupDir(String defaultBackupDir) {
		this.defaultBackupDir = defaultBackupDir;
	}

	public int[] getFileSeqArr() {
		return fileSeqArr;
	}

	public void setFileSeqArr(int[] fileSeqArr) {
		this.fileSeqArr = fileSeqArr;
	}

	public String[] getDataFiles() {
		return dataFiles;
	}

	public void setDataFiles(String[] dataFiles) {
		this.dataFiles = dataFiles;
	}

	public Map<String, Integer> getMirrorPathsMap() {
		return mirrorPathsMap;
	}

	public void setMirrorPathsMap(Map<String, Integer> mirrorPathsMap) {
		this.mirrorPathsMap = mirrorPathsMap;
	}

	public String[] getSearchDirs() {
		return searchDirs;
	}

	public void setSearchDirs(String[] searchDirs) {
		this.searchDirs = searchDirs;
	}

	public String[] getArchDirs() {
		return archDirs;
	}

	public void setArchDirs(String[] archDirs) {
		this.archDirs = archDirs;
	}

	public int getRestoreType() {
		return type;
	}

	public void setRestoreType(int restoreType) {
		this.type = restoreType;
	}

	public String getEncryptName() {
		return encryptName;
	}

	public void setEncryptName(String encryptName) {
		this.encryptName = encryptName;
	}

}
