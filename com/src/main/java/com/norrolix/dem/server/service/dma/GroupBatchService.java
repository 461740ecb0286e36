/*
 * Defines, stores and runs batches of five kinds (SQL, command, SSH, stack and server log, with
 * type numbers 0 to 4), passing batch CRUD to BatchService and config, execute-record and log
 * storage to IBatchDao. A batch's config is stored as JSON under an execute id, and getBatchConfig
 * and saveBatchConfig convert between that JSON and the config object that matches the batch type.
 * executeBatch prunes stale temporary directories, points the chosen config at the server's
 * dma_agent URL, writes an agent.ini to the repository directory <batchId>/<executeId> and starts
 * the agent script with it. Text summaries and log exports are written under that same directory,
 * and each target path is first checked to resolve inside the repository.
 */
package com.norrolix.dem.server.service.dma;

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
import com.norrolix.common.util.StringUtil;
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
import com.norrolix.dem.client.service.dma.IGroupBatchService;
import com.norrolix.dem.server.dao.dbtool.IBatchDao;
import com.norrolix.dem.server.service.dbtool.batch.BatchConverter;
import com.norrolix.dem.server.service.dbtool.batch.BatchService;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.ShowableException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implementation of group batch service.
 */
public class GroupBatchService extends BaseDmaService implements IGroupBatchService {

	private static final long serialVersionUID = -5428956032227067441L;

    /* ******************************************************************** */
    /* fields **************************************************************/
    /* ******************************************************************** */
    private IBatchDao batchDao = DaoFactory.getDao(IBatchDao.class);
    /**
     * Shared helper that handles batch create, modify, delete and filtered listing; the methods
     * below delegate to it unchanged.
     */
    private BatchService batchService = new BatchService();

    /* ******************************************************************** */
    /* public method *******************************************************/
    /* ******************************************************************** */

    @Override
    public Batch createBatch(Batch batch) {
        // Plain delegation to BatchService; the next four methods do the same for modify, delete
        // and filtered listing.
        return batchService.createBatch(batch);
    }

    @Override
    public void modifyBatch(Batch oldBatch, Batch newBatch) {
        batchService.modifyBatch(oldBatch, newBatch);
    }

    @Override
    public void deleteBatch(Batch batch) {
        batchService.deleteBatch(batch);
    }

    @Override
    public List<Batch> getBatches(List<BatchFilter> filterList) {
        return batchService.getBatches(filterList);
    }

    @Override
    public Batch getBatchById(long id) {
        // Builds a single filter of type 1 whose value is the id as text, then reuses the generic
        // filtered listing.
        List<BatchFilter> filterList = new ArrayList<BatchFilter>();
        BatchFilter filter = new BatchFilter();
        filter.setFilterType(1);
        filter.setFilterValue(String.valueOf(id));
        filterList.add(filter);

        List<Batch> batchList = getBatches(filterList);
        // Exactly one match is required; zero or several matches both end in a ShowableException.
        if (batchList.size() == 1) {
            Batch batch = batchList.get(0);
            return batch;
        }
        throw new ShowableException("查询批量执行信息(" + id + ")失败!");
    }
    
    @Override
    public Batch getBatchByGroupId(long groupId) {
        // Same lookup pattern as getBatchById, but uses filter type 5 with the group id as its
        // value.
        List<BatchFilter> filterList = new ArrayList<BatchFilter>();
        BatchFilter filter = new BatchFilter();
        filter.setFilterType(5);
        filter.setFilterValue(String.valueOf(groupId));
        filterList.add(filter);

        List<Batch> batchList = getBatches(filterList);
		
		// Unlike getBatchById, finding no batch for a group is normal and returns null; only more
		// than one match is treated as an error.
		if (batchList == null || batchList.size() == 0) {
			return null;
		}
		
        if (batchList.size() == 1) {
            Batch batch = batchList.get(0);
            return batch;
        }
        throw new ShowableException("查询批量执行信息(" + groupId + ")失败!");
    }

    @Override
    public void modifyBatchType(Batch batch) {
        // Persists only the batch type; saveBatchConfig calls the same DAO method before it writes
        // the config itself.
        batchDao.modifyBatchType(batch);
    }

    @Override
    public Batch getBatchConfig(Batch batch) {
        //没有执行记录为空，直接返回
        if (batch.getLastBatchExecute() == null) {
            return batch;
        }

        //配置为空，直接返回
        String str = batchDao.getBatchConfig(batch.getId(),
                batch.getLastBatchExecute().getId());
        if (StringUtil.isEmpty(str)) {
            return batch;
        }

        //设置Commad配置
        if (batch.getBatchType().getType() == 1) {
            BatchCommandConfig commandConfig = JsonUtil.fromJson(str,
                    BatchCommandConfig.class);
            batch.setCommandConfig(commandConfig);
        } else if (batch.getBatchType().getType() == 0) {
            //设置SqlConfig配置
            BatchSqlConfig sqlConfig = JsonUtil.fromJson(str,
                    BatchSqlConfig.class);
            batch.setSqlConfig(sqlConfig);
        } else if (batch.getBatchType().getType() == 2) {
            //设置SshConfig配置
            BatchSshConfig sshConfig = JsonUtil.fromJson(str,
                    BatchSshConfig.class);
            batch.setSshConfig(sshConfig);
        } else if (batch.getBatchType().getType() == 3) {
            BatchStackConfig sshConfig = JsonUtil.fromJson(str,
                    BatchStackConfig.class);
            batch.setStackConfig(sshConfig);
        } else if (batch.getBatchType().getType() == 4) {
            BatchServerLogConfig sshConfig = JsonUtil.fromJson(str,
                    BatchServerLogConfig.class);
            batch.setServerLogConfig(sshConfig);
        }
        return batch;
    }

    @Override
    public void saveBatchConfig(Batch batch) {
        // The type is saved first, so a later getBatchConfig parses the JSON with the class that
        // matches this type.
        this.batchDao.modifyBatchType(batch);

        // Stays empty when the type matches none of the five branches, and that empty string is
        // still saved.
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

        // Stored under the batch's current executeId; getBatchConfig later finds it only if this
        // id becomes the last execute's id.
        this.batchDao.saveBatchConfig(batch.getId(), batch.getExecuteId(), configContent);
    }

    @Override
    public void executeBatch(String baseUrl, Batch batch) {
        // Runs before the config check, so stale directories are pruned even when no config is set
        // and the method returns without starting anything.
        deleteBatchTmpFiles(batch);

        int batchType = -1;
        baseUrl += baseUrl.endsWith("/") ? "" : "/";
        String httpUrl = baseUrl + "dma_agent";

        //转为AgentConfig, 并调用Agent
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
            // A batch with no config set starts no agent and reports nothing to the caller.
            return;
        }

        doStartAgent(batch, batchType);
    }

    private void deleteBatchTmpFiles(Batch batch) {
        // Each batch has its own directory, <repo>/<batchId>, which holds one subdirectory per
        // execute id (see doStartAgent).
        String rootDirPath = PathUtil.getBatchRepoPath() + SystemUtil.FILE_SEPARATOR
                + batch.getId();
        File rootDirFile = new File(rootDirPath);
        if (rootDirFile.exists()) {
            // remove temporary directories older than ten days
            for (File tmpDirFile : rootDirFile.listFiles()) {
                // Only directories directly under the batch directory are considered; plain files
                // are never removed here.
                if (tmpDirFile.exists() && tmpDirFile.isDirectory()) {
                    // The limit is 10*24*60*60 = 864000 seconds, times 1000L = 864,000,000 ms. A
                    // directory last modified eleven days ago is about 950,400,000 ms old and is
                    // deleted, while one modified nine days ago is kept.
                    if ((System.currentTimeMillis() - tmpDirFile.lastModified()) > 10 * 24 * 60 * 60 * 1000L) {
                        FileUtil.delete(tmpDirFile);
                    }
                }
            }
        }
    }

    /**
     * Builds the agent command line [script, plugin type name, agent.ini path], writes the
     * converted config to that ini file, then launches the agent. The ini file must be fully
     * written before Agent.start, because the path passed to the agent points at it.
     */
    private void doStartAgent(Batch batch, int batchType) {
        String scriptPath = PathUtil.getAgentPath() + SystemUtil.FILE_SEPARATOR
                + (SystemUtil.isWindows() ? "start.bat" : "start.sh");
        // The per-execute directory <repo>/<batchId>/<executeId>; a fresh executeId from
        // getBatchByIdAndReConfig gives each run its own directory.
        String agetIniDir = PathUtil.getBatchRepoPath() + SystemUtil.FILE_SEPARATOR
                + batch.getId() + SystemUtil.FILE_SEPARATOR + batch.getExecuteId();
        String agentIniPath = agetIniDir + SystemUtil.FILE_SEPARATOR + "agent.ini";

        File scriptFile = new File(scriptPath);
        File agentIniFile = new File(agentIniPath);
        // Capacity 4, but the command ends up with three entries: script, plugin type name and ini
        // path.
        List<String> cmd = new ArrayList<String>(4);
        try {
            AgentConfig agentConfig = null;
            cmd.add(scriptPath);
            if (batchType == 1) {
                // Command, SQL and SSH configs get the per-execute directory as their file
                // location before conversion. Stack and server log configs are converted as they
                // are.
                batch.getCommandConfig().setCommandFile(agetIniDir);
                // Each converted config also carries the IP of the client that made the request,
                // taken from the current thread's request.
                agentConfig = BatchConverter.toAgentConfig(
                        batch.getCommandConfig(), getClientIp());
                cmd.add(AbstractPlugin.Type.COMMAND.name());
            } else if (batchType == 0) {
                batch.getSqlConfig().setSqlFile(agetIniDir);
                agentConfig = BatchConverter.toAgentConfig(
                        batch.getSqlConfig(), getClientIp());
                cmd.add(AbstractPlugin.Type.SQL.name());
            } else if (batchType == 2) {
                batch.getSshConfig().setSshFile(agetIniDir);
                agentConfig = BatchConverter.toAgentConfig(
                        batch.getSshConfig(), getClientIp());
                cmd.add(AbstractPlugin.Type.SSH.name());
            } else if (batchType == 3) {
                agentConfig = BatchConverter.toAgentConfig(
                        batch.getStackConfig(), getClientIp());
                cmd.add(AbstractPlugin.Type.STACK.name());
            } else if (batchType == 4) {
                agentConfig = BatchConverter.toAgentConfig(
                        batch.getServerLogConfig(), getClientIp());
                cmd.add(AbstractPlugin.Type.SERVERLOG.name());
            } else {
                return;
            }

            cmd.add(agentIniPath);

            // On non-Windows systems the start script needs the execute bit; chmod 755 is applied
            // only when it is missing.
            if (!SystemUtil.isWindows() && !scriptFile.canExecute()) {
                SystemUtil.chmod755ToFile(scriptFile);
            }
            // The per-execute directory may not exist yet, because this is usually the first write
            // for a new execute id.
            if (!agentIniFile.getParentFile().exists()) {
                agentIniFile.getParentFile().mkdirs();
            }
            agentConfig.saveAll(agentIniPath, "UTF-8");

            log.info("run command: " + cmd.toString());
            Agent.start(cmd);
        } catch (Exception e) {
            log.error("Run dmagent batch failed!", e);
            throw new ShowableException("启动DMAgent BATCH失败!");
        }
    }

    @Override
    public Batch getBatchByIdAndReConfig(long id) {
        // Loads the stored batch and gives it a newly generated execute id, so the next save,
        // execute or export uses a new directory and config record.
        Batch batch = getBatchById(id);
        batch.setExecuteId(IdGenerator.generate());
        return batch;
    }

    @Override
    public List<BatchExecuteLog> getBatchExecuteLogs(List<BatchExecuteLogFilter> filterList) {
        // The no-flag overload always HTML-escapes content, for display in a page.
        return getBatchExecuteLogs(filterList, true);
    }

    public List<BatchExecuteLog> getBatchExecuteLogs(List<BatchExecuteLogFilter> filterList, boolean escapeHtml) {
        // Fetches the raw log rows. With escapeHtml set, their content fields are rewritten in
        // place and the same list is returned.
        List<BatchExecuteLog> logList = batchDao.getBatchExecuteLogs(filterList);

        // 转义HTML特殊字符
        if (escapeHtml) {
            for (int i = 0; i < logList.size(); ++i) {
                BatchExecuteLog log = logList.get(i);
                String content = log.getContent();
                // Escaping runs first so that the inserted <br/> tags stay as markup. "\r\n" is
                // replaced before "\n" so a CRLF becomes one <br/>, not a stray carriage return
                // followed by a <br/>.
                content = HtmlUtil.escapeHtml(content).replace("\r\n", "<br/>")
                        .replace("\n", "<br/>");
                log.setContent(content);
            }
            return logList;
        } else {
            // Raw, unescaped content, used by exportExecuteLogs to write plain text.
            return logList;
        }
    }

    private String getClientIp() {
        // Reads the request bound to the current thread, so this only gives a meaningful value
        // while a client call is being served.
        return HttpUtil.parseClientIp(this.getThreadLocalRequest());
    }

    @Override
    public String getBatchText(Batch batch) {
        // Builds a plain-text summary: a header with name and type, the number of targets, a
        // 50-dash rule, one block per target separated by blank lines, and a closing rule.
        StringBuilder sb = new StringBuilder();
        sb.append("批量执行信息").append("\n");
        sb.append("名称: ").append(batch.getName()).append("\n");
        sb.append("类型: ").append(batch.getBatchType().getTypeStr()).append("\n");
        sb.append("").append("\n");

        if (batch.getBatchType().getType() == 1) {
            List<Command> commandList = batch.getCommandConfig().getCommandList();

            sb.append("批量执行目标个数: ").append(commandList.size()).append("\n");
            sb.append(getCutOffRule("-", 50)).append("\n");
            for (int i = 0; i < commandList.size(); ++i) {
                Command command = commandList.get(i);
                sb.append("任务ID: ").append(StringUtil.trimToEmpty(command.getId())).append("\n");
                sb.append("依赖任务ID: ").append(Arrays.toString(command.getDependencyIds())).append("\n");
                sb.append("用户名: ").append(StringUtil.trimToEmpty(command.getUser())).append("\n");
                // Passwords are shown as one "●" per character, so only their length appears in
                // the text.
                sb.append("密码: ").append(encryptPassword(command.getPassword().length())).append("\n");
                sb.append("远端AGENTURL: ").append(StringUtil.trimToEmpty(command.getAgentServiceUrl())).append("\n");
                sb.append("工作目录: ").append(StringUtil.trimToEmpty(command.getWorkingDirectory())).append("\n");
                sb.append("超时: ").append(command.getTimeout()).append("\n");
                sb.append("命令: ").append(command.getCommands()).append("\n");
                // A blank line goes only between entries, never after the last one before the
                // closing rule; the other four types repeat this pattern.
                if (i < commandList.size() - 1) {
                    sb.append("").append("\n");
                }
            }
        } else if (batch.getBatchType().getType() == 0) {
            List<Sql> sqlList = batch.getSqlConfig().getSqlList();
            sb.append("批量执行目标个数: ").append(sqlList.size()).append("\n");
            sb.append(getCutOffRule("-", 50)).append("\n");
            for (int i = 0; i < sqlList.size(); ++i) {
                Sql sql = sqlList.get(i);
                sb.append("任务ID: ").append(StringUtil.trimToEmpty(sql.getId())).append("\n");
                sb.append("依赖任务ID ").append(Arrays.toString(sql.getDependencyIds())).append("\n");
                sb.append("用户名: ").append(StringUtil.trimToEmpty(sql.getUser())).append("\n");
                sb.append("密码: ").append(encryptPassword(sql.getPassword().length())).append("\n");
                sb.append("JDBC URL: ").append(StringUtil.trimToEmpty(sql.getUrl())).append("\n");
                sb.append("出错继续: ").append(sql.isContinueWhenError()).append("\n");
                sb.append("超时: ").append(sql.getTimeout()).append("\n");
                sb.append("SQL语句: ").append(sql.getSqls()).append("\n");
                if (i < sqlList.size() - 1) {
                    sb.append("").append("\n");
                }
            }
        } else if (batch.getBatchType().getType() == 2) {
            List<Ssh> sshList = batch.getSshConfig().getSshList();
            sb.append("批量执行目标个数: ").append(sshList.size()).append("\n");
            sb.append(getCutOffRule("-", 50)).append("\n");
            for (int i = 0; i < sshList.size(); ++i) {
                Ssh ssh = sshList.get(i);
                sb.append("任务ID: ").append(StringUtil.trimToEmpty(ssh.getId())).append("\n");
                sb.append("依赖任务ID ").append(Arrays.toString(ssh.getDependencyIds())).append("\n");
                sb.append("用户名: ").append(StringUtil.trimToEmpty(ssh.getUser())).append("\n");
                sb.append("密码: ").append(encryptPassword(ssh.getPassword().length())).append("\n");
                sb.append("IP: ").append(StringUtil.trimToEmpty(ssh.getIp())).append("\n");
                sb.append("超时时间: ").append(ssh.getTimeout()).append("\n");
                sb.append("命令: ").append(ssh.getCommandList()).append("\n");
                if (i < sshList.size() - 1) {
                    sb.append("").append("\n");
                }
            }
        } else if (batch.getBatchType().getType() == 3) {
            List<StackData> stackDataList = batch.getStackConfig().getStackDataList();
            sb.append("批量执行目标个数: ").append(stackDataList.size()).append("\n");
            sb.append(getCutOffRule("-", 50)).append("\n");
            for (int i = 0; i < stackDataList.size(); ++i) {
                StackData stackData = stackDataList.get(i);
                sb.append("任务ID: ").append(StringUtil.trimToEmpty(stackData.id)).append("\n");
                sb.append("依赖任务ID: ").append(Arrays.toString(stackData.dependencyIds)).append("\n");
                sb.append("远端AGENT服务URL: ").append(stackData.agentServiceUrl).append("\n");
                // Stack entries hold user and password as field objects, so their text comes from
                // getFieldStr before trimming or masking.
                sb.append("用户名: ").append(StringUtil.trimToEmpty(stackData.user.getFieldStr())).append("\n");
                sb.append("密码: ").append(encryptPassword(stackData.password.getFieldStr().length())).append("\n");
                sb.append("资源: ").append(StringUtil.trimToEmpty(stackData.resource)).append("\n");
                sb.append("进程号: ").append(StringUtil.trimToEmpty(stackData.pid)).append("\n");
                sb.append("命令: ").append(stackData.command).append("\n");

                if (i < stackDataList.size() - 1) {
                    sb.append("").append("\n");
                }
            }
        } else if (batch.getBatchType().getType() == 4) {
            List<ServerLogData> logDataList = batch.getServerLogConfig().getLogDataList();
            sb.append("批量执行目标个数: ").append(logDataList.size()).append("\n");
            sb.append(getCutOffRule("-", 50)).append("\n");
            for (int i = 0; i < logDataList.size(); ++i) {
                ServerLogData logData = logDataList.get(i);
                sb.append("任务ID: ").append(StringUtil.trimToEmpty(logData.id)).append("\n");
                sb.append("依赖任务ID: ").append(Arrays.toString(logData.dependencyIds)).append("\n");
                sb.append("远端AGENT服务URL: ").append(logData.agentServiceUrl).append("\n");
                sb.append("实例名: ").append(StringUtil.trimToEmpty(logData.instanceName)).append("\n");
                sb.append("运行日志路径: ").append(StringUtil.trimToEmpty(logData.path)).append("\n");
                sb.append("开始时间: ").append(logData.beginTime).append("\n");
                sb.append("结束时间: ").append(StringUtil.trimToEmpty(logData.endTime)).append("\n");
                if (i < logDataList.size() - 1) {
                    sb.append("").append("\n");
                }
            }
        }
        // The closing rule is appended for every type, including one that matches no branch, which
        // leaves only the header.
        sb.append(getCutOffRule("-", 50)).append("\n");
        return sb.toString();
    }

    /**
     * Returns length copies of "●", e.g. 6 for a six-character password; zero or a negative length
     * gives an empty string.
     */
    private String encryptPassword(int length) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            result.append("●");
        }
        return result.toString();
    }

    /**
     * Repeats str count times; with "-" and 50 it gives the 50-dash separator used in
     * getBatchText.
     */
    private String getCutOffRule(String str, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; ++i) {
            sb.append(str);
        }
        return sb.toString();
    }

    /**
     * Resolves relativePath against the batch repository and returns the file only if its
     * canonical path lies inside the repository's canonical directory; otherwise it throws
     * errorMessage as a ShowableException.
     */
    private File resolveRepoFile(String relativePath, String errorMessage) {
        String repoPath = PathUtil.getBatchRepoPath();
        File baseDir = new File(repoPath, ".");
        File file = new File(repoPath, relativePath);
        try {
            String basePath = baseDir.getCanonicalPath();
            // The trailing separator stops a sibling with a shared prefix from passing. With base
            // "/data/repo/", the path "../repo2/x" resolves to "/data/repo2/x" and is rejected,
            // which a bare "/data/repo" prefix would have allowed.
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            if (!file.getCanonicalPath().startsWith(basePath)) {
                throw new ShowableException(errorMessage);
            }
        } catch (IOException e) {
            // A failure to build a canonical path is reported with the same message, with the I/O
            // cause attached.
            throw new ShowableException(errorMessage, e);
        }
        return file;
    }

    @Override
    public void exportBatchToTxt(String fileName, Batch batch) {
        // The caller-supplied file name is appended under <batchId>/<executeId>, so it must still
        // resolve inside the repository after ".." and links are resolved.
        File file = resolveRepoFile(batch.getId() + SystemUtil.FILE_SEPARATOR
                + batch.getExecuteId() + SystemUtil.FILE_SEPARATOR + fileName, "导出详情总览失败!");
        String str = getBatchText(batch);
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileUtil.writeText(file, str);
        } catch (IOException e) {
            throw new ShowableException("导出详情总览失败!", e);
        }
    }

    @Override
    public BatchExecute getBatchExecuteById(String executeId) {
        // Filter type 1 with the execute id as value; the lookup must match exactly one execute
        // record or a ShowableException is thrown.
        BatchExecuteFilter filter = new BatchExecuteFilter();
        filter.setFilterType(1);
        filter.setFilterValue(String.valueOf(executeId));

        List<BatchExecute> batchExecutelist = batchDao
                .getBatchExecutes(Arrays.asList(filter));
        if (batchExecutelist.size() != 1) {
            throw new ShowableException("获取批量执行的执行记录("
                    + executeId + ")失败!");
        }

        return batchExecutelist.get(0);
    }

    @Override
    public BatchExecute getBatchExecuteByIdWithLogs(List<BatchExecuteLogFilter> filterList) {
        // The execute id is taken from the first filter of type 1. If no such filter is present,
        // the lookup runs with an empty value.
        String executeId = "";
        for (int i = 0; i < filterList.size(); i++) {
            BatchExecuteLogFilter batchExecuteLogFilter = filterList.get(i);
            if (batchExecuteLogFilter.getFilterType() == 1) {
                executeId = batchExecuteLogFilter.getFilterValue();
                break;
            }
        }

        BatchExecute batchExecute = getBatchExecuteById(executeId);

        // The logs use the whole filter list and are HTML-escaped, for display alongside the
        // execute record.
        List<BatchExecuteLog> executeLogList = getBatchExecuteLogs(filterList);
        batchExecute.setExecuteLogList(executeLogList);
        return batchExecute;
    }

    @Override
    public void exportExecuteLogs(Batch batch) {

        BatchExecuteLogFilter filter = new BatchExecuteLogFilter();
        filter.setFilterType(1);
        filter.setFilterValue(String.valueOf(batch.getExecuteId()));
        // Unescaped content is used so the file gets the original text instead of HTML entities
        // and <br/> tags.
        List<BatchExecuteLog> logList = getBatchExecuteLogs(Arrays.asList(filter), false);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < logList.size(); ++i) {
            BatchExecuteLog batchExecuteLog = logList.get(i);
            // Every entry, including the last, ends with the platform line separator.
            sb.append(batchExecuteLog.getContent()).append(SystemUtil.LINE_SEPARATOR);
        }

        // The file name comes from the batch name, so a name with path parts is checked by
        // resolveRepoFile like any other relative path.
        File file = resolveRepoFile(batch.getId()
                + SystemUtil.FILE_SEPARATOR + batch.getExecuteId()
                + SystemUtil.FILE_SEPARATOR + batch.getName() + ".log", "导出日志失败!");

        // Directory creation sits outside the try, so only the write itself is turned into the
        // export error message.
        if (!file.getParentFile().exists()) {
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
        // Paging is passed straight to the DAO without any checks on pageSize or pageNum.
        return batchDao.getBatchTasks(batch, pageSize, pageNum);
    }
}
