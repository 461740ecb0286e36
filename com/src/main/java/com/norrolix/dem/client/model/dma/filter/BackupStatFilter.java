package com.norrolix.dem.client.model.dma.filter;

import java.util.ArrayList;
import java.util.List;

public class BackupStatFilter extends BaseDmaDataFilter {

    private static final long serialVersionUID = 3533320345221537307L;

    private String backupId;
    private List<String> dbIdList = new ArrayList<String>();
    private String search;
    private String searchDbName;
    private int status;
    private String startTime;
    private String endTime;

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public List<String> getDbIdList() {
        return dbIdList;
    }

    public void setDbIdList(List<String> dbIdList) {
        this.dbIdList = dbIdList;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getSearchDbName() {
        return searchDbName;
    }

    public void setSearchDbName(String searchDbName) {
        this.searchDbName = searchDbName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
