/*
 * Named monitor object; inside this package its name hides java.lang.Thread's simple name.
 */
package com.norrolix.monitor.model;

public class Thread extends MonitorObject {

	public Thread() {
		super();
	}

	public Thread(String name) {
		super();
		this.setName(name);
	}
}
