/*
 * Starts DMCSS for a DeployDscEp on its remote host and stops it again on rollback. A non-empty
 * serviceName selects start or stop of a named service; otherwise the task starts or stops a
 * process. In that case the instance name is the script postfix and the parameters come from
 * getDmCssProcessParams(). doService and rollbackService build the same parameters, so rollback
 * targets what doService started, and it stops only if that is running.
 */
package com.norrolix.agent.plugin.deploy.task.dsc;

import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.agent.plugin.deploy.task.BaseDeployTask;
import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.StringUtil;

/**
 * 启动DMCSS
 */
public class DeployStartDmcssTask extends BaseDeployTask {

    private String serviceName;
    private boolean isDeployAsService;
    /**
     * Kept as DeployDscEp, because getDmCssProcessParams and getInstName belong to that type.
     */
    private DeployDscEp deployEp;

    public DeployStartDmcssTask(DeployDscEp deployEp, String serviceName) {
        super(deployEp);
        this.deployEp = deployEp;
        // For example, a null or empty serviceName gives false, which selects the process branch
        // in both start and rollback.
        this.isDeployAsService = StringUtil.isNotEmpty(serviceName);
        this.serviceName = serviceName;
    }

    @Override
    public String getTaskName() {
        return "启动DMCSS";
    }

    @Override
    protected boolean doService() throws Throwable {
        DeployMainframe mainframe = deployEp.getDeployMainframe();
        log.info(deployEp.getFullName() + ":启动DMCSS");
        try {
            if (isDeployAsService) {
                //以服务方式部署
                DMAgentClient.startRemoteService(mainframe.getOuterIp(), mainframe.getRmiPort(), serviceName);
            } else {
                DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
                // The instance name is the script postfix; rollbackService sets the same value so
                // it addresses the same script.
                dmProcessScriptProps.setScriptPostfix(deployEp.getInstName());
                ProcessParams processParams = deployEp.getDmCssProcessParams();
                // The process start goes through the inherited startRemoteProcessWithCheck.
                startRemoteProcessWithCheck(mainframe.getOuterIp(), mainframe.getRmiPort(), processParams, dmProcessScriptProps);
            }
            return true;
        } catch (Exception e) {
            // Errors from either branch are rethrown with the instance's full name in the message.
            throw new Exception(deployEp.getFullName() + "启动DMCSS失败!", e);
        }
    }

    @Override
    protected boolean rollbackService() throws Throwable {
        DeployMainframe mainframe = deployEp.getDeployMainframe();
        try {
            if (isDeployAsService) {
                //以服务方式部署
                if (DMAgentClient.isServiceRunning(mainframe.getOuterIp(), mainframe.getRmiPort(), serviceName)) {
                    // The stop is only sent if the service is running, so rolling back a service
                    // that never started returns true without acting.
                    DMAgentClient.stopRemoteService(mainframe.getOuterIp(), mainframe.getRmiPort(), serviceName);
                }
            } else {
                DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
                dmProcessScriptProps.setScriptPostfix(deployEp.getInstName());
                ProcessParams processParams = deployEp.getDmCssProcessParams();

                // The process is only stopped when the agent reports it exists; check or stop
                // errors become the wrapped exception below.
                if (DMAgentClient.isProcessExist(mainframe.getOuterIp(), mainframe.getRmiPort(), processParams)) {
                    DMAgentClient.stopRemoteDmProcess(mainframe.getOuterIp(), mainframe.getRmiPort(), processParams, dmProcessScriptProps);
                }
            }
            return true;
        } catch (Exception e) {
            throw new Exception("关闭DMCSS失败,请重试或手动关闭!", e);
        }
    }

}
