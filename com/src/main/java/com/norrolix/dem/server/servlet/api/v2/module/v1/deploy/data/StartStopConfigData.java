/*
 * Describes one start/stop config as returned by the API, with owner, cluster and status fields.
 * Times travel as strings, and the int status takes one of the STATUS_ constants below.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

/**
 * @description: 集群启停(StartStop)
 */
@DataObj(name = "集群启停(StartStop)")
public class StartStopConfigData implements Serializable {
    /**
     * Execution mode codes: 0 runs as a process, 1 as a service.
     */
    public static final int EXEC_TYPE_PRCESS = 0;
    public static final int EXEC_TYPE_SERVICE = 1;

    /**
     * DeployProcessor.getDeployStatus returns one of these: RUNNING while a running execute id is
     * set, else SUCCESS or FAIL from the last result, else CONFIG.
     */
    public static final int STATUS_CONFIG = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAIL = 3;
    @ObjField(desc = "集群启停ID。")
    public long id;
    @ObjField(desc = "名称。")
    public String name;
    @ObjField(desc = "创建者ID。")
    public long creatorId;
    @ObjField(desc = "####deploy@start_stop_status")
    public int status;
    @ObjField(desc = "上一次执行ID。")
    public String lastExecuteId;
    @ObjField(desc = "集群ID。")
    public String clusterId;
    @ObjField(desc = "集群名称。")
    public String clusterName;
    @ObjField(desc = "####deploy@start_stop_cluster_type")
    public String clusterType;
    @ObjField(desc = "集群启停描述。")
    public String description;
    @ObjField(desc = "创建时间。")
    public String gmtCreate;
    @ObjField(desc = "修改时间。")
    public String gmtModify;
}
