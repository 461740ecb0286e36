/*
 * Base type for the session events here, identifying a database by a string id and its session by
 * a long id.
 */
package com.norrolix.dem.client.model.dbtool.manager;

import java.io.Serializable;

public interface ISessionEvent extends Serializable{

	public String getDatabaseId();

	public void setDatabaseId(String databaseId);

	public long getDbSessionId();

	public void setDbSessionId(long dbSessionId);

}
