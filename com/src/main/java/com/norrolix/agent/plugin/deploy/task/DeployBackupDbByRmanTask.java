/*
 * Backs up a database through the agent on the instance's mainframe and writes the backupset into
 * a "bak" folder next to the ini file. When asked, it reads the backupset info and merges it into
 * the init parameters of every instance in the metadata. It then zips the backupset on the remote
 * host, downloads the zip to a local path and deletes both remote files. The paths it creates are
 * kept in fields so that rollbackService can delete the local zip and the remote backupset and
 * zip. One constructor takes the ini paths explicitly. The other takes them from the DeployEp and
 * picks up the DCR ini path only for a DeployDscEp.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.StringUtil;

import java.io.File;
import java.util.Map;

/**
 * 备份数据库:通过RMAN连接工具
 */
public class DeployBackupDbByRmanTask extends BaseDeployTask {

    private DeployMainframe backupMainframe;
    private String backupDbIniPath;
    private DeployMetaData metaData;
    /**
     * The remote backupset path, set in doService.
     */
    private String bakSetFilePath;
    /**
     * The remote zip path, set in doService once the backup has been taken.
     */
    private String bakZipFilePath;
    /**
     * The local destination for the downloaded zip. It comes from the constructor, so rollback
     * deletes it even if doService never reached the download.
     */
    private String localBakFileZipPath;
    private boolean needGetBakInfo;
    /**
     * It may be null, and then no DCR ini is passed to the agent and no DCR_INI clause is logged.
     */
    private String dcrIniPath;

    public DeployBackupDbByRmanTask(DeployEp deployEp, String backupDbIniPath, String backupDbDcrIniPath,
            String destBakFileZipPath, DeployMetaData metaData, boolean needGetBakInfo){
        super(deployEp);
        this.backupMainframe = deployEp.getDeployMainframe();
        this.backupDbIniPath = backupDbIniPath;
        this.localBakFileZipPath = destBakFileZipPath;
        this.metaData = metaData;
        this.needGetBakInfo = needGetBakInfo;
        this.dcrIniPath = backupDbDcrIniPath;
    }

    public DeployBackupDbByRmanTask(DeployEp deployEp, String destBakFileZipPath, DeployMetaData metaData,
            boolean needGetBakInfo){
        super(deployEp);
        this.backupMainframe = deployEp.getDeployMainframe();
        this.backupDbIniPath = deployEp.getIniPath();
        this.localBakFileZipPath = destBakFileZipPath;
        this.metaData = metaData;
        this.needGetBakInfo = needGetBakInfo;

        if(deployEp instanceof DeployDscEp){
            this.dcrIniPath = ((DeployDscEp) deployEp).getDmDcrIniPath();
        }
    }

    @Override
    public String getTaskName() { return "备份数据库" + getBakDbName(); }

    /**
     * Returns the ini path, which getTaskName shows as the name.
     */
    protected String getBakDbName(){ return this.backupDbIniPath; }

    /**
     * The DCR ini path from this task is passed on with every backup call.
     */
    protected void backupDb(String host,int port,String serverDir,String dmIniPath, String backSetPath) throws Exception {
        // backup database
        DMAgentClient.backupDb(host, port, serverDir, dmIniPath, backSetPath, this.dcrIniPath);
    }

    /**
     * Reads the backupset info through the agent and passes the same DCR ini path as the backup.
     */
    public Map<String, String> getBackupInfo(String ip, int port, String binPath, String backupFilePath) throws Exception {
        return DMAgentClient.getBackupInfo(ip, port, binPath, backupFilePath, this.dcrIniPath);
    }

    @Override
    protected boolean doService() throws Throwable {
        final String serverDir = deployEp.getBinPath();

        // 以生成的ID命名备份文件
        String bakfileName = "database_full_data_prepare_" + IdGenerator.generateStrId();

        // 备份集文件路径
        String bakSetPath = backupDbIniPath.substring(0, backupDbIniPath.lastIndexOf(backupMainframe.getFileSeparator()))
                +backupMainframe.getFileSeparator()+"bak"+backupMainframe.getFileSeparator();
        // For example, ini "/data/inst/dm.ini" with separator "/" gives
        // "/data/inst/bak/database_full_data_prepare_<id>". If the ini path has no separator,
        // lastIndexOf returns -1 and substring throws.
        this.bakSetFilePath = bakSetPath + bakfileName;

        // This SQL text is only logged; the backup itself goes through DMAgentClient.backupDb.
        String backupSql = "backup database '" +this.backupDbIniPath+ "' full backupset '" + this.bakSetFilePath + "'"+
                (StringUtil.isNotEmpty(this.dcrIniPath)?" DCR_INI='"+this.dcrIniPath+"'":"");
        logInfo("备份数据库:" +backupSql);
        step("备份数据库", () -> backupDb(backupMainframe.getOuterIp(), backupMainframe.getRmiPort(), serverDir,this.backupDbIniPath, this.bakSetFilePath));

        // 获取备份集信息并合并到各实例的初始化参数
        if(this.needGetBakInfo) {
            step("获取备份集信息:" + this.bakSetFilePath, () -> {
                Map<String, String> infoMap = getBackupInfo(backupMainframe.getOuterIp(), backupMainframe.getRmiPort(),
                        serverDir, this.bakSetFilePath);
                // The same infoMap is merged into each instance's init parameters.
                metaData.getDeployEps().forEach(ep -> {
                    ep.getDeployDbInitParam().mergeDbInitParamsList(infoMap);
                });
            });
        }

        // 压缩备份集文件
        this.bakZipFilePath = bakSetPath + bakfileName + ".zip";
        // The zip sits beside the backupset as "<bakSetFilePath>.zip".
        step("压缩备份集信息到"+this.bakZipFilePath, () -> DMAgentClient.zip(backupMainframe.getOuterIp(), backupMainframe.getRmiPort(), bakSetFilePath,
                bakZipFilePath));

        // 传备份文件给服务器
        File destFile = new File(this.localBakFileZipPath);
        // A stale local file is removed first. If that fails, it is only logged and the download
        // is still attempted.
        try{
            // 删除已有的备份文件
            FileUtil.delete(destFile);
        }catch (Exception e){
            log.debug("刪除已有的备份文件失败!", e);
        }
        step("把"+backupMainframe.getOuterIp()+"备份集压缩文件"+bakZipFilePath+"传到中心的"+destFile, () -> {
            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }
            DMAgentClient.downloadFile(backupMainframe.getOuterIp(), backupMainframe.getRmiPort(), destFile,
                bakZipFilePath);
        });

        //删除备份文件
        try {
            // Cleanup failures are logged at debug and the task still succeeds; if the first
            // delete throws, the zip delete is skipped.
            DMAgentClient.deleteRemoteFile(backupMainframe.getOuterIp(), backupMainframe.getRmiPort(), bakSetFilePath);
            DMAgentClient.deleteRemoteFile(backupMainframe.getOuterIp(), backupMainframe.getRmiPort(), bakZipFilePath);
        } catch (Exception e) {
            log.debug("刪除备份文件失败!", e);
        }

        return true;
    }

    @Override
    protected boolean rollbackService() throws Throwable {
        // Each path is deleted only if it was set, so a rollback after an early failure touches
        // only what exists in the fields.
        if(StringUtil.isNotEmpty(this.localBakFileZipPath)){
            step("删除服务器上的备份集ZIP文件", () -> FileUtil.delete(this.localBakFileZipPath));
        }
        if(StringUtil.isNotEmpty(this.bakSetFilePath)){
            step("删除远程备份集目录", () -> DMAgentClient.deleteRemoteFile(backupMainframe.getOuterIp(), backupMainframe.getRmiPort(), this.bakSetFilePath));
        }
        if(StringUtil.isNotEmpty(this.bakZipFilePath)){
            step("删除远程备份集压缩文件", () -> DMAgentClient.deleteRemoteFile(backupMainframe.getOuterIp(), backupMainframe.getRmiPort(), this.bakZipFilePath));
        }
        return true;
    }
}
