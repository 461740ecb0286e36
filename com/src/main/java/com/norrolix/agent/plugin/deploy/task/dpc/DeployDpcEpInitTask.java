/*
 * Initialises a database for an endpoint using the inherited command list plus two extra
 * parameters, AP_PORT_NUM and DPC_MODE, read from the endpoint.
 */
package com.norrolix.agent.plugin.deploy.task.dpc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.task.DeployRemoteInitDbTask;

import java.util.List;

public class DeployDpcEpInitTask extends DeployRemoteInitDbTask {

    public DeployDpcEpInitTask(DeployEp dmEp) {
        super(dmEp);
    }

    @Override
    protected List<String> buildCommandList(String dminitPath, String dataPath) {
        List<String> commandList = super.buildCommandList(dminitPath, dataPath);
        // The endpoint must be a DeployDpcEp or these casts throw ClassCastException; the two
        // parameters are appended after the inherited ones.
        commandList.add(new StringBuilder("AP_PORT_NUM=").append(((DeployDpcEp) deployEp).getApPortNum()).toString());
        commandList.add(new StringBuilder("DPC_MODE=").append(((DeployDpcEp) deployEp).getEMppMode()).toString());
        return commandList;
    }
}
