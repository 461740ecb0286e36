/*
 * Serves an API action that returns one live snapshot of metric values for a mainframe, a single
 * database or a database cluster. doProcess checks that the resource exists, fills in or validates
 * the metric keys, and then dispatches on the request type to one collector. That collector
 * appends MetricValuesData entries to a shared list, which is handed to processOnSuccess.
 * Mainframe data comes from an agent endpoint, while database and cluster data come from sessions
 * opened through DBConnectionService and removed from DBSessionCenter in a finally block. Cluster
 * collectors first build a Dashboard that picks one node to connect through, then read per-site
 * figures from it.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor.metric;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTs;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.system.DiskData;
import com.norrolix.common.util.system.NetData;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcOverview;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcStat;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDscSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMcopySite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMppSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseOverview;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;
import com.norrolix.dem.client.model.dbtool.dashboard.MainframeOverview;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.server.dao.dbtool.IDashboardDataDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.dao.dma.IGroupDao;
import com.norrolix.dem.server.dao.dma.IMainframeDao;
import com.norrolix.dem.server.service.dbtool.DBConnectionService;
import com.norrolix.dem.server.service.dbtool.dashboard.DashboardDataService;
import com.norrolix.dem.server.service.dma.DatabaseService;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data.metric.MetricGroupsData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data.metric.MetricValuesData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor.ResoureProcessor;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.request.metric.GetTopMetricsRequest;
import com.norrolix.dem.server.session.DBSessionCenter;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The annotations name the action getTopMetrics, the same name getReqDocExample passes to
 * ApiV2Util, and they declare MetricValuesData as the response data class whose filled-in shape
 * getRespDataJsonExample shows.
 */
@Action(name = "getTopMetrics", title = "查询监控TOP信息", funDesc = "查询指定对象的相关指标的监控TOP信息。(基本对应DEM资源监控对应资源打开后的实时监控)")
@RespData(type = 5, desc = "元监控(Metric)信息。", clazz = MetricValuesData.class)
public class GetTopMetrics extends ResoureProcessor {
    /**
     * Each constant below is a request parameter name, and its ReqParam annotation supplies the
     * documented description, sample value, value type and whether the parameter is required. Only
     * id and type are marked required. doProcess reads the parsed values from GetTopMetricsRequest
     * fields rather than through these constants.
     */
    @ReqParam(desc = "对象ID。", sampleValue = "1", type = String.class, require = true)
    public static final String REQ_PARAM_ID = "id";
    @ReqParam(desc = "####resource@metric_type", sampleValue = "MF", type = String.class, require = true)
    public static final String REQ_PARAM_TYPE = "type";
    /**
     * The sample shows keys separated by commas. When the list is absent, doProcess substitutes
     * every key defined for the resource's type and subtype, so leaving the parameter out asks for
     * everything.
     */
    @ReqParam(desc = "指标数组。为空时默认取所有指标", sampleValue = "net_receive,net_send", type = String.class, require = false)
    public static final String REQ_PARAM_METRIC_KEYS = "metricKeys";
    /**
     * The parsed flag reaches processOnSuccess as myRequest.compress, and no other code in this
     * class reads it.
     */
    @ReqParam(desc = "是否使用Deflate算法压缩数据。默认不压缩", sampleValue = "false", type = Boolean.class, require = false)
    public static final String REQ_PARAM_COMPRESS = "compress";
    /**
     * The three DAOs are obtained once, when the processor is constructed. All three are passed to
     * the existence check in doProcess. After that, mfDao loads the mainframe and dbDao loads
     * single databases and cluster nodes, while groupDao is used only for that check.
     */
    private IMainframeDao mfDao = DaoFactory.getDao(IMainframeDao.class);
    private IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
    private IGroupDao groupDao = DaoFactory.getDao(IGroupDao.class);

    /**
     * The base class receives a fresh GetTopMetricsRequest here, and doProcess later casts its
     * BaseRequest argument back to that type, so the constructor and the cast must name the same
     * request class.
     */
    public GetTopMetrics() {
        super(new GetTopMetricsRequest());
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.GET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        // The cast assumes the base hands back the request type supplied in the constructor. Any
        // other BaseRequest subtype fails here with a ClassCastException, before any lookup or
        // connection happens.
        GetTopMetricsRequest myRequest = (GetTopMetricsRequest) baseReq;
        // This rejects a missing resource before any connection is opened. The subType it returns
        // drives the cluster dispatch and the metric list.
        String subType = GetMetrics.checkResourceExist(myRequest.id, myRequest.type, this.mfDao, this.dbDao, this.groupDao);
        // When no metric keys are given, every key defined for this type and subtype is used.
        // Explicit keys are validated first, so unknown keys are rejected before any remote call
        // is made.
        if (isNull(myRequest.metricKeyList)) {
            myRequest.metricKeyList = getAllMetricKeys(myRequest.type, subType);
        } else {
            checkMetricsExist(myRequest.type, subType, myRequest.metricKeyList);
        }
        // One list is shared by whichever collector runs. Each collector appends entries in its
        // own order, and the list is sent as it stands, even when it is empty because nothing
        // matched or the type was unrecognised.
        List<MetricValuesData> mydata = new ArrayList<>();
        // The comparison is case-insensitive for type only. Metric keys and subType below are
        // matched exactly as given.
        String str = myRequest.type.toUpperCase();
        byte b = -1;
        // Each string switch dispatches on hashCode and then confirms with equals, so a hash
        // collision cannot pick the wrong branch. A type other than CLUSTER, DB or MF leaves b at
        // -1 and returns an empty list.
        switch (str.hashCode()) {
            case 1590074842:
                if (str.equals("CLUSTER"))
                    b = 2;
                break;
            case 2174:
                if (str.equals("DB"))
                    b = 1;
                break;
            case 2457:
                if (str.equals("MF"))
                    b = 0;
                break;
        }
        // Only the cluster path needs subType, because the cluster layout decides which sites are
        // queried. The mainframe and database collectors do not use it once key selection is done.
        switch (b) {
            case 0:
                addMFMetrics(mydata, myRequest);
                break;
            case 1:
                addDBMetrics(mydata, myRequest);
                break;
            case 2:
                addClusterMetrics(mydata, myRequest, subType);
                break;
        }
        // The list holds only metrics that produced at least one value, in request-key order
        // within each section.
        processOnSuccess(mydata, myRequest.compress);
    }

    /**
     * Mainframe metrics come from a single live agent call made once per request. Every entry
     * shares one timestamp so clients can align them.
     */
    private void addMFMetrics(List<MetricValuesData> mydata, GetTopMetricsRequest myRequest) {
        // A lookup that yields nothing leaves the result list unchanged, so the request then
        // succeeds with an empty list instead of failing.
        Mainframe mf = getMainframeById(myRequest.id);
        if (isNull(mf))
            return;
        // The agent endpoint is addressed by the mainframe's outer IP and its agent service port.
        // Both are read from the stored mainframe info, so getMfInfo must return a non-null value
        // for any mainframe that reaches this point.
        String host = mf.getMfInfo().getOuterIp();
        int port = mf.getMfInfo().getAgentServicePort();
        // The overview is used below without a null check, and grade is read without a check for
        // health_grade. Sub-sections such as cpuData, memData, netData and diskData may each be
        // null, and their metrics are then omitted.
        MainframeOverview overview = DashboardDataService.getMainframeOverviewByUrl(host, port);
        long ts = System.currentTimeMillis();
        // Keys are processed independently and in request order. A key listed twice therefore
        // yields two identical entries, and the output order follows the request list.
        for (String metricKey : myRequest.metricKeyList) {
            MetricValuesData metricValuesData = new MetricValuesData(metricKey, ts);
            String str = metricKey;
            byte b = -1;
            // The first switch only turns the key string into a small code, and the second switch
            // does the reading. Adding a mainframe metric means adding a matching entry to both
            // switches and to the key definitions that validation and the default key list draw
            // from.
            switch (str.hashCode()) {
                case -1411980766:
                    if (str.equals("disk_total"))
                        b = 19;
                    break;
                case -1410956161:
                    if (str.equals("disk_usage"))
                        b = 18;
                    break;
                case -1316345223:
                    if (str.equals("file_read"))
                        b = 20;
                    break;
                case -1006287444:
                    if (str.equals("cpu_system_percent"))
                        b = 1;
                    break;
                case -761513995:
                    if (str.equals("swap_usage"))
                        b = 7;
                    break;
                case -620771220:
                    if (str.equals("alert_count"))
                        b = 11;
                    break;
                case -2146983076:
                    if (str.equals("file_write"))
                        b = 21;
                    break;
                case 92584910:
                    if (str.equals("disk_free"))
                        b = 17;
                    break;
                case 92903629:
                    if (str.equals("alive"))
                        b = 10;
                    break;
                case 198783154:
                    if (str.equals("cpu_wait_percent"))
                        b = 2;
                    break;
                case 849735732:
                    if (str.equals("health_grade"))
                        b = 6;
                    break;
                case 1271141047:
                    if (str.equals("mem_usage"))
                        b = 5;
                    break;
                case 1291409642:
                    if (str.equals("net_send"))
                        b = 9;
                    break;
                case 1465046593:
                    if (str.equals("net_receive"))
                        b = 8;
                    break;
                case 1595785978:
                    if (str.equals("cpu_used_percent"))
                        b = 0;
                    break;
                case 2061227272:
                    if (str.equals("cpu_user_percent"))
                        b = 4;
                    break;
            }
            // Keys with no case here, and keys whose data section is null, add no values and are
            // dropped by the isNull check at the end of the loop.
            switch (b) {
                // All four CPU keys read from cpuData, so when cpuData is missing none of them
                // reports. The memory, network and disk keys may still report, because each is
                // guarded by its own section.
                case 0:
                    if (overview.cpuData != null)
                        metricValuesData.addMetric(overview.cpuData.getCpuUsedPercent());
                    break;
                case 1:
                    if (overview.cpuData != null)
                        metricValuesData.addMetric(overview.cpuData.getCpuSysPercent());
                    break;
                case 2:
                    if (overview.cpuData != null)
                        metricValuesData.addMetric(overview.cpuData.getCpuWaitPercent());
                    break;
                case 4:
                    if (overview.cpuData != null)
                        metricValuesData.addMetric(overview.cpuData.getCpuUserPercent());
                    break;
                case 5:
                    if (overview.memData != null)
                        metricValuesData.addMetric(overview.memData.getMemUsedPercent());
                    break;
                case 6:
                    metricValuesData.addMetric(overview.grade.getScore());
                    break;
                case 7:
                    if (overview.memData != null)
                        metricValuesData.addMetric(overview.memData.getSwapUsedPercent());
                    break;
                case 8:
                    // Each card is emitted with its own label, followed by one extra entry
                    // labelled "-TOTAL-" holding the aggregate. Two cards therefore yield three
                    // values.
                    if (overview.netData != null) {
                        NetData data = overview.netData;
                        // Produces one value per network card, labelled by card name. Iteration
                        // follows the card map's key set. getOrDefault falls back to a newly built
                        // NetCard only when the map holds null for a listed key, so the stored
                        // card's speed is used otherwise.
                        for (String key : data.getNetCardMap().keySet()) {
                            Map<String, String> map = new HashMap<>();
                            map.put("netCard", key);
                            metricValuesData.addMetric(map, data.getNetCardMap().getOrDefault(key, new NetData.NetCard()).getIspeed());
                        }
                        Map<String, String> infoLabels = new HashMap<>();
                        infoLabels.put("netCard", "-TOTAL-");
                        metricValuesData.addMetric(infoLabels, data.getTotalIspeed());
                    }
                    break;
                // Mirrors net_receive, using each card's ospeed and the total outbound figure. It
                // is again followed by one entry labelled "-TOTAL-".
                case 9:
                    if (overview.netData != null) {
                        NetData data = overview.netData;
                        for (String key : data.getNetCardMap().keySet()) {
                            Map<String, String> map = new HashMap<>();
                            map.put("netCard", key);
                            metricValuesData.addMetric(map, data.getNetCardMap().getOrDefault(key, new NetData.NetCard()).getOspeed());
                        }
                        Map<String, String> map1 = new HashMap<>();
                        map1.put("netCard", "-TOTAL-");
                        metricValuesData.addMetric(map1, data.getTotalOspeed());
                    }
                    break;
                case 10:
                    // Alive is encoded as 0 for "成功" and 2 for anything else. Unlike the database
                    // alive metric, mainframes have no 1 state.
                    metricValuesData.addMetric(StringUtil.equals(mf.getAliveStatus(false), "成功") ? 0 : 2);
                    break;
                case 11:
                    // The count is only loaded when the mainframe is read with
                    // Mainframe.PROP_ALERT_INFO, which getMainframeById requests.
                    metricValuesData.addMetric(mf.alertInfo.count);
                    break;
                case 17:
                    if (overview.diskData != null) {
                        DiskData data = overview.diskData;
                        // Produces one value per file store, labelled by its mount point under
                        // "directory". The disk_usage and disk_total cases below use the same
                        // labelling, so the three series line up by mount.
                        for (DiskData.FileStore disk : data.getFileStores()) {
                            Map<String, String> map = new HashMap<>();
                            map.put("directory", disk.getMount());
                            // Free space is derived, not read directly. For example, total 100 and
                            // used 40 gives 60 per mount point.
                            metricValuesData.addMetric(map, disk.getTotal() - disk.getUsed());
                        }
                    }
                    break;
                case 18:
                    if (overview.diskData != null) {
                        DiskData data = overview.diskData;
                        for (DiskData.FileStore disk : data.getFileStores()) {
                            Map<String, String> map = new HashMap<>();
                            map.put("directory", disk.getMount());
                            metricValuesData.addMetric(map, disk.getUsedPercent());
                        }
                    }
                    break;
                case 19:
                    if (overview.diskData != null) {
                        DiskData data = overview.diskData;
                        for (DiskData.FileStore disk : data.getFileStores()) {
                            Map<String, String> map = new HashMap<>();
                            map.put("directory", disk.getMount());
                            metricValuesData.addMetric(map, disk.getTotal());
                        }
                    }
                    break;
                case 20:
                    if (overview.diskData != null) {
                        DiskData data = overview.diskData;
                        // Per-disk read and write speeds reuse the "netCard" label key, so clients
                        // reading these series must look up that key, not "directory".
                        for (String key : data.getDiskStoreMap().keySet()) {
                            Map<String, String> map = new HashMap<>();
                            map.put("netCard", key);
                            metricValuesData.addMetric(map, data.getDiskStoreMap().getOrDefault(key, new DiskData.DiskStore()).getReadSpeed());
                        }
                        Map<String, String> infoLabels = new HashMap<>();
                        infoLabels.put("netCard", "-TOTAL-");
                        metricValuesData.addMetric(infoLabels, data.getTotalReadSpeed());
                    }
                    break;
                case 21:
                    if (overview.diskData != null) {
                        DiskData data = overview.diskData;
                        // Like file_read, this produces one value per disk store key plus a
                        // "-TOTAL-" entry, here carrying write speeds.
                        for (String key : data.getDiskStoreMap().keySet()) {
                            Map<String, String> map = new HashMap<>();
                            map.put("netCard", key);
                            metricValuesData.addMetric(map, data.getDiskStoreMap().getOrDefault(key, new DiskData.DiskStore()).getWriteSpeed());
                        }
                        Map<String, String> map1 = new HashMap<>();
                        map1.put("netCard", "-TOTAL-");
                        metricValuesData.addMetric(map1, data.getTotalWriteSpeed());
                    }
                    break;
            }
            if (!isNull(metricValuesData.values))
                mydata.add(metricValuesData);
        }
    }

    /**
     * Database metrics are collected in three passes over the requested keys. The first pass
     * covers those that need only the stored record, the second covers site data and the third
     * covers tablespace data. A key therefore appears in whichever pass knows it.
     */
    private void addDBMetrics(List<MetricValuesData> mydata, GetTopMetricsRequest myRequest) {
        // getDatabaseById also sets the health grade on the record before returning. A missing
        // record ends collection with no entries added.
        Database db = getDatabaseById(myRequest.id);
        if (isNull(db))
            return;
        // This opens a live session to the database. A connection failure raises an API error, not
        // an empty result.
        DatabaseOverview overview = getDatabaseOverview(db, myRequest.requestLocalhost);
        if (isNull(overview))
            return;
        // site and tsList are read once and drive the second and third passes. Each pass is
        // skipped outright when its source is absent, and the keys it would handle are then
        // dropped without an error.
        DatabaseSite site = overview.site;
        List<DatabaseTs> tsList = overview.tsList;
        // One timestamp is shared by all three passes, so every database entry in a response
        // carries the same time.
        long ts = System.currentTimeMillis();
        // The passes run one after another, so the output is grouped by pass rather than by
        // request order. For example, a request for tps followed by alive returns alive first,
        // because alive is handled in this first pass and tps in the site pass.
        for (String metricKey : myRequest.metricKeyList) {
            MetricValuesData metricValuesData = new MetricValuesData(metricKey, ts);
            String str = metricKey;
            byte b = -1;
            switch (str.hashCode()) {
                case -620771220:
                    if (str.equals("alert_count"))
                        b = 0;
                    break;
                case 92903629:
                    if (str.equals("alive"))
                        b = 1;
                    break;
            }
            switch (b) {
                case 0:
                    // The alert count comes from the stored record, which getDatabaseById loads
                    // with PROP_ALERT_INFO, and not from the live overview.
                    metricValuesData.addMetric(db.alertInfo.count);
                    break;
                case 1:
                    // Alive is encoded as 0 for "成功", 1 for "失败" and 2 for any other status.
                    metricValuesData.addMetric(StringUtil.equals(db.getAliveStatus(false), "成功") ? 0 : (StringUtil.equals(db.getAliveStatus(false), "失败") ? 1 : 2));
                    break;
            }
            if (!isNull(metricValuesData.values))
                mydata.add(metricValuesData);
        }
        // The site pass recognises a key set disjoint from those of the first and third passes, so
        // each known database key lands in at most one pass and produces at most one entry.
        if (site != null) {
            for (String metricKey : myRequest.metricKeyList) {
                MetricValuesData metricValuesData = new MetricValuesData(metricKey, ts);
                String str = metricKey;
                byte b = -1;
                switch (str.hashCode()) {
                    case -2146983076:
                        if (str.equals("file_write"))
                            b = 1;
                        break;
                    case -2088918068:
                        if (str.equals("mem_usage_mainframe"))
                            b = 9;
                        break;
                    case -1599430757:
                        if (str.equals("rlog_cur_lsn"))
                            b = 13;
                        break;
                    case -1579114458:
                        if (str.equals("dead_lock"))
                            b = 4;
                        break;
                    case -1316345223:
                        if (str.equals("file_read"))
                            b = 0;
                        break;
                    case -1050218032:
                        if (str.equals("cpu_usage_database"))
                            b = 6;
                        break;
                    case -709039843:
                        if (str.equals("task_wait_time"))
                            b = 27;
                        break;
                    case -348238333:
                        if (str.equals("mem_usage_database"))
                            b = 10;
                        break;
                    case -260310464:
                        if (str.equals("rlog_free_space"))
                            b = 15;
                        break;
                    case -151646817:
                        if (str.equals("rlog_flush_lsn"))
                            b = 12;
                        break;
                    case 112180:
                        if (str.equals("qps"))
                            b = 20;
                        break;
                    case 115063:
                        if (str.equals("tps"))
                            b = 23;
                        break;
                    case 82294046:
                        if (str.equals("rlog_total_space"))
                            b = 16;
                        break;
                    case 180994031:
                        if (str.equals("task_wait"))
                            b = 26;
                        break;
                    case 185691686:
                        if (str.equals("session_count"))
                            b = 21;
                        break;
                    case 663980689:
                        if (str.equals("rlog_file_lsn"))
                            b = 11;
                        break;
                    case 676362970:
                        if (str.equals("open_count"))
                            b = 31;
                        break;
                    case 790864287:
                        if (str.equals("session_active_count"))
                            b = 22;
                        break;
                    case 816132097:
                        if (str.equals("run_time"))
                            b = 24;
                        break;
                    case 849735732:
                        if (str.equals("health_grade"))
                            b = 30;
                        break;
                    case 1029932414:
                        if (str.equals("danger_event"))
                            b = 29;
                        break;
                    case 1219174521:
                        if (str.equals("lock_block"))
                            b = 3;
                        break;
                    case 1235892016:
                        if (str.equals("lock_total"))
                            b = 2;
                        break;
                    case 1291409642:
                        if (str.equals("net_send"))
                            b = 5;
                        break;
                    case 1465046593:
                        if (str.equals("net_receive"))
                            b = 7;
                        break;
                    case 1633893761:
                        if (str.equals("rlog_ckpt_lsn"))
                            b = 14;
                        break;
                    case 1919515039:
                        if (str.equals("cpu_usage_mainframe"))
                            b = 8;
                        break;
                    case 1925614810:
                        if (str.equals("trx_wait"))
                            b = 25;
                        break;
                }
                switch (b) {
                    // file_read and file_write map to getFi and getFo, while net_send and
                    // net_receive map to getNo and getNi. The cluster collectors below use the
                    // same pairing on their site fields, so the mappings should stay aligned when
                    // either side changes.
                    case 0:
                        metricValuesData.addMetric(site.getFi());
                        break;
                    case 1:
                        metricValuesData.addMetric(site.getFo());
                        break;
                    case 2:
                        // The total lock count is blocked plus unblocked. For example, 3 + 2 gives
                        // 5.
                        metricValuesData.addMetric(site.lockUnblockedCount + site.lockBlockedCount);
                        break;
                    case 3:
                        metricValuesData.addMetric(site.lockBlockedCount);
                        break;
                    case 4:
                        metricValuesData.addMetric(site.deadLockCount);
                        break;
                    case 5:
                        metricValuesData.addMetric(site.getNo());
                        break;
                    case 6:
                        metricValuesData.addMetric(site.getCpuDbUseRate());
                        break;
                    case 7:
                        metricValuesData.addMetric(site.getNi());
                        break;
                    case 8:
                        // The mainframe CPU figure is the larger of database and total usage. For
                        // example, 30 and 25 report 30.
                        metricValuesData.addMetric((site.getCpuDbUseRate() > site.getCpuTotalUseRate()) ? site.getCpuDbUseRate() : site.getCpuTotalUseRate());
                        break;
                    // For example, memDbUseRate 40 with memIdleRate 70 gives a total of 30, so 40
                    // is reported. With memIdleRate 50 the total of 50 is the larger value and is
                    // reported instead.
                    case 9:
                        // This takes the larger of database memory use and total use (100 minus the idle rate).
                        metricValuesData.addMetric((site.getMemDbUseRate() > 100.0D - site.getMemIdleRate()) ? site.getMemDbUseRate() : 100.0D - site.getMemIdleRate());
                        break;
                    case 10:
                        metricValuesData.addMetric(site.getMemDbUseRate());
                        break;
                    // The four redo-log LSN keys and the two rlog space keys copy site fields
                    // unchanged. Nothing is derived or converted here.
                    case 11:
                        metricValuesData.addMetric(site.fileLsn);
                        break;
                    case 12:
                        metricValuesData.addMetric(site.flushLsn);
                        break;
                    case 13:
                        metricValuesData.addMetric(site.curLsn);
                        break;
                    case 14:
                        metricValuesData.addMetric(site.ckptLsn);
                        break;
                    case 15:
                        metricValuesData.addMetric(site.freeSpace);
                        break;
                    case 16:
                        metricValuesData.addMetric(site.totalSpace);
                        break;
                    case 20:
                        // Statements are summed across kinds. For example, qps 10, ips 2, ups 3
                        // and dps 1 report 16.
                        metricValuesData.addMetric(site.getQps() + site.getIps() + site.getUps() + site.getDps());
                        break;
                    case 21:
                        metricValuesData.addMetric(site.getSessTotal());
                        break;
                    case 22:
                        metricValuesData.addMetric(site.getSessActive());
                        break;
                    case 23:
                        metricValuesData.addMetric(site.getTps());
                        break;
                    case 24:
                        metricValuesData.addMetric(site.getRunTime());
                        break;
                    // The wait, danger-event and open counters below are copied straight from site
                    // fields, with one unlabelled value each.
                    case 25:
                        metricValuesData.addMetric(site.trxWaitCount);
                        break;
                    case 26:
                        metricValuesData.addMetric(site.taskWaitCount);
                        break;
                    case 27:
                        metricValuesData.addMetric(site.taskWaitTime);
                        break;
                    case 29:
                        metricValuesData.addMetric(site.dangerEventCount);
                        break;
                    case 30:
                        // The grade is read through overview.site, which is the same object as
                        // site, so the null check on site also covers this path. grade itself must
                        // be non-null.
                        metricValuesData.addMetric(overview.site.grade.getScore());
                        break;
                    case 31:
                        metricValuesData.addMetric(site.openCount);
                        break;
                }
                if (!isNull(metricValuesData.values))
                    mydata.add(metricValuesData);
            }
        }
        // Tablespace keys are handled only when isNull does not report tsList as absent. Otherwise
        // they are dropped like any other unrecognised key.
        if (!isNull(tsList))
            for (String metricKey : myRequest.metricKeyList) {
                MetricValuesData metricValuesData = new MetricValuesData(metricKey, ts);
                String str = metricKey;
                byte b = -1;
                switch (str.hashCode()) {
                    case -1627473444:
                        if (str.equals("ts_total_size"))
                            b = 3;
                        break;
                    case -324674508:
                        if (str.equals("ts_free_size"))
                            b = 2;
                        break;
                    case 238138371:
                        if (str.equals("ts_file_num"))
                            b = 0;
                        break;
                    case 1381413820:
                        if (str.equals("ts_max_size"))
                            b = 1;
                        break;
                }
                switch (b) {
                    case 0:
                        // Each tablespace becomes one value labelled with its name, type and
                        // status. The name goes under the "directory" key.
                        for (DatabaseTs databaseTs : tsList) {
                            Map<String, String> map = new HashMap<>();
                            map.put("directory", databaseTs.getName());
                            map.put("type", databaseTs.getTypeStr());
                            map.put("status", databaseTs.getStatusStr());
                            metricValuesData.addMetric(map, databaseTs.getFileNum());
                        }
                        break;
                    case 1:
                        // Max, free and total sizes repeat the labelling used by ts_file_num, so
                        // all four series for one tablespace carry identical name, type and status
                        // labels.
                        for (DatabaseTs databaseTs : tsList) {
                            Map<String, String> map = new HashMap<>();
                            map.put("directory", databaseTs.getName());
                            map.put("type", databaseTs.getTypeStr());
                            map.put("status", databaseTs.getStatusStr());
                            metricValuesData.addMetric(map, databaseTs.getMaxSize());
                        }
                        break;
                    case 2:
                        for (DatabaseTs databaseTs : tsList) {
                            Map<String, String> map = new HashMap<>();
                            map.put("directory", databaseTs.getName());
                            map.put("type", databaseTs.getTypeStr());
                            map.put("status", databaseTs.getStatusStr());
                            metricValuesData.addMetric(map, databaseTs.getFreeSize());
                        }
                        break;
                    case 3:
                        for (DatabaseTs databaseTs : tsList) {
                            Map<String, String> map = new HashMap<>();
                            map.put("directory", databaseTs.getName());
                            map.put("type", databaseTs.getTypeStr());
                            map.put("status", databaseTs.getStatusStr());
                            metricValuesData.addMetric(map, databaseTs.getTotalSize());
                        }
                        break;
                }
                if (!isNull(metricValuesData.values))
                    mydata.add(metricValuesData);
            }
    }

    /**
     * subType selects which cluster layout is queried. DW, RW and MCOPY share the DW path, DSC and
     * MPP share the DSC path, and any other subtype adds nothing.
     */
    private void addClusterMetrics(List<MetricValuesData> mydata, GetTopMetricsRequest myRequest, String subType) {
        // subType comes from checkResourceExist and must be non-null here, because its hashCode is
        // taken directly. A value outside the six listed leaves b at -1, so nothing is added.
        String str = subType;
        byte b = -1;
        switch (str.hashCode()) {
            case 2195:
                if (str.equals("DW"))
                    b = 1;
                break;
            case 2629:
                if (str.equals("RW"))
                    b = 2;
                break;
            case 67895:
                if (str.equals("DPC"))
                    b = 0;
                break;
            case 67988:
                if (str.equals("DSC"))
                    b = 4;
                break;
            case 76557:
                if (str.equals("MPP"))
                    b = 5;
                break;
            case 73185602:
                if (str.equals("MCOPY"))
                    b = 3;
                break;
        }
        // DPC has its own collector because it reads a combined overview with cluster-wide
        // statistics. The other five layouts are read as per-site lists.
        switch (b) {
            case 0:
                addDpcMetrics(mydata, myRequest);
                break;
            case 1:
            case 2:
            case 3:
                addDwMetrics(mydata, myRequest, subType);
                break;
            case 4:
            case 5:
                addDscMetrics(mydata, myRequest, subType);
                break;
        }
    }

    /**
     * DPC collection takes the member nodes, builds a Dashboard to pick the connection node,
     * fetches one overview through it, and then runs two passes. The first pass reads cluster-wide
     * statistics from overview.stat, and the second reads per-site figures from overview.siteList.
     */
    private void addDpcMetrics(List<MetricValuesData> mydata, GetTopMetricsRequest myRequest) {
        // Member nodes come from stored records. An absent list means there is nothing to query,
        // and the method returns before any connection is made.
        List<Database> databases = getClusterNodes(myRequest.id);
        if (isNull(databases))
            return;
        // The dashboard is built with one test per node before any overview is fetched. Its
        // dsIndex chooses the single node through which all cluster data is read.
        Dashboard dashboard = getDashboard(databases, "DPC", myRequest.requestLocalhost);
        DatabaseGroupDpcOverview overview = getDpcOverview(dashboard, myRequest.requestLocalhost);
        if (isNull(overview))
            return;
        // These counts come from stored node records, not the live overview, so they are available
        // even when some sites are unreachable.
        long[] counts = countReOpenAndReSwitch(databases);
        long ts = System.currentTimeMillis();
        DatabaseGroupDpcStat stat = overview.stat;
        if (!isNull(stat)) {
            // The stat pass and the site pass recognise disjoint key sets, so each key yields at
            // most one entry, and stat keys come before site keys in the output.
            for (String metricKey : myRequest.metricKeyList) {
                MetricValuesData metricValuesData = new MetricValuesData(metricKey, ts);
                String str = metricKey;
                byte b = -1;
                switch (str.hashCode()) {
                    case -2087195859:
                        if (str.equals("task_pending_count"))
                            b = 1;
                        break;
                    case -1247909104:
                        if (str.equals("task_active_count"))
                            b = 3;
                        break;
                    case 112180:
                        if (str.equals("qps"))
                            b = 5;
                        break;
                    case 115063:
                        if (str.equals("tps"))
                            b = 8;
                        break;
                    case 185691686:
                        if (str.equals("session_count"))
                            b = 6;
                        break;
                    case 202608119:
                        if (str.equals("reswitch_count"))
                            b = 4;
                        break;
                    case 742359194:
                        if (str.equals("task_total_count"))
                            b = 2;
                        break;
                    case 790864287:
                        if (str.equals("session_active_count"))
                            b = 7;
                        break;
                    case 1123399625:
                        if (str.equals("node_num"))
                            b = 10;
                        break;
                    case 1403430221:
                        if (str.equals("reopen_count"))
                            b = 0;
                        break;
                }
                switch (b) {
                    case 0:
                        // reopen_count is the first element from countReOpenAndReSwitch, which is
                        // the largest stored open count among nodes marked alive.
                        metricValuesData.addMetric(counts[0]);
                        break;
                    case 1:
                        metricValuesData.addMetric(stat.getSessionPendingCount());
                        break;
                    case 2:
                        // The total task count is active sessions plus pending ones. For example,
                        // 5 + 2 gives 7.
                        metricValuesData.addMetric(stat.getSessActive() + stat.getSessionPendingCount());
                        break;
                    case 3:
                        metricValuesData.addMetric(stat.getSessActive());
                        break;
                    case 4:
                        // reswitch_count is reported only when some node is primary or standby,
                        // and otherwise the key yields no value and is dropped. For example,
                        // counts {4, 2, 1} report 2, while {4, 2, 0} report nothing.
                        if (counts[2] == 1L)
                            metricValuesData.addMetric(counts[1]);
                        break;
                    case 5:
                        // The DW and DSC collectors emit qps, tps and session figures per alive
                        // site. DPC instead reports each of them as one cluster-wide value taken
                        // from stat.
                        metricValuesData.addMetric(stat.qps);
                        break;
                    case 6:
                        metricValuesData.addMetric(stat.sessTotal);
                        break;
                    case 7:
                        metricValuesData.addMetric(stat.sessActive);
                        break;
                    case 8:
                        metricValuesData.addMetric(stat.tps);
                        break;
                    case 10:
                        // node_num counts stored member records, including nodes that are down or
                        // unreachable.
                        metricValuesData.addMetric(databases.size());
                        break;
                }
                if (!isNull(metricValuesData.values))
                    mydata.add(metricValuesData);
            }
        }
        if (!isNull(overview.siteList)) {
            int openCountMax = 0;
            // The open count reports only the highest value across sites, as one unlabelled value
            // rather than one per site.
            for (DatabaseGroupDpcSite site : overview.siteList)
                openCountMax = Math.max(openCountMax, site.openCount);
            for (String metricKey : myRequest.metricKeyList) {
                MetricValuesData metricValuesData = new MetricValuesData(metricKey, ts);
                String str = metricKey;
                byte b = -1;
                switch (str.hashCode()) {
                    case -2146983076:
                        if (str.equals("file_write"))
                            b = 2;
                        break;
                    case -1628011446:
                        if (str.equals("cpu_usage"))
                            b = 1;
                        break;
                    case -1316345223:
                        if (str.equals("file_read"))
                            b = 3;
                        break;
                    case 676362970:
                        if (str.equals("open_count"))
                            b = 5;
                        break;
                    case 1271141047:
                        if (str.equals("mem_usage"))
                            b = 0;
                        break;
                    case 1291409642:
                        if (str.equals("net_send"))
                            b = 4;
                        break;
                    case 1465046593:
                        if (str.equals("net_receive"))
                            b = 6;
                        break;
                }
                switch (b) {
                    case 0:
                        for (DatabaseGroupDpcSite site : overview.siteList) {
                            Map<String, String> map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            // Per-site series are labelled by database name under "dbName". They
                            // include every site in siteList, without the alive filtering applied
                            // in the DW and DSC collectors.
                            metricValuesData.addMetric(map, site.memDbUseRate);
                        }
                        break;
                    case 1:
                        for (DatabaseGroupDpcSite site : overview.siteList) {
                            Map<String, String> map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.cpuDbUseRate);
                        }
                        break;
                    case 2:
                        for (DatabaseGroupDpcSite site : overview.siteList) {
                            Map<String, String> map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.fo);
                        }
                        break;
                    case 3:
                        for (DatabaseGroupDpcSite site : overview.siteList) {
                            Map<String, String> map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.fi);
                        }
                        break;
                    case 4:
                        for (DatabaseGroupDpcSite site : overview.siteList) {
                            Map<String, String> map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.no);
                        }
                        break;
                    case 5:
                        // open_count is a single value drawn from live site data. reopen_count, by
                        // contrast, comes from stored records of alive nodes, so the two can
                        // differ.
                        metricValuesData.addMetric(openCountMax);
                        break;
                    case 6:
                        for (DatabaseGroupDpcSite site : overview.siteList) {
                            Map<String, String> map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.ni);
                        }
                        break;
                }
                if (!isNull(metricValuesData.values))
                    mydata.add(metricValuesData);
            }
        }
    }

    /**
     * Handles the DW, RW and MCOPY layouts. It fetches sites through the chosen node, splits them
     * into alive and alive-standby sets, and derives the cluster maxima. It then maps each key to
     * either one value or one value per site.
     */
    private void addDwMetrics(List<MetricValuesData> mydata, GetTopMetricsRequest myRequest, String subType) {
        List<Database> databases = getClusterNodes(myRequest.id);
        if (isNull(databases))
            return;
        Dashboard dashboard = getDashboard(databases, subType, myRequest.requestLocalhost);
        // Only DW, RW and MCOPY reach this method, so one of the two branches always assigns
        // sites. A fetch failure goes through throwException rather than returning an empty list.
        List<DatabaseGroupDwSite> sites = null;
        // DW and RW read sites through getDwSites, and MCOPY converts its site list to the shared
        // DatabaseGroupDwSite type. The same metric mapping then serves all three.
        if (StringUtil.equals(subType, "DW") || StringUtil.equals(subType, "RW")) {
            sites = getDwSites(dashboard, myRequest.requestLocalhost);
        } else if (StringUtil.equals(subType, "MCOPY")) {
            sites = getMcopySites(dashboard, myRequest.requestLocalhost);
        }
        if (isNull(sites))
            return;
        // counts is computed from stored node records, separately from the live sites. The reopen
        // and reswitch figures can therefore differ from open_count and switch_count, which are
        // computed from the sites below.
        long[] counts = countReOpenAndReSwitch(databases);
        List<DatabaseGroupDwSite> aliveSites = new ArrayList<>();
        List<DatabaseGroupDwSite> standbySites = new ArrayList<>();
        // Both maxima start at 0, so a cluster whose sites all report zero or negative counts
        // reports 0 rather than a negative number.
        int openCountMax = 0;
        int switchCountMax = 0;
        // Sites are split into two sets. Alive sites feed the per-node load metrics, and alive
        // standbys feed the replication metrics. A standby that is not alive appears in neither
        // set.
        for (int i = 0; i < sites.size(); i++) {
            DatabaseGroupDwSite tempSite = sites.get(i);
            openCountMax = Math.max(openCountMax, tempSite.openCount);
            // Switch count is taken only from sites that have a watcher. With no watchers it
            // reports 0.
            if (tempSite.watcher != null)
                switchCountMax = Math.max(switchCountMax, tempSite.watcher.swithCount);
            // For example, site A alive and primary, site B alive and standby, and site C down and
            // standby give aliveSites [A, B] and standbySites [B].
            if (tempSite.isAlive()) {
                aliveSites.add(tempSite);
                if (tempSite.isStandby())
                    standbySites.add(tempSite);
            }
        }
        long ts = System.currentTimeMillis();
        if (!isNull(sites)) {
            // map is declared once, but each case assigns a fresh HashMap before every addMetric
            // call, so no two values share a label map.
            Map<String, String> map;
            for (String metricKey : myRequest.metricKeyList) {
                MetricValuesData metricValuesData = new MetricValuesData(metricKey, ts);
                String str = metricKey;
                byte b = -1;
                switch (str.hashCode()) {
                    case -2146983076:
                        if (str.equals("file_write"))
                            b = 4;
                        break;
                    case -1628011446:
                        if (str.equals("cpu_usage"))
                            b = 2;
                        break;
                    case -1316345223:
                        if (str.equals("file_read"))
                            b = 3;
                        break;
                    case -643187359:
                        if (str.equals("task_mem_used"))
                            b = 13;
                        break;
                    case -409811508:
                        if (str.equals("task_num"))
                            b = 12;
                        break;
                    case 95467907:
                        if (str.equals("delay"))
                            b = 11;
                        break;
                    case 112180:
                        if (str.equals("qps"))
                            b = 14;
                        break;
                    case 115063:
                        if (str.equals("tps"))
                            b = 15;
                        break;
                    case 185691686:
                        if (str.equals("session_count"))
                            b = 16;
                        break;
                    case 202608119:
                        if (str.equals("reswitch_count"))
                            b = 9;
                        break;
                    case 676362970:
                        if (str.equals("open_count"))
                            b = 7;
                        break;
                    case 790864287:
                        if (str.equals("session_active_count"))
                            b = 17;
                        break;
                    case 974551501:
                        if (str.equals("arch_apply_speed"))
                            b = 5;
                        break;
                    case 1123399625:
                        if (str.equals("node_num"))
                            b = 6;
                        break;
                    case 1271141047:
                        if (str.equals("mem_usage"))
                            b = 1;
                        break;
                    case 1291409642:
                        if (str.equals("net_send"))
                            b = 18;
                        break;
                    case 1403430221:
                        if (str.equals("reopen_count"))
                            b = 10;
                        break;
                    case 1465046593:
                        if (str.equals("net_receive"))
                            b = 19;
                        break;
                    case 1570649156:
                        if (str.equals("switch_count"))
                            b = 8;
                        break;
                    case 1877966937:
                        if (str.equals("arch_send_speed"))
                            b = 0;
                        break;
                }
                switch (b) {
                    case 0:
                        // Archive send speed is reported only for alive standby sites, labelled by
                        // database name.
                        for (DatabaseGroupDwSite site : standbySites) {
                            Map<String, String> map1 = new HashMap<>();
                            map1.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map1, site.getRecntLogSendSpeedTotal());
                        }
                        break;
                    case 1:
                        for (DatabaseGroupDwSite site : aliveSites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.getMemDbUseRate());
                        }
                        break;
                    case 2:
                        for (DatabaseGroupDwSite site : aliveSites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.getCpuDbUseRate());
                        }
                        break;
                    case 3:
                        for (DatabaseGroupDwSite site : aliveSites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.getFi());
                        }
                        break;
                    case 4:
                        for (DatabaseGroupDwSite site : aliveSites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.getFo());
                        }
                        break;
                    case 5:
                        // Apply speed, delay, task count and task memory come only from alive
                        // standbys. In a cluster with no alive standby, these keys produce no
                        // values and are dropped.
                        for (DatabaseGroupDwSite site : standbySites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.recntApplySpeed);
                        }
                        break;
                    case 6:
                        // node_num counts stored member records, not the sites returned by the
                        // fetch.
                        metricValuesData.addMetric(databases.size());
                        break;
                    case 7:
                        metricValuesData.addMetric(openCountMax);
                        break;
                    case 8:
                        // switch_count uses the live watcher maximum from the loop above.
                        // reswitch_count, next, uses the stored-record maximum from
                        // countReOpenAndReSwitch, and the two can differ.
                        metricValuesData.addMetric(switchCountMax);
                        break;
                    case 9:
                        if (counts[2] == 1L)
                            metricValuesData.addMetric(counts[1]);
                        break;
                    case 10:
                        metricValuesData.addMetric(counts[0]);
                        break;
                    case 11:
                        for (DatabaseGroupDwSite site : standbySites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.delay);
                        }
                        break;
                    case 12:
                        for (DatabaseGroupDwSite site : standbySites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.taskNum);
                        }
                        break;
                    case 13:
                        for (DatabaseGroupDwSite site : standbySites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.taskMemUsed);
                        }
                        break;
                    case 14:
                        // qps, tps and the session counts are reported per alive site and labelled
                        // by "dbName". A site that is down contributes no value.
                        for (DatabaseGroupDwSite site : aliveSites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.qps);
                        }
                        break;
                    case 15:
                        for (DatabaseGroupDwSite site : aliveSites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.tps);
                        }
                        break;
                    case 16:
                        for (DatabaseGroupDwSite site : aliveSites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.sessTotal);
                        }
                        break;
                    case 17:
                        for (DatabaseGroupDwSite site : aliveSites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.sessActive);
                        }
                        break;
                    case 18:
                        for (DatabaseGroupDwSite site : aliveSites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.getNo());
                        }
                        break;
                    case 19:
                        for (DatabaseGroupDwSite site : aliveSites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.getNi());
                        }
                        break;
                }
                if (!isNull(metricValuesData.values))
                    mydata.add(metricValuesData);
            }
        }
    }

    /**
     * DSC and MPP sites are converted to DatabaseGroupDwSite so they can use the same alive
     * filtering. Standby sites are not separated here.
     */
    private void addDscMetrics(List<MetricValuesData> mydata, GetTopMetricsRequest myRequest, String subType) {
        // Follows the same flow as addDwMetrics for the DSC and MPP layouts: stored nodes,
        // dashboard, live sites, stored counts, then one key pass.
        List<Database> databases = getClusterNodes(myRequest.id);
        if (isNull(databases))
            return;
        Dashboard dashboard = getDashboard(databases, subType, myRequest.requestLocalhost);
        List<DatabaseGroupDwSite> sites = null;
        // Only DSC and MPP are routed here, so one branch always assigns sites.
        if (StringUtil.equals(subType, "DSC")) {
            sites = getDscSites(dashboard, myRequest.requestLocalhost);
        } else if (StringUtil.equals(subType, "MPP")) {
            sites = getMppSites(dashboard, myRequest.requestLocalhost);
        }
        if (isNull(sites))
            return;
        long[] counts = countReOpenAndReSwitch(databases);
        int openCountMax = 0;
        List<DatabaseGroupDwSite> aliveSites = new ArrayList<>();
        // No standby list or switch maximum is built here. Keys such as delay, switch_count and
        // arch_apply_speed therefore have no case below and are dropped if requested.
        for (int i = 0; i < sites.size(); i++) {
            DatabaseGroupDwSite tempSite = sites.get(i);
            openCountMax = Math.max(openCountMax, tempSite.openCount);
            if (tempSite.isAlive())
                aliveSites.add(tempSite);
        }
        long ts = System.currentTimeMillis();
        if (!isNull(sites)) {
            Map<String, String> map;
            for (String metricKey : myRequest.metricKeyList) {
                MetricValuesData metricValuesData = new MetricValuesData(metricKey, ts);
                String str = metricKey;
                byte b = -1;
                switch (str.hashCode()) {
                    case -2146983076:
                        if (str.equals("file_write"))
                            b = 3;
                        break;
                    case -1628011446:
                        if (str.equals("cpu_usage"))
                            b = 1;
                        break;
                    case -1316345223:
                        if (str.equals("file_read"))
                            b = 2;
                        break;
                    case 112180:
                        if (str.equals("qps"))
                            b = 6;
                        break;
                    case 115063:
                        if (str.equals("tps"))
                            b = 7;
                        break;
                    case 185691686:
                        if (str.equals("session_count"))
                            b = 8;
                        break;
                    case 202608119:
                        if (str.equals("reswitch_count"))
                            b = 5;
                        break;
                    case 676362970:
                        if (str.equals("open_count"))
                            b = 4;
                        break;
                    case 790864287:
                        if (str.equals("session_active_count"))
                            b = 9;
                        break;
                    case 1123399625:
                        if (str.equals("node_num"))
                            b = 0;
                        break;
                    case 1271141047:
                        if (str.equals("mem_usage"))
                            b = 10;
                        break;
                    case 1291409642:
                        if (str.equals("net_send"))
                            b = 11;
                        break;
                    case 1403430221:
                        if (str.equals("reopen_count"))
                            b = 13;
                        break;
                    case 1465046593:
                        if (str.equals("net_receive"))
                            b = 12;
                        break;
                }
                switch (b) {
                    case 0:
                        // node_num here too counts stored member records, whether or not each node
                        // answered.
                        metricValuesData.addMetric(databases.size());
                        break;
                    case 1:
                        for (DatabaseGroupDwSite site : aliveSites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.getCpuDbUseRate());
                        }
                        break;
                    case 2:
                        for (DatabaseGroupDwSite site : aliveSites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.getFi());
                        }
                        break;
                    case 3:
                        for (DatabaseGroupDwSite site : aliveSites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.getFo());
                        }
                        break;
                    case 4:
                        metricValuesData.addMetric(openCountMax);
                        break;
                    case 5:
                        // reswitch_count follows the same rule as in the other cluster collectors
                        // and is reported only when countReOpenAndReSwitch found a primary or
                        // standby node.
                        if (counts[2] == 1L)
                            metricValuesData.addMetric(counts[1]);
                        break;
                    case 6:
                        for (DatabaseGroupDwSite site : aliveSites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.qps);
                        }
                        break;
                    case 7:
                        for (DatabaseGroupDwSite site : aliveSites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.tps);
                        }
                        break;
                    case 8:
                        for (DatabaseGroupDwSite site : aliveSites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.sessTotal);
                        }
                        break;
                    case 9:
                        for (DatabaseGroupDwSite site : aliveSites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.sessActive);
                        }
                        break;
                    case 10:
                        for (DatabaseGroupDwSite site : aliveSites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.getMemDbUseRate());
                        }
                        break;
                    case 11:
                        for (DatabaseGroupDwSite site : aliveSites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.getNo());
                        }
                        break;
                    case 12:
                        for (DatabaseGroupDwSite site : aliveSites) {
                            map = new HashMap<>();
                            map.put("dbName", site.getDbName());
                            metricValuesData.addMetric(map, site.getNi());
                        }
                        break;
                    case 13:
                        // reopen_count takes the stored-record maximum over alive nodes.
                        metricValuesData.addMetric(counts[0]);
                        break;
                }
                if (!isNull(metricValuesData.values))
                    mydata.add(metricValuesData);
            }
        }
    }

    private Mainframe getMainframeById(String mfId) {
        // PROP_ALERT_INFO is requested so that mf.alertInfo is populated for the alert_count
        // metric.
        Mainframe mf = this.mfDao.getMainframeById(mfId, Mainframe.PROP_ALERT_INFO);
        return mf;
    }

    private Database getDatabaseById(String dbID) {
        // Alert information and database information are loaded together via the bitwise OR of the
        // two property flags. The health grade is set before any metric reads it.
        Database db = this.dbDao.getDatabaseByID(dbID, Database.PROP_ALERT_INFO.intValue() | Database.PROP_DBINFO.intValue());
        DatabaseService.setHealthGrade(db);
        return db;
    }

    /**
     * Opens one session to the database, reads its overview and releases the session. Any
     * Throwable from connecting or fetching is turned into REQUEST_FAIL with a fixed message, and
     * the original cause is not passed to throwException.
     */
    private DatabaseOverview getDatabaseOverview(Database db, String clientLocalhost) {
        IDashboardDataDao dashboardDataDao = DaoFactory.getDao(IDashboardDataDao.class);
        HttpSession httpSession = null;
        try {
            // connect can itself throw. httpSession then stays null, and disConnect in finally
            // skips it.
            httpSession = connect(db, clientLocalhost);
            DatabaseOverview databaseOverview = DashboardDataService.getDatabaseOverview(httpSession, dashboardDataDao);
            return databaseOverview;
        } catch (Throwable e) {
            // The return after throwException is reached only if that call does not throw. Callers
            // treat a null result as nothing to report.
            ApiException.REQUEST_FAIL.throwException(new String[]{"Failed to abtain information due to database connection failure."});
            return null;
        } finally {
            // The session is released even when fetching fails, so connections opened for one
            // request do not build up in DBSessionCenter.
            disConnect(httpSession);
        }
    }

    /**
     * Returns the stored member databases of a cluster. The DPC, DW and DSC collectors all call it
     * first.
     */
    private List<Database> getClusterNodes(String clusterId) {
        DatabaseFilter filter = new DatabaseFilter();
        // Filter type 5 with the cluster id selects member databases. The 0L, 0L paging arguments
        // are passed as given.
        filter.setFilterType(5);
        filter.setFilterValue(clusterId);
        // PROP_DBINFO is requested because countReOpenAndReSwitch reads getDbInfo on every
        // returned node.
        return this.dbDao.getDatabases(0L, 0L, Arrays.asList(new DatabaseFilter[]{filter}), Database.PROP_DBINFO);
    }

    // Returns {max open count of alive nodes, max switch count of primary/standby nodes, 1 if any node is primary or standby else 0}.
    private long[] countReOpenAndReSwitch(List<Database> databases) {
        long swich;
        // Both maxima start at 0, so an empty list or all-negative counts give {0, 0, 0}.
        long restart = swich = 0L;
        boolean hasPS = false;
        // For example, an alive PRIMARY node with open count 3 and switch count 2, a down STANDBY
        // node with 9 and 5, and an alive node in another mode with 4 and 7 give restart 4 and
        // swich 5. The third node's switch count of 7 is ignored because of its mode.
        for (Database db : databases) {
            // dbInfo must be non-null for every node, and getClusterNodes loads it via
            // PROP_DBINFO.
            DatabaseInfo dbInfo = db.getDbInfo();
            // hasPS relies on isPrimary and isStandby, while the switch maximum compares the mode
            // string. The second and third elements are therefore decided by separate checks.
            if (dbInfo.isPrimary() || dbInfo.isStandby())
                hasPS = true;
            // Only alive nodes count toward the reopen maximum. Switch counts below are taken from
            // any node whose mode string is PRIMARY or STANDBY, alive or not.
            if (db.isAlive() && dbInfo.getOpenCount() > restart)
                restart = dbInfo.getOpenCount();
            if ((CStringUtil.equals("PRIMARY", dbInfo.getMode()) || CStringUtil.equals("STANDBY", dbInfo.getMode())) &&
                    dbInfo.getSwitchCount() > swich)
                swich = dbInfo.getSwitchCount();
        }
        // Callers read counts[1] only when counts[2] is 1L, and they use counts[0]
        // unconditionally.
        return new long[]{restart, swich, hasPS ? 1L : 0L};
    }

    /**
     * Builds the connection plan for a cluster. It holds every node's address and credentials in
     * order, plus dsIndex, which names the node to connect through or is -1 when none qualifies.
     * Each node is tested live, so this makes one test call per member node.
     */
    private Dashboard getDashboard(List<Database> databases, String subType, String requestLocalhost) {
        IDashboardDataDao dashboardDataDao = DaoFactory.getDao(IDashboardDataDao.class);
        Dashboard dashboard = new Dashboard();
        dashboard.dsList = new ArrayList<>();
        dashboard.type = subType;
        // -1 is the no-node value, which connect(Dashboard) turns into REQUEST_FAIL instead of
        // indexing dsList.
        dashboard.dsIndex = -1;
        // Every datasource is added to dsList before testing, so dsIndex always indexes the node
        // at the same position in databases. Only the first qualifying node is chosen, because the
        // checks require dsIndex == -1.
        for (int i = 0; i < databases.size(); i++) {
            Database database = databases.get(i);
            DashboardDatasource ds = new DashboardDatasource();
            ds.ip = database.getOuterIp();
            ds.port = database.getPort();
            ds.connParams = database.getConnParams();
            ds.userName = database.getUserName();
            ds.password = database.getPassword();
            dashboard.dsList.add(ds);
            // The reassigned ds is the one tested for alive and standby state, while dsList keeps
            // the reference added just above. The two are the same entry only if testDbDashboard
            // returns its argument.
            ds = DashboardDataService.testDbDashboard(dashboard.type, ds, dashboardDataDao, requestLocalhost);
            String str = dashboard.type;
            byte b = -1;
            // dashboard.type does not change inside the loop, so every node is judged by the same
            // selection rule.
            switch (str.hashCode()) {
                case 2195:
                    if (str.equals("DW"))
                        b = 2;
                    break;
                case 2629:
                    if (str.equals("RW"))
                        b = 3;
                    break;
                case 67895:
                    if (str.equals("DPC"))
                        b = 0;
                    break;
                case 67988:
                    if (str.equals("DSC"))
                        b = 4;
                    break;
                case 76557:
                    if (str.equals("MPP"))
                        b = 5;
                    break;
                case 73185602:
                    if (str.equals("MCOPY"))
                        b = 1;
                    break;
            }
            // The ds.aliveStatus checks below compare with ==, so a status string equal to "成功"
            // but built elsewhere is not matched and that node never becomes the connection
            // target.
            switch (b) {
                // For DPC the target must be an alive node of type "SP" that tested as successful.
                // Every other cluster type takes the first successful node that is not a standby.
                case 0:
                    if (dashboard.dsIndex == -1 && ds.aliveStatus == "成功" && StringUtil.equals(database.getType(), "SP") &&
                            database.isAlive())
                        dashboard.dsIndex = i;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    // For example, suppose three DW nodes test as standby, as a matching
                    // non-standby, and as a matching non-standby. dsIndex becomes 1, and the third
                    // node is still tested but cannot replace it.
                    if (dashboard.dsIndex == -1 && ds.aliveStatus == "成功" && !ds.isStandby)
                        dashboard.dsIndex = i;
                    break;
            }
        }
        // The returned dashboard holds credentials for every node, not just the chosen one. The
        // fetch helpers pass the whole dashboard on to DashboardDataService.
        return dashboard;
    }

    /**
     * Uses the same open, fetch and release pattern as getDatabaseOverview, but connects through
     * the dashboard's chosen node.
     */
    private DatabaseGroupDpcOverview getDpcOverview(Dashboard dashboard, String requestLocalhost) {
        IDashboardDataDao dashboardDataDao = DaoFactory.getDao(IDashboardDataDao.class);
        HttpSession httpSession = null;
        try {
            // If connect throws its no-node error here, the catch below also receives it and calls
            // throwException with the connection-failure message.
            httpSession = connect(dashboard, requestLocalhost);
            DatabaseGroupDpcOverview overview = DashboardDataService.getDpcOverview(httpSession, dashboard, dashboardDataDao, requestLocalhost);
            return overview;
        } catch (Throwable e) {
            ApiException.REQUEST_FAIL.throwException(new String[]{"Failed to abtain information due to database connection failure."});
            return null;
        } finally {
            disConnect(httpSession);
        }
    }

    /**
     * Fetches DW and RW site lists through the chosen node. The session is released in finally
     * whether or not the fetch succeeds.
     */
    private List<DatabaseGroupDwSite> getDwSites(Dashboard dashboard, String requestLocalhost) {
        IDashboardDataDao dashboardDataDao = DaoFactory.getDao(IDashboardDataDao.class);
        HttpSession httpSession = null;
        try {
            httpSession = connect(dashboard, requestLocalhost);
            List<DatabaseGroupDwSite> sites = DashboardDataService.getDwSites(httpSession, 0, dashboard, dashboardDataDao, requestLocalhost);
            return sites;
        } catch (Throwable e) {
            ApiException.REQUEST_FAIL.throwException(new String[]{"Failed to abtain information due to database connection failure."});
            return null;
        } finally {
            disConnect(httpSession);
        }
    }

    /**
     * MCOPY sites are fetched as DatabaseGroupMcopySite and returned as DatabaseGroupDwSite, which
     * addDwMetrics then reads through the same fields as DW sites.
     */
    private List<DatabaseGroupDwSite> getMcopySites(Dashboard dashboard, String requestLocalhost) {
        IDashboardDataDao dashboardDataDao = DaoFactory.getDao(IDashboardDataDao.class);
        HttpSession httpSession = null;
        try {
            httpSession = connect(dashboard, requestLocalhost);
            List<DatabaseGroupMcopySite> mcopySites = DashboardDataService.getMcopySites(httpSession, dashboard, dashboardDataDao, requestLocalhost);
            List<DatabaseGroupDwSite> sites = new ArrayList<>();
            // The conversion copies the fetched sites into a new list of the shared supertype, so
            // callers need no mcopy-specific handling.
            for (DatabaseGroupMcopySite site : mcopySites)
                sites.add(site);
            return sites;
        } catch (Throwable e) {
            ApiException.REQUEST_FAIL.throwException(new String[]{"Failed to abtain information due to database connection failure."});
            return null;
        } finally {
            disConnect(httpSession);
        }
    }

    /**
     * DSC sites follow the same fetch-and-convert pattern and return the shared
     * DatabaseGroupDwSite type that addDscMetrics expects.
     */
    private List<DatabaseGroupDwSite> getDscSites(Dashboard dashboard, String requestLocalhost) {
        IDashboardDataDao dashboardDataDao = DaoFactory.getDao(IDashboardDataDao.class);
        HttpSession httpSession = null;
        try {
            httpSession = connect(dashboard, requestLocalhost);
            List<DatabaseGroupDscSite> dscSites = DashboardDataService.getDscSites(httpSession, 0, dashboard, dashboardDataDao, requestLocalhost);
            List<DatabaseGroupDwSite> sites = new ArrayList<>();
            for (DatabaseGroupDscSite site : dscSites)
                sites.add(site);
            return sites;
        } catch (Throwable e) {
            ApiException.REQUEST_FAIL.throwException(new String[]{"Failed to abtain information due to database connection failure."});
            return null;
        } finally {
            disConnect(httpSession);
        }
    }

    /**
     * MPP sites are fetched and converted exactly as DSC sites are. Only the DashboardDataService
     * call differs.
     */
    private List<DatabaseGroupDwSite> getMppSites(Dashboard dashboard, String requestLocalhost) {
        IDashboardDataDao dashboardDataDao = DaoFactory.getDao(IDashboardDataDao.class);
        HttpSession httpSession = null;
        try {
            httpSession = connect(dashboard, requestLocalhost);
            List<DatabaseGroupMppSite> mppSites = DashboardDataService.getMppSites(httpSession, 0, dashboard, dashboardDataDao, requestLocalhost);
            List<DatabaseGroupDwSite> sites = new ArrayList<>();
            for (DatabaseGroupMppSite site : mppSites)
                sites.add(site);
            return sites;
        } catch (Throwable e) {
            ApiException.REQUEST_FAIL.throwException(new String[]{"Failed to abtain information due to database connection failure."});
            return null;
        } finally {
            disConnect(httpSession);
        }
    }

    /**
     * Builds a session description from the stored record's host, port, connection parameters and
     * credentials, then lets DBConnectionService open it. The session that call returns replaces
     * the local reference and is what callers later release.
     */
    private HttpSession connect(Database db, String clientLocalhost) {
        // This IDatabaseDao is a separate interface from the dbDao field, from another package,
        // and it is handed only to DBConnectionService.
        com.norrolix.manager.dao.IDatabaseDao databaseDao = DaoFactory.getDao(com.norrolix.manager.dao.IDatabaseDao.class);
        HttpSession httpSession = new HttpSession();
        httpSession.setDbSessionHost(db.getOuterIp());
        httpSession.setDbSessionPort(db.getPort());
        httpSession.setDbSessionParams(db.getConnParams());
        httpSession.setDbSessionUserName(db.getUserName());
        httpSession.setDbSessionPassword(db.getPassword());
        httpSession = DBConnectionService.connect(httpSession, databaseDao, clientLocalhost);
        return httpSession;
    }

    /**
     * Connects through the node chosen by getDashboard, reading its address and credentials from
     * the dsList entry at dsIndex.
     */
    private HttpSession connect(Dashboard dashboard, String clientLocalhost) {
        com.norrolix.manager.dao.IDatabaseDao databaseDao = DaoFactory.getDao(com.norrolix.manager.dao.IDatabaseDao.class);
        // A negative dsIndex means getDashboard found no node to connect to. The request then
        // fails with a message, not an index error.
        if (dashboard.dsIndex < 0) {
            ApiException.REQUEST_FAIL.throwException(new String[]{"Failed to abtain information because there is no alive primary database to connect to."});
            return null;
        }
        // dsIndex is at least 0 here. Because getDashboard adds every node before testing it, the
        // index also lies within dsList.
        DashboardDatasource ds = dashboard.dsList.get(dashboard.dsIndex);
        HttpSession httpSession = new HttpSession();
        httpSession.setDbSessionHost(ds.ip);
        httpSession.setDbSessionPort(ds.port);
        httpSession.setDbSessionParams(ds.connParams);
        httpSession.setDbSessionUserName(ds.userName);
        httpSession.setDbSessionPassword(ds.password);
        httpSession = DBConnectionService.connect(httpSession, databaseDao, clientLocalhost);
        return httpSession;
    }

    /**
     * Every fetch helper calls this from finally, so each session opened during a request is
     * removed once its helper finishes.
     */
    private void disConnect(HttpSession httpSession) {
        if (httpSession != null) {
            // Sessions are removed by their id from the central registry. A null session, left
            // when connect failed, is skipped.
            long dbSessionId = httpSession.getDbSessionId();
            DBSessionCenter.removeSession(dbSessionId);
        }
    }

    /**
     * Supplies the full key list used when the request names no keys, and that list's order
     * becomes the output order within each collector pass.
     */
    private List<String> getAllMetricKeys(String type, String subType) {
        // Key lookup and validation use the same MetricGroupsData as getTopMetricGroups, so both
        // endpoints accept the same key set.
        MetricGroupsData objectData = GetTopMetricGroups.getMetricGroupsData(type, subType);
        return GetMetrics.getAllMetricKeys(objectData);
    }

    /**
     * Validates explicitly requested keys against the same MetricGroupsData used for the default
     * list, delegating the check to GetMetrics.checkMetricsExist.
     */
    private void checkMetricsExist(String type, String subType, List<String> metricKeys) {
        MetricGroupsData objectData = GetTopMetricGroups.getMetricGroupsData(type, subType);
        GetMetrics.checkMetricsExist(type, subType, metricKeys, objectData);
    }

    /**
     * The documentation example asks for a cluster by id with no metric keys, so it exercises the
     * default of collecting every key.
     */
    @Override
    public ReqDocExample getReqDocExample() {
        ReqDocExample example = ApiV2Util.getInitReqDocExample("getTopMetrics");
        example.pairs.add(new Pair("type", "CLUSTER"));
        example.pairs.add(new Pair("id", "1676009671305"));
        return example;
    }

    @Override
    public String getRespDataJsonExample() {
        // The example response is a list of entries, each with a key, a timestamp and values. Each
        // value carries an optional labels map, present for per-site series such as cpu_usage and
        // absent for single cluster figures such as node_num. All entries share one timestamp,
        // matching the single ts used within a collector.
        String str = "[\r\n        {\r\n            \"key\": \"node_num\",\r\n            \"timestamp\": 1676360783535,\r\n            \"values\": [\r\n                {\r\n                    \"value\": 7.0\r\n                }\r\n            ]\r\n        },\r\n        {\r\n            \"key\": \"reopen_count\",\r\n            \"timestamp\": 1676360783535,\r\n            \"values\": [\r\n                {\r\n                    \"value\": 11.0\r\n                }\r\n            ]\r\n        },\r\n        {\r\n            \"key\": \"open_count\",\r\n            \"timestamp\": 1676360783535,\r\n            \"values\": [\r\n                {\r\n                    \"value\": 25.0\r\n                }\r\n            ]\r\n        },\r\n        {\r\n            \"key\": \"cpu_usage\",\r\n            \"timestamp\": 1676360783535,\r\n            \"values\": [\r\n                {\r\n                    \"value\": 0.0,\r\n                    \"labels\": {\r\n                        \"dbName\": \"192.168.100.178:7236\"\r\n                    }\r\n                },\r\n                {\r\n                    \"value\": 0.0,\r\n                    \"labels\": {\r\n                        \"dbName\": \"192.168.100.178:7237\"\r\n                    }\r\n                }\r\n            ]\r\n        },\r\n        {\r\n            \"key\": \"file_read\",\r\n            \"timestamp\": 1676360783535,\r\n            \"values\": [\r\n                {\r\n                    \"value\": 0.0,\r\n                    \"labels\": {\r\n                        \"dbName\": \"192.168.100.178:7236\"\r\n                    }\r\n                },\r\n                {\r\n                    \"value\": 0.0,\r\n                    \"labels\": {\r\n                        \"dbName\": \"192.168.100.178:7237\"\r\n                    }\r\n                }\r\n            ]\r\n        },\r\n        {\r\n            \"key\": \"qps\",\r\n            \"timestamp\": 1676360783535,\r\n            \"values\": [\r\n                {\r\n                    \"value\": 7.0,\r\n                    \"labels\": {\r\n                        \"dbName\": \"192.168.100.178:7236\"\r\n                    }\r\n                },\r\n                {\r\n                    \"value\": 7.0,\r\n                    \"labels\": {\r\n                        \"dbName\": \"192.168.100.178:7237\"\r\n                    }\r\n                }\r\n            ]\r\n        }\r\n    ]";
        return str;
    }
}
