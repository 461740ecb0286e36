package com.norrolix.common.util.system;

import java.io.Serializable;

/**
 * 主机内存与交换区（字节），换页数（浏览器端也使用）。
 */
public class MemData implements Serializable {

	private static final long serialVersionUID = 1L;

	private long memTotal;
	private long memUsed;
	private long swapTotal;
	private long swapUsed;
	private long swapPageIn;
	private long swapPageOut;

	public MemData() {
	}

	public long getMemTotal() {
		return memTotal;
	}

	public void setMemTotal(long memTotal) {
		this.memTotal = memTotal;
	}

	public long getMemUsed() {
		return memUsed;
	}

	public void setMemUsed(long memUsed) {
		this.memUsed = memUsed;
	}

	/** 内存使用率(%)，总量为0时为0 */
	public double getMemUsedPercent() {
		return memTotal > 0 ? memUsed * 100.0 / memTotal : 0;
	}

	public long getSwapTotal() {
		return swapTotal;
	}

	public void setSwapTotal(long swapTotal) {
		this.swapTotal = swapTotal;
	}

	public long getSwapUsed() {
		return swapUsed;
	}

	public void setSwapUsed(long swapUsed) {
		this.swapUsed = swapUsed;
	}

	/** 交换区使用率(%)，总量为0时为0 */
	public double getSwapUsedPercent() {
		return swapTotal > 0 ? swapUsed * 100.0 / swapTotal : 0;
	}

	public long getSwapPageIn() {
		return swapPageIn;
	}

	public void setSwapPageIn(long swapPageIn) {
		this.swapPageIn = swapPageIn;
	}

	public long getSwapPageOut() {
		return swapPageOut;
	}

	public void setSwapPageOut(long swapPageOut) {
		this.swapPageOut = swapPageOut;
	}
}
