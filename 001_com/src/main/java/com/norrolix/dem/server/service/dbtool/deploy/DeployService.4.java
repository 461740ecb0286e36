package com.norrolix.dem.server.service.dbtool.deploy;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDmMonitor;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCSDb;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRAS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDSS;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployService;
import com.norrolix.dem.server.service.BaseService;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployDmMonitorIniConfigTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployRemoteInitDbTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployServiceTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployStartDmMonitorTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeploySubIniConifgTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployTipTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployUploadDmServerTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.DeployAddDrsAndGroupTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.DeployAddFdAndDssTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.DeployDCSInitDbTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.DeployDCSKeyGenerateTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.DeployDSSInitTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.DeployStartDCSDbServerTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.DeployStartDCSTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.DeployStartDRASTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.DeployStartDRSTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.DeployStartDSSTask;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Builds the deploy task graph for DDFS endpoints (DSS, DCS, DRS, DRAS) and for the DM monitor's CSSM service.
public class DeployService extends BaseService implements IDeployService {

	/**
	 * Adds one endpoint's configure and start tasks to taskList and wires them into dependMap, the
	 * shared list of tasks built for earlier endpoints. Dependencies run both ways because
	 * endpoints arrive in any order: a new task depends on matching earlier tasks, and earlier
	 * tasks get the new one as a dependency. dcsKeyMap is shared across calls so each host and key
	 * path pair gets only one key-generation task.
	 */
	private void doCreateDDFSEpTask(DeployMainframe mainframe, DeployDDFSMetaData metaData, DeployEp deployEp,
			List<BaseDeployTask> taskList, DeployUploadDmServerTask uploadTask, int level,
			List<BaseDeployTask> dependMap, List<List<BaseDeployTask>> dcsDbDmWathcerTasks,
			Map<String, String> dcsKeyMap) {
		// The tip task sits one level below the caller's level and the endpoint's own tasks sit
		// one level below that. The increments change only this call's copy of level.
		level++;
		// Only endpoint type 9 puts its mode string in front of the display name.
		String taskName = "配置" + (deployEp.getEpType() == 9
				? ((DeployDRS) deployEp).getModeStr() + " " : "") + deployEp.getDisplayInstName(false, true, true);
		DeployTipTask tipConfigTask = new DeployTipTask(taskName);
		tipConfigTask.addDependentTask(uploadTask);
		tipConfigTask.setTaskLevel(level);
		taskList.add(tipConfigTask);
		level++;

		if (deployEp.getEpType() == 6) {
			DeployDSSInitTask initDssTask = new DeployDSSInitTask((DeployDSS) deployEp);
			initDssTask.addDependentTask(tipConfigTask);
			initDssTask.setTaskLevel(level);
			taskList.add(initDssTask);
			// 启动DSS任务执行
			DeployStartDSSTask startDssTask = null;
			if (metaData.isDeployAsService()) {
				startDssTask = new DeployStartDSSTask((DeployDSS) deployEp,
						deployEp.getDmDSSService(metaData.getDmDSSServiceInfixName()));
				DeployServiceTask dmssServiceTask = new DeployServiceTask(mainframe,
						deployEp.getDmDSSService(metaData.getDmDSSServiceInfixName()), mainframe.getServerPath(), "DSS",
						((DeployDSS) deployEp).getProcessParams(false));
				dmssServiceTask.setTaskLevel(level);
				dmssServiceTask.addDependentTask(initDssTask);
				taskList.add(dmssServiceTask);
				startDssTask.addDependentTask(dmssServiceTask);
			} else {
				startDssTask = new DeployStartDSSTask((DeployDSS) deployEp, null);
				startDssTask.addDependentTask(initDssTask);
			}
			startDssTask.setTaskLevel(level);
			taskList.add(startDssTask);
			// Adding the DSS start task to dependMap lets a DeployAddFdAndDssTask built later find
			// it and wait for it.
			dependMap.add(startDssTask);

			// A DeployAddFdAndDssTask built earlier waits for this DSS start too, so fd and DSS
			// registration runs after every DSS has started, whichever order the endpoints come
			// in.
			for (BaseDeployTask o : dependMap) {
				if (o instanceof DeployAddFdAndDssTask) {
					o.addDependentTask(startDssTask);
				}
			}
		} else if (deployEp.getEpType() == 8) {
			DeployRemoteInitDbTask initDbTask = new DeployDCSInitDbTask(deployEp,
					metaData.getDcsDmwatcherMetaData().getDeployDbInitParam());
			initDbTask.addDependentTask(tipConfigTask);
			initDbTask.setTaskLevel(level);
			taskList.add(initDbTask);
			// 启动DCSDB任务执行
			DeployStartDCSDbServerTask startDCSDbTask = null;
			if (metaData.isDeployAsService()) {
				startDCSDbTask = new DeployStartDCSDbServerTask(metaData.getDeployPrimaryOrNormalDCS(), deployEp, null,
						metaData.getDcsDmwatcherMetaData().getLoginUserName(),
						metaData.getDcsDmwatcherMetaData().getLoginPassword(), null,
						deployEp.getDmService(metaData.getDmDCSServerServiceInfixName()), true);
				DeployServiceTask dbServiceTask = new DeployServiceTask(mainframe,
						deployEp.getDmService(metaData.getDmDCSServerServiceInfixName()), mainframe.getServerPath(),
						"DB", deployEp.getProcessParams(false));
				dbServiceTask.setTaskLevel(level);
				dbServiceTask.addDependentTask(initDbTask);
				taskList.add(dbServiceTask);
				startDCSDbTask.addDependentTask(dbServiceTask);
			} else {
				startDCSDbTask = new DeployStartDCSDbServerTask(metaData.getDeployPrimaryOrNormalDCS(), deployEp, null,
						metaData.getDcsDmwatcherMetaData().getLoginUserName(),
						metaData.getDcsDmwatcherMetaData().getLoginPassword(), null, null, true);
				startDCSDbTask.addDependentTask(initDbTask);
			}
			startDCSDbTask.setTaskLevel(level);
			// Every DCS start task already in dependMap waits for this DCS database server to
			// start. DCS start tasks created later do the same through their own scan of
			// dependMap.
			for (BaseDeployTask deployDCSEpTask : dependMap) {
				if (deployDCSEpTask instanceof DeployStartDCSTask) {
					deployDCSEpTask.addDependentTask(startDCSDbTask);
				}
			}
			taskList.add(startDCSDbTask);
			dependMap.add(startDCSDbTask);
		} else if (deployEp.getEpType() == 7) {
			// 设置正确的dcs db 关联
			((DeployDCS) deployEp)
					.setDeployDCSDb(metaData.isDcsIsPs() ? metaData.getDeployDCSDb(((DeployDCS) deployEp))
							: metaData.getDeployPrimaryOrNormalDCSDb());
			// Without primary/standby DCS, every DCS is treated as a primary or normal one. With
			// it, a DCS counts as primary only if it is the DCS of a database whose mode is 2.
			boolean isDcsPm = !metaData.isDcsIsPs();
			if (metaData.isDcsIsPs()) {
				List<DeployDCSDb> dcsDbs = metaData.getDeployDCSDbList();
				for (DeployDCSDb deployDCSDb : dcsDbs) {
					if (deployDCSDb.getMode() == 2 && deployDCSDb.getDeployDcs() == deployEp) {
						isDcsPm = true;
						break;
					}
				}
			}
			// 只有普通DCS或者主DCS需要启动dmservice
			DeployStartDCSDbServerTask initDcsDbTask = null;
			// This task is built only for the primary DCS when primary/standby DCS is in use. It
			// waits for every task in dcsDbDmWathcerTasks, and null means there are none.
			if (isDcsPm && metaData.isDcsIsPs()) {
				initDcsDbTask = new DeployStartDCSDbServerTask((DeployDCS) deployEp,
						metaData.getDeployPrimaryOrNormalDCSDb(), metaData.getDeployStandbyDCSDbs(),
						metaData.getDcsDmwatcherMetaData().getLoginUserName(),
						metaData.getDcsDmwatcherMetaData().getLoginPassword(), null,
						deployEp.getDmService(metaData.getDmDCSServerServiceInfixName()), false);
				if(dcsDbDmWathcerTasks != null) {
					for (List<BaseDeployTask> tasks : dcsDbDmWathcerTasks) {
						for (BaseDeployTask tempTask : tasks) {
							initDcsDbTask.addDependentTask(tempTask);
						}
					}
				}
				initDcsDbTask.setTaskLevel(level);
				taskList.add(initDcsDbTask);
			}
			DeployDCSKeyGenerateTask dkeyTask = null;
			// The key-generation task is skipped when an earlier DCS on the same host already used
			// the same key path. The map entry is written below so later DCS endpoints on that
			// host can see it.
			if (dcsKeyMap.get(deployEp.getDeployMainframe().getHost()) == null
					|| !dcsKeyMap.get(deployEp.getDeployMainframe().getHost())
							.equals(((DeployDCS) deployEp).getDcsKeyPath())) {
				dkeyTask = new DeployDCSKeyGenerateTask((DeployDCS) deployEp,
						metaData.getDcsDmwatcherMetaData().getLoginUserName(),
						metaData.getDcsDmwatcherMetaData().getLoginPassword());
				dkeyTask.addDependentTask(tipConfigTask);
				dkeyTask.setTaskLevel(level);
				taskList.add(dkeyTask);
				dcsKeyMap.put(deployEp.getDeployMainframe().getHost(), ((DeployDCS) deployEp).getDcsKeyPath());
			}
			// This subclass points the ini write at the DCS's own ini path.
			DeploySubIniConifgTask dcsIniTask = new DeploySubIniConifgTask(deployEp, "dcs.ini",
					((DeployDCS) deployEp).getDcsIniKeyValues(metaData.isDcsIsPs()), false) {
				@Override
				protected String getIniFilePath() {
					return ((DeployDCS) this.deployEp).getDcsIniPath();
				}
			};
			// dcs.ini is written after the key is generated on this host, but only when this call
			// created the key task. When it reuses a key, the dependency on a task from an earlier
			// call is not added here.
			if (dkeyTask != null) {
				dcsIniTask.addDependentTask(dkeyTask);
			}
			dcsIniTask.addDependentTask(tipConfigTask);
			dcsIniTask.setTaskLevel(level);
			taskList.add(dcsIniTask);
			DeployStartDCSTask startDcsTask = null;
			if (metaData.isDeployAsService()) {
				// Only a primary or normal DCS gets a start task. A standby DCS still gets its
				// service registered but is not started here.
				if (isDcsPm) {
					startDcsTask = new DeployStartDCSTask((DeployDCS) deployEp, metaData.getDeployPrimaryOrNormalDCSDb(),
							((DeployDCS) deployEp).getDmDCSService(metaData.getDmDCSServicePostfixName(),
									metaData.getDeployName()));
				}
				DeployServiceTask deployServiceTask = new DeployServiceTask(mainframe,
						((DeployDCS) deployEp).getDmDCSService(metaData.getDmDCSServicePostfixName(),
								metaData.getDeployName()),
						mainframe.getServerPath(), "DCS", ((DeployDCS) deployEp).getProcessParams(false));
				deployServiceTask.setTaskLevel(level);
				deployServiceTask.addDependentTask(dcsIniTask);
				taskList.add(deployServiceTask);
				if (startDcsTask != null) {
					startDcsTask.addDependentTask(deployServiceTask);
				}
			} else {
				if (isDcsPm) {
					startDcsTask = new DeployStartDCSTask((DeployDCS) deployEp,
							metaData.getDeployPrimaryOrNormalDCSDb(), null);
					startDcsTask.addDependentTask(dcsIniTask);
				}
			}
			// The DCS start waits for every DCS database server start already in dependMap and for
			// all watcher tasks. Database starts added later attach themselves in the type 8
			// branch.
			if (startDcsTask != null) {
				for (BaseDeployTask task : dependMap) {
					if (task instanceof DeployStartDCSDbServerTask) {
						startDcsTask.addDependentTask(task);
					}
				}
				if(dcsDbDmWathcerTasks != null) {
					for (List<BaseDeployTask> tasks : dcsDbDmWathcerTasks) {
						for (BaseDeployTask tempTask : tasks) {
							startDcsTask.addDependentTask(tempTask);
						}
					}
				}
				startDcsTask.setTaskLevel(level);
				taskList.add(startDcsTask);
				if (initDcsDbTask != null) {
					startDcsTask.addDependentTask(initDcsDbTask);
				}
				dependMap.add(startDcsTask);
			}

			// 普通DCS或者主DCS需要初始化fd和dss到DCS
			if (isDcsPm) {
				DeployAddFdAndDssTask dssTask = new DeployAddFdAndDssTask((DeployDCS) deployEp,
						metaData.getDeployDSSList(), metaData.getFdList());
				dssTask.addDependentTask(startDcsTask);
				dssTask.setTaskLevel(level);
				taskList.add(dssTask);
				dependMap.add(dssTask);
				// The scan runs after dssTask has been added to dependMap. Only DeployStartDSSTask
				// entries match, so dssTask never depends on itself.
				for (BaseDeployTask o : dependMap) {
					if (o instanceof DeployStartDSSTask) {
						dssTask.addDependentTask(o);
					}
				}
				DeployAddDrsAndGroupTask drsTask = new DeployAddDrsAndGroupTask((DeployDCS) deployEp,
						metaData.getDeployDRSGroupList());
				drsTask.addDependentTask(dssTask);
				drsTask.setTaskLevel(level);
				taskList.add(drsTask);
				dependMap.add(drsTask);
				// DRS starts added earlier wait for the DRS group registration. DRS starts added
				// later pick it up in the type 9 branch.
				for (BaseDeployTask o : dependMap) {
					if (o instanceof DeployStartDRSTask) {
						o.addDependentTask(drsTask);
					}
				}
			}
		} else if (deployEp.getEpType() == 9) {
			DeploySubIniConifgTask drsIniTask = new DeploySubIniConifgTask(deployEp, "drs.ini",
					((DeployDRS) deployEp).getDrsIniKeyValues(), false) {

				@Override
				protected String getIniFilePath() {
					return ((DeployDRS) this.deployEp).getDrsIniPath();
				}
			};
			drsIniTask.addDependentTask(tipConfigTask);
			drsIniTask.setTaskLevel(level);
			taskList.add(drsIniTask);
			DeployStartDRSTask startDrsTask = null;
			if (metaData.isDeployAsService()) {
				startDrsTask = new DeployStartDRSTask((DeployDRS) deployEp,
						deployEp.getDmDRSService(metaData.getDmDRSServiceInfixName()));
				DeployServiceTask drsServiceTask = new DeployServiceTask(mainframe,
						deployEp.getDmDRSService(metaData.getDmDRSServiceInfixName()), mainframe.getServerPath(), "DRS",
						((DeployDRS) deployEp).getProcessParams(false));
				drsServiceTask.setTaskLevel(level);
				drsServiceTask.addDependentTask(drsIniTask);
				taskList.add(drsServiceTask);
				startDrsTask.addDependentTask(drsServiceTask);
			} else {
				startDrsTask = new DeployStartDRSTask((DeployDRS) deployEp, null);
				startDrsTask.addDependentTask(drsIniTask);
			}
			// startDrsTask is added to dependMap both before and after the scan, so it appears
			// there twice. During the scan it finds itself, but the mode checks need 3 against 2,
			// so it never depends on itself.
			dependMap.add(startDrsTask);
			for (BaseDeployTask deployDSSEpTask : dependMap) {
				if (deployDSSEpTask instanceof DeployAddDrsAndGroupTask) {
					startDrsTask.addDependentTask(deployDSSEpTask);
				}
				if (deployDSSEpTask instanceof DeployStartDRASTask) {
					startDrsTask.addDependentTask(deployDSSEpTask);
				}
				if (deployDSSEpTask instanceof DeployStartDRSTask) {
					// A DRS with mode 3 waits for every DRS with mode 2, whichever of the two was
					// added first.
					if (((DeployDRS) deployEp).getMode() == 3
							&& ((DeployStartDRSTask) deployDSSEpTask).getDeployDrs()
									.getMode() == 2) {
						startDrsTask.addDependentTask(deployDSSEpTask);
					}
					if (((DeployDRS) deployEp).getMode() == 2
							&& ((DeployStartDRSTask) deployDSSEpTask).getDeployDrs()
									.getMode() == 3) {
						deployDSSEpTask.addDependentTask(startDrsTask);
					}
				}
			}
			startDrsTask.setTaskLevel(level);
			taskList.add(startDrsTask);
			// Adds startDrsTask to dependMap a second time, so later scans meet it twice and add
			// the same dependency twice.
			dependMap.add(startDrsTask);

		} else if (deployEp.getEpType() == 11) {
			DeploySubIniConifgTask drasIniTask = new DeploySubIniConifgTask(deployEp, "dras.ini",
					((DeployDRAS) deployEp).getDrasIniKeyValues(), false) {

				@Override
				protected String getIniFilePath() {
					return ((DeployDRAS) this.deployEp).getDrasIniPath();
				}
			};
			drasIniTask.addDependentTask(tipConfigTask);
			drasIniTask.setTaskLevel(level);
			taskList.add(drasIniTask);
			DeployStartDRASTask startDrasTask = null;
			if (metaData.isDeployAsService()) {
				startDrasTask = new DeployStartDRASTask((DeployDRAS) deployEp,
						deployEp.getDmDRASService(metaData.getDmDRASServiceInfixName()));
				DeployServiceTask drasServiceTask = new DeployServiceTask(mainframe,
						deployEp.getDmDRASService(metaData.getDmDRASServiceInfixName()), mainframe.getServerPath(),
						"DRAS", ((DeployDRAS) deployEp).getProcessParams(false));
				drasServiceTask.setTaskLevel(level);
				drasServiceTask.addDependentTask(drasIniTask);
				taskList.add(drasServiceTask);
				startDrasTask.addDependentTask(drasServiceTask);
			} else {
				startDrasTask = new DeployStartDRASTask((DeployDRAS) deployEp, null);
				startDrasTask.addDependentTask(drasIniTask);
			}
			// As with DRS, startDrasTask is added to dependMap both before and after the scan, so
			// it appears there twice.
			dependMap.add(startDrasTask);
			// DRAS starts after the DRS group registration, and every DRS start already in
			// dependMap waits for DRAS. A DRS added later waits for DRAS through its own scan.
			for (BaseDeployTask deployDSSEpTask : dependMap) {
				if (deployDSSEpTask instanceof DeployAddDrsAndGroupTask) {
					startDrasTask.addDependentTask(deployDSSEpTask);
				}
				if (deployDSSEpTask instanceof DeployStartDRSTask) {
					deployDSSEpTask.addDependentTask(startDrasTask);
				}
			}
			startDrasTask.setTaskLevel(level);
			taskList.add(startDrasTask);
			dependMap.add(startDrasTask);
		}
	}
	
	/**
	 * Returns the CSSM monitor tasks in the order they were created: ini config, the optional
	 * service registration, then the optional start. All of them are at the same level, and the
	 * caller places them in its graph.
	 */
	private List<BaseDeployTask> getDmCssmTasks(DeployDmMonitor deployDmMonitor, int level, BaseDeployTask uploadTask, DeployRacMetaData metaData) {
		List<BaseDeployTask> tasks = new ArrayList<>();
		DeployMainframe mainframe = deployDmMonitor.getDeployMainframe();

		DeployDmMonitorIniConfigTask initDmbTask = new DeployDmMonitorIniConfigTask(deployDmMonitor);
		initDmbTask.addDependentTask(uploadTask);
		initDmbTask.setTaskLevel(level);
		tasks.add(initDmbTask);
		// 部署为服务执行
		DeployServiceTask dmBServiceTask = null;
		if (metaData.isDeployAsService()) {
			dmBServiceTask = new DeployServiceTask(mainframe, metaData.getDmcssMonitorService(), 
					mainframe.getServerPath(), "CSSM", metaData.getDmmonitor().getProcessParams(false));
			dmBServiceTask.setTaskLevel(level);
			dmBServiceTask.addDependentTask(initDmbTask);
			tasks.add(dmBServiceTask);
		}
		// The start task gets the service name only when a service task was created, so without
		// one the monitor starts without a service.
		if (metaData.getDmmonitor().isNeedStart()) {
			DeployStartDmMonitorTask startDmbTask = new DeployStartDmMonitorTask(metaData.getDmmonitor(), 
					dmBServiceTask == null ? null : metaData.getDmcssMonitorService(), "CSSM", metaData.getDeployName());
			startDmbTask.addDependentTask(initDmbTask);
			if (dmBServiceTask != null) {
				startDmbTask.addDependentTask(dmBServiceTask);
			}
			startDmbTask.setTaskLevel(level);
			tasks.add(startDmbTask);
		}
		return tasks;
	}
}
