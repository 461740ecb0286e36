/*
 * Runs a batch of SSH command groups taken from the agent configuration and reports progress
 * either to the console or, when ssh_id is set, to a remote server at ssh_url. doStart validates
 * the settings, builds one SshTask per config entry, checks their dependencies for cycles, runs
 * them through a TaskExecutor and then echoes a summary. Every return from doStart goes through
 * exit, which in cloud mode sends a finished message with code 901 and a success flag. start sends
 * the matching start message with the same code. The echo overloads are the single output path for
 * the plugin and its tasks: they format lines and either colour them on the console or wrap them
 * in an SshExecuteLog sent with code 900.
 */
package com.norrolix.agent.plugin.batch.ssh;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentConfig;
import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.agent.plugin.batch.model.ExecuteMessage;
import com.norrolix.agent.plugin.batch.ssh.model.SshExecuteLog;
import com.norrolix.agent.plugin.service.model.LogInfo;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.LogLevel;
import com.norrolix.common.util.RunStatus;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.console.ConsoleUtil;
import com.norrolix.common.util.task.TaskExecutor;
import com.norrolix.common.util.task.TaskProgress;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SshPlugin extends AbstractPlugin {

    public static Log log = LogFactory.getLog(SshPlugin.class);
    /**
     * Tasks keyed by their config id, filled in doStart only after resetId has run.
     */
    private Map<Integer, SshTask> taskMap = new HashMap<>();

    /**
     * Index i here matches index i of the task array built in doStart.
     */
    private AgentConfig.SshItemConfig[] configs;

    public SshPlugin(){
        super(AbstractPlugin.Type.SSH);
    }

    protected void doStart() throws Exception {
        // ssh_id有值，说明是云平台sshserver，反之则是离线工具
        if(!StringUtil.isEmpty(Agent.config.ssh_id.value)) {
            String url = Agent.config.ssh_url.value;
            if (StringUtil.isEmpty(url)) {
                ConsoleUtil.printlnRed("The ssh_url in agent.ini can't be empty!");
                // exit(null) reports the run to the server as finished and unsuccessful, and the
                // return keeps doStart from going on with invalid settings.
                exit(null);
                return;
            }
            if(!url.startsWith("rpc://") && !url.startsWith("rmi://") && !url.startsWith("http://")){
                ConsoleUtil.printlnRed("The ssh_url format of agent.ini is incorrect!");
                exit(null);
                return;
            }
        }
        // 初始化各组ssh配置
        this.configs = Agent.config.ssh_item_configs.value;
        // 未检测到ssh配置
        if (this.configs == null || this.configs.length == 0) {
            // With no config entries there is nothing to run, so the plugin warns and stops.
            echo(new TaskProgress(LogLevel.WARN, "no command detected!"));
            exit(null);
            return;
        }
        // 验证ssh配置是否合法
        for(AgentConfig.SshItemConfig ssh:this.configs) {
            // Each entry needs commands_file or a non-empty commands list; if both are set,
            // SshTask reads the file and ignores the list.
            if (StringUtil.isEmpty(ssh.commands_file.value)
                    &&(ssh.commands.value == null || ssh.commands.value.size()==0)) {
                echo(new TaskProgress(LogLevel.WARN, "The commands_file and commands can't be empty at the same time!"));
                exit(null);
                return;
            }
            // Only existence is checked here; the file is read later in SshTask.doRun, so a read
            // failure there marks just that task FAIL.
            if(!StringUtil.isEmpty(ssh.commands_file.value) && !new File(ssh.commands_file.value).exists()){
                echo(new TaskProgress(LogLevel.WARN, "The commands_file does not exist!"));
                exit(null);
                return;
            }
        }
        // Ids must be settled before the tasks are keyed into taskMap and before the dependency
        // check below.
        resetId(this.configs);
        SshTask[] tasks = new SshTask[this.configs.length];
        for (int i = 0; i < tasks.length; i++) {
            tasks[i] = new SshTask(this, this.configs[i]);
            taskMap.put(this.configs[i].id.value, tasks[i]);
        }
        // On a cycle no task runs and the plugin stops with an unsuccessful exit.
        if (!resetAndCheckDependency(tasks, this.configs)) {
            echo(new TaskProgress(LogLevel.ERROR, "detect cycle dependency"));
            exit(null);
            return;
        }
        // The elapsed time covers the start message and the whole executor run.
        long start = System.currentTimeMillis();
        try {
            start(tasks);
            new TaskExecutor(tasks).start();
        } // 执行意外中断
        catch (Exception e) {
            echo(new TaskProgress(LogLevel.ERROR, e.getMessage()));
        }
        TaskProgress summary = taskSummary(tasks, false);
        // For a run of 1520 ms the text becomes "execute over, escapes: 1520ms, " followed by the
        // summary's own info and a period.
        summary.info = String.format("execute over, escapes: %dms, %s.", System.currentTimeMillis() - start, summary.info);
        echo(summary);
        // Passing the tasks lets exit derive the success flag from their statuses.
        exit(tasks);
    }

    /**
     * 发送Agent启动报文，通知云平台batch启动
     */
    private void start(SshTask[] tasks){
        // Start is reported only when ssh_id is set; ssh_id and ssh_execute_id must then parse as
        // longs or Long.valueOf throws.
        if(StringUtil.isNotEmpty(Agent.config.ssh_id.value)) {
            ExecuteMessage sshExecuteMessage = new ExecuteMessage();
            sshExecuteMessage.setId(Long.valueOf(Agent.config.ssh_id.value));
            sshExecuteMessage.setExecuteId(Long.valueOf(Agent.config.ssh_execute_id.value));
            sshExecuteMessage.setStart(true);
            ReqMsg reqMsg = new ReqMsg(901,sshExecuteMessage);
            http(Agent.config.ssh_url.value,reqMsg, RespMsg.class);
        }
    }

    /**
     * 发送Agent结束报文，通知云平台batch执行结束
     */
    private void exit(SshTask[] tasks){
        if(StringUtil.isNotEmpty(Agent.config.ssh_id.value)) {
            ExecuteMessage sshExecuteMessage = new ExecuteMessage();
            sshExecuteMessage.setId(Long.valueOf(Agent.config.ssh_id.value));
            sshExecuteMessage.setExecuteId(Long.valueOf(Agent.config.ssh_execute_id.value));

            // With tasks the run counts as successful only when no task ended FAIL, CANCEL or
            // TIMEOUT; for example statuses SUCC, SUCC, TIMEOUT give 0 + 0 + 1 = 1, so successful
            // is false. Without tasks (an early validation stop) the run is reported as failed.
            if(tasks!=null){
                // 设置执行结果
                Map<RunStatus, Integer> statusMap = taskStatus(tasks);
                int fail =  statusMap.get(RunStatus.FAIL);
                int cancel =  statusMap.get(RunStatus.CANCEL);
                int timeout =  statusMap.get(RunStatus.TIMEOUT);
                sshExecuteMessage.setFinished(true);
                sshExecuteMessage.setSuccessful(fail + cancel + timeout==0?true:false);
            }else{
                sshExecuteMessage.setFinished(true);
                sshExecuteMessage.setSuccessful(false);
            }

            ReqMsg reqMsg = new ReqMsg(901,sshExecuteMessage);
            http(Agent.config.ssh_url.value,reqMsg, RespMsg.class);
        }
    }

    public void echo(String info) {
        echo(new TaskProgress(info));
    }

    public void echo(TaskProgress progress) {
        echo(null, progress);
    }

    public void echo(SshTask task, TaskProgress progress) {
        // The text is "<time> - <LEVEL>", then " - [<id>] - <ip>" when a task is given, a line
        // separator, the info text and another separator.
        StringBuilder sb = new StringBuilder(512);
        // 时间戳
        sb.append(DateUtil.getDateTime() + " - ");
        // 日志级别
        sb.append(progress.level);
        // 执行task
        if (task != null) {
            sb.append(" - [" + task.ssh.id.value + "] - ");
            sb.append(task.ssh.ip.value);
        }
        // 换行符
        sb.append(SystemUtil.LINE_SEPARATOR);
        // 日志信息
        sb.append(progress.info);
        sb.append(SystemUtil.LINE_SEPARATOR);
        // 是否云平台运行
        if(StringUtil.isNotEmpty(Agent.config.ssh_id.value)) {
            // In cloud mode the formatted text goes out as a single-entry SshExecuteLog with code
            // 900; plugin-level messages carry task id -1.
            SshExecuteLog sshExecuteLog = new SshExecuteLog();
            sshExecuteLog.setExecuteId(Long.valueOf(Agent.config.ssh_execute_id.value));
            sshExecuteLog.setTaskId(task!=null?task.ssh.id.value:-1);
            LogInfo logInfo = new LogInfo();
            logInfo.setLogLevel(progress.level);
            logInfo.setContent(sb.toString());

            sshExecuteLog.getLogInfoList().add(logInfo);
            ReqMsg reqMsg = new ReqMsg(900,sshExecuteLog);
            http(Agent.config.ssh_url.value, reqMsg, RespMsg.class);
        }else {
            // 控制台输出
            if (progress.level == LogLevel.WARN) {
                // Console colour follows the level: WARN yellow, ERROR red, anything else plain.
                ConsoleUtil.printlnYellow(sb.toString());
            } else if (progress.level == LogLevel.ERROR) {
                ConsoleUtil.printlnRed(sb.toString());
            } else {
                ConsoleUtil.println(sb.toString());
            }
        }
    }

    /**
     * Delivers a batch of lines already formatted by a task's sender thread; unlike the
     * single-progress overload it adds no header of its own.
     */
    public void echo(SshTask task, List<LogInfo> logInfoList) {
        // 是否云平台运行
        if(!StringUtil.isNotEmpty(Agent.config.ssh_id.value)) {
            // Local mode prints each entry's content with the same level-to-colour mapping and
            // sends nothing.
            for(LogInfo logInfo:logInfoList){
                if (logInfo.getLogLevel() == LogLevel.WARN) {
                    ConsoleUtil.printlnYellow(logInfo.getContent());
                } else if (logInfo.getLogLevel() == LogLevel.ERROR) {
                    ConsoleUtil.printlnRed(logInfo.getContent());
                } else {
                    ConsoleUtil.println(logInfo.getContent());
                }
            }
            return;
        }

        // Cloud mode sends the whole list in one message with code 900, tagged with the task id or
        // -1.
        SshExecuteLog sshExecuteLog = new SshExecuteLog();
        sshExecuteLog.setExecuteId(Long.valueOf(Agent.config.ssh_execute_id.value));
        sshExecuteLog.setTaskId(task!=null?task.ssh.id.value:-1);
        sshExecuteLog.setLogInfoList(logInfoList);
        ReqMsg reqMsg = new ReqMsg(900,sshExecuteLog);
        http(Agent.config.ssh_url.value, reqMsg, RespMsg.class);
    }
}
