/*
 * Starts an instance through the inherited start logic; the two constructors differ only in
 * whether demUrl is passed, and each sets MAX_WAIT_TIME to 180000.
 */
package com.norrolix.agent.plugin.deploy.task.dpc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.task.DeployStartDmServerTask;

public class DeployDpcStartEpTask extends DeployStartDmServerTask {

    public DeployDpcStartEpTask(DeployEp deployEp, String sslFilePath, String sslLoginUrl, String dmserverServiceName, String demUrl) {
        super(deployEp, sslFilePath, sslLoginUrl, false, false, dmserverServiceName, demUrl);
        // Set after super(...) returns, so this value replaces whatever the superclass constructor
        // assigned.
        MAX_WAIT_TIME = 180000;
    }

    public DeployDpcStartEpTask(DeployEp deployEp, String sslFilePath, String sslLoginUrl, String dmserverServiceName) {
        super(deployEp, sslFilePath, sslLoginUrl, false, false, dmserverServiceName);
        MAX_WAIT_TIME = 180000;
    }

    @Override
    public String getTaskName() {
        return "启动实例";
    }
}
