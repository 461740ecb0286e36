/*
 * Handles the startCluster API action by turning a request into a start run of a start/stop deploy
 * and returning the new operation id. doProcess loads the Deploy by the request's id and hands it
 * to the static run method, which StopCluster also calls with start set to false. run rejects a
 * deploy that already has a running execute id and checks the cluster id rule. It then fills the
 * StartStopMetaData, including the endpoint list built by getStartStopEps, saves the configuration
 * and starts the tasks.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.processor;

import com.norrolix.agent.plugin.deploy.model.ss.StartStopEp;
import com.norrolix.agent.plugin.deploy.model.ss.StartStopMetaData;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.panel.dbtool.deploy2.ss.wizard.StartStopEpConfigPage;
import com.norrolix.dem.server.dao.dbtool.IDeployDao2;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.service.dbtool.deploy2.BaseDeployConfiguration;
import com.norrolix.dem.server.service.dbtool.deploy2.DeployService;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.data.StartStopClusterRequestData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.request.StartClusterRequest;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 启动集群。
 *
 */
@Action(name = "startCluster", title = "启动集群", funDesc = "启动指定的集群。")
@RespData(type = 3, clazz = Long.class, desc = "启动集群的操作ID。")
public class StartCluster extends DeployProcessor {
	@ReqParam(desc = "集群启停ID。", require = true, sampleValue = "1", type = Long.class)
	public static final String REQ_PARAM_START_STOP_ID = "startStopId";
	
	@ReqParam(desc = "集群ID。指定的集群启停处于配置状态时，必须配置集群ID；集群启停已经配置了集群时，不能设置集群ID", require = false, sampleValue = "1", type = Long.class)
	public static final String REQ_PARAM_CLUSTER_ID = "clusterId";
	
	@ReqParam(desc = "####deploy@start_stop_start_mode", require = false, sampleValue = "0", type = Integer.class)
	public static final String REQ_PARAM_MODE = "mode";
	
	@ReqParam(desc = "####deploy@start_stop_resource_id_arr", require = false, sampleValue = "1,2", type = String.class)
	public static final String REQ_PARAM_RES_ID_ARR = "resourceIds";
	
	@ReqParam(desc = "是否打开无日志模式，打开无日志模式时，DEM将不记录集群停止时产生的相关日志。", require = false, sampleValue = "false", type = Boolean.class)
	public static final String REQ_PARAM_NO_LOG = "noLog";
	
	/**
	 * Taken from DaoFactory when the processor is built; it is passed into run only so that
	 * getStartStopEps can look up the cluster's databases.
	 */
	private IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
	
	public StartCluster() {
		super(new StartClusterRequest());
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.SET;
	}

	/**
	 * Casts to StartClusterRequest, which the constructor supplied, and always passes start=true,
	 * so forceKill from the request is ignored on this path.
	 */
	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		StartClusterRequest myRequest = (StartClusterRequest) baseReq;
		StartStopClusterRequestData reqData = myRequest.data;
		Deploy deploy = getDeployById(reqData.id);
		String executeId = StartCluster.run(deployDao, dbDao, true, deploy, reqData);
		processOnSuccess(executeId);
	}
	
	/**
	 * Shared by start and stop; the returned id is the one stored on both the deploy and its
	 * metadata, so a later stopExecute call can name this run.
	 */
	public static String run(IDeployDao2 deployDao, IDatabaseDao dbDao, boolean start, Deploy deploy, StartStopClusterRequestData reqData) {
		// The running flag is recomputed from the stored execute id rather than trusted, so any
		// non-empty id blocks a second run.
		deploy.setRunning(StringUtil.isNotEmpty(deploy.getRunningExecuteId()));
		if (deploy.isRunning()) {
			ApiException.REJECT_REQUEST.throwException("start&stop is running!");
			return "";
		}
		// The id is assigned to the deploy before fillDeploy and before the config is saved, so
		// the persisted configuration already carries it.
		String executeId = String.valueOf(IdGenerator.generate());
		deploy.setRunnable(true);
		deploy.setRunningExecuteId(executeId);
		fillDeploy(deployDao, deploy);
		
		StartStopMetaData metaData = (StartStopMetaData)deploy.getMetaData();
		// A deploy that has never been configured has no metadata; a fresh one keyed by the deploy
		// id is attached so the fields below have somewhere to go.
		if (metaData == null) {
			metaData = new StartStopMetaData(String.valueOf(deploy.getId()));
			deploy.setMetaData(metaData);
		}
		// Exactly one source of the cluster id is allowed: stored empty with request "7" sets "7",
		// stored "7" with request empty keeps "7", and stored "7" with any request value is
		// rejected.
		if (StringUtil.isEmpty(metaData.getClusterId())) {
			if (StringUtil.isEmpty(reqData.clusterId)) {
				ApiException.REJECT_REQUEST.throwException("cluster id must be set, when start&stop is configuration status!");
				return "";
			}else {
				metaData.setClusterId(reqData.clusterId);
			}
		}else {
			if (StringUtil.isNotEmpty(reqData.clusterId)) {
				ApiException.REJECT_REQUEST.throwException("cluster id can not be set, when start&stop has been configured!");
				return "";
			}
		}
		metaData.setExecuteId(executeId);
		metaData.setStart(start);
		// Only type 1 marks the run as a service; 0 or any other value sets it to false.
		metaData.setService(reqData.type==1);
		metaData.setNoLog(reqData.noLog);
		// forceKill is copied only for a stop, so a start leaves whatever value the metadata
		// already held.
		if (start == false) {
			metaData.setForceKill(reqData.forceKill);
		}
		metaData.setPrimaryPrior(reqData.primaryPrior);
		metaData.setHttpUrl(reqData.httpUrl);
		// The endpoint list is rebuilt on every run from the cluster's current databases, so
		// databases added to the cluster since the last run are picked up.
		metaData.setStartStopEps(getStartStopEps(dbDao, metaData.getClusterId(), reqData.resourceIds));
		// The configuration must be saved first, because executeTasks is given the config file
		// read back from the same repository path for this deploy id.
		DeployService.saveConfig(deployDao, new BaseDeployConfiguration(), PathUtil.getDeployRepoPath(), deploy);
		DeployService.executeTasks(deployDao, deploy, DeployService.getConfigFile(PathUtil.getDeployRepoPath(), deployDao, deploy.getId()));
		return executeId;
	}
	
	/**
	 * Builds one endpoint for each database in the cluster, keeping the order of the DAO's list.
	 * With null or empty resourceIds every database is used. Otherwise only those whose id is in
	 * the list are used, so ids 1,2,3 with resourceIds 1,2 give two endpoints.
	 */
	public static List<StartStopEp> getStartStopEps(IDatabaseDao dbDao, String clusterId, List<String> resourceIds) {
		List<StartStopEp> epList = new ArrayList<>();
		DatabaseFilter filter = new DatabaseFilter();
		filter.setFilterType(5);
		filter.setFilterValue(clusterId);
		// Filter type 5 with the cluster id as its value selects the cluster's databases; the
		// flags ask for base info, status and MF info, which the endpoint conversion reads.
		List<Database> databaseList = dbDao.getDatabases(0, 0, Arrays.asList(filter), Database.PROP_DBINFO | Database.PROP_DBSTAT | Database.PROP_MFINFO);
		for(int i=0;i<databaseList.size();i++) {
			Database db = databaseList.get(i);
			if (resourceIds != null && resourceIds.size() > 0) {
				if (!resourceIds.contains(db.getId())) {
					continue;
				}
			}
			epList.add(StartStopEpConfigPage.database2StartStopEp(db));
		}
		return epList;	
	}
	
	/**
	 * The sample includes clusterId, which suits a start/stop that is still in configuration
	 * status.
	 */
	@Override
	public ReqDocExample getReqDocExample() {
		ReqDocExample data = ApiV2Util.getInitReqDocExample("startCluster");
		data.pairs.add(new Pair("startStopId", "1675818852275"));
		data.pairs.add(new Pair("clusterId", "1675824397392"));
		return data;
	}
	
	/**
	 * The sample response is the operation id string that run returns.
	 */
	@Override
	public String getRespDataJsonExample() {
		String str = "1675818852275";
		return str;
	}
}
