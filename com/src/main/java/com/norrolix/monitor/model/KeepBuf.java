/*
 * Named MonitorObject; the String constructor sets the name and nothing else.
 */
package com.norrolix.monitor.model;

public class KeepBuf extends MonitorObject {
	public KeepBuf() {
		super();
	}

	public KeepBuf(String name) {
		setName(name);
	}
}
