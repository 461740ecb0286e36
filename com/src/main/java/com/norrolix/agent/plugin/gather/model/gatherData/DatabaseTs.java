/*
 * Describes one tablespace sample: its identity, its type and status codes, its sizes and its data
 * files, with Chinese labels for the codes and help texts for the charts. Used size is derived as
 * allocated minus free, and both usage percentages and compression build on that value. compress
 * compares this sample with a following one and keeps the record whose used size matches what calc
 * returns for the MAX aggregation.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;

import java.io.Serializable;
import java.util.List;

public class DatabaseTs extends TimeSeriesData implements
        Serializable {
    public final static String HELP_CONTENT_USAGE_TOP = "显示数据库表空间使用率TOP10的历史数据，"
            + "数据由查询v$tablespace计算获取";
    public final static String HELP_CONTENT_USAGE =
            "显示数据库表空间使用率的历史数据，" + "数据由查询v$tablespace计算获取";
    public final static String HELP_CONTENT_USE = "显示数据库表空间使用大小的历史数据，" + "数据由查询v$tablespace计算获取";
    private static final long serialVersionUID = 3616027910775802725L;
    public final static String FIELD_USED_SIZE = "usedSize";

    public static final int STATUS_ON_LINE = 0;

    public static final int STATUS_OFF_LINE = 1;

    public static final int STATUS_OFF_DESTROY = 2;

    /**
     * 永久表空间
     */
    public static final int TYPE_DB = 1;

    /**
     * 临时表空间
     */
    public static final int TYPE_TMP = 2;

    /**
     * db ID
     */
    public String dbId;

    /**
     * 表空间ID
     */
    public int id;

    /**
     * 表空间名
     */
    public String name;

    /**
     * 表空间类型
     */
    public int type;

    /**
     * 表空间状态
     */
    public int status;

    /**
     * 表空间最大分配值，单位M
     */
    public long maxSize;

    /**
     * 表空间已分配
     */
    public long totalSize;

    /**
     * 分配增量, 自上次采样后的增量
     */
    private long totalSizeIncre;

    /**
     * 已分配空闲
     */
    public long freeSize;

    /**
     * 包含文件数量
     */
    public  int fileNum;

    /**
     * 表空间对应的文件信息, 源数据
     */
    public List<DatabaseDf> dfList;

    /**
     * Maps the three status codes to Chinese labels (online, offline, damaged). An unset status
     * field is 0 and so reads as online, while any other unknown code gives an empty string.
     */
    public String getStatusStr() {
        if (status == STATUS_ON_LINE) {
            return "联机";
        } else if (status == STATUS_OFF_LINE) {
            return "脱机";
        } else if (status == STATUS_OFF_DESTROY) {
            return "损坏";
        }
        return "";
    }

    /**
     * Type defaults to 0, which matches neither constant, so an unset type yields an empty string.
     */
    public String getTypeStr() {
        if (type == TYPE_DB) {
            return "永久";
        } else if (type == TYPE_TMP) {
            return "临时";
        }
        return "";
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSizeIncre() {
        return totalSizeIncre;
    }

    public void setTotalSizeIncre(long totalSizeIncre) {
        this.totalSizeIncre = totalSizeIncre;
    }

    public long getFreeSize() {
        return freeSize;
    }

    public void setFreeSize(long freeSize) {
        this.freeSize = freeSize;
    }

    /**
     * Not stored but recomputed from totalSize and freeSize on every call; for example, 2048
     * allocated and 512 free give 1536.
     */
    public long getUsedSize() {
        return totalSize - freeSize;
    }

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public List<DatabaseDf> getDfList() {
        return dfList;
    }

    public void setDfList(List<DatabaseDf> dfList) {
        this.dfList = dfList;
    }

    /**
     * Divides by maxSize times 1024 when a maximum is set and by the allocated total otherwise, so
     * maxSize is taken to be in a unit 1024 times larger than the size fields. Example: used 1536,
     * maxSize 0 and totalSize 2048 give 75.0; with maxSize 4 the divisor is 4096 and the result is
     * 37.5. If the chosen divisor is 0, the double division gives NaN or Infinity rather than
     * throwing.
     */
    public double getUsedPercent() {
        return  100*this.getUsedSize()/Double.valueOf(this.maxSize != 0 ? this.maxSize * 1024 : this.totalSize);

    }

    /**
     * Gives the share of the allocated space only and ignores maxSize; a totalSize of 0 again
     * gives NaN or Infinity.
     */
    public double getUsedPercentAlloced() {
        return  100*this.getUsedSize()/Double.valueOf(this.totalSize);
    }

    @Override
    public TimeSeriesData compress(TimeSeriesData data) {
        if (data == null) {
            return this;
        }
        // The argument must also be a DatabaseTs, or this cast throws ClassCastException.
        DatabaseTs nextData = (DatabaseTs) data;
        long max = calc(Aggregation.MAX, getUsedSize(),
            nextData.getUsedSize(), FIELD_USED_SIZE, nextData);
        incrementPoint();
        return max == getUsedSize() ? this : nextData;
    }

}
