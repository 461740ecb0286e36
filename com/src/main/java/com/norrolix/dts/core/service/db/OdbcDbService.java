/*
 * Serves database metadata for connections opened through a generic ODBC-style driver. Most
 * operations first call getService, which reads the driver's product name, picks a dialect service
 * and builds it by reflection, then hand the work to that delegate. When no delegate matches, or
 * when a delegate throws in fillColumns, getTables or getColumns, they fall back to plain
 * DatabaseMetaData calls. No delegate is cached, so each operation builds a new one.
 */
package com.norrolix.dts.core.service.db;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.BaseDbService;
import com.norrolix.dts.core.service.IDbService;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

public class OdbcDbService extends BaseDbService {

	@Override
	public String[] getSchemas(Session session) {
		List<String> schemaList = new ArrayList<>();
		IDbService dbService = getService(session);
		// Only an Oracle delegate changes how schemas are listed: user names are read from
		// ALL_USERS through the base class's executeSelect, which needs setConnection first. Every
		// other database uses driver metadata, even when a delegate exists.
		if (dbService != null && dbService instanceof OracleDbService) {
			setConnection(session.getConnection());
			SQLTable table = super.executeSelect(session, "SELECT USERNAME FROM ALL_USERS");
			if (table != null && table.getRowCount() > 0) {
				String schName;
				for (int i = 0; i < table.getRowCount(); i++) {
					// String.valueOf turns a null cell into the text "null" rather than skipping
					// it.
					schName = String.valueOf(table.getRow(i).getValue(0));
					// 如果不是系统用户sys，则不包含sys及xdb用户
					if (!"sys".equalsIgnoreCase(getCurrentUser(session)) && (schName.equalsIgnoreCase("sys") || schName.equalsIgnoreCase("xdb"))) {
						continue;
					}
					schemaList.add(schName);
				}
			}
			return schemaList.toArray(new String[0]);
		}
		ResultSet rs = null;
		try {
			rs = session.getConnection().getMetaData()
					.getSchemas();
			String schema = null;
			while (rs.next()) {
				schema = rs.getString(1);
				// Some drivers repeat schema names, so a linear contains check keeps each name
				// once, in first-seen order.
				if (!schemaList.contains(schema))
					schemaList.add(schema);
			}
			return schemaList.toArray(new String[schemaList.size()]);
		} catch (SQLException sqle) {
			// 部分JDBC-ODBC驱动程序不支持 getSchemas()，则出现S1C00,赋值空字符串使其显示
			if ("S1C00".equals(sqle.getSQLState())) {
				return new String[] { "" };
			} else {
				throw new DataAccessException(sqle);
			}
		} finally {
			MiscUtil.close(rs);
		}
	}

	@Override
	public void fillColumns(Session session, Table[] tables, boolean[] createTables) throws DataAccessException {
		IDbService dbService = getService(session);
		if (dbService != null) {
			try {
				// The delegate fills the columns itself and the method returns. Any exception is
				// dropped and the generic path below runs instead.
				dbService.fillColumns(session, tables, createTables);
				return;
			} catch (Exception e) {
				// 失败时使用通用ODBC方式
			}
		}
		// The base class's getConnection, used below, returns whatever setConnection stored, so
		// the session's connection must be set first.
		setConnection(session.getConnection());
		for (Table table : tables) {
			// May come back already holding columns from result-set metadata. If it does, the loop
			// below refines those objects rather than adding new ones.
			List<Column> columnList = getColumnsByRsMetaData(session, table);
			ResultSet rs = null;
			String schemaName = table.getSchemaName();
			// A null schema tells getColumns not to narrow by schema, whereas an empty string
			// would match only tables with no schema.
			if (StringUtil.isEmpty(schemaName))
				schemaName = null;
			try {
				DatabaseMetaData databaseMetaData = getConnection()
						.getMetaData();
				String searchStringEscape = databaseMetaData
						.getSearchStringEscape();
				
				// getColumns treats schema and table as LIKE patterns, so names are escaped with
				// the driver's escape string to keep '_' or '%' from matching other tables. A null
				// column pattern returns every column.
				rs = databaseMetaData.getColumns(
						table.getCatalogName(), SQLUtil.getEscapeName(
								schemaName, searchStringEscape), SQLUtil
								.getEscapeName(table.getName(),
										searchStringEscape), null);
				int columnIndex = 0;
				boolean hasColumns = columnList.size()>0;
				while (rs.next()) {
					Column column = null;
					if(hasColumns){
						// Matched by position: the nth metadata row fills the nth prefilled
						// column. The driver must therefore return them in the same order and
						// never more rows than the list holds.
						column = columnList.get(columnIndex++);
					}else{
						column = new Column();
						columnList.add(column);
					}
					fillColumnByDbMetaDataRs(column, rs);
				}
			} catch (SQLException sqle) {
				throw new DataAccessException(sqle);
			} finally {
				MiscUtil.close(rs);
			}
			
			table.setColumns(columnList.toArray(new Column[columnList.size()]));
			if(table.getColumns().length==0){
				// A table that ends with zero columns from both sources goes to this hook.
				noColumnWhenFillTable(table);
			}
		}
	}
	
	@Override
	protected long[] getSeedAndIncrement(Session session, Table table,
			Column col) throws SQLException {
		// Seed and increment are fixed at 1 and 1 for every identity column.
		return new long[] { 1, 1 };
	}

	@Override
	public Table[] getTables(Session session, String schemaName,
			String[] tableTypes, List<TransformObjectFilter> filters,
			Function<Table, Boolean> func) {
		IDbService dbService = getService(session);
		if (dbService != null) {
			try {
				return dbService.getTables(session, schemaName, tableTypes, filters, func);
			} catch (Exception e) {
				// 失败时使用通用ODBC方式
			}
		}
		Connection connection = session.getConnection();
		List<Table> tableList = new ArrayList<>();
		ResultSet rs = null;
		try {
			DatabaseMetaData databaseMetaData = connection.getMetaData();
			if ((schemaName != null) && (schemaName.length() == 0))
				schemaName = null;
			for (String tableType : tableTypes) {
				// For Excel, TABLE is fetched with no type filter. The check on column 4 below
				// still keeps only rows whose type is exactly TABLE.
				if(databaseMetaData.getDatabaseProductName().toLowerCase().equals("excel") && tableType.equals("TABLE")){
					rs = databaseMetaData.getTables(connection
							.getCatalog(), SQLUtil.processQuoteOfName(
							schemaName, "/"), null, null);
				}
				else{
					rs = databaseMetaData.getTables(connection
							.getCatalog(), SQLUtil.processQuoteOfName(
							schemaName, "/"), null,
							new String[] { tableType });
				}
				while(rs.next()) {
					String dbName;
					String sch;
					dbName = rs.getString(1);
					sch = rs.getString(2);
					// Rows from another schema are skipped in case the driver ignores the schema
					// pattern. Rows with a null schema are kept and stored as "".
					if ((sch != null) && (schemaName != null)
							&& (!schemaName.equals(sch)))
						continue;
					if (!StringUtil.equals(rs.getString(4), tableType))
						continue;
					Table table = new Table();
					table.setCatalogName(dbName);
					table.setSchemaName((sch == null) ? "" : sch);
					String tableName = rs.getString(3);
					table.setName(tableName);
					if (this.isFiltered(table, filters))
						continue;
					// The first entry of TABLE_TYPES maps to type 1, and every other type maps to
					// 2.
					if (tableType.equalsIgnoreCase(TABLE_TYPES[0]))
						table.setType(1);
					else
						table.setType(2);
					if (func != null) {
						if (!func.apply(table)){
							// A false from func ends only the current type's result set, and the
							// table that triggered it is not added. The outer loop goes on to the
							// next type.
							break;
						}
					}
					tableList.add(table);
				}
				// Each type's result set is closed before the next is opened. The finally block
				// covers a throw partway through.
				MiscUtil.close(rs);
			}
			return tableList.toArray(new Table[tableList.size()]);
		} catch (SQLException sqle) {
			throw new DataAccessException(sqle);
		} finally {
			MiscUtil.close(rs);
		}
	}

	@Override
	public Column[] getColumns(Session session, String sql) {
		IDbService dbService = getService(session);
		if (dbService != null) {
			try {
				return dbService.getColumns(session, sql);
			} catch (Exception e) {
				// 失败时使用通用ODBC方式
			}
		}
		// Same fallback pattern: the base implementation runs only when there is no delegate or
		// the delegate throws.
		return super.getColumns(session, sql);
	}

	@Override
	public void fillTableInfo(Session session, Table[] tables, List<Set<TransformStrategy>> transformStrategies) {
		IDbService dbService = this.getService(session);
		// Unlike the column and table lookups, exceptions from the delegate are not caught here
		// and reach the caller.
		if(dbService == null) {
			super.fillTableInfo(session, tables, transformStrategies);
			return;
		}
		//填充数据库表信息
		dbService.fillTableInfo(session, tables, transformStrategies);
	}

	@Override
	public void fillViewDefinition(Session session, Table[] tables,
			boolean containSub) {
		IDbService dbSerivce = this.getService(session);
		if(dbSerivce == null){
			super.fillViewDefinition(session, tables, containSub);
			return;
		}
		// The delegate's fillDefinition is called, not fillViewDefinition.
		dbSerivce.fillDefinition(session, tables, containSub);
	}

	protected IDbService getService(Session session) {
		String serviceName = null;
		try {
			DatabaseMetaData metaData = session.getConnection()
					.getMetaData();
			String dbName = metaData.getDatabaseProductName().toLowerCase();
			// Substrings are tested in order on the lowercased product name, so any name
			// containing "dm" is sent to a DM service before any later test. For example,
			// "Microsoft SQL Server" becomes "microsoft sql server", matches none of the DM tests
			// and gets SQLServerDbService.
			if (dbName.indexOf("dm") != -1
					|| dbName.indexOf("norrolix") != -1
					|| dbName.indexOf(Messages.getMessage("dbname.dm")) != -1) {
				String version = metaData.getDatabaseProductVersion();
				// Versions starting with V7 or V8 get Dm7DbService; any other version gets
				// Dm6DbService.
				if(version.startsWith("V7") || version.startsWith("V8")){
					serviceName = "Dm7DbService";
				}else{
					serviceName = "Dm6DbService";
				}
			} else if (dbName.indexOf("sql server") != -1
					|| dbName.indexOf("microsoft") != -1) {
				serviceName = "SQLServerDbService";
			} else if (dbName.indexOf("oracle") != -1) {
				serviceName = "OracleDbService";
			} else if (dbName.indexOf("db2") != -1) {
				serviceName = "DB2DbService";
			} else if (dbName.indexOf("mysql") != -1) {
				serviceName = "MysqlDbService";
			} else if (dbName.indexOf("postgre") != -1) {
				serviceName = "PostgresqlDbService";
			} else if (dbName.indexOf("informix") != -1) {
				serviceName = "InformixDbService";
			} else if(dbName.indexOf("kingbase") != -1) {
				serviceName = "KingbaseDbService";
			} else if(dbName.indexOf("oscar") != -1) {
				serviceName = "OscarDbService";
			}
		} catch (SQLException sqle) {
			// A failure reading metadata is raised rather than treated as "no delegate".
			throw new DataAccessException(sqle);
		}
		if(serviceName == null){
			return null;
		}
		try {
			// The class name is this package plus the chosen name, loaded with this class's
			// loader. A load or construction failure returns null, so callers take the generic
			// path.
			return (IDbService) ReflectUtil.newInstance(
					"com.norrolix.dts.core.service.db." + serviceName,
					getClass().getClassLoader());
		} catch (Exception e) {
			// 无法加载对应服务时返回null
		}
		return null;
	}
}
