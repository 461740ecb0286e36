/*
 * Arch statistics filter; it adds only a fixed serial version to BaseDmaDataFilter.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseArchStatFilter extends BaseDmaDataFilter {

	private static final long serialVersionUID = 5825340906085239464L;

}
