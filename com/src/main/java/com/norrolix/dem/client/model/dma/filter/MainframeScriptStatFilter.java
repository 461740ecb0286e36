/*
 * Filter for host script statistics with two codes: latest (1) or detail (2).
 */
package com.norrolix.dem.client.model.dma.filter;

public class MainframeScriptStatFilter extends BaseDmaDataFilter {
	private static final long serialVersionUID = 4038236189554430750L;
	
	public static int FILTER_TYPE_LATEST = 1;
	public static int FILTER_TYPE_DETAIL = 2;
}
