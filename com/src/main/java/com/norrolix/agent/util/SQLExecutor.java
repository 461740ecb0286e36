/*
 * Runs SQL text on a JDBC connection and turns the final result into SQLRow objects. executeSqls
 * runs each statement in turn through executeSql, which executes it, advances to its last result
 * set and passes that to wrapResult for typed conversion.
 */
package com.norrolix.agent.util;

import com.norrolix.agent.shared.SQLRow;
import com.norrolix.common.util.JdbcUtil;

import dm.jdbc.util.MiscUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SQLExecutor {

    /**
     * Statements run in list order on the same connection, but only the last one's rows are
     * returned. A null or empty list returns null, and an exception from any statement stops the
     * loop.
     */
    public static List<SQLRow> executeSqls(Connection connection, List<String> sqlList, int timeout) throws SQLException {
        if ((sqlList == null) || (sqlList.size() == 0)) {
            return null;
        }

        List<SQLRow> result = null;
        for (String sql : sqlList) {
            result = executeSql(connection, sql, timeout);
        }
        return result;
    }

    public static List<SQLRow> executeSql(Connection connection, String sql, int timeout) throws SQLException {
        List<SQLRow> result = null;

        Statement stmt = null;
        try {
            stmt = connection.createStatement();
            // The timeout is in seconds, and 0 means no limit under JDBC.
            stmt.setQueryTimeout(timeout);
            stmt.execute(sql);
            ResultSet rs = stmt.getResultSet();
            int effectRows = stmt.getUpdateCount();
            // keep the last result set of the statement
            while (stmt.getMoreResults(Statement.KEEP_CURRENT_RESULT)) {
                rs = stmt.getResultSet();
            }

            // The update count is read before getMoreResults, after which it is normally -1. That
            // is the value recorded as effect_rows when there is no result set.
            result = wrapResult(rs, effectRows);
            MiscUtil.close(rs);
        } finally {
            MiscUtil.close(stmt);
        }

        return result;
    }

    private static List<SQLRow> wrapResult(ResultSet rs, int effectRows) throws SQLException {
        List<SQLRow> result = new ArrayList<SQLRow>(16);
        SQLRow row = new SQLRow();

        // With no result set, the statement produced an update count, which is wrapped as a single
        // row; e.g. an update touching 3 rows gives [{effect_rows: 3.0}]. A query that returns no
        // rows gives an empty list instead.
        if (rs == null) {
            row.putNumeric("effect_rows", effectRows);
            result.add(row);
            return result;
        }
        ResultSetMetaData rsmd = rs.getMetaData();

        while (rs.next()) {
            row = new SQLRow();

            // JDBC columns are numbered from 1, hence i + 1. Numeric columns go through getDouble,
            // which returns 0 for SQL NULL; NULL times are stored as 0 and NULL strings as null.
            // Two columns with the same name and type overwrite each other in the row.
            for (int i = 0; i < rsmd.getColumnCount(); i++) {
                if (JdbcUtil.isNumeric(rsmd.getColumnType(i + 1))) {
                    row.putNumeric(rsmd.getColumnName(i + 1), rs.getDouble(i + 1));
                } else if (JdbcUtil.isTime(rsmd.getColumnType(i + 1))) {
                    Timestamp timestamp = rs.getTimestamp(i + 1);
                    row.putTime(rsmd.getColumnName(i + 1), timestamp == null ? 0 : timestamp.getTime());
                } else {
                    row.putString(rsmd.getColumnName(i + 1), rs.getString(i + 1));
                }
            }

            result.add(row);
        }

        return result;
    }

    /**
     * Demo against a local database that runs two queries and prints only the second one's rows.
     */
    public static void main(String[] args) throws Exception {
        Class.forName("dm.jdbc.driver.DmDriver");
        Connection connection = DriverManager.getConnection("jdbc:dm://localhost:5236", "SYSDBA", "SYSDBA");

        System.out.println(executeSqls(connection, Arrays.asList("select 1 id, 2 name;", "select 3 id, 4 name;"), 0));
    }

}
