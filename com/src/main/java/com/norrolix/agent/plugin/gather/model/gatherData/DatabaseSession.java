/*
 * Represents a database session row: user, client, SQL text and per-session counters. It also
 * carries the overall and active session counts that make it a TimeSeriesData point. When points
 * are merged, compress folds a later sample into this one only through those two counts, using the
 * inherited calc with Aggregation.MAX, then records the extra point. Every other field keeps the
 * values of the instance being compressed into. HELP_CONTENT_SESSION and the FIELD_ names belong
 * with those two counts.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;

import java.io.Serializable;

/**
 * Unlike DatabaseRlogHistory, this class does not override the ts accessors; they come from
 * TimeSeriesData as is.
 */
public class DatabaseSession extends TimeSeriesData implements Serializable {

    private static final long serialVersionUID = -6292777809327986480L;

    /**
     * 数据库会话
     */
    public static final String HELP_CONTENT_SESSION = "显示数据库会话数和活动会话数的历史数据，数据由查询v$sessions计算获取";

    /**
     * These spell the property names sessCount and activeSessCount and are passed to calc with
     * each count, so keep them in step if those fields are renamed.
     */
    public static final String FIELD_SESS_COUNT = "sessCount";
    public static final String FIELD_ACTIVE_SESS_COUNT = "activeSessCount";


    /**
     * Identity and descriptive values are kept as strings, including createTime, which is stored
     * as text rather than a parsed time; sqlId alone among them is numeric.
     */
    private String dbId;
    private String sessId;
    private long sqlId;
    private String userName;
    private String sqlText;
    private String createTime;
    private String clntIp;
    private String clntHost;
    private String appName;
    /**
     * 会话运行时间
     */
    private long sessInterval;
    /**
     * 数据库会话数
     */
    private long sessCount;
    /**
     * 数据库活动会话数
     */
    private long activeSessCount;
    /**
     * Session state is stored as text exactly as given; nothing here checks its values.
     */
    private String state;
    /**
     * 网络数据包累计接收字节数
     */
    private long netBytesR;
    /**
     * 网络数据包累计发送字节数
     */
    private long netBytesS;
    /**
     * 当前会话累计的 SELECT SQL语句条数
     */
    private long selSqlCnt;
    /**
     * 当前会话累计的 INSERT SQL语句条数
     */
    private long insSqlCnt;
    /**
     * 当前会话累计的 DELETE SQL语句条数
     */
    private long delSqlCnt;
    /**
     * 当前会话累计的 UPDATE SQL语句条数
     */
    private long updSqlCnt;
    /**
     * 当前会话累计的 DDL SQL语句条数
     */
    private long ddlSqlCnt;

    /**
     * 当前会话累计的 SELECT 效率不好的SQL语句条数
     */
    private long selInPlCnt;
    /**
     * 当前会话累计的 INSERT 效率不好的SQL语句条数
     */
    private long insInPlCnt;
    /**
     * 当前会话累计的 DELETE 效率不好的SQL语句条数
     */
    private long delInPlCnt;
    /**
     * 当前会话累计的 UPDATE 效率不好的SQL语句条数
     */
    private long updInPlCnt;

    /**
     * Like the other per-session counters, this is only stored and returned, never merged by
     * compress.
     */
    private long dynExecCnt;
    /**
     * 用来标识会话的私有数据页面内存使用量
     */
    private long runtimeObjSizeCnt;
    /**
     * 当前会话累计的IO等待时间（毫秒）
     */
    private long ioWaitTime;
    /**
     * 当前会话累计的TABLE SCAN算子的输入行数
     */
    private long tabScanCnt;
    /**
     * 当前会话累计的HASH  JOIN算子的输入行数
     */
    private long hashJoinCnt;

    public String getSessId() {
        return this.sessId;
    }

    public void setSessId(String sessId) {
        this.sessId = sessId;
    }

    public long getSqlId() {
        return this.sqlId;
    }

    public void setSqlId(long sqlId) {
        this.sqlId = sqlId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSqlText() {
        return this.sqlText;
    }

    public void setSqlText(String sqlText) {
        this.sqlText = sqlText;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getClntIp() {
        return this.clntIp;
    }

    public void setClntIp(String clntIp) {
        this.clntIp = clntIp;
    }

    public String getClntHost() {
        return this.clntHost;
    }

    public void setClntHost(String clntHost) {
        this.clntHost = clntHost;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public String getDbId() {
        return this.dbId;
    }

    public void setSessCount(long sessCount) {
        this.sessCount = sessCount;
    }

    public long getSessCount() {
        return this.sessCount;
    }

    public long getActiveSessCount() {
        return this.activeSessCount;
    }

    /**
     * The parameter spelling differs from the field name; the property it sets is activeSessCount.
     */
    public void setActiveSessCount(long acitveSessCount) {
        this.activeSessCount = acitveSessCount;
    }

    public void setSessInterval(long sessInterval) {
        this.sessInterval = sessInterval;
    }

    public long getSessInterval() {
        return this.sessInterval;
    }


    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return this.state;
    }

    /**
     * These counter getters return the stored value as is, negatives included, unlike the clamping
     * getters of DatabaseRlogHistory.
     */
    public long getNetBytesR() {
        return this.netBytesR;
    }

    public void setNetBytesR(long netBytesR) {
        this.netBytesR = netBytesR;
    }

    public long getNetBytesS() {
        return this.netBytesS;
    }

    public void setNetBytesS(long netBytesS) {
        this.netBytesS = netBytesS;
    }

    public long getSelSqlCnt() {
        return this.selSqlCnt;
    }

    public void setSelSqlCnt(long selSqlCnt) {
        this.selSqlCnt = selSqlCnt;
    }

    public long getInsSqlCnt() {
        return this.insSqlCnt;
    }

    public void setInsSqlCnt(long insSqlCnt) {
        this.insSqlCnt = insSqlCnt;
    }

    public long getDelSqlCnt() {
        return this.delSqlCnt;
    }

    public void setDelSqlCnt(long delSqlCnt) {
        this.delSqlCnt = delSqlCnt;
    }

    public long getUpdSqlCnt() {
        return this.updSqlCnt;
    }

    public void setUpdSqlCnt(long updSqlCnt) {
        this.updSqlCnt = updSqlCnt;
    }

    public long getDdlSqlCnt() {
        return this.ddlSqlCnt;
    }

    public void setDdlSqlCnt(long ddlSqlCnt) {
        this.ddlSqlCnt = ddlSqlCnt;
    }

    public long getSelInPlCnt() {
        return this.selInPlCnt;
    }

    public void setSelInPlCnt(long selInPlCnt) {
        this.selInPlCnt = selInPlCnt;
    }

    public long getInsInPlCnt() {
        return this.insInPlCnt;
    }

    public void setInsInPlCnt(long insInPlCnt) {
        this.insInPlCnt = insInPlCnt;
    }

    public long getDelInPlCnt() {
        return this.delInPlCnt;
    }

    public void setDelInPlCnt(long delInPlCnt) {
        this.delInPlCnt = delInPlCnt;
    }

    public long getUpdInPlCnt() {
        return this.updInPlCnt;
    }

    public void setUpdInPlCnt(long updInPlCnt) {
        this.updInPlCnt = updInPlCnt;
    }

    public long getDynExecCnt() {
        return this.dynExecCnt;
    }

    public void setDynExecCnt(long dynExecCnt) {
        this.dynExecCnt = dynExecCnt;
    }

    public long getIoWaitTime() {
        return ioWaitTime;
    }

    public void setIoWaitTime(long ioWaitTime) {
        this.ioWaitTime = ioWaitTime;
    }

    public long getTabScanCnt() {
        return tabScanCnt;
    }

    public void setTabScanCnt(long tabScanCnt) {
        this.tabScanCnt = tabScanCnt;
    }

    public long getHashJoinCnt() {
        return hashJoinCnt;
    }

    public void setHashJoinCnt(long hashJoinCnt) {
        this.hashJoinCnt = hashJoinCnt;
    }

    public void setRuntimeObjSizeCnt(long runtimeObjSizeCnt) {
        this.runtimeObjSizeCnt = runtimeObjSizeCnt;
    }

    public long getRuntimeObjSizeCnt() {
        return this.runtimeObjSizeCnt;
    }

    /**
     * Merges the next sample into this one and returns this same instance, so the receiver is
     * changed in place rather than copied.
     */
    @Override
    public TimeSeriesData compress(TimeSeriesData data) {
        // A null next sample leaves this point unchanged and skips incrementPoint.
        if (data == null) {
            return this;
        }
        // The cast assumes both samples are sessions; passing another TimeSeriesData subtype
        // throws ClassCastException.
        DatabaseSession nextData = (DatabaseSession) data;

        // Each count is replaced by calc's result for the current value, the next sample's value,
        // the matching field name and the next sample, with Aggregation.MAX. The reads go through
        // getters that return the raw fields.
        setSessCount(calc(Aggregation.MAX, getSessCount(), nextData.getSessCount(), FIELD_SESS_COUNT, nextData));
        setActiveSessCount(calc(Aggregation.MAX, getActiveSessCount(), nextData.getActiveSessCount(), FIELD_ACTIVE_SESS_COUNT, nextData));

        // Runs only after a non-null sample has been merged, once per call.
        incrementPoint();
        return this;
    }

}
