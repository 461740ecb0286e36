/*
 * Reads PostgreSQL catalog metadata (databases, views, sequences, check constraints, comments,
 * settings) and maps the rows into the transfer model, either returning new objects or filling the
 * ones passed in. Every method except versionLarge and getSqlObtainSql first hands the session's
 * connection to the base class and then runs its query through the inherited select helpers with
 * an anonymous ResultSetProcessor. Most queries can be replaced by a "postgresql.*" entry in
 * sqlProperties, and the built-in SQL is used only when that entry is absent or empty. Sequence
 * and check reads choose between two catalog layouts by the server's major version.
 */
package com.norrolix.dts.core.service.db;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.estimate.EstimateDbConfigParam;
import com.norrolix.dts.core.service.BaseDbService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

public class PostgresqlDbService extends BaseDbService {

	@Override
	public String[] getCatalogs(Session session) {
		// The connection is registered on the base service before any select helper is called in
		// this method.
		setConnection(session.getConnection());
		ResultSetProcessor<String[]> rsp = new ResultSetProcessor<String[]>() {
			@Override
			public String[] process(ResultSet rs) throws SQLException {
				List<String> catalogList = new ArrayList<String>();
				while (rs.next()) {
					catalogList.add(rs.getString(1));
				}
				return catalogList.toArray(new String[catalogList.size()]);
			}
		};
		String sql = "SELECT DATNAME FROM PG_CATALOG.PG_DATABASE";
		// A configured "postgresql.getCatalogs" statement, when present, replaces the built-in
		// query; the processor takes only the first column.
		return super.select(sqlProperties.getProperty("postgresql.getCatalogs", sql), rsp);
	}

	@Override
	protected void fillViewDefinition(Session session, Table[] views, boolean containSub) throws DataAccessException {
		setConnection(session.getConnection());
		ResultSetProcessor<Void> rsp = getDefineResultSetProcessor(views);
		List<Object> params = new ArrayList<>();
		StringBuilder viewSQL = new StringBuilder();
		// The first view's schema decides the query for the whole batch; without one, NULL stands
		// in the schema column so the processor still sees three columns, and the WHERE clause
		// matches on VIEWNAME only.
		if (StringUtil.isEmpty(views[0].getSchemaName())) {
			viewSQL.append("SELECT NULL,VIEWNAME,DEFINITION FROM PG_CATALOG.PG_VIEWS WHERE  ");
			viewSQL.append(buildWhereSql(null, "VIEWNAME", views, params));
		} else {
			viewSQL.append("SELECT SCHEMANAME,VIEWNAME,DEFINITION FROM PG_CATALOG.PG_VIEWS WHERE  ");
			viewSQL.append(buildWhereSql("SCHEMANAME", "VIEWNAME", views, params));
		}
		// buildWhereSql adds to params as it writes the WHERE clause, and the same list is bound
		// here.
		super.select(processFillSql("postgresql.fillViewDefinition", viewSQL.toString(), views, params), params, rsp);
	}

	public String getViewDefinition(Session session, Table view) throws DataAccessException {
		setConnection(session.getConnection());
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				// A missing view or a null result set yields an empty string, not null.
				String viewDefinition = "";
				if (rs != null && rs.next()) {
					viewDefinition = rs.getString(1);
				}
				return viewDefinition;
			}
		};
		String viewSQL = "SELECT DEFINITION FROM PG_CATALOG.PG_VIEWS WHERE  SCHEMANAME = ? AND VIEWNAME = ? ";
		return super.select(sqlProperties.getProperty("postgresql.getViewDefinition", viewSQL),
				new Object[] { view.getSchemaName(), view.getName() }, rsp);
	}

	@Override
	public Sequence[] getSequences(Session session, final String schemaName, List<TransformObjectFilter> filters,
			final Function<Sequence, Boolean> func) {
		setConnection(session.getConnection());
		List<Sequence> sequenceList = new ArrayList<Sequence>();
		ResultSetProcessor<List<Sequence>> rsp = new ResultSetProcessor<List<Sequence>>() {
			@Override
			public List<Sequence> process(ResultSet rs) throws SQLException {
				// The rows go into this local list; the outer sequenceList is never filled.
				List<Sequence> sequenceList = new ArrayList<Sequence>();
				while (rs.next()) {
					Sequence sequence = new Sequence();
					sequence.setName(rs.getString(1));
					sequence.setSchemaName(schemaName);
					// Filtered rows are skipped, but reading goes on with the next row.
					if (isFiltered(sequence, filters)) {
						continue;
					}
					if (func != null) {
						// A callback that returns false stops reading, and the rejected sequence
						// is not added; if it accepts two rows and rejects the third, only two are
						// returned.
						if (!func.apply(sequence)) {
							break;
						}
					}
					sequenceList.add(sequence);
				}
				return sequenceList;
			}
		};
		Sequence[] sequences = null;
		String sql = "SELECT RELNAME FROM PG_STATIO_USER_SEQUENCES WHERE SCHEMANAME = ?";
		// Name conditions from the filters are appended to the SQL here, and isFiltered checks
		// each row again above.
		sql += buildNameMatchSql(filters, "RELNAME", true);
		sequences = super.select(sqlProperties.getProperty("postgresql.getSequences", sql),
				new Object[] { schemaName }, rsp).toArray(new Sequence[sequenceList.size()]);
		return sequences;
	}

	@Override
	public void fillSequenceInfo(Session session, Sequence[] sequences, List<Set<TransformStrategy>> strategies) {
		setConnection(session.getConnection());
		for (final Sequence sequence : sequences) {
			// Each sequence gets its own processor that writes only the first row into that
			// sequence; the columns are read by position: 1 last value, 2 increment, 3 max, 4 min,
			// 5 start, 6 cycle, 7 cache.
			ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
				@Override
				public String process(ResultSet rs) throws SQLException {
					if (rs != null && rs.next()) {
						sequence.setCurValue(rs.getString(1));
						sequence.setStart(rs.getString(5));
						sequence.setIncrement(rs.getString(2));
						sequence.setMaxValue(rs.getString(3));
						sequence.setMinValue(rs.getString(4));
						// The cycle flag counts as set only when its text equals "t", ignoring
						// case.
						sequence.setCycle(rs.getString(6).equalsIgnoreCase("t"));
						sequence.setOrder(false);
						// Caching counts as enabled only above 1: a cache of 1 gives false with
						// "1", and a cache of 20 gives true with "20".
						sequence.setCache(rs.getLong(7) > 1);
						sequence.setCacheExp(rs.getLong(7) + "");
					}
					return null;
				}
			};
			// A configured query is bound with schema and name, and the version check is skipped.
			String sql = sqlProperties.getProperty("postgresql.fillSequenceInfo");
			if (StringUtil.isNotEmpty(sql)) {
				super.select(sql, new Object[] { sequence.getSchemaName(), sequence.getName() }, rsp);
				continue;
			}
			// The server version is read again for every sequence in the loop.
			boolean versionLarge10 = versionLarge(session, 10);
			Dialect dialect = this.getDialect(session);
			String sequenceSQL = null;
			if (versionLarge10) {
				// PG_SEQUENCE holds every sequence, so restrict it to the current one
				sequenceSQL = new StringBuilder().append("SELECT  (SELECT LAST_VALUE FROM  ")
						.append(dialect.getFullObjectName(sequence)).append(")").append(",SEQINCREMENT").append(",SEQMAX")
						.append(",SEQMIN").append(",SEQSTART").append(",SEQCYCLE").append(",SEQCACHE ")
						.append(" FROM PG_CATALOG.PG_SEQUENCE ").append("WHERE SEQRELID = ?::REGCLASS").toString();
			} else {
				// Older servers expose the values as columns of the sequence relation itself, so
				// the full name goes into FROM and no parameter is bound.
				sequenceSQL = new StringBuilder().append(
						"SELECT LAST_VALUE, INCREMENT_BY, MAX_VALUE, MIN_VALUE,START_VALUE,IS_CYCLED,CACHE_VALUE FROM ")
						.append(dialect.getFullObjectName(sequence)).toString();
			}
			// Only the newer query has a placeholder: the full name is bound as text and cast by
			// ::REGCLASS to the sequence's OID.
			if (versionLarge10) {
				super.select(sequenceSQL, new Object[] { dialect.getFullObjectName(sequence) }, rsp);
			} else {
				super.select(sequenceSQL, rsp);
			}
		}
	}

	/**
	 * Compares the part of the product version before the first dot: "12.4" gives 12, so 12 >= 10
	 * is true, and "9.6.3" gives false. Any failure prints the stack trace and returns false, so
	 * callers use the older catalog queries.
	 */
	private boolean versionLarge(Session session, int version) {
		boolean versionLarge = false;
		try {
			String dbVersionStr = session.getConnection().getMetaData().getDatabaseProductVersion();
			String[] dbVs = dbVersionStr.split("\\.");
			String dbVersion = dbVs[0];
			versionLarge = Integer.parseInt(dbVersion) >= version;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return versionLarge;
	}

	@Override
	public void fillCheckInfo(Session session, Table[] tables) throws DataAccessException {
		setConnection(session.getConnection());
		for (final Table table : tables) {
			ResultSetProcessor<CheckConstraint[]> rsp = new ResultSetProcessor<CheckConstraint[]>() {
				@Override
				public CheckConstraint[] process(ResultSet rs) throws SQLException {
					List<CheckConstraint> checkList = new ArrayList<CheckConstraint>();
					while (rs.next()) {
						CheckConstraint check = new CheckConstraint();
						String checkInfo = rs.getString(1);
						// A null definition becomes an empty string and is still added as a
						// constraint.
						if (checkInfo == null) {
							checkInfo = "";
						}

						checkInfo = checkInfo.trim();

						// Strips a leading CHECK keyword and one outer pair of parentheses: "CHECK
						// ((price > 0))" becomes "(price > 0)".
						if (checkInfo.toLowerCase().startsWith("check")) {
							checkInfo = checkInfo.substring(5).trim();
							if (checkInfo.startsWith("(") && checkInfo.endsWith(")")) {
								checkInfo = checkInfo.substring(1, checkInfo.length() - 1);
							}
						}

						check.setCheckInfo(checkInfo);
						checkList.add(check);
					}
					return checkList.toArray(new CheckConstraint[checkList.size()]);
				}
			};
			// A configured "postgresql.getCheckInfo" query replaces both built-in ones and is
			// bound with schema and table name.
			String sql = sqlProperties.getProperty("postgresql.getCheckInfo");
			if (StringUtil.isNotEmpty(sql)) {
				table.setCheckConstraints(
						super.select(sql, new Object[] { table.getSchemaName(), table.getName() }, rsp));
				continue;
			}
			boolean versionLarge10 = versionLarge(session, 10);
			String checkSQL = null;
			// On version 10 and later the text comes from PG_GET_CONSTRAINTDEF in its "CHECK
			// (...)" form, which the processor strips; earlier versions read CONSRC. Both queries
			// bind schema, then table.
			if (versionLarge10) {
				checkSQL = "SELECT PG_GET_CONSTRAINTDEF(OID) FROM PG_CATALOG.PG_CONSTRAINT WHERE CONTYPE = 'c' AND CONRELID = (SELECT OID FROM PG_CATALOG.PG_CLASS WHERE  RELNAMESPACE=(SELECT OID FROM PG_CATALOG.PG_NAMESPACE WHERE NSPNAME=?) AND RELNAME = ? )";
			} else {
				checkSQL = "SELECT CONSRC FROM PG_CATALOG.PG_CONSTRAINT WHERE CONTYPE = 'c' AND CONRELID = (SELECT OID FROM PG_CATALOG.PG_CLASS WHERE RELNAMESPACE=(SELECT OID FROM PG_CATALOG.PG_NAMESPACE WHERE NSPNAME=?) AND RELNAME = ?)";
			}
			table.setCheckConstraints(
					super.select(checkSQL, new Object[] { table.getSchemaName(), table.getName() }, rsp));
		}
	}

	@Override
	public boolean isDbObjectExist(Session session, TransformObject dbObject, int itemType) {
		setConnection(session.getConnection());
		// A configured query is used for every item type; without one, only sequences get the
		// built-in check, and other types go to the base class.
		String querySql = sqlProperties.getProperty("postgresql.isObjectExist");
		// item type 4 is a sequence
		if (StringUtil.isEmpty(querySql) && itemType == 4) {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT 1 FROM PG_CATALOG.PG_STATIO_USER_SEQUENCES WHERE");
			sql.append(" SCHEMANAME=? AND ");
			sql.append(" RELNAME = ?");
			querySql = sql.toString();
		}
		if (StringUtil.isNotEmpty(querySql)) {
			// Any returned row means the object exists.
			SQLTable sqlTable = super.select(querySql, new Object[] { dbObject.getSchemaName(), dbObject.getName() });
			if (sqlTable.getRowCount() > 0) {
				return true;
			} else {
				return false;
			}
		} else
			return super.isDbObjectExist(session, dbObject, itemType);
	}

	@Override
	public void fillTableComments(Session session, Table[] tables) throws DataAccessException {
		setConnection(session.getConnection());
		for (final Table tv : tables) {
			ResultSetProcessor<List<Comment>> rspColumn = new ResultSetProcessor<List<Comment>>() {
				@Override
				public List<Comment> process(ResultSet rs) throws SQLException {
					List<Comment> commentList = new ArrayList<Comment>();
					while (rs.next()) {
						Comment comment = new Comment();
						comment.setSchemaName(tv.getSchemaName());
						comment.setTableName(tv.getName());
						comment.setContent(rs.getString(1));
						String col = rs.getString(2);
						if (StringUtil.isNotEmpty(col)) {
							comment.setColumnName(col);
						}
						// Descriptions with empty content are dropped.
						if (StringUtil.isNotEmpty(comment.getContent())) {
							commentList.add(comment);
						}
					}
					return commentList;
				}
			};
			// PG_DESCRIPTION rows for the table's OID: the table's own comment has OBJSUBID 0,
			// which matches no column, so its COLUMN_NAME is null and the column name stays unset.
			String commentSQL = "SELECT DESCRIPTION"
					+ ",(SELECT ATTNAME FROM PG_CATALOG.PG_ATTRIBUTE WHERE ATTRELID = PG.OBJOID AND ATTNUM =PG.OBJSUBID)COLUMN_NAME"
					+ " FROM PG_CATALOG.PG_DESCRIPTION PG WHERE  OBJOID=(SELECT OID FROM PG_CATALOG.PG_CLASS WHERE RELNAMESPACE=(SELECT OID FROM PG_CATALOG.PG_NAMESPACE WHERE NSPNAME=?) AND RELNAME = ?)";
			List<Comment> comments = super.select(sqlProperties.getProperty("postgresql.getTableAndColComment", commentSQL),
					new Object[] { tv.getSchemaName(), tv.getName() }, rspColumn);
			tv.setComments(comments.toArray(new Comment[comments.size()]));
		}
	}

	@Override
	public EstimateDbConfigParam getDbConfigParam(Session session) {
		setConnection(session.getConnection());
		String sql = "SELECT  VERSION(),SETTING "
				+ " FROM PG_CATALOG.PG_SETTINGS WHERE NAME = 'block_size'";
		ResultSetProcessor<EstimateDbConfigParam> rsp = new ResultSetProcessor<EstimateDbConfigParam>() {

			@Override
			public EstimateDbConfigParam process(ResultSet rs) throws SQLException {
				EstimateDbConfigParam param = new EstimateDbConfigParam();
				if (rs.next()) {
					param.setVersion(rs.getString(1));
					// block_size is in bytes, and integer division gives kilobytes: 8192 becomes
					// 8.
					param.setPageSize(rs.getInt(2) / 1024);
					param.setCaseSensitive(true);
				}
				// Called whether or not a row came back, so a param is still returned without a
				// row.
				createDestDbConfigParam(param);
				return param;
			}
		};
		EstimateDbConfigParam param = super.select(sql, rsp);

		// The server encoding comes from a second query, the first column of the first row; with
		// no row the charset stays unset.
		sql = "SHOW SERVER_ENCODING";
		SQLTable table = super.select(sql);
		if (table.getRowCount() > 0) {
			param.setCharSet(String.valueOf(table.getRow(0).getValue(0)));
		}
		return param;
	}

	@Override
	public String getSqlObtainSql(String startDate, String endDate, List<String> schemaList) {
		StringBuilder sql = new StringBuilder();
		// Lists what each backend is running, from the pg_stat_get_backend functions, leaving out
		// idle backends and those whose command text is not reported.
		sql.append(
				"SELECT CURRENT_QUERY FROM (SELECT BACKENDID,PG_STAT_GET_BACKEND_PID(S.BACKENDID) AS PROCPID,"
		 				+ "PG_STAT_GET_BACKEND_ACTIVITY_START(S.BACKENDID) AS START,PG_STAT_GET_BACKEND_ACTIVITY(S.BACKENDID) AS CURRENT_QUERY "
		 				+ "FROM (SELECT PG_STAT_GET_BACKEND_IDSET() AS BACKENDID) AS S) AS S "
		 				+ "WHERE CURRENT_QUERY <> 'IDLE' AND CURRENT_QUERY <> '<command string not enabled>'");
		// Dates are inlined as literals with single quotes doubled, so O'x becomes 'O''x'; an
		// empty date adds no bound on START.
		if (StringUtil.isNotEmpty(startDate)) {
			sql.append(new StringBuilder()
			 				.append("  AND START >='")
			 				.append(startDate.replace("'", "''"))
			 				.append("'")
			 				.toString());
		}
		if (StringUtil.isNotEmpty(endDate)) {
			sql.append(new StringBuilder()
			 				.append("  AND START <='")
			 				.append(endDate.replace("'", "''"))
			 				.append("'")
			 				.toString());
		}
		return sql.toString();
	}
}
