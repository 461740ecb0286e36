/*
 * Serializable response object for one cluster whose nodes are DatabaseData entries; the DataObj
 * and ObjField annotations carry its documentation text.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 集群。
 */
@DataObj(name = "集群(Cluster)")
public class ClusterData implements Serializable {

    @ObjField(desc = "集群ID。")
    public String id;

    @ObjField(desc = "名称。")
    public String name;

    @ObjField(desc = "####resource@cluster_type")
    public String type;

    /**
     * Set independently of nodes; nothing here keeps it equal to nodes.size().
     */
    @ObjField(desc = "节点数量。")
    public int size;

    @ObjField(desc = "节点(Database)列表。", clazz = DatabaseData.class)
    public List<DatabaseData> nodes = new ArrayList<>();
}
