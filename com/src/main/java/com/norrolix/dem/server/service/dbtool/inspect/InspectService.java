/*
 * Server-side service for inspection tasks. Storage and queries go to the inspect DAO, and the
 * service manages a per-task directory under the inspect repository path. That directory, named by
 * task id, holds the generated agent.ini, the HTML reports the agent writes and any zip archives
 * built from them. executeTasks clears the previous run's records and reports, points the config
 * at that directory and launches the external agent. stopExecute finds the agent's processes by
 * command-line keywords, kills them and then marks the run canceled. The file operations check
 * that every path stays inside its expected directory before deleting or zipping.
 */
package com.norrolix.dem.server.service.dbtool.inspect;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentConfig;
import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.agent.plugin.inspect.InspectConverter;
import com.norrolix.agent.plugin.inspect.model.InspectConfig;
import com.norrolix.agent.plugin.inspect.model.InspectDatabase;
import com.norrolix.agent.plugin.inspect.model.InspectShowableTask;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.ZipUtil;
import com.norrolix.dem.client.model.dbtool.inspect.Inspect;
import com.norrolix.dem.client.model.dbtool.inspect.InspectExecutorMessageEvent;
import com.norrolix.dem.client.model.dbtool.inspect.InspectFilter;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.client.service.dbtool.inspect.IInspectService;
import com.norrolix.dem.server.dao.INotifyCenterDao;
import com.norrolix.dem.server.dao.dbtool.IInspectDao;
import com.norrolix.dem.server.service.BaseDemService;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.ShowableException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class InspectService extends BaseDemService implements IInspectService {

    private static final long serialVersionUID = -4976109439257890944L;

    /**
     * Both DAOs are obtained from the factory once, when the service instance is constructed.
     */
    private IInspectDao inspectDao = DaoFactory.getDao(IInspectDao.class);

    private INotifyCenterDao notifyCenterDao = DaoFactory.getDao(INotifyCenterDao.class);

    @Override
    public Inspect createInspect(Inspect task) {
        return inspectDao.createInspect(task);
    }

    @Override
    public void modifyInspect(Inspect configuredTask, Inspect newTask) {
        inspectDao.modifyInspect(configuredTask, newTask);
    }

    @Override
    public void saveInspectConfigFile(Inspect task) {

        inspectDao.saveInspectConfigFile(task, getClientIp());
    }

    @Override
    public void deleteInspect(Inspect task) {
        // The record is removed before the files, so if directory deletion fails the record is
        // still gone and only a warning is logged.
        inspectDao.deleteInspect(task);
        String destFilePath = PathUtil.getInspectDbRepoPath() + SystemUtil.FILE_SEPARATOR + task.getId();
        try {
            FileUtil.delete(destFilePath);
        } catch (Throwable e) {
            log.warn(new StringBuilder("Delete ").append(destFilePath)
                    .append(" failed when deleting inspect!").toString());
        }
    }

    @Override
    public void deleteInspects(List<Inspect> tasks) {
        // Deletes run one after another; an exception from the DAO for one task stops the loop and
        // leaves the later tasks untouched.
        for (Inspect task : tasks) {
            deleteInspect(task);
        }
    }

    @Override
    public List<Inspect> getInspects(List<InspectFilter> filters) {
        return inspectDao.getInspects(filters);
    }

    @Override
    public long getTaskCount(String taskId, String executeId, List<BaseShowableTaskFilter> filters) {
        return inspectDao.getTaskCount(taskId, executeId, filters, InspectShowableTask.class);
    }

    @Override
    public List<InspectShowableTask> getTasks(String taskId, String executeId, long pageSize, long pageNumber,
            List<BaseShowableTaskFilter> filters) {
        return inspectDao.getTasks(taskId, executeId, pageSize, pageNumber, filters, InspectShowableTask.class);
    }

    @Override
    public InspectExecutorMessageEvent getExecuteMessage(String taskId, String rundId) {
        return (InspectExecutorMessageEvent) inspectDao.getExecuteMessage(taskId, rundId, InspectShowableTask.class);
    }

    @Override
    public void executeTasks(String baseUrl,Inspect task) {
        // Old execution rows and reports are cleared before the new config is written, so the
        // reports left in the task directory come only from the run being started.
        deleteInspectExecute(task);
        // The suffix is appended as is, so baseUrl must already end with a separator; a baseUrl
        // ending in "/" gives ".../dma_agent".
        task.getConfig().setHttpUrl(baseUrl + "dma_agent"); // 设置DMAgent中数据接收URL
        // The agent writes its output into the same per-task directory that deleteInspect and
        // zipInspectReportFiles use.
        task.getConfig().setOutputDir(PathUtil.getInspectDbRepoPath() + SystemUtil.FILE_SEPARATOR + task.getId());
        doStartAgent(task.getId(), task.getConfig());
    }

    private void deleteInspectExecute(Inspect task) {
        // A task that has never run has no executor id or report names, so there is nothing to
        // clear.
        if (task.getLastExecuteResult() == null) {
            return;
        }
        this.inspectDao.deleteInspectExecute(String.valueOf(task.getId()), task
                .getLastExecuteResult().getExecutorId());
        String briefReportFileFullPath = PathUtil.getInspectDbRepoPath() + SystemUtil.FILE_SEPARATOR + task.getId()
                + SystemUtil.FILE_SEPARATOR + task.getLastExecuteResult().getBriefReportFileName();
        String detailDbReportFileFullPath = PathUtil.getInspectDbRepoPath() + SystemUtil.FILE_SEPARATOR + task.getId()
                + SystemUtil.FILE_SEPARATOR + task.getLastExecuteResult().getDetailDbReportFileName();
        String detailTaskReportFileFullPath = PathUtil.getInspectDbRepoPath() + SystemUtil.FILE_SEPARATOR + task.getId()
                + SystemUtil.FILE_SEPARATOR + task.getLastExecuteResult().getDetailTaskReportFileName();
        String dminiReportFileFullPath = PathUtil.getInspectDbRepoPath() + SystemUtil.FILE_SEPARATOR + task.getId()
                + SystemUtil.FILE_SEPARATOR + task.getLastExecuteResult().getDminiReportFileName();
        try {
            File taskDir = new File(PathUtil.getInspectDbRepoPath() + SystemUtil.FILE_SEPARATOR + task.getId());
            // Each of the four report paths is deleted only if its canonical path lies inside the
            // task directory; names that resolve elsewhere are skipped silently.
            for (String reportFilePath : new String[] { briefReportFileFullPath, detailDbReportFileFullPath,
                    detailTaskReportFileFullPath, dminiReportFileFullPath }) {
                if (isInDirectory(taskDir, new File(reportFilePath))) {
                    FileUtil.delete(reportFilePath);
                }
            }
        } catch (Throwable e) {
            // Any failure, including one from canonical path resolution, ends the loop, so later
            // report files may remain.
            log.warn("Delete reportFiles failed when deleting inspect execute!");
        }
    }

    private void doStartAgent(long taskId, InspectConfig config) {
        // 构造cmd
        String agentscript = PathUtil.getAgentPath() + SystemUtil.FILE_SEPARATOR
                + (SystemUtil.isWindows() ? "start.bat" : "start.sh");
        String tmpConfFile = PathUtil.getInspectDbRepoPath() + SystemUtil.FILE_SEPARATOR + taskId
                + SystemUtil.FILE_SEPARATOR + "agent.ini";
        File scriptFile = new File(agentscript);
        File confFile = new File(tmpConfFile);
        // The command is [start script, "INSPECT", path to agent.ini]; getProcessId later matches
        // the type name and task id when looking for this process.
        List<String> cmd = new ArrayList<String>(8);
        cmd.add(agentscript);
        cmd.add(AbstractPlugin.Type.INSPECT.name());
        cmd.add(tmpConfFile);

        // The client IP comes from the current request, so this must run on the request-handling
        // thread.
        AgentConfig conf = InspectConverter.toAgentConfig(config, getClientIp());
        try {
            if (!SystemUtil.isWindows()) {
                // On non-Windows hosts the start script is made executable only when it is not
                // already.
                if (!scriptFile.canExecute()) {
                    SystemUtil.chmod755ToFile(scriptFile);
                }
            }
            // The task directory may not exist yet on a first run, so it is created before
            // agent.ini is written into it.
            if(!confFile.getParentFile().exists()){
                confFile.getParentFile().mkdirs();
            }
            // The config file must be fully written before Agent.start, since its path is passed
            // to the agent on the command line.
            conf.saveAll(tmpConfFile, "UTF-8");
            log.info(new StringBuilder("run command: ").append(cmd.toString()).toString());
            Agent.start(cmd);
        } catch (Exception e) {
            log.error("Run dmagent inspect failed!", e);
            // Any setup or launch failure is logged with its cause and turned into a
            // ShowableException carrying a user-facing message.
            throw new ShowableException("启动DMAgent INSPECT失败!");
        }
    }

    @Override
    public boolean stopExecute(String taskId, String executeId) {
        List<Integer> pids = this.getProcessId(taskId);
        // getProcessId returns null when the lookup fails, and that case is treated like having no
        // processes: the run is still marked stopped.
        if (pids != null && pids.size() > 0) {
            for (Integer pid : pids) {
                try {
                    ProcessUtil.stopProcessByPID(pid);
                } catch (Exception e) {
                    log.warn(new StringBuilder("停止进程 ").append(pid).append(" 失败").toString(), e);
                    // The first process that cannot be stopped ends the method with false;
                    // remaining PIDs are not tried and the run is not marked canceled.
                    return false;
                }
            }
        }
        try {
            inspectDao.stopTasks(taskId, executeId, InspectShowableTask.class);
            // The notification records the run as canceled using the ordinal of
            // TaskStatus.CANCELED.
            notifyCenterDao.addTaskNotify(taskId, executeId, 9, TaskStatus.CANCELED.ordinal(), "");
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public String generateExecutId() {
        return String.valueOf(IdGenerator.generate());
    }

    @Override
    public String getSummaryText(Inspect task) {
        StringBuilder sb = new StringBuilder();
        sb.append("联机巡检信息").append("\n");
        sb.append("名称: ").append(task.getName()).append("\n");
        sb.append("描述: ").append(task.getDesc()).append("\n");

        sb.append("\n");
        List<InspectDatabase> dbList = task.getConfig().getDbList();
        sb.append("巡检数据库个数: ").append(dbList.size()).append("\n");
        sb.append("巡检数据库列表: ");
        for (InspectDatabase databaseInfo : dbList) {
            sb.append(databaseInfo.getHost()).append("\t");
        }
        sb.append("\n");

        sb.append("巡检数据库详细列表: ").append("\n");
        for (InspectDatabase databaseInfo : dbList) {
            sb.append(CStringUtil.repeat("-", 50)).append("\n");
            sb.append("数据库: ").append(databaseInfo.getHost()).append("\n");
            sb.append("JDBC连接串: ").append(databaseInfo.getUrl()).append("\n");
            sb.append("用户名: ").append(databaseInfo.getUserName()).append("\n");
            // The password is shown as one "●" per character, so its length is revealed but not
            // its content.
            sb.append("密码: ").append(CStringUtil.repeat("●", databaseInfo.getPassword().length()))
                    .append("\n");
            sb.append("备份路径: ").append(databaseInfo.getBackupSearchPath()).append("\n");
            sb.append("dmagent服务地址: ").append(databaseInfo.getAgentServiceUrl()).append("\n");
            sb.append("归档查看天数: ").append(databaseInfo.getArchDays()).append("\t");
            sb.append("备份查看天数: ").append(databaseInfo.getBackupDays()).append("\t");
            sb.append("备份检查天数: ").append(databaseInfo.getBackupCheckDays()).append("\t");
            sb.append("死锁查看天数: ").append(databaseInfo.getDeadlockDays()).append("\t");
            sb.append("运行日志查看天数: ").append(databaseInfo.getLogDays()).append("\n");
            sb.append("巡检任务列表: ").append("\n");
            // Each inspection task is written on one line: its Chinese name, four tabs and the
            // list of its targets.
            for (Map.Entry<String, List<String>> task_targets : databaseInfo.getTasks().entrySet()) {
                sb.append("\t").append(InspectShowableTask.getTaskNameInChinese(task_targets.getKey())).append("\t\t\t\t")
                        .append(task_targets.getValue().toString()).append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * 打包巡检生成的报告文件
     * 
     * @param taskId
     * @param reportFileNamePrefix
     *            报告文件名前缀
     * @return 生成的zip文件名
     */
    @Override
    public String zipInspectReportFiles(String taskId, String reportFileNamePrefix) {
        // Report names are prefix plus a fixed suffix; prefix "r1_" gives r1_brief.html,
        // r1_detail_db.html, r1_detail_task.html and r1_dmini.html.
        String reportFileDir = PathUtil.getInspectDbRepoPath() + "/" + taskId + "/";
        File[] reportFiles = new File[] {
                new File(reportFileDir, reportFileNamePrefix + "brief" + ".html"),
                new File(reportFileDir, reportFileNamePrefix + "detail_db" + ".html"),
                new File(reportFileDir, reportFileNamePrefix + "detail_task" + ".html"),
                new File(reportFileDir, reportFileNamePrefix + "dmini" + ".html"), };
        // The archive gets a freshly generated name, so repeated calls create separate zip files
        // instead of overwriting one.
        String destFileName = String.valueOf(IdGenerator.generateStrId()) + ".zip";
        try {
            File taskDir = new File(reportFileDir);
            // The task directory must lie inside the repository root, and each report file inside
            // the task directory; a taskId or prefix containing ".." that resolves outside fails
            // here before anything is zipped.
            if (!isInDirectory(new File(PathUtil.getInspectDbRepoPath()), taskDir)) {
                throw new IOException("Invalid inspect task directory: " + taskId);
            }
            for (File reportFile : reportFiles) {
                if (!isInDirectory(taskDir, reportFile)) {
                    throw new IOException("Invalid report file name prefix: " + reportFileNamePrefix);
                }
            }
            // The zip is written into the task directory, but only its file name is returned to
            // the caller.
            ZipUtil.zip(reportFiles, PathUtil.getInspectDbRepoPath() + SystemUtil.FILE_SEPARATOR
                    + taskId + SystemUtil.FILE_SEPARATOR + destFileName);
        } catch (Exception e) {
            log.error("压缩巡检报告文件失败!", e);
            // Validation errors and zip errors both reach the caller as the same
            // ShowableException.
            throw new ShowableException("压缩巡检报告文件失败!");
        }
        return destFileName;
    }

    private String getClientIp() {
        return HttpUtil.parseClientIp(getThreadLocalRequest());
    }

    private static boolean isInDirectory(File dir, File file) throws IOException {
        // Canonical paths resolve "..", "." and symbolic links before the prefix comparison.
        String dirPath = dir.getCanonicalPath();
        // The trailing separator prevents sibling matches: without it, directory /repo/12 would
        // accept /repo/123/x because the string starts with "/repo/12".
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        // A file equal to the directory itself fails, since its canonical path lacks the trailing
        // separator.
        return file.getCanonicalPath().startsWith(dirPath);
    }

    private List<Integer> getProcessId(String taskId) {
        // A process is selected only if its command line matches all three keywords: the java
        // executable, the INSPECT plugin type and this task id.
        List<String> keyWords = Arrays.asList(SystemUtil.isWindows() ? "java.exe" : "java",
                AbstractPlugin.Type.INSPECT.name(), taskId);
        try {
            return ProcessUtil.getProcessIdList(keyWords);
        } catch (Exception e) {
            // Lookup failures are swallowed and reported as null instead of an exception.
            return null;
        }
    }

}
