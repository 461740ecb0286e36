/*
 * Describes one backup piece file by its ordinal, name and byte length as a Serializable bean;
 * unlike the inner Backupset.BackupsetBkp, it holds the ordinal as an int, not a long.
 */
package com.norrolix.agent.plugin.gather.model.backup.online;

import java.io.Serializable;

public class BackupsetBKP implements Serializable{
    private int bkpNth;     //  bkp部分文件序列号
    private String fileName; // bkp文件命名格式
    private long bkpLen; // 备份部分文件大小
    public int getBkpNth() {
        return bkpNth;
    }
    public void setBkpNth(int bkpNth) {
        this.bkpNth = bkpNth;
    }
    public String getFileName() {
        return fileName;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public long getBkpLen() {
        return bkpLen;
    }
    public void setBkpLen(long bkpLen) {
        this.bkpLen = bkpLen;
    }

}
