/*
 * Named monitor object with no fields beyond those inherited from MonitorObject.
 */
package com.norrolix.monitor.model;

public class RapplyLogTask extends MonitorObject {

	public RapplyLogTask() {
		super();
	}

	public RapplyLogTask(String name) {
		super();
		this.setName(name);
	}
}
