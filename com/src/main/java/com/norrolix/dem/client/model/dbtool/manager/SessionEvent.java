package com.norrolix.dem.client.model.dbtool.manager;

/**
 * An editor event of one database session, sent to the browser by messaging.
 */
public class SessionEvent implements ISessionEvent {

    private String databaseId;
    private long dbSessionId;

    public String getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(String databaseId) {
        this.databaseId = databaseId;
    }

    public long getDbSessionId() {
        return dbSessionId;
    }

    public void setDbSessionId(long dbSessionId) {
        this.dbSessionId = dbSessionId;
    }
}
