/*
 * Reads metadata from a Sybase database for a transfer tool: current user, character set, view
 * text, column details with defaults, check constraints, unique keys, paged rows and configuration
 * figures for estimates. Most methods first bind the session's connection with setConnection and
 * then run queries through the inherited select or execute, so that bound connection is shared
 * state that must be set before each query. Many lookups first read an override query from
 * sqlProperties under a "sybase." key. When the key is empty they fall back to built-in SQL over
 * catalog tables such as sysobjects, syscomments and sysindexes.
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
import com.norrolix.dts.core.model.DataType;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.model.estimate.EstimateDbConfigParam;
import com.norrolix.dts.core.service.BaseDbService;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class SybaseDbService extends BaseDbService{
	/**
	 * Switches the connection to autocommit before delegating to the base lookup; a SQLException
	 * from that switch is printed and ignored, so the type lookup still runs.
	 */
	public DataType[] getDataTypes(Session session) throws DataAccessException {
		try {
			session.getConnection().setAutoCommit(true);
		} catch (SQLException sqlex) {sqlex.printStackTrace();}

		return super.getDataTypes(session);
	}
	
	/**
	 * Binds the given connection and sends SET quoted_identifier ON or OFF on it, so the setting
	 * affects the statements that follow on that connection.
	 */
	public void setQutoedIdentifer(Connection connect, boolean on) throws DataAccessException {
		this.setConnection(connect);
		super.execute(new StringBuilder(" SET quoted_identifier ").append(on ? "ON" : "OFF").toString());
	}
	
	public String getCurrentUser(Session session) throws DataAccessException {
		this.setConnection(session.getConnection());
		// Takes the first cell of the first row, from either the override query or the plain
		// SELECT USER, read forward only.
		SQLTable result = super.select(sqlProperties.getProperty("sybase.getCurrentUser", "SELECT USER"), ResultSet.TYPE_FORWARD_ONLY);
		return StringUtil.toString(result.getRow(0).getValue(0));
	}

	/**
	 * Returns the database's character set name, or "" when a query throws DataAccessException,
	 * which is logged rather than rethrown.
	 */
	public String getDbCharset(Session session, String dbName) {
		String ret="";
		this.setConnection(session.getConnection());
		try {
			String querySql = sqlProperties.getProperty("sybase.getDbCharset");
			if(StringUtil.isNotEmpty(querySql)) {
				SQLTable sqlTable = super.select(querySql);				
				ret = sqlTable.getRow(0).getValue(0).toString().trim();				
			}else {
				String sql = "sp_configure 'default character'";
				SQLTable sqlTable = super.select(sql);
				// The fourth column (index 3) of the sp_configure row is read as the character set
				// id; it is then concatenated into a lookup of the name in dbo.syscharsets.
				String charsetId = sqlTable.getRow(0).getValue(3).toString().trim();
				sql = new StringBuilder("select name from dbo.syscharsets where id=").append(charsetId).toString();
				sqlTable = super.select(sql);
				ret = sqlTable.getRow(0).getValue(0).toString().trim();
			}
		}catch(DataAccessException e) {
			log.error(e.getMessage());
		}
		return ret;
	}

	protected void fillViewDefinition(Session session, Table[] views, boolean containSub)throws DataAccessException {
		// Runs one definition query per view and stores the text on that view.
		for (Table view: views) {
			view.setDefinition(getViewDefinition(session,view));
		}
	}
	public String getViewDefinition(Session session, Table table)throws DataAccessException {
		this.setConnection(session.getConnection());
		String schemaName = table.getSchemaName();
		String viewName = table.getName();
		// Joins column 1 of every row, in the order returned, into one string, so text split
		// across several rows comes back whole; with no rows the result is "".
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			public String process(ResultSet rs) throws SQLException {
				String viewDefinition = "";
				while (rs!=null && rs.next()) {
					String temp = rs.getString(1);
					viewDefinition += temp;
				}
				return viewDefinition;
			}
		};
		String sql = this.sqlProperties.getProperty("sybase.getViewDefinition");
		// The override query is bound with schema and view name. The built-in query binds only the
		// view name and splices the quote-processed schema into the table qualifiers.
		if(StringUtil.isNotEmpty(sql)) {
			return super.select(sql, new Object[]{schemaName, viewName}, rsp);			
		}
		String viewSQL = new StringBuilder("select a.text from ")
				.append(SQLUtil.processSingleQuoteOfName(schemaName))
				.append(".syscomments a,")
				.append(SQLUtil.processSingleQuoteOfName(schemaName))
				.append(".sysobjects b,")
				.append(SQLUtil.processSingleQuoteOfName(schemaName))
				.append(".sysobjects c ")
				.append(" where b.id = a.id and b.id = c.id  and c.name=?")
				.toString();
		return super.select(viewSQL, new Object[]{viewName}, rsp);
	}

	/**
	 * createTables runs parallel to tables and is read through tableIndex, which advances once per
	 * table. Columns start from the base class's result-set metadata. When that list is not empty,
	 * rows from getColumns overwrite its entries by position, so they must arrive in the same
	 * order and be no more than the list holds. When it is empty, a new Column is made for each
	 * row.
	 */
	public void fillColumns(Session session, final Table[] tables, final boolean[] createTables)
		throws DataAccessException {
		this.setConnection(session.getConnection());
		try {session.getConnection().setAutoCommit(true);} catch (SQLException sqlex) {sqlex.printStackTrace();}
		int tableIndex = 0;
		for (Table table : tables) {
			String schemaName = table.getSchemaName();
			String tableName = table.getName();
			List<Column> columnList = super.getColumnsByRsMetaData(session, table);
			ResultSet rs = null;
			try {
				DatabaseMetaData databaseMetaData = session.getConnection().getMetaData();
				// getColumns treats names as search patterns, so schema and table names are
				// escaped to keep characters such as _ or % literal.
				final String searchStringEscape = databaseMetaData.getSearchStringEscape();
				rs = databaseMetaData.getColumns(null,
						SQLUtil.getEscapeName(schemaName,searchStringEscape),
						SQLUtil.getEscapeName(tableName,searchStringEscape),
						null);
				int columnIndex = 0;
				boolean hasColumns = columnList.size() > 0;
				while (rs.next()) {
					Column column = null;
					if(hasColumns) {
						column = columnList.get(columnIndex++);
					}else {
						column = new Column();
						columnList.add(column);
					}
					// JDBC getColumns positions: 4 name, 5 type code, 6 type name, 7 size, 9
					// decimal digits, 11 nullability, 13 default.
					column.setColumnName(rs.getString(4));
					int type = rs.getInt(5);
					column.setColumnType(type);
					if( rs.getString(6)!=null) {						
						column.setColumnTypeName(rs.getString(6));
					}else if(type == Types.NULL) {
						column.setColumnTypeName("NVARCHAR");
					}
					column.setPrecision(rs.getInt(7));
					column.setScale(rs.getInt(9));
					// Only columnNoNulls (0) makes the column not nullable; "unknown" (2) counts
					// as nullable.
					column.setNullable(rs.getInt(11)!=0);
					if(column.isIdentity() && column.getColumnTypeName()!=null){
						//原库表字段如果是numeric类型的identity，按精度转为INT或BIGINT
						if(column.getColumnTypeName().equalsIgnoreCase("numeric")) {
							// Example: precision 8 gives INT and precision 15 gives BIGINT;
							// precision 25 keeps numeric.
							if(column.getPrecision()<=10) {
								column.setColumnType(Types.INTEGER);
								column.setColumnTypeName("INT");
							}else if(column.getPrecision()>10 && column.getPrecision()<=19) {
								column.setColumnType(Types.BIGINT);
								column.setColumnTypeName("BIGINT");
							}
						}
					}
					// For TIMESTAMP columns a default whose text is "timestamp" is dropped; every
					// other default is copied as given.
					if(type==Types.TIMESTAMP) {
						if(rs.getString(13)!=null && !rs.getString(13).equalsIgnoreCase("timestamp")) {
							column.setDefaultValue(rs.getString(13));
						}
					}else {
						column.setDefaultValue(rs.getString(13));
					}
					// Only for tables that are to be created, and only when no default came from
					// metadata, the default text is read from syscomments through sysusers,
					// sysobjects and syscolumns. Any exception there is swallowed and leaves the
					// default null.
					if(createTables[tableIndex] && column.getDefaultValue()==null) {
						try {
							String selectSql = "select text from syscomments where id=(select cdefault from syscolumns where"
									+ "  id=(select id from sysobjects where"
									+ "  uid=(select uid from sysusers where name=?) and name=?)"
									+ " and name=?)";
							SQLTable result = super.select(sqlProperties.getProperty("sybase.getDefaultValue",selectSql),new Object[] {schemaName,tableName,column.getColumnName()});
							if(result.getRowCount()>0) {
								String defaultValue = (String)result.getRows()[0].getValue(0);
								if(defaultValue.toUpperCase().startsWith("DEFAULT")) {
									// Strips a leading DEFAULT keyword (7 characters): "DEFAULT
									// getdate()" becomes "getdate()".
									defaultValue = defaultValue.substring(defaultValue.toUpperCase().indexOf("DEFAULT")+7).trim();
								}
								column.setDefaultValue(defaultValue);
							}
						}catch(Exception e) {
							
						}
					}
				}
			} catch (SQLException sqle) {
				throw new DataAccessException(sqle);
			} finally {
				MiscUtil.close(rs);
			}
			table.setColumns(columnList.toArray(new Column[columnList.size()]));
			// A table that ends with zero columns is passed to noColumnWhenFillTable.
			if(table.getColumns().length==0) {
				noColumnWhenFillTable(table);
			}
			tableIndex++;
		}
	}

	/**
	 * Returns {seed, increment}. The built-in query yields seed 1 and increment 1, since the
	 * identity gap is a reserved block size, not a step. With no row, or a value that does not
	 * parse as a long (null included), it returns {1, 1}.
	 */
	protected long[] getSeedAndIncrement(Session session, Table table, Column col) throws SQLException {
		String sql = sqlProperties.getProperty("sybase.getSeedAndIncrement");
		SQLTable result;
		if(StringUtil.isNotEmpty(sql)) {
			// An override query is bound with schema and table name and must return seed in column
			// 1 and increment in column 2.
			result = select(sql, new Object[] { table.getSchemaName(), table.getName() });
		}else {			
			// Here the table name is inlined into a quoted literal after quote processing rather
			// than bound as a parameter.
			result = select(new StringBuilder("select 1,1 from ")
				.append(SQLUtil.processSingleQuoteOfName(table.getSchemaName()))
				.append(".sysindexes a,")
				.append(SQLUtil.processSingleQuoteOfName(table.getSchemaName()))
				.append(".sysobjects b,")
				.append(SQLUtil.processSingleQuoteOfName(table.getSchemaName()))
				.append(".sysobjects c ")
				.append(" where b.id = a.id  and c.name='")
				.append(SQLUtil.processSingleQuoteOfName(table.getName()))
				.append("' and b.name = c.name")
				.toString());
		}
		if (result.getRowCount() > 0) {
			try {
				return new long[] { Long.parseLong(String.valueOf(result.getRow(0).getValue(0))), 
						Long.parseLong(String.valueOf(result.getRow(0).getValue(1))) };
			} catch (Exception e) {
				e.printStackTrace();
				return new long[] {1, 1};
			} 
		} else {
			return new long[] { 1, 1 };
		}
	}
	 
	public void fillCheckInfo(Session session, Table[] tables) throws DataAccessException {
		this.setConnection(session.getConnection());
		for (Table table : tables) {
			String schemaName = table.getSchemaName();
			String tableName = table.getName();
			// Each row's text is cut to start after the first CHECK or check keyword found; text
			// with neither is kept whole.
			ResultSetProcessor<CheckConstraint[]> rsp = new ResultSetProcessor<CheckConstraint[]>() {
				public CheckConstraint[] process(ResultSet rs) throws SQLException {
					List<CheckConstraint> checkList = new ArrayList<CheckConstraint>();
					while (rs.next()) {
						String temp = rs.getString(1);
						int indexCheckUpper = -1;
						int indexCheckLower = -1;
						int maxTestCount = 10;
						// Tries 0 to 10 spaces between the keyword and "(", upper case before
						// lower case at each width. Example: "CHECK  (a>0)" is found on the third
						// pass, with two spaces. Mixed case such as "Check(" never matches.
						for (int curCount=0;curCount<=maxTestCount;curCount++) {
							String blank = "";
							for (int i=0;i<curCount;i++) {blank += " ";}
							indexCheckUpper = temp.indexOf(new StringBuilder("CHECK").append(blank).append("(").toString());
							if(indexCheckUpper!=-1) {break;}
							indexCheckLower = temp.indexOf(new StringBuilder("check").append(blank).append("(").toString());
							if(indexCheckLower!=-1) {break;}
						}
						int indexCheck = indexCheckUpper==-1?indexCheckLower:indexCheckUpper;
						if(indexCheck!=-1) {
							// Skipping 5 characters removes only the keyword, so "CHECK  (a>0)"
							// leaves "  (a>0)".
							temp = temp.substring(indexCheck+5, temp.length());
						}
						CheckConstraint checkConstraint = new CheckConstraint();
						checkConstraint.setCheckInfo(temp);
						checkList.add(checkConstraint);
					}
					return checkList.toArray(new CheckConstraint[checkList.size()]);
				}
			};
			String sql = sqlProperties.getProperty("sybase.getCheckInfo");
			if(StringUtil.isNotEmpty(sql)) {				
				// With an override the result is stored and the built-in queries are skipped for
				// this table.
				table.setCheckConstraints(super.select(sql, new Object[]{schemaName, tableName}, rsp));
				continue;
			}
			String checkSQL = new StringBuilder("select b.text from ")
					.append(SQLUtil.processSingleQuoteOfName(schemaName))
					.append(".sysconstraints a,")
					.append(SQLUtil.processSingleQuoteOfName(schemaName))
					.append(".syscomments b,")
					.append(SQLUtil.processSingleQuoteOfName(schemaName))
					.append(".sysobjects c ")
					.append(" where a.constrid = b.id  and a.tableid = c.id  and c.name=?")
					.toString();

			CheckConstraint[] ret;
			// If the built-in query throws, a second query over sys.sysconstraint and syscheck is
			// tried; an exception from that one propagates.
			try{
				ret = super.select(checkSQL, new Object[]{tableName}, rsp);
			}catch(Exception e) {
				checkSQL = "select c.check_defn from sys.sysconstraint a,dbo.sysobjects b, syscheck c where "+
						"a.constraint_type = 'c' and a.table_object_id = b.id and c.check_id = a.constraint_id and b.name = ?";
				ret = super.select(checkSQL, new Object[]{tableName}, rsp);
			}
			table.setCheckConstraints(ret);
		}
	}

	public void fillUniqueKeys(Session session, Table[] tables) throws DataAccessException {
		this.setConnection(session.getConnection());
		for (Table table : tables) {
			String schemaName = table.getSchemaName();
			String tableName = table.getName();
			SQLTable result;
			String querySql = this.sqlProperties.getProperty("sybase.getUniqueKeys");
			if(StringUtil.isNotEmpty(querySql)) {
				result = super.select(querySql, new Object[]{schemaName, tableName});				
			}else {
				StringBuilder sql = new StringBuilder(64);
				sql.append("select a.name");
				sql.append(new StringBuilder(" from ").append(SQLUtil.processSingleQuoteOfName(schemaName)).append(".sysindexes a,").toString());
				sql.append(new StringBuilder(String.valueOf(SQLUtil.processSingleQuoteOfName(schemaName))).append(".sysobjects b,").toString());
				sql.append(new StringBuilder(String.valueOf(SQLUtil.processSingleQuoteOfName(schemaName))).append(".sysobjects c").toString());
				sql.append(" where b.id = a.id");
				sql.append(" and a.status2 = 2 and a.keycnt >= 2");
				sql.append(" and c.name=?");
				sql.append(" and b.name = c.name");
				
				// If this index query throws, a sysconstraint query is used instead; its first
				// column is the constraint name, which the loop below reads.
				try {
					result = super.select(sql.toString(), new Object[]{tableName});
					
				}catch(Exception e) {
					String sqlForSybase10 = " select a.constraint_name ,a.table_object_id from sysconstraint a, sysobjects b "
							+ "where a.constraint_type = 'u'  and a.table_object_id = b.id and b.name = ?";
					result = super.select(sqlForSybase10, new Object[]{tableName});
				}
			}
			List<UniqueKey> uniqueKeys = new ArrayList<UniqueKey>();
			for (int rowIndex = 0; rowIndex < result.getRowCount(); rowIndex++) {
				// Only the first column is read as the key name. Rows whose name equals the
				// table's primary key name are skipped, so that skip depends on the primary key
				// having been filled beforehand.
				String indexName = (String) result.getRow(rowIndex).getValue(0);
				if (table.getPrimaryKey() != null && indexName.equals(table.getPrimaryKey().getPrimaryKeyName())) {
					continue;
				}
				UniqueKey uniqueKey = new UniqueKey();
				uniqueKey.setSchemaName(schemaName);
				uniqueKey.setTableName(tableName);
				uniqueKey.setName(indexName);
				uniqueKeys.add(uniqueKey);
			}
			table.setUniqueKey(uniqueKeys.toArray(new UniqueKey[uniqueKeys.size()]));
		}
	}

	/**
	 * Paged read on the connection already bound: the processor applies offset and maxRows while
	 * reading a forward-only result set.
	 */
	public SQLTable select(String sql, long offset, long maxRows) {
		DefaultResultSetProcessor rsProcessor = new DefaultResultSetProcessor();
		rsProcessor.setOffset(offset);
		rsProcessor.setMaxRows(maxRows);
		return select(sql, rsProcessor, ResultSet.TYPE_FORWARD_ONLY);
	}
	
	/**
	 * One query returns server version, default character set name and maximum page size.
	 */
	public EstimateDbConfigParam getDbConfigParam(Session session) {
		this.setConnection(session.getConnection());
		String sql = "select  @@version as version, s.name as charset,  @@maxpagesize as pagesize from sysconfigures c,syscharsets s "
				+ "where c.name='default character set id' and c.value=s.id";
		ResultSetProcessor<EstimateDbConfigParam> rsp = new ResultSetProcessor<EstimateDbConfigParam>() {
			public EstimateDbConfigParam process(ResultSet rs) throws SQLException {
				EstimateDbConfigParam param = new EstimateDbConfigParam();
				if(rs.next()) {
					param.setVersion(rs.getString(1));
					param.setCharSet(rs.getString(2));
					// Page size is turned from bytes to kilobytes by integer division: 16384 gives
					// 16.
					param.setPageSize(rs.getInt(3)/1024);
					// Case sensitivity is off only when the character set name starts with
					// "nocase_", compared in lower case.
					param.setCaseSensitive(!param.getCharSet().toLowerCase().startsWith("nocase_"));
				}
				// Runs even when the query returns no row, so the destination parameters are built
				// from an otherwise empty param.
				SybaseDbService.this.createDestDbConfigParam(param);
				return param;
			}
		};
		return super.select(sql, rsp);
	}

	@Override
	public String getSqlObtainSql(String startDate,String endDate,List<String> schemaList) {
		// Returns the same query text whatever dates or schema list are passed.
		return "select qtext from sysquerymetrics";
	}

}
