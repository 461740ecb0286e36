/*
 * Event filter with type codes 0 for stat and 1 for info, plus a public ts field.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseEventFilter extends BaseDmaDataFilter {
	public static int TYPE_STAT = 0;
	
	public static int TYPE_INFO = 1;

	public long ts;
}
