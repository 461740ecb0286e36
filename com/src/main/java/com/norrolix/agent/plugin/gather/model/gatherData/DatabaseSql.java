/*
 * Describes one SQL statement record: identity and timing, the executing session, user and client,
 * success or error details, a numeric SQL type, and aggregate timing figures with a count. Most
 * members are plain stored values. The two static getSqlType overloads translate between numeric
 * type codes and the labels SEL, INS, UPD, DEL and OTHER. They are inverses of each other for the
 * four named kinds. The SELECT_ITEM_ constants name IP, app and user as grouping choices.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import java.io.Serializable;

public class DatabaseSql implements Serializable {


    private static final long serialVersionUID = 3896082558252873967L;


    /**
     * SQL类型
     */
    public static final int SQL_TYPE_OTHER = -1;
    /**
     * The numeric codes are not consecutive: SELECT 7, INSERT 2, UPDATE 8, DELETE 3, with -1 for
     * anything else. Both getSqlType methods depend on exactly these values.
     */
    public static final int SQL_TYPE_SELECT = 7;
    public static final int SQL_TYPE_INSERT = 2;
    public static final int SQL_TYPE_UPDATE = 8;
    public static final int SQL_TYPE_DELETE = 3;

    /**
     * SQL类型-字符串
     *
     */
    public static final String SQL_TYPE_OTHER_STR = "OTHER";
    /**
     * Labels for the codes above; getSqlType(String) matches them exactly, including case.
     */
    public static final String SQL_TYPE_SELECT_STR = "SEL";
    public static final String SQL_TYPE_INSERT_STR = "INS";
    public static final String SQL_TYPE_UPDATE_STR = "UPD";
    public static final String SQL_TYPE_DELETE_STR = "DEL";

    /**
     * SQL查询统计 查询的项目
     */
    public static final int SELECT_ITEM_IP = 0;
    public static final int SELECT_ITEM_APP = 1;
    public static final int SELECT_ITEM_USER = 2;


    private long id;

    /**
     * Set through setTs, whose parameter is named endTime; nothing in this class derives it from
     * startTime and timeUsed.
     */
    private long ts;

    /**
     * The class keeps three separate sequence fields (seqno as long, seqNo as String, seq as long)
     * and two session fields (sessId as long, sess as String). Each has its own accessors, and
     * none is derived from another.
     */
    private String dbId;
    private String dbInfo;
    /**
     * 序列号
     */
    private long seqno;
    /**
     * 会话ID
     */
    private long sessId;
    /**
     * 事务ID
     */
    private long trxId;
    /**
     * SQL文本
     */
    private String sqlText;
    /**
     * 执行开始时间
     */
    private long startTime;
    /**
     * 执行时间
     */
    private long timeUsed;
    /**
     * 用户名
     */
    private String userName;
    /**
     * ip
     */
    private String ip;
    /**
     * 应用名称
     */
    private String appName;
    /**
     * 是否成功
     */
    private String suFlag;

    /**
     * Text form of the success flag, set separately through setSuFlagStr; nothing here derives it
     * from suFlag or the other way round.
     */
    private String suFlagStr;
    /**
     * 异常代码
     */
    private String ecptCode;
    /**
     * 异常信息描述
     */
    private String ecptDesc;

    /**
     * sql_log文件解析出的序列号
     */
    private String seqNo;

    /**
     * 会话ID
     */
    private String sess;

    /**
     * 序列号
     */
    private long seq;
    /**
     * 线程号
     */
    private long thrd;

    /**
     * 语句句柄
     */
    private String stmt;
    /**
     * SQL类型
     */
    private int sqlType;

    /**
     * 影响行数
     */
    private long rowCount;

    /**
     * SQL参数
     */
    private String sqlParams;

    /**
     * Aggregate figures are held as float, with count as long. None is computed here, so avgTime
     * is not recalculated from totalTime and count, and callers must fill each one.
     */
    private float totalTime;
    private float maxTime;
    private float minTime;
    private float avgTime;
    private long count;

    /**
     * 是否打印SQL详细信息
     */
    private boolean isShowDetailInfo;

    /**
     * sqlTextSub and sqlMd5 are stored as supplied; this class computes neither from sqlText.
     */
    private String sqlTextSub;

    private String sqlMd5;

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTs() {
        return this.ts;
    }

    public void setTs(long endTime) {
        this.ts= endTime;
    }

    public String getDbId() {
        return this.dbId;
    }

    public void setDbId(String dbId) {
        this.dbId= dbId;
    }

    public String getDbInfo() {
        return this.dbInfo;
    }

    public void setDbInfo(String dbInfo) {
        this.dbInfo= dbInfo;
    }

    public long getSeqno() {
        return this.seqno;
    }

    public void setSeqno(long seqno) {
        this.seqno= seqno;
    }

    public long getSessId() {
        return this.sessId;
    }

    public void setSessId(long sessId) {
        this.sessId= sessId;
    }

    public long getTrxId() {
        return this.trxId;
    }

    public void setTrxId(long trxId) {
        this.trxId= trxId;
    }

    public String getSqlText() {
        return this.sqlText;
    }

    public void setSqlText(String sqlText) {
        this.sqlText= sqlText;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime= startTime;
    }

    public long getTimeUsed() {
        return this.timeUsed;
    }

    /**
     * The setter for timeUsed is named setExecTime. Bean-style mapping therefore sees a read-only
     * timeUsed and a write-only execTime property.
     */
    public void setExecTime(long timeUsed) {
        this.timeUsed= timeUsed;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName= userName;
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName= appName;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getCount() {
        return this.count;
    }

    public String getSuFlag() {
        return this.suFlag;
    }

    public void setSuFlag(String suFlag) {
        this.suFlag= suFlag;
    }

    public String getEcptCode() {
        return this.ecptCode;
    }

    public void setEcptCode(String ecptCode) {
        this.ecptCode= ecptCode;
    }

    public String getEcptDesc() {
        return this.ecptDesc;
    }

    public void setEcptDesc(String ecptDesc) {
        this.ecptDesc= ecptDesc;
    }

    public void setSuFlagStr(String suFlagStr) {
        this.suFlagStr= suFlagStr;
    }

    public String getSuFlagStr() {
        return this.suFlagStr;
    }

    public String getSeqNo() {
        return this.seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo= seqNo;
    }

    public String getSess() {
        return this.sess;
    }

    public void setSess(String sess) {
        this.sess= sess;
    }

    public long getSeq() {
        return this.seq;
    }

    public void setSeq(long seq) {
        this.seq= seq;
    }

    public long getThrd() {
        return this.thrd;
    }

    public void setThrd(long thrd) {
        this.thrd= thrd;
    }

    public String getStmt() {
        return this.stmt;
    }

    public void setStmt(String stmt) {
        this.stmt= stmt;
    }

    public int getSqlType() {
        return this.sqlType;
    }

    /**
     * No check limits sqlType to the declared codes; getSqlType(int) reports any other value as
     * OTHER.
     */
    public void setSqlType(int sqlType) {
        this.sqlType= sqlType;
    }

    public long getRowCount() {
        return this.rowCount;
    }

    public void setRowCount(long rowCount) {
        this.rowCount= rowCount;
    }

    public String getSqlParams() {
        return this.sqlParams;
    }

    public void setSqlParams(String params) {
        this.sqlParams= params;
    }

    public float getTotalTime() {
        return this.totalTime;
    }

    public void setTotalTime(float totalTime) {
        this.totalTime= totalTime;
    }

    public float getMaxTime() {
        return this.maxTime;
    }

    public void setMaxTime(float maxTime) {
        this.maxTime= maxTime;
    }

    public float getMinTime() {
        return this.minTime;
    }

    public void setMinTime(float minTime) {
        this.minTime= minTime;
    }

    public float getAvgTime() {
        return this.avgTime;
    }

    public void setAvgTime(float avgTime) {
        this.avgTime= avgTime;
    }

    /**
     * The boolean field isShowDetailInfo is exposed as the bean property showDetailInfo through
     * this getter and setShowDetailInfo.
     */
    public boolean isShowDetailInfo() {
        return this.isShowDetailInfo;
    }

    public void setShowDetailInfo(boolean isShowDetailInfo) {

        this.isShowDetailInfo= isShowDetailInfo;
    }

    public String getSqlTextSub() {
        return this.sqlTextSub;
    }

    public void setSqlTextSub(String sqlTextSub) {
        this.sqlTextSub= sqlTextSub;
    }

    public String getSqlMd5() {
        return this.sqlMd5;
    }

    public void setSqlMd5(String sqlMd5) {
        this.sqlMd5= sqlMd5;
    }


    /**
     * 根据int SQL类型获取字符串类型
     */
    public static String getSqlType(int sqlType) {
        // Any value not listed, including -1 and unknown codes such as 5, falls through to OTHER.
        // Example: 7 returns "SEL" and 3 returns "DEL".
        switch (sqlType) {
            case SQL_TYPE_SELECT:
                return SQL_TYPE_SELECT_STR;
            case SQL_TYPE_INSERT:
                return SQL_TYPE_INSERT_STR;
            case SQL_TYPE_DELETE:
                return SQL_TYPE_DELETE_STR;
            case SQL_TYPE_UPDATE:
                return SQL_TYPE_UPDATE_STR;
        }
        return SQL_TYPE_OTHER_STR;
    }

    /**
     * 根据字符串转换成int SQL类型
     */
    public static int getSqlType(String sqlType) {
        // Null must be caught here because a switch on a null String throws NullPointerException.
        // The empty-string test returns the same OTHER code the switch would reach anyway.
        if (null == sqlType || "".equals(sqlType)) {
            return DatabaseSql.SQL_TYPE_OTHER;
        }
        // Matching is exact and case-sensitive, so "sel" and "OTHER" both return -1. "UPD" returns
        // 8, and getSqlType(getSqlType(8)) gives 8 back.
        switch (sqlType) {
            case SQL_TYPE_SELECT_STR:
                return DatabaseSql.SQL_TYPE_SELECT;
            case SQL_TYPE_INSERT_STR:
                return DatabaseSql.SQL_TYPE_INSERT;
            case SQL_TYPE_DELETE_STR:
                return DatabaseSql.SQL_TYPE_DELETE;
            case SQL_TYPE_UPDATE_STR:
                return DatabaseSql.SQL_TYPE_UPDATE;

        }
        return DatabaseSql.SQL_TYPE_OTHER;
    }
}
