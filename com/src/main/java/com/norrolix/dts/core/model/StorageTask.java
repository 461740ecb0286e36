/*
 * Carries the state and outcome of one storage task. This covers its name and work item, numeric
 * type, status and result codes, error and warning messages, and counters gathered during data
 * migration and file generation. Every member is a plain getter or setter with no checks or
 * derived values, so the meaning of each code and the moment each field is set are left to the
 * callers.
 */
package com.norrolix.dts.core.model;

public class StorageTask extends BaseLogData{
    
    /**
     * This is the version stamp Java serialization checks when reading an instance back. Changing
     * it stops earlier serialized instances from being read.
     */
    private static final long serialVersionUID = -7049121709728673360L;

    /**
     * Selection flag that stays false until setChecked changes it.
     */
    private boolean checked = false;
    private String taskName;							//任务名称
    private BaseItem item;								//item数据类型
    /**
     * Free-text error message; it and the warning below stay null until set.
     */
    private String error;
    private String warn;
    private int taskType;								//任务类型
    private int taskStatus;								//任务状态
    private int result;									//任务执行完成状态
    /**
     * getErrorCode returns -1 until setErrorCode is called.
     */
    private int errorCode = -1;							//任务错误码，主要用来进行特殊定制
    
    
    
    //数据迁移和文件生成辅助属性
    private long defineDiffRowCount;                    //迁移和源端有差别的定义数据条数
    /**
     * The counters here start at 0 and change only through their setters. This class never
     * accumulates or resets them itself.
     */
    private long dataDiffRowCount;                      //迁移和源端有差别的数据行数
    private long totalTime;                             //迁移时间
    private int pluginType;                             //插件实际迁移方式,在local db to local db才会统计,主要是为了使用方便,可以不准确
    private long copyRows;                              //数据本地迁移时行数

    /**
     * Stays null unless a caller records the statement that failed.
     */
    private String errorSql;                            //迁移失败的sql

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public BaseItem getItem() {
        return item;
    }

    public void setItem(BaseItem baseItem) {
        this.item = baseItem;
    }
    
    
    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }


    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }
    

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getWarn() {
        return warn;
    }

    public void setWarn(String warn) {
        this.warn = warn;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public long getDefineDiffRowCount() {
        return defineDiffRowCount;
    }

    public void setDefineDiffRowCount(long defineDiffRowCount) {
        this.defineDiffRowCount = defineDiffRowCount;
    }

    public long getDataDiffRowCount() {
        return dataDiffRowCount;
    }

    public void setDataDiffRowCount(long dataDiffRowCount) {
        this.dataDiffRowCount = dataDiffRowCount;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public int getPluginType() {
        return pluginType;
    }

    public void setPluginType(int pluginType) {
        this.pluginType = pluginType;
    }

    public long getCopyRows() {
        return copyRows;
    }

    public void setCopyRows(long copyRows) {
        this.copyRows = copyRows;
    }

    public String getErrorSql() {
        return errorSql;
    }

    public void setErrorSql(String errorSql) {
        this.errorSql = errorSql;
    }

}
