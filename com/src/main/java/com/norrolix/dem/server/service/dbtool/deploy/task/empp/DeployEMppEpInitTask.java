/*
 * Initializes one database instance of an EMpp deployment by running the parent remote init task
 * unchanged and adding two init arguments taken from the instance's EMpp settings.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.empp;

import com.norrolix.dem.client.model.dbtool.deploy.DeployDBInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployEMppEp;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployRemoteInitDbTask;

import java.util.List;

public class DeployEMppEpInitTask extends DeployRemoteInitDbTask
{

    public DeployEMppEpInitTask(DeployEp dmEp,
            DeployDBInitParam dbInitParams)
    {
        super(dmEp, dbInitParams);
    }

    @Override
    public String getTaskName()
    {
        // String.valueOf turns a null instance name into the text null instead of failing.
        return new StringBuilder(String.valueOf(dmEp.getInstName())).append("初始化").toString();
    }

    @Override
    protected boolean doService() throws Throwable
    {
        boolean flag = super.doService();
        return flag;
    }
    
    @Override
    protected List<String> buildCommandList(String dminitPath, String dataPath)
    {
        // Arguments are appended after the parent's, so the list it returns must be mutable; the
        // casts require dmEp to be a DeployEMppEp. A port of 5237, for example, yields
        // AP_PORT_NUM=5237.
        List<String> commandList = super.buildCommandList(dminitPath, dataPath);
        commandList.add(new StringBuilder("AP_PORT_NUM=").append(((DeployEMppEp)dmEp).getApPortNum()).toString());
        commandList.add(new StringBuilder("DPC_MODE=").append(((DeployEMppEp)dmEp).getEMppMode()).toString());
        return commandList;
    }

}
