/*
 * Changes the SVR_MODE entry of an instance's dm.ctl control file on its remote host in three
 * agent calls. It converts dm.ctl into the text file dmctl.txt beside it, replaces SVR_MODE in
 * that text, then converts the text back into dm.ctl. Each step wraps its own failure in an
 * exception naming the instance and the step, and a later step runs only if the earlier ones
 * succeeded. The temporary dmctl.txt is deleted after every run, and rollback deletes it as well.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.empp;

import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;

import java.util.HashMap;
import java.util.Map;

public class DeployEMppModifySvrModeTask extends BaseDeployTask
{
    private DeployEp dmEp;
    private int svrMode;
    private String ctrlPath;
    private String dmCtlTxtPath;

    public DeployEMppModifySvrModeTask(DeployEp dmEp, int svrMode)
    {
        this.dmEp = dmEp;
        this.svrMode = svrMode;
        // Both paths are the instance's data directory joined with the mainframe's own separator,
        // so a data path /data/db gives /data/db/dm.ctl and /data/db/dmctl.txt on a host using a
        // slash.
        ctrlPath = new StringBuilder(String.valueOf(dmEp.getDataFilePath())).append(dmEp.getDeployMainframe().getFileSeparator()).append("dm.ctl").toString();
        dmCtlTxtPath = new StringBuilder(String.valueOf(dmEp.getDataFilePath())).append(dmEp.getDeployMainframe().getFileSeparator()).append("dmctl.txt").toString();
    }

    @Override
    public String getTaskName()
    {
        return new StringBuilder("修改").append(dmEp.getInstName()).append("的dm.ctl中的数据库模式").toString();
    }

    @Override
    protected boolean doService() throws Throwable
    {
        DeployMainframe deployMainframe = dmEp.getDeployMainframe();

        try
        {
            try
            {
                // Both conversions use the same two paths and differ only in the first boolean,
                // false here and true later; the wrapping messages show that false writes
                // dmctl.txt from dm.ctl.
                DMAgentServiceClient.dmctlcvt(deployMainframe.getHost(), deployMainframe.getServerPath(), dmCtlTxtPath,
                        ctrlPath, false, false);
            } 
            catch (Exception e)
            {
                throw new Exception(new StringBuilder(String.valueOf(dmEp.getDisplayInstName(false, true, true))).append("将dm.ctl转换为dmctl.txt失败!").toString(), e);
            }
            
            Map<String,String> iniValueMap = new HashMap<String,String>();
            // The mode is stored as its decimal text, so a svrMode of 2 sets SVR_MODE to 2.
            iniValueMap.put("SVR_MODE", new StringBuilder(svrMode + "").toString());
            try
            {
                DMAgentServiceClient.replaceIniValue(deployMainframe.getHost(), dmCtlTxtPath, iniValueMap, false);
            } 
            catch (Exception e)
            {
                throw new Exception(new StringBuilder(String.valueOf(dmEp.getDisplayInstName(false, true, true))).append("改dmctl.txt中的svr_mode为2失败!").toString(), e);
            }
            
            try
            {
                // This runs only after the edit succeeded, so dm.ctl is rebuilt only from a
                // changed text file.
                DMAgentServiceClient.dmctlcvt(deployMainframe.getHost(), deployMainframe.getServerPath(), dmCtlTxtPath,
                        ctrlPath, true, false);
            }
            catch (Exception e)
            {
                throw new Exception(new StringBuilder(String.valueOf(dmEp.getDisplayInstName(false, true, true))).append("将dmctl.txt重新转换成dm.ctl文件失败!").toString(), e);
            }
        } 
        finally
        {
        // 删除dmctl.txt文件
            try
            {
                // Errors from the delete are dropped so that cleanup cannot replace the exception
                // of a failed step or turn a success into a failure.
                DMAgentServiceClient.deleteRemoteFile(deployMainframe.getHost(), dmCtlTxtPath);
            } catch (Exception e)
            {
            }
        }

        return true;
    }

    @Override
    protected boolean rollbackService() throws Throwable
    {
        // 删除dmctl.txt文件
        try
        {
            // Rollback only removes the temporary text file and does not restore dm.ctl; it
            // reports success even if the delete fails.
            DMAgentServiceClient.deleteRemoteFile(dmEp.getDeployMainframe().getHost(), dmCtlTxtPath);
        } catch (Exception e)
        {
        }
        return true;
    }

}
