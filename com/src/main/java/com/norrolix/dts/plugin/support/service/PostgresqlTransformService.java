/*
 * Reads PostgreSQL object metadata (databases, sequences, view text, check constraints, table and
 * column comments, sequence existence) by querying pg_catalog views through the inherited select
 * helpers. Each query method first binds the session's connection to the base service, then passes
 * SQL and bind values to select, with an anonymous ResultSetProcessor that turns rows into model
 * objects. Sequence and check queries read the server's major version and pick different catalog
 * SQL for version 10 and later. getSequences calls getSequenceParams for each listed sequence,
 * which fills in the same Sequence objects it returns. The synonym methods return null.
 */
package com.norrolix.dts.plugin.support.service;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.service.BaseTransformService;
import com.norrolix.dts.core.service.ITransformService2;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * PostgreSQL服务实现
 * PostgreSQL服务提供对象提取功能
 */
public class PostgresqlTransformService extends BaseTransformService implements ITransformService2{

    /**
     * Returns the name of each database in pg_database, in result order, as an array that is empty
     * when no rows come back.
     */
    @Override
    public String[] getCatalogs(Session session) {
        this.setConnection(session.getConnection());
        ResultSetProcessor<String[]> rsp = new ResultSetProcessor<String[]>() {
            @Override
            public String[] process(ResultSet rs) throws SQLException {
                List<String> catalogList = new ArrayList<String>();
                while(rs.next()){
                    catalogList.add(rs.getString(1));
                }
                return catalogList.toArray(new String[catalogList.size()]);
            }
        };
        String sql = "select datname from pg_catalog.pg_database";

        return super.select(sql, rsp);
    }

    /**
     * Lists the schema's sequences, or those of every schema when schema is null, then loads each
     * one's parameters with a separate query per sequence.
     */
    @Override
    public Sequence[] getSequences(Session session, final String schema, final String likeStr) throws DataAccessException {
        this.setConnection(session.getConnection());
        final List<Sequence> sequenceList = new ArrayList<Sequence>();
        ResultSetProcessor<List<Sequence>> rsp = new ResultSetProcessor<List<Sequence>>() {
            @Override
            public List<Sequence> process(ResultSet rs) throws SQLException {
                List<Sequence> sequenceList = new ArrayList<Sequence>();
                // The name filter is applied here in Java after the rows are fetched, not in the
                // SQL; when patternCompile gives null, every row is kept.
                Pattern p = patternCompile(likeStr);
                while(rs.next()){
                    Sequence sequence = new Sequence();
                    sequence.setSchemaName(rs.getString("schemaname"));
                    sequence.setName(rs.getString("relname"));
                    if (p != null) {
                        if (!patternMatch(p, sequence.getName())) {
                            continue;
                        }
                    }
                    sequenceList.add(sequence);
                }
                return sequenceList;
            }
        };
        String sql = "";
        Sequence[] sequences = null;
        if(schema != null){
            sql = "select relname, schemaname from pg_statio_user_sequences where schemaname = ?";
            sequences = super.select(sql, new Object[]{schema}, rsp).toArray(new Sequence[sequenceList.size()]);
        }else{
            sql = "select relname, schemaname from pg_statio_user_sequences";
            sequences = super.select(sql, rsp).toArray(new Sequence[sequenceList.size()]);
        }

        // Runs after the list is built, so each Sequence in the returned array already carries its
        // values, increment, bounds, cycle and cache settings.
        for(Sequence seq : sequences){
            this.getSequenceParams(session, seq);
        }

        return sequences;
    }

    /**
     * Returns the stored definition text of the named view in its schema, or an empty string when
     * no matching row exists.
     */
    @Override
    public String getViewDefinition(Session session, final Table view) throws DataAccessException {
        this.setConnection(session.getConnection());
        ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
            @Override
            public String process(ResultSet rs) throws SQLException {
                String viewDefinition = "";
                if(rs != null && rs.next()){
                    viewDefinition = rs.getString(1);
                }
                return viewDefinition;
            }
        };
        //pgsql 查询 视图定义字段应该为DEFINITION
        String viewSQL = "select DEFINITION from pg_catalog.pg_views where viewname = ? and schemaname = ?";

        return super.select(viewSQL, new Object[] {view.getName(),view.getSchemaName()}, rsp);

    }

    /**
     * Fills the given Sequence in place from one row and returns that same object; the processor's
     * null result is ignored.
     */
    @Override
    public Sequence getSequenceParams(Session session, final Sequence sequence) throws DataAccessException {
        this.setConnection(session.getConnection());
        ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
            @Override
            public String process(ResultSet rs) throws SQLException {
                if(rs != null && rs.next()){
                    // Columns are read by position, so both SQL branches must keep this order: 1
                    // last value, 2 increment, 3 max, 4 min, 5 start, 6 cycle flag, 7 cache size.
                    sequence.setCurValue(rs.getString(1));
                    sequence.setStart(rs.getString(5));
                    sequence.setIncrement(rs.getString(2));
                    sequence.setMaxValue(rs.getString(3));
                    sequence.setMinValue(rs.getString(4));
                    // PostgreSQL reports the boolean as "t" or "f", so only "t" (any case) marks
                    // the sequence as cycling.
                    sequence.setCycle(rs.getString(6).equalsIgnoreCase("t")?true:false);
                    sequence.setOrder(false);
                    // Cache counts as enabled only above 1: a cache of 20 gives true with cacheExp
                    // "20", a cache of 1 gives false with cacheExp "1".
                    sequence.setCache(rs.getLong(7)>1?true:false);
                    sequence.setCacheExp(rs.getLong(7)+"");
                }
                return null;
            }
        };
        //判断pgsql版本不小于10 的版本
        boolean versionLarge10 = false;
        // Takes the text before the first dot as the major version: "12.4" gives 12 (true),
        // "9.6.3" gives 9 (false); if reading or parsing fails, the flag stays false and the older
        // query is used.
        try {
            String dbVersionStr = session.getConnection().getMetaData().getDatabaseProductVersion();
            String[] dbVs = dbVersionStr.split("\\.");
            String dbVersion = dbVs[0];
            versionLarge10 = Integer.parseInt(dbVersion)>=10?true:false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Dialect dialect = getDialect(session);
        String sequenceSQL = null;
        if(versionLarge10) {
            // For version 10 and later, last_value is read from the sequence relation itself while
            // the other settings come from pg_sequence, matched by casting the full name to
            // regclass with single quotes doubled inside the literal.
            sequenceSQL = new StringBuilder("select  (select last_value from  ")
                        .append(dialect.getFullObjectName(sequence)).append("),seqincrement,seqmax,seqmin,seqstart,seqcycle,seqcache  from pg_catalog.pg_sequence ")
                        .append("where seqrelid = '").append(dialect.getFullObjectName(sequence).replace("'", "''")).append("'::regclass").toString();
        }else {
            // Before version 10, every setting is a column of the sequence relation, so one select
            // on its full name returns all seven values.
            sequenceSQL = new StringBuilder("select last_value, increment_by, max_value, min_value,start_value,is_cycled,cache_value from ")
                    .append(dialect.getFullObjectName(sequence)).toString();
        }
        super.select(sequenceSQL, rsp );

        return sequence;
    }

    /**
     * Returns one CheckConstraint per check constraint ('c' rows) on the table located by name and
     * schema namespace, with the "check" keyword and one pair of outer parentheses stripped.
     */
    @Override
    public CheckConstraint[] getCheckInfo(Session session, final Table table) throws DataAccessException {
        this.setConnection(session.getConnection());
        ResultSetProcessor<CheckConstraint[]> rsp = new ResultSetProcessor<CheckConstraint[]>() {
            @Override
            public CheckConstraint[] process(ResultSet rs) throws SQLException {
                List<CheckConstraint> checkList = new ArrayList<CheckConstraint>();
                while(rs.next()){
                    CheckConstraint check = new CheckConstraint();
                    String checkInfo = rs.getString(1);
                    if(checkInfo == null) {
                        checkInfo = "";
                    }
                    // Example: "CHECK ((age > 0))" loses the keyword to give "((age > 0))", then
                    // the outer pair to give "(age > 0)"; a null value becomes an empty string.
                    checkInfo = checkInfo.trim();
                    if(checkInfo.toLowerCase().startsWith("check")){
                        checkInfo = checkInfo.substring("check".length()).trim();
                        if (checkInfo.startsWith("(") && checkInfo.endsWith(")")) {
                            checkInfo = checkInfo.substring(1,checkInfo.length() - 1);
                        }
                    }
                    check.setCheckInfo(checkInfo);

                    checkList.add(check);
                }
                return checkList.toArray(new CheckConstraint[checkList.size()]);
            }
        };
        // Same major-version test as getSequenceParams; below 10, or when the version cannot be
        // read, the consrc column is queried instead of pg_get_constraintdef.
        boolean versionLarge10 = false;
        try {
            String dbVersionStr = session.getConnection().getMetaData().getDatabaseProductVersion();
            String[] dbVs = dbVersionStr.split("\\.");
            String dbVersion = dbVs[0];
            versionLarge10 = Integer.parseInt(dbVersion) >= 10 ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String checkSQL = null;
        if(versionLarge10) {
            checkSQL = "select pg_get_constraintdef(oid) from pg_catalog.pg_constraint where contype = 'c' and conrelid = (select oid from pg_catalog.pg_class where relname = ? and relnamespace=(select oid from pg_catalog.pg_namespace where nspname=?))";
        }else{
            checkSQL = "select consrc from pg_catalog.pg_constraint where contype = 'c' and conrelid = (select oid from pg_catalog.pg_class where relname = ? and relnamespace=(select oid from pg_catalog.pg_namespace where nspname=?))";
        }
        return super.select(checkSQL, new Object[]{table.getName(), table.getSchemaName()}, rsp);
    }

    @Override
    public Synonym[] getSynonyms(Session session, String schemaName, String likeStr) {
        //pgsql 没有同义词
        return null;
    }

    /**
     * Like getSynonyms, this and the two public-synonym methods have no lookup and return null, so
     * callers must handle a null result.
     */
    @Override
    public Synonym getSynonymParams(Session session, Synonym synonym) {
        return null;
    }

    @Override
    public Synonym[] getPublicSynonym(Session session, String likeStr) {
        return  null;
    }

    @Override
    public Synonym getPublicSynonymParams(Session session, Synonym synonym) {
        return null;
    }

    /**
     * Item type 4 (sequences) is checked here against pg_statio_user_sequences; every other type
     * is passed to the base implementation.
     */
    @Override
    public boolean isDbObjectExist(Session session, TransformObject dbObject, int itemType) {
        // 4: 序列
        if (itemType == 4) {
            this.setConnection(session.getConnection());
            String schemaName = dbObject.getSchemaName();
            StringBuffer sql = new StringBuffer();
            sql.append("select 1 from pg_catalog.pg_statio_user_sequences where");
            // The schema condition is added only when a schema is given, and the bind arrays below
            // follow the same order: schema first, then name.
            if(schemaName != null){
                sql.append(" schemaname=? and ");
            }
            sql.append(" relname = ?");
            SQLTable sqlTable = null;
            if(schemaName != null){
                sqlTable = super.select(sql.toString(), new Object[]{schemaName, dbObject.getName()});
            }else{
                sqlTable = super.select(sql.toString(), new Object[]{dbObject.getName()});
            }
            // Any returned row means the sequence exists; the query asks for a constant, so only
            // the row count matters.
            if (sqlTable.getRowCount() > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return super.isDbObjectExist(session, dbObject, itemType);
        }
    }

	/**
	 * Collects the table's own description and its column descriptions from pg_description for the
	 * table found by name and schema.
	 */
	@Override
	public Comment[] getTableComments(Session session, final Table tv) throws DataAccessException {
		this.setConnection(session.getConnection());
        ResultSetProcessor<List<Comment>> rspColumn = new ResultSetProcessor<List<Comment>>() {
			@Override
			public List<Comment> process(ResultSet rs) throws SQLException {
				List<Comment> commentList = new ArrayList<Comment>();
				while (rs.next()) {
					Comment comment = new Comment();
					comment.setSchemaName(tv.getSchemaName());
					comment.setTableName(tv.getName());
					comment.setContent(rs.getString(1));
					// The column name subquery matches the row's objsubid against attnum, so the
					// table's own description (objsubid 0) yields a null column name and the
					// comment stays at table level.
					if (rs.getString(2) != null && rs.getString(2)!="") {
						comment.setColumnName(rs.getString(2));
					}
					// Rows with empty description text are dropped and never reach the returned
					// array.
					if (StringUtil.isNotEmpty(comment.getContent()))
						commentList.add(comment);
				}
				return commentList;
			}
		};
		String commentSQL = "SELECT DESCRIPTION,(SELECT ATTNAME FROM PG_CATALOG.PG_ATTRIBUTE WHERE ATTRELID = PG.OBJOID AND ATTNUM =PG.OBJSUBID)COLUMN_NAME FROM PG_CATALOG.PG_DESCRIPTION PG WHERE "
				+" OBJOID=(SELECT OID FROM PG_CATALOG.PG_CLASS WHERE RELNAME = ? AND RELNAMESPACE=(SELECT OID FROM PG_CATALOG.PG_NAMESPACE WHERE NSPNAME=?))";
		List<Comment> comments = super.select(commentSQL, new Object[]{tv.getName(), tv.getSchemaName()}, rspColumn); //表字段注释
		return comments.toArray(new Comment[comments.size()]);
	}
}
