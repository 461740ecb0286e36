/*
 * Session event that carries one ICSQLResultSet together with an addResultSet flag, on top of the
 * database and session ids of ISessionEvent.
 */
package com.norrolix.dem.client.model.dbtool.manager;

public interface ICSQLResultSetEvent extends ISessionEvent{

	/**
	 * 由server向client推送时使用
	 */
	ICSQLResultSet getSqlResultSet();

	void setSqlResultSet(ICSQLResultSet sqlResultSet);

	boolean isAddResultSet();

	void setAddResultSet(boolean addResultSet);

}
