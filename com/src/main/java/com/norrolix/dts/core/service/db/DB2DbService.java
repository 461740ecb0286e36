/*
 * Reads DB2 catalog tables (SYSIBM, SYSCAT and SYSIBMADM) to list sequences, procedures and
 * functions and to fill view text, sequence settings, checks, column defaults, generated columns,
 * keys and database settings into the given model objects. Most methods first call setConnection
 * with the session's connection, because the inherited select calls run on that shared connection.
 * Fill methods build a WHERE clause with buildWhereSql, which also adds the bind values to the
 * params list. They pass the SQL through processFillSql or sqlProperties, so a statement
 * configured under the named key can take the place of the default. Result rows are matched back
 * to objects through getKey on schema and name.
 */
package com.norrolix.dts.core.service.db;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.model.estimate.EstimateDbConfigParam;
import com.norrolix.dts.core.service.BaseDbService;
import com.norrolix.dts.core.session.DTSSession;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class DB2DbService extends BaseDbService {

    /**
     * Fetches CREATOR, NAME and TEXT for all given views in one query; the row-to-view mapping is
     * done by the inherited processor from getDefineResultSetProcessor.
     */
    @Override
    protected void fillViewDefinition(Session session, Table[] views, boolean containSub) throws DataAccessException {
        this.setConnection(session.getConnection());
        ResultSetProcessor<Void> rsp = getDefineResultSetProcessor(views);
        List<Object> params = new ArrayList<>();
        StringBuffer viewSQL = new StringBuffer();
        viewSQL.append("SELECT CREATOR,NAME,TEXT FROM SYSIBM.SYSVIEWS WHERE ");
        viewSQL.append(buildWhereSql("CREATOR", "NAME", views, params));
        super.select(processFillSql("db2.fillViewDefinition", viewSQL.toString(), views, params),
                params, rsp);
    }

    /**
     * Right-trims the schema before building the key, so a catalog schema value with trailing
     * blanks such as 'APP   ' yields the same key as a table whose schema is 'APP'; every row
     * lookup in this class relies on that match.
     */
    @Override
    protected String getKey(String schema, String name) {
        return super.getKey(StringUtil.rightTrim(schema), name);
    }

    /**
     * Reads the text of a single view by schema and name; a configured db2.getViewDefinition
     * statement must take the same two bind values in that order.
     */
    public String getViewDefinition(Session session, Table view) throws DataAccessException {
        this.setConnection(session.getConnection());
        ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
            @Override
            public String process(ResultSet rs) throws SQLException {
                // Starts as an empty string, so a view with no catalog row, or a null result set,
                // returns "" rather than null.
                String viewDefinition = "";
                if (rs != null && rs.next()) {
                    viewDefinition = rs.getString(1);
                }
                return viewDefinition;
            }
        };
        String viewSQL = "SELECT TEXT FROM SYSIBM.SYSVIEWS WHERE  CREATOR =? AND NAME = ?";
        return super.select(sqlProperties.getProperty("db2.getViewDefinition", viewSQL),
                new Object[]{view.getSchemaName(), view.getName()}, rsp);
    }

    /**
     * Lists the sequences of one schema whose names pass the filters, stopping early when func
     * rejects one.
     */
    @Override
    public Sequence[] getSequences(Session session, String schemaName, List<TransformObjectFilter> filters, Function<Sequence, Boolean> func) {
        this.setConnection(session.getConnection());
        List<Sequence> sequenceList = new ArrayList<>();

        ResultSetProcessor<List<Sequence>> rsp = new ResultSetProcessor<List<Sequence>>() {
            @Override
            public List<Sequence> process(ResultSet rs) throws SQLException {
                List<Sequence> sequenceList = new ArrayList<Sequence>();
                while (rs.next()) {
                    Sequence sequence = new Sequence();
                    sequence.setSchemaName(schemaName);
                    sequence.setName(rs.getString(1));
                    // A filtered sequence is skipped before func sees it, so func is only asked
                    // about sequences that would be returned.
                    if (isFiltered(sequence, filters))
                        continue;

                    // func returning false ends the whole scan with break; that sequence and every
                    // later row are left out, not only the rejected one.
                    if (func != null && !func.apply(sequence))
                        break;

                    sequenceList.add(sequence);
                }
                return sequenceList;
            }
        };

        String sql = "SELECT SEQNAME FROM SYSIBM.SYSSEQUENCES WHERE SEQTYPE!='I' AND SEQSCHEMA =?";
        // The name-match condition from the filters is appended to the default SQL; a configured
        // db2.getSequences statement replaces all of it and still gets only schemaName as its bind
        // value.
        sql += buildNameMatchSql(filters, "SEQNAME", true);
        return super.select(sqlProperties.getProperty("db2.getSequences", sql),
                new Object[]{schemaName}, rsp).toArray(new Sequence[sequenceList.size()]);
    }

    /**
     * Works out the current value of a sequence. For a non-cached one it reads column 10 of the
     * given row, which in the fillSequenceInfo query is LASTASSIGNEDVAL, and uses the start value
     * when that is null. For a cached one it asks the server for PREVVAL FOR the sequence.
     */
    @Override
    protected String getCurrentSequenceValue(Session session, Sequence sequence, ResultSet rs) throws SQLException {
        if (!sequence.isCache()) {
            String curValue = rs.getString(10);
            return curValue == null ? sequence.getStart() : curValue;
        }

        this.setConnection(session.getConnection());
        Dialect dialect = ((DTSSession) session).getDialect();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT PREVVAL FOR ").append(dialect.getFullObjectName(null, sequence.getSchemaName(), sequence.getName()));
        sql.append(" FROM SYSIBM.SYSDUMMY1");
        SQLTable result = null;
        try {
            result = super.select(sqlProperties.getProperty("db2.getCurrentSequenceValue", sql.toString()));
        } catch (DataAccessException dae) {
            SQLException sqle = (SQLException) dae.getCause();
            //SQL0845N  序列号FULLOBJECTNAME已被当前连接收回。 请求的操作无效。
            if (sqle.getErrorCode() != -845) {
                return sequence.getCurValue();
            } else {
                sql = new StringBuilder();
                sql.append("SELECT NEXTVAL FOR").append(dialect.getFullObjectName(null, sequence.getSchemaName(), sequence.getName()));
                sql.append(" FROM SYSIBM.SYSDUMMY1 ");
                try {
                    result = super.select(sqlProperties.getProperty("db2.getNextSequenceValue", sql.toString()));
                } catch (DataAccessException e) {
                    // If the NEXTVAL query also fails, the held value is returned as well.
                    return sequence.getCurValue();
                }
            }
        }

        // The answer is the first column of the first row of whichever query succeeded last.
        return result.getRow(0).getValue(0).toString();
    }

    /**
     * Loads start, increment, limits and the cycle, cache and order flags for all given sequences
     * in one query; the shared columns are handled by getSequenceResultSetProcessor, and the
     * lambda sets only the DB2-specific ones.
     */
    @Override
    public void fillSequenceInfo(Session session, Sequence[] sequences, List<Set<TransformStrategy>> strategies) {
        this.setConnection(session.getConnection());
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT SEQSCHEMA,SEQNAME, START,INCREMENT,MAXVALUE,MINVALUE,CYCLE,CACHE,ORDER,LASTASSIGNEDVAL FROM SYSIBM.SYSSEQUENCES WHERE ");
        sql.append(buildWhereSql("SEQSCHEMA", "SEQNAME", sequences, params));
        super.select(processFillSql("db2.fillSequenceInfo", sql.toString(), sequences, params),
                params.toArray(), getSequenceResultSetProcessor(session, sequences, (rs, sequence) -> {
                    // Columns 7 to 9 are CYCLE, CACHE and ORDER in the SELECT list above, so
                    // reordering that list breaks these indexes.
                    sequence.setCycle("Y".equalsIgnoreCase(rs.getString(7)));
                    long cache = rs.getLong(8);
                    // ORDER is trimmed before the compare so a value padded with blanks still
                    // counts as "Y".
                    sequence.setOrder(rs.getString(9).trim().equalsIgnoreCase("Y"));
                    // A cache size above 1 marks the sequence as cached: CACHE 20 gives isCache
                    // true and cacheExp "20", while CACHE 1 gives false and "1".
                    sequence.setCache(cache > 1);
                    sequence.setCacheExp(cache + "");
                    return true;
                }));
    }

    /**
     * Loads check constraint text for all given tables in one query; only rows with TYPE 'C' are
     * read.
     */
    @Override
    public void fillCheckInfo(Session session, Table[] tables) throws DataAccessException {
        this.setConnection(session.getConnection());
        List<Object> params = new ArrayList<>();
        StringBuilder checkSQL = new StringBuilder();
        checkSQL.append("SELECT TBCREATOR,TBNAME, TEXT FROM SYSIBM.SYSCHECKS WHERE ");
        checkSQL.append(buildWhereSql("TBCREATOR", "TBNAME", tables, params));
        checkSQL.append(" AND  TYPE ='C'");

        super.select(processFillSql("db2.fillCheckInfo", checkSQL.toString(), tables, params),
                params.toArray(), getCheckResultSetProcessor(tables, null, true));
    }

    /**
     * Fills columns from result-set metadata for every table, then reads defaults and
     * generated-column flags from SYSIBM.SYSCOLUMNS only for the tables whose createTables entry
     * is true. createTables is read by the same index as tables, so it must be at least as long.
     */
    @Override
    public void fillColumns(Session session, Table[] tables, boolean[] createTables) throws DataAccessException {
        this.setConnection(session.getConnection());
        List<Table> needCreateTables = new ArrayList<>();
        for (int i = 0; i < tables.length; i++) {
            Table table = tables[i];
            List<Column> columnList = super.getColumnsByRsMetaData(session, table);
            table.setColumns(columnList.toArray(new Column[columnList.size()]));
            // A table whose metadata gives no columns is passed to noColumnWhenFillTable; if its
            // createTables entry is true, it is still added to the catalog lookup.
            if (table.getColumns().length == 0)
                noColumnWhenFillTable(table);
            if (createTables[i])
                needCreateTables.add(table);
        }
        // When no table is flagged, the catalog query is skipped entirely.
        if (needCreateTables.size() == 0)
            return;

        try {
            ResultSetProcessor<Column[]> rsp = new ResultSetProcessor<Column[]>() {
                @Override
                public Column[] process(ResultSet rs) throws SQLException {
                    // The map is built from all tables, but the query only names the flagged ones,
                    // so rows for other tables do not occur.
                    Map<Object, Table> map = toMap(tables, t -> getKey(t.getSchemaName(), t.getName()));
                    String schema = null;
                    String name = null;
                    String columnName = null;
                    String columnDefault = null;
                    int columnIndex = 0;
                    boolean columnNameFound = false;
                    Column[] columns = null;
                    Table table;
                    while (rs.next()) {
                        schema = rs.getString(1);
                        name = rs.getString(2);
                        // Rows whose schema and name match no table are skipped; getKey trims the
                        // schema, so padded catalog values still match.
                        table = map.get(getKey(schema, name));
                        if (table == null)
                            continue;

                        columnName = rs.getString(3);
                        columnDefault = rs.getString(4);
                        columnIndex = 0;
                        columnNameFound = false;
                        columns = table.getColumns();
                        for (int i = 0; i < columns.length; i++) {
                            // Column names are matched without regard to case, and the first match
                            // wins; a catalog column absent from the metadata list is ignored.
                            if (columns[i].getColumnName().equalsIgnoreCase(columnName)) {
                                columnIndex = i;
                                columnNameFound = true;
                                break;
                            }
                        }
                        if (!columnNameFound)
                            continue;

                        columns[columnIndex].setDefaultValue(columnDefault);
                        String generated = rs.getString(5);
                        // A column with GENERATED 'A' that is not already an identity column is
                        // marked virtual, and the default just set is replaced by its expression.
                        // For example, a computed TOTAL column gets the text found by
                        // getVirtualExp instead of its DEFAULT value.
                        if (!columns[columnIndex].isIdentity()
                                && generated != null && generated.equals("A")) {
                            columns[columnIndex].setVirtual(true);
                            columns[columnIndex].setDefaultValue(
                                    getVirtualExp(session, table, columnName));
                        }
                    }
                    // The processor returns null; its effect is the change made to the Column
                    // objects in place.
                    return null;
                }
            };

            List<Object> params = new ArrayList<>();
            StringBuilder sql = new StringBuilder("SELECT TBCREATOR,TBNAME,NAME, DEFAULT,GENERATED FROM SYSIBM.SYSCOLUMNS WHERE ");
            sql.append(buildWhereSql("TBCREATOR", "TBNAME", needCreateTables.toArray(new Table[0]), params));
            super.select(processFillSql("db2.fillColumnInfo", sql.toString(), tables, params),
                    params.toArray(), rsp);
        } catch (DataAccessException e) {
        }
    }

    /**
     * Finds the expression of a generated column in the TYPE 'S' rows of SYSIBM.SYSCHECKS by
     * looking for text of the form quoted-name = expression. Example: with a double quote as the
     * dialect quote, column TOTAL and row text "TOTAL" = PRICE * QTY, the result is PRICE * QTY.
     */
    private String getVirtualExp(Session session, Table table, String colName) throws DataAccessException {
        this.setConnection(session.getConnection());
        Dialect dialect = ((DTSSession) session).getDialect();
        String fullColName = dialect.getQuote() + SQLUtil.processDoubleQuoteOfName(colName) + dialect.getQuote();
        ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
            @Override
            public String process(ResultSet rs) throws SQLException {
                String check = null;
                while (rs.next()) {
                    check = rs.getString(1);
                    // Each row is split at its first '='. A row is accepted only when the trimmed
                    // left side equals the quoted column name exactly, which rules out rows where
                    // the name only appears inside the expression.
                    if (check != null && check.contains("=")) {
                        int index = check.indexOf("=");
                        if (check.substring(0, index).trim().equals(fullColName)) {
                            check = check.substring(index + 1).trim();
                            break;
                        } else
                            check = null;
                    } else
                        check = null;
                }
                return check;
            }
        };

        // single quotes in the column name are doubled to keep the LIKE literal intact
        String checkSQL = "SELECT TEXT  FROM SYSIBM.SYSCHECKS WHERE  TBCREATOR = ? AND  TBNAME=?  AND TYPE ='S' AND TEXT LIKE '%"
                + fullColName.replace("'", "''") + "%' ";

        return super.select(sqlProperties.getProperty("db2.getVirtualEx", checkSQL),
                new Object[]{table.getSchemaName(), table.getName()}, rsp);
    }

    /**
     * Reads the identity START and INCREMENT for one column, keyed by schema, table and column
     * name.
     */
    @Override
    protected long[] getSeedAndIncrement(Session session, Table table, Column col) throws SQLException {
        long seed = 1;
        long incr = 1;
        String sql = null;
        SQLTable result = null;
        sql = "SELECT START, INCREMENT FROM SYSCAT.COLIDENTATTRIBUTES WHERE TABSCHEMA=? AND TABNAME=? AND COLNAME=? ";
        result = super.select(sqlProperties.getProperty("db2.getSeedAndIncrement", sql),
                new Object[]{table.getSchemaName(), table.getName(), col.getColumnName()});
        if (result.getRowCount() > 0) {
            // Long.parseLong keeps a START or INCREMENT outside the int range. With no row, 1 and
            // 1 are used.
            seed = Long.parseLong(result.getRow(0).getValue(0).toString());
            incr = Long.parseLong(result.getRow(0).getValue(1).toString());
        }
        long[] seed_and_incr = {seed, incr};
        return seed_and_incr;
    }

    /**
     * Loads unique constraints for all given tables with one join; rows are grouped first by table
     * key, then by constraint name, into ordered column lists.
     */
    @Override
    public void fillUniqueKeys(Session session, Table[] tables) throws DataAccessException {
        this.setConnection(session.getConnection());
        ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
            @Override
            public Void process(ResultSet rs) throws SQLException {
                Map<String, Map<String, List<String>>> tabUkMaps = new HashMap<>();
                while (rs.next()) {
                    String sch = rs.getString(1);
                    String tab = rs.getString(2);
                    String key = getKey(sch, tab);
                    if (tabUkMaps.get(key) == null) {
                        tabUkMaps.put(key, new HashMap<String, List<String>>());
                    }
                    String name = rs.getString(3);
                    if (tabUkMaps.get(key).get(name) == null) {
                        tabUkMaps.get(key).put(name, new ArrayList<>());
                    }
                    // Rows arrive ordered by K.COLSEQ, so within each constraint the column names
                    // are appended in key position order. For example, a key on (B, A) with COLSEQ
                    // 1 for B gives ["B","A"].
                    tabUkMaps.get(key).get(name).add(rs.getString(4));
                }

                String key = null;
                for (Table table : tables) {
                    key = getKey(table.getSchemaName(), table.getName());
                    Map<String, List<String>> ukMap = tabUkMaps.get(key);
                    // Tables with no unique constraint rows are left untouched, so any unique keys
                    // they already had are kept.
                    if (ukMap == null || ukMap.size() == 0)
                        continue;

                    List<UniqueKey> uniqueKeys = new ArrayList<>();
                    // One UniqueKey is built for each constraint name, and the list is set on the
                    // table.
                    for (Map.Entry<String, List<String>> entry : ukMap.entrySet()) {
                        UniqueKey uniqueKey = new UniqueKey();
                        uniqueKey.setSchemaName(table.getSchemaName());
                        uniqueKey.setTableName(table.getName());
                        uniqueKey.setName(entry.getKey());
                        uniqueKey.setColumnNames(entry.getValue().toArray(new String[0]));
                        uniqueKeys.add(uniqueKey);
                    }
                    table.setUniqueKey(uniqueKeys.toArray(new UniqueKey[0]));
                }
                return null;
            }
        };

        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder(64);
        sql.append("SELECT C.TBCREATOR,C.TBNAME, C.NAME,K.COLNAME FROM SYSIBM.SYSTABCONST C ,SYSIBM.SYSKEYCOLUSE K WHERE C.CONSTRAINTYP='U' ");
        sql.append(" AND ");
        sql.append(buildWhereSql("C.TBCREATOR", "C.TBNAME", tables, params));
        // The join matches constraints and key columns by table and constraint name.
        sql.append(" AND K.CONSTNAME=C.NAME AND K.TBCREATOR=C.TBCREATOR AND K.TBNAME=C.TBNAME ORDER BY K.COLSEQ");

        super.select(processFillSql("db2.fillUniqueKeys", sql.toString(), tables, params),
                params.toArray(), rsp);
    }

    /**
     * Loads primary key columns for all given tables from SYSCAT.TABCONST rows of TYPE 'P', joined
     * to their key columns by constraint name, table and schema. Rows are ordered by COLSEQ before
     * getPrimaryKeyResultSetProcessor builds the keys.
     */
    @Override
    public void fillPrimaryKey(Session session, Table[] tables) throws DataAccessException {
        this.setConnection(session.getConnection());
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder(128);
        sql.append("SELECT T.TABSCHEMA,T.TABNAME, K.CONSTNAME, K.COLSEQ, K.COLNAME FROM SYSCAT.KEYCOLUSE K, SYSCAT.TABCONST T ");
        sql.append(" WHERE K.CONSTNAME = T.CONSTNAME AND T.TYPE='P' AND ");
        sql.append(buildWhereSql("T.TABSCHEMA", "T.TABNAME", tables, params));
        sql.append(" AND K.TABNAME = T.TABNAME AND K.TABSCHEMA = T.TABSCHEMA ORDER BY K.COLSEQ");

        super.select(processFillSql("db2.getPrimaryKey", sql.toString(), tables, params),
                params.toArray(), getPrimaryKeyResultSetProcessor(tables, null));
    }

    /**
     * Reads the server service level, the database codeset and the page size in one row, using
     * scalar subqueries against the 'codeset' row of SYSIBMADM.DBCFG.
     */
    @Override
    public EstimateDbConfigParam getDbConfigParam(Session session) {
        this.setConnection(session.getConnection());
        String sql = "SELECT (SELECT SERVICE_LEVEL FROM SYSIBMADM.ENV_INST_INFO) AS VERSION, VALUE,"
                + "(SELECT VALUE FROM SYSIBMADM.DBCFG WHERE NAME = 'pagesize') AS  PAGESIZE"
                + "   FROM SYSIBMADM.DBCFG WHERE NAME = 'codeset'\r\n";
        ResultSetProcessor<EstimateDbConfigParam> rsp = new ResultSetProcessor<EstimateDbConfigParam>() {
            @Override
            public EstimateDbConfigParam process(ResultSet rs) throws SQLException {
                EstimateDbConfigParam param = new EstimateDbConfigParam();
                if (rs.next()) {
                    param.setVersion(rs.getString(1));
                    param.setCharSet(rs.getString(2));
                    // The page size is turned into kilobytes with integer division, e.g. 32768
                    // becomes 32.
                    param.setPageSize(rs.getInt(3) / 1024);
                    param.setCaseSensitive(true);
                }
                // createDestDbConfigParam runs even when no row came back; in that case version,
                // charset, page size and the case flag keep the values of a fresh
                // EstimateDbConfigParam.
                createDestDbConfigParam(param);
                return param;
            }
        };
        return super.select(sql, rsp);
    }

    /**
     * Builds the query for captured SQL text from SYSIBMADM.SNAPDYN_SQL, limited by snapshot time.
     * With only startDate the result ends in WHERE SNAPSHOT_TIMESTAMP >= TO_DATE(...). With both
     * dates the end bound is added with AND, and with neither there is no WHERE at all.
     */
    @Override
    public String getSqlObtainSql(String startDate, String endDate, List<String> schemaList) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT STMT_TEXT FROM SYSIBMADM.SNAPDYN_SQL");
        boolean hasWhere = false;
        if (StringUtil.isNotEmpty(startDate)) {
            if (!hasWhere) {
                sql.append(" WHERE ");
                hasWhere = true;
            } else {
                sql.append(" AND ");
            }
            // Single quotes in the date text are doubled, so the value stays inside its string
            // literal; the text must fit the 'yyyy-mm-dd hh24:mi:ss' pattern for TO_DATE.
            sql.append("  SNAPSHOT_TIMESTAMP >=TO_DATE( '" + startDate.replace("'", "''") + "','yyyy-mm-dd hh24:mi:ss')");
        }

        if (StringUtil.isNotEmpty(endDate)) {
            if (!hasWhere) {
                sql.append(" WHERE ");
                hasWhere = true;
            } else {
                sql.append(" AND ");
            }
            sql.append("  SNAPSHOT_TIMESTAMP <=TO_DATE( '" + endDate.replace("'", "''") + "','yyyy-mm-dd hh24:mi:ss')");
        }
        return sql.toString();
    }

    /**
     * Lists procedures and then functions of one schema through two queries that share one
     * processor; each row is filtered, typed and passed to func.
     */
    @Override
    public Procedure[] getPFs(Session session, String schema, List<TransformObjectFilter> filters, Function<Procedure, Boolean> func) {
        this.setConnection(session.getConnection());
        List<Procedure> procedureList = new ArrayList<>();

        ResultSetProcessor<List<Procedure>> rsp = new ResultSetProcessor<List<Procedure>>() {
            @Override
            public List<Procedure> process(ResultSet rs) throws SQLException {
                List<Procedure> procedureList = new ArrayList<>();
                Procedure procedure = null;
                while (rs.next()) {
                    String name = rs.getString(1);
                    String type = rs.getString(2);
                    procedure = new Procedure();
                    procedure.setSchemaName(schema);
                    procedure.setName(name);
                    if (isFiltered(procedure, filters))
                        continue;
                    // Type 6 is given when the second column reads FUNCTION and 5 otherwise;
                    // fillPfInfo later sorts objects by these same codes.
                    procedure.setType(type.equalsIgnoreCase("FUNCTION") ? 6 : 5);
                    // A false from func ends only the query in progress. If that happens during
                    // the procedure query, the function query still runs and func is called again.
                    if (func != null && !func.apply(procedure))
                        break;

                    procedureList.add(procedure);
                }
                return procedureList;
            }
        };

        String procSql = sqlProperties.getProperty("db2.getProcedures");
        String funcSql = sqlProperties.getProperty("db2.getFunctions");
        // A configured db2.getProcedures or db2.getFunctions statement is run as is with the
        // schema as its only bind value; only the default statements get the filters' name-match
        // SQL.
        if (StringUtil.isNotEmpty(procSql))
            procedureList.addAll(super.select(procSql, new Object[]{schema}, rsp));
        else {
            procSql = "SELECT PROCNAME,'PROCEDURE' FROM SYSCAT.PROCEDURES WHERE PROCSCHEMA = ?";
            procSql += buildNameMatchSql(filters, "PROCNAME", true);
            procedureList.addAll(super.select(procSql, new Object[]{schema}, rsp));
        }

        if (StringUtil.isNotEmpty(funcSql))
            procedureList.addAll(super.select(funcSql, new Object[]{schema}, rsp));
        else {
            funcSql = "SELECT FUNCNAME ,'FUNCTION' FROM SYSCAT.FUNCTIONS WHERE FUNCSCHEMA = ?";
            funcSql += buildNameMatchSql(filters, "FUNCNAME", true);
            procedureList.addAll(super.select(funcSql, new Object[]{schema}, rsp));
        }

        return procedureList.toArray(new Procedure[procedureList.size()]);
    }

    /**
     * Sorts the objects by type code, with 5 for procedures and any other code for functions, then
     * fills each group with its own catalog query. An empty group is skipped, so no query is built
     * from an empty list.
     */
    @Override
    public void fillPfInfo(Session session, Procedure[] procedures, List<Set<TransformStrategy>> strategies) {
        List<Procedure> procedureList = new ArrayList<>();
        List<Procedure> functionList = new ArrayList<>();
        for (Procedure procedure : procedures) {
            if (procedure.getType() == 5)
                procedureList.add(procedure);
            else
                functionList.add(procedure);
        }
        if (procedureList.size() > 0)
            fillProcedureInfo(session, procedureList.toArray(new Procedure[procedureList.size()]));
        if (functionList.size() > 0)
            fillFunctionInfo(session, functionList.toArray(new Procedure[functionList.size()]));
    }

    /**
     * Loads procedure source from the TEXT column of SYSCAT.PROCEDURES for all given procedures in
     * one query.
     */
    private void fillProcedureInfo(Session session, Procedure[] procedures) {
        this.setConnection(session.getConnection());
        List<Object> procedureParams = new ArrayList<>();
        StringBuilder procedureSql = new StringBuilder();
        procedureSql.append("SELECT PROCSCHEMA, PROCNAME, TEXT FROM SYSCAT.PROCEDURES WHERE ");
        procedureSql.append(buildWhereSql("PROCSCHEMA", "PROCNAME", procedures, procedureParams));
        super.select(processFillSql("db2.fillPfInfo", procedureSql.toString(), procedures, procedureParams),
                procedureParams.toArray(), getPfResultSetProcessor(procedures, null, null));
    }

    /**
     * Loads function source from the BODY column of SYSCAT.FUNCTIONS. It uses the same
     * db2.fillPfInfo key as fillProcedureInfo, so a configured statement under that key is used
     * for both procedures and functions.
     */
    private void fillFunctionInfo(Session session, Procedure[] functions) {
        this.setConnection(session.getConnection());
        List<Object> functionParams = new ArrayList<>();
        StringBuilder functionSql = new StringBuilder();
        functionSql.append("SELECT FUNCSCHEMA, FUNCNAME, BODY FROM SYSCAT.FUNCTIONS WHERE ");
        functionSql.append(buildWhereSql("FUNCSCHEMA", "FUNCNAME", functions, functionParams));
        super.select(processFillSql("db2.fillPfInfo", functionSql.toString(), functions, functionParams),
                functionParams.toArray(), getPfResultSetProcessor(functions, null, null));
    }
}
