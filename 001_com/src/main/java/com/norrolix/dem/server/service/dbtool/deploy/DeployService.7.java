package com.norrolix.dem.server.service.dbtool.deploy;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDmMonitor;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployBP;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployEMppMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployMP;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployService;
import com.norrolix.dem.server.service.BaseService;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployBackupDbByRmanTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployChangePowerTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployDmIniConfigTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployDmMonitorIniConfigTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployMcopyPreparedRaftDataTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployRestoreDbByRmanTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployServiceTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployStartDmMonitorTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeploySubIniConifgTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployTipTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployUploadDmServerTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.empp.DeployEMppAddEpTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.empp.DeployEMppEpInitTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.empp.DeployEMppNormalStopMpTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.empp.DeployEMppStartEpTask;
import com.norrolix.dem.server.util.PathUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeployService extends BaseService implements IDeployService {

	/**
	 * 服务端存放部署上传文件的仓库路径
	 */
	private static String deployUploadPath = PathUtil.getDeploy1RepoPath();

	/**
	 * 生成DM监视器的配置、服务注册和启动任务
	 */
	private List<BaseDeployTask> getDmMonitorTasks(DeployDmMonitor dmMonitor, int taskLevel,
			DeployUploadDmServerTask deployMonitorDmServerFileTask, DeployMetaData metaData,
			DeployTipTask configDmMonitorTask) {
		List<BaseDeployTask> taskLists = new ArrayList<BaseDeployTask>();
		DeployMainframe mainframe = dmMonitor.getDeployMainframe();

		DeployDmMonitorIniConfigTask dmMonitorIniTask = new DeployDmMonitorIniConfigTask(dmMonitor);
		dmMonitorIniTask.addDependentTask(deployMonitorDmServerFileTask);
		dmMonitorIniTask.addDependentTask(configDmMonitorTask);
		dmMonitorIniTask.setTaskLevel(taskLevel);
		taskLists.add(dmMonitorIniTask);

		DeployServiceTask dmMonitorServiceTask = null;
		// A service is registered only when deploying as a service and the monitor confirmation
		// setting is 1. Otherwise the start task gets a null service name.
		if (metaData.isDeployAsService() && metaData.getDmmonitor().getDmmonitorIni().getMonDwConfirm() == 1) {
			dmMonitorServiceTask = new DeployServiceTask(mainframe, metaData.getDmmonitorServiceName(),
					mainframe.getServerPath(), "MONITOR",
					metaData.getDmmonitor().getProcessParams(false));
			dmMonitorServiceTask.setTaskLevel(taskLevel);
			dmMonitorServiceTask.addDependentTask(dmMonitorIniTask);
			taskLists.add(dmMonitorServiceTask);
		}

		if (metaData.getDmmonitor().isNeedStart()) {
			DeployStartDmMonitorTask startDmMonitorTask = new DeployStartDmMonitorTask(metaData.getDmmonitor(),
					dmMonitorServiceTask == null ? null : metaData.getDmmonitorServiceName(),
					"MONITOR", metaData.getDeployName());
			startDmMonitorTask.addDependentTask(dmMonitorIniTask);
			if (dmMonitorServiceTask != null) {
				startDmMonitorTask.addDependentTask(dmMonitorServiceTask);
			}
			startDmMonitorTask.setTaskLevel(taskLevel);
			taskLists.add(startDmMonitorTask);
		}
		return taskLists;
	}

	/**
	 * Builds one task list per host that has instances. Dependencies between lists link hosts
	 * together: start order is MP, then BP, then SP, and backups come before restores.
	 */
	private List<List<BaseDeployTask>> createEmppTasks(DeployEMppMetaData metaData) {
		List<List<BaseDeployTask>> baseTaskMulList = new ArrayList<List<BaseDeployTask>>();
		List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
		List<BaseDeployTask> baseTaskList = null;
		int taskLevel = 0;
		String keyFile = "";
		// keyFile stays an empty string when no key file is configured, and it is passed through
		// unchanged to the upload task.
		if (StringUtil.isNotEmpty(metaData.getDeployDbInitParam().getKeyFile())) {
			keyFile = deployUploadPath + SystemUtil.FILE_SEPARATOR + metaData.getDeployId() + SystemUtil.FILE_SEPARATOR
					+ "key" + SystemUtil.FILE_SEPARATOR
					+ metaData.getDeployDbInitParam().getKeyFile();
		}
		// All backup zips of one deployment share this directory, so file names must differ per
		// raft; see getBakFileName.
		String dataFileBakZipPath = deployUploadPath + SystemUtil.FILE_SEPARATOR + metaData.getDeployId()
				+ SystemUtil.FILE_SEPARATOR + "bak" + SystemUtil.FILE_SEPARATOR;
		String loginSslUrl = metaData.getSslLoginUrl(deployUploadPath, SystemUtil.FILE_SEPARATOR);

		// 注册实例
		DeployEMppAddEpTask regEpTask = null;
		Map<String, BaseDeployTask> backupRaftDataTaskMap = new HashMap<String, BaseDeployTask>();
		BaseDeployTask mpReparedRaftDataTask = null;
		List<DeployEMppStartEpTask> startBpTaskList = new ArrayList<DeployEMppStartEpTask>();
		List<DeployEMppStartEpTask> startSpTaskList = new ArrayList<DeployEMppStartEpTask>();
		List<BaseDeployTask> dependRegSpTaskList = new ArrayList<BaseDeployTask>();
		BaseDeployTask mpBackupTask = null;
		List<DeployEMppStartEpTask> startMpTaskList = new ArrayList<DeployEMppStartEpTask>();

		for (DeployMainframe mainframe : mainframeList) {
			// Levels restart per host: 0 for the upload, 1 for the tip, and 2 for everything after
			// it for each instance.
			taskLevel = 0;
			List<DeployEp> epList = mainframe.getEpList();
			// Hosts with no instances produce no task list at all, so the result can hold fewer
			// lists than there are mainframes.
			if (epList.size() == 0) {
				continue;
			}
			baseTaskList = new ArrayList<BaseDeployTask>();
			// 主机层
			DeployUploadDmServerTask deployDmServerFileTask = null;

			deployDmServerFileTask = new DeployUploadDmServerTask(mainframe,
					(String) metaData.getOsServerZipMap().get(mainframe.getHost()), keyFile);

			deployDmServerFileTask.setTaskLevel(taskLevel);
			baseTaskList.add(deployDmServerFileTask);

			// 数据库实例层
			List<DeployEp> eps = mainframe.getEpList();
			for (DeployEp deployEp : eps) {
				taskLevel = 1;
				// 提示准备配置实例任务
				DeployTipTask configEpTask = new DeployTipTask(
						"配置实例" + deployEp.getDisplayInstName(false, true, true));
				configEpTask.addDependentTask(deployDmServerFileTask);
				configEpTask.setTaskLevel(taskLevel);
				baseTaskList.add(configEpTask);

				++taskLevel;
				// dminit
				BaseDeployTask dbInitTask = new DeployEMppEpInitTask(deployEp, metaData.getDeployDbInitParam());
				dbInitTask.addDependentTask(configEpTask);
				dbInitTask.setTaskLevel(taskLevel);
				baseTaskList.add(dbInitTask);

				// 启动服务器
				DeployEMppStartEpTask startDmServerTask = new DeployEMppStartEpTask(deployEp,
						metaData.getLoginUserName(), metaData.getLoginPassword(),
						metaData.getSslFilePathOnDem(deployUploadPath, SystemUtil.FILE_SEPARATOR), loginSslUrl,
						metaData.isDeployAsService() ? deployEp.getDmService(
								metaData.getDmserverServiceInfixName(deployEp.getEpType())) : null);
				// 配置mp.ini
				DeploySubIniConifgTask mpIniConifgTask = new DeploySubIniConifgTask(deployEp, "mp.ini",
						metaData.getMpIniKeyValues(), false);
				mpIniConifgTask.setTaskLevel(taskLevel);
				mpIniConifgTask.addDependentTask(dbInitTask);
				startDmServerTask.addDependentTask(mpIniConifgTask);
				baseTaskList.add(mpIniConifgTask);

				BaseDeployTask backupOrRestoreTask = null;
				// BP（类型22）所在raft组有多个实例时，由第一个bp备份数据，其余bp还原
				if (deployEp.getEpType() == 22 && ((DeployBP) deployEp).getDeployRaft().getEpList().size() > 1) {
					String raftName = ((DeployBP) deployEp).getDeployRaft().getName();
					if (backupRaftDataTaskMap.get(raftName) == null) {
						BaseDeployTask preparedRaftDataTask = new DeployMcopyPreparedRaftDataTask(deployEp,
								metaData.getLoginUserName(), metaData.getLoginPassword(), loginSslUrl, true);
						preparedRaftDataTask.setTaskLevel(taskLevel);
						baseTaskList.add(preparedRaftDataTask);
						// Preparing raft data needs the MP servers already running, so it waits
						// for every MP start task created so far. MPs met later add themselves to
						// it through dependRegSpTaskList.
						for (BaseDeployTask startMpTask : startMpTaskList) {
							preparedRaftDataTask.addDependentTask(startMpTask);
						}
						if (regEpTask != null) {
							preparedRaftDataTask.addDependentTask(regEpTask);
						}
						if (mpIniConifgTask != null) {
							preparedRaftDataTask.addDependentTask(mpIniConifgTask);
						}
						startDmServerTask.addDependentTask(preparedRaftDataTask);
						// Queued so that the MP registration task, created later or already
						// present, also runs before this preparation.
						dependRegSpTaskList.add(preparedRaftDataTask);

						// 备份raft组，然后分发其余bp上面
						backupOrRestoreTask = new DeployBackupDbByRmanTask(mainframe, deployEp.getDmIniPath(), null,
								dataFileBakZipPath + getBakFileName(raftName), metaData, false);
						backupOrRestoreTask.setTaskLevel(taskLevel);
						baseTaskList.add(backupOrRestoreTask);
						backupOrRestoreTask.addDependentTask(preparedRaftDataTask);
						startDmServerTask.addDependentTask(backupOrRestoreTask);
						backupRaftDataTaskMap.put(raftName, backupOrRestoreTask);
					} else {
						backupOrRestoreTask = new DeployRestoreDbByRmanTask(deployEp,
								dataFileBakZipPath + getBakFileName(raftName));
						backupOrRestoreTask.setTaskLevel(taskLevel);
						baseTaskList.add(backupOrRestoreTask);
						if (mpIniConifgTask != null) {
							backupOrRestoreTask.addDependentTask(mpIniConifgTask);
						}
						// This map entry is never null here, because the first BP of this raft
						// added it in the branch above.
						backupOrRestoreTask.addDependentTask(backupRaftDataTaskMap.get(raftName));
						startDmServerTask.addDependentTask(backupOrRestoreTask);
					}

					// 配置dmarch.ini
					DeploySubIniConifgTask dmArchIniConfigTask = new DeploySubIniConifgTask(deployEp,
							"dmarch.ini",
							deployEp.getDmArchIniKeyValues(metaData.getCommonDmArchIni()), false);
					baseTaskList.add(dmArchIniConfigTask);
					dmArchIniConfigTask.setTaskLevel(taskLevel);
					dmArchIniConfigTask.addDependentTask(backupOrRestoreTask);
					startDmServerTask.addDependentTask(dmArchIniConfigTask);
				}

				// 多个MP（类型20）时，由第一个mp备份数据，其余mp还原
				if (deployEp.getEpType() == 20 && metaData.getMpList().size() > 1) {
					if (mpReparedRaftDataTask == null) {
						mpReparedRaftDataTask = new DeployMcopyPreparedRaftDataTask(deployEp,
								metaData.getLoginUserName(), metaData.getLoginPassword(), loginSslUrl, false);
						mpReparedRaftDataTask.setTaskLevel(taskLevel);
						baseTaskList.add(mpReparedRaftDataTask);
						if (mpIniConifgTask != null) {
							mpReparedRaftDataTask.addDependentTask(mpIniConifgTask);
						}
						startDmServerTask.addDependentTask(mpReparedRaftDataTask);

						// 注册实例
						{
							// Registration depends on the first MP's raft-data preparation, and
							// every task already in dependRegSpTaskList is made to wait for it.
							regEpTask = createEmppRegEpTask(deployEp, metaData, loginSslUrl, taskLevel,
									mpReparedRaftDataTask, dependRegSpTaskList);
							baseTaskList.add(regEpTask);

							// 停止做数据备份
							DeployEMppNormalStopMpTask stopMpTask = new DeployEMppNormalStopMpTask(deployEp,
									metaData.getLoginUserName(), metaData.getLoginPassword(), loginSslUrl);
							stopMpTask.setTaskLevel(taskLevel);
							baseTaskList.add(stopMpTask);
							stopMpTask.addDependentTask(regEpTask);

							// 备份停止服务器的实例
							backupOrRestoreTask = new DeployBackupDbByRmanTask(mainframe, deployEp.getDmIniPath(),
									null, dataFileBakZipPath + getBakFileName("MP"), metaData, false);
							backupOrRestoreTask.setTaskLevel(taskLevel);
							baseTaskList.add(backupOrRestoreTask);
							backupOrRestoreTask.addDependentTask(stopMpTask);
							mpBackupTask = backupOrRestoreTask;
							startDmServerTask.addDependentTask(backupOrRestoreTask);
						}
					} else {
						backupOrRestoreTask = new DeployRestoreDbByRmanTask(deployEp,
								dataFileBakZipPath + getBakFileName("MP"));
						backupOrRestoreTask.setTaskLevel(taskLevel);
						baseTaskList.add(backupOrRestoreTask);

						if (mpIniConifgTask != null) {
							backupOrRestoreTask.addDependentTask(mpIniConifgTask);
						}
						// mpBackupTask is set whenever mpReparedRaftDataTask is, so a later MP
						// always finds the first MP's backup here.
						backupOrRestoreTask.addDependentTask(mpBackupTask);
						startDmServerTask.addDependentTask(backupOrRestoreTask);
					}

					// 配置dmarch.ini
					DeploySubIniConifgTask dmArchIniConfigTask = new DeploySubIniConifgTask(deployEp,
							"dmarch.ini",
							deployEp.getDmArchIniKeyValues(metaData.getCommonDmArchIni()), false);
					baseTaskList.add(dmArchIniConfigTask);
					dmArchIniConfigTask.setTaskLevel(taskLevel);
					dmArchIniConfigTask.addDependentTask(backupOrRestoreTask);
					startDmServerTask.addDependentTask(dmArchIniConfigTask);
				}

				// 配置dm.ini
				DeployDmIniConfigTask dmIniConfigTask = new DeployDmIniConfigTask(deployEp,
						deployEp.getDmIniKeyValues(metaData.getType() == 1 || metaData.getType() == 4,
								metaData.isPs(), false, false));
				baseTaskList.add(dmIniConfigTask);
				dmIniConfigTask.setTaskLevel(taskLevel);
				dmIniConfigTask.addDependentTask(dbInitTask);
				if (mpIniConifgTask != null) {
					dmIniConfigTask.addDependentTask(mpIniConifgTask);
				}
				startDmServerTask.addDependentTask(dmIniConfigTask);
				// When a backup or restore ran, dm.ini is written only after it, so the restored
				// data files cannot overwrite the new settings.
				if (backupOrRestoreTask != null) {
					dmIniConfigTask.addDependentTask(backupOrRestoreTask);
				}
				if (metaData.isDeployAsService()) {
					DeployServiceTask dmServerServiceTask = new DeployServiceTask(mainframe,
							deployEp.getDmService(metaData.getDmserverServiceInfixName(deployEp.getEpType())),
							mainframe.getServerPath(), "DB",
							deployEp.getProcessParams(metaData.isPs()));
					dmServerServiceTask.setTaskLevel(taskLevel);
					dmServerServiceTask.addDependentTask(dmIniConfigTask);
					baseTaskList.add(dmServerServiceTask);
					startDmServerTask.addDependentTask(dmServerServiceTask);
				}

				startDmServerTask.setTaskLevel(taskLevel);
				if (deployEp.getEpType() == 22) {
					startBpTaskList.add(startDmServerTask);
					dependRegSpTaskList.add(startDmServerTask);
				} else if (deployEp.getEpType() == 21) {
					startSpTaskList.add(startDmServerTask);
					dependRegSpTaskList.add(startDmServerTask);
				} else if (deployEp.getEpType() == 20 && metaData.getMpList().size() > 1) {
					// dependency start after registration
					dependRegSpTaskList.add(startDmServerTask);
				}

				baseTaskList.add(startDmServerTask);

				// An MP start is never made to wait for other start tasks. Instead, every
				// BP/SP/preparation task gathered so far is made to wait for this MP, except other
				// MP starts. Ordering stays consistent whichever order the instances are listed
				// in.
				if (deployEp.getEpType() == 20) {
					startMpTaskList.add(startDmServerTask);
					// 注册实例
					if (regEpTask == null && metaData.getMpList().size() == 1) {
						regEpTask = createEmppRegEpTask(deployEp, metaData, loginSslUrl, taskLevel, startDmServerTask,
								dependRegSpTaskList);
						baseTaskList.add(regEpTask);
					}
					for (BaseDeployTask task : dependRegSpTaskList) {
						if (startMpTaskList.contains(task)) {
							continue;
						}
						task.addDependentTask(startDmServerTask);
					}
					continue;
				}
				// A non-MP start waits for every MP start seen so far, and for registration if it
				// exists. Later MPs add themselves through dependRegSpTaskList.
				for (BaseDeployTask task : startMpTaskList) {
					startDmServerTask.addDependentTask(task);
				}

				if (regEpTask != null) {
					startDmServerTask.addDependentTask(regEpTask);
				}

				// BPs start before SPs. A new BP holds back the SPs already created, and a new SP
				// waits for the BPs already created, so either listing order gives BP-before-SP.
				if (deployEp.getEpType() == 22) {
					for (DeployEMppStartEpTask startEpTask : startSpTaskList) {
						startEpTask.addDependentTask(startDmServerTask);
					}
					continue;
				} else if (deployEp.getEpType() == 21) {
					for (DeployEMppStartEpTask startEpTask : startBpTaskList) {
						startDmServerTask.addDependentTask(startEpTask);
					}
				}
			}

			// On non-Windows hosts, the permission change runs last on this host. It depends on
			// every task in the list except the upload, which the other tasks already depend on.
			if (!mainframe.isWin()) {
				DeployChangePowerTask deployChangePowerTask = new DeployChangePowerTask(mainframe);
				for (int i = 0; i < baseTaskList.size(); i++) {
					BaseDeployTask baseDeployTask = baseTaskList.get(i);
					if (baseDeployTask instanceof DeployUploadDmServerTask)
						continue;

					deployChangePowerTask.addDependentTask(baseDeployTask);
				}
				baseTaskList.add(deployChangePowerTask);
			}
			baseTaskMulList.add(baseTaskList);
		}

		return baseTaskMulList;
	}

	/**
	 * 创建注册实例任务
	 * @param dependTask
	 *            本任务依赖的任务
	 * @param beDependTasks
	 *            依赖本任务的任务
	 */
	private DeployEMppAddEpTask createEmppRegEpTask(DeployEp deployEp, DeployEMppMetaData metaData, String loginSslUrl,
			int taskLevel, BaseDeployTask dependTask, List<BaseDeployTask> beDependTasks) {
		DeployEMppAddEpTask regEpTask = new DeployEMppAddEpTask((DeployMP) deployEp, metaData.getLoginUserName(),
				metaData.getLoginPassword(),
				metaData.getSslFilePathOnDem(deployUploadPath, SystemUtil.FILE_SEPARATOR), loginSslUrl,
				metaData.getDeployEps());
		regEpTask.setTaskLevel(taskLevel);
		// A null dependTask or beDependTasks is allowed and simply adds no edges.
		if (dependTask != null) {
			regEpTask.addDependentTask(dependTask);
		}
		if (beDependTasks != null) {
			for (BaseDeployTask task : beDependTasks) {
				task.addDependentTask(regEpTask);
			}
		}
		return regEpTask;
	}

	/**
	 * The MD5 of the name keeps the file name free of path characters and distinct per raft. The
	 * literal "MP" is used for the MP backup.
	 */
	private String getBakFileName(String raftName) {
		return "datafileBak_" + StringUtil.md5(raftName) + ".zip";
	}

}
