/*
 * Serializable wait-event sample with raw counters in public fields. Its getters convert them for
 * display: the cumulative time is multiplied by 10, and the average, maximum and minimum are
 * divided from microseconds down to whole milliseconds. Any negative result is shown as 0.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import java.io.Serializable;

/**
 * 等待事件
 *
 */
public class DatabaseEvent implements Serializable {

    private static final long serialVersionUID = -7056748490079070460L;

    public static final String TITLE = "等待事件";

    public static final String SUM_TITLE = "累计等待时间";

    public static final String AVG_TITLE = "平均等待时间";

    public static final String MAX_TITLE = "最大等待时间";

    public static final String MIN_TITLE = "最小等待时间";

    public static final String HELP_CONTEN_TIME_WAIT = "显示数据库等待事件的等待时间历史数据，数据由查询v$system_event计算获取";

    public long ts;

    public String dbId;

    /**
     * 事件ID
     */
    public int eventId;

    /**
     * 事件名称
     */
    public String eventName;

    /**
     * 该事件自启动时总共的等待次数
     */
    public int totalWaits;

    /**
     * 等待累计时长，单位10ms
     */
    public int timeWaited;

    /**
     * 等待累计时长，单位us
     */
    public long timeWaitedMicro;

    /**
     * 平均等待时长，单位us
     */
    public int averageWaitedMicro;

    /**
     * 单次最长等待时间，单位us
     */
    public int smaxTime;

    /**
     * 单次最短等待时间，单位us
     */
    public int sminTime;

    /**
     * v$system_event.event_id对应的wait_event_id
     */
    public int waitEventId;

    /**
     * v$system_event.event_id对应的wait_event_id的名称
     */
    public String waitEventName;

    public String getName() {
        // String concatenation turns a null name into the text null, so a missing waitEventName
        // gives "null - " followed by eventName.
        return waitEventName + " - " + eventName;
    }

    /**
     * 等待累计时常
     */
    public long getSumTimeWaited() {
        // Multiplying by 10L widens to long before the product, e.g. 37 gives 370; a negative
        // counter is clamped to 0.
        long value = this.timeWaited * 10L;
        return value < 0 ? 0 : value;
    }

    /**
     * 平均等待时长
     */
    public long getAvgTimeWaited() {
        // Integer division truncates, so 2500 gives 2 and anything from -999 to 999 gives 0; the
        // maximum and minimum getters below repeat this pattern.
        long value = this.averageWaitedMicro / 1000;
        return value < 0 ? 0 : value;
    }

    /**
     * 单次最长等待时间
     */
    public long getMaxTimeWaited() {
        long value = this.smaxTime / 1000;
        return value < 0 ? 0 : value;
    }

    /**
     * 单次最短等待时间
     */
    public long getMinTimeWaited() {
        long value = this.sminTime / 1000;
        return value < 0 ? 0 : value;
    }

}
