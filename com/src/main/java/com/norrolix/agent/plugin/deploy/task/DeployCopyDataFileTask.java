/*
 * Uploads a local data-file zip into an instance's data directory on its mainframe and unzips it
 * there through the agent. Both failures are rethrown with the host and instance name. Rollback
 * deletes the deploy-path/instance-name directory if it exists.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;

import java.io.File;

/**
 * 拷贝压缩好的数据文件到实例并解压
 */
public class DeployCopyDataFileTask extends BaseDeployTask {

    protected DeployEp dmEp;
    private String dataFileZipPath;

    public DeployCopyDataFileTask(DeployEp dmEp, String dataFileZipPath){
        super(dmEp);
        this.dmEp = dmEp;
        this.dataFileZipPath = dataFileZipPath;
    }

    @Override
    public String getTaskName() { return "拷贝数据文件到" + dmEp.getInstName(); }

    @Override
    protected boolean doService() throws Throwable {
        DeployMainframe mainframe = dmEp.getDeployMainframe();
        // Only the file's name is reused remotely, so the uploaded zip keeps its local name inside
        // the data directory.
        File dataZipFile = new File(this.dataFileZipPath);

        String remoteDataDirPath = dmEp.getDataFilePath();
        try {
            DMAgentClient.uploadFile(mainframe.getOuterIp(), mainframe.getRmiPort(), remoteDataDirPath,
                dataZipFile.getName(), dataZipFile, null);
        } catch (Exception e) {
            throw new Exception("上传数据文件到" + mainframe.getOuterIp() + "的" + dmEp.getInstName() + "失败!", e);
        }

        // 解压到远程ep实例的data目录
        String remoteZipFilePath = remoteDataDirPath + mainframe.getFileSeparator() + dataZipFile.getName();
        try {
            // The remote zip path is rebuilt from the data directory, the mainframe's separator
            // and the same file name used for the upload.
            DMAgentClient.unZip(mainframe.getOuterIp(), mainframe.getRmiPort(), remoteZipFilePath, remoteDataDirPath, true);
        } catch (Exception e) {
            throw new Exception(dmEp.getInstName() + "(" + mainframe.getOuterIp() + ")解压数据文件失败!", e);
        }

        return true;
    }

    @Override
    protected boolean rollbackService() {
        DeployMainframe mainframe = dmEp.getDeployMainframe();
        // For example, deploy path "/opt/deploy" with instance "EP01" gives "/opt/deploy/EP01".
        String dataPath = mainframe.getDeployPath()+mainframe.getFileSeparator()+dmEp.getInstName();
        try{
            boolean isExist = DMAgentClient.isDirExists(mainframe.getOuterIp(), mainframe.getRmiPort(), dataPath);
            if (isExist) {
                DMAgentClient.deleteRemoteFile(mainframe.getOuterIp(), mainframe.getRmiPort(), dataPath);
            }
            return true;
        }catch (Exception e){
            // This override declares no checked exceptions, so failures are wrapped in a
            // RuntimeException.
            throw new RuntimeException(mainframe.getOuterIp()+"上的实例"+
                    dmEp.getInstName()+"删除远程数据文件失败!",e);
        }
    }

}
