/*
 * Executes one configured SSH command group on a remote host and streams its output back through
 * the owning SshPlugin. doRun joins the command lines into one script, hands it with the host
 * credentials to SSHUtil.exec, and queues each stdout line as INFO and each stderr line as ERROR.
 * The inner LogInfoSendThread drains that queue in batches, prefixes each line with timestamp,
 * level and task id, and passes the batch to progress, which forwards it to SshPlugin.echo. The
 * sender is started from the afterStart callback and, whatever the outcome, told to stop and
 * joined in the finally block, so queued lines are flushed before doRun returns.
 */
package com.norrolix.agent.plugin.batch.ssh;

import com.norrolix.agent.AgentConfig;
import com.norrolix.agent.AgentThread;
import com.norrolix.agent.plugin.service.model.LogInfo;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.AsyncInputStreamHandle;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.LogLevel;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.RunStatus;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.ssh.SSHData;
import com.norrolix.common.util.ssh.SSHUtil;
import com.norrolix.common.util.task.Task;
import com.norrolix.common.util.task.TaskProgress;

import dm.jdbc.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import net.schmizz.sshj.connection.channel.direct.Session;

public class SshTask extends Task {

    // 因子缓冲区大小条件
    private static final int LOGINFO_BUFFER_SIZE = 100;

    // 因子缓冲时间条件
    private static final int LOGINFO_BUFFER_TIME = 3000;

    /**
     * Owner that formats and delivers every progress message for this task.
     */
    public SshPlugin sshPlugin;
    /**
     * The config entry this task runs; its id also tags each output line.
     */
    public AgentConfig.SshItemConfig ssh;

    public SshTask(SshPlugin commandPlugin, AgentConfig.SshItemConfig command) {
        // The task is created with an empty dependency array.
        super(new Task[0]);
        this.sshPlugin = commandPlugin;
        this.ssh = command;
    }

    public Task exception(Exception e) {
        super.exception(e);
        // After the base handling, the exception message is reported as an ERROR progress line.
        progress(new TaskProgress(LogLevel.ERROR, e.getMessage()));
        return this;
    }

    public Task progress(TaskProgress progress) {
        sshPlugin.echo(this, progress);
        return this;
    }

    public Task progress(List<LogInfo> logInfoList) {
        sshPlugin.echo(this, logInfoList);
        return this;
    }

    public Task cancel() {
        super.cancel();
        // Cancellation is reported at ERROR level, so on the console it prints red.
        progress(new TaskProgress(LogLevel.ERROR, "the ssh has been canceled."));
        return this;
    }

    public void beforeRun() throws Exception {
        super.beforeRun();
    }

    public void afterRun() throws Exception {}

    public void doRun() throws Exception {
        // The queue separates the output readers, which only enqueue, from the sender thread,
        // which formats and delivers.
        LinkedBlockingQueue<LogInfo> infoQueue = new LinkedBlockingQueue<>();
        LogInfoSendThread sendThread = new LogInfoSendThread(infoQueue);
        try {
            // 从文件中获取命令
            String commands;
            List<String> readLines;
            if(StringUtil.isNotEmpty(ssh.commands_file.value)){
                readLines = FileUtil.readLines(new File(ssh.commands_file.value));
            // 命令集中获取命令
            }else{
                readLines = ssh.commands.value;
            }
            commands = "";
            // Each line gets a trailing newline, so ["ls", "pwd"] becomes "ls\npwd\n" and runs as
            // one script.
            for(String commandLine:readLines){
                commands +=commandLine+"\n";
            }
            // 构造ssh本地类
            SSHData execData = new SSHData();
            execData.ip = ssh.ip.value;
            execData.user = ssh.user.value;
            execData.password = ssh.password.value;
            execData.command = commands;
            // Each line is stamped when it is read, so the printed timestamp is its arrival time,
            // not the later time its batch is sent.
            execData.out = new AsyncInputStreamHandle() {
                @Override
                public void handle(String line) throws Exception {
                    long ts = System.currentTimeMillis();
                    LogInfo info = new LogInfo();
                    info.setTimeFlag(ts);
                    info.setLogLevel(LogLevel.INFO);
                    info.setContent(line);
                    infoQueue.put(info);
                }
            };
            // err
            execData.err = new AsyncInputStreamHandle() {
                @Override
                public void handle(String line) throws Exception {
                    long ts = System.currentTimeMillis();
                    LogInfo info = new LogInfo();
                    info.setTimeFlag(ts);
                    info.setLogLevel(LogLevel.ERROR);
                    info.setContent(line);
                    infoQueue.put(info);
                }
            };
            // 开启日志发送线程
            execData.afterStart = (Session.Command cmd) -> {
                // The sender starts only once this callback runs; if exec fails before calling it,
                // the thread is never started.
                if (sendThread != null) {
                    sendThread.start();
                }
            };
            // 运行ssh
            SSHUtil.exec(execData);
            // SUCC is set whenever exec returns without throwing.
            this.status = RunStatus.SUCC;
        }
        // 执行失败
        catch (Exception e) {
            // A failure is reported with its message and marks only this task FAIL; it is not
            // rethrown to the executor.
            progress(new TaskProgress(LogLevel.ERROR, e.getMessage()));
            this.status = RunStatus.FAIL;
        }
        finally {
            if (sendThread != null) {
                // Stopping and joining here lets the final flush loop in run finish before doRun
                // returns.
                sendThread.setStopFlag(true);
                try{
                    sendThread.join();
                }catch (Throwable e){

                }
            }
        }
    }

    /**
     * Sender loop owned by one doRun call; it polls every 500 ms instead of blocking on the queue.
     */
    class LogInfoSendThread extends AgentThread {

        private Log log = LogFactory.getLog(LogInfoSendThread.class);
        /**
         * Batch being assembled, filled by addSendData and emptied after each delivery.
         */
        private List<LogInfo> logInfoList = new ArrayList<>();
        private LinkedBlockingQueue<LogInfo> infoQueue;
        /**
         * Written by the task thread and read by the sender loop.
         */
        private volatile Boolean stopFlag = false;
        // 队列大小
        private int size = 0;
        public LogInfoSendThread(LinkedBlockingQueue<LogInfo> infoQueue) {
            this.infoQueue = infoQueue;
        }
        public void setStopFlag(Boolean stopFlag) {
            this.stopFlag = stopFlag;
        }
        public void run() {
            Long lastTime = System.currentTimeMillis();
            // A flush happens when more than 100 lines are queued or more than 3000 ms have passed
            // since the last flush; for example 40 lines queued 3.5 s after the last flush go out
            // as one batch of 40.
            while (!stopFlag) {
                Long currentTime = System.currentTimeMillis();
                size = infoQueue.size();
                // 因子缓冲满或缓冲时间大于3s
                if(size > LOGINFO_BUFFER_SIZE || (currentTime-lastTime)>LOGINFO_BUFFER_TIME){
                    addSendData();
                    sendData();
                    lastTime = currentTime;
                }
                MiscUtil.sleep(500L);
            }
            // 剩余任务发送完毕
            while ((size = infoQueue.size()) != 0) {
                addSendData();
                sendData();
            }
        }

        /**
         * 数据添加到发送队列
         */
        private void addSendData(){
            // Caps the batch at 100; drainTo moves up to that many entries, in queue order, into
            // logInfoList.
            size = size>LOGINFO_BUFFER_SIZE?LOGINFO_BUFFER_SIZE:size;
            infoQueue.drainTo(logInfoList, size);
        }

        /**
         * 发送数据
         */
        private void sendData(){
            try {
                // Each content is rewritten in place to "<yyyy-MM-dd HH:mm:ss> - <LEVEL> - [<id>]
                // - <line>" plus a line separator before the batch leaves.
                for (LogInfo logInfo : logInfoList) {
                    // 组装命令行执行信息
                    StringBuilder content = new StringBuilder();
                    // 时间戳
                    content.append(DateUtil.getDate(logInfo.getTimeFlag(), "yyyy-MM-dd HH:mm:ss") + " - ");
                    // 日志级别
                    content.append(logInfo.getLogLevel());
                    // 执行task
                    content.append(" - [" + ssh.id.value + "] - ");
                    // 执行任务
                    content.append(logInfo.getContent());
                    // 换行符
                    content.append(SystemUtil.LINE_SEPARATOR);
                    logInfo.setContent(content.toString());
                }
                // The list is cleared only after delivery; any error is logged as a warning so the
                // sender loop keeps running.
                SshTask.this.progress(logInfoList);
                logInfoList.clear();
            }catch (Throwable e){
                log.warn("execute error - sendData",e);
            }
        }
    }
}
