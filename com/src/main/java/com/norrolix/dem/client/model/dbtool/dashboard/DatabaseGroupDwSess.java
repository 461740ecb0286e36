/*
 * DW session record that adds nothing to the inherited DatabaseSess fields.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

/**
 * DW会话配置.
 * 
 */
public class DatabaseGroupDwSess extends DatabaseSess {

	private static final long serialVersionUID = -8133084655662396687L;

	
}
