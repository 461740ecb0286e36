/*
 * Named monitor object with no fields beyond those inherited from MonitorObject.
 */
package com.norrolix.monitor.model;

public class PreReturn extends MonitorObject {

	public PreReturn() {
		super();
	}

	public PreReturn(String name) {
		super();
		this.setName(name);
	}

}
