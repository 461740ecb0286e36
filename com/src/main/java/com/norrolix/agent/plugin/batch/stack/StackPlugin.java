/*
 * Runs one batch of stack exports described by the agent configuration. doStart builds the run id,
 * creates a StackTask for each configured item and registers it in the shared static TASK_MAP
 * under its config id, then rejects cyclic dependencies and starts the echo service. Only after
 * that does it run the tasks through a TaskExecutor. The tasks read this plugin's id, servicePort
 * and fileDir, so all three must be set before the executor starts. When stack_url is set,
 * progress goes to that URL over HTTP and the output directory is zipped; when it is empty, echo
 * prints to the console instead.
 */
package com.norrolix.agent.plugin.batch.stack;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentConfig;
import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.agent.plugin.batch.model.BatchShowableTask;
import com.norrolix.agent.plugin.batch.model.ExecuteMessage;
import com.norrolix.agent.plugin.service.ServicePlugin;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.LogLevel;
import com.norrolix.common.util.RunStatus;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.ZipUtil;
import com.norrolix.common.util.console.ConsoleUtil;
import com.norrolix.common.util.task.TaskExecutor;
import com.norrolix.common.util.task.TaskProgress;

import java.util.HashMap;
import java.util.Map;

public class StackPlugin extends AbstractPlugin {
	public static final int STEP_COUNT = 3;
	public static final int STEP_CHECK = 1;
	public static final int STEP_EXPORT = 2;
	public static final int STEP_CLEAR = 3;

	public static final String SCRIPT_DIR_PREFIX_NAME = "script_";
	public static final String SCRIPT_NAME = "script";
	public static final Map<String, StackTask> TASK_MAP = new HashMap<>();

	public String id;
	public int servicePort;
	public String fileDir;
	public StackTask[] tasks;

	public long beginTime;
	public long endTime;

	public StackPlugin() {
		super(AbstractPlugin.Type.STACK);
	}

	@Override
	protected void doStart() throws Exception {
		echo("start check configuration...");
		if (StringUtil.isEmpty(Agent.config.stack_id.value)) { //若stack_id为空则生成
			Agent.config.stack_id.value = String.valueOf(IdGenerator.generate());
			// The execute id is set to the same generated value, so a fresh run gets an id such as
			// "123_123".
			Agent.config.stack_execute_id.value = Agent.config.stack_id.value;
		}
		// For example, stack_id "7" and stack_execute_id "42" give "7_42", which also names the
		// output directory and the zip file.
		this.id = new StringBuilder().append(Agent.config.stack_id.value).append("_").append(Agent.config.stack_execute_id.value).toString();	//由stack_id与stack_execute_id共同组成本次任务的id标识

		//初始化配置
		AgentConfig.StackItemConfig[] configs = Agent.config.stack_item_configs.value;
		// Returning here happens before the echo service starts and before exit, so no final
		// report is sent and tasks stays null.
		if (configs == null || configs.length == 0) {
			echo(new TaskProgress(LogLevel.WARN, "no task detected"));
			return;
		}

		//复位id，创建任务并检查依赖
		resetId(configs);

		this.tasks = new StackTask[configs.length];
		for (int i = 0; i < this.tasks.length; i++) {
			this.tasks[i] = new StackTask(this, configs[i]);
			// Entries are keyed by the config id as a string, so a second config with the same id
			// replaces the first one's entry.
			StackPlugin.TASK_MAP.put(String.valueOf(configs[i].id.value), this.tasks[i]);
		}

		// A detected cycle ends the run before any service is started or any task runs.
		if (!resetAndCheckDependency(tasks, configs)) {
			echo(new TaskProgress(LogLevel.ERROR, "detect cycle dependency"));
			return;
		}

		//启动服务应答
		this.servicePort = ServicePlugin.startService();
		// The port is kept in servicePort because every StackTask puts it into the echo URL it
		// sends to its remote service.
		echo(new StringBuilder().append("start progress echo service on ").append(servicePort).toString());

		//初始化存储路径
		this.fileDir = new StringBuilder().append(Agent.REPO_PATH_BATCH).append(SystemUtil.FILE_SEPARATOR).append(this.id).toString();

		//前置
		echo("start export stack tasks...");
		this.beginTime = System.currentTimeMillis();
		// Exceptions from the start report or the executor are only logged as ERROR, so the zip,
		// summary and exit steps below still run.
		try {
			start(this.tasks);
			new TaskExecutor(this.tasks).start();
		} catch (Exception e) {
			echo(new TaskProgress(LogLevel.ERROR, e.getMessage()));
		}
		this.endTime = System.currentTimeMillis();
		// The directory is zipped only when results are reported to stack_url.
		if (StringUtil.isNotEmpty(Agent.config.stack_url.value)) {
			ZipUtil.zip(this.fileDir, new StringBuilder().append(Agent.REPO_PATH_BATCH).append(SystemUtil.FILE_SEPARATOR).append(this.id).append(".zip").toString());
		}

		TaskProgress info = taskSummary(this.tasks, false);
		// For example, a 1500 ms run logs "execute over, escapes: 1500ms, " followed by the
		// summary text.
		info.info = String.format("execute over, escapes: %dms, %s.", this.endTime - this.beginTime, info.info);
		echo(info);

		exit(this.tasks);
	}

	/**
	 * Sends a start message with code 1001, then one code-1000 message per task with its initial
	 * status, then a first summary. Long.valueOf throws on non-numeric ids, and that exception is
	 * caught in doStart.
	 */
	private void start(StackTask[] tasks) {
		if (StringUtil.isNotEmpty(Agent.config.stack_url.value)) {
			ExecuteMessage stackExecuteMessage = new ExecuteMessage();
			stackExecuteMessage.setId(Long.valueOf(Agent.config.stack_id.value));
			stackExecuteMessage.setExecuteId(Long.valueOf(Agent.config.stack_execute_id.value));
			stackExecuteMessage.setStart(true);
			ReqMsg reqMsg = new ReqMsg(1001, stackExecuteMessage);
			http(Agent.config.stack_url.value, reqMsg, RespMsg.class);

			if (tasks != null) {
				for (StackTask task : tasks) {
					BatchShowableTask showableTask = new BatchShowableTask();
					showableTask.setId(String.valueOf(task.config.id.value));
					showableTask.setTaskObjId(Agent.config.stack_id.value);
					showableTask.setExecuteId(Agent.config.stack_execute_id.value);
					showableTask.setTaskName(task.config.resource.value);
					showableTask.setTaskStatus(task.status);
					showableTask.setStatusMsg("");
					reqMsg = new ReqMsg(1000, showableTask);
					http(Agent.config.stack_url.value, reqMsg, RespMsg.class);
				}
			}
			update(false);
		}
	}

	/**
	 * Called at the end of start, after each task runs and after each task exception. It sends the
	 * current summary with the start time, and when finished is true it also adds the end time and
	 * elapsed time.
	 */
	public void update(boolean finished) {
		if (StringUtil.isNotEmpty(Agent.config.stack_url.value)) {
			ExecuteMessage stackExecuteMessage = new ExecuteMessage();
			stackExecuteMessage.setId(Long.valueOf(Agent.config.stack_id.value));
			stackExecuteMessage.setExecuteId(Long.valueOf(Agent.config.stack_execute_id.value));
			stackExecuteMessage.setRunning(true);

			TaskProgress info = taskSummary(tasks, false, false);
			if (finished) {
				info.info = String.format("%s, 开始时间: %s, 结束时间: %s, 耗时: %s.", info.info, DateUtil.getDate(beginTime, "yyyy-MM-dd HH:mm:ss"), DateUtil.getDate(endTime, "yyyy-MM-dd HH:mm:ss"), CDateUtil.getTimeStr(endTime - beginTime));
			} else {
				info.info = String.format("%s, 开始时间: %s.", info.info, DateUtil.getDate(beginTime, "yyyy-MM-dd HH:mm:ss"));
			}
			stackExecuteMessage.setSummaryInfo(String.valueOf(info.info));

			ReqMsg reqMsg = new ReqMsg(1001, stackExecuteMessage);
			http(Agent.config.stack_url.value, reqMsg, RespMsg.class);
		}
	}

	/**
	 * The run counts as successful only when FAIL, CANCEL and TIMEOUT total zero; for example,
	 * three SUCC and one TIMEOUT give false. Null tasks are reported as finished but not
	 * successful.
	 */
	private void exit(StackTask[] tasks) {
		if (StringUtil.isNotEmpty(Agent.config.stack_url.value)) {
			update(true);

			ExecuteMessage stackExecuteMessage = new ExecuteMessage();
			stackExecuteMessage.setId(Long.valueOf(Agent.config.stack_id.value));
			stackExecuteMessage.setExecuteId(Long.valueOf(Agent.config.stack_execute_id.value));

			if (tasks != null) {
				Map<RunStatus, Integer> statusMap = taskStatus(tasks);
				int fail = statusMap.get(RunStatus.FAIL);
				int cancel = statusMap.get(RunStatus.CANCEL);
				int timeout = statusMap.get(RunStatus.TIMEOUT);

				stackExecuteMessage.setFinished(true);
				stackExecuteMessage.setSuccessful(fail + cancel + timeout == 0);
			} else {
				stackExecuteMessage.setFinished(true);
				stackExecuteMessage.setSuccessful(false);
			}
			ReqMsg reqMsg = new ReqMsg(1001, stackExecuteMessage);
			http(Agent.config.stack_url.value, reqMsg, RespMsg.class);
		}
	}

	public void echo(String info) {
		echo(new TaskProgress(info));
	}
	public void echo(TaskProgress progress) {
		echo(null, progress);
	}
	/**
	 * Builds "time - level - [id] - serviceUrl" followed by the info on the next line. The message
	 * is printed only when stack_url is empty: yellow for WARN, red for ERROR.
	 */
	public void echo(StackTask task, TaskProgress progress) {
		StringBuilder sb = new StringBuilder(512);
		sb.append(new StringBuilder().append(DateUtil.getDateTime()).append(" - ").toString());
		sb.append(progress.level);
		if (task != null) {
			sb.append(new StringBuilder().append(" - [").append(task.config.id.value).append("] - ").toString());
			sb.append(task.config.agent_service_url.value);
		}
		sb.append(SystemUtil.LINE_SEPARATOR);
		sb.append(progress.info);
		sb.append(SystemUtil.LINE_SEPARATOR);
		if (StringUtil.isEmpty(Agent.config.stack_url.value)) {
			if (progress.level == LogLevel.WARN) {
				ConsoleUtil.printlnYellow(sb.toString());
			} else if (progress.level == LogLevel.ERROR) {
				ConsoleUtil.printlnRed(sb.toString());
			} else {
				ConsoleUtil.println(sb.toString());
			}
		}
	}

	public static TaskProgress getTaskProgressWithStep(int curStep, String info) {
		String str = new StringBuilder().append(getStepPrefix(curStep)).append(info).toString();
		return new TaskProgress(str);
	}
	/**
	 * For example, step 2 gives "(2/3) ".
	 */
	public static String getStepPrefix(int curStep) {
		return new StringBuilder().append("(").append(curStep).append("/").append(STEP_COUNT).append(") ").toString();
	}
}
