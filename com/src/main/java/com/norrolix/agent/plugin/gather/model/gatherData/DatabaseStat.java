/*
 * Holds one sample of database-wide metrics and merges another sample into it through compress.
 * The metrics cover per-second statement rates, network and disk I/O, memory, swap, CPU, sessions,
 * task waits and storage group stats. Collectors fill the fields through setters, and readers go
 * through getters, several of which clamp or derive values rather than returning the raw field.
 * compress folds a second sample into this one field by field with the MAX aggregation and writes
 * each result back through the setters. The clamping and rate derivation done by the getters
 * therefore take effect before each value is merged.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData;

import java.io.Serializable;
import java.util.List;

public class DatabaseStat extends BaseGatherData {
	/**
	 * User-facing help strings, one per metric, each naming the system view its value is computed
	 * from.
	 */
	public final static String HELP_CONTENT_TPS = "显示数据库每秒事务数的历史数据，数据由查询v$sysstat计算获取";
	public final static String HELP_CONTENT_QPS = "显示数据库每秒查询数的历史数据，数据由查询v$sysstat计算获取";
	public final static String HELP_CONTENT_DMLPS = "显示数据库每秒DML语句的历史数据，数据由查询v$sysstat计算获取";
	public final static String HELP_CONTENT_DDLPS = "显示数据库每秒DDL语句的历史数据，数据由查询v$sysstat计算获取";
	public final static String HELP_CONTENT_TASK_WAIT = "显示数据库等待任务数的历史数据，数据由查询v$task_queue计算获取";
	public final static String HELP_CONTENT_TASK_WAIT_TIME = "显示数据库任务平均等待时间的历史数据，数据由查询v$task_queue计算获取";
	public final static String HELP_CONTENT_CPU = "显示数据库CPU使用率的历史数据，数据由查询v$sysstat计算获取";
	public final static String HELP_CONTENT_MEM = "显示数据库内存使用率的历史数据，数据由查询v$sysstat计算获取";
	public final static String HELP_CONTENT_N = "显示数据库网络接收发送速率的历史数据，数据由查询v$sysstat计算获取";
	public final static String HELP_CONTENT_F = "显示数据库磁盘读写速率的历史数据，数据由查询v$sysstat计算获取";
	public final static String HELP_CONTENT_NR = "显示数据库网络接收速率的历史数据，数据由查询v$sysstat计算获取";
	public final static String HELP_CONTENT_NS = "显示数据库网络发送速率的历史数据，数据由查询v$sysstat计算获取";
	public final static String HELP_CONTENT_FR = "显示数据库磁盘读速率的历史数据，数据由查询v$sysstat计算获取";
	public final static String HELP_CONTENT_FW = "显示数据库磁盘写速率的历史数据，数据由查询v$sysstat计算获取";
	private static final long serialVersionUID = 8432520741826998504L;
	/**
	 * Metric names passed to calc with each merged value in compress; renaming one changes the
	 * name calc receives for that field.
	 */
	public static final String FIELD_DB = "DB";
	public static final String FIELD_MEM_USED = "memUsedRate";
	public static final String FIELD_SWAP_USED = "swapUsedRate";
	public static final String FIELD_CPU_USED = "cpuUseRate";
	public static final String FIELD_NIO_IPS = "nioIps";
	public static final String FIELD_NIO_OPS = "nioOps";
	public static final String FIELD_FIO_IPS = "fioIps";
	public static final String FIELD_FIO_OPS = "fioOps";
	public static final String FIELD_TPS = "tps";
	public static final String FIELD_QPS = "qps";
	public static final String FIELD_IPS = "ips";
	public static final String FIELD_UPS = "ups";
	public static final String FIELD_DPS = "dps";
	public static final String FIELD_DDLPS = "ddlps";
	public static final String FIELD_WAIT_NUM = "waiting";
	public static final String FIELD_WAIT_TIME = "avgWaitTime";

	/**
	 * Per-second rates; tps, qps, ips, dps, ups and ddlps read through getters that turn any
	 * negative value into 0, while trxTotal is returned as stored.
	 */
	private long tps;
	private long trxTotal;
	private long qps;
	private long ips;
	private long dps;
	private long ups;
	private long ddlps;

	private long nioIps;
	private long nioOps;

	private long fioIps;
	/**
	 * fioITotal and fioOTotal sit beside the disk rates but are not merged by compress.
	 */
	private long fioITotal;
	private long fioOps;
	private long fioOTotal;

	/**
	 * A memTotal of 0 makes getMemUseRate return the stored memUsedRate instead of deriving a
	 * ratio.
	 */
	private long memTotal;

	private long memUse;
	private double memUsedRate;
	private long swapUse;
	private long swapTotal;
	private double swapUsedRate;
	/**
	 * cpuUseRate is a long, so merged CPU usage stays integral, unlike the double memory and swap
	 * rates.
	 */
	private long cpuUseRate;
	private long threadCount;
	private long activeSessionCount;
	private long sessionCount;
	/**
	 * waiting and avgWaitTime are ints and are merged in compress; ready and totalWaitTime are
	 * only stored.
	 */
	private int waiting;//等待事务
	private long ready;
	private long totalWaitTime;
	private int avgWaitTime;//平均等待时间
	private long dsRsIps;	//DBMP读盘
	private long dsRsOps;	//DBMP写盘

	/**
	 * dssStatInfoList and dbSymbol start null and compress leaves both untouched.
	 */
	private List<DSSStatInfo> dssStatInfoList;

	private DatabaseSymbol dbSymbol;
	
	/**
	 * The database id is kept in the inherited resId, so setDbId and the base class's resource id
	 * are the same value.
	 */
	public void setDbId(String dbId) {
		this.resId = dbId;
	}

	public String getDbId() {
		return resId;
	}

	public long getTps() {
		// For example, a stored tps of -5 reads as 0; compress goes through this getter, so
		// merging never sees the negative value.
		return tps > 0 ? tps : 0;
	}

	public void setTps(long tps) {
		this.tps = tps;
	}

	public long getTrxTotal() {
		return trxTotal;
	}

	public void setTrxTotal(long trxTotal) {
		this.trxTotal = trxTotal;
	}

	public long getQps() {
		return qps > 0 ? qps : 0;
	}

	public void setQps(long qps) {
		this.qps = qps;
	}

	public long getIps() {
		return ips > 0 ? ips : 0;
	}

	public void setIps(long ips) {
		this.ips = ips;
	}

	public long getDps() {
		return dps > 0 ? dps : 0;
	}

	public void setDps(long dps) {
		this.dps = dps;
	}

	public long getUps() {
		return ups > 0 ? ups : 0;
	}

	public void setUps(long ups) {
		this.ups = ups;
	}

	public long getDdlps() {
		return ddlps > 0 ? ddlps : 0;
	}

	public void setDdlps(long ddlps) {
		this.ddlps = ddlps;
	}

	public long getNioIps() {
		return nioIps;
	}

	public void setNioIps(long nioIps) {
		this.nioIps = nioIps;
	}

	public long getNioOps() {
		return nioOps;
	}

	public void setNioOps(long nioOps) {
		this.nioOps = nioOps;
	}

	public long getFioIps() {
		return fioIps;
	}

	public void setFioIps(long fioIps) {
		this.fioIps = fioIps;
	}

	public long getFioITotal() {
		return fioITotal;
	}

	public void setFioITotal(long fioITotal) {
		this.fioITotal = fioITotal;
	}

	public long getFioOps() {
		return fioOps;
	}

	public void setFioOps(long fioOps) {
		this.fioOps = fioOps;
	}

	public long getFioOTotal() {
		return fioOTotal;
	}

	public void setFioOTotal(long fioOTotal) {
		this.fioOTotal = fioOTotal;
	}

	/**
	 * With no memTotal the stored rate is used; otherwise it is derived, e.g. 512 of 2048 gives
	 * 25.0, unless the stored rate is higher.
	 */
	public double getMemUseRate() {
		return memTotal == 0 ? memUsedRate : Math.max(memUsedRate, memUse * 100.0 / memTotal);
	}

	public void setMemUsedRate(double memUsedRate) {
		this.memUsedRate = memUsedRate;
	}

	public long getMemUse() {
		return memUse;
	}

	public void setMemUse(long memUse) {
		this.memUse = memUse;
	}

	/**
	 * Unlike memory, any non-positive swapTotal falls back to the stored rate, e.g. swapUse 100 of
	 * swapTotal 400 gives 25.0, unless the stored rate is higher.
	 */
	public double getSwapUsedRate() {
		return swapTotal <= 0 ? swapUsedRate : Math.max(swapUsedRate, swapUse * 100.0 / swapTotal);
	}

	public void setSwapUsedRate(double swapUsedRate) {
		this.swapUsedRate = swapUsedRate;
	}

	public long getSwapUse() {
		return swapUse;
	}

	public void setSwapUse(long swapUse) {
		this.swapUse = swapUse;
	}

	public long getSwapTotal() {
		return swapTotal;
	}

	public void setSwapTotal(long swapTotal) {
		this.swapTotal = swapTotal;
	}

	public long getCpuUseRate() {
		return cpuUseRate;
	}

	public void setCpuUseRate(long cpuUseRate) {
		this.cpuUseRate = cpuUseRate;
	}

	public long getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(long threadCount) {
		this.threadCount = threadCount;
	}

	public long getSessionCount() {
		return sessionCount;
	}

	public void setSessionCount(long sessionCount) {
		this.sessionCount = sessionCount;
	}

	public void setMemTotal(long memTotal) {
		this.memTotal = memTotal;
	}

	public long getMemTotal() {
		return memTotal;
	}

	@Override
	public String getResType() {
		return "DB";
	}

	@Override
	public int getDataType() {
		return 21;
	}

	public void setActiveSessionCount(long activeSessionCount) {
		this.activeSessionCount = activeSessionCount;
	}

	public long getActiveSessionCount() {
		return activeSessionCount;
	}

	public int getWaiting() {
		return waiting;
	}

	public void setWaiting(int waiting) {
		this.waiting = waiting;
	}

	public long getReady() {
		return ready;
	}

	public void setReady(long ready) {
		this.ready = ready;
	}

	public void setTotalWaitTime(long totalWaitTime) {
		this.totalWaitTime = totalWaitTime;
	}

	public long getTotalWaitTime() {
		return totalWaitTime;
	}

	public void setAvgWaitTime(int avgWaitTime) {
		this.avgWaitTime = avgWaitTime;
	}

	public int getAvgWaitTime() {
		return avgWaitTime;
	}

	public long getDsRsIps() {
		return dsRsIps;
	}

	public void setDsRsIps(long dsRsIps) {
		this.dsRsIps = dsRsIps;
	}

	public long getDsRsOps() {
		return dsRsOps;
	}

	public void setDsRsOps(long dsRsOps) {
		this.dsRsOps = dsRsOps;
	}

	/**
	 * Per-group storage statistics: read and write counters plus a status code that is meant to be
	 * one of the DRS_SS_ST_ constants.
	 */
	public static final class DSSStatInfo implements Serializable {
		private static final long serialVersionUID = 6663392219480419854L;
		private String groupName;
		private long ips;
		private long ops;
		private int ssStatus; // DRS_SS_ST_.+

		/**
		 * The status codes run from 100 to 107; setSsStatusStr switches on these exact values, so
		 * changing one changes which label it produces.
		 */
		public final static int DRS_SS_ST_VALID = 100;
		public final static int DRS_SS_ST_DISCONNECTED = 101;
		public final static int DRS_SS_ST_INVALID = 102;
		public final static int DRS_SS_ST_REPAIR = 103;
		public final static int DRS_SS_ST_TO_INVALID = 104;
		public final static int DRS_SS_ST_TRANSFER = 105;
		public final static int DRS_SS_ST_DELETED = 106;
		public final static int DRS_SS_ST_MOUNT = 107;

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public long getIps() {
			return ips;
		}

		public void setIps(long ips) {
			this.ips = ips;
		}

		public long getOps() {
			return ops;
		}

		public void setOps(long ops) {
			this.ops = ops;
		}

		public int getSsStatus() {
			return ssStatus;
		}

		public void setSsStatus(int ssStatus) {
			this.ssStatus = ssStatus;
		}

		/**
		 * Sets nothing despite its name: it maps ssStatus to a display label. For example, 101
		 * gives the DRS_SS_ST_DISCONNECTED label. Any code outside 100–107, including the default
		 * 0 of a never-set status, keeps the initial fallback label.
		 */
		public String setSsStatusStr() {
			String hover ="未知";
			switch (getSsStatus()) {
				case DRS_SS_ST_VALID:
					hover = "正常";
					break;
				case DRS_SS_ST_DISCONNECTED:
					hover = "断开";
					break;
				case DRS_SS_ST_INVALID:
					hover = "失效";
					break;
				case DRS_SS_ST_REPAIR:
					hover = "修复";
					break;
				case DRS_SS_ST_TO_INVALID:
					hover = "失效中";
					break;
				case DRS_SS_ST_TRANSFER:
					hover = "迁移中";
					break;
				case DRS_SS_ST_DELETED:
					hover = "删除中";
					break;
				case DRS_SS_ST_MOUNT:
					hover = "MOUNT";
					break;
				default:
					break;

			}
			return hover;
		}
	}

	public List<DSSStatInfo> getDssStatInfoList() {
		return dssStatInfoList;
	}

	public void setDssStatInfoList(List<DSSStatInfo> dssStatInfoList) {
		this.dssStatInfoList = dssStatInfoList;
	}

	public DatabaseSymbol getDbSymbol() {
		return dbSymbol;
	}

	public void setDbSymbol(DatabaseSymbol dbSymbol) {
		this.dbSymbol = dbSymbol;
	}

	@Override
	public TimeSeriesData compress(TimeSeriesData data) {
		// With no second sample the object is returned as is, and incrementPoint is not called.
		if (data == null) {
			return this;
		}

		// Any TimeSeriesData that is not a DatabaseStat fails here with a ClassCastException.
		DatabaseStat nextStat = (DatabaseStat) data;

		// The rate read here already combines memUse/memTotal with the stored rate. For example,
		// memUse 512 of memTotal 2048 with a stored 10 reads 25.0, and if calc then yields 30 the
		// stored rate becomes 30. memUse and memTotal keep their values, so a later getMemUseRate
		// takes max(30, 25.0) = 30.
		setMemUsedRate(calc(TimeSeriesData.Aggregation.MAX, getMemUseRate(), nextStat.getMemUseRate(), FIELD_MEM_USED, nextStat));

		// Swap follows the same pattern as memory, but the derived ratio applies only when
		// swapTotal is positive.
		setSwapUsedRate(calc(TimeSeriesData.Aggregation.MAX, getSwapUsedRate(), nextStat.getSwapUsedRate(), FIELD_SWAP_USED, nextStat));

		setCpuUseRate(calc(TimeSeriesData.Aggregation.MAX, getCpuUseRate(), nextStat.getCpuUseRate(), FIELD_CPU_USED, nextStat));

		setNioIps(calc(TimeSeriesData.Aggregation.MAX, getNioIps(), nextStat.getNioIps(), FIELD_NIO_IPS, nextStat));
		setNioOps(calc(TimeSeriesData.Aggregation.MAX, getNioOps(), nextStat.getNioOps(), FIELD_NIO_OPS, nextStat));

		setFioIps(calc(TimeSeriesData.Aggregation.MAX, getFioIps(), nextStat.getFioIps(), FIELD_FIO_IPS, nextStat));
		setFioOps(calc(TimeSeriesData.Aggregation.MAX, getFioOps(), nextStat.getFioOps(), FIELD_FIO_OPS, nextStat));

		// The clamped getters are used here, so negative rates enter calc as 0.
		setTps(calc(TimeSeriesData.Aggregation.MAX, getTps(), nextStat.getTps(), FIELD_TPS, nextStat));
		setQps(calc(TimeSeriesData.Aggregation.MAX, getQps(), nextStat.getQps(), FIELD_QPS, nextStat));

		setUps(calc(TimeSeriesData.Aggregation.MAX, getUps(), nextStat.getUps(), FIELD_UPS, nextStat));
		setDps(calc(TimeSeriesData.Aggregation.MAX, getDps(), nextStat.getDps(), FIELD_DPS, nextStat));
		setIps(calc(TimeSeriesData.Aggregation.MAX, getIps(), nextStat.getIps(), FIELD_IPS, nextStat));
		setDdlps(calc(TimeSeriesData.Aggregation.MAX, getDdlps(), nextStat.getDdlps(), FIELD_DDLPS, nextStat));

		// setWaiting and setAvgWaitTime take ints, so these two calls resolve to a calc form that
		// returns int.
		setWaiting(calc(TimeSeriesData.Aggregation.MAX, getWaiting(), nextStat.getWaiting(), FIELD_WAIT_NUM, nextStat));
		setAvgWaitTime(calc(TimeSeriesData.Aggregation.MAX, getAvgWaitTime(), nextStat.getAvgWaitTime(), FIELD_WAIT_TIME, nextStat));
		// Called once per merge, after every field is written, and only when a second sample was
		// given.
		incrementPoint();

		return this;
	}

}
