package com.norrolix.manager.model;

import java.io.Serializable;

public class BackupsetBKP implements Serializable {
	private long bkpLen;
	private int bkpNth;
	private String fileName;

	public long getBkpLen() {
		return bkpLen;
	}

	public void setBkpLen(long bkpLen) {
		this.bkpLen = bkpLen;
	}

	public int getBkpNth() {
		return bkpNth;
	}

	public void setBkpNth(int bkpNth) {
		this.bkpNth = bkpNth;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
