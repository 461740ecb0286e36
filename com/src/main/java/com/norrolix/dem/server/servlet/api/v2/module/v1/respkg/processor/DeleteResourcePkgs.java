/*
 * Handles the delete call. The ids decoded by DeleteObjectsRequest are converted to longs and
 * passed to the DAO in a single call, and then an empty success response is sent. The call is
 * registered as a SET operation, and its documentation example shows one id and no response body.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.respkg.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.base.request.DeleteObjectsRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.shared.ServiceAnnotation;

@Action(name = "deleteResourcePkgs", title = "删除资源包", funDesc = "删除指定的资源包。")
@RespData(type = 4)
public class DeleteResourcePkgs extends ResourcePkgProcessor {

	public DeleteResourcePkgs() {
		super(new DeleteObjectsRequest());
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.SET;
	}

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		DeleteObjectsRequest myRequest = (DeleteObjectsRequest) baseReq;
		// If the DAO throws, processOnSuccess is never reached, so success is reported only after
		// the delete returns.
		this.resPkgDao.deleteResourcePkgs(ApiV2Util.getLongList(myRequest.ids));
		this.processOnSuccess();

	}

	@Override
	public ReqDocExample getReqDocExample() {
		ReqDocExample data = ApiV2Util.getInitReqDocExample("deleteResourcePkgs");
		data.pairs.add(new Pair<String, String>(DeleteResourcePkgs.REQ_PARAM_IDS, "1672711432284"));
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		return "";
	}

	@ReqParam(desc = "资源包ID集合，使用','间隔。", require = true, sampleValue = "1", type = String.class)
	public static final String REQ_PARAM_IDS = "ids";
}
