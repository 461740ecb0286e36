/*
 * Named MonitorObject whose only addition is a name-setting constructor.
 */
package com.norrolix.monitor.model;

public class IniPara extends MonitorObject {
	public IniPara() {
		super();
	}

	public IniPara(String name) {
		setName(name);
	}
}
