/*
 * Dw session filter; it adds only a fixed serial version to DatabaseGroupSessionFilter.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseGroupDwSessionFilter extends DatabaseGroupSessionFilter {
	private static final long serialVersionUID = -6387782403524809131L;
}
