/*
 * Serves the getStartStopConfig action, which returns one start/stop deploy for the logged-in
 * user. doProcess builds three filters: one on the requested id, one on the login user's id, and a
 * fixed value 4 on filter type 3. It queries deployDao with them and requires exactly one match.
 * The static getStartStopConfigData converts a Deploy into StartStopConfigData and is shared with
 * GetStartStopConfigs. It adds cluster details only for deploys whose status is not 0.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployFilter;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.server.dao.dbtool.IDeployDao2;
import com.norrolix.dem.server.dao.dma.IGroupDao;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.GetByIdRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.data.StartStopConfigData;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.List;

@Action(name = "getStartStopConfig", title = "查询集群启停信息", funDesc = "查询指定的集群启停信息。")
@RespData(type = 2, clazz=StartStopConfigData.class, desc="集群启停(StartStop)信息。")
public class GetStartStopConfig  extends DeployProcessor {
	
	@ReqParam(desc="集群启停ID。", require=true, sampleValue="1", type=Long.class)
	public static final String REQ_PARAM_ID = "id";
	
	public GetStartStopConfig() {
		super(new GetByIdRequest(2));
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.GET;
	}
	
	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		
		GetByIdRequest myRequest = (GetByIdRequest)baseReq;

		List<DeployFilter> filters= new ArrayList<DeployFilter>();
		
		DeployFilter filter = new DeployFilter();
		filter.setFilterType(1);
		filter.setFilterValue(String.valueOf(myRequest.id));
		filters.add(filter);
		filter = new DeployFilter();
		filter.setFilterType(2);
		// Restricting the query to the login user's id means a deploy owned by another user yields
		// no match and is handled by the empty-result branch below.
		filter.setFilterValue(String.valueOf(loginUser.getId()));
		filters.add(filter);
		
		filter = new DeployFilter();
		filter.setFilterType(3);
		filter.setFilterValue(String.valueOf(4));
		filters.add(filter);
		
		List<Deploy> deployList = deployDao.getDeploys(filters);
		
		if(deployList.size() == 0) {
			// Passing null hands the not-found reporting for this id to checkGetNull.
			checkGetNull(null,Deploy.class,myRequest.id);
		}
		if(deployList.size() > 1) {
			// More than one match for one id is treated as a data error naming the Deploy class
			// and the id.
			ApiException.DATA_EXCEPTION_DUPLICATED.throwException(new String[]{Deploy.class.getSimpleName(),String.valueOf(myRequest.id)});
		}
		
		// get(0) depends on the two checks above having stopped processing for an empty or
		// duplicated result.
		StartStopConfigData myData = getStartStopConfigData(deployDao,deployList.get(0));
		processOnSuccess(myData);
	}
	
	

	/**
	 * Always fills id, name, creator, description, status and timestamps; the cluster fields and
	 * lastExecuteId are filled only when status is not 0. In the list sample, the deploy with
	 * status 0 carries none of them.
	 */
	public static StartStopConfigData getStartStopConfigData(IDeployDao2 deployDao,Deploy deploy) {
		
		StartStopConfigData data = new StartStopConfigData();
		data.status = getDeployStatus(deploy);
		data.id = deploy.getId();
		data.name = deploy.getName();
		data.creatorId = deploy.getUserId();
		data.description = deploy.getDesc();
		data.gmtCreate = deploy.getGmtCreate();
		data.gmtModify = deploy.getGmtModify();

		if(data.status != 0) {
			// fillDeploy runs before the metadata and last execute result are read on the next
			// lines.
			fillDeploy(deployDao,deploy);
			data.clusterId = deploy.getMetaData().getClusterId();
			getClusterInfo(data);
			if(deploy.getLastExecuteResult() != null) {
				// lastExecuteId stays unset when the deploy has no last execute result.
				data.lastExecuteId = deploy.getLastExecuteResult().getExecutorId();
			}
		}
		
		return data ;
	}

	/**
	 * Looks up the group whose id is the deploy's cluster id; when none is found, clusterName and
	 * clusterType stay unset while clusterId is kept.
	 */
	private static void getClusterInfo(StartStopConfigData data) {
		IGroupDao groupDao = DaoFactory.getDao(IGroupDao.class);
		Group group = groupDao.getGroupById(data.clusterId);
		if(group != null) {
			data.clusterName = group.getName();
			data.clusterType = group.getType();
		}
	}

	@Override
	public ReqDocExample getReqDocExample() {
		ReqDocExample data = ApiV2Util.getInitReqDocExample("getStartStopConfig");
		data.pairs.add(new Pair<String,String>(REQ_PARAM_ID,"1675751217623"));
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		// A fixed sample response used for documentation, showing a deploy with a non-zero status
		// and its cluster fields filled.
		String str = "{\r\n" + 
				"        \"id\": 1675751217623,\r\n" + 
				"        \"name\": \"rw\",\r\n" + 
				"        \"creatorId\": 24565225,\r\n" + 
				"        \"status\": 2,\r\n" + 
				"        \"lastExecuteId\": \"1675751349640\",\r\n" + 
				"        \"clusterId\": \"1675749976281\",\r\n" + 
				"        \"clusterName\": \"rw\",\r\n" + 
				"        \"clusterType\": \"RW\",\r\n" + 
				"        \"description\": \"\",\r\n" + 
				"        \"gmtCreate\": \"2023-02-07 14:03:42\",\r\n" + 
				"        \"gmtModify\": \"2023-02-07 14:05:53\"\r\n" + 
				"    }";
		return str;
	}

}
