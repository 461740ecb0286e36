/*
 * Named MonitorObject; its String constructor sets the name and adds nothing more.
 */
package com.norrolix.monitor.model;

public class DeadLock extends MonitorObject {
	public DeadLock() {
		super();
	}

	public DeadLock(String name) {
		setName(name);
	}
}
