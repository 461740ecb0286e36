/*
 * Wraps a host record with its deployment paths and the instances placed on it. OS-dependent
 * values, such as the file separator and the server path, come from the wrapped host's OS code.
 * Adding or removing an instance also sets or clears that instance's link back to this host. copy
 * duplicates the host settings without bringing any instances along.
 */
package com.norrolix.dem.client.model.dbtool.deploy;

import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.dem.client.model.dma.Mainframe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeployMainframe implements Serializable{
    private Mainframe mainframe;
    private String workDirPath;
    private List<DeployEp> epList = new ArrayList<DeployEp>();
    private String serverPath;//server路径，格式：/<安装路径>/bin
    private String deployPath;//部署实例工具部署目录，格式：/<安装路径>，不包含bin
    private List<List<DeployEp>> watcherPsEps;
    private boolean el7 = false;
    
    public Mainframe getMainframe() {
        return mainframe;
    }
    public void setMainframe(Mainframe mainframe) {
        this.mainframe = mainframe;
    }
    public int getOs() {
        // getOs, isWin, getFileSeparator and the host getters all read through mainframe, so it
        // must be set before any of them is called.
        return this.mainframe.getMfInfo().getOs();
    }
    public boolean isWin() {
        //1为Windows系统
        if(this.mainframe.getMfInfo().getOs() == 1){
            return true;
        }else{
            return false;
        }
    }
    public String getFileSeparator() {
        return CSystemUtil.getFileSeparator(isWin());
    }
    public String getHostDisplayName() {
        return mainframe.getName();
    }
    public String getInnerIp() {
        return mainframe.getMfInfo().getInnerIp();
    }
    public String getHost() {
        return mainframe.getMfInfo().getOuterIp();
    }
    public String getWorkDirPath() {
        return workDirPath;
    }
    public void setWorkDirPath(String workDirPath) {
        this.workDirPath = workDirPath;
    }
    
    public void addEp(DeployEp ep) {
        ep.setDeployMainframe(this);
        epList.add(ep);
    }
    
    public void addEp(int index, DeployEp ep){
        ep.setDeployMainframe(this);
        epList.add(index, ep);
    }
    
    public void removeEp(DeployEp ep) {
        ep.setDeployMainframe(null);
        epList.remove(ep);
    }
    
    public void clearEps() {
        // Unlike removeEp, this empties the list without clearing each instance's link to this
        // host.
        epList.clear();
    }
    
    public List<DeployEp> getEpList() {
        return epList;
    }
    public String getServerPath() {
        if(serverPath != null){
            return serverPath;
        }else{
            // With no explicit server path, the path is derived from deployPath; for example,
            // /opt/dm with separator "/" gives /opt/dm/bin. A null deployPath gives "null"
            // followed by the separator and "bin".
            return deployPath + getFileSeparator() + "bin";
        }
    }
    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }
    public String getDeployPath() {
        return deployPath;
    }
    public void setDeployPath(String deployPath) {
        this.deployPath = deployPath;
    }
    
    public String getDmWatcherDeployPath(){
        // Built the same way as the derived server path, with dmwatcher as the last segment.
        return deployPath + getFileSeparator() + "dmwatcher";
    }
    public List<List<DeployEp>> getWatcherPsEps() {
        return watcherPsEps;
    }
    public void setWatcherPsEps(List<List<DeployEp>> watcherPsEps) {
        this.watcherPsEps = watcherPsEps;
    }
    public boolean isEl7() {
        return el7;
    }
    public void setEl7(boolean el7) {
        this.el7 = el7;
    }
    
    
    public DeployMainframe copy(){
        DeployMainframe deployMainframe = new DeployMainframe();
        deployMainframe.setMainframe(this.mainframe);
        deployMainframe.setWorkDirPath(this.workDirPath);
        // Copies the resolved server path, so the copy keeps the bin path computed now even if its
        // deployPath changes later. The copy starts with an empty instance list and shares the
        // mainframe and watcherPsEps objects with the source.
        deployMainframe.setServerPath(this.getServerPath());
        deployMainframe.setDeployPath(this.deployPath);
        deployMainframe.setWatcherPsEps(this.watcherPsEps);
        deployMainframe.setEl7(this.el7);
        return deployMainframe;
    }
}
