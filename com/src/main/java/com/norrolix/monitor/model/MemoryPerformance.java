/*
 * Named MonitorObject with no own fields; the String constructor sets the name.
 */
package com.norrolix.monitor.model;

public class MemoryPerformance extends MonitorObject {
	public MemoryPerformance() {
		super();
	}

	public MemoryPerformance(String name) {
		setName(name);
	}
}
