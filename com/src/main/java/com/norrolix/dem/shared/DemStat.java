/*
 * A serializable snapshot of server process statistics: process, CPU, memory, I/O, request rate
 * and time, session counts and per-pool connection sizes. Most fields are volatile so that updates
 * made by one thread are visible to readers without locking.
 */
package com.norrolix.dem.shared;

import java.io.Serializable;

/**
 * 系统相关统计信息
 *
 */
public class DemStat implements Serializable {
	private static final long serialVersionUID = -4153481010230498804L;
	// 系统信息
	public volatile int pid; // dem的进程pid
	// DEM的服务器启动时间
	public long startTime = System.currentTimeMillis();
	public volatile String startUser; // dem的启动用户
	public volatile double cpuPercent; // dm及dem的cpu使用占比
	public volatile double memPercent;
	public volatile double fioIps, fioOps, nioIps, nioOps;
	public volatile long rss;
	public volatile long vsz;
	public volatile long openFiles;
	public volatile int threads;

	public volatile long fillTime;

	// dem的请求频率
	public volatile long requestCount, responseTime;
	public volatile long rps; // dem的每秒请求数
	public volatile long rt; // dem的请求平均响应时间

	// dem的用户会话数量
	public volatile long sessionCount;
	// dem的连接池情况
	public SessionPoolStat[] sessionPoolStats = new SessionPoolStat[DEM.config.db_session_pool_count.value];

	public DemStat() {
		// Fills every slot, so readers can use each entry without a null check. poolName stays
		// null until it is set.
		for (int i = 0; i < sessionPoolStats.length; i++) {
			sessionPoolStats[i] = new SessionPoolStat();
		}
	}

	public static final class SessionPoolStat implements Serializable {
		private static final long serialVersionUID = 2391974757783769101L;
		public String poolName;
		public int poolSize;

		/**
		 * An unset pool prints as "null: 0".
		 */
		public String toString() {
			return new StringBuilder().append(poolName).append(": ").append(poolSize).toString();
		}
	}
}
