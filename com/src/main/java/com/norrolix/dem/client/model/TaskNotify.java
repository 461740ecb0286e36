/*
 * Carries one task's progress as a notification model. The task id, description, parsed message,
 * last-modified time, status and execution id are set through plain setters, and the
 * BaseNotifyModel overrides read them back in notification terms. The status drives a chain of
 * derived values: getNotifyMessage picks the text, getNotifyType picks a numeric severity, and
 * getNotifyTypeImage maps that severity to an Images constant. taskStatus must be set before any
 * of these three is called, because switching on a null enum throws NullPointerException.
 */
package com.norrolix.dem.client.model;

import com.norrolix.common.task.TaskStatus;
import com.norrolix.dem.client.Images;

/**
 * 任务提醒类
 */
public class TaskNotify extends BaseNotifyModel {

    /**
     * A fixed serial id keeps serialized instances readable as long as the field set is unchanged.
     */
    private static final long serialVersionUID = -5746631520742003808L;

    /**
     * 任务id
     */
    private String taskId;

    /**
     * 任务描述
     */
    private String taskDesc;

    /**
     * 当前任务解析的信息
     */
    private String message;

    /**
     * 最新的更改时间
     */
    private String gmtModify;

    /**
     * 任务的状态(TaskStatus)，通过任务的状态可以判断是否是最后任务，
     * 如果是最后一个任务,则说明任务已经结束(失败、成功或者取消)
     */
    private TaskStatus taskStatus;

    /**
     * 执行Id
     */
    private long executeId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getGmtModify() {
        return gmtModify;
    }

    public void setGmtModify(String gmtModify) {
        this.gmtModify = gmtModify;
    }

    public TaskStatus getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(TaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

    public long getExecuteId() {
        return executeId;
    }

    public void setExecuteId(long executeId) {
        this.executeId = executeId;
    }

    @Override
    public String getNotifyTime() {
        // The notification time is the task's latest modification time string, returned unchanged,
        // so a null gmtModify gives a null time.
        return getGmtModify();
    }

    @Override
    public String getNotifyMessage() {
        // Starts as the empty string, so a status outside the five handled cases yields an empty
        // message rather than null.
        String msg = "";
        String task = "任务";
        switch (getTaskStatus()) {
            case WAITING:
                msg = new StringBuilder("等待").append(task).toString();
                break;
            case RUNNING:
                msg = new StringBuilder("开始").append(task).toString();
                break;
            case ERROR:
                msg = new StringBuilder(task).append("结束(失败)").toString();
                break;
            case CANCELED:
                msg = new StringBuilder("取消").append(task).toString();
                break;
            case FINISHED:
                msg = new StringBuilder(task).append("结束(成功)").toString();
                break;
            default:
                break;
        }
        return msg;
    }

    @Override
    public String getNotifyModelId() {
        // The task id doubles as the notification's model id.
        return getTaskId();
    }

    /**
     * 0: 信息, 1: 成功, 2: 错误, 3: 警告
     */
    @Override
    public int getNotifyType() {
        // WAITING and RUNNING share code 0 and so both show the information image; any unhandled
        // status also stays at 0.
        int result = 0;
        switch (getTaskStatus()) {
            case WAITING:
                result = 0;
                break;
            case RUNNING:
                result = 0;
                break;
            case ERROR:
                result = 2;
                break;
            case CANCELED:
                result = 3;
                break;
            case FINISHED:
                result = 1;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public String getNotifyTypeImage() {
        // Derives the icon from getNotifyType rather than from the status, e.g. CANCELED gives 3
        // and so Images.WARNING; that method as written returns only 0 to 3, leaving the empty
        // string for any other code.
        switch (getNotifyType()) {
            case 0:
                return Images.INFORMATION;
            case 2:
                return Images.ERROR;
            case 3:
                return Images.WARNING;
            case 1:
                return Images.OK;
            default:
                break;
        }
        return "";
    }

    @Override
    public String getSummary() {
        // Prefixes the description with a fixed label; StringBuilder appends a null description as
        // the text "null".
        return new StringBuilder("任务描述:").append(getTaskDesc()).toString();
    }

    @Override
    public String getNotifyModelTarget() {
        // The task description serves as the notification target, the same value getSummary
        // embeds.
        return getTaskDesc();
    }

}
