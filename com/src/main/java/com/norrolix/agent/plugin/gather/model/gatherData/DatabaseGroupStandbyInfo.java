/*
 * Holds one standby's replication metrics: log send speed, apply speed, delay, queued task count
 * and the memory those tasks use. compress merges a later sample field by field through the
 * inherited max helper and then calls incrementPoint. The constants hold help texts for the
 * matching charts.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.common.cutil.CStringUtil;

public class DatabaseGroupStandbyInfo extends BaseGatherData {
    private static final long serialVersionUID = -1340962786892474993L;

    public static final String HELP_CONTENT_RECNT_LOG_SEND_SPEED = "显示集群主库发送归档日志到备库的速率的历史数据，数据由查询v$arch_send_info计算获取";
    public static final String HELP_CONTENT_RECNT_APPLY_SPEED = "显示集群各备库重演归档日志的速率的历史数据，数据由查询v$rapply_stat计算获取";
    public static final String HELP_CONTENT_DELAY = "显示集群所有备库时延的历史数据，数据由查询v$rapply_stat计算获取";
    public static final String HELP_CONTENT_TASK_NUM = "显示集群各备库重演任务堆积的历史数据，数据由查询v$rapply_sys计算获取";
    public static final String HELP_CONTENT_TASK_MEM_USED = "显示集群各备库重演任务堆积占用内存大小的历史数据，数据由查询v$rapply_sys计算获取";


    public double recntLogSendSpeed;

    public double recntApplySpeed;

    public long delay;

    public int taskNum;

    public long taskMemUsed;

    private DatabaseSymbol dbSymbol;


    @Override
    public String getResID() {
        // When no resource id was set, the database symbol's id is used instead, so entries that
        // DatabaseGroupExtendStat matches by id still pair up by symbol.
        if (CStringUtil.isEmpty(this.resId) && this.dbSymbol != null){
            return this.dbSymbol.getId();
        }
        return super.getResID();
    }

    /**
     * Five matches the number of fields merged in compress, so the two must be kept in step.
     */
    public static int getCanCompressedMemberCount(){
        return 5;
    }

    public DatabaseSymbol getDbSymbol() {
        return dbSymbol;
    }

    public void setDbSymbol(DatabaseSymbol dbSymbol) {
        this.dbSymbol = dbSymbol;
    }

    public String getResType() {
        return "DB";
    }

    public int getDataType() {
        return 21;
    }

    @Override
    public TimeSeriesData compress(TimeSeriesData data) {
        // A null sample changes nothing and skips incrementPoint.
        if (data == null){
            return this;
        }
        // The identity fields are left as they are; only the five metrics change.
        DatabaseGroupStandbyInfo nextData = (DatabaseGroupStandbyInfo) data;

        this.delay = max(this.delay, nextData.delay);

        this.recntApplySpeed = max(this.recntApplySpeed, nextData.recntApplySpeed);

        this.recntLogSendSpeed =max(this.recntLogSendSpeed, nextData.recntLogSendSpeed);

        this.taskNum = max(this.taskNum, nextData.taskNum);

        this.taskMemUsed = max(this.taskMemUsed, nextData.taskMemUsed);

        incrementPoint();
        return this;
    }

}
