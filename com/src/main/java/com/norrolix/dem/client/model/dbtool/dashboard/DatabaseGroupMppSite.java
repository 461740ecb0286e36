/*
 * Models one site of an MPP cluster that counts as primary when its mode equals either the primary
 * or the normal mode constant, and keeps the cluster's other sites in otherSiteList.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

import com.norrolix.common.cutil.CStringUtil;

import java.util.List;

/**
 * DMMPP 集群主备信息，包括主节点和mpp实例节点
 */
public class DatabaseGroupMppSite extends DatabaseGroupDwSite {

    private static final long serialVersionUID = -8627254512424432679L;

    public List<DatabaseGroupMppSite> otherSiteList;    //集群里除了自己之外的其他站点
    
    @Override
    public boolean isPrimaryOrNormal() {
        if (CStringUtil.isNotEmpty(mode) && 
             (CStringUtil.equals(DatabaseSite.MODE_PRIMARY, mode) || CStringUtil.equals(DatabaseSite.MODE_NORMAL, mode))) {
            return true;
        }
        return false;
    }
    
    /**
     * Orders by instance name, ignoring case; role plays no part, and if either name is empty the
     * result is 0.
     */
    public int compareTo(DatabaseGroupMppSite o2) {
        if (!CStringUtil.isEmpty(this.instanceName) && !CStringUtil.isEmpty(o2.instanceName)) {
            return this.instanceName.compareToIgnoreCase(o2.instanceName);
        } else {
            return 0;
        }
    }
}
