/*
 * Handles deleteAlertConfigs: it turns the comma-separated ids parameter into a list of longs with
 * ApiV2Util.getLongList, deletes those alert configurations in a single DAO call, then reports
 * success with no body. It also supplies a documentation example for the request.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.base.request.DeleteObjectsRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.shared.ServiceAnnotation;

@Action(name = "deleteAlertConfigs", title = "删除告警配置", funDesc = "删除指定的告警配置。")
@RespData(type = 4)
public class DeleteAlertConfigs extends AlertProcessor {
	/**
	 * Documents the ids parameter as required and comma-separated; the constant is reused when
	 * building the doc example so the names match.
	 */
	@ReqParam(desc = "告警配置ID列表，使用','间隔。", type = String.class, sampleValue = "1", require = true)
	public final static String REQ_PARAM_IDS = "ids";

	public DeleteAlertConfigs() {
		super(new DeleteObjectsRequest());
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.SET;
	}

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		DeleteObjectsRequest myRequest = (DeleteObjectsRequest) baseReq;

		// For example, ids "3,7" becomes a list holding 3 and 7, and both configs are deleted by
		// one call.
		alertDao.deleteAlerts(ApiV2Util.getLongList(myRequest.ids));

		// No data is returned, in line with the empty response example below.
		processOnSuccess();
	}

	@Override
	public ReqDocExample getReqDocExample() {
		ReqDocExample data = ApiV2Util.getInitReqDocExample("deleteAlertConfigs");

		// A single ID is enough for the example; more IDs would be joined with commas.
		data.pairs.add(new Pair<String,String>(DeleteAlertConfigs.REQ_PARAM_IDS, "1672711432284"));

		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		return "";
	}
}
