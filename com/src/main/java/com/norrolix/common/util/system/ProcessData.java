package com.norrolix.common.util.system;

import java.io.Serializable;

/**
 * 一个进程的信息与资源使用（浏览器端也使用）：内存单位为字节，读写速率为字节/秒，
 * startTime为启动时刻（毫秒）。
 */
public class ProcessData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pid;
	private String name;
	private String path;
	private String cmdLine;
	private String user;
	private long startTime;
	private double cpuPercent;
	private double memPercent;
	private long vsz;
	private long rss;
	private double bytesRead;
	private double bytesWritten;
	private long openFiles;
	private int threadCount;
	/** 进程状态：1运行 2睡眠 3不可中断等待 4停止 5僵死 6已退出，0未知 */
	private int state;

	public ProcessData() {
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 可执行文件的路径 */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCmdLine() {
		return cmdLine;
	}

	public void setCmdLine(String cmdLine) {
		this.cmdLine = cmdLine;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public double getCpuPercent() {
		return cpuPercent;
	}

	public void setCpuPercent(double cpuPercent) {
		this.cpuPercent = cpuPercent;
	}

	public double getMemPercent() {
		return memPercent;
	}

	public void setMemPercent(double memPercent) {
		this.memPercent = memPercent;
	}

	/** 虚拟内存 */
	public long getVsz() {
		return vsz;
	}

	public void setVsz(long vsz) {
		this.vsz = vsz;
	}

	/** 常驻物理内存 */
	public long getRss() {
		return rss;
	}

	public void setRss(long rss) {
		this.rss = rss;
	}


	public double getBytesRead() {
		return bytesRead;
	}

	public void setBytesRead(double bytesRead) {
		this.bytesRead = bytesRead;
	}

	public double getBytesWritten() {
		return bytesWritten;
	}

	public void setBytesWritten(double bytesWritten) {
		this.bytesWritten = bytesWritten;
	}

	public long getOpenFiles() {
		return openFiles;
	}

	public void setOpenFiles(long openFiles) {
		this.openFiles = openFiles;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getStateStr() {
		switch (state) {
		case 1:
			return "运行";
		case 2:
			return "睡眠";
		case 3:
			return "等待";
		case 4:
			return "停止";
		case 5:
			return "僵死";
		case 6:
			return "已退出";
		default:
			return "未知";
		}
	}

	/** 运行时长（毫秒），启动时刻未知时为0 */
	public long getUpTime() {
		return startTime > 0 ? System.currentTimeMillis() - startTime : 0;
	}
}
