/*
 * Deletes a set of remote paths on agents concurrently and waits until every deletion attempt has
 * finished. Callers fill targetMainframe through addTargetMainframe before the task runs. Each map
 * entry pairs a mainframe with a value array whose first element is the path name and whose
 * optional second element is the base directory. doService submits one executor task per entry,
 * each counting down the shared latch, and rollback simply repeats the deletion.
 */
package com.norrolix.agent.plugin.deploy.task.redeploy;

import com.norrolix.agent.AgentExecutorService;
import com.norrolix.agent.AgentThread;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class RedeployDeleteBackupset extends BaseRedeployTask {

    /**
     * Each map entry becomes one deletion; a mainframe that appears in several maps is handled
     * once per occurrence.
     */
    private List<Map<DeployMainframe, String[]>> targetMainframe = new ArrayList<>(2);

    /**
     * No mainframe is passed to the base class; targets come only from this list.
     */
    public RedeployDeleteBackupset() {
        super((DeployMainframe) null);
    }

    @Override
    public String getTaskName() {
        return "清理备份集";
    }

    @Override
    protected boolean doService() throws Throwable {
        // The latch is sized by the total number of map entries, matching one countDown per
        // entry.
        CountDownLatch cdl = new CountDownLatch(targetMainframe.stream().mapToInt(Map::size).sum());
        targetMainframe.forEach(ele -> {
            ele.forEach((mf, value) -> {
                AgentExecutorService.submit(new AgentThread() {

                    @Override
                    public void run() {
                        try {
                            // With a second element, that directory is used after its trailing
                            // separator is removed, passing whether getOS returns 1; otherwise the
                            // agent reports its upload deploy directory.
                            String uploadDir = value.length > 1
                                    ? StringUtil.removeEndSeparatorOfPath(value[1],
                                            DMAgentClient.getOS(mf.getOuterIp(), mf.getRmiPort()) == 1)
                                    : DMAgentClient.getUploadDeployDir(mf.getOuterIp(), mf.getRmiPort());
                            String sep = DMAgentClient.getFileSeparator(mf.getOuterIp(), mf.getRmiPort());
                            // Joins the directory, the agent's own file separator and the first
                            // element; base D, separator / and name N give D/N.
                            String filePath = new StringBuilder()
                                    .append(uploadDir)
                                    .append(sep)
                                    .append(value[0])
                                    .toString();
                            RedeployDeleteBackupset.this.step(new StringBuilder("删除远端Agent()的备份集目录").append(filePath).toString(), () -> {
                                DMAgentClient.deleteRemoteFile(mf.getOuterIp(), mf.getRmiPort(), filePath);
                            });
                        } catch (Throwable e) {
                            // cleanup failures are ignored
                        } finally {
                            cdl.countDown();
                        }
                    }
                });
            });
        });
        MiscUtil.await(cdl);
        return true;
    }

    @Override
    protected boolean rollbackService() throws Throwable {
        return doService();
    }

    public List<Map<DeployMainframe, String[]>> getTargetMainframe() {
        return targetMainframe;
    }

    public void addTargetMainframe(Map<DeployMainframe, String[]> map) {
        this.targetMainframe.add(map);
    }

}
