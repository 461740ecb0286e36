/*
 * Serves a paged, read-only listing of backup schedules. The constructor binds the request object
 * that holds the parsed filters and page position. doProcess asks backupDao for the total number
 * of matches and for one page of Backup records, converts each record through
 * GetBackupConfig.getBackupConfigData, attaches page metadata and hands the result to
 * processOnSuccess. The annotated String constants name the query parameters for the generated API
 * documentation. getReqDocExample and getRespDataJsonExample supply fixed sample request and
 * response text for that documentation.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.backup.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dma.Backup;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.Page;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqData;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.backup.data.BackupConfigsData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.backup.request.GetBackupConfigsRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.List;

@Action(name = "getBackupConfigs", title = "查询备份调度列表", funDesc = "查询备份调度列表。")
@RespData(type = 1, clazz = BackupConfigsData.class, desc = "备份调度(BackupConfig)列表。")
@ReqData(paging = true)
public class GetBackupConfigs extends BackupProcessor {
    public static final String REQ_PARAM_PAGE_NUM       = "pageNum";
    public static final String REQ_PARAM_PAGE_SIZE      = "pageSize";
    /**
     * Every filter parameter below is declared optional (require = false), and their values reach
     * the DAO only through myRequest.filters, never directly in this class.
     */
    @ReqParam(desc = "备份调度名称的关键词，不区分大小写。", require = false, sampleValue = "foo", type = String.class)
    public static final String REQ_PARAM_NAME           = "name";
    @ReqParam(desc = "####backup@req_param_enable", require = false, sampleValue = "true", type = Boolean.class)
    public static final String REQ_PARAM_ENABLE         = "enable";
    @ReqParam(desc = "创建者ID。", require = false, sampleValue = "1", type = Long.class)
    public static final String REQ_PARAM_CREATOR_ID  = "creatorId";
    @ReqParam(desc = "创建者名称，不区分大小写。", require = false, sampleValue = "foo", type = String.class)
    public static final String REQ_PARAM_CREATOR_NAME  = "creatorName";
    @ReqParam(desc = "描述的关键词，不区分大小写。", require = false, sampleValue = "test", type = String.class)
    public static final String REQ_PARAM_DESCRIPTION  = "description";

    /**
     * Binds a fresh GetBackupConfigsRequest to this processor; doProcess later receives it as a
     * BaseRequest and casts it back, so the two types must stay paired.
     */
    public GetBackupConfigs() {
        super(new GetBackupConfigsRequest());
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.GET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        // The cast holds because the constructor supplied exactly this request type.
        GetBackupConfigsRequest myRequest = (GetBackupConfigsRequest) baseReq;

        // The count uses the same filters as the page query but no paging, so it covers every
        // match rather than only the rows returned below.
        long totalCount = backupDao.getBackupConfigCount(myRequest.filters);
        List<Backup> backupList = backupDao.getBackupConfigs(myRequest.filters, myRequest.pageNum, myRequest.pageSize);

        // Builds one element per returned Backup, in the order the DAO gives them. Converting
        // through the GetBackupConfig helper keeps list items in the same shape as single-schedule
        // responses.
        BackupConfigsData myData = new BackupConfigsData();
        for (Backup backup : backupList) {
            myData.elements.add(GetBackupConfig.getBackupConfigData(backup));
        }

        // Page metadata takes the overall count plus the number of rows actually returned; for
        // example 25 matches with pageSize 10 and pageNum 3 passes totalCount 25 and a row count
        // of 5.
        myData.page = Page.getData(totalCount, backupList.size(), myRequest.pageSize, myRequest.pageNum);
        processOnSuccess(myData);
    }

    @Override
    public ReqDocExample getReqDocExample() {
        // The documentation sample asks for page 1 with ten items per page and the name keyword
        // test.
        ReqDocExample data = ApiV2Util.getInitReqDocExample("getBackupConfigs");
        data.pairs.add(new Pair(REQ_PARAM_PAGE_NUM, "1"));
        data.pairs.add(new Pair(REQ_PARAM_PAGE_SIZE, "10"));
        data.pairs.add(new Pair("name", "test"));
        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // Fixed sample of a one-element page for the documentation. It is a literal rather than
        // output generated from BackupConfigsData, so it does not follow changes to that class.
        String str = "{\r\n" +
            "        \"elements\": [\r\n" +
            "            {\r\n" +
            "                \"id\": 1670574592802,\r\n" +
            "                \"title\": \"test\",\r\n" +
            "                \"enable\": false,\r\n" +
            "                \"mailNotify\": true,\r\n" +
            "                \"customNotify\": false,\r\n" +
            "                \"creatorId\": 24565225,\r\n" +
            "                \"creatorName\": \"admin\",\r\n" +
            "                \"gmtCreate\": \"Dec 9, 2022 4:29:52 PM\",\r\n" +
            "                \"gmtModify\": \"Dec 9, 2022 4:38:46 PM\",\r\n" +
            "                \"resources\": [\r\n" +
            "                    {\r\n" +
            "                        \"type\": \"DB\",\r\n" +
            "                        \"id\": \"1670553068083\",\r\n" +
            "                        \"name\": \"192.168.1.223:5240\"\r\n" +
            "                    }\r\n" +
            "                ],\r\n" +
            "                \"notifyUsers\": [\r\n" +
            "                    {\r\n" +
            "                        \"id\": 24565225,\r\n" +
            "                        \"name\": \"admin\"\r\n" +
            "                    }\r\n" +
            "                ],\r\n" +
            "                \"full\": {\r\n" +
            "                    \"type\": 1,\r\n" +
            "                    \"freq\": \"[86400, 2022, 12, 9, 16, 29, 26]\",\r\n" +
            "                    \"countLimit\": -1\r\n" +
            "                },\r\n" +
            "                \"options\": {\r\n" +
            "                    \"withLog\": true,\r\n" +
            "                    \"maxSize\": 0,\r\n" +
            "                    \"deviceType\": 1,\r\n" +
            "                    \"threadNum\": 0,\r\n" +
            "                    \"isParallel\": false,\r\n" +
            "                    \"parallelNum\": 0,\r\n" +
            "                    \"compress\": false,\r\n" +
            "                    \"compressLevel\": -1,\r\n" +
            "                    \"encryptType\": 0,\r\n" +
            "                    \"traceLevel\": 1\r\n" +
            "                }\r\n" +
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
