/*
 * Turns custom notification on or off for an alert configuration and returns its refreshed state.
 * doProcess looks the alert up, checks that it exists, writes the flag with
 * modifyCustomNotifyEnable, reads the alert again and converts it with
 * GetAlertConfig.getAlertData. It shares SetEnableRequest and this sequence with SetAlertEnable;
 * the two differ only in the DAO write and in whether the flag is negated.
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

@Action(name = "setCustomNotifyEnable", title = "启/禁用自定义通知", 
    funDesc = "启用或禁用告警配置的自定义通知。")
@RespData(type = 2, clazz = AlertConfigData.class, desc = "执行完成后的告警配置(AlertConfig)信息")
public class SetCustomNotifyEnable extends AlertProcessor {

    /**
     * Documented as a Long, but the DAO calls below take the id as a String made with
     * String.valueOf.
     */
    @ReqParam(desc = "告警配置ID。", require = true, sampleValue = "1", type = Long.class)
    public static final String REQ_PARAM_ID = "id";
    
    /**
     * Required boolean read by SetEnableRequest into its enable field.
     */
    @ReqParam(desc = "####alert@custom_notify_req_param_enable", require = true, sampleValue = "true", type = Boolean.class)
    public static final String REQ_PARAM_ENABLE = "enable";
    
    public SetCustomNotifyEnable() {
        // The same request type as SetAlertEnable, so both calls accept the same id and enable
        // parameters.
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
        // Runs before the write, so the existence check precedes any change to the notification
        // flag.
        checkModifyNull(oldAlert, Alert.class, String.valueOf(myRequest.id));
        // enable is passed unchanged, so true turns custom notification on. SetAlertEnable, by
        // contrast, negates the value for its forbidden flag.
        alertDao.modifyCustomNotifyEnable(String.valueOf(myRequest.id), myRequest.enable);
        // Read again so the response shows the stored flag and not the alert loaded before the
        // change.
        Alert newAlert = alertDao.getAlertByID(String.valueOf(myRequest.id));
        // If the alert is gone by the second read, success is reported with no data.
        if (newAlert == null) {
            processOnSuccess();
        }else {
            // Builds the full configuration view through the DAO, the same conversion
            // SetAlertEnable and RemoveNotificationUsers use.
            AlertConfigData myData = GetAlertConfig.getAlertData(newAlert, alertDao);
            processOnSuccess(myData);
        }
    }

    @Override
    public ReqDocExample getReqDocExample() {
        // The sample turns custom notification on, which matches "customNotification": true in the
        // response example.
        ReqDocExample data = ApiV2Util.getInitReqDocExample("setCustomNotifyEnable");
        data.pairs.add(new Pair(REQ_PARAM_ID, "1672297342401"));
        data.pairs.add(new Pair(REQ_PARAM_ENABLE, "true"));
        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // Sample configuration after the change; customNotification shows true while enable stays
        // false, because the two flags are stored separately.
        String json = ""
                + "{\r\n" + 
                "        \"id\": 1672297342401,\r\n" + 
                "        \"creatorId\": 24565225,\r\n" + 
                "        \"creatorName\": \"admin\",\r\n" + 
                "        \"name\": \"test\",\r\n" + 
                "        \"gmtCreate\": \"2022-12-29 15:02:20\",\r\n" + 
                "        \"mailNotification\": false,\r\n" + 
                "        \"customNotification\": true,\r\n" + 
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
