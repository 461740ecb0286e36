/*
 * Wraps one JDBC connection described by a DB, opening it at construction and reopening it lazily
 * whenever getConnection finds the field null. The session remembers autoCommit and transaction
 * isolation, so each new connection gets the same settings. The execute, executePrepare,
 * executeCall and select methods each create a statement, run it, pass it to a StatementProcessor
 * and then close it, so any result must be read inside the processor. When autoCommit or isolation
 * is changed, an SQLException carrying one of the four connection error codes is reported as a
 * connect failure rather than a generic error.
 */
package com.norrolix.agent.plugin.smoke.db;

import com.norrolix.agent.AgentException;
import com.norrolix.agent.AgentExecutorService;
import com.norrolix.agent.plugin.smoke.db.model.DB;
import com.norrolix.agent.plugin.smoke.db.model.DefaultResultSetProcessor;
import com.norrolix.agent.plugin.smoke.db.model.ResultSetProcessor;
import com.norrolix.agent.plugin.smoke.db.model.StatementProcessor;
import com.norrolix.common.util.MiscUtil;

import java.io.Closeable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;

public class DBSession implements Closeable {
    
    /**
     * Vendor error codes that isConnectionInvalidSQLException treats as a dead connection; the
     * lost-connection code is negative, unlike the others.
     */
    public static final int ERROR_CODE_COMMUNICATION_ERROR = 6001;

    public static final int ERROR_CODE_LOSE_CONNECTION = -6010;

    public static final int ERROR_CODE_ECJDBC_CONNECTION_CLOSED = 6060;
    public static final int ERROR_CODE_ECJDBC_CONNECTION_SWITCH_FAILED = 20001;
    
    /**
     * Public mutable state: connect, close and abort keep connected in step with connection, while
     * autoCommit and transactionIsolation hold the wanted settings and are applied again on every
     * connect.
     */
    public DB db;
    public Connection connection;
    public boolean connected;
    public boolean autoCommit;
    public int transactionIsolation;
    
    /**
     * autoCommit starts true, the JDBC default for a new connection, so connect only calls the
     * driver when the wanted value differs from the live one.
     */
    protected DBSession(DB db) {
        this.db = db;
        this.autoCommit = true;
    }
    
    /**
     * Connects at once, so a failed connect surfaces here as an AgentException instead of on first
     * use.
     */
    public static DBSession newInstance(DB db) throws AgentException {
        DBSession s = new DBSession(db);
        s.connect();
        return s;
    }
    
    protected Connection connect() throws AgentException {
        try {
            // Loads the driver class by name so DriverManager can find it.
            Class.forName(db.getDriver());
            // With non-empty props, user and password are written into the DB's own Properties
            // object and stay there after this call; null or empty props use the three-argument
            // overload instead.
            if (db.getProps() != null && db.getProps().size() != 0) {
                db.getProps().put("user", db.getUser());
                db.getProps().put("password", db.getPassword());
                this.connection = DriverManager.getConnection(db.getUrl(), db.getProps());
            } else {
                this.connection = DriverManager.getConnection(db.getUrl(), db.getUser(), db.getPassword());
            }
            
            // Runs with connected already true, so these calls apply the remembered values to the
            // new connection.
            connected = true;
            setAutoCommit(autoCommit);
            // transactionIsolation starts at 0 until it is set, so it is only applied once a level
            // has been chosen.
            if (transactionIsolation != Connection.TRANSACTION_NONE) {
                setTransactionIsolation(transactionIsolation);
            }
            setConnection(connection);
            
            return connection;
        } catch (Throwable e) {
            connected = false;
            AgentException
                    .throwException(new StringBuilder("--Connect DB [").append(db.toString()).append("] failed!").append(e.toString()).toString());

            return null;
        }

    }
    
    @Override
    public void close() {
        // Closes through MiscUtil, then clears both the field and the flag, so the next
        // getConnection opens a new connection.
        MiscUtil.close(connection);
        this.connection = null;
        connected = false;
        setConnection(null);
    }

    /**
     * Uses Connection.abort on the agent executor instead of close and ignores any error, then
     * drops the connection the same way close does, so the next getConnection reconnects.
     */
    public void abort() {
        if (this.connection != null) {
            try {
                this.connection.abort(AgentExecutorService.getInstance());
            } catch (Throwable e) {
            }
        }
        
        this.connection = null;
        connected = false;
        setConnection(connection);
    }
    
    /**
     * Connects only when the flag is false, and wraps any failure as SMOKE_CONNECT_FAIL with the
     * DB text; whenever it returns normally, it returns true.
     */
    public boolean checkConnected() throws AgentException {
        try {
            if (!connected) {
                connect();
            }
        } catch (Throwable e) {
            AgentException.SMOKE_CONNECT_FAIL.throwException(e, new String[]{db.toString()});
        }
        
        return true;
    }
    
    public void setAutoCommit(boolean autoCommit) throws AgentException {
        try {
            // When connected, the live value is read through getConnection, which reconnects if
            // the field is null, and the driver is called only when the value changes.
            if (connected) {
                if (autoCommit != getConnection().getAutoCommit()) {
                    connection.setAutoCommit(autoCommit);
                }
            }
            
            // Stored even when not connected, so that connect applies it to the next connection.
            this.autoCommit = autoCommit;
        } catch (SQLException e) {
            // Connection-loss codes become SMOKE_CONNECT_FAIL; any other SQLException becomes an
            // error with code -1 that names the value and the DB.
            if(isConnectionInvalidSQLException(e)) {
                AgentException.SMOKE_CONNECT_FAIL.throwException(e, new String[]{db.toString()});
            }
            else {
                AgentException.throwException(-1, new StringBuilder("--set autoCommit=").append(autoCommit).append(" on DB [")
                        .append(db.toString()).append("] failed!").toString(), e);
            }
        }

    }
    
    public boolean isAutoCommit() {
        return autoCommit;
    }
    
    /**
     * Works like setAutoCommit: compare with the live level, change it only on a difference, and
     * remember the level for later connects.
     */
    public void setTransactionIsolation(int level) throws AgentException {
        try {
            if(connected) {
                if (level != getConnection().getTransactionIsolation()) {
                    connection.setTransactionIsolation(level);
                }
            }
            
            this.transactionIsolation = level;
        } catch (SQLException e) {
            if(isConnectionInvalidSQLException(e)) {
                AgentException.SMOKE_CONNECT_FAIL.throwException(e, new String[]{db.toString()});
            }
            else {
                AgentException.throwException(-1,
                        new StringBuilder("--set transactionIsolation={").append(level).append("} on DB [").append(db.toString()).append("] failed!").toString(), e);
            }
        }
    }
    
    public boolean getContinueBatchOnError() throws SQLException {
        // Any client-info value other than true, ignoring case, including null, gives false; this
        // uses the connection field directly, so it does not reconnect.
        return "true".equalsIgnoreCase(connection.getClientInfo("continueBatchOnError"));
    }
    
    public void setContinueBatchOnError(boolean continueBatchOnError) throws SQLClientInfoException {
        connection.setClientInfo("continueBatchOnError", Boolean.toString(continueBatchOnError));
    }
    
    /**
     * Example: an SQLException with error code 6060 returns true, while code 0 returns false.
     */
    private boolean isConnectionInvalidSQLException(SQLException e) {
        int errorCode = e.getErrorCode();

        if (errorCode == DBSession.ERROR_CODE_COMMUNICATION_ERROR
                || errorCode == DBSession.ERROR_CODE_LOSE_CONNECTION
                || errorCode == DBSession.ERROR_CODE_ECJDBC_CONNECTION_CLOSED
                || errorCode == DBSession.ERROR_CODE_ECJDBC_CONNECTION_SWITCH_FAILED) {
            return true;
        }

        return false;
    }
    
    private void setConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * Checks the field, not the connected flag, and opens a new connection through connect when
     * the field is null.
     */
    public Connection getConnection() throws AgentException {
        if (connection != null) {
            return connection;
        }
        
        return connect();
    }

    public int getTransactionIsolation() {
        return this.transactionIsolation;
    }

    public void execute(String sql) throws SQLException {
        // The processor returns null, so any result is discarded.
        execute(sql, (stmt) -> null);
    }

    /**
     * The processor runs before the finally block closes stmt, so it must finish reading results
     * inside process.
     */
    public <T> T execute(String sql, StatementProcessor<T> stmtProcessor) throws SQLException {
        Statement stmt = null;
        
        try {
            stmt = getConnection().createStatement();
            stmt.execute(sql);
            return stmtProcessor.process(stmt);
        } finally {
            MiscUtil.close(stmt);
        }
    }

    public void executePrepare(String sql, List<List<String>> bindParams) throws SQLException {
        executePrepare(sql, bindParams, (stmt) -> null);
    }

    public <T> T executePrepare(String sql, List<List<String>> bindParams, StatementProcessor<T> stmtProcessor) throws SQLException {
        Statement stmt = null;
        PreparedStatement pstmt = null;
        
        try {
            // Each inner list is one parameter row, bound by position from 1; null or empty
            // bindParams run sql as a plain Statement.
            if (bindParams != null && bindParams.size() > 0) {
                pstmt = getConnection().prepareStatement(sql);
                
                for (List<String> bindParam : bindParams) {
                    for (int i = 0; i < bindParam.size(); i++) {
                        // A value equal to null, ignoring case, is bound as SQL NULL. Example: the
                        // row ["7","NULL"] gives setString(1,"7") and setNull(2).
                        if ("null".equalsIgnoreCase(bindParam.get(i))) {
                            pstmt.setNull(i + 1, Types.NULL);
                        } else {
                            pstmt.setString(i + 1, bindParam.get(i));
                        }
                    }
                    // With a single row addBatch is skipped, because that row is run directly by
                    // execute below.
                    if (bindParams.size() > 1) {
                        pstmt.addBatch();
                    }
                }
                if (bindParams.size() > 1) {
                    pstmt.executeBatch();
                } else {
                    pstmt.execute();
                }
                return stmtProcessor.process(pstmt);
            } else {
                stmt = getConnection().createStatement();
                stmt.execute(sql);
                return stmtProcessor.process(stmt);
            }
        } finally {
            // Only one of stmt and pstmt is set on each path; both are passed to MiscUtil.close.
            MiscUtil.close(stmt);
            MiscUtil.close(pstmt);
        }
    }

    public void executeCall(String sql, List<List<String>> bindParams) throws SQLException {
        executeCall(sql, bindParams, (stmt) -> null);
    }

    public <T> T executeCall(String sql, List<List<String>> bindParams, StatementProcessor<T> stmtProcessor) throws SQLException {
        CallableStatement cstmt = null;
        
        try {
            cstmt = getConnection().prepareCall(sql);

            // Every OUT or INOUT parameter is registered from the statement's metadata before
            // binding, using the reported SQL type, or the fixed code below when the type name is
            // cursor.
            ParameterMetaData paramMetaData = cstmt.getParameterMetaData();
            for (int i = 1; i <= paramMetaData.getParameterCount(); i++) {
                if (paramMetaData.getParameterMode(i) == ParameterMetaData.parameterModeOut
                        || paramMetaData.getParameterMode(i) == ParameterMetaData.parameterModeInOut) {
                    if (paramMetaData.getParameterTypeName(i).equalsIgnoreCase("cursor")) {
                        // driver-specific cursor type code
                        cstmt.registerOutParameter(i, 120);
                    } else {
                        cstmt.registerOutParameter(i, paramMetaData.getParameterType(i));
                    }
                }
            }
            if (bindParams != null && bindParams.size() > 0) {
                for (List<String> bindParam : bindParams) {
                    for (int i = 0; i < bindParam.size(); i++) {
                        // Binding is positional over all placeholders, so a row needs a slot for
                        // every parameter; slots for OUT or cursor parameters are skipped, while
                        // INOUT ones are bound. Example: for p(IN, OUT, IN), the row ["a","x","b"]
                        // binds 1 and 3 and ignores x.
                        if (paramMetaData.getParameterMode(i + 1) != ParameterMetaData.parameterModeOut
                                && !paramMetaData.getParameterTypeName(i + 1).equalsIgnoreCase("cursor")) {
                            if ("null".equalsIgnoreCase(bindParam.get(i))) {
                                cstmt.setNull(i + 1, Types.NULL);
                            } else {
                                cstmt.setString(i + 1, bindParam.get(i));
                            }
                        }
                    }
                    if (bindParams.size() > 1) {
                        cstmt.addBatch();
                    }
                }
                if (bindParams.size() > 1) {
                    cstmt.executeBatch();
                } else {
                    cstmt.execute();
                }
            } else {
                // With no rows, the call runs once with only the OUT parameters registered.
                cstmt.execute();
            }
            // The processor can read OUT values from cstmt before the finally block closes it.
            return stmtProcessor.process(cstmt);
        } finally {
            MiscUtil.close(cstmt);
        }
    }

    public List<Object[]> select(String sql) throws AgentException, SQLException {
        // Reads all rows as Object arrays through DefaultResultSetProcessor.
        return select(sql, new DefaultResultSetProcessor());
    }

    public <T> T select(String sql, ResultSetProcessor<T> rsProcessor) throws AgentException, SQLException {
        return select(sql, null, rsProcessor);
    }

    public <T> T select(String sql, List<String> params, ResultSetProcessor<T> rsProcessor) throws AgentException, SQLException {
        // params becomes a single row, so executePrepare binds it once and runs execute, and null
        // params run a plain Statement; the ResultSet is closed after rsProcessor returns.
        return executePrepare(sql, params != null ? Arrays.asList(params) : null, (stmt) -> {
            ResultSet rs = stmt.getResultSet();
            try {
                return rsProcessor.process(rs);
            } finally {
                MiscUtil.close(rs);
            }
        });
    }

    /**
     * Unlike executePrepare, this binds with setObject so typed values keep their type, always
     * batches even a single row, and returns the driver's per-row update counts.
     */
    public int[] executeBatch(String sql, List<List<Object>> param_rows) throws SQLException {
        PreparedStatement pstmt = getConnection().prepareStatement(sql);

        try {
            for (int i = 0; i < param_rows.size(); i++) {
                pstmtSet(pstmt, param_rows.get(i));
                pstmt.addBatch();
            }

            return pstmt.executeBatch();
        } finally {
            MiscUtil.close(pstmt);
        }
    }

    private void pstmtSet(PreparedStatement pstmt, List<Object> params) throws SQLException {
        // A null or empty row binds nothing, so values bound for an earlier batch entry are left
        // in place.
        if (params == null || params.size() <= 0) {
            return;
        }

        for (int i = 0; i < params.size(); i++) {
            pstmt.setObject(i + 1, params.get(i));
        }
    }
}
