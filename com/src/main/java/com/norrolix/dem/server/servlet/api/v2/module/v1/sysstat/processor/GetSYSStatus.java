/*
 * Serves the getSYSStatus action: doProcess asks SYSStatService for the current DemStat snapshot,
 * converts it into a DemStatData with one SessionPoolStatData per pool, and passes the result to
 * processOnSuccess. Module and operation come from SYSStatProcessor, and the GetSYSStatusRequest
 * given to the base class has no fields that doProcess reads. The two example methods supply the
 * request and response samples that go with the Action and RespData annotations.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.sysstat.processor;

import com.norrolix.dem.server.service.admin.SYSStatService;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.sysstat.data.DemStatData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.sysstat.data.SessionPoolStatData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.sysstat.request.GetSYSStatusRequest;
import com.norrolix.dem.shared.DemStat;

/**
 * The Action name must match the name passed to ApiV2Util in getReqDocExample, and RespData points
 * at DemStatData as the documented response shape.
 */
@Action(
        name = "getSYSStatus",
        title = "查询系统状态信息",
        funDesc = "查询DEM系统状态信息。")
@RespData(
        type = 2,
        clazz = DemStatData.class,
        desc = "系统状态(DemStat)信息。")
public class GetSYSStatus extends SYSStatProcessor {

    /**
     * The request object is handed to AbstractProcessor, which keeps it for this processor.
     */
    public GetSYSStatus() {
        super(new GetSYSStatusRequest());
    }

    @Override
    protected void doProcess(BaseRequest req) throws Exception {
        DemStat demStat = SYSStatService.getDemStatus();
        processOnSuccess(getDemStatData(demStat));
    }

    /**
     * Copies field by field, so a field added to DemStat and DemStatData must also be assigned
     * here, or it stays at its default: 0, null, or for startTime the moment the DemStatData was
     * built.
     */
    private DemStatData getDemStatData(DemStat demStat) {
        DemStatData data = new DemStatData();
        data.cpuPercent = demStat.cpuPercent;
        data.fillTime = demStat.fillTime;
        data.fioIps = demStat.fioIps;
        data.fioOps = demStat.fioOps;
        data.memPercent = demStat.memPercent;
        data.openFiles = demStat.openFiles;
        data.pid = demStat.pid;
        data.requestCount = demStat.requestCount;
        data.responseTime = demStat.responseTime;
        data.rps = demStat.rps;
        data.rss = demStat.rss;
        data.rt = demStat.rt;
        data.sessionCount = demStat.sessionCount;
        data.startTime = demStat.startTime;
        data.startUser = demStat.startUser;
        data.threads = demStat.threads;
        data.vsz = demStat.vsz;
        // demStat.sessionPoolStats must not be null, since its length is read; an empty array
        // yields an empty result array, and three pools yield three converted entries at indexes 0
        // to 2.
        data.sessionPoolStats = new SessionPoolStatData[demStat.sessionPoolStats.length];
        for (int i = 0; i < demStat.sessionPoolStats.length; i++) {
            data.sessionPoolStats[i] = getSessionPoolStatData(demStat.sessionPoolStats[i]);
        }
        return data;
    }

    /**
     * Builds a new object for each pool, so the response shares no objects with the DemStat
     * snapshot.
     */
    private SessionPoolStatData getSessionPoolStatData(DemStat.SessionPoolStat poolStat) {
        SessionPoolStatData data = new SessionPoolStatData();
        data.poolName = poolStat.poolName;
        data.poolSize = poolStat.poolSize;
        return data;
    }

    @Override
    public ReqDocExample getReqDocExample() {
        // The example starts from ApiV2Util's initial template for this action name and adds
        // nothing, because the action takes no parameters of its own.
        ReqDocExample data = ApiV2Util.getInitReqDocExample("getSYSStatus");
        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // Hand-written JSON sample listing the DemStatData fields in declaration order with eleven
        // pools; it is not generated from the class, so it must be edited whenever a field is
        // added, renamed or removed.
        String str = "{\r\n" +
                "        \"pid\": 20740,\r\n" +
                "        \"startTime\": 1672197029964,\r\n" +
                "        \"startUser\": \"appuser\",\r\n" +
                "        \"cpuPercent\": 0.06356711321250329,\r\n" +
                "        \"memPercent\": 13.494010253737157,\r\n" +
                "        \"fioIps\": 1849.4868871151652,\r\n" +
                "        \"fioOps\": 0.0,\r\n" +
                "        \"rss\": 2303090688,\r\n" +
                "        \"vsz\": 3620864000,\r\n" +
                "        \"openFiles\": 5255,\r\n" +
                "        \"threads\": 169,\r\n" +
                "        \"fillTime\": 1672199122196,\r\n" +
                "        \"requestCount\": 40,\r\n" +
                "        \"responseTime\": 211,\r\n" +
                "        \"rps\": 0,\r\n" +
                "        \"rt\": 0,\r\n" +
                "        \"sessionCount\": 0,\r\n" +
                "        \"sessionPoolStats\": [\r\n" +
                "            {\r\n" +
                "                \"poolName\": \"session_pool_0\",\r\n" +
                "                \"poolSize\": 0\r\n" +
                "            },\r\n" +
                "            {\r\n" +
                "                \"poolName\": \"session_pool_1\",\r\n" +
                "                \"poolSize\": 0\r\n" +
                "            },\r\n" +
                "            {\r\n" +
                "                \"poolName\": \"session_pool_2\",\r\n" +
                "                \"poolSize\": 0\r\n" +
                "            },\r\n" +
                "            {\r\n" +
                "                \"poolName\": \"session_pool_3\",\r\n" +
                "                \"poolSize\": 0\r\n" +
                "            },\r\n" +
                "            {\r\n" +
                "                \"poolName\": \"session_pool_4\",\r\n" +
                "                \"poolSize\": 0\r\n" +
                "            },\r\n" +
                "            {\r\n" +
                "                \"poolName\": \"session_pool_5\",\r\n" +
                "                \"poolSize\": 0\r\n" +
                "            },\r\n" +
                "            {\r\n" +
                "                \"poolName\": \"session_pool_6\",\r\n" +
                "                \"poolSize\": 0\r\n" +
                "            },\r\n" +
                "            {\r\n" +
                "                \"poolName\": \"session_pool_7\",\r\n" +
                "                \"poolSize\": 0\r\n" +
                "            },\r\n" +
                "            {\r\n" +
                "                \"poolName\": \"session_pool_8\",\r\n" +
                "                \"poolSize\": 0\r\n" +
                "            },\r\n" +
                "            {\r\n" +
                "                \"poolName\": \"session_pool_9\",\r\n" +
                "                \"poolSize\": 0\r\n" +
                "            },\r\n" +
                "            {\r\n" +
                "                \"poolName\": \"session_pool_10\",\r\n" +
                "                \"poolSize\": 0\r\n" +
                "            }\r\n" +
                "        ]\r\n" +
                "    }";
        return str;
    }
}
