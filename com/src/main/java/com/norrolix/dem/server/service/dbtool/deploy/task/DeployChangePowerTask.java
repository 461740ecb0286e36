/*
 * Changes file permissions on the host's server directory through the agent client, wrapping any
 * agent error with the host in the message. Rollback does nothing and always returns true.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.server.service.DMAgentServiceClient;

public class DeployChangePowerTask extends BaseDeployTask {
    
    private DeployMainframe mainFrame;
    
    public DeployChangePowerTask(DeployMainframe mainframe){
        // Sets task level 1 before anything else. Other deploy tasks here leave the level
        // unchanged.
        this.setTaskLevel(1);
        this.mainFrame =mainframe;
    }
    
    @Override
    public String getTaskName() {
        return new StringBuilder("主机(").append(this.mainFrame.getHost()).append(")更改文件权限").toString();
    }

    @Override
    protected boolean doService() throws Throwable {
        String binPath =this.mainFrame.getServerPath();
        try {
            // The server path is passed as the bin directory whose permissions are changed.
            DMAgentServiceClient.changeBinPathPower(this.mainFrame.getHost(), binPath);
        } catch (Exception e) {
            throw  new Exception(new StringBuilder("主机(").append(this.mainFrame.getHost()).append(")").append("修改权限失败!").toString(), e);
        }
        return true;
    }

    @Override
    protected boolean rollbackService() throws Throwable {
        return true;
    }

}
