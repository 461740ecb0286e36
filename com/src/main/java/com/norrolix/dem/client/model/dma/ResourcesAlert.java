package com.norrolix.dem.client.model.dma;

import java.io.Serializable;
import java.util.List;

public class ResourcesAlert implements Serializable {

    private static final long serialVersionUID = -4249563238703397588L;

    public int level1;
    public int level2;
    public int level3;
    public int level4;
    public int levelRecover;
    public List<ResourceAlert> resourceAlertList;
    public List<AlertHistory> alertHistoryList;

    public int getLevel1() {
        return level1;
    }

    public int getLevel2() {
        return level2;
    }

    public int getLevel3() {
        return level3;
    }

    public int getLevel4() {
        return level4;
    }

    public int getLevelRecover() {
        return levelRecover;
    }

    public List<ResourceAlert> getResourceAlertList() {
        return resourceAlertList;
    }

    public List<AlertHistory> getAlertHistoryList() {
        return alertHistoryList;
    }
}
