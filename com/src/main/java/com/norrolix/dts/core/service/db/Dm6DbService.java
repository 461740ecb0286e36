/*
 * Reads a DM6 database's system catalog (the SYSDBA.SYS* tables) and fills the shared transform
 * model: tables, views, indexes, sequences, procedures, packages, synonyms, triggers, privileges,
 * comments and crypto settings. Most public methods first pass the session's connection to
 * setConnection, then run their queries through the inherited select helpers. Each query can be
 * replaced by a keyed entry in sqlProperties, and the built-in SQL is the fallback. The get*
 * methods list names in one schema, skip filtered rows and stop when the callback returns false.
 * The fill* methods complete objects already listed, binding schema and name conditions built by
 * buildWhereSql and processFillSql and handing rows to the base class's row processors.
 */
package com.norrolix.dts.core.service.db;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.core.model.Cipher;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Crypto;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.Parameter;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.model.estimate.EstimateDbConfigParam;
import com.norrolix.dts.core.service.BaseDbService;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/**
 * DM6数据库服务
 *
 */
public class Dm6DbService extends BaseDbService {
	/**
	 * Marks function-based indexes on every passed index, then hands the list to the base class.
	 * For a hash-partitioned table it first drops clustered indexes and any index whose name is
	 * registered as a partition index. For example, indices [PK (clustered), IDX_A, IDX_B] with
	 * partition list [IDX_B] pass only [IDX_A]. Other tables pass the array unchanged.
	 */
	@Override
	protected void doFillIndex(Table table, Index[] indicies) {
		fillFbi(table, indicies);
		if (isHashPartitionTable(table)) {
			List<Index> indexs = new ArrayList<>();
			List<Index> partIndexs = getPatitionTableIndices(table);
			// flag is reset for each index and set on the first partition-index name match, which
			// also ends the inner scan.
			boolean flag = false;
			for (int i = 0; i < indicies.length; i++) {
				flag = false;
				if (!indicies[i].isClustered()) {
					// 检查是否是分区表索引
					for (int j = 0; j < partIndexs.size(); j++) {
						if (StringUtil.equals(indicies[i].getIndexName(), partIndexs.get(j).getIndexName())) {
							flag = true;
							break;
						}
					}
					if (!flag) {
						indexs.add(indicies[i]);
					}
				}
			}
			// The filtered list keeps the original order of indicies.
			super.doFillIndex(table, indexs.toArray(new Index[indexs.size()]));
		} else {
			super.doFillIndex(table, indicies);
		}
	}

	/**
	 * 获取分区表索引
	 * 
	 * @param table
	 * @return
	 */
	private List<Index> getPatitionTableIndices(final Table table) {
		// Only the NAME column is read, so the returned Index objects carry a name and nothing
		// else; the comparison in doFillIndex uses only that.
		ResultSetProcessor<List<Index>> rsp = new ResultSetProcessor<List<Index>>() {
			@Override
			public List<Index> process(ResultSet rs) throws SQLException {
				List<Index> indexs = new ArrayList<>();
				while (rs.next()) {
					Index index = new Index();
					index.setIndexName(rs.getString(1));
					indexs.add(index);
				}
				return indexs;
			}
		};
		// 获取登记为分区索引的索引
		String sql = "SELECT A.NAME FROM SYSINDEXES A,SYSPARTITIONINDEXES B,SYSTABLES C WHERE A.ID=B.PART_INDEX_ID AND A.TABLEID=C.ID AND C.NAME=?";
		// The default query filters on the table name alone, with no schema condition.
		return super.select(sqlProperties.getProperty("dm6.getPatitionTableIndices", sql), new Object[] { table.getName() }, rsp);
	}

	/**
	 * 填充FBI
	 * 
	 * @param table
	 * @param indices
	 */
	protected void fillFbi(final Table table, final Index[] indices) {
		// A null or empty array skips the query entirely. Each row with a non-empty RESVD5
		// expression marks the first index of the same name as function-based and stores the
		// expression; rows whose name matches no index are ignored. Every Index in the array must
		// have a non-null name, since equals is called on it.
		if (indices != null && indices.length != 0) {
			ResultSetProcessor<Object> rsp = new ResultSetProcessor<Object>() {
				@Override
				public Object process(ResultSet rs) throws SQLException {
					while (rs.next()) {
						String expression = rs.getString(2);
						if (StringUtil.isNotEmpty(expression)) {
							String indexName = rs.getString(1);
							for (Index index : indices) {
								if (index.getIndexName().equals(indexName)) {
									index.setFbi(true);
									index.setExpression(expression);
									break;
								}
							}
						}
					}
					return null;
				}
			};
			String sql = "SELECT NAME, RESVD5 FROM SYSDBA.SYSINDEXES WHERE RESVD5 IS NOT NULL AND TABLEID IN (SELECT A.ID FROM SYSDBA.SYSTABLES A, SYSDBA.SYSSCHEMAS B WHERE A.SCHID=B.SCHID AND B.NAME=? AND A.NAME=?)";
			// The schema is bound first and the table second, in the order of the two placeholders
			// inside the subquery.
			super.select(sqlProperties.getProperty("dm6.fillFbi", sql), new Object[] { table.getSchemaName(), table.getName() }, rsp);
		}
	}

	/**
	 * 判断表是否是哈希分区
	 * 
	 * @param table
	 * @return
	 */
	private boolean isHashPartitionTable(Table table) {
		// If several rows come back, the last TYPE read wins. No row yields null, which is unequal
		// to H, so the table is reported as not hash-partitioned.
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				String result = null;
				while (rs.next()) {
					result = rs.getString(1);
				}
				return result;
			}
		};
		StringBuilder sql = new StringBuilder(64);
		sql.append("SELECT TYPE FROM ");
		sql.append("SYSDBA.SYSTABLES WHERE NAME=? AND SCHID=(SELECT SCHID FROM SYSDBA.SYSSCHEMAS WHERE NAME=?)");
		// The table name is bound before the schema, matching NAME=? ahead of the SCHID subquery.
		return StringUtil.equals(super.select(sqlProperties.getProperty("dm6.getHashPatition", sql.toString()), new Object[] { table.getName(), table.getSchemaName() }, rsp), "H");
	}

	/**
	 * Loads all view definitions in one query. buildWhereSql writes the schema/name condition for
	 * the given views and fills params with its bind values, so params is complete before
	 * processFillSql and select use it. Rows carry schema, name and DEFINITION in columns 1 to 3
	 * for the processor from getDefineResultSetProcessor.
	 */
	@Override
	protected void fillViewDefinition(Session session, Table[] views, boolean containSub) throws DataAccessException {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = getDefineResultSetProcessor(views);
		List<Object> params = new ArrayList<>();
		StringBuffer viewSQL = new StringBuffer();
		viewSQL.append("SELECT B.NAME,A.NAME, A.DEFINITION FROM SYSDBA.SYSVIEWS A, SYSDBA.SYSSCHEMAS B WHERE  A.SCHID=B.SCHID AND ");
		viewSQL.append(buildWhereSql("B.NAME", "A.NAME", views, params));
		super.select(processFillSql("dm6.fillViewDefinition", viewSQL.toString(), views, params), params, rsp);
	}

	/**
	 * Reads one view's DEFINITION text from the first row only. A view with no catalog row returns
	 * an empty string, not null.
	 */
	public String getViewDefinition(Session session, Table view) throws DataAccessException {
		setConnection(session.getConnection());
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					return rs.getString(1);
				} else {
					return "";
				}
			}
		};
		String viewSQL = "SELECT A.DEFINITION FROM SYSDBA.SYSVIEWS A, SYSDBA.SYSSCHEMAS B WHERE  A.SCHID=B.SCHID AND B.NAME=? AND A.NAME=? ";
		return super.select(sqlProperties.getProperty("dm6.getViewDefinition", viewSQL), new Object[] { view.getSchemaName(), view.getName() }, rsp);
	}

	/**
	 * Lists sequence names in one schema. The filters are used twice: buildNameMatchSql narrows
	 * the query, and isFiltered skips rows in Java. A false answer from func stops the scan at
	 * once and that sequence is not added, so the result holds only the sequences accepted before
	 * it.
	 */
	@Override
	public Sequence[] getSequences(Session session, final String schemaName, final List<TransformObjectFilter> filters, final Function<Sequence, Boolean> func) {
		setConnection(session.getConnection());
		ResultSetProcessor<List<Sequence>> rsp = new ResultSetProcessor<List<Sequence>>() {
			public List<Sequence> process(ResultSet rs) throws SQLException {
				List<Sequence> sequenceList = new ArrayList<Sequence>();
				while (rs.next()) {
					Sequence sequence = new Sequence();
					sequence.setSchemaName(schemaName);
					sequence.setName(rs.getString(1));
					if(isFiltered(sequence, filters)) {
						continue;
					}
					if (func != null && !func.apply(sequence)) {
						break;
					}
					sequenceList.add(sequence);
				}
				return sequenceList;
			}
		};
		StringBuilder sql = new StringBuilder(64);
		sql.append("SELECT  SEQU.NAME");
		sql.append(" FROM SYSDBA.SYSSEQUENCES SEQU, SYSDBA.SYSSCHEMAS SCHE WHERE SEQU.SCHID = SCHE.SCHID AND SCHE.NAME = ?");
		sql.append(buildNameMatchSql(filters, "SEQU.NAME", true));
		List<Sequence> sequenceList = super.select(sqlProperties.getProperty("dm6.getSequences", sql.toString()), new Object[] { schemaName }, rsp);
		return sequenceList.toArray(new Sequence[sequenceList.size()]);
	}

	/**
	 * Selects the sequence's CURRVAL under the dialect's fully qualified name and returns the
	 * first cell of the first row through toString, so a numeric value comes back as its decimal
	 * text.
	 */
	protected String getCurrentSequenceValue(Session session, Sequence sequence, ResultSet rs) throws SQLException {
		setConnection(session.getConnection());
		StringBuilder sql = new StringBuilder(64);
		sql.append("SELECT ").append(getDialect(session).getFullObjectName(sequence)).append(".CURRVAL");
		SQLTable table = super.select(sqlProperties.getProperty("dm6.getCurrentSequenceValue", sql.toString()));
		return table.getRow(0).getValue(0).toString();
	}

	/**
	 * Fills every sequence in one query whose rows hold schema, name, start, step, max, min and
	 * cycle. The base processor receives the rows, and this callback adds only the cycle flag from
	 * column 7, where Y in any letter case means cycling. Afterwards object privileges are read
	 * only for the sequences whose strategy set contains TRANSFORM_PRIVILEGES, as chosen by
	 * getNeedFillObjects.
	 */
	@Override
	public void fillSequenceInfo(Session session, Sequence[] sequences, List<Set<TransformStrategy>> strategies) {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = getSequenceResultSetProcessor(session, sequences, (rs, sequence) -> {
			sequence.setCycle("Y".equalsIgnoreCase(rs.getString(7)));
			return true;
		});
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder(64);
		sql.append("SELECT SCH.NAME,S.NAME,S.START_VALUE, S.STEP_BY, S.MAX_VALUE, S.MIN_VALUE, S.IS_CYCLE");
		sql.append(" FROM SYSDBA.SYSSEQUENCES S,SYSDBA.SYSSCHEMAS SCH WHERE S.SCHID=SCH.SCHID AND ");
		sql.append(buildWhereSql("SCH.NAME", "S.NAME", sequences, params));
		super.select(processFillSql("dm6.fillSequences", sql.toString(), sequences, params), params.toArray(), rsp);
		Sequence[] commentSequences = getNeedFillObjects(sequences, strategies, new TransformStrategy[] { TransformStrategy.TRANSFORM_PRIVILEGES });
		if (commentSequences.length > 0) {
			fillObjectPrivileges(session, commentSequences);
		}
	}

	/**
	 * Reads the check-constraint expressions for all given tables in one query, joining each check
	 * to its table through SYSCONSTRAINTS. Rows carry schema, table and expression in that order
	 * for getCheckResultSetProcessor.
	 */
	@Override
	public void fillCheckInfo(Session session, Table[] tables) {
		setConnection(session.getConnection());
		List<Object> params = new ArrayList<>();
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT B.NAME,A.NAME,C.EXPR FROM SYSDBA.SYSCHKCONSTRAINTS C,SYSDBA.SYSCONSTRAINTS C1 , SYSDBA.SYSTABLES A, SYSDBA.SYSSCHEMAS B");
		sql.append(" WHERE C.ID=C1.ID AND C1.TABLEID=A.ID AND A.SCHID=B.SCHID AND ");
		sql.append(buildWhereSql("B.NAME", "A.NAME", tables, params));
		super.select(processFillSql("dm6.fillCheckInfo", sql.toString(), tables, params), params.toArray(), getCheckResultSetProcessor(tables, null, true));
	}

	/**
	 * Builds each table's columns from result-set metadata. Default values are added from JDBC
	 * column metadata only where createTables holds true at the same position. createTables must
	 * be at least as long as tables, because it is indexed in step through index.
	 */
	@Override
	public void fillColumns(Session session, Table[] tables, boolean[] createTables) throws DataAccessException {
		setConnection(session.getConnection());
		int index = 0;
		for (Table table : tables) {
			List<Column> columnList = super.getColumnsByRsMetaData(session, table);
			if (createTables[index]) {
				ResultSet rs = null;
				try {
					DatabaseMetaData databaseMetaData = getConnection().getMetaData();
					String searchStringEscape = databaseMetaData.getSearchStringEscape();
					// getColumns treats schema and table as search patterns, so both names go
					// through SQLUtil.getEscapeName with the driver's escape string.
					rs = databaseMetaData.getColumns(table.getCatalogName(), SQLUtil.getEscapeName(table.getSchemaName(), searchStringEscape),
							SQLUtil.getEscapeName(table.getName(), searchStringEscape), null);
					int columnIndex = 0;
					// Defaults are paired with columns by position. With an existing list, row n
					// sets column n's default, and rows past the list's end stop the loop; for
					// example, 3 listed columns and 4 metadata rows set 3 defaults. With an empty
					// list, each row creates a Column that carries only its default.
					boolean hasColumns = columnList.size() > 0;
					while (rs.next()) {
						Column column;
						if (hasColumns) {
							if (columnIndex < columnList.size()) {
								column = columnList.get(columnIndex++);
							} else {
								break;
							}
						} else {
							column = new Column();
							columnList.add(column);
						}
						// Column 13 of DatabaseMetaData.getColumns is COLUMN_DEF, the column's
						// default value.
						column.setDefaultValue(rs.getString(13));
					}
				} catch (SQLException sqle) {
					// An SQLException is wrapped in DataAccessException, and the finally block
					// closes the result set on both paths.
					throw new DataAccessException(sqle);
				} finally {
					MiscUtil.close(rs);
				}
			}
			table.setColumns(columnList.toArray(new Column[columnList.size()]));
			// A table left with zero columns goes to noColumnWhenFillTable after setColumns, so
			// that hook sees the empty array.
			if(table.getColumns().length == 0) {
				noColumnWhenFillTable(table);
			}
			index++;

		}
	}

	/**
	 * Returns {seed, increment} from IDENT_SEED and IDENT_INCR. Each is called with the single
	 * argument "schema.table", after SQLUtil.processSingleQuoteOfName is applied to both parts.
	 * Either value stays 1 when its query returns no row or its text does not parse as a long; for
	 * example, a null cell becomes "null", fails to parse and leaves 1.
	 */
	@Override
	protected long[] getSeedAndIncrement(Session session, Table table, Column col) throws SQLException {
		// 获取种子
		SQLTable sqlTable = select(sqlProperties.getProperty("dm6.getSeed", "SELECT IDENT_SEED(?)"),
				new Object[] { new StringBuilder(String.valueOf(SQLUtil.processSingleQuoteOfName(table.getSchemaName()))).append(".").append(
						SQLUtil.processSingleQuoteOfName(table.getName())).toString() });
		long seed = 1;
		if (sqlTable.getRowCount() > 0) {
			try {
				seed = Long.parseLong(String.valueOf(sqlTable.getRow(0).getValue(0)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		long increment = 1;
		// 获取增量
		sqlTable = select(sqlProperties.getProperty("dm6.getIncrement", "SELECT IDENT_INCR(?)"),
				new Object[] { new StringBuilder(String.valueOf(SQLUtil.processSingleQuoteOfName(table.getSchemaName()))).append(".").append(
						SQLUtil.processSingleQuoteOfName(table.getName())).toString() });
		if (sqlTable.getRowCount() > 0) {
			try {
				increment = Long.parseLong(String.valueOf(sqlTable.getRow(0).getValue(0)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new long[] { seed, increment };
	}

	/**
	 * Adjusts INTERVAL columns after the base lookup, matching the type name in any letter case.
	 * Precision must be set first: both new values are derived from the original scale, and
	 * setting the scale first would feed the new scale into the precision. A null array from the
	 * base call is returned as is.
	 */
	@Override
	public Column[] getColumns(Session session, String sql) throws DataAccessException {
		Column[] columns = super.getColumns(session, sql);
		if (columns != null) {
			for (Column column : columns) {
				// getColumnTypeName must be non-null for every column, since toUpperCase is called
				// on it.
				if (column.getColumnTypeName().toUpperCase().indexOf("INTERVAL") != -1) {
					column.setPrecision(SQLUtil.getIntervalTypePrecision(column.getScale()));
					column.setScale(SQLUtil.getIntervalTypeScale(column.getScale()));
				}
			}
			return columns;
		}
		return columns;
	}

	/**
	 * Lists a schema's procedures ordered by ID. PFFLAG Y gives type 5 and any other flag gives
	 * type 6. The default query returns only Y rows with ID at or above 83887080 and N rows with
	 * ID at or above 100665296. isFiltered runs before the schema name is set, so filters see a
	 * procedure without one, and a false from func ends the scan.
	 */
	@Override
	public Procedure[] getPFs(Session session, final String schema, final List<TransformObjectFilter> filters, final Function<Procedure, Boolean> func) {
		setConnection(session.getConnection());
		ResultSetProcessor<Procedure[]> rsp = new ResultSetProcessor<Procedure[]>() {
			public Procedure[] process(ResultSet rs) throws SQLException {
				List<Procedure> procedures = new ArrayList<>(5);
				while (rs.next()) {
					Procedure p = new Procedure();
					p.setObjId(rs.getLong(1));
					p.setName(rs.getString(2));
					if ("Y".equals(rs.getString(3))) {
						p.setType(5);
					} else {
						p.setType(6);
					}
					if(isFiltered(p, filters)) {
						continue;
					}
					p.setSchemaName(schema);
					if(func != null && !func.apply(p)) {
						break;
					}
					procedures.add(p);
				}
				return procedures.toArray(new Procedure[procedures.size()]);
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT A.ID, A.NAME,A.PFFLAG");
		sql.append(" FROM SYSDBA.SYSPROCS A, SYSDBA.SYSSCHEMAS B ");
		sql.append("WHERE ((A.PFFLAG = 'Y' AND A.ID >= 83887080 ) OR (A.PFFLAG = 'N' AND A.ID >= 100665296 )) AND B.NAME=? AND A.SCHID=B.SCHID ");
		sql.append(buildNameMatchSql(filters, "A.NAME", true));
		sql.append(" ORDER BY A.ID");
		return super.select(sqlProperties.getProperty("dm6.getPfs", sql.toString()), new Object[] { schema }, rsp);
	}

	/**
	 * 填充过程函数信息
	 * 
	 * @param session
	 * @param p
	 * @param rs
	 * @throws SQLException
	 */
	private void doFillPfInfo(Session session, Procedure p, ResultSet rs, int index) throws SQLException {
		// Reads columns in order starting at index. With index 4, columns 4, 5 and 6 are SQLNAME,
		// FUNNAME and TYPE, which leaves index at 7, so LOCATION is read at 8.
		p.setSqlName(rs.getString(index++));
		p.setFunName(rs.getString(index++));
		String type = rs.getString(index++);
		// Any TYPE other than an exact S marks the routine as external. B, J and N, in any letter
		// case, set external types 1, 2 and 3; other values leave the external type unset.
		p.setExternal(!"S".equals(type));
		if ("B".equalsIgnoreCase(type)) {
			p.setExternalType(1);
		} else if ("J".equalsIgnoreCase(type)) {
			p.setExternalType(2);
		} else if ("N".equalsIgnoreCase(type)) {
			p.setExternalType(3);
		}
		// Skips PFFLAG, which sits between TYPE and LOCATION in the SELECT.
		p.setLocation(rs.getString(index + 1));
	}

	/**
	 * Passes onlyDef false, so definitions, parameters and privileges are all loaded.
	 */
	@Override
	public void fillPfInfo(Session session, Procedure[] procedures, List<Set<TransformStrategy>> strategies) {
		doFillPfInfo(session, procedures, strategies, false);
	}
	
	/**
	 * Runs one query for all procedures' source text and attributes, then one SYSARGS query per
	 * procedure for its parameters, then privileges for those whose strategy set holds
	 * TRANSFORM_PRIVILEGES. With onlyDef true it stops after the first query. The WHERE clause
	 * repeats the ID and PFFLAG bounds used by getPFs.
	 */
	private void doFillPfInfo(Session session, Procedure[] procedures, List<Set<TransformStrategy>> strategies, boolean onlyDef) {
		setConnection(session.getConnection());
		// Rows carry schema, name and TXT in columns 1 to 3 for getPfResultSetProcessor, and this
		// callback reads the rest starting at column 4.
		ResultSetProcessor<Void> rsp = getPfResultSetProcessor(procedures, (rs, procedure) -> {
			doFillPfInfo(session, procedure, rs, 4);
			return true;
		}, null);
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT B.NAME,A.NAME, A.TXT");
		sql.append(" ,A.SQLNAME, A.FUNNAME, A.TYPE, A.PFFLAG, A.LOCATION");
		sql.append(" FROM SYSDBA.SYSPROCS A, SYSDBA.SYSSCHEMAS B ");
		sql.append("WHERE ((A.PFFLAG = 'Y' AND A.ID >= 83887080 ) OR (A.PFFLAG = 'N' AND A.ID >= 100665296 )) AND A.SCHID=B.SCHID AND ");
		sql.append(buildWhereSql("B.NAME", "A.NAME", procedures, params));
		sql.append(" ORDER BY A.ID");
		// params was filled by buildWhereSql just above, in step with the conditions it wrote into
		// the SQL.
		super.select(processFillSql("dm6.fillPfInfo", sql.toString(), procedures, params), params, rsp);
		if(onlyDef) {
			return;
		}
		String paramSql = "SELECT NAME, TYPE, DTYPE, LENGTH, SCALE, DEFVAL FROM SYSDBA.SYSARGS WHERE PFID=? ORDER BY SEQNO";
		for (Procedure procedure : procedures) {
			// Parameters are looked up by the objId stored by getPFs. Rows are ordered by SEQNO,
			// which fixes each parameter's position in the array.
			SQLTable table = super.select(sqlProperties.getProperty("dm6.getPfParameters", paramSql.toString()), new Object[] { procedure.getObjId() });
			Parameter[] parameters = new Parameter[table.getRowCount()];
			for (int paramIndex = 0; paramIndex < parameters.length; paramIndex++) {
				parameters[paramIndex] = new Parameter();
				parameters[paramIndex].setParaName((String) table.getRow(paramIndex).getValue(0));
				// The direction code is trimmed before comparison. I, O and IO map to 1, 2 and 3,
				// and any other text maps to 4. TYPE must be non-null, since trim is called on it.
				String type = ((String) table.getRow(paramIndex).getValue(1)).trim();
				if ("I".equals(type)) {
					parameters[paramIndex].setParaType(1);
				} else if ("O".equals(type)) {
					parameters[paramIndex].setParaType(2);
				} else if ("IO".equals(type)) {
					parameters[paramIndex].setParaType(3);
				} else {
					parameters[paramIndex].setParaType(4);
				}
				parameters[paramIndex].setDataType((String) table.getRow(paramIndex).getValue(2));
				// LENGTH and SCALE are cast to Integer and Short, so the driver must return
				// exactly those types or a ClassCastException ends the fill.
				parameters[paramIndex].setPrecision((Integer) table.getRow(paramIndex).getValue(3));
				parameters[paramIndex].setScale(((Short) table.getRow(paramIndex).getValue(4)).shortValue());
				parameters[paramIndex].setDefaultValue((String) table.getRow(paramIndex).getValue(5));
			}
			procedure.setParams(parameters);
		}
		Procedure[] privilegeProcedures = getNeedFillObjects(procedures, strategies, new TransformStrategy[] { TransformStrategy.TRANSFORM_PRIVILEGES });
		if (privilegeProcedures.length > 0) {
			fillObjectPrivileges(session, privilegeProcedures);
		}
	}

	/**
	 * Lists a schema's packages with their numeric IDs, which fillPackageInfo later binds as its
	 * key. Filtered rows are skipped, and a false from func ends the scan.
	 */
	@Override
	public DMPackage[] getPackages(Session session, final String schema, final List<TransformObjectFilter> filters, final Function<DMPackage, Boolean> func) {
		setConnection(session.getConnection());
		ResultSetProcessor<DMPackage[]> rsp = new ResultSetProcessor<DMPackage[]>() {
			public DMPackage[] process(ResultSet rs) throws SQLException {
				List<DMPackage> packageList = new ArrayList<DMPackage>();
				while (rs.next()) {
					DMPackage dmPackage = new DMPackage();
					dmPackage.setSchemaName(schema);
					dmPackage.setPackageId(rs.getInt(1));
					dmPackage.setName(rs.getString(2));
					if(isFiltered(dmPackage, filters)) {
						continue;
					}
					if(func != null && !func.apply(dmPackage)) {
						break;
					}
					packageList.add(dmPackage);
				}
				return packageList.toArray(new DMPackage[packageList.size()]);
			}
		};
		String sql = "SELECT A.ID, A.NAME FROM SYSDBA.SYSPACKAGES A, SYSDBA.SYSSCHEMAS B WHERE A.SCHID=B.SCHID AND B.NAME=?";
		return super.select(sqlProperties.getProperty("dm6.fillPackageInfo", sql), new Object[] { schema }, rsp);
	}

	/**
	 * Runs one query per package. Rows tagged P are joined into the package definition. Rows
	 * tagged B are body text, turned into a full body statement only when at least one exists. The
	 * definition is always set, and it is an empty string when no P row comes back.
	 */
	@Override
	public void fillPackageInfo(Session session, DMPackage[] dmPackages) {
		setConnection(session.getConnection());
		for (final DMPackage dmPackage : dmPackages) {
			ResultSetProcessor<DMPackage> rsp = new ResultSetProcessor<DMPackage>() {
				public DMPackage process(ResultSet rs) throws SQLException {
					StringBuffer body = new StringBuffer();
					StringBuffer def = new StringBuffer();
					while (rs.next()) {
						String type = rs.getString(1);
						if ("P".equals(type)) {
							def.append(rs.getString(2));
						} else {
							String txt = rs.getString(2);
							// Strips a leading "create", which is 6 characters, from each body
							// text piece. When any body rows exist, the collected body is stored
							// after a CREATE OR REPLACE PACKAGE BODY header.
							if (txt.toLowerCase().startsWith("create")) {
								txt = txt.substring(6).trim();
							}
							// Each body piece is followed by the platform line separator, so
							// pieces stay on separate lines.
							body.append(txt).append(SystemUtil.LINE_SEPARATOR);
						}
					}
					if (body.length() > 0) {
						StringBuilder buffer = new StringBuilder();
						buffer.append("CREATE OR REPLACE PACKAGE BODY ");
						// The header uses the dialect's fully qualified package name, followed by
						// a line holding only "as".
						buffer.append(getDialect(session).getFullObjectName(dmPackage));
						buffer.append(SystemUtil.LINE_SEPARATOR).append("as ").append(SystemUtil.LINE_SEPARATOR);
						buffer.append(body);
						dmPackage.setPackageBodyDefinition(buffer.toString());
					}
					dmPackage.setDefinition(def.toString());
					return null;
				}

			};
			String sql = "SELECT 'B',TXT FROM SYSDBA.SYSPACKAGEBODY WHERE PACKAGEID=? UNION ALL SELECT 'P',TXT FROM SYSDBA.SYSPACKAGES WHERE ID=?";
			// The package ID is bound twice, once for each half of the UNION ALL.
			select(sqlProperties.getProperty("dm6.fillPackageInfo", sql), new Object[] { dmPackage.getPackageId(), dmPackage.getPackageId() }, rsp);
		}
	}

	/**
	 * A configured dm6.getFileGroups query replaces the built-in lookup entirely. Otherwise the
	 * current DBID is read first and written into the SYSFILES query as a literal, and that query
	 * leaves out group IDs 1, 2 and 32767. Each row's first column gives one file-group name.
	 */
	@Override
	public String[] getFileGroups(Session session) {
		setConnection(session.getConnection());
		SQLTable table = null;
		String querySql = sqlProperties.getProperty("dm6.getFileGroups");
		if (StringUtil.isNotEmpty(querySql)) {
			table = super.select(querySql);
		} else {
			table = super.select("SELECT DBID");
			// DBID is cast to Integer, so the driver must return that type for the first row's
			// first cell.
			int dbId = (Integer) table.getRows()[0].getValue(0);
			StringBuilder sql = new StringBuilder(64);
			sql.append("SELECT FILEGROUP_NAME(");
			sql.append(dbId);
			sql.append(", GROUP_ID) FROM SYSTEM.SYSDBA.SYSFILES WHERE DBID = ");
			sql.append(dbId).append(" AND GROUP_ID <> 1 AND GROUP_ID <> 2 AND GROUP_ID <> 32767");
			table = super.select(sql.toString());
		}
		String[] fileGroups = new String[table.getRowCount()];
		for (int i = 0; i < fileGroups.length; i++) {
			fileGroups[i] = (String) table.getRow(i).getValue(0);
		}
		return fileGroups;
	}

	/**
	 * Reads constraints of type U for all given tables in one query. Each row carries schema,
	 * table and constraint name for getUniqueKeyResultSetProcessor.
	 */
	@Override
	public void fillUniqueKeys(Session session, Table[] tables) throws DataAccessException {
		setConnection(session.getConnection());
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder(64);
		sql.append("SELECT B.NAME,C.NAME, A.NAME FROM SYSDBA.SYSCONSTRAINTS A, ");
		sql.append(" SYSDBA.SYSSCHEMAS B, SYSDBA.SYSTABLES C WHERE ");
		sql.append(buildWhereSql("B.NAME", "C.NAME", tables, params));
		sql.append(" AND A.TYPE='U' AND C.SCHID=B.SCHID AND A.TABLEID=C.ID");
		super.select(processFillSql("dm6.fillUniqueKeys", sql.toString(), tables, params), params, getUniqueKeyResultSetProcessor(tables, null));
	}

	/**
	 * After the base fill, hash partitioning is checked for each table whose strategy set contains
	 * CREATE, or when strategies or its entry is null. For such hash-partitioned tables, the
	 * TABLEDEF text is fetched and setPartition receives what SQLUtil.getTablePartition returns
	 * for it. When strategies is given, it is indexed in step with tables.
	 */
	@Override
	public void fillTableInfo(Session session, Table[] tables, List<Set<TransformStrategy>> strategies) {
		setConnection(session.getConnection());
		super.fillTableInfo(session, tables, strategies);
		for (int i = 0; i < tables.length; i++) {
			Table table = tables[i];
			if (strategies == null || strategies.get(i) == null || strategies.get(i).contains(TransformStrategy.CREATE)) {
				// 判断哈希分区表
				if (isHashPartitionTable(table)) {
					String definition = getTableDefinition(session, table);
					table.setPartition(SQLUtil.getTablePartition(definition));
				}
			}
		}
	}

	/**
	 * Fetches each definition separately through getTableDefinition, so there is one TABLEDEF call
	 * per table.
	 */
	@Override
	protected void fillTableDefinition(Session session, Table[] tables, boolean containSub) throws DataAccessException {
		for (Table table : tables) {
			table.setDefinition(getTableDefinition(session, table));
		}
	}

	/**
	 * Calls TABLEDEF with catalog, schema and table name and returns the trimmed text of the first
	 * cell. Any failure, including an empty result, is swallowed and yields an empty string, so an
	 * empty string covers both cases.
	 */
	protected String getTableDefinition(Session session, Table table) throws DataAccessException {
		setConnection(session.getConnection());
		final String dbName = table.getCatalogName();
		final String schemaName = table.getSchemaName();
		final String tableName = table.getName();
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT TABLEDEF(?,?,?)");
		StringBuilder builder = new StringBuilder();

		SQLTable sqlTable = null;
		try {
			sqlTable = super.select(sqlProperties.getProperty("dm6.getTableDefinition", sb.toString()), new Object[] { dbName, schemaName, tableName });
			builder.append(String.valueOf(sqlTable.getRow(0).getValue(0)).trim());
		} catch (Exception e) {
		}
		return builder.toString();
	}

	/**
	 * For each object, the item type picks the grant table, object table, join column, privilege
	 * object type and property keys. Types 1 and 2 use SYSTVGRANTS, with SYSTABLES when the
	 * Table's getType() is 1 and SYSVIEWS otherwise; type 4 uses the sequence tables; types 5 and
	 * 6 use SYSPFGRANTS. Objects of item type 1 or 2 must be Table instances because of the cast.
	 */
	@Override
	public void fillObjectPrivileges(Session session, TransformObject[] tos) {
		this.setConnection(session.getConnection());
		for (TransformObject to : tos) {
			String grantTab = "";
			String objTab = "";
			String grantJoinObj = "";
			int type = to.getItemType();
			int privilegeObjType = -1;
			String roleSqlKey = "";
			String usrSqlKey = "";
			switch (type) {
			case 1:
			case 2:
				grantTab = "SYSDBA.SYSTVGRANTS";
				if (((Table) to).getType() == 1) {
					objTab = "SYSDBA.SYSTABLES";
					roleSqlKey = "dm6.getTableRolePrivileges";
					usrSqlKey = "dm6.getTableUserPrivileges";
				} else {
					objTab = "SYSDBA.SYSVIEWS";
					roleSqlKey = "dm6.getViewRolePrivileges";
					usrSqlKey = "dm6.getViewUserPrivileges";
				}
				grantJoinObj = "A.TVID=B.ID";
				privilegeObjType = 1;
				break;
			case 4:
				grantTab = "SYSDBA.SYSSEQGRANTS";
				objTab = "SYSDBA.SYSSEQUENCES";
				grantJoinObj = "A.SEQID=B.ID";
				privilegeObjType = 3;
				roleSqlKey = "dm6.getSeqRolePrivileges";
				usrSqlKey = "dm6.getSeqUserPrivileges";
				break;
			case 5:
			case 6:
				grantTab = "SYSDBA.SYSPFGRANTS";
				objTab = "SYSDBA.SYSPROCS";
				grantJoinObj = "A.PFID=B.ID";
				privilegeObjType = 2;
				roleSqlKey = "dm6.getPfRolePrivileges";
				usrSqlKey = "dm6.getPfUserPrivileges";
				break;
			default:
				break;
			}
			StringBuilder sql = new StringBuilder(64);
			sql.append(new StringBuilder("SELECT E.NAME, D.ROLENAME FROM ").append(grantTab).append(" A, ").append(objTab).append(
					" B, SYSDBA.SYSSCHEMAS C, SYSDBA.SYSROLES D, SYSTEM.SYSDBA.SYSPRIVILEGES E").toString());
			sql.append(new StringBuilder(" WHERE C.NAME=? AND B.NAME=? AND "
					+ " B.SCHID=C.SCHID AND ").append(grantJoinObj).append(" AND A.URID=D.ROLEID AND A.PRIV=E.ID").toString());
			// Role grants bind schema, then object name, and carry no grantable column.
			SQLTable result1 = super.select(sqlProperties.getProperty(roleSqlKey, sql.toString()), new Object[] { to.getSchemaName(), to.getName() });

			sql = new StringBuilder(64);
			sql.append(new StringBuilder("SELECT E.NAME, D.USERNAME, A.GRANTABLE FROM ").append(grantTab).append(" A, ").append(objTab).append(
					" B, SYSDBA.SYSSCHEMAS C, SYSDBA.SYSUSERS D, SYSTEM.SYSDBA.SYSPRIVILEGES E").toString());
			sql.append(new StringBuilder(" WHERE C.NAME=? AND B.NAME=? AND "
					+ "B.SCHID=C.SCHID AND ").append(grantJoinObj).append(" AND A.URID=D.USERID AND A.PRIV=E.ID").toString());
			SQLTable result2 = super.select(sqlProperties.getProperty(usrSqlKey, sql.toString()), new Object[] { to.getSchemaName(), to.getName() });

			int rolePrivCount = result1.getRowCount();
			int userPrivCount = result2.getRowCount();

			// Role grants fill the front of the array and user grants follow. For example, 2 role
			// rows and 3 user rows give 5 entries, with user row 0 at position 2.
			Privilege[] privileges = new Privilege[rolePrivCount + userPrivCount];

			for (int privIndex = 0; privIndex < rolePrivCount; privIndex++) {
				privileges[privIndex] = new Privilege();
				privileges[privIndex].setCatalogName(to.getCatalogName());
				privileges[privIndex].setSchemaName(to.getSchemaName());
				privileges[privIndex].setObjName(to.getName());
				privileges[privIndex].setObjType(privilegeObjType);
				privileges[privIndex].setPrivName((String) result1.getRow(privIndex).getValue(0));
				privileges[privIndex].setUrName((String) result1.getRow(privIndex).getValue(1));
				// Role grants are always stored as not grantable.
				privileges[privIndex].setGrantable(false);
			}

			for (int privIndex = rolePrivCount; privIndex < privileges.length; privIndex++) {
				privileges[privIndex] = new Privilege();
				privileges[privIndex].setCatalogName(to.getCatalogName());
				privileges[privIndex].setSchemaName(to.getSchemaName());
				privileges[privIndex].setObjName(to.getName());
				privileges[privIndex].setObjType(privilegeObjType);
				privileges[privIndex].setPrivName((String) result2.getRow(privIndex - rolePrivCount).getValue(0));
				privileges[privIndex].setUrName((String) result2.getRow(privIndex - rolePrivCount).getValue(1));
				// A user grant is grantable only when GRANTABLE is exactly Y.
				privileges[privIndex].setGrantable(("Y".equals(result2.getRow(privIndex - rolePrivCount).getValue(2))));
			}

			to.setPrivileges(privileges);
		}
	}

	/**
	 * Uses the same two-query pattern as fillObjectPrivileges for column-level grants in
	 * SYSCOLGRANTS: role grants first, then user grants, each with the column name and its
	 * position in tv.getColumns(). Columns must already be filled, since that array is scanned for
	 * every privilege.
	 */
	@Override
	public void fillTVColPrivileges(Session session, Table[] tvs) {
		this.setConnection(session.getConnection());
		for (Table tv : tvs) {
			String roleSqlKey = "";
			String usrSqlKey = "";
			StringBuilder sql = new StringBuilder(64);
			sql.append("SELECT E.NAME, D.ROLENAME, F.NAME " + "FROM SYSDBA.SYSCOLGRANTS A,");
			if (tv.getType() == 1) {
				sql.append(" SYSDBA.SYSTABLES B,");
				roleSqlKey = "dm6.getTableColRolePrivileges";
				usrSqlKey = "dm6.getTableColUserPrivileges";
			} else {
				sql.append(" SYSDBA.SYSVIEWS B,");
				roleSqlKey = "dm6.getViewColRolePrivileges";
				usrSqlKey = "dm6.getViewColUserPrivileges";
			}
			sql.append(" SYSDBA.SYSSCHEMAS C, SYSDBA.SYSROLES D, "
					+ "SYSTEM.SYSDBA.SYSPRIVILEGES E, SYSDBA.SYSCOLUMNS F");
			sql.append(" WHERE C.NAME=? AND "
					+ " B.NAME=? ");
			sql.append(" AND B.SCHID = C.SCHID AND "
					+ "B.ID = F.ID AND A.TVID = B.ID AND A.URID = D.ROLEID AND A.PRIV = E.ID AND A.COLID = F.COLID");

			SQLTable result1 = super.select(sqlProperties.getProperty(roleSqlKey, sql.toString()), new Object[] { tv.getSchemaName(), tv.getName() });

			// The user query builds its own FROM list again and reuses the property keys chosen
			// for the role query.
			sql = new StringBuilder(64);
			sql.append("SELECT E.NAME, D.USERNAME, F.NAME, A.GRANTABLE FROM SYSDBA.SYSCOLGRANTS A,");
			if (tv.getType() == 1) {
				sql.append(" SYSDBA.SYSTABLES B,");
			} else {
				sql.append(" SYSDBA.SYSVIEWS B,");
			}
			sql.append(" SYSDBA.SYSSCHEMAS C, SYSDBA.SYSUSERS D, SYSTEM.SYSDBA.SYSPRIVILEGES E, SYSDBA.SYSCOLUMNS F");
			sql.append(" WHERE C.NAME=? AND "
					+ "B.NAME=? ");
			sql.append(" AND B.SCHID=C.SCHID AND B.ID=F.ID "
					+ "AND A.TVID=B.ID AND A.URID=D.USERID " + "AND A.PRIV=E.ID AND A.COLID=F.COLID");
			SQLTable result2 = super.select(sqlProperties.getProperty(usrSqlKey, sql.toString()), new Object[] { tv.getSchemaName(), tv.getName() });

			int rolePrivCount = result1.getRowCount();
			int userPrivCount = result2.getRowCount();

			Privilege[] privileges = new Privilege[rolePrivCount + userPrivCount];

			for (int privIndex = 0; privIndex < rolePrivCount; privIndex++) {
				privileges[privIndex] = new Privilege();
				privileges[privIndex].setCatalogName(tv.getCatalogName());
				privileges[privIndex].setSchemaName(tv.getSchemaName());
				privileges[privIndex].setObjName(tv.getName());
				privileges[privIndex].setObjType(1);
				privileges[privIndex].setPrivName((String) result1.getRow(privIndex).getValue(0));
				privileges[privIndex].setUrName((String) result1.getRow(privIndex).getValue(1));
				privileges[privIndex].setColumnName((String) result1.getRow(privIndex).getValue(2));
				privileges[privIndex].setGrantable(false);

				// The column index is that of the first column whose name equals the granted
				// column exactly. With no match, setColumnIndex is not called and the Privilege
				// keeps its initial value.
				for (int index = 0; index < tv.getColumns().length; index++) {
					if (tv.getColumns()[index].getColumnName().equals(privileges[privIndex].getColumnName())) {
						privileges[privIndex].setColumnIndex(index);
						break;
					}
				}
			}

			for (int privIndex = rolePrivCount; privIndex < privileges.length; privIndex++) {
				privileges[privIndex] = new Privilege();
				privileges[privIndex].setCatalogName(tv.getCatalogName());
				privileges[privIndex].setSchemaName(tv.getSchemaName());
				privileges[privIndex].setObjName(tv.getName());
				privileges[privIndex].setObjType(1);
				privileges[privIndex].setPrivName((String) result2.getRow(privIndex - rolePrivCount).getValue(0));
				privileges[privIndex].setUrName((String) result2.getRow(privIndex - rolePrivCount).getValue(1));
				privileges[privIndex].setColumnName((String) result2.getRow(privIndex - rolePrivCount).getValue(2));
				// GRANTABLE is column 4 here because column 3 holds the column name.
				privileges[privIndex].setGrantable(("Y".equals(result2.getRow(privIndex - rolePrivCount).getValue(3))));

				for (int index = 0; index < tv.getColumns().length; index++) {
					if (tv.getColumns()[index].getColumnName().equals(privileges[privIndex].getColumnName())) {
						privileges[privIndex].setColumnIndex(index);
						break;
					}
				}
			}

			tv.setColumnPrivileges(privileges);
		}
	}

	/**
	 * Reads every SYSCRYPTOS row through SELECT *, so values are taken by position: id, name,
	 * path, hash bytes and description must be the first five columns.
	 */
	@Override
	public List<Crypto> getCryptos(Session session) {
		setConnection(session.getConnection());
		ResultSetProcessor<List<Crypto>> rsp = new ResultSetProcessor<List<Crypto>>() {
			@Override
			public List<Crypto> process(ResultSet rs) throws SQLException {
				List<Crypto> cryptoList = new ArrayList<Crypto>();
				while (rs.next()) {
					Crypto crypto = new Crypto();
					crypto.setId(rs.getInt(1));
					crypto.setName(rs.getString(2));
					crypto.setPath(rs.getString(3));
					crypto.setHash(rs.getBytes(4));
					crypto.setDesc(rs.getString(5));
					cryptoList.add(crypto);
				}
				return cryptoList;
			}
		};
		return super.select(sqlProperties.getProperty("dm6.getCryptos", "SELECT * FROM SYSTEM.SYSDBA.SYSCRYPTOS"), rsp);
	}

	/**
	 * Lists all ciphers, reading the eight columns in exactly the order of the SELECT list.
	 */
	@Override
	public List<Cipher> getCiphers(Session session) {
		setConnection(session.getConnection());
		ResultSetProcessor<List<Cipher>> rsp = new ResultSetProcessor<List<Cipher>>() {
			@Override
			public List<Cipher> process(ResultSet rs) throws SQLException {
				List<Cipher> cipherList = new ArrayList<Cipher>();
				while (rs.next()) {
					Cipher cipher = new Cipher();
					cipher.setCrypto_id(rs.getInt(1));
					cipher.setId(rs.getInt(2));
					cipher.setInner_id(rs.getInt(3));
					cipher.setName(rs.getString(4));
					cipher.setType(rs.getInt(5));
					cipher.setBlock_size(rs.getInt(6));
					cipher.setKey_size(rs.getInt(7));
					cipher.setHash_size(rs.getInt(8));
					cipherList.add(cipher);
				}
				return cipherList;
			}
		};
		return super.select(
				sqlProperties.getProperty("dm6.getCiphers",
						"SELECT CRYPTO_ID, ID, INNER_ID, NAME, TYPE, BLOCK_SIZE, KEY_SIZE, HASH_SIZE FROM SYSTEM.SYSDBA.SYSCIPHERS"), rsp);
	}

	/**
	 * Uses the same columns as getCiphers, limited to one crypto ID and to rows whose TYPE is not
	 * 4.
	 */
	@Override
	public List<Cipher> getNoHashCiphers(Session session, int cyrpto_id) {
		setConnection(session.getConnection());
		ResultSetProcessor<List<Cipher>> rsp = new ResultSetProcessor<List<Cipher>>() {
			@Override
			public List<Cipher> process(ResultSet rs) throws SQLException {
				List<Cipher> cipherList = new ArrayList<Cipher>();
				while (rs.next()) {
					Cipher cipher = new Cipher();
					cipher.setCrypto_id(rs.getInt(1));
					cipher.setId(rs.getInt(2));
					cipher.setInner_id(rs.getInt(3));
					cipher.setName(rs.getString(4));
					cipher.setType(rs.getInt(5));
					cipher.setBlock_size(rs.getInt(6));
					cipher.setKey_size(rs.getInt(7));
					cipher.setHash_size(rs.getInt(8));
					cipherList.add(cipher);
				}
				return cipherList;
			}
		};
		return super.select(
				sqlProperties.getProperty("dm6.getNoHashCiphers",
						"SELECT CRYPTO_ID, ID, INNER_ID, NAME, TYPE, BLOCK_SIZE, KEY_SIZE, HASH_SIZE FROM SYSTEM.SYSDBA.SYSCIPHERS WHERE CRYPTO_ID=? AND TYPE<>4"), new Object[] { cyrpto_id },rsp);
	}

	/**
	 * Uses the same columns as getCiphers, limited to one crypto ID and to rows whose TYPE is 4,
	 * which are the rows getNoHashCiphers leaves out.
	 */
	@Override
	public List<Cipher> getHashCiphers(Session session, int cyrpto_id) {
		setConnection(session.getConnection());
		ResultSetProcessor<List<Cipher>> rsp = new ResultSetProcessor<List<Cipher>>() {
			@Override
			public List<Cipher> process(ResultSet rs) throws SQLException {
				List<Cipher> cipherList = new ArrayList<Cipher>();
				while (rs.next()) {
					Cipher cipher = new Cipher();
					cipher.setCrypto_id(rs.getInt(1));
					cipher.setId(rs.getInt(2));
					cipher.setInner_id(rs.getInt(3));
					cipher.setName(rs.getString(4));
					cipher.setType(rs.getInt(5));
					cipher.setBlock_size(rs.getInt(6));
					cipher.setKey_size(rs.getInt(7));
					cipher.setHash_size(rs.getInt(8));
					cipherList.add(cipher);
				}
				return cipherList;
			}
		};
		return super.select(
				sqlProperties.getProperty("dm6.getHashCiphers",
						"SELECT CRYPTO_ID, ID, INNER_ID, NAME, TYPE, BLOCK_SIZE, KEY_SIZE, HASH_SIZE FROM SYSTEM.SYSDBA.SYSCIPHERS WHERE CRYPTO_ID=? AND TYPE=4"), new Object[] { cyrpto_id },rsp);
	}

	/**
	 * Lists a schema's private synonyms. The ID is kept as a string, and each synonym is given
	 * type 2 only after it passes the filters. A false from func ends the scan before that synonym
	 * is added.
	 */
	@Override
	public Synonym[] getSynonyms(Session session, final String schemaName, final List<TransformObjectFilter> filters, final Function<Synonym, Boolean> func) {
		setConnection(session.getConnection());
		ResultSetProcessor<Synonym[]> rsp = new ResultSetProcessor<Synonym[]>() {
			public Synonym[] process(ResultSet rs) throws SQLException {
				List<Synonym> synonymList = new ArrayList<Synonym>();
				while (rs.next()) {
					Synonym synonym = new Synonym();
					synonym.setSchemaName(schemaName);
					synonym.setId(rs.getString(1));
					synonym.setName(rs.getString(2));
					if(isFiltered(synonym, filters)) {
						continue;
					}
					synonym.setType(2);
					if (func != null && !func.apply(synonym)) {
						break;
					}
					synonymList.add(synonym);
				}
				return synonymList.toArray(new Synonym[synonymList.size()]);
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT SYN.ID,SYN.NAME");
		sql.append(" FROM SYSDBA.SYSPRIVATESYNONYMS SYN, ");
		sql.append(" SYSDBA.SYSSCHEMAS SCHE WHERE SYN.SCHID = SCHE.SCHID AND SCHE.NAME =?");
		sql.append(buildNameMatchSql(filters, "SYN.NAME", true));
		return super.select(sqlProperties.getProperty("dm6.getSynonyms", sql.toString()), new Object[] { schemaName }, rsp);
	}

	@Override
	public void fillSynonymInfo(Session session, Synonym[] synonyms) {
		this.setConnection(session.getConnection());
		// Rows hold schema, synonym name, UOBJSCHNAME and UOBJNAME in columns 1 to 4, and this
		// callback stores only column 5, UOBJDBNAME, as the object catalog name.
		ResultSetProcessor<Void> rsp = getSynonymResultSetProcessor(synonyms, (rs, synonym) -> {
				synonym.setObjectCatalogName(rs.getString(5));
				return true;
			}, null);
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT SCHE.NAME,SYN.NAME,SYN.UOBJSCHNAME,SYN.UOBJNAME,SYN.UOBJDBNAME FROM SYSDBA.SYSPRIVATESYNONYMS SYN, ");
		sql.append(" SYSDBA.SYSSCHEMAS SCHE WHERE SYN.SCHID = SCHE.SCHID AND ");
		sql.append(buildWhereSql("SCHE.NAME", "SYN.NAME", synonyms, params));
		super.select(sqlProperties.getProperty("dm6.fillSynonymInfo", sql.toString()), params, rsp);
	}
	
	/*
	 * 填充注释：表注释、列注释
	 */
	@Override
	public void fillTableComments(Session session, Table[] tables) {
		// Column comments come from SYSCOLUMNS.RESVD5 and table or view comments from RESVD5 of
		// SYSTABLES or SYSVIEWS, with type 1 selecting the table catalog. tables must hold at
		// least one entry, since tables[0] is read. A failure in the column query is printed and
		// the table query still runs; a failure in the table query is ignored.
		setConnection(session.getConnection());
		List<Object> params = new ArrayList<>();
		StringBuffer sql = new StringBuffer();
		// 默认每次传入的表的类型都是一样的，因此只要取出第一个来判断类型就行了
		int tableType = tables[0].getType();

		// 先填充所有列的注释
		if (tableType == 1) {
			sql.append("SELECT SCH.NAME,TAB.NAME,COL.RESVD5,COL.NAME FROM SYSDBA.SYSCOLUMNS COL,SYSDBA.SYSTABLES TAB,SYSDBA.SYSSCHEMAS SCH WHERE");
			sql.append(" COL.ID=TAB.ID AND TAB.SCHID=SCH.SCHID AND ");
			sql.append(buildWhereSql("SCH.NAME", "TAB.NAME", tables, params));
		} else {
			sql.append("SELECT SCH.NAME,TAB.NAME,COL.RESVD5,COL.NAME FROM SYSDBA.SYSCOLUMNS COL,SYSDBA.SYSVIEWS TAB,SYSDBA.SYSSCHEMAS SCH WHERE ");
			sql.append(" COL.ID=TAB.ID AND TAB.SCHID=SCH.SCHID AND ");
			sql.append(buildWhereSql("SCH.NAME", "TAB.NAME", tables, params));
		}
		try {
			select(processFillSql("dm6.fillTableColComment", sql.toString(), tables, params), params.toArray(),
					getCommentSetProcessor(tables, (rs, comment) -> {
						// Column 4 carries the column name, which is set on each comment read from
						// the row.
						comment.setColumnName(rs.getString(4));
						return true;
					}, true));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 再填充表或者视图的注释
		params = new ArrayList<Object>();
		sql = new StringBuffer();
		if (tableType == 1) {
			sql.append("SELECT SCH.NAME,TAB.NAME, TAB.RESVD5 FROM SYSDBA.SYSTABLES TAB,SYSDBA.SYSSCHEMAS SCH WHERE TAB.SCHID=SCH.SCHID AND ");
			sql.append(buildWhereSql("SCH.NAME", "TAB.NAME", tables, params));
		} else {
			sql.append("SELECT SCH.NAME,TAB.NAME, TAB.RESVD5 FROM SYSDBA.SYSVIEWS TAB,SYSDBA.SYSSCHEMAS SCH WHERE TAB.SCHID=SCH.SCHID AND ");
			sql.append(buildWhereSql("SCH.NAME", "TAB.NAME", tables, params));
		}

		try {
			super.select(processFillSql("dm6.fillTableComment", sql.toString(), tables, params), params.toArray(), getCommentSetProcessor(tables, null, true));
		} catch (Exception e) {
		}
	}

	@Override
	public Trigger[] getTriggers(Session session, final String schema, final List<TransformObjectFilter> filters, final Function<Trigger, Boolean> func) {
		// Lists a schema's triggers. The derived table left-joins triggers to their tables, so a
		// trigger with no matching table still appears with null table columns. Such a row can
		// match the schema only through A.TABLEID=B.SCHID. Every trigger starts with type 3 and no
		// catalog name.
		setConnection(session.getConnection());
		ResultSetProcessor<Trigger[]> rsProcessor = new ResultSetProcessor<Trigger[]>() {
			@Override
			public Trigger[] process(ResultSet rs) throws SQLException {
				List<Trigger> triggers = new ArrayList<Trigger>();
				while (rs.next()) {
					Trigger trigger = new Trigger();
					trigger.setCatalogName(null);
					trigger.setSchemaName(schema);
					trigger.setName(rs.getString(1));
					trigger.setId(rs.getInt(2));
					trigger.setType(3);
					if(isFiltered(trigger, filters)) {
						continue;
					}
					if(func != null && !func.apply(trigger)) {
						break;
					}
					triggers.add(trigger);
				}
				return triggers.toArray(new Trigger[triggers.size()]);
			}

		};
		StringBuilder sql = new StringBuilder(64);
		sql.append("SELECT  A.NAME, A.ID");
		sql.append(" FROM ");
		sql.append("(SELECT TRI.*,T.NAME TNAME,T.SCHID FROM SYSDBA.SYSTRIGGERS TRI ");
		sql.append(" LEFT JOIN SYSDBA.SYSTABLES T  ON TRI.TABLEID=T.ID) A");
		sql.append(" ,SYSDBA.SYSSCHEMAS B");
		sql.append(" WHERE (A.SCHID=B.SCHID OR A.TABLEID=B.SCHID) AND B.NAME=?");
		sql.append(buildNameMatchSql(filters, "A.NAME", true));
		return super.select(sqlProperties.getProperty("dm6.getTriggers", sql.toString()), new Object[] { schema }, rsProcessor);
	}

	@Override
	public void fillTriggerInfo(Session session, Trigger[] triggers) {
		// Loads trigger details in one query. Columns 1 and 2 are schema and trigger name for
		// getTriggerResultSetProcessor. doFillTriggerInfo reads the rest from column 3: TYPE
		// through VALID in 3 to 10, aliases in 11 and 12, schema 13, table name 14, TABLEID 15,
		// RESVD1 16 and RESVD3 17.
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = getTriggerResultSetProcessor(triggers, (rs, trigger) -> {
			doFillTriggerInfo(session, trigger, rs, 3);
			return true;
		});
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder(64);
		sql.append(
				"SELECT B.NAME,A.NAME,  A.TYPE, A.FOR_INS, A.FOR_DEL, A.FOR_UPD, A.ETYPE, A.TXT, A.RSTYPE, A.VALID," + " A.ALIAS_NEW, A.ALIAS_OLD,B.NAME SCH,A.TNAME TNAME");
		sql.append(",A.TABLEID");// 用于获取列对应的索引
		sql.append(",A.RESVD1,A.RESVD3");// 加密标识与事件类型
		sql.append(" FROM ");
		sql.append("(SELECT TRI.*,T.NAME TNAME,T.SCHID FROM SYSDBA.SYSTRIGGERS TRI ");
		sql.append(" LEFT JOIN SYSDBA.SYSTABLES T  ON TRI.TABLEID=T.ID) A");
		sql.append(" ,SYSDBA.SYSSCHEMAS B");
		sql.append(" WHERE (A.SCHID=B.SCHID OR A.TABLEID=B.SCHID) AND ");
		sql.append(buildWhereSql("B.NAME", "A.NAME", triggers, params));
		super.select(processFillSql("dm6.fillTriggerInfo", sql.toString(), triggers, params), params.toArray(), rsp);
	}

	private void doFillTriggerInfo(Session session, Trigger trigger, ResultSet rs, int index) throws SQLException {
		// Reads one row from position index, advancing it after each column, so the column order
		// of the SELECT in fillTriggerInfo must be kept. The first character of TYPE picks the
		// type: C and T give 3 with a matching UType, D gives 1, S gives 2, and any other
		// character leaves the type unchanged.
		trigger.setCatalogName(null);
		String type = rs.getString(index++);
		switch (type.charAt(0)) {
		case 'C':
			trigger.setType(3);
			trigger.setUType('C');
			break;
		case 'D':
			trigger.setType(1);
			break;
		case 'S':
			trigger.setType(2);
			break;
		case 'T':
			trigger.setType(3);
			trigger.setUType('T');
			break;
		}
		// These flags, and VALID below, are true only for an exact Y; the values must be non-null,
		// since equals is called on them.
		trigger.setForIns(rs.getString(index++).equals("Y"));
		trigger.setForDel(rs.getString(index++).equals("Y"));
		trigger.setForUpd(rs.getString(index++).equals("Y"));
		trigger.setEType(rs.getString(index++).charAt(0));
		String def = rs.getString(index++);

		// 从定义中提取触发器条件与触发器体
		trigger.setWhenCase(SQLUtil.getTriggerCondition(def));
		trigger.setTriggerBody(SQLUtil.getObjectBody(def, !trigger.isEncrypt()));

		trigger.setRsType(rs.getString(index++).charAt(0));
		trigger.setEnabled(rs.getString(index++).equals("Y"));
		trigger.setAliasNew(rs.getString(index++));
		trigger.setAliasOld(rs.getString(index++));

		// The schema column fills both the trigger's schema and its table owner.
		String sch = rs.getString(index++);
		trigger.setSchemaName(sch);
		trigger.setTableOwner(sch);
		trigger.setTableName(rs.getString(index++));
		int tableId = rs.getInt(index++);
		trigger.setEncrypt(rs.getInt(index++) == 1);//有加密效果的为1
		// RESVD3 is decoded into event names by getEventTypes.
		trigger.setTriggerEvent(Dm6DbService.getEventTypes(rs.getInt(index++)));

		// 如果是列触发器，则需填充列的相关信息
		if (trigger.getUType() == 'C') {
			// 填充列所对应的索引
			SQLTable colIndices = select("SELECT COLID,NAME FROM SYSDBA.SYSCOLUMNS WHERE ID=? AND COLID IN"
					+ "(SELECT COLID FROM SYSDBA.SYSCOLTRIGGERS WHERE ID=?)", new Object[] { tableId, trigger.getId() });
			// A column trigger needs one extra query, keyed on the TABLEID read above and the
			// trigger ID, that returns COLID and NAME. COLID is cast to Short, so the driver must
			// return that type.
			int[] columnIndices = new int[colIndices.getRowCount()];
			String[] columnNames = new String[colIndices.getRowCount()];
			for (int j = 0; j < columnIndices.length; j++) {
				columnIndices[j] = (Short) colIndices.getRow(j).getValue(0);
				columnNames[j] = (String) colIndices.getRow(j).getValue(1);
			}
			trigger.setColumnIndicies(columnIndices);
			trigger.setColumnNames(columnNames);
		}
	}

	/**
	 * Turns a bit mask into event names joined by " or ", checking bits in a fixed order from 0x10
	 * upward. For example, 0x30 gives "CREATE or ALTER" and 0x4010 gives "CREATE or LOGIN". A mask
	 * of 0, or one with no listed bit, gives an empty string. Bits below 0x10 and from 0x40000 to
	 * 0x200000 add nothing.
	 */
	public static String getEventTypes(int flag) {
		List<String> eventTypes = new ArrayList<String>(5);
		if ((flag & 0x10) == 16)
			eventTypes.add("CREATE");
		if ((flag & 0x20) == 32)
			eventTypes.add("ALTER");
		if ((flag & 0x40) == 64)
			eventTypes.add("DROP");
		if ((flag & 0x80) == 128)
			eventTypes.add("AUDIT");
		if ((flag & 0x100) == 256)
			eventTypes.add("NOAUDIT");
		if ((flag & 0x200) == 512)
			eventTypes.add("GRANT");
		if ((flag & 0x400) == 1024)
			eventTypes.add("RENAME");
		if ((flag & 0x800) == 2048)
			eventTypes.add("REVOKE");
		if ((flag & 0x1000) == 4096)
			eventTypes.add("TRUNCATE");
		if ((flag & 0x2000) == 8192)
			eventTypes.add("ANALYZE");

		if ((flag & 0x4000) == 16384)
			eventTypes.add("LOGIN");
		if ((flag & 0x8000) == 32768)
			eventTypes.add("LOGOUT");
		if ((flag & 0x10000) == 65536)
			eventTypes.add("SERERR");
		if ((flag & 0x20000) == 131072)
			eventTypes.add("SUSPEND");

		if ((flag & 0x400000) == 4194304) {
			eventTypes.add("CONNECT DATABASE");
		}
		if ((flag & 0x800000) == 8388608) {
			eventTypes.add("BACKUP DATABASE");
		}
		if ((flag & 0x1000000) == 16777216) {
			eventTypes.add("RESTORE DATABASE");
		}

		String result = "";
		for (int i = 0; i < eventTypes.size(); i++) {
			// The separator is added after every name except the last.
			result = new StringBuilder(String.valueOf(result)).append(eventTypes.get(i)).toString();
			if (i != eventTypes.size() - 1) {
				result = new StringBuilder(String.valueOf(result)).append(" or ").toString();
			}
		}

		return result;
	}

	/**
	 * A configured dm6.isDbObjectExist query overrides every item type and is bound with schema,
	 * then name; any row means the object exists. Without it, item types 0, 1 and 2 go to the base
	 * class, types 4 to 8 and 12 query their catalog table here, and any other type reports false.
	 */
	@Override
	public boolean isDbObjectExist(Session session, TransformObject dbObject, int itemType) {
		this.setConnection(session.getConnection());
		String querySql = sqlProperties.getProperty("dm6.isDbObjectExist");
		if (StringUtil.isNotEmpty(querySql)) {
			SQLTable sqlTable = super.select(querySql, new Object[] { dbObject.getSchemaName(), dbObject.getName() });
			if (sqlTable.getRowCount() > 0) {
				return true;
			}
		} else {
			if (itemType == 1 || itemType == 0 || itemType == 2) {
				return super.isDbObjectExist(session, dbObject, itemType);
			}

			String schemaName = dbObject.getSchemaName();
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT 1 FROM SYSDBA.");
			switch (itemType) {
			case 4:
				sql.append("SYSSEQUENCES");
				break;
			case 5:
			case 6:
				sql.append("SYSPROCS");
				break;
			case 7:
				sql.append("SYSPACKAGES");
				break;
			case 8:
				sql.append("SYSPRIVATESYNONYMS");
				break;
			case 12:
				sql.append("SYSTRIGGERS");
				break;
			default:
				return false;
			}

			// With a schema, the query joins SYSSCHEMAS and binds name before schema; a null
			// schema matches the name in any schema.
			if (schemaName != null) {
				sql.append(" A, SYSDBA.SYSSCHEMAS S WHERE A.NAME=? AND S.NAME=? AND A.SCHID=S.SCHID");
			} else {
				sql.append(" A WHERE A.NAME=?");
			}

			SQLTable sqlTable = null;
			if (schemaName != null) {
				sqlTable = super.select(sql.toString(), new Object[] { dbObject.getName(), schemaName });
			} else {
				sqlTable = super.select(sql.toString(), new Object[] { dbObject.getName() });
			}

			if (sqlTable.getRowCount() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads database settings through a SELECT of UNICODE, PAGE and CASE_SENSITIVE that has no
	 * FROM clause. Only the first row is used: version from JDBC metadata, charset as "unicode:"
	 * plus the localized true or false text, page size in KB by integer division (8192 gives 8),
	 * and case sensitivity true only for 1. createDestDbConfigParam runs even when no row comes
	 * back.
	 */
	public EstimateDbConfigParam getDbConfigParam(final Session session) {
		this.setConnection(session.getConnection());
		String sql = "SELECT UNICODE,PAGE, CASE_SENSITIVE";
		ResultSetProcessor<EstimateDbConfigParam> rsp = new ResultSetProcessor<EstimateDbConfigParam>() {

			@Override
			public EstimateDbConfigParam process(ResultSet rs) throws SQLException {

				EstimateDbConfigParam param = new EstimateDbConfigParam();
				if (rs.next()) {
					// source db version
					param.setVersion(session.getConnection().getMetaData().getDatabaseProductVersion());
					// charSet
					param.setCharSet(new StringBuilder("unicode:").append(rs.getInt(1) == 1 ? Messages.getMessage("bool.true") : Messages.getMessage("bool.false")).toString());
					// page size
					param.setPageSize(rs.getInt(2) / 1024);
					// caseSensitive
					param.setCaseSensitive(rs.getInt(3) == 1);
				}

				createDestDbConfigParam(param);

				return param;
			}

		};
		return super.select(sql, rsp);
	}
}
