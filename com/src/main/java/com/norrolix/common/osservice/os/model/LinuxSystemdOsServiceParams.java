/*
 * Carries the settings for one systemd service as plain string fields with getters and setters. No
 * setter checks its input, so any value, null included, is stored exactly as given and each field
 * stays null until it is set.
 */
package com.norrolix.common.osservice.os.model;

/**
 * Linux systemd服务配置参数
 *
 */
public class LinuxSystemdOsServiceParams extends OsServiceParams {
    private static final long serialVersionUID = -1987987149467727735L;
    /**
     * Only a constant for callers to pass; setType stores any string and never compares it with
     * this one.
     */
    public static final String TYPE_FORKING_STR = "forking";

    private String execStart; //可执行文件路径
    private String desc; //描述
    private String type;//类型
    private String pidFile;
    private String execStop;
    private String user;//运行用户
    private String group;//运行用户组
    private String after;//在这些服务之后启动
    private String envFile; //环境变量配置文件
    /**
     * Held as raw text, like restartForceExitStatus and restartSec, so a delay such as "5" is kept
     * as the string given and is never parsed into a number.
     */
    private String restart;
    private String restartForceExitStatus;
    private String restartSec;

    public String getRestart() {
        return restart;
    }

    public void setRestart(String restart) {
        this.restart = restart;
    }

    public String getRestartForceExitStatus() {
        return restartForceExitStatus;
    }

    public void setRestartForceExitStatus(String restartForceExitStatus) {
        this.restartForceExitStatus = restartForceExitStatus;
    }

    public String getExecStart() {
        return execStart;
    }

    public void setExecStart(String execStart) {
        this.execStart = execStart;
    }

    /**
     * Overrides the parent's accessors so that the description is read from and written to this
     * class's own desc field.
     */
    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPidFile() {
        return pidFile;
    }

    public void setPidFile(String pidFile) {
        this.pidFile = pidFile;
    }

    public String getExecStop() {
        return execStop;
    }

    public void setExecStop(String execStop) {
        this.execStop = execStop;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getAfter() {
        return after;
    }

    public void setAfter(String after) {
        this.after = after;
    }

    public String getEnvFile() {
        return envFile;
    }

    public void setEnvFile(String envFile) {
        this.envFile = envFile;
    }

    public String getRestartSec() {
        return restartSec;
    }

    public void setRestartSec(String restartSec) {
        this.restartSec = restartSec;
    }
}
