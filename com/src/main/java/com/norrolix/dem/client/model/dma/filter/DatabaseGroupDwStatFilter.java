/*
 * Dw stat filter; it adds only a fixed serial version to DatabaseGroupStatFilter.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseGroupDwStatFilter extends DatabaseGroupStatFilter {
	
	private static final long serialVersionUID = 8770165174213599898L;
}
