/*
 * Converts the client-side batch job settings for command, SQL, SSH, stack and server-log jobs
 * into an AgentConfig for the agent. Each toAgentConfig overload turns off upgrade, copies the
 * job's URL, batch id and execute id, then builds one item config per entry in list order. In
 * every item, "localhost" in the target address is replaced with the caller's client IP. The
 * command, SQL and SSH variants also write each entry's lines to a numbered text file and store
 * that file's absolute path, while the stack and log variants only copy fields. getTimeStr formats
 * a duration, and strArrToIntArr parses dependency ids for all five overloads.
 */
package com.norrolix.dem.server.service.dbtool.batch;

import com.norrolix.agent.AgentConfig;
import com.norrolix.agent.AgentConfig.CommandItemConfig;
import com.norrolix.agent.AgentConfig.LogItemConfig;
import com.norrolix.agent.AgentConfig.SqlItemConfig;
import com.norrolix.agent.AgentConfig.SshItemConfig;
import com.norrolix.agent.AgentConfig.StackItemConfig;
import com.norrolix.agent.plugin.batch.command.model.Command;
import com.norrolix.agent.plugin.batch.serverlog.model.ServerLogData;
import com.norrolix.agent.plugin.batch.sql.model.Sql;
import com.norrolix.agent.plugin.batch.ssh.model.Ssh;
import com.norrolix.agent.plugin.batch.stack.model.StackData;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dbtool.batch.BatchCommandConfig;
import com.norrolix.dem.client.model.dbtool.batch.BatchServerLogConfig;
import com.norrolix.dem.client.model.dbtool.batch.BatchSqlConfig;
import com.norrolix.dem.client.model.dbtool.batch.BatchSshConfig;
import com.norrolix.dem.client.model.dbtool.batch.BatchStackConfig;

import dm.jdbc.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BatchConverter {

	// 命令执行
	public static AgentConfig toAgentConfig(BatchCommandConfig commandConfig, String clientIp) throws Exception {
		AgentConfig agentConfig = new AgentConfig();
		// Each overload sets this to false before filling in anything else, so no config built
		// here turns on agent upgrade.
		agentConfig.upgrade_enable.value = false;
		agentConfig.command_url.value = commandConfig.getHttpUrl();
		agentConfig.command_id.value = commandConfig.getBatchId();
		// The execute id is stored as text, so a numeric id of 12 becomes "12".
		agentConfig.command_execute_id.value = String.valueOf(commandConfig.getExecuteId());

		List<CommandItemConfig> commondItemConfigs = new ArrayList<CommandItemConfig>(commandConfig.getCommandList().size());

		int fileCount = 0;
		for (Command command : commandConfig.getCommandList()) {
			CommandItemConfig commondItemConfig = new CommandItemConfig();
			// The id is parsed only when it is non-empty, so an empty id leaves the field unset by
			// this method. A non-numeric id throws NumberFormatException and aborts the whole
			// conversion.
			if (StringUtil.isNotEmpty(command.getId())) {
				commondItemConfig.id.value = Integer.valueOf(command.getId());
			}
			// Dependency ids become an int array, and a null or empty array turns into an empty
			// int array.
			commondItemConfig.dependency_id.value = strArrToIntArr(command.getDependencyIds());
			commondItemConfig.user.value = command.getUser();
			commondItemConfig.password.value = command.getPassword();
			commondItemConfig.agent_service_url.value = command.getAgentServiceUrl().replaceAll("(?i)localhost", clientIp);
			commondItemConfig.working_directory.value = command.getWorkingDirectory();
			commondItemConfig.timeout.value = command.getTimeout();

			// Files are named by position under the job's command directory, so the first entry
			// gets 0.txt and the second gets 1.txt. The counter increments only here, which keeps
			// file names matched to list order.
			File commandsFile = new File(commandConfig.getCommandFile(), (fileCount++) + ".txt");
			// The check only creates a missing file and its parent directories. An existing file
			// with the same name is not cleared before the lines below are written to it.
			if (!commandsFile.exists()) {
				commandsFile.getParentFile().mkdirs();
				commandsFile.createNewFile();
			}
			// Each command is written as its own line, ending with the platform line separator, in
			// the OS default encoding.
			for (String cmd : command.getCommands()) {
				FileUtil.writeTextAppend(commandsFile, cmd + SystemUtil.LINE_SEPARATOR, SystemUtil.CURRENT_OS_ENCODING);
			}
			// The agent receives the absolute path, so it reads the file no matter what its
			// working directory is.
			commondItemConfig.commands_file.value = commandsFile.getAbsolutePath();
			commondItemConfigs.add(commondItemConfig);
		}

		// The item array keeps the same order as the input list, which is also the order of the
		// numbered files.
		agentConfig.command_item_configs.value = commondItemConfigs.toArray(new CommandItemConfig[commondItemConfigs.size()]);
		return agentConfig;
	}

	// 脚本执行
	public static AgentConfig toAgentConfig(BatchSqlConfig sqlConfig, String clientIp) throws Exception {
		AgentConfig agentConfig = new AgentConfig();
		agentConfig.upgrade_enable.value = false;
		agentConfig.sql_url.value = sqlConfig.getHttpUrl();
		agentConfig.sql_id.value = sqlConfig.getBatchId();
		agentConfig.sql_execute_id.value = String.valueOf(sqlConfig.getExecuteId());
		// These output-formatting settings are copied unchanged from the SQL job and apply to
		// every SQL item in the batch.
		agentConfig.sql_max_fetch_rows.value = sqlConfig.getMaxFetchRows();
		agentConfig.sql_col_max_width.value = sqlConfig.getColMaxWidth();
		agentConfig.sql_col_auto_wrap.value = sqlConfig.isColAutoWrap();
		agentConfig.sql_col_escape.value = sqlConfig.isColEscape();
		agentConfig.sql_file_encoding.value = sqlConfig.getFileEncoding();

		List<SqlItemConfig> sqlItemConfigs = new ArrayList<SqlItemConfig>(sqlConfig.getSqlList().size());

		int fileCount = 0;
		for (Sql sql : sqlConfig.getSqlList()) {
			SqlItemConfig sqlItemConfig = new SqlItemConfig();
			if (StringUtil.isNotEmpty(sql.getId())) {
				sqlItemConfig.id.value = Integer.valueOf(sql.getId());
			}
			sqlItemConfig.dependency_id.value = strArrToIntArr(sql.getDependencyIds());
			sqlItemConfig.user.value = sql.getUser();
			sqlItemConfig.password.value = sql.getPassword();
			// The connection URL gets the same case-insensitive localhost rewrite as the command
			// agent URL.
			sqlItemConfig.url.value = sql.getUrl().replaceAll("(?i)localhost", clientIp);
			sqlItemConfig.continue_when_error.value = sql.isContinueWhenError();
			sqlItemConfig.timeout.value = sql.getTimeout();

			// This uses the same naming as for commands, with one numbered file per SQL entry
			// under the job's SQL directory.
			File sqlsFile = new File(sqlConfig.getSqlFile(), (fileCount++) + ".txt");
			if (!sqlsFile.exists()) {
				sqlsFile.getParentFile().mkdirs();
				sqlsFile.createNewFile();
			}
			for (String cmd : sql.getSqls()) {
				FileUtil.writeTextAppend(sqlsFile, cmd + SystemUtil.LINE_SEPARATOR, SystemUtil.CURRENT_OS_ENCODING);
			}
			sqlItemConfig.sqls_file.value = sqlsFile.getAbsolutePath();
			sqlItemConfigs.add(sqlItemConfig);
		}

		agentConfig.sql_item_configs.value = sqlItemConfigs.toArray(new SqlItemConfig[sqlItemConfigs.size()]);
		return agentConfig;
	}

	// SSH命令执行
	public static AgentConfig toAgentConfig(BatchSshConfig sshConfig, String clientIp) throws Exception {
		AgentConfig agentConfig = new AgentConfig();
		agentConfig.upgrade_enable.value = false;
		agentConfig.ssh_url.value = sshConfig.getHttpUrl();
		agentConfig.ssh_id.value = sshConfig.getBatchId();
		agentConfig.ssh_execute_id.value = String.valueOf(sshConfig.getExecuteId());

		List<SshItemConfig> sshItemConfigs = new ArrayList<SshItemConfig>(sshConfig.getSshList().size());

		int fileCount = 0;
		for (Ssh ssh : sshConfig.getSshList()) {
			SshItemConfig sshItemConfig = new SshItemConfig();
			if (StringUtil.isNotEmpty(ssh.getId())) {
				sshItemConfig.id.value = Integer.valueOf(ssh.getId());
			}
			sshItemConfig.dependency_id.value = strArrToIntArr(ssh.getDependencyIds());
			sshItemConfig.user.value = ssh.getUser();
			sshItemConfig.password.value = ssh.getPassword();
			// The target host is rewritten with the same regex, so an ip of "localhost" becomes
			// the client IP itself.
			sshItemConfig.ip.value = ssh.getIp().replaceAll("(?i)localhost", clientIp);
			sshItemConfig.timeout.value = ssh.getTimeout();

			// This uses the same numbered-file scheme, placed under the SSH job's directory.
			File commandsFile = new File(sshConfig.getSshFile(), (fileCount++) + ".txt");
			if (!commandsFile.exists()) {
				commandsFile.getParentFile().mkdirs();
				commandsFile.createNewFile();
			}
			for (String cmd : ssh.getCommandList()) {
				FileUtil.writeTextAppend(commandsFile, cmd + SystemUtil.LINE_SEPARATOR, SystemUtil.CURRENT_OS_ENCODING);
			}
			sshItemConfig.commands_file.value = commandsFile.getAbsolutePath();
			sshItemConfigs.add(sshItemConfig);
		}

		agentConfig.ssh_item_configs.value = sshItemConfigs.toArray(new SshItemConfig[sshItemConfigs.size()]);
		return agentConfig;
	}

	// 堆栈收集
	public static AgentConfig toAgentConfig(BatchStackConfig stackConfig, String clientIp) throws Exception {
		AgentConfig agentConfig = new AgentConfig();
		agentConfig.upgrade_enable.value = false;
		agentConfig.stack_url.value = stackConfig.getHttpUrl();
		// Unlike the command, SQL and SSH overloads, this one passes the batch id through
		// String.valueOf.
		agentConfig.stack_id.value = String.valueOf(stackConfig.getBatchId());
		agentConfig.stack_execute_id.value = String.valueOf(stackConfig.getExecuteId());

		List<StackItemConfig> stackItemConfigs = new ArrayList<StackItemConfig>(stackConfig.getStackDataList().size());

		// No file is written here, and every stack field is copied directly into its item.
		for (StackData stackData : stackConfig.getStackDataList()) {
			StackItemConfig stackItemConfig = new StackItemConfig();
			if (StringUtil.isNotEmpty(stackData.id)) {
				stackItemConfig.id.value = Integer.valueOf(stackData.id);
			}
			stackItemConfig.dependency_id.value = strArrToIntArr(stackData.dependencyIds);
			stackItemConfig.agent_service_url.value = stackData.agentServiceUrl.replaceAll("(?i)localhost", clientIp);
			// The user and password are read as strings through getFieldStr rather than assigned
			// directly.
			stackItemConfig.user.value = stackData.user.getFieldStr();
			stackItemConfig.password.value = stackData.password.getFieldStr();
			stackItemConfig.resource.value = stackData.resource;
			stackItemConfig.pid.value = stackData.pid;
			stackItemConfig.command.value = stackData.command;
			stackItemConfigs.add(stackItemConfig);
		}

		agentConfig.stack_item_configs.value = stackItemConfigs.toArray(new StackItemConfig[stackItemConfigs.size()]);
		return agentConfig;
	}

	// 服务日志收集
	public static AgentConfig toAgentConfig(BatchServerLogConfig logConfig, String clientIp) throws Exception {
		AgentConfig agentConfig = new AgentConfig();
		agentConfig.upgrade_enable.value = false;
		agentConfig.log_url.value = logConfig.getHttpUrl();
		// As in the stack overload, the batch id is converted to text before it is stored.
		agentConfig.log_id.value = String.valueOf(logConfig.getBatchId());
		agentConfig.log_execute_id.value = String.valueOf(logConfig.getExecuteId());

		List<LogItemConfig> logItemConfigs = new ArrayList<LogItemConfig>(logConfig.getLogDataList().size());

		for (ServerLogData logData : logConfig.getLogDataList()) {
			LogItemConfig logItemConfig = new LogItemConfig();
			if (StringUtil.isNotEmpty(logData.id)) {
				logItemConfig.id.value = Integer.valueOf(logData.id);
			}
			logItemConfig.dependency_id.value = strArrToIntArr(logData.dependencyIds);
			logItemConfig.agent_service_url.value = logData.agentServiceUrl.replaceAll("(?i)localhost", clientIp);
			logItemConfig.instance_name.value = logData.instanceName;
			logItemConfig.server_log_path.value = logData.path;
			// The begin and end times are passed through without any parsing or validation.
			logItemConfig.begin_time.value = logData.beginTime;
			logItemConfig.end_time.value = logData.endTime;
			logItemConfigs.add(logItemConfig);
		}

		agentConfig.log_item_configs.value = logItemConfigs.toArray(new LogItemConfig[logItemConfigs.size()]);
		return agentConfig;
	}

	/**
	 * Splits a millisecond duration into hours, minutes, seconds and milliseconds. Hours, minutes
	 * and seconds are dropped when they are zero, but milliseconds are appended for any
	 * non-negative value. For example, 3723004 gives 1 hour, 123004 % 3600000 / 60000 = 2 minutes,
	 * 3004 / 1000 = 3 seconds and 4 ms, which produces "1时2分3秒4毫秒". An input of 1000 produces
	 * "1秒0毫秒".
	 */
	public static String getTimeStr(long timeUsed) {
		long hours = timeUsed / (60 * 60 * 1000L);
		// Taking the remainder by one hour first keeps minutes in the range 0 to 59. In the same
		// way, the remainder by one minute on the next line keeps seconds in the range 0 to 59.
		long minutes = (timeUsed % (60 * 60 * 1000L)) / (60 * 1000L);
		long seconds = (timeUsed % (60 * 1000L)) / (1000L);
		long millisenconds = timeUsed % 1000L;

		StringBuilder str = new StringBuilder();
		if (hours > 0) {
			str.append(hours).append("时");
		}
		if (minutes > 0) {
			str.append(minutes).append("分");
		}
		if (seconds > 0) {
			str.append(seconds).append("秒");
		}
		if (millisenconds >= 0) {
			str.append(millisenconds).append("毫秒");
		}
		return str.toString();
	}

	/**
	 * Converts a dependency-id array to an int array of the same length and order, so {"3","7"}
	 * becomes [3, 7]. A null or empty input gives an empty array. A null or non-numeric element
	 * throws NumberFormatException.
	 */
	private static int[] strArrToIntArr(String[] strArr) {
		if (strArr == null || strArr.length == 0) {
			return new int[0];
		}

		int[] result = new int[strArr.length];
		int index = 0;
		for (String s : strArr) {
			result[index++] = Integer.valueOf(s);
		}
		return result;
	}

}
