/*
 * Turns an alert configuration on or off and returns its refreshed state. doProcess looks the
 * alert up and checks that it exists. It then writes the flag through modifyAlertForbidden with
 * the enable value negated, reads the alert again and converts it with
 * GetAlertConfig.getAlertData. This lookup, check, write and reload order is the same in
 * SetCustomNotifyEnable, which uses the same SetEnableRequest; only the DAO write differs.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dma.Alert;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.base.request.SetEnableRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.data.AlertConfigData;
import com.norrolix.dem.shared.ServiceAnnotation;

@Action(name = "setAlertEnable", title = "启/禁用告警配置", 
    funDesc = "启用或禁用告警配置。")
@RespData(type = 2, clazz = AlertConfigData.class, desc = "执行完成后的告警配置(AlertConfig)信息")
public class SetAlertEnable extends AlertProcessor {

    /**
     * Documented as a Long, but every DAO call below takes the id as a String made with
     * String.valueOf.
     */
    @ReqParam(desc = "告警配置ID。", require = true, sampleValue = "1", type = Long.class)
    public static final String REQ_PARAM_ID = "id";
    
    /**
     * Required boolean read by SetEnableRequest into its enable field.
     */
    @ReqParam(desc = "####alert@req_param_enable", require = true, sampleValue = "true", type = Boolean.class)
    public static final String REQ_PARAM_ENABLE = "enable";
    
    public SetAlertEnable() {
        // SetEnableRequest parses both documented parameters into the id and enable fields that
        // doProcess reads.
        super(new SetEnableRequest());
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        // SET marks this as a call that changes stored data.
        return ServiceAnnotation.Operation.SET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        SetEnableRequest myRequest = (SetEnableRequest)baseReq;
        // This first lookup serves only the existence check; the response comes from the second
        // read.
        Alert oldAlert = alertDao.getAlertByID(String.valueOf(myRequest.id));
        // Runs before the write, so no update is attempted until the check on the looked-up alert
        // has run.
        checkModifyNull(oldAlert, Alert.class, String.valueOf(myRequest.id));
        // The DAO stores a forbidden flag, the opposite of enabled. enable=true writes false and
        // enable=false writes true; removing the negation would turn the API's meaning around.
        alertDao.modifyAlertForbidden(String.valueOf(myRequest.id), !myRequest.enable);
        // Read again so the response reflects the stored flag and anything else the DAO changed.
        Alert newAlert = alertDao.getAlertByID(String.valueOf(myRequest.id));
        // If the alert is gone by the second read, success is reported with no data.
        if (newAlert == null) {
            processOnSuccess();
        }else {
            // Builds the full configuration view, with rules, rule groups, resources and users,
            // through the DAO.
            AlertConfigData myData = GetAlertConfig.getAlertData(newAlert, alertDao);
            processOnSuccess(myData);
        }
    }

    @Override
    public ReqDocExample getReqDocExample() {
        // The sample disables the configuration, which matches "enable": false in the response
        // example.
        ReqDocExample data = ApiV2Util.getInitReqDocExample("setAlertEnable");
        data.pairs.add(new Pair(REQ_PARAM_ID, "1672297342401"));
        data.pairs.add(new Pair(REQ_PARAM_ENABLE, "false"));
        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // Sample configuration after it has been disabled; the enable field shows false.
        String json = ""
                + "{\r\n" + 
                "        \"id\": 1672297342401,\r\n" + 
                "        \"creatorId\": 24565225,\r\n" + 
                "        \"creatorName\": \"admin\",\r\n" + 
                "        \"name\": \"test\",\r\n" + 
                "        \"gmtCreate\": \"2022-12-29 15:02:20\",\r\n" + 
                "        \"mailNotification\": false,\r\n" + 
                "        \"customNotification\": false,\r\n" + 
                "        \"enable\": false,\r\n" + 
                "        \"rules\": [\r\n" + 
                "            {\r\n" + 
                "                \"id\": 1672363827858,\r\n" + 
                "                \"itemId\": 2001,\r\n" + 
                "                \"itemName\": \"连接异常\",\r\n" + 
                "                \"level\": \"fatal\"\r\n" + 
                "            }\r\n" + 
                "        ],\r\n" + 
                "        \"ruleGroups\": [\r\n" + 
                "            {\r\n" + 
                "                \"id\": 1672296606396,\r\n" + 
                "                \"name\": \"文件IO读写\",\r\n" + 
                "                \"gmtCreate\": \"2022-12-29 14:50:04\",\r\n" + 
                "                \"rules\": [\r\n" + 
                "                    {\r\n" + 
                "                        \"id\": 1672296606398,\r\n" + 
                "                        \"itemId\": 2004,\r\n" + 
                "                        \"itemName\": \"文件IO读\",\r\n" + 
                "                        \"operation\": \">=\",\r\n" + 
                "                        \"level\": \"fatal\"\r\n" + 
                "                    },\r\n" + 
                "                    {\r\n" + 
                "                        \"id\": 1672296606399,\r\n" + 
                "                        \"itemId\": 2005,\r\n" + 
                "                        \"itemName\": \"文件IO写\",\r\n" + 
                "                        \"operation\": \">=\",\r\n" + 
                "                        \"level\": \"fatal\"\r\n" + 
                "                    }\r\n" + 
                "                ]\r\n" + 
                "            }\r\n" + 
                "        ],\r\n" + 
                "        \"resourcs\": [\r\n" + 
                "            {\r\n" + 
                "                \"type\": \"DB\",\r\n" + 
                "                \"id\": \"1670553068083\",\r\n" + 
                "                \"name\": \"192.168.1.223:5240\"\r\n" + 
                "            }\r\n" + 
                "        ],\r\n" + 
                "        \"users\": [\r\n" + 
                "            {\r\n" + 
                "                \"id\": 24565225,\r\n" + 
                "                \"name\": \"admin\"\r\n" + 
                "            }\r\n" + 
                "        ]\r\n" + 
                "    }";
        return json;
    }

}
