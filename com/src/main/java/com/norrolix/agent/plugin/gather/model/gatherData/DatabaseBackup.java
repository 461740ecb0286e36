/*
 * Describes one scheduled backup task on a gathered database, with separate full and incremental
 * schedules. Each schedule has an option set, a first run time, an interval in seconds, a count
 * limit and run counters. doFullBackup and doIncrBackup decide whether a schedule is due, given
 * the current time and that schedule's last run time. reset copies another task's settings and
 * counters into this instance.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.backup.online.Backupset;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

public class DatabaseBackup implements Serializable {

    private static final long serialVersionUID = 2315163307874604305L;

    public static final int STATUS_NOT_START = 0x0;// 用户未启动
    public static final int STATUS_RUNNING = 0x10;// 系统启动
    public static final int STATUS_END_SUCC = 0x21;// 运行结束
    public static final int STATUS_END_FAIL = 0x22;// 运行结束

    /**
     * Sentinel for fullCountLimit and incrCountLimit; while a limit holds this value, the
     * doFullBackup and doIncrBackup count checks are skipped.
     */
    public static final int SCHEDULE_NO_LIMIT = -1;

    protected String id;
    /**
     * 任务标题
     */
    protected String title;
    /**
     * 在哪个数据库上备份
     */
    protected GatherDatabase db;
    /**
     * 是否禁用
     */
    protected boolean forbidden;
    /**
     * 任务超时时间
     */
    protected long timeout;
    /**
     * 全量备份集数目上限：-1表示没有限制
     */
    protected int fullCountLimit = SCHEDULE_NO_LIMIT;
    /**
     * 全量备份选项
     */
    protected Backupset fullBackupOption;
    /**
     * 全量备份第一次执行时间
     */
    protected String fullStartTime;
    /**
     * 全量备份任务执行时间间隔：单位-秒
     */
    protected long fullIntv;

    /**
     * 增量备份集数目上限：-1表示没有限制
     */
    protected int incrCountLimit = SCHEDULE_NO_LIMIT;
    /**
     * 增量备份选项
     */
    protected Backupset incrBackupOption;
    /**
     * 增量备份第一次执行时间
     */
    protected String incrStartTime;
    /**
     * 增量备份任务执行时间间隔：单位-秒
     */
    protected long incrIntv;
    /**
     * 备份存储位置
     */
    public static final int STORAGE_LOCAL = 0;
    public static final int STORAGE_REMOTE = 1;
    /**
     * Defaults to STORAGE_LOCAL; storageHost and storagePath are plain strings kept alongside it.
     */
    protected int storageType = STORAGE_LOCAL;
    protected String storageHost;
    protected String storagePath;
    /**
     * 已执行完成全量备份数
     */
    protected long fullCount;
    /**
     * 最后一次执行全量备份时间
     */
    protected String fullLastFreqTime;

    /**
     * 已执行完成增量备份数
     */
    protected long incrCount;
    /**
     * 最后一次执行增量备份时间
     */
    protected String incrLastFreqTime;

    /**
     * Joins the task id and the database's id with an underscore, e.g. id "7" and dbId 3 give
     * "7_3". A null id becomes "null" through String.valueOf, but a null db throws
     * NullPointerException.
     */
    public String getKey() {
        return new StringBuilder(String.valueOf(id)).append("_").append(db.getDbId()).toString();
    }

    @Override
    public String toString() {
        return new StringBuilder("备份任务:").append(this.title).toString();
    }

    public boolean isForbidden() {
        return this.forbidden;
    }

    /**
     * Stores the argument as forbidden, so passing true makes both doFullBackup and doIncrBackup
     * return false.
     */
    public void setForbidden(boolean enabled) {
        this.forbidden = enabled;
    }

    public Backupset getFullBackupOption() {
        return this.fullBackupOption;
    }

    public void setFullBackupOption(Backupset fullBackupOption) {
        this.fullBackupOption = fullBackupOption;
    }

    public String getFullStartTime() {
        return this.fullStartTime;
    }

    public void setFullStartTime(String fullStartTime) {
        this.fullStartTime = fullStartTime;
    }

    public long getFullIntv() {
        return this.fullIntv;
    }

    public void setFullIntv(long fullIntv) {
        this.fullIntv = fullIntv;
    }

    public Backupset getIncrBackupOption() {
        return this.incrBackupOption;
    }

    public void setIncrBackupOption(Backupset incrBackupOption) {
        this.incrBackupOption = incrBackupOption;
    }

    public String getIncrStartTime() {
        return this.incrStartTime;
    }

    public void setIncrStartTime(String incrStartTime) {
        this.incrStartTime = incrStartTime;
    }

    public long getIncrIntv() {
        return this.incrIntv;
    }

    public void setIncrIntv(long incrIntv) {
        this.incrIntv = incrIntv;
    }

    /**
     * Applies its checks in order and returns false at the first that fails. The checks are: a
     * full option is set, the task is not forbidden, the count limit is not reached, the start
     * time has passed, and the interval has elapsed. fullStartTime is parsed on every call.
     */
    public boolean doFullBackup(Date currentTime, Date lastFreqTime) {
        if (fullBackupOption == null) {
            return false;
        }

        // 是否禁用？
        if (this.forbidden) {
            return false;
        }

        // 是否达到全量任务执行次数？
        if (this.fullCountLimit != SCHEDULE_NO_LIMIT && this.fullCount >= this.fullCountLimit) {
            return false;
        }

        // 是否达到任务执行时间？
        if (!DateUtil.isAfter(currentTime, CDateUtil.parseDatetimeString(this.fullStartTime))) {
            return false;
        }

        // Freq
        if (lastFreqTime != null && (lastFreqTime == null || (currentTime.getTime() - lastFreqTime.getTime()) < this.fullIntv * 1000)) {// seconds
            return false;
        }

        return true;
    }

    /**
     * Same sequence of checks as doFullBackup, but it reads the incremental option, limit,
     * counter, start time and interval instead.
     */
    public boolean doIncrBackup(Date currentTime, Date lastFreqTime) {
        if (incrBackupOption == null) {
            return false;
        }

        // 是否禁用？
        if (this.forbidden) {
            return false;
        }

        // 是否达到增量任务执行次数？
        if (this.incrCountLimit != SCHEDULE_NO_LIMIT && this.incrCount >= this.incrCountLimit) {
            return false;
        }

        // 是否达到任务执行时间？
        if (!DateUtil.isAfter(currentTime, CDateUtil.parseDatetimeString(this.incrStartTime))) {
            return false;
        }

        // Freq
        if (lastFreqTime != null && (lastFreqTime == null || (currentTime.getTime() - lastFreqTime.getTime()) < this.incrIntv * 1000)) {// seconds
            return false;
        }

        return true;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public int getFullCountLimit() {
        return fullCountLimit;
    }

    public void setFullCountLimit(int fullCountLimit) {
        this.fullCountLimit = fullCountLimit;
    }

    public int getIncrCountLimit() {
        return incrCountLimit;
    }

    public void setIncrCountLimit(int incrCountLimit) {
        this.incrCountLimit = incrCountLimit;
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

    public String getFullLastFreqTime() {
        return fullLastFreqTime;
    }

    public void setFullLastFreqTime(String fullLastFreqTime) {
        this.fullLastFreqTime = fullLastFreqTime;
    }

    public String getIncrLastFreqTime() {
        return incrLastFreqTime;
    }

    public void setIncrLastFreqTime(String incrLastFreqTime) {
        this.incrLastFreqTime = incrLastFreqTime;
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

    public int getStorageType() {
        return storageType;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public String getId() {
        return id;
    }

    public void setId(String backupID) {
        this.id = backupID;
    }

    /**
     * Throws ClassCastException if obj is not a DatabaseBackup. Object references such as db and
     * the Backupset options are assigned as the getters return them, so both instances point to
     * the same objects afterwards.
     */
    public void reset(Object obj) {
        id = ((DatabaseBackup) obj).getId();
        title = ((DatabaseBackup) obj).getTitle();
        db = ((DatabaseBackup) obj).getDb();
        forbidden = ((DatabaseBackup) obj).isForbidden();
        timeout = ((DatabaseBackup) obj).getTimeout();

        fullBackupOption = ((DatabaseBackup) obj).getFullBackupOption();
        fullCountLimit = ((DatabaseBackup) obj).getFullCountLimit();
        fullIntv = ((DatabaseBackup) obj).getFullIntv();
        fullStartTime = ((DatabaseBackup) obj).getFullStartTime();

        incrBackupOption = ((DatabaseBackup) obj).getIncrBackupOption();
        incrCountLimit = ((DatabaseBackup) obj).getIncrCountLimit();
        incrIntv = ((DatabaseBackup) obj).getIncrIntv();
        incrStartTime = ((DatabaseBackup) obj).getIncrStartTime();

        storageHost = ((DatabaseBackup) obj).getStorageHost();
        storagePath = ((DatabaseBackup) obj).getStoragePath();
        storageType = ((DatabaseBackup) obj).getStorageType();

        // The run counters and last run times are copied too. A reset task therefore continues
        // counting toward its limits instead of starting again from zero.
        fullCount = ((DatabaseBackup) obj).getFullCount();
        fullLastFreqTime = ((DatabaseBackup) obj).getFullLastFreqTime();
        incrCount = ((DatabaseBackup) obj).getIncrCount();
        incrLastFreqTime = ((DatabaseBackup) obj).getIncrLastFreqTime();
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String name) {
        this.title = name;
    }


    public GatherDatabase getDb() {
        return db;
    }
    
    public void setDb(GatherDatabase db) {
        this.db = db;
    }

}
