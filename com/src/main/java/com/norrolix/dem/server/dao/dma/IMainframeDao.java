/*
 * Data access for servers: lookup, filtered counts and paged lists, saving MainframeInfo and
 * MainframeStat records from the gather model, network settings, and per-user subscriptions keyed
 * by a long uid and a String server id. Per-core monitoring has create, modify, forbid and delete
 * calls, plus a history store that is counted, paged, marked and deleted. History queries take a
 * long mainframeID, while getMainframeById and getMainframeCores take String ids, so callers must
 * hold the right form. getMainframeById and getMainframes both take an int typ that is passed as
 * given.
 */
package com.norrolix.dem.server.dao.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeCore;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeCoreHistory;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeCoreStat;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeStat;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.MainframeCoreFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeCoreHistoryFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeDiskFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeStatFilter;

import java.util.List;

/**
 * 服务器dao
 */
public interface IMainframeDao {

    //根据服务器id 获取服务器
    Mainframe getMainframeById(String mainframeId, int typ);

    //获取服务器个数
    long getMainframeCount(List<MainframeFilter> filters);

    //获取服务器列表
    List<Mainframe> getMainframes(long offset, long size, List<MainframeFilter> filters, int typ);

    // 保存服务器信息
    void saveMainframeInfo(MainframeInfo mainframeInfo);

    // 保存服务器监控
    void saveMainframeStat(MainframeStat mainframeStat);

    //获取服务器监控统计信息
    List<MainframeStat> getMainframeStats(MainframeStatFilter filter, long realPageStart, long pageSize);

    //获取服务器磁盘列表
    List<MainframeStat> getMainframeDisks(MainframeDiskFilter filter);

    //修改服务器
    void modifyMainframe(String id, String remarks);

    //删除服务器，
    void deleteMainframe(String id);

    /**
     * server or standby库是否存在实例
     * @param id
     */
    boolean isMainframeExistDb(String id);

    //修改服务器网络配置
    void setMainframeNetCfg(MainframeInfo info);

    //通过服务器ID订阅可监控服务器
    void addSubscriptionMainframe(long uid, String mid);

    //取消订阅可监控服务器
    void cancleSubscriptionMainframe(long uid, String mid);

    //保存核心统计信息
    void saveMainframeCoreHistoryStat(List<MainframeCoreStat> historyStatList);

    //获取核心列表
    List<MainframeCore> getMainframeCores(String mainframeID, MainframeCoreFilter mainframeCoreFilter);

    //获取核心计数
    long getMainframeCoreCount(String mainframeID, MainframeCoreFilter mainframeCoreFilter);

    //添加核心监控
    void createMainframeCore(MainframeCore mainframeCore);

    //修改核心监控
    void modifyMainframeCore(MainframeCore mainframeCore);

    //禁用/开启核心
    MainframeCore modifyMainframeCoreForbidden(MainframeCore mainframeCore);

    //删除核心
    void deleteMainframeCore(MainframeCore mainframeCore);

    //获取历史核心统计计数
    long getMainframeCoreHistoryCount(long mainframeID, MainframeCoreHistoryFilter mainframeCoreHistoryFilter,
                                      MainframeCoreHistoryFilter mainframeCoreHistoryFilter1);

    /**
     * Takes the same mainframeID and two MainframeCoreHistoryFilter arguments as
     * getMainframeCoreHistoryCount, plus realPageStart and pageSize for one page, so the count and
     * the page stay consistent only when both calls get identical filters.
     */
    List<MainframeCoreHistory> getMainframeCoreHistory(long mainframeID, MainframeCoreHistoryFilter mainframeCoreHistoryFilter,
                                                       MainframeCoreHistoryFilter mainframeCoreHistoryFilter1, long realPageStart, long pageSize);

    /**
     * Acts on a caller-chosen list of history record ids, not on a server, in contrast to
     * markAllMainframeCoreHistory.
     */
    void markSelectMainframeCoreHistory(List<Long> ids);

    /**
     * Scoped by mainframeID instead of by a list of record ids, so no ids need to be fetched
     * first.
     */
    void markAllMainframeCoreHistory(long mainframeID);

    /**
     * Takes the same Long id list form as markSelectMainframeCoreHistory.
     */
    void deleteSelectMainframeCoreHistory(List<Long> ids);

    /**
     * 通过用户权限过滤数据项目
     * @param filters
     * @return
     */
    public List<Mainframe> getPaneObjects(long uid, List<MainframeFilter> filters);

}
