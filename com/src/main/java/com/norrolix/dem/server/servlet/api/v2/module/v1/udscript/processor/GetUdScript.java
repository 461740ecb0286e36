/*
 * Serves getUdScript: GetByIdRequest supplies the id, the script is loaded from the DAO and
 * checked with checkGetNull, its resources are fetched by a second DAO query, and the result is
 * converted to UdScriptData for the success response. The static getUdScriptData conversion is
 * shared with GetUdScripts, which calls it once per listed script. The example methods supply
 * sample request pairs and response JSON for the docs.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.udscript.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.UdScript;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.GetByIdRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.udscript.data.ResourceData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.udscript.data.UdScriptData;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.List;

@Action(name = "getUdScript", title = "查询自定义脚本信息", funDesc = "查询自定义脚本的详细信息。")
@RespData(type = 2, clazz = UdScriptData.class, desc = "自定义脚本(UdScript)信息。")
public class GetUdScript extends UdScriptProcessor {

    @ReqParam(desc = "自定义脚本ID。", require = true, sampleValue = "1", type = Long.class)
    public static final String REQ_PARAM_ID = "id";

    public GetUdScript(){
        super(new GetByIdRequest(2));
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.GET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        GetByIdRequest myRequest = (GetByIdRequest) baseReq;
        // Long.parseLong throws NumberFormatException on a non-numeric id, which propagates out of
        // doProcess.
        UdScript udScript = udScriptDao.getUdScriptById(Long.parseLong(myRequest.id));
        // Placed before setResourceList, which would dereference udScript if it were null.
        checkGetNull(udScript, UdScript.class, myRequest.id);
        // Resources come from a separate query and are attached to the model so getUdScriptData
        // can convert them along with the scalar fields.
        udScript.setResourceList(udScriptDao.getUdScriptDetailResourceList(Long.parseLong(myRequest.id)));
        processOnSuccess(getUdScriptData(udScript));
    }

    /**
     * Copies the scalar fields one to one and builds a fresh ResourceData list from the model's
     * resources; a null or empty resource list leaves data.resourceList null. Example: a script
     * with one resource of type MF yields a one-element resourceList with the same id, name and
     * type.
     */
    public static UdScriptData getUdScriptData(UdScript udScript) {
        UdScriptData data = new UdScriptData();
        data.content = udScript.getContent();
        data.description = udScript.getDescription();
        data.frequence = udScript.getFrequence();
        data.gmtCreate = udScript.getGmtCreate();
        data.gmtModify = udScript.getGmtModify();
        data.id = udScript.getId();
        data.name = udScript.getName();
        data.timeout = udScript.getTimeout();

        if(udScript.getResourceList() != null && udScript.getResourceList().size() > 0) {
            List<ResourceData> resourceList = new ArrayList<>();
            for(Resource resource : udScript.getResourceList()) {
                ResourceData resourceData = new ResourceData();
                resourceData.id = resource.getId();
                resourceData.name = resource.getName();
                resourceData.type = resource.getType();
                resourceList.add(resourceData);
            }
            data.resourceList = resourceList;
            return data;
        }
        return data;
    }

    @Override
    public ReqDocExample getReqDocExample() {
        ReqDocExample data = ApiV2Util.getInitReqDocExample("getUdScript");
        data.pairs.add(new Pair<>("id", "1670811850694"));
        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // Documentation sample only; it is never produced by the code and leaves out description.
        String str = "{\r\n" +
                "        \"id\": 1670811850694,\r\n" +
                "        \"name\": \"test\",\r\n" +
                "        \"frequence\": \"[120]\",\r\n" +
                "        \"timeout\": 0,\r\n" +
                "        \"content\": \"echo hello world!\",\r\n" +
                "        \"resourceList\": [\r\n" +
                "            {\r\n" +
                "                \"type\": \"MF\",\r\n" +
                "                \"id\": \"a4ae122b7d4d\",\r\n" +
                "                \"name\": \"192.168.1.223\"\r\n" +
                "            }\r\n" +
                "        ],\r\n" +
                "        \"gmtCreate\": \"2022-12-12 10:24:09\",\r\n" +
                "        \"gmtModify\": \"2022-12-12 10:46:59\"\r\n" +
                "    }";
        return str;
    }
}
