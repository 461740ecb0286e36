package com.norrolix.common.persistence.connection;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens the JDBC connection of the current session (SessionContext) from its driver class, URL,
 * user name and password.
 */
public class ConnectionManager {

    public Connection getConnection() {
        Session session = SessionContext.currentSession();
        try {
            String driverClass = session.getDriverClass();
            if (driverClass != null && driverClass.length() > 0) {
                Class.forName(driverClass);
            }
            return DriverManager.getConnection(session.getJdbcURL(), session.getUserName(), session.getPassword());
        } catch (SQLException e) {
            throw new ConnectionException(e.getMessage(), e);
        } catch (ClassNotFoundException e) {
            throw new ConnectionException(e.getMessage(), e);
        }
    }

    /**
     * The session closes its own connection; nothing else is held here.
     */
    public void destroy() {
    }
}
