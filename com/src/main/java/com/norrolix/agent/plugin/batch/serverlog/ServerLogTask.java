/*
 * Exports one configured server-log item by calling a remote agent over RPC, and reports its life
 * cycle to the owning ServerLogPlugin. beforeRun records the start time, doRun performs the
 * export, afterRun records the end time, and exception handles failures. When a log URL is set,
 * beforeRun, afterRun and exception each post a code 1100 status record. afterRun and exception
 * then refresh the run summary through plugin.update(false), while progress and write send text to
 * the plugin console and to this task's output file.
 */
package com.norrolix.agent.plugin.batch.serverlog;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentConfig;
import com.norrolix.agent.plugin.batch.model.BatchShowableTask;
import com.norrolix.agent.plugin.batch.serverlog.model.ServerLogData;
import com.norrolix.agent.plugin.service.IAgentService;
import com.norrolix.agent.plugin.service.IBatchService;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.LogLevel;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.rpc.Rpc;
import com.norrolix.common.util.task.Task;
import com.norrolix.common.util.task.TaskProgress;

import dm.jdbc.util.StringUtil;

import java.io.File;
import java.util.List;

public class ServerLogTask extends Task {
    public ServerLogPlugin plugin;
    public AgentConfig.LogItemConfig config;
    public File file;
    public long startTime;
    public long endTime;

    public ServerLogTask(ServerLogPlugin plugin, AgentConfig.LogItemConfig config) {
        super(new Task[]{});
        this.plugin = plugin;
        this.config = config;
    }

    /**
     * Reports the task with the status left by super.beforeRun and no elapsed time.
     */
    protected void beforeRun() throws Exception {
        super.beforeRun();
        this.startTime = System.currentTimeMillis();
        if (StringUtil.isNotEmpty(Agent.config.log_url.value)) {
            BatchShowableTask showableTask = new BatchShowableTask();
            showableTask.setId(String.valueOf(this.config.id.value));
            showableTask.setTaskObjId(Agent.config.log_id.value);
            showableTask.setExecuteId(Agent.config.log_execute_id.value);
            showableTask.setTaskName(this.config.instance_name.value);
            showableTask.setTaskStatus(this.status);
            showableTask.setStatusMsg("");
            ReqMsg reqMsg = new ReqMsg(1100, showableTask);
            this.plugin.http(Agent.config.log_url.value, reqMsg, RespMsg.class);
        }

    }

    protected void afterRun() throws Exception {
        super.afterRun();
        // The elapsed time sent below is endTime minus startTime; for example, 1000 and 4500 give
        // 3500 ms.
        this.endTime = System.currentTimeMillis();
        if (StringUtil.isNotEmpty(Agent.config.log_url.value)) {
            BatchShowableTask showableTask = new BatchShowableTask();
            showableTask.setId(String.valueOf(this.config.id.value));
            showableTask.setTaskObjId(Agent.config.log_id.value);
            showableTask.setExecuteId(Agent.config.log_execute_id.value);
            showableTask.setTaskName(this.config.instance_name.value);
            showableTask.setTaskStatus(this.status);
            showableTask.setStatusMsg("");
            showableTask.setTime(this.endTime - this.startTime);
            ReqMsg reqMsg = new ReqMsg(1100, showableTask);
            this.plugin.http(Agent.config.log_url.value, reqMsg, RespMsg.class);
        }

        // Runs even without a log URL; update itself checks the URL.
        this.plugin.update(false);
    }

    protected void doRun() throws Exception {
        String serviceUrl = this.config.agent_service_url.value;
        IAgentService agentService = Rpc.getService(serviceUrl, IAgentService.class);

        IBatchService exportService = Rpc.getService(serviceUrl, IBatchService.class);
        ServerLogData data = new ServerLogData();
        data.batchExecuteId = this.plugin.id;
        data.id = String.valueOf(config.id.value);
        List<String> address = SystemUtil.getLocalIp();
        data.echoUrl = "rpc://" + agentService.checkConnectivity(address, this.plugin.servicePort, Agent.id);
        // Characters not valid in a file name are replaced by "_", and the result names this
        // task's subfolder, so two items whose names sanitize to the same text share a folder.
        data.instanceName = SystemUtil.replaceInvalidCharOfFilename(config.instance_name.value, "_");
        data.path = config.server_log_path.value;
        data.beginTime = config.begin_time.value;
        data.endTime = config.end_time.value;
        // file must be set before write is used, since write appends to it.
        this.file = new File(this.plugin.fileDir, data.instanceName);
        if (!file.exists()) {
            file.mkdirs();
        }
        data.uploadFilePath = file.getAbsolutePath();
        // Any exception from the RPC calls propagates out of doRun.
        exportService.exportLog(data);

    }

    /**
     * Echoes the error through progress, posts a record with a fixed Chinese "execution exception"
     * message and the stored exception, and refreshes the summary. Unlike the other records, this
     * one sets no status message or elapsed time.
     */
    public Task exception(Exception e) {
        super.exception(e);
        this.progress(new TaskProgress(LogLevel.ERROR, e));
        if (StringUtil.isNotEmpty(Agent.config.log_url.value)) {
            BatchShowableTask showableTask = new BatchShowableTask();
            showableTask.setId(String.valueOf(this.config.id.value));
            showableTask.setTaskObjId(Agent.config.log_id.value);
            showableTask.setExecuteId(Agent.config.log_execute_id.value);
            showableTask.setTaskName(this.config.instance_name.value);
            showableTask.setTaskStatus(this.status);
            showableTask.setExecutorMsg("执行异常");
            showableTask.setException(this.exception);
            ReqMsg reqMsg = new ReqMsg(1100, showableTask);
            this.plugin.http(Agent.config.log_url.value, reqMsg, RespMsg.class);
        }

        this.plugin.update(false);
        return this;
    }


    public Task progress(TaskProgress progress) {
        // Passing this task makes the console header include the item id and service URL.
        this.plugin.echo(this, progress);
        return this;
    }

    /**
     * Appends text in the OS encoding. A write failure goes through exception, so it is echoed and
     * reported like a run failure, and the method still returns this.
     */
    public Task write(String info) {
        try {
            FileUtil.writeTextAppend(this.file, info, SystemUtil.CURRENT_OS_ENCODING);
        } catch (Exception e) {
            this.exception(e);
        }

        return this;
    }
}
