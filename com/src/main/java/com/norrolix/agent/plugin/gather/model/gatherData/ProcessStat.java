/*
 * Holds one sample of a single process: liveness, pid, starting user and start time, CPU and
 * memory percentages, file and network I/O rates, resident and virtual size, open files, threads
 * and further counters. It is tagged as resource type "Process" with data type 121. It defines no
 * compress of its own.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;
import com.norrolix.common.cutil.CStringUtil;

public class ProcessStat extends BaseGatherData {

    public static final String HELP_CONTENT_CPU = "显示进程CPU使用率的历史数据，数据由agent获取";
    public static final String HELP_CONTENT_MEM = "显示进程内存使用率的历史数据，数据由agent获取";
    public static final String HELP_CONTENT_OCCUPY = "显示进程实存和虚存使用大小的历史数据，数据由agent获取";
    public static final String HELP_CONTENT_F = "显示进程磁盘读写速率的历史数据，数据由agent获取";

    private static final long serialVersionUID = -5698803214673116306L;

    /**
     * These values are public fields that callers read and write directly, without accessors.
     */
    public boolean alive;
    public int pid;
    public String startUser;
    public long startTime;
    public double cpuPercent;
    public double memPercent;
    public double fioIps;
    public double fioOps;
    public double nioIps;
    public double nioOps;
    public long rss;
    public long vsz;
    public long openFiles;
    public int threads;
    public long rps;
    public long rt;
    public int sessionPoolSize;

    @Override
    public String getResType() {
        return "Process";
    }

    @Override
    public int getDataType() {
        return 121;
    }

    /**
     * The string leaves out alive, startUser, rps, rt and sessionPoolSize.
     */
    public String toString() {
        return CStringUtil.format("pid: %s, startTime: %s, cpuPercent: %s, memPercent: %s, vsz: %s, rss: %s, fioIps: %s, fioOps: %s, nioIps: %s, nioOps: %s, openFiles: %s, threads: %s",
                new Object[]{pid, startTime, cpuPercent, memPercent, vsz, rss, fioIps, fioOps, nioIps, nioOps, openFiles, threads});
    }
}
