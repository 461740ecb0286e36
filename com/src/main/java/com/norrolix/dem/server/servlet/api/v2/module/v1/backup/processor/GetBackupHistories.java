/*
 * Serves a paged list of backup run histories. doProcess takes the filter and page position parsed
 * into GetBackupHistoriesRequest, then fetches one page of DatabaseBackupStat records and the
 * total count from backupDao. getBackupHistory maps each record to a BackupHistoryData, and
 * processOnSuccess reports the list with page metadata. The annotated constants declare the query
 * parameters for the generated documentation; backupId is the only required one.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.backup.processor;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupStat;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.Page;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqData;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.backup.data.BackupHistoriesData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.backup.data.BackupHistoryData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.backup.request.GetBackupHistoriesRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.List;

@Action(name = "getBackupHistories", title = "查询备份历史", funDesc = "查询备份历史列表。")
@RespData(type = 1, clazz = BackupHistoriesData.class, desc = "备份历史(BackupHistory)列表。")
@ReqData(paging = true)
public class GetBackupHistories extends BackupProcessor {
    public static final String REQ_PARAM_PAGE_NUM         = "pageNum";
    public static final String REQ_PARAM_PAGE_SIZE        = "pageSize";

    @ReqParam(desc = "数据库资源名称的关键词，不区分大小写。", require = false, sampleValue = "foo", type = String.class)
    public static final String REQ_PARAM_RESOURCE_NAME   = "resourceName";

    @ReqParam(desc = "备份调度ID。", require = true, sampleValue = "123456", type = String.class)
    public static final String REQ_PARAM_BACKUP_ID   = "backupId";

    /**
     * The status filter is documented as a text label (in progress, success or failure) rather
     * than as a numeric code.
     */
    @ReqParam(desc = "备份历史状态。取值包括进行中...、成功和失败", require = false, sampleValue = "失败", type = String.class)
    public static final String REQ_PARAM_STATUS      = "status";

    /**
     * Several resource ids are sent as one comma-separated string rather than as repeated
     * parameters.
     */
    @ReqParam(desc = "数据库资源ID集合,以','分隔。", require = false, sampleValue = "1670553068083,1670553068083", type = String.class)
    public static final String REQ_PARAM_RES_IDS         = "resourceIds";

    /**
     * The samples for both time bounds show the expected layout: date, then 24-hour time to the
     * second.
     */
    @ReqParam(desc = "开始时间。", require = false, sampleValue = "2011-11-11 12:00:00", type = String.class)
    public static final String REQ_PARAM_START_TIME         = "startTime";

    @ReqParam(desc = "结束时间。", require = false, sampleValue = "2011-11-11 16:00:00", type = String.class)
    public static final String REQ_PARAM_END_TIME         = "endTime";
    public GetBackupHistories() {
        super(new GetBackupHistoriesRequest());
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.GET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        // The cast holds because the constructor supplied a GetBackupHistoriesRequest.
        GetBackupHistoriesRequest myRequest = (GetBackupHistoriesRequest) baseReq;

        // The page is fetched before the count here. Both calls use the same filter, so the count
        // covers every match regardless of which page is requested.
        List<DatabaseBackupStat> histories = backupDao.getDatabaseBackupStats(myRequest.filter, myRequest.pageNum,
            myRequest.pageSize);
        long totalCount = backupDao.getDatabaseBackupStatCount(myRequest.filter);

        BackupHistoriesData myData = new BackupHistoriesData();
        for (DatabaseBackupStat stat : histories) {
            myData.elements.add(getBackupHistory(stat));
        }

        myData.page = Page.getData(totalCount, histories.size(), myRequest.pageSize, myRequest.pageNum);
        processOnSuccess(myData);
    }

    /**
     * Flattens one stat into the response record. The stat is expected to carry a backup option,
     * because its name is read without a check.
     */
    private BackupHistoryData getBackupHistory(DatabaseBackupStat stat) {
        BackupHistoryData data = new BackupHistoryData();
        // A stat with no backup info yields an empty directory string instead of null.
        data.directory     = stat.getBackupInfo() == null ? "" : stat.getBackupInfo().getFileInfo().getBackupDirectory();
        data.backupId             = stat.getBackupID();
        data.id       = stat.getId();
        data.name    = stat.getBackupOption().getName();
        data.startTime      = stat.getStartTime();
        data.status         = stat.getStatusInfo();
        // Elapsed time is reported only once the run has ended. A finished run that used 60 ms
        // reports 60, and a run still in progress reports 0.
        data.elapsedTime        = stat.isEnd() ? stat.getUsedMs() : 0L;
        return data;
    }

    @Override
    public ReqDocExample getReqDocExample() {
        // The documentation sample asks for the first page of ten for one schedule id, narrowed to
        // a single resource id.
        ReqDocExample data = ApiV2Util.getInitReqDocExample("getBackupHistories");
        data.pairs.add(new Pair(REQ_PARAM_PAGE_NUM, "1"));
        data.pairs.add(new Pair(REQ_PARAM_PAGE_SIZE, "10"));
        data.pairs.add(new Pair(REQ_PARAM_BACKUP_ID, "1670574592802"));
        data.pairs.add(new Pair(REQ_PARAM_RES_IDS, "1670553068083"));
        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // Fixed sample response for the documentation, a literal not produced from
        // BackupHistoriesData.
        String str = "{\r\n" +
            "        \"elements\": [\r\n" +
            "            {\r\n" +
            "                \"id\": \"1670574646081\",\r\n" +
            "                \"backupId\": \"1670574592802\",\r\n" +
            "                \"name\": \"BAK_DB_192_168_1_223_5240_2022_12_09_16_30_46\",\r\n" +
            "                \"status\": \"失败\",\r\n" +
            "                \"startTime\": \"2022-12-09 16:30:46\",\r\n" +
            "                \"usedMs\": 60,\r\n" +
            "                \"backupDirectory\": \"\"\r\n" +
            "            }\r\n" +
            "        ],\r\n" +
            "        \"page\": {\r\n" +
            "            \"totalCount\": 1,\r\n" +
            "            \"totalPage\": 1,\r\n" +
            "            \"size\": 1,\r\n" +
            "            \"number\": 1\r\n" +
            "        }\r\n" +
            "    }";
        return str;
    }
}
