/*
 * Runs the command items listed in the agent configuration and reports their progress. doStart
 * checks the settings and each item, starts the echo service, builds one CommandTask per item,
 * checks their dependencies, then runs them all through a TaskExecutor and echoes a timed summary.
 * When command_id is set, start, exit and echo send messages to command_url: code 501 for start
 * and finish state, 500 for log lines. Otherwise echo prints to the console. Each early failure in
 * doStart calls exit(null), which reports an unsuccessful finish.
 */
package com.norrolix.agent.plugin.batch.command;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentConfig;
import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.agent.plugin.batch.model.ExecuteMessage;
import com.norrolix.agent.plugin.service.ServicePlugin;
import com.norrolix.agent.plugin.service.model.LogInfo;
import com.norrolix.agent.plugin.service.model.ShellLog;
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

public class CommandPlugin extends AbstractPlugin {
	public static Log log = LogFactory.getLog(CommandPlugin.class);
	/**
	 * Keyed by each config's id. It is filled after resetId runs, so the keys are the ids after
	 * the reset.
	 */
	private Map<Integer, CommandTask> taskMap = new HashMap<Integer, CommandTask>();
	private AgentConfig.CommandItemConfig[] configs;
	/**
	 * Set from ServicePlugin.startService only after every item has passed the checks.
	 */
	public int servicePort;
	public CommandPlugin() {
		super(Type.COMMAND);
	}

	@Override
	protected void doStart() throws Exception {
		String commandId = Agent.config.command_id.value;
		if (!StringUtil.isEmpty(commandId)) {
			String commandUrl = Agent.config.command_url.value;
			if (StringUtil.isEmpty(commandUrl)) {
				ConsoleUtil.printlnRed("The command_url in agent.ini can't be empty!");
				exit(null);
				return;
			} else {
				if (!commandUrl.startsWith("rpc://") && !commandUrl.startsWith("rmi://")
						&& !commandUrl.startsWith("http://")) {
					ConsoleUtil.printlnRed("The command_url format of agent.ini is incorrect!");
					exit(null);
					return;
				}
			}
		}
		configs = Agent.config.command_item_configs.value;
		if (configs == null || configs.length == 0) {
			echo(new TaskProgress(LogLevel.WARN,"no command detected"));
			exit(null);
			return;
		}
		
		// The first item that fails any check stops startup through exit(null), before the service
		// starts or any task is built.
		for(AgentConfig.CommandItemConfig command: configs) {
			String agentServiceUrl = command.agent_service_url.value;
			if (StringUtil.isEmpty(agentServiceUrl)) {
				echo(new TaskProgress(LogLevel.ERROR, "The agent_service_url of commond " + command.id.value + " can't be empty!"));
				exit(null);
				return;
			}else {
				if(!agentServiceUrl.startsWith("rpc://") && !agentServiceUrl.startsWith("rmi://") && !agentServiceUrl.startsWith("http://")) {
					echo(new TaskProgress(LogLevel.ERROR, "The agent_service_url format of commond " + command.id.value + " is incorrect!"));
					exit(null);
					return;
				}
			}
			// An item needs a commands_file or a non-empty commands list. If a commands_file is
			// named, it must also exist on disk.
			if(StringUtil.isEmpty(command.commands_file.value) && (command.commands.value == null || ((List) command.commands.value).size() == 0)) {
				echo(new TaskProgress(LogLevel.WARN, "The commands_file and commands can't be empty at the same time!"));
				exit(null);
				return ;
			}
			if(!StringUtil.isEmpty(command.commands_file.value) && !(new File(command.commands_file.value)).exists()) {
				echo(new TaskProgress(LogLevel.WARN, "The commands_file does not exist!"));
				exit(null);
				return;
			}
		}
		servicePort = ServicePlugin.startService();
		echo(new StringBuilder("start progress echo service on ").append(servicePort).toString());
		
		resetId(configs);
		
		CommandTask[] tasks = new CommandTask[configs.length];
		for (int i = 0; i < tasks.length; i++) {
			tasks[i] = new CommandTask(this, configs[i]);
			taskMap.put(configs[i].id.value, tasks[i]);
		}
		// A false result is reported as a cycle dependency and aborts before any task runs.
		if (!resetAndCheckDependency(tasks, configs)) {
			echo(new TaskProgress(LogLevel.ERROR, "detect cycle dependency"));
			exit(null);
			return;
		}

		// The timer starts before the start message is sent. An exception from start or the
		// executor is only echoed, so the summary and exit(tasks) still run.
		long start = System.currentTimeMillis();
		try {
			start(tasks);
			new TaskExecutor(tasks).start();
		} catch (Exception e) {
			echo(new TaskProgress(LogLevel.ERROR, e.getMessage()));
		}
		TaskProgress summary = taskSummary(tasks, false);
		// For example, 1200 ms elapsed gives "execute over, escapes: 1200ms, " followed by the
		// summary's own info.
		summary.info = String.format("execute over, escapes: %dms, %s.", System.currentTimeMillis() - start,
				summary.info);
		echo(summary);
		exit(tasks);
	}
	
	/**
	 * Does nothing without command_id. Long.valueOf throws NumberFormatException if command_id or
	 * command_execute_id is not numeric.
	 */
	private void start(CommandTask[] tasks) {
		if(StringUtil.isNotEmpty(Agent.config.command_id.value)) {
		ExecuteMessage commandExecuteMessage = new ExecuteMessage();
		commandExecuteMessage.setId(Long.valueOf(Agent.config.command_id.value));
		commandExecuteMessage.setExecuteId(Long.valueOf(Agent.config.command_execute_id.value));
		commandExecuteMessage.setStart(true);
		
		ReqMsg reqMsg = new ReqMsg(501,commandExecuteMessage);
		
		http(Agent.config.command_url.value, reqMsg, RespMsg.class);
		}
	}
	
	/**
	 * A null tasks array means startup stopped before running, so the run is reported as
	 * unsuccessful. With tasks, success needs the FAIL, CANCEL and TIMEOUT counts to sum to zero;
	 * for example 0 + 1 + 0 gives false.
	 */
	private void exit(CommandTask[] tasks) {
		if(StringUtil.isNotEmpty(Agent.config.command_id.value)) {
		ExecuteMessage commandExecuteMessage = new ExecuteMessage();
		commandExecuteMessage.setId(Long.valueOf(Agent.config.command_id.value));
		commandExecuteMessage.setExecuteId(Long.valueOf(Agent.config.command_execute_id.value));
		if(tasks != null) {
			Map<RunStatus,Integer> statusMap = taskStatus(tasks);
			int fail = statusMap.get(RunStatus.FAIL);
			int cancel = statusMap.get(RunStatus.CANCEL);
			int timeout = statusMap.get(RunStatus.TIMEOUT);
			commandExecuteMessage.setFinished(true);
			commandExecuteMessage.setSuccessful((fail + cancel + timeout) == 0);
		}else {
			commandExecuteMessage.setFinished(true);
			commandExecuteMessage.setSuccessful(false);
		}
		ReqMsg reqMsg = new ReqMsg(501,commandExecuteMessage);
		http(Agent.config.command_url.value, reqMsg, RespMsg.class);
		}
	}
	
	public void echo(String info) {
		echo(new TaskProgress(info));
	}

	public void echo(TaskProgress progress) {
		echo(null, progress);
	}

	/**
	 * Builds the text as a timestamp, the level, and for a task its [id] and service URL, then the
	 * info on its own line.
	 */
	public void echo(CommandTask task, TaskProgress progress) {
		StringBuilder sb = new StringBuilder(512);
		sb.append(DateUtil.getDateTime() + " - ");
		sb.append(progress.level);
		if (task != null) {
			sb.append(" - [" + task.command.id.value + "] - ");
			sb.append(task.command.agent_service_url.value);
		}
		sb.append(SystemUtil.LINE_SEPARATOR);
		sb.append((Object) progress.info);
		sb.append(SystemUtil.LINE_SEPARATOR);
		if(StringUtil.isNotEmpty(Agent.config.command_id.value)) {
		ShellLog shellLog = new ShellLog();
		// The log id joins the command and execute ids, and the prefix is the task's id, or "-1"
		// for plugin-level messages.
		shellLog.setId(Agent.config.command_id.value + "-" + Agent.config.command_execute_id.value);
		shellLog.setPrefix(task != null ? task.command.id.value+"" : "-1");
		LogInfo logInfo =new LogInfo();
		logInfo.setLogLevel(progress.level);
		logInfo.setContent(sb.toString());
		shellLog.getSendList().add(logInfo);
		ReqMsg reqMsg = new ReqMsg(500,shellLog);
		
		http(Agent.config.command_url.value, reqMsg, RespMsg.class);
		}else {
		// Without remote reporting, WARN prints yellow, ERROR prints red and any other level
		// prints plain.
		if (progress.level == LogLevel.WARN)
			ConsoleUtil.printlnYellow(sb.toString());
		else if (progress.level == LogLevel.ERROR)
			ConsoleUtil.printlnRed(sb.toString());
		else
			ConsoleUtil.println(sb.toString());
		}
	}

}
