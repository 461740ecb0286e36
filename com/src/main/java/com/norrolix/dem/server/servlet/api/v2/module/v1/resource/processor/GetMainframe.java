/*
 * Serves the getMainframe API action. doProcess loads one Mainframe by the id in a GetByIdRequest,
 * passes the result through checkGetNull, and hands the record to getMfData, which flattens it
 * into a MainframeData response. getMfData is public static and GetMainframes also calls it for
 * each record, so any change to its field mapping, IP ordering or status failure affects both
 * actions. The two example methods supply request and response samples for the API documentation.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.server.dao.dma.IMainframeDao;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.GetByIdRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data.MainframeData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data.MainframeIpData;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Action(name = "getMainframe", title = "查询主机信息", funDesc = "查询指定的主机信息。")
@RespData(type = 2, clazz = MainframeData.class, desc = "主机(Mainframe)信息。")
public class GetMainframe extends ResoureProcessor {

    /**
     * Name of the required request parameter that holds the mainframe id; the documentation
     * example adds a sample id under this key.
     */
    @ReqParam(desc = "主机ID。", require = true, sampleValue = "1", type = String.class)
    public final static String REQ_PARAM_ID = "id";

    private IMainframeDao mfDao;

    public GetMainframe() {
        // The request object passed up must be a GetByIdRequest, because doProcess casts its
        // argument to that type.
        super(new GetByIdRequest());
        this.mfDao = DaoFactory.getDao(IMainframeDao.class);
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.GET;
    }

    @Override
    protected void doProcess(BaseRequest request) throws Exception {
        GetByIdRequest myRequest = (GetByIdRequest) request;
        // getMfData dereferences the mainframe at once, so the null check on the next line has to
        // run before the conversion.
        Mainframe mainframe = mfDao.getMainframeById(myRequest.id, Mainframe.PROP_NULL);
        this.checkGetNull(mainframe, Mainframe.class, myRequest.id);
        this.processOnSuccess(getMfData(mainframe));
    }

    /**
     * Copies identity, address, OS, CPU, memory, agent and time fields from the Mainframe and its
     * MfInfo into a new MainframeData. Each MainframeIp in the IP list becomes a MainframeIpData
     * built from its name and MAC.
     */
    public static MainframeData getMfData(Mainframe mf) {
        MainframeData mfData = new MainframeData();
        mfData.id = mf.getId();
        mfData.outerIp = mf.getMfInfo().getOuterIp();
        mfData.innerIp = mf.getMfInfo().getInnerIp();
        List<MainframeIpData> ips = new ArrayList<>();
        for (MainframeIp ip : mf.getMfInfo().getIpList()) {
            ips.add(new MainframeIpData(ip.getName(), ip.getMac()));
        }
        // entries without an IP go last
        Collections.sort(ips, new Comparator<MainframeIpData>() {
            @Override
            public int compare(MainframeIpData o1, MainframeIpData o2) {
                // If both sides are empty they compare as equal, so entries without an IP keep
                // their relative order.
                if (StringUtil.isEmpty(o1.ip)) {
                    return StringUtil.isEmpty(o2.ip) ? 0 : 1;
                }
                if (StringUtil.isEmpty(o2.ip)) {
                    return -1;
                }

                // Entries with a non-empty IP are ordered by ascending StringUtil.ipToInt value,
                // using the difference of the two values.
                return StringUtil.ipToInt(o1.ip) - StringUtil.ipToInt(o2.ip);
            }
        });
        mfData.ips = ips;
        mfData.name = mf.getMfInfo().getHostName();
        // The status string comes from the alive status. When the translation yields an empty
        // string, the whole conversion fails with an ApiException carrying code 500, and
        // GetMainframes, which converts every listed record here, then fails its entire list.
        mfData.status = ApiV2Util.tranResourceStatusStr(mf.getAliveStatus(false), true);
        if (StringUtil.isEmpty(mfData.status)) {
            throw new ApiException(500, "failed to get mainframe status!");
        }
        mfData.osName = mf.getMfInfo().getOsName();
        mfData.osArch = mf.getMfInfo().getOsArch();
        mfData.cpuDesc = mf.getMfInfo().getCpuDesc();
        mfData.cpuCount = mf.getMfInfo().getCpuCount();
        mfData.menSize = mf.getMfInfo().getMemSize();
        mfData.agentVersion = mf.getAgentVersion();
        mfData.agentHome = mf.getMfInfo().getAgentHome();
        // gmtRegister takes the record's creation time and gmtUpdate takes its latest time string.
        mfData.gmtRegister = mf.getGmtCreate();
        mfData.gmtUpdate = mf.getLatestTimeStr();

        return mfData;
    }

    @Override
    public ReqDocExample getReqDocExample() {
        // Starts from the shared example for the action name getMainframe, which matches the
        // @Action name, and adds a sample id.
        ReqDocExample example = ApiV2Util.getInitReqDocExample("getMainframe");
        example.pairs.add(new Pair(REQ_PARAM_ID, "b0087522cccd"));
        return example;
    }

    @Override
    public String getRespDataJsonExample() {
        // Fixed sample of the response body for the documentation. Its keys mirror the
        // MainframeData fields set in getMfData, menSize included, so a renamed field must also be
        // renamed here.
        String str = "{\r\n"
            + "        \"id\": \"b0087522cccd\",\r\n"
            + "        \"outerIp\": \"192.168.100.100\",\r\n"
            + "        \"innerIp\": \"192.168.101.100\",\r\n"
            + "        \"ips\": [\r\n"
            + "            {\r\n"
            + "                \"ip\": \"192.168.100.100\",\r\n"
            + "                \"mac\": \"b0:08:75:22:cc:cd\"\r\n"
            + "            },\r\n"
            + "            {\r\n"
            + "                \"ip\": \"192.168.101.100\",\r\n"
            + "                \"mac\": \"b0:08:75:22:cc:cc\"\r\n"
            + "            },\r\n"
            + "            {\r\n"
            + "                \"ip\": \"192.168.102.100\",\r\n"
            + "                \"mac\": \"b0:08:75:22:cc:cb\"\r\n"
            + "            },\r\n"
            + "            {\r\n"
            + "                \"ip\": \"192.168.122.1\",\r\n"
            + "                \"mac\": \"52:54:00:ab:92:c9\"\r\n"
            + "            }\r\n"
            + "        ],\r\n"
            + "        \"name\": \"test100\",\r\n"
            + "        \"status\": \"success\",\r\n"
            + "        \"osName\": \"Linux\",\r\n"
            + "        \"osArch\": \"amd64\",\r\n"
            + "        \"cpuDesc\": \"Intel(R) Xeon(R) Gold 6248 CPU @ 2.50GHz250\",\r\n"
            + "        \"cpuCount\": 40,\r\n"
            + "        \"menSize\": 404076908544,\r\n"
            + "        \"agentVersion\": \"6.5.5\",\r\n"
            + "        \"agentHome\": \"/data/sdc/dmagent-6.0.1\",\r\n"
            + "        \"gmtRegister\": \"2022-10-21 18:59:00\",\r\n"
            + "        \"gmtUpdate\": \"2022-11-08 14:38:50\"\r\n"
            + "}";
        return str;
    }

}
