/*
 * Handles the stopExecute API action, which cancels a start/stop operation already in progress.
 * The request carries the deploy id and the operation id that startCluster or stopCluster
 * returned. Both go to DeployService.cancel together with the notify center DAO. The boolean that
 * cancel returns is sent back unchanged as the response.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.server.dao.INotifyCenterDao;
import com.norrolix.dem.server.service.dbtool.deploy2.DeployService;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.request.StopExecuteRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

/**
 * 停止集群启停操作。
 *
 */
@Action(name = "stopExecute", title = "停止集群启停操作", funDesc = "停止指定的集群启停操作。")
@RespData(type = 3, desc = "执行结果。")
public class StopExecute extends DeployProcessor {
	@ReqParam(desc = "集群启停ID。", require = true, sampleValue = "1", type = Long.class)
	public static final String REQ_PARAM_START_STOP_ID = "startStopId";
	
	@ReqParam(desc = "操作ID。", require = true, sampleValue = "1", type = String.class)
	public static final String REQ_PARAM_EXECUTE_ID = "executeId";
	
	/**
	 * Needed only because DeployService.cancel takes it, together with the deploy DAO, when it
	 * cancels a run.
	 */
	private INotifyCenterDao notifyCenterDao = DaoFactory.getDao(INotifyCenterDao.class);
	
	public StopExecute() {
		super(new StopExecuteRequest());
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.SET;
	}

	/**
	 * The numeric deploy id is turned into a string for cancel. The executeId must be the value a
	 * start or stop returned, so that cancel acts on that run.
	 */
	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		StopExecuteRequest myRequest = (StopExecuteRequest) baseReq;
		boolean flag = DeployService.cancel(deployDao, notifyCenterDao, String.valueOf(myRequest.id), myRequest.executeId);
		processOnSuccess(flag);
	}
	
	@Override
	public ReqDocExample getReqDocExample() {
		ReqDocExample data = ApiV2Util.getInitReqDocExample("stopExecute");
		data.pairs.add(new Pair("startStopId", "1675818852275"));
		data.pairs.add(new Pair("executeId", "1676513736939"));
		return data;
	}
	
	/**
	 * The response is the boolean from cancel, shown here as true.
	 */
	@Override
	public String getRespDataJsonExample() {
		String str = "true";
		return str;
	}
}
