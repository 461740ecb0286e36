package com.norrolix.manager.model;

import java.io.Serializable;

public class BackupsetArch implements Serializable {
	private long beginLSN;
	private long beginRpagOff;
	private long beginSeqno;
	private String closeTime;
	private String createTime;
	private int dscSeqno;
	private long endBkpOff;
	private int endBkpSeq;
	private long endLSN;
	private long fileLen;
	private String fileName;
	private int fileSeq;
	private long startBkpOff;
	private int startBkpSeq;

	public long getBeginLSN() {
		return beginLSN;
	}

	public void setBeginLSN(long beginLSN) {
		this.beginLSN = beginLSN;
	}

	public long getBeginRpagOff() {
		return beginRpagOff;
	}

	public long getBeginSeqno() {
		return beginSeqno;
	}

	public void setBeginSeqno(long beginSeqno) {
		this.beginSeqno = beginSeqno;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getDscSeqno() {
		return dscSeqno;
	}

	public void setDscSeqno(int dscSeqno) {
		this.dscSeqno = dscSeqno;
	}

	public long getEndBkpOff() {
		return endBkpOff;
	}

	public void setEndBkpOff(long endBkpOff) {
		this.endBkpOff = endBkpOff;
	}

	public int getEndBkpSeq() {
		return endBkpSeq;
	}

	public void setEndBkpSeq(int endBkpSeq) {
		this.endBkpSeq = endBkpSeq;
	}

	public long getEndLSN() {
		return endLSN;
	}

	public void setEndLSN(long endLSN) {
		this.endLSN = endLSN;
	}

	public long getFileLen() {
		return fileLen;
	}

	public void setFileLen(long fileLen) {
		this.fileLen = fileLen;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getFileSeq() {
		return fileSeq;
	}

	public void setFileSeq(int fileSeq) {
		this.fileSeq = fileSeq;
	}

	public long getStartBkpOff() {
		return startBkpOff;
	}

	public void setStartBkpOff(long startBkpOff) {
		this.startBkpOff = startBkpOff;
	}

	public int getStartBkpSeq() {
		return startBkpSeq;
	}

	public void setStartBkpSeq(int startBkpSeq) {
		this.startBkpSeq = startBkpSeq;
	}
}
