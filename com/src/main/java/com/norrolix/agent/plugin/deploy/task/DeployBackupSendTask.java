/*
 * Copies one backupset that already sits on a source agent to every target mainframe in parallel.
 * Each target gets the file in its upload-deploy directory under the file name mapped to it. The
 * calling thread waits for all uploads, then rethrows the first recorded failure, and rollback
 * does nothing.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.AgentExecutorService;
import com.norrolix.agent.AgentThread;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.common.util.MiscUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 备份文件分发传送任务。
 */
public class DeployBackupSendTask extends BaseDeployTask {
    private String agentOuterIP;
    private int agentPort;
    private String backupsetFilePath;
    /**
     * Maps each target host to the file name the backupset gets on that host.
     */
    private Map<DeployMainframe, String> targetMainframe;

    public DeployBackupSendTask(String agentOuterIP, int agentPort, String backupsetFilePath,
            Map<DeployMainframe, String> targetMainframe){
        this.agentOuterIP = agentOuterIP;
        this.agentPort = agentPort;
        this.backupsetFilePath = backupsetFilePath;
        this.targetMainframe = targetMainframe;
    }

    @Override
    public String getTaskName() { return "传输备份集到远端主机"; }

    @Override
    protected boolean doService() throws Throwable {
        // There is one count per target, released in each worker's finally, so the await below
        // cannot hang on a failed upload; an empty map returns at once.
        CountDownLatch cdl = new CountDownLatch(targetMainframe.size());
        List<Throwable> exceptionList = new ArrayList<>(0);
        targetMainframe.forEach((mf, fileName) -> AgentExecutorService.submit(new AgentThread() {
            @Override
            public void run() {
                try {
                    String uploadDir = DMAgentClient.getUploadDeployDir(mf.getOuterIp(), mf.getRmiPort());
                    String sep = DMAgentClient.getFileSeparator(mf.getOuterIp(), mf.getRmiPort());
                    // The target agent supplies both its directory and its separator, so the path
                    // fits the target's OS rather than the source's.
                    String filePath = uploadDir + sep + fileName;
                    step("将远端备份集上传到远端Agent(" + mf.getInnerIp() + ")的" + filePath,
                            () -> DMAgentClient.uploadRemoteFile(agentOuterIP, agentPort, backupsetFilePath,
                                    mf.getInnerIp(), mf.getRmiPort(), filePath));
                } catch (Throwable e) {
                    // Failures are recorded rather than thrown on the pool thread so the caller
                    // can report them after the await.
                    exceptionList.add(new Exception("远端备份集上传到远端Agent("+mf.getInnerIp()+")失败!", e));
                }finally{
                    cdl.countDown();
                }
            }
        }));
        MiscUtil.await(cdl);
        if(!exceptionList.isEmpty()){
            // Only the first failure is rethrown; the others are dropped.
            throw exceptionList.get(0);
        }
        return true;
    }

    @Override
    protected boolean rollbackService() throws Throwable {
        return true;
    }
}
