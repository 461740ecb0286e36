/*
 * Reads MySQL metadata for a data transfer tool: tables, keys, indexes, checks, comments,
 * partitions, DDL and server settings, and it also pulls logged statements from the general query
 * log for estimation. Each public method first binds the session's connection with setConnection,
 * because the inherited select helpers and the private helpers such as getIncrement,
 * getSeedAndIncrement and getVersion run against the connection last bound on the instance. Data
 * comes either from JDBC DatabaseMetaData or from information_schema and SHOW statements, parsed
 * inside anonymous ResultSetProcessor callbacks that fill model objects. MySQL databases are
 * treated as catalogs, so most schema names here are set to the empty string.
 */
package com.norrolix.dts.plugin.support.service;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.service.ServiceException;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.ForeignKeyRefedTable;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.Partition;
import com.norrolix.dts.core.model.PartitionInfo;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.SubPartitionInfo;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.model.estimate.EstimateAddProcessor;
import com.norrolix.dts.core.model.estimate.EstimateDbConfigParam;
import com.norrolix.dts.core.model.estimate.EstimateStatistic;
import com.norrolix.dts.core.service.BaseTransformService;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.plugin.support.dialect.MysqlDialect;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MysqlTransformService extends BaseTransformService {

	/**
	 * Returns one empty schema name, matching the empty schema names set on the tables, keys and
	 * indexes read below.
	 */
	@Override
	public String[] getSchemas(Session session) throws DataAccessException {
		return new String[]{""};
	}

	/**
	 * Lists tables and views of the connection's current catalog whose names match the likeStr
	 * pattern. When the first entry of TABLE_TYPES is requested, SYSTEM TABLE is queried as well,
	 * and both kinds are reported as type 1; every other reported TABLE_TYPE becomes type 2.
	 */
	@Override
	public Table[] getTables(Session session, String schemaName, String[] tableTypes, String likeStr) throws DataAccessException {
		setConnection(session.getConnection());

		List<Table> tableList = new ArrayList<Table>();
		ResultSet rs = null;
		try {
			DatabaseMetaData databaseMetaData = session.getConnection().getMetaData(); // 获取database元数据信息
			boolean queryTable = false; // 是否查询表信息
			List<String> queryTableTypes = new ArrayList<String>();
			for (String tableType : tableTypes) {
				queryTableTypes.add(tableType);
				// TABLE_TYPES is inherited; only its first entry, compared ignoring case, pulls in
				// SYSTEM TABLE as an extra type.
				if (TABLE_TYPES[0].equalsIgnoreCase(tableType)) {
					queryTable = true;
				}
			}
			if (queryTable) {
				queryTableTypes.add("SYSTEM TABLE");
			}

			// The catalog is the connection's current one and the schema pattern is null, so the
			// schema does not narrow the search; columns 1, 3 and 4 of the JDBC result are
			// TABLE_CAT, TABLE_NAME and TABLE_TYPE.
			rs = databaseMetaData.getTables(session.getConnection().getCatalog(), null, likeStr, queryTableTypes.toArray(new String[0]));
			while (rs.next()) {
				Table table = new Table();
				table.setCatalogName(rs.getString(1));
				table.setSchemaName("");
				table.setName(rs.getString(3));
				String type = rs.getString(4); // 表类型
				if (TABLE_TYPES[0].equalsIgnoreCase(type) || "SYSTEM TABLE".equalsIgnoreCase(type)) {
					table.setType(1);
				} else {
					table.setType(2);
				}
				tableList.add(table);
			}
			return (tableList.toArray(new Table[tableList.size()]));
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		} finally {
			close(rs);
		}
	}

	/**
	 * Builds the primary key from DatabaseMetaData.getPrimaryKeys and returns null when no key
	 * column is found. Columns 3 to 6 of that result are TABLE_NAME, COLUMN_NAME, KEY_SEQ and
	 * PK_NAME; rows for other tables are skipped by exact name comparison.
	 */
	@Override
	public PrimaryKey getPrimaryKey(Session session, Table table) throws DataAccessException {
		setConnection(session.getConnection());
		// 已经建好的表
		String catalogName = table.getCatalogName();
		String tableName = table.getName();
		if (catalogName == null) {
			catalogName = getCurrentCatalog(session);
		}
		// 获取主键信息
		ResultSet rs = null;

		try {
			DatabaseMetaData databaseMetaData = session.getConnection().getMetaData(); // 获取database元数据信息
			PrimaryKey primaryKey = new PrimaryKey();
			// 如有主键，填充主键约束
			rs = databaseMetaData.getPrimaryKeys(catalogName, table.getSchemaName(), tableName);
			// The TreeMap keyed by KEY_SEQ orders columns by key position rather than row order,
			// e.g. rows (2, b) then (1, a) give [a, b].
			Map<Integer, String> columnNames = new TreeMap<Integer, String>();
		       while (rs.next()) {
		    	String tbl = rs.getString(3);
			if (!tbl.equals(tableName)) {
			 continue;
			}
			columnNames.put(rs.getInt(5), rs.getString(4));
			// Set on every matching row; the value from the last matching row is the one kept.
			primaryKey.setPrimaryKeyName(rs.getString(6));
		      }
		      if (columnNames.size() == 0) {
		      	  return null;
			}
		      primaryKey.setColumnNames(columnNames.values().toArray(new String[columnNames.size()]));
		      return primaryKey;
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		} finally {
			close(rs);
		}
	}

	/**
	 * Collects the table's imported keys from DatabaseMetaData.getImportedKeys and groups the rows
	 * into ForeignKey objects, each with ordered parent and child column lists. Returns null, not
	 * an empty array, when no foreign key is found.
	 */
	@Override
	public ForeignKey[] getForeignKeys(Session session, Table table) throws DataAccessException {
		setConnection(session.getConnection());
		// 已经建好的表
		String catalogName = table.getCatalogName();
		String tableName = table.getName();
		if (catalogName == null) {
			catalogName = getCurrentCatalog(session);
		}
		// 获取外键信息
		Map<ForeignKey, Map<Integer, String[]>> fkMap = new HashMap<ForeignKey, Map<Integer, String[]>>();
		ResultSet rs = null;
		try {
			DatabaseMetaData databaseMetaData = session.getConnection().getMetaData(); // 获取database元数据信息
			rs = databaseMetaData.getImportedKeys(catalogName, table.getSchemaName(), tableName);
			while (rs.next()) {
				String tbl = rs.getString(7);  //获取外键表名
			if (!tbl.equals(tableName)) {
				 continue;
				}
				// A new ForeignKey is built per row and used as a HashMap key, so rows of one
				// multi-column key merge into a single entry only when ForeignKey's equals and
				// hashCode treat these objects as equal; otherwise each row yields its own key.
				ForeignKey foreignKey = new ForeignKey();
				// JDBC columns used: 12 FK_NAME, 1 PKTABLE_CAT, 3 PKTABLE_NAME, 5 FKTABLE_CAT, 4
				// PKCOLUMN_NAME, 8 FKCOLUMN_NAME and 9 KEY_SEQ; the rules are read by their column
				// labels.
				foreignKey.setFkName(rs.getString(12));
				foreignKey.setPkCatalogName(rs.getString(1));  //主键所在库名
				foreignKey.setPkSchemaName("");  //主键所在模式名
				foreignKey.setPkTableName(rs.getString(3));  //主键表名
				foreignKey.setFkCatalogName(rs.getString(5));   //外键所在库名
				foreignKey.setFkSchemaName("");  //外键所在模式名
				foreignKey.setFkTableName(tbl);
				foreignKey.setDeleteRule(rs.getShort("DELETE_RULE"));
				foreignKey.setUpdateRule(rs.getShort("UPDATE_RULE"));
				Map<Integer, String[]> columnNames = fkMap.get(foreignKey);
				if (columnNames == null) {
					columnNames = new TreeMap<Integer, String[]>();
					fkMap.put(foreignKey, columnNames);
				}
				int keySeq = rs.getInt(9);
				// A KEY_SEQ of 0 takes the first free slot counting up from 1, so no pair
				// overwrites another; e.g. with slots 1 and 2 taken it lands in 3.
				if (keySeq == 0) {
					for (keySeq = 1; columnNames.get(keySeq) != null; keySeq++) {
					}
				}
				// Each slot holds {parent column, child column}, keeping the pair together so both
				// lists built below come out in the same order.
				columnNames.put(keySeq, new String[]{rs.getString(4), rs.getString(8)});
			}
				// Flattens each key's sorted pairs into parallel arrays, so index k of the child
				// list references index k of the parent list.
				for (ForeignKey fk : fkMap.keySet()) {
					Map<Integer, String[]> columnNames = fkMap.get(fk);
					if (columnNames.size() == 0) {
						continue;
					}
					List<String> pkColumnNames = new ArrayList<String>(columnNames.size());
					List<String> fkColumnNames = new ArrayList<String>(columnNames.size());
					for (String[] names : columnNames.values()) {
					pkColumnNames.add(names[0]);  //主键列名
					fkColumnNames.add(names[1]);  //外键列名
					}
					fk.setFkColumnNames(fkColumnNames.toArray(new String[fkColumnNames.size()]));
				//设置主键列名
					fk.setPkColumnNames(pkColumnNames.toArray(new String[pkColumnNames.size()]));
				}
			if (fkMap.size() == 0) {
				return null;
				}
			return fkMap.keySet().toArray(new ForeignKey[fkMap.size()]);
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		} finally {
			close(rs);
		}
	}

	/**
	 * Wraps doGetColumns and converts its checked DataAccessException into the unchecked
	 * ServiceException that this signature allows.
	 */
	@Override
	public Column[] getColumns(Session session, final Table table, final boolean createTable){
		setConnection(session.getConnection());
		try {
			Column[] columns = doGetColumns(session,table,createTable);
			return columns;
		}catch (DataAccessException dae){
			throw new ServiceException(dae);
		}
	}

	/**
	 * 默认实现为根据表获取列，包括列类型 列精度 默认值等信息
	 * @param session
	 * @param table 表
	 * @param createTable 是否要创建表
	 * @return
	 * @throws DataAccessException
	 */
	protected Column[] doGetColumns(Session session, final Table table, final boolean createTable) throws DataAccessException {
		setConnection(session.getConnection());
		// Read once per call and reused for every identity column found; the helper falls back to
		// 1 on any failure.
		final int increment = getIncrement();
		// 已经建好的表
		String catalogName = table.getCatalogName();
		final String tableName = table.getName();
		if (catalogName == null) {
			catalogName = getCurrentCatalog(session);
		}

		List<Column> columnList = new ArrayList<Column>();

		ResultSet rs = null;
		try {
			DatabaseMetaData databaseMetaData = session.getConnection().getMetaData(); // 获取database元数据信息
			String searchStringEscape = databaseMetaData.getSearchStringEscape();
			// getColumns treats the table name as a LIKE pattern, so the name is escaped with the
			// driver's search-string escape and then passed through processSingleQuoteOfName. JDBC
			// columns read below: 4 COLUMN_NAME, 5 DATA_TYPE, 6 TYPE_NAME, 7 COLUMN_SIZE, 9
			// DECIMAL_DIGITS, 11 NULLABLE, 13 COLUMN_DEF.
			rs = databaseMetaData.getColumns(catalogName, null, SQLUtil.processSingleQuoteOfName(SQLUtil.getEscapeName(tableName, searchStringEscape)), null);

			while (rs.next()) {
				Column column = new Column();
				// The column is added before it is filled, so the list keeps the metadata order,
				// which the createTable pass below relies on when it matches columns by position.
				columnList.add(column);
				column.setColumnName(rs.getString(4));
				column.setColumnType(rs.getInt(5));//列数据类型(java.sql.Types类型)
				column.setColumnTypeName(rs.getString(6));//列类型名
				boolean autoIncrement = false;
				// Column 23 is IS_AUTOINCREMENT in JDBC metadata; when reading it throws, column
				// 12 (REMARKS) is checked for the text auto_increment instead.
				try {
					autoIncrement = "YES".equalsIgnoreCase(rs.getString(23));
				}catch (Exception e){
					autoIncrement =  "auto_increment".equalsIgnoreCase(rs.getString(12));
				}
				if(autoIncrement){
					column.setIdentity(true);//标识列
					// The seed is the table's next AUTO_INCREMENT value read by
					// getSeedAndIncrement; the increment is the server's auto_increment_increment
					// read once above.
					column.setSeed(getSeedAndIncrement(tableName));
					column.setIncrement(increment);
				}
				//identity 为true，1）类型为int；否则，2）判断类型是否为int unsigned；若是，改为bigint
				if(column.isIdentity() && !column.getColumnTypeName().equalsIgnoreCase("int")
						&& !column.getColumnTypeName().equalsIgnoreCase("bigint")) {
					if (column.getColumnTypeName().toLowerCase().startsWith("bigint") || column.getColumnTypeName().toLowerCase().equals("int unsigned")) {
						column.setColumnTypeName("BIGINT");
						column.setColumnType(-5);
					} else {
						column.setColumnTypeName("INT");
						column.setColumnType(java.sql.Types.INTEGER);
					}
				}
				// Precision and scale come from COLUMN_SIZE and DECIMAL_DIGITS; getInt yields 0
				// when these are SQL NULL, and the createTable pass may overwrite both.
				column.setPrecision(rs.getInt(7));//列大小
				column.setScale(rs.getInt(9));//小数部分位数
				// Only columnNoNulls counts as non-nullable, so columnNullableUnknown is treated
				// as nullable.
				column.setNullable(rs.getInt(11) != DatabaseMetaData.columnNoNulls);//是否允许为null
				String defaultValue = rs.getString(13);
				if (defaultValue == null) {
					column.setDefaultValue(null);
				} else if (column.getColumnTypeName().equalsIgnoreCase("BIT") && defaultValue.startsWith("b")) { // 临时处理bit
					column.setDefaultValue(defaultValue.substring(1));
				} else {
					column.setDefaultValue(defaultValue);//默认值
				}
			}

		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		} finally {
			close(rs);
		}

		// Only when the table is to be created are extra details fetched: real string lengths,
		// datetime precision and auto-increment flags missed above. The path depends on the
		// server's major version; a version of 0 from a failed lookup takes the older path.
		if(createTable){
			int mysqlVersion = getVersion(session.getConnection());
			if(mysqlVersion >= 5) {//5及以上版本
				// Rows arrive in ordinal_position order and are matched to columnList by position
				// i: a column is updated only when the name at the same position agrees, and i
				// advances in both branches so later rows stay aligned. The processor returns
				// null; its work is the in-place update of the Column objects.
				ResultSetProcessor<Column[]> rsp = new ResultSetProcessor<Column[]>() {

					public Column[] process(ResultSet rs) throws SQLException {
						Column column = null;
						boolean hasCoumns = columnList.size() > 0;
						int i = 0;//数据库列顺序
						while (rs.next()) {
							String columnName = rs.getString(4);
							if (hasCoumns && StringUtil.equals(columnName, columnList.get(i).getColumnName())) {
								column = columnList.get(i);
								i++;
								if(!column.isIdentity()) {
									column.setIdentity("auto_increment".equalsIgnoreCase(rs.getString(2)));
									if (column.isIdentity()) {
										column.setSeed(getSeedAndIncrement(tableName));
										column.setIncrement(increment);
									}
								}
								// CHARACTER_MAXIMUM_LENGTH; a read that throws is treated as
								// Integer.MAX_VALUE, and 0, which getInt returns for NULL on
								// non-character types, leaves the metadata precision unchanged.
								int precision = 0;
								try {
									precision = rs.getInt(3);
								}catch (SQLException e1){
									precision = Integer.MAX_VALUE;
								}
								if(precision != 0) {
									column.setPrecision(precision);//字符串长度
								}
								// DATETIME_PRECISION is copied into scale only when it was not
								// NULL and the column's JDBC type is TIME or TIMESTAMP, or its
								// trimmed upper-cased column name is DATETIME.
								int scale = rs.getInt(5);
								if(!rs.wasNull() && (java.sql.Types.TIME == column.getColumnType() || java.sql.Types.TIMESTAMP == column.getColumnType()
										|| "DATETIME".equals(column.getColumnName().trim().toUpperCase()))){//不为空
									column.setScale(scale);
								}
							} else {
								i++;
							}
						}
						return null;
					}
				};
				// If this query fails, the same query is retried with a NULL literal as the fifth
				// column, so rs.wasNull() is true for every row and scale is left as it was.
				try {
					super.select("SELECT COLUMN_KEY, EXTRA, CHARACTER_MAXIMUM_LENGTH,COLUMN_NAME,DATETIME_PRECISION FROM information_schema.columns where TABLE_SCHEMA=? AND TABLE_NAME=? order by ordinal_position ",new Object[]{catalogName,tableName}, rsp);
				}catch (Exception e){
					//低版本没有DATETIME_PRECISION列
					super.select("SELECT COLUMN_KEY, EXTRA, CHARACTER_MAXIMUM_LENGTH,COLUMN_NAME,NULL FROM information_schema.columns where TABLE_SCHEMA=? AND TABLE_NAME=? order by ordinal_position ",new Object[]{catalogName,tableName}, rsp);
				}
			}else{
				//5以下版本通过空结果集的元数据获取列长度和自增信息
				ResultSetProcessor<Column[]> rsp = new ResultSetProcessor<Column[]>() {
					// Positions 1..columnCount of the empty result's metadata are matched to
					// columnList by index i-1, so a column is touched only when the SELECT * order
					// and the getColumns order agree at that position.
					public Column[] process(ResultSet rs) throws SQLException {
						ResultSetMetaData rsmd = rs.getMetaData();
						int columnCount = rsmd.getColumnCount();
						boolean hasCoumns = columnList.size() > 0;
						for (int i = 1; i <= columnCount; i++) {
							String columnName = rsmd.getColumnName(i);
							if (hasCoumns && StringUtil.equals(columnName, columnList.get(i-1).getColumnName())) {
								Column column = columnList.get(i-1);
								// getField and getLength are called by reflection on the driver's
								// metadata object; a null length skips the precision update, and a
								// length that cannot be parsed as an int becomes
								// Integer.MAX_VALUE.
								Object field = ReflectUtil.executeMethod(rsmd,"getField",new Class<?>[]{int.class},new Object[]{i});
								Object length = ReflectUtil.executeMethod(field,"getLength");
								if(length != null) {
									int precision = 0;
									try {
										precision = Integer.parseInt(length.toString());
									}catch (Exception e1){
										precision = Integer.MAX_VALUE;
									}
									if(precision != 0) {
										column.setPrecision(precision);//字符串长度
									}
								}
								if(!column.isIdentity()) {
									column.setIdentity(rsmd.isAutoIncrement(i));
									if (column.isIdentity()) {
										column.setSeed(getSeedAndIncrement(tableName));
										column.setIncrement(increment);
									}
								}
							}
						}
						return null;
					}
				};
				Dialect dialect = super.getDialect(session);
				// The where 0=1 filter returns no rows, so only the result metadata is read; the
				// table name is built by the dialect's getFullObjectName.
				super.select(new StringBuilder("SELECT * FROM ").append(dialect.getFullObjectName(catalogName, null, tableName)).append(" where 0=1").toString(), rsp, ResultSet.TYPE_FORWARD_ONLY);

			}
		}

		return columnList.toArray(new Column[columnList.size()]);
	}

	/**
	 * Reads the server's auto_increment_increment; value 1 of the first row is the Value column of
	 * SHOW VARIABLES. Any failure, including a non-numeric value, is swallowed and yields 1.
	 */
	private int getIncrement(){
		int increment = 1;
		try{
			SQLTable t = super.select("show variables where variable_name='auto_increment_increment'");
			if(t != null && t.getRowCount() > 0){
				increment = Integer.parseInt(t.getRow(0).getValue(1).toString());
			}
		}catch (Throwable e){
		}
		return increment;
	}

	//取数据库大版本
	private int getVersion(Connection conn){
		// Prefers getDatabaseMajorVersion; if that throws, parses the digits before the first dot
		// of the product version string. If both fail, the first exception is logged and 0 is
		// returned, which callers treat as a pre-5 server.
		int mysqlVersion = 0;
		try{
			mysqlVersion = conn.getMetaData().getDatabaseMajorVersion();
		}catch (Exception e){
			try {
				String version = conn.getMetaData().getDatabaseProductVersion();
				mysqlVersion = Integer.parseInt(version.substring(0, version.indexOf(".")));
			}catch (Throwable e1){
				log.error(e.getMessage(),e);
			}
		}
		return mysqlVersion;
	}
	//identity 为字段，需要通过此方法获取表的实际AUTO_INCREMENT值
	protected long getSeedAndIncrement(String tableName){
		// Zero-based value 10 of a SHOW TABLE STATUS row is the Auto_increment column. Any
		// failure, including a NULL value for a table without an auto-increment column, leaves the
		// seed at 1.
		long seed = 1;
		try{
			String sql = new StringBuilder("show table status where name='").append(SQLUtil.processSingleQuoteOfName(tableName)).append("'").toString();
			SQLTable result = super.select(sql,ResultSet.TYPE_FORWARD_ONLY);
			if(result.getRowCount() > 0){
				seed = Long.parseLong(result.getRow(0).getValue(10).toString());
			}
		}catch (Exception e){
		}
		return seed;
	}

	/**
	 * Reads VIEW_DEFINITION from information_schema.views for the view in its catalog, or in the
	 * current catalog when none is set, with both names embedded as literals after
	 * processSingleQuoteOfName; returns an empty string when no row matches.
	 */
	@Override
	public String getViewDefinition(Session session, Table table) throws DataAccessException {
		setConnection(session.getConnection());
		// 已经建好的表
		String catalogName = table.getCatalogName();
		String viewName = table.getName();
		if (catalogName == null) {
			catalogName = getCurrentCatalog(session);
		}

		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			public String process(ResultSet rs) throws SQLException {
				String viewDefinition = "";
				if (rs != null && rs.next()) {
					viewDefinition = rs.getString(1);
				}
				return viewDefinition;
			}
		};

		// 根据库名、视图名获取该视图的定义语句
		String viewSQL = new StringBuilder("select VIEW_DEFINITION from information_schema.views where table_name = '").append(SQLUtil.processSingleQuoteOfName(viewName)).append("' and TABLE_SCHEMA = '").append(SQLUtil.processSingleQuoteOfName(catalogName)).append("'").toString();

		return super.select(viewSQL,rsp);
	}

	//获取check约束
	@Override
	public CheckConstraint[] getCheckInfo(Session session, Table table) throws DataAccessException {
		// Returns derived unsigned checks first and declared CHECK clauses after them; the array
		// is empty, never null, when there are none.
		setConnection(session.getConnection());
		// 已经建好的表
		String catalogName = table.getCatalogName();
		String tableName = table.getName();
		if (catalogName == null) {
			catalogName = getCurrentCatalog(session);
		}
		Dialect dialect = getDialect(session);
		// The where 1=2 filter returns no rows; the query exists only for its ResultSetMetaData,
		// used to spot unsigned columns.
		String checkSQL = new StringBuilder().append("SELECT * FROM ").append(dialect.getFullObjectName(catalogName, table.getSchemaName(),tableName)).append(" where 1=2").toString();
		List<CheckConstraint> checkList = new ArrayList<CheckConstraint>();
		Statement stmt = null;
		try {
			stmt = session.getConnection().createStatement();
			ResultSetMetaData rsmd = stmt.executeQuery(checkSQL).getMetaData();
			// 获取unsigned类型的check约束定义
			int colNum = rsmd.getColumnCount();
			for (int i = 1; i <= colNum; i++) {
				String columnName = rsmd.getColumnName(i);
				String columnTypeName = rsmd.getColumnTypeName(i);
				// An unsigned, non-auto-increment column gets a synthetic check of its
				// dialect-quoted name followed by >=0, e.g. a column qty of type INT UNSIGNED
				// yields quoted qty then >=0; auto-increment columns get no check.
				if (columnTypeName.indexOf("UNSIGNED") != -1 && !rsmd.isAutoIncrement(i)) {// 有unsigned字样，且非自增
					CheckConstraint checkConstraint = new CheckConstraint();
					checkConstraint.setCheckInfo(new StringBuilder( dialect.getQuotedName(columnName)).append(">=0").toString());
					checkList.add(checkConstraint);
				}
			}
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		} finally {
			MiscUtil.close(stmt);
		}

		ResultSetProcessor<List<CheckConstraint>> rsProcessor = new ResultSetProcessor<List<CheckConstraint>>() {
			public List<CheckConstraint> process(ResultSet rs) throws SQLException {
				List<CheckConstraint> strList = new ArrayList<CheckConstraint>();
				while (rs.next()) {
					CheckConstraint checkConstraint = new CheckConstraint();
					checkConstraint.setCheckInfo(rs.getString(1));
					strList.add(checkConstraint);
				}
				return strList;
			}
		};
		// 构建检查约束数组
		StringBuilder sql = new StringBuilder(64);
		// Declared CHECK clauses come from check_constraints joined to table_constraints on
		// catalog, schema and constraint name, filtered to this table and its catalog bound as
		// parameters.
		sql.append("select check_clause from information_schema.check_constraints A,information_schema.table_constraints  B");
		sql.append(" WHERE A.CONSTRAINT_CATALOG=B.CONSTRAINT_CATALOG AND  A.CONSTRAINT_SCHEMA=B.CONSTRAINT_SCHEMA AND  A.CONSTRAINT_NAME=B.CONSTRAINT_NAME ");
		sql.append(" AND B.TABLE_NAME=? and B.constraint_type='CHECK' AND  B.TABLE_SCHEMA=?");
		// A failure of this query leaves checkList holding only the derived unsigned checks.
		try {
			checkList.addAll(super.select(sql.toString(), new Object[] { tableName, catalogName }, rsProcessor));
		}catch (Exception e){ // 查询失败时忽略
		}

		return checkList.toArray(new CheckConstraint[checkList.size()]);			
	}

	/**
	 * Reads indexes with SHOW INDEX and falls back to DatabaseMetaData.getIndexInfo if that
	 * statement throws. When the table has no catalog, the current catalog is written back onto
	 * the table, which both the SQL below and the fallback then use. Returns null when no index is
	 * found.
	 */
	@Override
	public Index[] getIndices(Session session, Table table) throws DataAccessException {
		setConnection(session.getConnection());
		// 已经建好的表
	       String catalogName = table.getCatalogName();
		   if (catalogName == null){
			catalogName = getCurrentCatalog(session);
			table.setCatalogName(catalogName);
		}
		ResultSetProcessor<Index[]> rsp = new ResultSetProcessor<Index[]>(){
			public Index[] process(ResultSet rs) throws SQLException {
				// Map values are TreeMaps keyed by Seq_in_index, so columns end up in index order
				// whatever the row order.
				Map<Index, Map<Integer, Column>> indexMap = new HashMap<Index, Map<Integer, Column>>();
				while (rs.next()){
					String indexName = rs.getString("Key_name");
					String tbl = rs.getString("Table");
					if (indexName == null){
						continue;
					}
					if (!tbl.equals(table.getName())) {
						 continue;
					}
					Index index = null;
					// Existing indexes are found by a linear scan on name rather than by map
					// lookup, so repeated rows of one index reuse the same Index object.
					for (Index i : indexMap.keySet()) {
						if (i.getIndexName().equals(indexName)) {
							index = i;
							break;
						}
					}
					Map<Integer, Column> indexColumns = null;
					if (index == null) {
						index = new Index();
						index.setCatalogName(table.getCatalogName());
						index.setSchemaName("");
						index.setTableName(tbl);
						index.setIndexName(indexName);
						// SHOW INDEX is not read for a clustered flag here, so it is false for
						// every index; uniqueness is Non_unique = 0 and spatial is Index_type
						// SPATIAL, both taken from the first row of each index.
						index.setClustered(false);
						index.setUnique(rs.getInt("Non_unique") == 0);
						String type  = rs.getString("Index_type");
						index.setSpatial("SPATIAL".equalsIgnoreCase(type));
						indexColumns = new TreeMap<Integer, Column>();
						indexMap.put(index, indexColumns);
					}
					else {
                                            indexColumns = indexMap.get(index);
					}
					int ordinalPosition = rs.getInt("Seq_in_index");
					// A zero Seq_in_index takes the first free position from 1 upward, as in
					// getForeignKeys.
					if (ordinalPosition == 0) {
                                            for (ordinalPosition = 1; indexColumns.get(ordinalPosition) != null;ordinalPosition++) {
                                        }
					}
					Column column = new Column();
					column.setColumnName(rs.getString("Column_name"));
					// Collation "D" marks a descending column. A NULL collation (for example on
					// some index types) counts as not descending.
					column.setDesc("D".equals(rs.getString("Collation")));
					indexColumns.put(ordinalPosition, column);
				}
				for (Index index : indexMap.keySet()) {
				       Map<Integer, Column> indexColumns = indexMap.get(index);
				       if (indexColumns.size() == 0) {
					   continue;
				       }
				       index.setIndexColumns(indexColumns.values().toArray(new Column[indexColumns.size()]));
				}
				     if (indexMap.size() == 0) {
					return null;
				     }
				return indexMap.keySet().toArray(new Index[indexMap.size()]);
			}
		};

		Dialect dialect = getDialect(session);
        StringBuilder sql = new StringBuilder();
		sql.append("SHOW INDEX FROM ");
		// Table and database names are both quoted by the dialect, giving SHOW INDEX FROM table
		// FROM database.
		sql.append(dialect.getQuotedName(table.getName()));
		sql.append(" FROM ");
		sql.append(dialect.getQuotedName(table.getCatalogName()));
		try {
			return super.select(sql.toString(),rsp);
		}catch (Exception e){
			//SHOW INDEX失败时通过元数据获取
			return getIndicesByMetaData(session,table);
		}
	}

	/**
	 * Same grouping as the SHOW INDEX processor but over getIndexInfo columns: 3 TABLE_NAME, 4
	 * NON_UNIQUE, 6 INDEX_NAME, 7 TYPE, 8 ORDINAL_POSITION, 9 COLUMN_NAME, 10 ASC_OR_DESC. The
	 * unique=false argument requests every index, not only unique ones; SQLException is rethrown
	 * as DataAccessException.
	 */
	private Index[] getIndicesByMetaData(Session session, Table table){
		ResultSet rs = null;
		try {
			DatabaseMetaData databaseMetaData = session.getConnection().getMetaData();
			rs = databaseMetaData.getIndexInfo(table.getCatalogName(), table.getSchemaName(), table.getName(), false, false);

			Map<Index, Map<Integer, Column>> indexMap = new HashMap<Index, Map<Integer, Column>>();
			while (rs.next()) {
				String indexName = rs.getString(6);
				String tbl = rs.getString(3);
				if (indexName == null) {
					continue;
				}
				if (!tbl.equals(table.getName())) {
					continue;
				}
				Index index = null;
				for (Index i : indexMap.keySet()) {
					if (i.getIndexName().equals(indexName)) {
						index = i;
						break;
					}
				}
				Map<Integer, Column> indexColumns = null;
				if (index == null) {
					index = new Index();
					index.setCatalogName(rs.getString(1));
					index.setSchemaName("");
					index.setTableName(tbl);
					index.setIndexName(indexName);
					// TYPE 1 is DatabaseMetaData.tableIndexClustered; spatial is not set on this
					// path.
					index.setClustered(rs.getInt(7) == 1);
					index.setUnique(!rs.getBoolean(4));
					indexColumns = new TreeMap<Integer, Column>();
					indexMap.put(index, indexColumns);
				} else {
					indexColumns = indexMap.get(index);
				}
				int ordinalPosition = rs.getInt(8);
				if (ordinalPosition == 0) {
					for (ordinalPosition = 1; indexColumns.get(ordinalPosition) != null; ordinalPosition++) {
					}
				}
				Column column = new Column();
				column.setColumnName(rs.getString(9));
				column.setDesc("D".equals(rs.getString(10)));
				indexColumns.put(ordinalPosition, column);
			}
			for (Index index : indexMap.keySet()) {
				Map<Integer, Column> indexColumns = indexMap.get(index);
				if (indexColumns.size() == 0) {
					continue;
				}
				index.setIndexColumns(indexColumns.values().toArray(new Column[indexColumns.size()]));
			}
			if (indexMap.size() == 0) {
				return null;
			}
			return indexMap.keySet().toArray(new Index[indexMap.size()]);
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		} finally {
			close(rs);
		}
	}

	/**
	 * True when getTables returns at least one row for the table's catalog, schema and name;
	 * schema and name are escaped with the driver's search escape because getTables treats them as
	 * patterns, and the null type filter lets views match too.
	 */
	@Override
	public boolean isTableExist(Session session, TransformObject table) {
		Connection connection = session.getConnection();
		setConnection(connection);
		// 已经建好的表
		String catalogName = table.getCatalogName();
		if (catalogName == null) {
			catalogName = getCurrentCatalog(session);
		}
		try {
			DatabaseMetaData databaseMetaData = connection.getMetaData();
			String searchStringEscape = databaseMetaData.getSearchStringEscape();
			ResultSet rs = connection.getMetaData().getTables(table.getCatalogName(), SQLUtil.getEscapeName(table.getSchemaName(), searchStringEscape), SQLUtil.getEscapeName(table.getName(), searchStringEscape), null);

			if (!rs.next()) {
				return false;
			}
			return true;
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
	}

	/**
	 * On servers reporting major version 5 or later, only UNIQUE constraint names come back, from
	 * information_schema.TABLE_CONSTRAINTS, with no column lists. Older servers, or a version of
	 * 0, read unique indexes from getIndexInfo and record names, column names and ordinal
	 * positions; an SQLException on that path yields an empty array.
	 */
	@Override
	public UniqueKey[] getUniqueKeys(Session session,Table table)throws DataAccessException{
		Connection connection = session.getConnection();
		setConnection(connection);
		// 已经建好的表
		String catalogName = table.getCatalogName();
		String tableName = table.getName();
		if (catalogName == null) {
			catalogName = getCurrentCatalog(session);
		}
		int mysqlVersion = getVersion(connection);
		if(mysqlVersion >= 5) {//5及以上版本
			StringBuilder sql = new StringBuilder(64);
			sql.append("select CONSTRAINT_NAME from information_schema.TABLE_CONSTRAINTS where CONSTRAINT_TYPE = ");
			sql.append("'UNIQUE' and TABLE_SCHEMA = '").append(SQLUtil.processSingleQuoteOfName(catalogName)).append("'");
			sql.append(" and TABLE_NAME = '").append(SQLUtil.processSingleQuoteOfName(tableName)).append("'");
			SQLTable result = super.select(sql.toString());
			// One UniqueKey per row; value 0 is the only selected column, CONSTRAINT_NAME.
			UniqueKey[] uniqueKeys = new UniqueKey[result.getRowCount()];
			for (int i = 0; i < uniqueKeys.length; i++) {
				uniqueKeys[i] = new UniqueKey();
				uniqueKeys[i].setTableName(tableName);
				uniqueKeys[i].setName((String) result.getRow(i).getValue(0));
			}
			return uniqueKeys;
		}else{//5以下使用IndexInfo
			try {
				ResultSet rs = connection.getMetaData().getIndexInfo(catalogName,
						null, SQLUtil.processSingleQuoteOfName(tableName), true, false);
				Map<String,UniqueKey> keysMap = new HashMap<String,UniqueKey>();
				while (rs.next()) {
					String indexName = rs.getString("INDEX_NAME");
					// The primary key shows up as a unique index named PRIMARY, so it is skipped.
					if("PRIMARY".equals(indexName)){
						continue;
					}
					String columnName = rs.getString("COLUMN_NAME");
					int columnIndex = rs.getInt("ORDINAL_POSITION");
					UniqueKey uniqueKey = keysMap.get(indexName);
					if(uniqueKey == null) {
						uniqueKey = new UniqueKey();
						uniqueKey.setTableName(tableName);
						uniqueKey.setName(indexName);
						keysMap.put(indexName,uniqueKey);
					}
					// Arrays grow by one per row, appending in row order: a key's first row gives
					// indices [p1], its second [p1, p2], so column order follows the metadata rows
					// rather than a sort on ORDINAL_POSITION.
					int[] columnIndices = uniqueKey.getColumnIndices();
					String[] columnNames = uniqueKey.getColumnNames();
					if(columnIndices == null){
						columnIndices = new int[0];
						columnNames = new String[0];
					}
					int[] newColumnIndices = new int[columnIndices.length + 1];
					String[] newColumnNames = new String[columnNames.length + 1];
					System.arraycopy(columnIndices, 0, newColumnIndices, 0, columnIndices.length);
					System.arraycopy(columnNames, 0, newColumnNames, 0, columnNames.length);
					newColumnIndices[newColumnIndices.length - 1] = columnIndex;
					newColumnNames[newColumnNames.length - 1] = columnName;
					uniqueKey.setColumnIndices(newColumnIndices);
					uniqueKey.setColumnNames(newColumnNames);
				}
				return  keysMap.values().toArray(new UniqueKey[keysMap.size()]);
			} catch (SQLException e) {
				return new UniqueKey[0];
			}
		}
	}

	/**
	 * Returns the table comment first, when it is non-empty, followed by each column comment with
	 * non-empty text; columns without comments are left out. Both queries bind the catalog as
	 * TABLE_SCHEMA and the table name as TABLE_NAME.
	 */
	@Override
	public Comment[] getTableComments(Session session, final Table tv) throws DataAccessException {
		setConnection(session.getConnection());
		// 已经建好的表
		String catalogName = tv.getCatalogName();
		if (catalogName == null) {
			catalogName = getCurrentCatalog(session);
		}
		ResultSetProcessor<Comment> rsp = new ResultSetProcessor<Comment>() {
			public Comment process(ResultSet rs) throws SQLException {
				Comment comment =null;
				// Only the first row is read; an empty TABLE_COMMENT yields null, so no
				// table-level entry is added.
				if (rs != null && rs.next() && StringUtil.isNotEmpty(rs.getString(1))) {
					comment = new Comment();
					comment.setSchemaName(rs.getString(2));
					comment.setTableName(tv.getName());
					comment.setContent(rs.getString(1));
				}
				return comment;
			}
		};
		String commentSQL ="SELECT TABLE_COMMENT,TABLE_SCHEMA FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA =? AND TABLE_NAME=?";
		Comment tableComment = super.select(commentSQL, new Object[]{catalogName,tv.getName()}, rsp);
		ResultSetProcessor<List<Comment>> rspColumn = new ResultSetProcessor<List<Comment>>() {
			public List<Comment> process(ResultSet rs) throws SQLException {
				List<Comment> commentList = new ArrayList<Comment>();
				while (rs.next()) {
					Comment comment = new Comment();
					comment.setSchemaName(rs.getString(3));
					comment.setTableName(tv.getName());
					comment.setColumnName(rs.getString(1));
					comment.setContent(rs.getString(2));
					if (StringUtil.isNotEmpty(comment.getContent())) {
						commentList.add(comment);
					}
			    }
				return commentList;
			}
		};
		String colCommentSQL = "SELECT COLUMN_NAME,COLUMN_COMMENT,TABLE_SCHEMA FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA =? AND TABLE_NAME=?";
		List<Comment> columnComments = super.select(colCommentSQL, new Object[]{catalogName,tv.getName()}, rspColumn);
		if(tableComment == null){
			return columnComments.toArray(new Comment[columnComments.size()]);
		}
		List<Comment> allComments=new ArrayList<Comment>();
		allComments.add(tableComment);
		allComments.addAll(columnComments);
		return allComments.toArray(new Comment[allComments.size()]);
	}

	/**
	 * Fills the table's primary key with the tables whose foreign keys reference it, and its
	 * foreign keys with the tables they reference, from one UNION query whose rows are (constraint
	 * type, table name, schema).
	 */
	@Override
	protected void fillDestPkFk(Session session, final Table table) {
		setConnection(session.getConnection());
		ResultSetProcessor<Boolean> rsProcessor = new ResultSetProcessor<Boolean>(){
			public Boolean process(ResultSet rs) throws SQLException {
				PrimaryKey primaryKey = null;
				List<ForeignKey> foreignKeys = new ArrayList<ForeignKey>();
				ForeignKey foreignKey = null;
				while (rs.next()){
					String type = rs.getString(1);//约束类型
					String tname = rs.getString(2);//表名
					String schname = rs.getString(3);//模式名
					// The first half left-joins the primary key with REFERENTIAL_CONSTRAINTS on
					// REFERENCED_TABLE_NAME, so a key that no table references gives one row with
					// a null name: the PrimaryKey is created but gets no ForeignKeyRefedTable.
					if (type.equals("PRIMARY KEY")){
						if(primaryKey == null){
							primaryKey = new PrimaryKey();
							primaryKey.setForeignKeyRefedTables(new ArrayList<ForeignKeyRefedTable>());
						}
						if (tname != null){
							ForeignKeyRefedTable refedTable = new ForeignKeyRefedTable();
							refedTable.setSchemaName(schname);
							refedTable.setName(tname);
							primaryKey.getForeignKeyRefedTables().add(refedTable);
						}
					} else if (type.equals("FOREIGN KEY" ))	{
					    // Foreign keys here carry only the referenced schema and table, not names
					    // or columns; UNION removes identical rows, so two foreign keys to the
					    // same table appear once.
					    foreignKey = new ForeignKey();
						foreignKey.setPkSchemaName(schname);
						foreignKey.setPkTableName(tname);
						foreignKeys.add(foreignKey);
					}
				}
				// Without a PRIMARY KEY row the table's primary key is set to null, and the
				// foreign-key array is empty rather than null when there are none.
				table.setPrimaryKey(primaryKey);
				table.setForeignKeys(foreignKeys.toArray(new ForeignKey[foreignKeys.size()]));
				return true;
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append("  SELECT T1.constraint_type, T2.TABLE_NAME,T2.CONSTRAINT_SCHEMA FROM \n");
	    sql.append(" (select  * from information_schema.table_constraints  where constraint_type = 'PRIMARY KEY' AND TABLE_NAME =? AND TABLE_SCHEMA = ? ) T1  \n");
		sql.append("  left join  information_schema.REFERENTIAL_CONSTRAINTS T2 \n");
		sql.append(" ON T2.REFERENCED_TABLE_NAME = T1.TABLE_NAME AND T2.CONSTRAINT_SCHEMA=T1.TABLE_SCHEMA \n");
		sql.append(" union \n");
		sql.append(" select T1.constraint_type, T2.REFERENCED_TABLE_NAME,T2.CONSTRAINT_SCHEMA from \n");
		sql.append(" (select  * from information_schema.table_constraints where constraint_type = 'FOREIGN KEY' AND TABLE_NAME = ? AND TABLE_SCHEMA = ? ) T1,\n");
		sql.append("  information_schema.REFERENTIAL_CONSTRAINTS T2  \n");
		sql.append("   WHERE T2.CONSTRAINT_CATALOG = T1.CONSTRAINT_CATALOG AND T2.CONSTRAINT_SCHEMA=T1.CONSTRAINT_SCHEMA  AND T2.CONSTRAINT_NAME= T1.CONSTRAINT_NAME\n");
		// Binds table.getSchemaName() as TABLE_SCHEMA, or the catalog when it is empty, the same
		// value for both halves of the union.
		String schemaName = StringUtil.isEmpty(table.getSchemaName()) ? (table.getCatalogName() == null ? getCurrentCatalog(session) : table.getCatalogName()) : table.getSchemaName();
		super.select(sql.toString(),new Object[]{table.getName(),schemaName,table.getName(),schemaName},rsProcessor);
	}

	/**
	 * Returns Data_length, zero-based value 6 of a SHOW TABLE STATUS row, in bytes, or -1 when no
	 * row matches or any step fails; the table name is a bound parameter.
	 */
	@Override
	public long getTableUsed(Session session, Table table) {
		setConnection(session.getConnection());
		long used = -1;
		try{
			String sql = "show table status where name=?";
			SQLTable	result = super.select(sql,new Object[]{table.getName()});
			if(result.getRowCount() > 0){
				used = Long.parseLong(result.getRow(0).getValue(6).toString());
			}
		}catch (Exception e){
		}
		return used;
	}

	/**
	 * Runs the base fill first, then, when strategies are null or include CREATE, reads
	 * partitioning using the catalog name as the MySQL schema. A table counts as partitioned only
	 * when a partition type was found, and a primary key named PRIMARY has its name blanked last.
	 */
	@Override
	public void fillTableInfo(Session session, Table table, Set<TransformStrategy> transformStrategies){
		setConnection(session.getConnection());
		super.fillTableInfo(session, table, transformStrategies);
		if(transformStrategies == null || transformStrategies.contains(TransformStrategy.CREATE)) {
			String schema = table.getCatalogName();
			Partition part = getPartitionDefinition(session, schema, table.getName(), table);
			if (StringUtil.isNotEmpty(part.getPartitionType())) {
				table.setIsPart(true);
				table.setPart(part);
			} else {
				table.setIsPart(false);
				table.setPart(null);
			}
		}
		PrimaryKey primaryKey = table.getPrimaryKey();
		if(primaryKey != null && "PRIMARY".equals(primaryKey.getPrimaryKeyName())){
			//将默认主键名PRIMARY转换为空字符串
			primaryKey.setPrimaryKeyName("");
		}
	}

	/**
	 * Builds a Partition from information_schema.PARTITIONS in two passes: the first row gives
	 * methods and expressions, then, if partition columns were found, each row gives partition and
	 * subpartition names. Function expressions whose function is in Constant.FUNCTION_MAP become
	 * generated virtual columns, stored on the table as manual virtual columns.
	 */
	private Partition getPartitionDefinition(Session session, String schemaName, String tableName, final Table table){
		setConnection(session.getConnection());
		MysqlDialect mysqlDialect = new MysqlDialect();
		final String quote = mysqlDialect.getQuote();
		final Partition part = new Partition();
		final List<Column> columnList = new ArrayList<Column>();
		ResultSetProcessor<Partition> rsp = new ResultSetProcessor<Partition>(){
			public Partition process(ResultSet rs) throws SQLException {
				Partition partition = part;
				Map<String, String> map = new HashMap<String, String>();
				// Only the first row is read; its method and expression columns describe the
				// table's partitioning as a whole.
				if (rs.next()){
					String partitionType =  rs.getString(1);
					if (StringUtil.isNotEmpty(partitionType)) {
						partitionType = partitionType.toUpperCase();
						// KEY and HASH methods, including LINEAR forms, map to HASH; COLUMNS
						// variants keep their first word, e.g. RANGE COLUMNS becomes RANGE and
						// LIST COLUMNS becomes LIST.
						if (partitionType.contains("KEY") || partitionType.contains("HASH")) {
							partitionType = "HASH";
						}
						if (partitionType.contains("COLUMNS")) {
							partitionType = partitionType.trim().split("\\s+")[0];
						}
						partition.setPartitionType(partitionType);//分区类型
					}
					if (StringUtil.isNotEmpty(rs.getString(2))) {
						// The expression is upper-cased before splitting, so generated names and
						// quoted output are upper case; e.g. a,b ends up as "A","B".
						String[] partitionCols = splitPartitionCols(rs.getString(2).toUpperCase().trim());
						StringBuilder newPartitionCols = new StringBuilder();
						for (String partitionCol : partitionCols) {
							partitionCol = partitionCol.trim();
							// Strips one character from each end when an item begins and ends with
							// the dialect's quote string.
							if (partitionCol.startsWith(quote) && partitionCol.endsWith(quote)) {
								partitionCol = partitionCol.substring(1, partitionCol.length() - 1);
							}
							// A call like F(COL) is replaced by a name from Constant.getDtsName
							// applied to the function name, a $ and the whole call; map is shared
							// with the subpartition loop, so the same expression reuses one
							// generated column rather than adding a second.
							if (partitionCol.contains("(") && partitionCol.contains(")")) {
								String functionName = partitionCol.substring(0, partitionCol.indexOf("("));
								if (map.containsKey(partitionCol)) {
									partitionCol = map.get(partitionCol);
								} else {
									if (Constant.FUNCTION_MAP.containsKey(functionName.toUpperCase())){
										String defaultValue = partitionCol;
										Column column = new Column();
										column.setDefaultValue(defaultValue);
										partitionCol = Constant.getDtsName(new StringBuilder(functionName).append("$").append(partitionCol).toString(), false);
										column.setColumnName(partitionCol);
										// The generated column's type follows the FUNCTION_MAP
										// entry: INT, DATETIME (Types.TIMESTAMP) or VARCHAR, and
										// any other entry leaves the type unset; the original
										// expression is kept as its default value.
										switch (Constant.FUNCTION_MAP.get(functionName).toUpperCase()){
											case "INT":{
												column.setColumnTypeName("INT");
												column.setColumnType(Types.INTEGER);
												break;
											}
											case "DATETIME":{
												column.setColumnTypeName("DATETIME");
												column.setColumnType(Types.TIMESTAMP);
												break;
											}
											case "VARCHAR":{
												column.setColumnTypeName("VARCHAR");
												column.setColumnType(Types.VARCHAR);
												break;
											}
										}
										column.setVirtual(true);
										columnList.add(column);
										map.put(defaultValue, partitionCol);
									}
								}
							}
							// Each item, generated or not, is wrapped in double quotes after
							// processDoubleQuoteOfName and followed by a comma; the trailing comma
							// is removed once the loop ends.
							partitionCol = new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(partitionCol)).append("\"").toString();//加双引号
							newPartitionCols.append(partitionCol).append(",");
						}
						partition.setPartColName(newPartitionCols.deleteCharAt(newPartitionCols.length() - 1).toString());
					}
					// Subpartition method and expression go through the same mapping, quoting and
					// virtual-column rules as the partition ones above.
					String subpartitionType= rs.getString(3);
					if(StringUtil.isNotEmpty(subpartitionType)){
						subpartitionType = subpartitionType.toUpperCase();
						if(subpartitionType.contains("KEY") || subpartitionType.contains("HASH")){
							subpartitionType = "HASH";
						}
						if(subpartitionType.contains("COLUMNS")){
							subpartitionType = subpartitionType.trim().split("\\s+")[0];
						}
						partition.setSubpartitionType(subpartitionType);//子分区类型
					}
					String subpartitionColName = rs.getString(4);
					if (StringUtil.isNotEmpty(subpartitionColName)) {
						String[] subpartitionCols = splitPartitionCols(subpartitionColName.toUpperCase().trim());
						StringBuilder newSubpartitionCols = new StringBuilder();
						for (String subpartitionCol : subpartitionCols) {
							subpartitionCol = subpartitionCol.trim();
							if (subpartitionCol.startsWith(quote) && subpartitionCol.endsWith(quote)) {
								subpartitionCol = subpartitionCol.substring(1, subpartitionCol.length() - 1);
							}
							if (subpartitionCol.contains("(") && subpartitionCol.contains(")")) {
								String functionName = subpartitionCol.substring(0, subpartitionCol.indexOf("("));
								if (map.containsKey(subpartitionCol)) {
									subpartitionCol = map.get(subpartitionCol);
								} else {
									if (Constant.FUNCTION_MAP.containsKey(functionName.toUpperCase())) {
										String defaultValue = subpartitionCol;
										Column column = new Column();
										column.setDefaultValue(defaultValue);
										subpartitionCol = Constant.getDtsName(new StringBuilder(functionName).append("$").append(subpartitionCol).toString(), false);
										column.setColumnName(subpartitionCol);
										switch (Constant.FUNCTION_MAP.get(functionName).toUpperCase()) {
											case "INT": {
												column.setColumnTypeName("INT");
												column.setColumnType(Types.INTEGER);
												break;
											}
											case "DATETIME": {
												column.setColumnTypeName("DATETIME");
												column.setColumnType(Types.TIMESTAMP);
												break;
											}
											case "VARCHAR": {
												column.setColumnTypeName("VARCHAR");
												column.setColumnType(Types.VARCHAR);
												break;
											}
										}
										column.setVirtual(true);
										columnList.add(column);
										map.put(defaultValue, subpartitionCol);
									}
								}
							}
							subpartitionCol = new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(subpartitionCol)).append("\"").toString();//加双引号
							newSubpartitionCols.append(subpartitionCol).append(",");
						}
						partition.setSubpartColName(newSubpartitionCols.deleteCharAt(newSubpartitionCols.length() - 1).toString());
					}
				}
				return partition;
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT PARTITION_METHOD,PARTITION_EXPRESSION,SUBPARTITION_METHOD,SUBPARTITION_EXPRESSION FROM INFORMATION_SCHEMA.PARTITIONS");
		sql.append(" WHERE TABLE_NAME =? AND TABLE_SCHEMA=?");
		// Bound parameters are table then schema; the processor fills the captured part object
		// directly.
		super.select(sql.toString(),new Object[]{tableName,schemaName},rsp);
		// Virtual columns are stored even when the array is empty; a table without partition
		// columns returns here with no partition list.
		table.setManualVirtColumns(columnList.toArray(new Column[columnList.size()]));
		if(StringUtil.isEmpty(part.getPartColName())){
			return part;
		}
		// Each row is one partition or one subpartition of it; rows are grouped by PARTITION_NAME
		// in first-seen order, and PARTITION_DESCRIPTION and PARTITION_ORDINAL_POSITION come from
		// the first row of each partition.
		ResultSetProcessor<List<PartitionInfo>> rsp2 = new ResultSetProcessor<List<PartitionInfo>>(){
			public List<PartitionInfo> process(ResultSet rs) throws SQLException {
				HashMap<String,PartitionInfo> partitionsMap=new HashMap<String,PartitionInfo>();
				List<PartitionInfo> partitions = new ArrayList<PartitionInfo>();
				List<SubPartitionInfo> partitionTemplates = new ArrayList<SubPartitionInfo>();
				while (rs.next()){
					PartitionInfo partitionInfo;
					if (partitionsMap.get(rs.getString(1))==null) {
						partitionInfo = new PartitionInfo();
						partitionInfo.setPartitionName(rs.getString(1));//分区名
						partitionInfo.setHighValue(rs.getString(2));//分区值
						partitionInfo.setPartitionPos(rs.getInt(3));//分区顺序
						partitionsMap.put(rs.getString(1), partitionInfo);
						partitions.add(partitionInfo);
					} else {
						partitionInfo = partitionsMap.get(rs.getString(1));
					}
					// Each subpartition is added both to its partition and to one flat list, which
					// becomes the partition templates only when non-empty.
					if(StringUtil.isNotEmpty(rs.getString(4))){
						SubPartitionInfo subpartitionInfo = new SubPartitionInfo();
						subpartitionInfo.setPartitionName(partitionInfo.getPartitionName());//分区名
						subpartitionInfo.setSubpartitionName(rs.getString(4));//子分区名
						partitionInfo.getSubpartitions().add(subpartitionInfo);
						partitionTemplates.add(subpartitionInfo);
					}
				}
				if(partitionTemplates.size() > 0){
					part.setPartitionTemplates(partitionTemplates);
				}
				return partitions;
			}
		};
		StringBuilder sql2 = new StringBuilder();
    	sql2.append("SELECT PARTITION_NAME,PARTITION_DESCRIPTION,PARTITION_ORDINAL_POSITION,SUBPARTITION_NAME FROM INFORMATION_SCHEMA.PARTITIONS");
    	sql2.append(" WHERE TABLE_NAME =? AND TABLE_SCHEMA=?");
		part.setPartitions(super.select(sql2.toString(),new Object[]{tableName,schemaName},rsp2));

		return part;
	}

	/**
	 * Splits a partition expression at commas outside parentheses, tracking depth while scanning;
	 * e.g. IFNULL(A,0),B gives [IFNULL(A,0), B]. Inputs lacking parentheses or a comma use a plain
	 * split, so A,B gives [A, B] and a single item gives a one-element array.
	 */
	private String[] splitPartitionCols(String partitionCols) {
		if (partitionCols.contains("(") && partitionCols.contains(")") && partitionCols.contains(",")) {
			List<String> partitionColList = new ArrayList<String>();
			int length = partitionCols.length();
			int functionCount = 0;
			int start = 0;
			for (int i = 0; i < length; i++) {
				if (partitionCols.charAt(i) == '(')
					functionCount += 1;
				if (partitionCols.charAt(i) == ')')
					functionCount -= 1;
				if (functionCount <= 0 && partitionCols.charAt(i) == ',') {
					partitionColList.add(partitionCols.substring(start, i));
					start = i + 1;
				}
			}
			// The text after the last top-level comma is the final item.
			partitionColList.add(partitionCols.substring(start));
			return partitionColList.toArray(new String[partitionColList.size()]);
		} else {
			return partitionCols.split(",");
		}
	}

	/**
	 * Runs SHOW CREATE TABLE with the session dialect's full object name and returns value 1 of
	 * the first row, the Create Table text, or null when no row comes back. The session must be a
	 * DTSSession, as it is cast to one for its dialect.
	 */
	@Override
	public String getTableCreateSql(Session session, Table table) {
		setConnection(session.getConnection());
		Dialect dialect= ((DTSSession) session).getDialect();
		StringBuilder sql = new StringBuilder();
		sql.append(new StringBuilder("show create table ").append(dialect.getFullObjectName(table)).append(";").toString());
		SQLTable st = super.select(sql.toString());
		if (st.getRowCount() > 0 ) {
			return StringUtil.toString(st.getRow(0).getValue(1));
		}
		return null;
	}

	/**
	 * Same SHOW CREATE TABLE read as getTableCreateSql, but for an item's source object named by a
	 * new MysqlDialect instead of the session dialect; a source that is not a Table gets null.
	 */
	@Override
	public String getDDL(Session session, BaseItem item) {
		setConnection(session.getConnection());
		StringBuilder sql = new StringBuilder();
		Dialect dialect = new MysqlDialect();
		TransformObject estimateObject = item.getSourceObject();
		if(estimateObject instanceof Table){
			sql.append(new StringBuilder("show create table ").append(dialect.getFullObjectName(estimateObject)).append(";").toString());
		}
		if(sql.length() > 0) {
			SQLTable st = super.select(sql.toString());
			if (st.getRowCount() > 0) {
				String ddl = StringUtil.toString(st.getRow(0).getValue(1));
				return ddl;
			}
		}
		return null;
	}

	/////////////////////////////////////////////////预估相关////////////////////////////////////////////

	@Override
	public EstimateDbConfigParam getDbConfigParam(Session session) {
		// Reads a fixed set of global variables into an EstimateDbConfigParam; names are listed in
		// both cases and compared ignoring case, so each setting is picked up whichever case the
		// server reports.
		setConnection(session.getConnection());
		String sql = "SHOW GLOBAL VARIABLES WHERE VARIABLE_NAME in"
				+ "('VERSION','VERSION_COMPILE_OS' ,'VERSION_COMPILE_MACHINE' ,'CHARACTER_SET_DATABASE' ,'CHARACTER_SET_SERVER','INNODB_PAGE_SIZE','LOWER_CASE_TABLE_NAMES','version','version_compile_os' "
				+ "   ,'version_compile_machine' ,'character_set_database' ,'character_set_server' ,'innodb_page_size','lower_case_table_names')\r\n";
		ResultSetProcessor<EstimateDbConfigParam> rsp = new ResultSetProcessor<EstimateDbConfigParam>(){
			public EstimateDbConfigParam process(ResultSet rs) throws SQLException {
				EstimateDbConfigParam param = new EstimateDbConfigParam();
				String version= "";
				String versionCompleOs="";
				String versionCompileMachine="";
				String characterSetDatabase = "";
				String characterSetServer	 ="";
				while (rs.next()) {
					String paraName = rs.getString(1);
					if ("VERSION".equalsIgnoreCase(paraName)){
					    version = rs.getString(2);
					}
					else if ("VERSION_COMPILE_OS".equalsIgnoreCase(paraName)){
					    versionCompleOs = rs.getString(2);
					}
					else if ("VERSION_COMPILE_MACHINE".equalsIgnoreCase(paraName)){
						versionCompileMachine = rs.getString(2);
					}
					else if ("CHARACTER_SET_DATABASE".equalsIgnoreCase(paraName)){
						characterSetDatabase = rs.getString(2);
					}
					else if ("CHARACTER_SET_SERVER".equalsIgnoreCase(paraName)){
						characterSetServer = rs.getString(2);
					}else if ("INNODB_PAGE_SIZE".equalsIgnoreCase(paraName)){
						// InnoDB page size is converted from bytes to kilobytes by integer
						// division, e.g. 16384 becomes 16.
						param.setPageSize((int)(rs.getLong(2)/1024));
					}else if ("lower_case_table_names".equalsIgnoreCase(paraName)){
						// lower_case_table_names of 1 records table names as not case sensitive
						// (false); any other value, such as 0 or 2, records true.
						param.putParam("dte.dbcofig.casesensitive(表名)",
								rs.getInt(2) == 1 ? "false" : "true");
					}
				}
				// The version reads as version, a space, then OS with the machine in parentheses,
				// e.g. V OS(M); variables not returned stay empty strings, and
				// createDestDbConfigParam is applied to the filled object before return.
				param.setVersion(new StringBuilder(String.valueOf(version)).append(" ").append(versionCompleOs).append("(").append(versionCompileMachine).append(")").toString());
				param.setCharSet(new StringBuilder("CHARACTER_SET_DATABASE:").append(characterSetDatabase).append(" CHARACTER_SET_SERVER:").append(characterSetServer).toString());
				createDestDbConfigParam(param);
				return param;
			}
		};
		return super.select(sql, rsp);
	}

	@Override
	public void getSqls(Session session, String querySql, String startDate, String endDate, final EstimateAddProcessor processor) {
		// Passes distinct statements to the processor: a non-empty querySql runs as given,
		// otherwise statements are read from mysql.general_log, optionally bounded by event_time;
		// output goes through processor.add.
		setConnection(session.getConnection());
		StringBuilder sql = new StringBuilder();
		if(StringUtil.isNotEmpty(querySql)){
			sql.append(querySql);
		}else {
			sql.append("select argument from mysql.general_log");
			boolean hasWhere = false;
			// Dates are embedded as string literals after processSingleQuoteOfName; with only
			// startDate set the SQL ends in where timestamp(event_time)>='S', and with both the
			// end bound follows after and.
			if(StringUtil.isNotEmpty(startDate)){
				if(!hasWhere){
					sql.append(" where ");
					hasWhere = true;
				}else{
					sql.append(" and ");
				}
				sql.append(new StringBuilder(" timestamp(event_time)>='").append(SQLUtil.processSingleQuoteOfName(startDate)).append("'").toString());
			}
			if(StringUtil.isNotEmpty(endDate)){
				if(!hasWhere){
					sql.append(" where ");
					hasWhere = true;
				}else{
					sql.append(" and ");
				}
				sql.append(new StringBuilder(" timestamp(event_time)<='").append(SQLUtil.processSingleQuoteOfName(endDate)).append("'").toString());
			}

		}
		ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>(){
			public List<String> process(ResultSet rs) throws SQLException{
				List<String> sqls=new ArrayList<String>();
				while (rs.next()) {
					String sql = rs.getString(1);
					// Duplicates are skipped by a linear contains on the statements already seen,
					// so each distinct text reaches the processor once.
					if(sqls.contains(sql)){
						continue;
					}
					sqls.add(sql);
					EstimateStatistic statistic = new EstimateStatistic();
					statistic.setSourceSql(sql);
					// A false result from processor.add stops reading further rows.
					if(!processor.add(statistic)){
						break;
					}
				}
				return sqls;
			}
		};
		super.select(sql.toString(), rsp);
	}
}
