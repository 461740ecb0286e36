/*
 * Runs an online backup SQL statement over JDBC against the source database and writes the
 * backupset either into the source agent's upload-deploy directory or into a shared folder. It
 * then asks the agent whether that path exists. Without a shared folder, it uploads the backupset
 * from the source agent to every target mainframe in parallel, waits for all of them, and deletes
 * the source copy. With a shared folder, it only renames the backupset in place. doService sets
 * backupsetFilePath, and rollbackService later reads it to delete the file on the source agent.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.AgentExecutorService;
import com.norrolix.agent.AgentThread;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 联机备份 <br>
 * 备份源数据库后，将备份集上传到各目标主机；若配置了共享目录，则在共享目录中直接重命名备份集。
 */
public class DeployBackupDbByOnlineTask extends BaseDeployTask {
    private String targetName;
    /**
     * Set by doService, and it may gain a "_"+dbName suffix there; upload, delete and rollback all
     * use the final value.
     */
    private String backupsetFilePath;
    /**
     * Maps each target host to the file name the backupset gets on that host; the shared-folder
     * branch reads only the first entry's value.
     */
    private Map<DeployMainframe, String> targetMainframe;
    private String agentOuterIP;
    private int agentPort;
    private String dbName;
    private boolean shadow;
    /**
     * 联机备份附加参数
     */
    private String backupParams;
    /**
     * 文件共享目录：不为空时备份集直接生成在该目录下
     */
    private String sharedFolder;
    /**
     * The full JDBC URL, with dbUrlParams already appended by the constructor.
     */
    private String dbUrl;

    /**
     * Held only while the backup statement runs; the finally block in doService closes it.
     */
    private Connection conn;

    public DeployBackupDbByOnlineTask(String targetName, String agentOuterIP, int agentPort, String dbName,
            boolean shadow, String backupParams, String sharedFolder, String dbUrl, String dbUrlParams,
            Map<DeployMainframe, String> targetMainframe){
        this.targetName = targetName;
        this.agentOuterIP = agentOuterIP;
        this.agentPort = agentPort;
        this.dbName = dbName;
        this.shadow = shadow;
        this.backupParams = backupParams;
        this.sharedFolder = sharedFolder;
        if(StringUtil.isNotEmpty(dbUrl) && StringUtil.isNotEmpty(dbUrlParams)){
            dbUrl += dbUrl.contains("?")?"&":"?";
            dbUrl += dbUrlParams;
        }
        this.dbUrl = dbUrl;
        this.targetMainframe = targetMainframe;
    }

    @Override
    public String getTaskName() { return "联机备份" + targetName + "的源数据库"; }

    @Override
    protected boolean doService() throws Throwable {
        // The suffix is the current time down to the second as 14 digits, so the name changes from
        // run to run.
        final String bakfileName = "db_full_" + DateUtil.getDate("yyyyMMddHHmmss");

        final boolean shareFolder = StringUtil.isNotEmpty(sharedFolder);
        // The source agent's OS type chooses the separator used to join paths and is also passed
        // to the trailing-separator trim of the shared folder.
        int osType = DMAgentClient.getOS(agentOuterIP, agentPort);
        String fileSeparator = SystemUtil.getFileSeparator(osType);

        if (!shareFolder) {
            // 备份文件存放到源数据库所在主机上
            String uploadDir = DMAgentClient.getUploadDeployDir(agentOuterIP, agentPort);
            this.backupsetFilePath = uploadDir + fileSeparator + bakfileName;
        } else {
            // 备份文件存放到共享文件夹
            String uploadDir = StringUtil.removeEndSeparatorOfPath(sharedFolder, osType == 1);
            this.backupsetFilePath = uploadDir + fileSeparator + bakfileName;
        }

        try {
            Class.forName("dm.jdbc.driver.DmDriver");
            conn = DriverManager.getConnection(dbUrl);

            // For example, with shadow set this builds "BACKUP DATABASE SHADOW BACKUPSET
            // '<dir>/db_full_<ts>' " followed by backupParams; a null backupParams adds nothing.
            StringBuilder sql = new StringBuilder(200);
            sql.append("BACKUP DATABASE ");
            if (shadow) {
                sql.append("SHADOW ");
            }
            sql.append("BACKUPSET '").append(this.backupsetFilePath).append("' ")
                    .append(StringUtil.trimToEmpty(backupParams));
            step("执行联机备份语句:" + sql, () -> execSql(conn, sql.toString()));
        } catch (Exception e) {
            // Driver loading, connection and statement failures are all rethrown with the target
            // name attached, and the finally block still closes the connection.
            throw new Exception(this.targetName + "的源数据库备份失败!", e);
        } finally {
            MiscUtil.close(conn);
        }

        // 备份生成的备份集在源库上的路径，找不到时尝试带数据库名后缀的路径
        boolean isExists = DMAgentClient.isDirExists(agentOuterIP, agentPort, this.backupsetFilePath);
        if(!isExists){
            // The suffixed path stays in the field, so the later upload, rename and rollback all
            // work on the path that was actually found.
            this.backupsetFilePath += "_"+dbName;
            isExists = DMAgentClient.isDirExists(agentOuterIP, agentPort, this.backupsetFilePath);
            if(!isExists){
                throw new Exception("未找到库备份文件!");
            }
        }

        if (!shareFolder) {
            // 将源数据库备份文件上传到各远程主机
            CountDownLatch cdl = new CountDownLatch(targetMainframe.size());
            List<Throwable> exceptionList = new ArrayList<>(0);
            targetMainframe.forEach((mf, fileName) -> AgentExecutorService.submit(new AgentThread() {
                @Override
                public void run() {
                    try {
                        String uploadDir = DMAgentClient.getUploadDeployDir(mf.getOuterIp(), mf.getRmiPort());
                        String sep = DMAgentClient.getFileSeparator(mf.getOuterIp(), mf.getRmiPort());
                        String filePath = uploadDir + sep + fileName;
                        step("将" + targetName + "的源数据库备份文件" + backupsetFilePath + "上传到远端Agent(" + mf.getInnerIp() + ")的" + filePath,
                                () -> DMAgentClient.uploadRemoteFile(agentOuterIP, agentPort, backupsetFilePath,
                                        mf.getInnerIp(), mf.getRmiPort(), filePath));
                    } catch (Throwable e) {
                        // Failures are collected instead of being thrown on the pool thread, so
                        // the calling thread can report them after the await.
                        exceptionList.add(new Exception(targetName + "的源数据库备份压缩文件上传到远端Agent("+mf.getInnerIp()+")失败!", e));
                    }finally{
                        cdl.countDown();
                    }
                }
            }));
            MiscUtil.await(cdl);
            if(!exceptionList.isEmpty()){
                // Only the first collected failure is rethrown; any others are dropped.
                throw exceptionList.get(0);
            }
            //删除备份文件
            try {
                // By this point every upload has succeeded, so a failed delete is only logged at
                // debug and does not fail the task.
                DMAgentClient.deleteRemoteFile(agentOuterIP, agentPort, backupsetFilePath);
            } catch (Exception e) {
                log.debug("刪除备份文件失败!", e);
            }
        } else {
            //随便获取一个，新名字保持一样就好了。
            String fileName = targetMainframe.entrySet().iterator().next().getValue();

            String uploadDir = StringUtil.removeEndSeparatorOfPath(sharedFolder, osType == 1);
            String filePath = uploadDir + fileSeparator + fileName;
            step("将" + this.targetName + "的源数据库备份文件" + this.backupsetFilePath + "重命名为" + filePath,
                    () -> {
                        // The agent reports the rename result as a boolean, and false is turned
                        // into an exception so the step fails.
                        if (!DMAgentClient.renameFileName(agentOuterIP, agentPort, this.backupsetFilePath, filePath)) {
                            throw new Exception("重命名备份文件失败!");
                        }
                    });
        }

        return true;
    }

    @Override
    protected boolean rollbackService() throws Exception {
        try {
            // Before doService has computed a path the field is empty, and nothing is deleted.
            if (StringUtil.isNotEmpty(this.backupsetFilePath)) {
                DMAgentClient.deleteRemoteFile(agentOuterIP, agentPort, this.backupsetFilePath);
            }
            return true;
        } catch (Exception e) {
            throw new Exception("刪除备份文件失败!", e);
        }
    }
}
