/*
 * Dsc stat filter; it adds only a fixed serial version to DatabaseGroupStatFilter.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseGroupDscStatFilter extends DatabaseGroupStatFilter {
	
	private static final long serialVersionUID = -3221168228980437126L;
}
