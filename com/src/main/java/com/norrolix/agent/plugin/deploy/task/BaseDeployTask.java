/*
 * Base for deploy tasks that run asynchronously under the common Task framework. doRun does
 * nothing when needRun is false, calls rollbackService when the rollback flag is set, and
 * otherwise calls doService; outside rollback mode it then calls deleteTempFiles. Subclasses get
 * helpers to open DM JDBC connections with retry, run SQL, start remote processes through
 * DMAgentClient, build dm.ini text, and wrap steps so failures carry a readable label. A task is
 * bound to a DeployEp together with its mainframe, or to a bare DeployMainframe, and that binding
 * decides how logs, errors and full names are labeled.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.Task;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public abstract class BaseDeployTask extends Task {
    /**
     * Lets step take lambdas that throw checked exceptions or any Throwable.
     */
    @FunctionalInterface
    public interface StepFunction {
        void exec() throws Throwable;
    }

    public static final int EC_INVALID_RAFT_ARCH = -2074;
    /**
     * 允许最大等待启动集群时间 单位:毫秒
     */
    public static final int MAX_ASM_ASM_LOGIN_TIME = 2 * 60 * 1000;
    /**
     * 选择等待时间时的最大等待时间上限 单位:毫秒
     */
    public static int MAX_WAIT_TIME = 5 * 60 * 1000;
    /**
     * 日志
     */
    protected Log log = LogFactory.getLog(BaseDeployTask.class);
    /**
     * 是否是回滚
     */
    private boolean isRollback;
    /**
     * 任务最低日志级别
     */
    private int taskLevel = 1;
    private boolean needRun = true;
    /**
     * 正常模式下不会执行, 当重试时可以执行
     */
    private boolean runOnRetry = false;
    protected DeployEp deployEp;
    protected DeployMainframe mainframe;

    public BaseDeployTask() {
    }

    /**
     * The mainframe is taken from the endpoint first, so both fields are set; a null ep fails here
     * with a NullPointerException.
     */
    public BaseDeployTask(DeployEp ep) {
        this(ep.getDeployMainframe());
        this.deployEp = ep;
    }

    public BaseDeployTask(DeployMainframe mainframe) {
        this.mainframe = mainframe;
    }

    @Override
    public boolean isAsync() {
        // Every subclass reports itself as asynchronous unless it overrides this method.
        return true;
    }

    @Override
    public int getTaskType() {
        return 0;
    }

    public int getTaskLevel() {
        return this.taskLevel;
    }

    public void setTaskLevel(int taskLevel) {
        this.taskLevel = taskLevel;
    }

    /**
     * 执行任务实现
     */
    @Override
    protected void doRun() throws Throwable {
        try {
            // 如果needRun为false,任务直接跳过
            if (!isNeedRun())
                return;
            // 非回退模式下执行doService,在回退模式下执行rollback
            if (!isRollback) {
                // 执行任务
                doService();
            } else {
                // 回退任务
                rollbackService();
            }

        } catch (Throwable e) {
            throw e;

        } finally {
            // This runs after success, after an exception, and also after the early return when
            // needRun is false, but only in normal mode; a rollback run leaves temporary files in
            // place.
            if (!isRollback) {
                MiscUtil.execute(this::deleteTempFiles);
            }
        }
    }

    /**
     * No-op by default; subclasses override it to remove their own temporary files.
     */
    protected void deleteTempFiles() throws Exception {
    }

    /**
     * 接口: 用于子类处理正常模式或重试模式的实现逻辑
     *
     * @throws Throwable
     */
    protected abstract boolean doService() throws Throwable;

    /**
     * 接口, 用于子类处理"回退模式"的实现逻辑
     * 任务回退时触发
     *
     * @throws Throwable
     */
    protected abstract boolean rollbackService() throws Throwable;

    /**
     * 设置是否需要回退
     */
    public void setRollback(boolean b) {
        isRollback = b;
    }

    /**
     * 是否需要执行任务,如果needRun为false,任务会跳过
     */
    public boolean isNeedRun() {
        return needRun;
    }

    /**
     * 设置任务是否执行
     *
     * @param needRun
     */
    public void setNeedRun(boolean needRun) {
        this.needRun = needRun;
    }

    /**
     * 是否在重试时执行
     *
     * @return 正常情况下为false,重试时为true
     */
    public boolean isRunOnRetry() {
        return runOnRetry;
    }

    /**
     * 设置是否在重试时执行
     *
     * @param runOnRetry
     */
    public void setRunOnRetry(boolean runOnRetry) {
        this.runOnRetry = runOnRetry;
    }

    /**
     * 是否为最终执行的任务(如在部署了一个组后最终执行); 子类按需覆盖
     */
    public boolean isFinal() {
        return false;
    }

    /**
     * 依次加入多个依赖任务
     */
    public void addDependentTasks(List<ITask> tasks) {
        // Dependencies are added one at a time in list order.
        for (ITask task : tasks) {
            addDependentTask(task);
        }
    }

    /**
     * 数据库连接
     *
     * @param ip        ip
     * @param port      端口
     * @param userName  用户名
     * @param password  密码
     * @param immediate 是否允许一次没连上就放弃
     * @return 返回数据库连接
     * @throws Exception 异常
     */
    protected Connection connectEp(String ip, String port, String userName,
                                   String password, boolean immediate, boolean isMppLocal, String sslUrl, boolean isBp) throws Exception {
        String jdbcUrl = "";
        if (isMppLocal) {
            jdbcUrl = "jdbc:dm://" + ip + ":" + port + "?mppLocal=true";
            if (StringUtil.isNotEmpty(sslUrl))
                jdbcUrl += "&" + sslUrl;
        } else {
            jdbcUrl = "jdbc:dm://" + ip + ":" + port;
            if (StringUtil.isNotEmpty(sslUrl))
                jdbcUrl += "?" + sslUrl;
        }
        return connectEpInner(userName, password, jdbcUrl, immediate, isBp);
    }

    /**
     * Loops until a connection opens, the task is cancelled, or a stop rule fires. A null return
     * means cancelled, or the isBp case below, so callers must check for null.
     */
    protected Connection connectEpInner(String userName,
                                        String password, String jdbcUrl, boolean immediate, boolean isBp) throws Exception {
        int time = 0;
        int count = 0;

        for (; ; ) {
            try {
                if (getTaskStatus() == TaskStatus.CANCELED)
                    return null;
                if (!immediate) {
                    // The counter starts at 0, so the first message reports attempt 0.
                    taskUpdated("第" + (count)
                            + "次尝试连接...");
                    count++;
                }
                Class.forName("dm.jdbc.driver.DmDriver");
                return DriverManager.getConnection(jdbcUrl,
                        userName, password);
            } catch (Exception e) {
                if (getTaskStatus() == TaskStatus.CANCELED)
                    return null;
                // In immediate mode there is exactly one attempt, and the failure is rethrown as a
                // new Exception with a fixed message.
                if (immediate) {
                    throw new Exception("数据库连接失败!");
                }
                // In isBp mode, SQL error code -3840 ends the loop with null instead of retrying.
                if (isBp && e instanceof SQLException
                        && ((SQLException) e).getErrorCode() == -3840) {
                    return null;
                }
                sleep(2000L);
                taskUpdated("连接不上,等待2s...");
                // Only sleep time is counted, not time spent inside getConnection. With
                // MAX_WAIT_TIME at 300000, time first exceeds it after the 151st wait (302000).
                // Because MAX_WAIT_TIME is static and not final, changing it affects every task.
                time += 2000;
                if (time > MAX_WAIT_TIME)
                    throw new Exception("连接超时!");
            }
        }
    }

    protected void sleep(long mill) {
        MiscUtil.sleep(mill);
    }

    /**
     * Closes the statement even when execute throws; the connection stays open and remains the
     * caller's to close.
     */
    protected void execSql(Connection conn, String execSql) throws SQLException {
        Statement state = null;
        try {
            state = conn.createStatement();
            state.execute(execSql);
        } finally {
            MiscUtil.close(state);
        }
    }

    /**
     * Returns false on any exception or on a null connection from cancellation. It always passes
     * isBp as false, and the connection is closed before returning.
     */
    protected boolean testConnect(String host, String port, String loginName, String loginPassword,
                                  boolean immediate, boolean isMpp, String sslUrl) {
        Connection connection = null;
        try {
            connection = this.connectEp(host, port, loginName, loginPassword, immediate, isMpp, sslUrl, false);
            return connection != null;
        } catch (Exception e) {
            return false;
        } finally {
            MiscUtil.close(connection);
        }
    }

    public void startRemoteProcessWithCheck(String ip, int rmiPort, ProcessParams processParams,
                                            DmProcessScriptProps dmProcessScriptProps) throws Exception {
        try {
            DMAgentClient.startProcessWithCheck(ip, rmiPort, processParams, dmProcessScriptProps, true);
        } catch (Exception e) {
            // Rewraps the failure, keeping the original message and the original exception as its
            // cause.
            throw new Exception(e.getMessage(), e);
        }
    }

    /**
     * 拼接dm.ini内容
     *
     * @param iniKeyValues
     * @return
     */
    protected String getIniFileContent(List<String[]> iniKeyValues) throws IOException {
        // A one-element entry is written as the raw line; longer entries become "key= value" from
        // the first two elements, so {"PORT_NUM","5236"} gives "PORT_NUM= 5236". Each entry ends
        // with the system line separator.
        StringBuilder sb = new StringBuilder();
        for (String[] iniKeyValue : iniKeyValues) {
            if (iniKeyValue.length == 1) {
                sb.append(iniKeyValue[0]);
            } else {
                sb.append(iniKeyValue[0]).append("= ").append(iniKeyValue[1]);
            }
            sb.append(SystemUtil.LINE_SEPARATOR);
        }
        return sb.toString();

    }

    /**
     * Returns an empty string for a null endpoint, so the resulting message then starts with ":".
     */
    private String getDisplayMsg(DeployEp ep) {
        return ep != null
                ? getTaskName() + "-"
                + ep.getDisplayName(true, true, true, true) : "";
    }

    private String getDisplayMsg(DeployMainframe mf) {
        return mf != null ? getTaskName() + "-" + mf.getOuterIp() : "";
    }

    /**
     * Labels the message with the endpoint when one is set, otherwise with the mainframe; with
     * neither set, the label is empty.
     */
    protected void logInfo(String msg) {
        if (deployEp != null)
            log.info(getDisplayMsg(deployEp) + ":" + msg);
        else
            log.info(getDisplayMsg(mainframe) + ":" + msg);
    }

    /**
     * Appends the failure suffix to msg and keeps e as the cause of the thrown Throwable.
     */
    protected void throwDeployException(DeployEp ep, String msg, Throwable e)
            throws Throwable {
        throw new Throwable(getDisplayMsg(ep) + ":"
                + msg + "失败!", e);
    }

    protected void throwDeployException(DeployMainframe mf, String msg,
                                        Throwable e) throws Throwable {
        throw new Throwable(getDisplayMsg(mf) + ":"
                + msg + "失败!", e);
    }

    protected void throwDeployException(String msg, Throwable e)
            throws Exception {
        throw new Exception(msg + "失败!", e);
    }

    /**
     * Follows getCause until it reaches the innermost cause; t must not be null.
     */
    protected Throwable getCoreThrowable(Throwable t) {
        Throwable core = t;
        // 沿异常链找到最底层的原因
        for (; core.getCause() != null; core = core.getCause()) {
        }
        return core;
    }

    /**
     * Reports tip as progress before running the function. Any failure is rethrown with tip as its
     * message, labeled by the endpoint if set, else by the mainframe, else as a plain Exception.
     */
    protected void step(String tip, StepFunction function) throws Throwable {
        taskUpdated(tip);
        try {
            function.exec();
        } catch (Throwable e) {
            if (deployEp != null)
                throwDeployException(deployEp, tip, e);
            else if (mainframe != null)
                throwDeployException(mainframe, tip, e);
            else
                throwDeployException(tip, e);
        }
    }

    /**
     * Uses "--" and different display flags than getDisplayMsg; host-bound tasks show a fixed
     * label in front of the outer IP.
     */
    public String getFullTaskName() {
        if (deployEp != null)
            return getTaskName() + "--"
                    + deployEp.getDisplayName(false, true, true, false);
        else if (mainframe != null)
            return getTaskName() + "--" + "主机" + mainframe.getOuterIp();
        else
            return getTaskName();
    }

    @Override
    public String toString() {
        return this.getTaskName();
    }
}
