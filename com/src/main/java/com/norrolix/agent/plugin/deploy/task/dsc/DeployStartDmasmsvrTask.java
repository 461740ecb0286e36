/*
 * Starts the DMASM server for a DeployDscEp on its remote host and stops it again on rollback. A
 * non-empty serviceName selects start or stop of a named service; otherwise the task starts or
 * stops a process. In that case the instance name is the script postfix and the parameters come
 * from getDmAsmsvrProcessParams(mirror). doService and rollbackService derive identical
 * parameters, so rollback targets what doService started, and it stops only if that is currently
 * running.
 */
package com.norrolix.agent.plugin.deploy.task.dsc;

import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.agent.plugin.deploy.task.BaseDeployTask;
import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.StringUtil;

public class DeployStartDmasmsvrTask extends BaseDeployTask {

    /**
     * Passed unchanged to getDmAsmsvrProcessParams in both start and rollback, so both use the
     * same parameters.
     */
    private boolean mirror;
    private String serviceName;
    private boolean isDeployAsService;
    /**
     * Kept as DeployDscEp, because getDmAsmsvrProcessParams and getInstName belong to that type.
     */
    private DeployDscEp deployEp;

    public DeployStartDmasmsvrTask(DeployDscEp deployEp, String serviceName, boolean mirror) {
        super(deployEp);
        this.deployEp = deployEp;
        // For example, an empty serviceName gives false and the process branch.
        this.isDeployAsService = StringUtil.isNotEmpty(serviceName);
        this.serviceName = serviceName;
        this.mirror = mirror;
    }

    @Override
    public String getTaskName() {
        return "启动DMASM";
    }

    @Override
    protected boolean doService() throws Throwable {
        DeployMainframe mainframe = deployEp.getDeployMainframe();
        log.info(deployEp.getFullName() + ":启动DMASM");
        try {
            if (isDeployAsService) {
                //以服务方式部署
                DMAgentClient.startRemoteService(mainframe.getOuterIp(), mainframe.getRmiPort(), serviceName);
            } else {
                DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
                // The instance name is the script postfix, and rollbackService sets the same
                // value.
                dmProcessScriptProps.setScriptPostfix(deployEp.getInstName());
                ProcessParams processParams = deployEp.getDmAsmsvrProcessParams(mirror);
                startRemoteProcessWithCheck(mainframe.getOuterIp(), mainframe.getRmiPort(), processParams, dmProcessScriptProps);
            }
            return true;
        } catch (Exception e) {
            // Both branches share this wrapper, which puts the instance's full name in the
            // message.
            throw new Exception(deployEp.getFullName() + "启动DMASM失败!", e);
        }
    }

    @Override
    protected boolean rollbackService() throws Throwable {
        DeployMainframe mainframe = deployEp.getDeployMainframe();
        try {
            if (isDeployAsService) {
                //以服务方式部署
                if (DMAgentClient.isServiceRunning(mainframe.getOuterIp(), mainframe.getRmiPort(), serviceName)) {
                    // The stop is skipped when the service is not running, so rollback returns
                    // true without acting.
                    DMAgentClient.stopRemoteService(mainframe.getOuterIp(), mainframe.getRmiPort(), serviceName);
                }
            } else {
                DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
                dmProcessScriptProps.setScriptPostfix(deployEp.getInstName());
                ProcessParams processParams = deployEp.getDmAsmsvrProcessParams(mirror);

                // The process is only stopped when the agent finds it; any error becomes the
                // wrapped exception below.
                if (DMAgentClient.isProcessExist(mainframe.getOuterIp(), mainframe.getRmiPort(), processParams)) {
                    DMAgentClient.stopRemoteDmProcess(mainframe.getOuterIp(), mainframe.getRmiPort(), processParams, dmProcessScriptProps);
                }
            }
            return true;
        } catch (Exception e) {
            throw new Exception("关闭DMASM失败,请重试或手动关闭!", e);
        }
    }
}
