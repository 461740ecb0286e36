/*
 * Describes one Raft-managed site in a database group, adding Raft role, term, switch time, shadow
 * and validity flags and a list of subordinate sites to the DW site model. The raftState string
 * drives the inherited role checks: getRole shows it or "--", isPrimaryOrNormal is true only for
 * LEADER, and isStandby is its negation. compareTo relies on this to put the leader first and
 * order the other sites by instance name.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

import com.norrolix.common.cutil.CStringUtil;

import java.util.List;

public class DatabaseGroupMcopySite extends DatabaseGroupDwSite{

    private static final long serialVersionUID = 2382766034260768593L;

    public static final String RAFT_STATUS_VALID = "RAFT VALID";
    public static final String RAFT_LEADER = "LEADER";
    public static final String RAFT_CANDIDATE = "CANDIDATE";
    public static final String RAFT_FOLLOWER = "FOLLOWER";

    public static final String RAFT_STATE ="RAFT角色"; 
    public static final String RAFT_SHADOW = "影子节点"; 
    public static final String RAFT_TERM_ID = "RAFT任期号";
    public static final String RAFT_SWITCH_TIME = "RAFT模式切换时间";
    
    public boolean raftStatusValid;
    public int raftTermId;
    public String raftState;
    public String switchTime;
    public boolean raftShadow;
    
    // 添加从属于主节点上的从节点数据
    public List<DatabaseGroupMcopySite> standbyList;
    
    @Override
    public String getRole() {
        if (CStringUtil.isNotEmpty(raftState)) {
            return raftState;
        }
        return "--";
    }
    
    @Override
    public boolean isPrimaryOrNormal() {
        // The match ignores case, so "leader" also counts as primary, and an empty raftState is
        // never primary.
        if (CStringUtil.isNotEmpty(raftState) && CStringUtil.equalsIgnoreCase(RAFT_LEADER, raftState)) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public boolean isStandby() {
        return !isPrimaryOrNormal();
    }

    /**
     * Maps the flag to "Y" or "N"; it is static, so it takes the value as an argument instead of
     * reading the field.
     */
    public static String getRaftStatus(boolean raftStatusValid) {
        String status = raftStatusValid ? "Y" : "N";
        return status;
    }
    
    /**
     * Returns -1 whenever this site is the leader, before o2 is checked; two non-leaders where
     * either has an empty instance name compare as 0.
     */
    public int compareTo(DatabaseGroupMcopySite o2) {
        if (this.isPrimaryOrNormal()) {
            return -1;
        }
        
        if (o2.isPrimaryOrNormal()) {
            return 1;
        }
        
        if (!CStringUtil.isEmpty(this.instanceName) && !CStringUtil.isEmpty(o2.instanceName)) {
            return this.instanceName.compareToIgnoreCase(o2.instanceName);
        } else {
            return 0;
        }
    }
    
}
