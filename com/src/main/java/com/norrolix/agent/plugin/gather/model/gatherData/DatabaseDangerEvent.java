/*
 * Serializable record of one important database event, with timestamp, database id, operation
 * time, operation and operating user in public fields. TITLE and COUNT_TITLE are display labels,
 * and the help text names v$danger_event as the source.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import java.io.Serializable;

/**
 * 重要事件
 *
 */
public class DatabaseDangerEvent implements Serializable {

    private static final long serialVersionUID = -5595591172367527569L;

    public static String TITLE = "重要事件";

    public static String COUNT_TITLE = "重要事件数";

    public static final String HELP_CONTEN_TIME_WAIT = "显示数据库重要事件的历史数据，数据由查询v$danger_event计算获取";

    public long ts;

    public String dbId;

    public long optime;

    public String operation;

    public String opuser;

}
