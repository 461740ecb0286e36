package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployEp.EpType;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployBP;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.agent.plugin.deploy.task.dpc.DeployDpcAddEpTask;
import com.norrolix.agent.plugin.deploy.task.dpc.DeployDpcCreateTsTask;
import com.norrolix.agent.plugin.deploy.task.dpc.DeployDpcEpInitTask;
import com.norrolix.agent.plugin.deploy.task.dpc.DeployDpcNormalStopMpTask;
import com.norrolix.agent.plugin.deploy.task.dpc.DeployDpcStartEpTask;
import com.norrolix.common.task.ITask;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeployTaskGenerator {
	/** 临时文件路径 */
	private String tempDir = Agent.REPO_PATH_DEPLOY;

	/**
	 * 创建DPC集群部署任务
	 */
	private List<ITask> createDpcTasks(DeployDpcMetaData metaData) {

		List<ITask> returnTasks = new ArrayList<>();

		List<DeployMainframe> deployMainframeList = metaData.getDeployMainframes();

		List<BaseDeployTask> raftTaskList = null;
		int taskLevel = 0;
		// Example: deploy id "d1" gives <tempDir>/d1/bak/ on a system whose separator is "/".
		String bakZipPath = tempDir + SystemUtil.FILE_SEPARATOR + metaData.getDeployId() + SystemUtil.FILE_SEPARATOR + "bak"
				+ SystemUtil.FILE_SEPARATOR;
		String keyFile = metaData.getKeyFile();
		String loginSslUrl = metaData.getSslLoginUrl();

		DeployDpcAddEpTask registerMpTask = null;
		BaseDeployTask preparedDataMpTask = null;

		List<DeployDpcStartEpTask> mpStartList = new ArrayList<>();
		List<DeployDpcStartEpTask> bpStartList = new ArrayList<>();
		List<DeployDpcStartEpTask> spStartList = new ArrayList<>();
		List<BaseDeployTask> registerEpDepList = new ArrayList<>();

		// 存放上传软件的任务，为的是设置后续任务的依赖
		List<ITask> mainframeTaskList = new ArrayList<>();
		Map<String, DeployUploadDmServerTask> mainframeUploadTaskMap = new HashMap<>(4);
		Map<String, DeployChangePowerTask> mainframeChgPowerTaskMap = new HashMap<>(4);

		// 上传服务器软件
		for (DeployMainframe deployMainframe : deployMainframeList) {
			DeployUploadDmServerTask upLoadTask;
			if (StringUtil.isEmpty(deployMainframe.getExistBinPath())) {
				upLoadTask = new DeployUploadDmServerTask(deployMainframe, metaData.isRedeploy(),
						(String) metaData.getOsServerZipMap().get(deployMainframe.getOuterIp()), keyFile);
			} else {
				upLoadTask = new DeployUploadDmServerTask(deployMainframe, metaData.isRedeploy());
			}
			upLoadTask.setTaskLevel(0);
			mainframeTaskList.add(upLoadTask);
			mainframeUploadTaskMap.put(deployMainframe.getOuterIp(), upLoadTask);
			
			// Windows hosts get no permission change task, so nothing is stored in the permission
			// map for them.
			if (!deployMainframe.isWin()) {
				DeployChangePowerTask chgPwrTask = new DeployChangePowerTask(deployMainframe);
				chgPwrTask.setTaskLevel(1);
				chgPwrTask.addDependentTask(upLoadTask);
				mainframeTaskList.add(chgPwrTask);
				mainframeChgPowerTaskMap.put(deployMainframe.getOuterIp(), chgPwrTask);
			}
		}

		returnTasks.addAll(mainframeTaskList);

		List<DeployRaft> raftList = metaData.getRaftList();

		// 第一个MP的备份任务，其余MP从此备份恢复
		BaseDeployTask backupMpDataTask = null;

		for (DeployRaft deployRaft : raftList) {
			taskLevel = 0;
			String raftName = deployRaft.getName();
			// 存放所有任务，任务会按照单节点来配制依赖关系
			raftTaskList = new ArrayList<BaseDeployTask>();

			// 本集群第一个BP的备份任务，其余BP从此备份恢复
			BaseDeployTask lastBackupDataTask = null;
			BaseDeployTask dependLastTask = null;
			BaseDeployTask startLastTask = null;
			DeployDpcStartEpTask lastStartupDpcEpTask = null;// 本集群第一个启动DmServer的任务，后续的启动任务都依赖它

			// 构建每个集群的执行任务
			for (DeployEp deployEp : deployRaft.getEpList()) {

				// 所有node的第一个任务，设置依赖后续都会通过dependTask关联
				
				if (mainframeUploadTaskMap.containsKey(deployEp.getOuterIp())) {
					DeployUploadDmServerTask upLoadDmServerTask = mainframeUploadTaskMap.get(deployEp.getOuterIp());
					upLoadDmServerTask.addEpDeployPath(deployEp.getPath());
					// With independent bin directories, each ep on the same host adds its own bin
					// path to the shared upload task and the shared permission task, so they cover
					// every instance.
					if (metaData.isIndependentBin()) {//同主机多实例时且bin目录需要独立安装时，并行的部署和changePower任务需要处理一下
						upLoadDmServerTask.addEpBinPath(deployEp.getBinPath());
						if (mainframeChgPowerTaskMap.containsKey(deployEp.getOuterIp())) {
							mainframeChgPowerTaskMap.get(deployEp.getOuterIp()).addEpBinPath(deployEp.getBinPath());
						}
					}
				}
				// Levels restart at 0 for each ep: the tip task is level 0 and every later task of
				// the ep is level 1.
				taskLevel = 0;
				// 依赖上传软件任务
				DeployTipTask initEpPathTask = new DeployTipTask(deployEp);
				// Every ep's first task waits for all hosts' upload and permission tasks, not only
				// its own host's.
				initEpPathTask.addDependentTasks(mainframeTaskList);
				initEpPathTask.setTaskLevel(taskLevel);
				dependLastTask = initEpPathTask;
				raftTaskList.add(dependLastTask);

				taskLevel++;
				BaseDeployTask epInitTask = new DeployDpcEpInitTask(deployEp);
				epInitTask.addDependentTask(initEpPathTask);
				epInitTask.setTaskLevel(taskLevel);
				raftTaskList.add(epInitTask);

				// 启动实例任务
				startLastTask = new DeployDpcStartEpTask(deployEp, metaData.getSslDir(), loginSslUrl,
						metaData.isDeployAsService() ? deployEp.getService(metaData.getDmserverServiceInfixName(deployEp.getEpType()), null, null) : null);
				startLastTask.addDependentTask(lastStartupDpcEpTask);
				// Only the first start task of the whole raft list keeps this role, because the
				// reference is never reset per raft; every later start task depends on that one,
				// and the first one gets a null dependency added.
				if (lastStartupDpcEpTask == null) 
					lastStartupDpcEpTask = (DeployDpcStartEpTask) startLastTask;

				// 生成mp.ini 配置文件内容
				BaseDeployTask mpIniTask = new DeploySubIniConifgTask(deployEp, "mp.ini", metaData.genMpIniKeyValues(), false);
				mpIniTask.setTaskLevel(taskLevel);
				mpIniTask.addDependentTask(epInitTask);
				startLastTask.addDependentTask(mpIniTask);
				raftTaskList.add(mpIniTask);

				BaseDeployTask bakOrRestoreTask = null;

				// 数据库备份和恢复任务
				// BP处理备份恢复
				if (deployEp.getEpType() == EpType.BP) {
					// A single-ep raft skips backup and restore, so bakOrRestoreTask stays null
					// and the dmarch.ini task gets a null dependency.
					if (deployRaft.getEpList().size() > 1) {
						// The first BP of each raft prepares data and backs up; later BPs in the
						// same raft restore from that raft's backup file, named from the raft
						// name.
						if (lastBackupDataTask == null) {
							// 是否是BP
							BaseDeployTask preparedDataTask = new DeployMcopyPreparedRaftDataTask(deployEp, loginSslUrl, true);
							preparedDataTask.setTaskLevel(taskLevel);
							raftTaskList.add(preparedDataTask);
							// 依赖启动的MP
							for (BaseDeployTask mpStartTask : mpStartList) {
								preparedDataTask.addDependentTask(mpStartTask);
							}
							// 依赖注册MP
							if (registerMpTask != null)
								preparedDataTask.addDependentTask(registerMpTask);

							// 依赖生成mp.ini配置文件任务
							if (mpIniTask != null)
								preparedDataTask.addDependentTask(mpIniTask);

							startLastTask.addDependentTask(preparedDataTask);

							// Adding this task to the registration list makes it wait on the start
							// of any MP handled afterwards.
							registerEpDepList.add(preparedDataTask);

							bakOrRestoreTask = new DeployBackupDbByRmanTask(deployEp,
									bakZipPath + getBakFileName(raftName), metaData, false);
							bakOrRestoreTask.setTaskLevel(taskLevel);
							raftTaskList.add(bakOrRestoreTask);
							bakOrRestoreTask.addDependentTask(preparedDataTask);
							startLastTask.addDependentTask(bakOrRestoreTask);
							lastBackupDataTask = bakOrRestoreTask;
						} else {
							bakOrRestoreTask = new DeployRestoreDbByRmanTask(deployEp,
									bakZipPath + getBakFileName(raftName));
							bakOrRestoreTask.setTaskLevel(taskLevel);
							raftTaskList.add(bakOrRestoreTask);
							if (mpIniTask != null)
								bakOrRestoreTask.addDependentTask(mpIniTask);
							bakOrRestoreTask.addDependentTask(lastBackupDataTask);
							startLastTask.addDependentTask(bakOrRestoreTask);
						}
					}
					// 生成dmarch.ini 配置文件
					dependLastTask = new DeploySubIniConifgTask(deployEp, "dmarch.ini",
							deployEp.getDmArchIni().getKeyValues(deployEp, metaData, true), false);
					raftTaskList.add(dependLastTask);
					dependLastTask.setTaskLevel(taskLevel);
					dependLastTask.addDependentTask(epInitTask);
					dependLastTask.addDependentTask(bakOrRestoreTask);

					startLastTask.addDependentTask(dependLastTask);
				}
				// BP处理备份恢复 结束

				// MP处理备份恢复
				if (deployEp.getEpType() == EpType.MP) {
					// MP backup and restore are decided across the whole deployment, not per raft:
					// the first MP seen backs up and every later MP restores from the same "MP"
					// backup file.
					if (metaData.getMpList().size() > 1) {
						if (preparedDataMpTask == null) {
							preparedDataMpTask = new DeployMcopyPreparedRaftDataTask(deployEp, loginSslUrl, false);
							preparedDataMpTask.setTaskLevel(taskLevel);
							raftTaskList.add(preparedDataMpTask);
							if (mpIniTask != null)
								preparedDataMpTask.addDependentTask(mpIniTask);

							startLastTask.addDependentTask(preparedDataMpTask);

							// 注册MP
							registerMpTask = createDpcRegEpTask(deployEp, metaData, loginSslUrl, taskLevel,
									preparedDataMpTask, registerEpDepList);
							raftTaskList.add(registerMpTask);

							// 关闭MP
							DeployDpcNormalStopMpTask shutdownMpTask = new DeployDpcNormalStopMpTask(deployEp,
									loginSslUrl);
							shutdownMpTask.setTaskLevel(taskLevel);
							raftTaskList.add(shutdownMpTask);
							shutdownMpTask.addDependentTask(registerMpTask);

							bakOrRestoreTask = new DeployBackupDbByRmanTask(deployEp,
									bakZipPath + getBakFileName("MP"), metaData, false);
							bakOrRestoreTask.setTaskLevel(taskLevel);
							raftTaskList.add(bakOrRestoreTask);
							bakOrRestoreTask.addDependentTask(shutdownMpTask);
							backupMpDataTask = bakOrRestoreTask;

							startLastTask.addDependentTask(bakOrRestoreTask);
						} else {
							bakOrRestoreTask = new DeployRestoreDbByRmanTask(deployEp, bakZipPath + getBakFileName("MP"));
							bakOrRestoreTask.setTaskLevel(taskLevel);
							raftTaskList.add(bakOrRestoreTask);
							if (mpIniTask != null)
								bakOrRestoreTask.addDependentTask(mpIniTask);
							bakOrRestoreTask.addDependentTask(backupMpDataTask);
							startLastTask.addDependentTask(bakOrRestoreTask);
						}
					}
					dependLastTask = new DeploySubIniConifgTask(deployEp, "dmarch.ini",
							deployEp.getDmArchIni().getKeyValues(deployEp, metaData, true), false);
					raftTaskList.add(dependLastTask);
					dependLastTask.setTaskLevel(taskLevel);
					dependLastTask.addDependentTask(epInitTask);
					dependLastTask.addDependentTask(bakOrRestoreTask);

					startLastTask.addDependentTask(dependLastTask);
				}

				// 生成Dm.ini配置文件
				BaseDeployTask dmIniTask = new DeployDmIniConfigTask(deployEp, deployEp.getIni().getKeyValues(deployEp, metaData, false));
				raftTaskList.add(dmIniTask);
				dmIniTask.setTaskLevel(taskLevel);
				dmIniTask.addDependentTask(epInitTask);
				if (mpIniTask != null)
					dmIniTask.addDependentTask(mpIniTask);
				startLastTask.addDependentTask(dmIniTask);
				if (bakOrRestoreTask != null)
					dmIniTask.addDependentTask(bakOrRestoreTask);

				// 注册DM服务任务
				if (metaData.isDeployAsService()) {
					dependLastTask = new DeployRegServiceTask(deployEp.getDeployMainframe(), deployEp.getService(metaData.getDmserverServiceInfixName(deployEp.getEpType()), null, null),
							deployEp.getBinPath(), "DB", deployEp.getProcessParams(metaData.isPs()));
					dependLastTask.setTaskLevel(taskLevel);
					dependLastTask.addDependentTask(dmIniTask);
					raftTaskList.add(dependLastTask);
					startLastTask.addDependentTask(dependLastTask);
				}
				startLastTask.setTaskLevel(taskLevel);

				if (deployEp.getEpType() == EpType.BP) {
					bpStartList.add(((DeployDpcStartEpTask) startLastTask));
					registerEpDepList.add(startLastTask);
				} else if (deployEp.getEpType() == EpType.SP) {
					spStartList.add(((DeployDpcStartEpTask) startLastTask));
					registerEpDepList.add(startLastTask);
				} else if (deployEp.getEpType() == EpType.MP && metaData.getMpList().size() > 1) {
					registerEpDepList.add(startLastTask);
				}

				raftTaskList.add(startLastTask);

				if (deployEp.getEpType() == EpType.MP) {
					mpStartList.add(((DeployDpcStartEpTask) startLastTask));
					// With exactly one MP there is no backup and restore; registration depends on
					// that MP's start task instead of on data preparation.
					if (registerMpTask == null && metaData.getMpList().size() == 1) {
						registerMpTask = createDpcRegEpTask(deployEp, metaData, loginSslUrl, taskLevel, startLastTask,
								registerEpDepList);
						raftTaskList.add(registerMpTask);
					}

					// Each MP start becomes a dependency of every task already collected for
					// registration, including the first BP's data-preparation task and BP/SP start
					// tasks from earlier rafts, so ep order across rafts matters.
					for (BaseDeployTask linkTask : registerEpDepList) {
						// MP start tasks are skipped so that MP starts never wait on one another
						// through this list.
						if (mpStartList.contains(linkTask))
							continue;

						linkTask.addDependentTask(startLastTask);
					}

				} else {

					for (BaseDeployTask linkTask : mpStartList) {
						startLastTask.addDependentTask(linkTask);
					}

					// An SP or BP start waits for MP registration; registerMpTask is still null
					// here if no MP has been handled yet in the iteration order.
					startLastTask.addDependentTask(registerMpTask);

					// BP starts must finish before any SP start; the rule holds whichever type
					// comes first, because SP starts already listed are made to wait on this BP.
					if (deployEp.getEpType() == EpType.BP) {
						for (DeployDpcStartEpTask linkTask : spStartList) {
							linkTask.addDependentTask(startLastTask);
						}
					} else if (deployEp.getEpType() == EpType.SP) {
						for (DeployDpcStartEpTask linkTask : bpStartList) {
							startLastTask.addDependentTask(linkTask);
						}
					}
				}

			}
			returnTasks.addAll(raftTaskList);
		}
		if (metaData.isNeedCreateTs()) {
			DeployEp sp = null;
			Set<String> rafts = new HashSet<>();
			for (DeployMainframe mf : deployMainframeList) 
				for (DeployEp ep : mf.getEpList())
					if (ep.getEpType() == EpType.SP && sp == null) 
						sp = ep;
					else if (ep.getEpType() == EpType.BP)
						rafts.add(((DeployBP)ep).getDeployRaft().getName());
			DeployDpcCreateTsTask createTsTask = new DeployDpcCreateTsTask(sp, rafts, loginSslUrl);
			createTsTask.setTaskLevel(0);
			// The tablespace task waits for every ep start task in the deployment.
			for (ITask t : returnTasks)
				if (t instanceof DeployDpcStartEpTask) 
					createTsTask.addDependentTask(t);
			returnTasks.add(createTsTask);
		}
		return returnTasks;
	}
}
