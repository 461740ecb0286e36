/*
 * Serves database metadata (schemas, tables, columns, view definitions) for an ODBC connection,
 * mostly by detecting the real database product behind the driver and handing work to a matching
 * product-specific service. Each public method starts by calling getService, which reads the
 * product name from the connection metadata and builds a delegate through ReflectUtil. When no
 * delegate is found, or getColumns and getTables catch an exception from it, generic JDBC metadata
 * calls answer instead. getSchemas only checks whether the delegate is the Oracle one, then
 * queries all_users itself rather than calling it.
 */
package com.norrolix.dts.plugin.support.service;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.BaseTransformService;
import com.norrolix.dts.core.service.ITransformService;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class OdbcTransformService extends BaseTransformService {

	@Override
	public String[] getSchemas(Session session) {
		List<String> schemaList = new ArrayList<String>();
		ITransformService transformService = getService(session);
		if (transformService != null && transformService instanceof OracleTransformService) {
			setConnection(session.getConnection());
			// Runs on the session connection, which setConnection installs on the base service
			// just before this query.
			SQLTable table = super.executeSelect(session, "select username from all_users");
			if (table != null && table.getRowCount() > 0) {
				for (int i = 0; i < table.getRowCount(); i++) {
					String schName = String.valueOf(table.getRow(i).getValue(0));
					// SYS and XDB are hidden unless the current user is sys, compared ignoring
					// case; a user SCOTT with rows SCOTT, SYS and HR gets only SCOTT and HR.
					if ("sys".equalsIgnoreCase(getCurrentUser(session))
							|| (!schName.equalsIgnoreCase("sys") && !schName.equalsIgnoreCase("xdb")))
						schemaList.add(schName);
				}
			}
			return schemaList.toArray(new String[0]);
		} 
		ResultSet rs = null;
		try {
			rs = session.getConnection().getMetaData().getSchemas();

			String schema = null;
			while (rs.next()) {
				schema = rs.getString(1);
				// Keeps only the first occurrence of each schema name, so the array has no
				// duplicates.
				if (!schemaList.contains(schema)) {
					schemaList.add(schema);
				}
			}
			return schemaList.toArray(new String[schemaList.size()]);
		} catch (SQLException sqle) {
			// S1C00 is the ODBC state for a driver that does not support the call; one empty
			// schema name is returned so callers still get an entry to work with.
			if("S1C00".equals(sqle.getSQLState())){
				return new String[]{""};
			}
			throw new DataAccessException(sqle);
		} finally {
			close(rs);
		}
	}

	@Override
	public Column[] getColumns(Session session, final Table table, boolean createTable) throws DataAccessException {
		// The delegate answers first; any exception it throws is swallowed and the generic path
		// below runs instead.
		ITransformService transformService = getService(session);
		if (transformService != null) {
			try {
				return transformService.getColumns(session, table, createTable);
			} catch (Exception e) {
				
			}
		}
		setConnection(session.getConnection());
		final List<Column> columnList = new ArrayList<Column>();
		// The processor's return value is ignored; its real output is the Column objects it
		// appends to columnList, one per result-set column, carrying nullability and identity seed
		// and increment.
		ResultSetProcessor<Column[]> rsp = new ResultSetProcessor<Column[]>() {
			public Column[] process(ResultSet rs) throws SQLException {
				ResultSetMetaData rsmd = rs.getMetaData();
				int columnCount = rsmd.getColumnCount();
				String fullTableName = null;
				// The name goes inside a quoted string literal for IDENT_SEED and IDENT_INCR,
				// hence the single-quote escaping of each part.
				if (table.getSchemaName() != null) {
					fullTableName = new StringBuilder()
							.append(SQLUtil.processSingleQuoteOfName(table.getSchemaName())).append(".")
							.append(SQLUtil.processSingleQuoteOfName(table.getName())).toString();
				} else {
					fullTableName = SQLUtil.processSingleQuoteOfName(table.getName());
				}
				for (int i = 1; i <= columnCount; i++) {
					Column column = new Column();
					// JDBC reports 0 for no nulls, 1 for nullable and 2 for unknown, so unknown
					// counts as nullable here.
					column.setNullable(rsmd.isNullable(i) != 0);
					boolean autoIncrement = rsmd.isAutoIncrement(i);
					if (autoIncrement) {
						column.setIdentity(true);
						try {
							SQLTable sqlTable = OdbcTransformService.this.select(
									new StringBuilder().append("select IDENT_SEED('").append(fullTableName).append("')").toString(),
									1003);
							if (sqlTable.getRowCount() > 0) {
								try {
									// A null or non-numeric value becomes a string that fails to
									// parse and falls back to a seed of 1; every failure path here
									// defaults both seed and increment to 1.
									column.setSeed(Long.parseLong(String.valueOf(sqlTable.getRow(0).getValue(0))));
								} catch (Exception e) {
									e.printStackTrace();
									column.setSeed(1L);
								}
							} else {
								column.setSeed(1L);
							}
							sqlTable = OdbcTransformService.this.select(
									new StringBuilder().append("select IDENT_INCR('").append(fullTableName).append("')").toString(),
									1003);
							if (sqlTable.getRowCount() > 0) {
								try {
									column.setIncrement(Long.parseLong(String.valueOf(sqlTable.getRow(0).getValue(0))));
								} catch (Exception e) {
									e.printStackTrace();
									column.setIncrement(1L);
								}
							} else {
								column.setIncrement(1L);
							}
						} catch (Exception e) {
							column.setSeed(1L);
							column.setIncrement(1L);
						}
					}
					columnList.add(column);
				}
				return null;
			}
		};
		Dialect dialect = getDialect(session);
		// The condition 1=2 returns no rows, so this query only yields result-set metadata that
		// drives the processor above.
		String sql = new StringBuilder().append("select * from ").append(dialect.getFullObjectName(table))
				.append(" where 1=2").toString();
		super.select(sql, rsp, 1003);

		ResultSet rs = null;
		String schemaName = table.getSchemaName();
		// An empty schema becomes null so it does not filter the metadata lookup, while the check
		// inside the loop still uses the original empty string.
		if (StringUtil.isEmpty(schemaName)) {
			schemaName = null;
		}
		try {
			DatabaseMetaData databaseMetaData = getConnection().getMetaData();
			String searchStringEscape = databaseMetaData.getSearchStringEscape();

			rs = databaseMetaData.getColumns(table.getCatalogName(),
					SQLUtil.getEscapeName(schemaName, searchStringEscape),
					SQLUtil.getEscapeName(table.getName(), searchStringEscape), null);
			int i = 0;
			// When the probe query produced columns, metadata rows are matched to them by position
			// and extra rows are dropped; with 3 probed columns and 5 rows, only the first 3 rows
			// are applied. With no probed columns, each row creates a new Column.
			boolean hasColumns = columnList.size() > 0;
			while (rs.next()) {
				// An empty, non-null schema means only rows that the driver reports with no schema
				// are used.
				if ("".equals(table.getSchemaName()) && !StringUtil.isEmpty(rs.getString(2))) {
					continue;
				}
				Column column;
				if (hasColumns) {
					if (i >= columnList.size()) {
						break;
					}
					column = columnList.get(i++);
				} else {
					column = new Column();
					columnList.add(column);
				}

				// Columns 4, 5, 6, 7, 9, 11 and 13 are the JDBC getColumns fields COLUMN_NAME,
				// DATA_TYPE, TYPE_NAME, COLUMN_SIZE, DECIMAL_DIGITS, NULLABLE and COLUMN_DEF.
				column.setColumnName(rs.getString(4));
				column.setColumnType(rs.getInt(5));
				column.setColumnTypeName(rs.getString(6));
				column.setPrecision(rs.getInt(7));
				column.setScale(rs.getInt(9));
				column.setNullable(rs.getInt(11) != 0);
				try {
					// If the default value cannot be read, the column keeps no default and the
					// loop goes on.
					column.setDefaultValue(rs.getString(13));
				} catch (SQLException e) {
				}
			}
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		} finally {
			close(rs);
		}
		return columnList.toArray(new Column[columnList.size()]);
	}

	@Override
	public Table[] getTables(Session session, String schemaName, String[] tableTypes, String likeStr) {
		ITransformService transformService = getService(session);
		if (transformService != null) {
			try {
				return transformService.getTables(session, schemaName, tableTypes, likeStr);
			} catch (Exception e) {
			}
		} 
		Connection connection = session.getConnection();
		
		List<Table> tableList = new ArrayList<Table>();
		ResultSet rs = null;
		try {
			DatabaseMetaData databaseMetaData = connection.getMetaData();
			// An empty schema name becomes null so the lookup does not filter by schema.
			if ((schemaName != null) && (schemaName.length() == 0)) {
				schemaName = null;
			}
			String[] types = tableTypes;
			int typeCount = types.length;
			for (int i = 0; i < typeCount; i++) {
				String tableType = types[i];
				// For an Excel source the TABLE pass asks for every table type at once, and every
				// row it returns is then classed by the TABLE type.
				if ((databaseMetaData.getDatabaseProductName().toLowerCase().equals("excel"))
						&& (tableType.equals("TABLE"))) {
					rs = databaseMetaData.getTables(connection.getCatalog(),
							SQLUtil.processQuoteOfName(schemaName, "/"), null, null);
				} else {
					rs = databaseMetaData.getTables(connection.getCatalog(),
							SQLUtil.processQuoteOfName(schemaName, "/"), null, new String[] { tableType });
				}
				while (rs.next()) {
					String dbName = rs.getString(1);
					String sch = rs.getString(2);
					// A row is kept when the driver gives no schema, when no schema was requested,
					// or when the schemas match exactly; a missing schema is stored as an empty
					// string.
					if ((sch == null) || (schemaName == null) || (schemaName.equals(sch))) {
						Table table = new Table();
						table.setCatalogName(dbName);
						table.setSchemaName(sch == null ? "" : sch);
						String tableName = rs.getString(3);
						table.setName(tableName);
						// Types equal to the first entry of TABLE_TYPES, ignoring case, are marked
						// 1; all other types are marked 2.
						if (tableType.equalsIgnoreCase(TABLE_TYPES[0])) {
							table.setType(1);
						} else {
							table.setType(2);
						}
						tableList.add(table);
					}
				}
				// Each type's result set is closed before the next type opens a new one; the
				// finally block closes the last one again.
				close(rs);
			}

			return tableList.toArray(new Table[tableList.size()]);
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		} finally {
			close(rs);
		}
	}
	
	@Override
	public Column[] getColumns(Session session, String sql) {
		// The delegate answers first, with any exception swallowed so the base implementation
		// answers instead.
		ITransformService transformService = getService(session);
		if (transformService != null) {
			try {
				return transformService.getColumns(session, sql);
			} catch (Exception e) {
			}
		}
		return super.getColumns(session, sql);
	}
	
	@Override
	public void fillTableInfo(Session session, Table table, Set<TransformStrategy> transformStrateies) {
		// Unlike getColumns and getTables, exceptions from the delegate here propagate to the
		// caller.
		ITransformService transformService = getService(session);
		if (transformService == null) {
			super.fillTableInfo(session, table, transformStrateies);
			return;
		}
		transformService.fillTableInfo(session, table, transformStrateies);
	}
	
	@Override
	public String getViewDefinition(Session session, Table table) {
		ITransformService transformService = getService(session);
		if (transformService == null) {
			return super.getViewDefinition(session, table);
		}
		return transformService.getViewDefinition(session, table);
	}

	// Picks the database-specific service behind the ODBC source by its product name
	protected ITransformService getService(Session session) {
		String serviceName = null;
		try {
			DatabaseMetaData metaData = session.getConnection().getMetaData();
			// Matching uses substrings of the lowercased product name, checked in the order below,
			// so the first branch that matches wins.
			String dbName = metaData.getDatabaseProductName().toLowerCase();
			if ((dbName.indexOf("dm") != -1) || (dbName.indexOf("norrolix") != -1)
					|| (dbName.indexOf(Messages.getMessage("dbname.dm")) != -1)) {
				String version = metaData.getDatabaseProductVersion();
				// DM products whose version starts with V7 or V8 use the Dm7 service; every other
				// version uses the Dm6 one.
				if (version.startsWith("V7") || version.startsWith("V8")) {
					serviceName = "Dm7TransformService";
				} else {
					serviceName = "Dm6TransformService";
				}
			} else if ((dbName.indexOf("sql server") != -1) || dbName.indexOf("microsoft") != -1) {
				serviceName = "SQLServerTransformService";
			} else if (dbName.indexOf("oracle") != -1) {
				serviceName = "OracleTransformService";
			} else if (dbName.indexOf("db2") != -1) {
				serviceName = "DB2TransformService";
			} else if (dbName.indexOf("mysql") != -1) {
				serviceName = "MysqlTransformService";
			} else if (dbName.indexOf("postgre") != -1) {
				serviceName = "PostgresqlTransformService";
			}else if (dbName.indexOf("informix") != -1) {
				serviceName = "InformixTransformService";
			}else if (dbName.indexOf("kingbase") != -1) {
				serviceName = "KingbaseTransformService";
			}else if (dbName.indexOf("oscar") != -1) {
				serviceName = "OscarTransformService";
			}
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		}
		// Unrecognised products yield null, which makes every caller use its generic JDBC path.
		if (serviceName == null) {
			return null;
		}
		try {
			// A failure to create the class is swallowed and also yields null, so the generic path
			// runs as it does for an unknown product.
			return (ITransformService) ReflectUtil.newInstance("com.norrolix.dts.plugin.support.service." + serviceName,
					this.getClass().getClassLoader());
		} catch (Exception e) {
		}
		return null;
	}
}
