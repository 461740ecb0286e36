package com.norrolix.manager.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class BackupMonitor implements Serializable {
	private BigDecimal avgRead;
	private BigDecimal avgWrite;
	private BigDecimal curRead;
	private BigDecimal curWrite;
	private BigDecimal maxRead;
	private BigDecimal maxWrite;
	private BigDecimal minRead;
	private BigDecimal minWrite;
	private String path;
	private BigDecimal pcnt;
	private long readSize;
	private String remaining;
	private Date startTime;
	private long totalSize;
	private long writeSize;

	public void setAvgRead(BigDecimal avgRead) {
		this.avgRead = avgRead;
	}

	public void setAvgWrite(BigDecimal avgWrite) {
		this.avgWrite = avgWrite;
	}

	public void setCurRead(BigDecimal curRead) {
		this.curRead = curRead;
	}

	public void setCurWrite(BigDecimal curWrite) {
		this.curWrite = curWrite;
	}

	public void setMaxRead(BigDecimal maxRead) {
		this.maxRead = maxRead;
	}

	public void setMaxWrite(BigDecimal maxWrite) {
		this.maxWrite = maxWrite;
	}

	public void setMinRead(BigDecimal minRead) {
		this.minRead = minRead;
	}

	public void setMinWrite(BigDecimal minWrite) {
		this.minWrite = minWrite;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPcnt(BigDecimal pcnt) {
		this.pcnt = pcnt;
	}

	public void setReadSize(long readSize) {
		this.readSize = readSize;
	}

	public void setRemaining(String remaining) {
		this.remaining = remaining;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public void setWriteSize(long writeSize) {
		this.writeSize = writeSize;
	}
}
