/*
 * Handles the paged getUdSqls action: GetUdSqlRequest supplies the filters and paging values,
 * doProcess reads one page of UdSql rows and the total match count with the same filters, loads
 * the resources of each row and converts it with GetUdSql.getUdSqlData. Page.getData then combines
 * the count, the rows returned and the requested paging into the page info of UdSqlsData.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.udsql.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dma.UdSql;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.Page;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqData;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.udsql.data.UdSqlsData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.udsql.request.GetUdSqlRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.List;

/*
 * 查询自定义SQL列表的处理器
 */
@Action(
        name = "getUdSqls",
        title = "查询自定义SQL列表",
        funDesc = "查询自定义SQL列表。"
)
@RespData(
        type = 1,
        clazz = UdSqlsData.class,
        desc = "自定义SQL(UdSql)列表。"
)
@ReqData(paging = true)
public class GetUdSqls extends UdSqlProcessor {

    public static final String REQ_PARAM_PAGE_NUM = "pageNum";
    public static final String REQ_PARAM_PAGE_SIZE = "pageSize";

    @ReqParam(desc = "自定义SQL名称的关键词，不区分大小写。", require = false, sampleValue = "foo", type = String.class)
    public static final String REQ_PARAM_NAME = "name";

    @ReqParam(desc = "SQL语句的关键词，不区分大小写。", require = false, sampleValue = "select *", type = String.class)
    public static final String REQ_PARAM_SQL = "sql";

    @ReqParam(desc = "描述的关键词，不区分大小写。", require = false, sampleValue = "test", type = String.class)
    public static final String REQ_PARAM_DESCRIPTION = "description";

    public GetUdSqls() {
        super(new GetUdSqlRequest());
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.GET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        GetUdSqlRequest myRequest = (GetUdSqlRequest) baseReq;

        // The list is limited by pageSize and pageNum while the count uses only the filters, so
        // totalCount covers every match and not just this page.
        List<UdSql> udSqls = udSqlDao.getUdSqlList(myRequest.filters, myRequest.pageSize, myRequest.pageNum);
        long totalCount = udSqlDao.getUdSqlCount(myRequest.filters);
        UdSqlsData myData = new UdSqlsData();

        // Each row costs one more DAO call, so a full page of 10 rows takes 12 DAO calls: the
        // list, the count and 10 resource lookups.
        for (UdSql udSql : udSqls) {
            udSql.setResourceList(udSqlDao.getUdSqlDetailResourceList(udSql.getId()));
            myData.elements.add(GetUdSql.getUdSqlData(udSql));
        }

        // The second argument is the number of rows actually returned, which can be smaller than
        // pageSize on the last page, for example 3 rows when 23 matches are split into pages of
        // 10.
        myData.page = Page.getData(totalCount, udSqls.size(), myRequest.pageSize, myRequest.pageNum);

        processOnSuccess(myData);
    }

    @Override
    public ReqDocExample getReqDocExample() {
        ReqDocExample data = ApiV2Util.getInitReqDocExample("getUdSqls");

        // The name filter is sent empty in the example, matching its optional status; an empty
        // value narrows nothing.
        data.pairs.add(new Pair(REQ_PARAM_NAME, ""));
        data.pairs.add(new Pair(REQ_PARAM_PAGE_NUM, "1"));
        data.pairs.add(new Pair(REQ_PARAM_PAGE_SIZE, "10"));

        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // Sample response body for the documentation, one element with its page block, where one
        // match gives one page of size 1.
        String json ="{\r\n" + 
        		"        \"elements\": [\r\n" + 
        		"            {\r\n" + 
        		"                \"id\": 1670813514459,\r\n" + 
        		"                \"name\": \"test\",\r\n" + 
        		"                \"sql\": \"select count(*) from v$sqltext;\",\r\n" + 
        		"                \"frequence\": \"[120]\",\r\n" + 
        		"                \"timeout\": 0,\r\n" + 
        		"                \"gmtCreate\": \"2022-12-12 10:51:50\",\r\n" + 
        		"                \"gmtModify\": \"2022-12-12 10:51:50\"\r\n" + 
        		"            }\r\n" + 
        		"        ],\r\n" + 
        		"        \"page\": {\r\n" + 
        		"            \"totalCount\": 1,\r\n" + 
        		"            \"totalPage\": 1,\r\n" + 
        		"            \"size\": 1,\r\n" + 
        		"            \"number\": 1\r\n" + 
        		"        }\r\n" + 
        		"    }";
        return json;
    }
}
