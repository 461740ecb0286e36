/*
 * Holds one start/stop execution, linked by startStopId to its StartStopConfigData id, with
 * completion and success flags, timing, and one ExecuteDBData per resource. The clazz attributes
 * name list element types, which erasure hides at runtime.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 启停操作(Execute)
 */
@DataObj(name = "启停操作(Execute)")
public class ExecuteData implements Serializable {
    @ObjField(desc = "集群启停ID。")
    public long startStopId;
    /**
     * executeId tells apart runs of the same start/stop config, which startStopId alone cannot.
     */
    @ObjField(desc = "启停操作ID。")
    public long executeId;
    @ObjField(desc = "是否完成。")
    public boolean finished;
    @ObjField(desc = "是否成功。")
    public boolean successful;
    @ObjField(desc = "开始时间。")
    public String startTime;
    @ObjField(desc = "结束时间。")
    public String endTime;
    @ObjField(desc = "耗时，单位:毫秒。")
    public long duration;
    @ObjField(desc = "节点执行结果(ExecuteDB)列表。", clazz = ExecuteDBData.class)
    public List<ExecuteDBData> resources;
}
