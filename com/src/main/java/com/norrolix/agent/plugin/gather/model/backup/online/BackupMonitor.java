/*
 * Carries one progress snapshot of a running backup: target path, start time, estimated remaining
 * time, total size, completion percentage, loop counts, and minimum, average, maximum and current
 * read and write speeds. It is a Serializable bean that computes nothing; whoever fills it sets
 * each field, and toString condenses only the percentage and remaining time into a one-line
 * status.
 */
package com.norrolix.agent.plugin.gather.model.backup.online;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 *
 * 功能说明：备份进度监控结构体
 *
 */
public class BackupMonitor implements Serializable{
	private String path;	// 备份存放路径
	/**
	 * Kept as text; nothing here parses or checks it, so the caller must supply the yyyyMMddHHmmss
	 * form.
	 */
	private String startTime; // 备份开始时间  yyyyMMddHHmmss
	private String remaining; // 备份完成预计剩余时间
	private long totalSize; // 备份集总字节数
	/**
	 * toString appends a percent sign right after this value, so it must be on a 0–100 scale: 0.5
	 * would show as 0.5%, not 50%.
	 */
	private BigDecimal pcnt;  // 备份完成百分比
	private long readSize; // 循环读取次数
	private long writeSize; // 循环写入次数
	private BigDecimal avgRead; // 平均读速度
	private BigDecimal minRead;	// 最小读速度
	private BigDecimal maxRead;	// 最大读速度
	private BigDecimal curRead; // 当前读速度
	private BigDecimal avgWrite; // 平均写速度
	private BigDecimal minWrite; // 最小写速度
	private BigDecimal maxWrite; // 最大写速度
	private BigDecimal curWrite; // 当前写速度
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getRemaining() {
		return remaining;
	}
	public void setRemaining(String remaining) {
		this.remaining = remaining;
	}
	public long getTotalSize() {
		return totalSize;
	}
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
	public BigDecimal getPcnt() {
		return pcnt;
	}
	public void setPcnt(BigDecimal pcnt) {
		this.pcnt = pcnt;
	}
	public long getReadSize() {
		return readSize;
	}
	public void setReadSize(long readSize) {
		this.readSize = readSize;
	}
	public long getWriteSize() {
		return writeSize;
	}
	public void setWriteSize(long writeSize) {
		this.writeSize = writeSize;
	}
	public BigDecimal getAvgRead() {
		return avgRead;
	}
	public void setAvgRead(BigDecimal avgRead) {
		this.avgRead = avgRead;
	}
	public BigDecimal getMinRead() {
		return minRead;
	}
	public void setMinRead(BigDecimal minRead) {
		this.minRead = minRead;
	}
	public BigDecimal getMaxRead() {
		return maxRead;
	}
	public void setMaxRead(BigDecimal maxRead) {
		this.maxRead = maxRead;
	}
	public BigDecimal getCurRead() {
		return curRead;
	}
	public void setCurRead(BigDecimal curRead) {
		this.curRead = curRead;
	}
	public BigDecimal getAvgWrite() {
		return avgWrite;
	}
	public void setAvgWrite(BigDecimal avgWrite) {
		this.avgWrite = avgWrite;
	}
	public BigDecimal getMinWrite() {
		return minWrite;
	}
	public void setMinWrite(BigDecimal minWrite) {
		this.minWrite = minWrite;
	}
	public BigDecimal getMaxWrite() {
		return maxWrite;
	}
	public void setMaxWrite(BigDecimal maxWrite) {
		this.maxWrite = maxWrite;
	}
	public BigDecimal getCurWrite() {
		return curWrite;
	}
	public void setCurWrite(BigDecimal curWrite) {
		this.curWrite = curWrite;
	}
	/**
	 * Prints pcnt through BigDecimal.toString and remaining as-is; with pcnt 42.50 and remaining
	 * 00:03:10 the result is 完成: 42.50%, 剩余时间: 00:03:10, and any unset value prints as null.
	 */
	public String toString() {
		return new StringBuilder().append("完成: ")
			.append(pcnt).append("%, 剩余时间: ").append(remaining).toString();
	}
}
