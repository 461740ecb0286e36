/*
 * Named monitor object with no fields beyond those inherited from MonitorObject.
 */
package com.norrolix.monitor.model;

public class RuntimeErr extends MonitorObject {

	public RuntimeErr() {
		super();
	}

	public RuntimeErr(String name) {
		super();
		this.setName(name);
	}

}
