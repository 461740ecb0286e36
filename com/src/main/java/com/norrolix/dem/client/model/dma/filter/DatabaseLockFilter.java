/*
 * Lock filter: codes 1 and 2 ask for a count or for info, lockType chooses all locks, locks by tid
 * or locks by object, and ts reads 0 until set.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseLockFilter extends BaseDmaDataFilter {

	private static final long serialVersionUID = 2896366782328154740L;

	public static int FILTER_TYPE_COUNT = 1;
	
	public static int FILTER_TYPE_INFO = 2;

	public static final int LOCK_TYPE_ALL = 0;
	
	public static final int LOCK_TYPE_TID = 1;
	
	public static final int LOCK_TYPE_OBJECT = 2;

	private long ts;

	/**
	 * Starts at 0, which is LOCK_TYPE_ALL, so a filter whose lock type is never set covers all
	 * lock types.
	 */
	private int lockType;

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public int getLockType() {
		return lockType;
	}

	public void setLockType(int lockType) {
		this.lockType = lockType;
	}

}
