/*
 * Reads Informix catalog data through system tables such as systables, sysviews, syssequences and
 * syschecks, and the sysmaster database: database collation, view text, sequences, column
 * metadata, check constraints and sequence existence. Each method that queries first binds the
 * session's connection with setConnection, then runs its SQL through the inherited select helpers,
 * mostly with an anonymous ResultSetProcessor that turns rows into model objects. Listing
 * sequences calls getSequenceParams and getCurrentSequenceValue for each sequence found. Loading a
 * table's columns may call getSeed for auto-increment columns. The synonym lookups return null.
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
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.service.BaseTransformService;
import com.norrolix.dts.core.service.ITransformService2;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 
 * Informix转换器
 * 
 */
public class InformixTransformService extends BaseTransformService implements ITransformService2 {

    @Override
    public String getDbCharset(Session session, final String dbName) {
        // Binds the session's connection before the inherited select call below; every querying
        // method in this class starts the same way.
        setConnection(session.getConnection());
        ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
            @Override
            public String process(ResultSet rs) throws SQLException {
                // Only the first row's collation value is returned; an unknown database name gives
                // no row and so null.
                if (rs != null && rs.next()) {
                    return rs.getString(1);
                }
                return null;
            }
        };
        String sql = "select dbs_collate from sysmaster:sysdbslocale where dbs_dbsname=?";
        return super.select(sql.toString(), new Object[] { dbName },
                rsp);
    }

    @Override
    public String getViewDefinition(Session session, final Table view) {
        setConnection(session.getConnection());
        ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
            @Override
            public String process(ResultSet rs) throws SQLException {
                // The view text is stored in several rows, and they are joined in sequence-number
                // order. A view with no rows yields an empty string, not null.
                String viewDefinition = "";
                while (rs.next()) {
                    viewDefinition += rs.getString(1);
                }
                return viewDefinition;
            }
        };
        // View text rows are joined to systables on tabid and filtered by both view name and
        // owner, so same-named views under different owners stay apart.
        String sql = "SELECT a.viewtext FROM sysviews a, systables b WHERE a.tabid=b.tabid and b.tabname=? AND b.owner=? ORDER BY a.seqno";
        return super.select(sql, new Object[] { view.getName(),view.getSchemaName() }, rsp);
    }

    
    @Override
    public Sequence[] getSequences(Session session, final String schema,final String likeStr) {
        setConnection(session.getConnection());
        ResultSetProcessor<List<Sequence>> rsp = new ResultSetProcessor<List<Sequence>>() {
            @Override
            public List<Sequence> process(ResultSet rs) throws SQLException {
                List<Sequence> sequenceList = new ArrayList<Sequence>();
                // Name filtering happens here in Java, after the rows are read, not in the SQL;
                // when patternCompile gives null, every row is kept.
                Pattern p = patternCompile(likeStr);
                while (rs.next()) {
                    Sequence sequence = new Sequence();
                    sequence.setName(rs.getString(1));
                    // A non-null schema argument is used as the schema name; with null, each row's
                    // owner column is used instead.
                    if(schema!=null) {
                        sequence.setSchemaName(schema);                        
                    }else {
                        sequence.setSchemaName(rs.getString(2));                        
                    }
                    if(p!=null && !patternMatch(p, sequence.getName())) {
                        continue;
                    }
                    sequenceList.add(sequence);
                }
                return sequenceList;
            }
        };
        String sql = null;
        List<Sequence> sequenceList;
        // With a schema the query is limited to that owner; without one, sequences of every owner
        // are listed. Rows with tabtype 'Q' are the ones this class treats as sequences
        // throughout.
        if(schema != null) {
            sql = "select tabname,owner from systables where tabtype='Q' and owner=?";
            sequenceList = super.select(sql, new Object[]{schema},rsp);
        }else {
            sql = "select tabname,owner from systables where tabtype='Q'";
            sequenceList = super.select(sql,rsp);
        }
        // Each listed sequence costs further queries: one to syssequences for its parameters, plus
        // current-value lookups that may fall back to NEXTVAL.
        for (Sequence seq : sequenceList) {
            getSequenceParams(session, seq);
            seq.setCurValue(getCurrentSequenceValue(session, seq));
        }
        return sequenceList.toArray(new Sequence[sequenceList.size()]);
    }

    @Override
    public Column[] getColumns(Session session, Table table, boolean createTable) throws DataAccessException {
        setConnection(session.getConnection());
        // The catalog name is only used for the DatabaseMetaData lookup below, not for the select
        // * query, which passes null as catalog.
        final String catalogName = table.getCatalogName();
        final String schemaName = table.getSchemaName();
        final String tableName = table.getName();
        final List<Column> columnList = new ArrayList<Column>();
        // The processor fills columnList through the closure and returns null; its return value is
        // ignored by the caller.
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
                    // Only columnNoNulls marks a column as not nullable; columnNullableUnknown
                    // counts as nullable.
                    column.setNullable( rsmd.isNullable(i) != ResultSetMetaData.columnNoNulls);
                    // For auto-increment columns the seed comes from getSeed, which runs its own
                    // queries against the table, and the increment is fixed at 1.
                    boolean autoIncrement = rsmd.isAutoIncrement(i);
                    if(autoIncrement) {
                        column.setIdentity(true);
                        column.setSeed(getSeed(session,table,column.getColumnName()));
                        column.setIncrement(1L);
                    }
                    column.setPrecision(rsmd.getPrecision(i));
                    column.setScale(rsmd.getScale(i));
                    columnList.add(column);
                }
                return null;
            }
        };
        Dialect dialect = getDialect(session);
        // The condition 1=2 matches no row, so the query yields only result-set metadata and no
        // table data is read.
        String sql = new StringBuilder("select * from ")
        .append(dialect.getFullObjectName(null, schemaName, tableName))
        .append(" where 1=2").toString();
                super.select(sql, rsp, ResultSet.TYPE_FORWARD_ONLY);

        ResultSet rs = null;
        try {
            DatabaseMetaData databaseMetaData = session.getConnection().getMetaData();
            String searchStringEscape = databaseMetaData.getSearchStringEscape();
            // Schema and table names are escaped with the driver's search-string escape because
            // getColumns treats them as LIKE patterns, where an underscore would otherwise match
            // any character.
            rs = databaseMetaData.getColumns(catalogName, SQLUtil.getEscapeName(schemaName, searchStringEscape),
                    SQLUtil.getEscapeName(tableName, searchStringEscape), null);
            // When the first pass found columns, catalog rows are applied to them by position,
            // counting i up from 0, so catalog order is expected to match select * order; when it
            // found none, columns are created from the catalog rows alone.
            int i = 0;
            boolean hasColumns = columnList.size() > 0;
            while (rs.next()) {
                Column column;
                if (hasColumns) {
                    column = columnList.get(i++);
                } else {
                    column = new Column();
                    columnList.add(column);
                }
                // Indices 4, 5, 6, 7, 9, 11 and 13 are the standard getColumns fields COLUMN_NAME,
                // DATA_TYPE, TYPE_NAME, COLUMN_SIZE, DECIMAL_DIGITS, NULLABLE and COLUMN_DEF. They
                // overwrite the first pass's values, while identity and seed from the first pass
                // are kept. NULLABLE 0 is columnNoNulls, so only that value makes a column not
                // nullable.
                column.setColumnName(rs.getString(4));
                int type = rs.getInt(5);
                column.setColumnType(type);
                column.setColumnTypeName(rs.getString(6));
                column.setPrecision(rs.getInt(7));
                column.setScale(rs.getInt(9));
                column.setNullable(rs.getInt(11) != 0);
                column.setDefaultValue(rs.getString(13));
            }
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        } finally {
            close(rs);
        }
        return columnList.toArray(new Column[columnList.size()]);
    }

    @Override
    public Column[] getColumns(Session session, String sql) {
     setConnection(session.getConnection());
     PreparedStatement ps = null;
     Map<Table, List<Column>> columnTableMap = new HashMap<Table, List<Column>>();
     List<Column> columnList = new ArrayList<Column>();
     try {
         // Preparing without executing lets getMetaData describe the result columns without
         // running the query. Identity columns here get a fixed seed and increment of 1, not a
         // looked-up seed.
         ps = session.getConnection().prepareStatement(sql);
         ResultSetMetaData rsmd = ps.getMetaData();
         int columnCount = rsmd.getColumnCount();
         for (int i = 1; i <= columnCount; i++) {
             Column column = new Column();
             column.setColumnName(rsmd.getColumnName(i));
             column.setColumnType(rsmd.getColumnType(i));
             column.setColumnTypeName(rsmd.getColumnTypeName(i));
             column.setPrecision(rsmd.getPrecision(i));
             column.setScale(rsmd.getScale(i));
             column.setNullable(rsmd.isNullable(i) != ResultSetMetaData.columnNoNulls);
             column.setIdentity(rsmd.isAutoIncrement(i));
             if (column.isIdentity()) {
                 column.setSeed(1L);
                 column.setIncrement(1L);
             }
             columnList.add(column);
             
             // Each column gets a Table built from its own metadata. That Table is the key for
             // grouping columns by source table, so the catalog is queried once per table.
             Table table = new Table();
             table.setCatalogName(rsmd.getCatalogName(i));
             table.setSchemaName(rsmd.getSchemaName(i));
             String tableName = rsmd.getTableName(i);
             if (tableName != null) {
                 // Splits a dotted table name and fills catalog and schema only where the metadata
                 // left them null. Example: "db.own.orders" with null catalog and schema gives
                 // catalog db, schema own, name orders. A name with four or more parts is kept
                 // whole as the name.
                 String[] names = tableName.split("\\.");
                 if (names.length == 1) {
                     table.setName(names[0]);
                 } else if (names.length == 2) {
                     if (table.getSchemaName() == null) {
                         table.setSchemaName(names[0]);
                     }
                     table.setName(names[1]);
                 } else if (names.length == 3) {
                     if (table.getCatalogName() == null) {
                         table.setCatalogName(names[0]);
                     }
                     if (table.getSchemaName() == null) {
                         table.setSchemaName(names[1]);
                     }
                     table.setName(names[2]);
                 } else {
                     table.setName(tableName);
                 }
             } else {
                 table.setName(tableName);
             }
             
             // Grouping relies on Table's equals and hashCode: columns share one list only when
             // their Table keys compare equal.
             List<Column> tableColumns = columnTableMap.get(table);
             if (tableColumns == null) {
                 tableColumns = new ArrayList<Column>();
                 columnTableMap.put(table, tableColumns);
             }
             tableColumns.add(column);
         }
     } catch (Exception e) {
         throw new DataAccessException(e);
     } finally {
         // The statement is closed here, before the catalog pass; a failure while closing is only
         // printed and does not stop the method.
         if (ps != null) {
             try {
                 ps.close();
             } catch (SQLException e) {
                 e.printStackTrace();
             }
         }
     }
     
     ResultSet rs = null;
     try {
         Iterator<Table> columnTableIt = columnTableMap.keySet().iterator();
         Table table = null;
         List<Column> tableColumns = null;
         // For each source table, catalog rows are matched to that table's columns by name with
         // StringUtil.equals. Matching columns take type, precision, scale, nullability and
         // default from the catalog; unmatched ones keep their result-set metadata values.
         while (columnTableIt.hasNext()) {
             table = columnTableIt.next();
             tableColumns = columnTableMap.get(table);
             
             DatabaseMetaData databaseMetaData = session.getConnection()
                     .getMetaData();
             String searchStringEscape = databaseMetaData
                     .getSearchStringEscape();
             rs = databaseMetaData.getColumns(table.getCatalogName(),
                     SQLUtil.getEscapeName(table.getSchemaName(),
                             searchStringEscape),
                     SQLUtil.getEscapeName(table.getName(), searchStringEscape),
                     null);
             while (rs.next()) {
                 for (Column column : tableColumns) {
                     if (StringUtil.equals(column.getColumnName(),
                             rs.getString(4))) {
                         int type = rs.getInt(5);
                         column.setColumnType(type);
                         column.setColumnTypeName(rs.getString(6));
                         column.setPrecision(rs.getInt(7));
                         column.setScale(rs.getInt(9));
                         column.setNullable(rs.getInt(11) != 0);
                         column.setDefaultValue(rs.getString(13));
                     }
                 }
             }
         }
     } catch (SQLException sqle) {
         throw new DataAccessException(sqle);
     } finally {
         close(rs);
     }
     // Columns are returned in select-list order, whatever the grouping above.
     return columnList.toArray(new Column[columnList.size()]);
 }

    /**
     * 获取自增列的开始位置
     * @param table
     * @param colName
     * @return
     * @throws SQLException
     */
    private long getSeed(Session session, Table table,String colName) throws SQLException {
        // The seed starts at 1, and the catch below swallows any exception, so 1 is returned
        // whenever a query or a parse fails.
        long seed = 1;
        try {
            Dialect dialect = getDialect(session);

            String sql = new StringBuilder("select count(*) from ").append(dialect.getFullObjectName(null, table.getSchemaName(), table.getName())).toString();

            SQLTable result = super.select(sql, ResultSet.TYPE_FORWARD_ONLY);
    
            // The row count is parsed as an int to choose between the two sources of the seed
            // below.
            int count = Integer.parseInt(result.getRow(0).getValue(0)
                    .toString());
            if (count == 0) {
                // An empty table has no column value to read. The seed then comes from ti_serialv
                // in sysmaster:systabinfo, for partitions that sysmaster:systabnames lists under
                // the table's catalog name as dbsname and the table name.
                sql = "select ti_serialv from sysmaster:systabinfo where ti_partnum in(select partnum from sysmaster:systabnames where dbsname=? and tabname=?) ";
                result = super.select(sql, new Object[] { table.getCatalogName(), table.getName() });
                seed = Long.parseLong(result.getRow(0).getValue(0).toString());
            } else {
                // A non-empty table takes the column's value from the first row returned, by a
                // select with no ordering, as the seed.
                sql = new StringBuilder("select ").append(colName).append(" from ").append(dialect.getFullObjectName(null, table.getSchemaName(), table.getName())).toString();
                result = super.select(sql,ResultSet.TYPE_FORWARD_ONLY);
                seed = Long.parseLong(result.getRow(0).getValue(0).toString());
            }
        } catch (Exception e) {
        }
        return seed;
    }

    public String getCurrentSequenceValue(Session session, Sequence sequence) {
        setConnection(session.getConnection());
        Dialect dialect = getDialect(session);

        // CURRVAL is read through systables, filtered by owner and name to the one sequence row,
        // so the select yields a single value.
        String sql = new StringBuilder("select ").append(dialect.getFullObjectName(sequence.getCatalogName(), sequence.getSchemaName(), sequence.getName())).append(".CURRVAL from systables where tabtype='Q' and owner =? and tabname=?").toString();

        SQLTable result = null;
        try {
            result = super.select(sql.toString(), new Object[] { sequence.getSchemaName(), sequence.getName() });
        } catch (DataAccessException dae) {
            // The cause is cast to SQLException. Only error code -8315 leads to the NEXTVAL retry;
            // every other error is rethrown unchanged.
            SQLException sqle = (SQLException) dae.getCause();
            if (sqle.getErrorCode() !=  -8315) { 
                throw dae;
            }
            // Reading NEXTVAL advances the sequence, so the value returned on this branch is a
            // newly drawn one.
            sql = new StringBuilder("select ").append(dialect.getFullObjectName(sequence.getCatalogName(), sequence.getSchemaName(), sequence.getName())).append(".NEXTVAL from systables where tabtype='Q' and owner =? and tabname=?").toString();
            result = super.select(sql.toString(), new Object[] { sequence.getSchemaName(), sequence.getName() });
        }
        return result.getRow(0).getValue(0).toString();
    }

    @Override
    public Sequence getSequenceParams(Session session, final Sequence sequence) throws DataAccessException {
        setConnection(session.getConnection());
        ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
            @Override
            public String process(ResultSet rs) throws SQLException {
                // Only the first matching row is used; with no row the sequence is left unchanged.
                if (rs.next()) {
                    sequence.setStart(rs.getString(1));
                    sequence.setIncrement(rs.getString(2));
                    sequence.setMaxValue(rs.getString(3));
                    sequence.setMinValue(rs.getString(4));
                    // Cycle and order become true for any value other than the string "0", null
                    // included.
                    sequence.setCycle(!"0".equals(rs.getString(5)));//0不循环
                    sequence.setOrder(!"0".equals(rs.getString(6)));//0不排序
                    // Cache is always set to false, whatever syssequences holds.
                    sequence.setCache(false);
                    // The current value is fetched from inside the processor, so the CURRVAL query
                    // runs while this result set is still open.
                    sequence.setCurValue(getCurrentSequenceValue(session, sequence));
                }
                return null;
            }
        };
        String sequenceSQL = "select a.start_val,a.inc_val,a.max_val,a.min_val,a.cycle,a.order from syssequences a, systables b where a.tabid=b.tabid and b.tabname=? AND b.owner=?";
        // The processor returns null, which is ignored; the passed-in Sequence is filled in place
        // and returned.
        super.select(sequenceSQL, new Object[] { sequence.getName(),sequence.getSchemaName() }, rsp);
        return sequence;
    }

    @Override
    public CheckConstraint[] getCheckInfo(Session session, final Table table) throws DataAccessException {
        setConnection(session.getConnection());
        ResultSetProcessor<CheckConstraint[]> rsp = new ResultSetProcessor<CheckConstraint[]>() {
            @Override
            public CheckConstraint[] process(ResultSet rs) throws SQLException {
                // Check text is stored in several pieces per constraint. Because the query orders
                // by constrid then seqno, consecutive rows with one constrid join into one
                // StringBuilder, and a new one starts when the id changes. texts.isEmpty covers
                // the first row even if its id equals the initial lastId of 0.
                List<CheckConstraint> checkList = new ArrayList<CheckConstraint>();
                List<StringBuilder> texts = new ArrayList<StringBuilder>();
                int lastId = 0;
                while (rs.next()) {
                    int id = rs.getInt(2);
                    if (texts.isEmpty() || id != lastId) {
                        texts.add(new StringBuilder());
                        lastId = id;
                    }
                    texts.get(texts.size() - 1).append(rs.getString(1));
                }
                for (StringBuilder text : texts) {
                    String check = text.toString().trim();
                    // One outer pair of parentheses is stripped. Example: rows ("(qty >", 12), ("
                    // 0)", 12), ("price < 100", 15) give "(qty > 0)" and "price < 100", which
                    // become "qty > 0" and "price < 100".
                    if (check.charAt(0) == '(' && check.charAt(check.length() - 1) == ')') {
                        check = check.substring(1, check.length() - 1);
                    }
                    CheckConstraint checkConstraint = new CheckConstraint();
                    checkConstraint.setCheckInfo(check);
                    checkList.add(checkConstraint);
                }
                return checkList.toArray(new CheckConstraint[checkList.size()]);
            }
        };
        // Only syschecks rows of type 'T' are read, for check constraints (constrtype 'C') of the
        // table with the given name and owner.
        String sql = "select checktext, constrid from syschecks where type = 'T' and constrid in (select a.constrid from sysconstraints a,systables b where b.tabname=? and b.owner=? and a.constrtype='C' and a.tabid=b.tabid) order by constrid, seqno";
        return super.select(sql, new Object[] { table.getName(),table.getSchemaName() }, rsp);
    }

    /**
     * None of the four synonym lookups is answered here; each returns null, not an empty array or
     * object.
     */
    @Override
    public Synonym[] getSynonyms(Session session, String schemaName,
            String likeStr) {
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
    public boolean isDbObjectExist(Session session, TransformObject dbObject, int itemType) {
        // item type 4: sequence
        if (itemType == 4) {
            // Sequence existence is checked in systables; every other item type goes to the
            // inherited check.
            setConnection(session.getConnection());
            String schemaName = dbObject.getSchemaName();
            StringBuffer sql = new StringBuffer();
            sql.append("select 1 from systables where tabtype='Q' ");
            // The owner filter is added only with a schema, and the parameter arrays below follow
            // the same order: schema first, then name. Without a schema, a sequence of that name
            // under any owner counts as existing.
            if (schemaName != null) {
                sql.append("and owner=?");
            }
            sql.append(" and tabname = ?");
            
            SQLTable sqlTable = null;
            if (schemaName != null) {
                sqlTable = super.select(sql.toString(),
                        new Object[] { schemaName, dbObject.getName() });
            } else {
                sqlTable = super.select(sql.toString(),
                        new Object[] { dbObject.getName() });
            }

            // Any returned row means the sequence exists.
            if (sqlTable.getRowCount() > 0) {
                return true;
            }
            return false;
        }
        
        return super.isDbObjectExist(session, dbObject, itemType);
    }
}
