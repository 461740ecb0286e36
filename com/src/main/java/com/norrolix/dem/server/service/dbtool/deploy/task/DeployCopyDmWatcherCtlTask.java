/*
 * Uploads a local watcher control file into an instance's data directory on its host. doService
 * first checks that the local file exists, then calls uploadDmwatcherCtl, which takes its target
 * directory from getRemoteDmwatcherCtlPath. Both are protected so subclasses can change the
 * target. ctrlName names the file in the task name, error messages and rollback path. Rollback
 * deletes data path + separator + ctrlName when it exists.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.common.excel.ExcelException;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.server.service.DMAgentServiceClient;

import java.io.File;

/**
 * 拷贝实例执行的DmWatcher.ctl配置文件到目标服务器
 */
public class DeployCopyDmWatcherCtlTask extends BaseDeployTask {
    
    protected DeployEp deployEp;
    private String localDmwatcherCtlPath;
    /**
     * Defaults to "dmwatcher.ctl". The upload keeps the local file's own name, so rollback only
     * finds the file if ctrlName matches it.
     */
    protected String ctrlName;
    

    public DeployCopyDmWatcherCtlTask(DeployEp deployEp, String localDmwatcherCtlPath){
        this.deployEp =deployEp;
        this.localDmwatcherCtlPath =localDmwatcherCtlPath;
        this.ctrlName="dmwatcher.ctl";
    }
    

    @Override
    public String getTaskName() {
        return new StringBuilder(String.valueOf(deployEp.getInstName())).append("配置").append(ctrlName).toString();
    }

    /**
     * Remote directory for the upload; by default the instance's data file path.
     */
    protected String getRemoteDmwatcherCtlPath() {
        return deployEp.getDataFilePath();
    }
    
    /**
     * Throws when the agent throws or returns false, so callers need no result check.
     */
    protected void uploadDmwatcherCtl(DeployMainframe mainframe, File dmwatcherCtlFile) throws Throwable {
        // 上传到目标主机
        String remoteDataDirPath =this.getRemoteDmwatcherCtlPath();
        boolean flag =false;
        try {
            flag=DMAgentServiceClient.uploadFile(mainframe.getHost(), remoteDataDirPath, dmwatcherCtlFile);
        } catch (Exception e) {
            throw  new Exception(new StringBuilder("上传").append(this.ctrlName).append("到").append(mainframe.getHost()).append("的").append((deployEp.getInstName())).append("失败!").toString(), e);
        }
        if(!flag){
            throw  new Exception(new StringBuilder("上传").append(this.ctrlName).append("到").append(mainframe.getHost()).append("的").append((deployEp.getInstName())).append("失败!").toString());
        }
    }


    @Override
    protected boolean doService() throws Throwable {
        DeployMainframe mainframe =deployEp.getDeployMainframe();
        File dmwatcherCtlFile =new File(localDmwatcherCtlPath);
        // Checks the local file before any remote call, so a missing file fails without touching
        // the host.
        if(!dmwatcherCtlFile.exists()){
            throw  new Exception(new StringBuilder(String.valueOf(ctrlName)).append("文件(").append(localDmwatcherCtlPath).append(")不存在!").toString());
        }
        this.uploadDmwatcherCtl(mainframe, dmwatcherCtlFile);
        return true;
    }

    @Override
    protected boolean rollbackService(){
        DeployMainframe mainframe =deployEp.getDeployMainframe();
        // Built from getDataFilePath directly, so overriding getRemoteDmwatcherCtlPath does not
        // move where rollback looks.
        String dmWatcherCtrlPath =new StringBuilder(String.valueOf(deployEp.getDataFilePath())).append(mainframe.getFileSeparator()).append(ctrlName).toString();
        
        try {
            // Existence is checked first so rollback after a failed upload still returns true.
            if(DMAgentServiceClient.isDirExists(mainframe.getHost(), dmWatcherCtrlPath)){
                DMAgentServiceClient.deleteRemoteFile(mainframe.getHost(), dmWatcherCtrlPath);
            }
            return true;
        } catch (Exception e) {
            // No throws clause is declared, so ExcelException must be unchecked. The message names
            // the host, the instance and ctrlName.
            throw new ExcelException(new StringBuilder(String.valueOf(mainframe.getHost())).append("上的实例").append(deployEp.getInstName()).append("删除远程").append(ctrlName).append("失败!").toString(), e);
        }
    }
}
