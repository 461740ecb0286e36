/*
 * Takes an online full backup of a deploy endpoint's database and brings it to the central server.
 * The task connects and runs BACKUP DATABASE into a uniquely named set in the endpoint's bak
 * directory, asks the agent to zip that set, downloads the zip to localBakFileZipPath, then
 * deletes the remote set and zip. The steps must run in this order because each one consumes the
 * previous one's output. The resulting paths are kept in fields so rollbackService can delete the
 * local zip and remote files. Failures in backup, zipping or download abort the task, while
 * cleanup failures are only logged.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.server.service.DMAgentServiceClient;

import java.io.File;
import java.sql.Connection;

/**
 * <pre>
 * DeployBackupDbByOnlineTask: 
 *      1、连接源实例，执行联机备份；
 *      2、调用agent压缩备份集；
 *      3、下载压缩包到本地路径；
 *      4、删除远程的备份集和压缩包。
 * </pre>
 */
public class DeployBackupDbByOnlineTask extends BaseDeployTask {

    private DeployMainframe backupMainframe;

    /**
     * Set at the start of doService and null before it runs; rollbackService uses it to find the
     * remote backup set.
     */
    private String bakSetFilePath;

    /**
     * Set only after the backup succeeds, so a rollback after an earlier failure skips deleting
     * the zip.
     */
    private String bakZipFilePath;

    private String localBakFileZipPath;
    
    private DeployEp deployEp;
    
    private String loginName;
    
    private String loginPsw;
    
    private String sslLoginUrl;
    
    private boolean isMpp;
    
    private String bakSetPath;
    
    
    public DeployBackupDbByOnlineTask(DeployEp deployEp, String loginName, String loginPsw, String sslLoginUrl, boolean isMpp,String localBakFileZipPath) {
        this.deployEp = deployEp;
        this.loginName = loginName;
        this.loginPsw = loginPsw;
        this.sslLoginUrl = sslLoginUrl;
        this.isMpp = isMpp;
        backupMainframe = deployEp.getDeployMainframe();
        this.localBakFileZipPath = localBakFileZipPath;
        // The directory is built with the endpoint's own separator, e.g. data path "/dm/data" and
        // "/" give "/dm/data/bak/".
        bakSetPath = deployEp.getDataFilePath() + backupMainframe.getFileSeparator() + "bak" + backupMainframe.getFileSeparator();
    }

    @Override
    public String getTaskName() {
        return "备份数据库" + deployEp.getInstName();
    }

    @Override
    protected boolean doService() throws Throwable {
        // A generated id makes each run's backup set name unique, so repeated runs do not collide
        // in the bak directory.
        String bakfileName = "database_full_data_prepare_" + IdGenerator.generateStrId();
        bakSetFilePath = bakSetPath + bakfileName;
        Connection connection = connectEp(deployEp.getConnectHost(), String.valueOf(deployEp.getInstPort()), loginName, loginPsw, false, isMpp, sslLoginUrl, false);
        // A null connection is treated as a failure, so no backup is attempted.
        if (connection == null) {
            throw new Exception(deployEp.getDisplayInstName(false, false, true) + "连接数据库失败!");
        }
        // Becomes true only when switching BAK_USE_AP to 2 succeeded, so the finally block
        // restores the parameter only when this task changed it.
        boolean modifyBkMode = false;
        try {
            String bakUseAp = deployEp.getIniValueMap().get("BAK_USE_AP");
            // 备份前将BAK_USE_AP设为2，备份结束后再改回1
            if(StringUtil.isEmpty(bakUseAp) || !bakUseAp.equals("2")){
                try {
                    String execSql = "SP_SET_PARA_VALUE(1, 'BAK_USE_AP', 2);";
                    execSql(connection, execSql);
                    modifyBkMode = true;
                } catch (Exception e) {
                    log.error("BAK_USE_AP =2 失败!",e);
                }
            }
            String sql = "BACKUP DATABASE BACKUPSET '" + bakSetFilePath + "'";
            log.info(backupMainframe.getHost() + "备份数据库:" + sql);
            execSql(connection, sql);
        } catch (Exception e) {
            throw new Exception(deployEp.getDisplayInstName(false, false, true) + "数据库备份失败!", e);
        } finally {
            if(modifyBkMode){
                try {
                    // Restores the value 1 whatever the prior value was; an empty prior value, for
                    // instance, ends as 1.
                    String execSql = "SP_SET_PARA_VALUE(1, 'BAK_USE_AP', 1);";
                    execSql(connection, execSql);
                } catch (Exception e) {
                    log.error("BAK_USE_AP =1 失败!",e);
                }
            }
            // The connection is closed after the parameter restore, because the restore needs the
            // connection.
            MiscUtil.close(connection);
        }

        // The zip name is the set path plus ".zip", in the same remote bak directory.
        bakZipFilePath = bakSetPath + bakfileName + ".zip";
        boolean flag = false;
        try {
            log.info(backupMainframe.getHost() + "压缩备份集信息到" + bakZipFilePath);
            DMAgentServiceClient.zipFile(backupMainframe.getHost(), bakSetFilePath, bakZipFilePath);
        } catch (Exception e) {
            throw new Exception(deployEp.getDisplayInstName(false, false, true) + "数据库备份压缩打包失败!", e);
        }
        File destFile = new File(localBakFileZipPath);

        // 删除已有的备份文件
        try {
            // Deletes the whole parent directory of the local target, not just an old zip, so
            // anything else stored there is removed too. A failure is only logged at debug level.
            FileUtil.delete(destFile.getParentFile());
        } catch (Exception e) {
            log.debug("刪除已有的备份文件失败!", e);
        }

        try {
            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }
            log.info("把" + backupMainframe.getHost() + "备份集压缩文件" + bakZipFilePath + "传到中心的" + destFile);
            // downloadFile reports failure either by throwing or by returning false; both cases
            // are turned into an exception below.
            flag = DMAgentServiceClient.downloadFile(backupMainframe.getHost(), destFile, bakZipFilePath);
        } catch (Exception e) {
            throw new Exception("从" + backupMainframe.getHost() + "上传数据库备份压缩包失败!", e);
        }

        if (!flag) {
            throw new Exception("从" + backupMainframe.getHost() + "上传数据库备份压缩包失败!");
        }
        try {
            // Both deletions share one try, so if deleting the set throws, the zip is not deleted
            // either; the task still succeeds.
            DMAgentServiceClient.deleteRemoteFile(backupMainframe.getHost(), bakSetFilePath);
            DMAgentServiceClient.deleteRemoteFile(backupMainframe.getHost(), bakZipFilePath);
        } catch (Exception e) {
            log.debug("刪除备份文件失败!", e);
        }
        return true;
    }

    @Override
    protected boolean rollbackService() throws Exception {
        // The local zip is deleted first. If that throws, the remote deletions are not attempted.
        try {
            if (StringUtil.isNotEmpty(this.localBakFileZipPath)) {
                FileUtil.delete(this.localBakFileZipPath);
            }
        } catch (Exception e) {
            throw new Exception("刪除已有的备份文件失败!", e);
        }
        try {
            // bakSetFilePath is already set once doService has started, so a rollback after a
            // connection failure still asks the agent to delete a set that may not exist.
            if (StringUtil.isNotEmpty(this.bakSetFilePath)) {
                DMAgentServiceClient.deleteRemoteFile(backupMainframe.getHost(), bakSetFilePath);
            }
            if (StringUtil.isNotEmpty(this.bakZipFilePath)) {
                DMAgentServiceClient.deleteRemoteFile(backupMainframe.getHost(), bakZipFilePath);
            }
            return true;
        } catch (Exception e) {
            throw new Exception("刪除备份文件失败!", e);
        }
    }
}
