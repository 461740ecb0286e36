/*
 * Serializable holder for a directory path, a size string and a list of DemLogFile entries.
 */
package com.norrolix.dem.client.model.admin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DemLog implements Serializable {
    private static final long serialVersionUID = 1L;

    private String logDirPath;
    private String sizeStr;
    private List<DemLogFile> logFileList;

    public DemLog() {
        // A fresh instance has an empty path and an allocated list, so those getters return
        // non-null values, while sizeStr starts null.
        logDirPath = "";
        logFileList = new ArrayList<DemLogFile>();
    }

    public String getLogDirPath() {
        return logDirPath;
    }

    public void setLogDirPath(String logDirPath) {
        this.logDirPath = logDirPath;
    }

    public List<DemLogFile> getLogFileList() {
        // Returns the stored list itself, so a caller's changes show up in this object.
        return logFileList;
    }

    public void setLogFileList(List<DemLogFile> logFileList) {
        this.logFileList = logFileList;
    }

    public String getSizeStr() {
        return sizeStr;
    }

    public void setSizeStr(String sizeStr) {
        this.sizeStr = sizeStr;
    }

}
