/*
 * Serializable record of one deadlock, held in public fields. It covers the timestamp, database
 * id, transaction, session id and sequence, SQL text, time of occurrence, user, application and
 * client IP. The constants are display labels and help text naming v$deadlock_history.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import java.io.Serializable;

/**
 * 死锁记录(死锁历史)
 *
 */
public class DatabaseDeadlock implements Serializable {

    private static final long serialVersionUID = -7310439170754583009L;

    public static final String TITLE = "死锁";

    public static final String HELP_CONTENT_LOCK = "显示数据库死锁个数的历史数据，数据由查询v$deadlock_history计算获取";

    public static final String CHART_TITLE = "死锁个数";

    public long ts;

    public String dbId;

    public long trxId;

    public long sessId;

    public long sessSeq;

    public String sqlText;

    public long happenTime;

    public String userName;

    public String appname;

    public String clntIp;

}
