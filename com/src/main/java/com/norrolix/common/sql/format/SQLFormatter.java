package com.norrolix.common.sql.format;

import com.alibaba.druid.DbType;
import com.alibaba.druid.sql.SQLUtils;

/**
 * Lays out SQL text (one clause a line, indented) with the druid library's formatter, in the
 * Oracle dialect, the one closest to this database's SQL. Text the formatter cannot parse comes
 * back as it was.
 */
public class SQLFormatter {

	public static String format(String sql) {
		if (sql == null || sql.trim().isEmpty()) {
			return sql;
		}
		return SQLUtils.format(sql, DbType.oracle);
	}
}
