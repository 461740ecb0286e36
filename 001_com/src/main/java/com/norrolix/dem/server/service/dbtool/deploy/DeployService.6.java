package com.norrolix.dem.server.service.dbtool.deploy;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDmMonitor;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployGroup;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacTasks;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DiskGroup;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployService;
import com.norrolix.dem.server.service.BaseService;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployBackupDbByRmanTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployChangePowerTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployCopyDmWatcherCtlTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployCreateDmWatcherCtlTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployDmIniConfigTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployDmWatcherIniConfigTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployPreparedDataForBackupTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployRacSubIniConifgTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployRemoteInitDbTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployRestoreDbByRmanTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployServiceTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployStartDmServerTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployStartDmWatcherTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeploySubIniConifgTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployTipTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployUploadDmServerTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.dmwatcher_v3_0.DeployBackupRacByRmanTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.dmwatcher_v3_0.DeployConfigOguidAndModeTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.dmwatcher_v3_0.DeployCopyDmWatcherCtlToRacTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.dmwatcher_v3_0.DeployCreateDmWatcherCtlOnRacEpTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.dmwatcher_v3_0.DeployPreparedRacDataForBackupTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.dmwatcher_v3_0.DeployRestoreRacByRmanTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployCopyConfFileTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployCreateDiskGroupTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployInitRacDbTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployRacAsmInitTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployRacIniConfigTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployRacStartDmServerTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployStartDmasmsvrTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployStartDmcssTask;
import com.norrolix.dem.server.util.PathUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the deployment task graph for data watch groups. Each task is tied to its prerequisites
 * with addDependentTask, and setTaskLevel sets its nesting under the host's upload task.
 */
public class DeployService extends BaseService implements IDeployService {
	private static String deployUploadPath = PathUtil.getDeploy1RepoPath();
	
	/**
	 * 创建dmwatcher v3部署所需的任务
	 * @param metaData 部署配置
	 * @return 按主机分组的任务列表
	 */
	private List<List<BaseDeployTask>> createDwV3Tasks(DeployMetaData metaData,int baseTaskLevel,Map<String, DeployUploadDmServerTask>  uploadDmServerTaskMap , boolean needAp) {
		// Returns one task list per host. uploadDmServerTaskMap is filled with each host's upload
		// task, keyed by host. When needAp is true and services are deployed, AP service tasks are
		// added as well.
		List<List<BaseDeployTask>> baseTaskMulList = new ArrayList<>();	
		List<DeployMainframe> mainframeList = new ArrayList<>();
		Map<String, List<DeployEp>> mainframeEpMap = new HashMap<>();
		List<DeployGroup> groups = metaData.getDeployGroups();
		for (DeployGroup deployGroup : groups) {
			for(DeployEp deployEp : deployGroup.getAllEpList()) {
				// Mode 2 marks a RAC instance. Its member nodes are spread across their own hosts,
				// not kept under the group entry.
				if(deployEp.getEpMode() == 2) { //rac实例
					 List<DeployEp> racEpList=((DeployRacEps)deployEp).getEps();
					 //rac主机，要求其中需要操作的机器 要在最后操作
					 for (DeployEp racEp : racEpList) {
						// The host was already seen. Its entry stays at the same list position,
						// but the stored mainframe object is replaced by this RAC node's one. That
						// way the per-host loop below reads this node's getWatcherPsEps and server
						// path.
						if(mainframeEpMap.get(racEp.getDeployMainframe().getHost())!=null){
							DeployMainframe existMainframe=null;
							for(DeployMainframe deployMainframe :mainframeList) {
								if(deployMainframe.getHost().equals(racEp.getDeployMainframe().getHost())) {
									existMainframe=deployMainframe;
									break;
								}
							}
							// This is the position of the matched entry. mainframeEpMap held the
							// host, so a matching entry is expected in mainframeList.
							int index =mainframeList.indexOf(existMainframe);
							mainframeList.remove(existMainframe);
							mainframeList.add(index,racEp.getDeployMainframe());
						}else {
							mainframeList.add(racEp.getDeployMainframe());	
							mainframeEpMap.put(racEp.getDeployMainframe().getHost(), new ArrayList<>());
						}
						mainframeEpMap.get(racEp.getDeployMainframe().getHost()).add(racEp);
					}
				}else {
					// Non-RAC instances only register their host the first time it appears. Later
					// instances on the same host are appended to that host's list.
					if(mainframeEpMap.get(deployEp.getDeployMainframe().getHost())==null) {
						mainframeList.add(deployEp.getDeployMainframe());	
						mainframeEpMap.put(deployEp.getDeployMainframe().getHost(), new ArrayList<>());
					}
					mainframeEpMap.get(deployEp.getDeployMainframe().getHost()).add(deployEp);
				}
			}			
		}
		
		List<BaseDeployTask> baseTaskList = null;
		DeployUploadDmServerTask deployDmServerFileTask = null;  //  部署dm server包
		DeployUploadDmServerTask deployMonitorDmServerFileTask = null;
		DeployDmMonitor deployDmMonitor = metaData.getDmmonitor(); //  部署监视器
		// The monitor is deployed only in a primary/standby setup. Otherwise it is dropped here,
		// and both monitor blocks below are skipped.
		if(!metaData.isPs()) { //单机时，不部署监视器
			deployDmMonitor = null;
		}
		int taskLevel = baseTaskLevel;
		   //上传路径
		String dataFileBakZipPath = new StringBuilder(String.valueOf(deployUploadPath)).append(SystemUtil.FILE_SEPARATOR).append(metaData.getDeployId())
				.append(SystemUtil.FILE_SEPARATOR).append("bak").append(SystemUtil.FILE_SEPARATOR).append("datafileBak.zip").toString();
		// This stays empty unless a key file name is given. In that case it points to the copy
		// under this deployment's "key" folder, for example <repo>/<deployId>/key/<name>.
		String keyFile = "";
		if(StringUtil.isNotEmpty(metaData.getDeployDbInitParam().getKeyFile())) {
			keyFile =new StringBuilder(String.valueOf(deployUploadPath)).append(SystemUtil.FILE_SEPARATOR).append(metaData.getDeployId())
						.append(SystemUtil.FILE_SEPARATOR).append("key").append(SystemUtil.FILE_SEPARATOR).append(metaData.getDeployDbInitParam().getKeyFile()).toString();
		}
		DeployBackupDbByRmanTask backupDbTask = null; //备份数据库任务(如果带备份，则只有一个备份任务)
		boolean existDbOnDeployMainframe = false;
		// With an existing database, its data is backed up and restored into the new instances.
		// The key file is cleared, so no host upload carries one.
		if(metaData.getDeployExistDb() != null) { //已存在的Ep
			keyFile = "";
			
			DeployMainframe mainframe = metaData.getDeployExistDb().getDeployMainframe();
			for(DeployMainframe tmpMainframe : mainframeList) {
				if(tmpMainframe.getHost().equals(mainframe.getHost())) {
					existDbOnDeployMainframe = true;
					break;
				}
			}
			// The existing database's host is not a deployment target. It gets its own task list
			// holding only an upload task and a backup task, and that list comes first in the
			// result.
			if(!existDbOnDeployMainframe) { //已有数据库，且不在待部署ep列表中
				baseTaskList = new ArrayList<>();
				deployDmServerFileTask= new DeployUploadDmServerTask(mainframe,(String) metaData.getOsServerZipMap().get(mainframe.getHost()),keyFile);
				deployDmServerFileTask.setTaskLevel(taskLevel);
				uploadDmServerTaskMap.put(mainframe.getHost(), deployDmServerFileTask);
				baseTaskList.add(deployDmServerFileTask);
				// This level is fixed at 1 whatever baseTaskLevel is, so the backup sits one level
				// under the upload.
				taskLevel =1;
				backupDbTask = new DeployBackupDbByRmanTask(mainframe, metaData.getDeployExistDb().getDbIniPath(), metaData.getDeployExistDb().getDbDcrIniPath(),  dataFileBakZipPath, metaData,true);
				backupDbTask.setTaskLevel(taskLevel);
				backupDbTask.addDependentTask(deployDmServerFileTask); //备份依赖；解压
				baseTaskList.add(backupDbTask);
				baseTaskMulList.add(baseTaskList);
			}
		}
		String localDmWatcherCtlPath = new StringBuilder(String.valueOf(deployUploadPath)).append(SystemUtil.FILE_SEPARATOR).append(metaData.getDeployId())
				.append(SystemUtil.FILE_SEPARATOR).append("dmwatcherCtl").toString();//配置文件本地默认上传路径
		String loginSslUrl = metaData.getSslLoginUrl(deployUploadPath,SystemUtil.FILE_SEPARATOR);
		Map<String, DeployCreateDmWatcherCtlTask> createDmWatcherCtlTaskMap = new HashMap<>(); //部署dmwatcher.ctl配置文件
		List<DeployRestoreDbByRmanTask> restoreDbTasks = new ArrayList<>(); //还原任务
		Map<String,DeployRacTasks> racDeployTasksMap=new HashMap<>();
		boolean configMonitor = false;//是否配置监视器
		for(DeployMainframe mainframe : mainframeList) { //遍历主机
			// Levels restart for each host. Upload tasks are at baseTaskLevel, per-instance
			// headers at +1, and the real work at +2.
			taskLevel =baseTaskLevel;
			List<DeployEp> epList = mainframeEpMap.get(mainframe.getHost());
			// A host registered with no instances gets no task list at all, not even an upload.
			if(epList.size() == 0) {
				continue;
			}
			baseTaskList = new ArrayList<>();
			deployDmServerFileTask= new DeployUploadDmServerTask(mainframe,(String) metaData.getOsServerZipMap().get(mainframe.getHost()),keyFile);
			uploadDmServerTaskMap.put(mainframe.getHost(), deployDmServerFileTask);
			deployDmServerFileTask.setTaskLevel(taskLevel);
			baseTaskList.add(deployDmServerFileTask);
			// The existing database lives on this target host. The backup runs here after the
			// upload, and only one backup task is ever created.
			if(metaData.getDeployExistDb() != null && backupDbTask == null && metaData.getDeployExistDb().getDeployMainframe().getMainframe().getId().equals(mainframe.getMainframe().getId())) { //数据库处理该主机
				backupDbTask = new DeployBackupDbByRmanTask(mainframe, metaData.getDeployExistDb().getDbIniPath(), metaData.getDeployExistDb().getDbDcrIniPath(),  dataFileBakZipPath, metaData, true);
				backupDbTask.setTaskLevel(taskLevel);
				backupDbTask.addDependentTask(deployDmServerFileTask); //备份依赖；解压
				baseTaskList.add(backupDbTask);
				// Any restore tasks collected on earlier hosts must wait for this backup.
				for(DeployRestoreDbByRmanTask restoreDbTask : restoreDbTasks) { //还原依赖备份
					restoreDbTask.addDependentTask(backupDbTask);
				}
			}
			List<List<DeployEp>> watcherPsEps =mainframe.getWatcherPsEps();
			List<DeployEp> eps=null;
			DeployRacMetaData racMetaData =null;
			DeployRacEp initRacDbEp=null;
			DeployRacTasks racTasks=null;
			List<DeployRacAsmInitTask> asmInitTasks=new ArrayList<>();
			// Each inner list is a set of instances on this host that share one dmwatcher. It
			// produces a single watcher start task, which waits for every instance in the set.
			for (int i = 0; i < watcherPsEps.size(); i++) {//添加部分任务
				taskLevel=baseTaskLevel + 1;
				eps = watcherPsEps.get(i);
				racTasks=null;
				// The service name is taken from the first instance of the set, so the set must
				// not be empty.
				DeployStartDmWatcherTask startDmWatcherTask = new DeployStartDmWatcherTask(eps, metaData.isDeployAsService() ? eps.get(0).getDmWatcherService(metaData.getDmwatcherServiceInfixName()) : null, !metaData.versionLargedmwatcher3_0()); //启动dmwatcher
				 DeployRacEps deployRacEps=null;
				DeployRemoteInitDbTask remoteDbInitTask = null;
				for (DeployEp deployEp : eps) { //遍历实例配置启动
					taskLevel=baseTaskLevel + 1;
					String configEpTaskName="";
					if(deployEp instanceof DeployRacEp) {
						configEpTaskName="配置"+((DeployRacEp)deployEp).getRacEps().getInstName()+"实例"+deployEp.getDisplayInstName(false, false, true);//配置XXX实例
					} else {
						configEpTaskName="配置实例"+deployEp.getDisplayInstName(false, false, true);
					}
					DeployTipTask configEpTask = new DeployTipTask(configEpTaskName); //信息			
					configEpTask.addDependentTask(deployDmServerFileTask); //注册的前置任务
					configEpTask.setTaskLevel(taskLevel);
					baseTaskList.add(configEpTask);
					DeployRestoreDbByRmanTask restoreDbTask = null;
					DeployCopyConfFileTask copyConfFileTask = null;
					if(deployEp instanceof DeployRacEp) {
						deployRacEps=((DeployRacEp)deployEp).getRacEps();
						racMetaData=deployRacEps.getMetaData();
						racTasks= racDeployTasksMap.get(deployRacEps.getInstName());
						if(racTasks==null) {
							racTasks= new DeployRacTasks();
							racDeployTasksMap.put(deployRacEps.getInstName(), racTasks);
						}
						///临时备份目录
						if(backupDbTask==null) {
							//rac 备份
							backupDbTask = new DeployBackupRacByRmanTask(deployEp.getDeployMainframe(), deployEp.getDmIniPath(), ((DeployRacEp)deployEp).getDmDcrIniPath(), dataFileBakZipPath, racMetaData, deployRacEps.getInstName(), false);
							backupDbTask.addDependentTask(configEpTask);
							racTasks.setRacBackupDbTask((DeployBackupRacByRmanTask)backupDbTask);
						}else if (racTasks.getRacBackupDbTask()==null&&racTasks.getRacRestoreDbTask()==null) {
						restoreDbTask = new DeployRestoreRacByRmanTask(deployRacEps, dataFileBakZipPath);
						restoreDbTask.addDependentTask(configEpTask);
						racTasks.setRacRestoreDbTask(restoreDbTask);
						}
						
						//配置信息存放目录
						String racLocalConfPath =  new StringBuilder(String.valueOf(deployUploadPath)).append(SystemUtil.FILE_SEPARATOR).append(metaData.getDeployId())
								.append(SystemUtil.FILE_SEPARATOR).append(deployRacEps.getInstName()).append(SystemUtil.FILE_SEPARATOR).append("conf").toString();
						//数据库实例信息存放目录
						String racLocalDbZipPath =  new StringBuilder(String.valueOf(deployUploadPath)).append(SystemUtil.FILE_SEPARATOR).append(metaData.getDeployId())
								.append(SystemUtil.FILE_SEPARATOR).append(deployRacEps.getInstName()).append(SystemUtil.FILE_SEPARATOR).append("db").append(SystemUtil.FILE_SEPARATOR).append(racMetaData.getCommonDmInitIni().getDbName()).append(".zip").toString();							   
						taskLevel=baseTaskLevel + 2;
						//1.5 ASM目录初始化
						if(racTasks.getRacAsmInitTask()==null){
							DeployRacAsmInitTask asmInitTask = new DeployRacAsmInitTask(deployEp, racMetaData, racMetaData.isClearShareDisks() ? racMetaData.getRawFiles() : null);
							asmInitTask.addDependentTask(configEpTask); //注册的前置任务(部属服务任务)
							// ASM inits of different RAC instances on this host run one after
							// another. asmInitTasks is reset for each host, so the chain only
							// covers the current host.
							for(DeployRacAsmInitTask asmInitTask1 : asmInitTasks) { //管理rac共享磁盘的任务初始化依赖
								if(asmInitTask != asmInitTask1) {
									asmInitTask.addDependentTask(asmInitTask1);
								}
							}
							asmInitTask.addDependentTask(configEpTask); //注册的前置任务(部属服务任务)
							asmInitTasks.add(asmInitTask);
							asmInitTask.setTaskLevel(taskLevel);
							baseTaskList.add(asmInitTask);
							racTasks.setRacAsmInitTask(asmInitTask);
						}
						if(racMetaData.isUseAsm()) {
							 // This is only written when ASM is used. Like dmdcr.ini, it waits for
							 // the instance's ASM init, even on nodes that did not create that
							 // task.
							 DeployRacIniConfigTask dmasvrmalIniConfigTask = new DeployRacIniConfigTask(deployEp, "dmasvrmal.ini",racMetaData.getDmAsvrmalIniKeyValues(deployEp));
							 dmasvrmalIniConfigTask.addDependentTask(racTasks.getRacAsmInitTask());
							 dmasvrmalIniConfigTask.addDependentTask(configEpTask); //注册的前置任务(部属服务任务)
							 dmasvrmalIniConfigTask.setTaskLevel(taskLevel);
							 baseTaskList.add(dmasvrmalIniConfigTask);
						}
						//配置dmdcr.ini
						DeployRacIniConfigTask dmdcrIniConfigTask = new DeployRacIniConfigTask(deployEp, "dmdcr.ini",((DeployRacEp)deployEp).getDmDcrIniKeyValues(racMetaData.isUseAsm()));
						dmdcrIniConfigTask.addDependentTask(racTasks.getRacAsmInitTask());
						dmdcrIniConfigTask.addDependentTask(configEpTask); //注册的前置任务(部属服务任务)
						dmdcrIniConfigTask.setTaskLevel(taskLevel);
						baseTaskList.add(dmdcrIniConfigTask);
					
						//2 注册dmcss服务
						DeployServiceTask regDmcssServiceTask = null;
						if(racMetaData.isDeployAsService()) {
							regDmcssServiceTask = new DeployServiceTask(mainframe,((DeployRacEp)deployEp).getDmCssService(racMetaData.getDmcssServiceInfixName()),mainframe.getServerPath(),"CSS",((DeployRacEp)deployEp).getDmCssProcessParams());
							regDmcssServiceTask.addDependentTask(dmdcrIniConfigTask); //注册的前置任务
							regDmcssServiceTask.setTaskLevel(taskLevel);
							baseTaskList.add(regDmcssServiceTask);
						}	
						////3 启动dmcss服务
						DeployStartDmcssTask startDmcssTask = new DeployStartDmcssTask((DeployRacEp)deployEp, metaData.isDeployAsService() ? ((DeployRacEp)deployEp).getDmCssService(racMetaData.getDmcssServiceInfixName()) : null, null);
						if(regDmcssServiceTask != null) {
							startDmcssTask.addDependentTask(regDmcssServiceTask); //注册的后置任务
						}else {
							startDmcssTask.addDependentTask(dmdcrIniConfigTask); //注册的后置任务
						}
						startDmcssTask.setTaskLevel(taskLevel);
						baseTaskList.add(startDmcssTask);
						
						//4 启动ASM服务
						if(racMetaData.isUseAsm()) {
							//4.1  注册ASM服务
							DeployServiceTask regDmAsmSvrServiceTask = null;
							if(metaData.isDeployAsService()) {
								regDmAsmSvrServiceTask = new DeployServiceTask(mainframe,((DeployRacEp)deployEp).getDmAsmSvrService(racMetaData.getDmasmSvrServiceInfixName()),mainframe.getServerPath(),"ASM",((DeployRacEp)deployEp).getDmAsmsvrProcessParams());
								regDmAsmSvrServiceTask.addDependentTask(startDmcssTask); //注册的后置任务
								regDmAsmSvrServiceTask.setTaskLevel(taskLevel);
								baseTaskList.add(regDmAsmSvrServiceTask);
							}
							//4.2 启动ASM服务
							DeployStartDmasmsvrTask startDmasmsvrTask = new DeployStartDmasmsvrTask((DeployRacEp)deployEp, metaData.isDeployAsService() ? ((DeployRacEp)deployEp).getDmAsmSvrService(racMetaData.getDmasmSvrServiceInfixName()) : null);
							if(regDmAsmSvrServiceTask != null) {
								startDmasmsvrTask.addDependentTask(regDmAsmSvrServiceTask); //注册的后置任务
							}else {
								startDmasmsvrTask.addDependentTask(startDmcssTask); //注册的后置任务
							}
							// The disk group task is created by the first node. Each later node's
							// ASM start is added to it, so the disk groups are only created once
							// ASM runs on every node processed so far.
							if(racTasks.getRacCreateDiskGroupTask()!=null) {// 等ASM都启动再创建磁盘组
								racTasks.getRacCreateDiskGroupTask().addDependentTask(startDmasmsvrTask); // 等ASM都启动再创建磁盘组
							}
							startDmasmsvrTask.setTaskLevel(taskLevel);
							baseTaskList.add(startDmasmsvrTask);
							//6 在第1个主机上才去做
							if(racTasks.getRacCreateDiskGroupTask()==null) {
								List<DiskGroup> diskGroups = new ArrayList<>();
								diskGroups.add(racMetaData.getLogDiskGroup());
								diskGroups.add(racMetaData.getDataDiskGroup());
								DeployCreateDiskGroupTask createDiskGroupTask = new DeployCreateDiskGroupTask((DeployRacEp)deployEp, diskGroups);
								createDiskGroupTask.addDependentTask(startDmasmsvrTask); //启动ASM完成后
								createDiskGroupTask.setTaskLevel(taskLevel);
								baseTaskList.add(createDiskGroupTask);
								racTasks.setRacCreateDiskGroupTask(createDiskGroupTask);
								}
						}
						//5 初始化rac数据库
						if(racTasks.getRacInitRacDbTask() == null) {
							List<DeployRacEp> otherDeployEps = new ArrayList<>();
							//其他rac节点
							List<DeployEp> allDeployEps = racMetaData.getDeployEps();
							for(DeployEp ep : allDeployEps) {
								if(!ep.equals(deployEp)) {
									otherDeployEps.add((DeployRacEp)ep);
								}
							}
							DeployInitRacDbTask initRacDbTask = new DeployInitRacDbTask(deployEp, racMetaData.getDmInitIniKeyValues((DeployRacEp)deployEp), racLocalConfPath, racMetaData.isHasRaw() && !racMetaData.isUseAsm()? racLocalDbZipPath : "", otherDeployEps);
							initRacDbEp=(DeployRacEp)deployEp;
							// The init waits for disk groups under ASM. Without ASM it waits for
							// the local dmcss start.
							if(racTasks.getRacCreateDiskGroupTask()!=null) {
								initRacDbTask.addDependentTask(racTasks.getRacCreateDiskGroupTask());
							}
							else {
								initRacDbTask.addDependentTask(startDmcssTask);
							}
							initRacDbTask.setTaskLevel(taskLevel);
							baseTaskList.add(initRacDbTask);
							racTasks.setRacInitRacDbTask(initRacDbTask);
							racTasks.setInitRacDbEp((DeployRacEp)initRacDbEp);
						}else {
							copyConfFileTask = new DeployCopyConfFileTask((DeployRacEp)deployEp, new StringBuilder(racLocalConfPath).append(SystemUtil.FILE_SEPARATOR).append(((DeployRacEp)deployEp).getEpConfPathName()).append(".zip").toString(), racMetaData.isHasRaw() && !racMetaData.isUseAsm() ? racLocalDbZipPath : "",racTasks.getInitRacDbEp());
							copyConfFileTask.addDependentTask(racTasks.getRacInitRacDbTask()); //等待rac库初始化完成后执行
							copyConfFileTask.setTaskLevel(taskLevel);
							baseTaskList.add(copyConfFileTask);
							racTasks.getCopyConfFileTasks().add(copyConfFileTask);
						}
						//rac 还原
						racTasks.setRacDataPrepareEpCount(racTasks.getRacDataPrepareEpCount()+1);
						// A restored RAC instance restores only after every node has copied its
						// conf and the shared backup is done. The task is added to the last node's
						// host list.
						if(racTasks.getRacDataPrepareEpCount()== deployRacEps.getEps().size() && racTasks.getRacBackupDbTask() == null) { //配置均完成
							for(DeployCopyConfFileTask confFileTask : racTasks.getCopyConfFileTasks()) { //复制文件任务
								racTasks.getRacRestoreDbTask().addDependentTask(confFileTask);
							}
							racTasks.getRacRestoreDbTask().addDependentTask(backupDbTask); //还原的前置任务
							racTasks.getRacRestoreDbTask().setTaskLevel(taskLevel);
							baseTaskList.add(racTasks.getRacRestoreDbTask());
						}
						
					}else {
						//初始化远程数据库
						taskLevel=baseTaskLevel + 2;
						// A non-RAC instance is initialized directly on its own host.
						remoteDbInitTask = new DeployRemoteInitDbTask(deployEp, metaData.getDeployDbInitParam());
						remoteDbInitTask.addDependentTask(configEpTask); //注册的前置任务
						remoteDbInitTask.setTaskLevel(taskLevel);
						baseTaskList.add(remoteDbInitTask);
						
						// A backup source already exists, so this instance restores from it after
						// its own init. Otherwise this instance may become the backup source
						// further below.
						if(backupDbTask != null ) { //还原
							restoreDbTask = new DeployRestoreDbByRmanTask(deployEp, dataFileBakZipPath);
							restoreDbTask.addDependentTask(remoteDbInitTask); //注册的前置任务(部属服务任务)
							//需等待备份完成
							if(backupDbTask != null){
								restoreDbTask.addDependentTask(backupDbTask);
							}
							restoreDbTask.setTaskLevel(taskLevel);
							baseTaskList.add(restoreDbTask);
							restoreDbTasks.add(restoreDbTask);
						}
					
					}
					//添加通用的任务
					BaseDeployTask startDmServerTask = null;
					taskLevel=baseTaskLevel + 2;
					if(deployEp instanceof DeployRacEp) {
						startDmServerTask = new DeployRacStartDmServerTask((DeployRacEp)deployEp, metaData.isDeployAsService() ? deployEp.getDmService(metaData.getDmserverServiceInfixName()) : null, true, metaData.getLoginUserName(), metaData.getLoginPassword(), metaData.getSslFilePathOnDem(deployUploadPath,SystemUtil.FILE_SEPARATOR), metaData.getSslLoginUrl(deployUploadPath,SystemUtil.FILE_SEPARATOR));
						if(racTasks.getDeployConfigOguidAndmodeTask()==null) {
							DeployConfigOguidAndModeTask  deployConfigOguidAndmodeTask=new DeployConfigOguidAndModeTask(deployRacEps, metaData.getLoginUserName(), metaData.getLoginPassword(), loginSslUrl, metaData.isPs());
							racTasks.setDeployConfigOguidAndmodeTask(deployConfigOguidAndmodeTask);
						}
					}else {
						// MPP mode is dmWatchType 1 or 4. That flag is passed to the start task
						// and to the dm.ini values.
						startDmServerTask = new DeployStartDmServerTask(deployEp, metaData.getLoginUserName(), metaData.getLoginPassword(), metaData.getSslFilePathOnDem(deployUploadPath,SystemUtil.FILE_SEPARATOR), loginSslUrl, metaData.isPs(), metaData.getDmWatchType() == 1 || metaData.getDmWatchType() == 4, metaData.isDeployAsService() ? deployEp.getDmService(metaData.getDmserverServiceInfixName()) : null);
					}
					
					DeployDmIniConfigTask dmIniConfigTask = new DeployDmIniConfigTask(deployEp,deployEp.getDmIniKeyValues(metaData.getDmWatchType() == 1 || metaData.getDmWatchType() == 4, metaData.isPs(), false,true));
					baseTaskList.add(dmIniConfigTask);
					dmIniConfigTask.setTaskLevel(taskLevel);
					// On RAC, dm.ini is written after the node has its conf, either from init or
					// from a copy. It also waits for the restore when the instance has one.
					if(deployEp instanceof DeployRacEp) {
						if(copyConfFileTask != null) {
							dmIniConfigTask.addDependentTask(copyConfFileTask); // 前置任务-必须等conf复制完
						}else {
							// Here the node is the init node, since copy tasks are only made for
							// the other nodes.
							dmIniConfigTask.addDependentTask(racTasks.getRacInitRacDbTask()); // 前置任务-必须等rac库初始化完
						}
						if(racTasks.getRacRestoreDbTask()!=null) {
							dmIniConfigTask.addDependentTask(racTasks.getRacRestoreDbTask());
						}
						 racTasks.getDmIniConfigTasks().add(dmIniConfigTask);
					}else {
						dmIniConfigTask.addDependentTask(remoteDbInitTask); //前置任务-必须等远程初始化完
						if(restoreDbTask != null) {
							dmIniConfigTask.addDependentTask(restoreDbTask); //前置任务-必须等还原完
						}
					}
					startDmServerTask.addDependentTask(dmIniConfigTask); //依赖dm.ini
					
					//dmmal ini 配置
					DeploySubIniConifgTask dmMalIniConfigTask = null;
					if(deployEp instanceof DeployRacEp) {
						dmMalIniConfigTask = new DeployRacSubIniConifgTask(deployEp, "dmmal.ini", metaData.getDmMalIniKeyValues(deployEp), false);
					} else {
						dmMalIniConfigTask = new DeploySubIniConifgTask(deployEp, "dmmal.ini", metaData.getDmMalIniKeyValues(deployEp), false);
					}
					baseTaskList.add(dmMalIniConfigTask);
					dmMalIniConfigTask.setTaskLevel(taskLevel);
					dmMalIniConfigTask.addDependentTask(dmIniConfigTask); //前置任务-dm.ini配置完
					startDmServerTask.addDependentTask(dmMalIniConfigTask); //依赖dmmal.ini
					
					//dmarch ini配置
					boolean needReConfigDmarch = false;
					DeploySubIniConifgTask dmArchIniTask=null;
					if(deployEp instanceof DeployRacEp) {
						dmArchIniTask= new DeployRacSubIniConifgTask(deployEp, "dmarch.ini", deployEp.getDmArchIniKeyValues(metaData.getCommonDmArchIni()), false);
						racTasks.getArchIniConfigTasks().add(dmArchIniTask);
					}else {
						// In MPP mode without a backup source yet, this instance gets a local-only
						// dmarch.ini first. The full archive config is written after the backup
						// (see needReConfigDmarch).
						if((metaData.getDmWatchType() != 1 && metaData.getDmWatchType() != 4) || backupDbTask!=null) {
							dmArchIniTask = new DeploySubIniConifgTask(deployEp, "dmarch.ini", deployEp.getDmArchIniKeyValues(metaData.getCommonDmArchIni()), false);
						}else {
							needReConfigDmarch = true; //实例初始化完成后，需要配置dmarch
							dmArchIniTask = new DeploySubIniConifgTask(deployEp, "dmarch.ini", deployEp.getLocalDmArchIniKeyValues(metaData.getCommonDmArchIni()), false);
						}	
					}	
					baseTaskList.add(dmArchIniTask);
					dmArchIniTask.setTaskLevel(taskLevel);
					dmArchIniTask.addDependentTask(dmIniConfigTask); //前置任务-dm.ini配置完
					startDmServerTask.addDependentTask(dmArchIniTask); //依赖dmarch.ini
					
					if(metaData.getDmWatchType() == 1 || metaData.getDmWatchType() == 4) { //配置mpp ini
						DeploySubIniConifgTask dmMppIniTask = new DeploySubIniConifgTask(deployEp, "dmmpp.ini", metaData.getMppIniKeyValues(), true);
						baseTaskList.add(dmMppIniTask);
						dmMppIniTask.setTaskLevel(taskLevel);
						dmMppIniTask.addDependentTask(dmIniConfigTask); //前置任务-dm.ini配置完
						startDmServerTask.addDependentTask(dmMppIniTask); //依赖dmmpp.ini
					}
					
					
					DeployPreparedRacDataForBackupTask preparedRacDataForBackupTask = null;
					if(deployEp instanceof DeployRacEp) {
						// The last node of the RAC backup source is reached. Data preparation
						// waits for all conf copies, dm.ini and dmarch.ini tasks of the instance,
						// and then the RAC backup runs on this node's host list.
						if(racTasks.getRacDataPrepareEpCount()== deployRacEps.getEps().size() && racTasks.getRacBackupDbTask() != null) { //配置均完成
							preparedRacDataForBackupTask = new DeployPreparedRacDataForBackupTask(deployRacEps, metaData.getLoginUserName(), metaData.getLoginPassword(), loginSslUrl, null);
							for(DeployCopyConfFileTask confFileTask : racTasks.getCopyConfFileTasks()) {
								preparedRacDataForBackupTask.addDependentTask(confFileTask);
							}
							for(DeployDmIniConfigTask dminiConfigTask : racTasks.getDmIniConfigTasks()) {
								preparedRacDataForBackupTask.addDependentTask(dminiConfigTask);
							}
							for(DeploySubIniConifgTask archiniConfigTask : racTasks.getArchIniConfigTasks()) {
								preparedRacDataForBackupTask.addDependentTask(archiniConfigTask);
							}
							preparedRacDataForBackupTask.setTaskLevel(taskLevel);
							baseTaskList.add(preparedRacDataForBackupTask);
							backupDbTask.setTaskLevel(taskLevel);
							backupDbTask.addDependentTask(preparedRacDataForBackupTask);
							baseTaskList.add(backupDbTask);
						}
						// Every node of the backup-source RAC instance starts its server only
						// after the RAC backup.
						if(racTasks.getRacBackupDbTask() != null) { //需要配置rac备份ini之后再启动
							startDmServerTask.addDependentTask(racTasks.getRacBackupDbTask());
						}
					}else {
						// The first non-RAC instance reached with no backup source becomes the
						// source. It is prepared and backed up locally before its server starts,
						// and later instances restore from that backup.
						if(backupDbTask == null) { //数据库不带备份，在初始化后进行备份
							 DeployPreparedDataForBackupTask prepredDataTask = new DeployPreparedDataForBackupTask(deployEp, metaData.getLoginUserName(), metaData.getLoginPassword(), loginSslUrl, null);
							prepredDataTask.addDependentTask(dmIniConfigTask); //注册的前置任务(dm.ini)
							prepredDataTask.addDependentTask(dmArchIniTask); //注册的前置任务(dmarch.ini)
							prepredDataTask.setTaskLevel(taskLevel);
							baseTaskList.add(prepredDataTask);
							backupDbTask = new DeployBackupDbByRmanTask(mainframe, deployEp.getDmIniPath(), null, dataFileBakZipPath, metaData,false);
							backupDbTask.setTaskLevel(taskLevel);
							backupDbTask.addDependentTask(prepredDataTask); //备份依赖
							baseTaskList.add(backupDbTask);
							startDmServerTask.addDependentTask(backupDbTask); //启动依赖备份
						}
					}
					//启动服务器的前置任务
					if(deployEp.hasTimerIni()) { //创建dmtimer.ini
						DeploySubIniConifgTask dmTimerIniTask=null;
						if(deployEp instanceof DeployRacEp) {
							dmTimerIniTask = new DeployRacSubIniConifgTask(deployEp, "dmtimer.ini", deployEp.getDmTimerIniKeyValues(), false);
						} else {
							dmTimerIniTask = new DeploySubIniConifgTask(deployEp, "dmtimer.ini", deployEp.getDmTimerIniKeyValues(), false);
						}
						baseTaskList.add(dmTimerIniTask);
						dmTimerIniTask.setTaskLevel(taskLevel);
						dmTimerIniTask.addDependentTask(dmIniConfigTask); //前置任务-dm.ini配置完
						startDmServerTask.addDependentTask(dmTimerIniTask); //依赖dmtimer.ini
					}
					
					// This is the second dmarch.ini write for MPP instances that got the
					// local-only version. It runs after the backup and before the server starts.
					if((metaData.getDmWatchType() == 1 || metaData.getDmWatchType() == 4) && needReConfigDmarch) {
						DeploySubIniConifgTask mppDmarchIniTask = new DeploySubIniConifgTask(deployEp, "dmarch.ini", deployEp.getDmArchIniKeyValues(metaData.getCommonDmArchIni()), false);
						mppDmarchIniTask.setTaskLevel(taskLevel);
						baseTaskList.add(mppDmarchIniTask);
						mppDmarchIniTask.addDependentTask(backupDbTask); //前置任务-必须等备份完成
						startDmServerTask.addDependentTask(mppDmarchIniTask); //启动前置任务需要在备份完成后
					}
					// dmwatcher.ctl is built once per group, by the group's first instance
					// processed. Every other instance of the group copies that file.
					if(!metaData.versionLargedmwatcher4_0()) {//4.0前均需要配置dmwatcher.ctl和dmwatcher.ini文件
						// The path is <repo>/<deployId>/dmwatcherCtl/<group>/dmwatcher.ctl. The
						// first separator comes from the target host, the second from the local
						// system.
						String groupLocalDmWatcherPath = new StringBuilder(localDmWatcherCtlPath).append(mainframe.getFileSeparator()).append(deployEp.getDeployGroup().getGroupName()).append(SystemUtil.FILE_SEPARATOR).append("dmwatcher.ctl").toString(); //本地配置文件路径
						if(createDmWatcherCtlTaskMap.get(deployEp.getDeployGroup().getGroupName()) == null) { //当前实例的分组未配置
							//配置dmwatcher.ctl
							DeployCreateDmWatcherCtlTask createDmWatcherCtlTask = null;
							if(deployEp instanceof DeployRacEp) {
								createDmWatcherCtlTask = new DeployCreateDmWatcherCtlOnRacEpTask(deployEp, deployEp.getDeployGroup().getDmWatcherCtrlKeyValues(), groupLocalDmWatcherPath);
							}else {
								createDmWatcherCtlTask = new DeployCreateDmWatcherCtlTask(deployEp, deployEp.getDeployGroup().getDmWatcherCtrlKeyValues(), groupLocalDmWatcherPath);
							}
							baseTaskList.add(createDmWatcherCtlTask);
							createDmWatcherCtlTask.setTaskLevel(taskLevel);
							createDmWatcherCtlTask.addDependentTask(dmIniConfigTask); //前置任务
							// The RAC backup has just been scheduled on this node, so the ctl is
							// created only after it.
							if(preparedRacDataForBackupTask != null) { //rac备份完成后
								createDmWatcherCtlTask.addDependentTask(backupDbTask); //前置任务
							}
							startDmServerTask.addDependentTask(createDmWatcherCtlTask); //启动依赖
							createDmWatcherCtlTaskMap.put(deployEp.getDeployGroup().getGroupName(), createDmWatcherCtlTask);
							if(deployEp instanceof DeployRacEp) {
								DeployCopyDmWatcherCtlToRacTask copyDmWatcherCtlTask = new DeployCopyDmWatcherCtlToRacTask(deployEp,groupLocalDmWatcherPath);
								copyDmWatcherCtlTask.setTaskLevel(taskLevel);
								copyDmWatcherCtlTask.addDependentTask(createDmWatcherCtlTaskMap.get(deployEp.getDeployGroup().getGroupName())); // 等待dmwatchctl配置文件创建完成再复制
								baseTaskList.add(copyDmWatcherCtlTask);
								startDmServerTask.addDependentTask(copyDmWatcherCtlTask); // 启动服务器前置任务
								racTasks.setCopyDmWatcherCtlTask(copyDmWatcherCtlTask);
							}
						}else { //dmwatcher.ctl已经生成
							//复制dmwatcher.ctl文件至远程
							if(deployEp instanceof DeployRacEp) {
								// For a RAC instance the ctl is copied once per instance, through
								// whichever node first needs it.
								if(racTasks.getCopyDmWatcherCtlTask()==null) {
									DeployCopyDmWatcherCtlToRacTask copyDmWatcherCtlTask = new DeployCopyDmWatcherCtlToRacTask(deployEp,groupLocalDmWatcherPath);
									copyDmWatcherCtlTask.setTaskLevel(taskLevel);
									copyDmWatcherCtlTask.addDependentTask(createDmWatcherCtlTaskMap.get(deployEp.getDeployGroup().getGroupName())); // 等待dmwatchctl配置文件创建完成再复制
									copyDmWatcherCtlTask.addDependentTask(dmIniConfigTask);  // 等待dm.ini配置完成后复制
									baseTaskList.add(copyDmWatcherCtlTask);
									startDmServerTask.addDependentTask(copyDmWatcherCtlTask); // 启动服务器前置任务
									racTasks.setCopyDmWatcherCtlTask(copyDmWatcherCtlTask);
								}
							}else {
								DeployCopyDmWatcherCtlTask copyDmWatcherCtlTask = new DeployCopyDmWatcherCtlTask(deployEp,groupLocalDmWatcherPath);
								copyDmWatcherCtlTask.setTaskLevel(taskLevel);
								copyDmWatcherCtlTask.addDependentTask(createDmWatcherCtlTaskMap.get(deployEp.getDeployGroup().getGroupName())); // 等待dmwatchctl配置文件创建完成再复制
								baseTaskList.add(copyDmWatcherCtlTask);
								startDmServerTask.addDependentTask(copyDmWatcherCtlTask); // 启动服务器前置任务
							}
						}
					}
					// A RAC watcher waits for the OGUID/mode task, which itself waits for the
					// servers. A non-RAC watcher waits for its own server start.
					if(deployEp instanceof DeployRacEp) { // 如果是rac,做完之前的相关配置,才允许启动
						startDmWatcherTask.addDependentTask(racTasks.getDeployConfigOguidAndmodeTask());
					} else {
						startDmWatcherTask.addDependentTask(startDmServerTask); //依赖本地已启动服务器
					}
					
					if(metaData.isDeployAsService()) { //服务模式,需要注册dmserver
						DeployServiceTask dmServerServiceTask = new DeployServiceTask(mainframe,deployEp.getDmService(metaData.getDmserverServiceInfixName()),mainframe.getServerPath(),"DB", deployEp.getProcessParams(metaData.isPs()));
						dmServerServiceTask.setTaskLevel(taskLevel);
						dmServerServiceTask.addDependentTask(dmIniConfigTask); //注册的前置任务
						baseTaskList.add(dmServerServiceTask);
						startDmServerTask.addDependentTask(dmServerServiceTask); //服务依赖任务
					}
					startDmServerTask.setTaskLevel(taskLevel);
					baseTaskList.add(startDmServerTask);	
					
					// The OGUID/mode task is added once, on the instance's last node. It only
					// waits for that node's server start.
					if(deployEp instanceof DeployRacEp && racTasks.getRacDataPrepareEpCount()== deployRacEps.getEps().size()) { 
						racTasks.getDeployConfigOguidAndmodeTask().setTaskLevel(taskLevel);
						racTasks.getDeployConfigOguidAndmodeTask().addDependentTask(startDmServerTask);
						baseTaskList.add(racTasks.getDeployConfigOguidAndmodeTask());
					}
				}
				
				//配置dmwatcher.ini的任务
				taskLevel=baseTaskLevel + 1;
				// The header is named after the first instance of the watcher set.
				DeployTipTask configDmWatcherTask = new DeployTipTask("配置实例"+eps.get(0).getDmWatcherShowName()+"的dmwatcher");
				configDmWatcherTask.addDependentTask(deployDmServerFileTask); //dm server安装包解压
				configDmWatcherTask.setTaskLevel(taskLevel);
				baseTaskList.add(configDmWatcherTask);
				//配置dmwatcher.ini
				taskLevel=baseTaskLevel + 2;
				DeployDmWatcherIniConfigTask dmWatcherIniConfigTask = new DeployDmWatcherIniConfigTask(eps,metaData.isDeployAsService());
				dmWatcherIniConfigTask.addDependentTask(configDmWatcherTask); //前置任务-服务器配置完
				dmWatcherIniConfigTask.addDependentTask(deployDmServerFileTask); //前置任务-dm server安装包解压
				dmWatcherIniConfigTask.setTaskLevel(taskLevel);
				baseTaskList.add(dmWatcherIniConfigTask);
				
				if(metaData.isDeployAsService()) { //服务模式,需要注册dmwatcher
					DeployServiceTask dmWatcherServiceTask = new DeployServiceTask(mainframe,eps.get(0).getDmWatcherService(metaData.getDmwatcherServiceInfixName()),mainframe.getServerPath(),"WATCHER",eps.get(0).getDmWatcherProcessParams(!metaData.versionLargedmwatcher3_0()));
					dmWatcherServiceTask.setTaskLevel(taskLevel);
					dmWatcherServiceTask.addDependentTask(dmWatcherIniConfigTask); //注册的前置任务
					baseTaskList.add(dmWatcherServiceTask);
					startDmWatcherTask.addDependentTask(dmWatcherServiceTask);
				}
				//配置信息完成，启动dmwatcher
				startDmWatcherTask.addDependentTask(dmWatcherIniConfigTask);
				startDmWatcherTask.setTaskLevel(taskLevel);
				baseTaskList.add(startDmWatcherTask);
			}
			// The AP service only depends on this host's upload.
			if(needAp && metaData.isDeployAsService()) {
				//2 创建AP服务程序
				taskLevel = baseTaskLevel + 1;
				doCreateApService(metaData, mainframe, baseTaskList, taskLevel, new BaseDeployTask[] {deployDmServerFileTask}, null);
			}
			// The monitor goes on the first target host whose mainframe id matches, reusing that
			// host's upload task.
			if(!configMonitor && deployDmMonitor != null && deployDmMonitor.getDeployMainframe().getMainframe().getId().equals(mainframe.getMainframe().getId())) { //监视器
				deployMonitorDmServerFileTask = deployDmServerFileTask;
				//配置监视器
				taskLevel = baseTaskLevel + 1;
				DeployTipTask configDmMonitorTask = new DeployTipTask("配置监视器");
				configDmMonitorTask.addDependentTask(deployMonitorDmServerFileTask); //dm server安装包解压
				configDmMonitorTask.setTaskLevel(taskLevel);
				baseTaskList.add(configDmMonitorTask);
				taskLevel = baseTaskLevel + 2;
				baseTaskList.addAll(getDmMonitorTasks(deployDmMonitor, taskLevel, deployMonitorDmServerFileTask, metaData, configDmMonitorTask)); //部署监视器
				configMonitor = true;
			}
			// On non-Windows hosts the final permission change waits for every other task of this
			// host except the upload.
			if(!mainframe.isWin()) {
				DeployChangePowerTask deployChangePowerTask = new DeployChangePowerTask(mainframe);
				for(int i = 0; i < baseTaskList.size(); i ++) {
					BaseDeployTask baseDeployTask = baseTaskList.get(i);
					if(!(baseDeployTask instanceof DeployUploadDmServerTask)) {
						deployChangePowerTask.addDependentTask(baseDeployTask);
					}
				}				
				baseTaskList.add(deployChangePowerTask);
			}
			
			baseTaskMulList.add(baseTaskList);
			
		}
		
		taskLevel =baseTaskLevel ;
		// The monitor host is not one of the target hosts. It gets its own list with a separate
		// upload, placed after all host lists.
		if(metaData.isPs() && !configMonitor && deployDmMonitor != null && deployMonitorDmServerFileTask == null) { //未处理监视器
			DeployMainframe mainframe = metaData.getDmmonitor().getDeployMainframe();
			baseTaskList = new ArrayList<>();
			deployMonitorDmServerFileTask= new DeployUploadDmServerTask(mainframe,(String) metaData.getOsServerZipMap().get(mainframe.getHost()),keyFile);
			uploadDmServerTaskMap.put(mainframe.getHost(), deployMonitorDmServerFileTask);
			deployMonitorDmServerFileTask.setTaskLevel(taskLevel);
			baseTaskList.add(deployMonitorDmServerFileTask);
			//配置监视器
			taskLevel = baseTaskLevel + 1;
			DeployTipTask configDmMonitorTask = new DeployTipTask("配置监视器");
			configDmMonitorTask.addDependentTask(deployMonitorDmServerFileTask); //dm server安装包解压
			configDmMonitorTask.setTaskLevel(taskLevel);
			baseTaskList.add(configDmMonitorTask);
			taskLevel = baseTaskLevel + 2;
			baseTaskList.addAll(getDmMonitorTasks(deployDmMonitor, taskLevel, deployMonitorDmServerFileTask, metaData, configDmMonitorTask)); //部署监视器
			baseTaskMulList.add(baseTaskList);
			configMonitor = true;
		}
		return baseTaskMulList;
	}
	
}
