package com.norrolix.common.persistence.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs queries on a given connection with one statement, closed by close().
 */
public class SQLQuery {

    private final Connection connection;

    private Statement statement;

    public SQLQuery(Connection connection) {
        this.connection = connection;
    }

    public <T> T execute(String sql, ResultSetProcessor<T> rsProcessor) throws SQLException {
        if (statement == null) {
            statement = connection.createStatement();
        }
        ResultSet rs = statement.executeQuery(sql);
        try {
            // On success the result set stays open for lazy processors; it is
            // closed when the statement is re-executed or closed by close().
            return rsProcessor.process(rs);
        } catch (Throwable t) {
            try {
                rs.close();
            } catch (SQLException e) {
                t.addSuppressed(e);
            }
            throw t;
        }
    }

    public void close() {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                // ignore
            }
            statement = null;
        }
    }
}
