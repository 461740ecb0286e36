/*
 * Rw session filter; it adds only a fixed serial version to DatabaseGroupSessionFilter.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseGroupRwSessionFilter extends DatabaseGroupSessionFilter {
	private static final long serialVersionUID = -6231594803580367387L;
}
