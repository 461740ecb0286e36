/*
 * Deploys server files to one host. doService asks the agent client to create the destination
 * folder on the mainframe's host, then copy the source directory into it, and throws on either
 * failure. Every agent call, error message and the task name use the shared mainframe's host.
 * rollbackService undoes the work by deleting the destination folder and then the mainframe's
 * deploy path.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.server.service.DMAgentServiceClient;

/**
 * 把服务器文件上传到指定的目录中 1.先创建目标目录，2.从源目录拷贝到目标目录
 */
public class DeployCopyDmServerTask extends BaseDeployTask {
    
    /**
     * Supplies the host for every agent call and, on rollback, the deploy path that is removed
     * after destDir.
     */
    private DeployMainframe mainFrame;
    
    /**
     * Passed unchanged as the copy source.
     */
    private String srcDir;
    /**
     * Created before the copy and deleted first on rollback.
     */
    private String destDir;
    
    public DeployCopyDmServerTask(DeployMainframe mainframe, String srcDir, String destDir){
        // Task level 0.
        this.setTaskLevel(0);
        this.mainFrame =mainframe;
        this.srcDir =srcDir;
        this.destDir =destDir;
    }
    
    @Override
    public String getTaskName() {
        // Built on each call: host "db1" gives "主机(db1)上传服务器文件". The copy failure messages append
        // "失败!" to this name.
        return new StringBuilder("主机(").append(this.mainFrame.getHost()).append(")上传服务器文件").toString();
    }

    @Override
    protected boolean doService() throws Throwable {
        // Holds each agent call's result in turn; the copy step reuses it once the folder check
        // passes.
        boolean flag =false;
        try {
            // Both an exception and a false result from folder creation abort before any copy.
            flag =DMAgentServiceClient.createNewFolder(mainFrame.getHost(), destDir);  
        } catch (Exception e) {
            throw  new Exception(new StringBuilder(String.valueOf(mainFrame.getHost())).append("创建目录").append(destDir).append("失败!").toString(), e);
        }
        if(!flag){
            throw  new Exception(new StringBuilder(String.valueOf(mainFrame.getHost())).append("创建目录").append(destDir).append("失败!").toString());
        }
        try {
            // 拷贝文件到指定目录
            flag =DMAgentServiceClient.copyFile(mainFrame.getHost(), srcDir, destDir);
        } catch (Exception e) {
            // Keeps the agent's exception as the cause so the underlying failure stays attached.
            throw  new Exception(new StringBuilder(getTaskName()).append("失败!").toString(), e);
        }
        if(!flag){
            throw  new Exception(new StringBuilder(getTaskName()).append("失败!").toString());
        }
        // Reached only when both agent calls return true.
        return true;
    }

    /**
     * Rollback deletes the copied directory and then the whole deploy path; a failure on the first
     * delete skips the second.
     */
    @Override
    protected boolean rollbackService() throws Throwable {
        // 首先删除拷贝文件
        try {
            DMAgentServiceClient.deleteRemoteFile( mainFrame.getHost(),destDir);
        } catch (Exception e) {
            throw  new Exception(new StringBuilder(String.valueOf(mainFrame.getHost())).append("删除服务器文件失败!").toString(), e);
        }
        
        // 再删除部署目录
        try {
            DMAgentServiceClient.deleteRemoteFile( mainFrame.getHost(), mainFrame.getDeployPath());
        } catch (Exception e) {
            throw  new Exception(new StringBuilder(String.valueOf(mainFrame.getHost())).append("删除部署内容失败!").toString(), e);
        }
        // Returns true once both deletes succeed.
        return true;
    }

}
