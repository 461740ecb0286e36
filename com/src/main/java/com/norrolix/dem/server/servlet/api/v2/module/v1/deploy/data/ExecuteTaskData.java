/*
 * Holds one task run on a resource, with its status string, status and executor messages,
 * exception text, and start time; it sits in ExecuteDBData.tasks.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

/**
 * @description: 任务(Task)
 */
@DataObj(name = "任务(Task)")
public class ExecuteTaskData implements Serializable {
    @ObjField(desc = "名称。")
    public String name;
    @ObjField(desc = "####deploy@start_stop_execute_task_status")
    public String status;
    @ObjField(desc = "状态消息。")
    public String statusMsg;
    @ObjField(desc = "异常信息。")
    public String exception;
    @ObjField(desc = "执行器信息。")
    public String executorMsg;
    @ObjField(desc = "任务开始时间。")
    public String startTime;
    /**
     * Milliseconds as a long, the same unit as ExecuteData.duration.
     */
    @ObjField(desc = "耗時，单位：毫秒")
    public long duration;
}
