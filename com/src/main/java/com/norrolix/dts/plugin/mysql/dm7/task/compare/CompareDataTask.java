/*
 * Compares MySQL source rows with DM destination rows by overriding source-side steps of the base
 * compare task. processStatement streams source rows, and getValueFromRs applies the same read
 * rules as the copy task. Here the column charset is looked up lazily, one column at a time, on
 * first use. convertValue normalises BIT, YEAR and TIMESTAMP values before they are compared, and
 * buildDiff tags each diff with the source catalog. When useRowId is set, doBuildExtractSql
 * numbers the source rows with a MySQL user variable. Destination values and extract queries
 * mostly go to the base class.
 */
package com.norrolix.dts.plugin.mysql.dm7.task.compare;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.compare.CompareDataConfig;
import com.norrolix.dts.core.model.compare.CompareDiff;
import com.norrolix.dts.core.model.compare.CompareObject;
import com.norrolix.dts.core.model.compare.CompareSqlWhere;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareDataTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MySQL数据比较
 */
public class CompareDataTask extends BaseCompareDataTask {

	/**
	 * 源结果集各列的字符集，按列序号缓存
	 */
	private Map<Integer, String> columnCharsetMap = new HashMap<Integer, String>();

	public CompareDataTask(IPluginer pluginer, BaseItem item) {
		super(pluginer, item);
	}

	/**
	 * On the source side this asks for a fetch size of Integer.MIN_VALUE, which Connector/J uses
	 * to stream rows. If the driver refuses, a warning is logged and the compare goes on with the
	 * default fetch. Destination statements get the base handling.
	 */
	protected void processStatement(boolean source, Statement stmt) {
		if (source) {
			try {
				stmt.setFetchSize(Integer.MIN_VALUE);
			} catch (SQLException sqle) {
				logWarn(Messages.getMessage("message.setFetchSize.notSupport"),
						"", sqle);
			}
		} else {
			super.processStatement(source, stmt);
		}
	}

	protected Object getValueFromRs(boolean source, Connection connection,
			ResultSet rs, int columnIndex, Column column, Column mappingColumn,
			boolean byMappingColumnType, CompareDataConfig dataStrategy)
			throws SQLException, IOException {

		Object value = null;
		int columnType = column.getColumnType();

		// Destination values skip every override below and use the base read.
		if (!source) {
			return super.getValueFromRs(source, connection, rs, columnIndex,
					column, mappingColumn, byMappingColumnType, dataStrategy);
		}

		switch (columnType) {
		case -7: {
			return rs.getLong(columnIndex);
		}
		case -1:
		case 1:
		case 12:
		case 2005: {
			// 列字符集取自结果集元数据，与复制任务相同；每列只读一次
			String charset;
			// Each column's charset is fetched from the metadata once, under the lock.
			// containsKey, rather than a null check, also keeps a null result from being fetched
			// again.
			synchronized (columnCharsetMap) {
				if (!columnCharsetMap.containsKey(columnIndex)) {
					columnCharsetMap.put(columnIndex, (String) ReflectUtil.executeMethod(rs.getMetaData(),
							"getColumnCharacterSet", new Class[] { int.class }, new Object[] { columnIndex }));
				}
				charset = columnCharsetMap.get(columnIndex);
			}
			// A missing charset becomes "", which matches none of the names below, so the column
			// is read with getString. Lowercasing makes the match ignore case.
			charset = charset == null ? "" : charset.toLowerCase();
			if (charset.equals("latin1") || charset.equals("latin2")
					|| charset.equals("ascii") || charset.equals("big5")
					|| charset.startsWith("cp") || charset.startsWith("iso")) {
				try {
					byte[] bytes = rs.getBytes(columnIndex);
					if (rs.wasNull()) {
						return null;
					} else {
						if (bytes == null) {
							return null;
						} else {
							// Decodes the raw bytes as GBK, the same rule CopyDataTask applies to
							// these charsets.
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
			if ("YEAR".equalsIgnoreCase(column.getColumnTypeName())) {
				value = rs.getString(columnIndex);
				if (rs.wasNull()) {
					return null;
				}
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
				// The TIMESTAMP fallback adds 00:00:00 to the same constant.
				return Constant.MYSQL_ZERODATE_TO_DM + " 00:00:00";
			}
		}
		// Only BIGINT UNSIGNED is handled here. Every other type leaves the switch and is read by
		// the base method below.
		default:
			if (column.getColumnTypeName().toUpperCase()
					.equals("BIGINT UNSIGNED")) {
				Object oldValue = rs.getObject(columnIndex);
				if (rs.wasNull()) {
					return null;
				}
				if (oldValue != null) {
					value = new BigDecimal((BigInteger) oldValue);
				}
				return value;
			}
		}
		return super.getValueFromRs(source, connection, rs, columnIndex,
				column, mappingColumn, byMappingColumnType, dataStrategy);
	}

	public Object convertValue(boolean source, Object value, Column column,
			Column mappingColumn, CompareDataConfig dataStrategy)
			throws SQLException {

		// The <NULL> marker is returned unchanged. This call needs value to be non-null.
		if (value.equals("<NULL>")) {
			return value;
		}

		int columnType = column.getColumnType();
		// When the strategy compares by mapping type and a mapping column exists, the switch uses
		// the mapping column's JDBC type. Destination values are then normalised the same way as
		// source values.
		boolean byMappingColumnType = isByMappingColumnType(source,
				dataStrategy);
		if (byMappingColumnType && mappingColumn != null) {
			columnType = mappingColumn.getColumnType();
		}

		// A destination value compared by its own type goes to the base conversion unchanged.
		if (!source && !byMappingColumnType) {
			return super.convertValue(source, value, column, mappingColumn,
					dataStrategy);
		}

		switch (columnType) {
		case -7: {
			// An empty BIT string becomes the <NULL> marker. Any other string is parsed as a long,
			// so 1 becomes 1L, and a non-numeric string throws NumberFormatException.
			if (value.toString().equals("")) {
				return "<NULL>";
			} else {
				return Long.parseLong(value.toString());
			}
		}
		case 91: {
			if ("YEAR".equalsIgnoreCase(column.getColumnTypeName())) {
				return value.toString();
			} else {
				return super.convertValue(source, value, column, mappingColumn,
						dataStrategy);
			}
		}
		// A string timestamp is split at its first space. The time part, read as HH:mm:ss, is
		// reformatted with the part of the strategy's timestamp pattern after its first space. Any
		// failure, such as a string with no space, returns the original string.
		case 93: {
			if (value instanceof String) {
				String timestamp = value.toString();
				try {
					String[] strs = timestamp.split(" ");
					String date = strs[0].trim();
					String time = strs[1].trim();
					time = DateUtil.parse(time, "HH:mm:ss", dataStrategy
							.getTimestampPattern().split(" ")[1].trim());
					return new StringBuilder(date).append(" ").append(time)
							.toString();
				} catch (Throwable e) {
					return timestamp;
				}
			} else {
				// A value that is not a string is cast to Timestamp and formatted with the full
				// timestamp pattern.
				return DateUtil.getDate((Timestamp) value,
						dataStrategy.getTimestampPattern());
			}
		}
		}

		return super.convertValue(source, value, column, mappingColumn,
				dataStrategy);
	}

	protected CompareDiff buildDiff(int type, CompareObject left,
			CompareObject right) {
		CompareDiff diff = super.buildDiff(type, left, right);
		// The diff's source schema is set to the source table's catalog name.
		diff.setSourceSchema(item.getSourceTable().getCatalogName());
		return diff;
	}

	public String doBuildExtractSql(boolean source, CompareSqlWhere where) {
		if (source && useRowId) {
			List<Column> columns = source ? sourceCompareColumns
					: destCompareColumns;
			Dialect dialect = source ? transformer.getSourceDialect()
					: transformer.getDestDialect();
			String quote = dialect.getQuote();
			Table table = source ? item.getSourceTable() : item
					.getDestTable();
			String tableName = dialect.getFullObjectName(table);

			StringBuilder selectSql = new StringBuilder("SELECT T.* FROM");
			StringBuilder columnSqls = new StringBuilder();
			columnSqls.append("( SELECT  ");
			// The MySQL user variable @rownum counts 1, 2, 3 and so on for each row. The cross
			// join with (SELECT @rownum:=0) A resets it to 0 for each query. With quote q, the
			// result looks like SELECT T.* FROM( SELECT @rownum:= @rownum+1 as ROWID,B.qc1q FROM
			// (SELECT @rownum:=0) A,tbl B)T.
			columnSqls.append("@rownum:= @rownum+1 as ROWID,");
			for (Column column : columns) {
				if (column != null
						&& StringUtil.isNotEmpty(column.getColumnName())) {
					columnSqls.append("B.")
							.append(quote)
							.append(SQLUtil.processDoubleQuoteOfName(column
									.getColumnName())).append(quote)
							.append(",");
				}

			}
			// Removes the trailing comma. If no column has a name, this removes the comma after
			// ROWID, and the query selects ROWID alone.
			columnSqls.deleteCharAt(columnSqls.length() - 1);

			selectSql.append(columnSqls);
			selectSql.append(" FROM ");
			selectSql.append(" (SELECT @rownum:=0) A,").append(tableName)
					.append(" B)T");
			// A where of type 1 with value " in " ends the SQL with WHERE T.rowid in, and the
			// caller must append the list. Any other value gives an equality test, so 5 becomes
			// WHERE T.rowid=5.
			if (where != null && where.getType() == 1) {
				if (where.getValue().equals(" in ")) {
					selectSql.append(" WHERE T.rowid in ");
				} else {
					selectSql.append(" WHERE T.rowid=").append(where.getValue());
				}

			}

			return selectSql.toString();

		} else {
			return super.doBuildExtractSql(source, where);
		}

	}
}
