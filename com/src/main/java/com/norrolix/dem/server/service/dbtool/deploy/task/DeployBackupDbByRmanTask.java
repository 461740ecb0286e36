/*
 * Runs a full database backup on a remote host through the agent client, optionally merges facts
 * about the backup set into the deploy metadata, zips the set on that host, downloads the zip to a
 * local path, and then deletes the remote set and zip. doService fills bakSetFilePath and
 * bakZipFilePath as it goes. rollbackService reads those two fields plus the local zip path, so it
 * only touches what doService had reached. A failure to back up, read info, zip or download ends
 * the task with an exception. A failure to delete the old local file or the remote leftovers is
 * only logged at debug level.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.server.service.DMAgentServiceClient;

import java.io.File;
import java.util.Map;

/**
 * 备份数据库，压缩备份集并下载到中心
 */
public class DeployBackupDbByRmanTask extends BaseDeployTask {
    
    private DeployMainframe backupMainframe;
    private String backupDbIniPath;
    private DeployMetaData metaData;
    /**
     * Remote path of the backup set, assigned in doService. It stays null until then, and
     * rollbackService skips it when empty.
     */
    private String bakSetFilePath;
    /**
     * Remote path of the zipped backup set, assigned in doService after backup and info reading
     * succeed. It stays null if an earlier step threw.
     */
    private String bakZipFilePath;
    private String localBakFileZipPath;
    
    /**
     * When true, doService reads the backup set's info and adds it to the deploy metadata's init
     * params map.
     */
    private boolean needGetBakInfo;
    private String dcrIniPath;
    

    /**
     * backupDbDcrIniPath may be empty; it is forwarded to the agent calls and only shown in the
     * log when non-empty. destBakFileZipPath is the local file the zip is downloaded to.
     */
    public DeployBackupDbByRmanTask(DeployMainframe backupMainframe, String backupDbIniPath, String backupDbDcrIniPath, String destBakFileZipPath, DeployMetaData metaData, boolean needGetBakInfo){
        this.backupMainframe = backupMainframe;
        this.backupDbIniPath = backupDbIniPath;
        this.localBakFileZipPath = destBakFileZipPath;
        this.metaData =metaData;
        this.needGetBakInfo =needGetBakInfo;
        this.dcrIniPath =backupDbDcrIniPath;
    }

    /**
     * Returns the ini path. It is the label used in the task name and in every error message.
     */
    protected String getBakDbName(){
        return backupDbIniPath;
    }

    @Override
    public String getTaskName() {
        return new StringBuilder("备份数据库").append(getBakDbName()).toString();
    }

    /**
     * Overridable hook that forwards the stored DCR ini path to the agent as an extra argument. A
     * false return is treated as a failed backup.
     */
    protected boolean backupDb(String host, String serverDir, String dmIniPath, String backSetPath) throws Exception {
        return DMAgentServiceClient.backupDb(host, serverDir, dmIniPath, backSetPath, this.dcrIniPath);
    }

    /**
     * 获取备份集的信息
     * @param ip 要执行命令的主机地址
     * @return 备份信息
     */
    public  Map<String, String> getBackupInfo(String ip, String binPath, String backupFilePath) throws Exception {
        return  DMAgentServiceClient.getBackupInfo(ip, binPath, backupFilePath, this.dcrIniPath);
    }


    @Override
    protected boolean doService() throws Throwable {
        String serverDir = backupMainframe.getServerPath();
        // The id from IdGenerator keeps each run's backup set name distinct within the shared bak
        // directory.
        String bakfileName = new StringBuilder("database_full_data_prepare_").append(IdGenerator.generateStrId()).toString();
        // Puts the bak directory beside the ini file. With separator "/" and ini path
        // "/opt/db/dm.ini" this gives "/opt/db/bak/". The ini path must contain the host's
        // separator, otherwise lastIndexOf yields -1 and substring throws
        // StringIndexOutOfBoundsException.
        String bakSetPath = new StringBuilder(backupDbIniPath.substring(0,backupDbIniPath.lastIndexOf(backupMainframe.getFileSeparator()))).append(backupMainframe.getFileSeparator())
                .append("bak").append(backupMainframe.getFileSeparator()).toString();
        bakSetFilePath = new StringBuilder(bakSetPath).append(bakfileName).toString();
        boolean flag =false;
        try {
            //备份目标数据库
            log.info( new StringBuilder(String.valueOf(backupMainframe.getHost())).append("备份数据库:").append("backup database '").append(backupDbIniPath).append("' full backupset '").append(bakSetFilePath).append("'").append(
                    StringUtil.isNotEmpty(dcrIniPath) ? new StringBuilder("DCR_INI='").append(dcrIniPath).toString() : "").toString());
            // A false result is handled like an exception below: both stop the task with the same
            // message.
            flag =backupDb(backupMainframe.getHost(), serverDir, backupDbIniPath, bakSetFilePath);
        } catch (Exception e) {
            // 如果备份失败，需要要终止部署新环境
            throw  new Exception(new StringBuilder(String.valueOf(backupMainframe.getHost())).append("(").append(getBakDbName()).append(")").append("数据库备份失败!").toString(), e);
        }
        if(!flag){
            throw  new Exception(new StringBuilder(String.valueOf(backupMainframe.getHost())).append("(").append(getBakDbName()).append(")").append("数据库备份失败!").toString());
        }

        // 依赖于备份文件的信息
        if(this.needGetBakInfo){
            try {
                log.info( new StringBuilder(String.valueOf(backupMainframe.getHost())).append("获取备份集信息:").append(bakSetFilePath).toString());
                Map<String, String> infoMap =getBackupInfo(backupMainframe.getHost(), serverDir, bakSetFilePath);
                // putAll overwrites any init param that already has the same key.
                metaData.getDeployDbInitParam().getDbInitParamsMap().putAll(infoMap);
            } catch (Exception e) {
                throw  new Exception(new StringBuilder(String.valueOf(backupMainframe.getHost())).append("(").append(getBakDbName()).append(")").append("获取备份信息失败!").toString(), e);
            }
        }

       // The zip sits beside the backup set, for example "/opt/db/bak/<name>.zip".
       bakZipFilePath = new StringBuilder(bakSetPath).append(bakfileName).append(".zip").toString();
        try {
            //压缩备份集文件
            log.info( new StringBuilder(String.valueOf(backupMainframe.getHost())).append("压缩备份集信息到").append(bakZipFilePath).toString());
            DMAgentServiceClient.zipFile(backupMainframe.getHost(), bakSetFilePath, bakZipFilePath);
        } catch (Exception e) {
            throw  new Exception(new StringBuilder(String.valueOf(backupMainframe.getHost())).append("(").append(getBakDbName()).append(")").append("数据库备份压缩打包失败!").toString(), e);
        }

        //删除已有的备份
        File destFile = new File(localBakFileZipPath);
        try{
            // An old local file is cleared first. A failure here is only logged, so a missing file
            // does not stop the download.
            FileUtil.delete(destFile);
        }catch(Exception e){
            log.debug("刪除已有的备份文件失败!",e);
        }

        try {
            // Creates any missing local parent directories, because the download writes straight
            // to destFile.
            if(!destFile.getParentFile().exists()){
                destFile.getParentFile().mkdirs();
            }
            log.info(new StringBuilder("把").append(backupMainframe.getHost()).append("备份集压缩文件").append(bakZipFilePath).append("传到中心的").append(destFile).toString());
            // flag is reused for the download result, and a false result fails the task just as an
            // exception does.
            flag =DMAgentServiceClient.downloadFile(backupMainframe.getHost(), destFile, bakZipFilePath);
        } catch (Exception e) {
            throw  new Exception(new StringBuilder("从").append(backupMainframe.getHost()).append("下载数据库备份压缩包失败!").toString(), e);
        }
        if(!flag){
            throw  new Exception(new StringBuilder("从").append(backupMainframe.getHost()).append("下载数据库备份压缩包失败!").toString());
        }
        //删除服务器上的空间
        try{
            // If the first delete throws, the zip delete is skipped. Either way the error is only
            // logged and the task still returns true.
            DMAgentServiceClient.deleteRemoteFile(backupMainframe.getHost(), bakSetFilePath);
            DMAgentServiceClient.deleteRemoteFile(backupMainframe.getHost(), bakZipFilePath);
        }catch(Exception e){
            log.debug("刪除备份文件失败!",e);
        }
        return true;
    }

    /**
     * Deletes the local zip, then the remote set and zip. Any failure throws, and a failed local
     * delete stops before remote cleanup.
     */
    @Override
    protected boolean rollbackService() throws Exception {
        // 删除已经生成的本地资源
        try {
            if(StringUtil.isNotEmpty(this.localBakFileZipPath)){
                FileUtil.delete(this.localBakFileZipPath);
            }
        } catch (Exception e) {
            throw new Exception("刪除已有的备份文件失败!",e);
        }

        // 删除目标服务器上的资源
        try {
            if(StringUtil.isNotEmpty(this.bakSetFilePath)){
                DMAgentServiceClient.deleteRemoteFile(backupMainframe.getHost(), this.bakSetFilePath);
            }

            if(StringUtil.isNotEmpty(this.bakZipFilePath)){
                DMAgentServiceClient.deleteRemoteFile(backupMainframe.getHost(), this.bakZipFilePath);
            }
        } catch (Exception e) {
            throw new Exception("刪除备份文件失败!",e);
        }
        return true;
    }

}
