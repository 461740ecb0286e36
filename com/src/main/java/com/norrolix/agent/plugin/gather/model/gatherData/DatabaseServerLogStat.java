/*
 * Wraps a list of DatabaseServerLog entries as a gather record of resource type DB and data type
 * 33.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;

import java.util.List;

public class DatabaseServerLogStat extends BaseGatherData {

    private static final long serialVersionUID = 3566253729534750105L;

    private List<DatabaseServerLog> dbServerLogList;

    public List<DatabaseServerLog> getDbServerLogList() {
        return this.dbServerLogList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through
     * getDbServerLogList.
     */
    public void setDbServerLogList(List<DatabaseServerLog> dbLogHistoryList) {
        this.dbServerLogList = dbLogHistoryList;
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
        return 33;
    }


}
