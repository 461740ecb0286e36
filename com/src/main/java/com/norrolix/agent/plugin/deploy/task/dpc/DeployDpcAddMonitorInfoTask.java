/*
 * Connects to the endpoint given to the constructor through testConnect and closes that connection
 * again in finally; doService runs no statements and returns true once testConnect has returned,
 * so any exception it throws is what makes the task fail.
 */
package com.norrolix.agent.plugin.deploy.task.dpc;

import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployMP;
import com.norrolix.agent.plugin.deploy.task.DeployStartDmServerTask;
import com.norrolix.common.util.MiscUtil;

import java.sql.Connection;

public class DeployDpcAddMonitorInfoTask extends DeployStartDmServerTask {

    private DeployDpcMetaData metaData;

    public DeployDpcAddMonitorInfoTask(DeployMP mp, String sslFilePath, String sslLoginUrl, DeployDpcMetaData metaData) {
        super(mp, sslFilePath, sslLoginUrl, false, false, null);
        this.metaData = metaData;
    }

    @Override
    public String getTaskName() {
        return "填充元数据信息";
    }

    @Override
    protected boolean doService() throws Throwable {
        Connection connection = null;
        try {
            connection = testConnect(deployEp, true);
        } finally {
            MiscUtil.close(connection);
        }
        return true;
    }
}
