/*
 * Rw stat filter; it adds only a fixed serial version to DatabaseGroupStatFilter.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseGroupRwStatFilter extends DatabaseGroupStatFilter {
	
	private static final long serialVersionUID = -1386494979709753589L;
}
