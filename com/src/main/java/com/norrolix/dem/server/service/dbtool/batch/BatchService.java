/*
 * Stores batch definitions and their per-execution configs through the DAO, starts an external
 * agent script for a run, and reads, formats and exports execution logs and summaries. Type codes
 * 0 to 4 map to SQL, command, SSH, stack and server-log configs in getBatchConfig, saveBatchConfig
 * and getBatchText, while executeBatch infers the kind from whichever config object is non-null.
 * Each run's files live under the batch repo path in <batchId>/<executeId>: doStartAgent writes
 * agent.ini there, deleteBatchExecute removes the directory, and both exports write into it
 * through resolveExecuteFile. getBatchByIdAndReConfig supplies the fresh execute id that these
 * paths and saveBatchConfig are keyed by.
 */
package com.norrolix.dem.server.service.dbtool.batch;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentConfig;
import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.agent.plugin.batch.command.model.Command;
import com.norrolix.agent.plugin.batch.model.BatchShowableTask;
import com.norrolix.agent.plugin.batch.serverlog.model.ServerLogData;
import com.norrolix.agent.plugin.batch.sql.model.Sql;
import com.norrolix.agent.plugin.batch.ssh.model.Ssh;
import com.norrolix.agent.plugin.batch.stack.model.StackData;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.HtmlUtil;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dbtool.batch.BatchCommandConfig;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecute;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecuteFilter;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecuteLog;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecuteLogFilter;
import com.norrolix.dem.client.model.dbtool.batch.BatchFilter;
import com.norrolix.dem.client.model.dbtool.batch.BatchServerLogConfig;
import com.norrolix.dem.client.model.dbtool.batch.BatchSqlConfig;
import com.norrolix.dem.client.model.dbtool.batch.BatchSshConfig;
import com.norrolix.dem.client.model.dbtool.batch.BatchStackConfig;
import com.norrolix.dem.client.service.dbtool.batch.IBatchService;
import com.norrolix.dem.server.dao.dbtool.IBatchDao;
import com.norrolix.dem.server.service.BaseDemService;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.ShowableException;

import dm.jdbc.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BatchService extends BaseDemService implements IBatchService {
	private static final long serialVersionUID = 7361540527621690837L;

	/**
	 * Obtained once from DaoFactory when the service is built; every read and write of batches,
	 * configs, executes and logs goes through this DAO.
	 */
	private IBatchDao batchDao = DaoFactory.getDao(IBatchDao.class);

	@Override
	public Batch createBatch(Batch batch) {
		// The DAO returns only the new id, so the batch is reloaded to give the caller the stored
		// form; the reload throws if the id does not match exactly one row.
		long id = batchDao.createBatch(batch);
		return getBatchById(id);
	}

	@Override
	public void modifyBatch(Batch oldBatch, Batch newBatch) {
		batchDao.modifyBatch(oldBatch, newBatch);
	}

	@Override
	public void deleteBatch(Batch batch) {
		// Only the id is passed on; other fields of the argument are ignored.
		batchDao.deleteBatch(batch.getId());
	}

	@Override
	public void deleteBatches(List<Batch> batches) {
		// Deletes in list order with separate DAO calls, so an exception stops the loop after the
		// earlier batches have already been handed to the DAO.
		for (Batch batch : batches) {
			deleteBatch(batch);
		}
	}

	@Override
	public List<Batch> getBatches(List<BatchFilter> filters) {
		List<Batch> results = batchDao.getBatches(filters);
		return results;
	}

	@Override
	public Batch getBatchById(long id) {
		List<BatchFilter> filters = new ArrayList<BatchFilter>();
		BatchFilter filter = new BatchFilter();
		// The id is sent as the value of a filter of type 1 and compared as a string by the DAO.
		filter.setFilterType(1);
		filter.setFilterValue(String.valueOf(id));
		filters.add(filter);
		List<Batch> batchList = getBatches(filters);

		// Zero matches and several matches both throw ShowableException, so callers never receive
		// null.
		if (batchList.size() != 1) {
			throw new ShowableException("查询批量执行信息(" + id + ")失败!");
		}

		Batch batch = batchList.get(0);
		return batch;
	}

	@Override
	public void modifyBatchType(Batch batch) {
		batchDao.modifyBatchType(batch);
	}

	@Override
	public Batch getBatchConfig(Batch batch) {
		// Without a previous execution there is no stored config to look up, so the batch comes
		// back unchanged.
		if (batch.getLastBatchExecute() == null){
			return batch;
		}
		
		// The config stored for the last execute is read from the database and parsed below.
		String configContent = batchDao.getBatchConfig(batch.getId(), batch.getLastBatchExecute().getId());
		// A null or empty stored config also leaves the batch as it is.
		if (StringUtil.isEmpty(configContent)) {
			return batch;
		}

		// The type code decides which config class the JSON is parsed into and which setter
		// receives it; for example, type 3 fills only the stack config. A code outside 0 to 4
		// parses nothing and still returns the batch.
		if (batch.getBatchType().getType() == 1) {
			BatchCommandConfig commandConfig = JsonUtil.fromJson(configContent, BatchCommandConfig.class);
			batch.setCommandConfig(commandConfig);
		} else if (batch.getBatchType().getType() == 0) {
			BatchSqlConfig sqlConfig = JsonUtil.fromJson(configContent, BatchSqlConfig.class);
			batch.setSqlConfig(sqlConfig);
		} else if (batch.getBatchType().getType() == 2) {
			BatchSshConfig sshConfig = JsonUtil.fromJson(configContent, BatchSshConfig.class);
			batch.setSshConfig(sshConfig);
		} else if (batch.getBatchType().getType() == 3) {
			BatchStackConfig stackConfig = JsonUtil.fromJson(configContent, BatchStackConfig.class);
			batch.setStackConfig(stackConfig);
		} else if (batch.getBatchType().getType() == 4) {
			BatchServerLogConfig serverLogConfig = JsonUtil.fromJson(configContent, BatchServerLogConfig.class);
			batch.setServerLogConfig(serverLogConfig);
		}
		return batch;
	}

	@Override
	public void saveBatchConfig(Batch batch) {
		// The type is saved first so that a later getBatchConfig picks the same config class. The
		// JSON is keyed by the current execute id, while getBatchConfig reads by the last
		// execute's id.
		batchDao.modifyBatchType(batch);
		// A type code outside 0 to 4 stores this empty string as the config.
		String configContent = "";
		if (batch.getBatchType().getType() == 1) {
			configContent = JsonUtil.toJson(batch.getCommandConfig());
		} else if (batch.getBatchType().getType() == 0) {
			configContent = JsonUtil.toJson(batch.getSqlConfig());
		} else if (batch.getBatchType().getType() == 2) {
			configContent = JsonUtil.toJson(batch.getSshConfig());
		} else if (batch.getBatchType().getType() == 3) {
			configContent = JsonUtil.toJson(batch.getStackConfig());
		} else if (batch.getBatchType().getType() == 4) {
			configContent = JsonUtil.toJson(batch.getServerLogConfig());
		}
		batchDao.saveBatchConfig(batch.getId(), batch.getExecuteId(), configContent);
	}

	@Override
	public void deleteBatchExecute(Batch batch) {
		String batchId = String.valueOf(batch.getId());
		String executeId = String.valueOf(batch.getExecuteId());
		batchDao.deleteBatchExecute(batchId, executeId);
		// This is the same <repo>/<batchId>/<executeId> directory that doStartAgent writes
		// agent.ini into; it is deleted only when it exists as a directory.
		String rootDirPath = PathUtil.getBatchRepoPath() + SystemUtil.FILE_SEPARATOR + batch.getId() + SystemUtil.FILE_SEPARATOR + batch.getExecuteId();
		File file = new File(rootDirPath);
		if (file.exists() && file.isDirectory()) {
			FileUtil.delete(file);
		}
	}

	@Override
	public void executeBatch(String baseUrl, Batch batch) {
		// The previous run's record and directory are removed before the new run.
		// deleteBatchExecute reads getExecuteId, so a temporary Batch carries the last execute's
		// id in that field.
		if (batch.getLastBatchExecute() != null) {
			Batch lastBatch = new Batch();
			lastBatch.setId(batch.getId());
			lastBatch.setExecuteId(batch.getLastBatchExecute().getId());
			// 删除上一次执行的记录及其目录
			deleteBatchExecute(lastBatch);
		}

		// Also prunes old run directories under this batch before launching.
		deleteBatchTmpFiles(batch);

		int batchType = -1;
		String httpUrl = baseUrl + (baseUrl.endsWith("/") ? "" : "/") + "dma_agent";
		// The first non-null config wins, checked in the order command, SQL, SSH, stack, server
		// log. Its code matches the mapping in getBatchConfig. A batch with no config returns
		// silently and starts nothing.
		if (batch.getCommandConfig() != null) {
			batch.getCommandConfig().setHttpUrl(httpUrl);
			batchType = 1;
		} else if (batch.getSqlConfig() != null) {
			batch.getSqlConfig().setHttpUrl(httpUrl);
			batchType = 0;
		} else if (batch.getSshConfig() != null) {
			batch.getSshConfig().setHttpUrl(httpUrl);
			batchType = 2;
		} else if (batch.getStackConfig() != null) {
			batch.getStackConfig().setHttpUrl(httpUrl);
			batchType = 3;
		} else if (batch.getServerLogConfig() != null) {
			batch.getServerLogConfig().setHttpUrl(httpUrl);
			batchType = 4;
		} else {
			return;
		}
		doStartAgent(batch, batchType);
	}

	private void deleteBatchTmpFiles(Batch batch) {
		String rootDirPath = PathUtil.getBatchRepoPath() + SystemUtil.FILE_SEPARATOR + batch.getId();
		File rootDirFile = new File(rootDirPath);
		if (rootDirFile.exists()) {
			// 删除超过10天的执行目录
			for (File tmpDirFile : rootDirFile.listFiles()) {
				// The limit is 24*60*60*1000*10 = 864,000,000 ms, i.e. ten days, measured against
				// the directory's last-modified time. The l suffix makes the product a long.
				if (tmpDirFile.exists() && tmpDirFile.isDirectory() && System.currentTimeMillis() - tmpDirFile.lastModified() > 24 * 60 * 60 * 1000l * 10) {
					FileUtil.delete(tmpDirFile);
				}
			}
		}
	}

	private void doStartAgent(Batch batch, int batchType) {
		// Selects start.bat on Windows and start.sh elsewhere, both under the agent path.
		String scriptPath = PathUtil.getAgentPath() + SystemUtil.FILE_SEPARATOR + (SystemUtil.isWindows() ? "start.bat" : "start.sh");
		
		// 按资源格式来，每一次的执行的配置文件的路径不能一致
		String agentIniDir = PathUtil.getBatchRepoPath() + SystemUtil.FILE_SEPARATOR + batch.getId() + SystemUtil.FILE_SEPARATOR + batch.getExecuteId();
		String agentIniPath = agentIniDir + SystemUtil.FILE_SEPARATOR + "agent.ini";
		
		File scriptFile = new File(scriptPath);
		File agentIniFile = new File(agentIniPath);

		// The command line is the script, then the plugin type name, then the agent.ini path.
		List<String> cmd = new ArrayList<String>(4);
		try {
			cmd.add(scriptPath);

			AgentConfig agentConfig = null;
			if (batchType == 1) {
				// Command, SQL and SSH configs get the run directory set before conversion; the
				// stack and server-log configs are converted as they are.
				batch.getCommandConfig().setCommandFile(agentIniDir);
				// The client IP comes from the request bound to the current thread, so this must
				// run inside a request.
				agentConfig = BatchConverter.toAgentConfig(batch.getCommandConfig(), getClientIp());
				cmd.add(AbstractPlugin.Type.COMMAND.name());

			} else if (batchType == 0) {
				
				batch.getSqlConfig().setSqlFile(agentIniDir);
				agentConfig = BatchConverter.toAgentConfig(batch.getSqlConfig(), getClientIp());
				cmd.add(AbstractPlugin.Type.SQL.name());

			} else if (batchType == 2) {
				
				batch.getSshConfig().setSshFile(agentIniDir);
				
				agentConfig = BatchConverter.toAgentConfig(batch.getSshConfig(), getClientIp());
				cmd.add(AbstractPlugin.Type.SSH.name());

			} else if (batchType == 3) {
				agentConfig = BatchConverter.toAgentConfig(batch.getStackConfig(), getClientIp());
				cmd.add(AbstractPlugin.Type.STACK.name());

			} else if (batchType == 4) {
				agentConfig = BatchConverter.toAgentConfig(batch.getServerLogConfig(), getClientIp());
				
				cmd.add(AbstractPlugin.Type.SERVERLOG.name());
			} else {
				// executeBatch only passes 0 to 4; any other code returns without launching.
				return;
			}

			cmd.add(agentIniPath);

			// 不是windows，脚本需要时chmod 755
			if (!SystemUtil.isWindows() && !scriptFile.canExecute()) {
				SystemUtil.chmod755ToFile(scriptFile);
			}

			// The run directory may not exist yet for a new execute id, or may have been deleted
			// by the cleanup steps, so it is created before agent.ini is written.
			if(!agentIniFile.getParentFile().exists()){
				agentIniFile.getParentFile().mkdirs();
			}
			
			// The config file is written before Agent.start so that it is on disk when the script
			// receives its path.
			agentConfig.saveAll(agentIniPath, "UTF-8");

			
			log.info("run command: " + cmd.toString());
			// Any exception in this block, including conversion and file errors, is logged with
			// its cause and rethrown as a ShowableException with a fixed message.
			Agent.start(cmd);
		} catch (Exception e) {
			log.error("Run dmagent batch failed!", e);
			throw new ShowableException("启动DMAgent BATCH失败!");
		}
	}

	@Override
	public Batch getBatchByIdAndReConfig(long id) {
		// Lookup failure throws from getBatchById. The new execute id is set only on the returned
		// object; nothing is persisted here.
		Batch batch = getBatchById(id);
		batch.setExecuteId(IdGenerator.generate());//生成新的执行ID
		return batch;
	}

	@Override
	public List<BatchExecuteLog> getBatchExecuteLogs(List<BatchExecuteLogFilter> filterList) {
		// The interface method always escapes, producing HTML-ready content.
		return getBatchExecuteLogs(filterList, true);
	}

	public List<BatchExecuteLog> getBatchExecuteLogs(List<BatchExecuteLogFilter> filters, boolean escapeHtml) {
		List<BatchExecuteLog> logList = batchDao.getBatchExecuteLogs(filters);
		if (escapeHtml) {
			for (int i = 0; i < logList.size(); i++) {
				BatchExecuteLog log = logList.get(i);
				String content = log.getContent();
				// Escaping runs before the line breaks are converted so that the inserted <br/>
				// tags are not escaped. CRLF is replaced before LF, so "a\r\nb" becomes "a<br/>b"
				// rather than "a\r<br/>b". Entries are changed in place in the list the DAO
				// returned.
				content = HtmlUtil.escapeHtml(content).replace("\r\n", "<br/>").replace("\n", "<br/>");
				log.setContent(content);
			}
			return logList;
		} else {
			return logList;
		}
	}

	private String getClientIp() {
		return HttpUtil.parseClientIp(getThreadLocalRequest());
	}

	@Override
	public String getBatchText(Batch batch) {
		// Builds a plain-text summary: a header with name and type, then the task count and each
		// task's fields between 50-dash rules, with blank lines between tasks.
		StringBuilder sb = new StringBuilder();
		sb.append("批量执行信息").append("\n");
		sb.append("名称: ").append(batch.getName()).append("\n");
		sb.append("类型: ").append(batch.getBatchType().getTypeStr()).append("\n");

		sb.append("\n");
		// Uses the same type-code mapping as getBatchConfig. An unknown code yields only the
		// header and the closing rule.
		if (batch.getBatchType().getType() == 1) {// 命令
			List<Command> commandList = batch.getCommandConfig().getCommandList();
			sb.append("批量执行目标个数: ").append(commandList.size()).append("\n");
			sb.append(getCutOffRule("-", 50)).append("\n");
			for (int i = 0; i < commandList.size(); i++) {
				Command command = commandList.get(i);
				sb.append("任务ID: ").append(StringUtil.trimToEmpty(command.getId())).append("\n");
				sb.append("依赖任务ID: ").append(Arrays.toString(command.getDependencyIds())).append("\n");
				sb.append("用户名: ").append(StringUtil.trimToEmpty(command.getUser())).append("\n");
				// Prints one ● per password character, so "abc" shows as "●●●" and only the length
				// is shown.
				sb.append("密码: ").append(encryptPassword((command.getPassword()).length())).append("\n");
				sb.append("远端AGENTURL: ").append(StringUtil.trimToEmpty(command.getAgentServiceUrl())).append("\n");
				sb.append("工作目录: ").append(StringUtil.trimToEmpty(command.getWorkingDirectory())).append("\n");
				sb.append("超时: ").append(command.getTimeout()).append("\n");
				sb.append("命令: ").append(command.getCommands()).append("\n");
				// Adds the blank separator only between tasks, not after the last one.
				if (i < commandList.size() - 1) {
					sb.append("\n");
				}
			}
		} else if (batch.getBatchType().getType() == 0) {
			List<Sql> sqlList = batch.getSqlConfig().getSqlList();
			sb.append("批量执行目标个数: ").append(sqlList.size()).append("\n");
			sb.append(getCutOffRule("-", 50)).append("\n");
			for (int i = 0; i < sqlList.size(); i++) {
				Sql sql = sqlList.get(i);
				sb.append("任务ID: ").append(StringUtil.trimToEmpty(sql.getId())).append("\n");
				sb.append("依赖任务ID ").append(Arrays.toString(sql.getDependencyIds())).append("\n");
				sb.append("用户名: ").append(StringUtil.trimToEmpty(sql.getUser())).append("\n");
				sb.append("密码: ").append(encryptPassword((sql.getPassword()).length())).append("\n");
				sb.append("JDBC URL: ").append(StringUtil.trimToEmpty(sql.getUrl())).append("\n");
				sb.append("出错继续: ").append(sql.isContinueWhenError()).append("\n");
				sb.append("超时: ").append(sql.getTimeout()).append("\n");
				sb.append("SQL语句: ").append(sql.getSqls()).append("\n");

				if (i < sqlList.size() - 1) {
					sb.append("\n");
				}
			}

		} else if (batch.getBatchType().getType() == 2) {
			List<Ssh> sshList = batch.getSshConfig().getSshList();
			sb.append("批量执行目标个数: ").append(sshList.size()).append("\n");
			sb.append(getCutOffRule("-", 50)).append("\n");

			for (int i = 0; i < sshList.size(); i++) {
				Ssh ssh = sshList.get(i);
				sb.append("任务ID: ").append(StringUtil.trimToEmpty(ssh.getId())).append("\n");
				sb.append("依赖任务ID ").append(Arrays.toString(ssh.getDependencyIds())).append("\n");
				sb.append("用户名: ").append(StringUtil.trimToEmpty(ssh.getUser())).append("\n");
				sb.append("密码: ").append(encryptPassword((ssh.getPassword()).length())).append("\n");
				sb.append("IP: ").append(StringUtil.trimToEmpty(ssh.getIp())).append("\n");
				sb.append("超时时间: ").append(ssh.getTimeout()).append("\n");
				sb.append("命令: ").append(ssh.getCommandList()).append("\n");
				if (i < sshList.size() - 1) {
					sb.append("\n");
				}
			}
		} else if (batch.getBatchType().getType() == 3) {
			List<StackData> stackDataList = batch.getStackConfig().getStackDataList();
			sb.append("批量执行目标个数: ").append(stackDataList.size()).append("\n");
			sb.append(getCutOffRule("-", 50)).append("\n");
			for (int i = 0; i < stackDataList.size(); i++) {
				StackData stackData = stackDataList.get(i);
				// Stack and server-log entries expose public fields rather than getters.
				sb.append("任务ID: ").append(StringUtil.trimToEmpty(stackData.id)).append("\n");
				sb.append("依赖任务ID: ").append(Arrays.toString(stackData.dependencyIds)).append("\n");
				sb.append("远端AGENT服务URL: ").append(stackData.agentServiceUrl).append("\n");
				sb.append("用户名: ").append(StringUtil.trimToEmpty(stackData.user.getFieldStr())).append("\n");
				sb.append("密码: ").append(encryptPassword((stackData.password.getFieldStr()).length())).append("\n");
				sb.append("资源: ").append(StringUtil.trimToEmpty(stackData.resource)).append("\n");
				sb.append("进程号: ").append(StringUtil.trimToEmpty(stackData.pid)).append("\n");
				sb.append("命令: ").append(stackData.command).append("\n");

				if (i < stackDataList.size() - 1) {
					sb.append("\n");
				}
			}
		} else if (batch.getBatchType().getType() == 4) {
			List<ServerLogData> logDataList = batch.getServerLogConfig().getLogDataList();
			sb.append("批量执行目标个数: ").append(logDataList.size()).append("\n");
			sb.append(getCutOffRule("-", 50)).append("\n");
			for (int i = 0; i < logDataList.size(); i++) {
				ServerLogData logData = logDataList.get(i);
				sb.append("任务ID: ").append(StringUtil.trimToEmpty(logData.id)).append("\n");
				sb.append("依赖任务ID: ").append(Arrays.toString(logData.dependencyIds)).append("\n");
				sb.append("远端AGENT服务URL: ").append(logData.agentServiceUrl).append("\n");
				sb.append("实例名: ").append(StringUtil.trimToEmpty(logData.instanceName)).append("\n");
				sb.append("运行日志路径: ").append(StringUtil.trimToEmpty(logData.path)).append("\n");
				sb.append("开始时间: ").append((logData.beginTime)).append("\n");
				sb.append("结束时间: ").append(StringUtil.trimToEmpty(logData.endTime)).append("\n");

				if (i < logDataList.size() - 1) {
					sb.append("\n");
				}
			}
		}
		sb.append(getCutOffRule("-", 50)).append("\n");
		return sb.toString();
	}

	/**
	 * Returns length bullets; a length of 0 gives an empty string.
	 */
	private String encryptPassword(int length) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < length; i++) {
			result.append("●");
		}

		return result.toString();
	}

	/**
	 * Repeats str count times; ("-", 50) gives the 50-dash rule used in getBatchText.
	 */
	private String getCutOffRule(String str, int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(str);
		}
		return sb.toString();
	}

	@Override
	public void exportBatchToTxt(String fileName, Batch batch) {
		// The target is confined to this run's directory; a name that resolves outside it throws
		// ShowableException before anything is written.
		File file = resolveExecuteFile(batch, fileName);

		String batchText = getBatchText(batch);

		try {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			FileUtil.writeText(file, batchText);
		} catch (IOException e) {
			throw new ShowableException("导出详情总览失败!", e);
		}
	}

	private File resolveExecuteFile(Batch batch, String fileName) {
		// The directory is <repo>/<batchId>/<executeId>, the same one doStartAgent uses.
		File dir = new File(PathUtil.getBatchRepoPath(), batch.getId() + SystemUtil.FILE_SEPARATOR + batch.getExecuteId());
		File file = new File(dir, fileName);
		try {
			// Canonical paths resolve ".." and links, so "../x.txt" resolves outside the directory
			// and is rejected. The trailing separator stops a sibling such as ".../12/345x" from
			// matching a directory ".../12/345" by prefix alone.
			String dirPath = dir.getCanonicalPath() + File.separator;
			if (!file.getCanonicalPath().startsWith(dirPath)) {
				throw new ShowableException("文件名(" + fileName + ")不合法!");
			}
		} catch (IOException e) {
			// A failure to canonicalize is reported with the same invalid-name message.
			throw new ShowableException("文件名(" + fileName + ")不合法!", e);
		}
		return file;
	}

	@Override
	public BatchExecute getBatchExecuteById(String executeId) {
		BatchExecuteFilter filter = new BatchExecuteFilter();
		filter.setFilterType(1);
		filter.setFilterValue(String.valueOf(executeId));
		List<BatchExecute> batchExecutelist = batchDao.getBatchExecutes(Arrays.asList(filter));

		// Like getBatchById, anything other than exactly one match throws.
		if (batchExecutelist.size() != 1) {
			throw new ShowableException("获取批量执行的执行记录(" + executeId + ")失败!");
		}
		return batchExecutelist.get(0);
	}

	@Override
	public BatchExecute getBatchExecuteByIdWithLogs(List<BatchExecuteLogFilter> filterList) {
		String executeId = "";
		// The first filter of type 1 supplies the execute id; any later type-1 filters are ignored
		// for this lookup.
		for (int i = 0; i < filterList.size(); i++) {
			BatchExecuteLogFilter batchExecuteLogFilter = filterList.get(i);
			if (batchExecuteLogFilter.getFilterType() == 1) {
				executeId = batchExecuteLogFilter.getFilterValue();
				break;
			}
		}

		BatchExecute batchExecute = getBatchExecuteById(executeId);

		// The full filter list is passed on unchanged, and the log contents come back
		// HTML-escaped.
		List<BatchExecuteLog> executeLogList = getBatchExecuteLogs(filterList);
		batchExecute.setExecuteLogList(executeLogList);

		return batchExecute;
	}

	@Override
	public void exportExecuteLogs(Batch batch) {
		BatchExecuteLogFilter filter = new BatchExecuteLogFilter();
		filter.setFilterType(1);
		filter.setFilterValue(String.valueOf(batch.getExecuteId()));
		// Escaping is off so the exported file holds the raw text. Each entry is followed by the
		// platform line separator.
		List<BatchExecuteLog> logList = getBatchExecuteLogs(Arrays.asList(filter), false);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < logList.size(); i++) {
			BatchExecuteLog batchExecuteLog = logList.get(i);
			sb.append(batchExecuteLog.getContent()).append(SystemUtil.LINE_SEPARATOR);
		}

		// The file name is the batch name plus ".log". It passes the same containment check, so a
		// name containing path parts that leave the directory is rejected.
		File file = resolveExecuteFile(batch, batch.getName() + ".log");
		if(!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		try {
			FileUtil.writeText(file, sb.toString());
		} catch (IOException e) {
			throw new ShowableException("导出日志失败!", e);
		}
	}

	@Override
	public List<BatchShowableTask> getBatchTasks(Batch batch, long pageSize, long pageNum) {
		// Page size and number are passed straight to the DAO.
		return batchDao.getBatchTasks(batch, pageSize, pageNum);
	}
}
