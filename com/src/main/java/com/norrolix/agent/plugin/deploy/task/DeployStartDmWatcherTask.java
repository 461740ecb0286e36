/*
 * Starts the dmwatcher for a group of instances on the host of the first entry in the list. It
 * starts it either as a named system service or as a process launched through a script, in both
 * cases through DMAgentClient calls to the host's outer IP and RMI port. The constructor reads the
 * host, display name and directory name from the first entry once, and both doService and
 * rollbackService reuse them. doService first hands the dmwatcher deploy path to the dmdba user
 * and then starts it; rollbackService stops whatever that mode starts, but only if it is found
 * running.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.util.List;

/**
 * 启动dmwatcher
 */
public class DeployStartDmWatcherTask extends BaseDeployTask {
    private DeployMainframe deployMainframe;
    private String showName = "";
    private String serviceName;
    private boolean installService;
    private String dirName="";
    List<DeployEp> deployEps;
    private boolean isDm7;
    /**
     * Reads only the first entry of deployEps, so an empty list fails here with an
     * IndexOutOfBoundsException; a non-empty serviceName selects service mode for both start and
     * rollback.
     */
    public DeployStartDmWatcherTask(List<DeployEp> deployEps,String serviceName,boolean isDm7){
        // The cast picks the base constructor that takes a DeployMainframe over the one that takes
        // a DeployEp; this task keeps its own deployMainframe field instead.
        super((DeployMainframe) null);
        this.deployEps = deployEps;
        deployMainframe = deployEps.get(0).getDeployMainframe();
        showName = deployEps.get(0).getDmWatcherShowName();
        installService = StringUtil.isNotEmpty(serviceName);
        this.serviceName = serviceName;
        dirName = deployEps.get(0).getDmWatcherDirName();
        this.isDm7 = isDm7;
    }

    @Override
    public String getTaskName() {
        return "启动"+showName+"的dmwatcher";
    }


    @Override
    protected boolean doService() throws Throwable {
        // Stays true in service mode, so only the process path can fail through a false return.
        boolean flag =true;
        try {
            //修改dmwatcher的所有者
            DMAgentClient.chownFileToDMDBA(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), deployMainframe.getDmWatcherDeployPath());
        } catch (Exception e) {
            throw new Exception("修改" + showName + "的dmwatcher文件所有者失败!", e);
        }
        try {
            if(installService){
                DMAgentClient.startRemoteService(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), serviceName);
            } else {
                DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
                dmProcessScriptProps.setScriptPostfix(dirName);
                ProcessParams processParams = deployEps.get(0).getDmWatcherProcessParams(isDm7);
                flag=    DMAgentClient.startRemoteProcess(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), processParams, dmProcessScriptProps);
            }
        } catch (Exception e) {
            throw new Exception("启动" + showName + "的dmwatcher失败!", e);
        }
        // A false return from startRemoteProcess raises the same message as a thrown failure, but
        // with no cause attached.
        if(!flag){
            throw new Exception("启动" + showName + "的dmwatcher失败!");
        }
        return true;
    }




    @Override
    protected boolean rollbackService() throws Throwable {
        try {
            if(installService){
                if(DMAgentClient.isServiceRunning(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), serviceName)){
                    DMAgentClient.stopRemoteService(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), serviceName);
                }
            } else {
                boolean isExist;
                DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
                dmProcessScriptProps.setScriptPostfix(dirName);
                ProcessParams processParams = deployEps.get(0).getDmWatcherProcessParams(isDm7);
                isExist=DMAgentClient.isProcessExist(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), processParams);
                if(isExist){
                    DMAgentClient.stopRemoteDmProcess(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), processParams, dmProcessScriptProps);
                }
            }
            // Waits three seconds after the stop request in both modes, even when nothing was
            // running and nothing was stopped.
            MiscUtil.sleep(3000L);
        } catch (Exception e) {
            throw new Exception("关闭守护进程失败!", e);
        }
        return true;
    }



}
