/*
 * Mpp session filter; it adds only a fixed serial version to DatabaseGroupSessionFilter.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseGroupMppSessionFilter extends DatabaseGroupSessionFilter {
	private static final long serialVersionUID = -4695335530255867731L;
}
