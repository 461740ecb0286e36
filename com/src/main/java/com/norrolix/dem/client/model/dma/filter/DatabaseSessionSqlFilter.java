/*
 * Session SQL filter; it adds only a fixed serial version to BaseDmaDataFilter.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseSessionSqlFilter extends BaseDmaDataFilter {

	private static final long serialVersionUID = -7200544541436853809L;
}
