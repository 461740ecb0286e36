package com.norrolix.console.dwmon;

/**
 * One instance of a database as the monitor reports it, filled from native code.
 */
public class DwEpInfo extends ReturnData {
	private String epName;
	private int epPort;
	private String epOkStr;
	private String svrMode;
	private String svrStatus;
	private int dscSeqno;
	private int hpcMaster;
	private int hpcSeqno;
	private String hpcStatus;
	private int okNum;
	private int openCnt;
	private String gDwStatus;
	private String primArchSta;
	private String archType;
	private long flsn;
	private long clsn;
	private long fseq;
	private long cseq;
	private int applyTskNum;
	private long applyTskMem;

	public String getEpName() {
		return epName;
	}

	public int getEpPort() {
		return epPort;
	}

	public String getEpOkStr() {
		return epOkStr;
	}

	public String getSvrMode() {
		return svrMode;
	}

	public String getSvrStatus() {
		return svrStatus;
	}

	public int getDscSeqno() {
		return dscSeqno;
	}

	public int getHpcMaster() {
		return hpcMaster;
	}

	public int getHpcSeqno() {
		return hpcSeqno;
	}

	public String getHpcStatus() {
		return hpcStatus;
	}

	public int getOkNum() {
		return okNum;
	}

	public int getOpenCnt() {
		return openCnt;
	}

	public String getgDwStatus() {
		return gDwStatus;
	}

	public String getPrimArchSta() {
		return primArchSta;
	}

	public String getArchType() {
		return archType;
	}

	public long getFlsn() {
		return flsn;
	}

	public long getClsn() {
		return clsn;
	}

	public long getFseq() {
		return fseq;
	}

	public long getCseq() {
		return cseq;
	}

	public int getApplyTskNum() {
		return applyTskNum;
	}

	public long getApplyTskMem() {
		return applyTskMem;
	}
}
