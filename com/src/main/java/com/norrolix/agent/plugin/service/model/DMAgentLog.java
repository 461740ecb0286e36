/*
 * Serializable summary of agent log usage: the total size as both a number and a preformatted
 * string, the list of individual log files, and the host they belong to. The three int constants
 * name the ways logs can be cleared. Nothing keeps size and sizeStr consistent; each is set on its
 * own.
 */
package com.norrolix.agent.plugin.service.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DMAgentLog implements Serializable  {
    
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 4472128728824207229L;

    // 清除日志的方式
    public static final int CLEAR_ALL = 1;
    public static final int SAVE_1_DAY = 2;
    public static final int SAVE_3_DAY = 3;
    
    // 日志的整个大小
    private String sizeStr;
    
    private long size;
    
    /**
     * Starts as an empty list, so the getter returns non-null unless a caller sets null. The
     * getter returns this same list, so additions by callers change this object.
     */
    private List<DMAgentLogFile> logFileList = new ArrayList<DMAgentLogFile>();
    
    private String host;

    
    
    public String getSizeStr() {
        return sizeStr;
    }

    public void setSizeStr(String sizeStr) {
        this.sizeStr = sizeStr;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }


    public List<DMAgentLogFile> getLogFileList() {
        return logFileList;
    }


    public void setLogFileList(List<DMAgentLogFile> logFileList) {
        this.logFileList = logFileList;
    }


    public long getSize() {
        return size;
    }


    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "DMAgentLog [sizeStr=" + sizeStr + ", size=" + size + ", logFileList=" + logFileList + ", host="
                + host + "]";
    }
}
