/*
 * Serializable options block of an automatic inspection. It holds how many days of archive,
 * backup, deadlock and log history to look at, plus the inspection frequency.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

@DataObj(name = "自动巡检配置(InspectOption)")
public class InspectOptionData implements Serializable {
    @ObjField(desc = "归档文件查看天数。")
    public int archDays;
    @ObjField(desc = "备份文件查看天数。")
    public int backupDays;
    @ObjField(desc = "死锁历史查看天数。")
    public int deadLockDays;
    @ObjField(desc = "运行日志查看天数。")
    public int logDays;
    /**
     * The frequency is kept as text; the response example in AddNotificationUsers shows it as a
     * bracketed list.
     */
    @ObjField(desc = "巡检频率。")
    public String freq;
}
