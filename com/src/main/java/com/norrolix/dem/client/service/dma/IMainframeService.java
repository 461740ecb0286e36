/*
 * Declares the GWT RPC contract, served at the relative path "dma_mainframe", through which client
 * code reads and changes mainframe records and the data hung off each mainframe: statistics,
 * disks, cores, core history, scripts and script statistics. Every method carries a
 * ServiceAnnotation that names the RESOURCE module, marks the call as a read (GET) or a change
 * (SET), and names the DEM_SESSION session kind. Several reads come as a count method and a list
 * method that take the same filter types. IMainframeServiceAsync must declare each method here
 * with the same name and parameter types plus a trailing callback, because GWT pairs the two
 * interfaces by signature.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeCore;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeCoreHistory;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeScript;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeScriptStat;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeStat;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.MainframeCoreFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeCoreHistoryFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeDiskFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeScriptFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeScriptStatFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeStatFilter;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * GWT resolves this path against the module base URL, so the server servlet must be mapped to the
 * same name; renaming one without the other breaks every call in this interface.
 */
@RemoteServiceRelativePath("dma_mainframe")
public interface IMainframeService extends IRemoteService {

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.GET, session = Session.DEM_SESSION)
    long getMainframeCount(List<MainframeFilter> filters);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.GET, session = Session.DEM_SESSION)
    List<Mainframe> getMainframes(long start, long end, List<MainframeFilter> filters, int statTopN);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.GET, session = Session.DEM_SESSION)
    List<MainframeStat> getMainframeStats(MainframeStatFilter filter, long start, long end);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.GET, session = Session.DEM_SESSION)
    List<MainframeStat> getMainframeDisks(MainframeDiskFilter diskFilter);

    /**
     * This is the only method in this interface whose annotation sets auditParameter to true; it
     * also gives a name attribute and returns a String to the caller.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.SET, auditParameter = true, name = "删除主机监控", session = Session.DEM_SESSION)
    String deleteMainframes(List<Mainframe> mainframes, boolean isBatchDelete);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.SET, session = Session.DEM_SESSION)
    void modifyMainframe(String mainframeId, String mainframeName);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.SET, session = Session.DEM_SESSION)
    void setMainframeNetCfg(List<Mainframe> mainframes);

    /**
     * A boxed Boolean is returned instead of a primitive, so a null result can be serialized and
     * passed to the client callback.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.SET, session = Session.DEM_SESSION)
    Boolean addSubscriptionMainframe(long mainframeId, String ip);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.SET, session = Session.DEM_SESSION)
    void cancleSubscriptionMainframe(long userId, String ip);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.GET, session = Session.DEM_SESSION)
    long getMainframeCoreCount(String mainframeId, MainframeCoreFilter coreFilter);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.GET, session = Session.DEM_SESSION)
    List<MainframeCore> getMainframeCores(String mainframeId, MainframeCoreFilter coreFilter);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.SET, session = Session.DEM_SESSION)
    void createMainframeCore(MainframeCore core);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.SET, session = Session.DEM_SESSION)
    void modifyMainframeCore(MainframeCore core);

    /**
     * Unlike modifyMainframeCore, which returns nothing, this variant sends a MainframeCore back
     * to the caller.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.SET, session = Session.DEM_SESSION)
    MainframeCore modifyMainframeCoreForbidden(MainframeCore core);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.SET, session = Session.DEM_SESSION)
    void deleteMainframeCore(MainframeCore core);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.GET, session = Session.DEM_SESSION)
    long getMainframeCoreHistoryCount(long coreId, MainframeCoreHistoryFilter historyFilter, MainframeCoreHistoryFilter ignoredFilter);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.GET, session = Session.DEM_SESSION)
    List<MainframeCoreHistory> getMainframeCoreHistory(long coreId, MainframeCoreHistoryFilter historyFilter, MainframeCoreHistoryFilter ignoredFilter, long start, long end);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.SET, session = Session.DEM_SESSION)
    void markSelectMainframeHistory(List<Long> ids);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.SET, session = Session.DEM_SESSION)
    void markAllMainframeHistory(long coreId);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.SET, session = Session.DEM_SESSION)
    void deleteSelectMainframeCoreHistory(List<Long> historyIds);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.GET, session = Session.DEM_SESSION)
    List<MainframeScript> getMainframeScriptList(MainframeScriptFilter filter);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.GET, session = Session.DEM_SESSION)
    long getMainframeScriptStatCount(MainframeScriptStatFilter filter);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.GET, session = Session.DEM_SESSION)
    List<MainframeScriptStat> getMainframeScriptStatList(MainframeScriptStatFilter filter, long start, long end);

    /**
     * Takes no arguments and is a SET call with a name attribute, so its scope is decided entirely
     * on the server side.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.SET, name = "忽略所有主机的告警历史信息", session = Session.DEM_SESSION)
    void ignoreAllMainframeAlertHistories();

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.GET, name = "获取主机导航列表", session = Session.DEM_SESSION)
    List<Mainframe> getPaneObjects(List<MainframeFilter> filters);

    /**
     * Marked GET although it takes the same list type as setMainframeNetCfg, and it answers with a
     * String instead of changing anything.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.GET, name = "检查网络配置", session = Session.DEM_SESSION)
    String checkSaveMainframeNetCfg(List<Mainframe> mainframes);
}
