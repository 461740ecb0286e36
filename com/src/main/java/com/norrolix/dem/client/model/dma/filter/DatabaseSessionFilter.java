/*
 * Session filter with codes 0 for all and 1 for session count, plus a private ts that reads 0
 * until set.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseSessionFilter extends BaseDmaDataFilter {

	public static int TYPE_SESS_COUNT = 1;
	
	public static int TYPE_ALL = 0;


	private long ts;

	public void setTs(long ts) {
		this.ts = ts;
	}

	public long getTs() {
		return ts;
	}

}
