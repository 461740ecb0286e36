/*
 * Holds the run parameters for DTS data migration tasks: thread counts, buffer and batch sizes,
 * reconnect behaviour, parallel-creation switches, export file size and report export. Each value
 * gets its default from its field initializer. Every stored value has a key constant, and
 * getDtsPreferenceMap and setDtsPreferenceMap convert all of them to and from string values under
 * those keys. Four key constants (task batch size, DM7 schema object creation policy, saved config
 * object count, compare threads) have no field and are neither written nor read by the map
 * methods.
 */
package com.norrolix.dem.client.model.dbtool.preference;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库迁移工具DTS 参数首选项 对象
 * 用于保存数据迁移任务执行参数
 */
public class DtsPreference implements Serializable {

    // 会话级编译
    public static final String PREFERENCE_DTS_SESSION_COMPILE = "dts.session_compile";
    // 迁移并发线程数
    public static final String PREFERENCE_DTS_MAX_THREADS = "dts.max_threads";
    // 表是否使用FLDR
    public static final String PREFERENCE_DTS_POLICY_USE_FLDR = "dts.policy_use_fldr";
    // 多表并行迁移
    public static final String PREFERENCE_DTS_MULTI_TASK_RUNNER = "dts.multi_task_runner";

    // 单次读取的数据包大小
    public static final String PREFERENCE_DTS_TASK_BATCH_SIZE = "dts.task.batch_size";
    // 数据缓冲区大小,默认值4
    public static final String PREFERENCE_DTS_TASK_BUF_SIZE = "dts.task_buf_size";

    // 单次读取的数据条数,默认值50
    public static final String PREFERENCE_DTS_ITEM_BATCH_SIZE = "dts.item_batch_size";
    // 表数据缓冲区大小,默认值4
    public static final String PREFERENCE_DTS_ITEM_BUF_SIZE = "dts.item_buf_size";

    // 读取任务的线程数量
    public static final String PREFERENCE_DTS_FILL_THREAD_COUNT = "dts.fill_thread_count";

    // 是否自动重新连接
    public static final String PREFERENCE_DTS_RETRY_CONNECT = "dts.retry_connect";
    // 重新连接的最大尝试次数
    public static final String PREFERENCE_DTS_RETRY_CONNECT_COUNT = "dts.retry_connect_count";
    // 间隔时间
    public static final String PREFERENCE_DTS_RETRY_CONNECT_INTERVAL = "dts.retry_connect_interval";

    // DM7 模式对象创建策略
    public static final String PREFERENCE_DTS_POLICY_DM7_SCHEMA_OBJECT_CREATE = "dts.policy_dm7_schema_object_create";
    /**
     * Key strings are the persisted names. setDtsPreferenceMap only reads keys it finds with
     * containsKey, so renaming a key makes values saved under the old name be ignored silently.
     */
    public static final String PREFERENCE_DTS_LIMIT_MAX_SIZE = "dts.limit_max_size";
    public static final String PREFERENCE_DTS_LIMIT_MAX_TIME = "dts.limit_max_time";

    // 最大保存配置对象数量
    public static final String PREFERENCE_DTS_MAX_SAVE_CONFIG_OBJ_COUNT = "dts.max_save_config_obj_count";

    // 批量对比并发线程数
    public static final String PREFERENCE_DTS_COMPARE_THREADS = "dts.compare_threads";
    // 并行创建表、或索引、或主键
    // 并行创建表
    public static final String PREFERENCE_DTS_CREATE_TABLE_PARALLEL = "dts.create_table_parallel";
    // 并行创建索引
    public static final String PREFERENCE_DTS_CREATE_INDEX_PARALLEL = "dts.create_index_parallel";
    // 并行创建主键
    public static final String PREFERENCE_DTS_CREATE_PK_PARALLEL = "dts.create_pk_parallel";

    // 数据时间预估线程数
    public static final String PREFERENCE_DTS_ESTIMATE_THREADS = "dts.estimate_threads";
    // 数据迁移导出的文件大小
    public static final String PREFERENCE_DTS_FILE_SIZE = "dts.file.size";
    // 是否导出迁移详细报表
    public static final String PREFERENCE_DTS_DETAIL_REPORT = "dts.detail.report.export";

    // 会话级编译
    private boolean sessionCompile = true;
    // 迁移并发线程数
    private int maxThreads = 4;
    // 表是否使用FLDR
    private int policyUseFldr = 2;
    /**
     * Codes for policyUseFldr, whose default of 2 equals FLDR_NOT_USE. Neither setPolicyUseFldr
     * nor setDtsPreferenceMap checks that a value is 1, 2 or 3.
     */
    public static final int FLDR_USE = 1;
    public static final int FLDR_NOT_USE = 2;
    public static final int FLDR_DEFAULT = 3;
    // 多表并行迁移
    private boolean multiTaskRunner = false;
    //是否导出迁移详细报表
    private boolean detailReportExport = true;

    /**
     * getDtsPreferenceMap reports these defaults as "0" and "60" until a setter or
     * setDtsPreferenceMap replaces them.
     */
    private int limitMaxSize = 0;
    private int limitMaxTime = 60;
    // 数据缓冲区大小
    private int taskBufSize = 4;
    // 表数据缓冲
    private int itemBufSize = 4;
    // 单次读取的数据条数
    private int itemBatchSize = 50;
    // 读取的线程数量
    private int fillThreadCount = 2;
    // 是否自动重新连接
    private boolean retryConnect = false;
    // 重新连接的最大尝试次数
    private int retryConnectCount = 3;
    // 间隔时间
    private int retryConnectInterval = 15;

    // 表数据的并行创建
    private boolean createTableParallel = false;
    // 索引并行创建
    private boolean createIndexParallel = false;
    // 主键并行创建
    private boolean createPkParallel = false;
    // 数据时间预估线程数
    private int estimatetThread = 4;
    // 数据迁移导出的文件大小
    private int fileSize = 32;

    public boolean isSessionCompile() {
        return sessionCompile;
    }

    public void setSessionCompile(boolean sessionCompile) {
        this.sessionCompile = sessionCompile;
    }

    public int getMaxThreads() {
        return maxThreads;
    }

    /**
     * Stored as given with no range check; 0 or a negative count is kept and reported back by
     * getDtsPreferenceMap as that number.
     */
    public void setMaxThreads(int maxThreads) {
        this.maxThreads = maxThreads;
    }

    public int getPolicyUseFldr() {
        return policyUseFldr;
    }

    public void setPolicyUseFldr(int policyUseFldr) {
        this.policyUseFldr = policyUseFldr;
    }

    public boolean isMultiTaskRunner() {
        return multiTaskRunner;
    }

    public void setMultiTaskRunner(boolean multiTaskRunner) {
        this.multiTaskRunner = multiTaskRunner;
    }

    public int getTaskBufSize() {
        return taskBufSize;
    }

    public void setTaskBufSize(int taskBufSize) {
        this.taskBufSize = taskBufSize;
    }

    public boolean isDetailReportExport() { return detailReportExport;	}

    /**
     * Boxed overload: a null argument throws NullPointerException on unboxing. A call with a
     * primitive boolean binds to the primitive overload further down instead, and both assign the
     * same field.
     */
    public void setDetailReportExport(Boolean detailReportExport) {
        this.detailReportExport = detailReportExport;
    }

    /**
     * Builds a fresh HashMap with one entry for each of the 19 fields, converting with
     * String.valueOf, so booleans become "true" or "false" and ints their decimal text. With the
     * defaults, "dts.max_threads" maps to "4" and "dts.file.size" to "32". Changing the returned
     * map does not affect this object.
     */
    public Map<String, String> getDtsPreferenceMap(){
        Map<String, String> pref = new HashMap<String, String>();
        pref.put(PREFERENCE_DTS_SESSION_COMPILE, String.valueOf(sessionCompile));
        pref.put(PREFERENCE_DTS_MAX_THREADS, String.valueOf(maxThreads));
        pref.put(PREFERENCE_DTS_POLICY_USE_FLDR, String.valueOf(policyUseFldr));
        pref.put(PREFERENCE_DTS_MULTI_TASK_RUNNER, String.valueOf(multiTaskRunner));
        // HashMap keeps no insertion order, so the order of these puts and the different reading
        // order in setDtsPreferenceMap are not visible to callers.
        pref.put(PREFERENCE_DTS_LIMIT_MAX_SIZE, String.valueOf(limitMaxSize));
        pref.put(PREFERENCE_DTS_LIMIT_MAX_TIME, String.valueOf(limitMaxTime));
        pref.put(PREFERENCE_DTS_TASK_BUF_SIZE, String.valueOf(taskBufSize));
        pref.put(PREFERENCE_DTS_ITEM_BUF_SIZE, String.valueOf(itemBufSize));
        pref.put(PREFERENCE_DTS_ITEM_BATCH_SIZE, String.valueOf(itemBatchSize));
        pref.put(PREFERENCE_DTS_FILL_THREAD_COUNT, String.valueOf(fillThreadCount));
        pref.put(PREFERENCE_DTS_RETRY_CONNECT, String.valueOf(retryConnect));
        pref.put(PREFERENCE_DTS_RETRY_CONNECT_COUNT, String.valueOf(retryConnectCount));
        pref.put(PREFERENCE_DTS_RETRY_CONNECT_INTERVAL, String.valueOf(retryConnectInterval));
        pref.put(PREFERENCE_DTS_CREATE_TABLE_PARALLEL, String.valueOf(createTableParallel));
        pref.put(PREFERENCE_DTS_CREATE_INDEX_PARALLEL, String.valueOf(createIndexParallel));
        pref.put(PREFERENCE_DTS_CREATE_PK_PARALLEL, String.valueOf(createPkParallel));
        pref.put(PREFERENCE_DTS_ESTIMATE_THREADS, String.valueOf(estimatetThread));
        pref.put(PREFERENCE_DTS_FILE_SIZE, String.valueOf(fileSize));
        pref.put(PREFERENCE_DTS_DETAIL_REPORT, String.valueOf(detailReportExport));
        return pref;
    }
	
    public int getLimitMaxSize() {
        return limitMaxSize;
    }
	
    public void setLimitMaxSize(int limitMaxSize) {
        this.limitMaxSize = limitMaxSize;
    }

    public int getLimitMaxTime() {
        return limitMaxTime;
    }
	
    public void setLimitMaxTime(int limitMaxTime) {
        this.limitMaxTime = limitMaxTime;
    }

    public int getItemBufSize() {
        return itemBufSize;
    }

    public void setItemBufSize(int itemBufSize) {
        this.itemBufSize = itemBufSize;
    }

    public int getItemBatchSize() {
        return itemBatchSize;
    }

    public void setItemBatchSize(int itemBatchSize) {
        this.itemBatchSize = itemBatchSize;
    }

    public int getFillThreadCount() {
        return fillThreadCount;
    }

    public void setFillThreadCount(int fillThreadCount) {
        this.fillThreadCount = fillThreadCount;
    }

    public boolean isRetryConnect() {
        return retryConnect;
    }

    public void setRetryConnect(boolean retryConnect) {
        this.retryConnect = retryConnect;
    }

    public int getRetryConnectCount() {
        return retryConnectCount;
    }

    public void setRetryConnectCount(int retryConnectCount) {
        this.retryConnectCount = retryConnectCount;
    }

    public int getRetryConnectInterval() {
        return retryConnectInterval;
    }

    public void setRetryConnectInterval(int retryConnectInterval) {
        this.retryConnectInterval = retryConnectInterval;
    }

    public boolean isCreateTableParallel() {
        return createTableParallel;
    }

    public void setCreateTableParallel(boolean createTableParallel) {
        this.createTableParallel = createTableParallel;
    }

    public boolean isCreateIndexParallel() {
        return createIndexParallel;
    }

    public void setCreateIndexParallel(boolean createIndexParallel) {
        this.createIndexParallel = createIndexParallel;
    }

    public boolean isCreatePkParallel() {
        return createPkParallel;
    }

    public void setCreatePkParallel(boolean createPkParallel) {
        this.createPkParallel = createPkParallel;
    }

    public int getEstimatetThread() {
        return estimatetThread;
    }

    public void setEstimatetThread(int estimatetThread) {
        this.estimatetThread = estimatetThread;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Primitive overload picked for boolean arguments; a Boolean variable binds to the boxed
     * version above instead.
     */
    public void setDetailReportExport(boolean detailReportExport) {
        this.detailReportExport = detailReportExport;
    }

    /**
     * Reads the same 19 keys and expects every value to be a String. An absent key leaves its
     * field unchanged, so a partial map updates only what it names. A Map<String, String> such as
     * the one from getDtsPreferenceMap has to be copied into a Map<String, Object> before it can
     * be passed here, because Java generic types are invariant.
     */
    public void setDtsPreferenceMap(Map<String, Object> map){
        if (map.containsKey(PREFERENCE_DTS_SESSION_COMPILE)) {
            // Boolean.parseBoolean returns true only for "true" in any letter case; "yes", "1" or
            // null give false rather than an error.
            this.sessionCompile = Boolean.parseBoolean((String) map.get(PREFERENCE_DTS_SESSION_COMPILE));
        }
        if (map.containsKey(PREFERENCE_DTS_MAX_THREADS)) {
            // Integer.parseInt throws NumberFormatException for null, non-digit text or a value
            // beyond int range, so "8" sets 8 but "8.0" throws. Fields assigned before the failing
            // key keep their new values.
            this.maxThreads = Integer.parseInt((String) map.get(PREFERENCE_DTS_MAX_THREADS));
        }
        if (map.containsKey(PREFERENCE_DTS_POLICY_USE_FLDR)) {
            this.policyUseFldr = Integer.parseInt((String) map.get(PREFERENCE_DTS_POLICY_USE_FLDR));
        }
        if (map.containsKey(PREFERENCE_DTS_MULTI_TASK_RUNNER)) {
            this.multiTaskRunner = Boolean.parseBoolean((String) map.get(PREFERENCE_DTS_MULTI_TASK_RUNNER));
        }
        if (map.containsKey(PREFERENCE_DTS_TASK_BUF_SIZE)) {
            // For example, "dts.task_buf_size" mapped to "16" sets taskBufSize to 16, and
            // getDtsPreferenceMap then reports "16" for that key.
            this.taskBufSize = Integer.parseInt((String) map.get(PREFERENCE_DTS_TASK_BUF_SIZE));
        }
        if (map.containsKey(PREFERENCE_DTS_LIMIT_MAX_SIZE)) {
            this.limitMaxSize = Integer.parseInt((String) map.get(PREFERENCE_DTS_LIMIT_MAX_SIZE));
        }
        if (map.containsKey(PREFERENCE_DTS_LIMIT_MAX_TIME)) {
            this.limitMaxTime = Integer.parseInt((String) map.get(PREFERENCE_DTS_LIMIT_MAX_TIME));
        }
        if (map.containsKey(PREFERENCE_DTS_ITEM_BUF_SIZE)) {
            this.itemBufSize = Integer.parseInt((String) map.get(PREFERENCE_DTS_ITEM_BUF_SIZE));
        }
        if (map.containsKey(PREFERENCE_DTS_ITEM_BATCH_SIZE)) {
            this.itemBatchSize = Integer.parseInt((String) map.get(PREFERENCE_DTS_ITEM_BATCH_SIZE));
        }
        if (map.containsKey(PREFERENCE_DTS_FILL_THREAD_COUNT)) {
            this.fillThreadCount = Integer.parseInt((String) map.get(PREFERENCE_DTS_FILL_THREAD_COUNT));
        }
        if (map.containsKey(PREFERENCE_DTS_RETRY_CONNECT)) {
            this.retryConnect =  Boolean.parseBoolean((String) map.get(PREFERENCE_DTS_RETRY_CONNECT));
        }
        if (map.containsKey(PREFERENCE_DTS_RETRY_CONNECT_COUNT)) {
            this.retryConnectCount = Integer.parseInt((String) map.get(PREFERENCE_DTS_RETRY_CONNECT_COUNT));
        }
        if (map.containsKey(PREFERENCE_DTS_RETRY_CONNECT_INTERVAL)) {
            // The count and interval are parsed even when retryConnect is false; the three
            // reconnect values are stored independently.
            this.retryConnectInterval = Integer.parseInt((String) map.get(PREFERENCE_DTS_RETRY_CONNECT_INTERVAL));
        }
        if (map.containsKey(PREFERENCE_DTS_CREATE_TABLE_PARALLEL)) {
            this.createTableParallel =  Boolean.parseBoolean((String) map.get(PREFERENCE_DTS_CREATE_TABLE_PARALLEL));
        }
        if (map.containsKey(PREFERENCE_DTS_CREATE_INDEX_PARALLEL)) {
            this.createIndexParallel =  Boolean.parseBoolean((String) map.get(PREFERENCE_DTS_CREATE_INDEX_PARALLEL));
        }
        if (map.containsKey(PREFERENCE_DTS_CREATE_PK_PARALLEL)) {
            this.createPkParallel =  Boolean.parseBoolean((String) map.get(PREFERENCE_DTS_CREATE_PK_PARALLEL));
        }

        if (map.containsKey(PREFERENCE_DTS_ESTIMATE_THREADS)) {
            this.estimatetThread = Integer.parseInt((String) map.get(PREFERENCE_DTS_ESTIMATE_THREADS));
        }
        if (map.containsKey(PREFERENCE_DTS_FILE_SIZE)) {
            this.fileSize = Integer.parseInt((String) map.get(PREFERENCE_DTS_FILE_SIZE));
        }
        if (map.containsKey(PREFERENCE_DTS_DETAIL_REPORT)) {
            // Although the default is true, any map value other than "true" turns detailed report
            // export off.
            this.detailReportExport =  Boolean.parseBoolean((String) map.get(PREFERENCE_DTS_DETAIL_REPORT));
        }
    }
}
