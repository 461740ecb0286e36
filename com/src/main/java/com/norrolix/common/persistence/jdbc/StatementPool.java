package com.norrolix.common.persistence.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-thread cache of plain statements, by connection. Active only between
 * createThreadStatementPool and releaseThreadStatementPool on that thread and while enable is set;
 * otherwise getStatement creates and returnStatement closes.
 */
public class StatementPool {

    public static volatile boolean enable = true;

    private static final ThreadLocal<ThreadPool> POOL = new ThreadLocal<ThreadPool>();

    private static class ThreadPool {
        final int size;
        final Map<Connection, Deque<Statement>> statements = new HashMap<Connection, Deque<Statement>>();

        ThreadPool(int size) {
            this.size = size;
        }
    }

    /**
     * @param size statements kept per connection
     */
    public static void createThreadStatementPool(int size) {
        POOL.set(new ThreadPool(size));
    }

    public static void releaseThreadStatementPool() {
        ThreadPool pool = POOL.get();
        POOL.remove();
        if (pool != null) {
            for (Deque<Statement> deque : pool.statements.values()) {
                closeAll(deque);
            }
        }
    }

    public static Statement getStatement(Connection conn) throws SQLException {
        ThreadPool pool = POOL.get();
        if (enable && pool != null) {
            Deque<Statement> deque = pool.statements.get(conn);
            Statement stmt = deque == null ? null : deque.poll();
            if (stmt != null) {
                return stmt;
            }
        }
        return conn.createStatement();
    }

    public static void returnStatement(Connection conn, Statement stmt) {
        if (stmt == null) {
            return;
        }
        ThreadPool pool = POOL.get();
        if (enable && pool != null) {
            Deque<Statement> deque = pool.statements.get(conn);
            if (deque == null) {
                deque = new ArrayDeque<Statement>();
                pool.statements.put(conn, deque);
            }
            if (deque.size() < pool.size && !deque.contains(stmt)) {
                deque.add(stmt);
                return;
            }
        }
        try {
            stmt.close();
        } catch (SQLException e) {
            // ignore
        }
    }

    /**
     * Closes and drops this thread's cached statements of the connection.
     */
    public static void removeConnection(Connection conn) {
        ThreadPool pool = POOL.get();
        if (pool != null) {
            closeAll(pool.statements.remove(conn));
        }
    }

    private static void closeAll(Deque<Statement> deque) {
        if (deque == null) {
            return;
        }
        for (Statement stmt : deque) {
            try {
                stmt.close();
            } catch (SQLException e) {
                // ignore
            }
        }
    }
}
