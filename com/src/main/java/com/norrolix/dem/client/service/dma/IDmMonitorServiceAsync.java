/*
 * Callback-style counterpart of IDmMonitorService for GWT client code, with one method for each
 * synchronous operation. Each takes the same arguments plus a trailing AsyncCallback that receives
 * the result once the server replies. Return types move into the callback's type parameter: arrays
 * and lists stay unchanged, boolean becomes Boolean and void becomes Void.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.dem.client.model.dma.DmMonitorCmd;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IDmMonitorServiceAsync extends IRemoteServiceAsync {

    void getMonitorIdByGroupId(String groupId, AsyncCallback<String[]> asyncCallback);

    void getDmmonitorIniContent(String instanceName, String listName, AsyncCallback<String> asyncCallback);

    void existDmmonitor(String instanceName, AsyncCallback<Boolean> asyncCallback);

    /**
     * The call returns before the monitor is started, so work that relies on a started monitor,
     * such as calling exeCmd, belongs in this callback's onSuccess.
     */
    void startMonitor(Group group, String instanceName, String dmmmonitorIniFileFullPath,   AsyncCallback<Void> asyncCallback);

    void exeCmd(Group group, String monitorId, DmMonitorCmd cmd, AsyncCallback<Void> asyncCallback);

    void getGrpInstName(String groupId, String instnameLike, boolean includeQueryRouteGroup,
                        AsyncCallback<String[]> asyncCallback);

    void getHistoryCmds(String monitorId, AsyncCallback<List<DmMonitorCmd>> asyncCallback);

    void getCmdsInQueue(String instanceName, AsyncCallback<DmMonitorCmd[]> asyncCallback);

    void getDmmonitorLogFiles(String instanceName, AsyncCallback<List<RemoteFile>> asyncCallback);

    void downDmmonitorLogFiles(Group group, String instanceName, List<RemoteFile> selectedList,
                                AsyncCallback<String> asyncCallback);
}
