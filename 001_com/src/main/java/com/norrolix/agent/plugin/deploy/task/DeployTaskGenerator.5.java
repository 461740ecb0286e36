package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.mcopy.DeployMcopyMetaData;
import com.norrolix.common.task.ITask;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class DeployTaskGenerator {
	// 部署临时目录
    private String tempDir = Agent.REPO_PATH_DEPLOY;
    
	
	// 生成Mcopy部署任务
	private List<ITask> createMcopyTasks(DeployMcopyMetaData metaData) {
		List<ITask> baseTaskMulList = new ArrayList<ITask>();
		
		// 主机列表
		List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
		// 单主机任务列表
		List<BaseDeployTask> baseTaskList = null;
		
        // Task levels are set per host: 0 for the upload, 1 for the tip task, and 2 for every
        // later task of each endpoint. The level is reset for each host.
        int taskLevel = 0;
        
        // 备份zip文件路径
        String dataFileBakZipPath = tempDir + SystemUtil.FILE_SEPARATOR + metaData.getDeployId() 
        							+ SystemUtil.FILE_SEPARATOR + "bak" + SystemUtil.FILE_SEPARATOR;
        
        // SSL数字证书路径
        String keyFile = metaData.getKeyFile();
        // SSL登录URL
        String loginSslUrl = metaData.getSslLoginUrl();
        
        // 定义备份数据库任务
        BaseDeployTask backupTask = null;
        // 定义恢复数据库任务
        List<BaseDeployTask> restoreTasks = new ArrayList<BaseDeployTask>();
        
        // 生成任务对象
        for (DeployMainframe mainframe: mainframeList) {
        	// 重置任务等级值
        	taskLevel = 0;
        	
			// 实例节点列表
			List<DeployEp> epList = mainframe.getEpList();
			// 如果当前主机上无可安装节点，则略过以后生成任务
			if (epList.size() == 0) {
				// A host with no endpoints adds no tasks at all, not even the upload task.
				continue;
			}
        	
        	baseTaskList = new ArrayList<BaseDeployTask>();
        	
			// 未指定已有bin路径时，上传安装文件
	    	DeployUploadDmServerTask deployDmServerFileTask;
			// If no existing bin path is given, the server package is taken from the zip map using
			// the host's outer IP. If the map has no entry for that IP, the lookup gives null.
			if (StringUtil.isEmpty(mainframe.getExistBinPath())) {
				deployDmServerFileTask = new DeployUploadDmServerTask(mainframe, metaData.isRedeploy(), metaData.getOsServerZipMap().get(mainframe.getOuterIp()), keyFile);
			} else {
                deployDmServerFileTask = new DeployUploadDmServerTask(mainframe, metaData.isRedeploy());
			}
			deployDmServerFileTask.setTaskLevel(taskLevel);
			baseTaskList.add(deployDmServerFileTask);
			
			// 节点参数配置
			List<DeployEp> eps = mainframe.getEpList();
			for (DeployEp deployEp: eps) {
				// 设置节点列表
				deployDmServerFileTask.addEpDeployPath(deployEp.getDeployPath());

				// 配置前端提示
				taskLevel = 1;
	        	DeployTipTask configEpTask = new DeployTipTask(deployEp);
	        	// 只有在部署DmServer时依赖该任务，否则仅提示配置
	        	if (deployDmServerFileTask != null) {
		        	// The upload task is assigned on both branches just above, so this check
		        	// always passes and the tip task always depends on the upload.
		        	configEpTask.addDependentTask(deployDmServerFileTask);
	        	}
	        	
	        	configEpTask.setTaskLevel(taskLevel);
	        	baseTaskList.add(configEpTask);

				// 远程执行初始化数据库脚本
				taskLevel ++;
				BaseDeployTask dbInitTask = new DeployRemoteInitDbTask(deployEp);
				// 配置依赖任务
				dbInitTask.addDependentTask(configEpTask);
				dbInitTask.setTaskLevel(taskLevel);
				baseTaskList.add(dbInitTask);
				
				// 启动dmserver
				DeployStartDmServerTask startDmServerTask = new DeployStartDmServerTask(deployEp, metaData.getSslDir(), loginSslUrl, false, false, metaData.isDeployAsService() ? deployEp.getService(metaData.getDmserverServiceInfixName(deployEp.getEpType()), null, null) : null);

				// 备份或恢复数据库
				BaseDeployTask restoreTask = null;
				// The backup file name comes from the deploy name alone, not from the endpoint.
				// This lets every restore task find the one file that the single backup wrote.
				String raftName = metaData.getDeployName();

				// 备份数据库
				if (backupTask == null) {
					// 置raft状态
					DeployMcopyPreparedRaftDataTask preparedRaftDataTask = new DeployMcopyPreparedRaftDataTask(deployEp, loginSslUrl, true);
					preparedRaftDataTask.setTaskLevel(taskLevel);
					baseTaskList.add(preparedRaftDataTask);
					preparedRaftDataTask.addDependentTask(dbInitTask);
					
					// 执行启动dmserver任务之前，执行设置raft状态任务
					startDmServerTask.addDependentTask(preparedRaftDataTask);
					
					// Only the first endpoint that reaches this branch, across all hosts, gets the
					// prepare-raft and RMAN backup tasks. Every later endpoint takes the restore
					// branch and reads back the same backup file name built from the deploy name.
					backupTask = new DeployBackupDbByRmanTask(deployEp, dataFileBakZipPath + getBakFileName(raftName), metaData, false);
					backupTask.setTaskLevel(taskLevel);
					baseTaskList.add(backupTask);
					// 备份依赖于设置raft状态任务
					backupTask.addDependentTask(preparedRaftDataTask);
					
					// 执行启动dmserver任务之前，需要完成备份任务
					startDmServerTask.addDependentTask(backupTask);
					
					// 所有恢复任务需添加备份数据库任务为依赖
					for (BaseDeployTask restoreTask1: restoreTasks) {
						// Restore tasks created before the backup task are linked to it here. From
						// this point every restore task gets the backup as a dependency when it is
						// built.
						restoreTask1.addDependentTask(backupTask);
					}
					// 恢复数据库
				} else {
					restoreTask = new DeployRestoreDbByRmanTask(deployEp, dataFileBakZipPath + getBakFileName(raftName));
					restoreTask.setTaskLevel(taskLevel);
					baseTaskList.add(restoreTask);
					// 执行启动dmserver任务之前，需要完成恢复任务
					startDmServerTask.addDependentTask(restoreTask);
					// 添加恢复任务到可用列表，并添加备份任务为依赖
					restoreTasks.add(restoreTask);
					if (backupTask != null) {
						// 设置备份任务为依赖前提
						restoreTask.addDependentTask(backupTask);
					}
				}

				// dm.ini配置文件修改
				DeployDmIniConfigTask dmIniConfigTask = new DeployDmIniConfigTask(deployEp, deployEp.getIni().getKeyValues(deployEp, metaData, false));
				baseTaskList.add(dmIniConfigTask);
				dmIniConfigTask.setTaskLevel(taskLevel);
				if (backupTask != null) {
					dmIniConfigTask.addDependentTask(backupTask);
				}
				if (restoreTask != null) {
					dmIniConfigTask.addDependentTask(restoreTask);
				}
				dmIniConfigTask.addDependentTask(dbInitTask);
				// 启动dmserver
				startDmServerTask.addDependentTask(dmIniConfigTask);

				// dmarch.ini配置文件修改
				DeploySubIniConifgTask dmArchIniConfigTask = new DeploySubIniConifgTask(deployEp, "dmarch.ini", deployEp.getDmArchIni().getKeyValues(deployEp, metaData, true), false);
				baseTaskList.add(dmArchIniConfigTask);
				dmArchIniConfigTask.setTaskLevel(taskLevel);
				// 修改dmarch.ini之前，需依赖修改dm.ini之后
				dmArchIniConfigTask.addDependentTask(dmIniConfigTask);
				// 启动dmserver
				startDmServerTask.addDependentTask(dmArchIniConfigTask);

				// 注册服务
				if (metaData.isDeployAsService()) {
					DeployRegServiceTask dmServerServiceTask = new DeployRegServiceTask(mainframe, deployEp.getService(metaData.getDmserverServiceInfixName(deployEp.getEpType()), null, null), deployEp.getBinPath(), "DB", deployEp.getProcessParams(metaData.isPs()));
					dmServerServiceTask.setTaskLevel(taskLevel);
					// 执行注册服务之前，需要依赖于修改dm.ini之后
					dmServerServiceTask.addDependentTask(dmIniConfigTask);
					baseTaskList.add(dmServerServiceTask);
					// 保证启动成功，只有注册成功后，才进行启动
					startDmServerTask.addDependentTask(dmServerServiceTask);
				}
				// The start task is added last for each endpoint. By then it depends on the raft
				// preparation or restore, dm.ini, dmarch.ini and, when deploying as a service, the
				// service registration.
				startDmServerTask.setTaskLevel(taskLevel);
				baseTaskList.add(startDmServerTask);
			}

			// 非Windows主机修改文件权限，依赖除上传外的所有任务
			if (!mainframe.isWin()) {
				DeployChangePowerTask deployChangePowerTask = new DeployChangePowerTask(mainframe);
				// This runs after the endpoint loop, so the permission change waits on every init,
				// config, backup, restore, service and start task for this host. The upload task
				// is skipped.
				for (int j = 0; j < baseTaskList.size(); j++) {
					BaseDeployTask baseDeployTask = baseTaskList.get(j);
					if (!(baseDeployTask instanceof DeployUploadDmServerTask)) {
						deployChangePowerTask.addDependentTask(baseDeployTask);
					}
				}
				baseTaskList.add(deployChangePowerTask);
			}
			
			// 把单主机任务添加到多主机任务
			baseTaskMulList.addAll(baseTaskList);
        }
        
        // Tasks are returned grouped by host, in the order the hosts were listed. Dependencies,
        // not list order, decide the order in which tasks run.
        return baseTaskMulList;
	}

}
