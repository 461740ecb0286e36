/*
 * Adds nothing to MonitorObject but a constructor that sets the name.
 */
package com.norrolix.monitor.model;

public class Capture extends MonitorObject {
	public Capture() {
		super();
	}

	public Capture(String name) {
		setName(name);
	}
}
