/*
 * Group statistics filter whose one code, FILTER_TYPE_LATEST = 1, is inherited by the Dsc, Dw,
 * Mcopy, Mpp and Rw stat filters.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseGroupStatFilter extends BaseDmaDataFilter {
	
	private static final long serialVersionUID = 1562113268155050176L;

	public static final int FILTER_TYPE_LATEST = 1;
}
