/*
 * Reads SQL Server table, view, column, constraint and comment metadata into the shared model
 * objects, and builds a query for the text of executed statements. Each method that queries first
 * binds the session's connection through setConnection, then runs inherited select calls with a
 * result-set processor. Most queries can be replaced through sqlProperties keys and fall back to
 * built-in SQL when a key is absent. fillColumns combines result-set metadata with a catalog query
 * for defaults and computed columns, and parses CREATE DEFAULT text through transfromDefault and
 * checkHeadAndCut.
 */
package com.norrolix.dts.core.service.db;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.DefaultResultSetProcessor;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.DataType;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.model.estimate.EstimateDbConfigParam;
import com.norrolix.dts.core.service.BaseDbService;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * SqlServer数据库获取元数据时的一些实现
 */
public class SQLServerDbService extends BaseDbService {
	/**
	 * 获得数据库的所有数据类型信息，获取前先开启自动提交
	 */
	@Override
	public DataType[] getDataTypes(Session session) throws DataAccessException {
		try {
			// Auto-commit is switched on before delegating; a failure here is only printed, and
			// the base lookup still runs.
			session.getConnection().setAutoCommit(true);
		} catch (SQLException sqlex) {
			sqlex.printStackTrace();
		}
		return super.getDataTypes(session);
	}

	/**
	 * 获得当前用户
	 */
	@Override
	public String getCurrentUser(Session session) throws DataAccessException {
		// Binds the session's connection so the inherited select below runs on it; the same step
		// opens every querying method here.
		setConnection(session.getConnection());
		SQLTable result = super.select(sqlProperties.getProperty("sqlserver.getCurrentUser", "SELECT USER"),
				ResultSet.TYPE_FORWARD_ONLY);
		return StringUtil.toString(result.getRow(0).getValue(0));
	}

	/**
	 * 获得视图定义
	 * 
	 * @param session 会话
	 * @param views 视图对象
	 * @param containSub 是否包含下级对象，比如视图下的字段
	 * @throws DataAccessException 如果查询过程出错
	 */
	@Override
	protected void fillViewDefinition(Session session, Table[] views, boolean containSub) throws DataAccessException {
		// One definition query is issued per view, and each view's definition is overwritten with
		// the result.
		for (Table view : views) {
			view.setDefinition(getViewDefinition(session, view));
		}
	}

	private String getViewDefinition(Session session, Table table) throws DataAccessException {
		setConnection(session.getConnection());
		String schemaName = table.getSchemaName();
		String viewName = table.getName();
		// Joins column 1 of every row in order, because SP_HELPTEXT returns a definition split
		// across rows; a null result set gives an empty string.
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			public String process(ResultSet rs) throws SQLException {
				String viewDefinition = "";
				if (rs != null) {
					while (rs.next()) {
						viewDefinition += rs.getString(1);
					}
				} else {
					return viewDefinition;
				}
				return viewDefinition;
			}
		};

		// A configured statement receives schema and view as bound parameters; otherwise the name
		// is inlined, so schema dbo and view v give SP_HELPTEXT 'dbo.v'.
		String sql = sqlProperties.getProperty("sqlserver.getViewDefinition");
		if (StringUtil.isNotEmpty(sql)) {
			return super.select(sql, new Object[] { schemaName, viewName }, rsp);
		} else {
			String viewSQL = new StringBuilder("SP_HELPTEXT '")
					.append(SQLUtil.processSingleQuoteOfName(schemaName + "." + viewName)).append("'").toString();
			return super.select(viewSQL, rsp, ResultSet.TYPE_FORWARD_ONLY);
		}
	}

	/**
	 * 获得所有用户模式
	 * 
	 * @param session 会话
	 */
	public String[] getSchemas(Session session) {
		try {
			setConnection(session.getConnection());
			ResultSetProcessor<String[]> rsp = new ResultSetProcessor<String[]>() {
				public String[] process(ResultSet rs) throws SQLException {
					List<String> schemaList = new ArrayList<String>();
					while (rs.next()) {
						// The schema named sys is skipped whatever its case; all other names are
						// kept in result order.
						if (rs.getString(1).equalsIgnoreCase("sys")) {
							continue;
						}
						schemaList.add(rs.getString(1));
					}
					return schemaList.toArray(new String[schemaList.size()]);
				}
			};
			String sql = "SELECT NAME FROM SYS.SCHEMAS;";
			return super.select(sqlProperties.getProperty("sqlserver.getSchemas", sql), rsp,
					ResultSet.TYPE_FORWARD_ONLY);
		} catch (Exception e) {
		}
		// Reached only when the catalog query throws, because the exception is swallowed; the base
		// class lookup then supplies the schemas.
		return super.getSchemas(session);
	}

	/**
	 * 获得字段信息
	 * 
	 * @param session 会话
	 * @param tables 表数组，可能包含表或者视图
	 */
	@Override
	public void fillColumns(Session session, Table[] tables, boolean[] createTable) throws DataAccessException {
		setConnection(session.getConnection());

		try {
			session.getConnection().setAutoCommit(true);
		} catch (SQLException sqlex) {
			sqlex.printStackTrace();
		}
		// Counts tables so that createTable[index] belongs to the same table, so createTable needs
		// an entry for every table.
		int index = 0;
		for (Table table : tables) {
			String schemaName = table.getSchemaName();
			String tableName = table.getName();
			List<Column> columnList = super.getColumnsByRsMetaData(session, table);
			for (Column column : columnList) {
				// Strips an " identity" suffix from the type name, so "int identity" becomes
				// "int".
				if (column.getColumnTypeName() != null
						&& column.getColumnTypeName().toLowerCase().endsWith(" identity")) {
					column.setColumnTypeName(column.getColumnTypeName().substring(0,
							column.getColumnTypeName().length() - " identity".length()).trim());
				}
			}

			/*
			 * 以下是通过定义查询获取默认值
			 */

			// 迁移表，需要读取字段
			if (createTable[index]) {
				try {
					// Matches each catalog row to a column by exact name; columns 2 to 4 are the
					// computed flag, default definition and computed definition, and rows with no
					// matching column are ignored.
					ResultSetProcessor<Boolean> rsp1 = new ResultSetProcessor<Boolean>() {
						public Boolean process(ResultSet rs) throws SQLException {
							String defaultValue = null;
							String columnTypeName = "";
							Column column = null;
							String virValue = null;
							while (rs.next()) { // 循环结果集
								columnTypeName = rs.getString(1);
								column = null;
								for (Column c : columnList) { // 循环整理完的字段
									// The row is given to the column whose name matches it exactly.
									boolean endCN = columnTypeName.equals(c.getColumnName());
									if (endCN) {
										column = c;
									}
								}
								// 找到字段
								if (column != null) {
									defaultValue = rs.getString(3);
									if (defaultValue != null) {
										column.setDefaultValue(transfromDefault(defaultValue));
									}
									virValue = rs.getString(4);
									// A column is virtual only when flagged computed and a
									// computed definition exists; its default is then replaced by
									// that definition.
									column.setVirtual(rs.getInt(2) == 1 && virValue != null);

									// 如果是虚拟列，则默认值用虚拟列的值
									if (column.isVirtual()) {
										column.setDefaultValue(transfromDefault(virValue));
									}
								}
							}
							return true;
						}

					};
					StringBuilder getDefaultValueSQL = new StringBuilder(64);
					// Outer joins keep columns that have neither a default constraint nor a
					// computed definition, so those rows carry nulls in columns 3 and 4.
					getDefaultValueSQL.append(
							"SELECT C.NAME, C.IS_COMPUTED, D.DEFINITION AS DEF_VALUE ,V.DEFINITION AS VIR_VALUE")
							.append(" FROM ")
							.append("(SELECT * FROM SYS.ALL_COLUMNS WHERE OBJECT_ID=(SELECT OBJECT_ID FROM SYS.OBJECTS WHERE SCHEMA_ID=(SELECT SCHEMA_ID FROM SYS.SCHEMAS WHERE NAME=?) AND NAME=?)) C ")
							.append(" LEFT JOIN SYS.DEFAULT_CONSTRAINTS D ON C.DEFAULT_OBJECT_ID=D.OBJECT_ID ")
							.append(
									" LEFT JOIN SYS.COMPUTED_COLUMNS V ON (C.OBJECT_ID=V.OBJECT_ID AND C.COLUMN_ID=V.COLUMN_ID)");
					super.select(sqlProperties.getProperty("sqlserver.getDefaultValue", getDefaultValueSQL.toString()),
							new Object[] { table.getSchemaName(), table.getName() }, rsp1);
				} catch (Exception e) {
					// On any failure of the catalog query, defaults come from JDBC getColumns
					// instead, using the driver's escape string in the schema and table patterns.
					ResultSet rs = null;
					try {
						DatabaseMetaData databaseMetaData = session.getConnection().getMetaData();
						String searchStringEscape = databaseMetaData.getSearchStringEscape();
						rs = databaseMetaData.getColumns(null, SQLUtil.getEscapeName(schemaName, searchStringEscape),
								SQLUtil.getEscapeName(tableName, searchStringEscape), null);
						int columnIndex = 0;
						boolean hasColumns = columnList.size() > 0;
						Column column;
						while (rs.next()) {
							if (hasColumns) {
								// Metadata rows are assigned to existing columns by position, so
								// their order must match columnList; with no columns, new ones are
								// created.
								column = columnList.get(columnIndex++);
							} else {
								column = new Column();
								columnList.add(column);
							}
							// JDBC getColumns puts COLUMN_NAME at index 4 and COLUMN_DEF at index
							// 13.
							column.setColumnName(rs.getString(4));
							String value = rs.getString(13);
							column.setDefaultValue(transfromDefault(value));
						}
					} catch (SQLException sqle) {
						throw new DataAccessException(sqle);
					} finally {
						MiscUtil.close(rs);
					}
				}
			}
			table.setColumns(columnList.toArray(new Column[columnList.size()]));

			// A table left with no columns after both paths is passed to noColumnWhenFillTable.
			if (table.getColumns().length == 0) {
				noColumnWhenFillTable(table);
			}
			index++;
		}
	}

	// 接受语句，如果是create语句则提取默认值并返回
	private String transfromDefault(String defaultValue) {
		// Brackets become double quotes, then the text must read CREATE, DEFAULT, a name and AS;
		// if any step fails the input comes back unchanged. "CREATE DEFAULT [d1] AS 0;" becomes
		// "\"d1\" AS 0;", then "AS 0;", then "0". "((0))" has no delimiter, so it comes back as
		// "((0))".
		if (StringUtil.isEmpty(defaultValue))
			return defaultValue;
		try {
			String value;
			String midValue;
			int index = 0;
			value = defaultValue.replaceAll("\\[", "\"");
			value = value.replaceAll("]", "\"").trim();
			midValue = checkHeadAndCut(value, "CREATE");
			if (midValue.equals(value))
				return defaultValue;
			value = midValue;
			midValue = checkHeadAndCut(value, "DEFAULT");
			if (midValue.equals(value))
				return defaultValue;
			value = midValue;
			// A quoted name is skipped up to its closing quote; an unquoted name is dropped as one
			// token by checkHeadAndCut with a null keyword.
			if (value.startsWith("\"")) {
				index = value.indexOf("\"", 1) + 1;
				if (index < 0)
					return defaultValue;
				value = value.substring(index, value.length()).trim();
			} else {
				midValue = checkHeadAndCut(value, null);
				value = midValue;
			}

			midValue = checkHeadAndCut(value, "AS");
			if (midValue.equals(value))
				return defaultValue;
			value = midValue;

			// The text after AS is the default value.
			value = value.trim();
			if (value.endsWith(";"))
				return value.substring(0, value.length() - 1).trim();
			else
				return value.trim();
		} catch (Exception e) {
			// Any parsing exception is printed and the original text is returned.
			e.printStackTrace();
		}
		return defaultValue;
	}

	// 字符串去除注释换行，截取到指定通配符
	private String checkHeadAndCut(String str, String headStr) {
		// Drops leading "--" comment lines, then ends the first token at the earliest space, CRLF
		// or "--". With a keyword, a case-insensitive match returns the trimmed rest, and a
		// mismatch returns the untouched input so callers can detect it with equals. With a null
		// keyword, the token is always dropped. Text with no delimiter comes back trimmed but
		// uncut.
		int cutIndex = 0;
		int blankIndex;
		int lineIndex;
		int noteIndex = 0;
		String oldStr = str;
		str = str.trim();
		while ((noteIndex = str.indexOf("--")) == 0) {
			str = str.substring(str.indexOf("\r\n")).trim();
		}
		blankIndex = str.indexOf(" ") == -1 ? java.lang.Integer.MAX_VALUE : str.indexOf(" ");
		lineIndex = str.indexOf("\r\n") == -1 ? java.lang.Integer.MAX_VALUE : str.indexOf("\r\n");
		noteIndex = str.indexOf("--") == -1 ? java.lang.Integer.MAX_VALUE : str.indexOf("--");
		cutIndex = blankIndex < lineIndex ? (blankIndex < noteIndex ? blankIndex : noteIndex)
				: (lineIndex < noteIndex ? lineIndex : noteIndex);
		if (cutIndex == java.lang.Integer.MAX_VALUE)
			return str;
		if (headStr != null) {
			if (str.substring(0, cutIndex).equalsIgnoreCase(headStr)) {
				str = str.substring(cutIndex).trim();
				if (str.startsWith("--")) {
					str = str.substring(str.indexOf("\r\n"));
				}
				return str;
			} else {
				return oldStr;
			}
		} else {
			str = str.substring(cutIndex).trim();
			// A comment right after the token is removed up to its line break, so the next token
			// starts the returned text.
			if (str.startsWith("--")) {
				str = str.substring(str.indexOf("\r\n"));
			}
			return str;
		}
	}

	/**
	 * 获得自增列的起始值和增量
	 * 
	 * @param session 会话
	 * @param table 表对象
	 * @param col 字段对象
	 * @return 起始值和自增长
	 * @throws SQLException 如果查询失败
	 */
	protected long[] getSeedAndIncrement(Session session, Table table, Column col) throws SQLException {
		setConnection(session.getConnection());
		SQLTable result = null;
		// A configured statement receives schema and table as bound parameters; otherwise the name
		// is inlined into IDENT_SEED and IDENT_INCR.
		String sql = sqlProperties.getProperty("sqlserver.getSeedAndIncrement");
		if (StringUtil.isNotEmpty(sql)) {
			result = select(sql, new Object[] { table.getSchemaName(), table.getName() });
		} else {
			sql = new StringBuilder("SELECT IDENT_SEED('")
					.append(SQLUtil.processSingleQuoteOfName(table.getSchemaName())).append(".")
					.append(SQLUtil.processSingleQuoteOfName(table.getName())).append("')")
					.append(", IDENT_INCR('")
					.append(SQLUtil.processSingleQuoteOfName(table.getSchemaName())).append(".")
					.append(SQLUtil.processSingleQuoteOfName(table.getName())).append("')").toString();
			result = select(sql, ResultSet.TYPE_FORWARD_ONLY);
		}
		if (result.getRowCount() > 0) {
			try {
				// Both values are parsed as long, so seed 100 and increment 5 give {100, 5}. A
				// null value becomes "null" and fails to parse, which is printed and gives the
				// default.
				return new long[] { Long.parseLong(String.valueOf(result.getRow(0).getValue(0))),
						Long.parseLong(String.valueOf(result.getRow(0).getValue(1))) };
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// With no rows or unparsable values, the result is seed 1 and increment 1.
		return new long[] { 1, 1 };
	}

	/**
	 * 获得检查约束信息
	 * 
	 * @param session 会话
	 * @param tables 表数组
	 * @throws DataAccessException 如果查询过程出错
	 */
	public void fillCheckInfo(Session session, Table[] tables) throws DataAccessException {
		setConnection(session.getConnection());
		for (Table table : tables) {
			ResultSetProcessor<CheckConstraint[]> rsp = new ResultSetProcessor<CheckConstraint[]>() {
				public CheckConstraint[] process(ResultSet rs) throws SQLException {
					List<CheckConstraint> checkList = new ArrayList<CheckConstraint>();
					while (rs.next()) {
						CheckConstraint checkConstraint = new CheckConstraint();
						// Each row's TEXT is stored as one check constraint, in result order.
						checkConstraint.setCheckInfo(rs.getString(1));
						checkList.add(checkConstraint);
					}
					return checkList.toArray(new CheckConstraint[checkList.size()]);
				}
			};
			try {
				String checkSQL = "SELECT TEXT FROM DBO.SYSCOMMENTS WHERE ID IN (SELECT ID FROM DBO.SYSOBJECTS WHERE TYPE = 'C' AND PARENT_OBJ IN (SELECT ID FROM DBO.SYSOBJECTS WHERE UID IN (SELECT SCHEMA_ID FROM SYS.SCHEMAS WHERE NAME = ?) AND NAME = ? ))";
				table.setCheckConstraints(super.select(sqlProperties.getProperty("sqlserver.getCheckInfo", checkSQL),
						new Object[] { table.getSchemaName(), table.getName() }, rsp));
			} catch (Exception e) {
				// On any failure, the query is repeated with the schema name resolved through
				// DBO.SYSUSERS instead of SYS.SCHEMAS.
				String checkSQL = "SELECT TEXT FROM DBO.SYSCOMMENTS WHERE ID IN (SELECT ID FROM DBO.SYSOBJECTS WHERE TYPE = 'C' AND PARENT_OBJ IN (SELECT ID FROM DBO.SYSOBJECTS WHERE UID IN (SELECT UID FROM DBO.SYSUSERS WHERE NAME = ?) AND NAME = ? ))";
				table.setCheckConstraints(super.select(sqlProperties.getProperty("sqlserver.getCheckInfo", checkSQL),
						new Object[] { table.getSchemaName(), table.getName() }, rsp));
			}
		}
	}

	/**
	 * 获得唯一键信息
	 * 
	 * @param session 会话
	 * @param tables 表数组
	 * @throws DataAccessException 如果查询过程出错
	 */
	public void fillUniqueKeys(Session session, Table[] tables) throws DataAccessException {
		setConnection(session.getConnection());
		for (Table table : tables) {
			String schemaName = table.getSchemaName();
			String tableName = table.getName();
			StringBuilder sql = new StringBuilder(64);
			sql.append("SELECT CONSTRAINT_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS WHERE CONSTRAINT_TYPE = ");
			sql.append("'UNIQUE' AND TABLE_SCHEMA = ?");
			sql.append(" AND TABLE_NAME = ?");
			SQLTable result = super.select(sqlProperties.getProperty("sqlserver.getUniqueKeys", sql.toString()),
					new Object[] { schemaName, tableName });
			// One UniqueKey per UNIQUE constraint row, carrying only schema, table and constraint
			// name.
			UniqueKey[] uniqueKeys = new UniqueKey[result.getRowCount()];
			for (int i = 0; i < uniqueKeys.length; i++) {
				uniqueKeys[i] = new UniqueKey();
				uniqueKeys[i].setSchemaName(schemaName);
				uniqueKeys[i].setTableName(tableName);
				uniqueKeys[i].setName((String) result.getRow(i).getValue(0));
			}
			table.setUniqueKey(uniqueKeys);
		}
	}

	/**
	 * Paging is left to DefaultResultSetProcessor through the offset and maxRows it is given.
	 */
	public SQLTable select(String sql, long offset, long maxRows) {
		DefaultResultSetProcessor rsProcessor = new DefaultResultSetProcessor();
		rsProcessor.setOffset(offset);
		rsProcessor.setMaxRows(maxRows);
		return select(sql, rsProcessor, ResultSet.TYPE_FORWARD_ONLY);
	}

	/**
	 * 获取注释全部信息
	 * 
	 * @param session 会话
	 * @param tables 表数组
	 * @throws DataAccessException 如果查询过程出错
	 */
	public void fillTableComments(Session session, Table[] tables) throws DataAccessException {
		setConnection(session.getConnection());
		for (final Table tv : tables) {
			ResultSetProcessor<List<Comment>> rsp = new ResultSetProcessor<List<Comment>>() {
				public List<Comment> process(ResultSet rs) throws SQLException {
					List<Comment> commentList = new ArrayList<Comment>();
					while (rs.next()) {
						Comment comment = new Comment();
						comment.setSchemaName(tv.getSchemaName());
						comment.setTableName(tv.getName());
						// Column 2 is the column name; a table-level property has no matching
						// column in the LEFT JOIN, so its column name is null. Comments with empty
						// content are dropped.
						comment.setContent(rs.getString(1));
						comment.setColumnName(rs.getString(2));
						if (StringUtil.isNotEmpty(comment.getContent())) {
							commentList.add(comment);
						}
					}
					return commentList;
				}
			};
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT P.VALUE,C.NAME FROM");
			// Property values are cast to VARCHAR(8000), and CLASS=1 limits the rows to properties
			// of objects and their columns.
			sql.append(" (SELECT CAST (VALUE AS VARCHAR(8000)) VALUE,MINOR_ID,MAJOR_ID");
			sql.append(" FROM SYS.EXTENDED_PROPERTIES WHERE CLASS=1 AND ");
			sql.append(
					"MAJOR_ID IN(SELECT OBJECT_ID FROM SYS.TABLES WHERE SCHEMA_ID IN (SELECT SCHEMA_ID FROM SYS.SCHEMAS WHERE NAME=?) AND NAME=? )) P");
			sql.append(" LEFT JOIN  SYS.COLUMNS C ON P.MINOR_ID =C.COLUMN_ID AND P.MAJOR_ID=C.OBJECT_ID");
			List<Comment> columnComments = super.select(
					sqlProperties.getProperty("sqlserver.getTableAndColComment", sql.toString()),
					new Object[] { tv.getSchemaName(), tv.getName() }, rsp);
			tv.setComments(columnComments.toArray(new Comment[columnComments.size()]));
		}
	}

	/**
	 * 获得库的配置信息
	 * 
	 * @param session 会话
	 * @return 数据库配置信息
	 */
	public EstimateDbConfigParam getDbConfigParam(Session session) {
		setConnection(session.getConnection());
		String sql = "SELECT @@VERSION,CAST( COLLATIONPROPERTY(CAST(DATABASEPROPERTYEX(DB_NAME(),'Collation') AS NVARCHAR(128)),'CodePage') AS INT) ";
		ResultSetProcessor<EstimateDbConfigParam> rsp = new ResultSetProcessor<EstimateDbConfigParam>() {
			public EstimateDbConfigParam process(ResultSet rs) throws SQLException {
				EstimateDbConfigParam param = new EstimateDbConfigParam();
				if (rs.next()) {
					param.setVersion(rs.getString(1));
					int charset = rs.getInt(2);
					// The listed code pages map to labels, so 936 gives "GBK"; any other number is
					// stored as its digits.
					switch (charset) {
					case 437:
						param.setCharSet("美国/加拿大英语");
						break;
					case 932:
						param.setCharSet("日文");
						break;
					case 936:
						param.setCharSet("GBK");
						break;
					case 949:
						param.setCharSet("韩文");
						break;
					case 950:
						param.setCharSet("BIG5");
						break;
					case 65001:
						param.setCharSet("unicode UTF-8");
						break;
					default:
						param.setCharSet(String.valueOf(charset));
					}
					// 默认数据库页大小为8k
					param.setPageSize(8);
					param.setCaseSensitive(false);
				}
				// Runs even when the query returns no row, so the param then holds no version or
				// charset.
				createDestDbConfigParam(param);
				return param;
			}

		};

		return super.select(sql, rsp);
	}

	/**
	 * 获取分析sql
	 * 
	 * @param startDate 开始时间
	 * @param endDate 结束时间
	 * @param schemaList 模式名列表
	 * @return sql
	 */
	@Override
	public String getSqlObtainSql(String startDate, String endDate, List<String> schemaList) {
		StringBuilder sql = new StringBuilder();
		sql.append(
				"SELECT ST.TEXT FROM [SYS].[DM_EXEC_QUERY_STATS] QS CROSS APPLY SYS.DM_EXEC_SQL_TEXT(QS.SQL_HANDLE) ST\r\n");
		// The first date filter adds WHERE and a second adds AND; with only startDate "x" the text
		// ends with " WHERE   QS.CREATION_TIME>='x'".
		boolean hasWhere = false;
		if (StringUtil.isNotEmpty(startDate)) {
			if (!hasWhere) {
				sql.append(" WHERE ");
				hasWhere = true;
			} else {
				sql.append(" AND ");
			}
			// Dates are inlined as literals with single quotes doubled.
			sql.append(new StringBuilder("  QS.CREATION_TIME>='").append(startDate.replace("'", "''")).append("'")
					.toString());
		}
		if (StringUtil.isNotEmpty(endDate)) {
			if (!hasWhere) {
				sql.append(" WHERE ");
				hasWhere = true;
			} else {
				sql.append(" AND ");
			}
			sql.append(new StringBuilder("  QS.CREATION_TIME<='").append(endDate.replace("'", "''")).append("'")
					.toString());
		}

		return sql.toString();
	}
}
