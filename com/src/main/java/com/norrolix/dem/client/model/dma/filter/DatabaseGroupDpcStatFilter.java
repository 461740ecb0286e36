/*
 * Redeclares FILTER_TYPE_LATEST with the same value 1, hiding the constant of
 * DatabaseGroupStatFilter.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseGroupDpcStatFilter extends DatabaseGroupStatFilter {
	
	private static final long serialVersionUID = -7302908568162298716L;
	
	public static final int FILTER_TYPE_LATEST = 1;
}
