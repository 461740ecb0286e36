/*
 * Reads catalog metadata from the INFO_SCHEM views of the target database and overrides hooks of
 * BaseDbService. It covers view definitions, unique and check constraints, table and column
 * comments, synonyms, sequences, index uniqueness and configuration settings. Each entry point
 * with a session first binds that session's connection for the inherited select calls. Most SQL
 * texts are looked up in sqlProperties under an "oscar." key, with the literal passed as the
 * fallback. Per-table methods run one query per table, while views and synonyms use a single
 * batched query whose WHERE clause buildWhereSql builds across all objects.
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
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.model.estimate.EstimateDbConfigParam;
import com.norrolix.dts.core.service.BaseDbService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/**
 * 神通数据库元数据获取类
 */
public class OscarDbService extends BaseDbService {

	/**
	 * 获取view的创建语句
	 */
	@Override
	protected void fillViewDefinition(Session session, Table[] views, boolean containSub) throws DataAccessException {
		super.setConnection(session.getConnection());
		// The processor from getDefineResultSetProcessor reads the rows of the query below, whose
		// columns come in the order SCHEMANAME, VIEWNAME, DEFINITION.
		ResultSetProcessor<Void> rsp = getDefineResultSetProcessor(views);
		List<Object> params = new ArrayList<>();
		StringBuilder viewSQL = new StringBuilder();
		viewSQL.append("SELECT SCHEMANAME,VIEWNAME,DEFINITION FROM INFO_SCHEM.V_SYS_VIEWS WHERE ");
		// buildWhereSql adds its bind values to params as it builds the clause, so params is
		// complete only after this call and before the select.
		viewSQL.append(buildWhereSql("SCHEMANAME", "VIEWNAME", views, params));
		super.select(processFillSql("oscar.fillViewDefinition", viewSQL.toString(), views, params), params, rsp);
	}

	/**
	 * Fetches one view's definition text by schema and view name.
	 */
	public String getViewDefinition(Session session, Table view) throws DataAccessException {
		super.setConnection(session.getConnection());
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {

			@Override
			public String process(ResultSet rs) throws SQLException {
				// When no row matches, the result is an empty string rather than null; only the
				// first row is read.
				String viewDefinition = "";
				if (rs != null && rs.next()) {
					viewDefinition = rs.getString(1);
				}
				return viewDefinition;
			}

		};
		final String viewSQL = "SELECT DEFINITION FROM INFO_SCHEM.V_SYS_VIEWS WHERE SCHEMANAME=? AND VIEWNAME = ?";
		return super.select(sqlProperties.getProperty("oscar.getViewDefinition", viewSQL),
				new Object[] { view.getSchemaName(), view.getName() }, rsp);
	}

	@Override
	public void fillUniqueKeys(Session session, Table[] tables) throws DataAccessException {
		super.setConnection(session.getConnection());
		for (Table table : tables) {
			StringBuilder sql = new StringBuilder(64);
			// CONTYPE='u' keeps unique constraints, and the nested subqueries resolve the table's
			// object id from its schema name through the namespace OID.
			sql.append("SELECT CONNAME FROM INFO_SCHEM.V_SYS_CONSTRAINT WHERE CONTYPE='u' AND");
			sql.append(
					" CONRELID=(SELECT OBJECT_ID FROM INFO_SCHEM.ALL_OBJECTS WHERE OBJECT_TYPE='TABLE' AND NAMESPACE=(SELECT OID FROM INFO_SCHEM.V_SYS_NAMESPACE WHERE NSPNAME=?) AND OBJECT_NAME=?)");
			SQLTable result = super.select(sqlProperties.getProperty("oscar.getUniqueKeys", sql.toString()),
					new Object[] { table.getSchemaName(), table.getName() });
			// The array is sized by the row count, so a table without unique constraints gets an
			// empty array, not null.
			final UniqueKey[] uniqueKeys = new UniqueKey[result.getRowCount()];

			for (int i = 0; i < uniqueKeys.length; i++) {
				uniqueKeys[i] = new UniqueKey();
				uniqueKeys[i].setSchemaName(table.getSchemaName());
				uniqueKeys[i].setTableName(table.getName());
				// Column 0 is CONNAME, the only column selected.
				uniqueKeys[i].setName((String) result.getRow(i).getValue(0));
			}
			table.setUniqueKey(uniqueKeys);
		}
	}

	@Override
	public void fillCheckInfo(Session session, Table[] tables) throws DataAccessException {
		super.setConnection(session.getConnection());
		for (Table table : tables) {
			ResultSetProcessor<CheckConstraint[]> rsp = new ResultSetProcessor<CheckConstraint[]>() {

				@Override
				public CheckConstraint[] process(ResultSet rs) throws SQLException {
					List<CheckConstraint> checkList = new ArrayList<CheckConstraint>();
					while (rs.next()) {
						CheckConstraint checkConstraint = new CheckConstraint();
						checkConstraint.setCheckInfo(rs.getString(1));
						checkList.add(checkConstraint);
					}
					return checkList.toArray(new CheckConstraint[checkList.size()]);
				}

			};

			StringBuilder sql = new StringBuilder(64);
			sql.append("SELECT CONSRC FROM INFO_SCHEM.V_SYS_CONSTRAINT WHERE CONTYPE='c' AND");
			sql.append(
					" CONRELID=(SELECT OBJECT_ID FROM INFO_SCHEM.ALL_OBJECTS WHERE OBJECT_TYPE='TABLE' AND NAMESPACE=(SELECT OID FROM INFO_SCHEM.V_SYS_NAMESPACE WHERE NSPNAME=? ) AND OBJECT_NAME=?)");
			table.setCheckConstraints(super.select(sqlProperties.getProperty("oscar.getCheckInfo", sql.toString()),
					new Object[] { table.getSchemaName(), table.getName() }, rsp));
		}

	}

	@Override
	public void fillTableComments(Session session, Table[] tables) throws DataAccessException {
		super.setConnection(session.getConnection());
		for (Table tv : tables) {
			ResultSetProcessor<Comment> rsp = new ResultSetProcessor<Comment>() {

				@Override
				public Comment process(ResultSet rs) throws SQLException {
					Comment comment = null;
					// Only the first row is read, and an empty DESCRIPTION yields null, which
					// later means the table has no comment of its own.
					if (rs != null && rs.next() && StringUtil.isNotEmpty(rs.getString(1))) {
						comment = new Comment();
						comment.setSchemaName(tv.getSchemaName());
						comment.setTableName(tv.getName());
						comment.setContent(rs.getString(1));
					}
					return comment;
				}
			};
			StringBuffer sql = new StringBuffer();
			// OBJSUBID=0 selects the description of the table object itself rather than one of its
			// columns.
			sql.append("SELECT DESCRIPTION FROM INFO_SCHEM.SYS_DESCRIPTION WHERE OBJSUBID=0");
			sql.append(" AND OBJOID=( SELECT OBJECT_ID FROM INFO_SCHEM.ALL_OBJECTS WHERE ");
			sql.append(" OBJECT_TYPE='TABLE'  AND NAMESPACE=(SELECT OID FROM INFO_SCHEM.V_SYS_NAMESPACE WHERE NSPNAME=?)");
			sql.append(" AND OBJECT_NAME=?)");
			Comment tableComment = super.select(sqlProperties.getProperty("oscar.getTableComment", sql.toString()),
					new Object[] { tv.getSchemaName(), tv.getName() }, rsp);
			ResultSetProcessor<List<Comment>> rspColumn = new ResultSetProcessor<List<Comment>>() {

				@Override
				public List<Comment> process(ResultSet rs) throws SQLException {
					List<Comment> commentList = new ArrayList<Comment>();
					while (rs.next()) {
						Comment comment = new Comment();
						comment.setSchemaName(tv.getSchemaName());
						comment.setTableName(tv.getName());
						comment.setColumnName(rs.getString(1));
						comment.setContent(rs.getString(2));
						// Columns whose comment is empty are dropped.
						if (StringUtil.isNotEmpty(comment.getContent())) {
							commentList.add(comment);
						}
					}
					return commentList;
				}
			};
			sql = new StringBuffer();
			sql.append("SELECT COLUMN_NAME,COMMENTS FROM INFO_SCHEM.ALL_COL_COMMENTS WHERE ");
			sql.append(" OWNER=? AND TABLE_NAME=?");
			List<Comment> columnComments = super.select(
					sqlProperties.getProperty("oscar.getColumnComment", sql.toString()),
					new Object[] { tv.getSchemaName(), tv.getName() }, rspColumn);
			// The table comment, when present, is placed first; for example, a table comment plus
			// two column comments gives an array of three with the table comment at index 0.
			if (tableComment == null) {
				tv.setComments(columnComments.toArray(new Comment[columnComments.size()]));
			} else {
				List<Comment> allComments = new ArrayList<>();
				allComments.add(tableComment);
				allComments.addAll(columnComments);
				tv.setComments(allComments.toArray(new Comment[allComments.size()]));
			}
		}
	}

	@Override
	public Synonym[] getSynonyms(Session session, final String schemaName, final List<TransformObjectFilter> filters,
			final Function<Synonym, Boolean> func) {
		super.setConnection(session.getConnection());
		ResultSetProcessor<Synonym[]> rsp = new ResultSetProcessor<Synonym[]>() {

			@Override
			public Synonym[] process(ResultSet rs) throws SQLException {
				List<Synonym> synonymList = new ArrayList<Synonym>();
				while (rs.next()) {
					Synonym synonym = new Synonym();
					synonym.setSchemaName(schemaName);
					synonym.setName(rs.getString(1));
					if (isFiltered(synonym, filters)) {
						continue;
					}
					synonym.setType(2);
					// A callback returning false stops the scan; the current synonym is not added,
					// but those already collected are still returned.
					if (func != null && !func.apply(synonym)) {
						break;
					}
					synonymList.add(synonym);
				}
				return synonymList.toArray(new Synonym[synonymList.size()]);
			}
		};

		// SYNONYM_NSPNAME holds a namespace OID, so the schema name is turned into that OID by the
		// subquery.
		String sql = "SELECT SYNONYM_NAME FROM INFO_SCHEM.V_SYS_SYNONYMS WHERE SYNONYM_NSPNAME =(SELECT OID FROM INFO_SCHEM.V_SYS_NAMESPACE WHERE NSPNAME=?) ";
		sql += buildNameMatchSql(filters, "SYNONYM_NAME", true);
		return super.select(sqlProperties.getProperty("oscar.getSynonyms", sql), new Object[] { schemaName }, rsp);
	}

	@Override
	public void fillSynonymInfo(Session session, Synonym[] synonyms) {
		super.setConnection(session.getConnection());
		List<Object> params = new ArrayList<Object>();
		StringBuffer sql = new StringBuffer();
		sql.append(
				"SELECT B.NSPNAME,A.SYNONYM_NAME,A.TABLE_NSPNAME,A.TABLE_NAME FROM INFO_SCHEM.V_SYS_SYNONYMS A,INFO_SCHEM.V_SYS_NAMESPACE B ");
		sql.append("WHERE A.SYNONYM_NSPNAME = B.OID AND ");
		sql.append(buildWhereSql("B.NSPNAME", "A.SYNONYM_NAME", synonyms, params));
		// The shared synonym processor is given null filters and a null callback, so every
		// returned row is handled.
		super.select(processFillSql("oscar.fillSynonymInfo", sql.toString(), synonyms, params), params.toArray(),
				getSynonymResultSetProcessor(synonyms, null, null));
	}

	@Override
	public Sequence[] getSequences(Session session, final String schemaName, final List<TransformObjectFilter> filters,
			final Function<Sequence, Boolean> func) {
		super.setConnection(session.getConnection());
		final List<Sequence> sequenceList = new ArrayList<Sequence>();
		ResultSetProcessor<List<Sequence>> rsp = new ResultSetProcessor<List<Sequence>>() {

			@Override
			public List<Sequence> process(ResultSet rs) throws SQLException {
				List<Sequence> sequenceList = new ArrayList<>();
				while (rs.next()) {
					Sequence sequence = new Sequence();
					sequence.setSchemaName(schemaName);
					sequence.setName(rs.getString(1));
					if (isFiltered(sequence, filters)) {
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

		// RELKIND='S' restricts V_SYS_CLASS rows to sequences in the given namespace.
		String sql = "SELECT RELNAME FROM INFO_SCHEM.V_SYS_CLASS WHERE RELKIND='S' AND RELNAMESPACE=(SELECT OID FROM INFO_SCHEM.V_SYS_NAMESPACE WHERE NSPNAME=?)";
		sql += buildNameMatchSql(filters, "RELNAME", true);
		Sequence[] sequences = super.select(sqlProperties.getProperty("oscar.getSequences", sql),
				new Object[] { schemaName }, rsp).toArray(new Sequence[sequenceList.size()]);
		return sequences;

	}

	@Override
	public void fillSequenceInfo(Session session, Sequence[] sequences, List<Set<TransformStrategy>> strategies) {
		super.setConnection(session.getConnection());
		for (Sequence sequence : sequences) {
			ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {

				@Override
				public String process(ResultSet rs) throws SQLException {
					if (rs != null && rs.next()) {
						sequence.setCurValue(rs.getString(1));
						// Both the current value and the start value are taken from LASTVALUE.
						sequence.setStart(rs.getString(1));
						sequence.setIncrement(rs.getString(2));
						sequence.setMaxValue(rs.getString(3));
						sequence.setMinValue(rs.getString(4));
						sequence.setCycle(rs.getString(5).equalsIgnoreCase("1"));
						sequence.setOrder(false);
						// CACHE above 1 marks the sequence as cached; for example, CACHE 20 gives
						// cache true and cacheExp "20", while CACHE 1 gives false and "1".
						sequence.setCache(Long.valueOf(rs.getLong(6)) > 1L);
						sequence.setCacheExp(new StringBuilder(String.valueOf(rs.getLong(6))).toString());
					}
					return null;
				}
			};
			Dialect dialect = getDialect(session);
			// The sequence name is built into the SQL through the dialect's full object name, so
			// this query has no bind parameters.
			String sequenceSQL = new StringBuilder(
					"SELECT LASTVALUE, INCREMENT, MAXVALUE, MINVALUE,CYCLE,CACHE FROM ")
							.append(dialect.getFullObjectName(sequence)).toString();
			super.select(sqlProperties.getProperty("oscar.fillSequenceInfo", sequenceSQL), rsp);
		}
	}

	@Override
	protected void doFillIndex(Table table, Index[] indicies) {
		// With no indexes there is nothing to look up, so the base handling runs directly.
		if (indicies == null || indicies.length == 0) {
			super.doFillIndex(table, indicies);
			return;
		}
		String sql = "SELECT UNIQUENESS FROM INFO_SCHEM.ALL_INDEXES WHERE INDEX_NAME=? AND OWNER=?";
		for (Index index : indicies) {
			try {
				SQLTable result = super.select(sqlProperties.getProperty("oscar.getUniqueness", sql),
						new Object[] { index.getIndexName(), table.getSchemaName() });
				if (result != null && result.getRowCount() > 0) {
					// The trimmed value is compared to UNIQUE ignoring case, so any other value,
					// such as NONUNIQUE, sets unique to false.
					index.setUnique("UNIQUE".equalsIgnoreCase(result.getRow(0).getValue(0).toString().trim()));
				}
			} catch (Exception e) {
				// uniqueness lookup is best-effort; keep the index as it is
			}

		}

		// Base handling runs after the uniqueness flags are updated, so it sees the looked-up
		// values.
		super.doFillIndex(table, indicies);
	}

	@Override
	public EstimateDbConfigParam getDbConfigParam(Session session) {
		super.setConnection(session.getConnection());
		String sql = "SELECT VERSION(), VALUE ,SYS_GET_PAGE_SIZE() FROM V_SYS_SETTINGS WHERE NAME='encoding'";

		ResultSetProcessor<EstimateDbConfigParam> rsp = new ResultSetProcessor<EstimateDbConfigParam>() {
			@Override
			public EstimateDbConfigParam process(ResultSet rs) throws SQLException {
				EstimateDbConfigParam param = new EstimateDbConfigParam();
				if (rs.next()) {
					param.setVersion(rs.getString(1));
					param.setCharSet(rs.getString(2));
					// The page size is divided by 1024 in integer arithmetic, for example 8192
					// becomes 8.
					param.setPageSize(rs.getInt(3)/1024);
					param.setCaseSensitive(true);

				}
				// createDestDbConfigParam runs even when no row was found, in which case the param
				// still holds its defaults.
				createDestDbConfigParam(param);
				return param;
			}

		};

		return super.select(sql, rsp);
	}

	@Override
	public String getSqlObtainSql(String startDate, String endDate, List<String> schemaList) {
		return "SELECT DISTINCT SQL_TEXT FROM V$SQLSTAT";
	}

}
