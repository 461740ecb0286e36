package com.norrolix.common.util.system;

import java.io.Serializable;

/**
 * 主机概况：主机名、操作系统、CPU、内存大小（字节）（浏览器端也使用）。
 */
public class MachineData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String hostName;
	private String osSummary;
	private String cpuSummary;
	private long memSize;

	public MachineData() {
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getOsSummary() {
		return osSummary;
	}

	public void setOsSummary(String osSummary) {
		this.osSummary = osSummary;
	}

	public String getCpuSummary() {
		return cpuSummary;
	}

	public void setCpuSummary(String cpuSummary) {
		this.cpuSummary = cpuSummary;
	}

	public long getMemSize() {
		return memSize;
	}

	public void setMemSize(long memSize) {
		this.memSize = memSize;
	}

	@Override
	public String toString() {
		return "host: " + hostName + ", os: " + osSummary + ", cpu: " + cpuSummary + ", mem: " + memSize;
	}
}
