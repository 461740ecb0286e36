/*
 * Holds the settings of one dmdrs.ini file as a mutable bean. Each field starts at the value in
 * its initializer, or at Java's zero or null where none is given, and is read and replaced only
 * through its plain getter and setter. The setters do no checking, conversion or range limiting,
 * so whatever a caller stores is exactly what later readers get back.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ini;

import com.norrolix.dem.client.model.BaseModel;

/**
 * 注释:DRS配置文件dmdrs.ini对应model
 */
public class DrsIni extends BaseModel {

	/**
	 * Fixed serialization stamp; changing it stops instances serialized earlier from being read
	 * back.
	 */
	private static final long serialVersionUID = 6610601862077472590L;

	/**
	 * Separate from dcsIp below, with no link between the two in code; both stay null until set.
	 */
	private String dcsIP2;

	/**
	 * Defaults to 5; the setter accepts any int, including zero or negative values.
	 */
	private int dfsSwitchTimes = 5;

	private int dfsSwitchInterval = 2000;

	/**
	 * Declared long, unlike its int neighbours, so its getter and setter take and return long;
	 * default 15.
	 */
	private long dfsHbInterval = 15;

	private int dscSyncCheck = 1;

	private int immediateResponse = 0;

	/**
	 * Null until setDcsIp is called.
	 */
	private String dcsIp;

	/**
	 * Has no initializer, so it reads 0 until setDcsPort is called; no port range is checked.
	 */
	private int dcsPort;

	private int memoryPool = 100;

	private int taskThreadNum = 10;

	/**
	 * Has no initializer, so it starts at 0.
	 */
	private int ioLogMask;

	/**
	 * Defaults to 1000, while localArchTotalSize defaults to 10000; the two are set independently
	 * and nothing here relates them.
	 */
	private int localArchSize = 1000;

	private int localArchTotalSize = 10000;

	/**
	 * Null until set; the setter stores null or an empty string unchanged.
	 */
	private String localArchPath;

	private int bakBufSize = 100;

	private int rgnCacheSize = 32;

	/**
	 * One of three long-typed values together with memoryExtentSize and memoryTargetSize, whose
	 * defaults are 10240, 1 and 0.
	 */
	private long archSpaceLimit = 10240L;

	private long memoryExtentSize = 1L;

	private long memoryTargetSize = 0L;

	private int archFileSize = 1024;

	private int localArchBufSize = 16;

	private int ehBufSize = 16;

	private int flushPageCopyNum = 2;

	private int logQueueSize = 500;

	private int bakKeepPercent = 5;
	
	/**
	 * The explicit 0 equals the int default, so this initializer changes nothing at runtime and
	 * only shows the starting value.
	 */
	private int compressMode = 0;
	
	

	public String getDcsIP2() {
		return dcsIP2;
	}

	public void setDcsIP2(String dcsIP2) {
		this.dcsIP2 = dcsIP2;
	}

	public int getDfsSwitchTimes() {
		return dfsSwitchTimes;
	}

	public void setDfsSwitchTimes(int dfsSwitchTimes) {
		this.dfsSwitchTimes = dfsSwitchTimes;
	}

	public int getDfsSwitchInterval() {
		return dfsSwitchInterval;
	}

	public void setDfsSwitchInterval(int dfsSwitchInterval) {
		this.dfsSwitchInterval = dfsSwitchInterval;
	}

	public long getDfsHbInterval() {
		return dfsHbInterval;
	}

	public void setDfsHbInterval(long dfsHbInterval) {
		this.dfsHbInterval = dfsHbInterval;
	}

	public int getDscSyncCheck() {
		return dscSyncCheck;
	}

	public void setDscSyncCheck(int dscSyncCheck) {
		this.dscSyncCheck = dscSyncCheck;
	}

	public int getImmediateResponse() {
		return immediateResponse;
	}

	public void setImmediateResponse(int immediateResponse) {
		this.immediateResponse = immediateResponse;
	}

	public String getDcsIp() {
		return dcsIp;
	}

	public void setDcsIp(String dcsIp) {
		this.dcsIp = dcsIp;
	}

	public int getDcsPort() {
		return dcsPort;
	}

	public void setDcsPort(int dcsPort) {
		this.dcsPort = dcsPort;
	}

	public int getMemoryPool() {
		return memoryPool;
	}

	public void setMemoryPool(int memoryPool) {
		this.memoryPool = memoryPool;
	}

	public int getTaskThreadNum() {
		return taskThreadNum;
	}

	public void setTaskThreadNum(int taskThreadNum) {
		this.taskThreadNum = taskThreadNum;
	}

	public int getIoLogMask() {
		return ioLogMask;
	}

	public void setIoLogMask(int ioLogMask) {
		this.ioLogMask = ioLogMask;
	}

	public int getLocalArchSize() {
		return localArchSize;
	}

	public void setLocalArchSize(int localArchSize) {
		this.localArchSize = localArchSize;
	}

	public int getLocalArchTotalSize() {
		return localArchTotalSize;
	}

	public void setLocalArchTotalSize(int localArchTotalSize) {
		this.localArchTotalSize = localArchTotalSize;
	}

	public String getLocalArchPath() {
		return localArchPath;
	}

	public void setLocalArchPath(String localArchPath) {
		this.localArchPath = localArchPath;
	}

	public int getBakBufSize() {
		return bakBufSize;
	}

	public void setBakBufSize(int bakBufSize) {
		this.bakBufSize = bakBufSize;
	}

	public int getRgnCacheSize() {
		return rgnCacheSize;
	}

	public void setRgnCacheSize(int rgnCacheSize) {
		this.rgnCacheSize = rgnCacheSize;
	}

	public long getArchSpaceLimit() {
		return archSpaceLimit;
	}

	public void setArchSpaceLimit(long archSpaceLimit) {
		this.archSpaceLimit = archSpaceLimit;
	}

	public long getMemoryExtentSize() {
		return memoryExtentSize;
	}

	public void setMemoryExtentSize(long memoryExtentSize) {
		this.memoryExtentSize = memoryExtentSize;
	}

	public long getMemoryTargetSize() {
		return memoryTargetSize;
	}

	public void setMemoryTargetSize(long memoryTargetSize) {
		this.memoryTargetSize = memoryTargetSize;
	}

	public int getArchFileSize() {
		return archFileSize;
	}

	public void setArchFileSize(int archFileSize) {
		this.archFileSize = archFileSize;
	}

	public int getLocalArchBufSize() {
		return localArchBufSize;
	}

	public void setLocalArchBufSize(int localArchBufSize) {
		this.localArchBufSize = localArchBufSize;
	}

	public int getEhBufSize() {
		return ehBufSize;
	}

	public void setEhBufSize(int ehBufSize) {
		this.ehBufSize = ehBufSize;
	}

	public int getFlushPageCopyNum() {
		return flushPageCopyNum;
	}

	public void setFlushPageCopyNum(int flushPageCopyNum) {
		this.flushPageCopyNum = flushPageCopyNum;
	}

	public int getLogQueueSize() {
		return logQueueSize;
	}

	public void setLogQueueSize(int logQueueSize) {
		this.logQueueSize = logQueueSize;
	}

	public int getBakKeepPercent() {
		return bakKeepPercent;
	}

	public void setBakKeepPercent(int bakKeepPercent) {
		this.bakKeepPercent = bakKeepPercent;
	}

	public int getCompressMode() {
		return compressMode;
	}

	/**
	 * Like every setter here, it stores the argument as given.
	 */
	public void setCompressMode(int compressMode) {
		this.compressMode = compressMode;
	}

}
