/*
 * Holds one sample of session counts, the total and the active number, tagged with a long ts
 * value. It has only plain getters and setters and no derived logic.
 */
package com.norrolix.dem.client.model.dma;

import com.norrolix.dem.client.model.BaseModel;

public class GroupSession extends BaseModel {

	private static final long serialVersionUID = 1014243553939699703L;

	private long ts;
	private long totalSessCount;
	private long activeSessCount;

	public long getTs() {
		return ts;
	}
	public void setTs(long ts) {
		this.ts = ts;
	}

	public long getTotalSessCount() {
		return totalSessCount;
	}
	public void setTotalSessCount(long totalSessCount) {
		this.totalSessCount=totalSessCount;
	}

	public long getActiveSessCount() {
		return activeSessCount;
	}
	public void setActiveSessCount(long activeSessCount) {
		this.activeSessCount=activeSessCount;
	}
}
