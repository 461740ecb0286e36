/*
 * Returns trace text for a SQL statement by passing the statement, its single String parameter
 * type and the connection from getConnection to ReflectUtil.executeMethod with the method name
 * getSessionTrace.
 */
package com.norrolix.tool.dao.impl;

import com.norrolix.common.persistence.dao.JdbcDao;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.tool.dao.IAutoTraceDao;

@Service
public class AutoTraceDao extends JdbcDao implements IAutoTraceDao {

	@Override
	public String getAutoTrace(String sql) {
		// A null statement returns null at once, without touching the connection.
		if (sql == null) {
			return null;
		}
		String info = (String) ReflectUtil.executeMethod(getConnection(), "getSessionTrace", new Class[]{String.class},
				new String[]{sql});
		return info;
	}

}
