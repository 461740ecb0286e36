package com.norrolix.agent.plugin.tpcc.model;

import java.io.Serializable;

/**
 * Snapshot of the previous sample's counters and times, so the next sample can report differences
 * against it. Serializable, so renaming or retyping fields breaks reading stored copies unless
 * serialVersionUID is handled.
 */
public class OlderSysInfoData implements Serializable{

	private static final long serialVersionUID = -155003884804167395L;

	/**
	 * The four byte totals start at zero, so a first delta taken against a fresh object equals the
	 * whole current counter.
	 */
	private long preReadBytesSum = 0;
	
	private long preWriteBytesSum = 0; 
	
	private long preCountRxBytes = 0;
	
	private long preCountTxBytes = 0;
	
	/**
	 * The three time fields have no explicit start value, so they hold zero until set.
	 */
	private long currTimeMillis;
	
	/**
	 * Nothing here checks that sessionNextTimestamp is after sessionStartTimestamp; callers keep
	 * that order.
	 */
	private long sessionStartTimestamp;
	
	private long sessionNextTimestamp;

	/**
	 * @return the preReadBytesSum
	 */
	public long getPreReadBytesSum() {
		return preReadBytesSum;
	}

	/**
	 * @param preReadBytesSum the preReadBytesSum to set
	 */
	public void setPreReadBytesSum(long preReadBytesSum) {
		this.preReadBytesSum = preReadBytesSum;
	}

	/**
	 * @return the preWriteBytesSum
	 */
	public long getPreWriteBytesSum() {
		return preWriteBytesSum;
	}

	/**
	 * @param preWriteBytesSum the preWriteBytesSum to set
	 */
	public void setPreWriteBytesSum(long preWriteBytesSum) {
		this.preWriteBytesSum = preWriteBytesSum;
	}

	/**
	 * @return the preCountRxBytes
	 */
	public long getPreCountRxBytes() {
		return preCountRxBytes;
	}

	/**
	 * @param preCountRxBytes the preCountRxBytes to set
	 */
	public void setPreCountRxBytes(long preCountRxBytes) {
		this.preCountRxBytes = preCountRxBytes;
	}

	/**
	 * @return the preCountTxBytes
	 */
	public long getPreCountTxBytes() {
		return preCountTxBytes;
	}

	/**
	 * @param preCountTxBytes the preCountTxBytes to set
	 */
	public void setPreCountTxBytes(long preCountTxBytes) {
		this.preCountTxBytes = preCountTxBytes;
	}

	/**
	 * @return the currTimeMillis
	 */
	public long getCurrTimeMillis() {
		return currTimeMillis;
	}

	/**
	 * @param currTimeMillis the currTimeMillis to set
	 */
	public void setCurrTimeMillis(long currTimeMillis) {
		this.currTimeMillis = currTimeMillis;
	}

	/**
	 * @return the sessionStartTimestamp
	 */
	public long getSessionStartTimestamp() {
		return sessionStartTimestamp;
	}

	/**
	 * @param sessionStartTimestamp the sessionStartTimestamp to set
	 */
	public void setSessionStartTimestamp(long sessionStartTimestamp) {
		this.sessionStartTimestamp = sessionStartTimestamp;
	}

	/**
	 * @return the sessionNextTimestamp
	 */
	public long getSessionNextTimestamp() {
		return sessionNextTimestamp;
	}

	/**
	 * @param sessionNextTimestamp the sessionNextTimestamp to set
	 */
	public void setSessionNextTimestamp(long sessionNextTimestamp) {
		this.sessionNextTimestamp = sessionNextTimestamp;
	}

	@Override
	public String toString() {
		// Lists every field; add new fields here too or they vanish from logs.
		return "OlderSysInfoData [preReadBytesSum=" + preReadBytesSum + ", preWriteBytesSum=" + preWriteBytesSum
				+ ", preCountRxBytes=" + preCountRxBytes + ", preCountTxBytes=" + preCountTxBytes + ", currTimeMillis="
				+ currTimeMillis + ", sessionStartTimestamp=" + sessionStartTimestamp + ", sessionNextTimestamp="
				+ sessionNextTimestamp + "]";
	}
	
	
	
}
