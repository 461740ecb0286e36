/*
 * Records one archive log file inside a backup set: sequence number, name and length, LSN range
 * with starting sequence and offset, creation and close times, and where its bytes begin and end
 * among backup pieces. It is a Serializable bean without logic, storing each value exactly as set.
 */
package com.norrolix.agent.plugin.gather.model.backup.online;

import java.io.Serializable;

public class BackupsetArch implements Serializable{

	private int fileSeq; // 归档日志序列号
	private String fileName; // 归档日志文件名
	private long fileLen; // 归档日志文件大小
	private long beginLSN; // 起始 LSN 号
	private long beginSeqno; // 起始文件序列号
	private long beginRpagOff; // 起始 Rpag 偏移
	private long endLSN; //结束 LSN 号
	/**
	 * Both times are kept as yyyy-MM-dd HH:mm:ss text; nothing here parses them or checks that
	 * close follows create.
	 */
	private String createTime; // 创建时间yyyy-MM-dd HH:mm:ss
	private String closeTime; // 关闭时间yyyy-MM-dd HH:mm:ss
	/**
	 * Read the next four fields as two (sequence, offset) pairs giving the start and end
	 * positions; the sequences are int while the offsets are long, and no check keeps the end pair
	 * after the start pair.
	 */
	private int startBkpSeq;  // 起始备份集序列号
	private long startBkpOff; // 起始偏移
	private int endBkpSeq; // 终止备份集序列号
	private long endBkpOff; // 终止偏移

	public int getFileSeq() {
		return fileSeq;
	}
	public void setFileSeq(int fileSeq) {
		this.fileSeq = fileSeq;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public long getFileLen() {
		return fileLen;
	}
	public void setFileLen(long fileLen) {
		this.fileLen = fileLen;
	}
	public long getBeginLSN() {
		return beginLSN;
	}
	public void setBeginLSN(long beginLSN) {
		this.beginLSN = beginLSN;
	}
	public long getBeginSeqno() {
		return beginSeqno;
	}
	public void setBeginSeqno(long beginSeqno) {
		this.beginSeqno = beginSeqno;
	}
	public long getBeginRpagOff() {
		return beginRpagOff;
	}
	public void setBeginRpagOff(long beginRpagOff) {
		this.beginRpagOff = beginRpagOff;
	}
	public long getEndLSN() {
		return endLSN;
	}
	public void setEndLSN(long endLSN) {
		this.endLSN = endLSN;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getCloseTime() {
		return closeTime;
	}
	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}
	public int getStartBkpSeq() {
		return startBkpSeq;
	}
	public void setStartBkpSeq(int startBkpSeq) {
		this.startBkpSeq = startBkpSeq;
	}
	public long getStartBkpOff() {
		return startBkpOff;
	}
	public void setStartBkpOff(long startBkpOff) {
		this.startBkpOff = startBkpOff;
	}
	public int getEndBkpSeq() {
		return endBkpSeq;
	}
	public void setEndBkpSeq(int endBkpSeq) {
		this.endBkpSeq = endBkpSeq;
	}
	public long getEndBkpOff() {
		return endBkpOff;
	}
	public void setEndBkpOff(long endBkpOff) {
		this.endBkpOff = endBkpOff;
	}
}
