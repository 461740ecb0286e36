/*
 * Declares callbacks for collected samples, a single alerted index value, and monitoring start and
 * stop.
 */
package com.norrolix.monitor.service;

import com.norrolix.monitor.model.Index;

public interface IPerformanceListener {

	public void performanceDataCollected(Index[] indexes, double[] values);
	public void alerted(Index index, double value);
	public void started();
	public void stopped();
	
}
