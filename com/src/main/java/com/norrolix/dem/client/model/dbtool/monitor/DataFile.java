/*
 * Holds one data file's figures for a monitor view: identity values (group id, file id, name,
 * path, mirror path), status codes, times kept as strings, page counts, read and write counters,
 * size limits and a used percentage. Each setter stores its argument unchanged and each getter
 * returns it, so nothing is computed or checked here; every number defaults to zero and every
 * string to null until set. Name handling overrides the inherited accessors and keeps the value in
 * this class's own field.
 */
package com.norrolix.dem.client.model.dbtool.monitor;

import com.norrolix.dem.client.model.BaseModel;

/**
 * @ClassName DataFile
 */
public class DataFile extends BaseModel {
    //此文件所对应表空间的第一个文件（主文件）的文件号
    private int groupId;
    //文件号
    private int id;
    //文件的路径
    private String path;
    //数据文件名称
    private String name;
    //文件的创建时间
    private String createTime;
    //文件的状态
    private int status;
    //文件的读写状态
    private int rwStatus;
    //文件的最近一次检查点的时间
    private String lastCkptTime;
    //文件的最后修改时间
    private String modifyTime;
    //文件的最近的内部修改事务ID
    private long modifyTrx;
    //本文件的页总数
    private long totalSize;
    //文件空闲页数
    private long freeSize;
    //文件第一个空闲页号
    private long freePageNo;
    //文件的累计读页数
    private long pagesRead;
    //文件的累计写页数
    private long pagesWrite;
    //此文件的页大小（单位：字节）
    private int pageSize;
    //此文件的累计读请求
    private int readRequest;
    //此文件的累计写请求
    private int writeRequest;
    //文件所在磁盘容量上限（单位：M）
    private int maxSize;
    //文件是否支持自动扩展
    private int autoExtend;
    //文件每次自动扩展容量大小（单位：M）
    private int nextSize;
    //文件镜像的路径
    private String mirrorPath;
    //已使用百分比
    private double usedPercent;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Times are stored as plain strings exactly as supplied; nothing parses or validates them, so
     * sorting or comparing them as text only works if the supplier's format allows it.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * A raw code stored as given; this class maps no status values to meanings.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRwStatus() {
        return rwStatus;
    }

    public void setRwStatus(int rwStatus) {
        this.rwStatus = rwStatus;
    }

    public String getLastCkptTime() {
        return lastCkptTime;
    }

    public void setLastCkptTime(String lastCkptTime) {
        this.lastCkptTime = lastCkptTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getModifyTrx() {
        return modifyTrx;
    }

    public void setModifyTrx(long modifyTrx) {
        this.modifyTrx = modifyTrx;
    }

    /**
     * Per its field note a page count, not bytes: with a page size of 8,192 bytes, 1,000 pages are
     * 8,192,000 bytes, and long times int stays long, so the product does not overflow int.
     */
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

    public long getFreePageNo() {
        return freePageNo;
    }

    public void setFreePageNo(long freePageNo) {
        this.freePageNo = freePageNo;
    }

    public long getPagesRead() {
        return pagesRead;
    }

    public void setPagesRead(long pagesRead) {
        this.pagesRead = pagesRead;
    }

    public long getPagesWrite() {
        return pagesWrite;
    }

    public void setPagesWrite(long pagesWrite) {
        this.pagesWrite = pagesWrite;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Held as int, unlike the long page counters, so totals above Integer.MAX_VALUE cannot be
     * stored.
     */
    public int getReadRequest() {
        return readRequest;
    }

    public void setReadRequest(int readRequest) {
        this.readRequest = readRequest;
    }

    public int getWriteRequest() {
        return writeRequest;
    }

    public void setWriteRequest(int writeRequest) {
        this.writeRequest = writeRequest;
    }

    /**
     * Megabytes per its note, while totalSize and freeSize count pages, so convert units before
     * comparing them.
     */
    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getAutoExtend() {
        return autoExtend;
    }

    public void setAutoExtend(int autoExtend) {
        this.autoExtend = autoExtend;
    }

    public int getNextSize() {
        return nextSize;
    }

    public void setNextSize(int nextSize) {
        this.nextSize = nextSize;
    }

    public String getMirrorPath() {
        return mirrorPath;
    }

    public void setMirrorPath(String mirrorPath) {
        this.mirrorPath = mirrorPath;
    }

    /**
     * Stored as given rather than derived from totalSize and freeSize; for example 1,000 total and
     * 250 free pages would mean 75 percent used, but only if the caller sets that value.
     */
    public void setUsedPercent(double usedPercent) {
        this.usedPercent = usedPercent;
    }

    public double getUsedPercent() {
        return usedPercent;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

}
