/*
 * Named MonitorObject with no fields; the String constructor only sets the name.
 */
package com.norrolix.monitor.model;

public class LogBuffer extends MonitorObject {
	public LogBuffer() {
		super();
	}

	public LogBuffer(String name) {
		setName(name);
	}
}
