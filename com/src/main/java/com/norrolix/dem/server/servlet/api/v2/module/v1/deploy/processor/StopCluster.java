/*
 * Handles the stopCluster API action, which stops the cluster bound to a start/stop deploy. It
 * takes the same request data as a start. doProcess loads the Deploy and delegates to
 * StartCluster.run with start set to false, so the running check, the cluster id rule, the
 * endpoint selection, the saving of the config and the task launch are all shared with starting.
 * Only a stop copies forceKill into the metadata. The response is the new operation id.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.data.StartStopClusterRequestData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.request.StopClusterRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

/**
 * 停止集群。
 *
 */
@Action(name = "stopCluster", title = "停止集群", funDesc = "停止指定的集群。")
@RespData(type = 3, clazz = Long.class, desc = "停止集群的操作ID。")
public class StopCluster extends DeployProcessor {
	@ReqParam(desc = "集群启停ID。", require = true, sampleValue = "1", type = Long.class)
	public static final String REQ_PARAM_START_STOP_ID = "startStopId";
	
	@ReqParam(desc = "集群ID。指定的集群启停处于配置状态时，必须配置集群ID；集群启停已经配置了集群时，不能设置集群ID", require = false, sampleValue = "1", type = Long.class)
	public static final String REQ_PARAM_CLUSTER_ID = "clusterId";
	
	@ReqParam(desc = "####deploy@start_stop_stop_mode", require = false, sampleValue = "0", type = Integer.class)
	public static final String REQ_PARAM_MODE = "mode";
	
	@ReqParam(desc = "####deploy@start_stop_resource_id_arr", require = false, sampleValue = "1,2", type = String.class)
	public static final String REQ_PARAM_RES_ID_ARR = "resourceIds";
	
	@ReqParam(desc = "是否强杀集群相关进程。", require = false, sampleValue = "false", type = Boolean.class)
	public static final String REQ_PARAM_FORCE_KILL = "forceKill";
	
	@ReqParam(desc = "是否打开无日志模式，打开无日志模式时，DEM将不记录集群停止时产生的相关日志。", require = false, sampleValue = "false", type = Boolean.class)
	public static final String REQ_PARAM_NO_LOG = "noLog";
	
	/**
	 * Passed to StartCluster.run so it can list the cluster's databases when building the
	 * endpoints to stop.
	 */
	public IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
	
	public StopCluster() {
		super(new StopClusterRequest());
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.SET;
	}

	/**
	 * Passing false makes run record a stop and apply the request's forceKill. A deploy that still
	 * holds a running execute id is rejected there, before any metadata changes.
	 */
	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		StopClusterRequest myRequest = (StopClusterRequest) baseReq;
		StartStopClusterRequestData reqData = myRequest.data;
		Deploy deploy = getDeployById(reqData.id);
		String executeId = StartCluster.run(deployDao, dbDao, false, deploy, reqData);
		processOnSuccess(executeId);
	}
	
	/**
	 * Only startStopId is shown because clusterId is rejected once the start/stop has a cluster
	 * configured.
	 */
	@Override
	public ReqDocExample getReqDocExample() {
		ReqDocExample data = ApiV2Util.getInitReqDocExample("stopCluster");
		data.pairs.add(new Pair("startStopId", "1675818852275"));
		return data;
	}
	
	/**
	 * Same shape as the start response: the operation id returned by run.
	 */
	@Override
	public String getRespDataJsonExample() {
		String str = "1675818852275";
		return str;
	}
}
