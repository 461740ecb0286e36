/*
 * Carries one resource's part of an execute result, with the resource ID, its task list and its
 * log list; ExecuteData gathers these in its resources list.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 节点执行结果(ExecuteDB)
 */
@DataObj(name = "节点执行结果(ExecuteDB)")
public class ExecuteDBData implements Serializable {
    @ObjField(desc = "资源ID。")
    public String resourceId;
    @ObjField(desc = "任务(Task)列表。", clazz = ExecuteTaskData.class)
    public List<ExecuteTaskData> tasks;
    @ObjField(desc = "日志(Log)列表。", clazz = ExecuteLogData.class)
    public List<ExecuteLogData> logs;
}
