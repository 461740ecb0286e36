/*
 * Sets up one DSC node's configuration through the agent RPC client. The local configuration zip
 * is uploaded into the node's conf directory and unpacked, and an optional database zip is
 * uploaded and unpacked into the node's system path. Then dm.ini is rewritten so that the paths of
 * the node where the database was initialised point at this node, and the conf directory is handed
 * to dmdba. The steps run in order, and each failure is rethrown wrapped with the node's name, so
 * no later step runs after an earlier one fails. Rollback touches only the remote system path, and
 * only when a database zip path was given.
 */
package com.norrolix.agent.plugin.deploy.task.dsc;

import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.agent.plugin.deploy.task.BaseDeployTask;
import com.norrolix.common.util.StringUtil;

import java.io.File;

/**
 *
 * Description:分发服务配置安装包到节点，根据节点参数修改配置文件<br>
 *              配置库文件到节点
 */
public class DeployCopyConfFileTask extends BaseDeployTask
{
    /**
     * DeployEp
     */
    protected DeployDscEp dmEp;
    
    /**
     * 本地压缩后配置文件访问全路径
     */
    private String confFileZipPath;
    
    /**
     * 初始化库所在节点，其路径在dm.ini中被替换为本节点路径
     */
    private DeployDscEp initRacDbEp;

    /**
     * Local path of an optional database zip. When it is empty, no database files are copied and
     * rollback does nothing.
     */
    private String localDbZipPath;
    public DeployCopyConfFileTask(DeployDscEp dmEp, String confFileZipPath, String localDbZipPath, DeployDscEp initRacDbEp)
    {
        // The base task receives the same endpoint; the typed copy kept here gives access to the
        // DSC-specific getters.
        super(dmEp);
        this.dmEp = dmEp;
        this.confFileZipPath = confFileZipPath;
        this.localDbZipPath = localDbZipPath;
        this.initRacDbEp = initRacDbEp;
    }
    
    @Override
    public String getTaskName()
    {
        return new StringBuilder().append("拷贝配置文件到").append(dmEp.getInstName()).toString();
    }

    /**
     * 拷贝配置文件及库文件到节点，并修改dm.ini
     * 
     * @return 执行成功，返回true
     * @throws Throwable 执行异常
     */
    @Override
    protected boolean doService()
        throws Throwable
    {
        DeployMainframe mainframe = dmEp.getDeployMainframe();
        // Only the file name of the local zip is reused remotely. The unzip source is the upload
        // directory joined with that name using the remote host's separator, not the local one.
        File confZipFile = new File(confFileZipPath);

        // 上传配置文件存储目录
        String remoteDataDirPath = dmEp.getConfPath();

        log.info(new StringBuilder().append("拷贝配置文件").append(confZipFile).append("到").append(dmEp.getFullName())
            .append("的").append(remoteDataDirPath).toString());
        
        try
        {
            // 上传配置文件
            DMAgentClient.uploadFile(mainframe.getOuterIp(), mainframe.getRmiPort(), remoteDataDirPath,
                confZipFile.getName(), confZipFile, null);
        }
        catch (Exception e)
        {
            throw new Exception(new StringBuilder().append("上传配置文件到").append(dmEp.getFullName()).append("失败!").toString(),
                e);
        }
        
        // The archive is unpacked into the endpoint conf path, which need not be the directory it
        // was uploaded to.
        String remoteZipFilePath = dmEp.getEpConfPath();
        try
        {
            // 在服务器上解压配置文件
            DMAgentClient.unZip(mainframe.getOuterIp(), mainframe.getRmiPort(), remoteDataDirPath
                + mainframe.getFileSeparator() + confZipFile.getName(), remoteZipFilePath, true);
        }
        catch (Exception e)
        {
            throw new Exception(new StringBuilder().append(dmEp.getFullName()).append("解压配置文件失败!").toString(), e);
        }        
        
        //复制数据库文件
        if (StringUtil.isNotEmpty(localDbZipPath))
        {
            // A path that does not exist locally silently skips both the upload and the unzip, and
            // the dm.ini edits below still run.
            File dbFile = new File(localDbZipPath);
            if (dbFile.exists())
            {
                String remoteDbPath = dmEp.getDmInitIni().getSystemPath();
                log.info(new StringBuilder().append("拷贝库文件").append(localDbZipPath).append("到").append(dmEp.getFullName())
                        .append("的").append(remoteDbPath).toString());
                try
                {
                    // 上传库文件
                    DMAgentClient.uploadFile(mainframe.getOuterIp(), mainframe.getRmiPort(), remoteDbPath,
                            dbFile.getName(), dbFile, null);
                }
                catch (Exception e)
                {
                    throw new Exception(new StringBuilder().append("上传库文件到").append(dmEp.getFullName()).append("失败!").toString(),
                            e);
                }
                // The database zip is unpacked in the same system path it was uploaded to, so the
                // archive sits beside the extracted files.
                String remoteDbZipFilePath = dmEp.getDmInitIni().getSystemPath();
                try
                {
                    // 在服务器上解压库文件
                    DMAgentClient.unZip(mainframe.getOuterIp(), mainframe.getRmiPort(),
                            remoteDbPath + mainframe.getFileSeparator() + dbFile.getName(), remoteDbZipFilePath, true);
                }
                catch (Exception e)
                {
                    throw new Exception(new StringBuilder().append(dmEp.getFullName()).append("解压库文件失败!").toString(), e);
                }
                
            }
        }

        // 修改dm.ini文件
        try
        {

            // Three replacements map the initialising node's paths to this node's paths:
            // conf/dbName/, then conf/, then the bare conf path. They go from longest to shortest,
            // so each longer form is handled before its shorter prefix. For example, with
            // separator "/", conf paths /opt/a and /opt/b and database name DB, the pairs are
            // /opt/a/DB/ to /opt/b/DB/, /opt/a/ to /opt/b/, and /opt/a to /opt/b. Each separator
            // comes from its own node's mainframe.
            DMAgentClient
                    .modifyIniFile(mainframe.getOuterIp(), mainframe.getRmiPort(), dmEp.getIniPath(),
                        new StringBuilder()
                                .append(initRacDbEp.getConfPath())
                                .append(initRacDbEp.getDeployMainframe().getFileSeparator())
                                .append(initRacDbEp.getDbName())
                                .append(initRacDbEp.getDeployMainframe().getFileSeparator()).toString(),
                        new StringBuilder()
                                .append(dmEp.getConfPath())
                                .append(dmEp.getDeployMainframe().getFileSeparator()).append(dmEp.getDbName())
                                .append(dmEp.getDeployMainframe().getFileSeparator()).toString());

            DMAgentClient.modifyIniFile(mainframe.getOuterIp(), mainframe.getRmiPort(), dmEp.getIniPath(), new StringBuilder()
                    .append(initRacDbEp.getConfPath())
                    .append(initRacDbEp.getDeployMainframe().getFileSeparator()).toString(),
                new StringBuilder()
                        .append(dmEp.getConfPath())
                        .append(dmEp.getDeployMainframe().getFileSeparator()).toString());

            DMAgentClient.modifyIniFile(mainframe.getOuterIp(), mainframe.getRmiPort(), dmEp.getIniPath(),
                    initRacDbEp.getConfPath(), dmEp.getConfPath());
        }
        catch (Exception e)
        {
            throw new Exception(new StringBuilder().append(dmEp.getFullName()).append("修改dm.ini文件失败!").toString(), e);
        }
        
        // 修改配置文件所有者为dmdba
        try
        {
            // Success is reported only after the ownership change, so a chown failure fails the
            // task even though the files are already in place.
            DMAgentClient.chownFileToDMDBA(mainframe.getOuterIp(), mainframe.getRmiPort(), dmEp.getConfPath());
            return true;
        }
        catch (Exception e)
        {
            throw new Exception(new StringBuilder().append(dmEp.getInstName()).append("修改配置文件目录(").append(dmEp.getConfPath())
                .append(")所有者失败!").toString(), e);
        }
    }
    
    /**
     * 回滚时删除已拷贝的远程库文件
     * 
     * @return 执行成功，返回true
     */
    @Override
    protected boolean rollbackService()
    {
        // Configuration files are left in place. Nothing checks whether the zip existed locally or
        // was uploaded, and the whole remote system path is deleted if present.
        DeployMainframe mainframe = dmEp.getDeployMainframe();
        String remoteDbPath = dmEp.getDmInitIni().getSystemPath();
        if (StringUtil.isNotEmpty(localDbZipPath))
        {
            try
            {
                if (DMAgentClient.existFile(mainframe.getOuterIp(), mainframe.getRmiPort(), remoteDbPath, false))
                {
                    DMAgentClient.deleteRemoteFile(mainframe.getOuterIp(), mainframe.getRmiPort(), remoteDbPath);
                }
            }
            catch (Exception e)
            {
                // Rethrown unchecked because this override declares no checked exceptions.
                throw new RuntimeException(new StringBuilder().append(dmEp.getFullName()).append("删除远程库文件失败!").toString(),
                    e);
            }
        }

        return true;
    }
}
