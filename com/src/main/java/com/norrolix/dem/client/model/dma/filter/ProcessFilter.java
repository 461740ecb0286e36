/*
 * One-off process filter that holds a public type code and its value. The no-argument constructor
 * leaves the type at TYPE_SEARCH and the value null.
 */
package com.norrolix.dem.client.model.dma.filter;

/**
 * 一次性进程过滤器
 *
 */
public class ProcessFilter extends BaseDmaDataFilter {
	public static final int TYPE_SEARCH = 1;
	public static final int TYPE_PROCESS_ID = 2;
	public static final int TYPE_MF_ID = 3;
	public static final int TYPE_ALERT_ID = 4;
	
	public int type = TYPE_SEARCH;
	public String value;
	
	public ProcessFilter() {
	}
	
	public ProcessFilter(int type, String value) {
		this.type = type;
		this.value = value;
	}
}
