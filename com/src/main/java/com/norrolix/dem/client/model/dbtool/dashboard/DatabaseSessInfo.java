/*
 * Extends a session with its SQL text and its last receive and send times.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

public class DatabaseSessInfo extends DatabaseSess {

	private static final long serialVersionUID = -8386021022841295868L;

	public String sqlText;
	public String lastRecieveTime;
	public String lastSendTime;
	
}
