package com.norrolix.manager.model;

import java.io.Serializable;

public class BackupsetDBF implements Serializable {
	private boolean autoExtend;
	private int endBkpOff;
	private int endBkpSeq;
	private int fileId;
	private long fileLen;
	private String fileName;
	private int fileSeq;
	private int maxLimitSize;
	private String mirrorPath;
	private int nextSize;
	private int startBkpOff;
	private int startBkpSeq;
	private int tsId;
	private String tsName;
	private int tsState;

	public boolean isAutoExtend() {
		return autoExtend;
	}

	public void setAutoExtend(boolean autoExtend) {
		this.autoExtend = autoExtend;
	}

	public int getEndBkpOff() {
		return endBkpOff;
	}

	public void setEndBkpOff(int endBkpOff) {
		this.endBkpOff = endBkpOff;
	}

	public int getEndBkpSeq() {
		return endBkpSeq;
	}

	public void setEndBkpSeq(int endBkpSeq) {
		this.endBkpSeq = endBkpSeq;
	}

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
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

	public int getMaxLimitSize() {
		return maxLimitSize;
	}

	public void setMaxLimitSize(int maxLimitSize) {
		this.maxLimitSize = maxLimitSize;
	}

	public String getMirrorPath() {
		return mirrorPath;
	}

	public void setMirrorPath(String mirrorPath) {
		this.mirrorPath = mirrorPath;
	}

	public int getNextSize() {
		return nextSize;
	}

	public void setNextSize(int nextSize) {
		this.nextSize = nextSize;
	}

	public int getStartBkpOff() {
		return startBkpOff;
	}

	public void setStartBkpOff(int startBkpOff) {
		this.startBkpOff = startBkpOff;
	}

	public int getStartBkpSeq() {
		return startBkpSeq;
	}

	public void setStartBkpSeq(int startBkpSeq) {
		this.startBkpSeq = startBkpSeq;
	}

	public int getTsId() {
		return tsId;
	}

	public void setTsId(int tsId) {
		this.tsId = tsId;
	}

	public String getTsName() {
		return tsName;
	}

	public void setTsName(String tsName) {
		this.tsName = tsName;
	}

	public int getTsState() {
		return tsState;
	}

	public void setTsState(int tsState) {
		this.tsState = tsState;
	}
}
