/*
 * Holds one transaction lock row as read from v$lock, with address, transaction id, type, mode,
 * blocked flag, table, row, tid and related fields. It also holds four lock counts and ties
 * everything to a database through dbId at time ts. TITLE and HELP_CONTENT_LOCK supply a label and
 * help text. Every method only stores or returns a value, and nothing here derives the counts from
 * the row fields.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import java.io.Serializable;

/** 
 * 事务锁
 */
public class DatabaseLock implements Serializable {
	private static final long serialVersionUID = 7298974828843095907L;
	public static final String TITLE = "事务锁";
	public static final String HELP_CONTENT_LOCK = "显示数据库事务锁个数的历史数据，数据由查询v$lock计算获取";

	/**
	 * This class does not extend BaseGatherData, unlike DatabaseLockStat, so it carries its own
	 * timestamp and database id.
	 */
	private long ts;
	private String dbId;

	private long addr;
	private long trxId;
	/**
	 * LOCK_TYPE_TID and LOCK_TYPE_OBJECT below are the type strings declared for this field; the
	 * setter accepts any string without checking it.
	 */
	private String type;
	private String mode;
	private int blocked;
	private int tableId;
	private long rowIdx;
	private long tid;
	private int ignFlag;
	private int hlckEp;		//ep
	
	/** v$lock 字段*/
    private long tidLockTotalCount;             // 事务锁
    private long objectLockTotalCount;  // 对象锁
    private long tidLockBlockedCount;       // 阻塞事务锁
    private long objectLockBlockedCount;    // 阻塞对象锁
	
    /**
     * The TID and OBJECT split matches the pairs of total and blocked counts declared above.
     */
    public static final String LOCK_TYPE_TID = "TID";
    public static final String LOCK_TYPE_OBJECT = "OBJECT";
    
    public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public String getDbId() {
		return dbId;
	}

	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	public long getAddr() {
		return addr;
	}

	public void setAddr(long addr) {
		this.addr = addr;
	}

	public long getTrxId() {
		return trxId;
	}

	public void setTrxId(long trxId) {
		this.trxId = trxId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public int getBlocked() {
		return blocked;
	}

	public void setBlocked(int blocked) {
		this.blocked = blocked;
	}

	public int getTableId() {
		return tableId;
	}

	public void setTableId(int tableId) {
		this.tableId = tableId;
	}

	public long getRowIdx() {
		return rowIdx;
	}

	public void setRowIdx(long rowIdx) {
		this.rowIdx = rowIdx;
	}

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public int getIgnFlag() {
		return ignFlag;
	}

	public void setIgnFlag(int ignFlag) {
		this.ignFlag = ignFlag;
	}

	public int getHlckEp() {
		return hlckEp;
	}

	public void setHlckEp(int hlckEp) {
		this.hlckEp = hlckEp;
	}

	public long getTidLockTotalCount() {
		return tidLockTotalCount;
	}

	public void setTidLockTotalCount(long tidLockTotalCount) {
		this.tidLockTotalCount = tidLockTotalCount;
	}

	public long getObjectLockTotalCount() {
		return objectLockTotalCount;
	}

	public void setObjectLockTotalCount(long objectLockTotalCount) {
		this.objectLockTotalCount = objectLockTotalCount;
	}

	public long getTidLockBlockedCount() {
		return tidLockBlockedCount;
	}

	public void setTidLockBlockedCount(long tidLockBlockedCount) {
		this.tidLockBlockedCount = tidLockBlockedCount;
	}

	public long getObjectLockBlockedCount() {
		return objectLockBlockedCount;
	}

	public void setObjectLockBlockedCount(long objectLockBlockedCount) {
		this.objectLockBlockedCount = objectLockBlockedCount;
	}
    
}
