/*
 * Session record that adds a DPC mode. getVisibleDbName puts the mode in square brackets before
 * the inherited name: mode SP with name N gives [SP]N.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

/**
 * DPC会话配置.
 * 
 */
public class DatabaseGroupDpcSess extends DatabaseSess {

	private static final long serialVersionUID = 5958293257330698183L;
	public String dpcMode;
	
	@Override
	public String getVisibleDbName() {
		return new StringBuilder().append("[").append(this.dpcMode).append("]").append(this.getDbName()).toString();
	}

}
