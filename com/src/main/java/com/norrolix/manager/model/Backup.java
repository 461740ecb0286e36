package com.norrolix.manager.model;

import java.util.List;

public class Backup extends DatabaseObject {
	private String backupTime;
	private String baseName;
	private boolean caseSensitive;
	private int charset;
	private int compresseLevel;
	private String dbVersion;
	private String description;
	private List<String> dirList;
	private boolean enablePolicy;
	private String encryptCipher;
	private int encryptType;
	private String extentSize;
	private String globalVersion;
	private String logPageSize;
	private int maxSize;
	private String objName;
	private String pageSize;
	private String paraPath;
	private String password;
	private String path;
	private int range;
	private String schemaName;
	private int type;
	private boolean withLog;

	public String getBackupTime() {
		return backupTime;
	}

	public void setBackupTime(String backupTime) {
		this.backupTime = backupTime;
	}

	public String getBaseName() {
		return baseName;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public int getCharset() {
		return charset;
	}

	public void setCharset(int charset) {
		this.charset = charset;
	}

	public int getCompresseLevel() {
		return compresseLevel;
	}

	public void setCompresseLevel(int compresseLevel) {
		this.compresseLevel = compresseLevel;
	}

	public String getDbVersion() {
		return dbVersion;
	}

	public void setDbVersion(String dbVersion) {
		this.dbVersion = dbVersion;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<String> getDirList() {
		return dirList;
	}

	public void setDirList(List<String> dirList) {
		this.dirList = dirList;
	}

	public boolean isEnablePolicy() {
		return enablePolicy;
	}

	public void setEnablePolicy(boolean enablePolicy) {
		this.enablePolicy = enablePolicy;
	}

	public String getEncryptCipher() {
		return encryptCipher;
	}

	public void setEncryptCipher(String encryptCipher) {
		this.encryptCipher = encryptCipher;
	}

	public int getEncryptType() {
		return encryptType;
	}

	public void setEncryptType(int encryptType) {
		this.encryptType = encryptType;
	}

	public String getExtentSize() {
		return extentSize;
	}

	public void setExtentSize(String extentSize) {
		this.extentSize = extentSize;
	}

	public String getGlobalVersion() {
		return globalVersion;
	}

	public void setGlobalVersion(String globalVersion) {
		this.globalVersion = globalVersion;
	}

	public String getLogPageSize() {
		return logPageSize;
	}

	public void setLogPageSize(String logPageSize) {
		this.logPageSize = logPageSize;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getParaPath() {
		return paraPath;
	}

	public void setParaPath(String paraPath) {
		this.paraPath = paraPath;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getRange() {
		return range;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isWithLog() {
		return withLog;
	}

	public void setWithLog(boolean withLog) {
		this.withLog = withLog;
	}
}
