/*
 * Marker filter for DM instance transaction-wait queries; it adds only a serialization id to
 * BaseDmaDataFilter.
 */
package com.norrolix.dem.client.model.dma.filter;

/**
 * DM实例事务等待过滤器
 *
 */
public class DatabaseTrxWaitFilter extends BaseDmaDataFilter {

	private static final long serialVersionUID = 3781443315008548106L;

}
