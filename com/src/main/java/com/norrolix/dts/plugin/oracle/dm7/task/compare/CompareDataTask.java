/*
 * Reads and normalizes column values so that rows from a source and a destination database can be
 * compared. For source-side rows, getValueFromRs reads BFILE, TIMESTAMP WITH TIME ZONE and
 * TIMESTAMP WITH LOCAL TIME ZONE columns through reflective driver calls and returns the marker
 * "<NULL>" for nulls. convertValue then turns these values, and interval values, into strings that
 * can be compared. getPageSql wraps the query before the dialect pages it. The timeZone field is
 * filled the first time a local-time-zone value is read and is reused after that.
 */
package com.norrolix.dts.plugin.oracle.dm7.task.compare;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.compare.CompareDataConfig;
import com.norrolix.dts.core.model.compare.CompareSqlWhere;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareDataTask;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CompareDataTask extends BaseCompareDataTask {
	
	/**
	 * Database time zone, looked up once when the first TIMESTAMP WITH LOCAL TIME ZONE value is
	 * read; it stays the JVM default if the lookup fails or returns an empty string.
	 */
	private TimeZone timeZone;

	public CompareDataTask(IPluginer pluginer, BaseItem item) {
		super(pluginer, item);
	}
	
	@Override
	protected Object getValueFromRs(boolean source, Connection conn, ResultSet rs, int index, Column column, Column matchColumn, boolean matchByDest, CompareDataConfig transform) throws SQLException, IOException {
		// Destination values always use the inherited reading; only source values go through the
		// special cases below.
		if (!source)
			return super.getValueFromRs(source, conn, rs, index, column, matchColumn, matchByDest, transform);
		int type = column.getColumnType();
		switch (type) {
		case -13/**BFILE*/:
			// getBFILE is called reflectively, and the result is rendered as the directory alias
			// and the file name joined by a colon, e.g. DIR1:a.txt.
			Object value = ReflectUtil.executeMethod(rs, "getBFILE", new Class[] { int.class }, new Object[] { index });
			// "<NULL>" is the marker that convertValue passes through without formatting.
			if (value == null)
				return "<NULL>";
			return ReflectUtil.executeMethod(value, "getDirAlias") + ":" + ReflectUtil.executeMethod(value, "getName");
		case -101/**TIMESTAMP WITH TIME ZONE*/:
			value = rs.getObject(index);
			if (value == null)
				return "<NULL>";
			// timestampValue(Connection) turns the driver object into a timestamp, using the given
			// connection.
			return ReflectUtil.executeMethod(value, "timestampValue", new Class[] { Connection.class }, new Object[] { conn });
		case -102/**TIMESTAMP WITH LOCAL TIME ZONE*/:
			value = rs.getObject(index);
			if (value == null)
				return "<NULL>";
			Calendar calendar = Calendar.getInstance();
			// timeZone is set to the default before the query runs, so a failed query leaves it
			// non-null and the lookup is not tried again.
			if (timeZone == null) {
				timeZone = TimeZone.getDefault();
				Statement stmt = null;
				try {
					stmt = conn.createStatement();
					ResultSet tmp = stmt.executeQuery("select dbtimezone from dual");
					if (tmp != null && tmp.next()) {
						String tzStr = tmp.getString(1);
						if (!StringUtil.isEmpty(tzStr)) {
							tzStr = tzStr.trim();
							// An offset such as +08:00 becomes GMT+08:00, a form
							// TimeZone.getTimeZone accepts; named zones are passed through
							// unchanged.
							if (tzStr.startsWith("+") || tzStr.startsWith("-"))
								tzStr = "GMT" + tzStr;
							timeZone = TimeZone.getTimeZone(tzStr);
						}
					}
				} catch (Exception e) {
					// The error is only printed, and the default zone stays in use.
					e.printStackTrace();
				} finally {
					if (stmt != null)
						stmt.close();
				}
			}
			if (timeZone != null)
				calendar.setTimeZone(timeZone);
			// The calendar carries the database zone, so the local-time-zone value is interpreted
			// against that zone.
			return ReflectUtil.executeMethod(value, "timestampValue", new Class[] { Connection.class, Calendar.class }, new Object[] { conn, calendar });
		default:
			return super.getValueFromRs(source, conn, rs, index, column, matchColumn, matchByDest, transform);
		}
	}

	@Override
	public Object convertValue(boolean care, Object value, Column column, Column matchColumn, CompareDataConfig dataStrategy) throws SQLException {
		// When neither care nor the mapped-type flag is set, the inherited conversion applies
		// unchanged.
		boolean byMatchColumnType = isByMappingColumnType(care, dataStrategy);
		if (!care && !byMatchColumnType)
			return super.convertValue(care, value, column, matchColumn, dataStrategy);
		// value must be non-null here, because equals is called on it; "<NULL>" markers are
		// returned as they are.
		if (value.equals("<NULL>"))
			return value;
		int columnType = column.getColumnType();
		// When comparing by mapped type, the type of the match column decides the format.
		if (byMatchColumnType && matchColumn != null)
			columnType = matchColumn.getColumnType();
		switch (columnType) {
		case -102/**TIMESTAMP WITH LOCAL TIME ZONE*/:
		case -101/**TIMESTAMP WITH TIME ZONE*/:
			// Both time-zone timestamp types are formatted with the configured timestamp pattern;
			// the value must be a Date.
			return DateUtil.getDate((Date) value, dataStrategy.getTimestampPattern());
		case Types.TIMESTAMP:
			// A TIMESTAMP column matched to a DATE column is formatted with the date pattern, so
			// both sides compare at the same precision.
			if (matchColumn != null) {
				int matchType = matchColumn.getColumnType();
				switch (matchType){
				case Types.DATE:
					return DateUtil.getDate((Date) value, dataStrategy.getDatePattern());
				default:
					break;
				}
			}
			return super.convertValue(care, value, column, matchColumn, dataStrategy);
		case -104/**INTERVALDS*/:
			// Example: "+01 02:03:04.500000" loses its trailing zeros and becomes "+01
			// 02:03:04.5".
			String sValue = String.valueOf(value);
			// strip trailing zeros of the fractional seconds
			while (sValue.length() > 1 && sValue.endsWith("0"))
				sValue = sValue.substring(0, sValue.length() - 1);
			return sValue;
		default:
			return super.convertValue(care, value, column, matchColumn, dataStrategy);
		}
	}

	@Override
	protected String getPageSql(boolean care, String querySql, CompareSqlWhere where, int taskCount, int task, long taskSize) {
		// care selects the source dialect, table and session; otherwise the destination ones are
		// used.
		Dialect dialect = care ? transformer.getSourceDialect() : transformer.getDestDialect();
		Table table = care ? item.getSourceTable() : item.getDestTable();
		int dbVersion = 0;
		Session session = care ? transformer.getMetaData().getSourceSession() : transformer.getMetaData().getDestSession();
		try {
			// If the metadata cannot be read, the version stays 0 and is still passed to the
			// dialect's paging.
			dbVersion = session.getConnection().getMetaData().getDatabaseMajorVersion();
		} catch (Exception e) {
		}
		String sql = querySql;
		// With a custom table query or a where clause, the query is wrapped as derived table T, so
		// paging applies to the whole result.
		if (StringUtil.isNotEmpty(table.getQuerySQL()) || where != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT * FROM (");
			sb.append(querySql).append(") T ");
			sql = sb.toString();
		}
		return dialect.getPageSql(sql, taskCount, task, taskSize, dbVersion);
	}

}
