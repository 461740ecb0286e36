package com.norrolix.dem.client.model.dbtool.monitor.performancetuning;

import com.norrolix.dem.client.model.BaseModel;

public class PerformanceTuning extends BaseModel {

    private static final long serialVersionUID = 1129118444039378195L;

    private String id;
    private int type;
    private boolean running;
    private IndexOptimize indexOptimize;
    private IndexRestructure indexRestructure;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public IndexOptimize getIndexOptimize() {
        return indexOptimize;
    }

    public void setIndexOptimize(IndexOptimize indexOptimize) {
        this.indexOptimize = indexOptimize;
    }

    public IndexRestructure getIndexRestructure() {
        return indexRestructure;
    }

    public void setIndexRestructure(IndexRestructure indexRestructure) {
        this.indexRestructure = indexRestructure;
    }
}
