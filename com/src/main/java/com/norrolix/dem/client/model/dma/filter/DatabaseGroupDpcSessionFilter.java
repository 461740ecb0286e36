/*
 * Dpc session filter; it adds only a fixed serial version to DatabaseGroupSessionFilter.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseGroupDpcSessionFilter extends DatabaseGroupSessionFilter {
	private static final long serialVersionUID = -2285881812481217142L;
}
