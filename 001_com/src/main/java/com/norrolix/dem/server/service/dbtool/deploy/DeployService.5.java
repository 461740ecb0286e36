package com.norrolix.dem.server.service.dbtool.deploy;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dbtool.deploy.BaseDeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDmMonitor;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployService;
import com.norrolix.dem.server.service.BaseService;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployBackupDbByRmanTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployChangePowerTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployCopyDataFileTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployCopyDmWatcherCtlTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployCreateDmWatcherCtlTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployDmIniConfigTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployDmWatcherIniConfigTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployPreparedDataTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployRemoteInitDbTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployRestoreDbByRmanTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployServiceTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployStartDmServerTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployStartDmWatcherTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeploySubIniConifgTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployTipTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployUploadDmServerTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.DeployStartDRSTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.db.DeployAddDbToDFSTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.db.DeployInitDbOnDDFSTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.db.DeployModifyDfsIniTask;
import com.norrolix.dem.server.util.PathUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeployService extends BaseService implements IDeployService {	
	private static String deployUploadPath =PathUtil.getDeploy1RepoPath();
	
	/**
	 * Builds the deployment plan as one task list per host: an optional MPP tip group, an optional
	 * backup group for an existing database on a host outside the plan, one group for each
	 * deployed host that has instances, and an optional monitor group. Links between tasks are set
	 * with addDependentTask, and setTaskLevel gives each task its display depth.
	 */
	private List<List<BaseDeployTask>> createTasks(DeployMetaData metaData) {
		List<List<BaseDeployTask>> baseTaskMulList = new ArrayList<List<BaseDeployTask>>();
		List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
		List<BaseDeployTask> baseTaskList = null;
		DeployUploadDmServerTask deployMonitorDmServerFileTask = null;
		DeployDmMonitor deployDmMonitor = metaData.getDmmonitor();
		//不配置PS时，直接去除配置监视器信息
		if (!metaData.isPs()) {
			deployDmMonitor = null;
		}
		int taskLevel = 0;
		//数据文件备份的zip文件路径
		String dataFileBakZipPath = new StringBuilder(String.valueOf(deployUploadPath)).append(SystemUtil.FILE_SEPARATOR)
				.append(metaData.getDeployId()).append(SystemUtil.FILE_SEPARATOR).append("bak")
				.append(SystemUtil.FILE_SEPARATOR).append("datafileBak.zip").toString();
		//是否存在密钥 
		String keyFile = "";
		// The key file path is filled only when the init parameters name one; otherwise it stays
		// empty. With an existing database it is cleared again further down.
		if(StringUtil.isNotEmpty(metaData.getDeployDbInitParam().getKeyFile())){
			keyFile = new StringBuilder(String.valueOf(deployUploadPath)).append(SystemUtil.FILE_SEPARATOR).append(metaData.getDeployId()).append(SystemUtil.FILE_SEPARATOR)
					.append("key").append(SystemUtil.FILE_SEPARATOR).append(metaData.getDeployDbInitParam().getKeyFile()).toString();
		}
		//所有DDFS安装集群配置成功后，启动DRS相关任务
		Map<String, DeployUploadDmServerTask> ddfsUploadDmServerTaskMap = new HashMap<String, DeployUploadDmServerTask>();
		List<BaseDeployTask> ddfsDependTaskList  = new ArrayList<BaseDeployTask>();
		DeployTipTask configDdfsDbTask = null;
		boolean needNewDDFS = false;//是否需要新装集群
		// When a new DDFS cluster must be installed, its task groups come first. They also fill
		// ddfsDependTaskList and the per-host upload map that the host loop below relies on.
		if(metaData instanceof BaseDeployDDFSMetaData && ((BaseDeployDDFSMetaData)metaData).needNewDDFS()){
			needNewDDFS = true;
			doCreateDDFSTasks(((BaseDeployDDFSMetaData)metaData).getDdfsMetaData(),
					baseTaskMulList, ddfsDependTaskList,ddfsUploadDmServerTaskMap, metaData.getOsServerZipMap(),true,keyFile);
			taskLevel = 0;
			configDdfsDbTask = new DeployTipTask(new StringBuilder("配置MPP-").append(metaData.getDeployName()).toString());
			configDdfsDbTask.setTaskLevel(taskLevel);
			baseTaskList = new ArrayList<BaseDeployTask>();
			baseTaskList.add(configDdfsDbTask);
			baseTaskMulList.add(baseTaskList);
		}
		DeployBackupDbByRmanTask backupDbTask = null;
		boolean existDbOnDeployMainframe = false; //已有数据库所在主机是否在部署主机中
		if (metaData.getDeployExistDb() != null) {
			// With an existing database the key file is cleared, so no key file path is handed to
			// the upload tasks created after this point.
			keyFile = "";
			DeployMainframe mainframe = metaData.getDeployExistDb().getDeployMainframe();
			for(DeployMainframe tmpMainframe : mainframeList){
				if(tmpMainframe.getMainframe().getId().equals(mainframe.getMainframe().getId())){
					existDbOnDeployMainframe = true;
					break;
				}
			}
			// If the existing database sits on a host that is not being deployed, that host gets
			// its own group: upload the server files, then run the RMAN backup. If the host is
			// being deployed, the backup is created inside the host loop instead.
			if(!existDbOnDeployMainframe){
				baseTaskList = new ArrayList<BaseDeployTask>();
				DeployUploadDmServerTask deployDmServerFileTask = new DeployUploadDmServerTask(mainframe,
						metaData.getOsServerZipMap().get(mainframe.getHost()),keyFile);
				deployDmServerFileTask.setTaskLevel(taskLevel);
				baseTaskList.add(deployDmServerFileTask);
				taskLevel = 1;
				backupDbTask = new DeployBackupDbByRmanTask(mainframe, metaData.getDeployExistDb().getDbIniPath(),
						metaData.getDeployExistDb().getDbDcrIniPath(), dataFileBakZipPath, metaData,true);
				backupDbTask.setTaskLevel(taskLevel);
				backupDbTask.addDependentTask(deployDmServerFileTask);
				baseTaskList.add(backupDbTask);
				baseTaskMulList.add(baseTaskList);
			}
		}
		
		boolean isDataEp = true;
		DeployPreparedDataTask prepredDataTask = null;
		String localDataFileZipPath = new StringBuilder(String.valueOf(deployUploadPath)).append(SystemUtil.FILE_SEPARATOR)
				.append(metaData.getDeployId()).append(SystemUtil.FILE_SEPARATOR).append("datafile")
				.append(SystemUtil.FILE_SEPARATOR)
				.append("datafile.zip").toString();
		String localDmWatcherCtlPath = new StringBuilder(String.valueOf(deployUploadPath))
				.append(SystemUtil.FILE_SEPARATOR).append(metaData.getDeployId()).append(SystemUtil.FILE_SEPARATOR)
				.append("dmwatcherCtl").toString();
		String loginSslUrl = metaData.getSslLoginUrl(deployUploadPath,SystemUtil.FILE_SEPARATOR);//登录SSL的URL
		Map<String, DeployCreateDmWatcherCtlTask> createDmWatcherCtlTaskMap = 
				new HashMap<String, DeployCreateDmWatcherCtlTask>();
		List<DeployRestoreDbByRmanTask> restoreDbTasks = new ArrayList<DeployRestoreDbByRmanTask>();
		boolean configMonitor = false;
		for (DeployMainframe mainframe : mainframeList) {
			// Without a new DDFS install the host tasks start at level 0. With one, they start at
			// level 1, below the cluster tasks.
			taskLevel = 0;
			if(needNewDDFS){
				//需要新装dfs集群之后才能进行后续任务
				taskLevel = 1;
			}
			List<DeployEp> epList = mainframe.getEpList();
			// Hosts with no instances add no group at all, not even an upload task.
			if (epList.size() == 0) {
				continue;
			}
			baseTaskList = new ArrayList<BaseDeployTask>();
			DeployUploadDmServerTask deployDmServerFileTask = null;
			if(needNewDDFS){
				deployDmServerFileTask = doCreateDeployUploadDmServerTask(mainframe, (BaseDeployDDFSMetaData)metaData, keyFile);
			}else{
				deployDmServerFileTask = new DeployUploadDmServerTask(mainframe,
						metaData.getOsServerZipMap().get(mainframe.getHost()),keyFile);
			}
			// A null upload task means the DDFS group already uploads to this host. That task is
			// reused and given this host's deploy path, so the host never uploads twice. The map
			// is assumed to hold every such host.
			if(deployDmServerFileTask != null){
				deployDmServerFileTask.setTaskLevel(taskLevel);
				baseTaskList.add(deployDmServerFileTask);
			}else{
				//复用DDFS任务中该主机的上传任务
				deployDmServerFileTask = ddfsUploadDmServerTaskMap.get(mainframe.getHost());
				deployDmServerFileTask.addDeployPath(mainframe.getDeployPath());
			}
			// Every upload waits for the backup when one already exists. If the existing database
			// is on this host, the backup is created here, after this host's upload. Restore tasks
			// built for earlier hosts had no backup to wait for, so they are linked to it now.
			if (metaData.getDeployExistDb() != null) {
				if(backupDbTask != null){
					deployDmServerFileTask.addDependentTask(backupDbTask);
				}else if(metaData.getDeployExistDb().getDeployMainframe().getMainframe().getId().equals(mainframe.getMainframe().getId())){
					backupDbTask = new DeployBackupDbByRmanTask(mainframe, metaData.getDeployExistDb().getDbIniPath(),
							metaData.getDeployExistDb().getDbDcrIniPath(), dataFileBakZipPath, metaData, true);
					backupDbTask.setTaskLevel(taskLevel);
					backupDbTask.addDependentTask(deployDmServerFileTask);
					baseTaskList.add(backupDbTask);
					for(DeployRestoreDbByRmanTask restoreDbTask : restoreDbTasks){
						restoreDbTask.addDependentTask(backupDbTask);
					}
				}
			}
			List<List<DeployEp>> watcherPsEps = mainframe.getWatcherPsEps();
			List<DeployEp> eps;
			// Each entry of watcherPsEps is the instance list for one watcher. Its first instance
			// supplies the watcher's service name, display name and process parameters.
			for (int i = 0; i < watcherPsEps.size(); i++) {
				taskLevel = 1;
				eps = watcherPsEps.get(i);
				DeployStartDmWatcherTask startDmWatcherTask = new DeployStartDmWatcherTask(eps,
						metaData.isDeployAsService() ? eps.get(0).getDmWatcherService
								(metaData.getDmwatcherServiceInfixName()) : null, !metaData.versionLargedmwatcher3_0());
				for (DeployEp deployEp : eps) {
					taskLevel = 1;
					if(needNewDDFS){
						taskLevel = 2;
					}
					DeployTipTask configEpTask = new DeployTipTask(new StringBuilder("配置实例")
							.append(deployEp.getDisplayInstName(false, false, true)).toString());
					configEpTask.addDependentTask(deployDmServerFileTask);
					addDependToStartDrsTask(ddfsDependTaskList, configEpTask);
					configEpTask.setTaskLevel(taskLevel);
					baseTaskList.add(configEpTask);
					taskLevel++;
					BaseDeployTask dbInitTask = null;
					if(needNewDDFS){
						// Database init on DDFS must wait for every DRS start task collected while
						// the cluster tasks were built.
						dbInitTask = new DeployInitDbOnDDFSTask(deployEp, ((BaseDeployDDFSMetaData)metaData).getDmInitIniKeyValues(deployEp));
						dbInitTask.addDependentTask(configEpTask);
						for(BaseDeployTask task : ddfsDependTaskList){
							if(task instanceof DeployStartDRSTask){
								dbInitTask.addDependentTask(task);
							}
						}
						dbInitTask.setTaskLevel(taskLevel);
						baseTaskList.add(dbInitTask);
						//向目标dfs集群添加数据库信息
						DeployAddDbToDFSTask deployAddDbToDFSTask = new DeployAddDbToDFSTask(
								((BaseDeployDDFSMetaData)metaData).getDeployDDFS().getDeployDcsHost(),
								((BaseDeployDDFSMetaData)metaData).getDeployDDFS().getDeployDcsPort());
						deployAddDbToDFSTask.addDb(deployEp);
						deployAddDbToDFSTask.addDependentTask(dbInitTask);
						deployAddDbToDFSTask.setTaskLevel(taskLevel);
						baseTaskList.add(deployAddDbToDFSTask);
						DeployModifyDfsIniTask modifyDfsIniTask = null;
						// dfs.ini is only rewritten when this instance has a PS DRS, or when there
						// are override values to apply (a non-empty map).
						if(((BaseDeployDDFSMetaData)metaData).existPsDeployDRS(deployEp) ||
							(((BaseDeployDDFSMetaData)metaData).getDeployDDFS().getModifyDfsIniValueMap() != null && 
							((BaseDeployDDFSMetaData)metaData).getDeployDDFS().getModifyDfsIniValueMap().size() > 0 )){
							//存在DRS或有需修改的dfs.ini配置项时修改dfs.ini
							modifyDfsIniTask = new DeployModifyDfsIniTask(deployEp, ((BaseDeployDDFSMetaData)metaData).getDFSIniKeyValues(deployEp),
									((BaseDeployDDFSMetaData)metaData).getDeployDDFS().getModifyDfsIniValueMap(),deployEp.getDmDfsIniPath());
							modifyDfsIniTask.addDependentTask(dbInitTask);
							modifyDfsIniTask.setTaskLevel(taskLevel);
							baseTaskList.add(modifyDfsIniTask);
						}
					}else{
						dbInitTask = new DeployRemoteInitDbTask(deployEp, metaData.getDeployDbInitParam());
						dbInitTask.addDependentTask(configEpTask);
						dbInitTask.setTaskLevel(taskLevel);
						baseTaskList.add(dbInitTask);
					}
					// Types 1 and 4 are handled the same way here and again for dm.ini and
					// dmmpp.ini.
					DeployStartDmServerTask startDmServerTask = new DeployStartDmServerTask(deployEp,
							metaData.getLoginUserName(), metaData.getLoginPassword(), 
							metaData.getSslFilePathOnDem(deployUploadPath,SystemUtil.FILE_SEPARATOR)
							, loginSslUrl, metaData.isPs(), metaData.getType() == 1 || metaData.getType() == 4,
							metaData.isDeployAsService() ? deployEp.getDmService(metaData.getDmserverServiceInfixName()) : null);
					
					DeployRestoreDbByRmanTask restoreDbTask = null;
					DeployCopyDataFileTask copyDataFileTask = null;
					//数据库不在DDFS上时，准备、拷贝或还原数据文件
					if(!(metaData instanceof BaseDeployDDFSMetaData) || 
							!((BaseDeployDDFSMetaData)metaData).isOnDDFS()){
						if (metaData.getDeployExistDb() == null) {
							// Without an existing database, only the first instance overall
							// (across all hosts) prepares the data files into the shared zip.
							// Every later instance copies that zip and waits on the preparing
							// task, so the host holding the first instance is reached first in the
							// loop.
							if (isDataEp) {
								prepredDataTask = new DeployPreparedDataTask(deployEp, metaData.getLoginUserName(),
										metaData.getLoginPassword(), loginSslUrl, localDataFileZipPath);
								prepredDataTask.addDependentTask(dbInitTask);
								prepredDataTask.setTaskLevel(taskLevel);
								baseTaskList.add(prepredDataTask);
								startDmServerTask.addDependentTask(prepredDataTask);
								isDataEp = false;
							} else {
								copyDataFileTask = new DeployCopyDataFileTask(deployEp, localDataFileZipPath);
								copyDataFileTask.addDependentTask(dbInitTask);
								copyDataFileTask.addDependentTask(prepredDataTask);
								copyDataFileTask.setTaskLevel(taskLevel);
								baseTaskList.add(copyDataFileTask);
								startDmServerTask.addDependentTask(copyDataFileTask);
							}
						} else {
							// Every instance restores from the same backup zip. If the backup has
							// not been created yet, the link to it is added later, when the host
							// that owns the existing database is processed.
							restoreDbTask = new DeployRestoreDbByRmanTask(deployEp, dataFileBakZipPath);
							restoreDbTask.addDependentTask(dbInitTask);
							if(backupDbTask != null){
								restoreDbTask.addDependentTask(backupDbTask);
							}
							restoreDbTask.setTaskLevel(taskLevel);
							baseTaskList.add(restoreDbTask);
							startDmServerTask.addDependentTask(restoreDbTask);
							restoreDbTasks.add(restoreDbTask);//配置备份还原依赖关系用
						}
					}
					DeployDmIniConfigTask dmIniConfigTask = new DeployDmIniConfigTask(deployEp, deployEp
							.getDmIniKeyValues(metaData.getType() == 1 || metaData.getType() == 4, metaData.isPs(),
									false, false));
					baseTaskList.add(dmIniConfigTask);
					dmIniConfigTask.setTaskLevel(taskLevel);
					dmIniConfigTask.addDependentTask(dbInitTask);
					// prepredDataTask is shared across iterations. Once set, every later dm.ini
					// task, on any host, also waits for the data preparation.
					if (prepredDataTask != null) {
						dmIniConfigTask.addDependentTask(prepredDataTask);
					}
					if (copyDataFileTask != null) {
						dmIniConfigTask.addDependentTask(copyDataFileTask);
					}
					if(restoreDbTask != null){
						dmIniConfigTask.addDependentTask(restoreDbTask);
					}
					startDmServerTask.addDependentTask(dmIniConfigTask);
					DeploySubIniConifgTask dmMalIniConfigTask;
					dmMalIniConfigTask = new DeploySubIniConifgTask(deployEp, "dmmal.ini", metaData
							.getDmMalIniKeyValues(deployEp),false);
					baseTaskList.add(dmMalIniConfigTask);
					dmMalIniConfigTask.setTaskLevel(taskLevel);
					dmMalIniConfigTask.addDependentTask(dmIniConfigTask);
					startDmServerTask.addDependentTask(dmMalIniConfigTask);
					if (metaData.isConfigArch()) {
						DeploySubIniConifgTask dmArchIniTask = new DeploySubIniConifgTask(deployEp, "dmarch.ini",
								deployEp.getDmArchIniKeyValues(metaData.getCommonDmArchIni()), false);
						baseTaskList.add(dmArchIniTask);
						dmArchIniTask.setTaskLevel(taskLevel);
						dmArchIniTask.addDependentTask(dmIniConfigTask);
						startDmServerTask.addDependentTask(dmArchIniTask);
					}
					if (deployEp.hasTimerIni()) {
						DeploySubIniConifgTask dmTimerIniTask = new DeploySubIniConifgTask(deployEp, "dmtimer.ini",
								deployEp.getDmTimerIniKeyValues(), false);
						baseTaskList.add(dmTimerIniTask);
						dmTimerIniTask.setTaskLevel(taskLevel);
						dmTimerIniTask.addDependentTask(dmIniConfigTask);
						startDmServerTask.addDependentTask(dmTimerIniTask);
					}
					if (metaData.getType() == 1 || metaData.getType() == 4) {
						DeploySubIniConifgTask dmMppIniTask = new DeploySubIniConifgTask(deployEp, "dmmpp.ini",
								metaData.getMppIniKeyValues(), true);
						baseTaskList.add(dmMppIniTask);
						dmMppIniTask.setTaskLevel(taskLevel);
						dmMppIniTask.addDependentTask(dmIniConfigTask);
						startDmServerTask.addDependentTask(dmMppIniTask);
					}
					// Instances with the same group name share one dmwatcher.ctl. The first
					// instance of the group creates it and every later one copies it, waiting on
					// the create task. This keys on the group name only, across all hosts.
					if (metaData.isPs()) {// 增加配置dmwatcher.ctl
						String groupLocalDmWatcherPath = new StringBuilder(String.valueOf(localDmWatcherCtlPath)).append(mainframe.getFileSeparator())
								.append(deployEp.getDeployGroup().getGroupName()).append(SystemUtil.FILE_SEPARATOR)
								.append("dmwatcher.ctl").toString();
						if (createDmWatcherCtlTaskMap.get(deployEp.getDeployGroup().getGroupName()) == null) {//新的ctl文件
							DeployCreateDmWatcherCtlTask createDmWatcherCtlTask = new DeployCreateDmWatcherCtlTask(deployEp, deployEp
									.getDeployGroup().getDmWatcherCtrlKeyValues(), groupLocalDmWatcherPath);
							baseTaskList.add(createDmWatcherCtlTask);
							createDmWatcherCtlTask.setTaskLevel(taskLevel);
							createDmWatcherCtlTask.addDependentTask(dmIniConfigTask);
							startDmServerTask.addDependentTask(createDmWatcherCtlTask);
							createDmWatcherCtlTaskMap.put(deployEp.getDeployGroup().getGroupName(), createDmWatcherCtlTask);
						} else {//拷贝ctl文件
							DeployCopyDmWatcherCtlTask copyDmWatcherCtlTask = new DeployCopyDmWatcherCtlTask(deployEp,
									groupLocalDmWatcherPath);
							copyDmWatcherCtlTask.setTaskLevel(taskLevel);
							copyDmWatcherCtlTask.addDependentTask(createDmWatcherCtlTaskMap.get(deployEp.getDeployGroup().
									getGroupName()));
							baseTaskList.add(copyDmWatcherCtlTask);
							startDmServerTask.addDependentTask(copyDmWatcherCtlTask);
						}
						// Under PS, the watcher starts only after every instance in its list has
						// started.
						startDmWatcherTask.addDependentTask(startDmServerTask);
					}
					if(metaData.isDeployAsService()){
						DeployServiceTask dmServerServiceTask = new DeployServiceTask(mainframe, deployEp.getDmService(metaData
								.getDmserverServiceInfixName()), mainframe.getServerPath(), "DB", deployEp.getProcessParams(metaData.isPs()));
						dmServerServiceTask.setTaskLevel(taskLevel);
						dmServerServiceTask.addDependentTask(dmIniConfigTask);
						baseTaskList.add(dmServerServiceTask);
						startDmServerTask.addDependentTask(dmServerServiceTask);
					}
					startDmServerTask.setTaskLevel(taskLevel);
					baseTaskList.add(startDmServerTask);
				}
				// The watcher tasks are added once per watcher list, after its instances. At level
				// 1 and 2 they sit beside the instance tasks, not under them.
				taskLevel = 1;
				if(metaData.isPs()){
					DeployTipTask configDmWatcherTask = new DeployTipTask(new StringBuilder("配置实例")
					.append(eps.get(0).getDmWatcherShowName()).append("的dmwatcher").toString());
					configDmWatcherTask.addDependentTask(deployDmServerFileTask);
					configDmWatcherTask.setTaskLevel(taskLevel);
					baseTaskList.add(configDmWatcherTask);
					taskLevel = 2;
					DeployDmWatcherIniConfigTask dmWatcherIniConfigTask = new DeployDmWatcherIniConfigTask(eps,
							metaData.isDeployAsService());
					dmWatcherIniConfigTask.addDependentTask(deployDmServerFileTask);
					dmWatcherIniConfigTask.setTaskLevel(taskLevel);
					baseTaskList.add(dmWatcherIniConfigTask);
					if (metaData.isDeployAsService()) {
						DeployServiceTask dmWatcherServiceTask = new DeployServiceTask(mainframe, eps.get(0)
								.getDmWatcherService(metaData.getDmwatcherServiceInfixName()), 
								mainframe.getServerPath(), "WATCHER",
								 eps.get(0).getDmWatcherProcessParams(!metaData.versionLargedmwatcher3_0()));
						dmWatcherServiceTask.setTaskLevel(taskLevel);
						dmWatcherServiceTask.addDependentTask(dmWatcherIniConfigTask);
						baseTaskList.add(dmWatcherServiceTask);
						startDmWatcherTask.addDependentTask(dmWatcherServiceTask);
					}
					startDmWatcherTask.addDependentTask(dmWatcherIniConfigTask);
					startDmWatcherTask.setTaskLevel(taskLevel);
					baseTaskList.add(startDmWatcherTask);
					
					// The monitor is set up only once. It goes on the first deployed host whose id
					// matches the monitor host, and reuses that host's upload task.
					if (!configMonitor && deployDmMonitor != null
							&& deployDmMonitor.getDeployMainframe().getMainframe().getId()
									.equals(mainframe.getMainframe().getId())) {
						deployMonitorDmServerFileTask = deployDmServerFileTask;
						taskLevel = 1;
						DeployTipTask configDmMonitorTask = new DeployTipTask(new StringBuilder("配置监视器").toString());
						configDmMonitorTask.addDependentTask(deployMonitorDmServerFileTask);
						configDmMonitorTask.setTaskLevel(taskLevel);
						baseTaskList.add(configDmMonitorTask);
						taskLevel = 2;
						baseTaskList.addAll(getDmMonitorTasks(deployDmMonitor, taskLevel, 
								deployMonitorDmServerFileTask,metaData,configDmMonitorTask));
						configMonitor = true;
					}		
				}
			}
			// The AP service is set up per host and waits only for that host's upload.
			if(metaData.isDeployAsService()){//添加配置AP的Service任务
				taskLevel = 1;
				if(needNewDDFS){
					taskLevel = 2;
				}
				doCreateApService(metaData, mainframe, baseTaskList, taskLevel,
						new BaseDeployTask[]{deployDmServerFileTask},null);
			}	
			// On non-Windows hosts, the permission change runs last. It waits for every task in
			// the group except the upload task.
			if(!mainframe.isWin()){
				DeployChangePowerTask deployChangePowerTask = new DeployChangePowerTask(mainframe);
				for(int i = 0;i < baseTaskList.size();i++){
					BaseDeployTask baseDeployTask = baseTaskList.get(i);
					if(!(baseDeployTask instanceof DeployUploadDmServerTask)){
						deployChangePowerTask.addDependentTask(baseDeployTask);
					}
				}
				baseTaskList.add(deployChangePowerTask);
			}
			baseTaskMulList.add(baseTaskList);
		}
		taskLevel = 0;
		// If the monitor host deploys no instance, the monitor gets its own group, with its own
		// upload and a tip task. This runs only under PS and only if no monitor was set up in the
		// loop.
		if(metaData.isPs() && !configMonitor && deployDmMonitor!= null && deployMonitorDmServerFileTask == null){
			DeployMainframe mainframe =  metaData.getDmmonitor().getDeployMainframe();
			baseTaskList = new ArrayList<BaseDeployTask>();
			deployMonitorDmServerFileTask = new DeployUploadDmServerTask(mainframe, metaData.getOsServerZipMap().get(mainframe.getHost()),
					keyFile);
			deployMonitorDmServerFileTask.setTaskLevel(taskLevel);
			baseTaskList.add(deployMonitorDmServerFileTask);
			taskLevel = 1;
			DeployTipTask configDmMonitorTask = new DeployTipTask(new StringBuilder("配置监视器").toString());
			configDmMonitorTask.addDependentTask(deployMonitorDmServerFileTask);
			configDmMonitorTask.setTaskLevel(taskLevel);
			baseTaskList.add(configDmMonitorTask);
			taskLevel = 2;
			baseTaskList.addAll(getDmMonitorTasks(deployDmMonitor, taskLevel, 
					deployMonitorDmServerFileTask,metaData,configDmMonitorTask));
			baseTaskMulList.add(baseTaskList);
			configMonitor = true;
		}
		return baseTaskMulList;
	}
}
