/*
 * Named monitor object with no fields beyond those inherited from MonitorObject.
 */
package com.norrolix.monitor.model;

public class RapplySys extends MonitorObject {

	public RapplySys() {
		super();
	}

	public RapplySys(String name) {
		super();
		this.setName(name);
	}

}
