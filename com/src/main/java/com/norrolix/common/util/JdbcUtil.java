package com.norrolix.common.util;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JDBC工具。
 */
public class JdbcUtil {

	public static String getClobData(Clob clob) throws SQLException {
		return clob.getSubString(1, (int) clob.length());
	}

	/** 从start（从1计）起至多length个字符 */
	public static String getClobData(Clob clob, int start, int length) throws SQLException {
		return clob.getSubString(start, (int) Math.min(length, Math.max(0, clob.length() - start + 1)));
	}

	public static byte[] getBlobData(Blob blob) throws SQLException {
		return blob.getBytes(1, (int) blob.length());
	}

	/** 从start（从1计）起至多length个字节 */
	public static byte[] getBlobData(Blob blob, int start, int length) throws SQLException {
		return blob.getBytes(start, (int) Math.min(length, Math.max(0, blob.length() - start + 1)));
	}

	/** 结果集的列名 */
	public static String[] getResultSetColumns(ResultSet rs) throws SQLException {
		ResultSetMetaData metaData = rs.getMetaData();
		String[] columns = new String[metaData.getColumnCount()];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = metaData.getColumnLabel(i + 1);
		}
		return columns;
	}

	/** 当前行：列名到列值文本的映射（按列名读取，按列的顺序） */
	public static Map<String, Object> getResultSetRow(ResultSet rs, String[] columns) throws SQLException {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i < columns.length; i++) {
			row.put(columns[i], rs.getString(columns[i]));
		}
		return row;
	}

	/** 结果集中是否有此列（不区分大小写） */
	public static boolean hasColumn(ResultSet rs, String column) throws SQLException {
		ResultSetMetaData metaData = rs.getMetaData();
		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			if (column.equalsIgnoreCase(metaData.getColumnLabel(i))) {
				return true;
			}
		}
		return false;
	}

	/** 是否为数值类型 */
	public static boolean isNumeric(int sqlType) {
		switch (sqlType) {
		case Types.BIT:
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			return true;
		default:
			return false;
		}
	}

	/** 是否为日期时间类型 */
	public static boolean isTime(int sqlType) {
		switch (sqlType) {
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
		case Types.TIME_WITH_TIMEZONE:
		case Types.TIMESTAMP_WITH_TIMEZONE:
			return true;
		default:
			return false;
		}
	}
}
