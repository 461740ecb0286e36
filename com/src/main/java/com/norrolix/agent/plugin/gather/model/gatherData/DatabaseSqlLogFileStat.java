/*
 * Wraps a list of DatabaseSql records as a gather record of resource type DB and data type 40.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;

import java.util.ArrayList;
import java.util.List;

public class DatabaseSqlLogFileStat extends BaseGatherData {

    private static final long serialVersionUID = 6763830405866529840L;

    /**
     * Starts as an empty ArrayList, so getDbSqlLogList is non-null until setDbSqlLogList replaces
     * it, possibly with null.
     */
    private List<DatabaseSql> dbSqlLogList = new ArrayList<>();

    public List<DatabaseSql> getDbSqlLogList() {
        return this.dbSqlLogList;
    }

    public void setDbSqlLogList(List<DatabaseSql> dbSqlLogList) {
        this.dbSqlLogList = dbSqlLogList;
    }


    /**
     * 资源类型
     */
    @Override
    public String getResType() {
        return "DB";
    }

    @Override
    public int getDataType() {
        return 40;
    }


}
