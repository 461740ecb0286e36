/*
 * Reads table, index, view, sequence, check-constraint and configuration metadata for one database
 * type, mostly by querying SYS_CATALOG tables and by reading JDBC DatabaseMetaData. Most public
 * methods first bind the session connection through setConnection, then pass SQL and a
 * ResultSetProcessor to the inherited select helpers, which fill the passed model objects in
 * place. Many queries may be replaced by entries in sqlProperties; several catch the first query's
 * failure and retry an alternative catalog query with different columns or casts. Index filling
 * splits function-based indexes from plain ones, and identity seeds are read from the sequence
 * behind a column.
 */
package com.norrolix.dts.core.service.db;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.estimate.EstimateDbConfigParam;
import com.norrolix.dts.core.service.BaseDbService;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

public class KingbaseDbService extends BaseDbService {

	@Override
	protected void doFillIndex(Table table, Index[] indicies) {
		fillFbi(table, indicies);
		List<Index> indexList = new ArrayList<Index>();
		if (indicies != null)
			for (Index index : indicies) {
				if (!index.isFbi())
					indexList.add(index);
			}

		super.doFillIndex(table, indexList.toArray(new Index[indexList.size()]));
	}

	/**
	 * Marks indexes as function-based by matching index names from the catalog query against the
	 * given array; indexes with no expression row stay unchanged.
	 */
	private void fillFbi(Table table, Index[] indices) {
		if (indices == null || indices.length == 0)
			return;
		ResultSetProcessor<Object> rsp = new ResultSetProcessor<Object>() {
			@Override
			public Object process(ResultSet rs) throws SQLException {
				while (rs.next()) {
					String expression = rs.getString(2);
					// Rows without an expression are plain indexes and are skipped.
					if (StringUtil.isEmpty(expression))
						continue;
					String indexName = rs.getString(1);
					// Names are compared case-sensitively, and only the first index with a
					// matching name is flagged.
					for (Index index : indices) {
						if (index.getIndexName().equals(indexName)) {
							index.setFbi(true);
							index.setExpression(expression);
							break;
						}
					}
				}
				return null;
			}
		};

		String sql = "SELECT OBJ.OBJECT_NAME ,INX.INDEXPRS FROM SYS_CATALOG.ALL_OBJECTS OBJ,SYS_CATALOG.SYS_INDEX INX,SYS_CATALOG.ALL_OBJECTS TAB,SYS_CATALOG.SYS_NAMESPACE SCH WHERE SCH.NSPNAME=? AND TAB.OBJECT_NAME=? AND TAB.NAMESPACE=SCH.OID AND INX.INDRELID=TAB.OBJECT_ID AND OBJ.OBJECT_ID=INX.INDEXRELID";
		try {
			// A query under the "kingbase.fillFbi" key replaces the default; it must still bind
			// schema then table name and return name and expression in columns 1 and 2.
			super.select(this.sqlProperties.getProperty("kingbase.fillFbi", sql),
					new Object[] { table.getSchemaName(), table.getName() }, rsp);
		} catch (Exception e) {

			// Any failure of the first query triggers this variant, which reads objects from
			// SYS.ALL_OBJECTS and casts its ids to BIGINT before joining; an error here
			// propagates.
			sql = "  SELECT OBJ.OBJECT_NAME ,INX.INDEXPRS FROM SYS.ALL_OBJECTS OBJ,SYS_CATALOG.SYS_INDEX INX,SYS.ALL_OBJECTS TAB,SYS_CATALOG.SYS_NAMESPACE SCH\r\n"
					+ " WHERE SCH.NSPNAME=? AND TAB.OBJECT_NAME=? AND CAST (TAB.NAMESPACE AS BIGINT)=SCH.OID AND \r\n"
					+ " INX.INDRELID=CAST (TAB.OBJECT_ID AS BIGINT) AND CAST (OBJ.OBJECT_ID AS BIGINT)=INX.INDEXRELID";
			super.select(sql, new Object[] { table.getSchemaName(), table.getName() }, rsp);
		}
	}

	@Override
	protected void fillViewDefinition(Session session, Table[] views, boolean containSub)
			throws DataAccessException {
		setConnection(session.getConnection());
		// The processor from the base class writes each DEFINITION back onto the matching view in
		// the given array.
		ResultSetProcessor<Void> rsp = getDefineResultSetProcessor(views);

		List<Object> params = new ArrayList<Object>();
		StringBuilder viewSQL = new StringBuilder();
		viewSQL.append(
				"SELECT SCHEMANAME,VIEWNAME, DEFINITION FROM SYS_CATALOG.SYS_VIEWS WHERE ");
		// buildWhereSql appends the schema and view-name bind values to params, so the SQL and
		// params must be built together before the select.
		viewSQL.append(buildWhereSql("SCHEMANAME", "VIEWNAME", views, params));

		super.select(processFillSql("kingbase.fillViewDefinition", viewSQL.toString(), views, params), params,
				rsp);
	}

	public String getViewDefinition(Session session, Table view) throws DataAccessException {
		setConnection(session.getConnection());
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {

			@Override
			public String process(ResultSet rs) throws SQLException {
				// An empty string, not null, is returned when no view row matches.
				String viewDefinition = "";

				if (rs != null && rs.next()) {
					viewDefinition = rs.getString(1);
				}

				return viewDefinition;
			}
		};

		String viewSQL = "SELECT DEFINITION FROM SYS_CATALOG.SYS_VIEWS WHERE SCHEMANAME =? AND VIEWNAME =?  ";

		return super.select(this.sqlProperties.getProperty("kingbase.getViewDefinition", viewSQL),
				new Object[] { view.getSchemaName(), view.getName() }, rsp);
	}

	@Override
	public Sequence[] getSequences(Session session, final String schemaName, List<TransformObjectFilter> filters,
			Function<Sequence, Boolean> func) {
		setConnection(session.getConnection());
		final List<Sequence> sequenceList = new ArrayList<Sequence>();
		ResultSetProcessor<List<Sequence>> rsp = new ResultSetProcessor<List<Sequence>>() {
			@Override
			public List<Sequence> process(ResultSet rs) throws SQLException {
				List<Sequence> sequenceList = new ArrayList<Sequence>();
				while (rs.next()) {
					Sequence sequence = new Sequence();
					sequence.setName(rs.getString(1));
					sequence.setSchemaName(schemaName);
					// Filtered sequences are skipped, but a func returning false stops reading
					// altogether and that sequence is not added.
					if (isFiltered(sequence, filters))
						continue;
					if (func != null && !func.apply(sequence).booleanValue())
						break;
					sequenceList.add(sequence);
				}
				return sequenceList;
			}
		};

		String sql = "SELECT RELNAME FROM SYS_CATALOG.SYS_STATIO_USER_SEQUENCES WHERE SCHEMANAME = ?";
		// The name filters are also pushed into the SQL on RELNAME, so the database narrows rows
		// before isFiltered checks them again.
		sql = sql + buildNameMatchSql(filters, "RELNAME", true);
		// The returned array comes from the list built inside the processor.
		return super
				.select(this.sqlProperties.getProperty("kingbase.getSequences", sql),
						new Object[] { schemaName }, rsp)
				.toArray(new Sequence[sequenceList.size()]);
	}

	@Override
	public void fillSequenceInfo(Session session, Sequence[] sequences, List<Set<TransformStrategy>> strategies) {
		setConnection(session.getConnection());
		// Each sequence gets its own processor so that the columns of the single result row are
		// written to that sequence.
		for (final Sequence sequence : sequences) {
			ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
				@Override
				public String process(ResultSet rs) throws SQLException {
					if ((rs != null) && (rs.next())) {
						sequence.setCurValue(rs.getString(1));
						// Both built-in queries put the start value in column 5 and the cycle flag
						// in column 6, so a replacement query must keep this column order.
						sequence.setStart(rs.getString(5));
						sequence.setIncrement(rs.getString(2));
						sequence.setMaxValue(rs.getString(3));
						sequence.setMinValue(rs.getString(4));
						sequence.setCycle(rs.getBoolean(6));
						sequence.setOrder(false);
						// 缓存
						String cacheSize = rs.getString(7);
						// Capping at 18 nines keeps the value inside long range; a cache of 18 or
						// fewer digits is parsed as read.
						if (cacheSize != null && cacheSize.length() > 18)// 缓存值过大时以默认上限值显示
							cacheSize = "999999999999999999";
						// A cache of 1 leaves caching off; for example, "20" sets cache true with
						// expression "20".
						if (StringUtil.isNotEmpty(cacheSize) && Long.parseLong(cacheSize) >= 2L) {
							sequence.setCache(true);
							sequence.setCacheExp(cacheSize);
						}
					}
					return null;
				}
			};
			String sql = this.sqlProperties.getProperty("kingbase.fillSequenceInfo");
			// A configured query takes precedence and the version-based queries are skipped for
			// this sequence.
			if (StringUtil.isNotEmpty(sql)) {
				super.select(sql, new Object[] { sequence.getSchemaName(), sequence.getName() },rsp);
				continue;
			}
			boolean versionLarge8 = false;
			try {
				int dbVersion = session.getConnection().getMetaData().getDatabaseMajorVersion();
				// If the version cannot be read, the older column set with SEED is used.
				versionLarge8 = (dbVersion >= 8);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			String sequenceSQL = "";
			Dialect dialect = getDialect(session);
			if (versionLarge8) {
				sequenceSQL = new StringBuilder()
						.append("SELECT LAST_VALUE,INCREMENT_BY,MAX_VALUE,MIN_VALUE,START_VALUE,IS_CYCLED,CACHE_VALUE FROM  ")
						.append(dialect.getFullObjectName(sequence)).toString();
			} else {
				sequenceSQL = new StringBuilder()
						.append("SELECT LAST_VALUE, INCREMENT_BY, MAX_VALUE, MIN_VALUE,SEED,IS_CYCLED,CACHE_VALUE FROM ")
						.append(dialect.getFullObjectName(sequence)).toString();
			}

			try {
				super.select(sequenceSQL,rsp);
			} catch (Exception e) {
				// When selecting from the sequence object fails, the values are read from the
				// SYS_SEQUENCES catalog by schema and name, with LAST_VALUE taken from the
				// sequence itself by subquery.
				sql = new StringBuilder().append("SELECT (SELECT LAST_VALUE FROM  ")
						.append(dialect.getFullObjectName(sequence)).append("),INCREMENT_BY,MAX_VALUE,MIN_VALUE,")
						.append("START_VALUE,CYCLE,CACHE_SIZE FROM SYS_CATALOG.SYS_SEQUENCES")
						.append(" WHERE SCHEMANAME=? AND SEQUENCENAME=?").toString();
				super.select(sql, new Object[] { sequence.getSchemaName(), sequence.getName() },rsp);
			}
		}
	}

	@Override
	public String getCurrentSchema(Session session) {
		String currentUserName = getCurrentUser(session);
		// The user name is matched case-insensitively, but the schema is returned in its own
		// spelling; with no match the result is "PUBLIC".
		for (String schema : getSchemas(session)) {
			if (schema.equalsIgnoreCase(currentUserName))
				return schema;
		}
		return "PUBLIC";
	}

	// 从用户的schema列表中取到当前用户的模式，否则就用public
	@Override
	public String getCurrentSchema(Session session, String[] schemas) {
		String currentUserName = getCurrentUser(session);
		for (String schema : schemas) {
			if (schema.equalsIgnoreCase(currentUserName))
				return schema;
		}
		return "PUBLIC";
	}

	@Override
	public void fillCheckInfo(Session session, Table[] tables) throws DataAccessException {
		setConnection(session.getConnection());
		// The base-class processor attaches each constraint text to the table named by the first
		// two columns.
		ResultSetProcessor<Void> rsp = getCheckResultSetProcessor(tables,null, true);

		List<Object> params = new ArrayList<Object>();
		StringBuffer sql = new StringBuffer();

		sql.append(
				"SELECT B.NSPNAME,C.RELNAME, A.CONSRC FROM SYS_CONSTRAINT A,SYS_NAMESPACE B,SYS_CLASS C ");
		sql.append(" WHERE A.CONTYPE = 'C' AND B.OID = C.RELNAMESPACE AND A.CONRELID = C.OID AND  ");
		sql.append(buildWhereSql("B.NSPNAME", "C.RELNAME", tables, params));

		try {
			// The first query reads the stored CONSRC text of check constraints only, those with
			// CONTYPE 'C'.
			super.select(processFillSql("kingbase.getCheckInfo", sql.toString(), tables, params),
					params.toArray(), rsp);
		} catch (Exception e) {
			// buildWhereSql appends bind values again, so the list is cleared first to keep
			// placeholders and values aligned.
			params.clear();
			sql = new StringBuffer();
			sql.append(
					"SELECT B.NSPNAME,C.RELNAME, SYS_GET_EXPR(A.CONBIN,A.CONRELID) FROM SYS_CONSTRAINT A,SYS_NAMESPACE B,SYS_CLASS C ");
			sql.append(
					" WHERE A.CONTYPE = 'C' AND B.OID = C.RELNAMESPACE AND A.CONRELID = C.OID AND ");
			sql.append(buildWhereSql("B.NSPNAME", "C.RELNAME", tables, params));
			super.select(sql.toString(), params.toArray(), rsp);
		}
	}

	@Override
	public void fillColumns(Session session, Table[] tables, boolean[] createTables) throws DataAccessException {
		setConnection(session.getConnection());
		for (Table table : tables) {
			// Columns found from result-set metadata are completed below in their existing order;
			// if none are found, new columns are created from the database metadata rows.
			List<Column> columnList = super.getColumnsByRsMetaData(session, table);
			ResultSet rs = null;
			DatabaseMetaData databaseMetaData;
			try {
				databaseMetaData = getConnection().getMetaData();
				String searchStringEscape = databaseMetaData.getSearchStringEscape();
				// Only the schema is escaped for the pattern search, so other tables may match the
				// name pattern; the check below keeps rows whose schema is null or equal and whose
				// table name is exactly equal.
				rs = databaseMetaData.getColumns(null,
						SQLUtil.getEscapeName(table.getSchemaName(), searchStringEscape), table.getName(), null);

				int columnIndex = 0;
				boolean hasColumns = (columnList.size() > 0) ? true : false;
				while (rs.next()) {

					String sch = rs.getString(2);
					String tbl = rs.getString(3);
					if (((sch == null) || (sch.equals(table.getSchemaName()))) && (tbl.equals(table.getName()))) {
						Column column;
						if (hasColumns) {
							// Metadata rows are paired with the earlier columns by position, so
							// both sources are expected to list columns in the same order.
							column = columnList.get(columnIndex++);
						} else {
							column = new Column();
							columnList.add(column);
						}
						// 获取字段信息
						fillColumnByDbMetaDataRs(column, rs);
						// Negative scales from the driver are stored as 0.
						if (column.getScale() < 0) {
							column.setScale(0);
						}
					}

				}
			} catch (SQLException sqle) {
				// SQL errors are wrapped in DataAccessException; the result set is closed in every
				// case.
				throw new DataAccessException(sqle);
			} finally {
				MiscUtil.close(rs);
			}
			table.setColumns(columnList.toArray(new Column[columnList.size()]));
			if (table.getColumns().length == 0) {
				// A table left with no columns is handed to the base-class hook.
				noColumnWhenFillTable(table);
			}
		}

	}

	@Override
	protected void fillColumnByDbMetaDataRs(Column column, ResultSet rs) throws SQLException {
		super.fillColumnByDbMetaDataRs(column, rs);
		// 有默认值的列不作为自增列
		if (StringUtil.isNotEmpty(column.getDefaultValue())) {
			// This override runs for every column filled from database metadata rows.
			column.setIdentity(false);
		}
	}

	@Override
	protected long[] getSeedAndIncrement(Session session, Table table, Column col) throws SQLException {
		// 获取序列，从而得到自增的种子
		Sequence seq = new Sequence();
		seq.setSchemaName(table.getSchemaName());
		// For example, table ORDERS and column ID give the sequence name "ORDERS_ID_seq" in the
		// table's schema.
		seq.setName(table.getName() + "_" + col.getColumnName() + "_seq");
		try {
			this.fillSequenceInfo(session, new Sequence[] { seq }, null);
			// If the sequence has no row its start stays unset, parsing then fails, and the catch
			// below returns seed 1 and increment 1; any other failure does the same.
			return new long[] { Long.parseLong(seq.getStart()), Long.parseLong(seq.getIncrement()) };
		} catch (Exception e) {
			return new long[] { 1, 1 };
		}

	}

	@Override
	public boolean isDbObjectExist(Session session, TransformObject dbObject, int itemType) {
		setConnection(session.getConnection());
		String querySql = this.sqlProperties.getProperty("kingbase.isObjectExist");
		// 当类型为序列时，使用下面的sql判断存在性
		if (StringUtil.isEmpty(querySql) && itemType == 4) {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT 1 FROM SYS_CATALOG.SYS_STATIO_USER_SEQUENCES WHERE ");
			sql.append(" SCHEMANAME = ? AND ");
			sql.append(" RELNAME = ?");
			querySql = sql.toString();
		}

		if (StringUtil.isNotEmpty(querySql)) {
			SQLTable sqlTable = null;
			// Both queries bind schema then name, and any returned row counts as existing.
			sqlTable = super.select(querySql.toString(), new Object[] { dbObject.getSchemaName(), dbObject.getName() });
			if (sqlTable.getRowCount() > 0)
				return true;
			return false;
		} else {
			return super.isDbObjectExist(session, dbObject, itemType);
		}
	}

	@Override
	public EstimateDbConfigParam getDbConfigParam(Session session) {
		setConnection(session.getConnection());
		// The outer query reads the block_size setting and a subquery reads case_sensitive, so the
		// row holds version, encoding, block size and case setting.
		String sql = "SELECT  VERSION(),GETDATABASEENCODING(), SETTING ,(SELECT SETTING FROM SYS_CATALOG.SYS_SETTINGS WHERE NAME='case_sensitive') FROM SYS_CATALOG.SYS_SETTINGS WHERE NAME='block_size'";
		ResultSetProcessor<EstimateDbConfigParam> rsp = new ResultSetProcessor<EstimateDbConfigParam>() {

			@Override
			public EstimateDbConfigParam process(ResultSet rs) throws SQLException {
				EstimateDbConfigParam param = new EstimateDbConfigParam();
				if (rs.next()) {
					param.setVersion(rs.getString(1));
					param.setCharSet(rs.getString(2));
					// The block size is read in bytes and stored in kilobytes; 8192 becomes 8.
					param.setPageSize(rs.getInt(3) / 1024);
					param.setCaseSensitive(rs.getString(4).equalsIgnoreCase("on"));
				}
				// Runs even when no row is returned, so the parameter object is still completed
				// with its unset fields.
				createDestDbConfigParam(param);
				return param;
			}
		};
		EstimateDbConfigParam config = super.select(sql, rsp);
		return config;
	}
}
