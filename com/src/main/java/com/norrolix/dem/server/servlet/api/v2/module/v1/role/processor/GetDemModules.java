/*
 * Lists the modules the running server has, building one DemModuleData per entry of DEM.runModules
 * in iteration order and returning the list as the response. doProcess reads only that shared
 * static collection and ignores the decoded request, so the result changes only when runModules
 * does. The documentation side supplies a bare request example and a fixed, hand-written response
 * sample.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.role.processor;

import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.role.data.DemModuleData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.role.request.GetDemModulesRequest;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询DEM模块的列表
 */
@Action(name = "getDemModules", title = "查询模块列表", funDesc = "查询DEM模块信息。")
@RespData(type = 5, clazz = DemModuleData.class, desc = "模块(DemModule)列表。")
public class GetDemModules extends RoleProcessor {
	
	/**
	 * The request object passed in is never read by doProcess.
	 */
	public GetDemModules() {
		super(new GetDemModulesRequest());
	}

	/**
	 * Declared as a read operation, unlike CreateRole and DeleteRoles which return SET.
	 */
	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.GET;
	}
	
	
	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		// A new list per call, so callers never share it; an empty runModules yields an empty
		// list, not an error.
		List<DemModuleData> modules = new ArrayList<>();
		// The response array follows the iteration order of runModules.
		for(DemModule module: DEM.runModules) {
			// A fresh DemModuleData per module keeps entries independent of the DemModule objects;
			// later changes to a module do not alter a response already built.
			DemModuleData moduleData = new DemModuleData();
			// Each of the four public fields is copied one to one; nothing is filtered out, so
			// modules with limited false are listed too.
			moduleData.group = module.group;
			moduleData.limited = module.limited;			
			// name() supplies the identifier, such as ROLE in the sample, while title carries the
			// display text such as 角色管理.
			moduleData.name = module.name();
			moduleData.title = module.title;
			modules.add(moduleData);
		}
		// The list goes to processOnSuccess as the response data; its element class is the one
		// named in the RespData annotation.
		processOnSuccess(modules);
	}


	/********************************************************************************************
	 * doc data
	 ********************************************************************************************/
	@Override
	public ReqDocExample getReqDocExample() {
		// No parameters are added to the example, since doProcess reads none.
		ReqDocExample data = ApiV2Util.getInitReqDocExample("getDemModules");
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		// Hand-written sample of a full module list; it is not produced from DEM.runModules, so it
		// can differ from a given server's modules. Regular modules appear with group 0 and system
		// modules such as USER, ROLE, AUDIT, SYSCONFIG and SYSSTAT with group 1, matching
		// DemModuleData's GROUP_OTHER and GROUP_SYS. Every entry in the sample shows limited true.
		String str = "[\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"MANAGER\",\r\n" + 
				"            \"title\": \"对象管理\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 0\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"DTS\",\r\n" + 
				"            \"title\": \"数据迁移\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 0\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"DEPLOY\",\r\n" + 
				"            \"title\": \"集群搭建\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 0\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"REDEPLOY\",\r\n" + 
				"            \"title\": \"集群维护\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 0\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"UNDEPLOY\",\r\n" + 
				"            \"title\": \"集群卸载\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 0\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"START_STOP\",\r\n" + 
				"            \"title\": \"集群启停\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 0\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"DASHBOARD\",\r\n" + 
				"            \"title\": \"联机大盘\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 0\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"REPLACE\",\r\n" + 
				"            \"title\": \"升级管理\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 0\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"BATCH\",\r\n" + 
				"            \"title\": \"批量执行\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 0\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"RESOURCE\",\r\n" + 
				"            \"title\": \"资源监控\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 0\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"ALERT\",\r\n" + 
				"            \"title\": \"告警配置\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 0\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"ALERT_RULES\",\r\n" + 
				"            \"title\": \"告警规则\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 0\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"BACKUP\",\r\n" + 
				"            \"title\": \"备份调度\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 0\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"INSPECT\",\r\n" + 
				"            \"title\": \"自动巡检\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 0\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"INSPECT_DB\",\r\n" + 
				"            \"title\": \"联机巡检\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 0\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"UD_SCRIPT\",\r\n" + 
				"            \"title\": \"自定义脚本\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 0\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"UD_SQL\",\r\n" + 
				"            \"title\": \"自定义SQL\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 0\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"RESOURCE_PKG\",\r\n" + 
				"            \"title\": \"资源包\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 0\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"USER\",\r\n" + 
				"            \"title\": \"用户管理\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 1\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"ROLE\",\r\n" + 
				"            \"title\": \"角色管理\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 1\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"AUDIT\",\r\n" + 
				"            \"title\": \"审计信息\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 1\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"SYSCONFIG\",\r\n" + 
				"            \"title\": \"系统配置\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 1\r\n" + 
				"        },\r\n" + 
				"        {\r\n" + 
				"            \"name\": \"SYSSTAT\",\r\n" + 
				"            \"title\": \"系统状态\",\r\n" + 
				"            \"limited\": true,\r\n" + 
				"            \"group\": 1\r\n" + 
				"        }\r\n" + 
				"    ]";
		// Returned as raw JSON text rather than serialized through the doc Gson that CreateRole
		// uses for its request example.
		return str;
	}
}
