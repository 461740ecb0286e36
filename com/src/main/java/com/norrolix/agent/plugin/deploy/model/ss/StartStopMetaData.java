/*
 * Carries a batch request to start or stop instances. Boolean options are read from XML attributes
 * through the @XmlSet setters, and the StartStopEp list names the instances to act on. Every flag
 * defaults to false, so any attribute absent from the XML leaves its option off.
 */
package com.norrolix.agent.plugin.deploy.model.ss;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于批量停止或启动实例
 */
public class StartStopMetaData extends BaseDeployMetaData {
    private static final long serialVersionUID = 7711781649753230520L;

    private boolean start;
    private boolean service;
    private boolean noLog;
    //是否和标准版保持一致，为强制停止代理，而不是停止目标实例
    //而且和开发版保持一致，默认值为false
    private boolean forceKill;
    private boolean primaryPrior;
    /**
     * Starts empty and mutable so callers can add entries directly; setStartStopEps replaces the
     * whole list, including with null.
     */
    private List<StartStopEp> startStopEps = new ArrayList<>();

    public StartStopMetaData() {
    }

    /**
     * Passes the deployment id up to BaseDeployMetaData.
     */
    public StartStopMetaData(String deployId) {
        super(deployId);
    }

    public List<StartStopEp> getStartStopEps() {
        return startStopEps;
    }

    public void setStartStopEps(List<StartStopEp> startStopEps) {
        this.startStopEps = startStopEps;
    }

    public boolean isStart() {
        return start;
    }

    @XmlSet("start")
    public void setStart(boolean start) {
        this.start = start;
    }

    public boolean isService() {
        return service;
    }

    @XmlSet("service")
    public void setService(boolean service) {
        this.service = service;
    }

    public boolean isNoLog() {
        return noLog;
    }

    @XmlSet("noLog")
    public void setNoLog(boolean noLog) {
        this.noLog = noLog;
    }

    public boolean isForceKill() {
        return forceKill;
    }

    @XmlSet("forceKill")
    public void setForceKill(boolean forceKill) {
        this.forceKill = forceKill;
    }

    public boolean isPrimaryPrior() {
        return primaryPrior;
    }

    @XmlSet("primaryPrior")
    public void setPrimaryPrior(boolean primaryPrior) {
        this.primaryPrior = primaryPrior;
    }

}
