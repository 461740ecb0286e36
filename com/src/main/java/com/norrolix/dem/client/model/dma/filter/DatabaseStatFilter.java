/*
 * Stat filter with one code, FILTER_TS_LATEST = 1, declared static but not final.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseStatFilter extends BaseDmaDataFilter {

	public static int FILTER_TS_LATEST = 1;
}
