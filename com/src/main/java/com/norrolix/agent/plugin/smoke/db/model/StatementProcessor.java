/*
 * Callback run on a statement after DBSession executes it and before the statement is closed.
 */
package com.norrolix.agent.plugin.smoke.db.model;

import java.sql.SQLException;
import java.sql.Statement;

public interface StatementProcessor<T> {
    T process(Statement stmt) throws SQLException;
}
