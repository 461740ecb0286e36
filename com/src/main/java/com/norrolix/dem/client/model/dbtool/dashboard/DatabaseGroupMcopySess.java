/*
 * MCOPY session record that adds nothing to the inherited DatabaseSess fields.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

/**
 * MCOPY会话配置.
 * 
 */
public class DatabaseGroupMcopySess extends DatabaseSess {

	private static final long serialVersionUID = -7415771547946125836L;

	
}
