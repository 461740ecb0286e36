/*
 * Data access for UdScript entries: create, modify, single and batch delete, filtered counts and
 * pages, and lookup by server ids. It also returns each script's Resource lists and handles the
 * per-server MainframeScript assignments and their MainframeScriptStat results, which are counted
 * and paged with a shared filter and saved one record at a time.
 */
package com.norrolix.dem.server.dao.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeScript;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeScriptStat;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.UdScript;
import com.norrolix.dem.client.model.dma.filter.MainframeScriptFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeScriptStatFilter;
import com.norrolix.dem.client.model.dma.filter.UdScriptFilter;

import java.util.List;

public interface IUdScriptDao {
    UdScript createUdScript(UdScript script);

    UdScript modifyUdScript(UdScript script);

    /**
     * Takes a boxed Long, while getUdScriptById takes a primitive long; deleteUdScripts covers
     * several ids in one call.
     */
    void deleteUdScript(Long id);

    void deleteUdScripts(List<Long> ids);

    UdScript getUdScriptById(long id);

    /**
     * Pairs with getUdScriptList: both take the same List of UdScriptFilter, so the total can size
     * its offset and limit windows.
     */
    long getUdScriptCount(List<UdScriptFilter> filters);

    List<UdScript> getUdScriptList(List<UdScriptFilter> filters, long offset, long limit);

    /**
     * Selects scripts by server id strings instead of by filters.
     */
    List<UdScript> getUdScriptListByMfIds(List<String> mfIds);

    List<Resource> getUdScriptResourceList(long id);

    /**
     * Same id argument and Resource return type as getUdScriptResourceList, but kept as a separate
     * query.
     */
    List<Resource> getUdScriptDetailResourceList(long id);

    List<MainframeScript> getMainframeScriptList(MainframeScriptFilter filter);

    /**
     * Pairs with getMainframeScriptStatList through the same MainframeScriptStatFilter type,
     * giving the total for its offset and row paging.
     */
    long getMainframeScriptStatCount(MainframeScriptStatFilter mainframeScriptStatFilter);

    List<MainframeScriptStat> getMainframeScriptStatList(MainframeScriptStatFilter mainframeScriptStatFilter, long offset, long row);

    /**
     * Saves one stat record per call, whereas IUdSqlDao saves its stats as a list.
     */
    void saveMainframeScriptStat(MainframeScriptStat mainframeScriptStat);
}
