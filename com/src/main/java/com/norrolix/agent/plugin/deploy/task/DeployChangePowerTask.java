/*
 * Asks the agent on one mainframe to change file permissions. It works on each instance bin path
 * added through addEpBinPath, or on the mainframe's server path when none were added. Rollback
 * does nothing.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;

import java.util.HashSet;
import java.util.Set;

public class DeployChangePowerTask extends BaseDeployTask {

    /**
     * A set, so adding the same bin path twice changes its permissions only once.
     */
    private Set<String> epBinPaths = new HashSet<>();

    public DeployChangePowerTask(DeployMainframe mainframe) {
        super(mainframe);
        // 设置任务级别为1
        this.setTaskLevel(1);
    }

    public void addEpBinPath(String epBinPath) { this.epBinPaths.add(epBinPath); }

    @Override
    public String getTaskName() { return "执行码更改文件权限"; }

    @Override
    protected boolean doService() throws Throwable {
        // 有实例执行码路径时逐个修改，否则修改主机的服务器路径
        if(epBinPaths != null && !epBinPaths.isEmpty()){
            // Each path runs as its own step, so a failure stops the loop at that path.
            for(String epBinPath : epBinPaths){
                step("修改权限", () -> {
                    DMAgentClient.changeBinPathPower(mainframe.getOuterIp(), mainframe.getRmiPort(), epBinPath);
                });
            }
            return true;
        }
        step("修改权限", () -> {
            // This is reached only when no instance bin paths were added.
            DMAgentClient.changeBinPathPower(mainframe.getOuterIp(), mainframe.getRmiPort(), mainframe.getServerPath());
        });
        return true;
    }

    @Override
    protected boolean rollbackService() throws Throwable {
        return true;
    }
}
