/*
 * Carries one host performance sample: CPU percentages, memory and swap byte counts with their
 * percentages, and disk and network data objects, tagged as resource type "MF" with data type 12.
 * The memory and swap percentage getters derive their value from the counts when the matching
 * total is positive, and fall back to the stored percentage otherwise. compress folds a following
 * sample into this one. It applies calc with MAX to each metric and writes the results into this
 * object's own fields and its disk and net objects, then returns this.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.common.util.system.DiskData;
import com.norrolix.common.util.system.NetData;

/*
* 主机的性能属性数据
*/
public class MainframeStat extends BaseGatherData {

    /**
     * Help texts for the CPU, memory, network, disk-speed and disk-usage history views.
     */
    public static final String HELP_CONTENT_CPU = "显示主机CPU使用率的历史数据，数据由agent获取";
    public static final String HELP_CONTENT_MEM = "显示主机内存使用率和交换区使用率的历史数据，数据由agent获取";
    public static final String HELP_CONTENT_N = "显示主机网络接收发送速率的历史数据，数据由agent获取";
    public static final String HELP_CONTENT_F = "显示主机磁盘读写速率的历史数据，数据由agent获取";
    public static final String HELP_CONTENT_F_USAGE = "显示主机磁盘使用率的历史数据，数据由agent获取";

    private static final long serialVersionUID = 997762156294166221L;

    /**
     * Metric keys passed to calc in compress, one per merged value.
     */
    public static final String FIELD_CPU_USER = "cpuUserPercent";
    public static final String FIELD_CPU_SYS = "cpuSysPercent";
    public static final String FIELD_CPU_WAIT = "cpuWaitPercent";
    public static final String FIELD_CPU_USED = "cpuUsedPercent";
    public static final String FIELD_MEM_USED = "memUsedPercent";
    public static final String FIELD_SWAP_USED = "swapUsedPercent";
    public static final String FIELD_FILE_READ = "fileRead";
    public static final String FIELD_FILE_WRITE = "fileWrite";
    public static final String FIELD_NET_IN = "nISpeed";
    public static final String FIELD_NET_OUT = "nOSpeed";
    /* cpu*/
    private double cpuUserPercent;
    private double cpuSysPercent;
    private double cpuWaitPercent;
    private double cpuUsedPercent;

    /* 内存*/
    private long memTotal;
    private long memUsed;
    private double memUsedPercent;

    /* 交换区 */
    private long swapTotal;
    private long swapUsed;
    private double swapUsedPercent;
    private long swapPageIn;
    private long swapPageOut;

    /* 磁盘*/
    private DiskData diskData = new DiskData();

    /* 网络*/
    private NetData netData = new NetData();

    /**
     * The host id is kept in the inherited resId field, so setMfID and getMfID are another way to
     * reach it.
     */
    public void setMfID(String mfId) {
        this.resId = mfId;
    }

    public String getMfID() {
        return this.resId;
    }

    @Override
    public String getResType() {
        return "MF";
    }

    @Override
    public int getDataType() {
        return 12;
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

    public void setCpuUsedPercent(double cpuUsedPercent) {
        this.cpuUsedPercent = cpuUsedPercent;
    }

    public double getCpuUsedPercent() {
        return cpuUsedPercent;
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

    /**
     * With a positive total, the stored percentage is ignored. Example: memUsed 512 and memTotal
     * 2048 give 25.0. When memTotal is 0 or negative, the value from setMemUsedPercent is
     * returned.
     */
    public double getMemUsedPercent() {
        if (this.memTotal <= 0)
            return memUsedPercent;
        else
            return (this.memUsed * 100.0) / this.memTotal;
    }

    /**
     * Visible through the getter only while memTotal is 0 or negative.
     */
    public void setMemUsedPercent(double memUsedPercent) {
        this.memUsedPercent = memUsedPercent;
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

    /**
     * Same rule as memory: with swapTotal 0 the stored value is returned, and with swapUsed 100 of
     * swapTotal 400 it is 25.0.
     */
    public double getSwapUsedPercent() {
        if (this.swapTotal <= 0)
            return swapUsedPercent;
        else
            return (this.swapUsed * 100.0) / this.swapTotal;
    }

    public void setSwapUsedPercent(double swapUsedPercent) {
        this.swapUsedPercent = swapUsedPercent;
    }

    public DiskData getDiskData() {
        return diskData;
    }

    /**
     * compress reads getTotalReadSpeed from the disk object of both samples and reads the net
     * object in the same way. A null set here therefore makes compress fail.
     */
    public void setDiskData(DiskData diskData) {
        this.diskData = diskData;
    }

    public NetData getNetData() {
        return netData;
    }

    public void setNetData(NetData netData) {
        this.netData = netData;
    }

    /**
     * A null argument returns this unchanged and counts no point. Any argument that is not a
     * MainframeStat throws ClassCastException at the cast.
     */
    public TimeSeriesData compress(TimeSeriesData data) {
        if (data == null) return this;
        MainframeStat nextData = (MainframeStat) data;
        setCpuSysPercent(calc(TimeSeriesData.Aggregation.MAX, getCpuSysPercent(), nextData.getCpuSysPercent(), FIELD_CPU_SYS, nextData));
        setCpuUsedPercent(calc(TimeSeriesData.Aggregation.MAX, getCpuUsedPercent(), nextData.getCpuUsedPercent(), FIELD_CPU_USED, nextData));
        setCpuUserPercent(calc(TimeSeriesData.Aggregation.MAX, getCpuUserPercent(), nextData.getCpuUserPercent(), FIELD_CPU_USER, nextData));
        setCpuWaitPercent(calc(TimeSeriesData.Aggregation.MAX, getCpuWaitPercent(), nextData.getCpuWaitPercent(), FIELD_CPU_WAIT, nextData));

        // Both getters may compute from byte counts. The max is stored as the plain percentage,
        // and the counts of the sample holding the max are kept so the getter returns it.
        double memPercent = calc(TimeSeriesData.Aggregation.MAX, getMemUsedPercent(), nextData.getMemUsedPercent(), FIELD_MEM_USED, nextData);
        setMemUsedPercent(memPercent);
        // Setting the stored percentage does not change the getter while memTotal is positive, so
        // a mismatch means the max came from the next sample and its counts are copied. Example:
        // this 512/2048 (25.0) and next 1024/2048 (50.0); calc yields 50.0, the getter still gives
        // 25.0, so 1024/2048 is copied and the getter then gives 50.0.
        if (memPercent != getMemUsedPercent()) {
            setMemUsed(nextData.getMemUsed());
            setMemTotal(nextData.getMemTotal());
        }
        double swapPercent = calc(TimeSeriesData.Aggregation.MAX, getSwapUsedPercent(), nextData.getSwapUsedPercent(), FIELD_SWAP_USED, nextData);
        setSwapUsedPercent(swapPercent);
        // Same step for swap: the next sample's counts are copied when the derived percentage
        // still differs from the merged one.
        if (swapPercent != getSwapUsedPercent()) {
            setSwapUsed(nextData.getSwapUsed());
            setSwapTotal(nextData.getSwapTotal());
        }

        // The speeds are written into this sample's own net and disk objects; the next sample's
        // objects are only read.
        netData.setTotalIspeed(calc(TimeSeriesData.Aggregation.MAX, netData.getTotalIspeed(), nextData.netData.getTotalIspeed(), FIELD_NET_IN, nextData));
        netData.setTotalOspeed(calc(TimeSeriesData.Aggregation.MAX, netData.getTotalOspeed(), nextData.netData.getTotalOspeed(), FIELD_NET_OUT, nextData));
        diskData.setTotalReadSpeed(calc(TimeSeriesData.Aggregation.MAX, diskData.getTotalReadSpeed(), nextData.diskData.getTotalReadSpeed(), FIELD_FILE_READ, nextData));
        diskData.setTotalWriteSpeed(calc(TimeSeriesData.Aggregation.MAX, diskData.getTotalWriteSpeed(), nextData.diskData.getTotalWriteSpeed(), FIELD_FILE_WRITE, nextData));

        // Unlike script samples, the merge always keeps this object as the result and counts one
        // more point on it.
        incrementPoint();
        return this;
    }
}
