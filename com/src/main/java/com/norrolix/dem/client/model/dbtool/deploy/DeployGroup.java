/*
 * Groups one primary instance with its standby instances. Setting, adding or removing a member
 * also updates that member's link back to this group. The list getters rebuild their cached lists
 * on every call. setOguid pushes the group's oguid into the dmwatch ini of every member present at
 * the time of the call.
 */
package com.norrolix.dem.client.model.dbtool.deploy;

import com.norrolix.common.cutil.CIDGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeployGroup implements Serializable{
    public static final String GROUP_NAME_PREFIX = "GRP";
    
    private String id;
  //对应dmwatch.ini
    private String groupName;
    private DeployEp primaryEp;
    private List<DeployEp> standbyEpList;
    private List<DeployEp> allEpList = null;
    private List<DeployEp> asyncEpList = null;
    private List<DeployEp> noAsyncEpList = null;
    private int oguid;

    public DeployGroup() {
        // The id is assigned once, at construction, and has no setter, so it stays fixed for the
        // life of the object.
        this.id=CIDGenerator.generate();
    }

    public String getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public DeployEp getPrimaryEp() {
        return primaryEp;
    }

    public void setPrimaryEp(DeployEp primaryEp) {
        this.primaryEp = primaryEp;
        // Sets the back-link on the new primary, so a null argument throws NullPointerException
        // here. A primary set earlier keeps its link to this group.
        this.primaryEp.setDeployGroup(this);
    }

    public int getOguid() {
        return oguid;
    }

    public void setOguid(int oguid) {
        this.oguid = oguid;
        //更新oguid同时更新dmwathcer.ini
        for(DeployEp ep : getAllEpList()){
            ep.getDmWatchIni().setInstOguid(oguid);
            
        }
    }

    public List<DeployEp> getStandbyEpList() {
        return standbyEpList;
    }

    public void addStandbyEp(DeployEp standbyEp) {
        // The standby list is created lazily, so getStandbyEpList returns null until the first
        // add.
        if(standbyEpList == null){
            standbyEpList = new ArrayList<DeployEp>();
        }
        standbyEpList.add(standbyEp);
        standbyEp.setDeployGroup(this);
    }

    public void removeStandbyEp(DeployEp standbyEp) {
        // If no standby was ever added, this call does nothing and leaves the argument's group
        // link unchanged.
        if(standbyEpList != null){
            standbyEpList.remove(standbyEp);
            standbyEp.setDeployGroup(null);
        }
    }
    
    public List<DeployEp> getAsyncEpList(){
        if(asyncEpList == null){
            asyncEpList = new ArrayList<DeployEp>();
        }
        // The same list object is cleared and refilled on each call, so a list returned earlier
        // changes when this method runs again.
        asyncEpList.clear();
        if(standbyEpList != null){
            for(DeployEp standbyEp : standbyEpList){
                //4为异步备库
                if(standbyEp.getEpType() == DeployEp.EP_TYPE_STANDBY_ASYNC){
                    asyncEpList.add(standbyEp);
                }
            }
        }
        return asyncEpList;
    }
    
    public List<DeployEp> getNoAsyncEpList(){
        if(noAsyncEpList == null){
            noAsyncEpList = new ArrayList<DeployEp>();
        }
        noAsyncEpList.clear();
        if(standbyEpList != null){
            for(DeployEp standbyEp : standbyEpList){
                if(standbyEp.getEpType() != DeployEp.EP_TYPE_STANDBY_ASYNC){
                    noAsyncEpList.add(standbyEp);
                }
            }
        }
        return noAsyncEpList;
    }

    public List<DeployEp> getAllEpList() {
        if(allEpList == null){
            allEpList = new ArrayList<DeployEp>();
        }
        // Puts the primary first, then the standbys in insertion order; for example, primary P
        // with standbys S1 and S2 gives [P, S1, S2].
        allEpList.clear();
        if(primaryEp != null){
            allEpList.add(primaryEp);
        }
        if(standbyEpList != null){
            allEpList.addAll(standbyEpList);
        }
        return allEpList;
    }
    
    public List<String[]> getDmWatcherCtrlKeyValues(){
        List<String[]> dmWatcherIniValues = new ArrayList<String[]>();
        // Returns a single entry holding the ini section header; for example, group name GRP1
        // gives "[GRP1]".
        dmWatcherIniValues.add(new String[]{"[" + groupName + "]"});
        return dmWatcherIniValues;
    }
}
