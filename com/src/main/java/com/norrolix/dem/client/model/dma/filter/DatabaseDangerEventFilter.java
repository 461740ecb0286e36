/*
 * Type codes 0 for event count and 1 for detail, plus a public ts field.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseDangerEventFilter extends BaseDmaDataFilter {

	private static final long serialVersionUID = -8793189590236782105L;
	
	public static int TYPE_EVENT_COUNT = 0;
	
	public static int TYPE_DETAIL = 1;

	public long ts;

}
