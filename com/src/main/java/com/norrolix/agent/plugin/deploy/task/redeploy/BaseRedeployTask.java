/*
 * Provides shared steps for redeploy tasks that start and stop a database instance through the
 * remote agent. In both startDb and closeDb, the instance is handled as a process when the
 * endpoint's start command is non-empty and as a service otherwise. closeDb either runs shutdown
 * SQL over a caller-supplied connection or stops the process or service. It then polls the agent
 * until the instance is gone or the wait limit is passed. getShutdownSql is the hook subclasses
 * can override to change the shutdown statement.
 */
package com.norrolix.agent.plugin.deploy.task.redeploy;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.agent.plugin.deploy.task.BaseDeployTask;
import com.norrolix.common.util.StringUtil;

import java.sql.Connection;
import java.sql.DriverManager;

public abstract class BaseRedeployTask extends BaseDeployTask {

    public BaseRedeployTask(DeployEp ep) {
        super(ep);
    }

    public BaseRedeployTask(DeployMainframe mainframe) {
        super(mainframe);
    }

    /**
     * Loads the DM driver class before asking DriverManager for a connection; the caller owns the
     * returned connection and must close it.
     */
    protected Connection getConnection(String url) throws Exception {
        Class.forName("dm.jdbc.driver.DmDriver");
        return DriverManager.getConnection(url);
    }

    protected void startDb() throws Throwable {
        step("启动数据库...", () -> {
            DeployMainframe mf = deployEp.getDeployMainframe();
            if (StringUtil.isNotEmpty(deployEp.getStartCmd())) {
                DMAgentClient.startProcessWithCheck(mf.getOuterIp(), mf.getRmiPort(), deployEp.getStartCmd(), true);
            } else {
                DMAgentClient.startServiceWithCheck(mf.getOuterIp(), mf.getRmiPort(), deployEp.getServiceName(), true);
            }
        });
    }

    /**
     * The connection is read only when kill is false, so it may be null for a kill; the mainframe
     * supplies the agent address in both modes.
     */
    protected void closeDb(DeployMainframe mainframe, Connection connection, boolean kill) throws Throwable {
        boolean process = StringUtil.isNotEmpty(deployEp.getStartCmd());
        step("关闭数据库...", () -> {
            if (!kill) {
                String sql = getShutdownSql();
                logInfo(new StringBuilder().append(mainframe.getOuterIp()).append("执行sql：").append(sql).toString());
                execSql(connection, sql);
            } else {
                if (process) {
                    DMAgentClient.stopProcess(mainframe.getOuterIp(), mainframe.getRmiPort(), deployEp.getStartCmd());
                } else {
                    DMAgentClient.stopRemoteService(mainframe.getOuterIp(), mainframe.getRmiPort(),
                            deployEp.getServiceName());
                }
            }
            // Counts waited milliseconds: each failed check adds 5000, and once the total exceeds
            // MAX_WAIT_TIME the last error is rethrown; the third failure, for example, brings it
            // to 15000.
            int time = 0;
            String msg1 = new StringBuilder("检测").append(deployEp.getInstName()).append((process ? "进程" : "服务"))
                    .append("是否存在...").toString();
            String msg2 = new StringBuilder().append(deployEp.getInstName()).append((process ? "进程" : "服务"))
                    .append("存在,等待5s后重新检测...").toString();
            // poll every 5s until the process/service is gone or MAX_WAIT_TIME is exceeded
            while (true) {
                try {
                    sleep(5000);
                    step(msg1, () -> {
                        if (process) {
                            if (DMAgentClient.isRunning(mainframe.getOuterIp(), mainframe.getRmiPort(),
                                    deployEp.getStartCmd())) {
                                throw new Exception("关闭数据库失败!");
                            }
                        } else {
                            if (DMAgentClient.isServiceRunning(mainframe.getOuterIp(), mainframe.getRmiPort(),
                                    deployEp.getServiceName())) {
                                throw new Exception("关闭数据库失败!");
                            }
                        }
                    });
                    break;
                } catch (Throwable e) {
                    taskUpdated(msg2);
                    time = time + 5000;
                    if (time > MAX_WAIT_TIME) {
                        throw e;
                    }
                }
            }
        });
    }

    protected String getShutdownSql() {
        return "shutdown abort;";
    }

}
