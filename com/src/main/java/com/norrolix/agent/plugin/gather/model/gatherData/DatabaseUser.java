/*
 * Plain record of one database account as sampled by the gatherer, covering lock state, login
 * failures, table and session counts and expiry, tagged with the DB resource type. Every field is
 * set and read through its own accessor pair, and nothing is derived or checked here, so keeping
 * related fields consistent is left to whoever fills them in.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;

public class DatabaseUser extends BaseGatherData {
    private static final long serialVersionUID = -1346355696961220768L;

    /**
     * 用户ID
     */
    private int userId;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 是否锁定
     */
    private boolean locked;

    /**
     * 锁定状态
     */
    private int lockedStatus;

    /**
     * 最近锁定时间
     */
    private String lastestLocked;

    /**
     * 锁定时长, seconds
     */
    private int lockTime;

    /**
     * 登录失败次数
     */
    private int failedNum;

    /**
     * 登录失败允许次数
     */
    private int failedAttemps;

    /**
     * 表对象个数
     */
    private int tableNum;

    /**
     * 表对象个数自上次数据采样后的增量值
     */
    private int tableNumIncre;

    /**
     * 占用会话个数
     */
    private int sessNum;

    /**
     * 会话连接上限
     */
    private int sessPerUser;

    /**
     * 过期时间
     */
    private String expireDate;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * locked and lockedStatus are separate fields; setting one does not update the other.
     */
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getLockedStatus() {
        return lockedStatus;
    }

    public void setLockedStatus(int lockedStatus) {
        this.lockedStatus = lockedStatus;
    }

    /**
     * The latest lock time is kept as a string exactly as supplied, with no parsing or format
     * check.
     */
    public String getLastestLocked() {
        return lastestLocked;
    }

    public void setLastestLocked(String lastestLocked) {
        this.lastestLocked = lastestLocked;
    }

    public int getLockTime() {
        return lockTime;
    }

    public void setLockTime(int lockTime) {
        this.lockTime = lockTime;
    }

    /**
     * failedNum and failedAttemps are never compared here, so reaching the allowed number of
     * failures does not change locked.
     */
    public int getFailedNum() {
        return failedNum;
    }

    public void setFailedNum(int failedNum) {
        this.failedNum = failedNum;
    }

    public int getFailedAttemps() {
        return failedAttemps;
    }

    public void setFailedAttemps(int failedAttemps) {
        this.failedAttemps = failedAttemps;
    }

    public int getTableNum() {
        return tableNum;
    }

    public void setTableNum(int tableNum) {
        this.tableNum = tableNum;
    }

    /**
     * The table-count increment since the previous sample is stored as given, not computed from
     * tableNum.
     */
    public int getTableNumIncre() {
        return tableNumIncre;
    }

    public void setTableNumIncre(int tableNumIncre) {
        this.tableNumIncre = tableNumIncre;
    }

    /**
     * Session use and the per-user session limit are independent ints, and nothing checks that
     * sessNum stays within sessPerUser.
     */
    public int getSessNum() {
        return sessNum;
    }

    public void setSessNum(int sessNum) {
        this.sessNum = sessNum;
    }

    public int getSessPerUser() {
        return sessPerUser;
    }

    public void setSessPerUser(int sessPerUser) {
        this.sessPerUser = sessPerUser;
    }

    /**
     * Expiry is a string as supplied, null by default, with no date parsing.
     */
    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    @Override
    public String getResType() {
        return "DB";
    }

    @Override
    public int getDataType() {
        return 23;
    }



}
