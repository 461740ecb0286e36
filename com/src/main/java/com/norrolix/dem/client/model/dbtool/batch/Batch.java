/*
 * Models one batch job as a TaskNotify, with a name, description, creator, group and batch type.
 * It holds one configuration object for each kind of batch: command, SQL, SSH, server log and
 * stack. It also holds the most recent execution. The notification contract is met by turning the
 * id into the task id and the inherited name into the task description. isNewExecute compares the
 * last execution's id with the execute id held by the parent. reset copies another batch's state
 * into this one.
 */
package com.norrolix.dem.client.model.dbtool.batch;

import com.norrolix.dem.client.model.TaskNotify;

public class Batch extends TaskNotify {

    private static final long serialVersionUID = -4686438174695028579L;

    /**
     * 描述
     */
    public static final String DESC = "批量执行";

    /**
     * ID
     */
    private long id;

    private long groupId;

    /**
     * 描述
     */
    private String desc;

    /**
     * 创建者id
     */
    private long userId;

    /**
     * 创建时间
     */
    private String gmtCreate;

    /**
     * 批量执行类型
     */
    private BatchType batchType;

    /**
     * 最近一次批量执行记录
     */
    private BatchExecute lastBatchExecute;

    /**
     * One config object per batch kind; unset ones stay null.
     */
    private BatchCommandConfig commandConfig;
    private BatchSqlConfig sqlConfig;
    private BatchSshConfig sshConfig;
    private BatchServerLogConfig serverLogConfig;
    private BatchStackConfig stackConfig;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public BatchType getBatchType() {
        return batchType;
    }

    public void setBatchType(BatchType batchType) {
        this.batchType = batchType;
    }

    public BatchCommandConfig getCommandConfig() {
        return commandConfig;
    }

    public void setCommandConfig(BatchCommandConfig commandConfig) {
        this.commandConfig = commandConfig;
    }

    public BatchSqlConfig getSqlConfig() {
        return sqlConfig;
    }

    public void setSqlConfig(BatchSqlConfig sqlConfig) {
        this.sqlConfig = sqlConfig;
    }

    public BatchSshConfig getSshConfig() {
        return sshConfig;
    }

    public void setSshConfig(BatchSshConfig sshConfig) {
        this.sshConfig = sshConfig;
    }

    public BatchServerLogConfig getServerLogConfig() {
        return serverLogConfig;
    }

    public void setServerLogConfig(BatchServerLogConfig serverLogConfig) {
        this.serverLogConfig = serverLogConfig;
    }

    public BatchStackConfig getStackConfig() {
        return stackConfig;
    }

    public void setStackConfig(BatchStackConfig stackConfig) {
        this.stackConfig = stackConfig;
    }

    @Override
    public String getTaskId() {
        // The numeric id as text; for example id 42 gives "42".
        return String.valueOf(this.getId());
    }

    @Override
    public int getNotifyModelType() {
        // Always returns 10 for this model, whatever the batch type.
        return 10;
    }

    @Override
    public String getTaskDesc() {
        // Uses the name held by the parent class, not desc.
        return this.getName();
    }

    public BatchExecute getLastBatchExecute() {
        return lastBatchExecute;
    }

    public void setLastBatchExecute(BatchExecute lastBatchExecute) {
        this.lastBatchExecute = lastBatchExecute;
    }

    /**
     * 是否是一次新的执行
     * 
     * @return
     */
    public boolean isNewExecute() {
        // A run counts as new when there is no recorded last execution, when its id is 0, or when
        // its id differs from the inherited execute id. For example, last id 12 with execute id 12
        // gives false, and with execute id 13 gives true.
        if (this.lastBatchExecute != null && this.lastBatchExecute.getId() != 0) {
            if (this.lastBatchExecute.getId() != this.getExecuteId()) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Copies fields after the parent's reset. The config objects, batch type and last execution
     * are shared by reference. groupId and gmtCreate are not copied here.
     */
    public void reset(Batch batch) {
        super.reset(batch);

        this.setId(batch.getId());
        this.setName(batch.getName());
        this.setDesc(batch.getDesc());
        this.setUserId(batch.getUserId());
        this.setBatchType(batch.getBatchType());
        this.setExecuteId(batch.getExecuteId());
        this.setCommandConfig(batch.getCommandConfig());
        this.setSqlConfig(batch.getSqlConfig());
        this.setSshConfig(batch.getSshConfig());
        this.setStackConfig(batch.getStackConfig());
        this.setServerLogConfig(batch.getServerLogConfig());
        this.setLastBatchExecute(batch.getLastBatchExecute());
    }

}
