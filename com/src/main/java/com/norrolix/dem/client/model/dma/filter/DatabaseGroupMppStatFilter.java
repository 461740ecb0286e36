/*
 * Mpp stat filter; it adds only a fixed serial version to DatabaseGroupStatFilter.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseGroupMppStatFilter extends DatabaseGroupStatFilter {
	
	private static final long serialVersionUID = -3828270981022229281L;
}
