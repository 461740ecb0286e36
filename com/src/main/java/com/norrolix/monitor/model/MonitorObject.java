package com.norrolix.monitor.model;

import java.io.Serializable;

/**
 * Base of the monitor models: an id and a name, both text.
 */
public class MonitorObject implements Serializable {
	private String id;
	private String name;

	public MonitorObject() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
