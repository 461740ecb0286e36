/*
 * Named monitor object; the name constructor calls setName after the default super constructor.
 */
package com.norrolix.monitor.model;

public class Transaction extends MonitorObject {

	public Transaction() {
		super();
	}

	public Transaction(String name) {
		super();
		this.setName(name);
	}
}
