/*
 * Configuration of one user-defined SQL to run against a database: its identity, its schedule
 * text, its timeout in seconds and the statement itself.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import java.io.Serializable;

public class DatabaseUdSql implements Serializable {
    private static final long serialVersionUID = -9047968801267440907L;

    /**
     * 自定义SQL ID
     */
    public long id;

    /**
     * 自定义SQL 名称
     */
    public String name;

    /**
     * 执行间隔, 即频率
     */
    public String frequence;

    /**
     * 超时时间，单位秒
     */
    public int timeout;

    /**
     * SQL 内容
     */
    public String sql;

    /**
     * DB ID
     */
    public String dbId;

    /**
     * DB Name,便于显示
     */
    public String dbName;

    /**
     * Copies only the target database and the statement text from the argument; id, name,
     * frequence, timeout and dbName keep their current values.
     */
    public void reset(DatabaseUdSql udSql) {
        this.dbId = udSql.dbId;
        this.sql = udSql.sql;
    }

    @Override
    public String toString() {
        return new StringBuilder("自定义SQL:").append(sql).toString();
    }
}
