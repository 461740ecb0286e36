package com.norrolix.common.osservice.dm.log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 达梦日志文件的读取状态和读取到的日志
 */
public class DmLogFile implements Serializable {
    private static final long serialVersionUID = 8461930174565093381L;

    // 日志文件路径
    private String filePath;
    // 文件编码
    private String encoding;
    // 已读取到的位置(字节)
    private long offset;
    // 只读取该时间(毫秒)之后的日志
    private long startTs;
    // 进程类型(如 DB, WATCHER)
    private String type;
    // 是否已读到表示结束的日志
    private boolean finish;
    // 部署编号
    private String deployId;
    // 执行编号
    private String executeId;
    // 实例编号
    private String dbId;
    // 读取到的日志
    private List<DmLog> dmLogs = new ArrayList<DmLog>();

    public DmLogFile() {
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getStartTs() {
        return startTs;
    }

    public void setStartTs(long startTs) {
        this.startTs = startTs;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public String getDeployId() {
        return deployId;
    }

    public void setDeployId(String deployId) {
        this.deployId = deployId;
    }

    public String getExecuteId() {
        return executeId;
    }

    public void setExecuteId(String executeId) {
        this.executeId = executeId;
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public List<DmLog> getDmLogs() {
        return dmLogs;
    }

    public void setDmLogs(List<DmLog> dmLogs) {
        this.dmLogs = dmLogs;
    }
}
