/*
 * Starts the dmcssm monitor on a remote host and stops it again on rollback. The mode is fixed in
 * the constructor: a non-empty serviceName selects start or stop as a named service, and otherwise
 * the task runs a process, with deployName as the script postfix. doService and rollbackService
 * build the same script properties and process parameters, so both target the same process.
 * Rollback stops the service or process only if it is currently running.
 */
package com.norrolix.agent.plugin.deploy.task.dsc;

import com.norrolix.agent.plugin.deploy.model.DeployDmMonitor;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.agent.plugin.deploy.task.BaseDeployTask;
import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.StringUtil;

/**
 * 启动dmcssm监视器
 */
public class DeployStartDmCssMonitorTask extends BaseDeployTask {
    /**
     * Supplies the host through getDeployMainframe and the process parameters for non-service
     * mode.
     */
    private DeployDmMonitor deployDmMonitor;
    private String serviceName;
    private boolean isDeployAsService;
    private String deployName;

    public DeployStartDmCssMonitorTask(DeployDmMonitor deployDmMonitor, String serviceName, String deployName) {
        super(deployDmMonitor);
        this.deployDmMonitor = deployDmMonitor;
        // For example, a null or empty serviceName gives false, which selects the process branch
        // in both doService and rollbackService.
        this.isDeployAsService = StringUtil.isNotEmpty(serviceName);
        this.serviceName = serviceName;
        this.deployName = deployName;
    }

    @Override
    public String getTaskName() {
        return "启动监视器dmcssm";
    }

    @Override
    protected boolean doService() throws Throwable {
        DeployMainframe mainframe = deployDmMonitor.getDeployMainframe();
        try {
            if (isDeployAsService) {
                //以服务方式部署
                DMAgentClient.startRemoteService(mainframe.getOuterIp(), mainframe.getRmiPort(), serviceName);
            } else {
                DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
                // deployName becomes the script postfix; rollbackService sets the same postfix so
                // it stops the same script.
                dmProcessScriptProps.setScriptPostfix(deployName);
                ProcessParams processParams = deployDmMonitor.getProcessParams(false);
                // The process start goes through the inherited startRemoteProcessWithCheck rather
                // than a direct agent call.
                startRemoteProcessWithCheck(mainframe.getOuterIp(), mainframe.getRmiPort(), processParams, dmProcessScriptProps);
            }
            return true;
        } catch (Exception e) {
            // Any failure in either branch is rethrown with the host's outer IP in the message.
            throw new Exception(mainframe.getOuterIp() + "启动监视器dmcssm失败!", e);
        }
    }

    @Override
    protected boolean rollbackService() throws Throwable {
        DeployMainframe mainframe = deployDmMonitor.getDeployMainframe();
        try {
            if (isDeployAsService) {
                //以服务方式部署
                if (DMAgentClient.isServiceRunning(mainframe.getOuterIp(), mainframe.getRmiPort(), serviceName)) {
                    // The stop is only sent if the service is running, so rolling back a service
                    // that never started does nothing and returns true.
                    DMAgentClient.stopRemoteService(mainframe.getOuterIp(), mainframe.getRmiPort(), serviceName);
                }
            } else {
                DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
                dmProcessScriptProps.setScriptPostfix(deployName);
                ProcessParams processParams = deployDmMonitor.getProcessParams(false);

                // Likewise, the process is only stopped if the agent reports it exists.
                if (DMAgentClient.isProcessExist(mainframe.getOuterIp(), mainframe.getRmiPort(), processParams)) {
                    DMAgentClient.stopRemoteDmProcess(mainframe.getOuterIp(), mainframe.getRmiPort(), processParams, dmProcessScriptProps);
                }
            }
            return true;
        } catch (Exception e) {
            // Failures while checking or stopping are wrapped into a single exception.
            throw new Exception("关闭监视器失败,请重试或手动关闭!", e);
        }
    }

}
