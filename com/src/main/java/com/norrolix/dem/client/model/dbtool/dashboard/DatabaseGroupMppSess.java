/*
 * Carries session data for an MPP cluster, adding an instance name to the inherited session
 * fields.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

/**
 * DMMPP 集群会话信息，包括汇总和各个实例的汇总
 */
public class DatabaseGroupMppSess extends DatabaseSess {

    private static final long serialVersionUID = -2330116123951637925L;

    public String instName;
    
}
