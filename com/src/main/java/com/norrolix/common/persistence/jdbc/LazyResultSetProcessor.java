package com.norrolix.common.persistence.jdbc;

import com.norrolix.common.persistence.model.SQLResultSet;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * Keeps the result set open and hands it out as an SQLResultSet that reads rows on demand; the
 * statement stays open until the SQLResultSet is closed.
 */
public class LazyResultSetProcessor implements ResultSetProcessor<SQLResultSet> {

    /**
     * Execution time reported by the driver (nanoseconds), null when not known.
     */
    private Long execTime;

    /**
     * Execution data reported by the driver (e.g. an execution id), null when not known.
     */
    private Object data;

    private String warning;

    @Override
    public SQLResultSet process(ResultSet rs) throws SQLException {
        SQLResultSet sqlResultSet = new SQLResultSet(rs);
        Session session = SessionContext.currentSession();
        sqlResultSet.setMpp(session != null && session.isMpp());
        SQLWarning sqlWarning = rs.getStatement() == null ? null : rs.getStatement().getWarnings();
        if (sqlWarning != null) {
            warning = sqlWarning.getMessage();
        }
        return sqlResultSet;
    }

    public Long getExecTime() {
        return execTime;
    }

    public Object getData() {
        return data;
    }

    public String getWarning() {
        return warning;
    }
}
