/*
 * Rewrites the db_magic value, and the page size when one is given, in the endpoint's DM ini path
 * file. It does this by running the dmmdf tool on the endpoint's host through the agent. doService
 * takes the mainframe from the endpoint and passes it with the file to modifyFileDbMagic. That
 * method builds the argument list, logs it joined by spaces, and runs it. Rollback does nothing.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.empp;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Rewrites db_magic and optionally page size in a remote file using the dmmdf tool through the
 * agent.
 */
public class DeployEMppModifyDbMagicTask extends BaseDeployTask
{
    private DeployEp dmEp;
    private long dbMagic;
    /**
     * Page size in KB; zero or less leaves page_size out of the command.
     */
    private int pageSize;

    public DeployEMppModifyDbMagicTask(DeployEp dmEp, long dbMagic, int pageSize)
    {
        this.dmEp = dmEp;
        this.dbMagic = dbMagic;
        this.pageSize = pageSize;
    }

    @Override
    public String getTaskName()
    {
        return new StringBuilder("修改").append(dmEp.getInstName()).append("库dbMagic").toString();
    }

    @Override
    protected boolean doService() throws Throwable
    {
        DeployMainframe deployMainframe = dmEp.getDeployMainframe();
        modifyFileDbMagic(deployMainframe, dmEp.getDmIniPath(), dbMagic, pageSize, true);
        // Returns true once the command succeeds.
        return true;
    }

    /**
     * bpFlag adds bp_flag=1 to the command; doService always passes true.
     */
    protected void modifyFileDbMagic(DeployMainframe deployMainframe, String file, long dbMagic, int pageSize,
            boolean bpFlag) throws Throwable
    {
        taskUpdated(new StringBuilder("修改db_magic(").append(file).append(")...").toString());
        List<String> commandList = new ArrayList<String>();
        // The tool path is the server path plus the remote machine's separator plus dmmdf, with
        // .exe on Windows hosts; a null server path turns into the text null.
        commandList.add(new StringBuilder(String.valueOf(deployMainframe.getServerPath())).append(deployMainframe.getFileSeparator())
                .append(deployMainframe.isWin() ? "dmmdf.exe" : "dmmdf").toString());
        commandList.add("type=10");
        commandList.add(new StringBuilder("file=").append(file).toString());
        if (bpFlag)
        {
            commandList.add("bp_flag=1");
        }
        commandList.add(new StringBuilder("db_magic=").append(dbMagic).toString());
        // page size is given in KB
        if (pageSize > 0)
            commandList.add(new StringBuilder("page_size=").append(pageSize * 1024).toString());
        log.info(new StringBuilder(String.valueOf(deployMainframe.getHost())).append("修改db_magic执行命令:")
                .append(StringUtil.join(commandList.toArray(new String[commandList.size()]), " ")).toString());
        try
        {
            // The array keeps the list order: tool path first, then type, file, the optional
            // bp_flag, db_magic and the optional page_size.
            DMAgentServiceClient.execCommands(deployMainframe.getHost(), deployMainframe.getServerPath(),
                    commandList.toArray(new String[commandList.size()]));
        } catch (Exception e)
        {
            // Any agent failure is rethrown with the host and file in the message, keeping the
            // original as the cause.
            throw new Exception(
                    new StringBuilder(String.valueOf(deployMainframe.getHost())).append("上修改db_magic(").append(file).append(")失败!").toString(), e);
        }
    }

    @Override
    protected boolean rollbackService() throws Throwable
    {
        // No action is taken, so any change the command made stays in place.
        return true;
    }
}
