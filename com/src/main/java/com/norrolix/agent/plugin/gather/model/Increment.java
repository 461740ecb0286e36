/*
 * Serializable bookmark for incremental collection of a host or database: last collection time,
 * per-backup-set end times, and the largest ts seen with how many rows shared it, so repeats can
 * be skipped.
 */
package com.norrolix.agent.plugin.gather.model;

import java.io.Serializable;
import java.util.Map;

public class Increment implements Serializable {
    private static final long serialVersionUID = 1404846053378398126L;

    /**
     * 主机或数据库
     */
    public int type;

    /**
     * 数据库时，其值是dbid
     */
    public String dbId;

    /**
     * 上次增量采集的时间
     */
    public long ts;

    /**
     * 数据库所有备份集的截止时间信息
     */
    public Map<String, Long> bakupsetTsMap;

    /**
     * 记录最大的ts
     */
    public String maxTs;

    /**
     * 记录最大ts的条数(动态视图中一个ts会对应多个结果，所以需要根据count值和maxTs去重)
     */
    public int maxTsCount;

    public Increment() {

    }

    public Increment(int type, String dbId) {
        this.type = type;
        this.dbId = dbId;
    }

}
