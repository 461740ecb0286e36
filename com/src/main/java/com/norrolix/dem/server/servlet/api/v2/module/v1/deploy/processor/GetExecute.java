/*
 * Serves the getExecute action, which reports one execution of a start/stop deploy. doProcess
 * loads the deploy by startStopId and rejects it when its status is 0. Otherwise it sets the
 * requested executeId on the deploy, fills it and checks that its StartStopMetaData is present.
 * getExecuteData then copies summary fields from the last execute result and fetches tasks and log
 * files from deployDao, grouping each by database id. Last, it walks the metadata's endpoints and
 * emits one resource entry per endpoint, joining the grouped tasks and logs by that same database
 * id. The task and log queries read the execute id set in doProcess, so setExecuteId must stay
 * before getExecuteData.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.processor;

import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.agent.plugin.deploy.model.ss.StartStopEp;
import com.norrolix.agent.plugin.deploy.model.ss.StartStopMetaData;
import com.norrolix.common.osservice.dm.log.DmLog;
import com.norrolix.common.osservice.dm.log.DmLogFile;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.task.BaseExecutorMessageEvent;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.data.ExecuteDBData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.data.ExecuteData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.data.ExecuteLogData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.data.ExecuteTaskData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.request.GetExecuteRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Action(name = "getExecute", title = "获取执行信息", funDesc = "获取指定的集群启停执行信息。")
@RespData(type = 2, clazz=ExecuteData.class, desc="执行(Execute)信息。")
public class GetExecute  extends DeployProcessor {
	
	@ReqParam(desc="集群启停ID。", require=true, sampleValue="1", type=Long.class)
	public static final String REQ_PARAM_START_STOP_ID = "startStopId";
	
	@ReqParam(desc="操作ID。", require=true, sampleValue="1", type=String.class)
	public static final String REQ_PARAM_EXECUTE_ID = "executeId";
	
	@ReqParam(desc="数据库资源ID集合,以','分隔。", require=false, sampleValue="1", type=String.class)
	public static final String REQ_PARAM_RES_IDS = "resourceIds";
	
	public GetExecute() {
		super(new GetExecuteRequest());
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.GET;
	}
	
	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		
		GetExecuteRequest myRequest = (GetExecuteRequest )baseReq;
		Deploy deploy = getDeployById(myRequest.startStopId);
		
		// A status of 0 is rejected with an error message naming the configuration status, so no
		// execution lookup happens for such a deploy.
		if(getDeployStatus(deploy) == 0) {
			ApiException.REQUEST_FAIL.throwException(new String[]{"has no execute infomation, when start&stop is configuration status."});
		}else {
			// The requested execute id replaces whatever the loaded deploy held, so the queries in
			// getExecuteData target that execution rather than another one.
			deploy.setExecuteId(myRequest.executeId);
			fillDeploy(deployDao,deploy);
			StartStopMetaData metaData = (StartStopMetaData)deploy.getMetaData();
			// getExecuteData reads endpoints from this metadata without a null check of its own,
			// so the metadata must be present before it is called.
			if(metaData == null) {
				ApiException.REQUEST_FAIL.throwException(new String[]{"fail to get execute infomation."});
			}
			ExecuteData myData = getExecuteData(deploy,myRequest.resourceIds);
			processOnSuccess(myData);
		}
	}

	/**
	 * Builds the response in three passes: tasks by database id, log lines by database id, then
	 * one ExecuteDBData per metadata endpoint that passes the resourceIds filter.
	 */
	private ExecuteData getExecuteData(Deploy deploy,List<String> resourceIds) {
		
		// A deploy whose first execution is still running has no last execute result yet, so the
		// summary fields below are only filled when one exists.
		BaseExecutorMessageEvent executor = deploy.getLastExecuteResult();
		ExecuteData data = new ExecuteData();
		// executeId and startStopId are always set, even when there is no execute result and the
		// summary fields stay at their defaults.
		data.executeId = deploy.getExecuteId();
		data.startStopId = deploy.getId();
		if(executor != null) {
			data.duration = ApiV2Util.getTime(executor.getTotalTimeStr());
			data.endTime = executor.getEndTime();
			data.finished = (executor.isFinished());
			data.startTime = executor.getStartTime();
			data.successful = executor.isSuccessful();
		}
		
		//任务信息
		Map<String, List<ExecuteTaskData>> taskMap = new HashMap<String, List<ExecuteTaskData>>();
		// Tasks are fetched for this deploy id and the execute id set in doProcess, both passed as
		// strings.
		List<DeployShowableTask> taskList = deployDao.getTasks(String.valueOf(deploy.getId()), String.valueOf(deploy.getExecuteId()), 0L, 0L, null, DeployShowableTask.class);
		for(int i = 0; i < taskList.size(); i++) {
			DeployShowableTask task = taskList.get(i);
			// Groups tasks by the database id in their extra data; within each list, tasks keep
			// the order the DAO returned them in.
			List<ExecuteTaskData> taskDataList = taskMap.get(task.getExtra().getDbId());
			if(taskDataList == null) {
				taskDataList = new ArrayList<ExecuteTaskData>();
				taskMap.put(task.getExtra().getDbId(), taskDataList);
			}
			ExecuteTaskData taskData = new ExecuteTaskData();
			taskData.duration = ApiV2Util.getTime(task.getTimeStr());
			// A task without an exception gets an empty string, so this field is never null in the
			// response.
			taskData.exception = task.getException() == null?"":task.getException().getMessage();
			taskData.executorMsg = task.getExecutorMsg();
			taskData.name = task.getTaskName();
			taskData.status = task.getTaskStatus().toString();
			taskData.statusMsg = task.getStatusMsg();
			// The task's start time is taken from its creation time.
			taskData.startTime = task.getGmtCreate();
			taskDataList.add(taskData);
		}
		//日志信息
		Map<String, List<ExecuteLogData>> logMap = new HashMap<String, List<ExecuteLogData>>();
		// Log files are fetched with the same deploy id and execute id as the tasks, so both maps
		// cover the same execution.
		List<DmLogFile> dmLogFileList = deployDao.getDmLogFile(String.valueOf(deploy.getId()), String.valueOf(deploy.getExecuteId()), "", 0L, (byte)-1);
		for(int i = 0;i < dmLogFileList.size();i++) {
			DmLogFile dmLogFile = dmLogFileList.get(i);
			// A list is created for every log file's database id, even when the file holds no
			// lines, so that database maps to an empty list rather than null.
			List<ExecuteLogData> logList = logMap.get(dmLogFile.getDbId());
			if(logList == null) {
				logList = new ArrayList<ExecuteLogData>();
				logMap.put(dmLogFile.getDbId(), logList);
			}
			List<DmLog> dmLogList = dmLogFile.getDmLogs();
			// Files with a null or empty line list add nothing but keep the empty list created
			// above.
			if(dmLogList != null && dmLogList.size() > 0) {
				for(int j = 0;j < dmLogList.size();j++) {
					DmLog dmLog = dmLogList.get(j);
					ExecuteLogData logData = new ExecuteLogData();
					logData.content = dmLog.getRawContent();
					logData.level = dmLog.getLogLevel();
					logList.add(logData);
				}
			}
		}
		
		StartStopMetaData metaData = (StartStopMetaData)deploy.getMetaData();
		List<ExecuteDBData> resources = new ArrayList<ExecuteDBData>();
		// The list is attached first and filled in place, so data.resources and this list are the
		// same object.
		data.resources = resources;
		List<StartStopEp> epList = metaData.getStartStopEps(); 
		for(int i = 0; i < epList.size(); i++) {
			StartStopEp ep = epList.get(i);
			// An empty resourceIds list keeps every endpoint. For example, with endpoints whose
			// database ids are 5 and 7, a resourceIds of ["5"] keeps only 5, and [] keeps both.
			if(resourceIds.size() > 0 && !resourceIds.contains(ep.getDbId())) {
				continue;
			}
			ExecuteDBData dbData = new ExecuteDBData();
			dbData.resourceId = ep.getDbId();
			// logs or tasks stay null for an endpoint with no matching entries. Tasks and logs
			// whose database id matches no endpoint are never emitted.
			dbData.logs = logMap.get(ep.getDbId());
			dbData.tasks = taskMap.get(ep.getDbId());
			resources.add(dbData);				
		}
		return data;
	}


	@Override
	public ReqDocExample getReqDocExample() {
		// The documentation example supplies only the two required parameters; resourceIds is
		// optional and is left out.
		ReqDocExample data = ApiV2Util.getInitReqDocExample("getExecute");
		data.pairs.add(new Pair<String,String>(REQ_PARAM_START_STOP_ID,"1675751217623"));
		data.pairs.add(new Pair<String,String>(REQ_PARAM_EXECUTE_ID,"1675751349640"));
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		// A fixed sample response used for documentation; it is never built from live data.
		String str = "{\r\n" + 
				"        \"startStopId\": 1675751217623,\r\n" + 
				"        \"executeId\": 1675751349640,\r\n" + 
				"        \"finished\": true,\r\n" + 
				"        \"successful\": true,\r\n" + 
				"        \"startTime\": \"2023-02-07 14:05:55\",\r\n" + 
				"        \"endTime\": \"2023-02-07 14:05:59\",\r\n" + 
				"        \"duration\": 0,\r\n" + 
				"        \"resources\": [\r\n" + 
				"            {\r\n" + 
				"                \"resourceId\": \"1675749976314\",\r\n" + 
				"                \"tasks\": [\r\n" + 
				"                    {\r\n" + 
				"                        \"name\": \"启动数据库\",\r\n" + 
				"                        \"status\": \"FINISHED\",\r\n" + 
				"                        \"exception\": \"\",\r\n" + 
				"                        \"duration\": 3547\r\n" + 
				"                    },\r\n" + 
				"                    {\r\n" + 
				"                        \"name\": \"读取实例的运行日志\",\r\n" + 
				"                        \"status\": \"FINISHED\",\r\n" + 
				"                        \"exception\": \"\",\r\n" + 
				"                        \"duration\": 1047\r\n" + 
				"                    }\r\n" + 
				"                ],\r\n" + 
				"                \"logs\": [\r\n" + 
				"                    {\r\n" + 
				"                        \"level\": 0,\r\n" + 
				"                        \"content\": \"2023-02-07 14:05:55.895 [INFO] database P0000048373 T0000000000000048373  INI parameter DW_PORT changed, the original value 0, new value 27437\"\r\n" + 
				"                    },\r\n" + 
				"                    {\r\n" + 
				"                        \"level\": 0,\r\n" + 
				"                        \"content\": \"2023-02-07 14:05:55.896 [INFO] database P0000048373 T0000000000000048373  INI parameter DPC_2PC changed, the original value 1, new value 0\"\r\n" + 
				"                    },\r\n" + 
				"                    {\r\n" + 
				"                        \"level\": 0,\r\n" + 
				"                        \"content\": \"2023-02-07 14:05:55.989 [INFO] database P0000048373 T0000000000000048373  DM Database Server 64 V8 05134283939-20221018-171281-20021 startup...\"\r\n" + 
				"                    },\r\n" + 
				"                    {\r\n" + 
				"                        \"level\": 0,\r\n" + 
				"                        \"content\": \"2023-02-07 14:05:58.640 [INFO] database P0000048373 T0000000000000048373  SYSTEM IS READY.\"\r\n" + 
				"                    },\r\n" + 
				"                    {\r\n" + 
				"                        \"level\": 0,\r\n" + 
				"                        \"content\": \"2023-02-07 14:05:58.640 [INFO] database P0000048373 T0000000000000048373  [for dem]SYSTEM IS READY.\"\r\n" + 
				"                    }\r\n" + 
				"                ]\r\n" + 
				"            }\r\n" + 
				"        ]\r\n" + 
				"    }";
		return str;
	}

}
