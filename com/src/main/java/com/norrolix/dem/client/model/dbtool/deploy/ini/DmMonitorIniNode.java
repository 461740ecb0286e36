package com.norrolix.dem.client.model.dbtool.deploy.ini;

import com.norrolix.dem.client.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class DmMonitorIniNode extends BaseModel {

    private static final long serialVersionUID = 73689989593105148L;

    private String groupName;
    private String monInstOguid;
    private List<String> monDwIps = new ArrayList<String>();

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMonInstOguid() {
        return monInstOguid;
    }

    public void setMonInstOguid(String monInstOguid) {
        this.monInstOguid = monInstOguid;
    }

    public List<String> getMonDwIps() {
        return monDwIps;
    }
}
