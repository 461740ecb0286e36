/*
 * Carries one sample of redo-log position and space counters as a TimeSeriesData point, with help
 * texts that name v$rlog as the source. Setters store values as given, while every numeric counter
 * getter turns a negative stored value into zero. As a result, readers and getUsedSpacePercent
 * never see a count below zero. getUsedSpacePercent combines the clamped total and free space into
 * the percentage of space in use.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;

import java.io.Serializable;

/**
 * v$rlog
 */
public class DatabaseRlogHistory extends TimeSeriesData implements Serializable {

    private static final long serialVersionUID = 1879574072574640233L;

    /**
     * Help texts for the redo-log, new-LSN, new-flush-count and new-flush-size history views; each
     * says its figures are computed from queries on v$rlog.
     */
    public static final String HELP_CONTENT_RLOG = "显示数据库联机日志的历史数据，数据由查询v$rlog计算获取";
    public static final String HELP_CONTENT_LSN = "显示数据库新增LSN的历史数据，数据由查询v$rlog计算获取";
    public static final String HELP_CONTENT_FLUSH_COUNT = "显示数据库新增刷盘次数的历史数据，数据由查询v$rlog计算获取";
    public static final String HELP_CONTENT_FLUSH_SIZE = "显示数据库新增刷盘大小的历史数据，数据由查询v$rlog计算获取";

    /**
     * 当前最大LSN号
     */
    private long curLsn;
    /**
     * 刷盘LSN号
     */
    private long flushLsn;
    /**
     * 已刷出最小LSN值,日志空间中最小的lsn值
     */
    private long fileLsn;
    /**
     * 检查点LSN值
     */
    private long ckptLsn;
    /**
     * 日志刷盘总字节数
     */
    private long totalFlushBytes;
    /**
     * 日志刷盘总次数
     */
    private long totalFlushTimes;
    /**
     * 日志空间总字节数
     */
    private long totalSpaceBytes;
    /**
     * 日志空间剩余字节数
     */
    private long freeSpaceBytes;
    /**
     * 日志刷盘缓冲区字节数
     */
    private long flushBytes;
    /**
     * 日志刷盘缓冲区剩余字节数
     */
    private long flushingBytes;


	/**
	 * Reads and writes the inherited ts field directly, with none of the negative-to-zero clamping
	 * the counter getters below apply.
	 */
	@Override
	public long getTs() {
		return this.ts;
	}

	@Override
	public void setTs(long ts) {
		this.ts = ts;
	}

    public long getCurLsn() {
        // A negative stored value is reported as 0, but the field keeps the raw value. The same
        // rule is repeated in each counter getter, and a new counter getter should follow it.
        if (this.curLsn < 0) {
            return 0;
        }
        return curLsn;
    }

    public void setCurLsn(long curLsn) {
        this.curLsn = curLsn;
    }

    public long getFlushLsn() {
        if (this.flushLsn < 0) {
            return 0;
        }
        return flushLsn;
    }

    public void setFlushLsn(long flushLsn) {
        this.flushLsn = flushLsn;
    }

    public long getFileLsn() {
        if (this.fileLsn < 0) {
            return 0;
        }
        return fileLsn;
    }

    public void setFileLsn(long fileLsn) {
        this.fileLsn = fileLsn;
    }

    public long getCkptLsn() {
        if (this.ckptLsn < 0) {
            return 0;
        }
        return ckptLsn;
    }

    public void setCkptLsn(long ckptLsn) {
        this.ckptLsn = ckptLsn;
    }

    public long getTotalFlushBytes() {
        if (this.totalFlushBytes < 0) {
            return 0;
        }
        return totalFlushBytes;
    }

    public void setTotalFlushBytes(long totalFlushBytes) {
        this.totalFlushBytes = totalFlushBytes;
    }

    public long getTotalFlushTimes() {
        if (this.totalFlushTimes < 0) {
            return 0;
        }
        return totalFlushTimes;
    }

    public void setTotalFlushTimes(long totalFlushTimes) {
        this.totalFlushTimes = totalFlushTimes;
    }

    public long getTotalSpaceBytes() {
        if (this.totalSpaceBytes < 0) {
            return 0;
        }
        return totalSpaceBytes;
    }

    public void setTotalSpaceBytes(long totalSpaceBytes) {
        this.totalSpaceBytes = totalSpaceBytes;
    }

    public long getFreeSpaceBytes() {
        if (this.freeSpaceBytes < 0) {
            return 0;
        }
        return freeSpaceBytes;
    }

    public void setFreeSpaceBytes(long freeSpaceBytes) {
        this.freeSpaceBytes = freeSpaceBytes;
    }

    public long getFlushBytes() {
        if (this.flushBytes < 0) {
            return 0;
        }
        return flushBytes;
    }

    public void setFlushBytes(long flushBytes) {
        this.flushBytes = flushBytes;
    }

    public long getFlushingBytes() {
        if (this.flushingBytes < 0) {
            return 0;
        }
        return flushingBytes;
    }

    public void setFlushingBytes(long flushingBytes) {
        this.flushingBytes = flushingBytes;
    }

    /**
     * 获取已经使用的日志比例
     */
    public double getUsedSpacePercent() {
        // Both operands come from clamped getters, so any negative has already become 0. Example:
        // total 1000 and free 250 give used 750, and 750 * 100.0 / 1000 = 75.0. A total of 0
        // returns 0 instead of dividing, which in double arithmetic would yield NaN or Infinity.
        long totalSpaceBytes = getTotalSpaceBytes();
        long usedTotalSize = totalSpaceBytes - getFreeSpaceBytes();
        return totalSpaceBytes == 0 ? 0 : usedTotalSize * 100.0 / totalSpaceBytes;
    }


}
