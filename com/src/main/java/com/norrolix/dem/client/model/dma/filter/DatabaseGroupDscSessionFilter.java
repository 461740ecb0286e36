/*
 * Dsc session filter; it adds only a fixed serial version to DatabaseGroupSessionFilter.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseGroupDscSessionFilter extends DatabaseGroupSessionFilter {
	private static final long serialVersionUID = 6773683090705768558L;
}
