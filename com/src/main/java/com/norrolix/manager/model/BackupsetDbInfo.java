package com.norrolix.manager.model;

import java.io.Serializable;

public class BackupsetDbInfo implements Serializable {
	private boolean archFlag;
	private int blankPadMode;
	private boolean caseSensitive;
	private long dbMagic;
	private int dbVersion;
	private boolean enablePolicy;
	private String exCipherID;
	private String exCipherName;
	private String exHashID;
	private String exHashName;
	private int extentSize;
	private String globalVersion;
	private boolean lengthInChar;
	private int logPageSize;
	private int pageCheck;
	private int pageSize;
	private long pmMagic;
	private int racNode;
	private boolean rlogEncrypt;
	private int unicodeFlag;
	private boolean useNewHash;

	public boolean isArchFlag() {
		return archFlag;
	}

	public void setArchFlag(boolean archFlag) {
		this.archFlag = archFlag;
	}

	public int getBlankPadMode() {
		return blankPadMode;
	}

	public void setBlankPadMode(int blankPadMode) {
		this.blankPadMode = blankPadMode;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public long getDbMagic() {
		return dbMagic;
	}

	public void setDbMagic(long dbMagic) {
		this.dbMagic = dbMagic;
	}

	public int getDbVersion() {
		return dbVersion;
	}

	public void setDbVersion(int dbVersion) {
		this.dbVersion = dbVersion;
	}

	public boolean isEnablePolicy() {
		return enablePolicy;
	}

	public void setEnablePolicy(boolean enablePolicy) {
		this.enablePolicy = enablePolicy;
	}

	public void setExCipherID(String exCipherID) {
		this.exCipherID = exCipherID;
	}

	public String getExCipherName() {
		return exCipherName;
	}

	public void setExCipherName(String exCipherName) {
		this.exCipherName = exCipherName;
	}

	public void setExHashID(String exHashID) {
		this.exHashID = exHashID;
	}

	public String getExHashName() {
		return exHashName;
	}

	public void setExHashName(String exHashName) {
		this.exHashName = exHashName;
	}

	public int getExtentSize() {
		return extentSize;
	}

	public void setExtentSize(int extentSize) {
		this.extentSize = extentSize;
	}

	public String getGlobalVersion() {
		return globalVersion;
	}

	public void setGlobalVersion(String globalVersion) {
		this.globalVersion = globalVersion;
	}

	public boolean isLengthInChar() {
		return lengthInChar;
	}

	public void setLengthInChar(boolean lengthInChar) {
		this.lengthInChar = lengthInChar;
	}

	public int getLogPageSize() {
		return logPageSize;
	}

	public void setLogPageSize(int logPageSize) {
		this.logPageSize = logPageSize;
	}

	public int getPageCheck() {
		return pageCheck;
	}

	public void setPageCheck(int pageCheck) {
		this.pageCheck = pageCheck;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public long getPmMagic() {
		return pmMagic;
	}

	public void setPmMagic(long pmMagic) {
		this.pmMagic = pmMagic;
	}

	public int getRacNode() {
		return racNode;
	}

	public void setRacNode(int racNode) {
		this.racNode = racNode;
	}

	public boolean isRlogEncrypt() {
		return rlogEncrypt;
	}

	public void setRlogEncrypt(boolean rlogEncrypt) {
		this.rlogEncrypt = rlogEncrypt;
	}

	public int getUnicodeFlag() {
		return unicodeFlag;
	}

	public void setUnicodeFlag(int unicodeFlag) {
		this.unicodeFlag = unicodeFlag;
	}

	public boolean isUseNewHash() {
		return useNewHash;
	}

	public void setUseNewHash(boolean useNewHash) {
		this.useNewHash = useNewHash;
	}
}
