/*
 * Abstract base for performance entries; it only adds constructors, one of which sets the name.
 */
package com.norrolix.monitor.model;

public abstract class Performance extends MonitorObject {
	public Performance() {
		super();
	}

	public Performance(String name) {
		setName(name);
	}
}
