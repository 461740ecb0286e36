package com.norrolix.dem.server.service.dbtool.deploy;
import com.norrolix.common.task.ITask;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployDmCssMonitor;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DiskGroup;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployService;
import com.norrolix.dem.server.service.BaseService;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployChangePowerTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployRacSubIniConifgTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployServiceTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployTipTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployUploadDmServerTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.db.DeployAddDbToDFSTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.db.DeployModifyDfsIniTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployCopyConfFileTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployCreateDiskGroupTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployInitRacDbTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployRacAsmInitTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployRacIniConfigTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployRacStartDmServerTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployStartDmasmsvrTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployStartDmcssTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployTestDmServerTask;
import com.norrolix.dem.server.util.PathUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeployService extends BaseService implements IDeployService {

	private static String deployUploadPath = PathUtil.getDeploy1RepoPath();

	/**
	 * Builds the ordered task lists for a RAC deployment: per-host upload, DSC and CSS monitor
	 * configuration, ASM and database instance setup, and service registration.
	 */
	private List<List<BaseDeployTask>> createRacTasks(DeployRacMetaData deployRacMetaData) {
		List<List<BaseDeployTask>> baseTaskMulList = new ArrayList<>();
		List<DeployMainframe> deployMainframes = deployRacMetaData.getDeployMainframes();
		List<BaseDeployTask> baseTaskList = null;
		int taskLevel = 0;
		String keyFile = "";
		// The key file path is built only when an init parameter names one; otherwise an empty
		// string is passed to the upload tasks.
		if(deployRacMetaData.getDeployDbInitParam()!=null && StringUtil.isNotEmpty(deployRacMetaData.getDeployDbInitParam().getKeyFile())){
			keyFile = deployUploadPath + SystemUtil.FILE_SEPARATOR + deployRacMetaData.getDeployId() + SystemUtil.FILE_SEPARATOR + "key" + SystemUtil.FILE_SEPARATOR + deployRacMetaData.getDeployDbInitParam().getKeyFile();
		}
		DeployUploadDmServerTask deployMonitorDmServerFileTask = null;
		DeployDmCssMonitor deployDmMonitor = (DeployDmCssMonitor) deployRacMetaData.getDmmonitor();
		String localConfPath = deployUploadPath + SystemUtil.FILE_SEPARATOR + deployRacMetaData.getDeployId() + SystemUtil.FILE_SEPARATOR + "conf";
		String localDbZipPath = deployUploadPath + SystemUtil.FILE_SEPARATOR + deployRacMetaData.getDeployId() + SystemUtil.FILE_SEPARATOR + "db" + SystemUtil.FILE_SEPARATOR + deployRacMetaData.getCommonDmInitIni().getDbName() + ".zip";
		DeployRacAsmInitTask deployRacAsmInitTask = null;
		DeployInitRacDbTask deployInitRacDbTask = null;
		DeployCreateDiskGroupTask deployCreateDiskGroupTask = null;
		DeployRacEp deployEpTemp = null;
		boolean configMonitor = false;
		DeployTipTask configDSCTask = null;
		Map<String,DeployUploadDmServerTask> ddfsUploadDmServerTaskMap = new HashMap<>();
		List<BaseDeployTask> ddfsDependTaskList = new ArrayList<>();
		
		if(deployRacMetaData.needNewDDFS()) {
			doCreateDDFSTasks(deployRacMetaData.getDdfsMetaData(), baseTaskMulList, ddfsDependTaskList, ddfsUploadDmServerTaskMap, deployRacMetaData.getOsServerZipMap(),true,keyFile);
		}
		
		// The DSC tip task forms its own list at level 0 and follows the DDFS task lists in the
		// returned order.
		if(deployRacMetaData.needNewDDFS()) {
			taskLevel = 0;
			configDSCTask = new DeployTipTask("配置DSC-" + deployRacMetaData.getDeployName());
			configDSCTask.setTaskLevel(taskLevel);
			baseTaskList = new ArrayList<>();
			baseTaskList.add(configDSCTask);
			baseTaskMulList.add(baseTaskList);
		}
		DeployAddDbToDFSTask addDbToDfTask = null;
		DeployTestDmServerTask testDmServerTask = null;
		List<DeployRacStartDmServerTask> startDmServerTaskList = new ArrayList<>();
		for(DeployMainframe deployMainframe1: deployMainframes) {
			// Levels start at 1 instead of 0 when a new DDFS is built, because the DDFS tip task
			// occupies level 0; instance tasks sit one level deeper than their tip task.
			taskLevel = 0;
			if(deployRacMetaData.needNewDDFS()) taskLevel = 1; 
			List<DeployEp> deployEps = deployMainframe1.getEpList();
			// Hosts with no instances are skipped entirely and get neither upload, service,
			// monitor nor permission tasks.
			if(deployEps.size()==0) {
				continue;
			}
			baseTaskList = new ArrayList<>();
			DeployUploadDmServerTask deployDmServerFileTask = null;
			if(deployRacMetaData.needNewDDFS()) {
				deployDmServerFileTask = doCreateDeployUploadDmServerTask(deployMainframe1,deployRacMetaData,keyFile);
			}else {
				deployDmServerFileTask = new DeployUploadDmServerTask(deployMainframe1, deployRacMetaData.getOsServerZipMap().get(deployMainframe1.getHost()),keyFile);
			}
			if (deployDmServerFileTask != null) {
				deployDmServerFileTask.setTaskLevel(taskLevel);
				baseTaskList.add(deployDmServerFileTask);
			}else {
				// A null result from doCreateDeployUploadDmServerTask means the DDFS tasks already
				// upload to this host, so the existing upload task is reused and given this host's
				// deploy path; a host missing from the map would throw here.
				deployDmServerFileTask = ddfsUploadDmServerTaskMap.get(deployMainframe1.getHost());
				deployDmServerFileTask.addDeployPath(deployMainframe1.getDeployPath());
			}
			for (DeployEp deployEp : deployEps) {
				taskLevel = 0;
				if(deployRacMetaData.needNewDDFS()) taskLevel = 1; 
				taskLevel++;
				DeployTipTask configEpTask = new DeployTipTask("配置实例" + deployEp.getFullName());
				configEpTask.addDependentTask(deployDmServerFileTask);
				addDependToStartDrsTask(ddfsDependTaskList, configEpTask);
				configEpTask.setTaskLevel(taskLevel);
				baseTaskList.add(configEpTask);
				taskLevel++;
				// Only the first instance across all hosts gets the ASM/disk init task; every
				// later instance's ini tasks depend on that single task, so shared storage is
				// prepared once.
				if (deployRacAsmInitTask == null) {
					deployRacAsmInitTask = new DeployRacAsmInitTask(deployEp, deployRacMetaData,deployRacMetaData.isClearShareDisks()?deployRacMetaData.getRawFiles():null);
					deployRacAsmInitTask.addDependentTask(configEpTask);
					deployRacAsmInitTask.setTaskLevel(taskLevel);
					baseTaskList.add(deployRacAsmInitTask);
				}
				if (deployRacMetaData.isUseAsm()) {
					DeployRacIniConfigTask assistIniConfigTask = new DeployRacIniConfigTask(deployEp, "dmasvrmal.ini", deployRacMetaData.getDmAsvrmalIniKeyValues(deployEp));
					assistIniConfigTask.addDependentTask(deployRacAsmInitTask);
					assistIniConfigTask.addDependentTask(configEpTask);
					assistIniConfigTask.setTaskLevel(taskLevel);
					baseTaskList.add(assistIniConfigTask);
				}
				DeployRacIniConfigTask deployRacIniConfigTask = new DeployRacIniConfigTask(deployEp, "dmdcr.ini", ((DeployRacEp) deployEp).getDmDcrIniKeyValues(deployRacMetaData.isUseAsm()));
				deployRacIniConfigTask.addDependentTask(deployRacAsmInitTask);
				deployRacIniConfigTask.addDependentTask(configEpTask);
				deployRacIniConfigTask.setTaskLevel(taskLevel);
				baseTaskList.add(deployRacIniConfigTask);
				DeployStartDmcssTask deployStartDmcssTask = null;
				// Off DDFS, CSS starts right after dmdcr.ini is written; the result may stay null,
				// and null dependencies are passed on to the ASM tasks as is.
				if (!deployRacMetaData.isOnDDFS() && ((DeployRacEp) deployEp).isDeployCss()) {
					deployStartDmcssTask = createStartDmCssTask(deployRacMetaData, deployEp, deployMainframe1, baseTaskList, taskLevel, new BaseDeployTask[]{deployRacIniConfigTask});
				}
				if (deployRacMetaData.isUseAsm()) {
					DeployServiceTask deployDmAsmSvrServiceTask = null;
					if (deployRacMetaData.isDeployAsService()) {
						deployDmAsmSvrServiceTask = new DeployServiceTask(deployMainframe1, ((DeployRacEp) deployEp)
								.getDmAsmSvrService(deployRacMetaData.getDmasmSvrServiceInfixName()), deployMainframe1.getServerPath(), "ASM", ((DeployRacEp) deployEp)
								.getDmAsmsvrProcessParams(), ((DeployRacEp) deployEp).getDmCssService(deployRacMetaData.getDmcssServiceInfixName()));
						deployDmAsmSvrServiceTask.addDependentTask(deployStartDmcssTask);
						deployDmAsmSvrServiceTask.setTaskLevel(taskLevel);
						baseTaskList.add(deployDmAsmSvrServiceTask);
					}
					DeployStartDmasmsvrTask deployStartDmasmsvrTask = new DeployStartDmasmsvrTask((DeployRacEp) deployEp, (deployRacMetaData.isDeployAsService() ? ((DeployRacEp) deployEp)
							.getDmAsmSvrService(deployRacMetaData.getDmasmSvrServiceInfixName()) : null));
					if (deployDmAsmSvrServiceTask != null) {
						deployStartDmasmsvrTask.addDependentTask(deployDmAsmSvrServiceTask);
					} else {
						deployStartDmasmsvrTask.addDependentTask(deployStartDmcssTask);
					}
					// When the disk group task already exists, later instances' ASM start tasks
					// are added as its dependencies, so disk groups are created only after every
					// ASM server created so far has started.
					if (deployCreateDiskGroupTask != null) {
						deployCreateDiskGroupTask.addDependentTask(deployStartDmasmsvrTask);
					}
					deployStartDmasmsvrTask.setTaskLevel(taskLevel);
					baseTaskList.add(deployStartDmasmsvrTask);
					// Disk groups are created once, from the first ASM instance, with the log
					// group listed before the data group.
					if (deployCreateDiskGroupTask == null) {
						List<DiskGroup> diskGroups = new ArrayList<>();
						diskGroups.add(deployRacMetaData.getLogDiskGroup());
						diskGroups.add(deployRacMetaData.getDataDiskGroup());
						deployCreateDiskGroupTask = new DeployCreateDiskGroupTask((DeployRacEp) deployEp, diskGroups);
						deployCreateDiskGroupTask.addDependentTask(deployStartDmasmsvrTask);
						deployCreateDiskGroupTask.setTaskLevel(taskLevel);
						baseTaskList.add(deployCreateDiskGroupTask);
					}
				}
				DeployCopyConfFileTask deployCopyConfFileTask = null;
				// The first instance processed initializes the database and is remembered in
				// deployEpTemp; every later instance instead copies its config zip from that
				// initialized instance and depends on the init task.
				if (deployInitRacDbTask == null) {
					List<DeployRacEp> tmpDeployEps = new ArrayList<>();
					List<DeployEp> allDeployEps = deployRacMetaData.getDeployEps();
					for (DeployEp deployEp1 : allDeployEps) {
						if (!deployEp1.equals(deployEp)) tmpDeployEps.add((DeployRacEp) deployEp1);
					}
					
					deployInitRacDbTask = new DeployInitRacDbTask(deployEp, deployRacMetaData.getDmInitIniKeyValues((DeployRacEp) deployEp), localConfPath,
							(deployRacMetaData.isOnDDFS() || (deployRacMetaData.isHasRaw() && !deployRacMetaData.isUseAsm()) ? localDbZipPath : ""),tmpDeployEps);
					deployEpTemp = (DeployRacEp) deployEp;
					// Database init waits on the strongest available prerequisite: disk group
					// creation under ASM, else the CSS start, else the dmdcr.ini write.
					if(deployCreateDiskGroupTask!=null) {
						deployInitRacDbTask.addDependentTask(deployCreateDiskGroupTask);
					}else if (deployStartDmcssTask != null) {
						deployInitRacDbTask.addDependentTask(deployStartDmcssTask);
					}else {
						deployInitRacDbTask.addDependentTask(deployRacIniConfigTask);
					}
					deployInitRacDbTask.setTaskLevel(taskLevel);
					baseTaskList.add(deployInitRacDbTask);
				} else {
					deployCopyConfFileTask = new DeployCopyConfFileTask((DeployRacEp) deployEp, localConfPath + SystemUtil.FILE_SEPARATOR + ((DeployRacEp) deployEp).getEpConfPathName()
							+ ".zip", (deployRacMetaData.isOnDDFS() || (deployRacMetaData.isHasRaw() && !deployRacMetaData.isUseAsm()) ? localDbZipPath : ""),
							deployEpTemp);
					deployCopyConfFileTask.addDependentTask(deployInitRacDbTask);
					deployCopyConfFileTask.setTaskLevel(taskLevel);
					baseTaskList.add(deployCopyConfFileTask);
				}
				DeployRacSubIniConifgTask deployDmIniConfigTask = new DeployRacSubIniConifgTask(deployEp, "dmmal.ini", deployRacMetaData.getDmMalIniKeyValues(deployEp), false);
				baseTaskList.add(deployDmIniConfigTask);
				deployDmIniConfigTask.setTaskLevel(taskLevel);
				if (deployCopyConfFileTask != null) {
					deployDmIniConfigTask.addDependentTask(deployCopyConfFileTask);
				} else {
					deployDmIniConfigTask.addDependentTask(deployInitRacDbTask);
				}
				DeployRacSubIniConifgTask deployDmArchIniConfigTask = null;
				if (deployRacMetaData.isConfigArch()) {
					deployDmArchIniConfigTask = new DeployRacSubIniConifgTask(deployEp, "dmarch.ini", deployEp.getDmArchIniKeyValues(deployRacMetaData.getCommonDmArchIni()),
							false);
					baseTaskList.add(deployDmArchIniConfigTask);
					deployDmArchIniConfigTask.setTaskLevel(taskLevel);
					deployDmArchIniConfigTask.addDependentTask(deployDmIniConfigTask);
				}
				DeployModifyDfsIniTask modifyDfsIniTask = null;
				if (deployRacMetaData.isOnDDFS()) {
					modifyDfsIniTask = new DeployModifyDfsIniTask(deployEp, deployRacMetaData.getDFSIniKeyValues(deployEp), deployRacMetaData.getDeployDDFS()
							.getModifyDfsIniValueMap(), deployEp.getDmDfsIniPath());
					if (deployCopyConfFileTask != null) {
						modifyDfsIniTask.addDependentTask(deployCopyConfFileTask);
					} else {
						modifyDfsIniTask.addDependentTask(deployInitRacDbTask);
					}
					modifyDfsIniTask.setTaskLevel(taskLevel);
					baseTaskList.add(modifyDfsIniTask);
					// On DDFS the CSS start is deferred until dmdfs.ini has been modified, unlike
					// the non-DDFS case where it follows dmdcr.ini directly.
					if (((DeployRacEp)deployEp).isDeployCss()) {
						deployStartDmcssTask = createStartDmCssTask(deployRacMetaData, deployEp, deployMainframe1,
								baseTaskList, taskLevel, new BaseDeployTask[]{modifyDfsIniTask,deployCopyConfFileTask,deployInitRacDbTask});						
					}
					// One add-to-DFS task is shared by all instances; start tasks built before it
					// existed are made to depend on it here, and later ones pick it up when they
					// are created.
					if (addDbToDfTask == null) {
						addDbToDfTask = new DeployAddDbToDFSTask(((DeployRacMetaData)deployRacMetaData).getDeployDDFS().getDeployDcsHost(),((DeployRacMetaData)deployRacMetaData).getDeployDDFS().getDeployDcsPort());
						baseTaskList.add(addDbToDfTask);
						addDbToDfTask.setTaskLevel(taskLevel);
						addDbToDfTask.addDependentTask(deployStartDmcssTask);
						for (ITask startDmServerTask : startDmServerTaskList) {
							startDmServerTask.addDependentTask(addDbToDfTask);
						}
					}
					addDbToDfTask.addDb(deployEp);
				}
				DeployServiceTask deployDmServiceTask = null;
				if (deployRacMetaData.isDeployAsService()) {
					String serviceNameSuffix = "";
					// With ASM, the DB service is given the ASM service name so it is tied to that
					// service.
					if (deployRacMetaData.isUseAsm()) serviceNameSuffix = ((DeployRacEp) deployEp).getDmAsmSvrService(deployRacMetaData.getDmasmSvrServiceInfixName());
					deployDmServiceTask = new DeployServiceTask(deployMainframe1, ((DeployRacEp) deployEp).getDmService(deployRacMetaData.getDmserverServiceInfixName()),
							deployMainframe1.getServerPath(), "DB", ((DeployRacEp) deployEp).getProcessParams(false), serviceNameSuffix);
					// The service is registered after the last ini file written for this instance:
					// dmarch.ini when archiving is configured, else dmmal.ini.
					if (deployDmArchIniConfigTask == null) {
						deployDmServiceTask.addDependentTask(deployDmIniConfigTask);
					} else {
						deployDmServiceTask.addDependentTask(deployDmArchIniConfigTask);
					}
					if(addDbToDfTask!=null) deployDmServiceTask.addDependentTask(addDbToDfTask);
					deployDmServiceTask.setTaskLevel(taskLevel);
					baseTaskList.add(deployDmServiceTask);
				}
				DeployRacStartDmServerTask deployRacStartDmServerTask = new DeployRacStartDmServerTask((DeployRacEp) deployEp,
						(deployRacMetaData.isDeployAsService() ? deployEp.getDmService(deployRacMetaData.getDmserverServiceInfixName()) : null), false,
						deployRacMetaData.getLoginUserName(), deployRacMetaData.getLoginPassword(),
						deployRacMetaData.getSslFilePathOnDem(deployUploadPath, SystemUtil.FILE_SEPARATOR),
						deployRacMetaData.getSslLoginUrl(deployUploadPath, SystemUtil.FILE_SEPARATOR));
				startDmServerTaskList.add(deployRacStartDmServerTask);
				if (deployDmServiceTask != null) {
					deployRacStartDmServerTask.addDependentTask(deployDmServiceTask);
				} else {
					if (deployDmArchIniConfigTask == null) {
						deployRacStartDmServerTask.addDependentTask(deployDmIniConfigTask);
					} else {
						deployRacStartDmServerTask.addDependentTask(deployDmArchIniConfigTask);
					}
				}
				if(addDbToDfTask!=null) deployRacStartDmServerTask.addDependentTask(addDbToDfTask);
				deployRacStartDmServerTask.setTaskLevel(taskLevel);
				baseTaskList.add(deployRacStartDmServerTask);
				// A single connectivity test task waits on every instance's start task; it is
				// appended once, to the last host list, after the loop.
				if (testDmServerTask == null) testDmServerTask = new DeployTestDmServerTask();
				testDmServerTask.addDependentTask(deployRacStartDmServerTask);
			}
			if (deployRacMetaData.isDeployAsService()) {
				taskLevel = 0;
				if(deployRacMetaData.needNewDDFS()) {
					taskLevel = 1; 
				}
				taskLevel ++;
				// Uses the first instance's dmdfs.ini path for the host-level service; the list is
				// non-empty because empty hosts were skipped above.
				this.doCreateApService(deployRacMetaData, deployMainframe1, baseTaskList, taskLevel,new BaseDeployTask[]{deployDmServerFileTask},deployMainframe1.getEpList().get(0).getDmDfsIniPath());
			}
			// The CSS monitor is configured inside the loop only when it lives on one of the
			// instance hosts, reusing that host's upload task; configMonitor keeps it to one
			// occurrence.
			if (!configMonitor && deployDmMonitor != null && deployDmMonitor.getDeployMainframe().getMainframe().getId().equals(deployMainframe1.getMainframe().getId())) {
				deployMonitorDmServerFileTask = deployDmServerFileTask;
				taskLevel = 0;
				if(deployRacMetaData.needNewDDFS()) taskLevel = 1; 
				taskLevel++;
				DeployTipTask configEpTask = new DeployTipTask("配置DMCSSM");
				configEpTask.addDependentTask(deployMonitorDmServerFileTask);
				addDependToStartDrsTask(ddfsDependTaskList,configEpTask);
				configEpTask.setTaskLevel(taskLevel);
				baseTaskList.add(configEpTask);
				taskLevel++;
				List<BaseDeployTask> dmCssmTask = getDmCssmTasks(deployDmMonitor,taskLevel,deployMonitorDmServerFileTask,deployRacMetaData);
				baseTaskList.addAll(dmCssmTask);
				configMonitor = true;
			}
			// On non-Windows hosts a permission-change task runs after every other task in this
			// host's list except the upload task, so it sees all files the earlier steps wrote.
			if(!deployMainframe1.isWin()) {
				DeployChangePowerTask deployChangePowerTask = new DeployChangePowerTask(deployMainframe1);
				for(int p=0;p<baseTaskList.size();p++) {
					BaseDeployTask deployTask = baseTaskList.get(p);
					if(!(baseTaskList.get(p) instanceof DeployUploadDmServerTask)) {
						deployChangePowerTask.addDependentTask(deployTask);
					}
				}
				baseTaskList.add(deployChangePowerTask);
			}
			baseTaskMulList.add(baseTaskList);
		}
		// baseTaskList here is the list of the last non-skipped host; if every host was skipped,
		// testDmServerTask stays null and this block is not entered.
		if (testDmServerTask != null) {
			testDmServerTask.setTaskLevel(deployRacMetaData.needNewDDFS()?1:0);
			baseTaskList.add(testDmServerTask);
		}
		if(deployRacMetaData.needNewDDFS()) taskLevel = 1;
		else taskLevel = 0;
		// A monitor on a host without instances gets its own task list and upload task here; as in
		// the loop, a null upload result falls back to the DDFS upload task for that host.
		if (!configMonitor && deployDmMonitor != null) {
			if(deployMonitorDmServerFileTask==null){
				DeployMainframe deployMainframe = deployDmMonitor.getDeployMainframe();
				baseTaskList = new ArrayList<>();
				if(deployRacMetaData.needNewDDFS()) {
					deployMonitorDmServerFileTask = doCreateDeployUploadDmServerTask(deployMainframe,deployRacMetaData,keyFile);
				}else {
					deployMonitorDmServerFileTask = new DeployUploadDmServerTask(deployMainframe, deployRacMetaData.getOsServerZipMap().get(deployMainframe.getHost()),keyFile);
				}
				if (deployMonitorDmServerFileTask != null) {
					deployMonitorDmServerFileTask.setTaskLevel(taskLevel);
					baseTaskList.add(deployMonitorDmServerFileTask);
				}else {
					deployMonitorDmServerFileTask = ddfsUploadDmServerTaskMap.get(deployMainframe.getHost());
					deployMonitorDmServerFileTask.addDeployPath(deployMainframe.getDeployPath());
				}
				taskLevel ++;
				DeployTipTask configEpTask = new DeployTipTask("配置DMCSSM(" + deployMainframe.getHost() + ")");
				configEpTask.addDependentTask(deployMonitorDmServerFileTask);
				addDependToStartDrsTask(ddfsDependTaskList,configEpTask);
				configEpTask.setTaskLevel(taskLevel);
				baseTaskList.add(configEpTask);
				taskLevel++;
				List<BaseDeployTask> dmCssmTask = getDmCssmTasks(deployDmMonitor,taskLevel,deployMonitorDmServerFileTask,deployRacMetaData);
				baseTaskList.addAll(dmCssmTask);
				baseTaskMulList.add(baseTaskList);
				configMonitor = true;
			}
		}
		return baseTaskMulList;
	}
}
