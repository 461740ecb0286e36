/*
 * Reads Sybase catalog data for a data-transfer service: data types, the current user, the server
 * charset, view text, table columns, check constraints and unique keys, plus a paged select. Every
 * method that queries first binds the session's connection with setConnection and then runs SQL
 * through the inherited select or execute, so that connection is the state they share. getColumns
 * works in two passes over one shared list: result set metadata from an empty query marks identity
 * columns, then the driver's DatabaseMetaData.getColumns fills in names, types, sizes and defaults
 * by position. getCheckInfo and getUniqueKeys run a second, differently shaped catalog query when
 * the first one throws.
 */
package com.norrolix.dts.plugin.support.service;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.DefaultResultSetProcessor;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.DataType;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.service.BaseTransformService;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * @see BaseTransformService
 */
public class SybaseTransformService extends BaseTransformService {

    /**
     * Turns auto-commit on before delegating to the base lookup; if setting it fails, the stack
     * trace is printed and the base lookup still runs.
     */
    @Override
    public DataType[] getDataTypes(Session session) throws DataAccessException {
        try {
            session.getConnection().setAutoCommit(true);
        } catch (SQLException sqlex) {
            sqlex.printStackTrace();
        }
        return super.getDataTypes(session);
    }

    /**
     * Turns on or off the setting of quoted_identifier.
     * @param conn Connection object
     * @param on flag
     * @throws DataAccessException
     *             if an error occurs during query execution
     */
    public void setQutoedIdentifer(Connection conn, boolean on)
            throws DataAccessException {
        // The connection is bound before the SET statement runs, as in every other method here, so
        // quoted_identifier is switched on the session of the given connection.
        setConnection(conn);
        super.execute(new StringBuilder(" SET quoted_identifier ")
                .append(on ? "ON" : "OFF").toString());
    }

    /**
     * Gets the current user of this database.
     * @param session
     *            the session to access database
     * @return the current user of this database
     * @exception DataAccessException
     *                if an error occurs during query.
     */
    @Override
    public String getCurrentUser(Session session) throws DataAccessException {
        setConnection(session.getConnection());
        // "select user" yields a single row with a single column, so the name is read from row 0,
        // column 0 and converted with StringUtil.toString.
        SQLTable result = super.select("select user",
				ResultSet.TYPE_FORWARD_ONLY);
        return StringUtil.toString(result.getRow(0).getValue(0));
    }

    @Override
    public String getDbCharset(Session session, String dbName) {
        setConnection(session.getConnection());
        try {
            // The charset id is read from the fourth column (index 3) of the first sp_configure
            // row, trimmed, and appended to the syscharsets query, whose first row and column then
            // give the trimmed charset name.
            String sql = "sp_configure 'default character'";
            SQLTable sqlTable = super.select(sql);
            String charsetId = sqlTable.getRow(0).getValue(3).toString().trim();
            sql = new StringBuilder("SELECT name FROM dbo.syscharsets where id=")
                    .append(charsetId).toString();
            sqlTable = super.select(sql);
            return sqlTable.getRow(0).getValue(0).toString().trim();
        } catch (DataAccessException e) {
            log.error(e.getMessage());
            // A failure in either query is logged and turned into an empty string, so callers get
            // "" rather than an exception.
            return "";
        }
    }

    /**
     * Gets definition of the specified view.
     * @param session
     *            the session to query database
     * @param table
     *            the view to be retrieved.
     * @return the definition of the specified view.
     * @exception DataAccessException
     *                if an error occurs during query.
     */
    @Override
    public String getViewDefinition(Session session, Table table)
            throws DataAccessException {
        setConnection(session.getConnection());
        String schemaName = table.getSchemaName();
        String viewName = table.getName();
        // A view's text in syscomments can span several rows, so column 1 of each row is appended
        // in the order the rows arrive; a null or empty result gives "".
        ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
            @Override
            public String process(ResultSet rs) throws SQLException {
                String viewDefinition = "";
                // 拼接结果集中的视图定义文本
                while (rs != null && rs.next()) {
                    String temp = rs.getString(1);
                    viewDefinition = new StringBuilder(viewDefinition)
                            .append(temp).toString();
                }
                return viewDefinition;
            }
        };
        // syscomments is joined to sysobjects by id and filtered on the view name, with every
        // schema prefix and the name passed through processSingleQuoteOfName before being placed
        // in the SQL.
        String viewSQL = new StringBuilder("select A.text from ")
                .append(SQLUtil.processSingleQuoteOfName(schemaName))
                .append(".syscomments A,")
                .append(SQLUtil.processSingleQuoteOfName(schemaName))
                .append(".sysobjects B,")
                .append(SQLUtil.processSingleQuoteOfName(schemaName))
                .append(".sysobjects C ")
                .append(" where B.id = A.id and B.id = C.id ")
                .append(" and C.name='")
                .append(SQLUtil.processSingleQuoteOfName(viewName)).append("'")
                .toString();
        return super.select(viewSQL, rsp, ResultSet.TYPE_FORWARD_ONLY);
    }

    /**
     * Gets the columns of the table.
     * @param session
     *            the session to access database
     * @param table
     *            the table whose columns are queried
     * @return the columns of the table
     * @exception DataAccessException
     *                if an error occurs during query.
     */
    @Override
    public Column[] getColumns(Session session, Table table, boolean createTable)
            throws DataAccessException {
        setConnection(session.getConnection());
        String schemaName = table.getSchemaName();
        String tableName = table.getName();
        try {
            // Auto-commit is switched on before the catalog queries; a failure to set it is
            // printed and ignored.
            session.getConnection().setAutoCommit(true);
        } catch (SQLException sqlex) {
            sqlex.printStackTrace();
        }
        // Shared by both passes: the anonymous processor adds one Column per result column, and
        // the driver pass then updates those same objects by index, which is why the list is
        // final.
        final List<Column> columnList = new ArrayList<Column>();
        // Use result set meta data to get auto increment info.
        ResultSetProcessor<Column[]> rsp = new ResultSetProcessor<Column[]>() {
            @Override
            public Column[] process(ResultSet rs) throws SQLException {
                // Only metadata is read here. Nullability follows JDBC: columnNoNulls (0) gives
                // false, while nullable (1) and nullableUnknown (2) both give true.
                ResultSetMetaData rsmd = rs.getMetaData();
                int columnCount = rsmd.getColumnCount();

                for (int i = 1; i <= columnCount; i++) {
                    Column column = new Column();
                    column.setColumnName(rsmd.getColumnName(i));
                    column.setColumnType(rsmd.getColumnType(i));
                    column.setColumnTypeName(rsmd.getColumnTypeName(i));
                    column.setNullable(rsmd.isNullable(i) != 0);
                    boolean autoIncrement = rsmd.isAutoIncrement(i);
                    if (autoIncrement) {
                        column.setIdentity(true);
                        // Identity columns start with seed 1; the increment is set below once the
                        // identitygap query has run.
                        column.setSeed(1);
                        // One query per identity column reads the identitygap of the sysindexes
                        // row matched through sysobjects by table name; the gap is a reserved
                        // block size, not a step, and Sybase identity values always step by 1, so
                        // the increment is 1 in every case.
                        SQLTable result = select(new StringBuilder(
                                "select A.identitygap from ")
                                .append(SQLUtil
                                        .processSingleQuoteOfName(schemaName))
                                .append(".sysindexes A,")
                                .append(SQLUtil
                                        .processSingleQuoteOfName(schemaName))
                                .append(".sysobjects B,")
                                .append(SQLUtil
                                        .processSingleQuoteOfName(schemaName))
                                .append(".sysobjects C ")
                                .append("where B.id = A.id ")
                                .append("and C.name='")
                                .append(SQLUtil
                                        .processSingleQuoteOfName(tableName))
                                .append("' ").append("and B.name = C.name")
                                .toString());
                        if (result.getRowCount() > 0) {
                            try {
                                column.setIncrement(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                column.setIncrement(1);
                            }
                        } else {
                            column.setIncrement(1);
                        }
                    }
                    columnList.add(column);
                }
                // The return value is not used; the result of this pass is the filled columnList.
                return null;
            }
        };
        Dialect dialect = getDialect(session);
        // "where 1=2" matches no rows, so the query returns only column metadata; the full object
        // name comes from the session's dialect, with no catalog.
        String sql = new StringBuilder("select * from ").append(
                dialect.getFullObjectName(null, schemaName, tableName))
                .append(" where 1=2").toString();
        super.select(sql, rsp, ResultSet.TYPE_FORWARD_ONLY);

        // Use driver to get other info of the column.
        ResultSet rs = null;
        try {
            DatabaseMetaData databaseMetaData = session.getConnection()
                    .getMetaData();
            // Schema and table names are escaped with the driver's search-string escape, because
            // getColumns treats them as LIKE patterns; without it a name containing _ or % could
            // match other tables.
            String searchStringEscape = databaseMetaData
                    .getSearchStringEscape();
            rs = databaseMetaData.getColumns(null, SQLUtil.getEscapeName(
                    schemaName, searchStringEscape), SQLUtil.getEscapeName(
                    tableName, searchStringEscape), null);
            // Driver rows are matched to first-pass columns by position, so both passes must list
            // the same columns in the same order. When the first pass found no columns, each
            // driver row creates a new Column instead.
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
                // Column indexes follow the JDBC getColumns layout: 4 is COLUMN_NAME, 5 DATA_TYPE,
                // 6 TYPE_NAME, 7 COLUMN_SIZE, 9 DECIMAL_DIGITS, 11 NULLABLE and 13 COLUMN_DEF.
                // Type 0 is Types.NULL, and when it arrives with no type name the column is typed
                // NVARCHAR.
                column.setColumnName(rs.getString(4));
                int type = rs.getInt(5);
                column.setColumnType(type);
                if (rs.getString(6) != null) {
                    column.setColumnTypeName(rs.getString(6));
                } else if (type == 0) {
                    column.setColumnTypeName("NVARCHAR");
                }
                column.setPrecision(rs.getInt(7));
                column.setScale(rs.getInt(9));
                // NULLABLE 0 is columnNoNulls, so only that value marks the column as NOT NULL.
                column.setNullable(rs.getInt(11) != 0);
                // numeric类型的IDENTITY列按精度转换为INT或BIGINT
                if (column.isIdentity()
                        && (column.getColumnTypeName() != null && column
                                .getColumnTypeName().equalsIgnoreCase("numeric"))) {

                        // Precision comes from COLUMN_SIZE: numeric(10) becomes INT, numeric(18)
                        // becomes BIGINT, and numeric(20) or wider keeps its numeric type.
                        if(column.getPrecision() <= 10){
                            column.setColumnType(Types.INTEGER);
                            column.setColumnTypeName("INT");
                        }else if (column.getPrecision() > 10 && column.getPrecision() <= 19 ){
                            column.setColumnType(Types.BIGINT);
                            column.setColumnTypeName("BIGINT");
                        }
                }
                // For TIMESTAMP columns, a driver default whose text is "timestamp" is dropped,
                // and any other default is kept; all other types copy COLUMN_DEF as is, which may
                // be null.
                if (type == Types.TIMESTAMP) {
                    if (rs.getString(13) != null
                            && !rs.getString(13).equalsIgnoreCase("timestamp")) {
                        column.setDefaultValue(rs.getString(13));
                    }
                } else {
                    column.setDefaultValue(rs.getString(13));
                }
				/*
				 * default为空时尝试从数据库字典中提取
				 */
                if(createTable && column.getDefaultValue() == null) {
                  // Runs only when the caller is building a table and the driver gave no default.
                  // Any failure is swallowed, leaving the default null, and the loop goes on to
                  // the next column.
                  try{
                    // 获取默认值
                    String selectSql = "select text from syscomments where id=(select cdefault from syscolumns where name=? " +
                                       "AND id=(select id from sysobjects where name=? and uid=(select uid from sysusers where name=?)))";
                    SQLTable result = super.select(selectSql, new Object[]{column.getColumnName(), tableName, schemaName});
 
                    if(result.getRowCount() > 0){
                        String defaultValue = (String)result.getRows()[0].getValue(0);
                        // The prefix test ignores case, so a stored text of "DEFAULT 0" or
                        // "default 0" becomes "0", and "default 'abc'" becomes "'abc'".
                        if(defaultValue.toUpperCase().startsWith("DEFAULT")){
                            defaultValue = defaultValue.substring("DEFAULT".length()).trim();
                        }
                        column.setDefaultValue(defaultValue);
                    }
                  }catch (Exception e) {
				
                  }
                }
            }
        } catch (SQLException sqle) {
            throw new DataAccessException(sqle);
        } finally {
            // The driver result set is closed whether the loop ends normally or with an exception.
            close(rs);
        }
        return columnList.toArray(new Column[columnList.size()]);
    }


    /**
     * Gets all check constraints of the specified table.
     * @param session
     *            the session to access database
     * @param table
     *            the specified table to query the information
     * @return the check constraints of the specified table
     * @exception DataAccessException
     *                if an error occurs during query.
     */
    @Override
    public CheckConstraint[] getCheckInfo(Session session, Table table)
            throws DataAccessException {
        setConnection(session.getConnection());
        String schemaName = table.getSchemaName();
        String tableName = table.getName();
        ResultSetProcessor<CheckConstraint[]> rsp = new ResultSetProcessor<CheckConstraint[]>() {
            @Override
            public CheckConstraint[] process(ResultSet rs) throws SQLException {
                // Each row holds the SQL text of one constraint; the text is cut to begin just
                // after the CHECK keyword so that only the parenthesised condition is stored.
                List<CheckConstraint> checkList = new ArrayList<CheckConstraint>();
                // Get data from ResultSet
                while (rs.next()) {
                    String temp = rs.getString(1);
                    int indexCheckUpper = -1;
                    int indexCheckLower = -1;
                    int maxTestCount = 10;
                    // Tries 0 to 10 spaces between the keyword and "(", testing "CHECK" before
                    // "check" at each width and stopping at the first hit. For "CONSTRAINT c CHECK
                    // (a > 0)", width 0 finds nothing, and width 1 finds "CHECK (" at index 13, so
                    // the text is cut at 18 to give " (a > 0)".
                    for (int curCount = 0; curCount <= maxTestCount; curCount++) {
                        String blank = "";
                        for (int i = 0; i < curCount; i++) {
                            blank = new StringBuilder(blank).append(" ")
                                    .toString();
                        }
                        indexCheckUpper = temp.indexOf(new StringBuilder(
                                "CHECK").append(blank).append("(").toString());
                        if (indexCheckUpper != -1) {
                            break;
                        }
                        indexCheckLower = temp.indexOf(new StringBuilder(
                                "check").append(blank).append("(").toString());
                        if (indexCheckLower != -1) {
                            break;
                        }
                    }
                    // Each loop pass reassigns both indexes and the loop stops at the first hit,
                    // so at most one of them is not -1 at this point.
                    int indexCheck = indexCheckUpper == -1 ? indexCheckLower
                            : indexCheckUpper;
                    // Mixed-case forms such as "Check(", or a gap of more than ten spaces, leave
                    // indexCheck at -1, and the whole text is stored unchanged.
                    if (indexCheck != -1) {
                        temp = temp.substring(indexCheck + 5, temp.length());
                    }
                    CheckConstraint checkConstraint = new CheckConstraint();
                    checkConstraint.setCheckInfo(temp);
                    checkList.add(checkConstraint);
                }
                return checkList
                        .toArray(new CheckConstraint[checkList.size()]);
            }

        };
        // sysconstraints is linked to syscomments through constrid and to sysobjects through
        // tableid, then filtered on the table name.
        String checkSQL = new StringBuilder("select B.text from ").append(
                SQLUtil.processSingleQuoteOfName(schemaName)).append(
                ".sysconstraints A,").append(
                SQLUtil.processSingleQuoteOfName(schemaName)).append(
                ".syscomments B,").append(
                SQLUtil.processSingleQuoteOfName(schemaName)).append(
                ".sysobjects C ").append(" where A.constrid = B.id ").append(
                " and A.tableid = C.id ").append(" and C.name='").append(
                SQLUtil.processSingleQuoteOfName(tableName)).append("'")
                .toString();
        CheckConstraint[] ret;

        // Any exception from the first query leads to a query on SYSCONSTRAINT and SYSCHECK that
        // filters on constraint_type 'C' and the table name only, with no schema prefix; an
        // exception from that second query propagates to the caller.
        try {
            ret = super
                    .select(checkSQL, rsp, ResultSet.TYPE_FORWARD_ONLY);
        } catch (Exception e1) {
            // sybase 10版本的约束校验特殊处理

            checkSQL = new StringBuilder("select C.check_defn from SYS.SYSCONSTRAINT A,dbo.SYSOBJECTS B, SYSCHECK C where A.constraint_type = 'C' " +
                    "and A.table_object_id = B.id and C.check_id = A.constraint_id and B.name = '")
                    .append(SQLUtil.processSingleQuoteOfName(tableName)).append("'").toString();

            ret = super
                    .select(checkSQL, rsp,
                            ResultSet.TYPE_FORWARD_ONLY);
        }
        return ret;
    }

    /**
     * Gets all unique constraints of the specified table.
     * @param session
     *            the session to access database
     * @param table
     *            the specified table to query the unique constraint info.
     * @return all unique constraints of the specified table.
     * @exception DataAccessException
     *                if an error occurs during query.
     */
    @Override
    public UniqueKey[] getUniqueKeys(Session session, Table table)
            throws DataAccessException {
        setConnection(session.getConnection());
        String schemaName = table.getSchemaName();
        String tableName = table.getName();
        // The index name is the first selected column, and only that column is read when building
        // keys below.
        StringBuilder sql = new StringBuilder(64);
        sql.append("select A.name");
        sql.append(new StringBuilder(" from ").append(
                SQLUtil.processSingleQuoteOfName(schemaName)).append(
                ".sysindexes A,").toString());
        sql
                .append(new StringBuilder(SQLUtil
                        .processSingleQuoteOfName(schemaName))
                        .append(".sysobjects B,").toString());
        sql
                .append(new StringBuilder(SQLUtil
                        .processSingleQuoteOfName(schemaName)).append(
                        ".sysobjects C").toString());
        sql.append(" where B.id = A.id");
        // Filters sysindexes rows by status2 = 2 and keycnt >= 2.
        sql.append(" and A.status2 = 2 and A.keycnt >= 2");
        sql.append(new StringBuilder(" and C.name='").append(
                SQLUtil.processSingleQuoteOfName(tableName)).append("'")
                .toString());
        sql.append(" and B.name = C.name");

        SQLTable result;
        try {
            // Any exception here leads to the SYSCONSTRAINT query, which filters on
            // constraint_type 'U' and the table name without a schema; it also selects
            // table_object_id, but only column 0, the constraint name, is used below.
            result = super.select(sql.toString());
        } catch (Exception e) {
            // sybase 10版本的特殊处理
            String sqlForSybase10 = new StringBuilder(" select A.constraint_name ,A.table_object_id from SYSCONSTRAINT A, SYSOBJECTS B where A.constraint_type = 'U'  and A.table_object_id = B.id " +
                    "and B.name = '").append(SQLUtil.processSingleQuoteOfName(tableName)).append("'").toString();

            result = super.select(sqlForSybase10);
        }

        List<UniqueKey> uniqueKeys = new ArrayList<UniqueKey>();
        // Every row becomes a UniqueKey unless its name equals the table's primary key name,
        // compared with case-sensitive equals; when the table has no primary key, every row is
        // kept.
        for (int i = 0; i < result.getRowCount(); i++) {
            String indexName = (String) result.getRow(i).getValue(0);
            if (table.getPrimaryKey() == null
                    || !indexName
                    .equals(table.getPrimaryKey().getPrimaryKeyName())) {
                UniqueKey uniqueKey = new UniqueKey();
                uniqueKey.setSchemaName(schemaName);
                uniqueKey.setTableName(tableName);
                uniqueKey.setName(indexName);
                uniqueKeys.add(uniqueKey);
            }
        }
        return uniqueKeys.toArray(new UniqueKey[uniqueKeys.size()]);
    }
  
  /**
   * The SQL is passed on unchanged with no paging clause added, so the window of rows returned
   * depends only on the offset and maxRows settings given to the processor.
   */
  @Override
  public SQLTable select(String sql, long offset, long maxRows) {
    // Offset and max rows are applied by the result set processor.
    DefaultResultSetProcessor rsProcessor = new DefaultResultSetProcessor();
	rsProcessor.setOffset(offset);
	rsProcessor.setMaxRows(maxRows);
	// Runs with a forward-only cursor through the select overload that takes a processor, the same
	// call used by the catalog queries above.
	return select(sql,rsProcessor,ResultSet.TYPE_FORWARD_ONLY);
  }
    
}
