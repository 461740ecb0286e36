/*
 * Serializable response object that splits databases into standalone instances and clusters, where
 * each cluster holds its own node list.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库集合。
 */
@DataObj(name = "数据库集合(Databases)")
public class DatabasesData implements Serializable {

    /**
     * Both lists start empty rather than null, so callers can add to them directly.
     */
    @ObjField(desc = "单机数据库(Database)列表。", clazz = DatabaseData.class)
    public List<DatabaseData> standalones = new ArrayList<>();

    @ObjField(desc = "集群(Cluster)列表。", clazz = ClusterData.class)
    public List<ClusterData> clusters = new ArrayList<>();

}
