/*
 * Reads schema metadata for views, constraints, comments, columns, synonyms, sequences and indexes
 * from the INFO_SCHEM catalog views and maps the rows into model objects. Most methods first bind
 * the session's connection with setConnection, then build SQL and pass it to an inherited select
 * overload, either with bound parameters returning an SQLTable or with an anonymous
 * ResultSetProcessor that turns the ResultSet into model objects. Some processors write into an
 * object the caller passed in and return null, so their methods return that same argument.
 * getSequences calls getSequenceParams once for each name it finds, and getIndices starts from the
 * base class result and only adjusts uniqueness.
 */
package com.norrolix.dts.plugin.support.service;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.service.BaseTransformService;
import com.norrolix.dts.core.service.ITransformService2;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class OscarTransformService extends BaseTransformService implements ITransformService2 {

	@Override
	public String getViewDefinition(Session session,final Table view) throws DataAccessException {
		// Binds the session's connection before the inherited select below is issued.
		setConnection(session.getConnection());
		
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {

			@Override
			public String process(ResultSet rs) throws SQLException {
				// With no matching row the result is an empty string, so a missing view and an
				// empty definition look the same to the caller.
				String viewDefinition = "";
				if(rs != null && rs.next()) {
					viewDefinition = rs.getString(1);
				}
				return viewDefinition;
			}
			
		};
		

		// Names go into the SQL text as quoted literals rather than bind parameters, after each
		// passes through SQLUtil.processSingleQuoteOfName.
		String viewSQL = new StringBuilder("select DEFINITION from INFO_SCHEM.V_SYS_VIEWS where viewname = '")
		.append(SQLUtil.processSingleQuoteOfName(view.getName()))
		.append("' and schemaname = '")
		.append(SQLUtil.processSingleQuoteOfName(view.getSchemaName()))
		.append("'").toString();
		
		return super.select(viewSQL, rsp);
	}

	@Override
	public UniqueKey[] getUniqueKeys(Session session,Table table) throws DataAccessException {
		setConnection(session.getConnection());
		StringBuilder sql = new StringBuilder(64);
		// CONTYPE='u' keeps unique constraints only; the nested subqueries resolve the table's
		// object id from its name and its schema's namespace oid, so the parameters must be given
		// as table name, then schema name.
		sql.append("select CONNAME from INFO_SCHEM.V_SYS_CONSTRAINT WHERE CONTYPE='u' and");
		sql.append(" CONRELID=(SELECT OBJECT_ID FROM INFO_SCHEM.ALL_OBJECTS WHERE OBJECT_TYPE='TABLE' AND OBJECT_NAME=? AND NAMESPACE=(SELECT OID FROM INFO_SCHEM.V_SYS_NAMESPACE WHERE NSPNAME=?))");
		SQLTable result = super.select(sql.toString(), new Object[] {table.getName(),table.getSchemaName()});
		// One UniqueKey per row, carrying only its name and owning table; no column list is filled
		// in here.
		UniqueKey[] uniqueKeys = new UniqueKey[result.getRowCount()];
		for(int i= 0 ; i < uniqueKeys.length ; i++){
			uniqueKeys[i] = new UniqueKey();
			uniqueKeys[i].setSchemaName(table.getSchemaName());
			uniqueKeys[i].setTableName(table.getName());
			uniqueKeys[i].setName((String)result.getRow(i).getValue(0));
		}
		return uniqueKeys;
	}
	
	@Override
	public CheckConstraint[] getCheckInfo(Session session,final Table table) throws DataAccessException {
		setConnection(session.getConnection());
		ResultSetProcessor<CheckConstraint[]> rsp = new ResultSetProcessor<CheckConstraint[]>() {
			@Override
			public CheckConstraint[] process(ResultSet rs)
					throws SQLException {
				List<CheckConstraint> checkList = new ArrayList<CheckConstraint>();
				while (rs.next()) {
					CheckConstraint checkConstraint = new CheckConstraint();
					// Only the CONSRC text is kept; the constraint gets no name, schema or table.
					checkConstraint.setCheckInfo(rs.getString(1));
					checkList.add(checkConstraint);
				}
				return checkList.toArray(new CheckConstraint[checkList.size()]);
			}
		};
		
		StringBuilder sql = new StringBuilder(64);
		sql.append("select CONSRC from INFO_SCHEM.V_SYS_CONSTRAINT WHERE CONTYPE='c' and");
		sql.append(" CONRELID=(SELECT OBJECT_ID FROM INFO_SCHEM.ALL_OBJECTS WHERE OBJECT_TYPE='TABLE' AND OBJECT_NAME=? AND NAMESPACE=(SELECT OID FROM INFO_SCHEM.V_SYS_NAMESPACE WHERE NSPNAME=? ))");
		
		return super.select(sql.toString(), new Object[]{table.getName(),table.getSchemaName()},rsp);
		
	}

	@Override
	public Comment[] getTableComments(Session session,final Table tv) throws DataAccessException {
		setConnection(session.getConnection());
		ResultSetProcessor<Comment> rsp = new ResultSetProcessor<Comment>() {
			@Override
			public Comment process(ResultSet rs)
					throws SQLException {
				Comment comment = null;
				// Only the first row is read, and a null or empty description leaves the comment
				// null, which later decides whether a table comment is included at all.
				if(rs != null && rs.next()) {
					if(StringUtil.isNotEmpty(rs.getString(1))) {
						comment = new Comment();
						comment.setSchemaName(tv.getSchemaName());
						comment.setTableName(tv.getName());
						comment.setContent(rs.getString(1));
					}
				}
				return comment;
			}
		};
		
		// OBJSUBID=0 selects the description of the table itself rather than of one of its
		// columns.
		String commentSQL = "SELECT DESCRIPTION FROM INFO_SCHEM.SYS_DESCRIPTION WHERE OBJSUBID=0 AND OBJOID=( SELECT OBJECT_ID FROM " +
				"INFO_SCHEM.ALL_OBJECTS WHERE OBJECT_TYPE='TABLE' AND OBJECT_NAME=? AND NAMESPACE=(SELECT OID FROM INFO_SCHEM.V_SYS_NAMESPACE WHERE NSPNAME=?))";
		
		Comment tableComment = super.select(commentSQL,new Object[] {tv.getName(),tv.getSchemaName()},rsp);
		
		ResultSetProcessor<List<Comment>> rspColumn = new ResultSetProcessor<List<Comment>>() {
			@Override
			public List<Comment> process(ResultSet rs)
					throws SQLException {
				List<Comment> commentList = new ArrayList<Comment>();
				while(rs.next()) {
					Comment comment = new Comment();
					comment.setSchemaName(tv.getSchemaName());
					comment.setTableName(tv.getName());
					comment.setColumnName(rs.getString(1));
					comment.setContent(rs.getString(2));
					// Columns whose comment is empty are dropped, so a table with three columns of
					// which one is commented yields one Comment here.
					if(StringUtil.isNotEmpty(comment.getContent())) {
						commentList.add(comment);
					}
				}
				return commentList;
			}
		};
		// Parameters go in as owner, then table name, which is the reverse of the order used by
		// the table comment query above.
		String colCommentSQL = "SELECT COLUMN_NAME,COMMENTS FROM INFO_SCHEM.ALL_COL_COMMENTS WHERE OWNER=? AND TABLE_NAME=?;";
		List<Comment> columnComments = super.select(colCommentSQL,new Object[]{tv.getSchemaName(),tv.getName()},rspColumn);
		// The table comment, when present, comes first, followed by the column comments; for
		// example one table comment and two column comments give an array of three.
		if (tableComment == null) {
			return columnComments.toArray(new Comment[columnComments.size()]);
		} else {
			List<Comment> allComments = new ArrayList<Comment>();
			allComments.add(tableComment);
			allComments.addAll(columnComments);
			return allComments.toArray(new Comment[allComments.size()]);
		}
	}

	@Override
	public Column[] getColumns(Session session,String sql) {
		setConnection(session.getConnection());
		ResultSetProcessor<Column[]> rsp = new ResultSetProcessor<Column[]>() {
			@Override
			public Column[] process(ResultSet rs)
					throws SQLException {
				// The wrapped query below matches no rows, so only the result set metadata is read
				// here.
				ResultSetMetaData rsmd = rs.getMetaData();
				int columnCount = rsmd.getColumnCount();
				Column[] columns = new Column[columnCount];
				
				// JDBC column indexes start at 1, so column i is stored at array slot i-1.
				for(int i = 1 ; i <= columnCount ; i++) {
					Column column = new Column();
					column.setColumnName(rsmd.getColumnName(i));
					column.setColumnType(rsmd.getColumnType(i));
					column.setColumnTypeName(rsmd.getColumnTypeName(i));
					column.setPrecision(rsmd.getPrecision(i));
					column.setScale(rsmd.getScale(i));
					// Only columnNoNulls counts as not nullable, so columnNullableUnknown is
					// treated as nullable.
					column.setNullable((rsmd.isNullable(i) != ResultSetMetaData.columnNoNulls));
					// If the driver throws on isAutoIncrement, the column is simply treated as not
					// an identity.
					try {
						column.setIdentity(rsmd.isAutoIncrement(i));
					} catch (Exception e) {
						column.setIdentity(false);
					}
					if (column.isIdentity()) {
						// Seed and increment are set to 1 for every identity column rather than
						// read from the database.
						column.setSeed(1L);
						column.setIncrement(1L);
					}
					
					columns[i-1] = column;
				}
				
				return columns;
			}
		};
		// wrap the query so that only its metadata is fetched, no rows
		sql = new StringBuilder("select a.* from (").append(sql).append(") a where 1 = 2").toString();
		// Uses the select overload that takes a result set type and requests a forward-only
		// cursor.
		return this.select(sql, rsp, ResultSet.TYPE_FORWARD_ONLY);
	}

	@Override
	public Synonym[] getSynonyms(Session session,final String schemaName,final String likeStr) {
		setConnection(session.getConnection());
		ResultSetProcessor<Synonym[]> rsp = new ResultSetProcessor<Synonym[]>() {

			@Override
			public Synonym[] process(ResultSet rs) throws SQLException {
				List<Synonym> synonymList = new ArrayList<Synonym>();
				// A null pattern means no filter, so every synonym of the owner is kept; otherwise
				// names are matched in Java after all rows are fetched.
				Pattern p = patternCompile(likeStr);
				while(rs.next()) {
					Synonym synonym = new Synonym();
					synonym.setSchemaName(schemaName);
					synonym.setName(rs.getString(1));
					if(p == null || patternMatch(p, synonym.getName())) {
						synonym.setObjectSchemaName(rs.getString(2));
						synonym.setObjectName(rs.getString(3));
						synonym.setObjectCatalogName(null);
						// Every synonym returned by this method gets type 2 and a null catalog
						// name.
						synonym.setType(2);
						synonymList.add(synonym);
					}
				}
				return synonymList.toArray(new Synonym[synonymList.size()]);
			}
		};
		String sql = "SELECT SYNONYM_NAME, TABLE_OWNER, TABLE_NAME FROM INFO_SCHEM.ALL_SYNONYMS WHERE OWNER=?";
		return super.select(sql, new Object[]{schemaName}, rsp);
	}

	@Override
	public Synonym getSynonymParams(Session session,final Synonym synonym) {
		setConnection(session.getConnection());
		// The processor returns null; its work is writing target schema and name into the passed
		// synonym, which stays unchanged when no row matches.
		ResultSetProcessor<Synonym[]> rsp = new ResultSetProcessor<Synonym[]>() {

			@Override
			public Synonym[] process(ResultSet rs) throws SQLException {
				if(rs != null && rs.next()) {
					synonym.setObjectSchemaName(rs.getString(1));
					synonym.setObjectName(rs.getString(2));
					synonym.setObjectCatalogName(null);
				}
				return null;
			}
		};
		
		String sql = "SELECT TABLE_OWNER, TABLE_NAME FROM INFO_SCHEM.ALL_SYNONYMS WHERE OWNER=? AND SYNONYM_NAME=?";
		super.select(sql, new Object[]{synonym.getSchemaName(),synonym.getName()}, rsp);
		return synonym;
	}

	@Override
	public Sequence[] getSequences(Session session,String schemaName,String likeStr) {
		setConnection(session.getConnection());
		// This list always stays empty; its size of zero serves only as the toArray size hint, so
		// toArray allocates an array of the right length.
		final	List<Sequence> sequenceList = new ArrayList<Sequence>();
		final String _schemaName = schemaName;
		final String _likeStr = likeStr;
		ResultSetProcessor<List<Sequence>> rsp = new ResultSetProcessor<List<Sequence>>() {

			@Override
			public List<Sequence> process(ResultSet rs) throws SQLException {
				List<Sequence> sequenceList = new ArrayList<Sequence>();
				Pattern p = patternCompile(_likeStr);
				while(rs.next()) {
					Sequence sequence = new Sequence();
					sequence.setSchemaName(_schemaName);
					// The column is read by label, which JDBC matches without regard to case
					// against the selected RELNAME.
					sequence.setName(rs.getString("relname"));
					if(p == null || patternMatch(p, sequence.getName())) {
						sequenceList.add(sequence);
					}
				}
				return sequenceList;
			}
		};
 
		String sql = "SELECT RELNAME FROM INFO_SCHEM.V_SYS_CLASS WHERE RELKIND='S' AND RELNAMESPACE=(SELECT OID FROM INFO_SCHEM.V_SYS_NAMESPACE WHERE NSPNAME=?)";

		Sequence[] sequences =super.select(sql, new Object[]{schemaName},rsp).toArray(new Sequence[sequenceList.size()]);
		
		// Each sequence costs one more query, which fills in its current value, bounds, increment,
		// cycle and cache settings.
		for(Sequence seq : sequences) {
			getSequenceParams(session,seq);
		}
		
		return sequences;
	}

	@Override
	public Sequence getSequenceParams(Session session,final Sequence sequence) {
		setConnection(session.getConnection());
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {

			@Override
			public String process(ResultSet rs) throws SQLException {
				if(rs != null && rs.next()) {
					// LASTVALUE is used both as the current value and as the start value.
					sequence.setCurValue(rs.getString(1));
					sequence.setStart(rs.getString(1));
					sequence.setIncrement(rs.getString(2));
					sequence.setMaxValue(rs.getString(3));
					sequence.setMinValue(rs.getString(4));
					// Cycle is true only for the text 1; cache is true only above 1, so CACHE 1
					// gives cache false with cacheExp "1".
					sequence.setCycle(rs.getString(5).equalsIgnoreCase("1"));
					sequence.setOrder(false);
					sequence.setCache(rs.getLong(6) > 1);
					sequence.setCacheExp(rs.getLong(6) + "");
				}
				return null;
			}
		};
		Dialect dialect = this.getDialect(session);
		// The sequence is queried directly as a relation, using the dialect's fully qualified name
		// for it.
		String sequenceSQL = new StringBuilder("select LASTVALUE, INCREMENT, MAXVALUE, MINVALUE,CYCLE,CACHE from ")
				.append(dialect.getFullObjectName(sequence)).toString();
		super.select(sequenceSQL, rsp);
		return sequence;
	}

	@Override
	public Synonym[] getPublicSynonym(Session session,String likeStr) {
		// Returns null rather than an empty array, so callers must check for null.
		return null;
	}

	@Override
	public Synonym getPublicSynonymParams(Session session,final Synonym synonym) {
		return null;
	}
	
	@Override
	public Index[] getIndices(Session session, Table table)
			throws DataAccessException {
		// A null or empty result from the base class is returned as is, before any connection is
		// bound.
		Index[] indexes = super.getIndices(session, table);
		if(indexes == null || indexes.length <= 0) {
			return indexes;
		}
		setConnection(session.getConnection());
		String sql = "select uniqueness from info_schem.all_indexes where index_name=? and owner=?";
		for(Index index : indexes) {
			try {
				// One lookup per index by index name and table schema; any exception is swallowed,
				// leaving that index with the uniqueness the base class gave it.
				SQLTable result = super.select(sql, new Object[]{index.getIndexName(),table.getSchemaName()});
				if(result != null && result.getRowCount() > 0) {
					// Only the first row counts; its value is trimmed and compared to UNIQUE
					// ignoring case, so any other value such as NONUNIQUE sets unique to false.
					index.setUnique("UNIQUE".equalsIgnoreCase(result.getRow(0).getValue(0).toString().trim()));
				}
			} catch(Exception e) {}
		}
		return indexes;
	}
}
