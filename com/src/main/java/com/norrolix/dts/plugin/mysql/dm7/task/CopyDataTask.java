/*
 * Copies rows from MySQL into DM by overriding steps of the base DM copy task. buildSelectSql
 * builds the source query and wraps spatial columns in WKB or SRID functions.
 * processSourceStatement turns on streaming fetch. processSourceResultSet caches each column's
 * character set from the first result set's metadata. getValueFromRs then reads each value with
 * rules for its type, and setPsParamValue binds JAVA_OBJECT destination parameters as interval
 * literals. The charset cache must be filled before values are read; while it is empty, character
 * columns are read with plain getString.
 */
package com.norrolix.dts.plugin.mysql.dm7.task;

import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseDm7CopyDataTask;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public class CopyDataTask extends BaseDm7CopyDataTask {

	/**
	 * 源结果集各列的字符集，按列序号缓存
	 */
	private Map<Integer, String> columnCharsetMap = new HashMap<Integer, String>();

	public CopyDataTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
	}

	@Override
	protected String buildSelectSql(String tableName, Column[] sourceColumns) {
		// Each source column becomes one select expression in column order, so positions line up
		// with the destination. For example, a plain column a, a column g with geo type 1 and a
		// column with no name give SELECT a,ST_ASWKB(g),null, with names as quotedColumnName
		// returns them.
		StringBuilder selectSql = new StringBuilder("SELECT ");
		StringBuilder columns = new StringBuilder();
		for (Column sourceColumn : sourceColumns) {
			if (StringUtil.isNotEmpty(sourceColumn.getColumnName())) {
				if (sourceColumn.getGeoColumnType() == 1) {
					columns.append(getWKBFun(null,
							quotedColumnName(sourceColumn.getColumnName()),
							null)).append(",");
				} else if (sourceColumn.getGeoColumnType() == 2) {
					columns.append(getSRIDFun(null,
							quotedColumnName(sourceColumn.getColumnName()),
							null)).append(",");
				} else {
					columns.append(quotedColumnName(sourceColumn.getColumnName())).append(",");
				}
			} else {
				// An unnamed column still takes a slot, as a literal null, so later columns keep
				// their index.
				columns.append("null,");
			}
		}
		// Drops the trailing comma. This needs at least one source column; with none,
		// deleteCharAt(-1) throws StringIndexOutOfBoundsException.
		columns.deleteCharAt(columns.length() - 1);
		selectSql.append(columns);

		// Item type 0 reads from the item's own query, wrapped as derived table a. Other types
		// select straight from tableName.
		if (item.getItemType() == 0) {
			selectSql.append(" FROM (").append(item.getSourceTable().getQuerySQL()).append(") a");
		} else {
			selectSql.append(" FROM ").append(tableName);
		}

		return selectSql.toString();
	}

	@Override
	protected String getWKBFun(String tableAsName, String columnName, String geoColumnTypeName) {
		// A null tableAsName gives an unqualified call such as ST_ASWKB(col). geoColumnTypeName
		// has no effect on the result.
		StringBuilder sql = new StringBuilder();
		sql.append("ST_ASWKB(");
		if (tableAsName != null) {
			sql.append(tableAsName).append(".");
		}
		sql.append(columnName).append(")");
		return sql.toString();
	}

	@Override
	protected String getSRIDFun(String tableAsName, String columnName, String geoColumnTypeName) {
		StringBuilder sql = new StringBuilder();
		sql.append("ST_SRID(");
		if (tableAsName != null) {
			sql.append(tableAsName).append(".");
		}
		sql.append(columnName).append(")");
		return sql.toString();
	}

	@Override
	protected void setPsParamValue(Connection destConnection, PreparedStatement ps, Object value, int paramIndex,
			int columnType, Column destColumn) throws Exception {
		// A null value is bound with setNull, using the JDBC type of the column.
		if (value == null) {
			ps.setNull(paramIndex, columnType);
		} else {
			// Type 2000 (Types.JAVA_OBJECT) is bound as a string chosen from the destination type
			// name. For example, value 3 04:05:06 into an INTERVAL DAY(2) TO SECOND(6) column is
			// sent as INTERVAL '3 04:05:06' DAY TO SECOND. The type name must contain both
			// substrings to match.
			if (columnType == 2000) {
				if (destColumn.getColumnTypeName().indexOf("INTERVAL DAY") > -1
						&& destColumn.getColumnTypeName().indexOf("TO SECOND") > -1) {
					ps.setString(paramIndex,
							new StringBuilder("INTERVAL '").append(value.toString()).append("' DAY TO SECOND")
									.toString());
				} else if (destColumn.getColumnTypeName().indexOf("INTERVAL YEAR") > -1
						&& destColumn.getColumnTypeName().indexOf("TO MONTH") > -1) {
					ps.setString(paramIndex, new StringBuilder("INTERVAL '").append(value.toString())
							.append("' YEAR TO MONTH").toString());
				} else {
					ps.setString(paramIndex, value.toString());
				}
			} else {
				super.setPsParamValue(destConnection, ps, value, paramIndex, columnType, destColumn);
			}
		}

	}

	@Override
	protected boolean sourceIsGeo(String columnTypeName) {
		// Matches, ignoring case, against the eight MySQL spatial type names, so point and POINT
		// both count as spatial.
		if (columnTypeName.toUpperCase().equals("GEOMETRY")
				|| columnTypeName.toUpperCase().equals("POINT")
				|| columnTypeName.toUpperCase().equals("LINESTRING")
				|| columnTypeName.toUpperCase().equals("POLYGON")
				|| columnTypeName.toUpperCase().equals("GEOMETRYCOLLECTION")
				|| columnTypeName.toUpperCase().equals("MULTIPOINT")
				|| columnTypeName.toUpperCase().equals("MULTILINESTRING")
				|| columnTypeName.toUpperCase().equals("MULTIPOLYGON")) {
			return true;
		}
		return false;
	}

	@Override
	protected void processSourceStatement(Statement sourceStmt) throws SQLException {
		// MySQL Connector/J treats a fetch size of Integer.MIN_VALUE as a request to stream rows
		// one at a time instead of loading the whole result into memory.
		sourceStmt.setFetchSize(Integer.MIN_VALUE);
	}

	@Override
	protected void processSourceResultSet(ResultSet sourceRs) throws SQLException {
		// The lock and the empty check let only the first result set fill the cache; later result
		// sets reuse it. getColumnCharacterSet is not part of the standard ResultSetMetaData
		// interface, so it is called through reflection.
		synchronized (columnCharsetMap) {
			if (columnCharsetMap.size() == 0) {
				ResultSetMetaData rsmd = sourceRs.getMetaData();
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					columnCharsetMap.put(i, (String) ReflectUtil.executeMethod(rsmd, "getColumnCharacterSet",
							new Class[] { int.class }, new Object[] { i }));
				}
			}
		}
	}

	@Override
	protected Object getValueFromRs(Connection conn, ResultSet rs, int columnIndex, int columnType,
			String columnTypeName) throws SQLException {
		Object value = null;
		switch (columnType) {
		// BIT values are returned as long; a null BIT stays null.
		case -7: {
			// getLong returns 0 for SQL NULL, so wasNull tells a NULL BIT apart from a real 0.
			long bitValue = rs.getLong(columnIndex);
			if (rs.wasNull()) {
				return null;
			}
			return bitValue;
		}
		// Covers LONGVARCHAR, CHAR, VARCHAR and CLOB.
		case -1:
		case 1:
		case 12:
		case 2005: {
			String charset = columnCharsetMap.get(columnIndex);
			// Columns in latin1, latin2, ascii or big5, or in any charset whose name starts with
			// cp or iso (such as cp1252), are read as raw bytes and decoded as GBK. A charset such
			// as utf8mb4, or a missing cache entry, falls through to getString.
			if (charset != null && (charset.equalsIgnoreCase("latin1") || charset.equalsIgnoreCase("latin2")
					|| charset.equalsIgnoreCase("ascii") || charset.equalsIgnoreCase("big5")
					|| charset.toLowerCase().startsWith("cp") || charset.toLowerCase().startsWith("iso"))) {
				try {
					byte[] bytes = rs.getBytes(columnIndex);
					if (rs.wasNull()) {
						return null;
					} else {
						if (bytes == null) {
							return null;
						} else {
							return new String(bytes, "GBK");
						}
					}
				} catch (UnsupportedEncodingException e) {
					// If the JVM cannot decode GBK, the value is taken from getObject as the
					// driver returns it.
					return rs.getObject(columnIndex);
				}
			} else {
				value = rs.getString(columnIndex);
				if (rs.wasNull()) {
					value = null;
				}
				return value;
			}
		}
		case 91: {
			if ("YEAR".equalsIgnoreCase(columnTypeName)) {
				value = rs.getString(columnIndex);
				if (rs.wasNull()) {
					return null;
				}
				// YEAR columns reported as DATE keep only the first four characters of the string
				// the driver returns.
				return value.toString().substring(0, 4);
			} else {
				try {
					value = rs.getObject(columnIndex);
					if (rs.wasNull()) {
						value = null;
					}
					return value;
				} catch (SQLException e) {
					// Any SQLException while reading a DATE value is replaced by
					// Constant.MYSQL_ZERODATE_TO_DM.
					return Constant.MYSQL_ZERODATE_TO_DM;
				}
			}

		}
		case 93: {
			try {
				value = rs.getObject(columnIndex);
				if (!rs.wasNull()) {
					return value;
				} else {
					return null;
				}
			} catch (SQLException e) {
				// Same fallback as for DATE, but with 00:00:00 appended, so the value still has a
				// date-time shape.
				return new StringBuilder(String.valueOf(Constant.MYSQL_ZERODATE_TO_DM)).append(" 00:00:00").toString();
			}
		}
		default:
			// The cast expects the driver to return a BigInteger for BIGINT UNSIGNED. Turning it
			// into a BigDecimal keeps values above Long.MAX_VALUE exact.
			if (columnTypeName.toUpperCase().equals("BIGINT UNSIGNED")) {
				Object oldValue = rs.getObject(columnIndex);
				if (rs.wasNull()) {
					return null;
				}
				if (oldValue != null) {
					value = new BigDecimal((BigInteger) oldValue);
				}
				return value;
			} else {
				value = rs.getObject(columnIndex);
				if (rs.wasNull()) {
					value = null;
				}
				return value;
			}
		}
	}

}
