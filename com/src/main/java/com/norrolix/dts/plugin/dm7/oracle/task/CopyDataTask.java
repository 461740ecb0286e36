/*
 * Builds the insert statement for the destination table and binds each row's values into it.
 * Dates, time-zone timestamps, numerics, binaries and BFILE columns each get their own conversion.
 * buildInsertSql puts ordinary columns first and LOB columns last, gives each a column index, and
 * records in dbExprColumnsBefore how many parameterless database expressions come before it.
 * setPsParamValue uses that list and bfileColumnCount to turn a column index into a JDBC bind
 * position, because a BFILE placeholder takes two parameters and some expressions take none. So
 * buildInsertSql must run first, and a row's columns must be bound in index order starting at
 * bound position 0.
 */
package com.norrolix.dts.plugin.dm7.oracle.task;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseCopyDataTask;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public final class CopyDataTask extends BaseCopyDataTask {
    /**
     * Counts BFILE columns bound so far in the current row; reset when the first bound column of a
     * row is bound.
     */
    private int bfileColumnCount = 0;//依据该参数依次给BFILE类型填充两个参数,允许存在多个BFILE列

    /**
     * For each column index, the number of database expression columns without '?' (which take no
     * bind parameter) placed before it in the insert SQL.
     */
    private final List<Integer> dbExprColumnsBefore = new ArrayList<Integer>();

    public CopyDataTask(ITransformer transformer, BaseItem transformItem) {
        super(transformer, transformItem);
    }

    /**
     * This is the placeholder for a column without an expression. The BFILE form uses two bind
     * parameters, which is why setPsParamValue binds the directory and the file name at paramIndex
     * and paramIndex + 1.
     */
    @Override
    protected String getQuestionMark(Column destColumn) {
        // -101 / -102: timestamp with (local) time zone
        if (destColumn.getColumnType() == -101 || destColumn.getColumnType() == -102) {
            return "TO_TIMESTAMP_TZ(? ,'yyyy-MM-dd HH24:MI:SS.XFF TZH:TZM')";
        } else if (destColumn.getColumnTypeName().equalsIgnoreCase("BFILE")) {
            return "bfilename(?,?)";
        } else {
            return "?";
        }
    }

    /**
     * The first loop emits ordinary columns and defers LOB columns, and the second loop appends
     * the deferred ones, so LOB columns always get the highest indexes. Identity columns (unless
     * identityInsert is set) and virtual columns are skipped and get no new index.
     */
    @Override
    protected String buildInsertSql(String destTableName, boolean isDmStatTable, Column[] destColumns) {
        Dialect destDialect = transformer.getDestDialect();
        boolean supportIdentity = destDialect.supportsIdentity();
        String quote = destDialect.getQuote();
        StringBuilder insertSql = new StringBuilder();
        insertSql.append("INSERT INTO ").append(destTableName).append('(');
        StringBuilder params = new StringBuilder();
        int i = 0;
        List<Column> lobColumns = new ArrayList<Column>();
        // The list is rebuilt for each statement; stale entries would shift every later bind
        // position.
        dbExprColumnsBefore.clear();
        int dbExprCount = 0;
        for (Column column : destColumns) {
            if (supportIdentity && column.isIdentity() && !identityInsert) {
                continue;
            }

            if (column.isVirtual()) {
                continue;
            }

            if (isLobColumn(column)) {
                lobColumns.add(column);
                continue;
            }

            // Only columns that are actually inserted get an index, so indexes run 0..n-1 with no
            // gaps; setPsParamValue maps them to bind positions.
            column.setColumnIndex(i++);
            // The entry is stored before this column's own expression is counted, so it counts
            // only earlier columns. For example, if column 0 has a database expression with no '?'
            // and column 1 is plain, column 1 gets entry 1 and binds at position 0, which is
            // paramIndex 1.
            dbExprColumnsBefore.add(dbExprCount);

            insertSql.append(quote).append(SQLUtil.processQuoteOfName(column.getColumnName(), quote)).append(quote)
                    .append(',');
            // A database expression goes into VALUES as written, and only one without '?' raises
            // dbExprCount. A Java expression still uses a single '?'.
            if (StringUtil.isNotEmpty(column.getExpression())) {
                if (column.isDatabaseExpr()) {
                    params.append(column.getExpression()).append(",");
                    hasDbExpression = true;
                    if (column.getExpression().indexOf('?') == -1) {
                        dbExprCount++;
                    }
                } else {
                    params.append("?,");
                    hasJavaExpression = true;
                }
            } else {
                params.append(getQuestionMark(column)).append(",");
            }
        }

        // Deferred LOB columns continue the same index and expression count, so their bind
        // positions follow the ordinary columns.
        for (Column column : lobColumns) {
            if (supportIdentity && column.isIdentity() && !identityInsert) {
                continue;
            }

            if (column.isVirtual()) {
                continue;
            }

            column.setColumnIndex(i++);
            dbExprColumnsBefore.add(dbExprCount);

            insertSql.append(quote).append(SQLUtil.processQuoteOfName(column.getColumnName(), quote)).append(quote)
                    .append(',');
            if (StringUtil.isNotEmpty(column.getExpression())) {
                if (column.isDatabaseExpr()) {
                    params.append(column.getExpression()).append(",");
                    hasDbExpression = true;
                    if (column.getExpression().indexOf('?') == -1) {
                        dbExprCount++;
                    }
                } else {
                    params.append("?,");
                    hasJavaExpression = true;
                }
            } else {
                params.append(getQuestionMark(column)).append(",");
            }
        }

        // Each builder ends in a comma that is replaced here, so at least one column must have
        // been emitted. For example, columns A and B give INSERT INTO T("A","B") VALUES(?,?) when
        // the quote is a double quote.
        params.replace(params.length() - 1, params.length(), ")");
        insertSql.replace(insertSql.length() - 1, insertSql.length(), ") VALUES(");
        insertSql.append(params);
        return insertSql.toString();
    }

    /**
     * An index outside the list counts as having no expression columns before it.
     */
    private int getDbExprColumnsBefore(int columnIndex) {
        if (columnIndex >= 0 && columnIndex < dbExprColumnsBefore.size()) {
            return dbExprColumnsBefore.get(columnIndex);
        }
        return 0;
    }

    private boolean isLobColumn(Column column) {
        switch (column.getColumnType()) {
            case Types.BLOB:
            case Types.CLOB:
            case Types.LONGVARCHAR:
            case Types.LONGVARBINARY:
                return true;
        }
        return false;
    }

    /**
     * DATE, TIME and TIMESTAMP use the typed JDBC getters; all other types use the base
     * implementation.
     */
    @Override
    protected Object getValueFromRs(Connection conn, ResultSet rs, int columnIndex, int columnType,
                                    String columnTypeName) throws SQLException {
        switch (columnType) {
            case Types.DATE:
                return rs.getDate(columnIndex);
            case Types.TIME:
                return rs.getTime(columnIndex);
            case Types.TIMESTAMP:
                return rs.getTimestamp(columnIndex);
        }
        return super.getValueFromRs(conn, rs, columnIndex, columnType, columnTypeName);
    }

    @Override
    protected void setPsParamValue(Connection destConnection, PreparedStatement ps, Object value, int paramIndex,
                                   int columnType, Column destColumn) throws Exception {

        // Database expression columns without '?' take no bind parameter, so they are skipped when
        // counting bind positions; position 0 is the first bound column of a row, so the BFILE shift
        // starts again at zero for each row.
        int boundIndex = destColumn.getColumnIndex() - getDbExprColumnsBefore(destColumn.getColumnIndex());
        if (boundIndex == 0) {
            bfileColumnCount = 0;//插入一行数据到目的表时,初始化该参数
        }
        // The incoming paramIndex is ignored and recomputed; e.g. bound position 3 after one BFILE
        // gives 3 + 1 + 1 = 5.
        paramIndex = boundIndex + bfileColumnCount + 1;

        String columnTypeName = destColumn.getColumnTypeName();

        // A null BFILE still fills two parameters, so both are bound to null and the counter grows
        // as it does for a non-null BFILE.
        if (value == null) {
            if (columnTypeName.equalsIgnoreCase("BFILE")) {
                ps.setString(paramIndex, null);
                ps.setString(paramIndex + 1, null);
                bfileColumnCount++;
            } else {
                ps.setNull(paramIndex, columnType);
            }
        } else {
            if (columnType == Types.BOOLEAN) {
                int i = (Boolean) value ? 1 : 0;
                ps.setInt(paramIndex, i);
            } else if (columnType == Types.DECIMAL || columnType == Types.NUMERIC) {
                if (value instanceof BigDecimal) {
                    ps.setBigDecimal(paramIndex, (BigDecimal) value);
                } else {
                    ps.setObject(paramIndex, value, columnType);
                }
            } else if (columnType == -104 || columnType == -103) {
                // Only the text between the first and last single quote of the value's string form
                // is bound; for example, A'xyz' binds xyz.
                String v = value.toString();
                v = v.substring(v.indexOf('\'') + 1, v.lastIndexOf('\''));
                ps.setString(paramIndex, v);
            } else if (columnType == -101 || columnType == -102
                    || columnType == 2000) {
                // These values are bound as strings; for the time-zone types that string is what
                // the TO_TIMESTAMP_TZ placeholder parses.
                ps.setString(paramIndex, value.toString());
            } else if (columnType == -2 || columnType == -3) {
                // A String value is turned into bytes with the platform default charset.
                if (value instanceof String) {
                    ps.setBytes(paramIndex, ((String) value).getBytes());
                } else {
                    ps.setObject(paramIndex, value, columnType);
                }
            } else if (columnTypeName.equalsIgnoreCase("BFILE")) {
                // The counter is raised before binding, so later columns in the row shift one more
                // slot. For example, DIR:f.txt binds DIR at paramIndex and f.txt at paramIndex +
                // 1; with no ':' the name stays null.
                bfileColumnCount++;

                String directory = null;
                String name = null;

                String[] bfile = value.toString().split(":");

                directory = bfile[0];
                if (bfile.length > 1) {
                    name = bfile[1];
                }
                if (value instanceof String) {
                    ps.setString(paramIndex, directory);
                    ps.setString(paramIndex + 1, name);
                }
            } else {
                super.setPsParamValue(destConnection, ps, value, paramIndex, columnType, destColumn);
            }
        }
    }
}
