package com.norrolix.dem.client.model.dma;

import com.norrolix.dem.client.model.BaseModel;
import com.norrolix.dem.client.model.admin.User;

import java.sql.Timestamp;
import java.util.List;

/**
 * A scheduled inspection of resources, whose report is sent to the notified users.
 */
public class Inspect extends BaseModel {

    private static final long serialVersionUID = 3121751611920551691L;

    private long id;
    private long userID;
    private String userName;
    private String title;
    private String description;
    private String gmtCreate;
    private String gmtModify;
    private int archDays;
    private int backupDays;
    private int deadlockDays;
    private int logDays;
    private String freq;
    private Timestamp gmtPrev;
    private boolean mailNotify;
    private boolean customNotify;
    private boolean forbidden;
    private List<Resource> resList;
    private List<User> userList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public int getArchDays() {
        return archDays;
    }

    public void setArchDays(int archDays) {
        this.archDays = archDays;
    }

    public int getBackupDays() {
        return backupDays;
    }

    public void setBackupDays(int backupDays) {
        this.backupDays = backupDays;
    }

    public int getDeadlockDays() {
        return deadlockDays;
    }

    public void setDeadlockDays(int deadlockDays) {
        this.deadlockDays = deadlockDays;
    }

    public int getLogDays() {
        return logDays;
    }

    public void setLogDays(int logDays) {
        this.logDays = logDays;
    }

    public String getFreq() {
        return freq;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public Timestamp getGmtPrev() {
        return gmtPrev;
    }

    public void setGmtPrev(Timestamp gmtPrev) {
        this.gmtPrev = gmtPrev;
    }

    public boolean isMailNotify() {
        return mailNotify;
    }

    public void setMailNotify(boolean mailNotify) {
        this.mailNotify = mailNotify;
    }

    public boolean isCustomNotify() {
        return customNotify;
    }

    public void setCustomNotify(boolean customNotify) {
        this.customNotify = customNotify;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    public List<Resource> getResList() {
        return resList;
    }

    public void setResList(List<Resource> resList) {
        this.resList = resList;
    }

    public List<User> getUserList() {
        return userList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    /**
     * Copies the fields of inspect; the lists are shared, not copied.
     */
    public void reset(Inspect inspect) {
        super.reset(inspect);
        this.id = inspect.id;
        this.userID = inspect.userID;
        this.userName = inspect.userName;
        this.title = inspect.title;
        this.description = inspect.description;
        this.gmtCreate = inspect.gmtCreate;
        this.gmtModify = inspect.gmtModify;
        this.archDays = inspect.archDays;
        this.backupDays = inspect.backupDays;
        this.deadlockDays = inspect.deadlockDays;
        this.logDays = inspect.logDays;
        this.freq = inspect.freq;
        this.gmtPrev = inspect.gmtPrev;
        this.mailNotify = inspect.mailNotify;
        this.customNotify = inspect.customNotify;
        this.forbidden = inspect.forbidden;
        this.resList = inspect.resList;
        this.userList = inspect.userList;
    }
}
