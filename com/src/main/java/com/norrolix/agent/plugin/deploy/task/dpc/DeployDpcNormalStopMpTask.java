/*
 * Stops a running instance normally: doService logs in to the endpoint with the inherited
 * credentials and SSL URL, then hands the open connection to closeDb together with the endpoint's
 * mainframe, closing the connection in finally either way.
 */
package com.norrolix.agent.plugin.deploy.task.dpc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.task.DeployPreparedDataForBackupTask;
import com.norrolix.common.util.MiscUtil;

import java.sql.Connection;

public class DeployDpcNormalStopMpTask extends DeployPreparedDataForBackupTask {

    public DeployDpcNormalStopMpTask(DeployEp dmEp, String loginSslUrl) {
        super(dmEp, loginSslUrl, null);
    }

    @Override
    public String getTaskName() {
        return new StringBuilder("正常退出").append(deployEp.getInstName()).toString();
    }

    @Override
    protected boolean doService() throws Throwable {
        Connection connection = null;
        try {
            connection = connectEp(deployEp.getConnectHost(), String.valueOf(deployEp.getInstPort()),
                    loginUserName, loginPassword,
                    false, true, loginSslUrl, false);

            // connectEp can return null instead of throwing; that case becomes an exception naming
            // the instance, so doService never reports success without reaching the database.
            if (connection == null) {
                throw new Exception(new StringBuilder(String.valueOf(deployEp.getInstName())).append("数据库无法连接!").toString());
            }
            closeDb(deployEp.getDeployMainframe(), connection, false);
        } finally {
            MiscUtil.close(connection);
        }
        return true;
    }
}
