package com.norrolix.dem.server.service.dbtool.deploy;

import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.task.ITask;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.InstallUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.TarUtil;
import com.norrolix.common.util.ZipUtil;
import com.norrolix.console.backup.DrmanDLL;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.db.DeployDbOnDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployEMppMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.mcopy.DeployMcopyMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployService;
import com.norrolix.dem.server.dao.dbtool.IDeployConfigDao;
import com.norrolix.dem.server.recycler.GarbageRecycler;
import com.norrolix.dem.server.recycler.Recyclable;
import com.norrolix.dem.server.service.BaseService;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployServiceTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployTaskExecutor;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.DeployStartDRSTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployStartDmcssTask;
import com.norrolix.dem.server.service.dma.MainframeService;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.ShowableException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class DeployService extends BaseService implements IDeployService {

	private static final Log log = LogFactory.getLog(DeployService.class.getName());

	// seconds after the last access before a deploy's resources are recycled
	private static final int TIME_OUT_INTERVAL = 3600;

	private static Map<String, Long> deployTimeMap = new HashMap<String, Long>();

	private static Map<String, Map<String, ITask>> taskMap = new HashMap<String, Map<String, ITask>>();

	private static Map<String, DeployTaskExecutor> executorMap = new HashMap<String, DeployTaskExecutor>();

	private static String deployUploadPath = PathUtil.getDeploy1RepoPath();

	private BaseDeployConfiguration deployConfiguration = new BaseDeployConfiguration();

	private MainframeService mfService = new MainframeService();

	static {
		GarbageRecycler.registerRecyclable(new Recyclable() {
			@Override
			public void recycle(String id) {
				collectionDeployGarbage(id, false, true, true, true);
			}
			@Override
			public List<String> getRecycleObjIds() {
				Iterator<String> deployIdIt = deployTimeMap.keySet().iterator();
				List<String> removeDeployIds = new ArrayList<String>();
				Long recordTime = null;
				String deployId = null;
				while (deployIdIt.hasNext()) {
					deployId = deployIdIt.next();
					recordTime = deployTimeMap.get(deployId);
					if (System.currentTimeMillis() - recordTime > TIME_OUT_INTERVAL * 1000) {
						removeDeployIds.add(deployId);
					}
				}
				return removeDeployIds;
			}
		});
	}

	private static void collectionDeployGarbage(String deployId, boolean deleteDeployConfigFile, boolean deleteDeployFile, boolean shutDown, boolean removeTasks) {
		if (removeTasks) {
			try {
				taskMap.remove(deployId);
			} catch (Exception e) {
				log.info("移除部署" + deployId + "任务失败!");
			}
		}
		if (shutDown) {
			try {
				DeployTaskExecutor executor = executorMap.get(deployId);
				if (executor != null) {
					final String executorId = executor.getExecutorId();
					executor.shutdown();
					executor = null;
					executorMap.remove(deployId);
					if (StringUtil.isNotEmpty(executorId)) {
						executeOnDemDB(ignored -> {
							IDeployConfigDao deployConfigDao = DaoFactory.getDao(IDeployConfigDao.class);
							deployConfigDao.stopTasks(deployId, executorId, DeployShowableTask.class);
							return null;
						});
					}
				}
			} catch (Exception e) {
				log.debug("关闭" + deployId + "executor失败!");
			}

		}
		if (deleteDeployFile) {
			try {
				String  uploadPath = deployUploadPath + SystemUtil.FILE_SEPARATOR + deployId;
				if (isUnderUploadPath(new File(uploadPath))) {
					FileUtil.delete(uploadPath);
				} else {
					log.info("删除部署" + deployId + "上传的文件目录失败!");
				}
			} catch (Exception e) {
				log.info("删除部署" + deployId + "上传的文件目录失败!");
			}

		}

	}

	private static boolean isUnderUploadPath(File file) {
		try {
			Path base = new File(deployUploadPath).getCanonicalFile().toPath();
			Path path = file.getCanonicalFile().toPath();
			return path.startsWith(base) && !path.equals(base);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void clearDeploy(String deployId, boolean deleteDeployConfigFile, boolean deteDeployFile, boolean shutDown, boolean removeTasks) {
		collectionDeployGarbage(deployId, deleteDeployConfigFile, deteDeployFile, shutDown, removeTasks);
	}

	@Override
	public String[] getEncryptEngines(String deployId) {
		recordTime(deployId);

		String[] ciphers = new String[0];

			ciphers = DrmanDLL.getCiphers();


		String[] strArr = new String[ciphers.length+1];
		strArr[0] = "";
		for(int i=1; i<strArr.length; i++){
			strArr[i] = ciphers[i-1];
		}
		return strArr;
	}



	@Override
	public boolean deleteDmServerFile(String deployId, String dir, String fileName) {
		recordTime(deployId);
		boolean ret = false;
		try {
			File uploadDirFile = new File(PathUtil.getRepoPath()).getCanonicalFile();
			File file = new File(deployUploadPath + SystemUtil.FILE_SEPARATOR + deployId + SystemUtil.FILE_SEPARATOR + dir + SystemUtil.FILE_SEPARATOR + fileName).getCanonicalFile();
			if(file.exists()) {
				if (!file.getPath().startsWith(uploadDirFile.getPath())) {
					throw new Exception("the delete file's path(" + file.getPath() + ") is illegal!");
				}
				ret = file.delete();
			}
			File zipFile = new File(deployUploadPath + SystemUtil.FILE_SEPARATOR + deployId + SystemUtil.FILE_SEPARATOR + dir + SystemUtil.FILE_SEPARATOR + "server_" + deployId + ".zip").getCanonicalFile();
			if(zipFile.exists()) {
				if (!zipFile.getPath().startsWith(uploadDirFile.getPath())) {
					throw new Exception("the delete zip file's path(" + zipFile.getPath() + ") is illegal!");
				}
				ret = zipFile.delete();
			}
		} catch (Exception e) {
			log.error("failed to delete file!", e);
			throw new ShowableException("删除文件失败!");
		}
		return ret;
	}

	private void recordTime(String deployId) {
		synchronized (deployTimeMap) {
			deployTimeMap.put(deployId, System.currentTimeMillis());
		}
	}

	@Override
	public boolean existDmServerFile(String deployId, String dir, String fileName) {
		recordTime(deployId);
		File uploadFile = new File(deployUploadPath + SystemUtil.FILE_SEPARATOR + deployId + SystemUtil.FILE_SEPARATOR + dir + SystemUtil.FILE_SEPARATOR + fileName);
		File zipFile = new File(deployUploadPath + SystemUtil.FILE_SEPARATOR + deployId + SystemUtil.FILE_SEPARATOR + dir + SystemUtil.FILE_SEPARATOR + "server_" + deployId + ".zip");
		if (!isUnderUploadPath(uploadFile) || !isUnderUploadPath(zipFile)) {
			return false;
		}
		if(!uploadFile.exists() && !zipFile.exists()) {
			return false;
		}
		return true;
	}

	@Override
	public List<Mainframe> getMainframes(long pageSize, long pageNum, List<MainframeFilter> filters, int fillProps) {
		return mfService.getMainframes(pageSize, pageNum, filters, fillProps);
	}

	@Override
	public List<String> checkDmServers(String deployId, List<String> filePaths, List<Boolean> isWins, List<String> containfiles) {
		//文件的路径上传的文件，解压后的zip
		List<File> uploadFileList = new ArrayList<File>();
		List<String> zipPaths = new ArrayList<String>();
		//是否已经解压完成
		boolean unzipFinished = true;
		for (int i = 0; i < filePaths.size(); i++) {
			File file = new File(deployUploadPath + SystemUtil.FILE_SEPARATOR + deployId + SystemUtil.FILE_SEPARATOR + filePaths.get(i));
			File newZipFile = new File(file.getParent(), "server_" + deployId + ".zip");
			if (!isUnderUploadPath(file) || !isUnderUploadPath(newZipFile)) {
				throw new ShowableException("文件路径非法!");
			}
			if (!file.exists() && !newZipFile.exists()) {
				throw new ShowableException(file.getName() + "没有上传成功!");
			}
			uploadFileList.add(file);
			zipPaths.add(newZipFile.getPath());
			if (!newZipFile.exists()) {
				unzipFinished = false;
			}
		}
		if(unzipFinished){
			return zipPaths;
		}
		List<String> doContainfiles = new ArrayList<String>();
		for (int i = 0; i < filePaths.size(); i++) {
			File zipFile = null;
			File uploadFile = uploadFileList.get(i);
			final String uploadFileExtension = FileUtil.getFileExtension(uploadFile.getPath());
			//解压的临时目录
			String tempServerDir = uploadFile.getParent() + SystemUtil.FILE_SEPARATOR + "bin_" + System.currentTimeMillis();
			try {
				if (uploadFileExtension.toLowerCase().equals("zip")) {
					ZipUtil.unZip(tempServerDir, uploadFile.getCanonicalPath(), false, false, (path,isDirectory) -> {
						if(isDirectory) {
							return null;
						}
						if (path.indexOf("/") != -1) {
							path = path.substring(path.indexOf("/")+1);
						}
						if (path.indexOf("\\") != -1) {
							path = path.substring(path.indexOf("\\") + 1);
						}
						return path;
					});
				}else if (uploadFileExtension.toLowerCase().equals("gz") && uploadFile.getName().toLowerCase().endsWith(".tar.gz")) {
					TarUtil.unTargz(tempServerDir, uploadFile.getCanonicalPath(), false, false, (path,isDirectory) -> {
						if(isDirectory) {
							return null;
						}
						if(path.indexOf("/") != -1){
							path = path.substring(path.indexOf("/")+1);
						}
						if(path.indexOf("\\") != -1){
							path = path.substring(path.indexOf("\\")+1);
						}
						return path;
					});
				} else if(uploadFileExtension.toLowerCase().equals("bin") || uploadFileExtension.toLowerCase().equals("iso")) {
					BiFunction<String, Boolean, String> filter = (path, isDirectory) -> {
						if (path.startsWith("source/bin/")) {
							path = path.substring("source/bin/".length());
						} else {
							return null;
						}
						return path;
					};
					if (uploadFileExtension.toLowerCase().equals("bin")) {
						InstallUtil.unDmBin(tempServerDir, uploadFile.getCanonicalPath(), false, filter);
					} else {
						InstallUtil.unDmIso(tempServerDir, uploadFile.getCanonicalPath(), false, filter);
					}
				}else{
					throw new ShowableException("文件类型(" + uploadFileExtension +")错误!");
				}
				//解压后的zip的路径
				String zipPath = uploadFile.getParent() + SystemUtil.FILE_SEPARATOR + "server_" + deployId + ".zip";
				ZipUtil.zip(tempServerDir, zipPath);
				zipFile = new File(zipPath);
			} catch (Exception e) {
				throw new ShowableException(e.getMessage());
			} finally {
				FileUtil.delete(tempServerDir);
			}
			boolean contain = true;
			try {
				doContainfiles.clear();
				for (String containfile : containfiles) {
					doContainfiles.add(containfile + (isWins.get(i) ? ".exe" : ""));
				}
				contain = ZipUtil.contain(zipFile.getCanonicalPath(), doContainfiles, 2);
			} catch (Exception e) {
				throw new ShowableException("读取文件" + zipFile.getName() + "失败!");
			}
			if (!contain) {
				String containFileName = "";
				int k = 0;
				for (String containFile : containfiles) {
					containFileName += containFile;
					k++;
					if (k != containfiles.size()) {
						containFileName += "或者";
					}
				}
				FileUtil.delete(zipFile);
				throw new ShowableException(zipFile.getName() + "不包含" + containFileName + "!");
			}
			if(zipFile.exists()) {
				FileUtil.delete(uploadFile);
			}
		}
		return zipPaths;
	}

	@Override
	public DeployShowableTask[] createDeployTasks(DeployMetaData metaData) {
		recordTime(metaData.getDeployId());
		String file = deployUploadPath + SystemUtil.FILE_SEPARATOR +  metaData.getDeployId();
		boolean exist = false;
		try {
			exist = new File(file).exists();
		} catch (Exception e) {}
		if(!exist){
			throw new ShowableException("页面已过期,请返回重新配置!");
		}
		clearDeploy(metaData.getDeployId(), false, false, false, true);

		Map<String, ITask> map = new HashMap<String, ITask>();
		List<DeployShowableTask> clientTasks = new ArrayList<DeployShowableTask>();
		List<List<BaseDeployTask>> baseTaskMulList = null;
		//创建任务
		if(metaData.getType() == 5){
			baseTaskMulList = createRacTasks((DeployRacMetaData)metaData);
		}else if(metaData.getType() == 8){
			baseTaskMulList = createDDFSTasks((DeployDDFSMetaData)metaData);
		}else if(metaData.getType() == 9){
			baseTaskMulList = createDbOnDDFSTasks((DeployDbOnDDFSMetaData)metaData);
		}else if(metaData.getType() == 10){
			baseTaskMulList = createEmppTasks((DeployEMppMetaData)metaData);
		}else if(metaData.getType() == 11){
			baseTaskMulList = createMcopyTasks((DeployMcopyMetaData) metaData);
		}else{
			if(metaData.versionLargedmwatcher3_0()){
				baseTaskMulList = createDwV3Tasks(metaData, 0, new HashMap<>(), true);
			}else{
				baseTaskMulList = createTasks(metaData);
			}
		}
		String executorId = String.valueOf(IdGenerator.generate());
		int index = 0;
		for(List<BaseDeployTask> baseTaskList : baseTaskMulList) {
			for (final BaseDeployTask tmpBaseTask : baseTaskList) {
				final DeployShowableTask clientTask = new DeployShowableTask();
				clientTask.setId(String.valueOf(index));
				clientTask.setTaskName(tmpBaseTask.getTaskName());
				clientTask.setTaskLevel(tmpBaseTask.getTaskLevel());
				clientTask.setNeedRun(tmpBaseTask.isNeedRun());
				clientTask.setTaskObjId(metaData.getDeployId());
				clientTask.setExecuteId(executorId);
				clientTasks.add(clientTask);
				tmpBaseTask.setData("TASK_ID", clientTask.getId());
				tmpBaseTask.setData("SHOWABLE_TASK", clientTask);
				map.put(clientTask.getId(), tmpBaseTask);
				index++;
			}
		}
		taskMap.put(metaData.getDeployId(), map);
		return clientTasks.toArray(new DeployShowableTask[clientTasks.size()]);
	}

	private void addDependToStartDrsTask(List<BaseDeployTask> ddfsDependTaskList, BaseDeployTask baseTask) {
		for (BaseDeployTask task : ddfsDependTaskList) {
			if (task instanceof DeployStartDRSTask) {
				baseTask.addDependentTask(task);
			}
		}
	}

	private DeployStartDmcssTask createStartDmCssTask(DeployRacMetaData metaData, DeployEp deployEp, DeployMainframe mainframe, List<BaseDeployTask> baseTaskList, int taskLevel, BaseDeployTask[] dependTasks) {
		DeployServiceTask regDmcssServiceTask = null;
		if (metaData.isDeployAsService()) {
			regDmcssServiceTask = new DeployServiceTask(mainframe, ((DeployRacEp)deployEp).getDmCssService(metaData.getDmcssServiceInfixName()), mainframe.getServerPath(), "CSS", ((DeployRacEp)deployEp).getProcessParams(false));
			for (BaseDeployTask task : dependTasks) {
				if (task != null) {
					regDmcssServiceTask.addDependentTask(task);
				}
			}
			regDmcssServiceTask.setTaskLevel(taskLevel);
			baseTaskList.add(regDmcssServiceTask);
		}
		DeployStartDmcssTask startDmcssTask = new DeployStartDmcssTask((DeployRacEp) deployEp,metaData.isDeployAsService() ? ((DeployRacEp)deployEp).getDmCssService(metaData.getDmcssServiceInfixName()) : null, metaData.isOnDDFS() ? deployEp.getDmDfsIniPath() : null);
		if (regDmcssServiceTask == null) {
			for (BaseDeployTask task : dependTasks) {
				if (task != null) {
					startDmcssTask.addDependentTask(task);
				}
			}
		} else {
			startDmcssTask.addDependentTask(regDmcssServiceTask);
		}
		startDmcssTask.setTaskLevel(taskLevel);
		baseTaskList.add(startDmcssTask);
		return startDmcssTask;
	}

}
