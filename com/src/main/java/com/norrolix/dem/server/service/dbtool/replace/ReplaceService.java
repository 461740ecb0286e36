/*
 * Manages file replacement tasks. Replace records, their config JSON, executions and execution
 * logs pass straight through to IReplaceDao, while the execution path validates remote targets
 * over RPC and prepares and launches a local agent process. Every execution works inside the
 * directory <repo>/<replaceId>/<executeId>, which holds the uploaded file, agent.ini, the per-item
 * script folders and the exported metadata and log files. checkInExecuteDir confines
 * caller-supplied file names to that directory. Stopping finds running agents by command-line
 * keywords, kills them, then records the stopped status, a log entry and a task notification.
 */
package com.norrolix.dem.server.service.dbtool.replace;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentConfig;
import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.agent.plugin.service.IAgentService;
import com.norrolix.agent.plugin.service.IFileService;
import com.norrolix.agent.plugin.service.ISystemService;
import com.norrolix.agent.plugin.service.model.ReplaceExecuteLog;
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.DigestUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.HtmlUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.LogLevel;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.UnitUtil;
import com.norrolix.common.util.rpc.Rpc;
import com.norrolix.dem.client.model.dbtool.replace.Replace;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceConfig;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceExecute;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceExecuteFilter;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceExecuteLogFilter;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceFilter;
import com.norrolix.dem.client.model.dbtool.replace.TaskMetaData;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.ResourcePkg;
import com.norrolix.dem.client.service.dbtool.replace.IReplaceService;
import com.norrolix.dem.server.dao.INotifyCenterDao;
import com.norrolix.dem.server.dao.dbtool.IReplaceDao;
import com.norrolix.dem.server.dao.dma.IResourceDao;
import com.norrolix.dem.server.dao.dma.IResourcePkgDao;
import com.norrolix.dem.server.service.BaseDemService;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.ShowableException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Server-side service for file replacement tasks: stores replace definitions, configs and
 * execution logs, checks remote targets over RPC, and launches a local agent process of type
 * REPLACE that performs the work.
 */
public class ReplaceService extends BaseDemService implements IReplaceService {

    /**
     * Each DAO is fetched from DaoFactory once per service instance. replaceDao backs replace
     * records, saved configs, executions and execution logs; the other three serve resource
     * packages, notifications and database resources.
     */
    private IReplaceDao replaceDao = DaoFactory.getDao(IReplaceDao.class);
    private IResourcePkgDao resourcePkgDao = DaoFactory.getDao(IResourcePkgDao.class);
    private INotifyCenterDao notifyCenterDao = DaoFactory.getDao(INotifyCenterDao.class);
    private IResourceDao resourceDao = DaoFactory.getDao(IResourceDao.class);

    /**
     * The DAO returns the new id, and the record is then reloaded through getReplaceById, so the
     * caller receives the stored form. An exception is thrown if that reload does not find exactly
     * one match.
     */
    @Override
    public Replace createReplace(Replace replace){
        long id = replaceDao.createReplace(replace);

        return getReplaceById(id);
    }

    @Override
    public void deleteReplace(long replaceId) {
        replaceDao.deleteReplace(replaceId);
    }


    /**
     * Deletes by id, one DAO call per element in list order; an empty list does nothing, and an
     * exception partway leaves earlier deletions done.
     */
    @Override
    public void deleteReplaces(List<Replace> replaces) {
        for (Replace replace : replaces) {
            deleteReplace(replace.getId());
        }
    }

    @Override
    public void modifyReplace(long replaceId,Replace newReplace){
        replaceDao.modifyReplace(replaceId,newReplace);
    }


    @Override
    public List<Replace> getReplaces(List<ReplaceFilter> filters){
        return replaceDao.getReplaces(filters);
    }


    @Override
    public void modifyReplaceType(long replaceId, int type) {
        replaceDao.modifyReplaceType(replaceId,type);
    }

    @Override
    public Replace getReplaceById(long id){
        List<ReplaceFilter> filters = new ArrayList<>();
        ReplaceFilter filter = new ReplaceFilter();
        // Filter type 0 selects by replace id, which the filter carries as a decimal string, e.g.
        // id 42 becomes "42".
        filter.setFilterType(0);
        filter.setFilterValue(String.valueOf(id));
        filters.add(filter);

        List<Replace> upgradeList = getReplaces(filters);
        // Both an empty result and more than one match end in a ShowableException. Callers such as
        // createReplace and getUpgradeDBByIdAndReConfig can therefore rely on a non-null single
        // record.
        if ( upgradeList.size() != 1 ) {
            throw new ShowableException("查询升级管理信息("+id + ")失败!");
        }

        Replace replace = upgradeList.get(0);

        return replace;
    }


    /**
     * The stored type is updated first because it later drives checkReplaceConfigs and the
     * read-only flag in the agent config.
     */
    @Override
    public void saveReplaceConfig(TaskMetaData taskMetaData) {
        replaceDao.modifyReplaceType(taskMetaData.getReplace().getId(),taskMetaData.getReplace().getType());
        long id = taskMetaData.getReplace().getId();
        String executeId = String.valueOf(taskMetaData.getReplace().getExecuteId());
        // All configs are saved as one JSON array keyed by replace id and execute id;
        // getReplaceConfigs reads it back under the last execution's id.
        replaceDao.saveReplaceConfig(id, executeId, JsonUtil.toJson(taskMetaData.getReplaceConfigs()));
    }


    /**
     * Old execution directories of this replace are pruned first, then agent.ini is built and the
     * agent started; any failure in either step surfaces as a ShowableException.
     */
    @Override
    public void startExecute(String baseURL, TaskMetaData taskMetaData){
        deleteReplaceTmpFiles(taskMetaData.getReplace());

        doStartAgent(baseURL, taskMetaData);
    }

    private void deleteReplaceTmpFiles(Replace replace) {
        // This is the parent of all execution directories of this replace; if it does not exist,
        // nothing is pruned.
        String rootDirPath = PathUtil.getReplaceRepoPath()+SystemUtil.FILE_SEPARATOR+replace.getId();
        File rootDirFile = new File(rootDirPath);
        if ( rootDirFile.exists() ) {
            // remove execution directories older than 10 days
            for (File tmpDirFile : rootDirFile.listFiles()) {
                // 864000000 ms is 10 days (10 × 24 × 3600 × 1000). Only directories are removed;
                // plain files in the replace root are kept.
                if ( tmpDirFile.exists() && tmpDirFile.isDirectory() && System.currentTimeMillis() - tmpDirFile.lastModified()>864000000L) {
                    // FileUtil.delete receives the whole execution directory, including its
                    // uploaded file, agent.ini and script folders.
                    FileUtil.delete(tmpDirFile);
                }
            }
        }
    }


    /**
     * Writes agent.ini into <repo>/<replaceId>/<executeId>/ and starts the agent script with the
     * plugin type and that ini path as arguments.
     */
    private void doStartAgent(String baseURL, TaskMetaData taskMetaData) {
        // The replace id and execute id read here must match those used by getUploadFilePath and
        // transformAgentConfig, since all of them build the same execution directory path.
        long replaceId = taskMetaData.getReplace().getId();
        // The start script may lose its execute bit after deployment, so it is set to 755 on
        // non-Windows hosts before launching.
        final String scriptPath = PathUtil.getAgentPath()+SystemUtil.FILE_SEPARATOR+(SystemUtil.isWindows()?"start.bat":"start.sh");
        final String agentIniPath = PathUtil.getReplaceRepoPath()+SystemUtil.FILE_SEPARATOR+replaceId+SystemUtil.FILE_SEPARATOR+taskMetaData.getReplace().getExecuteId()+SystemUtil.FILE_SEPARATOR+"agent.ini";
        File scriptFile = new File(scriptPath);
        File agentIniFile = new File(agentIniPath);

        // The arguments are the script, the plugin type name and the ini path. The replace id
        // reaches the command line only inside the ini path, which is what the keyword match in
        // getProcessId depends on.
        List<String> cmd = new ArrayList<>(8);
        cmd.add(scriptPath);
        cmd.add(AbstractPlugin.Type.REPLACE.name());
        cmd.add(agentIniPath);

        AgentConfig conf = new AgentConfig();
        try {
            // Config building runs before any file is saved so a bad config stops the start
            // without writing agent.ini.
            transformAgentConfig(conf, baseURL, taskMetaData);

        } catch (Throwable e) {
            // The cause is only logged; the caller sees a generic ShowableException naming the
            // REPLACE plugin.
            log.error("config agen.ini("+AbstractPlugin.Type.REPLACE.name()+") failed!", e);
            throw new ShowableException("配置agent.ini("+AbstractPlugin.Type.REPLACE.name()+")失败!");
        }

        try {
            // This check is skipped on Windows, where the start.bat script is launched unchanged.
            if ( !SystemUtil.isWindows() && !scriptFile.canExecute() ) {
                SystemUtil.chmod755ToFile(scriptFile);
            }
            // The execute directory may not exist yet when no file was uploaded into it.
            if ( !agentIniFile.getParentFile().exists() ) {
                agentIniFile.getParentFile().mkdirs();
            }
            // agent.ini has to be fully written before Agent.start, because its path is the
            // agent's only configuration argument.
            conf.saveAll(agentIniPath, "UTF-8");
            log.info("run command: " + cmd.toString());
            // Agent.start receives the command list built above; a failure here is reported with
            // the same generic start message as a failed chmod or ini write.
            Agent.start(cmd);
        } catch (Throwable e) {
            log.error("run dmagent "+AbstractPlugin.Type.REPLACE.name()+" failed!", e);
            throw new ShowableException("启动DMAgent "+AbstractPlugin.Type.REPLACE.name()+" 失败!");
        }
    }

    /**
     * Translates each ReplaceConfig into an agent item config. Item order matches the list index,
     * which also names the per-item script directory.
     */
    private void transformAgentConfig(AgentConfig conf, String baseURL, TaskMetaData taskMetaData) throws Exception {
        // Both ids are written as decimal strings, so the agent's ini values match the directory
        // names and database keys used elsewhere in this service.
        conf.replace_execute_id.value = String.valueOf(taskMetaData.getReplace().getExecuteId());
        conf.replace_id.value = String.valueOf(taskMetaData.getReplace().getId());
        // Exactly one slash joins the base and the suffix, e.g. "base" and "base/" both become
        // "base/dma_agent".
        conf.replace_url.value = baseURL + (baseURL.endsWith("/")?"":"/")+"dma_agent";
        conf.replace_show_detail.value = false;
        // Disables the other agent features so this process only runs the replace plugin.
        conf.ap_enable.value = false;
        conf.upgrade_enable.value = false;
        conf.gather_enable.value = false;
        // This is the same execution directory that holds agent.ini and that checkInExecuteDir
        // guards.
        File replaceDir = new File(PathUtil.getReplaceRepoPath()+SystemUtil.FILE_SEPARATOR+taskMetaData.getReplace().getId()+SystemUtil.FILE_SEPARATOR+taskMetaData.getReplace().getExecuteId());
        // getUploadFilePath throws when the resource package or its file is missing or the
        // uploaded name leaves the execution directory, which doStartAgent reports as a config
        // failure.
        File zipFile = new File(getUploadFilePath(taskMetaData));
        // A timestamped folder keeps scripts from each start separate within the same execution
        // directory.
        File scriptRootDir = new File(replaceDir, "script_"+System.currentTimeMillis());
        scriptRootDir.mkdirs();

        List<ReplaceConfig> replaceConfigs = taskMetaData.getReplaceConfigs();
        // One item per ReplaceConfig, kept in list order; an empty config list yields a
        // zero-length array.
        AgentConfig.ReplaceItemConfig[] replace_item_configs = new AgentConfig.ReplaceItemConfig[replaceConfigs.size()];
        for (int i=0; i<replaceConfigs.size(); i++){
            ReplaceConfig replaceConfig = replaceConfigs.get(i);
            AgentConfig.ReplaceItemConfig replace_item_config = new AgentConfig.ReplaceItemConfig();
            // The item is stored in the array before its fields are set, so a parse failure below
            // leaves a partly built array that is never saved.
            replace_item_configs[i] = replace_item_config;

            if ( StringUtil.isNotEmpty(replaceConfig.getId()) ) {
                // A non-numeric id throws NumberFormatException, which the caller turns into a
                // config failure.
                replace_item_config.id.value = Integer.parseInt(replaceConfig.getId());
            } else {
                //缺少ID时默认赋予0
                replace_item_config.id.value = 0;
            }

            String depIds = StringUtil.trimToEmpty(replaceConfig.getDependencyIds());
            if ( StringUtil.isNotEmpty(depIds) ) {
                // Dependency ids are comma separated with no trimming of each part, so "1, 2"
                // fails to parse while "1,2" gives {1, 2}.
                String[] idStrArr = depIds.split(",");
                int[] idArr = new int[idStrArr.length];
                for (int j=0;j<idStrArr.length;j++){
                    idArr[j] = Integer.parseInt(idStrArr[j]);
                }
                // The parsed ids keep their input order and duplicates, e.g. "3,1,3" gives {3, 1,
                // 3}.
                replace_item_config.dependency_id.value = idArr;
            } else {
                replace_item_config.dependency_id.value = new int[0];
            }
            replace_item_config.agent_service_url.value = replaceConfig.getAgentServiceUrl();
            replace_item_config.backup_enable.value = true;
            // Every item points to the same source archive; only the destination and permissions
            // differ per item.
            replace_item_config.source_file.value = zipFile.getPath();
            // The destination is the target path verified remotely by checkReplaceConfigs, passed
            // through untrimmed.
            replace_item_config.dest_directory.value = replaceConfig.getPath();
            replace_item_config.group.value = StringUtil.trimToEmpty(replaceConfig.getGroup());
            replace_item_config.owner.value = StringUtil.trimToEmpty(replaceConfig.getOwner());
            replace_item_config.permission.value = StringUtil.trimToEmpty(replaceConfig.getPermission());
            replace_item_config.retain_exist_file_props.value = replaceConfig.isRetainFileProp();
            // Only type 1 enables replacing read-only files; type 2 shares the dmserver check in
            // checkReplaceConfigs but leaves this flag false.
            replace_item_config.replace_readonly_file_enable.value = taskMetaData.getReplace().getType() == 1;
            replace_item_config.user.value = StringUtil.trimToEmpty(replaceConfig.getUser());
            // A null password becomes an empty string so the ini always has a value.
            replace_item_config.password.value = replaceConfig.getPassword()==null?"":replaceConfig.getPassword();

            String preScriptContent = StringUtil.trimToEmpty(replaceConfig.getPreScriptContent());
            String postScriptContent = StringUtil.trimToEmpty(replaceConfig.getPostScriptContent());

            // The script directory is created only when an item has a pre or post script.
            File scriptDir = new File(scriptRootDir, String.valueOf(i));
            if ( StringUtil.isNotEmpty(preScriptContent) ) {
                if ( !scriptDir.exists() ) {
                    scriptDir.mkdirs();
                }
                // The script goes to <scriptRoot>/<index>/pre-script in UTF-8 and its path is
                // handed to the agent. Without a script, preScriptPath is left unset.
                File preScriptFile = new File(scriptDir, "pre-script");
                FileUtil.writeText(preScriptFile, preScriptContent, StandardCharsets.UTF_8.name());
                replace_item_config.preScriptPath.value = preScriptFile.getPath();
            }

            if ( StringUtil.isNotEmpty(postScriptContent) ) {
                if ( !scriptDir.exists() ) {
                    scriptDir.mkdirs();
                }
                // The post-script mirrors the pre-script handling in the same index folder, so an
                // item with both scripts gets two files side by side.
                File postScriptFile = new File(scriptDir, "post-script");
                FileUtil.writeText(postScriptFile, postScriptContent, StandardCharsets.UTF_8.name());
                replace_item_config.postScriptPath.value = postScriptFile.getPath();
            }
        }

        // The array is assigned only after every item is built, so a failure in any item leaves
        // this field unset.
        conf.replace_item_configs.value = replace_item_configs;
    }




    /**
     * Returns false at the first pid that cannot be stopped, which leaves later pids untouched and
     * writes no status, log or notification. The process match uses only the replace id, so every
     * running agent of this replace is targeted whatever executeId is passed.
     */
    @Override
    public boolean stopReplaceExecute(long replaceId, String executeId) {
        // An empty list or null lookup result skips the kill loop and goes straight to marking the
        // execution stopped.
        List<Integer> pids = getProcessId(replaceId);

        if (pids != null && pids.size() > 0) {
            for (int pid : pids) {
                try {
                    ProcessUtil.stopProcessByPID(pid);
                } catch (Exception e) {
                    log.warn("停止进程 " + pid + " 失败", e);
                    return false;
                }
            }
        }

        // Status 4 marks the execution as stopped; the log entry and notification below follow
        // only after the status change.
        replaceDao.modifyReplaceExecuteStatus(replaceId, executeId, 4);

        ReplaceExecuteLog replaceExecuteLog = new ReplaceExecuteLog();
        replaceExecuteLog.setId(IdGenerator.generate());
        // executeId must be a decimal number here, because Long.valueOf parses it for the log
        // entry after the status has already been written.
        replaceExecuteLog.setExecuteId(Long.valueOf(executeId));
        replaceExecuteLog.setLevel(LogLevel.ERROR);
        // Task id -1 marks the entry as an execution-level message not tied to one item.
        replaceExecuteLog.setTaskId(-1L);
        replaceExecuteLog.setContent(DateUtil.getDateTime() + " stop execution!");
        replaceDao.addReplaceExecuteLog(replaceExecuteLog);

        // The notification passes replace and execute ids as strings, CANCELED's ordinal as its
        // status, and an empty message.
        notifyCenterDao.addTaskNotify(String.valueOf(replaceId), String.valueOf(executeId), 11, TaskStatus.CANCELED.ordinal(), "");
        return true;
    }


    private List<Integer> getProcessId(long replaceId) {
        // Matches processes whose command line contains java, the plugin type and the replace id,
        // which are the arguments doStartAgent passes.
        List<String> keyWords = Arrays.asList(SystemUtil.isWindows()?"java.exe":"java", AbstractPlugin.Type.REPLACE.name(), String.valueOf(replaceId));
        try {
            return ProcessUtil.getProcessIdList(keyWords);
        } catch (Exception e) {
            // A lookup failure returns null, which the caller treats as no running process, so the
            // status is still set to stopped.
            return null;
        }
    }

    /**
     * A fresh execute id is set only on the returned object and is not stored here. Because that
     * id names the execution directory, later uploads, config saves and starts for this run must
     * use this same object's id.
     */
    @Override
    public Replace getUpgradeDBByIdAndReConfig(long upgradeDBId) {
        Replace replace = getReplaceById(upgradeDBId);
        replace.setExecuteId(IdGenerator.generate());
        return replace;
    }

    /**
     * The display variant always HTML-escapes log content.
     */
    @Override
    public List<ReplaceExecuteLog> getReplaceExecuteLogs(List<ReplaceExecuteLogFilter> filters) {
        return getReplaceExecuteLogs(filters, true);
    }

    /**
     * With escapeHtml the content is HTML-escaped and newlines become <br/> for display; the
     * export path passes false to keep raw text.
     */
    public List<ReplaceExecuteLog> getReplaceExecuteLogs(List<ReplaceExecuteLogFilter> filters,boolean escapeHtml) {
        // Entries are modified in place on the list returned by the DAO, and that same list is
        // returned.
        List<ReplaceExecuteLog> logList = replaceDao.getReplaceExecuteLogs(filters);

        if ( escapeHtml ) {
            for (int i = 0; i < logList.size(); i++) {
                ReplaceExecuteLog log = logList.get(i);
                String content = log.getContent();
                // Escaping runs before newline conversion so the inserted <br/> tags stay markup.
                // Replacing "\r\n" first keeps a stray "\r" out, e.g. "a<b\r\nc" becomes
                // "a&lt;b<br/>c".
                content = HtmlUtil.escapeHtml(content).replace("\r\n", "<br/>").replace("\n", "<br/>");
                log.setContent(content);
            }
            return logList;
        } else {
            return logList;
        }
    }


    @Override
    public ReplaceExecute getReplaceExecuteById(String executeId){
        ReplaceExecuteFilter filter = new ReplaceExecuteFilter();
        // Filter type 1 selects by execute id; unlike getReplaceById, there is no numeric
        // conversion, so the id string is passed as given.
        filter.setFilterType(1);
        filter.setFilterValue(String.valueOf(executeId));
        List<ReplaceExecute> list =  replaceDao.getReplaceExecutes(Arrays.asList(filter));
        if ( list.size() != 1 ) {
            throw new ShowableException("获取升级执行记录("+executeId+")失败!");
        }

        return list.get(0);
    }


    /**
     * Combines one execution record with its display-escaped logs, both driven by the same filter
     * list.
     */
    @Override
    public ReplaceExecute getReplaceExecuteByIdWithLogs(List<ReplaceExecuteLogFilter> filterList) {
        String executeId = "";
        for (int i = 0;i < filterList.size(); i++){
            ReplaceExecuteLogFilter replaceExecuteLogFilter = filterList.get(i);
            // The first filter of type 1 supplies the execute id. If there is none, the id stays
            // the empty string and is passed as is to getReplaceExecuteById, which throws unless
            // exactly one execution matches.
            if (replaceExecuteLogFilter.getFilterType() == 1 ){
                executeId = replaceExecuteLogFilter.getFilterValue();
                break;
            }
        }
        // The execution lookup runs before the log query, so a failed lookup means no log query is
        // made.
        ReplaceExecute replaceExecute = getReplaceExecuteById(executeId);
        List<ReplaceExecuteLog> executeLogList = getReplaceExecuteLogs(filterList);
        replaceExecute.setExecuteLogList(executeLogList);

        return replaceExecute;
    }


    /**
     * A resource package (id not 0) takes precedence over a file uploaded into the execution
     * directory; in both cases the file must exist.
     */
    private String getUploadFilePath(TaskMetaData taskMetaData) {
        File uploadFile = null;
        // A package id of 0 means no resource package, and the file is taken from the execution
        // directory under the metadata's file name.
        if ( taskMetaData.getResPkgId() != 0 ) {
            ResourcePkg resourcePkg = resourcePkgDao.getResourcePkgById(taskMetaData.getResPkgId(), true);
            if ( resourcePkg == null ) {
                throw new ShowableException("获取资源包信息("+taskMetaData.getResPkgId()+")失败!");
            }
            // The package record is fetched with the flag true and its file path comes from
            // PathUtil; a missing record and a missing file each raise their own message.
            uploadFile = FileUtil.getNewFile(PathUtil.getResPkgFilePath(resourcePkg));
            if ( !uploadFile.exists() ) {
                throw new ShowableException("获取资源包("+taskMetaData.getResPkgId()+")的文件不存在!");
            }
        } else {
            // The uploaded file name comes from the task metadata, so the resolved path is checked
            // to stay within this execution's directory before it is used.
            uploadFile = FileUtil.getNewFile(PathUtil.getReplaceRepoPath(),  taskMetaData.getReplace().getId() + SystemUtil.FILE_SEPARATOR + taskMetaData.getReplace().getExecuteId() + SystemUtil.FILE_SEPARATOR + taskMetaData.getFileName());
            // Only the path's location is verified here; whether the uploaded file exists is left
            // to its later use, such as hashing or measuring its length.
            checkInExecuteDir(taskMetaData.getReplace(), uploadFile);
        }

        return uploadFile.getPath();
    }

    /**
     * Rejects any file that does not resolve to a path under <repo>/<replaceId>/<executeId>/.
     */
    private void checkInExecuteDir(Replace replace, File file) {
        // The execution directory is rebuilt from the replace's ids, so the check covers whatever
        // execute id the given Replace carries.
        File executeDir = new File(PathUtil.getReplaceRepoPath(), replace.getId() + SystemUtil.FILE_SEPARATOR + replace.getExecuteId());
        boolean inside;
        try {
            // The trailing separator keeps a sibling such as "12" from passing as inside "1";
            // canonical paths resolve ".." and links first, so a name like "../x" is rejected.
            inside = file.getCanonicalPath().startsWith(executeDir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            // Canonicalization errors give the same invalid-path message as an outside path, with
            // only the bare file name shown.
            throw new ShowableException("文件路径(" + file.getName() + ")无效!", e);
        }
        if ( !inside ) {
            throw new ShowableException("文件路径(" + file.getName() + ")无效!");
        }
    }

    /**
     * Builds a plain-text summary of the upload and every target. Each target needs a live RPC
     * call to tell Windows from other systems, so one unreachable host fails the whole text. The
     * upload path is resolved and hashed first, so a missing file or package fails before any
     * remote call.
     */
    @Override
    public String getMetadataText(TaskMetaData taskMetaData) {
        File uploadFile = new File(getUploadFilePath(taskMetaData));
        String sha256 = "";
        try {
            // The digest is read from the whole upload file; any error is wrapped with a message
            // about the SHA256 lookup.
            sha256 = DigestUtil.getDigest("SHA-256", uploadFile);
        } catch (Exception e) {
            throw new ShowableException("获取上传文件的SHA256失败!", e);
        }

        // Databases are indexed by host IP and then binary path, so a target whose path equals a
        // database's bin path lists that database as related.
        Map<String, Map<String, List<Database>>> resourceMap = new HashMap<>();
        // Every resource of DM_EXE_TYPES is cast to Database; a target is linked to databases only
        // through the outer IP and bin path keys built below.
        List<Resource> resourceList = resourceDao.getResources(Resource.DM_EXE_TYPES);
        for (int i = 0; i< resourceList.size(); i++) {
            Database database = (Database)resourceList.get(i);
            Map<String, List<Database>> pathMap = resourceMap.get(database.getMfInfo().getOuterIp());
            if ( pathMap == null ) {
                pathMap = new HashMap<>();
                resourceMap.put(database.getMfInfo().getOuterIp(), pathMap);
            }

            // Several databases sharing a host and bin path collect in one list, so each appears
            // under the matching target.
            List<Database> dbList = pathMap.get(database.getBinPath());
            if ( dbList == null ) {
                dbList = new ArrayList<>();
                pathMap.put(database.getBinPath(), dbList);
            }

            dbList.add(database);
        }


        StringBuilder sb = new StringBuilder();
        sb.append("升级文件信息").append("\n");
        sb.append("名称: ").append(taskMetaData.getFileName()).append("\n");
        // The size is formatted from the raw byte length with the "B" unit; the digest and size
        // both describe the same file used by the agent.
        sb.append("大小: ").append(UnitUtil.formatSize(uploadFile.length(),"B")).append("\n");
        sb.append("SHA256: ").append(sha256).append("\n");
        sb.append("\n");
        List<ReplaceConfig> replaceConfigList = taskMetaData.getReplaceConfigs();
        sb.append("升级目标个数: ").append(replaceConfigList.size()).append("\n");
        sb.append(getCutOffRule("-", 50)).append("\n");
        // Targets are listed in config order, each with its ids, URL and path, then OS-specific
        // fields, user, script presence and related databases.
        for (int i = 0; i < replaceConfigList.size(); i++){
            ReplaceConfig replaceConfig = replaceConfigList.get(i);
            String rpcUrl = replaceConfig.getAgentServiceUrl();
            // A new ISystemService proxy is made per target here, with no per-URL cache as in
            // checkReplaceConfigs.
            ISystemService systemService = Rpc.getService(rpcUrl, ISystemService.class);
            sb.append("任务ID").append(": ").append(StringUtil.trimToEmpty(replaceConfig.getId())).append("\n");
            sb.append("依赖任务ID").append(": ").append(StringUtil.trimToEmpty(replaceConfig.getDependencyIds())).append("\n");
            sb.append("远端AGENT服务URL").append(": ").append(StringUtil.trimToEmpty(rpcUrl)).append("\n");
            sb.append("目标路径").append(": ").append(StringUtil.trimToEmpty(replaceConfig.getPath())).append("\n");

            boolean isWindows = false;
            try {
                isWindows = systemService.isWindows();
            } catch (Exception e) {
                throw new ShowableException("连接主机(" + rpcUrl + ")失败!", e);
            }
            // Owner, group, permission and the retain flag are shown only for non-Windows targets,
            // matching where checkReplaceConfigs validates owner and group.
            if ( !isWindows ) {
                sb.append("所有者").append(": ").append(StringUtil.trimToEmpty(replaceConfig.getOwner())).append("\n");
                sb.append("所属组").append(": ").append(StringUtil.trimToEmpty(replaceConfig.getGroup())).append("\n");
                sb.append("权限").append(": ").append(StringUtil.trimToEmpty(replaceConfig.getPermission())).append("\n");
                sb.append("保留原有属性").append(": ").append(replaceConfig.isRetainFileProp()?"是":"否").append("\n");
            }

            sb.append("用户名").append(": ").append(StringUtil.trimToEmpty(replaceConfig.getUser())).append("\n");
            sb.append("前置脚本").append(": ").append(StringUtil.isNotEmpty(replaceConfig.getPreScriptContent())?"已配置":"未配置").append("\n");
            sb.append("后置脚本").append(": ").append(StringUtil.isNotEmpty(replaceConfig.getPostScriptContent())?"已配置":"未配置").append("\n");

            Properties props = Rpc.parseUrl(rpcUrl);
            // A URL without a host gives the empty string, which then matches only databases
            // stored with an empty outer IP.
            String ip = StringUtil.trimToEmpty(props.getProperty("host"));
            // The host is parsed from the agent URL and must equal the stored outer IP exactly for
            // databases to be matched.
            Map<String, List<Database>> tmpResourceMap = resourceMap.get(ip);
            if ( tmpResourceMap != null ) {
                List<Database> dbList = tmpResourceMap.get(StringUtil.trimToEmpty(replaceConfig.getPath()));
                if ( dbList != null && dbList.size() > 0 ) {
                    sb.append("相关资源").append(": ").append(StringUtil.LINE_SEPARATOR);
                    for (int j=0;j<dbList.size();j++) {
                        if ( dbList.get(j).getGroup() != null ) {
                            // The group prefix is added only when the database has a group;
                            // otherwise the line holds just the full name.
                            sb.append("[").append(dbList.get(j).getGroup().getFullGroupName(0)).append("] - ");
                        }
                        sb.append(dbList.get(j).getFullName()).append(StringUtil.LINE_SEPARATOR);
                    }
                }
            }
            // A blank line separates targets but is not added after the last one.
            if ( i < replaceConfigList.size() - 1 ) {
                sb.append("\n");
            }
        }

        sb.append(getCutOffRule("-", 50)).append("\n");
        return sb.toString();
    }

    /**
     * Repeats the symbol count times, e.g. ("-", 50) gives fifty dashes; a count of zero or less
     * gives the empty string.
     */
    private String getCutOffRule(String symbol, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i=0; i < count; i++) {
            sb.append(symbol);
        }
        return sb.toString();
    }


    /**
     * The path check runs before the text is built, so a bad name fails without any RPC calls or
     * hashing.
     */
    @Override
    public void exportMetadataToTxt(String fileName, TaskMetaData taskMetaData){
        // The caller supplies the file name, so the path is checked against the execution
        // directory before writing.
        File file = new File(PathUtil.getReplaceRepoPath(), taskMetaData.getReplace().getId() + SystemUtil.FILE_SEPARATOR + taskMetaData.getReplace().getExecuteId() + SystemUtil.FILE_SEPARATOR + fileName);
        checkInExecuteDir(taskMetaData.getReplace(), file);
        // The text comes from getMetadataText, so the same remote checks and lookups apply, and
        // nothing is written if any of them fails.
        String metadataText = getMetadataText(taskMetaData);
        try {
            FileUtil.writeText(file, metadataText);
        } catch (IOException e) {
            throw new ShowableException("导出详情总览失败!", e);
        }
    }


    @Override
    public List<ReplaceExecute> getReplaceExecutes(List<ReplaceExecuteFilter> filters){
        return replaceDao.getReplaceExecutes(filters);
    }


    /**
     * Exports the raw, unescaped log content of the replace's current execute id, one entry per
     * line using the system line separator.
     */
    @Override
    public void exportExecuteLogs(Replace replace) {
        ReplaceExecuteLogFilter filter = new ReplaceExecuteLogFilter();
        filter.setFilterType(1);
        filter.setFilterValue(String.valueOf(replace.getExecuteId()));
        // Passing false skips HTML escaping, so the file holds the stored text, e.g. a "<" stays
        // "<" rather than "&lt;".
        List<ReplaceExecuteLog> logList = getReplaceExecuteLogs(Arrays.asList(filter), false);
        StringBuilder sb = new StringBuilder();
        for (int i =0; i<logList.size();i++){
            ReplaceExecuteLog replaceExecuteLog = logList.get(i);
            sb.append(replaceExecuteLog.getContent()).append(SystemUtil.LINE_SEPARATOR);
        }
        File file = new File(PathUtil.getReplaceRepoPath(), replace.getId() + SystemUtil.FILE_SEPARATOR + replace.getExecuteId() + SystemUtil.FILE_SEPARATOR + replace.getName() + ".log");
        // The replace name becomes the log file name; the directory check stops a name that would
        // escape the execution directory.
        checkInExecuteDir(replace, file);
        // The directory is created only after the path check passes, so a rejected name creates
        // nothing.
        file.getParentFile().mkdirs();
        try {
            FileUtil.writeText(file, sb.toString());
        } catch (IOException e) {
            throw new ShowableException("导出日志失败!", e);
        }
    }


    /**
     * Validates every target in list order and stops at the first problem with a
     * ShowableException. It checks that the agent answers, the path exists, the free space at the
     * path and at the agent home, write access, owner and group on non-Windows hosts, dmserver for
     * types 1 and 2, and script credentials. Nothing is stored; the per-URL maps live only for
     * this call.
     */
    @Override
    public void checkReplaceConfigs(TaskMetaData taskMetaData) {
        List<ReplaceConfig> replaceConfigs = taskMetaData.getReplaceConfigs();

        // RPC proxies are cached per URL so several targets on the same agent reuse one proxy.
        Map<String, IFileService> fileServiceMap = new HashMap<>();
        // The three maps hold proxies by the exact URL string, so URLs that differ only in spacing
        // or case get separate proxies.
        Map<String, IAgentService> agentServiceMap = new HashMap<>();
        Map<String, ISystemService> systemServiceMap = new HashMap<>();


        // An empty config list passes without any remote call.
        for (int i = 0; i < replaceConfigs.size(); i++) {
            ReplaceConfig replaceConfig = replaceConfigs.get(i);
            String rpcUrl = replaceConfig.getAgentServiceUrl();

            IAgentService agentService = agentServiceMap.get(rpcUrl);
            if ( agentService == null ) {
                agentService = Rpc.getService(rpcUrl, IAgentService.class);
                agentServiceMap.put(rpcUrl, agentService);
            }
            try {
                // getAgentId serves only as a reachability probe; its value is discarded and any
                // failure reports the host as unreachable.
                agentService.getAgentId();
            } catch (Exception e) {
                throw new ShowableException("连接主机(" + rpcUrl + ")失败!", e);
            }

            IFileService fileService = fileServiceMap.get(rpcUrl);
            if ( fileService == null ) {
                fileService = Rpc.getService(rpcUrl, IFileService.class);
                fileServiceMap.put(rpcUrl, fileService);
            }

            boolean flag = false;
            try {
                // The path must already exist on the target; an RPC error and a missing path give
                // different messages.
                flag = fileService.existFile(replaceConfig.getPath(), false);
            } catch (Exception e) {
                throw new ShowableException("检测主机(" + rpcUrl + ")路径(" + replaceConfig.getPath() + ")失败!", e);
            }
            if ( !flag ) {
                throw new ShowableException("主机(" + rpcUrl + ")路径(" + replaceConfig.getPath() + ")不存在!");
            }

            // The upload path is resolved again for each target, from the same metadata. The space
            // rule works out as follows: a 300 MB file needs 1500 MB free, while a 100 MB file
            // needs the 1 GB floor, since 500 MB is below it.
            File uploadFile = new File(getUploadFilePath(taskMetaData));
            long freeSize = 0;
            try {
                freeSize = fileService.getDirFreeSpace(replaceConfig.getPath());
            } catch (Exception e) {
                throw new ShowableException("检测主机(" + rpcUrl + ")路径(" + replaceConfig.getPath() + ")的可用空间失败!", e);
            }

            // require at least 5 times the upload size and no less than 1 GB
            if ( freeSize < 5*uploadFile.length() || freeSize < 1073741824L ) {
                throw new ShowableException("主机(" + rpcUrl + ")路径(" + replaceConfig.getPath() + ")的可用空间不足!");
            }


            String agentHome="";
            try {
                agentHome = agentService.getAgentHome();
                // The agent home is fetched and measured in one try, so an error in either call
                // names whatever agentHome held at that point, possibly the empty string.
                freeSize = fileService.getDirFreeSpace(agentHome);
            } catch (Exception e) {
                throw new ShowableException("检测主机(" + rpcUrl + ")路径(" + agentHome + ")的可用空间失败!", e);
            }
            // The agent home is checked with the same thresholds, since the agent also stores data
            // there; its free space replaces the value measured for the target path.
            if ( freeSize < 5*uploadFile.length() || freeSize < 1073741824L ) {
                throw new ShowableException("主机(" + rpcUrl + ")路径(" + agentHome + ")的可用空间不足!");
            }

            try {
                // Write access is checked on the target path only; the agent home is checked just
                // for space.
                flag = fileService.canWrite(replaceConfig.getPath());
            } catch (Exception e) {
                throw new ShowableException("检测主机(" + rpcUrl + ")路径(" + replaceConfig.getPath() + ")的写权限失败!", e);
            }
            if ( !flag ) {
                throw new ShowableException("主机(" + rpcUrl + ")路径(" + replaceConfig.getPath() + ")无写权限!");
            }





            ISystemService systemService = systemServiceMap.get(rpcUrl);
            if ( systemService == null ) {
                systemService = Rpc.getService(rpcUrl, ISystemService.class);
                systemServiceMap.put(rpcUrl, systemService);
            }

            // The OS answer decides both whether owner and group are validated and whether the
            // dmserver file is looked up with the .exe suffix.
            boolean isWindows = false;
            try {
                isWindows = systemService.isWindows();
            } catch (Exception e) {
                throw new ShowableException("获取主机(" + rpcUrl + ")信息失败!", e);
            }
            if ( !isWindows ) {
                if ( StringUtil.isNotEmpty(replaceConfig.getOwner()) ) {
                    String ownerAndGroup = replaceConfig.getOwner()+":"+replaceConfig.getGroup();
                    try {
                        // Owner and group are checked together in one remote call, using the
                        // untrimmed config values.
                        flag = systemService.isExisOsUserAndGroup(replaceConfig.getOwner(), replaceConfig.getGroup());
                    } catch (Exception e) {
                        throw new ShowableException("校验主机(" + rpcUrl + ")的所有者和组信息(" + ownerAndGroup + ")失败!", e);
                    }
                    if ( !flag ) {
                        throw new ShowableException("主机(" + rpcUrl + ")不存在所有者和组(" + ownerAndGroup + ")!");
                    }

                    String[] userNameAndGroupId = null;
                    try {
                        userNameAndGroupId = systemService.getOsUserNameAndGroupId();
                    } catch (Exception e) {
                        throw new ShowableException("校验主机(" + rpcUrl + ")的所有者和组信息(" + ownerAndGroup + ")失败!", e);
                    }
                    // The reply must have exactly two elements; element 0 is treated as the
                    // agent's current user name.
                    if ( userNameAndGroupId.length != 2 ) {
                        throw new ShowableException("校验主机(" + rpcUrl + ")的所有者和组信息(" + ownerAndGroup + ")失败!");
                    }
                    // Setting an owner needs the agent to run as root or as that owner; any other
                    // user is rejected.
                    if ( !userNameAndGroupId[0].equals("root") && !userNameAndGroupId[0].equals(replaceConfig.getOwner()) ) {
                        throw new ShowableException("主机(" + rpcUrl + ")的当前用户为" + userNameAndGroupId[0] + ",无法设置所有者和组为" + ownerAndGroup+"!");
                    }
                }

                if ( StringUtil.isNotEmpty(replaceConfig.getPermission()) ) {

                }
            }

            // Types 1 and 2 require a dmserver binary (dmserver.exe on Windows) in the target
            // path.
            if ( taskMetaData.getReplace().getType() == 1 || taskMetaData.getReplace().getType() == 2 ) {
                // The file is joined to the path with "/" on both Windows and other hosts.
                String fileName = "dmserver"+(isWindows?".exe":"");
                try {
                    flag = fileService.existFile(replaceConfig.getPath() + "/" + fileName, true);
                } catch (Exception e) {
                    throw new ShowableException("校验主机(" + rpcUrl + ")路径(" + replaceConfig.getPath() + ")下"+fileName+"文件失败!");
                }
                if ( !flag ) {
                    throw new ShowableException("主机(" + rpcUrl + ")路径(" + replaceConfig.getPath() + ")下无" + fileName + "文件!");
                }
            }

            String preScriptContent = StringUtil.trimToEmpty(replaceConfig.getPreScriptContent());
            String postScriptContent = StringUtil.trimToEmpty(replaceConfig.getPostScriptContent());

            // Scripts run as the given OS user, so both user and password are required whenever
            // either script is set.
            if ( StringUtil.isNotEmpty(preScriptContent) || StringUtil.isNotEmpty(postScriptContent) ) {
                String user = StringUtil.trimToEmpty(replaceConfig.getUser());
                if ( StringUtil.isEmpty(user) ) {
                    throw new ShowableException("主机(" + rpcUrl + ")已配置脚本内容，用户名不能为空!");
                }
                // The password is checked untrimmed while the user is trimmed, so a user of only
                // spaces is rejected but a password of only spaces passes.
                if ( StringUtil.isEmpty(replaceConfig.getPassword()) ) {
                    throw new ShowableException("主机(" + rpcUrl + ")已配置脚本内容，密码不能为空!");
                }
            }

        }
    }


    /**
     * Returns the same TaskMetaData object. It is unchanged when the replace has no last execution
     * or no config was saved for it; otherwise its config list is replaced.
     */
    @Override
    public TaskMetaData getReplaceConfigs(TaskMetaData taskMetaData) {
        Replace replace = taskMetaData.getReplace();
        if ( replace.getLastReplaceExecute() == null ) {
            return taskMetaData;
        }
        // Configs are looked up under the last execution's id, the key saveReplaceConfig used when
        // storing them.
        String configJson = replaceDao.getReplaceConfig(replace.getId(), replace.getLastReplaceExecute().getId());
        if ( StringUtil.isEmpty(configJson) ) {
            return taskMetaData;
        } else {
            // The saved JSON array is parsed back into ReplaceConfig objects, in the order in
            // which they were saved.
            List<ReplaceConfig> replaceConfigList =  JsonUtil.arrayFromJson(configJson, ReplaceConfig.class);
            taskMetaData.setReplaceConfigs(replaceConfigList);
            return taskMetaData;
        }
    }





}
