/*
 * Wraps the tablespace samples gathered for a database into one gathered record tagged with the DB
 * resource type. The list is stored and returned as the same reference, so changes made by callers
 * show through.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;

import java.util.List;

public class DatabaseTsStat extends BaseGatherData {
    private static final long serialVersionUID = -2638723654264263645L;

    private List<DatabaseTs> tsList;

    public List<DatabaseTs> getTsList() {
        return this.tsList;
    }

    public void setTsList(List<DatabaseTs> tsList) {
        this.tsList = tsList;
    }

    @Override
    public String getResType() {
        return "DB";
    }

    @Override
    public int getDataType() {
        return 22;
    }
}
