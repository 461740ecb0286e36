/*
 * Wraps a list of DatabaseSession entries as a gather record of resource type DB and data type 29;
 * the list stays null until setSessList is called.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;

import java.util.List;

/**
 * v$sessions
 */
public class DatabaseSessionStat extends BaseGatherData {

    private static final long serialVersionUID = -5071448033561810347L;


    private List<DatabaseSession> sessList;


    /**
     * 资源类型
     */
    @Override
    public String getResType() {
        return "DB";
    }

    @Override
    public int getDataType() {
        return 29;
    }

    public void setSessList(List<DatabaseSession> sessList) {
        // Stores the caller's list reference rather than a copy.
        this.sessList = sessList;
    }

    public List<DatabaseSession> getSessList() {
        return this.sessList;
    }


}
