/*
 * Named monitor object with no fields beyond those inherited from MonitorObject.
 */
package com.norrolix.monitor.model;

public class Session extends MonitorObject {

	public Session() {
		super();
	}

	public Session(String name) {
		super();
		this.setName(name);
	}
}
