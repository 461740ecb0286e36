/*
 * Filter for one process that holds its id in a public field, which stays null unless it is passed
 * in.
 */
package com.norrolix.dem.client.model.dma.filter;

/**
 * 单一进程的过滤器
 *
 */
public class ProcessStatFilter extends BaseDmaDataFilter {
	public String processId;
	
	public ProcessStatFilter() {
	}
	
	public ProcessStatFilter(String processId) {
		this.processId = processId;
	}
}
