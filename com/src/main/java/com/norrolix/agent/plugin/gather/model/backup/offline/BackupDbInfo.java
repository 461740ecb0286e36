/*
 * Serializable holder of database properties for the offline-backup model: system path, magic
 * values, page, extent and log page sizes, character handling, versions, policy and archive flags,
 * padding mode, encryption and hash algorithm IDs and names, CRC flag and system mode. It only
 * stores values; each getter returns what its setter last received, with Java defaults (0, false,
 * null) until then, and nothing is checked or converted.
 */
package com.norrolix.agent.plugin.gather.model.backup.offline;

import java.io.Serializable;

public class BackupDbInfo implements Serializable {
	private String systemPath;
	/**
	 * The three magic values are plain longs with no link between them enforced here.
	 */
	private long dbMagic;
	private long permanentMagic;
	private long srcDbMagic;
	/**
	 * These int settings take any value; zero until set.
	 */
	private int racNode;
	private int pageCheck;
	private int lengthInChar;
	private int useNewHash;
	private int pageSize;
	private int extentSize;
	private boolean caseSensitive;
	private int logPageSize;

	/**
	 * Kept as an int code; nothing here maps it to a character set name.
	 */
	private int charset;

	/* 备份时数据库版本 */
	private String dataVersion;
	/* 备份时系统版本 */
	private String sysVersion;

	/* 是否启用策略 */
	private boolean enablePolicy;
	
	private boolean archFlag;
	/* 补齐填充模式 */
	private int blandPadMode;
	/* 日志加密算法 */
	private int rlog_encrypt;
	/* 外部加密算法 id */
	private long external_cipher_id;
	/* 外部加密算法名称 */
	private String  external_cipher_name;
	/* 外部HASH算法 id */
	private long external_hash_id;
	/* 外部HASH算法名称 */
	private String external_hash_name;
	/* CRC校验开启方式（值为0 和 1） */
	private boolean crcCheck;
	/* 系统工作模式 */
	private int sysMode;

	public String getSystemPath() {
		return systemPath;
	}

	public void setSystemPath(String systemPath) {
		this.systemPath = systemPath;
	}

	public long getDbMagic() {
		return dbMagic;
	}

	public void setDbMagic(long dbMagic) {
		this.dbMagic = dbMagic;
	}

	public long getPermanentMagic() {
		return permanentMagic;
	}

	public void setPermanentMagic(long permanentMagic) {
		this.permanentMagic = permanentMagic;
	}

	public long getSrcDbMagic() {
		return srcDbMagic;
	}

	public void setSrcDbMagic(long srcDbMagic) {
		this.srcDbMagic = srcDbMagic;
	}

	public int getRacNode() {
		return racNode;
	}

	public void setRacNode(int racNode) {
		this.racNode = racNode;
	}

	public int getPageCheck() {
		return pageCheck;
	}

	public void setPageCheck(int pageCheck) {
		this.pageCheck = pageCheck;
	}

	public int getLengthInChar() {
		return lengthInChar;
	}

	public void setLengthInChar(int lengthInChar) {
		this.lengthInChar = lengthInChar;
	}

	public int getUseNewHash() {
		return useNewHash;
	}

	public void setUseNewHash(int useNewHash) {
		this.useNewHash = useNewHash;
	}

	public int getCharset() {
		return charset;
	}

	public void setCharset(int charset) {
		this.charset = charset;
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

	public String getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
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

	public boolean isArchFlag() {
		return archFlag;
	}

	public void setArchFlag(boolean archFlag) {
		this.archFlag = archFlag;
	}

	/**
	 * The accessor names keep the underscores of their fields, so bean tools see properties such
	 * as rlog_encrypt and external_cipher_id.
	 */
	public int getRlog_encrypt() {
		return rlog_encrypt;
	}

	public void setRlog_encrypt(int rlog_encrypt) {
		this.rlog_encrypt = rlog_encrypt;
	}

	public long getExternal_cipher_id() {
		return external_cipher_id;
	}

	public void setExternal_cipher_id(long external_cipher_id) {
		this.external_cipher_id = external_cipher_id;
	}

	public String getExternal_cipher_name() {
		return external_cipher_name;
	}

	public void setExternal_cipher_name(String external_cipher_name) {
		this.external_cipher_name = external_cipher_name;
	}

	public long getExternal_hash_id() {
		return external_hash_id;
	}

	public void setExternal_hash_id(long external_hash_id) {
		this.external_hash_id = external_hash_id;
	}

	public String getExternal_hash_name() {
		return external_hash_name;
	}

	public void setExternal_hash_name(String external_hash_name) {
		this.external_hash_name = external_hash_name;
	}

	/**
	 * The setter comes before its getter, but the pair maps the same blandPadMode field.
	 */
	public void setBlandPadMode(int blandPadMode) {
		this.blandPadMode = blandPadMode;
	}

	public int getBlandPadMode() {
		return this.blandPadMode;
	}

	public boolean isCrcCheck() {
		return crcCheck;
	}

	public void setCrcCheck(boolean crcCheck) {
		this.crcCheck = crcCheck;
	}

	public int getSysMode() {
		return sysMode;
	}

	public void setSysMode(int sysMode) {
		this.sysMode = sysMode;
	}
	
	
}
