/*
 * Supplies execution plan text for a SQL statement through a reflective call on the connection. It
 * also loads the plan node name table once into a static map that later calls reuse.
 */
package com.norrolix.tool.dao.impl;

import com.norrolix.common.persistence.dao.JdbcDao;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.tool.dao.IExplainPlanDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

@Service
public class ExplainPlanDao extends JdbcDao implements IExplainPlanDao {

	@Override
	public String getExplainPlan(String sql) {
		if (sql == null) {
			return null;
		}
		// The cast expects the reflective call to return a String or null; any other type raises
		// ClassCastException.
		String info = (String) ReflectUtil.executeMethod(getConnection(), "getExplainInfo", new Class[]{String.class},
				new String[]{sql});
		return info;
	}

	/**
	 * Static, so the map read on the first call is shared by all instances and is not reloaded
	 * while it is non-null.
	 */
	private static Map<String, String> nodeMap;
	@Override
	public Map<String, String> getNodeMap() {
		if (nodeMap == null) {
			ResultSetProcessor<Map<String, String>> rsp = new ResultSetProcessor<Map<String, String>>() {
				@Override
				public Map<String, String> process(ResultSet rs)
						throws SQLException {
					// Each row maps column 1 (NAME) to column 2 (DESC_CONTENT); a repeated NAME
					// keeps the text from the last such row.
					Map<String, String> nodeMap = new HashMap<String, String>();
					while (rs.next()) {
						nodeMap.put(rs.getString(1), rs.getString(2));
					}
					return nodeMap;
				}
			};
			String sql = "select NAME,DESC_CONTENT from SYS.V$SQL_NODE_NAME";
			// If select returns null, the field stays null and the query runs again on the next
			// call.
			nodeMap = this.select(sql, rsp);
		}
		return nodeMap;
	}
	
}
