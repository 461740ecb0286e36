/*
 * Named monitor object with no fields beyond those inherited from MonitorObject.
 */
package com.norrolix.monitor.model;

public class RecoverStatus extends MonitorObject {

	public RecoverStatus() {
		super();
	}

	public RecoverStatus(String name) {
		super();
		this.setName(name);
	}

}
