/*
 * Adds only a constructor that sets the name to MonitorObject.
 */
package com.norrolix.monitor.model;

public class Dblink extends MonitorObject {
	public Dblink() {
		super();
	}

	public Dblink(String name) {
		setName(name);
	}
}
