/*
 * Rlog history filter that adds nothing to BaseDmaDataFilter.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseRlogHistoryFilter extends BaseDmaDataFilter {

}
