/*
 * Runs the configured SQL items as a batch. doStart checks the agent config, builds one SqlTask
 * per SqlItemConfig, registers each task in TASK_MAP, checks dependencies, runs the tasks through
 * a TaskExecutor and then echoes a timed summary. When sql_id is set, the plugin works in remote
 * mode: start posts a start notice (code 401) to sql_url, exit posts a finished notice (code 401),
 * and echo posts every log line (code 400). Otherwise output goes to the console only. Each return
 * path of doStart ends in exit, so a remote caller always gets a finished notice, with success
 * false on an early return.
 */
package com.norrolix.agent.plugin.batch.sql;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentConfig.SqlItemConfig;
import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.agent.plugin.batch.model.ExecuteMessage;
import com.norrolix.agent.plugin.batch.sql.model.SqlExecuteLog;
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
import java.util.Map;

public class SqlPlugin extends AbstractPlugin {
	
	public static Log log = LogFactory.getLog(SqlPlugin.class);

	public SqlPlugin() {
		super(Type.SQL);
	}

	/**
	 * A static map shared by every instance, keyed by each config's id value. If two configs share
	 * an id, the later put replaces the earlier task in the map.
	 */
	public static final Map<Integer, SqlTask> TASK_MAP = new HashMap<Integer, SqlTask>();

	protected void doStart() throws Exception {
		String resId = Agent.config.sql_id.value;
		// sql_id不为空时，需校验sql_url
		if (!StringUtil.isEmpty(resId)) {
			String sqlUrl = Agent.config.sql_url.value;
			// url也不能为空
			if (StringUtil.isEmpty(sqlUrl)) {
				ConsoleUtil.printlnRed("The sql_url in agent.ini can't be empty!");
				exit(null);
				return;
			}
			// url的格式必须是rpc://或者rmi://或者http://开头
			if (!sqlUrl.startsWith("rpc://") && !sqlUrl.startsWith("rmi://")
					&& !sqlUrl.startsWith("http://")) {
				ConsoleUtil.printlnRed("The sql_url format of agent.ini is incorrect!");
				exit(null);
				return;
			}
		}

		SqlItemConfig[] configs = Agent.config.sql_item_configs.value;
		// With no configured items there is nothing to run: the plugin logs an error and reports
		// an unsuccessful finish.
		if (configs == null || configs.length == 0) {
			this.echo(new TaskProgress(LogLevel.ERROR, "no sql detected"));
			exit(null);
			return;
		}

		// 判断文件是否存在
		for (SqlItemConfig config : configs) {
			// Each item needs either a sqls_file or a non-empty inline sqls list. The first item
			// that breaks this rule stops the whole plugin before any task runs.
			if (StringUtil.isEmpty(config.sqls_file.value)
					&& (config.sqls.value == null || config.sqls.value.size() == 0)) {
				this.echo(new TaskProgress(LogLevel.WARN,
						"The sqls_file and sqls can't be empty at the same time!"));
				exit(null);
				return;
			}
			if (!StringUtil.isEmpty(config.sqls_file.value)) {
				File file = new File(config.sqls_file.value);
				if (!file.exists()) {
					this.echo(new TaskProgress(LogLevel.WARN,
							"The sqls_file does not exist!"));
					exit(null);
					return;
				}
			}
		}

		// Runs before TASK_MAP is filled, so the map keys use the id values as resetId leaves
		// them.
		resetId(configs);

		SqlTask[] rootTasks = new SqlTask[configs.length];
		for (int i = 0; i < rootTasks.length; i++) {
			rootTasks[i] = new SqlTask(this, configs[i]);
			TASK_MAP.put(configs[i].id.value, rootTasks[i]);
		}

		// A false result is reported as a cycle dependency. exit(null) then marks the run finished
		// and unsuccessful.
		if (!resetAndCheckDependency(rootTasks, configs)) {
			this.echo(new TaskProgress(LogLevel.ERROR, "detect cycle dependency"));
			exit(null);
			return;
		}

		// The elapsed time covers the remote start notice as well as the full executor run.
		long start = System.currentTimeMillis();
		try {
			start(rootTasks);
			TaskExecutor taskExecutor = new TaskExecutor(rootTasks);
			taskExecutor.start();
		} catch (Exception e) {
			// An exception from start or from the executor is logged at ERROR only. The summary
			// and exit below still run, and success is decided from the task statuses.
			this.echo(new TaskProgress(LogLevel.ERROR, e.getMessage()));
		}

		TaskProgress summary = taskSummary(rootTasks, false);
		// For example, a run taking 1200 ms gives "execute over, escapes: 1200ms, " followed by
		// the summary's own info.
		summary.info = String.format("execute over, escapes: %dms, %s.",
				System.currentTimeMillis() - start, summary.info);
		this.echo(summary);

		exit(rootTasks);
	}
	
	/**
	 * Sends the start notice only in remote mode; the tasks argument is not read. Long.valueOf
	 * throws NumberFormatException if sql_id or sql_execute_id is not numeric.
	 */
	private void start(SqlTask[] tasks) {
		if (StringUtil.isNotEmpty(Agent.config.sql_id.value)) {
			ExecuteMessage sqlExecuteMessage = new ExecuteMessage();
			sqlExecuteMessage.setId(Long.valueOf(Agent.config.sql_id.value));
			sqlExecuteMessage.setExecuteId(Long.valueOf(Agent.config.sql_execute_id.value));
			sqlExecuteMessage.setStart(true);
			
			// 执行状态
			ReqMsg reqMsg = new ReqMsg(401, sqlExecuteMessage);
			this.http(Agent.config.sql_url.value, reqMsg, RespMsg.class);
		}
	}

	private void exit(SqlTask[] tasks) {
		if (StringUtil.isNotEmpty(Agent.config.sql_id.value)) {
			ExecuteMessage sqlExecuteMessage = new ExecuteMessage();
			sqlExecuteMessage.setId(Long.valueOf(Agent.config.sql_id.value));
			sqlExecuteMessage.setExecuteId(Long.valueOf(Agent.config.sql_execute_id.value));
			
			if (tasks != null) {
				// 遍历所有一级任务
				Map<RunStatus, Integer> statusMap = taskStatus(tasks);
				// intValue on each looked-up count needs taskStatus to return an entry for FAIL,
				// CANCEL and TIMEOUT; a missing key would throw NullPointerException.
				int fail = statusMap.get(RunStatus.FAIL).intValue();
				int cancel = statusMap.get(RunStatus.CANCEL).intValue();
				int timeout = statusMap.get(RunStatus.TIMEOUT).intValue();
				sqlExecuteMessage.setFinished(true);
				// The run counts as successful only when no task failed, was canceled or timed
				// out. For example, counts of 0, 1 and 0 give false.
				sqlExecuteMessage.setSuccessful(fail + cancel + timeout == 0);
			} else {
				// A null tasks array comes from an early exit in doStart, so the run is reported
				// finished but not successful.
				sqlExecuteMessage.setFinished(true);
				sqlExecuteMessage.setSuccessful(false);
			}
			
			// 执行状态
			ReqMsg reqMsg = new ReqMsg(401, sqlExecuteMessage);
			this.http(Agent.config.sql_url.value, reqMsg, RespMsg.class);
		}
	}

	public void echo(String info) {
		echo(new TaskProgress(info));
	}
	
	public void echo(TaskProgress progress) {
		echo(null, progress);
	}

	/**
	 * Builds "date - LEVEL", adds " - [id] - url" when a task is given, then a line separator, the
	 * message and another separator. In remote mode this text is posted as a SqlExecuteLog;
	 * otherwise it is printed, yellow for WARN, red for ERROR and plain for other levels.
	 */
	public void echo(SqlTask sqlTask, TaskProgress progress) {
		StringBuilder info = new StringBuilder(512);
		info.append(DateUtil.getDateTime() + " - ");
		info.append(progress.level);
		if (sqlTask != null) {
			info.append(" - [" + sqlTask.config.id.value + "] - ");
			info.append(sqlTask.config.url.value);
		}
		info.append(SystemUtil.LINE_SEPARATOR);
		info.append(progress.info);
		info.append(SystemUtil.LINE_SEPARATOR);

		if (StringUtil.isNotEmpty(Agent.config.sql_id.value)) {
			SqlExecuteLog sqlExecuteLog = new SqlExecuteLog();
			sqlExecuteLog.setExecuteId(Long.valueOf(Agent.config.sql_execute_id.value));
			// -1 marks messages that come from the plugin itself rather than from a task.
			sqlExecuteLog.setTaskId(sqlTask != null ? sqlTask.config.id.value : -1);
			sqlExecuteLog.setLogLevel(progress.level);
			sqlExecuteLog.setContent(info.toString());
			
			// 推送日志
			ReqMsg reqMsg = new ReqMsg(400, sqlExecuteLog);
			this.http(Agent.config.sql_url.value, reqMsg, RespMsg.class);
		} else {
			if (progress.level == LogLevel.WARN) {
				ConsoleUtil.printlnYellow(info.toString());
			} else if (progress.level == LogLevel.ERROR) {
				ConsoleUtil.printlnRed(info.toString());
			} else {
				ConsoleUtil.println(info.toString());
			}
		}
	}
}
