/*
 * Callback that turns a ResultSet into a value; DBSession.select closes the set afterward.
 */
package com.norrolix.agent.plugin.smoke.db.model;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ResultSetProcessor<T> {
    T process(ResultSet rs) throws SQLException;
}
