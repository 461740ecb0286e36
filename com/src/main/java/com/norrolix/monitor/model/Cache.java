/*
 * Named MonitorObject with no state of its own; the String constructor sets the name.
 */
package com.norrolix.monitor.model;

public class Cache extends MonitorObject {
	public Cache() {
		super();
	}

	public Cache(String name) {
		setName(name);
	}
}
