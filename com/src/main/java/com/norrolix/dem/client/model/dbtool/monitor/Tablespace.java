package com.norrolix.dem.client.model.dbtool.monitor;

import com.norrolix.dem.client.model.BaseModel;

import java.util.List;

public class Tablespace extends BaseModel {

    private static final long serialVersionUID = -950189300251364095L;

    private int id;
    private int type;
    private int status;
    private long maxSize;
    private int fileNum;
    private long totalSize;
    private long freeSize;
    private double usedPercent;
    private List<DataFile> dfList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getFreeSize() {
        return freeSize;
    }

    public void setFreeSize(long freeSize) {
        this.freeSize = freeSize;
    }

    public double getUsedPercent() {
        return usedPercent;
    }

    public void setUsedPercent(double usedPercent) {
        this.usedPercent = usedPercent;
    }

    public List<DataFile> getDfList() {
        return dfList;
    }

    public void setDfList(List<DataFile> dfList) {
        this.dfList = dfList;
    }

    /**
     * 0 stands for no limit.
     */
    public String getMaxSizeStr() {
        return maxSize == 0 ? "无限制" : String.valueOf(maxSize);
    }

    public String getTypeStr() {
        switch (type) {
        case 1:
            return "数据";
        case 2:
            return "临时";
        default:
            return String.valueOf(type);
        }
    }

    /**
     * Status 3 is a damaged tablespace, whose usage is shown as 0.
     */
    public String getStatusStr() {
        switch (status) {
        case 0:
            return "联机";
        case 1:
            return "脱机";
        case 3:
            return "损坏";
        default:
            return String.valueOf(status);
        }
    }
}
