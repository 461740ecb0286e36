/*
 * Carries a snapshot of a database's configuration: its system path, several magic numbers,
 * storage and page settings, version strings, feature flags, and the ids and names of external
 * cipher and hash libraries. It is a Serializable bean whose fields are only set and returned
 * through paired getters and setters. There is no validation, no default beyond Java's zero
 * values, and no link between fields. Flags are split between boolean fields and int fields, so
 * callers must use the type each accessor returns.
 */
package com.norrolix.console.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class's shape. Adding, removing
 * or retyping a field changes that number, and streams written before the change then fail to
 * deserialize.
 */
public class BackupDbInfo implements Serializable {

	
	private String systemPath;
	
	/**
	 * dbMagic, permanentMagic and srcDbMagic are three independent longs. Nothing here relates
	 * them or checks one against another, and each reads 0 until set.
	 */
	private long dbMagic;
	
	private long permanentMagic;
	
	private long srcDbMagic;
	
	private int racNode;
	
	/**
	 * pageCheck, lengthInChar and useNewHash are held as int, not boolean. Any int is accepted,
	 * and callers decide which values count as enabled.
	 */
	private int pageCheck;
	
	private int lengthInChar;
	
	private int useNewHash;
	
	private int pageSize;
	
	private int extentSize;

	private boolean caseSensitive;
	
	private int logPageSize;
	
	private int charset;
	
	/**
	 * Both version values are kept as strings exactly as given; nothing here parses or compares
	 * them.
	 */
	private String dataVersion;
	
	private String sysVersion;
	
	private boolean enablePolicy;
	
	private boolean archFlag;
	
	private int blandPadMode;
	
	private int rlog_encrypt;//rlog加密标记
	
	/**
	 * Each id and its matching name are set through separate setters, so nothing keeps them
	 * consistent. The id stays 0 and the name null until set.
	 */
	private long external_cipher_id; //外部加密库id号
	
	private String external_cipher_name; //外部加密库名称
	
	private long external_hash_id; //外部hash库id号
	
	private String external_hash_name; //外部hash库名称
	
	private boolean crcCheck;
	
	private int sysMode;
	
	/**
	 * These size and mode values are plain ints with no range checks; zero or negative values are
	 * stored as given.
	 */
	private int pageEncSliceSize;
	
	private int charFixStorage;
	
	private int sqlLogForbid;
	
	private int securFlag;
	
	private int dbEncExtendSize;
	
	private int pageCheckHashSize;
	
	/**
	 * Another independent long, set and read like the other magic values and unchecked against
	 * them.
	 */
	private long dpcMagic;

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

	public void setBlandPadMode(int blandPadMode) {
		this.blandPadMode = blandPadMode;
	}

	public int getBlandPadMode() {
		return blandPadMode;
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

	public int getPageEncSliceSize() {
		return pageEncSliceSize;
	}

	public void setPageEncSliceSize(int pageEncSliceSize) {
		this.pageEncSliceSize = pageEncSliceSize;
	}

	public int getCharFixStorage() {
		return charFixStorage;
	}

	public void setCharFixStorage(int charFixStorage) {
		this.charFixStorage = charFixStorage;
	}

	public int getSqlLogForbid() {
		return sqlLogForbid;
	}

	public void setSqlLogForbid(int sqlLogForbid) {
		this.sqlLogForbid = sqlLogForbid;
	}

	public int getSecurFlag() {
		return securFlag;
	}

	public void setSecurFlag(int securFlag) {
		this.securFlag = securFlag;
	}

	public int getDbEncExtendSize() {
		return dbEncExtendSize;
	}

	public void setDbEncExtendSize(int dbEncExtendSize) {
		this.dbEncExtendSize = dbEncExtendSize;
	}

	public int getPageCheckHashSize() {
		return pageCheckHashSize;
	}

	public void setPageCheckHashSize(int pageCheckHashSize) {
		this.pageCheckHashSize = pageCheckHashSize;
	}

	public long getDpcMagic() {
		return dpcMagic;
	}

	public void setDpcMagic(long dpcMagic) {
		this.dpcMagic = dpcMagic;
	}
}
