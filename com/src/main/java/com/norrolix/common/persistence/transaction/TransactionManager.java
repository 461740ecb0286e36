package com.norrolix.common.persistence.transaction;

import com.norrolix.common.persistence.session.Session;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Transaction of one session on its current connection: begin turns auto-commit off, end turns it
 * back on. States: started (begun, not ended), committed, finished (ended).
 */
public class TransactionManager {

    private final Session session;

    // set by the SQL editor's worker thread, read by request threads
    private volatile boolean started;

    private volatile boolean committed;

    private volatile boolean finished;

    public TransactionManager(Session session) {
        this.session = session;
    }

    private Connection connection() {
        return session.getConnection();
    }

    public void beginTransaction() {
        started = true;
        committed = false;
        finished = false;
        try {
            connection().setAutoCommit(false);
        } catch (SQLException e) {
            throw new TransactionException(e);
        }
    }

    public void commitTransaction() {
        try {
            connection().commit();
            committed = true;
        } catch (SQLException e) {
            throw new TransactionException(e);
        }
    }

    public void rollbackTransaction() {
        try {
            connection().rollback();
        } catch (SQLException e) {
            throw new TransactionException(e);
        }
    }

    /**
     * Restores auto-commit; the state counts as ended even if that fails.
     */
    public void endTransaction() {
        started = false;
        finished = true;
        try {
            Connection connection = connection();
            if (connection != null && !connection.isClosed()) {
                connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new TransactionException(e);
        }
    }

    /**
     * Back to the initial state, without touching the connection (for a new or reconnected
     * connection).
     */
    public void reset() {
        started = false;
        committed = false;
        finished = false;
    }

    public boolean isTransactionStarted() {
        return started;
    }

    public boolean isTransactionCommitted() {
        return committed;
    }

    public boolean isTransactionFinished() {
        return finished;
    }
}
