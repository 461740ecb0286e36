/*
 * Serves the paged getUdScripts action: GetUdScriptsRequest supplies filters, pageSize and
 * pageNum, the DAO returns one page of scripts plus a separate total count for the same filters,
 * and each script gets its resources by an additional query before conversion with
 * GetUdScript.getUdScriptData. Page metadata is then built from the total count, the number of
 * scripts actually returned and the requested paging values. The name, scriptContent and
 * description constants document the optional case-insensitive keyword parameters.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.udscript.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dma.UdScript;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.Page;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqData;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.udscript.data.UdScriptsData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.udscript.request.GetUdScriptsRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.List;

@Action(name = "getUdScripts", title = "查询自定义脚本列表", funDesc = "查询自定义脚本列表。")
@RespData(type = 1, clazz = UdScriptsData.class, desc = "自定义脚本(UdScript)列表。")
@ReqData(paging = true)
public class GetUdScripts extends UdScriptProcessor {

    public final static String REQ_PARAM_PAGE_NUM = "pageNum";

    public final static String REQ_PARAM_PAGE_SIZE = "pageSize";

    @ReqParam(desc = "自定义脚本名称的关键词，不区分大小写。", require = false, sampleValue = "foo", type = String.class)
    public static final String REQ_PARAM_NAME = "name";

    @ReqParam(desc = "脚本内容的关键词，不区分大小写。", require = false, sampleValue = "#!bin", type = String.class)
    public static final String REQ_PARAM_SCRIPT_CONTENT = "scriptContent";

    @ReqParam(desc = "描述的关键词，不区分大小写。", require = false, sampleValue = "test", type = String.class)
    public static final String REQ_PARAM_DESCRIPTION = "description";

    public GetUdScripts() {super(new GetUdScriptsRequest());}

    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.GET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        GetUdScriptsRequest myRequest = (GetUdScriptsRequest)baseReq;

        // Both the list and the count take the same filters so totalCount matches the filtered set
        // rather than every stored script.
        List<UdScript> udScripts = udScriptDao.getUdScriptList(myRequest.filters, myRequest.pageSize, myRequest.pageNum);
        long totalCount = udScriptDao.getUdScriptCount(myRequest.filters);

        UdScriptsData myData = new UdScriptsData();
        // One resource query runs per script on the page, so a page of 10 scripts makes 10 extra
        // DAO calls on top of the list and count.
        for(UdScript udScript : udScripts) {
            udScript.setResourceList(udScriptDao.getUdScriptDetailResourceList(udScript.getId()));
            myData.elements.add(GetUdScript.getUdScriptData(udScript));
        }
        // udScripts.size() is the number actually returned, which is smaller than pageSize when
        // fewer scripts are left to show, and zero for an empty result.
        myData.page = Page.getData(totalCount, udScripts.size(), myRequest.pageSize, myRequest.pageNum);
        processOnSuccess(myData);
    }

    @Override
    public ReqDocExample getReqDocExample() {
        ReqDocExample data = ApiV2Util.getInitReqDocExample("getUdScripts");
        // The empty name value shows that the keyword is optional; the paging pairs reuse the
        // constants declared above.
        data.pairs.add(new Pair<>("name", ""));
        data.pairs.add(new Pair<>(REQ_PARAM_PAGE_NUM, "1"));
        data.pairs.add(new Pair<>(REQ_PARAM_PAGE_SIZE, "10"));
        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // Documentation sample only; the page block shows totalCount, totalPage, size and number
        // for a single match.
        String str = "{\r\n" +
                "        \"elements\": [\r\n" +
                "            {\r\n" +
                "                \"id\": 1670811850694,\r\n" +
                "                \"name\": \"test\",\r\n" +
                "                \"frequence\": \"[120]\",\r\n" +
                "                \"timeout\": 0,\r\n" +
                "                \"content\": \"echo hello world!\",\r\n" +
                "                \"resourceList\": [\r\n" +
                "                    {\r\n" +
                "                        \"type\": \"MF\",\r\n" +
                "                        \"id\": \"a4ae122b7d4d\",\r\n" +
                "                        \"name\": \"192.168.1.223\"\r\n" +
                "                    }\r\n" +
                "                ],\r\n" +
                "                \"gmtCreate\": \"2022-12-12 10:24:09\",\r\n" +
                "                \"gmtModify\": \"2022-12-12 10:46:59\"\r\n" +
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
