/*
 * Serializable response object for the system status action, whose ObjField descriptions document
 * each field; GetSYSStatus fills every field by copying it from the shared DemStat snapshot, one
 * assignment per field.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.sysstat.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

@DataObj(name = "系统状态(DemStat)")
public class DemStatData implements Serializable {

    @ObjField(desc = "进程id")
    public int pid;

    /**
     * The construction-time default is overwritten whenever GetSYSStatus fills the object, because
     * it assigns startTime from DemStat.
     */
    @ObjField(desc = "启动时间")
    public long startTime = System.currentTimeMillis();

    @ObjField(desc = "启动用户")
    public String startUser;

    @ObjField(desc = "进程cpu使用率")
    public double cpuPercent;

    @ObjField(desc = "进程内存使用率")
    public double memPercent;

    /**
     * fioIps and fioOps are documented as disk read and write rates in bytes per second.
     */
    @ObjField(desc = "磁盘读速率（bytes/s）")
    public double fioIps;

    @ObjField(desc = "磁盘写速率（bytes/s）")
    public double fioOps;

    @ObjField(desc = "resident set size驻留物理内存的内存大小")
    public long rss; //RSS（Resident Set Size）

    @ObjField(desc = "virtual memory size 虚拟内存大小")
    public long vsz;

    @ObjField(desc = "打开的文件句柄数")
    public long openFiles;

    @ObjField(desc = "线程数")
    public int threads;

    @ObjField(desc = "一些状态信息需要获取是计数，该字段记录最新的计算时间；")
    public long fillTime;

    @ObjField(desc = "总请求数")
    public long requestCount;

    @ObjField(desc = "总响应时间")
    public long responseTime;

    @ObjField(desc = "request per second")
    public long rps;

    @ObjField(desc = "响应时间")
    public long rt;

    @ObjField(desc = "总会话数")
    public long sessionCount;

    /**
     * GetSYSStatus sizes this array to DemStat's pool list, giving one entry per pool in the same
     * order.
     */
    @ObjField(desc = "各session pool的stat信息")
    public SessionPoolStatData[] sessionPoolStats;
}
