/*
 * Groups one DatabaseRlogHistory sample with a list of DatabaseRlogFile entries into a single
 * gather record of resource type DB and data type 34.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;

import java.util.List;

public class DatabaseRlogStat extends BaseGatherData {

    private static final long serialVersionUID = -6305713995016091105L;

    private DatabaseRlogHistory dbRlogHistory;

    private List<DatabaseRlogFile> dbRlogFileList;

    public DatabaseRlogHistory getDbRlogHistory() {
        return dbRlogHistory;
    }

    public void setDbRlogHistory(DatabaseRlogHistory dbRlogHistory) {
        this.dbRlogHistory = dbRlogHistory;
    }

    public List<DatabaseRlogFile> getDbRlogFileList() {
        return dbRlogFileList;
    }

    public void setDbRlogFileList(List<DatabaseRlogFile> dbRlogFileList) {
        this.dbRlogFileList = dbRlogFileList;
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
        // Fixed data-type code for this record; the other gather records shown alongside return
        // 29, 33 and 40.
        return 34;
    }


}
