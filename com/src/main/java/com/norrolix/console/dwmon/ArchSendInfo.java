package com.norrolix.console.dwmon;

/**
 * Redo log sending from a source instance to one archive destination: the last send, the
 * recent sends and the totals, as the monitor reports them. Lengths are in bytes, times in us.
 */
public class ArchSendInfo extends ReturnData {
	private String sourceName;
	private String sendType;
	private String archType;
	private String archSta;
	private String malSta;
	private int code;
	private String descInfo;
	private String lastStartTime;
	private String lastEndTime;
	private String lastStartLsn;
	private String lastEndLsn;
	private long lastSendLen;
	private long lastSendPtx;
	private long lastSendTime;
	private int recntCnt;
	private long recntSendLen;
	private long recntPtxCnt;
	private long recntSendTime;
	private long maxSendLen;
	private long maxPtxCnt;
	private long maxSendTime;
	private String maxEndTime;
	private long maxSendLsn;
	private long totalSendCnt;
	private long totalSendLen;
	private long totalPtxCnt;
	private long totalSendTime;
	private int lastRecoverCode;
	private String lastRecoverTime;
	private int recovTimeInIni;
	private int recovTimeInMem;

	public String getSourceName() {
		return sourceName;
	}

	public String getSendType() {
		return sendType;
	}

	public String getArchType() {
		return archType;
	}

	public String getArchSta() {
		return archSta;
	}

	public String getMalSta() {
		return malSta;
	}

	public int getCode() {
		return code;
	}

	public String getDescInfo() {
		return descInfo;
	}

	public String getLastStartTime() {
		return lastStartTime;
	}

	public String getLastEndTime() {
		return lastEndTime;
	}

	public String getLastStartLsn() {
		return lastStartLsn;
	}

	public String getLastEndLsn() {
		return lastEndLsn;
	}

	public long getLastSendLen() {
		return lastSendLen;
	}

	public long getLastSendPtx() {
		return lastSendPtx;
	}

	public long getLastSendTime() {
		return lastSendTime;
	}

	public int getRecntCnt() {
		return recntCnt;
	}

	public long getRecntSendLen() {
		return recntSendLen;
	}

	public long getRecntPtxCnt() {
		return recntPtxCnt;
	}

	public long getRecntSendTime() {
		return recntSendTime;
	}

	public long getMaxSendLen() {
		return maxSendLen;
	}

	public long getMaxPtxCnt() {
		return maxPtxCnt;
	}

	public long getMaxSendTime() {
		return maxSendTime;
	}

	public String getMaxEndTime() {
		return maxEndTime;
	}

	public long getMaxSendLsn() {
		return maxSendLsn;
	}

	public long getTotalSendCnt() {
		return totalSendCnt;
	}

	public long getTotalSendLen() {
		return totalSendLen;
	}

	public long getTotalPtxCnt() {
		return totalPtxCnt;
	}

	public long getTotalSendTime() {
		return totalSendTime;
	}

	public int getLastRecoverCode() {
		return lastRecoverCode;
	}

	public String getLastRecoverTime() {
		return lastRecoverTime;
	}

	public int getRecovTimeInIni() {
		return recovTimeInIni;
	}

	public int getRecovTimeInMem() {
		return recovTimeInMem;
	}
}
