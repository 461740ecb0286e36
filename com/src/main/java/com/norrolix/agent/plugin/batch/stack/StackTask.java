/*
 * Carries out a single stack-export item as a Task run by the plugin's TaskExecutor. beforeRun
 * records the start time and reports the task status. doRun calls ISystemService, IAgentService
 * and IBatchService at agent_service_url: it substitutes the pid into the command, fills StackData
 * and calls exportStack. afterRun reports the duration and asks the plugin to resend its summary.
 * exception and progress route through the plugin's echo and http. write appends to the file
 * chosen in doRun, so it depends on doRun having set that file first.
 */
package com.norrolix.agent.plugin.batch.stack;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentConfig;
import com.norrolix.agent.plugin.batch.model.BatchShowableTask;
import com.norrolix.agent.plugin.batch.stack.model.StackData;
import com.norrolix.agent.plugin.service.IAgentService;
import com.norrolix.agent.plugin.service.IBatchService;
import com.norrolix.agent.plugin.service.ISystemService;
import com.norrolix.agent.util.lex.LVal;
import com.norrolix.agent.util.lex.LexerUtil;
import com.norrolix.agent.util.lex.ParameterLexer;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.LogLevel;
import com.norrolix.common.util.RunStatus;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.rpc.Rpc;
import com.norrolix.common.util.task.Task;
import com.norrolix.common.util.task.TaskProgress;

import java.io.File;
import java.io.StringReader;
import java.util.List;

public class StackTask extends Task {

	public StackPlugin plugin;
	public AgentConfig.StackItemConfig config;

	public File file;

	public long startTime;
	public long endTime;

	public StackTask(StackPlugin plugin, AgentConfig.StackItemConfig config) {
		// The task starts with an empty dependency array.
		super(new Task[0]);
		this.plugin = plugin;
		this.config = config;
	}

	@Override
	protected void beforeRun() throws Exception {
		super.beforeRun();
		this.startTime = System.currentTimeMillis();
		if (StringUtil.isNotEmpty(Agent.config.stack_url.value)) {
			BatchShowableTask showableTask = new BatchShowableTask();
			showableTask.setId(String.valueOf(this.config.id.value));
			showableTask.setTaskObjId(Agent.config.stack_id.value);
			showableTask.setExecuteId(Agent.config.stack_execute_id.value);
			showableTask.setTaskName(this.config.resource.value);
			showableTask.setTaskStatus(this.status);
			showableTask.setStatusMsg("");
			ReqMsg reqMsg = new ReqMsg(1000, showableTask);
			this.plugin.http(Agent.config.stack_url.value, reqMsg, RespMsg.class);
		}
	}

	@Override
	protected void afterRun() throws Exception {
		this.endTime = System.currentTimeMillis();
		if (StringUtil.isNotEmpty(Agent.config.stack_url.value)) {
			BatchShowableTask showableTask = new BatchShowableTask();
			showableTask.setId(String.valueOf(this.config.id.value));
			showableTask.setTaskObjId(Agent.config.stack_id.value);
			showableTask.setExecuteId(Agent.config.stack_execute_id.value);
			showableTask.setTaskName(this.config.resource.value);
			showableTask.setTaskStatus(this.status);
			showableTask.setStatusMsg("");
			showableTask.setTime(this.endTime - this.startTime);
			ReqMsg reqMsg = new ReqMsg(1000, showableTask);
			this.plugin.http(Agent.config.stack_url.value, reqMsg, RespMsg.class);
		}
		this.plugin.update(false);
	}

	@SuppressWarnings("resource")
	@Override
	protected void doRun() throws Exception {
		String serviceUrl = this.config.agent_service_url.value;
		ISystemService systemService = Rpc.getService(serviceUrl, ISystemService.class);
		IAgentService agentService = Rpc.getService(serviceUrl, IAgentService.class);
		IBatchService exportService = Rpc.getService(serviceUrl, IBatchService.class);

		//替换pid标识符为用户指令中真实的pid
		ParameterLexer lex = new ParameterLexer(new StringReader(this.config.command.value));
		StringBuilder command = new StringBuilder();
		try {
			List<LVal> lvalList = LexerUtil.lex(lex);
			for (LVal lval : lvalList) {
				if (lval.isParameter() && StringUtil.equalsIgnoreCase(lval.getParameterName(), "pid")) {
					command.append(this.config.pid.value);
				} else {
					command.append(lval.value);
				}
			}
		} finally {
			lex.yyclose();
		}

		//参数映射
		StackData data = new StackData();
		data.batchExecuteId = this.plugin.id;
		data.id = String.valueOf(this.config.id.value);
		data.echoUrl = new StringBuilder().append("rpc://").append(agentService.checkConnectivity(SystemUtil.getLocalIp(), this.plugin.servicePort, Agent.id)).toString();
		data.user.setFieldStr(this.config.user.value);
		data.password.setFieldStr(this.config.password.value);
		// Characters not valid in file names are replaced with "_", because this value becomes the
		// output file name.
		data.resource = SystemUtil.replaceInvalidCharOfFilename(this.config.resource.value, "_");
		data.pid = this.config.pid.value;
		data.command = command.toString();

		//初始化存储路径
		if (StringUtil.isNotEmpty(data.resource)) {
			this.file = new File(this.plugin.fileDir, new StringBuilder().append(data.resource).append(".txt").toString());
		} else {
			this.file = new File(this.plugin.fileDir, new StringBuilder().append(data.id).append(".txt").toString());
		}
		// The first task to reach this point creates the run directory for all of them.
		if (!this.file.getParentFile().exists()) {
			this.file.getParentFile().mkdirs();
		}

		//参数检查
		if (!systemService.isWindows()) {
			if (StringUtil.isEmpty(this.config.user.value)) {
				progress(new TaskProgress(LogLevel.ERROR, new StringBuilder().append("script execution user(export id: ").append(this.config.id.value).append(") can't be empty!").toString()));
				this.status = RunStatus.FAIL;
				throw new RuntimeException(new StringBuilder().append(StackPlugin.getStepPrefix(StackPlugin.STEP_CHECK)).append("user or password can not be empty!").toString());
			}
			if (StringUtil.isEmpty(this.config.password.value)) {
				progress(new TaskProgress(LogLevel.ERROR, new StringBuilder().append("password of script execution user(export id: ").append(this.config.id.value).append(") can't be empty!").toString()));
				this.status = RunStatus.FAIL;
				throw new RuntimeException(new StringBuilder().append(StackPlugin.getStepPrefix(StackPlugin.STEP_CHECK)).append("user or password can not be empty!").toString());
			}
		}

		//执行
		exportService.exportStack(data);
		// SUCC is set only if exportStack returns without throwing.
		this.status = RunStatus.SUCC;
	}

	@Override
	public Task exception(Exception e) {
		super.exception(e);
		progress(new TaskProgress(LogLevel.ERROR, e));
		if (StringUtil.isNotEmpty(Agent.config.stack_url.value)) {
			BatchShowableTask showableTask = new BatchShowableTask();
			showableTask.setId(String.valueOf(this.config.id.value));
			showableTask.setTaskObjId(Agent.config.stack_id.value);
			showableTask.setExecuteId(Agent.config.stack_execute_id.value);
			showableTask.setTaskName(this.config.resource.value);
			showableTask.setTaskStatus(this.status);
			showableTask.setExecutorMsg("执行异常");
			showableTask.setException(this.exception);
			ReqMsg reqMsg = new ReqMsg(1000, showableTask);
			this.plugin.http(Agent.config.stack_url.value, reqMsg, RespMsg.class);
		}
		this.plugin.update(false);
		return this;
	}

	@Override
	public Task progress(TaskProgress info) {
		this.plugin.echo(this, info);
		return this;
	}

	/**
	 * Append failures go to exception instead of being thrown, so the caller carries on after a
	 * failed write. Text is written in the current OS encoding.
	 */
	public Task write(String content) {
		try {
			FileUtil.writeTextAppend(file, content, SystemUtil.CURRENT_OS_ENCODING);
		} catch (Exception e) {
			exception(e);
		}
		return this;
	}
}
