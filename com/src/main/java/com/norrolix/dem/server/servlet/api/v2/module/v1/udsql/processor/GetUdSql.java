/*
 * Handles the getUdSql action: GetByIdRequest supplies the id, doProcess loads the UdSql, stops
 * through checkGetNull when it does not exist, attaches its resources with a second DAO query and
 * returns the result converted by getUdSqlData. That static converter is also called by GetUdSqls
 * for every row, so both actions return the same UdSqlData shape. The request and response
 * examples are only used for documentation.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.udsql.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.UdSql;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.GetByIdRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.udsql.data.ResourceData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.udsql.data.UdSqlData;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询自定义SQL信息的处理器
 */
@Action(
        name = "getUdSql",
        title = "查询自定义SQL信息",
        funDesc = "查询自定义SQL的详细信息。"
)
@RespData(
        type = 2,
        clazz = UdSqlData.class,
        desc = "自定义SQL(UdSql)信息。"
)
public class GetUdSql extends UdSqlProcessor {

    @ReqParam(
            desc = "自定义SQL的ID",
            require = true,
            sampleValue = "1",
            type = Long.class
    )
    public static final String REQ_PARAM_ID = "id";

    public GetUdSql() {
        super(new GetByIdRequest(2));
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.GET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        GetByIdRequest myRequest = (GetByIdRequest) baseReq;

        // Long.parseLong throws NumberFormatException for an id that is not a decimal number, so a
        // malformed id fails here before any lookup result is checked.
        UdSql udSql = udSqlDao.getUdSqlById(Long.parseLong(myRequest.id));
        // This check must come before the next line, which calls a method on udSql and would throw
        // on a null record.
        checkGetNull(udSql, UdSql.class, myRequest.id);
        // Resources come from a separate DAO call and are stored on the model so that getUdSqlData
        // can copy them into the response.
        udSql.setResourceList(udSqlDao.getUdSqlDetailResourceList(Long.parseLong(myRequest.id)));
        processOnSuccess(getUdSqlData(udSql));
    }

    /**
     * UdSql转UdSqlData对象
     */
    public static UdSqlData getUdSqlData(UdSql udSql) {
        UdSqlData data = new UdSqlData();
        data.description = udSql.getDescription();
        data.frequence = udSql.getFrequence();
        data.gmtCreate = udSql.getGmtCreate();
        data.gmtModify = udSql.getGmtModify();
        data.id = udSql.getId();
        data.name = udSql.getName();
        data.sql = udSql.getSql();
        data.timeout = udSql.getTimeout();
        if(udSql.getResourceList() != null && udSql.getResourceList().size() > 0) {
            List<ResourceData> resourceList = new ArrayList<>();
            // Each Resource becomes a new ResourceData holding the same id, name and type, keeping
            // the list order.
            for(Resource resource : udSql.getResourceList()) {
                ResourceData resourceData = new ResourceData();
                resourceData.id = resource.getId();
                resourceData.name = resource.getName();
                resourceData.type = resource.getType();
                resourceList.add(resourceData);
            }
            data.resourceList = resourceList;
        }
        return data;
    }

    @Override
    public ReqDocExample getReqDocExample() {
        ReqDocExample data = ApiV2Util.getInitReqDocExample("getUdSql");

        // Sample request for the documentation, asking for a single record by its numeric id.
        data.pairs.add(new Pair(REQ_PARAM_ID, "1670813514459"));

        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // Sample response body for the documentation, showing a record with neither description
        // nor resourceList.
        String json ="{\r\n" + 
        		"        \"id\": 1670813514459,\r\n" + 
        		"        \"name\": \"test\",\r\n" + 
        		"        \"sql\": \"select count(*) from v$sqltext;\",\r\n" + 
        		"        \"frequence\": \"[120]\",\r\n" + 
        		"        \"timeout\": 0,\r\n" + 
        		"        \"gmtCreate\": \"2022-12-12 10:51:50\",\r\n" + 
        		"        \"gmtModify\": \"2022-12-12 10:51:50\"\r\n" + 
        		"    }";
        return json;
    }
}
