/*
 * Declares operations for reading counter and index values and for loading and saving performance
 * configuration by IP and port, leaving how readings are taken to implementations.
 */
package com.norrolix.monitor.service;

import com.norrolix.monitor.model.Counter;
import com.norrolix.monitor.model.Index;
import com.norrolix.monitor.model.Performance;
import com.norrolix.monitor.model.PerformanceConfig;

import java.util.List;

public interface IPerformanceService {

	public List<Counter> getBufferCounters();

	/**
	 * Updates each counter's statistics in place and returns the raw readings.
	 */
	public Double[] getCounterValues(List<Counter> counters, Performance performance, Long siteId);

	public PerformanceConfig getPerformanceConfig(String ip, String port);

	public void savePerformanceConfig(String performanceDirName, PerformanceConfig performanceConfig);

	public List<Index> getAllIndexes();

	/**
	 * Returns primitive doubles, unlike the boxed Double array from getCounterValues, so no
	 * element here can be null.
	 */
	public double[] getIndexValues(Index[] indexes);

	public String getPerformanceDirName(String ip, String port);

	public String getMonitorExplorerRootDirPath();
}
