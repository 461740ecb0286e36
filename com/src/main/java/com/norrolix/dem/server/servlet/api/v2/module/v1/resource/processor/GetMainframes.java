/*
 * Serves the getMainframes API action. doProcess asks the mainframe DAO for records that match the
 * request filters and drops those whose alive status is not in the requested status set. It
 * converts the rest with GetMainframe.getMfData and returns them sorted by outer IP. Conversion
 * and per-record IP ordering are therefore shared with getMainframe, and one record whose status
 * cannot be translated makes the whole request fail. All three documented parameters are optional;
 * when no status is given, no record is dropped by status.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.server.dao.dma.IMainframeDao;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data.MainframeData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.request.GetMainframesRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Action(name = "getMainframes", title = "查询主机列表", funDesc = "查询主机列表。")
@RespData(type = 5, clazz = MainframeData.class, desc = "主机(Mainframe)列表。")
public class GetMainframes extends ResoureProcessor {

    @ReqParam(desc = "IP地址的关键字，不区分大小写。", require = false, sampleValue = "192.168.1.1", type = String.class)
    public final static String REQ_PARAM_IP = "ip";

    @ReqParam(desc = "主机名的关键字，不区分大小写。", require = false, sampleValue = "foo", type = String.class)
    public final static String REQ_PARAM_HOST_NAME = "hostName";

    /**
     * Status values arrive in the request's statuses collection; the sample value lists more than
     * one status separated by commas.
     */
    @ReqParam(desc = "####resource@mainframe_req_param_status", require = false, sampleValue = "success,unknown", type = String.class)
    public final static String REQ_PARAM_STATUS = "status";

    /**
     * DAO handle, obtained once per processor instance in the constructor.
     */
    private IMainframeDao mfDao;

    public GetMainframes() {
        // doProcess casts its argument to GetMainframesRequest, so the request object given to the
        // base must be of that type.
        super(new GetMainframesRequest());
        this.mfDao = DaoFactory.getDao(IMainframeDao.class);
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.GET;
    }

    @Override
    protected void doProcess(BaseRequest request) throws Exception {
        GetMainframesRequest myRequest = (GetMainframesRequest) request;
        // The DAO receives the request's filters. The status selection is not part of this query
        // and is applied afterwards in memory.
        List<Mainframe> mfList = mfDao.getMainframes(0L, 0L, myRequest.filters, Mainframe.PROP_NULL);
        List<MainframeData> elements = new ArrayList<>();
        for (Mainframe mf : mfList) {
            // An empty statuses collection keeps every record. Otherwise a record is kept only if
            // its raw alive status, read the same way getMfData reads it, is in the collection.
            // The check compares the untranslated status, not the status string placed in the
            // response.
            if (myRequest.statuses.size() > 0 && !myRequest.statuses.contains(mf.getAliveStatus(false))) {
                continue;
            }
            // getMfData throws an ApiException with code 500 when a record's status string comes
            // out empty. That ends the loop and the whole response instead of skipping the record.
            MainframeData data = GetMainframe.getMfData(mf);
            elements.add(data);
        }
        // mainframes without an outer IP go last
        Collections.sort(elements, new Comparator<MainframeData>() {
            @Override
            public int compare(MainframeData o1, MainframeData o2) {
                // If both outer IPs are empty they compare as equal, so mainframes without an
                // outer IP keep their relative order.
                if(StringUtil.isEmpty(o1.outerIp)) {
                    return StringUtil.isEmpty(o2.outerIp) ? 0 : 1;
                }
                if(StringUtil.isEmpty(o2.outerIp)) {
                    return -1;
                }

                // Records with a non-empty outer IP are ordered by ascending ipToInt value.
                // Sorting happens after filtering, so only returned records are ordered, and each
                // record's own IP list was already ordered by getMfData.
                return StringUtil.ipToInt(o1.outerIp) - StringUtil.ipToInt(o2.outerIp);
            }
        });
        
        // The response is the sorted list, which is empty when no record passes both the DAO query
        // and the status check.
        this.processOnSuccess(elements);
    }


    @Override
    public ReqDocExample getReqDocExample() {
        // The documentation example uses the action name getMainframes and shows only the status
        // parameter, set to success.
        ReqDocExample example = ApiV2Util.getInitReqDocExample("getMainframes");
        example.pairs.add(new Pair(REQ_PARAM_STATUS, "success"));
        return example;
    }

    @Override
    public String getRespDataJsonExample() {
        // Fixed documentation sample of the list response: an array of two objects shaped like the
        // getMainframe sample, with keys mirroring the MainframeData fields that getMfData fills.
        String str = "[\r\n"
            + "        {\r\n"
            + "            \"id\": \"b0087522cccd\",\r\n"
            + "            \"outerIp\": \"192.168.100.100\",\r\n"
            + "            \"innerIp\": \"192.168.101.100\",\r\n"
            + "            \"ips\": [\r\n"
            + "                {\r\n"
            + "                    \"ip\": \"192.168.100.100\",\r\n"
            + "                    \"mac\": \"b0:08:75:22:cc:cd\"\r\n"
            + "                },\r\n"
            + "                {\r\n"
            + "                    \"ip\": \"192.168.101.100\",\r\n"
            + "                    \"mac\": \"b0:08:75:22:cc:cc\"\r\n"
            + "                },\r\n"
            + "                {\r\n"
            + "                    \"ip\": \"192.168.102.100\",\r\n"
            + "                    \"mac\": \"b0:08:75:22:cc:cb\"\r\n"
            + "                },\r\n"
            + "                {\r\n"
            + "                    \"ip\": \"192.168.122.1\",\r\n"
            + "                    \"mac\": \"52:54:00:ab:92:c9\"\r\n"
            + "                }\r\n"
            + "            ],\r\n"
            + "            \"name\": \"test100\",\r\n"
            + "            \"status\": \"success\",\r\n"
            + "            \"osName\": \"Linux\",\r\n"
            + "            \"osArch\": \"amd64\",\r\n"
            + "            \"cpuDesc\": \"Intel(R) Xeon(R) Gold 6248 CPU @ 2.50GHz250\",\r\n"
            + "            \"cpuCount\": 40,\r\n"
            + "            \"menSize\": 404076908544,\r\n"
            + "            \"agentVersion\": \"6.5.5\",\r\n"
            + "            \"agentHome\": \"/data/sdc/dmagent-6.0.1\",\r\n"
            + "            \"gmtRegister\": \"2022-10-21 18:59:00\",\r\n"
            + "            \"gmtUpdate\": \"2022-11-08 14:34:48\"\r\n"
            + "        },\r\n"
            + "        {\r\n"
            + "            \"id\": \"b008753cf7ae\",\r\n"
            + "            \"outerIp\": \"192.168.100.105\",\r\n"
            + "            \"innerIp\": \"192.168.122.1\",\r\n"
            + "            \"ips\": [\r\n"
            + "                {\r\n"
            + "                    \"ip\": \"192.168.100.105\",\r\n"
            + "                    \"mac\": \"b0:08:75:3c:f7:ae\"\r\n"
            + "                },\r\n"
            + "                {\r\n"
            + "                    \"ip\": \"192.168.101.105\",\r\n"
            + "                    \"mac\": \"b0:08:75:3c:f7:ad\"\r\n"
            + "                },\r\n"
            + "                {\r\n"
            + "                    \"ip\": \"192.168.102.105\",\r\n"
            + "                    \"mac\": \"b0:08:75:3c:f7:ac\"\r\n"
            + "                },\r\n"
            + "                {\r\n"
            + "                    \"ip\": \"192.168.122.1\",\r\n"
            + "                    \"mac\": \"52:54:00:4e:95:c6\"\r\n"
            + "                }\r\n"
            + "            ],\r\n"
            + "            \"name\": \"test105\",\r\n"
            + "            \"status\": \"success\",\r\n"
            + "            \"osName\": \"Linux\",\r\n"
            + "            \"osArch\": \"amd64\",\r\n"
            + "            \"cpuDesc\": \"Intel(R) Xeon(R) Gold 6248 CPU @ 2.50GHz250\",\r\n"
            + "            \"cpuCount\": 40,\r\n"
            + "            \"menSize\": 404076908544,\r\n"
            + "            \"agentVersion\": \"6.5.5\",\r\n"
            + "            \"agentHome\": \"/data/sdc/dmagent-6.4.2\",\r\n"
            + "            \"gmtRegister\": \"2022-10-21 18:58:32\",\r\n"
            + "            \"gmtUpdate\": \"2022-11-08 14:34:39\"\r\n"
            + "        }\r\n"
            + "    ]";
        return str;
    }

}
