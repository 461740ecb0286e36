/*
 * Declares the GWT RPC contract, served at "dmmonitor", for driving a cluster monitor from the
 * browser. It finds monitor ids for a group and runs commands through a monitor, reading back the
 * command history and queue. It also starts the monitor from an ini file path, reads ini content,
 * and lists and downloads log files. Lookups are keyed three ways: by groupId for monitor ids and
 * instance search, by monitorId for commands and history, and by instanceName for the rest.
 * Exactly three operations carry a name and auditParameter = true: exeCmd, startMonitor and
 * downDmmonitorLogFiles, and each of them takes a Group first.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.dem.client.model.dma.DmMonitorCmd;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("dmmonitor")
public interface IDmMonitorService extends IRemoteService {

    /**
     * 根据集群id获取所有部署在集群主机上的监视器id
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    String[] getMonitorIdByGroupId(String groupId);

    /**
     * 通过监视器执行命令
     *
     * @param monitorId 监视器id
     * @param monitorCmd 执行的监视器脚本命令
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, name = "集群通过监视器执行命令", operation = ServiceAnnotation.Operation.SET, auditParameter = true, session = ServiceAnnotation.Session.DEM_SESSION)
    void exeCmd(Group group, String monitorId, DmMonitorCmd monitorCmd);

    /**
     * 实例搜索
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    String[] getGrpInstName(String groupId, String instnameLike, boolean includeQueryRouteGroup);

    /**
     * 获取本次打开命令行界面下的执行命令历史
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<DmMonitorCmd> getHistoryCmds(String monitorId);

    /**
     * 启动dmmonitor监视器
     * 
     * @param instanceName 待操作实例名
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, name = "启动集群监视器", operation = ServiceAnnotation.Operation.SET, auditParameter = true, session = ServiceAnnotation.Session.DEM_SESSION)
    void startMonitor(Group group, String instanceName, String dmmmonitorIniFileFullPath);

    /**
     * 获取dmmonitor.ini文件内容
     * 
     * @param instanceName 实例名称
     * @param listName 监视器实例name
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    String getDmmonitorIniContent(String instanceName, String listName);

    /**
     * 查看dmmonitor是否存在
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    boolean existDmmonitor(String instanceName);

    /**
     * 获取队列中等待或执行的命令
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    DmMonitorCmd[] getCmdsInQueue(String instanceName);

    /**
     * 获取dmmonitor日志文件列表
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<RemoteFile> getDmmonitorLogFiles(String instanceName);

    /**
     * 下载dmmonitor日志文件
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, name = "下载集群监视器日志文件", operation = ServiceAnnotation.Operation.GET, auditParameter = true, session = ServiceAnnotation.Session.DEM_SESSION)
    String downDmmonitorLogFiles(Group group, String instanceName, List<RemoteFile> selectedList);
}
