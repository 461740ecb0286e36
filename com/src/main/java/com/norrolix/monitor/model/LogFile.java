/*
 * Named MonitorObject carrying no extra state; one constructor sets the name.
 */
package com.norrolix.monitor.model;

public class LogFile extends MonitorObject {
	public LogFile() {
		super();
	}

	public LogFile(String name) {
		setName(name);
	}
}
