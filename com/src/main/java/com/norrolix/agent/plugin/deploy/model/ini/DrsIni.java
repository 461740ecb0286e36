/*
 * Holds drs.ini settings as plain fields, each starting at its documented default, with a getter
 * and setter per field and getIniName naming the file. No row-building method is overridden, so
 * any key-value output for this file comes from BaseIni's getKeyValues. Setters store values as
 * given with no range or unit checks, so callers must supply values in the units each field
 * states.
 */
package com.norrolix.agent.plugin.deploy.model.ini;

public class DrsIni extends BaseIni {


	private static final long serialVersionUID = 6610601862077472590L;

	/**
	 * 第二个DCS的IP
	 */
	private String dcsIP2;
	
	/**
	 * 其值表示首次同步磁盘的重试次数。如指定为N(默认5次)，则DCS首次同步本地fc磁盘阵列应答失败次数达到N+1次，
	 * 会直接认为本地磁盘故障，报错并退出。
	 */
	private int dfsSwitchTimes = 5;
	
	/**
	 * DCS首次同步本地fc磁盘阵列应答失败后，再次同步的时间间隔，单位ms，缺省为2000。
	 */
	private int dfsSwitchInterval = 2000;
	
	/**
	 * DCS心跳间隔，单位秒，缺省15s。
	 */
	private long dfsHbInterval = 15;
	
	/**
	 * 在DMDSC集群中启用本地fc盘阵仲裁，缺省为1
	 */
	private int dscSyncCheck = 1;

	/**
	 * 本地fc磁盘阵列同步外部投票数信息时，如其值置为1，会立即把自己的投票数返回给DCS，不会等待sync线程的同步，缺省为0。
	 */
	private int immediateResponse = 0;

	/**
	 * DSC控制器IP
	 */
	private String dcsIp;

	/**
	 * DSC控制器端口
	 */
	private int dcsPort;

	/**
	 * DRS占用内存的大小，单位M
	 */
	private int memoryPool = 100;

	/**
	 * DRS线程数
	 */
	private int taskThreadNum = 10;
	
	/**
	 * 仅内部调试选项
	 */
	private int ioLogMask;
	
	/**
	 * 内存中缓存DRS解析的归档日志的最大个数。默认为1000。
	 */
	private int localArchSize = 1000;
	
	/**
	 * 内存中缓存DRS解析的归档日志的最大总量，单位 M。
	 * 缺省为 10000，即 10G。
	 */
	private int localArchTotalSize = 10000;
	
	/**
	 * DRS读取本地归档日志的路径，必须配置为归档日志同步复制组共享存储路径。
	 * 可以配置多个路径，各路径间用分号分隔。
	 */
	private String localArchPath;
	
	/**
	 * DRS内部缓存的日志克隆备库的大小。
	 * 单位 M，默认为 100M。
	 */
	private int bakBufSize = 100;
	
	/**
	 * 内存中缓存DRS解析的最大桶的数量。默认 32。
	 */
	private int rgnCacheSize = 32;
	
	/**
	 * DRS阻塞解析归档日志，待重做记录释放回收之后再解除阻塞的阈值。默认10240。
	 */
	private long archSpaceLimit = 10240;
	
	/**
	 * 内存申请基数，单位M，默认1M。
	 * 比如1M,则内存申请和释放的整倍数是1M，隶属同一个桶中的多次内存申请/释放的内存直接在这1M中申请。
	 */
	private long memoryExtentSize = 1;
	
	/**
	 * 单位 M，drs缓存内存总的上限值。默认0表示不限制。
	 */
	private long memoryTargetSize = 0;
	
	/**
	 * 该参数必须和各节点主库拷贝的ARCHIVE_LOCAL中ARCH_FILE_SIZE保持相同
	 */
	private int archFileSize = 1024;
	
	/**
	 * 本地归档日志读取工作缓存，影响系统性能。默认16M
	 */
	private int localArchBufSize = 16;
	
	/**
	 * 单位M，默认16M
	 */
	private int ehBufSize = 16;
	
	/**
	 * 默认值2。该值越大，drs缓存的脏页可以维护越多的历史版本，
	 * 但是增加drs的内存占用。
	 */
	private int flushPageCopyNum = 2;
	
	/**
	 * 日志分发模块缓存日志的队列的大小，默认500
	 */
	private int logQueueSize = 500;
	
	/**
	 * 主库删除归档日志时，对(drs闪回)克隆备库占用磁盘空间预留比例 默认5
	 * 单位为1%，如配置为10，表示闪回空间只预留10%
	 */
	private int bakKeepPercent = 5;
	
	/**
	 * 0：表示关闭；1：表示启用一级压缩；2：表示启用二级压缩。默认为0。
	 */
	private int compressMode = 0;
	
	
	public String getDcsIP2() {
		return dcsIP2;
	}

	/**
	 * Second DCS address; stays null until set.
	 */
	public void setDcsIP2(String dcsIP2) {
		this.dcsIP2 = dcsIP2;
	}

	public int getDfsSwitchTimes() {
		return dfsSwitchTimes;
	}

	/**
	 * A retry count of N means failure is declared on the N+1th failed reply, so the default 5
	 * allows 6 attempts before the local disk is judged faulty.
	 */
	public void setDfsSwitchTimes(int dfsSwitchTimes) {
		this.dfsSwitchTimes = dfsSwitchTimes;
	}

	public int getDfsSwitchInterval() {
		return dfsSwitchInterval;
	}

	/**
	 * Milliseconds between retries: at the defaults, 5 retries spaced 2000 ms apart wait about
	 * 10000 ms in total.
	 */
	public void setDfsSwitchInterval(int dfsSwitchInterval) {
		this.dfsSwitchInterval = dfsSwitchInterval;
	}

	public long getDfsHbInterval() {
		return dfsHbInterval;
	}

	/**
	 * Heartbeat interval in seconds, kept as a long; default 15.
	 */
	public void setDfsHbInterval(long dfsHbInterval) {
		this.dfsHbInterval = dfsHbInterval;
	}

	public int getDscSyncCheck() {
		return dscSyncCheck;
	}

	/**
	 * 1 enables local fc array arbitration in the DSC cluster, which is the default.
	 */
	public void setDscSyncCheck(int dscSyncCheck) {
		this.dscSyncCheck = dscSyncCheck;
	}

	public int getImmediateResponse() {
		return immediateResponse;
	}

	/**
	 * 1 returns the local vote count to the DCS at once instead of waiting for the sync thread;
	 * default 0.
	 */
	public void setImmediateResponse(int immediateResponse) {
		this.immediateResponse = immediateResponse;
	}

	public String getDcsIp() {
		return dcsIp;
	}

	public void setDcsIp(String dcsIp) {
		this.dcsIp = dcsIp;
	}

	/**
	 * The port has no initializer, so it reads 0 until set.
	 */
	public int getDcsPort() {
		return dcsPort;
	}

	public void setDcsPort(int dcsPort) {
		this.dcsPort = dcsPort;
	}

	public int getMemoryPool() {
		return memoryPool;
	}

	/**
	 * Memory size in MB; default 100.
	 */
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

	/**
	 * Total in MB, so the default 10000 is about 10G.
	 */
	public void setLocalArchTotalSize(int localArchTotalSize) {
		this.localArchTotalSize = localArchTotalSize;
	}

	public String getLocalArchPath() {
		return localArchPath;
	}

	/**
	 * Several paths are kept as one semicolon-separated string, for example two paths joined by
	 * one semicolon; nothing here splits or checks them.
	 */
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

	/**
	 * Allocation unit in MB: with 1, allocations and releases within one bucket are made in whole
	 * 1 MB steps.
	 */
	public void setMemoryExtentSize(long memoryExtentSize) {
		this.memoryExtentSize = memoryExtentSize;
	}

	public long getMemoryTargetSize() {
		return memoryTargetSize;
	}

	/**
	 * 0 means no upper limit on DRS cache memory.
	 */
	public void setMemoryTargetSize(long memoryTargetSize) {
		this.memoryTargetSize = memoryTargetSize;
	}

	public int getArchFileSize() {
		return archFileSize;
	}

	/**
	 * Must equal ARCH_FILE_SIZE of each node's primary ARCHIVE_LOCAL; the setter does not enforce
	 * it.
	 */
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

	/**
	 * Percent units: 10 reserves 10% of disk space for the clone standby.
	 */
	public void setBakKeepPercent(int bakKeepPercent) {
		this.bakKeepPercent = bakKeepPercent;
	}

	public int getCompressMode() {
		return compressMode;
	}

	/**
	 * 0 means off, 1 first-level and 2 second-level compression; other values are not rejected
	 * here.
	 */
	public void setCompressMode(int compressMode) {
		this.compressMode = compressMode;
	}

	@Override
	public String getIniName() {
		// Fixed file name for these settings.
		return "drs.ini";
	}

}
