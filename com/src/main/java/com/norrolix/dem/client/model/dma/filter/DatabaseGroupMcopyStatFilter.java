/*
 * Mcopy stat filter; it adds only a fixed serial version to DatabaseGroupStatFilter.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseGroupMcopyStatFilter extends DatabaseGroupStatFilter {
	
	private static final long serialVersionUID = 7863372391474152737L;
}
