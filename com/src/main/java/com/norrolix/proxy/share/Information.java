/*
 * Holds runtime status shared across threads: site metrics, live sessions and SQL statistics
 * caches, with touch stamping the last update time. Fields are volatile or AtomicLong so values
 * can be read and counted without locks, and the top-level maps are synchronized wrappers. Each
 * SqlCache holds Sql records in a bounded least-recently-used map.
 */
package com.norrolix.proxy.share;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Information implements Serializable{
	
	private static final long serialVersionUID = 2706671064615573634L;

	public volatile long startTs = System.currentTimeMillis();//启动时间
	public volatile long ts;//时间戳，最后一次更新时间
	public SiteInfo siteInfo = new SiteInfo();
	/**
	 * synchronizedMap guards only single calls; iterating either map requires holding the map's
	 * own lock, as the Collections contract requires.
	 */
	public Map<Long, Session> sessions = Collections.synchronizedMap(new HashMap<Long, Session>());
	public Map<String, SqlCache> sqls = Collections.synchronizedMap(new HashMap<String, SqlCache>());
	
	/**
	 * Returns this so a caller can stamp the object and pass it on in one expression.
	 */
	public Information touch(){
		this.ts = System.currentTimeMillis();
		return this;
	}
	
	public static class SiteInfo implements Serializable{
		
		private static final long serialVersionUID = -7629137606588434595L;
		
		public volatile String name;
		public volatile String ip;
		public volatile int port;
		public volatile int cpuUsedPercent;//CPU使用率
		public volatile int memUsedPercent;//内存使用率
		public volatile double diskISpeed;//磁盘输入速度
		public volatile double diskOSpeed;//磁盘输出速度
		public volatile double netRSpeed;//网络接收速度
		public volatile double netTSpeed;//网络发送速度
		
	}
	
	public static class Session implements Serializable{
		
		private static final long serialVersionUID = 7071158663623104192L;
		
		public volatile long id; //会话ID	
		public volatile String userIp; //生成端IP	
		public volatile String userName; //生成端用户名	
		public volatile String dbIp; //服务端IP	
		public volatile int dbPort; //服务端端口号
		public volatile String dbUser; //数据库用户名
		public volatile long loginTime; //登录时间
		public volatile String lastSql;//最近执行SQL
		public AtomicLong trxCount = new AtomicLong(); //DM事务数量
		public AtomicLong commitCount = new AtomicLong(); //提交次数
		public AtomicLong rollbackCount = new AtomicLong(); //回滚次数
		
		public AtomicLong sendCount = new AtomicLong(); //发送数据次数
		public AtomicLong sendBytes = new AtomicLong(); //发送字节数量
		public AtomicLong receiveCount = new AtomicLong();  //接收数据次数
		public AtomicLong receiveBytes = new AtomicLong(); //接收字节数量

		public AtomicLong lockedTs = new AtomicLong();
		public AtomicLong timeoutCount = new AtomicLong(); // 超时查询次数
		
		public Session() {
			
		}
		
		public Session(long id) {
			this.id = id;
		}

		/**
		 * Joins IP and port with a colon, so IP db1 and port 5236 give "db1:5236". An unset
		 * session yields "null:0".
		 */
		public String getDBID(){
			return dbIp+":"+dbPort;
		}
		
	}
	
	public static class Sql implements Serializable{
		
		private static final long serialVersionUID = 5279113410496688844L;
		
		public String dbID; //主机ID
		public String sql;
		public AtomicLong executeCount = new AtomicLong(); //执行次数
		public AtomicLong lastUsedTime = new AtomicLong();
		public AtomicLong lastExecuteTS = new AtomicLong();
		/**
		 * Starts at -1, below any non-negative span.
		 */
		public AtomicLong executeSpanMax = new AtomicLong(-1);
		public AtomicLong executeSpanMaxOccurTime = new AtomicLong();
		public volatile String lastSlowParameters;
		
		public AtomicLong executeErrorCount = new AtomicLong(); //执行错误数量
		public volatile String lastError;
		public AtomicLong lastErrorOccurTime = new AtomicLong();
		public volatile String lastErrorParameters;
		
		/**
		 * Eight buckets whose names give contiguous ranges, each boundary ten times the previous
		 * one, with the last bucket open-ended.
		 */
		public AtomicLong histogram_0_1 = new AtomicLong();
		public AtomicLong histogram_1_10 = new AtomicLong();
		public AtomicLong histogram_10_100 = new AtomicLong();
		public AtomicLong histogram_100_1000 = new AtomicLong();
		public AtomicLong histogram_1000_10000 = new AtomicLong();
		public AtomicLong histogram_10000_100000 = new AtomicLong();
		public AtomicLong histogram_100000_1000000 = new AtomicLong();
		public AtomicLong histogram_1000000_more = new AtomicLong();
		
		public Sql(String dbId, String sql) {
			this.dbID = dbId;
			this.sql = sql;
		}
	}
	
	public static class SqlCache implements Serializable{

		private static final long serialVersionUID = 1L;
		public Map<String, Sql> map;
		
		/**
		 * The LinkedHashMap uses access order (third argument true), so each get moves that entry
		 * to the end and the head is the least recently used. removeEldestEntry runs after each
		 * insertion: with cacheSize 1000, adding a 1001st key makes size 1001 > 1000 and evicts
		 * the head, leaving 1000. Because gets reorder the map, every access must go through the
		 * synchronized wrapper.
		 */
		public SqlCache(final int cacheSize) {
			super();
			this.map = Collections.synchronizedMap(new LinkedHashMap<String, Sql>(cacheSize, 0.75f, true){

				private static final long serialVersionUID = -1451714592834683981L;

				protected boolean removeEldestEntry(Map.Entry<String, Sql> eldest) {
                    if (size() > cacheSize) {
                        return true;
                    }
                    return false;
                }
			});
		}
	}
}
