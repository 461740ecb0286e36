/*
 * Holds the defaults used to name, place and number new deployment instances: a name prefix, a
 * work directory for each operating system, and four initial port numbers. Every field has a
 * default value and a plain getter and setter, so an unconfigured object can be used as is.
 */
package com.norrolix.dem.client.model.dbtool.deploy;

import java.io.Serializable;

public class DeployEpInitParam implements Serializable{
    /**
     * Fixed upper bound of 99; nothing in this class checks any value against it.
     */
    public static final int EP_MAX_NUM = 99;
    
    //实例名前缀
    protected String instNamePrefix = "EP";
    private String winWorkDirPath = "c:\\DMDeploy";
    private String linuxWorkDirPath = "/opt/DMDeploy";
    /**
     * The four initial ports start at 7236 and go up by 100 for each kind (7236, 7336, 7436,
     * 7536). The setters accept any int without a range check.
     */
    private int dbInitPort = 7236;
    private int malInitPort = 7336;
    private int dwInitPort = 7436;
    private int malDwInitPort = 7536;

    public String getInstNamePrefix() {
        return instNamePrefix;
    }

    public void setInstNamePrefix(String instNamePrefix) {
        this.instNamePrefix = instNamePrefix;
    }

    public String getWinWorkDirPath() {
        return winWorkDirPath;
    }

    public void setWinWorkDirPath(String winWorkDirPath) {
        this.winWorkDirPath = winWorkDirPath;
    }

    public String getLinuxWorkDirPath() {
        return linuxWorkDirPath;
    }

    public void setLinuxWorkDirPath(String linuxWorkDirPath) {
        this.linuxWorkDirPath = linuxWorkDirPath;
    }

    public int getDbInitPort() {
        return dbInitPort;
    }

    public void setDbInitPort(int dbInitPort) {
        this.dbInitPort = dbInitPort;
    }

    public int getMalInitPort() {
        return malInitPort;
    }

    public void setMalInitPort(int malInitPort) {
        this.malInitPort = malInitPort;
    }

    public int getDwInitPort() {
        return dwInitPort;
    }

    public void setDwInitPort(int dwInitPort) {
        this.dwInitPort = dwInitPort;
    }

    public int getMalDwInitPort() {
        return malDwInitPort;
    }

    public void setMalDwInitPort(int malDwInitPort) {
        this.malDwInitPort = malDwInitPort;
    }
}
