/*
 * Handles the API action that turns mail notification on or off for one alert configuration, and
 * answers with the configuration as it reads after the change. The constructor hands a
 * SetEnableRequest to the parent processor, and doProcess later casts the decoded request back to
 * that type to read its id and enable values. doProcess reads the record, passes it to
 * checkModifyNull, writes the flag through the alert DAO, reads the record again and builds the
 * response from that second read. The two example methods return a sample request and a sample
 * JSON response body.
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

/**
 * 启/禁用邮件通知
 */
@Action(name = "setMailNotifyEnable", title = "启/禁用邮件通知", funDesc = "启用或禁用告警配置的邮件通知。")
@RespData(type = 2, clazz = AlertConfigData.class, desc = "执行完成后的告警配置(AlertConfig)信息")
public class SetMailNotifyEnable extends AlertProcessor {
	/**
	 * Request key for the alert configuration id; the annotation marks it required and of type
	 * Long.
	 */
	@ReqParam(desc = "告警配置ID。", require = true, sampleValue = "1", type = Long.class)
	public static final String REQ_PARAM_ID = "id";
	
	/**
	 * Request key for the new mail notification state; it is required and of type Boolean.
	 */
	@ReqParam(desc = "####alert@mail_notify_req_param_enable", require = true, sampleValue = "true", type = Boolean.class)
	public static final String REQ_PARAM_ENABLE = "enable";
	
	/**
	 * The request object given here is the one doProcess casts back to SetEnableRequest, so both
	 * places must use the same type.
	 */
	public SetMailNotifyEnable() {
		super(new SetEnableRequest());
	}
	
    /**
     * Reports this action as a SET operation.
     */
    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.SET;
    }

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		// This cast works only because the constructor supplied a SetEnableRequest.
		SetEnableRequest myRequest = (SetEnableRequest) baseReq;
		
		// The DAO looks records up by a String id, so the id is converted on each DAO call.
		Alert oldAlert = this.alertDao.getAlertByID(String.valueOf(myRequest.id));
		// The existing record goes to checkModifyNull before anything is written, so the check
		// sees the state from before the update.
		this.checkModifyNull(oldAlert, Alert.class, String.valueOf(myRequest.id));
		
		this.alertDao.modifyMailNotifyEnable(String.valueOf(myRequest.id), myRequest.enable);

		// Reading the record again, rather than editing oldAlert, makes the response show what the
		// DAO actually stored.
		Alert newAlert = this.alertDao.getAlertByID(String.valueOf(myRequest.id));
		// If the second read finds nothing, success is still reported, but without a data body.
		if (newAlert == null) {
			this.processOnSuccess();
		} else {
			// GetAlertConfig.getAlertData builds the AlertConfigData response shape from the
			// record, with the DAO passed along to it.
			AlertConfigData myData = GetAlertConfig.getAlertData(newAlert, this.alertDao);
			this.processOnSuccess(myData);
		}
	}
	
	@Override
	public ReqDocExample getReqDocExample() {
		// The sample request sets id and enable=false, and so covers both declared keys.
		ReqDocExample data = ApiV2Util.getInitReqDocExample("setMailNotifyEnable");
		data.pairs.add(new Pair(REQ_PARAM_ID, "1672297342401"));
		data.pairs.add(new Pair(REQ_PARAM_ENABLE, "false"));
		return data;
	}
	
	@Override
	public String getRespDataJsonExample() {
		// In this sample body mailNotification is false, which matches the sample request's
		// enable=false.
		String str = "{\r\n"
				+ "        \"id\": 1672297342401,\r\n"
				+ "        \"creatorId\": 24565225,\r\n"
				+ "        \"creatorName\": \"admin\",\r\n"
				+ "        \"name\": \"test\",\r\n"
				+ "        \"gmtCreate\": \"2022-12-29 15:02:20\",\r\n"
				+ "        \"mailNotification\": false,\r\n"
				+ "        \"customNotification\": false,\r\n"
				+ "        \"enable\": false,\r\n"
				+ "        \"rules\": [\r\n"
				+ "            {\r\n"
				+ "                \"id\": 1672363827858,\r\n"
				+ "                \"itemId\": 2001,\r\n"
				+ "                \"itemName\": \"连接异常\",\r\n"
				+ "                \"level\": \"fatal\"\r\n"
				+ "            }\r\n"
				+ "        ],\r\n"
				+ "        \"ruleGroups\": [\r\n"
				+ "            {\r\n"
				+ "                \"id\": 1672296606396,\r\n"
				+ "                \"name\": \"文件IO读写\",\r\n"
				+ "                \"gmtCreate\": \"2022-12-29 14:50:04\",\r\n"
				+ "                \"rules\": [\r\n"
				+ "                    {\r\n"
				+ "                        \"id\": 1672296606398,\r\n"
				+ "                        \"itemId\": 2004,\r\n"
				+ "                        \"itemName\": \"文件IO读\",\r\n"
				+ "                        \"operation\": \">=\",\r\n"
				+ "                        \"level\": \"fatal\"\r\n"
				+ "                    },\r\n"
				+ "                    {\r\n"
				+ "                        \"id\": 1672296606399,\r\n"
				+ "                        \"itemId\": 2005,\r\n"
				+ "                        \"itemName\": \"文件IO写\",\r\n"
				+ "                        \"operation\": \">=\",\r\n"
				+ "                        \"level\": \"fatal\"\r\n"
				+ "                    }\r\n"
				+ "                ]\r\n"
				+ "            }\r\n"
				+ "        ],\r\n"
				+ "        \"resourcs\": [\r\n"
				+ "            {\r\n"
				+ "                \"type\": \"DB\",\r\n"
				+ "                \"id\": \"1670553068083\",\r\n"
				+ "                \"name\": \"192.168.1.223:5240\"\r\n"
				+ "            }\r\n"
				+ "        ],\r\n"
				+ "        \"users\": [\r\n"
				+ "            {\r\n"
				+ "                \"id\": 24565225,\r\n"
				+ "                \"name\": \"admin\"\r\n"
				+ "            }\r\n"
				+ "        ]\r\n"
				+ "    }";
		return str;
	}

}
