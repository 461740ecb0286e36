/*
 * Holds cluster-wide throughput rates, per-database statistics and aggregated CPU, memory, network
 * and disk figures for one sampling point. compress merges a later sample into this one: the rate
 * fields go through the inherited max helper, statList entries are matched by resource id, and the
 * statistics object is merged through its own compress, with incrementPoint run in a finally
 * block. The Max, Avg and Sum accessors keep no values of their own. They read and write fields of
 * the shared statistics object, and the Sum names map to its Cum fields.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.common.cutil.CStringUtil;

import java.util.ArrayList;
import java.util.List;

public class DatabaseGroupStat extends BaseGatherData {
    private static final long serialVersionUID = 7480679408617932181L;

    public static final String HELP_CONTENT_TPSQPS = "显示集群所有数据库每秒事务数和每秒查询数的历史数据，数据由查询v$sysstat计算获取";
    public static final String HELP_CONTENT_CPU = "显示集群所有数据库CPU使用率的历史数据，数据由查询v$sysstat计算获取";
    public static final String HELP_CONTENT_MEM = "显示集群所有数据库内存使用率的历史数据，数据由查询v$sysstat计算获取";
    public static final String HELP_CONTENT_NR = "显示集群所有数据库网络接收速率的历史数据，数据由查询v$sysstat计算获取";
    public static final String HELP_CONTENT_NS = "显示集群所有数据库网络发送速率的历史数据，数据由查询v$sysstat计算获取";
    public static final String HELP_CONTENT_FR = "显示集群所有数据库磁盘读速率的历史数据，数据由查询v$sysstat计算获取";
    public static final String HELP_CONTENT_FW = "显示集群所有数据库磁盘写速率的历史数据，数据由查询v$sysstat计算获取";

    public long tps;

    public long tcps;

    public long trps;

    public long qps;

    public long ips;

    public long dps;

    public long ups;

    public long dmlps;

    public String dbStatListString;

    /**
     * These are per-database entries. compress appends new ones, so the list must be mutable, and
     * setStatList stores the caller's list itself.
     */
    public List<DatabaseStat> statList = new ArrayList<>();

    /**
     * Backs every Max, Avg and Sum accessor, so replacing this reference replaces all of them at
     * once.
     */
    public DatabaseGroupStatistics statistics = new DatabaseGroupStatistics();

    public String getResType() {
        return "DB";
    }

    public int getDataType() {
        return 63;
    }

    public long getTps() {
        return tps;
    }

    public long getTcps() {
        return tcps;
    }

    public void setTcps(long tcps) {
        this.tcps = tcps;
    }

    public long getTrps() {
        return trps;
    }

    public void setTrps(long trps) {
        this.trps = trps;
    }

    public long getQps() {
        return qps;
    }

    public void setQps(long qps) {
        this.qps = qps;
    }

    public long getIps() {
        return ips;
    }

    public void setIps(long ips) {
        this.ips = ips;
    }

    public long getDps() {
        return dps;
    }

    public void setDps(long dps) {
        this.dps = dps;
    }

    public long getUps() {
        return ups;
    }

    public void setUps(long ups) {
        this.ups = ups;
    }

    public void setTps(long tps) {
        this.tps = tps;
    }

    public void setDMLps(long dmlps) {
        this.dmlps = dmlps;
    }

    public long getDMLps() {
        // When the stored value is zero, the result is derived as qps + ips + ups + dps, for
        // example 10 + 2 + 3 + 1 = 16. Any nonzero stored value is returned as is.
        if (dmlps == 0) return qps + ips + ups + dps;
        return dmlps;
    }

    public void setStatList(List<DatabaseStat> statList) {
        this.statList = statList;
    }

    public List<DatabaseStat> getStatList() {
        return statList;
    }


    public double getCpuUseRateMax() {
        return statistics.cpuUseRateMax;
    }

    public void setCpuUseRateMax(double cpuUseRateMax) {
        this.statistics.cpuUseRateMax = cpuUseRateMax;
    }

    public double getCpuUseRateAvg() {
        return statistics.cpuUseRateAvg;
    }

    public void setCpuUseRateAvg(double cpuUseRateAvg) {
        this.statistics.cpuUseRateAvg = cpuUseRateAvg;
    }

    public double getCpuUseRateSum() {
        return statistics.cpuUseRateCum;
    }

    public void setCpuUseRateSum(double cpuUseRateCum) {
        this.statistics.cpuUseRateCum = cpuUseRateCum;
    }


    public double getMemUseRateMax() {
        return statistics.memUseRateMax;
    }

    public void setMemUseRateMax(double memUseRateMax) {
        this.statistics.memUseRateMax = memUseRateMax;
    }

    public double getMemUseRateAvg() {
        return statistics.memUseRateAvg;
    }

    public void setMemUseRateAvg(double memUseRateAvg) {
        this.statistics.memUseRateAvg = memUseRateAvg;
    }

    public double getMemUseRateSum() {
        return statistics.memUseRateCum;
    }

    public void setMemUseRateSum(double memUseRateCum) {
        this.statistics.memUseRateCum = memUseRateCum;
    }


    public long getNioRMax() {
        return statistics.nioRMax;
    }

    public void setNioRMax(long nioRMax) {
        this.statistics.nioRMax = nioRMax;
    }

    public long getNioRAvg() {
        return statistics.nioRAvg;
    }

    public void setNioRAvg(long nioRAvg) {
        this.statistics.nioRAvg = nioRAvg;
    }

    public long getNioRSum() {
        return statistics.nioRCum;
    }

    public void setNioRSum(long nioRCum) {
        this.statistics.nioRCum = nioRCum;
    }


    public long getNioSMax() {
        return statistics.nioSMax;
    }

    public void setNioSMax(long nioSMax) {
        this.statistics.nioSMax = nioSMax;
    }

    public long getNioSAvg() {
        return statistics.nioSAvg;
    }

    public void setNioSAvg(long nioSAvg) {
        this.statistics.nioSAvg = nioSAvg;
    }

    public long getNioSSum() {
        return statistics.nioSCum;
    }

    public void setNioSSum(long nioSCum) {
        this.statistics.nioSCum = nioSCum;
    }


    public long getFioRMax() {
        return statistics.fioRMax;
    }

    public void setFioRMax(long fioRMax) {
        this.statistics.fioRMax = fioRMax;
    }

    public long getFioRAvg() {
        return statistics.fioRAvg;
    }

    public void setFioRAvg(long fioRAvg) {
        this.statistics.fioRAvg = fioRAvg;
    }

    public long getFioRSum() {
        return statistics.fioRCum;
    }

    public void setFioRSum(long fioRCum) {
        this.statistics.fioRCum = fioRCum;
    }


    public long getFioWMax() {
        return statistics.fioWMax;
    }

    public void setFioWMax(long fioWMax) {
        this.statistics.fioWMax = fioWMax;
    }

    public long getFioWAvg() {
        return statistics.fioWAvg;
    }

    public void setFioWAvg(long fioWAvg) {
        this.statistics.fioWAvg = fioWAvg;
    }

    public long getFioWSum() {
        return statistics.fioWCum;
    }

    public void setFioWSum(long fioWCum) {
        this.statistics.fioWCum = fioWCum;
    }

    @Override
    public TimeSeriesData compress(TimeSeriesData data) {
        // A null sample returns before the try, so incrementPoint is not called.
        if (data == null) {
            return this;
        }

        try {
            // A sample of another type throws here, yet the finally block still calls
            // incrementPoint.
            DatabaseGroupStat nextData = (DatabaseGroupStat) data;

            // tcps and trps are not merged and keep this object's values.
            setTps(max(getTps(), nextData.getTps()));

            setQps(max(getQps(), nextData.getQps()));

            setIps(max(getIps(), nextData.getIps()));

            setUps(max(getUps(), nextData.getUps()));

            setDps(max(getDps(), nextData.getDps()));

            // This runs after qps, ips, ups and dps are merged, so a zero dmlps is derived from
            // the merged rates and then stored. For example, suppose this object has qps 10 and
            // the next sample has qps 20, with other rates 0 and both dmlps 0. qps becomes 20,
            // both sides derive 20, and dmlps is stored as 20, so later calls no longer derive it.
            setDMLps(max(getDMLps(), nextData.getDMLps()));

            // A null incoming list leaves the local list untouched, and a null local list is
            // created only when there is something to merge.
            if (nextData.statList != null) {
                if (this.statList == null) {
                    this.statList = new ArrayList<>();
                }
                for (DatabaseStat nextStat : nextData.statList) {
                    boolean find = false;
                    // Each incoming entry triggers a linear scan, and only the first local entry
                    // with an equal resource id is merged because of the break.
                    for (DatabaseStat stat : this.statList) {
                        if (CStringUtil.equals(stat.getResID(), nextStat.getResID())) {
                            find = true;
                            stat.compress(nextStat);
                            break;
                        }
                    }

                    // An unmatched entry is copied into a new DatabaseStat carrying its id and
                    // symbol, so the incoming object is never stored. A duplicate id later in the
                    // incoming list then matches this new entry.
                    if (!find) {
                        DatabaseStat newStat = new DatabaseStat();
                        newStat.setResID(nextStat.getResID());
                        newStat.setDbSymbol(nextStat.getDbSymbol());
                        newStat.compress(nextStat);
                        this.statList.add(newStat);
                    }
                }
            }

            // The two statistics objects are merged by DatabaseGroupStatistics.compress, and a
            // null incoming object leaves this one as is.
            if (nextData.statistics != null) {
                if (this.statistics == null) {
                    this.statistics = new DatabaseGroupStatistics();
                }

                this.statistics.compress(nextData.statistics);
            }

            return this;
        } finally {
            incrementPoint();
        }
    }

}
