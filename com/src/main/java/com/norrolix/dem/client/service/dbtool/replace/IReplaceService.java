/*
 * Declares the GWT RPC contract for upgrade (replace) configurations. It covers creating, listing,
 * changing and deleting Replace records, editing and checking their TaskMetaData, starting and
 * stopping executions, and reading execution records and their logs. Every method carries a
 * ServiceAnnotation with module REPLACE and session DEM_SESSION and is tagged Operation.GET or
 * Operation.SET. Configurations are addressed by long ids and executions by String ids;
 * stopReplaceExecute takes one of each. Client code calls the matching IReplaceServiceAsync
 * methods, which reach the server at the tool_replace path.
 */
package com.norrolix.dem.client.service.dbtool.replace;

import com.norrolix.agent.plugin.service.model.ReplaceExecuteLog;
import com.norrolix.dem.client.model.dbtool.replace.Replace;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceExecute;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceExecuteFilter;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceExecuteLogFilter;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceFilter;
import com.norrolix.dem.client.model.dbtool.replace.TaskMetaData;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * GWT resolves this relative path against the module base URL when the async proxy is created, so
 * the server's servlet mapping has to use the same tool_replace segment or calls will not reach
 * the implementation.
 */
@RemoteServiceRelativePath("tool_replace")
public interface IReplaceService extends IRemoteService {
    @ServiceAnnotation(name = "获取升级配置列表", module = DemModule.REPLACE, operation = Operation.GET, session = Session.DEM_SESSION)
    List<Replace> getReplaces(List<ReplaceFilter> filters);

    @ServiceAnnotation(name = "创建升级配置", module = DemModule.REPLACE, operation = Operation.SET, session = Session.DEM_SESSION)
    Replace createReplace(Replace replace);

    /**
     * The async twin names the String parameter sessionId instead of id; GWT pairs methods by name
     * and parameter types, not parameter names, so the pairing still holds.
     */
    @ServiceAnnotation(name = "启动升级", module = DemModule.REPLACE, operation = Operation.SET, session = Session.DEM_SESSION)
    void startExecute(String id, TaskMetaData taskMetaData);

    /**
     * 获取升级库
     *
     * @param replaceId 升级库ID
     * @return 升级库
     */
    @ServiceAnnotation(name = "获取升级库，并设置CONFIG_STATUS为配置状态", module = DemModule.REPLACE, operation = Operation.GET, session = Session.DEM_SESSION)
    Replace getUpgradeDBByIdAndReConfig(long replaceId);

    /**
     * 获取升级配置的执行日志信息
     */
    @ServiceAnnotation(name = "获取升级配置的执行日志信息", module = DemModule.REPLACE, operation = Operation.GET, session = Session.DEM_SESSION)
    List<ReplaceExecuteLog> getReplaceExecuteLogs(List<ReplaceExecuteLogFilter> args);

    /**
     * 获取升级配置的执行信息
     */
    @ServiceAnnotation(name = "获取升级配置的执行信息", module = DemModule.REPLACE, operation = Operation.GET, session = Session.DEM_SESSION)
    List<ReplaceExecute> getReplaceExecutes(List<ReplaceExecuteFilter> args);

    /**
     * Executions are looked up by a String id, unlike Replace configurations, which
     * getReplaceById, modifyReplace and deleteReplace address by long id.
     */
    @ServiceAnnotation(name = "获取指定ID的升级操作", module = DemModule.REPLACE, operation = Operation.GET, session = Session.DEM_SESSION)
    ReplaceExecute getReplaceExecuteById(String id);

    @ServiceAnnotation(name = "修改升级配置", module = DemModule.REPLACE, operation = Operation.SET, session = Session.DEM_SESSION)
    void modifyReplace(long id, Replace newReplace);

    @ServiceAnnotation(name = "删除升级配置", module = DemModule.REPLACE, operation = Operation.SET, session = Session.DEM_SESSION)
    void deleteReplace(long id);

    /**
     * Bulk form of deleteReplace that takes whole Replace objects instead of ids, and it carries
     * the same annotation name text as deleteReplace.
     */
    @ServiceAnnotation(name = "删除升级配置", module = DemModule.REPLACE, operation = Operation.SET, session = Session.DEM_SESSION)
    void deleteReplaces(List<Replace> replaceList);

    @ServiceAnnotation(name = "修改升级类型", module = DemModule.REPLACE, operation = Operation.SET, session = Session.DEM_SESSION)
    void modifyReplaceType(long id, int type);

    @ServiceAnnotation(name = "获取指定ID的升级配置", module = DemModule.REPLACE, operation = Operation.GET, session = Session.DEM_SESSION)
    Replace getReplaceById(long id);

    /**
     * Needs both the configuration's long id and the execution's String id; the boolean result
     * reaches async callers boxed as Boolean.
     */
    @ServiceAnnotation(name = "停止升级操作", module = DemModule.REPLACE, operation = Operation.SET, session = Session.DEM_SESSION)
    boolean stopReplaceExecute(long id, String replaceExecuteId);

    @ServiceAnnotation(name = "获取升级配置文本", module = DemModule.REPLACE, operation = Operation.GET, session = Session.DEM_SESSION)
    String getMetadataText(TaskMetaData metadata);

    /**
     * Takes a target path string together with the metadata and returns nothing, yet it is tagged
     * Operation.GET like the read methods.
     */
    @ServiceAnnotation(name = "导出升级配置到文本", module = DemModule.REPLACE, operation = Operation.GET, session = Session.DEM_SESSION)
    void exportMetadataToTxt(String exePath, TaskMetaData metadata);

    @ServiceAnnotation(name = "导出升级执行日志", module = DemModule.REPLACE, operation = Operation.GET, session = Session.DEM_SESSION)
    void exportExecuteLogs(Replace replace);

    @ServiceAnnotation(name = "保存升级配置", module = DemModule.REPLACE, operation = Operation.SET, session = Session.DEM_SESSION)
    void saveReplaceConfig(TaskMetaData metadata);

    /**
     * Nothing is returned, and GWT RPC does not send server-side changes to the argument back, so
     * any problem the check finds can reach the caller only as a thrown exception.
     */
    @ServiceAnnotation(name = "校验升级配置", module = DemModule.REPLACE, operation = Operation.GET, session = Session.DEM_SESSION)
    void checkReplaceConfigs(TaskMetaData metadata);

    /**
     * Takes and returns a TaskMetaData; because GWT RPC serializes arguments, the caller has to
     * use the returned object, since changes the server makes to its copy of the argument are not
     * sent back.
     */
    @ServiceAnnotation(name = "获取升级配置", module = DemModule.REPLACE, operation = Operation.GET, session = Session.DEM_SESSION)
    TaskMetaData getReplaceConfigs(TaskMetaData metadata);

    /**
     * Selects the execution through the same ReplaceExecuteLogFilter list that
     * getReplaceExecuteLogs takes, rather than through an id argument, and returns it with its
     * progress logs.
     */
    @ServiceAnnotation(name = "获取升级执行信息包含详细进度日志", module = DemModule.REPLACE, operation = Operation.GET, session = Session.DEM_SESSION)
    ReplaceExecute getReplaceExecuteByIdWithLogs(List<ReplaceExecuteLogFilter> args);
}
