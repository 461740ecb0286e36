/*
 * Gives GWT client code the non-blocking form of IMainframeService. Each method repeats a
 * synchronous method's name and parameter types, adds an AsyncCallback as the last parameter and
 * returns void, so the server's answer arrives later through the callback's success or failure
 * method. Primitive results are boxed, so long becomes Long and void becomes Void. A change to a
 * method in IMainframeService needs the same change here, or GWT will reject the pair.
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
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IMainframeServiceAsync extends IRemoteServiceAsync {

    /**
     * The callback type is Long because the synchronous method returns a primitive long.
     */
    void getMainframeCount(List<MainframeFilter> filters, AsyncCallback<Long> callback);

    /**
     * The parameter is named topN here and statTopN on the synchronous side; only the int type at
     * this position has to match.
     */
    void getMainframes(long start, long end, List<MainframeFilter> filters, int topN, AsyncCallback<List<Mainframe>> callback);

    void getMainframeStats(MainframeStatFilter filter, long start, long end, AsyncCallback<List<MainframeStat>> callback);

    void getMainframeDisks(MainframeDiskFilter diskFilter, AsyncCallback<List<MainframeStat>> callback);

    void modifyMainframe(String mainframeId, String mainframeName, AsyncCallback<Void> callback);

    /**
     * The first parameter is named selection, but it keeps the List<Mainframe> type of the
     * synchronous method, and the callback receives that method's String result.
     */
    void deleteMainframes(List<Mainframe> selection, boolean isBatchDelete, AsyncCallback<String> asyncCallback);

    void setMainframeNetCfg(List<Mainframe> mainframes, AsyncCallback<Void> callback);

    /**
     * The Boolean callback mirrors the boxed Boolean return, so onSuccess can be handed null.
     */
    void addSubscriptionMainframe(long mainframeId, String ip, AsyncCallback<Boolean> async);

    void cancleSubscriptionMainframe(long userId, String ip,  AsyncCallback<Void> async);

    void getMainframeCoreCount(String mainframeId, MainframeCoreFilter coreFilter, AsyncCallback<Long> callback);

    void getMainframeCores(String mainframeId, MainframeCoreFilter coreFilter, AsyncCallback<List<MainframeCore>> callback);

    void createMainframeCore(MainframeCore core, AsyncCallback<Void> callback);

    void modifyMainframeCore(MainframeCore core, AsyncCallback<Void> callback);

    void modifyMainframeCoreForbidden(MainframeCore core, AsyncCallback<MainframeCore> callback);

    void deleteMainframeCore(MainframeCore core, AsyncCallback<Void> callback);

    /**
     * As in the synchronous method, the two filters of the same type are told apart only by their
     * order.
     */
    void getMainframeCoreHistoryCount(long coreId, MainframeCoreHistoryFilter historyFilter, MainframeCoreHistoryFilter ignoredFilter, AsyncCallback<Long> callback);

    void getMainframeCoreHistory(long coreId, MainframeCoreHistoryFilter historyFilter, MainframeCoreHistoryFilter ignoredFilter, long start, long end, AsyncCallback<List<MainframeCoreHistory>> callback);

    void markSelectMainframeHistory(List<Long> ids, AsyncCallback<Void> callback);

    void markAllMainframeHistory(long coreId, AsyncCallback<Void> callback);

    void deleteSelectMainframeCoreHistory(List<Long> historyIds, AsyncCallback<Void> callback);

    void getMainframeScriptList(MainframeScriptFilter filter, AsyncCallback<List<MainframeScript>> async);

    void getMainframeScriptStatCount(MainframeScriptStatFilter filter, AsyncCallback<Long> async);

    void getMainframeScriptStatList(MainframeScriptStatFilter filter, long start, long end, AsyncCallback<List<MainframeScriptStat>> async);

    void ignoreAllMainframeAlertHistories(AsyncCallback<Void> asyncCallback);

    void getPaneObjects(List<MainframeFilter> filters, AsyncCallback<List<Mainframe>> async);

    /**
     * The String answer of the network configuration check comes back through this callback.
     */
    void checkSaveMainframeNetCfg(List<Mainframe> mainframes, AsyncCallback<String> asyncCallback);
}
