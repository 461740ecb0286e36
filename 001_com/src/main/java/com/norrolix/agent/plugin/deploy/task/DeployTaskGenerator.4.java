package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.deploy.model.DeployDmMonitor;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.common.task.ITask;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the deployment task graph for every server: file upload, instance setup, dmwatcher and
 * monitors. Ordering comes from the dependencies between tasks; the task level only sets the
 * display depth.
 */
public class DeployTaskGenerator{
	/**
	 * 部署任务处理的临时目录
	 */
	private String tempDir = Agent.REPO_PATH_DEPLOY;



	/**
	 * 创建默认的部署任务(实例、dmwatcher及监视器)
	 */
	private List<ITask> createDefaultTasks(DeployMetaData metaData) {
		// 返回的任务列表
		List<ITask> baseTaskMulList = new ArrayList<ITask>();
		// 部署机器列表
		List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
		// 部署任务列表
		List<BaseDeployTask> baseTaskList = null;
		// 部署监视器的上传文件任务
		DeployUploadDmServerTask deployMonitorDmServerFileTask = null;
		// 部署监视器列表
		List<DeployDmMonitor> deployDmMonitorList = metaData.getDmmonitorList();
		// 如果非共享读写模式则清空监视器
		if(!metaData.isPs()) {
			// Clearing this list also empties the metadata's own monitor list, so later readers of
			// metaData see no monitors when the cluster is not shared read-write.
			deployDmMonitorList.clear();
		}
		// 初始化任务操作节点
		int taskLevel = 0;
		// 备份数据文件的路径
		String dataFileBakZipPath = tempDir+SystemUtil.FILE_SEPARATOR +metaData.getDeployId()+SystemUtil.FILE_SEPARATOR+"bak"+SystemUtil.FILE_SEPARATOR;
		// 密钥文件
		String keyFile = metaData.getKeyFile();
		// 备份数据库任务
		DeployBackupDbByRmanTask backupDbTask = null;
		// 是否为首个准备数据文件的实例
		boolean isDataEp = true;
		// 准备数据文件任务
		DeployPreparedDataTask prepredDataTask = null;
		// 本地跳板机上的数据文件路径
		String localDataFileZipPath = tempDir+SystemUtil.FILE_SEPARATOR +metaData.getDeployId()+SystemUtil.FILE_SEPARATOR+"datafile"+SystemUtil.FILE_SEPARATOR+"datafile.zip";
		// 本地跳板机上的dmwatcher.ctl文件的路径
		String localDmWatcherCtlPath = tempDir+SystemUtil.FILE_SEPARATOR +metaData.getDeployId()+SystemUtil.FILE_SEPARATOR+"dmwatcherCtl";
		// 证书URL
		String loginSslUrl = metaData.getSslLoginUrl();
		// 创建dmwatcher.ctl的任务MAP
		Map<String, DeployCreateDmWatcherCtlTask> createDmWatcherCtlTaskMap = new HashMap<String, DeployCreateDmWatcherCtlTask>();
		// 恢复数据库任务
		List<DeployRestoreDbByRmanTask> restoreDbTasks = new ArrayList<DeployRestoreDbByRmanTask>();
		// 初始化监视器的配置状态
		boolean[] configMonitors = deployDmMonitorList.size()==0?null:new boolean[deployDmMonitorList.size()];
		// 遍历服务器
		for (DeployMainframe mainframe : mainframeList) {
			// 初始化操作节点
			taskLevel = 0;
			// 该服务器上的实例列表
			List<DeployEp> epList = mainframe.getEpList();
			// 如果该服务器没有实例则不处理该服务器
			if(epList.size() == 0) {
				// A server without instances gets no upload task here. A monitor placed on such a
				// server is picked up by the leftover monitor pass after the server loop.
				continue;
			}
			// 为该服务器新建串行任务列表
			baseTaskList = new ArrayList<BaseDeployTask>();
			// 部署服务器包的任务
			DeployUploadDmServerTask deployDmServerFileTask = StringUtil.isEmpty(mainframe.getExistBinPath()) ? new DeployUploadDmServerTask(mainframe, metaData.isRedeploy(), metaData.getOsServerZipMap().get(mainframe.getOuterIp()), keyFile) : new DeployUploadDmServerTask(mainframe, metaData.isRedeploy());
			deployDmServerFileTask.setTaskLevel(taskLevel);
			baseTaskList.add(deployDmServerFileTask);
			
			// 开始部署实例所在的组
			List<List<DeployEp>> watcherPsEps = mainframe.getWatcherPsEps();
			// 该组
			List<DeployEp> eps = null;
			// Each inner list is one dmwatcher group on this server. A single dmwatcher start task
			// is created per group and depends on every instance start in that group.
			for(int i=0;i<watcherPsEps.size();i++) {
				// 初始化操作节点
				taskLevel = 1;
				eps = watcherPsEps.get(i);
				// 启动DMWATCHER
				DeployStartDmWatcherTask startDmWatcherTask = new DeployStartDmWatcherTask(eps, metaData.isDeployAsService() ? eps.get(0).getDmWatcherService(metaData.getDmwatcherServiceInfixName()) : null , !metaData.isDw());
				// 遍历该组的实例
				for(DeployEp deployEp : eps) {
					// 将该实例的路径传递给上传任务
					deployDmServerFileTask.addEpDeployPath(deployEp.getDeployPath());
					// 初始化操作节点
					taskLevel = 1;
					// 创建任务提示
					DeployTipTask configEpTask = new DeployTipTask("配置实例"+deployEp.getDisplayName(false,false,true,true));
					configEpTask.addDependentTask(deployDmServerFileTask);
					configEpTask.setTaskLevel(taskLevel);
					baseTaskList.add(configEpTask);
					// 初始化DB任务
					taskLevel ++;
					BaseDeployTask dbInitTask = null;
					dbInitTask = new DeployRemoteInitDbTask(deployEp);
					dbInitTask.addDependentTask(configEpTask);
					dbInitTask.setTaskLevel(taskLevel);
					baseTaskList.add(dbInitTask);
					// 启动DM服务
					DeployStartDmServerTask startDmServerTask = new DeployStartDmServerTask(deployEp, metaData.getSslFilePathOnDem(tempDir, SystemUtil.FILE_SEPARATOR), loginSslUrl, metaData.isPs(),metaData.getClusterType().getType() == 2, metaData.isDeployAsService() ? deployEp.getService(metaData.getDmserverServiceInfixName(deployEp.getEpType()),null,null) : null);
					// 初始化恢复数据库任务
					DeployRestoreDbByRmanTask restoreDbTask = null;
					// 初始化拷贝数据文件任务
					DeployCopyDataFileTask copyDataFileTask = null;
					if(metaData.getDeployExistDb() == null) {
						// isDataEp is shared across all servers. Only the first instance in the
						// whole deployment prepares the data file zip; every later instance, on
						// any server, copies that zip.
						if(isDataEp) {
							// 准备数据文件任务
							prepredDataTask = new DeployPreparedDataTask(deployEp, loginSslUrl, localDataFileZipPath);
							prepredDataTask.addDependentTask(dbInitTask);
							prepredDataTask.setTaskLevel(taskLevel);
							baseTaskList.add(prepredDataTask);
							startDmServerTask.addDependentTask(prepredDataTask);
							isDataEp = false;
						}else {
							// 拷贝数据文件(其他实例)
							copyDataFileTask = new DeployCopyDataFileTask(deployEp, localDataFileZipPath);
							copyDataFileTask.addDependentTask(dbInitTask);
							// This depends on prepredDataTask, which may belong to another
							// server's task list. The copy cannot run before the shared zip at
							// localDataFileZipPath exists.
							copyDataFileTask.addDependentTask(prepredDataTask);
							copyDataFileTask.setTaskLevel(taskLevel);
							baseTaskList.add(copyDataFileTask);
							startDmServerTask.addDependentTask(copyDataFileTask);
						}
					}else {
						// 利用已有备份恢复数据库
						restoreDbTask = new DeployRestoreDbByRmanTask(deployEp,dataFileBakZipPath);
						restoreDbTask.addDependentTask(dbInitTask);
						if(backupDbTask != null) {
							restoreDbTask.addDependentTask(backupDbTask);
						}
						restoreDbTask.setTaskLevel(taskLevel);
						baseTaskList.add(restoreDbTask);
						startDmServerTask.addDependentTask(restoreDbTask);
						restoreDbTasks.add(restoreDbTask);
					}
					
					
					// 配置dm.ini文件
					DeployDmIniConfigTask dmIniConfigTask = new DeployDmIniConfigTask(deployEp,deployEp.getIni().getKeyValues(deployEp, metaData, false));
					baseTaskList.add(dmIniConfigTask);
					dmIniConfigTask.setTaskLevel(taskLevel);
					dmIniConfigTask.addDependentTask(dbInitTask);
					// prepredDataTask keeps its value across instances. Every instance after the
					// first therefore also waits for the data preparation, not just its own copy
					// task.
					if(prepredDataTask!=null) {
						dmIniConfigTask.addDependentTask(prepredDataTask);
					}
					if(copyDataFileTask!=null) {
						dmIniConfigTask.addDependentTask(copyDataFileTask);
					}
					if(restoreDbTask!=null) {
						dmIniConfigTask.addDependentTask(restoreDbTask);
					}
					startDmServerTask.addDependentTask(dmIniConfigTask);
					// 配置dmmal.ini文件
					if(metaData.getClusterType().getType() == 2) {
						// Cluster type 2 is the only case that writes dmmal.ini and dmmpp.ini. The
						// same check also sets the MPP flag on the server start task.
						DeploySubIniConifgTask dmMalIniConfigTask = new DeploySubIniConifgTask(deployEp,"dmmal.ini",metaData.getCommonDmMalIni().getKeyValues(deployEp, metaData, true),false);
						baseTaskList.add(dmMalIniConfigTask);
						dmMalIniConfigTask.setTaskLevel(taskLevel);
						dmMalIniConfigTask.addDependentTask(dmIniConfigTask);
						startDmServerTask.addDependentTask(dmMalIniConfigTask);
					}
					// 配置归档文件
					if(metaData.isConfigArch()) {
						DeploySubIniConifgTask dmArchIniTask = new DeploySubIniConifgTask(deployEp,"dmarch.ini",deployEp.getDmArchIni().getKeyValues(deployEp, metaData, true),false);
						baseTaskList.add(dmArchIniTask);
						dmArchIniTask.setTaskLevel(taskLevel);
						dmArchIniTask.addDependentTask(dmIniConfigTask);
						startDmServerTask.addDependentTask(dmArchIniTask);
					}
					// 配置dmtimer.ini文件
					if(deployEp.hasTimerIni()) {
						DeploySubIniConifgTask dmTimerIniTask = new DeploySubIniConifgTask(deployEp,"dmtimer.ini",deployEp.getDmTimerIniKeyValues(),false);
						baseTaskList.add(dmTimerIniTask);
						dmTimerIniTask.setTaskLevel(taskLevel);
						dmTimerIniTask.addDependentTask(dmIniConfigTask);
						startDmServerTask.addDependentTask(dmTimerIniTask);
					}
					
					// 配置dmmpp.ini文件
					if(metaData.getClusterType().getType() == 2) {
						DeploySubIniConifgTask dmMppIniTask = new DeploySubIniConifgTask(deployEp,"dmmpp.ini" ,metaData.getMppIniKeyValues(),true);
						baseTaskList.add(dmMppIniTask);
						dmMppIniTask.setTaskLevel(taskLevel);
						dmMppIniTask.addDependentTask(dmIniConfigTask);
						startDmServerTask.addDependentTask(dmMppIniTask);
					}
					
					
					
					// 添加dmwatcher.ctl文件的创建任务或拷贝任务
					if(metaData.isPs()) {
						// dmwatcher.ctl文件的本地存放路径
						String groupLocalDmWatcherPath = localDmWatcherCtlPath+mainframe.getFileSeparator()+deployEp.getDeployGroup().getGroupName()+SystemUtil.FILE_SEPARATOR+"dmwatcher.ctl";
						// 同组首个实例创建dmwatcher.ctl,其余实例拷贝已创建的文件
						if(createDmWatcherCtlTaskMap.get(deployEp.getDeployGroup().getGroupName()) == null) {
							DeployCreateDmWatcherCtlTask createDmWatcherCtlTask = new DeployCreateDmWatcherCtlTask(deployEp,deployEp.getDeployGroup().getDmWatcherCtrlKeyValues(), groupLocalDmWatcherPath);
							baseTaskList.add(createDmWatcherCtlTask);
							createDmWatcherCtlTask.setTaskLevel(taskLevel);
							createDmWatcherCtlTask.addDependentTask(dmIniConfigTask);
							startDmServerTask.addDependentTask(createDmWatcherCtlTask);
							createDmWatcherCtlTaskMap.put(deployEp.getDeployGroup().getGroupName(), createDmWatcherCtlTask);
						}else {
							DeployCopyDmWatcherCtlTask copyDmWatcherCtlTask = new DeployCopyDmWatcherCtlTask(deployEp,groupLocalDmWatcherPath);
							copyDmWatcherCtlTask.setTaskLevel(taskLevel);
							// The create task found here may sit in another server's list. The
							// copy depends on it so the local file at groupLocalDmWatcherPath
							// exists first.
							copyDmWatcherCtlTask.addDependentTask(createDmWatcherCtlTaskMap.get(deployEp.getDeployGroup().getGroupName()));
							baseTaskList.add(copyDmWatcherCtlTask);
							startDmServerTask.addDependentTask(copyDmWatcherCtlTask);
						}
						// dmwatcher must not start until every instance in the group has started.
						// This dependency is added only in shared read-write mode, the same mode
						// in which the start task is queued.
						startDmWatcherTask.addDependentTask(startDmServerTask);
					}
					
					
					
					// 注册为服务
					if(metaData.isDeployAsService()) {
						DeployRegServiceTask dmServerServiceTask = new DeployRegServiceTask(mainframe, deployEp.getService(metaData.getDmserverServiceInfixName(deployEp.getEpType()),null,null), deployEp.getBinPath(), "DB", deployEp.getProcessParams(metaData.isPs()));
						dmServerServiceTask.setTaskLevel(taskLevel);
						dmServerServiceTask.addDependentTask(dmIniConfigTask);
						baseTaskList.add(dmServerServiceTask);
						startDmServerTask.addDependentTask(dmServerServiceTask);
					}

					
					
					// 启动实例服务器
					startDmServerTask.setTaskLevel(taskLevel);
					baseTaskList.add(startDmServerTask);
				}
				// 共享读写模式下配置dmwatcher
				taskLevel = 1;
				if(metaData.isPs()) {
					// eps still holds the group from the loop above. Its first instance supplies
					// the dmwatcher display name, service name, bin path and process parameters
					// for the whole group.
					DeployTipTask configDmWatcherTask = new DeployTipTask("配置实例"+eps.get(0).getDmWatcherShowName()+"的dmwatcher");
					configDmWatcherTask.addDependentTask(deployDmServerFileTask);
					configDmWatcherTask.setTaskLevel(taskLevel);
					baseTaskList.add(configDmWatcherTask);
					taskLevel = 2;
					DeployDmWatcherIniConfigTask dmWatcherIniConfigTask = new DeployDmWatcherIniConfigTask(eps, metaData,metaData.isDeployAsService());
					dmWatcherIniConfigTask.addDependentTask(deployDmServerFileTask);
					dmWatcherIniConfigTask.setTaskLevel(taskLevel);
					baseTaskList.add(dmWatcherIniConfigTask);
					if(metaData.isDeployAsService()) {
						DeployRegServiceTask dmWatcherServiceTask = new DeployRegServiceTask(mainframe, eps.get(0).getService(metaData.getDmwatcherServiceInfixName(),null,null), eps.get(0).getBinPath(), "WATCHER", eps.get(0).getDmWatcherProcessParams(!metaData.isDw()));
						dmWatcherServiceTask.setTaskLevel(taskLevel);
						dmWatcherServiceTask.addDependentTask(dmWatcherIniConfigTask);
						baseTaskList.add(dmWatcherServiceTask);
						startDmWatcherTask.addDependentTask(dmWatcherServiceTask);
					}
					startDmWatcherTask.addDependentTask(dmWatcherIniConfigTask);
					startDmWatcherTask.setTaskLevel(taskLevel);
					baseTaskList.add(startDmWatcherTask);
					
					// 开始部署跟服务器相关的监视器
					if(configMonitors!= null && configMonitors.length > 0 && deployDmMonitorList != null && deployDmMonitorList.size() > 0) {
						for(int index =0;index < deployDmMonitorList.size() ; index++) {
							// 如果没有配过且不为空
							if(!configMonitors[index] && deployDmMonitorList.get(index)!= null) {
								// 获取监视器
								DeployDmMonitor deployDmMonitor = deployDmMonitorList.get(index);
								if(deployDmMonitor != null && deployDmMonitor.getDeployMainframe().getId().equals(mainframe.getId())) {
									// 部署监视器的上传文件任务
									deployMonitorDmServerFileTask = deployDmServerFileTask;
									// 操作节点
									taskLevel = 1;
									// 创建MONITOR
									DeployTipTask configDmMonitorTask = new DeployTipTask("配置监视器");
									configDmMonitorTask.addDependentTask(deployMonitorDmServerFileTask);
									configDmMonitorTask.setTaskLevel(taskLevel);
									baseTaskList.add(configDmMonitorTask);
									// 根据监视器生成监视器任务
									taskLevel = 2;
									baseTaskList.addAll(getDmMonitorTasks(deployDmMonitor,taskLevel, deployMonitorDmServerFileTask, metaData,configDmMonitorTask));
									// 将该监视器标记为已部署
									configMonitors[index] =true;
								}
							}
						}
					}
				}
			}
			
			// 注册AP服务
			if(metaData.isDeployAsService()) {
				taskLevel = 1;
				// The AP service is registered once per server, after the upload, whatever the
				// instance count.
				doCreateApService(metaData, mainframe, baseTaskList, taskLevel, new BaseDeployTask[]{deployDmServerFileTask});
			}
			
			// 非Windows服务器在除上传外的所有任务完成后修改权限
			if(!mainframe.isWin()) {
				// On non-Windows servers the permission change runs last. It depends on every task
				// in this server's list except upload tasks.
				DeployChangePowerTask deployChangePowerTask = new DeployChangePowerTask(mainframe);
				for(int i=0;i<baseTaskList.size();i++) {
					BaseDeployTask baseDeployTask = baseTaskList.get(i);
					if(!(baseDeployTask instanceof DeployUploadDmServerTask)) {
						deployChangePowerTask.addDependentTask(baseDeployTask);
					}
				}
				// This is added only after the dependency loop, so the task never depends on
				// itself.
				baseTaskList.add(deployChangePowerTask);
			}
			baseTaskMulList.addAll(baseTaskList);
		}
		
		// 部署剩余的监视器任务
		taskLevel = 0;
		// Monitors not matched to any processed server get a separate task list with their own
		// upload task. This happens only in shared read-write mode; otherwise the list was cleared
		// above.
		if(metaData.isPs() && configMonitors!= null && configMonitors.length > 0 && deployDmMonitorList != null && deployDmMonitorList.size() > 0) {
			for(int i =0;i < deployDmMonitorList.size() ; i++) {
				// 如果没有配过且不为空
				if(!configMonitors[i] && deployDmMonitorList.get(i)!= null) {
					DeployDmMonitor deployDmMonitor = deployDmMonitorList.get(i);
					DeployMainframe mainframe = deployDmMonitor.getDeployMainframe();
					// 添加部署任务列表
					baseTaskList = new ArrayList<BaseDeployTask>();
					// 部署监视器的上传文件任务
					deployMonitorDmServerFileTask = StringUtil.isEmpty(mainframe.getExistBinPath()) ? new DeployUploadDmServerTask(mainframe,metaData.isRedeploy(), metaData.getOsServerZipMap().get(mainframe.getOuterIp()),keyFile) : new DeployUploadDmServerTask(mainframe,metaData.isRedeploy());
					deployMonitorDmServerFileTask.setTaskLevel(taskLevel);
					baseTaskList.add(deployMonitorDmServerFileTask);
					// 操作节点
					taskLevel = 1;
					// 创建MONITOR
					DeployTipTask configDmMonitorTask = new DeployTipTask("配置监视器");
					configDmMonitorTask.addDependentTask(deployMonitorDmServerFileTask);
					configDmMonitorTask.setTaskLevel(taskLevel);
					baseTaskList.add(configDmMonitorTask);
					// 根据监视器生成监视器任务
					taskLevel = 2;
					baseTaskList.addAll(getDmMonitorTasks(deployDmMonitor,taskLevel, deployMonitorDmServerFileTask, metaData,configDmMonitorTask));
					baseTaskMulList.addAll(baseTaskList);
					// 将该监视器标记为已部署
					configMonitors[i] =true;
				}
			}
		}
		// Lists are appended server by server, then leftover monitors. Cross-server dependencies
		// mean the tasks cannot be run as independent per-server lists.
		return baseTaskMulList;
	}

}
