/*
 * Reads DB2 catalog metadata (view text, sequences, check constraints, columns with identity and
 * generated details, and unique and primary keys) and maps the rows into transform model objects.
 * Each public method that queries first binds the session's connection with setConnection. It then
 * runs a parameterized query through the inherited select, passing a ResultSetProcessor callback
 * that builds the result. The helpers getSeedAndIncrement, getVirtualExp and
 * getCurrentSequenceValue are called from inside those callbacks and issue further queries on the
 * same bound connection. Sequence name filtering by likeStr happens in Java after the rows are
 * fetched, not in SQL.
 */
package com.norrolix.dts.plugin.support.service;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.service.BaseTransformService;
import com.norrolix.dts.core.service.ITransformService2;
import com.norrolix.dts.core.session.DTSSession;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * DB2 implementation of the ITransformService2 lookups; queries run against SYSIBM and SYSCAT
 * catalog views through the select helpers inherited from BaseTransformService.
 */
public class DB2TransformService extends BaseTransformService implements ITransformService2{

	@Override
	public String getViewDefinition(Session session, Table view) throws DataAccessException {
		// Binds this session's connection so the inherited select below runs against it.
		setConnection(session.getConnection());
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				// A view with no catalog row yields an empty string, not null.
				String viewDefinition = "";
				if(rs!=null && rs.next()){
					viewDefinition = rs.getString(1);
				}
				return viewDefinition;
			}
		};
		String viewSQL = "SELECT TEXT FROM SYSIBM.SYSVIEWS WHERE NAME = ? AND CREATOR =? ";
		// SYSVIEWS keys the view by NAME and its schema by CREATOR, so the view name binds first
		// and the schema second.
		return super.select(viewSQL, new Object[]{view.getName(),view.getSchemaName()}, rsp);
	}
	
	@Override
	public Sequence[] getSequences(Session session, String schema, String likeStr) throws DataAccessException {
		setConnection(session.getConnection());
		final List<Sequence> sequenceList = new ArrayList<Sequence>();
		
		ResultSetProcessor<List<Sequence>> rsp = new ResultSetProcessor<List<Sequence>>() {
			@Override
			public List<Sequence> process(ResultSet rs) throws SQLException {
				List<Sequence> sequenceList = new ArrayList<Sequence>();
				// A null pattern means no filtering; otherwise non-matching names are skipped
				// before any other column of that row is read.
				Pattern p = patternCompile(likeStr);
				while(rs.next()){
					Sequence sequence = new Sequence();
					sequence.setSchemaName(rs.getString(1));
					sequence.setName(rs.getString(2));
					if(p!=null && !patternMatch(p,sequence.getName())) continue;
					
					String start = rs.getString(3);
					sequence.setStart(start);
					sequence.setIncrement(rs.getString(4));
					sequence.setMaxValue(rs.getString(5));
					sequence.setMinValue(rs.getString(6));
					sequence.setCycle("Y".equalsIgnoreCase(rs.getString(7)));
					// The ORDER column is the tenth select item and CACHE the ninth; ORDER is
					// trimmed before being compared with "Y".
					sequence.setOrder(rs.getString(10).trim().equalsIgnoreCase("Y"));
					// Caching counts as on only above 1, e.g. CACHE 20 gives isCache true and
					// cacheExp "20", while CACHE 0 or 1 gives false; cacheExp is stored either
					// way.
					sequence.setCache(rs.getLong(9)>1);
					sequence.setCacheExp(rs.getLong(9)+"");

					String curValue = rs.getString(8);
					// A null LASTASSIGNEDVAL (a sequence never used) falls back to the start
					// value.
					sequence.setCurValue(curValue==null?start:curValue);
					// For cached sequences the value is replaced by a live query per sequence
					// through getCurrentSequenceValue, which adds one round trip for each such
					// row.
					if(sequence.isCache()){
						sequence.setCurValue(getCurrentSequenceValue(session,sequence));
					}
					sequenceList.add(sequence);
				}
				return sequenceList;
			}
			
		};
		
		String sql = "";
		// A null schema drops the WHERE clause and lists sequences from every schema.
		if(schema!=null){
			sql = "select seqschema,seqname,start,increment,maxvalue,minvalue,cycle,lastassignedval,cache,order from sysibm.syssequences where seqschema =?";
			return super.select(sql, new Object[]{schema},rsp).toArray(new Sequence[sequenceList.size()]);
		}else{
			sql = "select seqschema,seqname,start,increment,maxvalue,minvalue,cycle,lastassignedval,cache,order from sysibm.syssequences";
			return super.select(sql, rsp).toArray(new Sequence[sequenceList.size()]);		
		}
	}
	
	/**
	 * Tries PREVVAL first. Only a failure whose SQL error code is -845 leads to a NEXTVAL query,
	 * and a NEXTVAL query advances the sequence. Any other failure, or a failed second query,
	 * returns the curValue already on the sequence.
	 */
	private String getCurrentSequenceValue(Session session,Sequence sequence){
		setConnection(session.getConnection());
		Dialect dialect = ((DTSSession)session).getDialect();
		
		StringBuilder sql = new StringBuilder();

		// The qualified name comes from the dialect, using the schema and sequence name with a
		// null first argument.
		sql.append("select prevval for ").append(dialect.getFullObjectName(null,sequence.getSchemaName(), sequence.getName()));
		sql.append(" from sysibm.sysdummy1");
		
		SQLTable result = null;
		try {
			result = super.select(sql.toString());
		} catch (DataAccessException dae) {
			// The cause is cast to SQLException to read the vendor error code that picks the
			// fallback path.
			SQLException sqle = (SQLException) dae.getCause();
			if(sqle.getErrorCode()!=-845){
				return sequence.getCurValue();
			}
			sql = new StringBuilder();
			sql.append("select nextval for").append(dialect.getFullObjectName(null,sequence.getSchemaName(), sequence.getName()));
			sql.append(" from sysibm.sysdummy1 ");
			try {
				result = super.select(sql.toString());
			} catch (DataAccessException e) {
				return sequence.getCurValue();
			}
		}
		
		// The value is read from the first row and first column of the single-row SYSDUMMY1 query.
		return result.getRow(0).getValue(0).toString();
		
	}
	
	@Override
	public Sequence getSequenceParams(Session session, final Sequence sequence) throws DataAccessException {
		setConnection(session.getConnection());
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			
			@Override
			public String process(ResultSet rs) throws SQLException {
				if(rs!=null && rs.next()){
					String start = rs.getString(1);
					sequence.setStart(start);
					sequence.setIncrement(rs.getString(2));
					sequence.setMaxValue(rs.getString(3));
					sequence.setMinValue(rs.getString(4));
					// Cycle is true unless the column equals "N" ignoring case. In getSequences
					// only "Y" counts, so a null value yields true here but false there.
					sequence.setCycle(!"N".equalsIgnoreCase(rs.getString(5)));
					// Order and cache are not read from the catalog in this lookup; both are set
					// to false.
					sequence.setOrder(false);
					sequence.setCache(false);
					String curValue = rs.getString(6);
					sequence.setCurValue(curValue==null?start:curValue);
					if(sequence.isCache()){
						sequence.setCurValue(getCurrentSequenceValue(session,sequence));
					}
				}
				// The callback fills the passed-in sequence and returns null, which is why the
				// method returns that same sequence object rather than the select result.
				return null;
			}
		};
		String sequenceSQL = "select start,increment,maxvalue,minvalue,cycle,lastassignedval from sysibm.syssequences where seqname = ? and seqschema = ?";
		
		super.select(sequenceSQL, new Object[]{sequence.getName(),sequence.getSchemaName()}, rsp);
		
		return sequence;
	}

	@Override
	public CheckConstraint[] getCheckInfo(Session session, Table table) throws DataAccessException {
		setConnection(session.getConnection());
		ResultSetProcessor<CheckConstraint[]> rsp = new ResultSetProcessor<CheckConstraint[]>() {
			@Override
			public CheckConstraint[] process(ResultSet rs) throws SQLException {
				List<CheckConstraint> checkList = new ArrayList<CheckConstraint>();
				while(rs.next()){
					CheckConstraint check = new CheckConstraint();
					check.setCheckInfo(rs.getString(1));
					checkList.add(check);
				}
				return checkList.toArray(new CheckConstraint[checkList.size()]);
			}
		};
		// TYPE 'C' selects check constraints; each TEXT row becomes one CheckConstraint, and an
		// empty array is returned when there are none.
		String checkSQL = "select text  FROM SYSIBM.SYSCHECKS where TBNAME=? and TBCREATOR = ? and TYPE ='C'";
		return super.select(checkSQL,new Object[]{table.getName(),table.getSchemaName()},rsp);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Column[] getColumns(Session session, Table table,final boolean createTable) throws DataAccessException {
		setConnection(session.getConnection());
		final String schemaName = table.getSchemaName();
		final String tableName = table.getName();
		
		final List<Column> columnList = new ArrayList<Column>();

		// The callback fills the enclosing columnList and returns null, so the select result is
		// ignored and columnList carries the columns.
		ResultSetProcessor<Column[]> rsp = new ResultSetProcessor<Column[]>() {
			@Override
			public Column[] process(ResultSet rs) throws SQLException {
				ResultSetMetaData rsmd = rs.getMetaData();

				int columnCount = rsmd.getColumnCount();

				for (int i = 1; i <= columnCount; i++) {
					Column column = new Column();
					column.setColumnName(rsmd.getColumnName(i));
					column.setColumnType(rsmd.getColumnType(i));
					column.setColumnTypeName(rsmd.getColumnTypeName(i));
					// JDBC reports 0 for no nulls, 1 for nullable and 2 for unknown, so both
					// nullable and unknown mark the column nullable.
					column.setNullable(rsmd.isNullable(i) != 0);

					boolean autoIncrement = rsmd.isAutoIncrement(i);

					if (autoIncrement) {
						column.setIdentity(true);
						// Each identity column triggers its own SYSCAT query for start and
						// increment.
						long seedAndIncr[] = getSeedAndIncrement(schemaName,
								tableName, rsmd.getColumnName(i));
						column.setSeed(seedAndIncr[0]);
						column.setIncrement(seedAndIncr[1]);
					}

					column.setPrecision(rsmd.getPrecision(i));
					column.setScale(rsmd.getScale(i));
					columnList.add(column);
				}
				return null;
			}
		};
		
		Dialect dialect = getDialect(session);
		// The condition 1=2 returns no rows, so only the metadata of the table is read, e.g.
		// select * from "S"."T" where 1=2.
		String sql = new StringBuilder()
				.append("select * from ")
				.append(dialect.getFullObjectName(null, schemaName, tableName))
				.append(" where 1=2").toString();

		super.select(sql, rsp,ResultSet.TYPE_FORWARD_ONLY);

		// Without createTable, defaults and generated-column data are not looked up.
		if(!createTable)return columnList.toArray(new Column[columnList.size()]);

		try {
			rsp = new ResultSetProcessor<Column[]>() {
				@Override
				public Column[] process(ResultSet rs) throws SQLException {

					while (rs.next()) {
						String columnName = rs.getString(1);
						String columnDefault = rs.getString(2);
						int columnIndex = 0;

						boolean columnNameFound = false;
						// Catalog column names are matched against the metadata names
						// case-insensitively by linear scan; a catalog name with no match raises a
						// DataAccessException.
						for (int i = 0; i < columnList.size(); i++) {
							if (columnList.get(i).getColumnName()
									.equalsIgnoreCase(columnName)) {
								columnIndex = i;
								columnNameFound = true;
								break;
							}
						}

						if (!columnNameFound)
							throw new DataAccessException(Messages
									.getMessage("error.getcolumns.db2"));

						columnList.get(columnIndex).setDefaultValue(columnDefault);
						String generated = rs.getString(3);
						// GENERATED 'A' on a column that is not an identity marks it virtual, and
						// its default is replaced by the expression found through getVirtualExp.
						if (!columnList.get(columnIndex).isIdentity() && generated != null
								&& generated.equals("A")) {
							columnList.get(columnIndex).setVirtual(true);
							columnList.get(columnIndex).setDefaultValue(
									getVirtualExp(session, table,columnName));
						}
					}
					return null;
				}
			};
			sql = "select \"NAME\", \"DEFAULT\",\"GENERATED\" from SYSIBM.SYSCOLUMNS where TBNAME = ? and TBCREATOR = ?";
			super.select(sql,
					new Object[] { tableName, schemaName }, rsp);
		}catch(Throwable sqle){
			throw new DataAccessException(sqle);
		}
		
		return columnList.toArray(new Column[columnList.size()]);
	}	

	public String getVirtualExp(Session session,Table table,String colName) throws DataAccessException{
		setConnection(session.getConnection());
		Dialect dialect = ((DTSSession)session).getDialect();
		// The column name is wrapped in the dialect's quote characters, after SQLUtil processes
		// any double quotes in the name, so it can be compared with the catalog text.
		final String fullColName = new StringBuilder().append(dialect.getQuote()).append(SQLUtil.processDoubleQuoteOfName(colName)).append(dialect.getQuote()).toString();
		
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				String check = null;
				while(rs.next()){
					check = rs.getString(1);
					// Rows without "=" are skipped. The trimmed text left of the first "=" must
					// equal the quoted name exactly, and the trimmed right side is returned. For
					// example, "TOTAL" = PRICE * QTY gives PRICE * QTY. If no row fits, the result
					// is null.
					if(check ==null || !check.contains("=")){
						check = null;
						continue;
					}
					int index = check.indexOf("=");

					if(check.substring(0,index).trim().equals(fullColName)){
						check = check.substring(index+1).trim();
						break;
					}else{
						check = null;
					}
				}
				return check;
			}
		};
		String checkSQL = "select text  FROM SYSIBM.SYSCHECKS where TBNAME=? and TBCREATOR = ? and TYPE ='S' AND TEXT LIKE ?";
		// TYPE 'S' rows are narrowed in SQL by a LIKE pattern wrapping the quoted name in %, and
		// the exact match is made in the callback.
		return super.select(checkSQL,new Object[]{table.getName(),table.getSchemaName(),"%" + fullColName + "%"},rsp);
	
	}
	
	/**
	 * Puts the whole escape string before every % and every occurrence of the escape string's
	 * first character, e.g. with escape "\" the name A%B becomes A\%B. Other characters are copied
	 * unchanged.
	 */
	protected String getDB2EscapeName(String oriName, String searchStringEscape) {
		// A null escape returns the name untouched, and this check runs before the null-name
		// check.
		if (searchStringEscape == null) {
			return oriName;
		}
		if (oriName == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < oriName.length(); i++) {
			char c = oriName.charAt(i);
			// escape % and the escape character itself
			if (c == '%' || c == searchStringEscape.charAt(0)) {
				sb.append(searchStringEscape);
			}
			sb.append(c);
		}
		return sb.toString();
	}
	protected long[] getSeedAndIncrement(String schemaName, String tableName,
			String colName) throws SQLException {

		// Both values default to 1 when the catalog has no matching row.
		long seed = 1;
		long incr = 1;
		String sql = null;
		SQLTable result = null;
		// A blank or null schema omits the schema filter, so a same-named table and column in any
		// schema can match and the first row is used.
		if (schemaName != null && schemaName.trim().length() > 0) {
			sql = "select start, increment from SYSCAT.COLIDENTATTRIBUTES where TABNAME=? and COLNAME=? and TABSCHEMA=?";
			result = super.select(sql, new Object[] { tableName,
					colName, schemaName });
		} else {
			sql = "select start, increment from SYSCAT.COLIDENTATTRIBUTES where TABNAME=? and COLNAME=?";
			result = super.select(sql, new Object[] { tableName, colName });
		}

		if (result.getRowCount() > 0) {
			// Parsed with Long.parseLong, so a start or increment beyond the int range is kept.
			seed = Long.parseLong(result.getRow(0).getValue(0).toString());
			incr = Long.parseLong(result.getRow(0).getValue(1).toString());
		}

		return new long[] { seed, incr };
	}
	
	@Override
	public UniqueKey[] getUniqueKeys(Session session, Table table)
			throws DataAccessException {
		setConnection(session.getConnection());
		
		final String schemaName = table.getSchemaName();
		final String tableName = table.getName();
		StringBuilder sql = new StringBuilder(64);
		
		// Joins each unique constraint to its key columns by constraint name, table and creator,
		// ordered by COLSEQ so each key's columns come out in key position order.
		sql.append("select C.NAME,K.COLNAME from SYSIBM.SYSTABCONST C ,SYSIBM.SYSKEYCOLUSE K where C.CONSTRAINTYP='U' and C.TBNAME=?");
		sql.append(" and C.TBCREATOR=? and K.CONSTNAME=C.NAME and K.TBNAME=C.TBNAME and K.TBCREATOR=C.TBCREATOR ORDER BY K.COLSEQ");
		
		setConnection(session.getConnection());
		
		ResultSetProcessor<UniqueKey[]> rsProcessor = new ResultSetProcessor<UniqueKey[]>() {

			@Override
			public UniqueKey[] process(ResultSet rs) throws SQLException {

				// Rows are grouped by constraint name. The keys in the returned array follow
				// HashMap iteration order, not catalog order.
				Map<String, List<String>> ukMaps = new HashMap<String, List<String>>();

				while (rs.next()) {
					String name = rs.getString(1);
					if (ukMaps.get(name) == null) {
						ukMaps.put(name, new ArrayList<String>());
					}
					ukMaps.get(name).add(rs.getString(2));
				}

				List<UniqueKey> uniqueKeys = new ArrayList<UniqueKey>();

				for (Map.Entry<String, List<String>> entry : ukMaps.entrySet()) {
					UniqueKey uniqueKey = new UniqueKey();
					uniqueKey.setSchemaName(schemaName);
					uniqueKey.setTableName(tableName);
					uniqueKey.setName(entry.getKey());
					uniqueKey.setColumnNames(entry.getValue().toArray(
							new String[0]));
					uniqueKeys.add(uniqueKey);
				}
				return uniqueKeys.toArray(new UniqueKey[uniqueKeys.size()]);
			}
		};
		return super.select(sql.toString(), new Object[] { tableName,schemaName }, rsProcessor);
	}
	
	@Override
	public PrimaryKey getPrimaryKey(Session session, Table table)
			throws DataAccessException {
		setConnection(session.getConnection());
		final String schemaName = table.getSchemaName();
		final String tableName = table.getName();

		ResultSetProcessor<PrimaryKey> rsp = new ResultSetProcessor<PrimaryKey>() {

			@Override
			public PrimaryKey process(ResultSet rs) throws SQLException {
				PrimaryKey primaryKey = new PrimaryKey();
				// A TreeMap keyed by COLSEQ keeps the columns in key position order; the
				// constraint name is taken from the last row read.
				Map<Integer, String> columnNames = new TreeMap<Integer, String>();
				while (rs.next()) {
					primaryKey.setPrimaryKeyName(rs.getString(1));
					columnNames.put(rs.getInt(2), rs.getString(3));
				}

				// A table without a primary key yields null, not an empty PrimaryKey.
				if (columnNames.size() == 0)
					return null;

				primaryKey.setColumnNames(columnNames.values().toArray(
						new String[columnNames.size()]));
				return primaryKey;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select k.constname, k.colseq, k.colname from syscat.keycoluse k, syscat.tabconst t ");
		sql.append(" where k.constname = t.constname and t.type='P' and t.tabschema =? and t.tabname =?");
		sql.append(" and k.TABNAME = t.TABNAME and k.TABSCHEMA = t.TABSCHEMA order by k.colseq");
		// Parameters bind as schema then table, matching the order of the placeholders in the
		// query.
		return super.select(sql.toString(), new Object[] { schemaName,tableName }, rsp);
	}

	@Override
	public Synonym[] getSynonyms(Session session, String schemaName,String likeStr) {
		return null;
	}


	@Override
	public Synonym getSynonymParams(Session session, Synonym synonym) {
		return null;
	}

	@Override
	public Synonym[] getPublicSynonym(Session session, String likeStr) {
		return null;
	}

	@Override
	public Synonym getPublicSynonymParams(Session session, Synonym synonym) {
		return null;
	}
	
	@Override
	public long getTableUsed(Session session, final Table table){
		// Binds this session's connection before delegating to the base implementation.
		setConnection(session.getConnection());
		return super.getTableUsed(session, table);
	}
}
