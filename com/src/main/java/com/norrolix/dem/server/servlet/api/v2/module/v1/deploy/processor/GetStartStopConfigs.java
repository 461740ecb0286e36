/*
 * Serves the getStartStopConfigs action, which lists the login user's start/stop deploys.
 * doProcess appends two filters to those already held by the request: one on the login user's id
 * and one with the fixed value 4 on filter type 3. It then queries deployDao once. Each returned
 * deploy is converted by GetStartStopConfig.getStartStopConfigData, so list entries and single
 * lookups share one format. When nothing matches, the response is an empty list.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.processor;

import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployFilter;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.data.StartStopConfigData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.request.GetStartStopConfigsRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.List;

@Action(name = "getStartStopConfigs", title = "查询集群启停列表", funDesc = "查询集群启停。")
@RespData(type = 5, clazz=StartStopConfigData.class, desc="集群启停(StartStop)列表。")
public class GetStartStopConfigs extends DeployProcessor {
	
	@ReqParam(desc="集群启停名称的关键词，不区分大小写。", require=false, sampleValue="foo", type=String.class)
	public static final String REQ_PARAM_NAME = "name";
	
	public GetStartStopConfigs() {
		super(new GetStartStopConfigsRequest());
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.GET;
	}
	
	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		
		GetStartStopConfigsRequest myRequest = (GetStartStopConfigsRequest)baseReq;
		
		// These two filters match the ones GetStartStopConfig uses, minus the id filter, so any
		// single deploy fetchable there also appears here.
		DeployFilter filter = new DeployFilter();
		filter.setFilterType(2);
		filter.setFilterValue(String.valueOf(loginUser.getId()));
		// Filters are appended to the request's own list, so any filters it already carries are
		// combined with these in one query.
		myRequest.filters.add(filter);
		filter = new DeployFilter();
		filter.setFilterType(3);
		filter.setFilterValue(String.valueOf(4));
		myRequest.filters.add(filter);
		List<Deploy> deployList = deployDao.getDeploys(myRequest.filters);
		
		List<StartStopConfigData> elements = new ArrayList<StartStopConfigData>();
		for(Deploy deploy : deployList) {
			// For each deploy whose status is not 0, the conversion runs fillDeploy and a group
			// lookup, so the work grows with the number of such deploys.
			elements.add(GetStartStopConfig.getStartStopConfigData(deployDao,deploy));
		}
		
		processOnSuccess(elements);
	}
	

	@Override
	public ReqDocExample getReqDocExample() {
		// No parameters are added to the example because the name keyword is optional.
		ReqDocExample data = ApiV2Util.getInitReqDocExample("getStartStopConfigs");
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		// A fixed sample list used for documentation: the status 0 entry lacks the cluster fields
		// and lastExecuteId, which only the status 2 entry carries.
		String str = "[\r\n" + 
				"        {\r\n" + 
				"            \"id\": 1675740898532,\r\n" + 
				"            \"name\": \"test\",\r\n" + 
				"            \"creatorId\": 24565225,\r\n" + 
				"            \"status\": 0,\r\n" + 
				"            \"description\": \"\",\r\n" + 
				"            \"gmtCreate\": \"2023-02-07 11:13:17\",\r\n" + 
				"            \"gmtModify\": \"2023-02-07 11:13:17\"\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"id\": 1675751217623,\r\n" + 
				"            \"name\": \"rw\",\r\n" + 
				"            \"creatorId\": 24565225,\r\n" + 
				"            \"status\": 2,\r\n" + 
				"            \"lastExecuteId\": \"1675751349640\",\r\n" + 
				"            \"clusterId\": \"1675749976281\",\r\n" + 
				"            \"clusterName\": \"rw\",\r\n" + 
				"            \"clusterType\": \"RW\",\r\n" + 
				"            \"description\": \"\",\r\n" + 
				"            \"gmtCreate\": \"2023-02-07 14:03:42\",\r\n" + 
				"            \"gmtModify\": \"2023-02-07 14:05:53\"\r\n" + 
				"        }\r\n" + 
				"    ]";
		return str;
	}


}
