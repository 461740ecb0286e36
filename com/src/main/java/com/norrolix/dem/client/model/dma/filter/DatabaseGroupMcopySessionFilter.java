/*
 * Mcopy session filter; it adds only a fixed serial version to DatabaseGroupSessionFilter.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseGroupMcopySessionFilter extends DatabaseGroupSessionFilter {
	private static final long serialVersionUID = 3063827748692493197L;
}
