package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.deploy.model.DeployDmMonitor;
import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDmCssMonitor;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.dsc.DiskGroup;
import com.norrolix.agent.plugin.deploy.task.dsc.DeployCopyConfFileTask;
import com.norrolix.agent.plugin.deploy.task.dsc.DeployCreateDiskGroupTask;
import com.norrolix.agent.plugin.deploy.task.dsc.DeployDscAsmInitTask;
import com.norrolix.agent.plugin.deploy.task.dsc.DeployDscIniConfigTask;
import com.norrolix.agent.plugin.deploy.task.dsc.DeployDscStartDmServerTask;
import com.norrolix.agent.plugin.deploy.task.dsc.DeployInitRacDbTask;
import com.norrolix.agent.plugin.deploy.task.dsc.DeployStartDmasmsvrTask;
import com.norrolix.agent.plugin.deploy.task.dsc.DeployStartDmcssTask;
import com.norrolix.agent.plugin.deploy.task.dw.DeployBackupRacByRmanTask;
import com.norrolix.agent.plugin.deploy.task.dw.DeployConfigOguidAndModeTask;
import com.norrolix.agent.plugin.deploy.task.dw.DeployPreparedRacDataForBackupTask;
import com.norrolix.agent.plugin.deploy.task.dw.DeployRestoreRacByRmanTask;
import com.norrolix.common.task.ITask;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeployTaskGenerator {
	private String tempDir = Agent.REPO_PATH_DEPLOY;
	
	/**
	 * Builds the ordered list of deploy tasks for the database, monitor and watcher
	 * instances of each mainframe, and wires the dependencies between them.
	 */
	private List<ITask> createDwTasks(DeployMetaData metaData, int baseTaskLevel, boolean needAp) { 
		List<ITask> returnTasks = new ArrayList<ITask>();

		// 遍历所有的ep对应的机器
		List<DeployMainframe> mainframeList = new ArrayList<DeployMainframe>();
		Map<String, List<DeployEp>> mainframeEpMap = new HashMap<String, List<DeployEp>>();
		DeployEp deployEp;
		for(DeployGroup group : metaData.getDeployGroups()) {
			for(DeployEp ep : group.getAllEpList()) {
				deployEp = ep;
				if(deployEp.getEpMode() == 2) { //RAC实例
					List<DeployEp> epRacList = ((DeployDscEps)deployEp).getEps();
					for(DeployEp epRac : epRacList) {
						// A RAC node whose host was already seen swaps the stored mainframe object
						// for its own at the same list position, so host order stays stable while
						// later steps read this node's mainframe (for example its watcher groups).
						if(mainframeEpMap.get(epRac.getDeployMainframe().getOuterIp()) != null) {
							DeployMainframe existsMainframe = null;
							for(DeployMainframe deployMainframe : mainframeList) {
								if(deployMainframe.getOuterIp().equals(epRac.getDeployMainframe().getOuterIp())) {
									existsMainframe = deployMainframe;
									break;
								}
							}
							
							int index = mainframeList.indexOf(existsMainframe);
							mainframeList.remove(existsMainframe);
							mainframeList.add(index, epRac.getDeployMainframe());
						} else {
							mainframeList.add(epRac.getDeployMainframe());
							mainframeEpMap.put(epRac.getDeployMainframe().getOuterIp(), new ArrayList<DeployEp>());
						}

						// Every endpoint, RAC node or plain instance, is grouped under its host's
						// outer IP; the IP is the only key used to merge hosts here.
						mainframeEpMap.get(epRac.getDeployMainframe().getOuterIp()).add(epRac);
					}
				} else { // 普通实例
					if(mainframeEpMap.get(deployEp.getDeployMainframe().getOuterIp()) == null) {
						mainframeList.add(deployEp.getDeployMainframe());
						mainframeEpMap.put(deployEp.getDeployMainframe().getOuterIp(), new ArrayList<DeployEp>());
					}
					mainframeEpMap.get(deployEp.getDeployMainframe().getOuterIp()).add(deployEp);
				}
			}		
		}
		
		List<DeployDmMonitor> deployDmMonitorList = metaData.getDmmonitorList();
		// When isPs() is false, the list returned by getDmmonitorList() is emptied here, so no
		// monitor hosts are collected and no monitor tasks are built below.
		if(!metaData.isPs()) {
			deployDmMonitorList.clear();
		}
		// 遍历所有的Monitor对应的机器
		for(DeployDmMonitor monitor : deployDmMonitorList) {
			// Monitors join their host's endpoint list so a host that only runs a monitor still
			// gets an upload task and is not skipped as empty.
			if(mainframeEpMap.get(monitor.getDeployMainframe().getOuterIp()) == null) {
				mainframeList.add(monitor.getDeployMainframe());
				mainframeEpMap.put(monitor.getDeployMainframe().getOuterIp(), new ArrayList<DeployEp>());
			}
			mainframeEpMap.get(monitor.getDeployMainframe().getOuterIp()).add(monitor);
		}
		
		DeployDmCssMonitor deployDmCssm = null;
		// Only DSC metadata can carry a CSS monitor; for other metadata deployDmCssm stays null
		// and the CSSM step below never runs.
		if(metaData instanceof DeployDscMetaData) {
            deployDmCssm =  ((DeployDscMetaData) metaData).getCssMonitor();
			if(deployDmCssm != null) {
				if(mainframeEpMap.get(deployDmCssm.getDeployMainframe().getOuterIp()) == null) {
					mainframeList.add(deployDmCssm.getDeployMainframe());
					mainframeEpMap.put(deployDmCssm.getDeployMainframe().getOuterIp(), new ArrayList<DeployEp>());
				}
				mainframeEpMap.get(deployDmCssm.getDeployMainframe().getOuterIp()).add(deployDmCssm);
			}
		}
		
		List<BaseDeployTask> baseTaskList = null;
		DeployMainframe mainframe;
		
		// 处理各种Ep的上传和启动任务
		List<DeployEp> epList;
		DeployUploadDmServerTask deployDmServerFileTask, deployCssmDmServerFileTask = null, deployMonitorDmServerFileTask = null;
		
		int watcherIndex;
		List<List<DeployEp>> watcherPsEps;
		List<DeployEp> eps;
		DeployDscMetaData deployDscMetaData = null;
		DeployDscEp initRacDbEp = null;
		DeployDscTasks deployDscTasks = null;
		DeployDscAsmInitTask deployAsmInitTask;
		List<DeployDscAsmInitTask> deployAsmInitTasks;
		
		int taskLevel = baseTaskLevel;
		boolean configCssm = false;
		String keyFile = metaData.getKeyFile();
		DeployBackupDbByRmanTask backupDbTask = null;
		// Backup archive shared by every restore in this call, laid out as
		// <tempDir>/<deployId>/bak/datafileBak.zip; with deploy id 7 and "/" as separator that is
		// <tempDir>/7/bak/datafileBak.zip.
		String dataFileBakZipPath = tempDir+SystemUtil.FILE_SEPARATOR+metaData.getDeployId()+SystemUtil.FILE_SEPARATOR+"bak"+SystemUtil.FILE_SEPARATOR+"datafileBak.zip";
		String sslLoginUrl = metaData.getSslLoginUrl();
		List<DeployRestoreDbByRmanTask> restoreDbByRmanTasks = new ArrayList<DeployRestoreDbByRmanTask>();
		Map<String, DeployDscTasks> racDeployTasksMap = new HashMap<String, DeployDscTasks>();
		// One flag per monitor, so each monitor is configured on exactly one host even if its host
		// id matches several mainframes; null when there are no monitors.
		boolean[] configMonitors = deployDmMonitorList.size()==0?null:new boolean[deployDmMonitorList.size()]; 
		for(int i=0;i < mainframeList.size();i++) {
			// Levels are relative per host: base for the upload, base+1 for tip and watcher tasks,
			// base+2 for config and start tasks.
			taskLevel = baseTaskLevel;
			
			mainframe = mainframeList.get(i);
			
			epList = mainframeEpMap.get(mainframe.getOuterIp());
			// A host with nothing to deploy gets no upload task and contributes no tasks at all.
			if(epList.size() == 0) {
				continue;
			}
			
			baseTaskList = new ArrayList<BaseDeployTask>();
			
			// With no existing bin path the server zip for this host is looked up by outer IP and
			// uploaded; otherwise the upload task is built without a zip or key file.
			if(StringUtil.isEmpty(mainframe.getExistBinPath())) {
				deployDmServerFileTask = new DeployUploadDmServerTask(mainframe, metaData.isRedeploy(),
						(String) metaData.getOsServerZipMap().get(mainframe.getOuterIp()), keyFile); // 上传二进制文件
			} else {
				deployDmServerFileTask = new DeployUploadDmServerTask(mainframe, metaData.isRedeploy());
			}
			
			deployDmServerFileTask.setTaskLevel(taskLevel);
			baseTaskList.add(deployDmServerFileTask);
			
			watcherPsEps = mainframe.getWatcherPsEps();
			eps = null;
            deployAsmInitTasks = new ArrayList<DeployDscAsmInitTask>();
			// Each watcher group shares one watcher start task, which collects dependencies from
			// every instance in the group.
			for(watcherIndex = 0;watcherIndex < watcherPsEps.size();watcherIndex++) {
                taskLevel = baseTaskLevel + 1;
                eps = watcherPsEps.get(watcherIndex);
                deployDscTasks = null;
				// Watcher启动任务
				DeployStartDmWatcherTask startDmWatcherTask = new DeployStartDmWatcherTask(eps, metaData.isDeployAsService()?eps.get(0)
						.getDmWatcherService(metaData.getDmwatcherServiceInfixName()):null, !metaData.isDw());
				DeployDscEps deployDscEps = null;
                DeployRemoteInitDbTask deployRemoteInitDbTask = null;
				for(int j=0;j<eps.size();j++) {
					deployEp = eps.get(j);
					deployDmServerFileTask.addEpDeployPath(deployEp.getDeployPath());
					
					taskLevel = baseTaskLevel + 1;
					String configDmIniTaskName = "";
					if(deployEp instanceof DeployDscEp) {
						configDmIniTaskName = "配置" + ((DeployDscEp) deployEp).getRacEps().getInstName() + "实例" + deployEp.getDisplayName(false, false, true, true);
					} else {
						configDmIniTaskName = "配置实例" + deployEp.getDisplayName(false, false, true, true);
					}
					
					DeployTipTask configDmIniTask = new DeployTipTask(configDmIniTaskName);
					configDmIniTask.addDependentTask(deployDmServerFileTask);
					
					configDmIniTask.setTaskLevel(taskLevel);
					baseTaskList.add(configDmIniTask);
					
					DeployRestoreDbByRmanTask deployRestoreDbByRmanTask = null;
					DeployCopyConfFileTask deployCopyConfFileTask = null;
					if(deployEp instanceof DeployDscEp) {
					    // 1、备份数据文件
						deployDscEps = ((DeployDscEp) deployEp).getRacEps();
						deployDscMetaData = deployDscEps.getDscMetaData();
						
						// DSC bookkeeping is keyed by instance name and outlives this host loop,
						// so nodes of one RAC spread over several hosts share one set of tasks.
						deployDscTasks = racDeployTasksMap.get(deployDscEps.getInstName());
						if(deployDscTasks == null) {
							deployDscTasks = new DeployDscTasks();
							racDeployTasksMap.put(deployDscEps.getInstName(), deployDscTasks);
						}
						
						// backupDbTask is shared across the whole call: the first DSC node seen
						// becomes the backup source, and every later RAC instance restores from it
						// instead.
						if(backupDbTask == null) {
							backupDbTask = new DeployBackupRacByRmanTask(deployEp, deployEp.getIniPath(), ((DeployDscEp) deployEp).getDmDcrIniPath(), dataFileBakZipPath, deployDscMetaData, deployDscEps.getInstName(), false);
                            backupDbTask.addDependentTask(configDmIniTask);
							
							deployDscTasks.setRacBackupDbTask((DeployBackupRacByRmanTask)backupDbTask);
						} else {
						    // 2、还原数据文件
							if(deployDscTasks.getRacBackupDbTask() == null && deployDscTasks.getRacRestoreDbTask() == null) {
							    deployRestoreDbByRmanTask = new DeployRestoreRacByRmanTask(deployDscEps, dataFileBakZipPath);
								deployRestoreDbByRmanTask.addDependentTask(configDmIniTask);
								
								deployDscTasks.setRacRestoreDbTask(deployRestoreDbByRmanTask);
							}
						}
						
						// Paths are per instance, e.g. <tempDir>/<deployId>/<instName>/conf and
						// <tempDir>/<deployId>/<instName>/db/<dbName>.zip.
						String confZipFileDir = tempDir+SystemUtil.FILE_SEPARATOR+metaData.getDeployId()+SystemUtil.FILE_SEPARATOR+deployDscEps.getInstName()+SystemUtil.FILE_SEPARATOR+"conf";
						String datafilePath = tempDir+SystemUtil.FILE_SEPARATOR+metaData.getDeployId()+SystemUtil.FILE_SEPARATOR+deployDscEps.getInstName()+SystemUtil.FILE_SEPARATOR+"db"+SystemUtil.FILE_SEPARATOR + deployDscMetaData.getCommonDmInitIni().getDbName() +".zip";
						
						// 3、ASM初始化、配置并启动DMCSS
                        taskLevel = baseTaskLevel  + 2;

                        // 3.1-1、节点初始化前创建ASM初始化任务
                        if(deployDscTasks.getRacAsmInitTask() == null) {
                            // ASM init runs once per RAC instance, on the first node seen; it also
                            // waits on earlier ASM init tasks of this host so they do not run side
                            // by side.
                            deployAsmInitTask = new DeployDscAsmInitTask(deployEp, deployDscMetaData);
                            deployAsmInitTask.addDependentTask(configDmIniTask);
                            if(deployAsmInitTasks != null && deployAsmInitTasks.size() > 0) {
                                for(DeployDscAsmInitTask dtask : deployAsmInitTasks) {
                                    if(deployAsmInitTask != dtask) { // 避免同一个节点相互依赖
                                        deployAsmInitTask.addDependentTask(dtask);
                                    }
                                }
                            }

                            deployAsmInitTask.addDependentTask(configDmIniTask);
                            deployAsmInitTasks.add(deployAsmInitTask);

                            deployAsmInitTask.setTaskLevel(taskLevel);
                            baseTaskList.add(deployAsmInitTask);

                            deployDscTasks.setRacAsmInitTask(deployAsmInitTask);
                        }

                        // 3.1-2、dmasvrmal
                        if(deployDscMetaData.isAsm()){
                            DeployDscIniConfigTask deployASMDmalIniConfigTask = new DeployDscIniConfigTask(deployEp, "dmasvrmal.ini", deployDscMetaData.getDmAsvrmalIniKeyValues(deployEp));
                            // getRacAsmInitTask() is never null here, because it was set above for
                            // the first node of this instance.
                            deployASMDmalIniConfigTask.addDependentTask(deployDscTasks.getRacAsmInitTask());
                            deployASMDmalIniConfigTask.addDependentTask(configDmIniTask);

                            deployASMDmalIniConfigTask.setTaskLevel(taskLevel);
                            baseTaskList.add(deployASMDmalIniConfigTask);
                        }

                        // 3.2、dmdcr.ini
                        DeployDscIniConfigTask dcrIniConfigTask = new DeployDscIniConfigTask(deployEp, "dmdcr.ini", ((DeployDscEp) deployEp).getDmDcrIni().getKeyValues(deployEp, deployDscMetaData, false));
						dcrIniConfigTask.addDependentTask(deployDscTasks.getRacAsmInitTask());
						dcrIniConfigTask.addDependentTask(configDmIniTask);
						dcrIniConfigTask.setTaskLevel(taskLevel);
						baseTaskList.add(dcrIniConfigTask);
						
						// 3.3、注册DMCSS服务、启动DMCSS
                        DeployRegServiceTask dmCssServiceTask = null;
                        if(deployDscMetaData.isDeployAsService()){
                            dmCssServiceTask = new DeployRegServiceTask(mainframe,
                                    ((DeployDscEp) deployEp).getDmCssService(deployDscMetaData.getDmcssServiceInfixName()),
                                    deployEp.getBinPath(), "CSS", ((DeployDscEp) deployEp).getDmCssProcessParams());
                            dmCssServiceTask.addDependentTask(dcrIniConfigTask);
                            dmCssServiceTask.setTaskLevel(taskLevel);
                            baseTaskList.add(dmCssServiceTask);
                        }
						
						// The DMCSS start waits on service registration when registering as a
						// service; otherwise it waits directly on dmdcr.ini being written.
						DeployStartDmcssTask startDmcssTask = new DeployStartDmcssTask((DeployDscEp) deployEp, metaData.isDeployAsService()?((DeployDscEp) deployEp).getDmCssService(deployDscMetaData.getDmcssServiceInfixName()):null);
						if(dmCssServiceTask != null) {
                            startDmcssTask.addDependentTask(dmCssServiceTask);
						} else {
                            startDmcssTask.addDependentTask(dcrIniConfigTask);
						}
                        startDmcssTask.setTaskLevel(taskLevel);
                        baseTaskList.add(startDmcssTask);

                        // 4、注册DMASM服务、启动DMASM
                        if(deployDscMetaData.isAsm()){
                            DeployRegServiceTask dmAsmSvrServiceTask = null;
                            if(metaData.isDeployAsService()){
                                dmAsmSvrServiceTask = new DeployRegServiceTask(mainframe,
                                        ((DeployDscEp) deployEp).getDmAsmSvrService(deployDscMetaData.getDmasmSvrServiceInfixName()),
                                        deployEp.getBinPath(), "ASM", ((DeployDscEp) deployEp).getDmAsmsvrProcessParams(deployDscMetaData.isMirror()));
                                dmAsmSvrServiceTask.addDependentTask(startDmcssTask);
                                dmAsmSvrServiceTask.setTaskLevel(taskLevel);
                                baseTaskList.add(dmAsmSvrServiceTask);
                            }
                            DeployStartDmasmsvrTask startDmasmsvrTask = new DeployStartDmasmsvrTask((DeployDscEp) deployEp,
                                    metaData.isDeployAsService()?((DeployDscEp) deployEp).getDmAsmSvrService(deployDscMetaData.getDmasmSvrServiceInfixName()):null,
                                    deployDscMetaData.isMirror());

                            if(dmAsmSvrServiceTask != null) {
                                startDmasmsvrTask.addDependentTask(dmAsmSvrServiceTask);
                            } else {
                                startDmasmsvrTask.addDependentTask(startDmcssTask);
                            }

                            // Once the disk group task exists, every later node's ASM server start
                            // is added as a dependency, so disk groups are created only after all
                            // nodes have started ASM.
                            if(deployDscTasks.getRacCreateDiskGroupTask() != null) {
                                deployDscTasks.getRacCreateDiskGroupTask().addDependentTask(startDmasmsvrTask);
                            }

                            startDmasmsvrTask.setTaskLevel(taskLevel);
                            baseTaskList.add(startDmasmsvrTask);

                            // 5、DSC磁盘组创建
                            if(deployDscTasks.getRacCreateDiskGroupTask() == null){
                                List<DiskGroup> diskGroups = new ArrayList<DiskGroup>();
                                diskGroups.add(deployDscMetaData.getLogDiskGroup());
                                diskGroups.add(deployDscMetaData.getDataDiskGroup());
                                diskGroups.addAll(deployDscMetaData.getCustomizedDiskGroup());
                                DeployCreateDiskGroupTask createDiskGroupTask = new DeployCreateDiskGroupTask(
                                        (DeployDscEp)deployEp, diskGroups, deployDscMetaData.isMirror());
                                createDiskGroupTask.addDependentTask(startDmasmsvrTask);
                                createDiskGroupTask.setTaskLevel(taskLevel);
                                baseTaskList.add(createDiskGroupTask);
                                deployDscTasks.setRacCreateDiskGroupTask(createDiskGroupTask);
                            }
                        }

						
						// 6、节点初始化
						if(deployDscTasks.getRacInitRacDbTask() == null) {
                            // 6.1 初始化当前节点
							DeployInitRacDbTask initRacDbTask;
							List<DeployDscEp> deployDscEpList = new ArrayList<DeployDscEp>();
							List<DeployEp> allDeployEpList = deployDscMetaData.getDeployEps();
							for(DeployEp ep : allDeployEpList) {
								// The init task receives the instance's other nodes, i.e. every
								// node except this one.
								if(!ep.equals(deployEp)) {
									deployDscEpList.add((DeployDscEp) ep);
								}
							}
							
							// 创建实例初始化任务
							initRacDbTask = new DeployInitRacDbTask(deployEp, deployDscMetaData.getDmInitIniKeyValues((DeployDscEp) deployEp), confZipFileDir, deployDscMetaData.isSharedDisk()&&!deployDscMetaData.isAsm()?datafilePath:"",
									deployDscEpList);
							
							initRacDbEp = (DeployDscEp)deployEp;
													
							// 有磁盘组创建任务时先创建磁盘组，否则在DMCSS启动后初始化
                            if(deployDscTasks.getRacCreateDiskGroupTask() != null){
                                initRacDbTask.addDependentTask(deployDscTasks.getRacCreateDiskGroupTask());
                            }else{
                                initRacDbTask.addDependentTask(startDmcssTask);
                            }

							initRacDbTask.setTaskLevel(taskLevel);
							baseTaskList.add(initRacDbTask);
							
							deployDscTasks.setRacInitRacDbTask(initRacDbTask);
							deployDscTasks.setInitRacDbEp(initRacDbEp);
							
						} else {
							// 创建复制配置文件任务
							deployCopyConfFileTask = new DeployCopyConfFileTask((DeployDscEp)deployEp, confZipFileDir+SystemUtil.FILE_SEPARATOR+((DeployDscEp)deployEp).getEpConfPathName()+".zip", deployDscMetaData.isSharedDisk()&&!deployDscMetaData.isAsm()?datafilePath:"", deployDscTasks.getInitRacDbEp());
							deployCopyConfFileTask.addDependentTask(deployDscTasks.getRacInitRacDbTask());
							deployCopyConfFileTask.setTaskLevel(taskLevel);
							baseTaskList.add(deployCopyConfFileTask);
							deployDscTasks.getCopyConfFileTasks().add(deployCopyConfFileTask);
						}
						
						// Counts the nodes of this instance handled so far; the comparisons with
						// getEps().size() detect the last node.
						deployDscTasks.setRacDataPrepareEpCount(deployDscTasks.getRacDataPrepareEpCount() + 1);
						// On the last node of a restoring instance, the restore waits for every
						// node's conf copy and for the backup, and is added to the list only now.
						if(deployDscTasks.getRacDataPrepareEpCount() == deployDscEps.getEps().size() && deployDscTasks.getRacBackupDbTask() == null) { // 配置完所有实例
							for(DeployCopyConfFileTask task : deployDscTasks.getCopyConfFileTasks()) {
								deployDscTasks.getRacRestoreDbTask().addDependentTask(task);
							}
							deployDscTasks.getRacRestoreDbTask().addDependentTask(backupDbTask);
							
							deployDscTasks.getRacRestoreDbTask().setTaskLevel(taskLevel);
							baseTaskList.add(deployDscTasks.getRacRestoreDbTask());
						}
					} else {
						// 初始化实例目录
						taskLevel = baseTaskLevel + 2;
						deployRemoteInitDbTask = new DeployRemoteInitDbTask(deployEp);
						
						deployRemoteInitDbTask.addDependentTask(configDmIniTask);
						deployRemoteInitDbTask.setTaskLevel(taskLevel);
						baseTaskList.add(deployRemoteInitDbTask);
						
						// 远程dm还原（本机上传数据）
						if(backupDbTask != null) {
							deployRestoreDbByRmanTask = new DeployRestoreDbByRmanTask(deployEp, dataFileBakZipPath);
							deployRestoreDbByRmanTask.addDependentTask(deployRemoteInitDbTask);
							if(backupDbTask != null) {
								deployRestoreDbByRmanTask.addDependentTask(backupDbTask);
							}
							deployRestoreDbByRmanTask.setTaskLevel(taskLevel);
							baseTaskList.add(deployRestoreDbByRmanTask);
							
							restoreDbByRmanTasks.add(deployRestoreDbByRmanTask);
						}
					}
					
					BaseDeployTask startDmServerTask;
					taskLevel = baseTaskLevel + 2;
					// A DSC instance gets one OGUID/mode task, created on its first node and added
					// on its last.
					if(deployEp instanceof DeployDscEp) {
						startDmServerTask = new DeployDscStartDmServerTask((DeployDscEp)deployEp, metaData.isDeployAsService()?deployEp.getService(metaData.getDmserverServiceInfixName(deployEp.getEpType()), null, null):null, true, metaData.getSslFilePathOnDem(tempDir,
								SystemUtil.FILE_SEPARATOR), metaData.getSslLoginUrl());
					
					    if(deployDscTasks.getDeployConfigOguidAndmodeTask() == null) {
						    DeployConfigOguidAndModeTask deployConfigOguidAndmodeTask = new DeployConfigOguidAndModeTask(deployDscEps, sslLoginUrl, metaData.isPs());
						    deployDscTasks.setDeployConfigOguidAndmodeTask(deployConfigOguidAndmodeTask);
					    }
					} else {
						startDmServerTask = new DeployStartDmServerTask(deployEp, metaData.getSslFilePathOnDem(tempDir, SystemUtil.FILE_SEPARATOR), sslLoginUrl, metaData.isPs(), metaData.getDmWatchType() == 2, 
								metaData.isDeployAsService()?deployEp.getService(metaData.getDmserverServiceInfixName(deployEp.getEpType()), null, null):null);
					}
					
					// 配置dm.ini
					DeployDmIniConfigTask dmIniConfigTask = new DeployDmIniConfigTask(deployEp,
							deployEp.getIni().getKeyValues(deployEp, metaData, false));
					baseTaskList.add(dmIniConfigTask);
					dmIniConfigTask.setTaskLevel(taskLevel);
					// A DSC node's dm.ini is written after its own init or conf copy, and after
					// the instance restore when one exists.
					if(deployEp instanceof DeployDscEp) {
						if(deployCopyConfFileTask != null) {
							dmIniConfigTask.addDependentTask(deployCopyConfFileTask);
						} else {
							dmIniConfigTask.addDependentTask(deployDscTasks.getRacInitRacDbTask());
						}
						
						if(deployDscTasks.getRacRestoreDbTask() != null) {
							dmIniConfigTask.addDependentTask(deployDscTasks.getRacRestoreDbTask());
						}
						
						deployDscTasks.getDmIniConfigTasks().add(dmIniConfigTask); // 添加dmini配置任务
					} else {
						// For a plain instance dm.ini waits on directory init and, when one was
						// created, on the restore from the shared backup.
						dmIniConfigTask.addDependentTask(deployRemoteInitDbTask);
						if(deployRestoreDbByRmanTask != null) {
							dmIniConfigTask.addDependentTask(deployRestoreDbByRmanTask);	
						}
					}
					
					startDmServerTask.addDependentTask(dmIniConfigTask);
					
					// 配置dmmal.ini
					DeploySubIniConifgTask dmmalIniConfigTask = null;
					if(deployEp instanceof DeployDscEp) {
						dmmalIniConfigTask = new DeployDscSubIniConifgTask(deployEp, "dmmal.ini", metaData.getCommonDmMalIni().getKeyValues(deployEp, metaData, true));
					} else {
						dmmalIniConfigTask = new DeploySubIniConifgTask(deployEp, "dmmal.ini", metaData.getCommonDmMalIni().getKeyValues(deployEp, metaData, true), false);
					}
					baseTaskList.add(dmmalIniConfigTask);
					dmmalIniConfigTask.setTaskLevel(taskLevel);
					dmmalIniConfigTask.addDependentTask(dmIniConfigTask);
					
					startDmServerTask.addDependentTask(dmmalIniConfigTask);
					
					// 配置dmarch.ini
					DeploySubIniConifgTask dmarchIniTask = null;
					boolean needReConfigDmarch = false; // 用于dmarch本地模式的处理
					if(deployEp instanceof DeployDscEp) {
						dmarchIniTask = new DeployDscSubIniConifgTask(deployEp, "dmarch.ini",
								deployEp.getDmArchIni().getKeyValues(deployEp, metaData, true));
						deployDscTasks.getArchIniConfigTasks().add(dmarchIniTask); // 添加dmarchini配置任务
					} else {
						// In MPP mode (watch type 2), while there is still no backup, this
						// instance becomes the backup source, so it starts with local archive
						// settings only; full archiving is written again after the backup, as step
						// "reconfigure" below.
						if(metaData.getDmWatchType() == 2 && backupDbTask == null) {
							needReConfigDmarch = true;
							dmarchIniTask = new DeploySubIniConifgTask(deployEp, "dmarch.ini",
									deployEp.getDmArchIni().getLocalDmArchIniKeyValues(), false); // 第一次创建Mpp集群的主库启动前尽量不配置归档
						} else {
							dmarchIniTask = new DeploySubIniConifgTask(deployEp, "dmarch.ini",
									deployEp.getDmArchIni().getKeyValues(deployEp, metaData, true), false);
						}
					}
					baseTaskList.add(dmarchIniTask);
					dmarchIniTask.setTaskLevel(taskLevel);
					dmarchIniTask.addDependentTask(dmIniConfigTask);
					
					startDmServerTask.addDependentTask(dmarchIniTask);
					
					// 配置dmmpp.ini
					if(metaData.getDmWatchType() == 2) {
						DeploySubIniConifgTask dmmppIniTask = new DeploySubIniConifgTask(deployEp, "dmmpp.ini",
								metaData.getMppIniKeyValues(), true);
						baseTaskList.add(dmmppIniTask);
						dmmppIniTask.setTaskLevel(taskLevel);
						dmmppIniTask.addDependentTask(dmIniConfigTask);
						
						startDmServerTask.addDependentTask(dmmppIniTask);
					}
					
					// 数据备份
		            DeployPreparedRacDataForBackupTask deployPreparedRacDataForBackupTask = null; 
					if(deployEp instanceof DeployDscEp) {
						// On the last node of the backup-source instance, data preparation waits
						// on every node's conf copy, dm.ini and dmarch.ini, then the backup
						// follows; the backup task is placed in this host's list.
						if(deployDscTasks.getRacDataPrepareEpCount() == deployDscEps.getEps().size() && deployDscTasks.getRacBackupDbTask() != null) {
							deployPreparedRacDataForBackupTask = new DeployPreparedRacDataForBackupTask(deployDscEps, sslLoginUrl, null);
							
							for(DeployCopyConfFileTask task : deployDscTasks.getCopyConfFileTasks()) {
								deployPreparedRacDataForBackupTask.addDependentTask(task);
							}
							
							for(DeployDmIniConfigTask task : deployDscTasks.getDmIniConfigTasks()) {
								deployPreparedRacDataForBackupTask.addDependentTask(task);
							}
							
							for(DeploySubIniConifgTask task : deployDscTasks.getArchIniConfigTasks()) {
								deployPreparedRacDataForBackupTask.addDependentTask(task);
							}
							
							deployPreparedRacDataForBackupTask.setTaskLevel(taskLevel);
							baseTaskList.add(deployPreparedRacDataForBackupTask);
							
							backupDbTask.setTaskLevel(taskLevel);
							backupDbTask.addDependentTask(deployPreparedRacDataForBackupTask);
							
							baseTaskList.add(backupDbTask);
						}
						
						if(deployDscTasks.getRacBackupDbTask() != null) {
							// Every node of the backup-source instance starts its server only
							// after the backup.
							startDmServerTask.addDependentTask(deployDscTasks.getRacBackupDbTask());
						}
					} else {
						// The first plain instance seen while no backup exists becomes the backup
						// source; its server starts after the backup, and later plain instances
						// restore from it instead.
						if(backupDbTask == null) {
							DeployPreparedDataForBackupTask prepareDataForBackupTask = new DeployPreparedDataForBackupTask(deployEp, sslLoginUrl, null);
							prepareDataForBackupTask.addDependentTask(dmIniConfigTask);
							prepareDataForBackupTask.addDependentTask(dmarchIniTask);
							prepareDataForBackupTask.addDependentTask(dmmalIniConfigTask);
							prepareDataForBackupTask.setTaskLevel(taskLevel);
							baseTaskList.add(prepareDataForBackupTask);
							
							backupDbTask = new DeployBackupDbByRmanTask(deployEp, dataFileBakZipPath, metaData, false);
							backupDbTask.setTaskLevel(taskLevel);
							backupDbTask.addDependentTask(prepareDataForBackupTask);
							baseTaskList.add(backupDbTask);
							
							startDmServerTask.addDependentTask(backupDbTask);
						}
					}
					
					// 配置dmtimer.ini
					if(deployEp.hasTimerIni()) {
						DeploySubIniConifgTask dmtimerIniTask;
						if(deployEp instanceof DeployDscEp) {
							dmtimerIniTask = new DeployDscSubIniConifgTask(deployEp, "dmtimer.ini",
									                 deployEp.getDmTimerIniKeyValues());
						} else {
							dmtimerIniTask = new DeploySubIniConifgTask(deployEp, "dmtimer.ini",
									deployEp.getDmTimerIniKeyValues(), false);
						}
						
						baseTaskList.add(dmtimerIniTask);
						dmtimerIniTask.setTaskLevel(taskLevel);
						dmtimerIniTask.addDependentTask(dmIniConfigTask);
						
						startDmServerTask.addDependentTask(dmtimerIniTask);
					}
					
					// 第一次创建Mpp集群本地归档设置
					if(metaData.getDmWatchType() == 2 && needReConfigDmarch) {
						// 重新配置归档
						DeploySubIniConifgTask reConfigDmarchTask = new DeploySubIniConifgTask(deployEp, "dmarch.ini",
								deployEp.getDmArchIni().getKeyValues(deployEp, metaData, true), false);
						reConfigDmarchTask.setTaskLevel(taskLevel);
						baseTaskList.add(reConfigDmarchTask);
						reConfigDmarchTask.addDependentTask(backupDbTask); // 备份后再重新设置主库归档
						startDmServerTask.addDependentTask(reConfigDmarchTask);
					}
					
					// 启动dmserver
					if(deployEp instanceof DeployDscEp) {
						// For DSC the watcher waits on the instance's OGUID/mode task, which
						// itself waits on every node's server start.
						startDmWatcherTask.addDependentTask(deployDscTasks.getDeployConfigOguidAndmodeTask()); // 所有DMServer启动完成才允许启动DMWatcher
					} else {
						startDmWatcherTask.addDependentTask(startDmServerTask); // 所有的集群节点完成后才能启动
					}

					if(metaData.isDeployAsService()) {
						DeployRegServiceTask deployRegServiceTask = new DeployRegServiceTask(
								mainframe,deployEp.getService(
								metaData.getDmserverServiceInfixName(deployEp.getEpType()), null, null), 
								deployEp.getBinPath(), "DB", 
								deployEp.getProcessParams(metaData.isPs()));
						deployRegServiceTask.setTaskLevel(taskLevel);
						deployRegServiceTask.addDependentTask(dmIniConfigTask);
						baseTaskList.add(deployRegServiceTask);
						startDmServerTask.addDependentTask(deployRegServiceTask);
					}
					startDmServerTask.setTaskLevel(taskLevel);
					baseTaskList.add(startDmServerTask);
					
					// On the last node of an instance, the OGUID/mode task is given its level,
					// waits on this last start, and is added once.
					if(deployEp instanceof DeployDscEp && deployDscTasks.getRacDataPrepareEpCount() == deployDscEps.getEps().size()) {
						deployDscTasks.getDeployConfigOguidAndmodeTask().setTaskLevel(taskLevel);
						deployDscTasks.getDeployConfigOguidAndmodeTask().addDependentTask(startDmServerTask);
						
						baseTaskList.add(deployDscTasks.getDeployConfigOguidAndmodeTask());
					}
				}
				
				taskLevel = baseTaskLevel + 1;
				// 配置dmwatcher
				DeployTipTask configDmWatcherTask = new DeployTipTask("配置实例" + eps.get(0).getDmWatcherShowName() + "的dmwatcher");
				configDmWatcherTask.addDependentTask(deployDmServerFileTask);

				configDmWatcherTask.setTaskLevel(taskLevel);
				baseTaskList.add(configDmWatcherTask);
				
				taskLevel = baseTaskLevel + 2;
				DeployDmWatcherIniConfigTask deployDmWatcherIniConfigTask = new DeployDmWatcherIniConfigTask(eps, metaData, metaData.isDeployAsService());
				deployDmWatcherIniConfigTask.addDependentTask(configDmWatcherTask);
				deployDmWatcherIniConfigTask.addDependentTask(deployDmServerFileTask);
				
				deployDmWatcherIniConfigTask.setTaskLevel(taskLevel);
				baseTaskList.add(deployDmWatcherIniConfigTask);
				
				// 注册DMWATCHER服务
				if(metaData.isDeployAsService()) {
					DeployRegServiceTask dmWatcherServiceTask = new DeployRegServiceTask(mainframe,
							eps.get(0).getDmWatcherService(metaData.getDmwatcherServiceInfixName()), 
							eps.get(0).getBinPath(),
							"WATCHER",
							eps.get(0).getDmWatcherProcessParams(!metaData.isDw()));
					dmWatcherServiceTask.setTaskLevel(taskLevel);
					dmWatcherServiceTask.addDependentTask(deployDmWatcherIniConfigTask);
					baseTaskList.add(dmWatcherServiceTask);
					
					startDmWatcherTask.addDependentTask(dmWatcherServiceTask);
				}
				
				startDmWatcherTask.addDependentTask(deployDmWatcherIniConfigTask);
				startDmWatcherTask.setTaskLevel(taskLevel);
				baseTaskList.add(startDmWatcherTask);	
            }
			
			// 创建AP服务
			if(needAp && metaData.isDeployAsService()) {
				taskLevel = baseTaskLevel + 1;
				doCreateApService(metaData, mainframe, baseTaskList, taskLevel, new BaseDeployTask[]{deployDmServerFileTask});
			}
			
			// 配置CSSM服务
			if(!configCssm && deployDmCssm != null && deployDmCssm.getDeployMainframe().getId().equals(mainframe.getId())) {
				deployCssmDmServerFileTask = deployDmServerFileTask;
				deployCssmDmServerFileTask.addEpDeployPath(deployDmCssm.getDeployPath());

				taskLevel = baseTaskLevel + 1;
				DeployTipTask configDmCssmTask = new DeployTipTask("配置DMCSSM");
				configDmCssmTask.addDependentTask(deployCssmDmServerFileTask);
				configDmCssmTask.setTaskLevel(taskLevel);
				baseTaskList.add(configDmCssmTask);
				
				taskLevel = baseTaskLevel + 2;
				// The cast holds because deployDmCssm is only non-null for DSC metadata.
				List<BaseDeployTask> dmcssmTasks = getDmCssmTasks(deployDmCssm, taskLevel, deployCssmDmServerFileTask, (DeployDscMetaData)metaData); 
				baseTaskList.addAll(dmcssmTasks);
				configCssm = true;
			}
			
			// 配置部署监视器
			if(configMonitors != null && configMonitors.length > 0 && deployDmMonitorList != null && deployDmMonitorList.size() > 0) {
				for(int j=0;j < deployDmMonitorList.size();j++) {
					if(!configMonitors[j] && deployDmMonitorList.get(j) != null) {
						DeployDmMonitor deployDmMonitor = deployDmMonitorList.get(j);
						if(deployDmMonitor != null && deployDmMonitor.getDeployMainframe().getId().equals(mainframe.getId())) {
							deployMonitorDmServerFileTask = deployDmServerFileTask;
							deployMonitorDmServerFileTask.addEpDeployPath(deployDmMonitor.getDeployPath());

							taskLevel = baseTaskLevel + 1;
							DeployTipTask configDmMonitorTask = new DeployTipTask("配置监视器");
							configDmMonitorTask.addDependentTask(deployMonitorDmServerFileTask);
							
							configDmMonitorTask.setTaskLevel(taskLevel);
							baseTaskList.add(configDmMonitorTask);

							// 配置monitor任务
							taskLevel = baseTaskLevel + 2;
							baseTaskList.addAll(getDmMonitorTasks(deployDmMonitor,
									taskLevel, deployMonitorDmServerFileTask, metaData, configDmMonitorTask));
							
							configMonitors[j] = true;
						}
					}
				}
			}
			
			// On non-Windows hosts a final permission task waits on every task of this host except
			// the upload, so it runs after all files exist.
			if(!mainframe.isWin()) { // 非Windows上修改所有的文件权限
				DeployChangePowerTask deployChangePowerTask = new DeployChangePowerTask(mainframe);
				for(int index = 0;index < baseTaskList.size();index++) {
					BaseDeployTask deployTask = baseTaskList.get(index);
					if(!(deployTask instanceof DeployUploadDmServerTask)) {
						deployChangePowerTask.addDependentTask(deployTask);
					}
				}
				
				baseTaskList.add(deployChangePowerTask);
			}

			// Tasks are returned host by host, in the order hosts were first collected above.
			returnTasks.addAll(baseTaskList);
		}
		return returnTasks;
	}
}
