/*
 * Handles deleteAlertRuleGroups: it turns the comma-separated ids parameter into a list of longs
 * with ApiV2Util.getLongList, passes them to the DAO's deleteAlertRules in one call, then reports
 * success with no body. It mirrors DeleteAlertConfigs apart from the DAO method and the example
 * ID.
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

@Action(name = "deleteAlertRuleGroups", title = "删除告警规则", funDesc = "删除指定的告警规则。")
@RespData(type = 4)
public class DeleteAlertRuleGroups extends AlertProcessor {
	/**
	 * Documents the ids parameter as required and comma-separated; the constant is reused in the
	 * doc example so the names match.
	 */
	@ReqParam(desc = "告警规则ID列表，使用','间隔。", type = String.class, sampleValue = "1", require = true)
	public final static String REQ_PARAM_IDS = "ids";

	public DeleteAlertRuleGroups() {
		super(new DeleteObjectsRequest());
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.SET;
	}

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		DeleteObjectsRequest myRequest = (DeleteObjectsRequest) baseReq;

		// For example, ids "4,9" becomes a list holding 4 and 9, and both are removed by one
		// deleteAlertRules call.
		alertDao.deleteAlertRules(ApiV2Util.getLongList(myRequest.ids));

		// No data is returned, in line with the empty response example below.
		processOnSuccess();
	}

	@Override
	public ReqDocExample getReqDocExample() {
		ReqDocExample data = ApiV2Util.getInitReqDocExample("deleteAlertRuleGroups");

		// A single ID is enough for the example; more IDs would be joined with commas.
		data.pairs.add(new Pair(DeleteAlertRuleGroups.REQ_PARAM_IDS, "1670813514459"));

		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		return "";
	}
}
