/*
 * Named MonitorObject with no extra state; the String constructor sets the name.
 */
package com.norrolix.monitor.model;

public class DbEvent extends MonitorObject {
	public DbEvent() {
		super();
	}

	public DbEvent(String name) {
		setName(name);
	}
}
