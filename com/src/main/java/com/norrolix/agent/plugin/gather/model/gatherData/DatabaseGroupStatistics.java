/*
 * Aggregates per-database samples into cluster-level maximum, average and cumulative figures for
 * CPU usage rate, memory usage rate, network receive and send rates, and disk read and write
 * rates. statistic folds a list of DatabaseStat values into the running fields through the
 * inherited avg, max and sum helpers and calls incrementPoint once per element. compress merges
 * another instance of this class into the receiver and returns the receiver. Both methods update
 * the same public fields in place and start from whatever values the object already holds, so
 * repeated calls accumulate rather than reset. The HELP_CONTENT constants are Chinese help texts
 * for each series, stating that the figures are computed from queries on v$sysstat.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData;

import java.util.List;

/**
 * @description 数据库集群级统计信息
 */
public class DatabaseGroupStatistics extends BaseGatherData {

	/**
	 * Each metric has four help texts: one for the series itself and one each for its maximum,
	 * average and cumulative variants. These line up with the three fields per metric declared
	 * below.
	 */
	public static final String HELP_CONTENT_STATISTICS_CPU = "显示集群所有数据库CPU使用率的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_CPU_MAX = "显示集群所有数据库CPU使用率最大值的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_CPU_AVG = "显示集群所有数据库CPU使用率平均值的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_CPU_CUM = "显示集群所有数据库CPU使用率累计值的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_MEM = "显示集群所有数据库内存使用率的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_MEM_MAX = "显示集群所有数据库内存使用率最大值的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_MEM_AVG = "显示集群所有数据库内存使用率平均值的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_MEM_CUM = "显示集群所有数据库内存使用率累计值的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_NR = "显示集群所有数据库网络接收速率的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_NR_MAX = "显示集群所有数据库网络接收速率最大值的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_NR_AVG = "显示集群所有数据库网络接收速率平均值的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_NR_CUM = "显示集群所有数据库网络接收速率累计值的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_NS = "显示集群所有数据库网络发送速率的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_NS_MAX = "显示集群所有数据库网络发送速率最大值的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_NS_AVG = "显示集群所有数据库网络发送速率平均值的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_NS_CUM = "显示集群所有数据库网络发送速率累计值的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_FR = "显示集群所有数据库磁盘读速率的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_FR_MAX = "显示集群所有数据库磁盘读速率最大值的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_FR_AVG = "显示集群所有数据库磁盘读速率平均值的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_FR_CUM = "显示集群所有数据库磁盘读速率累计值的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_FW = "显示集群所有数据库磁盘写速率的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_FW_MAX = "显示集群所有数据库磁盘写速率最大值的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_FW_AVG = "显示集群所有数据库磁盘写速率平均值的历史统计数据，数据由查询v$sysstat计算获取";
	public static final String HELP_CONTENT_STATISTICS_FW_CUM = "显示集群所有数据库磁盘写速率累计值的历史统计数据，数据由查询v$sysstat计算获取";
	/**
	 * If instances are serialized, changing this value makes previously serialized forms fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 5886615321384360684L;

	/**
	 * Reports the resource type as the constant "DB" for every instance, independent of any
	 * collected value.
	 */
	@Override
	public String getResType() {
		return "DB";
	}

	/**
	 * Returns the fixed type code 43 for every instance; it does not depend on the field values.
	 */
	@Override
	public int getDataType() {
		return 43;
	}

	/**
	 * CPU使用率最大
	 */
	public double cpuUseRateMax;
	/**
	 * CPU使用率平均
	 */
	public double cpuUseRateAvg;
	/**
	 * CPU使用率总量
	 */
	public double cpuUseRateCum;
	/**
	 * 内存使用率最大
	 */
	public double memUseRateMax;
	/**
	 * 内存使用率平均
	 */
	public double memUseRateAvg;
	/**
	 * 内存使用率总量
	 */
	public double memUseRateCum;
	/**
	 * 网络接收速率最大值
	 */
	public long nioRMax;
	/**
	 * 网络接收速率平均值
	 */
	public long nioRAvg;
	/**
	 * 网络接收速率累计值
	 */
	public long nioRCum;
	/**
	 * 网络发送速率最大值
	 */
	public long nioSMax;
	/**
	 * 网络发送速率平均值
	 */
	public long nioSAvg;
	/**
	 * 网络发送速率累计值
	 */
	public long nioSCum;
	/**
	 * 磁盘读速率最大值
	 */
	public long fioRMax;
	/**
	 * 磁盘读速率平均值
	 */
	public long fioRAvg;
	/**
	 * 磁盘读速率累计值
	 */
	public long fioRCum;
	/**
	 * 磁盘写速率最大值
	 */
	public long fioWMax;
	/**
	 * 磁盘写速率平均值
	 */
	public long fioWAvg;
	/**
	 * 磁盘写速率累计值
	 */
	public long fioWCum;

	/**
	 * These accessors give plain access to the public fields. statistic and compress read and
	 * write the same fields directly, so a value set here becomes the starting point for later
	 * folding or merging.
	 */
	public double getCpuUseRateMax() {
		return cpuUseRateMax;
	}

	public void setCpuUseRateMax(double cpuUseRateMax) {
		this.cpuUseRateMax = cpuUseRateMax;
	}

	public double getCpuUseRateAvg() {
		return cpuUseRateAvg;
	}

	public void setCpuUseRateAvg(double cpuUseRateAvg) {
		this.cpuUseRateAvg = cpuUseRateAvg;
	}

	public double getCpuUseRateCum() {
		return cpuUseRateCum;
	}

	public void setCpuUseRateCum(double cpuUseRateCum) {
		this.cpuUseRateCum = cpuUseRateCum;
	}

	public double getMemUseRateMax() {
		return memUseRateMax;
	}

	public void setMemUseRateMax(double memUseRateMax) {
		this.memUseRateMax = memUseRateMax;
	}

	public double getMemUseRateAvg() {
		return memUseRateAvg;
	}

	public void setMemUseRateAvg(double memUseRateAvg) {
		this.memUseRateAvg = memUseRateAvg;
	}

	public double getMemUseRateCum() {
		return memUseRateCum;
	}

	public void setMemUseRateCum(double memUseRateCum) {
		this.memUseRateCum = memUseRateCum;
	}

	public long getNioRMax() {
		return nioRMax;
	}

	public void setNioRMax(long nioRMax) {
		this.nioRMax = nioRMax;
	}

	public long getNioRAvg() {
		return nioRAvg;
	}

	public void setNioRAvg(long nioRAvg) {
		this.nioRAvg = nioRAvg;
	}

	public long getNioRCum() {
		return nioRCum;
	}

	public void setNioRCum(long nioRCum) {
		this.nioRCum = nioRCum;
	}

	public long getNioSMax() {
		return nioSMax;
	}

	public void setNioSMax(long nioSMax) {
		this.nioSMax = nioSMax;
	}

	public long getNioSAvg() {
		return nioSAvg;
	}

	public void setNioSAvg(long nioSAvg) {
		this.nioSAvg = nioSAvg;
	}

	public long getNioSCum() {
		return nioSCum;
	}

	public void setNioSCum(long nioSCum) {
		this.nioSCum = nioSCum;
	}

	public long getFioRMax() {
		return fioRMax;
	}

	public void setFioRMax(long fioRMax) {
		this.fioRMax = fioRMax;
	}

	public long getFioRAvg() {
		return fioRAvg;
	}

	public void setFioRAvg(long fioRAvg) {
		this.fioRAvg = fioRAvg;
	}

	public long getFioRCum() {
		return fioRCum;
	}

	public void setFioRCum(long fioRCum) {
		this.fioRCum = fioRCum;
	}

	public long getFioWMax() {
		return fioWMax;
	}

	public void setFioWMax(long fioWMax) {
		this.fioWMax = fioWMax;
	}

	public long getFioWAvg() {
		return fioWAvg;
	}

	public void setFioWAvg(long fioWAvg) {
		this.fioWAvg = fioWAvg;
	}

	public long getFioWCum() {
		return fioWCum;
	}

	public void setFioWCum(long fioWCum) {
		this.fioWCum = fioWCum;
	}

	/**
	 * Folds each DatabaseStat into the running figures in list order. getNioIps feeds the network
	 * receive fields, getNioOps the send fields, getFioIps the disk read fields and getFioOps the
	 * disk write fields. A null list throws NullPointerException at the loop, and an empty list
	 * leaves every field and the point count unchanged.
	 */
	public void statistic(List<DatabaseStat> dbStats) {
		for (DatabaseStat dbStat : dbStats) {
			// Each metric's average, maximum and cumulative value is updated from the same sample
			// value. The stored value is passed in as the first argument, so the result depends on
			// what the object already held before this call as well as on the inherited helper.
			cpuUseRateAvg = (cpuUseRateAvg = avg(cpuUseRateAvg, dbStat.getCpuUseRate()));
			cpuUseRateMax = max(cpuUseRateMax, dbStat.getCpuUseRate());
			cpuUseRateCum = (cpuUseRateCum = sum(cpuUseRateCum, dbStat.getCpuUseRate()));
			memUseRateAvg = (memUseRateAvg = avg(memUseRateAvg, dbStat.getMemUseRate()));
			memUseRateMax = max(memUseRateMax, dbStat.getMemUseRate());
			memUseRateCum = (memUseRateCum = sum(memUseRateCum, dbStat.getMemUseRate()));
			nioRAvg = (nioRAvg = avg(nioRAvg, dbStat.getNioIps()));
			nioRMax = max(nioRMax, dbStat.getNioIps());
			nioRCum = (nioRCum = sum(nioRCum, dbStat.getNioIps()));
			nioSAvg = (nioSAvg = avg(nioSAvg, dbStat.getNioOps()));
			nioSMax = max(nioSMax, dbStat.getNioOps());
			nioSCum = (nioSCum = sum(nioSCum, dbStat.getNioOps()));
			fioRAvg = (fioRAvg = avg(fioRAvg, dbStat.getFioIps()));
			fioRMax = max(fioRMax, dbStat.getFioIps());
			fioRCum = (fioRCum = sum(fioRCum, dbStat.getFioIps()));
			fioWAvg = (fioWAvg = avg(fioWAvg, dbStat.getFioOps()));
			fioWMax = max(fioWMax, dbStat.getFioOps());
			fioWCum = (fioWCum = sum(fioWCum, dbStat.getFioOps()));
			// incrementPoint runs once per element, so a list of three stats adds three points,
			// one for each sample folded into the fields.
			incrementPoint();
		}
	}

	/**
	 * Merges another sample into this one in place and returns this, so the receiver becomes the
	 * combined result while nextData is only read. The cast throws ClassCastException if data is
	 * any other TimeSeriesData type.
	 */
	@Override
	public TimeSeriesData compress(TimeSeriesData data) {
		DatabaseGroupStatistics nextData = (DatabaseGroupStatistics) data;
		// Each of the eighteen fields is combined pairwise with the same field of nextData through
		// the inherited max helper.
		cpuUseRateAvg = (cpuUseRateAvg = max(cpuUseRateAvg, nextData.cpuUseRateAvg));
		cpuUseRateMax = max(cpuUseRateMax, nextData.cpuUseRateMax);
		cpuUseRateCum = (cpuUseRateCum = max(cpuUseRateCum, nextData.cpuUseRateCum));
		memUseRateAvg = (memUseRateAvg = max(memUseRateAvg, nextData.memUseRateAvg));
		memUseRateMax = max(memUseRateMax, nextData.memUseRateMax);
		memUseRateCum = (memUseRateCum = max(memUseRateCum, nextData.memUseRateCum));
		nioRAvg = (nioRAvg = max(nioRAvg, nextData.nioRAvg));
		nioRMax = max(nioRMax, nextData.nioRMax);
		nioRCum = (nioRCum = max(nioRCum, nextData.nioRCum));
		nioSAvg = (nioSAvg = max(nioSAvg, nextData.nioSAvg));
		nioSMax = max(nioSMax, nextData.nioSMax);
		nioSCum = (nioSCum = max(nioSCum, nextData.nioSCum));
		fioRAvg = (fioRAvg = max(fioRAvg, nextData.fioRAvg));
		fioRMax = max(fioRMax, nextData.fioRMax);
		fioRCum = (fioRCum = max(fioRCum, nextData.fioRCum));
		fioWAvg = (fioWAvg = max(fioWAvg, nextData.fioWAvg));
		fioWMax = max(fioWMax, nextData.fioWMax);
		fioWCum = (fioWCum = max(fioWCum, nextData.fioWCum));
		// Adds one point per merge; the point count held by nextData is not read here.
		incrementPoint();
		return this;
	}

}
