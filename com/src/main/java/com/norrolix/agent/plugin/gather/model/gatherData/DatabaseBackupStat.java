/*
 * Records one execution of a database backup as a gathered data point of resource type "DB". It
 * carries the task and database, the options used, the result set, the start time and elapsed
 * milliseconds, a bit-coded status and an appended trace text. setStartTime also sets the data
 * point's timestamp, and getEndTime derives the end from the start time and elapsed time. The
 * status predicates feed getStatusInfo.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.backup.offline.BackupSet;
import com.norrolix.agent.plugin.gather.model.backup.online.BackupMonitor;
import com.norrolix.agent.plugin.gather.model.backup.online.Backupset;
import com.norrolix.common.cutil.CDateUtil;

public class DatabaseBackupStat extends BaseGatherData {

    private static final long serialVersionUID = 8908430702249411715L;

    private String id;
    private String backupId;
    private String name;
    private String gmtCreate; // 创建时间
    private String gmtModify; // 最后一次状态修改时间
    private String dbName;// dbName
    private GatherDatabase db;
    private int execType;
    private Backupset backupOption; // 备份参数
    private BackupSet backupInfo; // 备份信息
    private String startTime;
    private String freqTime;
    private long usedMs;// 花费的毫秒数
    /**
     * The running flag and end flag are separate bits. 0x81 and 0x82 both contain 0x80 but not
     * 0x10, so a finished run reads as ended and not running.
     */
    public static final int STATUS_RUN = 0x10;
    public static final int STATUS_END = 0x80;
    public static final int STATUS_END_SUCC = 0x81;
    public static final int STATUS_END_FAIL = 0x82;
    public static final String STR_STATUS_RUN = "进行中...";
    public static final String STR_STATUS_END_SUCC = "成功";
    public static final String STR_STATUS_END_FAIL = "失败";
    private int status; // 0x10=执行中 0x80=结束 0x81=成功 0x82=失败
    private String trace = ""; // 追踪信息
    private BackupMonitor backupMonitor;// 备份监控信息
    private long fullCount; // 第几次全量备份
    private long incrCount;// 第几次增量备份
    private String storageHost;
    private String storagePath;
    private String displayName;// 显示名称

    @Override
    public String getResType() {
        return "DB";
    }

    @Override
    public int getDataType() {
        return 95;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getGmtModify() {
        return gmtModify;
    }

    public void setGmtModify(String gmtModify) {
        this.gmtModify = gmtModify;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUsedMs() {
        return usedMs;
    }

    public void setUsedMs(long usedMs) {
        this.usedMs = usedMs;
    }


    public Backupset getBackupOption() {
        return backupOption;
    }

    public void setBackupOption(Backupset backupOption) {
        this.backupOption = backupOption;
    }


    public GatherDatabase getDB() {
        return db;
    }

    public void setDb(GatherDatabase db) {
        this.db = db;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Checks running first, then failure, then success. A running status shows the monitor's text
     * when one is set, and a status such as 0 or 0x80 alone falls through to "--".
     */
    public String getStatusInfo() {
        if (isRunning()) {
            String info = STR_STATUS_RUN;
            if (backupMonitor != null) {
                info = backupMonitor.toString();
            }
            return info;
        } else if (isFail()) {
            return STR_STATUS_END_FAIL;
        } else if (isSucc()) {
            return STR_STATUS_END_SUCC;
        }
        return "--";
    }

    public boolean isSucc() {
        if (status == STATUS_END_SUCC) {
            return true;
        }
        return false;
    }

    public boolean isFail() {
        if (status == STATUS_END_FAIL) {
            return true;
        }
        return false;
    }

    /**
     * Tests the 0x80 bit, so STATUS_END, STATUS_END_SUCC and STATUS_END_FAIL all count as ended.
     */
    public boolean isEnd() {
        if ((status & STATUS_END) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Tests the 0x10 bit only, so a status with both 0x10 and 0x80 set reports running here and
     * ended in isEnd.
     */
    public boolean isRunning() {
        if ((status & STATUS_RUN) != 0) {
            return true;
        }
        return false;
    }

    public String getTrace() {
        return this.trace.toString();
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    /**
     * Ignores null input and treats a null trace as empty before appending a newline-terminated
     * line. For example, trace "a\n" followed by addTraceln("b") becomes "a\nb\n".
     */
    public void addTraceln(String statusInfo) {
        if (statusInfo == null) {
            return;
        }
        if (trace == null) {
            trace = "";
        }
        trace = trace + statusInfo + "\n";
    }

    public String getObjName() {
        return dbName;
    }

    public void setDBName(String objName) {
        this.dbName = objName;
    }

    public String getStorageHost() {
        return storageHost;
    }

    public void setStorageHost(String storageHost) {
        this.storageHost = storageHost;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    public BackupSet getBackupInfo() {
        return backupInfo;
    }

    public void setBackupInfo(BackupSet backupInfo) {
        this.backupInfo = backupInfo;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Also sets the point's timestamp from the parsed start time. A null start time stores null
     * and leaves the timestamp as it was.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
        if (startTime != null) {
            setTs(CDateUtil.parseDatetimeString(startTime).getTime());
        }
    }

    public String getBackupID() {
        return backupId;
    }

    public void setBackupID(String backupID) {
        this.backupId = backupID;
    }

    public int getExecType() {
        return execType;
    }

    public void setExecType(int execType) {
        this.execType = execType;
    }

    public BackupMonitor getBackupMonitor() {
        return backupMonitor;
    }

    public void setBackupMonitor(BackupMonitor backupMonitor) {
        this.backupMonitor = backupMonitor;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getFullCount() {
        return fullCount;
    }

    public void setFullCount(long fullCount) {
        this.fullCount = fullCount;
    }

    public long getIncrCount() {
        return incrCount;
    }

    public void setIncrCount(long incrCount) {
        this.incrCount = incrCount;
    }

    public String getFreqTime() {
        return freqTime;
    }

    public void setFreqTime(String freqTime) {
        this.freqTime = freqTime;
    }

    /**
     * Parses startTime with the same format code used to print the result. A start plus usedMs of
     * 90,000 therefore gives a string 90 seconds later in the same format.
     */
    public String getEndTime() {
        // 结束时间 = 开始时间 + 花费的毫秒数
        long t = CDateUtil.parse(startTime, 2).getTime() + usedMs;
        return CDateUtil.getDateString(t, 2);
    }

}
