/*
 * Runs one configured batch command on an agent service reached over RPC. It loads the command
 * lines, checks that a non-Windows target has a user and password, fills a ShellData with ids,
 * credentials, timeout and log endpoints, and maps the remote exit code to the task status.
 * Progress, errors and cancellation are reported through the owning plugin's echo.
 */
package com.norrolix.agent.plugin.batch.command;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentConfig;
import com.norrolix.agent.plugin.service.IAgentService;
import com.norrolix.agent.plugin.service.ISystemService;
import com.norrolix.agent.plugin.service.model.ShellData;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.LogLevel;
import com.norrolix.common.util.RunStatus;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.rpc.Rpc;
import com.norrolix.common.util.task.Task;
import com.norrolix.common.util.task.TaskProgress;

import dm.jdbc.util.StringUtil;

import java.io.File;
import java.util.List;

public class CommandTask extends Task {
	public CommandPlugin plugin;
	public AgentConfig.CommandItemConfig command;

	public CommandTask(CommandPlugin plugin, AgentConfig.CommandItemConfig command) {
		super(new Task[0]);
		this.plugin = plugin;
		this.command = command;
	}

	@Override
	public Task exception(Exception e) {
		super.exception(e);
		progress(new TaskProgress(LogLevel.ERROR, e.getMessage()));
		return this;
	}

	@Override
	public Task progress(TaskProgress progress) {
		plugin.echo(this, progress);
		return this;
	}

	@Override
	public Task cancel() {
		super.cancel();
		this.progress(new TaskProgress(LogLevel.ERROR, "the command has been canceled."));
		return this;
	}

	@Override
	public void beforeRun() throws Exception {
		super.beforeRun();
	}

	@Override
	public void afterRun() throws Exception {
	}

	public void doRun() throws Exception {
		String agentServiceUrl = command.agent_service_url.value;
		List<String> commands;
		// A non-empty commands file takes precedence over the inline command list.
		if(StringUtil.isNotEmpty(command.commands_file.value)) {
			commands = FileUtil.readLines(new File(command.commands_file.value));
		}else {
			commands = (List) command.commands.value;
		}
		try {
			IAgentService agentService = Rpc.getService(agentServiceUrl, IAgentService.class);
			
			// 判断是否为windows
			ISystemService systemService = Rpc.getService(agentServiceUrl,ISystemService.class);
			// On a non-Windows target both user and password are required; a missing one reports
			// an error, sets FAIL and returns before anything runs.
			if (!systemService.isWindows()) {
				//如果为linux
				if(StringUtil.isEmpty(command.user.value)) {
					System.out.println("enter...user");
					progress(new TaskProgress(LogLevel.ERROR, "The user of commond " + command.id.value + " can't be empty!"));
					this.status = RunStatus.FAIL;
					return;
				}
				if(StringUtil.isEmpty(command.password.value)) {
					System.out.println("enter...password");
					progress(new TaskProgress(LogLevel.ERROR, "The password of commond " + command.id.value + " can't be empty!"));
					this.status = RunStatus.FAIL;
					return;
				}
			}
			
			ShellData shellData =new ShellData();
			// Without a configured command id a fresh id is generated; otherwise it joins command
			// id, execute id and this command's id, e.g. "job", "5", 2 gives "job-5-2".
			if(StringUtil.isEmpty(Agent.config.command_id.value)) {
				shellData.setId(IdGenerator.generateStrId());
			}else {
			shellData.setId(Agent.config.command_id.value + "-" + Agent.config.command_execute_id.value + "-" + command.id.value);
			}
			shellData.setUser(command.user.value);
			shellData.setPassword(command.password.value);
			shellData.setWorkingDirectory(command.working_directory.value);
			shellData.setTimeout(command.timeout.value);
			shellData.setCommands(commands);
			String logUrl = agentService.checkConnectivity(SystemUtil.getLocalIp(),plugin.servicePort,Agent.id);
			shellData.setType("rpc://");
			shellData.setLogUrl("rpc://" + logUrl);
			shellData.setPrefix(command.id.value+"");
			// The log handle URL is only set when one is configured.
			if(StringUtil.isNotEmpty(Agent.config.command_url.value)) {
			shellData.setLogHandleUrl(Agent.config.command_url.value);
			}
			
			int exitCode = agentService.executeShell(shellData);
			// Exit code 0 means success and -3 means timeout; any other code, such as 1, means
			// failure.
			if(exitCode == 0) {
				status = RunStatus.SUCC;
			}else if(exitCode == -3) {
				status = RunStatus.TIMEOUT;
			}else {
				status = RunStatus.FAIL;
			}
		} catch (Exception e) {
			throw e;
		}
	}
}
