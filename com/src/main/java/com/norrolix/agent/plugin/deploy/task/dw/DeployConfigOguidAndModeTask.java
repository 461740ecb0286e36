/*
 * Sets the OGUID and the database mode on a shared-storage cluster. It opens a connection to the
 * first node and passes it, together with the cluster endpoint, to the inherited
 * modifyOguidAndMode. deployEp must be a DeployDscEps, because the name, the work and getDeployEp
 * all cast it.
 */
package com.norrolix.agent.plugin.deploy.task.dw;

import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.task.DeployStartDmServerTask;

import java.sql.Connection;
import java.util.List;

public class DeployConfigOguidAndModeTask extends DeployStartDmServerTask{

    public DeployConfigOguidAndModeTask(DeployEp deployEp, String loginSslUrl, boolean isPs) {
        super(deployEp, null, loginSslUrl, isPs, false, null);
    }

    @Override
    protected String getDbName(DeployEp ep){
        return "共享存储(" + ((DeployDscEps)deployEp).getInstName() + ")";
    }

    @Override
    public String getTaskName() {
        return this.getDbName(deployEp) + "设置OGUID,修改数据库模式";
    }

    @Override
    protected boolean doService() throws Throwable {
        List<DeployEp> epList = ((DeployDscEps) deployEp).getEps();
        Connection connection = null;
        try{
            // Only the first node is connected, and the finally block closes that connection
            // whether or not the change succeeds.
            connection = testConnect(epList.get(0), true);
            modifyOguidAndMode(connection, deployEp);
        } finally {
            if( connection != null ){
                connection.close();
            }
        }
        return true;
    }

    @Override
    protected boolean rollbackService() throws Throwable {
        return true;
    }

    /**
     * Exposes the first node instead of the wrapper; an empty node list throws
     * IndexOutOfBoundsException.
     */
    @Override
    protected DeployEp getDeployEp() {
        return ((DeployDscEps)deployEp).getEps().get(0);
    }
}
