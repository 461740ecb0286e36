/*
 * DSC session record that adds nothing to the inherited DatabaseSess fields.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

/**
 * DSC会话配置.
 * 
 */
public class DatabaseGroupDscSess extends DatabaseSess {

	private static final long serialVersionUID = -5361401113747120217L;

	
}
