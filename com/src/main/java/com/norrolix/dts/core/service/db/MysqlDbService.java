/*
 * Reads MySQL catalog metadata into the transfer model: tables and views, columns with identity
 * and length details, keys, check constraints, indexes, comments, partitions, routines, triggers,
 * and server settings used for estimates. Every public method that runs queries first passes the
 * session's connection to the inherited setConnection, then queries through the inherited select
 * helpers. Objects whose catalog is null get the connection's current catalog, fetched on the
 * first such object and reused for the rest of the loop. Data comes from JDBC DatabaseMetaData,
 * INFORMATION_SCHEMA queries and SHOW statements, and most queries can be replaced by keys in
 * sqlProperties. Several methods try a second query or the inherited implementation when the first
 * attempt fails.
 */
package com.norrolix.dts.core.service.db;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.service.ServiceException;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.Partition;
import com.norrolix.dts.core.model.PartitionInfo;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.SubPartitionInfo;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.model.estimate.EstimateDbConfigParam;
import com.norrolix.dts.core.service.BaseDbService;
import com.norrolix.dts.core.session.DTSSession;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * MySQL databases play the part of catalogs here. Schema names are kept empty throughout, and each
 * query that filters by TABLE_SCHEMA is given the catalog name.
 */
public class MysqlDbService extends BaseDbService {

    /**
     * A single empty schema name is returned without touching the session, because objects are
     * addressed by catalog, so callers that loop over schemas make exactly one pass.
     */
    @Override
    public String[] getSchemas(Session session) throws DataAccessException {
        return new String[] { "" };
    }

    /**
     * Lists the tables and views of the connection's current catalog through
     * DatabaseMetaData.getTables. Rows rejected by isFiltered are dropped before their type is
     * set. func acts as a stop signal: the first table it rejects ends the scan and is not
     * included. For example, if func accepts two tables and returns false on the third, the result
     * holds two tables.
     */
    @Override
    public Table[] getTables(Session session, String schemaName, String[] tableTypes,
            List<TransformObjectFilter> filters, Function<Table, Boolean> func) {
        // Every public method that runs queries starts with this call, so none of them depends on
        // another having set the connection first.
        setConnection(session.getConnection());
        List<Table> tableList = new ArrayList<>();
        ResultSet rs = null;

        try {
            DatabaseMetaData databaseMetaData = session.getConnection().getMetaData();
            // queryTable records whether the first entry of TABLE_TYPES was requested, matched
            // case-insensitively. SYSTEM TABLE is then appended once, so system tables come back
            // together with base tables.
            boolean queryTable = false;
            List<String> queryTableTypes = new ArrayList<>();
            for (String tableType : tableTypes) {
                queryTableTypes.add(tableType);
                if (TABLE_TYPES[0].equalsIgnoreCase(tableType)) {
                    queryTable = true;
                }
            }
            if (queryTable) {
                queryTableTypes.add("SYSTEM TABLE");
            }
            // The catalog scopes the lookup and the schema pattern is null. The name pattern comes
            // from getNameMatch over the filters, and isFiltered still checks each row afterwards.
            rs = databaseMetaData.getTables(session.getConnection().getCatalog(), null, getNameMatch(filters),
                    queryTableTypes.toArray(new String[] {}));
            while (rs.next()) {
                Table table = new Table();
                table.setCatalogName(rs.getString(1));
                // The schema is set to empty so that every table lines up with the single empty
                // schema returned by getSchemas.
                table.setSchemaName("");
                table.setName(rs.getString(3));
                if (isFiltered(table, filters)) {
                    continue;
                }
                String type = rs.getString(4);
                // Base and system tables both get type 1, and any other reported type, such as
                // VIEW, gets type 2.
                if (TABLE_TYPES[0].equalsIgnoreCase(type) || "SYSTEM TABLE".equalsIgnoreCase(type)) {
                    table.setType(1);
                } else {
                    table.setType(2);
                }
                // func sees only tables that passed the filters and already carry their type.
                if (func != null && !func.apply(table)) {
                    break;
                }
                tableList.add(table);
            }
            return tableList.toArray(new Table[tableList.size()]);
        } catch (SQLException sqle) {
            // DataAccessException is thrown here from a method without a throws clause, so it is
            // unchecked. The finally block closes the result set on both the normal and the error
            // path.
            throw new DataAccessException(sqle);
        } finally {
            MiscUtil.close(rs);
        }
    }

    /**
     * Fills in missing catalog names, then delegates to the inherited primary-key lookup. The
     * current catalog is queried at most once per call, on the first table that lacks one.
     */
    @Override
    public void fillPrimaryKey(Session session, Table[] tables) throws DataAccessException {
        setConnection(session.getConnection());
        String currentCatalog = null;
        for (Table table : tables) {
            if (table.getCatalogName() == null) {
                if (currentCatalog == null) {
                    currentCatalog = getCurrentCatalog(session);
                }
                table.setCatalogName(currentCatalog);
            }
        }
        super.fillPrimaryKey(session, tables);
    }

    /**
     * Uses the same catalog defaulting as fillPrimaryKey, then runs the inherited foreign-key
     * lookup.
     */
    @Override
    public void fillForeignKeys(Session session, Table[] tables) throws DataAccessException {
        setConnection(session.getConnection());
        String currentCatalog = null;
        for (Table table : tables) {
            if (table.getCatalogName() == null) {
                if (currentCatalog == null) {
                    currentCatalog = getCurrentCatalog(session);
                }
                table.setCatalogName(currentCatalog);
            }
        }
        super.fillForeignKeys(session, tables);
    }

    /**
     * Any DataAccessException from doFillColumns reaches callers of this method as a
     * ServiceException wrapping it.
     */
    @Override
    public void fillColumns(Session session, Table[] tables, boolean[] createTables) {
        setConnection(session.getConnection());
        try {
            doFillColumns(session, tables, createTables);
        } catch (DataAccessException dae) {
            throw new ServiceException(dae);
        }
    }

    /**
     * Fills each table's columns in two passes. DatabaseMetaData.getColumns supplies names, types,
     * defaults and auto-increment flags. When the table's createTables flag is set, a second query
     * refines precision, identity and datetime scale. The server's auto_increment_increment is
     * read once up front and applied to every identity column found. A table that ends with no
     * columns is passed to noColumnWhenFillTable.
     */
    private void doFillColumns(Session session, Table[] tables, boolean[] createTables) throws DataAccessException {
        setConnection(session.getConnection());

        // Read once per call, not per column; getIncrement yields 1 when the variable cannot be
        // read.
        int increment = getIncrement();
        String currentCatalog = null;
        int index = 0;
        final Dialect dialect = getDialect(session);
        for (final Table table : tables) {
            if (table.getCatalogName() == null) {
                if (currentCatalog == null) {
                    currentCatalog = getCurrentCatalog(session);
                }
                table.setCatalogName(currentCatalog);
            }

            String catalogName = table.getCatalogName();
            String tableName = table.getName();
            if (catalogName == null) {
                catalogName = getCurrentCatalog(session);
            }
            final List<Column> columnList = new ArrayList<Column>();

            ResultSet rs = null;
            try {
                DatabaseMetaData databaseMetaData = session.getConnection().getMetaData();
                String searchStringEscape = databaseMetaData.getSearchStringEscape();
                // The table name goes through SQLUtil.getEscapeName with the driver's
                // search-string escape, because getColumns treats it as a pattern. The null column
                // pattern asks for every column.
                rs = databaseMetaData.getColumns(catalogName, null,
                        SQLUtil.processSingleQuoteOfName(SQLUtil.getEscapeName(tableName, searchStringEscape)), null);
                while (rs.next()) {
                    Column column = new Column();
                    // The column is added before it is filled, so columnList keeps the driver's
                    // row order, which the second pass relies on when it matches entries by
                    // position.
                    columnList.add(column);
                    fillColumnByDbMetaDataRs(column, rs);

                    boolean autoIncrement = false;
                    try {
                        // Column 23 of DatabaseMetaData.getColumns is IS_AUTOINCREMENT; when the
                        // driver does not supply it, the REMARKS column (12) is checked for the
                        // auto_increment marker instead.
                        autoIncrement = "YES".equalsIgnoreCase(rs.getString(23));
                    } catch (Exception e) {
                        autoIncrement = "auto_increment".equalsIgnoreCase(rs.getString(12));
                    }
                    if (autoIncrement) {
                        column.setIdentity(true);
                        // The seed is the value getSeedAndIncrement reads; for example, a table
                        // whose next auto-increment value is 101 gives seed 101.
                        long[] seedAndIncrement = getSeedAndIncrement(session, table, column);
                        if (seedAndIncrement != null) {
                            column.setSeed(seedAndIncrement[0]);
                        }
                        // This is the server-wide step. For example, auto_increment_increment 2
                        // gives every identity column an increment of 2, whatever its table.
                        column.setIncrement(increment);
                    }

                    // Identity columns are narrowed to INT or BIGINT: any bigint variant, or "int
                    // unsigned" (values up to 4294967295 do not fit a signed int), becomes BIGINT,
                    // and every other type becomes INT.
                    if (column.isIdentity()) {
                        if (!column.getColumnTypeName().equalsIgnoreCase("int")
                                && !column.getColumnTypeName().equalsIgnoreCase("bigint")) {
                            // For example, "bigint unsigned" and "int unsigned" become BIGINT,
                            // while "mediumint" or "smallint unsigned" become INT; a plain int or
                            // bigint keeps its reported name.
                            if (column.getColumnTypeName().toLowerCase().startsWith("bigint")
                                    || column.getColumnTypeName().toLowerCase().equals("int unsigned")) {

                                column.setColumnTypeName("BIGINT");
                                column.setColumnType(Types.BIGINT);
                            } else {
                                column.setColumnTypeName("INT");
                                column.setColumnType(Types.INTEGER);
                            }
                        }
                    }

                    String defaultValue = column.getDefaultValue();
                    if (defaultValue == null) {
                        column.setDefaultValue(null);
                    } else {
                        // MySQL reports BIT defaults as b'...' literals; only the leading "b" is
                        // dropped, so b'1' becomes '1'.
                        if (column.getColumnTypeName().equalsIgnoreCase("BIT") && defaultValue.startsWith("b")) {
                            column.setDefaultValue(defaultValue.substring(1));
                        } else {
                            column.setDefaultValue(defaultValue);
                        }
                    }
                }
            } catch (SQLException sqle) {
                throw new DataAccessException(sqle);
            } finally {
                MiscUtil.close(rs);
            }
            // createTables is read in step with tables, so it must have at least as many entries
            // as tables.
            if (createTables[index++]) {
                // A configured query receives the catalog and table name as its two parameters.
                // Its rows are read by the same processor as the built-in information_schema
                // query, so it must keep that column layout.
                String sql = sqlProperties.getProperty("mysql.getColumnInfo");
                // The server version is looked up again for every table that takes this branch.
                int mysqlVersion = getVersion(session.getConnection());
                // The result-set-metadata path is taken only when no mysql.getColumnInfo query is
                // configured and the server major version is below 5; a version of 0 from a failed
                // lookup also takes this path.
                if (!StringUtil.isNotEmpty(sql) && mysqlVersion < 5) {
                    ResultSetProcessor<Column[]> rsp = new ResultSetProcessor<Column[]>() {
                        @Override
                        public Column[] process(ResultSet rs) throws SQLException {
                            ResultSetMetaData rsmd = rs.getMetaData();
                            int columnCount = rsmd.getColumnCount();
                            // hasCoumns prevents indexing into columnList when getColumns returned
                            // no rows; in that case nothing is changed.
                            boolean hasCoumns = columnList.size() > 0;
                            for (int i = 1; i <= columnCount; i++) {
                                String columnName = rsmd.getColumnName(i);
                                // Relies on the driver returning result-set columns in the same
                                // order as the metadata column list; a name mismatch at position i
                                // skips that column rather than searching for it.
                                if (hasCoumns && StringUtil.equals(columnName, columnList.get(i - 1).getColumnName())) {
                                    Column column = columnList.get(i - 1);

                                    // The driver's getField/getLength are reached by reflection,
                                    // so a driver without them makes the call fail or return null;
                                    // a null length leaves the precision unchanged.
                                    Object field = ReflectUtil.executeMethod(rsmd, "getField", new Class[] { int.class },
                                            new Object[] { i });
                                    Object length = ReflectUtil.executeMethod(field, "getLength");
                                    // Precision is replaced only by a non-zero length. For
                                    // example, a length of 255 sets precision 255, while 0 keeps
                                    // the value from getColumns.
                                    if (length != null) {
                                        int precision = 0;
                                        try {
                                            precision = Integer.parseInt(length.toString());
                                        } catch (Exception e1) {
                                            // A length too large for an int, such as a LONGTEXT
                                            // length above 2147483647, is clamped to
                                            // Integer.MAX_VALUE instead of failing the column.
                                            precision = Integer.MAX_VALUE;
                                        }
                                        if (precision != 0) {
                                            column.setPrecision(precision);
                                        }
                                    }
                                    // Columns already marked as identity by getColumns keep the
                                    // seed they got there. Only the others are checked against the
                                    // driver's isAutoIncrement.
                                    if (!column.isIdentity()) {

                                        column.setIdentity(rsmd.isAutoIncrement(i));
                                        if (column.isIdentity()) {
                                            long[] seedAndIncrement = getSeedAndIncrement(session, table, column);
                                            if (seedAndIncrement != null) {
                                                column.setSeed(seedAndIncrement[0]);
                                            }
                                            column.setIncrement(increment);
                                        }
                                    }
                                }

                            }
                            // Returns null because the work is done by updating the shared
                            // columnList entries in place. The second processor does the same.
                            return null;
                        }
                    };
                    // The full object name comes from the dialect. WHERE 0=1 keeps the result
                    // empty so that only metadata is fetched.
                    super.select("SELECT * FROM " + dialect.getFullObjectName(catalogName, null, tableName)
                            + " WHERE 0=1", rsp, ResultSet.TYPE_FORWARD_ONLY);
                } else {
                    ResultSetProcessor<Column[]> rsp = new ResultSetProcessor<Column[]>() {
                        @Override
                        public Column[] process(ResultSet rs) throws SQLException {
                            Column column = null;
                            boolean hasCoumns = columnList.size() > 0;
                            int i = 0;
                            while (rs.next()) {
                                // In both built-in queries, column 2 is EXTRA, column 3 is
                                // CHARACTER_MAXIMUM_LENGTH and column 4 is COLUMN_NAME. A
                                // configured mysql.getColumnInfo query must keep these positions.
                                String columnName = rs.getString(4);
                                // Rows come in ordinal_position order and are matched one-to-one
                                // against columnList by index; a row whose name differs still
                                // advances i, so the two lists stay aligned position by position.
                                if (hasCoumns && StringUtil.equals(columnName, columnList.get(i).getColumnName())) {
                                    column = columnList.get(i++);
                                    if (!column.isIdentity()) {
                                        // EXTRA holds auto_increment for identity columns, and the
                                        // match ignores case.
                                        column.setIdentity("auto_increment".equalsIgnoreCase(rs.getString(2)));
                                        if (column.isIdentity()) {
                                            long[] seedAndIncrement = getSeedAndIncrement(session, table, column);
                                            if (seedAndIncrement != null) {
                                                column.setSeed(seedAndIncrement[0]);
                                            }
                                            column.setIncrement(increment);
                                        }
                                    }
                                    int precision = 0;
                                    try {
                                        // A CHARACTER_MAXIMUM_LENGTH that cannot be read as an int
                                        // is clamped to Integer.MAX_VALUE; a NULL reads as 0 and
                                        // leaves the precision untouched.
                                        precision = rs.getInt(3);
                                    } catch (SQLException e1) {
                                        precision = Integer.MAX_VALUE;
                                    }
                                    if (precision != 0) {
                                        column.setPrecision(precision);
                                    }
                                    // Column 5 is DATETIME_PRECISION, or a literal NULL when the
                                    // fallback query ran, in which case wasNull keeps the scale
                                    // unset.
                                    int scale = rs.getInt(5);
                                    if (!rs.wasNull()) {
                                        // Scale is copied only for TIME and TIMESTAMP types, or
                                        // for a column whose trimmed, upper-cased name is
                                        // DATETIME. For example, a TIMESTAMP column with
                                        // DATETIME_PRECISION 3 gets scale 3, while a DECIMAL keeps
                                        // the scale from getColumns.
                                        if (Types.TIME == column.getColumnType()
                                                || Types.TIMESTAMP == column.getColumnType()
                                                || "DATETIME".equals(column.getColumnName().trim().toUpperCase())) {
                                            column.setScale(scale);
                                        }
                                    }
                                } else {
                                    i++;
                                }
                            }
                            return null;
                        }
                    };
                    // With no configured query, the built-in one is tried first. If it fails, the
                    // query is retried with NULL in place of DATETIME_PRECISION, and a failure of
                    // the retry propagates to the caller.
                    if (StringUtil.isEmpty(sql)) {
                        sql = "SELECT COLUMN_KEY, EXTRA, CHARACTER_MAXIMUM_LENGTH,COLUMN_NAME,DATETIME_PRECISION FROM information_schema.columns where TABLE_SCHEMA=? AND TABLE_NAME=? order by ordinal_position ";
                        try {
                            super.select(sql, new Object[] { catalogName, tableName }, rsp);
                        } catch (Exception e) {
                            // 查询DATETIME_PRECISION失败时以NULL代替
                            sql = "SELECT COLUMN_KEY, EXTRA, CHARACTER_MAXIMUM_LENGTH,COLUMN_NAME,NULL FROM information_schema.columns where TABLE_SCHEMA=? AND TABLE_NAME=? order by ordinal_position ";
                            super.select(sql, new Object[] { catalogName, tableName }, rsp);
                        }

                    } else {
                        // A configured query runs once, with no retry.
                        super.select(sql, new Object[] { catalogName, tableName }, rsp);
                    }
                }
            }

            // Columns are set even when the list is empty, and noColumnWhenFillTable then decides
            // how such a table is handled.
            table.setColumns(columnList.toArray(new Column[columnList.size()]));
            if (table.getColumns().length == 0) {
                noColumnWhenFillTable(table);
            }
        }
    }

    /**
     * Returns the server's major version, for example 5 for a 5.x server. getDatabaseMajorVersion
     * is tried first, and the product string is parsed only when that call throws.
     */
    private int getVersion(Connection conn) {
        int mysqlVersion = 0;
        try {
            mysqlVersion = conn.getMetaData().getDatabaseMajorVersion();
        } catch (Exception e) {
            try {
                String version = conn.getMetaData().getDatabaseProductVersion();

                // Fallback that parses the major version from a product string, e.g. "5.7.31"
                // gives 5; if this fails too, 0 is returned and logged.
                mysqlVersion = Integer.parseInt(version.substring(0, version.indexOf(".")));
            } catch (Throwable e1) {
                log.error(e.getMessage(), e);
            }
        }
        return mysqlVersion;
    }

    /**
     * mysql参数auto_increment_increment值
     * 
     * @return 查询失败或无结果时返回1
     */
    private int getIncrement() {
        int increment = 1;
        try {
            // The value is taken from the second column of SHOW VARIABLES (value index 1). For
            // example, a server set to 2 yields 2. A non-numeric value or any query error is
            // swallowed and leaves 1.
            SQLTable t = super.select("SHOW VARIABLES WHERE VARIABLE_NAME='auto_increment_increment'");
            if (t != null && t.getRowCount() > 0) {
                increment = Integer.parseInt(t.getRow(0).getValue(1).toString());
            }
        } catch (Throwable e) {

        }
        return increment;

    }

    /**
     * Every exception inside is caught, so despite the throws clause a failure returns {1, -1}.
     * SHOW TABLE STATUS without FROM lists the connection's current database, and the name is
     * compared by equality.
     */
    @Override
    protected long[] getSeedAndIncrement(Session session, Table table, final Column col) throws SQLException {
        long seed = 1l;
        try {
            // The table name is inlined into the statement, with backslashes doubled and single
            // quotes doubled.
            String sql = "SHOW TABLE STATUS WHERE NAME='"
                    + table.getName().replace("\\", "\\\\").replace("'", "''") + "'";
            // A null result would raise an exception that the catch turns into the default seed of
            // 1.
            SQLTable result = super.select(sql, ResultSet.TYPE_FORWARD_ONLY);
            if (result.getRowCount() > 0) {
                // Row value index 10 is read as the table's next auto-increment value; a null or
                // non-numeric value falls through to the catch and the seed stays 1.
                seed = Long.parseLong(result.getRow(0).getValue(10).toString());
            }
            // The second element is always -1; callers read only the seed and take the increment
            // from auto_increment_increment.
            return new long[] { seed, -1 };
        } catch (Exception e) {
            return new long[] { seed, -1 };
        }
    }

    /**
     * Fetches all view definitions in one INFORMATION_SCHEMA.VIEWS query whose columns are NULL,
     * TABLE_NAME and VIEW_DEFINITION, read by getDefineResultSetProcessor. The final SQL comes
     * from processFillSql under the mysql.fillViewDefinition key.
     */
    @Override
    protected void fillViewDefinition(Session session, Table[] views, boolean containSub) throws DataAccessException {
        setConnection(session.getConnection());
        // Every view is assumed to share the catalog of the first one; an empty array throws here.
        String catalogName = views[0].getCatalogName();
        if (catalogName == null) {
            catalogName = getCurrentCatalog(session);
        }
        ResultSetProcessor<Void> rsp = getDefineResultSetProcessor(views);
        List<Object> params = new ArrayList<>();
        StringBuilder viewSQL = new StringBuilder();
        viewSQL.append("SELECT NULL,TABLE_NAME, VIEW_DEFINITION FROM INFORMATION_SCHEMA.VIEWS WHERE ");
        viewSQL.append("TABLE_SCHEMA=? AND ");
        // The schema parameter is added before buildWhereSql appends its own parameters, matching
        // the order of the placeholders in the SQL.
        params.add(catalogName);
        viewSQL.append(buildWhereSql(null, "TABLE_NAME", views, params));
        super.select(processFillSql("mysql.fillViewDefinition", viewSQL.toString(), views, params), params, rsp);
    }

    /**
     * Returns the definition of one view, or an empty string when no row matches. A configured
     * mysql.getViewDefinition query receives the schema, then the view name.
     */
    public String getViewDefinition(Session session, Table table) throws DataAccessException {
        setConnection(session.getConnection());
        String catalogName = table.getCatalogName();
        String viewName = table.getName();
        if (catalogName == null) {
            catalogName = getCurrentCatalog(session);
        }
        ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
            @Override
            public String process(ResultSet rs) throws SQLException {
                String viewDefinition = "";
                if (rs != null && rs.next()) {
                    viewDefinition = rs.getString(1);
                }
                return viewDefinition;
            }
        };

        String viewSQL = "SELECT VIEW_DEFINITION FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA=? AND TABLE_NAME = ?";
        return super.select(sqlProperties.getProperty("mysql.getViewDefinition", viewSQL),
                new Object[] { catalogName, viewName }, rsp);
    }

    /**
     * Builds each table's check list from two sources. Unsigned-column checks are found through an
     * empty SELECT and come first. Declared CHECK constraints from INFORMATION_SCHEMA are appended
     * after them. Both sources swallow their errors, so a table ends with whatever succeeded,
     * possibly an empty array.
     */
    @Override
    public void fillCheckInfo(Session session, Table[] tables) throws DataAccessException {
        setConnection(session.getConnection());
        String currentCatalog = null;
        Dialect dialect = getDialect(session);
        for (Table table : tables) {
            if (table.getCatalogName() == null) {
                if (currentCatalog == null) {
                    currentCatalog = getCurrentCatalog(session);
                }
                table.setCatalogName(currentCatalog);
            }
            String catalogName = table.getCatalogName();
            String tableName = table.getName();

            // 获取无符号约束
            StringBuilder tempSql = new StringBuilder();
            tempSql.append("SELECT * FROM ");
            tempSql.append(dialect.getFullObjectName(catalogName, table.getSchemaName(), tableName));
            tempSql.append(" WHERE 1=2");
            List<CheckConstraint> checkList = new ArrayList<>();
            Statement statement = null;
            try {
                // Only the statement is closed in finally; under JDBC, closing a statement also
                // closes the result set it produced.
                statement = session.getConnection().createStatement();
                // The query matches no rows ("WHERE 1=2") and is run only to read the column
                // metadata.
                ResultSet rs = statement.executeQuery(tempSql.toString());
                ResultSetMetaData rsmd = rs.getMetaData();
                int colNum = rsmd.getColumnCount();
                for (int i = 1; i <= colNum; i++) {
                    String columnName = rsmd.getColumnName(i);
                    String columnTypeName = rsmd.getColumnTypeName(i);
                    // Unsigned non-auto-increment columns become "col>=0" checks. The
                    // auto-increment ones are skipped, and any SQL failure just leaves this list
                    // empty.
                    if (columnTypeName.indexOf("UNSIGNED") != -1 && !rsmd.isAutoIncrement(i)) {
                        CheckConstraint checkConstraint = new CheckConstraint();
                        // For example, an unsigned column qty yields the check text qty>=0, with
                        // qty wrapped in the dialect's quotes.
                        checkConstraint.setCheckInfo(new StringBuilder().append(dialect.getQuotedName(columnName))
                                .append(">=0").toString());
                        checkList.add(checkConstraint);
                    }
                }
            } catch (SQLException e) {
                // ignore;
            } finally {
                MiscUtil.close(statement);
            }

            ResultSetProcessor<List<CheckConstraint>> rsProcessor = new ResultSetProcessor<List<CheckConstraint>>() {
                @Override
                public List<CheckConstraint> process(ResultSet rs) throws SQLException {
                    List<CheckConstraint> strList = new ArrayList<>();
                    while (rs.next()) {
                        CheckConstraint checkConstraint = new CheckConstraint();
                        // CHECK_CLAUSE is stored as the raw check text, without the constraint
                        // name.
                        checkConstraint.setCheckInfo(rs.getString(1));
                        strList.add(checkConstraint);
                    }
                    return strList;
                }
            };

            StringBuilder sql = new StringBuilder(64);
            sql.append(
                    "SELECT CHECK_CLAUSE FROM INFORMATION_SCHEMA.CHECK_CONSTRAINTS A,INFORMATION_SCHEMA.TABLE_CONSTRAINTS  B");
            sql.append(
                    " WHERE A.CONSTRAINT_CATALOG=B.CONSTRAINT_CATALOG AND  A.CONSTRAINT_SCHEMA=B.CONSTRAINT_SCHEMA AND  A.CONSTRAINT_NAME=B.CONSTRAINT_NAME ");
            sql.append(" AND  B.TABLE_SCHEMA=? AND B.TABLE_NAME=? AND B.CONSTRAINT_TYPE='CHECK'");
            // The CHECK_CONSTRAINTS view exists only on newer servers, so any failure here is
            // ignored and keeps just the unsigned checks.
            try {
                checkList.addAll(super.select(sqlProperties.getProperty("mysql.getCheckInfo", sql.toString()),
                        new Object[] { catalogName, tableName }, rsProcessor));
            } catch (Exception e) {
                // ignore
            }

            table.setCheckConstraints(checkList.toArray(new CheckConstraint[checkList.size()]));
        }
    }

    /**
     * Reads each table's indexes with SHOW INDEX, or with the configured mysql.getIndices query
     * given catalog and table name. Rows are grouped by Key_name into Index objects whose columns
     * are sorted by Seq_in_index. Tables whose SHOW INDEX fails are collected and passed together
     * to the inherited fillIndices at the end. A failure of the configured query is not caught
     * here.
     */
    @Override
    public void fillIndices(Session session, Table[] tables) throws DataAccessException {
        setConnection(session.getConnection());
        String currentCatalog = null;
        List<Table> errorTables = new ArrayList<>();
        Dialect dialect = getDialect(session);
        for (final Table table : tables) {
            if (table.getCatalogName() == null) {
                if (currentCatalog == null) {
                    currentCatalog = getCurrentCatalog(session);
                }
                table.setCatalogName(currentCatalog);
            }
            ResultSetProcessor<Index[]> rsp = new ResultSetProcessor<Index[]>() {
                @Override
                public Index[] process(ResultSet rs) throws SQLException {
                    // Each index maps to a TreeMap keyed by position, so its columns come out in
                    // ascending Seq_in_index order whatever the row order.
                    Map<Index, Map<Integer, Column>> indexMap = new HashMap<>();
                    while (rs.next()) {
                        String indexName = rs.getString("Key_name");
                        String tbl = rs.getString("Table");
                        // SHOW INDEX also matches by pattern on some servers, so rows for other
                        // tables are dropped by an exact name comparison.
                        if (indexName != null && tbl.equals(table.getName())) {
                            Index index = null;
                            // Indexes are looked up by name with a linear scan, because Index is
                            // used as a HashMap key and is not keyed by its name.
                            for (Index i : indexMap.keySet()) {
                                if (i.getIndexName().equals(indexName)) {
                                    index = i;
                                    break;
                                }
                            }

                            Map<Integer, Column> indexColumns;
                            if (index == null) {
                                index = new Index();
                                index.setCatalogName(table.getCatalogName());
                                index.setSchemaName("");
                                index.setTableName(tbl);
                                index.setIndexName(indexName);
                                index.setClustered(false);
                                // Uniqueness and spatial type are taken from the first row of each
                                // index only; later rows for the same index just add columns.
                                // Non_unique 0 means unique.
                                index.setUnique(rs.getInt("Non_unique") == 0);
                                String type = rs.getString("Index_type");
                                index.setSpatial("SPATIAL".equalsIgnoreCase(type));
                                indexColumns = new TreeMap<>();
                                indexMap.put(index, indexColumns);
                            } else {
                                indexColumns = indexMap.get(index);
                            }

                            int ORDINAL_POSITION = rs.getInt("Seq_in_index");
                            // A missing Seq_in_index (read as 0) gets the first free position, so
                            // such rows keep their arrival order in the TreeMap.
                            if (ORDINAL_POSITION == 0) {
                                ORDINAL_POSITION = 1;
                                while (indexColumns.get(ORDINAL_POSITION) != null) {
                                    ORDINAL_POSITION++;
                                }

                            }
                            Column column = new Column();
                            column.setColumnName(rs.getString("Column_name"));
                            // Collation D marks a descending column. Any other value, including
                            // null, is treated as ascending.
                            column.setDesc("D".equals(rs.getString("Collation")));
                            indexColumns.put(ORDINAL_POSITION, column);
                        }
                    }

                    for (Index index : indexMap.keySet()) {
                        Map<Integer, Column> indexColumns = indexMap.get(index);
                        if (indexColumns.size() == 0)
                            continue;
                        index.setIndexColumns(indexColumns.values().toArray(new Column[indexColumns.size()]));
                    }

                    // Returns null, not an empty array, when the table has no indexes.
                    if (indexMap.size() == 0) {
                        return null;
                    }

                    return indexMap.keySet().toArray(new Index[indexMap.size()]);
                }
            };

            String querySql = sqlProperties.getProperty("mysql.getIndices");
            if (StringUtil.isNotEmpty(querySql)) {
                // The processor reads columns by the names Key_name, Table, Non_unique,
                // Index_type, Seq_in_index, Column_name and Collation, so a configured query must
                // return rows with those column labels.
                Index[] indexs = super.select(querySql, new Object[] { table.getCatalogName(), table.getName() }, rsp);
                doFillIndex(table, indexs);
            } else {
                // Both the table and the database name are wrapped in the dialect's quote.
                StringBuilder sql = new StringBuilder();
                sql.append("SHOW INDEX FROM ");
                sql.append(dialect.getQuotedName(table.getName()));
                sql.append(" FROM ");
                sql.append(dialect.getQuotedName(table.getCatalogName()));
                try {
                    Index[] indexs = super.select(sql.toString(), rsp);
                    doFillIndex(table, indexs);
                } catch (Exception e) {
                    errorTables.add(table);
                }

            }
        }
        // The fallback runs once, after the loop, for all tables whose SHOW INDEX failed.
        if (errorTables.size() > 0) {
            super.fillIndices(session, errorTables.toArray(new Table[0]));
        }
    }

    /**
     * Returns true when DatabaseMetaData.getTables finds at least one match for the escaped schema
     * and table names in the table's catalog, which defaults to the current one. A null types
     * argument means any type, so a view with that name also counts.
     */
    @Override
    public boolean isTableExist(Session session, TransformObject table) {
        Connection connection = session.getConnection();
        setConnection(connection);
        String catalogName = table.getCatalogName();
        if (catalogName == null) {
            catalogName = getCurrentCatalog(session);
        }
        try {
            DatabaseMetaData databaseMetaData = connection.getMetaData();
            String searchStringEscape = databaseMetaData.getSearchStringEscape();
            ResultSet rs = connection.getMetaData().getTables(catalogName,
                    SQLUtil.getEscapeName(table.getSchemaName(), searchStringEscape),
                    SQLUtil.getEscapeName(table.getName(), searchStringEscape), null);
            if (!rs.next()) {
                return false;
            }
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        }
        return true;
    }

    /**
     * On servers below version 5 with no mysql.getUniqueKeys query, unique keys are read per table
     * through getIndexInfo. Otherwise a single batched INFORMATION_SCHEMA query, passed through
     * processFillSql under mysql.fillUniqueKeys, covers all tables and is handled by
     * getUniqueKeyResultSetProcessor.
     */
    @Override
    public void fillUniqueKeys(Session session, Table[] tables) throws DataAccessException {
        Connection connection = session.getConnection();
        setConnection(connection);
        int mysqlVersion = getVersion(connection);
        String querySql = sqlProperties.getProperty("mysql.getUniqueKeys");
        if (!StringUtil.isNotEmpty(querySql) && mysqlVersion < 5) {
            String currentCatalog = null;
            for (Table table : tables) {
                if (table.getCatalogName() == null) {
                    if (currentCatalog == null) {
                        currentCatalog = getCurrentCatalog(session);
                    }
                    table.setCatalogName(currentCatalog);
                }
                try {
                    // unique=true limits the rows to unique indexes, and approximate=false asks
                    // the driver for exact results. Each row describes one column of one index.
                    ResultSet rs = connection.getMetaData().getIndexInfo(table.getCatalogName(), null,
                            SQLUtil.processSingleQuoteOfName(table.getName()), true, false);
                    Map<String, UniqueKey> keysMap = new HashMap<>();
                    while (rs.next()) {
                        String indexName = rs.getString("INDEX_NAME");
                        // The primary key appears as a unique index named PRIMARY, so it is left
                        // out of the unique keys.
                        if ("PRIMARY".equals(indexName)) {
                            continue;
                        }
                        String columnName = rs.getString("COLUMN_NAME");
                        // ORDINAL_POSITION is the column's place within the index; for example, a
                        // key on (a, b) gives 1 for a and 2 for b.
                        int columnIndex = rs.getInt("ORDINAL_POSITION");
                        UniqueKey uniqueKey = keysMap.get(indexName);
                        if (uniqueKey == null) {
                            uniqueKey = new UniqueKey();
                            uniqueKey.setTableName(table.getName());
                            uniqueKey.setName(indexName);
                            keysMap.put(indexName, uniqueKey);
                        }
                        int[] columnIndices = uniqueKey.getColumnIndices();
                        String[] columnNames = uniqueKey.getColumnNames();
                        if (columnIndices == null) {
                            // A new key starts with empty arrays, so the growth step below works
                            // the same for its first row.
                            columnIndices = new int[0];
                            columnNames = new String[0];
                        }
                        // Each row grows both arrays by one element, keeping names and positions
                        // in step in row order.
                        int[] newColumnIndices = new int[columnIndices.length + 1];
                        String[] newColumnNames = new String[columnNames.length + 1];
                        System.arraycopy(columnIndices, 0, newColumnIndices, 0, columnIndices.length);
                        System.arraycopy(columnNames, 0, newColumnNames, 0, columnNames.length);
                        newColumnIndices[newColumnIndices.length - 1] = columnIndex;
                        newColumnNames[newColumnNames.length - 1] = columnName;
                        uniqueKey.setColumnIndices(newColumnIndices);
                        uniqueKey.setColumnNames(newColumnNames);
                    }
                    // Keys come out in HashMap order, not in index-name order.
                    table.setUniqueKey(keysMap.values().toArray(new UniqueKey[keysMap.size()]));
                } catch (SQLException e) {
                    // A metadata failure leaves this table with an empty unique-key array, and the
                    // loop moves on to the next table.
                    table.setUniqueKey(new UniqueKey[0]);
                }
            }
        } else {
            String currentCatalog = null;
            for (Table table : tables) {
                if (table.getCatalogName() == null) {
                    if (currentCatalog == null) {
                        currentCatalog = getCurrentCatalog(session);
                    }
                    table.setCatalogName(currentCatalog);
                }
                // currentCatalog ends as the last table's catalog, and the single query uses it
                // for all tables, so the batch is assumed to share one catalog.
                currentCatalog = table.getCatalogName();
            }
            List<Object> params = new ArrayList<>();
            StringBuilder sql = new StringBuilder(64);
            // Only UNIQUE constraints are selected, so primary keys are left out. The columns are
            // a NULL placeholder, TABLE_NAME and CONSTRAINT_NAME.
            sql.append(
                    "SELECT NULL,TABLE_NAME,CONSTRAINT_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS WHERE CONSTRAINT_TYPE ='UNIQUE' AND  ");
            sql.append("TABLE_SCHEMA=? AND ");
            params.add(currentCatalog);
            sql.append(buildWhereSql(null, "TABLE_NAME", tables, params));
            super.select(processFillSql("mysql.fillUniqueKeys", sql.toString(), tables, params), params.toArray(),
                    getUniqueKeyResultSetProcessor(tables, null));
        }
    }

    /**
     * Runs two batched queries over the same tables: TABLE_COMMENT from INFORMATION_SCHEMA.TABLES,
     * then COLUMN_COMMENT and COLUMN_NAME from INFORMATION_SCHEMA.COLUMNS. Both rows are handled
     * by getCommentSetProcessor. For the second query, a callback copies column 4 into the
     * comment's column name.
     */
    @Override
    public void fillTableComments(Session session, Table[] tables) throws DataAccessException {
        setConnection(session.getConnection());
        String currentCatalog = null;
        for (Table table : tables) {
            if (table.getCatalogName() == null) {
                if (currentCatalog == null) {
                    currentCatalog = getCurrentCatalog(session);
                }
                table.setCatalogName(currentCatalog);
            }
            // Like the unique-key case, one TABLE_SCHEMA parameter is used for every table in the
            // batch.
            currentCatalog = table.getCatalogName();
        }
        List<Object> params = new ArrayList<>();
        StringBuffer commentSql = new StringBuffer();
        commentSql.append("SELECT NULL,TABLE_NAME,TABLE_COMMENT FROM INFORMATION_SCHEMA.TABLES WHERE ");
        commentSql.append("TABLE_SCHEMA=? AND ");
        params.add(currentCatalog);
        commentSql.append(buildWhereSql(null, "TABLE_NAME", tables, params));
        super.select(processFillSql("mysql.fillTableComment", commentSql.toString(), tables, params), params.toArray(),
                getCommentSetProcessor(tables, null, true));
        // params is rebuilt because buildWhereSql appends to the list it is given, and reusing the
        // old list would double the parameters.
        params = new ArrayList<>();
        StringBuffer colCommentSql = new StringBuffer();
        colCommentSql
                .append("SELECT NULL,TABLE_NAME,COLUMN_COMMENT,COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE ");
        colCommentSql.append("TABLE_SCHEMA=? AND ");
        params.add(currentCatalog);
        colCommentSql.append(buildWhereSql(null, "TABLE_NAME", tables, params));
        super.select(processFillSql("mysql.fillColumnComment", colCommentSql.toString(), tables, params),
                params.toArray(), getCommentSetProcessor(tables, (ResultSet rs, Comment comment) -> {
                    comment.setColumnName(rs.getString(4));
                    return true;
                }, true));
    }

    /**
     * Runs SHOW TABLE STATUS once per table, or the configured mysql.getTableUsed query, with the
     * table name as its only parameter. A failure prints the stack trace, leaves that table's used
     * value as it was, and the loop goes on.
     */
    @Override
    public void fillTableUsed(Session session, Table[] tables) {
        setConnection(session.getConnection());
        ResultSetProcessor<Long> rsProcessor = new ResultSetProcessor<Long>() {
            @Override
            public Long process(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    // Column 7 of SHOW TABLE STATUS is read as the table's usage; a table with no
                    // row gets -1.
                    return rs.getLong(7);
                }
                return -1L;
            }
        };

        for (Table table : tables) {
            long used = -1L;
            try {
                String sql = "SHOW TABLE STATUS WHERE NAME=?";
                used = super.select(sqlProperties.getProperty("mysql.getTableUsed", sql),
                        new Object[] { table.getName() }, rsProcessor);
                table.setUsed(used);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs the inherited fillTableInfo first. Then, for each table, it adds partition details and
     * clears a primary-key name of PRIMARY. When strategies is given, it needs an entry for every
     * table.
     */
    @Override
    public void fillTableInfo(Session session, Table[] tables, List<Set<TransformStrategy>> strategies) {
        setConnection(session.getConnection());
        super.fillTableInfo(session, tables, strategies);
        int i = 0;
        for (Table table : tables) {
            // Partition details are read only when no strategy set is given or when it includes
            // CREATE; the strategies list is indexed in step with tables.
            if (strategies == null || strategies.get(i) == null
                    || strategies.get(i).contains(TransformStrategy.CREATE)) {
                // The catalog name is passed as the schema parameter, because TABLE_SCHEMA holds
                // the database that the model keeps as catalog.
                Partition part = getPartitionDefinition(session, table.getCatalogName(), table.getName(), table);
                // A table counts as partitioned only when a partition type was read. Otherwise
                // isPart is false and part is null.
                if (StringUtil.isNotEmpty(part.getPartitionType())) {
                    table.setIsPart(true);
                    table.setPart(part);
                } else {
                    table.setIsPart(false);
                    table.setPart(null);
                }
            }

            PrimaryKey primaryKey = table.getPrimaryKey();
            // MySQL always names the primary key PRIMARY, so that name is cleared to an empty
            // string.
            if (primaryKey != null && "PRIMARY".equals(primaryKey.getPrimaryKeyName())) {
                primaryKey.setPrimaryKeyName("");
            }
            i++;
        }
    }

    /**
     * Builds a Partition from two queries. The first reads the partition and subpartition methods
     * and expressions. The second runs only when a partition expression was found, and reads every
     * partition row with its bound, position and subpartition. Function expressions in the keys
     * become virtual columns, which are collected in columnList and stored on the table.
     */
    private Partition getPartitionDefinition(Session session, String schemaName, String tableName, Table table) {
        setConnection(session.getConnection());
        Dialect mysqlDialect = getDialect(session);
        final String quote = mysqlDialect.getQuote();

        // part and columnList are final so that the anonymous processors can fill them, and the
        // first processor returns part itself.
        final Partition part = new Partition();
        final List<Column> columnList = new ArrayList<>();
        ResultSetProcessor<Partition> rsp = new ResultSetProcessor<Partition>() {
            @Override
            public Partition process(ResultSet rs) throws SQLException {
                Partition partition = part;
                Map<String, String> map = new HashMap<>();
                // Only the first row is read, because the method and expression columns repeat on
                // every partition row.
                if (rs.next()) {
                    String partitionType = rs.getString(1);
                    if (StringUtil.isNotEmpty(partitionType)) {
                        partitionType = partitionType.toUpperCase();
                        // KEY and LINEAR KEY/HASH methods are all mapped to HASH; "RANGE COLUMNS"
                        // or "LIST COLUMNS" are cut to their first word.
                        if (partitionType.contains("KEY") || partitionType.contains("HASH")) {
                            partitionType = "HASH";
                        }
                        if (partitionType.contains("COLUMNS")) {
                            partitionType = partitionType.trim().split("\\s+")[0];
                        }
                        partition.setPartitionType(partitionType);
                    }

                    // For example, an expression a,b is upper-cased and split into A and B, and
                    // partColName becomes the two names, each double-quoted, joined by a comma.
                    if (StringUtil.isNotEmpty(rs.getString(2))) {
                        String[] partitionCols = splitPartitionCols(rs.getString(2).toUpperCase().trim());
                        StringBuilder newPartitionCols = new StringBuilder();
                        for (String partitionCol : partitionCols) {
                            partitionCol = partitionCol.trim();

                            // A key wrapped in the dialect's quote loses those two quote
                            // characters before any further handling.
                            if (partitionCol.startsWith(quote) && partitionCol.endsWith(quote)) {
                                partitionCol = partitionCol.substring(1, partitionCol.length() - 1);
                            }

                            // A function expression such as YEAR(D) whose function is in
                            // FUNCTION_MAP becomes a generated virtual column, and the partition
                            // key refers to that column. A function not in the map is kept as the
                            // quoted expression itself.
                            if (partitionCol.contains("(") && partitionCol.contains(")")) {
                                partitionCol = partitionCol.replaceAll(quote, "\"");
                                String functionName = partitionCol.substring(0, partitionCol.indexOf("("));
                                // The map is shared with the subpartition loop, so the same
                                // expression used in both places maps to a single virtual column.
                                if (map.containsKey(partitionCol)) {
                                    partitionCol = map.get(partitionCol);
                                } else if (Constant.FUNCTION_MAP.containsKey(functionName.toUpperCase())) {

                                    String defaultValue = partitionCol;
                                    Column column = new Column();
                                    column.setDefaultValue(defaultValue);
                                    // The virtual column's name comes from Constant.getDtsName
                                    // applied to the function name, a $ and the expression. Its
                                    // default value holds the expression text, and map records the
                                    // name for reuse.
                                    partitionCol = Constant.getDtsName(new StringBuilder(functionName).append("$")
                                            .append(partitionCol).toString(), false);
                                    column.setColumnName(partitionCol);
                                    // The text was upper-cased before the split, so the function
                                    // name used for this lookup matches the upper-case key tested
                                    // above. INT, DATETIME and VARCHAR set a type; any other
                                    // mapped type leaves the column's type unset.
                                    switch (Constant.FUNCTION_MAP.get(functionName).toUpperCase()) {
                                    case "INT":
                                        column.setColumnTypeName("INT");
                                        column.setColumnType(Types.INTEGER);
                                        break;
                                    case "DATETIME":
                                        column.setColumnTypeName("DATETIME");
                                        column.setColumnType(Types.TIMESTAMP);
                                        break;
                                    case "VARCHAR":
                                        column.setColumnTypeName("VARCHAR");
                                        column.setColumnType(Types.VARCHAR);
                                        break;
                                    default:
                                        break;
                                    }
                                    column.setVirtual(true);
                                    columnList.add(column);
                                    map.put(defaultValue, partitionCol);
                                }
                            }
                            // Every key, plain or function-based, is finally wrapped in double
                            // quotes after processDoubleQuoteOfName.
                            partitionCol = new StringBuilder().append("\"")
                                    .append(SQLUtil.processDoubleQuoteOfName(partitionCol)).append("\"").toString();
                            newPartitionCols.append(partitionCol).append(",");
                        }
                        // Removes the comma after the last column; at least one element always
                        // exists because the input was non-empty.
                        partition.setPartColName(
                                newPartitionCols.deleteCharAt(newPartitionCols.length() - 1).toString());
                    }
                    String subpartitionType = rs.getString(3);
                    if (StringUtil.isNotEmpty(subpartitionType)) {
                        subpartitionType = subpartitionType.toUpperCase();
                        // The subpartition method is normalised the same way; for example, LINEAR
                        // KEY becomes HASH.
                        if (subpartitionType.contains("KEY") || subpartitionType.contains("HASH")) {
                            subpartitionType = "HASH";
                        }
                        if (subpartitionType.contains("COLUMNS")) {
                            subpartitionType = subpartitionType.trim().split("\\s+")[0];
                        }
                        partition.setSubpartitionType(subpartitionType);
                    }

                    String subpartitionColName = rs.getString(4);
                    if (StringUtil.isNotEmpty(subpartitionColName)) {
                        String[] subpartitionCols = splitPartitionCols(subpartitionColName.toUpperCase().trim());
                        StringBuilder newSubpartitionCols = new StringBuilder();
                        for (String subpartitionCol : subpartitionCols) {
                            subpartitionCol = subpartitionCol.trim();
                            if (subpartitionCol.startsWith(quote) && subpartitionCol.endsWith(quote)) {
                                subpartitionCol = subpartitionCol.substring(1, subpartitionCol.length() - 1);
                            }

                            if (subpartitionCol.contains("(") && subpartitionCol.contains(")")) {
                                subpartitionCol = subpartitionCol.replaceAll(quote, "\"");
                                String functionName = subpartitionCol.substring(0, subpartitionCol.indexOf("("));
                                if (map.containsKey(subpartitionCol)) {
                                    subpartitionCol = map.get(subpartitionCol);
                                } else if (Constant.FUNCTION_MAP.containsKey(functionName.toUpperCase())) {
                                    String defaultValue = subpartitionCol;
                                    Column column = new Column();
                                    column.setDefaultValue(defaultValue);
                                    subpartitionCol = Constant.getDtsName(new StringBuilder(functionName).append("$")
                                            .append(subpartitionCol).toString(), false);
                                    column.setColumnName(subpartitionCol);
                                    switch (Constant.FUNCTION_MAP.get(functionName).toUpperCase()) {
                                    case "INT":
                                        column.setColumnTypeName("INT");
                                        column.setColumnType(Types.INTEGER);
                                        break;
                                    case "DATETIME":
                                        column.setColumnTypeName("DATETIME");
                                        column.setColumnType(Types.TIMESTAMP);
                                        break;
                                    case "VARCHAR":
                                        column.setColumnTypeName("VARCHAR");
                                        column.setColumnType(Types.VARCHAR);
                                        break;
                                    default:
                                        break;
                                    }
                                    column.setVirtual(true);
                                    columnList.add(column);
                                    map.put(defaultValue, subpartitionCol);
                                }
                            }
                            subpartitionCol =
                                    new StringBuilder().append("\"")
                                            .append(SQLUtil.processDoubleQuoteOfName(subpartitionCol)).append("\"")
                                            .toString();
                            newSubpartitionCols.append(subpartitionCol).append(",");
                        }
                        partition.setSubpartColName(newSubpartitionCols.deleteCharAt(newSubpartitionCols.length() - 1)
                                .toString());
                    }
                } else {
                    return partition;
                }
                return partition;
            }

        };
        String sql =
                "SELECT PARTITION_METHOD,PARTITION_EXPRESSION,SUBPARTITION_METHOD,SUBPARTITION_EXPRESSION FROM INFORMATION_SCHEMA.PARTITIONS WHERE TABLE_SCHEMA=? AND TABLE_NAME =?  ";
        // A configured mysql.getPartition query receives schema and table name and must return the
        // four columns in this order.
        super.select(sqlProperties.getProperty("mysql.getPartition", sql.toString()),
                new Object[] { schemaName, tableName }, rsp);

        // Virtual columns are stored before the early return below, so an unpartitioned table
        // still gets an empty array.
        table.setManualVirtColumns(columnList.toArray(new Column[columnList.size()]));

        // A table with no partition expression is returned without reading the partition list.
        if (StringUtil.isEmpty(part.getPartColName())) {
            return part;
        }

        ResultSetProcessor<List<PartitionInfo>> rsp2 = new ResultSetProcessor<List<PartitionInfo>>() {
            @Override
            public List<PartitionInfo> process(ResultSet rs) throws SQLException {
                // partitionsMap finds repeated partitions by name, while the partitions list keeps
                // them in the order first seen, so the result follows row order.
                HashMap<String, PartitionInfo> partitionsMap = new HashMap<String, PartitionInfo>();
                List<PartitionInfo> partitions = new ArrayList<PartitionInfo>();
                List<SubPartitionInfo> partitionTemplates = new ArrayList<SubPartitionInfo>();

                while (rs.next()) {
                    PartitionInfo partitionInfo;
                    // With subpartitions each partition repeats once per subpartition, so rows are
                    // merged by partition name and the first row's bound and position are kept.
                    if (partitionsMap.get(rs.getString(1)) == null) {
                        partitionInfo = new PartitionInfo();
                        partitionInfo.setPartitionName(rs.getString(1));
                        // PARTITION_DESCRIPTION holds the range or list bound, for example 100 for
                        // VALUES LESS THAN (100), and is null for HASH and KEY partitions.
                        partitionInfo.setHighValue(rs.getString(2));
                        partitionInfo.setPartitionPos(rs.getInt(3));
                        partitionsMap.put(rs.getString(1), partitionInfo);
                        partitions.add(partitionInfo);
                    } else {
                        partitionInfo = partitionsMap.get(rs.getString(1));
                    }
                    if (StringUtil.isNotEmpty(rs.getString(4))) {
                        SubPartitionInfo subpartitionInfo = new SubPartitionInfo();
                        subpartitionInfo.setPartitionName(partitionInfo.getPartitionName());
                        subpartitionInfo.setSubpartitionName(rs.getString(4));
                        partitionInfo.getSubpartitions().add(subpartitionInfo);
                        // Every subpartition row is also added to partitionTemplates, so that list
                        // covers all partitions, not just one. It is set on part only when at
                        // least one subpartition exists.
                        partitionTemplates.add(subpartitionInfo);
                    }
                }
                if (partitionTemplates.size() > 0) {
                    part.setPartitionTemplates(partitionTemplates);
                }
                return partitions;
            }

        };

        String sql2 =
                "SELECT PARTITION_NAME,PARTITION_DESCRIPTION,PARTITION_ORDINAL_POSITION,SUBPARTITION_NAME FROM INFORMATION_SCHEMA.PARTITIONS WHERE TABLE_SCHEMA=? AND TABLE_NAME =?";
        // A configured mysql.getPartition2 query receives schema and table name and must keep
        // partition name, bound, position and subpartition name as its four columns.
        part.setPartitions(super.select(sqlProperties.getProperty("mysql.getPartition2", sql2.toString()),
                new Object[] { schemaName, tableName }, rsp2));

        return part;
    }

    private String[] splitPartitionCols(
            String partitionCols) {
        // Splits on commas only at bracket depth 0, so "A,F(B,C)" gives "A" and "F(B,C)". Without
        // brackets a plain split is used.
        if (partitionCols.contains("(") && partitionCols.contains(")") && partitionCols.contains(",")) {
            List<String> partitionColList = new ArrayList<>();
            int length = partitionCols.length();
            int functionCount = 0;
            // For example, with A,F(B,C),D the comma at index 1 is at depth 0, so A is split off
            // and F(B,C),D is rescanned. The comma inside F is at depth 1 and is skipped. The
            // comma after the closing bracket splits off F(B,C), and D is added after the loop.
            for (int i = 0; i < length; i++) {
                if (partitionCols.charAt(i) == '(') {
                    functionCount += 1;
                }
                if (partitionCols.charAt(i) == ')') {
                    functionCount -= 1;
                }
                // After a split the string is cut and scanning restarts at the start of the
                // remainder; the depth counter is not reset.
                if (functionCount <= 0 && partitionCols.charAt(i) == ',') {
                    partitionColList.add(partitionCols.substring(0, i));
                    partitionCols = partitionCols.substring(i + 1);
                    length = partitionCols.length();
                    // Setting i to -1 lets the loop increment restart the scan at index 0 of the
                    // shortened string.
                    i = -1;
                }
            }
            partitionColList.add(partitionCols);
            return partitionColList.toArray(new String[partitionColList.size()]);
        } else {
            // A single function key such as YEAR(D) has no comma, so it also takes this branch and
            // stays whole.
            return partitionCols.split(",");
        }
    }

    /**
     * Fetches each table's DDL with one getTableDefinition call, and therefore one query, per
     * table.
     */
    @Override
    protected void fillTableDefinition(Session session, Table[] tables, boolean containSub)
            throws DataAccessException {
        for (Table table : tables) {
            table.setDefinition(getTableDefinition(session, table));
        }
    }

    /**
     * Returns the CREATE TABLE text, or null when the query yields no row. A configured
     * mysql.getTableDefinition query receives only the table name and must put the DDL in its
     * second column.
     */
    protected String getTableDefinition(Session session, Table table) throws DataAccessException {
        setConnection(session.getConnection());
        String sql = sqlProperties.getProperty("mysql.getTableDefinition");
        SQLTable st = null;
        if (StringUtil.isNotEmpty(sql)) {
            st = super.select(sql, new Object[] { table.getName() });
        } else {
            // The session is cast to DTSSession to reach its dialect, so this branch requires a
            // DTSSession.
            Dialect dialect = ((DTSSession) session).getDialect();
            StringBuilder sql1 = new StringBuilder();
            // Column 2 of SHOW CREATE TABLE (value index 1) holds the DDL.
            sql1.append("SHOW CREATE TABLE ").append(dialect.getFullObjectName(table))
                    .append(";");
            st = super.select(sql1.toString());
        }
        if (st.getRowCount() > 0) {
            return StringUtil.toString(st.getRow(0).getValue(1));
        }
        return null;
    }

    /**
     * Collects version, build OS and machine, character sets, InnoDB page size and the table-name
     * case setting from SHOW GLOBAL VARIABLES into an EstimateDbConfigParam, then passes it to
     * createDestDbConfigParam. For example, values V, OS and M give the version string "V OS(M)".
     * Missing variables leave empty strings, so the version can read " ()".
     */
    @Override
    public EstimateDbConfigParam getDbConfigParam(Session session) {
        setConnection(session.getConnection());
        ResultSetProcessor<EstimateDbConfigParam> rsp = new ResultSetProcessor<EstimateDbConfigParam>() {

            @Override
            public EstimateDbConfigParam process(ResultSet rs) throws SQLException {
                EstimateDbConfigParam param = new EstimateDbConfigParam();
                String version = "";
                String versionCompleOs = "";
                String versionCompileMachine = "";
                String characterSetDatabase = "";
                String characterSetServer = "";
                while (rs.next()) {
                    String paraName = rs.getString(1);
                    if ("VERSION".equalsIgnoreCase(paraName)) {
                        version = rs.getString(2);
                    } else if ("VERSION_COMPILE_OS".equalsIgnoreCase(paraName)) {
                        versionCompleOs = rs.getString(2);
                    } else if ("VERSION_COMPILE_MACHINE".equalsIgnoreCase(paraName)) {
                        versionCompileMachine = rs.getString(2);
                    } else if ("CHARACTER_SET_DATABASE".equalsIgnoreCase(paraName)) {
                        characterSetDatabase = rs.getString(2);
                    } else if ("CHARACTER_SET_SERVER".equalsIgnoreCase(paraName)) {
                        characterSetServer = rs.getString(2);
                    } else if ("INNODB_PAGE_SIZE".equalsIgnoreCase(paraName)) {
                        // InnoDB page size is given in bytes and stored in KB, e.g. 16384 gives
                        // 16.
                        param.setPageSize((int) (rs.getLong(2) / 1024));
                    } else if ("LOWER_CASE_TABLE_NAMES".equalsIgnoreCase(paraName)) {
                        // LOWER_CASE_TABLE_NAMES 1 is recorded as "false", and 0, 2 or any other
                        // value as "true". The key joins a fixed prefix with a localized message
                        // text.
                        param.putParam(
                                "dte.dbcofig.casesensitive"
                                        + Messages.getMessage("estimate.mysql.dbparam.tablename"),
                                rs.getInt(2) == 1 ? "false" : "true");
                    }
                }
                param.setVersion(new StringBuilder().append(version).append(" ").append(versionCompleOs).append("(")
                        .append(versionCompileMachine).append(")").toString());
                param.setCharSet(new StringBuilder().append("CHARACTER_SET_DATABASE:").append(characterSetDatabase)
                        .append(" ").append("CHARACTER_SET_SERVER:").append(characterSetServer).toString());
                createDestDbConfigParam(param);

                return param;
            }

        };
        // Both upper- and lower-case variable names are listed, because the names are matched as
        // given by different servers.
        String sql = "SHOW GLOBAL VARIABLES WHERE VARIABLE_NAME in('VERSION','VERSION_COMPILE_OS' ,'VERSION_COMPILE_MACHINE' ,'CHARACTER_SET_DATABASE' ,'CHARACTER_SET_SERVER','INNODB_PAGE_SIZE','LOWER_CASE_TABLE_NAMES','version','version_compile_os'    ,'version_compile_machine' ,'character_set_database' ,'character_set_server' ,'innodb_page_size','lower_case_table_names')\r\n";
        // A configured mysql.getDbConfigParam query must return the variable name and its value in
        // its first two columns.
        return super.select(sqlProperties.getProperty("mysql.getDbConfigParam", sql), rsp);
    }

    /**
     * Builds, without running it, a query for the ARGUMENT texts in mysql.general_log within the
     * given bounds. For example, with only endDate E the SQL ends in WHERE
     * TIMESTAMP(EVENT_TIME)<='E'. With neither date, the query has no WHERE clause.
     */
    @Override
    public String getSqlObtainSql(String startDate, String endDate, List<String> schemaList) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ARGUMENT FROM MYSQL.GENERAL_LOG");
        // hasWhere chooses between WHERE and AND, so either date can be given alone.
        boolean hasWhere = false;
        if (StringUtil.isNotEmpty(startDate)) {
            if (!hasWhere) {
                sql.append(" WHERE ");
                hasWhere = true;
            } else {
                sql.append(" AND ");
            }
            // Dates are inlined with backslashes and single quotes doubled; any argument left
            // empty adds no condition.
            sql.append(" TIMESTAMP(EVENT_TIME)>='").append(startDate.replace("\\", "\\\\").replace("'", "''"))
                    .append("'");
        }
        if (StringUtil.isNotEmpty(endDate)) {
            if (!hasWhere) {
                sql.append(" WHERE ");
                hasWhere = true;
            } else {
                sql.append(" AND ");
            }
            sql.append(" TIMESTAMP(EVENT_TIME)<='").append(endDate.replace("\\", "\\\\").replace("'", "''"))
                    .append("'");
        }
        return sql.toString();

    }

    /**
     * Lists the stored procedures and functions of the connection's current catalog from
     * INFORMATION_SCHEMA.ROUTINES, with buildNameMatchSql narrowing by ROUTINE_NAME. Filtered
     * routines are skipped, and func stops the scan the first time it returns false, as in
     * getTables.
     */
    @Override
    public Procedure[] getPFs(Session session, final String schema, List<TransformObjectFilter> filters,
            Function<Procedure, Boolean> func) {
        setConnection(session.getConnection());
        final StringBuilder catalogName = new StringBuilder();
        try {
            // When getCatalog fails the builder stays empty, so the queries then filter by an
            // empty schema name.
            catalogName.append(session.getConnection().getCatalog());
        } catch (Exception e) {
        }

        ResultSetProcessor<Procedure[]> rsp = new ResultSetProcessor<Procedure[]>() {
            @Override
            public Procedure[] process(ResultSet rs) throws SQLException {
                List<Procedure> procedureList = new ArrayList<>();
                Procedure procedure = null;
                while (rs.next()) {
                    String name = rs.getString(1);
                    String type = rs.getString(2);
                    procedure = new Procedure();
                    procedure.setSchemaName(schema);
                    procedure.setCatalogName(catalogName.toString());
                    procedure.setName(name);
                    if (isFiltered(procedure, filters)) {
                        continue;
                    }
                    // Routine type FUNCTION maps to 6 and every other type to 5; fillPfInfo relies
                    // on these codes and skips any other code.
                    procedure.setType(type.equalsIgnoreCase("FUNCTION") ? 6 : 5);
                    if (func != null && !func.apply(procedure)) {
                        break;
                    }
                    procedureList.add(procedure);
                }
                return procedureList.toArray(new Procedure[procedureList.size()]);
            }
        };
        String sql = sqlProperties.getProperty("mysql.getPfs");
        if (StringUtil.isNotEmpty(sql)) {
            // A configured mysql.getPfs query receives the schema argument, while the built-in
            // query receives the connection's catalog.
            return super.select(sql, new Object[] { schema }, rsp);
        } else {
            sql = "SELECT ROUTINE_NAME,ROUTINE_TYPE FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_SCHEMA = ?";
            sql = new StringBuilder(sql).append(buildNameMatchSql(filters, "ROUTINE_NAME", true)).toString();
            return super.select(sqlProperties.getProperty("mysql.getPfs", sql), new Object[] { catalogName.toString() },
                    rsp);
        }
    }

    /**
     * Loads each routine's CREATE text with SHOW CREATE PROCEDURE for type 5 or SHOW CREATE
     * FUNCTION for type 6. A failure prints the stack trace and leaves that routine without a
     * definition, and the loop continues.
     */
    @Override
    public void fillPfInfo(Session session, final Procedure[] procedures, List<Set<TransformStrategy>> strategies) {
        setConnection(session.getConnection());
        final StringBuilder catalogName = new StringBuilder();
        try {
            catalogName.append(session.getConnection().getCatalog());
        } catch (Exception e) {
        }
        ResultSetProcessor<String> rsProcessor = new ResultSetProcessor<String>() {
            @Override
            public String process(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    return rs.getString(3);
                }
                return "";
            }
        };
        final String quote = getDialect(session).getQuote();
        for (Procedure procedure : procedures) {
            try {

                String sql = null;
                if (procedure.getType() == 5) {
                    sql = "SHOW CREATE PROCEDURE ";
                    sql = sqlProperties.getProperty("mysql.procedureDefinition", sql);
                } else if (procedure.getType() == 6) {
                    sql = "SHOW CREATE FUNCTION ";
                    sql = sqlProperties.getProperty("mysql.functionDefinition", sql);
                } else {
                    continue;
                }
                // The routine name is wrapped in the dialect quote, with inner quotes doubled;
                // column 3 of SHOW CREATE holds the body, and an empty result gives "".
                procedure.setDefinition(super.select(new StringBuilder(sql).append(quote)
                        .append(procedure.getName().replace(quote, quote + quote)).append(quote).toString(),
                        rsProcessor));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Lists trigger names in the current catalog from INFORMATION_SCHEMA.TRIGGERS, applying
     * filters and func as getPFs does. A configured mysql.getTriggers query replaces the built-in
     * SQL and gets the catalog as its only parameter.
     */
    @Override
    public Trigger[] getTriggers(Session session, final String schema, List<TransformObjectFilter> filters,
            Function<Trigger, Boolean> func) {
        setConnection(session.getConnection());
        final StringBuilder catalogName = new StringBuilder();
        try {
            catalogName.append(session.getConnection().getCatalog());
        } catch (Exception e) {
        }

        ResultSetProcessor<Trigger[]> rsp = new ResultSetProcessor<Trigger[]>() {
            @Override
            public Trigger[] process(ResultSet rs) throws SQLException {
                List<Trigger> triggerList = new ArrayList<>();
                while (rs.next()) {
                    Trigger trigger = new Trigger();
                    trigger.setSchemaName(schema);
                    trigger.setCatalogName(catalogName.toString());
                    trigger.setName(rs.getString(1));
                    if (isFiltered(trigger, filters)) {
                        continue;
                    }
                    if (func != null && !func.apply(trigger)) {
                        break;
                    }
                    triggerList.add(trigger);
                }
                return triggerList.toArray(new Trigger[triggerList.size()]);
            }
        };
        String sql =
                "SELECT TRIGGER_NAME FROM INFORMATION_SCHEMA.TRIGGERS WHERE TRIGGER_SCHEMA=?";
        sql = new StringBuilder(sql).append(buildNameMatchSql(filters, "TRIGGER_NAME", true)).toString();
        return super.select(sqlProperties.getProperty("mysql.getTriggers", sql.toString()),
                new Object[] { catalogName.toString() }, rsp);
    }

    /**
     * Fills timing, table owner, event, table and body for all triggers with one query. The
     * callback given to getTriggerResultSetProcessor receives a row and its trigger and fills the
     * trigger from column 3 on.
     */
    @Override
    public void fillTriggerInfo(final Session session, Trigger[] triggers) {
        setConnection(session.getConnection());
        final StringBuilder catalogName = new StringBuilder();
        try {
            catalogName.append(session.getConnection().getCatalog());
        } catch (Exception e) {
        }
        ResultSetProcessor<Void> rsp =
                getTriggerResultSetProcessor(triggers,
                        (ResultSet rs, Trigger trigger) -> {
                            doFillTriggerInfo(session, trigger, rs, 3);
                            return true;
                        });
        List<Object> params = new ArrayList<>();
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT NULL,TRIGGER_NAME,ACTION_TIMING,EVENT_OBJECT_SCHEMA,EVENT_MANIPULATION");
        sql.append(",EVENT_OBJECT_TABLE,ACTION_STATEMENT FROM INFORMATION_SCHEMA.TRIGGERS");
        sql.append(" WHERE TRIGGER_SCHEMA=? AND ");
        sql.append(buildWhereSql("", "TRIGGER_NAME", triggers, params));
        // The schema parameter is inserted first, because its placeholder comes before the name
        // conditions that buildWhereSql added.
        params.add(0, catalogName.toString());
        super.select(processFillSql("mysql.fillTriggerInfo", sql.toString(), triggers, params), params, rsp);
    }

    private void doFillTriggerInfo(Session session, Trigger trigger, ResultSet rs, int index) throws SQLException {
        // Reads ACTION_TIMING, schema, event, table and body in that order from index 3 on, so the
        // SELECT column order must stay in line with this.
        String eType = rs.getString(index++);
        // Timing is matched by substring: BEFORE gives 'B', AFTER gives 'A', and any other value
        // leaves the trigger's timing unset.
        if (eType.toUpperCase().contains("BEFORE")) {
            trigger.setEType('B');
        } else if (eType.toUpperCase().contains("AFTER")) {
            trigger.setEType('A');
        }
        trigger.setTableOwner(rs.getString(index++));
        trigger.setTriggerEvent(rs.getString(index++));
        trigger.setTableName(rs.getString(index++));
        // The selected columns carry no status, so every trigger is marked enabled, and its type
        // is fixed at 3.
        trigger.setType(3);
        trigger.setEnabled(true);
        trigger.setTriggerBody(rs.getString(index++));
    }
}
