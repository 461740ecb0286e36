package com.norrolix.common.util.system;

import java.io.Serializable;

/**
 * 主机CPU使用率(%)（浏览器端也使用）。
 */
public class CpuData implements Serializable {

	private static final long serialVersionUID = 1L;

	private double cpuUserPercent;
	private double cpuSysPercent;
	private double cpuWaitPercent;
	private double cpuUsedPercent;

	public CpuData() {
	}

	public double getCpuUserPercent() {
		return cpuUserPercent;
	}

	public void setCpuUserPercent(double cpuUserPercent) {
		this.cpuUserPercent = cpuUserPercent;
	}

	public double getCpuSysPercent() {
		return cpuSysPercent;
	}

	public void setCpuSysPercent(double cpuSysPercent) {
		this.cpuSysPercent = cpuSysPercent;
	}

	public double getCpuWaitPercent() {
		return cpuWaitPercent;
	}

	public void setCpuWaitPercent(double cpuWaitPercent) {
		this.cpuWaitPercent = cpuWaitPercent;
	}

	public double getCpuUsedPercent() {
		return cpuUsedPercent;
	}

	public void setCpuUsedPercent(double cpuUsedPercent) {
		this.cpuUsedPercent = cpuUsedPercent;
	}
}
