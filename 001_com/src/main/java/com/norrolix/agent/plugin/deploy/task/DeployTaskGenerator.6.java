package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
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
import com.norrolix.agent.plugin.deploy.task.dsc.DeployTestDmServerTask;
import com.norrolix.common.task.ITask;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class DeployTaskGenerator {

	private String tempDir =  Agent.REPO_PATH_DEPLOY;
	
	
	/**
	 * 生成dsc部署任务
	 */
	private List<ITask> createDscTasks(DeployDscMetaData deploytMetaData) {
		List<ITask> baseTaskMulList = new ArrayList<ITask>();
		List<DeployMainframe> anMainframeList = deploytMetaData.getDeployMainframes();
		//任务的级别
		int taskLevel = 0;
		DeployUploadDmServerTask deployMonitorDmServerFileTask = null;
		String keyFile = deploytMetaData.getKeyFile();
		DeployDmCssMonitor deployDmCssMonitor = deploytMetaData.getCssMonitor();
		// Local conf files for this deployment live under <tempDir>/<deployId>/conf; the db zip is
		// <tempDir>/<deployId>/db/<dbName>.zip.
		String localConfPath = new StringBuilder(String.valueOf(tempDir)).append(SystemUtil.FILE_SEPARATOR).append(deploytMetaData.getDeployId()).append(SystemUtil.FILE_SEPARATOR).append("conf").toString();
		String localDbZipPath = new StringBuilder(String.valueOf(tempDir)).append(SystemUtil.FILE_SEPARATOR).append(deploytMetaData.getDeployId()).append(SystemUtil.FILE_SEPARATOR)
		.append("db").append(SystemUtil.FILE_SEPARATOR).append(deploytMetaData.getCommonDmInitIni().getDbName()).append(".zip").toString();
		DeployDscEp initRacDbEp = null;
		DeployInitRacDbTask initRacDbTask = null;
		DeployCreateDiskGroupTask createDiskGroupTask = null;
		DeployDscAsmInitTask asmInitTask = null;
		List<DeployDscStartDmServerTask> startDmServerTasks = new ArrayList<DeployDscStartDmServerTask>();
		DeployTestDmServerTask testDmServerTask = null;
		boolean configMonitor = false;
		List<BaseDeployTask> baseTaskList = null;
		//一台机器一台机器来配置
		for(DeployMainframe anMainframe : anMainframeList) {
			taskLevel = 0;
			List<DeployEp> anEpList = anMainframe.getEpList();
			// A mainframe with no eps gets no tasks at all, not even an upload or chmod.
			if(anEpList.size() == 0) {
				continue;
			}
			baseTaskList = new ArrayList<BaseDeployTask>();
			// With no existing bin path the server zip for this host's outer IP is uploaded;
			// otherwise the upload task is built without a zip and key file.
			DeployUploadDmServerTask deployDmServerFileTask = StringUtil.isEmpty(anMainframe.getExistBinPath())?new DeployUploadDmServerTask(anMainframe, deploytMetaData.isRedeploy(), deploytMetaData.getOsServerZipMap().get(anMainframe.getOuterIp()), keyFile) :  new DeployUploadDmServerTask(anMainframe, deploytMetaData.isRedeploy());
			deployDmServerFileTask.setTaskLevel(taskLevel);
			baseTaskList.add(deployDmServerFileTask);
			for(DeployEp anEp : anEpList) {
				deployDmServerFileTask.addEpDeployPath(anEp.getDeployPath());
				// The level restarts for each ep, so eps on one host share levels 1 and 2 and the
				// levels only order steps within one ep.
				taskLevel = 0;
				taskLevel++;
				//配置ep的任务
				DeployTipTask configEpTask = new DeployTipTask(anEp);
				if(deployDmServerFileTask != null) {
					configEpTask.addDependentTask(deployDmServerFileTask);
				}
				configEpTask.setTaskLevel(taskLevel);
				baseTaskList.add(configEpTask);
				//asm初始化任务，只创建一次
				taskLevel++;
				// ASM init is created once for the whole cluster, on the first ep seen, and every
				// ep's ini tasks then depend on it.
				if(asmInitTask == null) {
					asmInitTask = new DeployDscAsmInitTask(anEp, deploytMetaData);
					asmInitTask.addDependentTask(configEpTask);
					asmInitTask.setTaskLevel(taskLevel);
					baseTaskList.add(asmInitTask);
				}
				DeployDscIniConfigTask dmasvrmalIniConfigTask = null;
				if(deploytMetaData.isAsm()) {
					dmasvrmalIniConfigTask = new DeployDscIniConfigTask(anEp, "dmasvrmal.ini", deploytMetaData.getDmAsvrmalIniKeyValues(anEp));
					dmasvrmalIniConfigTask.addDependentTask(asmInitTask);
					dmasvrmalIniConfigTask.addDependentTask(configEpTask);
					dmasvrmalIniConfigTask.setTaskLevel(taskLevel);
					baseTaskList.add(dmasvrmalIniConfigTask);
				}
				DeployDscIniConfigTask dmdcrIniConfigTask = new DeployDscIniConfigTask(anEp, "dmdcr.ini", ((DeployDscEp)anEp).getDmDcrIni().getKeyValues(anEp, deploytMetaData, false));
				dmdcrIniConfigTask.addDependentTask(asmInitTask);
				dmdcrIniConfigTask.addDependentTask(configEpTask);
				dmdcrIniConfigTask.setTaskLevel(taskLevel);
				baseTaskList.add(dmdcrIniConfigTask);
				DeployStartDmcssTask startDmcssTask = null;
				if(((DeployDscEp)anEp).isDeployCss()) {
					startDmcssTask = createStartDmCssTask(deploytMetaData, anEp, anMainframe, baseTaskList, taskLevel, new BaseDeployTask[] {dmdcrIniConfigTask});
				}
				if(deploytMetaData.isAsm()) {
					//dmasm服务注册
					DeployRegServiceTask regDmAsmSvrServiceTask = null;
					if(deploytMetaData.isDeployAsService()) {
						regDmAsmSvrServiceTask = new DeployRegServiceTask(anMainframe, ((DeployDscEp)anEp).getDmAsmSvrService(deploytMetaData.getDmasmSvrServiceInfixName()), anEp.getBinPath(), "ASM", ((DeployDscEp)anEp).getDmAsmsvrProcessParams(deploytMetaData.isMirror()), ((DeployDscEp)anEp).getDmCssService(deploytMetaData.getDmcssServiceInfixName()));
						// startDmcssTask is null when this ep does not deploy CSS; a null
						// dependency is passed as it stands.
						regDmAsmSvrServiceTask.addDependentTask(startDmcssTask);
						regDmAsmSvrServiceTask.setTaskLevel(taskLevel);
						baseTaskList.add(regDmAsmSvrServiceTask);			
					}
					//dmasm服务启动
					DeployStartDmasmsvrTask startDmasmsvrTask =  new DeployStartDmasmsvrTask((DeployDscEp)anEp, deploytMetaData.isDeployAsService()?((DeployDscEp)anEp).getDmAsmSvrService(deploytMetaData.getDmasmSvrServiceInfixName()):null, deploytMetaData.isMirror());
					if(regDmAsmSvrServiceTask != null) {
						startDmasmsvrTask.addDependentTask(regDmAsmSvrServiceTask);
					}else {
						startDmasmsvrTask.addDependentTask(startDmcssTask);
					}
					// Each later ep's ASM server start becomes a prerequisite of the one shared
					// disk-group task, so the disk groups are created only after every such server
					// has started.
					if(createDiskGroupTask != null) {
						createDiskGroupTask.addDependentTask(startDmasmsvrTask);
					}
					startDmasmsvrTask.setTaskLevel(taskLevel);
					baseTaskList.add(startDmasmsvrTask);
					// The disk-group task is built once, on the first ASM ep; it holds the log
					// group, the data group and any customized groups, in that order.
					if(createDiskGroupTask == null) {
						//创建磁盘组
						List<DiskGroup> diskGroups =new ArrayList<DiskGroup>();
						diskGroups.add(deploytMetaData.getLogDiskGroup());
						diskGroups.add(deploytMetaData.getDataDiskGroup());
						diskGroups.addAll(deploytMetaData.getCustomizedDiskGroup());
						createDiskGroupTask = new DeployCreateDiskGroupTask((DeployDscEp)anEp, diskGroups, deploytMetaData.isMirror());
						createDiskGroupTask.addDependentTask(startDmasmsvrTask);
						createDiskGroupTask.setTaskLevel(taskLevel);
						baseTaskList.add(createDiskGroupTask);			
					}
				}
				DeployCopyConfFileTask copyConfFileTask = null;
				// Only the first ep processed across all mainframes initialises the database; each
				// later ep instead copies its conf zip, and the db zip in the shared-disk non-ASM
				// case, from the node recorded in initRacDbEp.
				if(initRacDbTask == null) {
					List<DeployDscEp> otherDeployEps = new ArrayList<DeployDscEp>();
					List<DeployEp> allDeployEps = deploytMetaData.getDeployEps();
					for(DeployEp deployEp : allDeployEps) {
						// Every ep except the one that runs dminit goes into this list, so the
						// init task knows which other nodes take part; this relies on equals
						// telling eps apart.
						if(!deployEp.equals(anEp)) {
							otherDeployEps.add((DeployDscEp)deployEp);
						}
					}
					// The db zip path is passed only for a shared disk without ASM; with ASM the
					// data sits in disk groups, so an empty string is passed.
					initRacDbTask = new DeployInitRacDbTask(anEp, deploytMetaData.getDmInitIniKeyValues((DeployDscEp)anEp), localConfPath, (deploytMetaData.isSharedDisk() && !deploytMetaData.isAsm())?localDbZipPath:"", otherDeployEps);
					initRacDbEp = (DeployDscEp)anEp;
					// With ASM, init waits for the disk groups; without it, only for the first
					// ep's dmdcr.ini.
					if(createDiskGroupTask != null) {
						initRacDbTask.addDependentTask(createDiskGroupTask);	
					}else {
						initRacDbTask.addDependentTask(dmdcrIniConfigTask);	
					}
					initRacDbTask.setTaskLevel(taskLevel);
					baseTaskList.add(initRacDbTask);					
				}else {
					copyConfFileTask = new DeployCopyConfFileTask((DeployDscEp)anEp, new StringBuilder(localConfPath).append(SystemUtil.FILE_SEPARATOR).append(((DeployDscEp)anEp).getEpConfPathName()).append(".zip").toString(), (deploytMetaData.isSharedDisk() && !deploytMetaData.isAsm())?localDbZipPath:"", initRacDbEp);
					copyConfFileTask.addDependentTask(initRacDbTask);
					copyConfFileTask.setTaskLevel(taskLevel);
					baseTaskList.add(copyConfFileTask);
				}
				DeployDscSubIniConifgTask dmMalIniConfigTask = new DeployDscSubIniConifgTask(anEp, "dmmal.ini", deploytMetaData.getCommonDmMalIni().getKeyValues(anEp, deploytMetaData, true));
				baseTaskList.add(dmMalIniConfigTask);
				dmMalIniConfigTask.setTaskLevel(taskLevel);
				if(copyConfFileTask != null) {
					dmMalIniConfigTask.addDependentTask(copyConfFileTask);
				}else {
					dmMalIniConfigTask.addDependentTask(initRacDbTask);
				}
				
				//确定启动dmserver的顺序		
				DeployDscSubIniConifgTask dmArchIniConfigTask = null;
				if(deploytMetaData.isConfigArch()) {
					dmArchIniConfigTask = new DeployDscSubIniConifgTask(anEp, "dmarch.ini", anEp.getDmArchIni().getKeyValues(anEp, deploytMetaData, true));
					baseTaskList.add(dmArchIniConfigTask);
					dmArchIniConfigTask.setTaskLevel(taskLevel);
					dmArchIniConfigTask.addDependentTask(dmMalIniConfigTask);
				}
				DeployRegServiceTask regDmServerServiceTask = null;
				if(deploytMetaData.isDeployAsService()) {
					//dmserver服务注册
					String depService = "";
					// With ASM the dmserver service is registered to depend on the ASM server
					// service, so the OS starts them in order.
					if(deploytMetaData.isAsm()) {
						depService = ((DeployDscEp)anEp).getDmAsmSvrService(deploytMetaData.getDmasmSvrServiceInfixName());
					}
					regDmServerServiceTask = new DeployRegServiceTask(anMainframe, anEp.getService(deploytMetaData.getDmserverServiceInfixName(anEp.getEpType()), null, null), anEp.getBinPath(), "DB", ((DeployDscEp)anEp).getProcessParams(false), depService);
					if(dmArchIniConfigTask == null) {
						regDmServerServiceTask.addDependentTask(dmMalIniConfigTask);		
					}else {
						regDmServerServiceTask.addDependentTask(dmArchIniConfigTask);
					}
					regDmServerServiceTask.setTaskLevel(taskLevel);
					baseTaskList.add(regDmServerServiceTask);
				}
				//要考虑到asm的启动
				DeployDscStartDmServerTask startDmServerTask = new DeployDscStartDmServerTask((DeployDscEp)anEp,  deploytMetaData.isDeployAsService()?anEp.getService(deploytMetaData.getDmserverServiceInfixName(anEp.getEpType()), null, null):null, false, deploytMetaData.getSslDir(), deploytMetaData.getSslLoginUrl());
				startDmServerTasks.add(startDmServerTask);
				// dmserver starts after its service is registered when running as a service,
				// otherwise after the last ini file written: dmarch.ini if archiving is
				// configured, else dmmal.ini.
				if(regDmServerServiceTask != null) {
					startDmServerTask.addDependentTask(regDmServerServiceTask);				
				}else if (dmArchIniConfigTask == null) {
					startDmServerTask.addDependentTask(dmMalIniConfigTask);		
				}else {
					startDmServerTask.addDependentTask(dmArchIniConfigTask);
				}
				startDmServerTask.setTaskLevel(taskLevel);
				baseTaskList.add(startDmServerTask);
				// A single test task is shared by all eps and waits for every dmserver start; it
				// is added once, after all mainframes, with level 0.
				if(testDmServerTask == null) {
					testDmServerTask = new DeployTestDmServerTask();
				}
				testDmServerTask.addDependentTask(startDmServerTask);
		}	
			if(deploytMetaData.isDeployAsService()) {
				//配置ap的任务，ap必须依赖dmserver上传的任务
				taskLevel = 0;
				taskLevel++;
				// AP services depend only on this host's server upload, not on any ep task.
				doCreateApService(deploytMetaData, anMainframe, baseTaskList, taskLevel, new BaseDeployTask[] {deployDmServerFileTask});
			}
			//配置监控的任务，监控必须依赖dmserver上传的任务
			if(!configMonitor && deployDmCssMonitor != null && deployDmCssMonitor.getDeployMainframe().getId().equals(anMainframe.getId())) {
				// The first mainframe that matches the monitor's host reuses its upload task
				// instead of uploading again, so the monitor's deploy path is added to that same
				// upload; configMonitor keeps this from happening twice.
				deployMonitorDmServerFileTask = deployDmServerFileTask;
				deployMonitorDmServerFileTask.addEpDeployPath(deployDmCssMonitor.getDeployPath());
				taskLevel = 0;
				taskLevel++;
				DeployTipTask configEpTask = new DeployTipTask("配置DMCSSM");
				if(deployMonitorDmServerFileTask != null) {
					configEpTask.addDependentTask(deployMonitorDmServerFileTask);
				}
				configEpTask.setTaskLevel(taskLevel);
				baseTaskList.add(configEpTask);
				taskLevel++;
				baseTaskList.addAll(getDmCssmTasks(deployDmCssMonitor, taskLevel, deployMonitorDmServerFileTask, deploytMetaData));
				configMonitor = true;
			}
			if(!anMainframe.isWin()) {
				//添加chmod任务，依赖除上传外的所有任务
				DeployChangePowerTask deployChangePowerTask = new DeployChangePowerTask(anMainframe);
				// chmod waits on every task built for this mainframe except the upload, so it runs
				// last on that host; the upload is left out because every other task already
				// depends on it. Windows hosts get no chmod task.
				for(int i = 0; i < baseTaskList.size(); i ++) {
					BaseDeployTask baseDeployTask = baseTaskList.get(i);
					if(!(baseDeployTask instanceof DeployUploadDmServerTask)) {
						deployChangePowerTask.addDependentTask(baseDeployTask);
					}
				}
				baseTaskList.add(deployChangePowerTask);		
			}
			
			baseTaskMulList.addAll(baseTaskList);
		}
		if(testDmServerTask != null) {
			testDmServerTask.setTaskLevel(0);
			baseTaskMulList.add(testDmServerTask);
		}
		taskLevel = 0;
		// If no deployed mainframe hosts the monitor, it gets its own upload, tip and DMCSSM tasks
		// on its own mainframe, appended after the test task and with no chmod task.
		if(!configMonitor && deployDmCssMonitor != null && deployMonitorDmServerFileTask == null) {
			DeployMainframe cssMonitorMainframe = deployDmCssMonitor.getDeployMainframe();
			baseTaskList = new ArrayList<BaseDeployTask>();
			deployMonitorDmServerFileTask = new DeployUploadDmServerTask(cssMonitorMainframe, deploytMetaData.isRedeploy(), deploytMetaData.getOsServerZipMap().get(cssMonitorMainframe.getOuterIp()), keyFile);
			if(deployMonitorDmServerFileTask != null) {
				deployMonitorDmServerFileTask.addEpDeployPath(deployDmCssMonitor.getDeployPath());
				deployMonitorDmServerFileTask.setTaskLevel(taskLevel);			
				baseTaskList.add(deployMonitorDmServerFileTask);
			}
			taskLevel++;
			DeployTipTask configEpTask = new DeployTipTask(new StringBuilder("配置DMCSSM(").append(cssMonitorMainframe.getOuterIp()).append(")").toString());
			configEpTask.addDependentTask(deployMonitorDmServerFileTask);
			configEpTask.setTaskLevel(taskLevel);
			baseTaskList.add(configEpTask);
			taskLevel++;
			baseTaskList.addAll(getDmCssmTasks(deployDmCssMonitor, taskLevel, deployMonitorDmServerFileTask, deploytMetaData));
			baseTaskMulList.addAll(baseTaskList);
			configMonitor = true;
		}
		return baseTaskMulList;
	}
	

}
