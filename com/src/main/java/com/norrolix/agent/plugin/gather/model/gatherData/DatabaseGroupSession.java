/*
 * Session record tagged with a cluster id and a database symbol, both plain fields set and read
 * through accessors. The constant holds the help text for the session history chart.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

public class DatabaseGroupSession extends DatabaseSession {
    private static final long serialVersionUID = -1446815875363099505L;

    public static final String HELP_CONTENT_SESSION = "显示集群会话数和活动会话数的历史数据，数据由查询v$sessions计算获取";

    /**
     * 集群id
     */
    private String gid;

    /**
     * 数据库
     */
    private DatabaseSymbol dbSymbol;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public DatabaseSymbol getDbSymbol() {
        return dbSymbol;
    }

    public void setDbSymbol(DatabaseSymbol dbSymbol) {
        this.dbSymbol = dbSymbol;
    }
}
