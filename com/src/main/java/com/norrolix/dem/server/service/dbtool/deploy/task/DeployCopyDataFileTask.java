/*
 * Uploads a local data-file zip into the instance's data directory on its host, then has the agent
 * unzip it in place. Upload failure, whether thrown or a false return, and unzip failure both end
 * the task with an exception. Rollback deletes a directory built from the host's deploy path and
 * the instance name, not from getDataFilePath, and does so only if it exists.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.common.excel.ExcelException;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.server.service.DMAgentServiceClient;

import java.io.File;

/**
 * 上传数据文件压缩包到实例的数据目录并解压
 */
public class DeployCopyDataFileTask extends BaseDeployTask {
    
     protected DeployEp dmEp;
    
     /**
      * Local path of the zip; its file name is reused to find the uploaded copy remotely.
      */
     private String dataFileZipPath;
    

    public DeployCopyDataFileTask( DeployEp dmEp, String dataFileZipPath){
        this.dmEp =dmEp;
        this.dataFileZipPath =dataFileZipPath;
    }
    
    @Override
    public String getTaskName() {
        return new StringBuilder("拷贝数据文件到").append(dmEp.getInstName()).toString();
    }


    @Override
    protected boolean doService() throws Throwable {
        DeployMainframe mainframe =dmEp.getDeployMainframe();
        File dataZipFile =new File(dataFileZipPath);
        String remoteDataDirPath =dmEp.getDataFilePath();
        boolean flag =false;
        try {
            // A false return is treated as a failed upload, like an exception.
            flag=DMAgentServiceClient.uploadFile(mainframe.getHost(), remoteDataDirPath, dataZipFile);
        } catch (Exception e) {
            throw  new Exception(new StringBuilder("上传数据文件到").append(mainframe.getHost()).append("的").append((dmEp.getInstName())).append("失败!").toString(), e);
        }
        if(!flag){
            throw  new Exception(new StringBuilder("上传数据文件到").append(mainframe.getHost()).append("的").append((dmEp.getInstName())).append("失败!").toString());
        }
        // Assumes the upload keeps the local file name. With data dir "/data/inst1", separator "/"
        // and "data.zip" this gives "/data/inst1/data.zip".
        String remoteZipFilePath =new StringBuilder(String.valueOf(remoteDataDirPath)).append(mainframe.getFileSeparator()).append(dataZipFile.getName()).toString();
        try {
            DMAgentServiceClient.unZip(mainframe.getHost(), remoteZipFilePath, remoteDataDirPath,true);
        } catch (Exception e) {
            throw  new Exception(new StringBuilder(String.valueOf(dmEp.getInstName())).append("(").append(mainframe.getHost()).append(")").append("解压数据文件失败!").toString(), e);
        }
        return true;
    }

    @Override
    protected boolean rollbackService() {
        DeployMainframe mainframe =dmEp.getDeployMainframe();
        String dataPath =new StringBuilder(String.valueOf(mainframe.getDeployPath())).append(mainframe.getFileSeparator()).append(dmEp.getInstName()).toString();
        // 首先删除远程的数据文件
        try {
            // Existence is checked first so a rollback after a failed upload still returns true.
            if(DMAgentServiceClient.isDirExists(mainframe.getHost(), dataPath)){
                DMAgentServiceClient.deleteRemoteFile(mainframe.getHost(), dataPath);
            }
            return true;
        } catch (Exception e) {
            // rollbackService declares no throws clause, so ExcelException here must be unchecked.
            // It carries the host and instance name.
            throw new ExcelException(new StringBuilder(String.valueOf(mainframe.getHost())).append("上的实例").append(dmEp.getInstName()).append("删除远程数据文件失败!").toString(), e);
        }
    }

}
