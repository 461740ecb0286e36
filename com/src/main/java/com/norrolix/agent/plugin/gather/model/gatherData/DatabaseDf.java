/*
 * Serializable bean describing one database data file. It carries ids, name, paths, space and page
 * counters, extension settings, I/O request counts and status codes. Apart from accessors it
 * computes a usage percentage. For a file that does not auto-extend, usage is measured against the
 * space allocated now. For an auto-extending file, it is measured against maxSize scaled by 1024.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import java.io.Serializable;

public class DatabaseDf implements Serializable {

	private static final long serialVersionUID = 8146865163551436106L;
	
	
	private String dbId;
	/**
     * 文件ID
     */
    private int id;

    /**
     * 文件名
     */
    private String name;

    /**
     * 文件路径
     */
    private String path;

    /**
     * 镜像文件路径
     */
    private String mirrorPath;

    /**
     * 总大小
     */
    private long totalSize;

    /**
     * 空闲大小
     */
    private long freeSize;

    /**
     * 页大小
     */
    private int pageSize;

    /**
     * 空闲页号
     */
    private long freePageNo;

    /**
     * 读页数
     */
    private long pagesRead;

    /**
     * 写页数
     */
    private long pagesWrite;

    /**
     * 是否自动扩展
     */
    private int autoExtend;

    /**
     * 最大大小
     */
    private int maxSize;

    /**
     * 扩展大小
     */
    private int nextSize;

    /**
     * 读请求数
     */
    private int readRequest;

    /**
     * 写请求数
     */
    private int writeRequest;

    /**
     * 文件状态
     */
    private int status;

    /**
     * 修改事务号
     */
    private long modifyTrx;

    /**
     * 所属组ID
     */
    private int groupId;

    /**
     * 读写状态
     */
    private int rwStatus;
    
	public String getDbId() {
		return dbId;
	}

	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	/**
     * setter ID
     */
    public void setId(int id) {
        this.id = id;
    }
    
    /**
     * getter ID
     */
    public int getId() {
        return id;
    }
    
    
    public String getPath() {
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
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
	
	public long getModifyTrx() {
		return modifyTrx;
	}

	public void setModifyTrx(long modifyTrx) {
		this.modifyTrx = modifyTrx;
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

	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	
	 /** 
     * 已使用比例
     * 自增长时：（总的-剩余/最大）
     * 非增长时：（总的-剩余/总的）
     */ 
    public double getUsedPercent() {
        // Only 0 counts as not extending, so any other autoExtend value takes the maxSize branch.
        // Example: total 1000 and free 250 give 75.0 here.
        if (autoExtend == 0) { 
            return getUsedPercentAlloced();
        } else { 
            // maxSize * 1024L is computed in long, so a large int maxSize cannot overflow before
            // the division. Example: total 800, free 200 and maxSize 1 give 100*600/1024 = 58.59.
            // A maxSize of 0 makes the divisor 0.0, which yields an infinity, or NaN when total
            // equals free.
            return 100 * (totalSize - freeSize)/Double.valueOf(maxSize * 1024L);
        }
    }
    
    
    /**计算当前已使用比例*/
    public double getUsedPercentAlloced() {
        // The numerator is long arithmetic, but dividing by a Double makes the result a double, so
        // fractions are kept: total 3 and free 2 give 33.33. A totalSize of 0 yields NaN when
        // freeSize is also 0, and an infinity otherwise.
        return 100 * (totalSize - freeSize) / Double.valueOf(totalSize);
    }
	
}
