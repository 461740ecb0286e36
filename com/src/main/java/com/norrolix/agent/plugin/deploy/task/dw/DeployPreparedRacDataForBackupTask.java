/*
 * Brings a shared-storage cluster up once and then shuts it down, in place of the inherited
 * startDb. Each node in the DeployDscEps list is started in turn through the remote agent. The
 * first node is then reached over JDBC to confirm the cluster came up, and a shutdown SQL is run
 * on it. Finally the agent is polled until that node's process is gone. A failure at any step ends
 * the task with an exception naming the instance.
 */
package com.norrolix.agent.plugin.deploy.task.dw;

import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.agent.plugin.deploy.task.DeployPreparedDataForBackupTask;
import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.MiscUtil;

import java.sql.Connection;
import java.util.List;

public class DeployPreparedRacDataForBackupTask extends DeployPreparedDataForBackupTask {

    public DeployPreparedRacDataForBackupTask(DeployEp dmEp, String loginSslUrl, String localDataFileZipPath) {
        super(dmEp, loginSslUrl, localDataFileZipPath);
    }

    @Override
    public String getTaskName() {
        return "正常启动一次共享存储(" + deployEp.getInstName() + ")";
    }

    /**
     * 依次启动共享存储各节点，全部启动后连接第一个节点，再关闭数据库并等待进程退出
     */
    @Override
    protected void startDb() throws Throwable {
        // startSuccess is reset for each node, so one node's result never carries over to the
        // next.
        List<DeployEp> racEps = ((DeployDscEps)deployEp).getEps();
        boolean startSuccess = false;
        for (DeployEp ep : racEps) {
            DeployMainframe mainframe = ep.getDeployMainframe();
            startSuccess = false;
            try {
                log.info(mainframe.getOuterIp() + "启动数据库：" + ep.getIniPath());
                taskUpdated("启动数据库...");
                DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
                // The script suffix is the cluster's instance name, not the node's own name.
                dmProcessScriptProps.setScriptPostfix(deployEp.getInstName());
                dmProcessScriptProps.setNeedExit(true);
                ProcessParams processParams = ep.getProcessParams(false);
                // A false result and an exception both end the method here, so later nodes are not
                // started once an earlier one fails.
                startSuccess = DMAgentClient.startRemoteProcess(
                        mainframe.getOuterIp(), mainframe.getRmiPort(),
                        processParams, dmProcessScriptProps);
            } catch (Exception e) {
                throw new Exception(ep.getInstName() + "启动数据库失败!", e);
            }
            if (!startSuccess) {
                throw new Exception(ep.getInstName() + "启动数据库失败!");
            }
        }
        log.info("连接数据库：共享存储(" + deployEp.getInstName() + ")");
        taskUpdated("连接数据库判断是否启动...");
        Connection connection = null;
        try {
            // Connection errors are swallowed, so a null connection is the only sign that the
            // cluster did not start.
            connection = connectEp(racEps.get(0).getConnectHost(),
                    String.valueOf(racEps.get(0).getInstPort()),
                    loginUserName, loginPassword, false, true,
                    loginSslUrl, false);
        } catch (Exception e) {
        }
        if (connection == null) {
            throw new Exception(deployEp.getInstName() + "数据库启动失败!");
        }
        MiscUtil.sleep(2000);
        try {
            taskUpdated("关闭数据库...");
            String sql = getShutdownSql();
            log.info(racEps.get(0).getDeployMainframe().getOuterIp() + "执行sql：" + sql);
            execSql(connection, sql);
            int time = 0;
            // Only the first node's process is checked. A running process is thrown as an
            // exception so that the catch does the waiting, and an agent error is treated the same
            // way. Each round adds 2000 ms, and once time passes MAX_WAIT_TIME the last exception
            // is rethrown.
            while (true) {
                try {
                    DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
                    dmProcessScriptProps.setScriptPostfix(deployEp.getInstName());
                    ProcessParams processParams = racEps.get(0).getProcessParams(false);
                    if (!DMAgentClient.isProcessExist(
                            racEps.get(0).getDeployMainframe().getOuterIp(),
                            racEps.get(0).getDeployMainframe().getRmiPort(),
                            processParams)) {
                        break;
                    } else {
                        throw new Exception("关闭数据库失败!");
                    }
                } catch (Exception e) {
                    taskUpdated(racEps.get(0).getInstName() + "进程存在,等待2s...");
                    MiscUtil.sleep(2 * 1000);
                    time += 2000;
                    if (time > MAX_WAIT_TIME) {
                        throw e;
                    }
                }
            }
        } catch (Exception e) {
            // Wraps any shutdown or polling failure under the cluster name, and the finally block
            // closes the connection in every case.
            throw new Exception("停止共享存储(" + deployEp.getInstName() + ")数据库失败!", e);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
    }
}
