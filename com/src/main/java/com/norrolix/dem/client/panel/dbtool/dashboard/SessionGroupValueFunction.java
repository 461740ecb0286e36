/*
 * Supplies the grouping key for the session table by reading each session's visible database name
 * through a cast to DatabaseSess.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSess;

// 以数据库名称为分组
class SessionGroupValueFunction extends CommonTable.CommonGroupValueFunction {
	/**
	 * Groups sessions by their visible database name.
	 */
	@Override
	public Object getGroupValue(Object element, CommonTable commonTable) {
		DatabaseSess sess = (DatabaseSess) element;
		// Two sessions whose visible database names are equal land under one group header.
		return sess.getVisibleDbName();
	}

	final SessionTable table;

	SessionGroupValueFunction(SessionTable table) {
		this.table = table;
	}
}
