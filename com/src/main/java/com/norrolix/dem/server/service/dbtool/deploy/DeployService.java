/*
 * Serves the server side of a deployment wizard. It checks uploaded database server packages and
 * repacks them under a per-deploy folder of the upload repository. It builds a dependency graph of
 * deploy tasks for each deployment type, runs that graph in a DeployTaskExecutor, and mirrors
 * progress into the DEM database and into client events. It also renders a plain-text summary of a
 * configuration. All instances share three static maps keyed by deploy id: last access time, built
 * tasks by display id, and the executor. The usual order is upload and write pages, then
 * createDeployTasks, then executeTasks; cancel, retry and rollback act on the stored executor.
 */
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
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSEp;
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
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployDmCssMonitor;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DiskGroup;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployChangePowerTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployRacSubIniConifgTask;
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
import com.norrolix.dem.server.service.dbtool.deploy.task.rac.DeployTestDmServerTask;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.dem.client.model.dbtool.deploy.BaseDeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.db.DeployDbOnDDFS;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployStartDmServerTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.db.DeployInitDbOnDDFSTask;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDmMonitor;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCSDb;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRAS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDSS;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployDmMonitorIniConfigTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployRemoteInitDbTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployStartDmMonitorTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeploySubIniConifgTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.DeployAddDrsAndGroupTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.DeployAddFdAndDssTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.DeployDCSInitDbTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.DeployDCSKeyGenerateTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.DeployDSSInitTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.DeployStartDCSDbServerTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.DeployStartDCSTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.DeployStartDRASTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.DeployStartDSSTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployBackupDbByRmanTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployCopyDataFileTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployCopyDmWatcherCtlTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployCreateDmWatcherCtlTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployDmIniConfigTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployDmWatcherIniConfigTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployPreparedDataTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployRestoreDbByRmanTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployStartDmWatcherTask;
import com.norrolix.dem.client.model.dbtool.deploy.DeployGroup;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacTasks;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployPreparedDataForBackupTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.dmwatcher_v3_0.DeployBackupRacByRmanTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.dmwatcher_v3_0.DeployConfigOguidAndModeTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.dmwatcher_v3_0.DeployCopyDmWatcherCtlToRacTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.dmwatcher_v3_0.DeployCreateDmWatcherCtlOnRacEpTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.dmwatcher_v3_0.DeployPreparedRacDataForBackupTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.dmwatcher_v3_0.DeployRestoreRacByRmanTask;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployBP;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployMP;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployMcopyPreparedRaftDataTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.empp.DeployEMppAddEpTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.empp.DeployEMppEpInitTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.empp.DeployEMppNormalStopMpTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.empp.DeployEMppStartEpTask;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.task.ITaskExecutorListener;
import com.norrolix.common.task.ITaskListener;
import com.norrolix.common.task.TaskEvent;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.DateUtil;
import com.norrolix.dem.client.model.BaseNotifyModel;
import com.norrolix.dem.client.model.NotifyEvent;
import com.norrolix.dem.client.model.TaskNotify;
import com.norrolix.dem.client.model.dbtool.deploy.DeployExecutorMessageEvent;
import com.norrolix.dem.client.model.dbtool.deploy.DeployTaskMessageEvent;
import com.norrolix.dem.client.model.task.BaseExecutorMessageEvent;
import com.norrolix.dem.server.dao.INotifyCenterDao;
import com.norrolix.dem.server.session.DEMSession;
import java.util.Arrays;
import java.util.Date;
import java.util.function.Function;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.console.lic.LicData;
import com.norrolix.console.lic.LicReadDll;
import com.norrolix.dem.client.model.Dummy;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDBInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployExistDb;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployEMppEp;
import com.norrolix.dem.client.model.dbtool.deploy.mcopy.DeployMcopyEp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployFD;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLReader;
import com.norrolix.common.xml.XMLWriter;
import com.norrolix.dem.client.model.dbtool.deploy.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDDFS;
import com.norrolix.dem.client.model.dbtool.deploy.DeployFilter;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRSGroup;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collection;

public class DeployService extends BaseService implements IDeployService {

	private static final Log log = LogFactory.getLog(DeployService.class.getName());

	// seconds after the last access before a deploy's resources are recycled
	private static final int TIME_OUT_INTERVAL = 3600;

	/**
	 * Last access time in epoch milliseconds for each deploy id. recordTime refreshes it on most
	 * service calls, and the executor listeners refresh it on every event, so a running deployment
	 * stays alive. The recycler reads this map to pick deploy ids that have been idle for longer
	 * than TIME_OUT_INTERVAL.
	 */
	private static Map<String, Long> deployTimeMap = new HashMap<String, Long>();

	/**
	 * Tasks built by createDeployTasks for each deploy id, keyed by their display id ("0", "1",
	 * ...). executeTasks reads this entry and fails when it is gone. That happens when tasks were
	 * never built, when clearDeploy ran with removeTasks, or when the recycler dropped the deploy.
	 */
	private static Map<String, Map<String, ITask>> taskMap = new HashMap<String, Map<String, ITask>>();

	/**
	 * Executor stored by executeTasks for each deploy id. cancel, retry and rollback look it up
	 * here. A cleanup with shutDown set shuts it down and removes the entry, so those calls then
	 * report the executor as expired.
	 */
	private static Map<String, DeployTaskExecutor> executorMap = new HashMap<String, DeployTaskExecutor>();

	/**
	 * 服务端存放部署上传文件的仓库路径
	 */
	private static String deployUploadPath = PathUtil.getDeploy1RepoPath();

	/**
	 * Reads and writes wizard pages in the per-deploy <deployId>.xml file. writePage, fillPage and
	 * fillMetaData use it.
	 */
	private BaseDeployConfiguration deployConfiguration = new BaseDeployConfiguration();

	/**
	 * Backs getMainframes, which the wizard uses to pick hosts.
	 */
	private MainframeService mfService = new MainframeService();

	static {
		// Registered once when the class loads. The recycler asks getRecycleObjIds for idle deploy
		// ids and calls recycle for each of them.
		GarbageRecycler.registerRecyclable(new Recyclable() {
			@Override
			public void recycle(String id) {
				// Recycling removes tasks, shuts down the executor and deletes the upload folder.
				// The config flag stays off.
				collectionDeployGarbage(id, false, true, true, true);
			}
			@Override
			public List<String> getRecycleObjIds() {
				// Collects each deploy id whose last access is more than TIME_OUT_INTERVAL seconds
				// old. With 3600, a deploy last touched at time t is returned once now minus t
				// exceeds 3,600,000 ms.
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

	/**
	 * Releases what one deploy id holds. Each part is chosen by its own flag and wrapped in its
	 * own try, so one failure does not stop the rest. The order is: tasks are dropped first, then
	 * the executor is shut down and its task rows are marked stopped in the DEM database, then the
	 * upload folder is deleted.
	 */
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
					// The executor id is read before shutdown so that the database update below
					// can still name this execution.
					final String executorId = executor.getExecutorId();
					executor.shutdown();
					executor = null;
					executorMap.remove(deployId);
					// Only an executor that carries an id has rows to stop, so the database call
					// is skipped otherwise.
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
				// The folder is deleted only if it resolves strictly inside the upload repository.
				// A deploy id such as ".." therefore cannot remove the repository itself or
				// anything outside it.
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

	/**
	 * True only when the file's canonical path lies below the repository root and is not the root
	 * itself. Canonicalising resolves ".." and symbolic links first, and any IO failure counts as
	 * outside. Path.startsWith compares whole name elements, so "/repo2" is not treated as being
	 * under "/repo".
	 */
	private static boolean isUnderUploadPath(File file) {
		try {
			Path base = new File(deployUploadPath).getCanonicalFile().toPath();
			Path path = file.getCanonicalFile().toPath();
			return path.startsWith(base) && !path.equals(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Public entry to the same cleanup the recycler runs. createDeployTasks calls it with only
	 * removeTasks set, to drop stale tasks. executeTasks calls it with only shutDown set, to stop
	 * a previous executor while keeping the built tasks.
	 */
	@Override
	public void clearDeploy(String deployId, boolean deleteDeployConfigFile, boolean deteDeployFile, boolean shutDown, boolean removeTasks) {
		collectionDeployGarbage(deployId, deleteDeployConfigFile, deteDeployFile, shutDown, removeTasks);
	}

	/**
	 * Returns the cipher names from DrmanDLL with one empty entry placed first. The array
	 * therefore always has ciphers.length + 1 items; for example, two ciphers give three items
	 * with the blank at index 0. The call also refreshes the deploy's access time.
	 */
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



	/**
	 * Deletes the named upload in dir and also the server_<deployId>.zip repacked next to it,
	 * whichever of the two exist. Both paths are canonicalised, must stay inside this deploy's
	 * folder, and that folder must lie inside the repository. A path that escapes raises an
	 * exception, which is logged and rethrown as a ShowableException.
	 */
	@Override
	public boolean deleteDmServerFile(String deployId, String dir, String fileName) {
		recordTime(deployId);
		boolean ret = false;
		try {
			File uploadDirFile = new File(deployUploadPath + SystemUtil.FILE_SEPARATOR + deployId).getCanonicalFile();
			File file = new File(deployUploadPath + SystemUtil.FILE_SEPARATOR + deployId + SystemUtil.FILE_SEPARATOR + dir + SystemUtil.FILE_SEPARATOR + fileName).getCanonicalFile();
			// The containment check runs only for a file that exists; a missing file is skipped
			// silently.
			if(file.exists()) {
				if (!isUnderUploadPath(uploadDirFile) || !file.toPath().startsWith(uploadDirFile.toPath())) {
					throw new Exception("the delete file's path(" + file.getPath() + ") is illegal!");
				}
				// ret holds only the outcome of the last delete performed. It is false when
				// neither file existed.
				ret = file.delete();
			}
			// The repacked zip name depends only on deployId and dir, so every upload in the same
			// dir maps to the same zip.
			File zipFile = new File(deployUploadPath + SystemUtil.FILE_SEPARATOR + deployId + SystemUtil.FILE_SEPARATOR + dir + SystemUtil.FILE_SEPARATOR + "server_" + deployId + ".zip").getCanonicalFile();
			if(zipFile.exists()) {
				if (!isUnderUploadPath(uploadDirFile) || !zipFile.toPath().startsWith(uploadDirFile.toPath())) {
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

	/**
	 * True when either the upload or its repacked server_<deployId>.zip exists. Paths that resolve
	 * outside the repository return false instead of throwing.
	 */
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

	/**
	 * Validates each uploaded server package and turns it into server_<deployId>.zip next to the
	 * upload. The zip paths are returned in the order of filePaths, and isWins is read in step
	 * with filePaths. A first pass only checks the entries. When every zip already exists, the
	 * call returns at once. Otherwise each remaining upload is unpacked by type into a scratch
	 * folder, zipped again, and checked for the required executables. The original upload is then
	 * deleted.
	 */
	@Override
	public List<String> checkDmServers(String deployId, List<String> filePaths, List<Boolean> isWins, List<String> containfiles) {
		//文件的路径上传的文件，解压后的zip
		List<File> uploadFileList = new ArrayList<File>();
		List<String> zipPaths = new ArrayList<String>();
		//是否已经解压完成
		boolean unzipFinished = true;
		// The first pass throws on the first entry that is missing or outside the repository,
		// before any extraction starts.
		for (int i = 0; i < filePaths.size(); i++) {
			// Paths are built by plain concatenation and checked afterwards, so a relative entry
			// that climbs out is caught by isUnderUploadPath.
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
			// One missing zip is enough to run the conversion pass over all entries.
			if (!newZipFile.exists()) {
				unzipFinished = false;
			}
		}
		// Fast path for repeated calls once every package has already been converted.
		if(unzipFinished){
			return zipPaths;
		}
		List<String> doContainfiles = new ArrayList<String>();
		for (int i = 0; i < filePaths.size(); i++) {
			File zipFile = null;
			File uploadFile = uploadFileList.get(i);
			// Uploads that an earlier call already converted and removed are skipped here. Their
			// zip was confirmed to exist in the first pass.
			if (!uploadFile.exists()) {
				continue;
			}
			final String uploadFileExtension = FileUtil.getFileExtension(uploadFile.getPath());
			//解压的临时目录
			String tempServerDir = uploadFile.getParent() + SystemUtil.FILE_SEPARATOR + "bin_" + System.currentTimeMillis();
			// The scratch folder bin_<current millis>, next to the upload, is removed in finally
			// whether or not extraction and zipping succeed.
			try {
				if (uploadFileExtension.toLowerCase().equals("zip")) {
					// Zip entries are flattened by one level. Directory entries map to null, and
					// the first path element is cut at "/" and then at "\\". For example,
					// "dm8/bin/dmserver" becomes "bin/dmserver".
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
					// The same one-level flattening applies to .tar.gz archives. A .gz file whose
					// name does not end in .tar.gz falls through to the type error.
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
					// Installer images keep only entries under "source/bin/", with that prefix
					// removed. For example, "source/bin/dmserver" becomes "dmserver", while
					// "source/doc/x" maps to null. isDirectory is not consulted here.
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
					// Any other extension is rejected. The catch below rewraps the exception, and
					// finally still removes the scratch folder.
					throw new ShowableException("文件类型(" + uploadFileExtension +")错误!");
				}
				//解压后的zip的路径
				String zipPath = uploadFile.getParent() + SystemUtil.FILE_SEPARATOR + "server_" + deployId + ".zip";
				// The packed result always lands at server_<deployId>.zip in the upload's folder,
				// which is the name the first pass looked for.
				ZipUtil.zip(tempServerDir, zipPath);
				zipFile = new File(zipPath);
			} catch (Exception e) {
				throw new ShowableException(e.getMessage());
			} finally {
				FileUtil.delete(tempServerDir);
			}
			boolean contain = true;
			try {
				// The list is reused across entries, so it is rebuilt for each upload. Names gain
				// ".exe" when the matching isWins entry is true; for example, ["dmserver"] becomes
				// ["dmserver.exe"].
				doContainfiles.clear();
				for (String containfile : containfiles) {
					doContainfiles.add(containfile + (isWins.get(i) ? ".exe" : ""));
				}
				// The new zip is searched with a depth argument of 2, which matches the flattened
				// layout produced above.
				contain = ZipUtil.contain(zipFile.getCanonicalPath(), doContainfiles, 2);
			} catch (Exception e) {
				throw new ShowableException("读取文件" + zipFile.getName() + "失败!");
			}
			// When the check fails, the new zip is deleted so the next call converts again from
			// the upload, which still exists. The message lists all required names joined by the
			// separator word; for example, three names give a<sep>b<sep>c.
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
			// The upload is removed only once a zip exists, so a later call sees the zip and skips
			// conversion for this entry.
			if(zipFile.exists()) {
				FileUtil.delete(uploadFile);
			}
		}
		return zipPaths;
	}

	/**
	 * Builds the full task graph for one deployment and returns its flat client view. The deploy's
	 * upload folder must exist, which also shows that the session has not been recycled. Old tasks
	 * for the id are dropped first. Then one builder is chosen by type: 5 RAC, 8 DDFS cluster, 9
	 * database on DDFS, 10 EMPP, 11 Mcopy. Any other type uses the dmwatcher v3 builder or the
	 * earlier builder, depending on the version flag. Each builder returns one list per host or
	 * stage.
	 */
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
		// Only removeTasks is set here, so a running executor and the uploaded files are left
		// alone.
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
				// The v3 builder starts at level 0 with a fresh upload map and includes AP service
				// registration.
				baseTaskMulList = createDwV3Tasks(metaData, 0, new HashMap<>(), true);
			}else{
				baseTaskMulList = createTasks(metaData);
			}
		}
		// One executor id is stamped on every showable task from this build, which ties them to a
		// single execution.
		String executorId = String.valueOf(IdGenerator.generate());
		// Display ids are a running index across all lists, so they are unique within a deploy.
		// For example, lists of 3 and 4 tasks yield ids "0" to "6" in list order.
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
				// TASK_ID and SHOWABLE_TASK link each server task to its client view.
				// showTaskMessage, showTaskStatus and updateTaskOnDemDB read these two keys when
				// progress events arrive.
				tmpBaseTask.setData("TASK_ID", clientTask.getId());
				tmpBaseTask.setData("SHOWABLE_TASK", clientTask);
				map.put(clientTask.getId(), tmpBaseTask);
				index++;
			}
		}
		// Replaces any earlier map for this deploy id; executeTasks reads it later.
		taskMap.put(metaData.getDeployId(), map);
		return clientTasks.toArray(new DeployShowableTask[clientTasks.size()]);
	}

	/**
	 * Makes baseTask wait for every DRS start task already created for a new DDFS cluster, so
	 * instance configuration begins only after the log servers are started. Nothing changes when
	 * the list holds no DRS start.
	 */
	private void addDependToStartDrsTask(List<BaseDeployTask> ddfsDependTaskList, BaseDeployTask baseTask) {
		for (BaseDeployTask task : ddfsDependTaskList) {
			if (task instanceof DeployStartDRSTask) {
				baseTask.addDependentTask(task);
			}
		}
	}

	/**
	 * Adds the CSS start for one RAC instance to baseTaskList and returns it. A service
	 * registration task comes first when the deployment uses services. Null entries in dependTasks
	 * are skipped because callers pass optional tasks. The given dependencies attach to the
	 * registration task when there is one, otherwise directly to the start, so the start always
	 * waits for them. The DFS ini path is passed only for RAC on DDFS.
	 */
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

	/**
	 * Builds the ordered task lists for a RAC deployment: per-host upload, DSC and CSS monitor
	 * configuration, ASM and database instance setup, and service registration.
	 */
	private List<List<BaseDeployTask>> createRacTasks(DeployRacMetaData deployRacMetaData) {
		List<List<BaseDeployTask>> baseTaskMulList = new ArrayList<>();
		List<DeployMainframe> deployMainframes = deployRacMetaData.getDeployMainframes();
		List<BaseDeployTask> baseTaskList = null;
		int taskLevel = 0;
		// Stays empty when no key was uploaded. Otherwise it holds the key's path under this
		// deploy's "key" folder, and every upload task receives it.
		String keyFile = "";
		if(deployRacMetaData.getDeployDbInitParam()!=null && StringUtil.isNotEmpty(deployRacMetaData.getDeployDbInitParam().getKeyFile())){
			keyFile = deployUploadPath + SystemUtil.FILE_SEPARATOR + deployRacMetaData.getDeployId() + SystemUtil.FILE_SEPARATOR + "key" + SystemUtil.FILE_SEPARATOR + deployRacMetaData.getDeployDbInitParam().getKeyFile();
		}
		DeployUploadDmServerTask deployMonitorDmServerFileTask = null;
		DeployDmCssMonitor deployDmMonitor = (DeployDmCssMonitor) deployRacMetaData.getDmmonitor();
		String localConfPath = deployUploadPath + SystemUtil.FILE_SEPARATOR + deployRacMetaData.getDeployId() + SystemUtil.FILE_SEPARATOR + "conf";
		// Local zip of the initialised database. It is passed to the init task and to the
		// copy-conf tasks of the other nodes only when data lives on DDFS, or on raw devices
		// without ASM. In all other cases an empty path is passed.
		String localDbZipPath = deployUploadPath + SystemUtil.FILE_SEPARATOR + deployRacMetaData.getDeployId() + SystemUtil.FILE_SEPARATOR + "db" + SystemUtil.FILE_SEPARATOR + deployRacMetaData.getCommonDmInitIni().getDbName() + ".zip";
		// ASM init, RAC database init and disk group creation are single tasks for the whole
		// cluster. The first instance that reaches each one creates it, and later instances reuse
		// it as a dependency.
		DeployRacAsmInitTask deployRacAsmInitTask = null;
		DeployInitRacDbTask deployInitRacDbTask = null;
		DeployCreateDiskGroupTask deployCreateDiskGroupTask = null;
		DeployRacEp deployEpTemp = null;
		boolean configMonitor = false;
		DeployTipTask configDSCTask = null;
		// Upload tasks made by the DDFS builder, keyed by host, so a host shared with the new
		// cluster reuses that upload. ddfsDependTaskList receives the DDFS start tasks so that RAC
		// configuration can wait for DRS.
		Map<String,DeployUploadDmServerTask> ddfsUploadDmServerTaskMap = new HashMap<>();
		List<BaseDeployTask> ddfsDependTaskList = new ArrayList<>();
		
		// A new DDFS cluster is built first. Its lists come before the RAC lists, and every RAC
		// level below shifts down by one.
		if(deployRacMetaData.needNewDDFS()) {
			doCreateDDFSTasks(deployRacMetaData.getDdfsMetaData(), baseTaskMulList, ddfsDependTaskList, ddfsUploadDmServerTaskMap, deployRacMetaData.getOsServerZipMap(),true,keyFile);
		}
		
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
		// Each host gets one list; hosts with no instances are skipped.
		for(DeployMainframe deployMainframe1: deployMainframes) {
			taskLevel = 0;
			if(deployRacMetaData.needNewDDFS()) taskLevel = 1; 
			List<DeployEp> deployEps = deployMainframe1.getEpList();
			if(deployEps.size()==0) {
				continue;
			}
			baseTaskList = new ArrayList<>();
			DeployUploadDmServerTask deployDmServerFileTask = null;
			if(deployRacMetaData.needNewDDFS()) {
				// Returns null when this host already belongs to the new cluster with the same
				// server path. The cluster's upload task is then reused below and is told about
				// this host's deploy path.
				deployDmServerFileTask = doCreateDeployUploadDmServerTask(deployMainframe1,deployRacMetaData,keyFile);
			}else {
				// Without a new cluster, every host uploads the server zip that the OS map holds
				// for its host name.
				deployDmServerFileTask = new DeployUploadDmServerTask(deployMainframe1, deployRacMetaData.getOsServerZipMap().get(deployMainframe1.getHost()),keyFile);
			}
			if (deployDmServerFileTask != null) {
				deployDmServerFileTask.setTaskLevel(taskLevel);
				baseTaskList.add(deployDmServerFileTask);
			}else {
				deployDmServerFileTask = ddfsUploadDmServerTaskMap.get(deployMainframe1.getHost());
				deployDmServerFileTask.addDeployPath(deployMainframe1.getDeployPath());
			}
			for (DeployEp deployEp : deployEps) {
				taskLevel = 0;
				if(deployRacMetaData.needNewDDFS()) taskLevel = 1; 
				// Instance tips sit one level below the host, and the setup tasks one level
				// further. For example, with a new cluster the upload is at 1, the tip at 2 and
				// the setup at 3.
				taskLevel++;
				DeployTipTask configEpTask = new DeployTipTask("配置实例" + deployEp.getFullName());
				configEpTask.addDependentTask(deployDmServerFileTask);
				addDependToStartDrsTask(ddfsDependTaskList, configEpTask);
				configEpTask.setTaskLevel(taskLevel);
				baseTaskList.add(configEpTask);
				taskLevel++;
				// Only the first instance creates the shared ASM init task. Raw files are passed
				// to it only when shared disks are to be cleared.
				if (deployRacAsmInitTask == null) {
					deployRacAsmInitTask = new DeployRacAsmInitTask(deployEp, deployRacMetaData,deployRacMetaData.isClearShareDisks()?deployRacMetaData.getRawFiles():null);
					deployRacAsmInitTask.addDependentTask(configEpTask);
					deployRacAsmInitTask.setTaskLevel(taskLevel);
					baseTaskList.add(deployRacAsmInitTask);
				}
				// With ASM, dmasvrmal.ini is written once ASM init and this instance's tip are
				// done.
				if (deployRacMetaData.isUseAsm()) {
					DeployRacIniConfigTask assistIniConfigTask = new DeployRacIniConfigTask(deployEp, "dmasvrmal.ini", deployRacMetaData.getDmAsvrmalIniKeyValues(deployEp));
					assistIniConfigTask.addDependentTask(deployRacAsmInitTask);
					assistIniConfigTask.addDependentTask(configEpTask);
					assistIniConfigTask.setTaskLevel(taskLevel);
					baseTaskList.add(assistIniConfigTask);
				}
				// dmdcr.ini takes keys that depend on whether ASM is used. Like dmasvrmal.ini, it
				// waits for ASM init and for this instance's tip.
				DeployRacIniConfigTask deployRacIniConfigTask = new DeployRacIniConfigTask(deployEp, "dmdcr.ini", ((DeployRacEp) deployEp).getDmDcrIniKeyValues(deployRacMetaData.isUseAsm()));
				deployRacIniConfigTask.addDependentTask(deployRacAsmInitTask);
				deployRacIniConfigTask.addDependentTask(configEpTask);
				deployRacIniConfigTask.setTaskLevel(taskLevel);
				baseTaskList.add(deployRacIniConfigTask);
				DeployStartDmcssTask deployStartDmcssTask = null;
				// Without DDFS, CSS starts right after dmdcr.ini. With DDFS, it starts further
				// down, after the DFS ini is modified.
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
					// The ASM server start waits for its service registration, or for the CSS
					// start when no services are used.
					if (deployDmAsmSvrServiceTask != null) {
						deployStartDmasmsvrTask.addDependentTask(deployDmAsmSvrServiceTask);
					} else {
						deployStartDmasmsvrTask.addDependentTask(deployStartDmcssTask);
					}
					// Once the disk group task exists, each later ASM start becomes one of its
					// dependencies. Disk groups are therefore created only after every ASM server
					// is up.
					if (deployCreateDiskGroupTask != null) {
						deployCreateDiskGroupTask.addDependentTask(deployStartDmasmsvrTask);
					}
					deployStartDmasmsvrTask.setTaskLevel(taskLevel);
					baseTaskList.add(deployStartDmasmsvrTask);
					// The first ASM instance creates the task for the log disk group and the data
					// disk group, in that order.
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
				// The first instance initialises the RAC database, given the list of all other
				// nodes. Each later instance copies its configuration zip from that first node
				// after init.
				if (deployInitRacDbTask == null) {
					List<DeployRacEp> tmpDeployEps = new ArrayList<>();
					List<DeployEp> allDeployEps = deployRacMetaData.getDeployEps();
					for (DeployEp deployEp1 : allDeployEps) {
						if (!deployEp1.equals(deployEp)) tmpDeployEps.add((DeployRacEp) deployEp1);
					}
					
					deployInitRacDbTask = new DeployInitRacDbTask(deployEp, deployRacMetaData.getDmInitIniKeyValues((DeployRacEp) deployEp), localConfPath,
							(deployRacMetaData.isOnDDFS() || (deployRacMetaData.isHasRaw() && !deployRacMetaData.isUseAsm()) ? localDbZipPath : ""),tmpDeployEps);
					deployEpTemp = (DeployRacEp) deployEp;
					// Init waits for the furthest setup step that exists: disk groups with ASM,
					// otherwise the CSS start, otherwise dmdcr.ini.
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
				// dmmal.ini is written once the database files exist on this node, either from
				// init or from the copied configuration.
				DeployRacSubIniConifgTask deployDmIniConfigTask = new DeployRacSubIniConifgTask(deployEp, "dmmal.ini", deployRacMetaData.getDmMalIniKeyValues(deployEp), false);
				baseTaskList.add(deployDmIniConfigTask);
				deployDmIniConfigTask.setTaskLevel(taskLevel);
				if (deployCopyConfFileTask != null) {
					deployDmIniConfigTask.addDependentTask(deployCopyConfFileTask);
				} else {
					deployDmIniConfigTask.addDependentTask(deployInitRacDbTask);
				}
				DeployRacSubIniConifgTask deployDmArchIniConfigTask = null;
				// dmarch.ini is added only when archiving is configured, and it follows dmmal.ini.
				if (deployRacMetaData.isConfigArch()) {
					deployDmArchIniConfigTask = new DeployRacSubIniConifgTask(deployEp, "dmarch.ini", deployEp.getDmArchIniKeyValues(deployRacMetaData.getCommonDmArchIni()),
							false);
					baseTaskList.add(deployDmArchIniConfigTask);
					deployDmArchIniConfigTask.setTaskLevel(taskLevel);
					deployDmArchIniConfigTask.addDependentTask(deployDmIniConfigTask);
				}
				DeployModifyDfsIniTask modifyDfsIniTask = null;
				// For RAC on DDFS, the DFS ini is updated after the data is in place, and CSS then
				// starts with those settings. One shared add-database task registers every
				// instance with the cluster's DCS.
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
					if (((DeployRacEp)deployEp).isDeployCss()) {
						deployStartDmcssTask = createStartDmCssTask(deployRacMetaData, deployEp, deployMainframe1,
								baseTaskList, taskLevel, new BaseDeployTask[]{modifyDfsIniTask,deployCopyConfFileTask,deployInitRacDbTask});						
					}
					// The add-database task is created once and waits for the first CSS start.
					// Every server start already created is made to depend on it; later starts add
					// it themselves below.
					if (addDbToDfTask == null) {
						addDbToDfTask = new DeployAddDbToDFSTask(deployRacMetaData.getDeployDDFS().getDeployDcsHost(),deployRacMetaData.getDeployDDFS().getDeployDcsPort());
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
					// With ASM, the database service gets the ASM service name as its extra
					// argument; without ASM that argument stays empty.
					if (deployRacMetaData.isUseAsm()) serviceNameSuffix = ((DeployRacEp) deployEp).getDmAsmSvrService(deployRacMetaData.getDmasmSvrServiceInfixName());
					deployDmServiceTask = new DeployServiceTask(deployMainframe1, ((DeployRacEp) deployEp).getDmService(deployRacMetaData.getDmserverServiceInfixName()),
							deployMainframe1.getServerPath(), "DB", ((DeployRacEp) deployEp).getProcessParams(false), serviceNameSuffix);
					if (deployDmArchIniConfigTask == null) {
						deployDmServiceTask.addDependentTask(deployDmIniConfigTask);
					} else {
						deployDmServiceTask.addDependentTask(deployDmArchIniConfigTask);
					}
					if(addDbToDfTask!=null) deployDmServiceTask.addDependentTask(addDbToDfTask);
					deployDmServiceTask.setTaskLevel(taskLevel);
					baseTaskList.add(deployDmServiceTask);
				}
				// The server start waits for the service registration when there is one. Otherwise
				// it waits for the last ini task: dmarch.ini if archiving is on, else dmmal.ini.
				// On DDFS it also waits for the add-database task.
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
				// One test task for the whole cluster waits for every instance start.
				if (testDmServerTask == null) testDmServerTask = new DeployTestDmServerTask();
				testDmServerTask.addDependentTask(deployRacStartDmServerTask);
			}
			// AP service registration for each host depends only on that host's upload.
			if (deployRacMetaData.isDeployAsService()) {
				taskLevel = 0;
				if(deployRacMetaData.needNewDDFS()) {
					taskLevel = 1; 
				}
				taskLevel ++;
				this.doCreateApService(deployRacMetaData, deployMainframe1, baseTaskList, taskLevel,new BaseDeployTask[]{deployDmServerFileTask},deployMainframe1.getEpList().get(0).getDmDfsIniPath());
			}
			// The CSS monitor is configured on the first host that is also the monitor host,
			// reusing that host's upload task.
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
			// On non-Windows hosts, a final permission task waits for every other task in the
			// host's list except upload tasks, so it runs last on that host.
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
		// The test task is appended to the list built last, and its level is the cluster offset.
		if (testDmServerTask != null) {
			testDmServerTask.setTaskLevel(deployRacMetaData.needNewDDFS()?1:0);
			baseTaskList.add(testDmServerTask);
		}
		if(deployRacMetaData.needNewDDFS()) taskLevel = 1;
		else taskLevel = 0;
		// When the monitor host runs no instance, it gets its own list: an upload (or the
		// cluster's upload, reused), a tip and the CSS monitor tasks.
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

    /**
     * Builds a stand-alone DDFS cluster with no tip task, levels starting at 0, and a fresh upload
     * map.
     */
    private List<List<BaseDeployTask>> createDDFSTasks(DeployDDFSMetaData metaData) {
        List<List<BaseDeployTask>> baseTaskMulList = new ArrayList<>();

        List<BaseDeployTask> ddfsDependTaskList = new ArrayList<>();

        String keyFile = "";

        if (metaData.getDeployDbInitParam() != null
                && StringUtil.isNotEmpty(metaData.getDeployDbInitParam().getKeyFile())) {
            keyFile = deployUploadPath + SystemUtil.FILE_SEPARATOR + metaData.getDeployId() + SystemUtil.FILE_SEPARATOR
                    + "key" + SystemUtil.FILE_SEPARATOR + metaData.getDeployDbInitParam().getKeyFile();
        }

        Map<String, DeployUploadDmServerTask> ddfsUploadDmServerTaskMap = new HashMap<>();
        doCreateDDFSTasks(metaData, baseTaskMulList, ddfsDependTaskList, ddfsUploadDmServerTaskMap,
                metaData.getOsServerZipMap(), false, keyFile);

        return baseTaskMulList;
    }

    /**
     * Appends the DDFS cluster lists to baseTaskMulList. With needTipTask, a leading tip list is
     * added and host tasks move to level 1. When the DCS database runs under data watch, its
     * dmwatcher lists are built first with the shared upload map, so those hosts' uploads are
     * reused. ddfsUploadDmServerTaskMap and ddfsDependTaskList are filled for the caller.
     */
    private void doCreateDDFSTasks(DeployDDFSMetaData metaData, List<List<BaseDeployTask>> baseTaskMulList,
            List<BaseDeployTask> ddfsDependTaskList, Map<String, DeployUploadDmServerTask> ddfsUploadDmServerTaskMap,
            Map<String, String> osServerZipMap, boolean needTipTask, String keyFile) {
        List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
        List<BaseDeployTask> baseTaskList = null;
        int taskLevel = 0;

        if (needTipTask) {
            taskLevel = 0;
            DeployTipTask configEpTask = new DeployTipTask("配置DFS");
            configEpTask.setTaskLevel(taskLevel);
            baseTaskList = new ArrayList<>();
            baseTaskList.add(configEpTask);
            baseTaskMulList.add(baseTaskList);
        }

        boolean dcsIsPs = metaData.isDcsIsPs();
        Map<String, String> dcsKeyMap = new HashMap<>();
        List<List<BaseDeployTask>> dcsDbTaskList = null;
        if (dcsIsPs) {
            // The DCS database deployment takes the cluster's SSL settings and server zips before
            // its tasks are built.
            DeployMetaData dmwatcherMetaData = metaData.getDcsDmwatcherMetaData();
            dmwatcherMetaData.setSslDir(metaData.getSslDir());
            dmwatcherMetaData.setSslPwd(metaData.getSslPwd());
            dmwatcherMetaData.setOsServerZipMap(osServerZipMap);

            // needAp is false, so no AP service is registered on the DCS database hosts.
            dcsDbTaskList = createDwV3Tasks(dmwatcherMetaData, (needTipTask ? 1 : 0), ddfsUploadDmServerTaskMap, false);
            baseTaskMulList.addAll(dcsDbTaskList);
        }

        for (DeployMainframe mainframe : mainframeList) {
            if (needTipTask) {
                taskLevel = 1;
            } else {
                taskLevel = 0;
            }

            List<DeployEp> epList = mainframe.getEpList();
            if (epList.size() == 0) {
                continue;
            }

            baseTaskList = new ArrayList<>();

            DeployUploadDmServerTask deployDmServerFileTask = null;
            // A host that already has an upload task, for instance from the DCS database tasks,
            // reuses it and gets no new upload in this list.
            if (ddfsUploadDmServerTaskMap.get(mainframe.getHost()) == null) {
                deployDmServerFileTask = new DeployUploadDmServerTask(mainframe,
                        osServerZipMap.get(mainframe.getHost()), keyFile);
                deployDmServerFileTask.setTaskLevel(taskLevel);
                baseTaskList.add(deployDmServerFileTask);
                ddfsUploadDmServerTaskMap.put(mainframe.getHost(), deployDmServerFileTask);
            } else {
                deployDmServerFileTask = ddfsUploadDmServerTaskMap.get(mainframe.getHost());
            }
            for (DeployEp deployEp : epList) {
                // Under data watch, these databases are already covered by the dmwatcher task
                // lists built above.
                if (dcsIsPs && deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DCS_DB) {
                    continue;
                }
                if (needTipTask) {
                    taskLevel = 1;
                } else {
                    taskLevel = 0;
                }

                // dcsKeyMap is shared across all hosts, so each host and key path pair gets only
                // one key generation task.
                doCreateDDFSEpTask(mainframe, metaData, deployEp, baseTaskList, deployDmServerFileTask, taskLevel,
                        ddfsDependTaskList, dcsDbTaskList, dcsKeyMap);
            }
            if (!mainframe.isWin()) {
                DeployChangePowerTask deployChangePowerTask = new DeployChangePowerTask(mainframe);

                for (int i = 0; i < baseTaskList.size(); i++) {
                    BaseDeployTask baseDeployTask = baseTaskList.get(i);
                    if (!(baseDeployTask instanceof DeployUploadDmServerTask)) {
                        deployChangePowerTask.addDependentTask(baseDeployTask);
                    }
                }
                baseTaskList.add(deployChangePowerTask);
            }

            baseTaskMulList.add(baseTaskList);
        }
    }

    /**
     * Decides whether a host needs its own upload when a new DDFS cluster is deployed alongside.
     * Returns a new upload task when the host is not in the cluster, or when it uses a different
     * server path there. Returns null when the cluster already uploads to the same server path;
     * callers then reuse the cluster's task from their upload map.
     */
    private DeployUploadDmServerTask doCreateDeployUploadDmServerTask(DeployMainframe mainframe,
            BaseDeployDDFSMetaData metaData, String keyFile) {

        boolean exist = false;
        boolean sameServerPath = false;
        DeployUploadDmServerTask deployDmServerFileTask = null;

        for (DeployMainframe ddfsDeployMainframe : metaData.getDdfsMetaData().getDeployMainframes()) {
            if (ddfsDeployMainframe.getMainframe().getId().equals(mainframe.getMainframe().getId())) {
                exist = true;
                if (ddfsDeployMainframe.getServerPath().equals(mainframe.getServerPath())) {
                    sameServerPath = true;
                }
                break;
            }
        }

        if (!exist) {
            deployDmServerFileTask = new DeployUploadDmServerTask(mainframe,
                    metaData.getOsServerZipMap().get(mainframe.getHost()), keyFile);
        } else {
            if (!sameServerPath) {
                deployDmServerFileTask = new DeployUploadDmServerTask(mainframe,
                        metaData.getOsServerZipMap().get(mainframe.getHost()), keyFile);
            }
        }

        return deployDmServerFileTask;
    }

    /**
     * Adds an AP service registration for the host at the given level, with default process
     * parameters. The task waits on each of the given dependencies.
     */
    private void doCreateApService(DeployMetaData metaData, DeployMainframe mainframe,
            List<BaseDeployTask> baseTaskList, int taskLevel, BaseDeployTask[] dependTasks, String dfsIniFile) {

        DeployServiceTask regDmApServiceTask = new DeployServiceTask(mainframe, metaData.getDmApServiceName(),
                mainframe.getServerPath(), "AP", new ProcessParams());

        regDmApServiceTask.setTaskLevel(taskLevel);

        // The array itself may be null; its elements are added as given.
        if (dependTasks != null) {
            for (BaseDeployTask dependTask : dependTasks) {
                regDmApServiceTask.addDependentTask(dependTask);
            }
        }

        baseTaskList.add(regDmApServiceTask);
    }

    /**
     * Builds tasks for databases placed on DDFS, optionally preceded by a new cluster. For each
     * host, a tip list is added first. A second list then holds the upload (or the reused cluster
     * upload) and, for each DB-on-DDFS endpoint: init on DDFS, add to DFS, an optional dfs.ini
     * change, an optional service, and the server start.
     */
    private List<List<BaseDeployTask>> createDbOnDDFSTasks(DeployDbOnDDFSMetaData metaData) {
        List<List<BaseDeployTask>> baseTaskMulList = new ArrayList<>();
        List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
        List<BaseDeployTask> baseTaskList = null;

        int taskLevel = 0;

        String keyFile = "";

        if (metaData.getDeployDbInitParam() != null
                && StringUtil.isNotEmpty(metaData.getDeployDbInitParam().getKeyFile())) {
            keyFile = deployUploadPath + SystemUtil.FILE_SEPARATOR + metaData.getDeployId() + SystemUtil.FILE_SEPARATOR
                    + "key" + SystemUtil.FILE_SEPARATOR + metaData.getDeployDbInitParam().getKeyFile();
        }

        Map<String, DeployUploadDmServerTask> ddfsUploadDmServerTaskMap = new HashMap<>();

        List<BaseDeployTask> ddfsDependTaskList = new ArrayList<>();

        if (metaData.needNewDDFS()) {
            doCreateDDFSTasks(metaData.getDdfsMetaData(), baseTaskMulList, ddfsDependTaskList,
                    ddfsUploadDmServerTaskMap, metaData.getOsServerZipMap(), true, keyFile);
        }

        for (DeployMainframe mainframe : mainframeList) {
            taskLevel = 0;

            // Each host contributes a tip list of its own at level 0 before its task list.
            DeployTipTask configEpTask = new DeployTipTask("配置前端库");
            configEpTask.setTaskLevel(taskLevel);
            baseTaskList = new ArrayList<>();
            baseTaskList.add(configEpTask);
            baseTaskMulList.add(baseTaskList);
            List<DeployEp> epList = mainframe.getEpList();

            if (epList.size() == 0) {
                continue;
            }

            baseTaskList = new ArrayList<>();

            taskLevel = 1;
            DeployUploadDmServerTask deployDmServerFileTask = doCreateDeployUploadDmServerTask(mainframe, metaData,
                    keyFile);

            if (deployDmServerFileTask != null) {
                deployDmServerFileTask.setTaskLevel(taskLevel);

                baseTaskList.add(deployDmServerFileTask);
            } else {
                deployDmServerFileTask = ddfsUploadDmServerTaskMap.get(mainframe.getHost());
                deployDmServerFileTask.addDeployPath(mainframe.getDeployPath());
            }
            for (DeployEp deployEp : epList) {
                taskLevel = 1;

                // Endpoints of any other type on the host get no tasks here.
                if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DB_ON_DDFS) {
                    taskLevel++;

                    configEpTask = new DeployTipTask("配置实例-" + deployEp.getFullName());
                    configEpTask.addDependentTask(deployDmServerFileTask);
                    addDependToStartDrsTask(ddfsDependTaskList, configEpTask);
                    configEpTask.setTaskLevel(taskLevel);
                    baseTaskList.add(configEpTask);

                    taskLevel++;

                    DeployInitDbOnDDFSTask initDbOnDDFSTask = new DeployInitDbOnDDFSTask(deployEp,
                            metaData.getDmInitIniKeyValues((DeployDbOnDDFS) deployEp));
                    initDbOnDDFSTask.addDependentTask(configEpTask);

                    // Besides its tip, initialisation waits directly for every DRS start of the
                    // new cluster.
                    for (BaseDeployTask task : ddfsDependTaskList) {
                        if (task instanceof DeployStartDRSTask) {
                            initDbOnDDFSTask.addDependentTask(task);
                        }
                    }

                    initDbOnDDFSTask.setTaskLevel(taskLevel);

                    baseTaskList.add(initDbOnDDFSTask);

                    DeployAddDbToDFSTask deployAddDbToDFSTask = new DeployAddDbToDFSTask(
                            metaData.getDeployDDFS().getDeployDcsHost(), metaData.getDeployDDFS().getDeployDcsPort());
                    deployAddDbToDFSTask.addDb(deployEp);
                    deployAddDbToDFSTask.addDependentTask(initDbOnDDFSTask);
                    deployAddDbToDFSTask.setTaskLevel(taskLevel);

                    baseTaskList.add(deployAddDbToDFSTask);

                    DeployModifyDfsIniTask modifyDfsIniTask = null;

                    // dfs.ini is modified when a data-watch DRS exists for this endpoint or the
                    // DDFS settings carry overrides. Otherwise the start depends only on the
                    // add-database step.
                    if (metaData.existPsDeployDRS(deployEp)
                            || (metaData.getDeployDDFS().getModifyDfsIniValueMap() != null
                                    && metaData.getDeployDDFS().getModifyDfsIniValueMap().size() > 0)) {
                        modifyDfsIniTask = new DeployModifyDfsIniTask(deployEp, metaData.getDFSIniKeyValues(deployEp),
                                metaData.getDeployDDFS().getModifyDfsIniValueMap(), deployEp.getDmDfsIniPath());
                        modifyDfsIniTask.addDependentTask(initDbOnDDFSTask);
                        modifyDfsIniTask.setTaskLevel(taskLevel);
                        baseTaskList.add(modifyDfsIniTask);
                    }

                    DeployStartDmServerTask startDmServerTask = new DeployStartDmServerTask(deployEp,
                            metaData.getLoginUserName(), metaData.getLoginPassword(),
                            metaData.getSslFilePathOnDem(deployUploadPath, SystemUtil.FILE_SEPARATOR),
                            metaData.getSslLoginUrl(deployUploadPath, SystemUtil.FILE_SEPARATOR), false, false,
                            metaData.isDeployAsService()
                                    ? deployEp.getDmService(metaData.getDmserverServiceInfixName())
                                    : null);

                    // With services, the start waits for the registration, which itself waits for
                    // the DFS registration and any dfs.ini change. Without services, the start
                    // waits for those two directly.
                    if (metaData.isDeployAsService()) {
                        DeployServiceTask dmServiceTask = new DeployServiceTask(mainframe,
                                deployEp.getDmService(metaData.getDmserverServiceInfixName()),
                                mainframe.getServerPath(), "DB", ((DeployRacEp) deployEp).getProcessParams(false));

                        dmServiceTask.setTaskLevel(taskLevel);
                        dmServiceTask.addDependentTask(deployAddDbToDFSTask);

                        if (modifyDfsIniTask != null) {
                            dmServiceTask.addDependentTask(modifyDfsIniTask);
                        }

                        baseTaskList.add(dmServiceTask);

                        startDmServerTask.addDependentTask(dmServiceTask);
                    } else {
                        startDmServerTask.addDependentTask(deployAddDbToDFSTask);

                        if (modifyDfsIniTask != null) {
                            startDmServerTask.addDependentTask(modifyDfsIniTask);
                        }
                    }
                    startDmServerTask.setTaskLevel(taskLevel);
                    baseTaskList.add(startDmServerTask);
                }
            }

            // The AP service registration sits at level 2 and depends only on the upload.
            if (metaData.isDeployAsService()) {
                taskLevel = 2;
                doCreateApService(metaData, mainframe, baseTaskList, taskLevel,
                        new BaseDeployTask[] { deployDmServerFileTask }, epList.get(0).getDmDfsIniPath());
            }

            baseTaskMulList.add(baseTaskList);
        }
        return baseTaskMulList;
    }

	/**
	 * Adds one endpoint's configure and start tasks to taskList and wires them into dependMap, the
	 * shared list of tasks built for earlier endpoints. Dependencies run both ways because
	 * endpoints arrive in any order: a new task depends on matching earlier tasks, and earlier
	 * tasks get the new one as a dependency. dcsKeyMap is shared across calls so each host and key
	 * path pair gets only one key-generation task.
	 */
	// Builds the deploy task graph for DDFS endpoints (DSS, DCS, DRS, DRAS) and for the DM monitor's CSSM service.
	private void doCreateDDFSEpTask(DeployMainframe mainframe, DeployDDFSMetaData metaData, DeployEp deployEp,
			List<BaseDeployTask> taskList, DeployUploadDmServerTask uploadTask, int level,
			List<BaseDeployTask> dependMap, List<List<BaseDeployTask>> dcsDbDmWathcerTasks,
			Map<String, String> dcsKeyMap) {
		// level is raised twice: the tip goes one level below the caller and the real tasks one
		// level below the tip. For example, level 1 puts the tip at 2 and the tasks at 3.
		level++;
		// Tips for DRS endpoints put the DRS mode text before the instance name.
		String taskName = "配置" + (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DRS
				? ((DeployDRS) deployEp).getModeStr() + " " : "") + deployEp.getDisplayInstName(false, true, true);
		DeployTipTask tipConfigTask = new DeployTipTask(taskName);
		tipConfigTask.addDependentTask(uploadTask);
		tipConfigTask.setTaskLevel(level);
		taskList.add(tipConfigTask);
		level++;

		// DSS: init, an optional service registration, then the start. The start is recorded in
		// dependMap.
		if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DSS) {
			DeployDSSInitTask initDssTask = new DeployDSSInitTask((DeployDSS) deployEp);
			initDssTask.addDependentTask(tipConfigTask);
			initDssTask.setTaskLevel(level);
			taskList.add(initDssTask);
			// 启动DSS任务执行
			DeployStartDSSTask startDssTask = null;
			// With services, the DSS start is given the service name and waits for the
			// registration, which follows init.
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
			dependMap.add(startDssTask);

			// Any add-FD-and-DSS task already built for a DCS now also waits for this DSS start.
			// DSS starts added later are linked when the DCS branch scans dependMap.
			for (BaseDeployTask o : dependMap) {
				if (o instanceof DeployAddFdAndDssTask) {
					o.addDependentTask(startDssTask);
				}
			}
		} else if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DCS_DB) {
			// DCS database: init with the DCS deployment's init parameters, an optional service,
			// then the start. The start is recorded in dependMap.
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
			// DCS starts created before this database now wait for it; later ones pick it up from
			// dependMap themselves.
			for (BaseDeployTask deployDCSEpTask : dependMap) {
				if (deployDCSEpTask instanceof DeployStartDCSTask) {
					deployDCSEpTask.addDependentTask(startDCSDbTask);
				}
			}
			taskList.add(startDCSDbTask);
			dependMap.add(startDCSDbTask);
		} else if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DCS) {
			// 设置正确的dcs db 关联
			((DeployDCS) deployEp)
					.setDeployDCSDb(metaData.isDcsIsPs() ? metaData.getDeployDCSDb(((DeployDCS) deployEp))
							: metaData.getDeployPrimaryOrNormalDCSDb());
			// isDcsPm marks a DCS that gets a start. Without data watch that is every DCS. Under
			// data watch it is only the DCS whose DCS database has mode 2.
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
			// Under data watch, that DCS first starts the primary and standby DCS database
			// servers. It waits for every task in the DCS database dmwatcher lists.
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
			// A key generation task is created when this host has no recorded key path yet, or a
			// different one, and the path is then recorded. For example, two DCS on one host with
			// the same key path share one generated key.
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
			// dcs.ini is written to the DCS's own ini path, which replaces the default path lookup
			// of the sub-ini task.
			DeploySubIniConifgTask dcsIniTask = new DeploySubIniConifgTask(deployEp, "dcs.ini",
					((DeployDCS) deployEp).getDcsIniKeyValues(metaData.isDcsIsPs()), false) {
				@Override
				protected String getIniFilePath() {
					return ((DeployDCS) this.deployEp).getDcsIniPath();
				}
			};
			if (dkeyTask != null) {
				dcsIniTask.addDependentTask(dkeyTask);
			}
			dcsIniTask.addDependentTask(tipConfigTask);
			dcsIniTask.setTaskLevel(level);
			taskList.add(dcsIniTask);
			DeployStartDCSTask startDcsTask = null;
			// With services, every DCS registers a service after dcs.ini, but only a DCS marked
			// isDcsPm gets a start task.
			if (metaData.isDeployAsService()) {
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
			// The start waits for every DCS database start already in dependMap, for all DCS
			// database dmwatcher tasks, and for this DCS's own database start when one was
			// created.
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
				// Registering FDs and DSS waits for the DCS start and for every DSS start so far.
				// DSS starts added later link in from the DSS branch.
				DeployAddFdAndDssTask dssTask = new DeployAddFdAndDssTask((DeployDCS) deployEp,
						metaData.getDeployDSSList(), metaData.getFdList());
				dssTask.addDependentTask(startDcsTask);
				dssTask.setTaskLevel(level);
				taskList.add(dssTask);
				dependMap.add(dssTask);
				for (BaseDeployTask o : dependMap) {
					if (o instanceof DeployStartDSSTask) {
						dssTask.addDependentTask(o);
					}
				}
				// DRS groups are added after FDs and DSS. Every DRS start already present is made
				// to wait for this step; later DRS starts add it while scanning dependMap.
				DeployAddDrsAndGroupTask drsTask = new DeployAddDrsAndGroupTask((DeployDCS) deployEp,
						metaData.getDeployDRSGroupList());
				drsTask.addDependentTask(dssTask);
				drsTask.setTaskLevel(level);
				taskList.add(drsTask);
				dependMap.add(drsTask);
				for (BaseDeployTask o : dependMap) {
					if (o instanceof DeployStartDRSTask) {
						o.addDependentTask(drsTask);
					}
				}
			}
		} else if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DRS) {
			// DRS: drs.ini at the DRS's own path, an optional service, then the start.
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
			// The start is added to dependMap before the scan, so the loop also meets this task.
			// The mode tests below need two different modes, so they never link the task to
			// itself.
			dependMap.add(startDrsTask);
			for (BaseDeployTask deployDSSEpTask : dependMap) {
				if (deployDSSEpTask instanceof DeployAddDrsAndGroupTask) {
					startDrsTask.addDependentTask(deployDSSEpTask);
				}
				if (deployDSSEpTask instanceof DeployStartDRASTask) {
					startDrsTask.addDependentTask(deployDSSEpTask);
				}
				// A mode 3 DRS waits for each mode 2 DRS met so far. A mode 2 DRS becomes a
				// prerequisite of each mode 3 DRS met earlier. Mode 2 therefore always starts
				// first, whatever the order; getExitDdfs groups mode 2 as primary and mode 3 as
				// standby.
				if (deployDSSEpTask instanceof DeployStartDRSTask) {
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
			dependMap.add(startDrsTask);

		} else if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DRAS) {
			// DRAS: dras.ini, an optional service, then the start. It waits for the add-DRS-group
			// task, and every DRS start already known waits for it.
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
			dependMap.add(startDrasTask);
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
	 * Builds the CSS monitor tasks at one level. The ini configuration follows the upload. A CSSM
	 * service is registered when the deployment uses services. A start task is added only when the
	 * monitor is set to start. The ini comes from deployDmMonitor, while the service and the start
	 * read metaData.getDmmonitor().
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
	
	/**
	 * Builds task lists for the earlier single-instance and data-watch deployments: one list per
	 * host, plus optional lists for a new DDFS cluster, a backup host and a separate monitor host.
	 * The monitor is used only in data-watch (PS) setups. Data comes from one of three sources: a
	 * new database prepared on the first instance and copied to the rest, a backup of an existing
	 * database restored on each instance, or DDFS, where nothing is copied.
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
		// The key path is built only when a key was uploaded. With an existing database it is
		// cleared again below, so no key is passed.
		if(StringUtil.isNotEmpty(metaData.getDeployDbInitParam().getKeyFile())){
			keyFile = new StringBuilder(String.valueOf(deployUploadPath)).append(SystemUtil.FILE_SEPARATOR).append(metaData.getDeployId()).append(SystemUtil.FILE_SEPARATOR)
					.append("key").append(SystemUtil.FILE_SEPARATOR).append(metaData.getDeployDbInitParam().getKeyFile()).toString();
		}
		//所有DDFS安装集群配置成功后，启动DRS相关任务
		Map<String, DeployUploadDmServerTask> ddfsUploadDmServerTaskMap = new HashMap<String, DeployUploadDmServerTask>();
		List<BaseDeployTask> ddfsDependTaskList  = new ArrayList<BaseDeployTask>();
		DeployTipTask configDdfsDbTask = null;
		boolean needNewDDFS = false;//是否需要新装集群
		// Only metadata that carries DDFS settings can ask for a new cluster. Its lists and a tip
		// list then come first.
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
		// When the existing database sits on a host outside the deployment, that host gets its own
		// list: an upload, then an RMAN backup into the bak zip. Hosts are matched by mainframe
		// id.
		if (metaData.getDeployExistDb() != null) {
			keyFile = "";
			DeployMainframe mainframe = metaData.getDeployExistDb().getDeployMainframe();
			for(DeployMainframe tmpMainframe : mainframeList){
				if(tmpMainframe.getMainframe().getId().equals(mainframe.getMainframe().getId())){
					existDbOnDeployMainframe = true;
					break;
				}
			}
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
		
		// The first instance not on DDFS prepares the data file zip, and every later one copies
		// it, waiting for that preparation.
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
			taskLevel = 0;
			if(needNewDDFS){
				//需要新装dfs集群之后才能进行后续任务
				taskLevel = 1;
			}
			List<DeployEp> epList = mainframe.getEpList();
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
			if(deployDmServerFileTask != null){
				deployDmServerFileTask.setTaskLevel(taskLevel);
				baseTaskList.add(deployDmServerFileTask);
			}else{
				//复用DDFS任务中该主机的上传任务
				deployDmServerFileTask = ddfsUploadDmServerTaskMap.get(mainframe.getHost());
				deployDmServerFileTask.addDeployPath(mainframe.getDeployPath());
			}
			// When the backup runs on a host outside the deployment, each host's upload waits for
			// it. When the backup host is one of the deployed hosts, the backup is created there,
			// and restores made on earlier hosts are made to wait for it.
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
			// Instances are grouped by watcher. Each group gets one dmwatcher start which, in PS
			// mode, waits for every server start in the group.
			List<List<DeployEp>> watcherPsEps = mainframe.getWatcherPsEps();
			List<DeployEp> eps;
			for (int i = 0; i < watcherPsEps.size(); i++) {
				taskLevel = 1;
				eps = watcherPsEps.get(i);
				// The last flag is true for versions before dmwatcher 3.0; the service name is
				// used only when deploying as services.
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
					// With a new cluster: init on DDFS after the DRS starts, register with the
					// DCS, and rewrite dfs.ini when a data-watch DRS or overrides exist. Otherwise
					// a remote dminit runs.
					if(needNewDDFS){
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
					// The start is created first and collects its prerequisites as each config
					// task is added below. The MPP flag is true for types 1 and 4.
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
						// Data is prepared, copied or restored only when the database is not on
						// DDFS.
						if (metaData.getDeployExistDb() == null) {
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
							// Each instance restores the existing database's backup after its own
							// init. If the backup host comes later, the backup dependency is added
							// at that point.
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
					// dm.ini waits for init and for whichever data step ran, so the data files are
					// in place before the ini is written.
					DeployDmIniConfigTask dmIniConfigTask = new DeployDmIniConfigTask(deployEp, deployEp
							.getDmIniKeyValues(metaData.getType() == 1 || metaData.getType() == 4, metaData.isPs(),
									false, false));
					baseTaskList.add(dmIniConfigTask);
					dmIniConfigTask.setTaskLevel(taskLevel);
					dmIniConfigTask.addDependentTask(dbInitTask);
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
					// Types 1 and 4 also write dmmpp.ini from the shared MPP key values.
					if (metaData.getType() == 1 || metaData.getType() == 4) {
						DeploySubIniConifgTask dmMppIniTask = new DeploySubIniConifgTask(deployEp, "dmmpp.ini",
								metaData.getMppIniKeyValues(), true);
						baseTaskList.add(dmMppIniTask);
						dmMppIniTask.setTaskLevel(taskLevel);
						dmMppIniTask.addDependentTask(dmIniConfigTask);
						startDmServerTask.addDependentTask(dmMppIniTask);
					}
					// In PS mode, the first instance of a watcher group creates the group's
					// dmwatcher.ctl locally. Later members copy that file after it has been
					// created.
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
						startDmWatcherTask.addDependentTask(startDmServerTask);
					}
					// Service registration follows dm.ini, and the start waits for it.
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
				taskLevel = 1;
				// PS only: a tip, dmwatcher.ini for the whole group, an optional service and the
				// dmwatcher start. The monitor is attached to the first group found on the monitor
				// host.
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
			if(metaData.isDeployAsService()){//添加配置AP的Service任务
				taskLevel = 1;
				if(needNewDDFS){
					taskLevel = 2;
				}
				doCreateApService(metaData, mainframe, baseTaskList, taskLevel,
						new BaseDeployTask[]{deployDmServerFileTask},null);
			}	
			// On non-Windows hosts the permission task waits for everything in the list except
			// uploads and is added last.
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
		// A monitor on a host with no instances gets its own list with an upload, a tip and the
		// monitor tasks, all at the top levels.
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
	
	/**
	 * 创建dmwatcher v3部署所需的任务
	 * @param metaData 部署配置
	 * @return 按主机分组的任务列表
	 */
	private List<List<BaseDeployTask>> createDwV3Tasks(DeployMetaData metaData,int baseTaskLevel,Map<String, DeployUploadDmServerTask>  uploadDmServerTaskMap , boolean needAp) {
		List<List<BaseDeployTask>> baseTaskMulList = new ArrayList<>();	
		List<DeployMainframe> mainframeList = new ArrayList<>();
		Map<String, List<DeployEp>> mainframeEpMap = new HashMap<>();
		List<DeployGroup> groups = metaData.getDeployGroups();
		// Hosts are collected in first-seen order across groups, together with their instances. A
		// RAC group (mode 2) is expanded into its node instances.
		for (DeployGroup deployGroup : groups) {
			for(DeployEp deployEp : deployGroup.getAllEpList()) {
				if(deployEp.getEpMode() == 2) { //rac实例
					 List<DeployEp> racEpList=((DeployRacEps)deployEp).getEps();
					 //rac主机，要求其中需要操作的机器 要在最后操作
					 for (DeployEp racEp : racEpList) {
						// For a host seen before, the stored mainframe object is replaced by this
						// RAC node's object at the same position. List order is kept, but the host
						// now carries the RAC node's mainframe.
						if(mainframeEpMap.get(racEp.getDeployMainframe().getHost())!=null){
							DeployMainframe existMainframe=null;
							for(DeployMainframe deployMainframe :mainframeList) {
								if(deployMainframe.getHost().equals(racEp.getDeployMainframe().getHost())) {
									existMainframe=deployMainframe;
									break;
								}
							}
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
		if(!metaData.isPs()) { //单机时，不部署监视器
			deployDmMonitor = null;
		}
		int taskLevel = baseTaskLevel;
		   //上传路径
		String dataFileBakZipPath = new StringBuilder(String.valueOf(deployUploadPath)).append(SystemUtil.FILE_SEPARATOR).append(metaData.getDeployId())
				.append(SystemUtil.FILE_SEPARATOR).append("bak").append(SystemUtil.FILE_SEPARATOR).append("datafileBak.zip").toString();
		String keyFile = "";
		if(StringUtil.isNotEmpty(metaData.getDeployDbInitParam().getKeyFile())) {
			keyFile =new StringBuilder(String.valueOf(deployUploadPath)).append(SystemUtil.FILE_SEPARATOR).append(metaData.getDeployId())
						.append(SystemUtil.FILE_SEPARATOR).append("key").append(SystemUtil.FILE_SEPARATOR).append(metaData.getDeployDbInitParam().getKeyFile()).toString();
		}
		DeployBackupDbByRmanTask backupDbTask = null; //备份数据库任务(如果带备份，则只有一个备份任务)
		boolean existDbOnDeployMainframe = false;
		if(metaData.getDeployExistDb() != null) { //已存在的Ep
			keyFile = "";
			
			DeployMainframe mainframe = metaData.getDeployExistDb().getDeployMainframe();
			for(DeployMainframe tmpMainframe : mainframeList) {
				// Hosts are matched by host string here, where createTasks matches by mainframe
				// id.
				if(tmpMainframe.getHost().equals(mainframe.getHost())) {
					existDbOnDeployMainframe = true;
					break;
				}
			}
			if(!existDbOnDeployMainframe) { //已有数据库，且不在待部署ep列表中
				baseTaskList = new ArrayList<>();
				deployDmServerFileTask= new DeployUploadDmServerTask(mainframe,metaData.getOsServerZipMap().get(mainframe.getHost()),keyFile);
				deployDmServerFileTask.setTaskLevel(taskLevel);
				uploadDmServerTaskMap.put(mainframe.getHost(), deployDmServerFileTask);
				baseTaskList.add(deployDmServerFileTask);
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
			taskLevel =baseTaskLevel;
			List<DeployEp> epList = mainframeEpMap.get(mainframe.getHost());
			if(epList.size() == 0) {
				continue;
			}
			baseTaskList = new ArrayList<>();
			// Every host gets its own upload here and overwrites any earlier entry for that host
			// in uploadDmServerTaskMap. The DDFS builder reads that map afterwards.
			deployDmServerFileTask= new DeployUploadDmServerTask(mainframe,metaData.getOsServerZipMap().get(mainframe.getHost()),keyFile);
			uploadDmServerTaskMap.put(mainframe.getHost(), deployDmServerFileTask);
			deployDmServerFileTask.setTaskLevel(taskLevel);
			baseTaskList.add(deployDmServerFileTask);
			// The existing database's host creates the backup at the host's base level. Restores
			// made on earlier hosts are made to wait for it.
			if(metaData.getDeployExistDb() != null && backupDbTask == null && metaData.getDeployExistDb().getDeployMainframe().getMainframe().getId().equals(mainframe.getMainframe().getId())) { //数据库处理该主机
				backupDbTask = new DeployBackupDbByRmanTask(mainframe, metaData.getDeployExistDb().getDbIniPath(), metaData.getDeployExistDb().getDbDcrIniPath(),  dataFileBakZipPath, metaData, true);
				backupDbTask.setTaskLevel(taskLevel);
				backupDbTask.addDependentTask(deployDmServerFileTask); //备份依赖；解压
				baseTaskList.add(backupDbTask);
				for(DeployRestoreDbByRmanTask restoreDbTask : restoreDbTasks) { //还原依赖备份
					restoreDbTask.addDependentTask(backupDbTask);
				}
			}
			List<List<DeployEp>> watcherPsEps =mainframe.getWatcherPsEps();
			List<DeployEp> eps=null;
			DeployRacMetaData racMetaData =null;
			DeployRacEp initRacDbEp=null;
			DeployRacTasks racTasks=null;
			// ASM init tasks created on this host so far; each new one waits for the earlier ones.
			List<DeployRacAsmInitTask> asmInitTasks=new ArrayList<>();
			for (int i = 0; i < watcherPsEps.size(); i++) {//添加部分任务
				taskLevel=baseTaskLevel + 1;
				eps = watcherPsEps.get(i);
				racTasks=null;
				// One dmwatcher start for each watcher group on this host.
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
						// For each RAC group, keyed by instance name, the shared tasks are kept in
						// a DeployRacTasks created the first time the group is seen.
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
							// With no backup yet, this RAC group becomes the backup source and
							// keeps the task as its RAC backup. Any other RAC group gets one
							// restore task instead.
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
						// RAC-specific steps sit at the base level plus 2, one below the tip.
						taskLevel=baseTaskLevel + 2;
						//1.5 ASM目录初始化
						if(racTasks.getRacAsmInitTask()==null){
							// ASM init runs once per RAC group and also waits for the ASM inits
							// already created on this host.
							DeployRacAsmInitTask asmInitTask = new DeployRacAsmInitTask(deployEp, racMetaData, racMetaData.isClearShareDisks() ? racMetaData.getRawFiles() : null);
							asmInitTask.addDependentTask(configEpTask); //注册的前置任务(部属服务任务)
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
							// Once the group's disk group task exists, it also waits for this ASM
							// start, so disk groups need every node's ASM server.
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
							// The first node initialises the group's RAC database with the list of
							// its peers. It becomes the source that later nodes copy their conf
							// zip from.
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
							if(racTasks.getRacCreateDiskGroupTask()!=null) {
								initRacDbTask.addDependentTask(racTasks.getRacCreateDiskGroupTask());
							}
							else {
								initRacDbTask.addDependentTask(startDmcssTask);
							}
							initRacDbTask.setTaskLevel(taskLevel);
							baseTaskList.add(initRacDbTask);
							racTasks.setRacInitRacDbTask(initRacDbTask);
							racTasks.setInitRacDbEp(initRacDbEp);
						}else {
							copyConfFileTask = new DeployCopyConfFileTask((DeployRacEp)deployEp, new StringBuilder(racLocalConfPath).append(SystemUtil.FILE_SEPARATOR).append(((DeployRacEp)deployEp).getEpConfPathName()).append(".zip").toString(), racMetaData.isHasRaw() && !racMetaData.isUseAsm() ? racLocalDbZipPath : "",racTasks.getInitRacDbEp());
							copyConfFileTask.addDependentTask(racTasks.getRacInitRacDbTask()); //等待rac库初始化完成后执行
							copyConfFileTask.setTaskLevel(taskLevel);
							baseTaskList.add(copyConfFileTask);
							racTasks.getCopyConfFileTasks().add(copyConfFileTask);
						}
						//rac 还原
						racTasks.setRacDataPrepareEpCount(racTasks.getRacDataPrepareEpCount()+1);
						// Counts the nodes of this RAC group processed so far. At the last node, a
						// restore group adds its restore after every copy task and the backup,
						// while the backup group prepares and backs up further below.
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
						// Non-RAC instance: a remote dminit, then a restore from the backup when
						// one already exists.
						remoteDbInitTask = new DeployRemoteInitDbTask(deployEp, metaData.getDeployDbInitParam());
						remoteDbInitTask.addDependentTask(configEpTask); //注册的前置任务
						remoteDbInitTask.setTaskLevel(taskLevel);
						baseTaskList.add(remoteDbInitTask);
						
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
					// RAC nodes use the RAC start variant. Their group gets one oguid and mode
					// task, created at its first node.
					if(deployEp instanceof DeployRacEp) {
						startDmServerTask = new DeployRacStartDmServerTask((DeployRacEp)deployEp, metaData.isDeployAsService() ? deployEp.getDmService(metaData.getDmserverServiceInfixName()) : null, true, metaData.getLoginUserName(), metaData.getLoginPassword(), metaData.getSslFilePathOnDem(deployUploadPath,SystemUtil.FILE_SEPARATOR), metaData.getSslLoginUrl(deployUploadPath,SystemUtil.FILE_SEPARATOR));
						if(racTasks.getDeployConfigOguidAndmodeTask()==null) {
							DeployConfigOguidAndModeTask  deployConfigOguidAndmodeTask=new DeployConfigOguidAndModeTask(deployRacEps, metaData.getLoginUserName(), metaData.getLoginPassword(), loginSslUrl, metaData.isPs());
							racTasks.setDeployConfigOguidAndmodeTask(deployConfigOguidAndmodeTask);
						}
					}else {
						startDmServerTask = new DeployStartDmServerTask(deployEp, metaData.getLoginUserName(), metaData.getLoginPassword(), metaData.getSslFilePathOnDem(deployUploadPath,SystemUtil.FILE_SEPARATOR), loginSslUrl, metaData.isPs(), metaData.getDmWatchType() == 1 || metaData.getDmWatchType() == 4, metaData.isDeployAsService() ? deployEp.getDmService(metaData.getDmserverServiceInfixName()) : null);
					}
					
					// dm.ini flags: MPP for watch types 1 and 4, PS, and a fourth flag that this
					// builder always sets true.
					DeployDmIniConfigTask dmIniConfigTask = new DeployDmIniConfigTask(deployEp,deployEp.getDmIniKeyValues(metaData.getDmWatchType() == 1 || metaData.getDmWatchType() == 4, metaData.isPs(), false,true));
					baseTaskList.add(dmIniConfigTask);
					dmIniConfigTask.setTaskLevel(taskLevel);
					// RAC dm.ini waits for this node's conf copy, or for the group init on the
					// first node, and also for the group restore when there is one.
					if(deployEp instanceof DeployRacEp) {
						if(copyConfFileTask != null) {
							dmIniConfigTask.addDependentTask(copyConfFileTask); // 前置任务-必须等conf复制完
						}else {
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
					// Set for the first MPP-type non-RAC instance when no backup exists yet. It
					// first gets a local dmarch.ini, then, after its own backup, the full
					// dmarch.ini that the start waits for.
					DeploySubIniConifgTask dmArchIniTask=null;
					if(deployEp instanceof DeployRacEp) {
						dmArchIniTask= new DeployRacSubIniConifgTask(deployEp, "dmarch.ini", deployEp.getDmArchIniKeyValues(metaData.getCommonDmArchIni()), false);
						racTasks.getArchIniConfigTasks().add(dmArchIniTask);
					}else {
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
						// When the backup group's last node is reached, data preparation waits for
						// all of the group's copy, dm.ini and dmarch.ini tasks. The RAC backup
						// created earlier is then levelled, wired after preparation and placed in
						// this list.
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
						// Every node of the backup RAC group starts only after the group backup.
						if(racTasks.getRacBackupDbTask() != null) { //需要配置rac备份ini之后再启动
							startDmServerTask.addDependentTask(racTasks.getRacBackupDbTask());
						}
					}else {
						// The first non-RAC instance, when no backup exists, becomes the backup
						// source once its dm.ini and dmarch.ini are done. Its server start waits
						// for that backup.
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
					
					if((metaData.getDmWatchType() == 1 || metaData.getDmWatchType() == 4) && needReConfigDmarch) {
						DeploySubIniConifgTask mppDmarchIniTask = new DeploySubIniConifgTask(deployEp, "dmarch.ini", deployEp.getDmArchIniKeyValues(metaData.getCommonDmArchIni()), false);
						mppDmarchIniTask.setTaskLevel(taskLevel);
						baseTaskList.add(mppDmarchIniTask);
						mppDmarchIniTask.addDependentTask(backupDbTask); //前置任务-必须等备份完成
						startDmServerTask.addDependentTask(mppDmarchIniTask); //启动前置任务需要在备份完成后
					}
					// Before dmwatcher 4.0, groups need dmwatcher.ctl. The first member creates
					// it, after the RAC backup when this node triggered one. RAC nodes copy it
					// once per RAC group, and later plain members copy it each time.
					if(!metaData.versionLargedmwatcher4_0()) {//4.0前均需要配置dmwatcher.ctl和dmwatcher.ini文件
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
					// A RAC node's dmwatcher waits for the group's oguid and mode task, which
					// follows the last node's server start. A plain instance waits for its own
					// start.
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
					
					// The oguid and mode task is placed only at the RAC group's last node, and it
					// waits for that node's start.
					if(deployEp instanceof DeployRacEp && racTasks.getRacDataPrepareEpCount()== deployRacEps.getEps().size()) { 
						racTasks.getDeployConfigOguidAndmodeTask().setTaskLevel(taskLevel);
						racTasks.getDeployConfigOguidAndmodeTask().addDependentTask(startDmServerTask);
						baseTaskList.add(racTasks.getDeployConfigOguidAndmodeTask());
					}
				}
				
				//配置dmwatcher.ini的任务
				taskLevel=baseTaskLevel + 1;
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
			// AP services are registered only when the caller asks for them; the DDFS builder
			// passes false.
			if(needAp && metaData.isDeployAsService()) {
				//2 创建AP服务程序
				taskLevel = baseTaskLevel + 1;
				doCreateApService(metaData, mainframe, baseTaskList, taskLevel, new BaseDeployTask[] {deployDmServerFileTask}, null);
			}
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
		
		// A monitor host without instances gets its own list, and its upload is recorded in the
		// shared map.
		taskLevel =baseTaskLevel ;
		if(metaData.isPs() && !configMonitor && deployDmMonitor != null && deployMonitorDmServerFileTask == null) { //未处理监视器
			DeployMainframe mainframe = metaData.getDmmonitor().getDeployMainframe();
			baseTaskList = new ArrayList<>();
			deployMonitorDmServerFileTask= new DeployUploadDmServerTask(mainframe,metaData.getOsServerZipMap().get(mainframe.getHost()),keyFile);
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
		// The monitor service is registered only when services are on and the monitor's
		// MonDwConfirm setting equals 1. The start then uses the service name; otherwise it gets
		// null.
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
	 * Builds EMPP task lists, one per host, with a chain for each instance: tip, init, mp.ini,
	 * optional data copy, dm.ini, optional service and start. In each raft of more than one BP,
	 * the first BP backs up and the rest restore. With more than one MP, the first MP is
	 * registered, stopped and backed up, and the rest restore. Shared lists order the starts
	 * across hosts: MP before BP and SP, the registration before them, and BP before SP.
	 */
	private List<List<BaseDeployTask>> createEmppTasks(DeployEMppMetaData metaData) {
		List<List<BaseDeployTask>> baseTaskMulList = new ArrayList<List<BaseDeployTask>>();
		List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
		List<BaseDeployTask> baseTaskList = null;
		int taskLevel = 0;
		String keyFile = "";
		if (StringUtil.isNotEmpty(metaData.getDeployDbInitParam().getKeyFile())) {
			keyFile = deployUploadPath + SystemUtil.FILE_SEPARATOR + metaData.getDeployId() + SystemUtil.FILE_SEPARATOR
					+ "key" + SystemUtil.FILE_SEPARATOR
					+ metaData.getDeployDbInitParam().getKeyFile();
		}
		// Folder path ending in the separator; names from getBakFileName are appended to it.
		String dataFileBakZipPath = deployUploadPath + SystemUtil.FILE_SEPARATOR + metaData.getDeployId()
				+ SystemUtil.FILE_SEPARATOR + "bak" + SystemUtil.FILE_SEPARATOR;
		String loginSslUrl = metaData.getSslLoginUrl(deployUploadPath, SystemUtil.FILE_SEPARATOR);

		// 注册实例
		DeployEMppAddEpTask regEpTask = null;
		// First backup task for each raft name; later BPs of the same raft restore from it.
		Map<String, BaseDeployTask> backupRaftDataTaskMap = new HashMap<String, BaseDeployTask>();
		BaseDeployTask mpReparedRaftDataTask = null;
		List<DeployEMppStartEpTask> startBpTaskList = new ArrayList<DeployEMppStartEpTask>();
		List<DeployEMppStartEpTask> startSpTaskList = new ArrayList<DeployEMppStartEpTask>();
		List<BaseDeployTask> dependRegSpTaskList = new ArrayList<BaseDeployTask>();
		BaseDeployTask mpBackupTask = null;
		List<DeployEMppStartEpTask> startMpTaskList = new ArrayList<DeployEMppStartEpTask>();

		for (DeployMainframe mainframe : mainframeList) {
			taskLevel = 0;
			List<DeployEp> epList = mainframe.getEpList();
			if (epList.size() == 0) {
				continue;
			}
			baseTaskList = new ArrayList<BaseDeployTask>();
			// 主机层
			DeployUploadDmServerTask deployDmServerFileTask = null;

			// Every EMPP host uploads its own server zip; there is no cluster reuse here.
			deployDmServerFileTask = new DeployUploadDmServerTask(mainframe,
					metaData.getOsServerZipMap().get(mainframe.getHost()), keyFile);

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
				if (deployEp.getEpType() == DeployEMppEp.EP_TYPE_BP && ((DeployBP) deployEp).getDeployRaft().getEpList().size() > 1) {
					// Only rafts with more than one member copy data; a single-member raft keeps
					// its own init.
					String raftName = ((DeployBP) deployEp).getDeployRaft().getName();
					if (backupRaftDataTaskMap.get(raftName) == null) {
						BaseDeployTask preparedRaftDataTask = new DeployMcopyPreparedRaftDataTask(deployEp,
								metaData.getLoginUserName(), metaData.getLoginPassword(), loginSslUrl, true);
						preparedRaftDataTask.setTaskLevel(taskLevel);
						baseTaskList.add(preparedRaftDataTask);
						// The raft's data preparation waits for every MP start and for the
						// registration made so far, as well as for mp.ini.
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
						// The preparation also joins dependRegSpTaskList, so a registration or MP
						// start made later is added to it as a prerequisite.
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
						// Later BPs of the raft restore that raft's backup after their mp.ini.
						backupOrRestoreTask = new DeployRestoreDbByRmanTask(deployEp,
								dataFileBakZipPath + getBakFileName(raftName));
						backupOrRestoreTask.setTaskLevel(taskLevel);
						baseTaskList.add(backupOrRestoreTask);
						if (mpIniConifgTask != null) {
							backupOrRestoreTask.addDependentTask(mpIniConifgTask);
						}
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
				if (deployEp.getEpType() == DeployEMppEp.EP_TYPE_MP && metaData.getMpList().size() > 1) {
					// The first MP prepares data, is registered, is stopped normally and is backed
					// up, in that order. Its start then waits for that backup.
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
							// For setups with several MPs, registration is created here so that it
							// comes before the backup. Tasks already in dependRegSpTaskList are
							// made to wait for it.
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
						// Later MPs restore the MP backup after their mp.ini.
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
				// dm.ini waits for init, mp.ini and any backup or restore, and the start waits for
				// dm.ini.
				baseTaskList.add(dmIniConfigTask);
				dmIniConfigTask.setTaskLevel(taskLevel);
				dmIniConfigTask.addDependentTask(dbInitTask);
				if (mpIniConifgTask != null) {
					dmIniConfigTask.addDependentTask(mpIniConifgTask);
				}
				startDmServerTask.addDependentTask(dmIniConfigTask);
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
				// BP and SP starts, and each MP start when there are several MPs, are listed so
				// that a later registration or MP start is added to them.
				if (deployEp.getEpType() == DeployEMppEp.EP_TYPE_BP) {
					startBpTaskList.add(startDmServerTask);
					dependRegSpTaskList.add(startDmServerTask);
				} else if (deployEp.getEpType() == DeployEMppEp.EP_TYPE_SP) {
					startSpTaskList.add(startDmServerTask);
					dependRegSpTaskList.add(startDmServerTask);
				} else if (deployEp.getEpType() == DeployEMppEp.EP_TYPE_MP && metaData.getMpList().size() > 1) {
					// dependency start after registration
					dependRegSpTaskList.add(startDmServerTask);
				}

				baseTaskList.add(startDmServerTask);

				// The MP start is recorded. With a single MP, the registration is made right after
				// its start. Every listed task that is not itself an MP start then waits for this
				// MP start, and the BP and SP linking below is skipped.
				if (deployEp.getEpType() == DeployEMppEp.EP_TYPE_MP) {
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
				// BP and SP starts wait for all MP starts and the registration made so far; tasks
				// created later link themselves in the MP branch.
				for (BaseDeployTask task : startMpTaskList) {
					startDmServerTask.addDependentTask(task);
				}

				if (regEpTask != null) {
					startDmServerTask.addDependentTask(regEpTask);
				}

				// Every SP start already made waits for this BP, and each SP waits for every BP
				// start made so far. BPs therefore start before SPs, whatever the host order.
				if (deployEp.getEpType() == DeployEMppEp.EP_TYPE_BP) {
					for (DeployEMppStartEpTask startEpTask : startSpTaskList) {
						startEpTask.addDependentTask(startDmServerTask);
					}
					continue;
				} else if (deployEp.getEpType() == DeployEMppEp.EP_TYPE_SP) {
					for (DeployEMppStartEpTask startEpTask : startBpTaskList) {
						startDmServerTask.addDependentTask(startEpTask);
					}
				}
			}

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
		if (dependTask != null) {
			regEpTask.addDependentTask(dependTask);
		}
		if (beDependTasks != null) {
			// Links in the reverse direction: each listed task gains the registration as a
			// prerequisite.
			for (BaseDeployTask task : beDependTasks) {
				task.addDependentTask(regEpTask);
			}
		}
		return regEpTask;
	}

	/**
	 * Builds a file name from StringUtil.md5 of the raft name, so any raft name maps to a name
	 * usable as a file. For example, "MP" gives datafileBak_ followed by that MD5 value and .zip.
	 */
	private String getBakFileName(String raftName) {
		return "datafileBak_" + StringUtil.md5(raftName) + ".zip";
	}

    /**
     * Builds Mcopy task lists, one per host: an upload, then for each instance a tip, dminit, data
     * seeding, dm.ini, dmarch.ini, an optional service and the start. The first instance overall
     * prepares its data and backs it up to the single bak zip. Every later instance restores from
     * that backup.
     */
    private List<List<BaseDeployTask>> createMcopyTasks(DeployMcopyMetaData metaData)
    {
        List<List<BaseDeployTask>> baseTaskMulList = new ArrayList<List<BaseDeployTask>>();
        List<DeployMainframe> mainframeList = metaData.getDeployMainframes();

        List<BaseDeployTask> baseTaskList = null;
        int taskLevel = 0;

        String dataFileBakZipPath = new StringBuilder(String.valueOf(deployUploadPath)).append(SystemUtil.FILE_SEPARATOR).append(metaData.getDeployId()).append(SystemUtil.FILE_SEPARATOR).append("bak").append(SystemUtil.FILE_SEPARATOR)
                .append("datafileBak.zip").toString();
        //加密文件再控制台服务器上的路径
        String keyFile = "";
        if(StringUtil.isNotEmpty(metaData.getDeployDbInitParam().getKeyFile()))
        {
            keyFile = new StringBuilder(String.valueOf(deployUploadPath)).append(SystemUtil.FILE_SEPARATOR).append(metaData.getDeployId()).append(SystemUtil.FILE_SEPARATOR).append("key").append(SystemUtil.FILE_SEPARATOR)
                    .append(metaData.getDeployDbInitParam().getKeyFile()).toString();
        }

        String loginSslUrl = metaData.getSslLoginUrl(deployUploadPath, SystemUtil.FILE_SEPARATOR);
        BaseDeployTask backupTask = null;
        List<BaseDeployTask> restoreTasks = new ArrayList<BaseDeployTask>();

        for(DeployMainframe mainframe : mainframeList)
        {
            taskLevel = 0;
            List<DeployEp> epList = mainframe.getEpList();
            if(epList.size() == 0)
                continue;
            baseTaskList = new ArrayList<BaseDeployTask>();

            //1、上传达梦服务
            DeployUploadDmServerTask deployDmServerFileTask = null;
            deployDmServerFileTask = new DeployUploadDmServerTask(mainframe, metaData.getOsServerZipMap().get(mainframe.getHost()), keyFile);
            deployDmServerFileTask.setTaskLevel(taskLevel);
            baseTaskList.add(deployDmServerFileTask);
            //配置实例
            List<DeployEp> eps = mainframe.getEpList();
            for(DeployEp deployEp : eps)
            {
                taskLevel = 1;
                DeployTipTask configEpTask = new DeployTipTask("配置实例" + deployEp.getDisplayInstName(false, true, true));
                configEpTask.addDependentTask(deployDmServerFileTask);
                configEpTask.setTaskLevel(taskLevel);
                baseTaskList.add(configEpTask);
                taskLevel++;
                BaseDeployTask dbInitTask = null;
                {
                    dbInitTask = new DeployRemoteInitDbTask(deployEp, metaData.getDeployDbInitParam());
                    dbInitTask.addDependentTask(configEpTask);
                    dbInitTask.setTaskLevel(taskLevel);
                    baseTaskList.add(dbInitTask);


                    //启动达梦服务
                    DeployStartDmServerTask startDmServerTask = new DeployStartDmServerTask(deployEp, metaData.getLoginUserName(), metaData.getLoginPassword(), metaData.getSslFilePathOnDem(deployUploadPath, SystemUtil.FILE_SEPARATOR),
                            loginSslUrl, false, false, metaData.isDeployAsService() ? deployEp.getDmService(metaData.getDmserverServiceInfixName()) : null);

                    //恢复备份
                    BaseDeployTask restoreTask = null;
                    // Only the first instance overall, not one per host, becomes the backup
                    // source.
                    if(backupTask == null)
                    {
                        DeployMcopyPreparedRaftDataTask preparedRaftDataTask = new DeployMcopyPreparedRaftDataTask(deployEp, metaData.getLoginUserName(), metaData.getLoginPassword(), loginSslUrl, true);
                        preparedRaftDataTask.setTaskLevel(taskLevel);
                        baseTaskList.add(preparedRaftDataTask);
                        preparedRaftDataTask.addDependentTask(dbInitTask);
                        startDmServerTask.addDependentTask(preparedRaftDataTask);


                        backupTask = new DeployBackupDbByRmanTask(mainframe, deployEp.getDmIniPath(), null, dataFileBakZipPath, metaData, false);
                        backupTask.setTaskLevel(taskLevel);
                        baseTaskList.add(backupTask);
                        backupTask.addDependentTask(preparedRaftDataTask);
                        startDmServerTask.addDependentTask(backupTask);
                        //之前创建的恢复任务都依赖备份任务
                        for(BaseDeployTask task : restoreTasks)
                        {
                            task.addDependentTask(backupTask);
                        }
                    }
                    else
                    {
                        // Each restore waits for the single backup task made by the first
                        // instance.
                        restoreTask = new DeployRestoreDbByRmanTask(deployEp, dataFileBakZipPath);
                        restoreTask.setTaskLevel(taskLevel);
                        baseTaskList.add(restoreTask);
                        startDmServerTask.addDependentTask(restoreTask);
                        restoreTasks.add(restoreTask);
                        if(backupTask != null)
                            restoreTask.addDependentTask(backupTask);
                    }

                    //配置达梦ini
                    DeployDmIniConfigTask dmIniConfigTask = new DeployDmIniConfigTask(deployEp, deployEp.getDmIniKeyValues(false, metaData.isPs(), false, false));
                    baseTaskList.add(dmIniConfigTask);
                    dmIniConfigTask.setTaskLevel(taskLevel);
                    // On the source instance dm.ini waits for its own backup; on the others it
                    // waits for their restore, and in both cases for init.
                    if(backupTask != null)
                    {
                        dmIniConfigTask.addDependentTask(backupTask);
                    }
                    if(restoreTask != null)
                    {
                        dmIniConfigTask.addDependentTask(restoreTask);
                    }
                    dmIniConfigTask.addDependentTask(dbInitTask);
                    startDmServerTask.addDependentTask(dmIniConfigTask);

                    //配置DmArch.ini
                    DeploySubIniConifgTask dmArchIniConfigTask = new DeploySubIniConifgTask(deployEp, "dmarch.ini", deployEp.getDmArchIniKeyValues(metaData.getCommonDmArchIni()), false);
                    baseTaskList.add(dmArchIniConfigTask);
                    dmArchIniConfigTask.setTaskLevel(taskLevel);
                    dmArchIniConfigTask.addDependentTask(dmIniConfigTask);
                    startDmServerTask.addDependentTask(dmArchIniConfigTask);

                    //注册服务
                    if(metaData.isDeployAsService())
                    {
                        DeployServiceTask dmServerServiceTask = new DeployServiceTask(mainframe, deployEp.getDmService(metaData.getDmserverServiceInfixName()),
                                mainframe.getServerPath(), "DB", deployEp.getProcessParams(metaData.isPs()));
                        dmServerServiceTask.setTaskLevel(taskLevel);
                        dmServerServiceTask.addDependentTask(dmIniConfigTask);
                        baseTaskList.add(dmServerServiceTask);
                        startDmServerTask.addDependentTask(dmServerServiceTask);
                    }

                    startDmServerTask.setTaskLevel(taskLevel);
                    baseTaskList.add(startDmServerTask);
                }
            }

            //设置权限
            if(!mainframe.isWin())
            {
                // The permission task waits for everything on the host except the upload and is
                // added last.
                DeployChangePowerTask deployChangePowerTask = new DeployChangePowerTask(mainframe);
                for(int i = 0; i < baseTaskList.size(); i++)
                {
                    BaseDeployTask baseDeployTask = baseTaskList.get(i);
                    if(baseDeployTask instanceof DeployUploadDmServerTask)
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
     * Starts running the tasks that createDeployTasks built. Any previous executor for the deploy
     * is shut down first. The stored tasks are then collected, and a new executor with listeners
     * is kept in executorMap. The database gets a fresh execution record plus deployClientTasks as
     * the task rows before run is called.
     */
    @Override
    public void executeTasks(DeployMetaData metaData, DeployShowableTask[] deployClientTasks)
    {
        final String deployId = metaData.getDeployId();

        this.clearDeploy(deployId, false, false, true, false);
        this.recordTime(deployId);
        List<ITask> tasks = new ArrayList<>();
        Map<String, ITask> deployTaskMap = taskMap.get(deployId);
        // The entry is missing when tasks were never built for this id, or were dropped by a
        // cleanup or by the recycler.
        if(deployTaskMap == null)
        {
            throw new ShowableException("创建的任务已过期!");
        }
        // Tasks are collected in HashMap key order; the dependencies set while building decide
        // when each one may run.
        Iterator<String> taskIds = deployTaskMap.keySet().iterator();
        while(taskIds.hasNext())
        {
            tasks.add(deployTaskMap.get(taskIds.next()));
        }
        DeployTaskExecutor executor = createTaskExecutor(metaData, tasks);
        // The executor id comes from metaData, not from the id stamped on the tasks at build time.
        executor.setExecutorId(metaData.getExecutorId());
        executorMap.put(deployId, executor);

        // executeOnDemDB swallows errors, so execution still starts if recording fails.
        this.executeOnDemDB((arg) -> {
            IDeployConfigDao deployConfigDao = DaoFactory.getDao(IDeployConfigDao.class);
            // 清除现有升级执行
            deployConfigDao.deleteExecuteMesssage(deployId, null, -1, DeployShowableTask.class);
            // 创建新的执行
            BaseExecutorMessageEvent executorMessageEvent = new DeployExecutorMessageEvent();
            executorMessageEvent.setTaskObjId(deployId);
            executorMessageEvent.setExecutorId(metaData.getExecutorId());
            executorMessageEvent.setFinished(false);
            deployConfigDao.updateExecute(executorMessageEvent);

            //存储部署任务
            deployConfigDao.addTasks(deployClientTasks);

            return null;
        });

        executor.run();
    }

    /**
     * Runs fun with a fresh DEMSession installed as the thread's current session. The caller's
     * session is restored and the new one closed afterwards. Because the method is static and
     * synchronized, calls from every instance and thread run one at a time. Any exception,
     * including a failed connect, is swallowed and returns null, so a null result and a failure
     * look the same.
     */
    private static synchronized <T> T executeOnDemDB(Function<Void, T> fun)
    {
        Session orgSession = SessionContext.currentSession();
        Session session = null;
        try
        {
            session = new DEMSession();
            session.connect();
            SessionContext.setCurrentSession(session);
            return fun.apply(null);
        }
        catch(Exception e)
        {
            return null;
        }
        finally
        {
            SessionContext.setCurrentSession(orgSession);
            if(session != null)
                session.close();
        }
    }

    /**
     * Records a notify-center entry of type 4 for the deploy, then pushes a TaskNotify event to
     * the user who deployed. The description is the given message.
     */
    private void addNotify(DeployMetaData metaData, TaskStatus taskStatus, String msg)
    {
        final String deployId = metaData.getDeployId();
        long userId = metaData.getDeployUserId();

        executeOnDemDB((arg) -> {
            INotifyCenterDao notifyCenterDao = DaoFactory.getDao(INotifyCenterDao.class);
            notifyCenterDao.addTaskNotify(deployId, deployId, 4, taskStatus.ordinal(), msg);
            return null;
        });

        TaskNotify model = new TaskNotify();
        model.setTaskId(deployId);
        // deployId is parsed as a long for the execute id, so a non-numeric id throws
        // NumberFormatException after the database write.
        model.setExecuteId(Long.valueOf(deployId));
        model.setNotifyModelType(4);
        model.setTaskDesc(msg);
        model.setTaskStatus(taskStatus);
        addNotifyEvent(Arrays.asList(userId), model);
    }

    /**
     * Wraps the model in a NotifyEvent for the given users and publishes it under
     * NotifyEvent.DOMAIN with a freshly generated id.
     */
    protected void addNotifyEvent(List<Long> userIdList, BaseNotifyModel notifyModel)
    {
        NotifyEvent event = new NotifyEvent();
        event.setUserIdList(userIdList);
        event.setNotifyModel(notifyModel);
        addEvent(IdGenerator.generateStrId(), NotifyEvent.DOMAIN, event);
    }

    /**
     * Cancels the stored executor when there is one and then uses its id instead of the one passed
     * in. The task rows for the chosen id are marked stopped in the database in either case.
     */
    @Override
    public void cancel(String deployId, String executeId)
    {
        DeployTaskExecutor executor = executorMap.get(deployId);
        if(executor != null)
        {
            // Cancellation passes no task and a fixed reason meaning the user cancelled.
            executor.cancel(null, "用户取消");
            executeId = executor.getExecutorId();
        }

        final String exeId = executeId;
        this.executeOnDemDB((arg) -> {
            IDeployConfigDao deployConfigDao = DaoFactory.getDao(IDeployConfigDao.class);
            deployConfigDao.stopTasks(deployId, exeId, DeployShowableTask.class);
            return null;
        });
    }

    /**
     * Asks the stored executor to roll back, passing async through. Throws a ShowableException
     * when no executor is held, for example after recycling.
     */
    @Override
    public void rollback(String deployId, boolean async)
    {
        this.recordTime(deployId);
        DeployTaskExecutor executor = executorMap.get(deployId);
        if(executor != null)
        {
            executor.rollbackRun(async);
        }
        else
        {
            throw new ShowableException("任务执行器已过期!");
        }
    }

    /**
     * Retries through the stored executor, then marks its execution record unfinished again.
     * Throws when no executor is held.
     */
    @Override
    public void retry(String deployId)
    {
        DeployTaskExecutor executor = executorMap.get(deployId);
        if(executor != null)
        {
            executor.retryRun();

            this.executeOnDemDB((arg) -> {
                IDeployConfigDao deployConfigDao = DaoFactory.getDao(IDeployConfigDao.class);
                BaseExecutorMessageEvent executorMessageEvent = new DeployExecutorMessageEvent();
                executorMessageEvent.setTaskObjId(deployId);
                executorMessageEvent.setExecutorId(executor.getExecutorId());
                executorMessageEvent.setFinished(false);
                deployConfigDao.updateExecute(executorMessageEvent);
                return null;
            });
        }
        else
        {
            throw new ShowableException("任务执行器已过期!");
        }
    }

    /**
     * Wraps the tasks in a DeployTaskExecutor with two listeners. Start, fail, end and cancel
     * events go through showTaskMessage, and update events go through showTaskStatus. For normal
     * runs, executor events send a running or a final notification. For a rollback, the start
     * deletes this execution's stored messages, and the end sends no notification.
     */
    private DeployTaskExecutor createTaskExecutor(DeployMetaData metaData, List<ITask> tasks)
    {
        final String deployId = metaData.getDeployId();
        DeployTaskExecutor executor = new DeployTaskExecutor(tasks);
        executor.addTaskListener(new ITaskListener()
        {
            @Override
            public void taskStarted(TaskEvent event)
            {
                // Every task event refreshes the access time, so the recycler never takes a deploy
                // that is still progressing.
                DeployService.this.recordTime(deployId);
                DeployService.this.showTaskMessage(deployId, executor, event);
            }

            @Override
            public void taskFailed(TaskEvent event)
            {
                DeployService.this.recordTime(deployId);
                DeployService.this.showTaskMessage(deployId, executor, event);
            }

            @Override
            public void taskEnded(TaskEvent event)
            {
                DeployService.this.recordTime(deployId);
                DeployService.this.showTaskMessage(deployId, executor, event);
            }

            @Override
            public void taskCanceled(TaskEvent event)
            {
                DeployService.this.recordTime(deployId);
                DeployService.this.showTaskMessage(deployId, executor, event);
            }

            @Override
            public void taskUpdated(TaskEvent event)
            {
                DeployService.this.recordTime(deployId);
                DeployService.this.showTaskStatus(deployId, executor, event);
            }
        });

        executor.addExecuteListener(new ITaskExecutorListener()
        {
            @Override
            public void executeFinished(boolean successful)
            {
                DeployService.this.recordTime(deployId);
                DeployService.this.showExecuteMessage(deployId, executor, true, successful);
                if(!executor.isRollback())
                    DeployService.this.addNotify(metaData, successful ? TaskStatus.FINISHED : TaskStatus.ERROR, metaData.getDeployName());
            }

            @Override
            public void executeStarted(List<ITask> tasks)
            {
                if(!executor.isRollback())
                {
                    DeployService.this.addNotify(metaData, TaskStatus.RUNNING, metaData.getDeployName());
                }
                else
                {
                    //立即清空之前的任务显示
                    DeployService.executeOnDemDB((arg) -> {
                        IDeployConfigDao deployConfigDao = DaoFactory.getDao(IDeployConfigDao.class);
                        deployConfigDao.deleteExecuteMesssage(deployId, metaData.getExecutorId(), -1, DeployShowableTask.class);
                        return null;
                    });
                }
            }
        });
        return executor;
    }

    /**
     * Copies the task's status, message, duration and root cause into its linked
     * DeployShowableTask and saves it. Rollback events are not stored. Instance synchronization is
     * added on top of the class lock held by executeOnDemDB.
     */
    private synchronized void updateTaskOnDemDB(TaskEvent event, boolean isRollback)
    {
        if(isRollback)
            return;

        this.executeOnDemDB((arg) -> {
            ITask task = event.getTask();
            IDeployConfigDao deployConfigDao = DaoFactory.getDao(IDeployConfigDao.class);
            DeployShowableTask showableTask = (DeployShowableTask)task.getData("SHOWABLE_TASK");
            if(showableTask == null) //任务未关联可显示任务时不更新
                return null;

            showableTask.setTaskStatus(task.getTaskStatus());
            showableTask.setExecutorMsg(event.getMessage());
            showableTask.setStatusMsg(null);
            // The duration is end time minus start time, formatted by getTimeStr.
            showableTask.setTimeStr(this.getTimeStr(task.getEndTime() - task.getStartTime()));
            Throwable exception = event.getException();
            if(exception != null)
            {
                // Walks to the innermost cause: an IOException wrapped twice is what gets stored.
                Throwable cause = exception;
                while(cause.getCause() != null)
                    cause = cause.getCause();
                showableTask.setException(cause);
            }
            deployConfigDao.updateTask(showableTask);
            return null;
        });
    }

    /**
     * Stores the executor summary unless the run is a rollback.
     */
    private synchronized void updateExecuteOnDemDB(DeployExecutorMessageEvent event, boolean isRollback)
    {
        if(isRollback)
            return;

        this.executeOnDemDB((arg) -> {
            IDeployConfigDao deployConfigDao = DaoFactory.getDao(IDeployConfigDao.class);
            deployConfigDao.updateExecute(event);
            return null;
        });
    }

    /**
     * Builds an executor summary with task counts, start and end times and total time. It is
     * stored unless rolling back, and published on the deploy's execution domain.
     */
    private void showExecuteMessage(String deployId, DeployTaskExecutor executor, boolean isFinished, boolean successful)
    {
        this.recordTime(deployId);
        DeployExecutorMessageEvent messageEvent = new DeployExecutorMessageEvent();
        messageEvent.setTaskObjId(deployId);
        messageEvent.setExecutorId(executor.getExecutorId());
        messageEvent.setFinished(isFinished);
        messageEvent.setSuccessful(successful);
        messageEvent.setTaskCount(executor.getTaskCount());
        messageEvent.setCanceledCount(executor.getCanceledCount());
        messageEvent.setFailedCount(executor.getFailedCount());
        messageEvent.setFinishedCount(executor.getFinishedCount());
        messageEvent.setEndTime(DateUtil.getDateTime(new Date(executor.getEndTime())));
        messageEvent.setStartTime(DateUtil.getDateTime(new Date(executor.getStartTime())));
        // Total time is sent as a raw number, not formatted by getTimeStr.
        messageEvent.setTotalTimeStr(String.valueOf(executor.getTotalTime()));

        this.updateExecuteOnDemDB(messageEvent, executor.isRollback());
        addEvent(IdGenerator.generateStrId(), DeployExecutorMessageEvent.getUpgradeDomain(deployId), messageEvent);
    }

    /**
     * Publishes one task's status to the deploy's task domain and stores it, then republishes the
     * executor summary as unfinished. An exception's message replaces the message text. The
     * innermost cause is sent as a ShowableException holding only its message.
     */
    private void showTaskMessage(String deployId, DeployTaskExecutor executor, TaskEvent event)
    {
        this.recordTime(deployId);
        BaseDeployTask task = (BaseDeployTask)event.getTask();
        DeployTaskMessageEvent messageEvent = new DeployTaskMessageEvent();
        messageEvent.setDeployId(deployId);
        messageEvent.setExecutorId(executor.getExecutorId());
        // TASK_ID is the display id assigned in createDeployTasks, so the client can match the
        // event to its row.
        messageEvent.setTaskId((String)task.getData("TASK_ID"));
        messageEvent.setTaskStatus(task.getTaskStatus());
        messageEvent.setExecutorMsg(event.getMessage());
        messageEvent.setStatusMsg(null);
        messageEvent.setTimeStr(this.getTimeStr(task.getEndTime() - task.getStartTime()));
        Throwable exception = event.getException();
        if(exception != null)
        {
            messageEvent.setExecutorMsg(exception.getMessage());
        }
        Throwable cause = exception;
        while(cause != null && cause.getCause() != null)
            cause = cause.getCause();
        if(cause != null)
            messageEvent.setException(new ShowableException(cause.getMessage()));

        this.updateTaskOnDemDB(event, executor.isRollback());
        addEvent(IdGenerator.generateStrId(), DeployTaskMessageEvent.getDomain(deployId), messageEvent);
        this.showExecuteMessage(deployId, executor, false, true);
    }

    /**
     * Lighter update for progress events: only the status and status message are published, and
     * nothing is stored.
     */
    private void showTaskStatus(String deployId, DeployTaskExecutor executor, TaskEvent event)
    {
        this.recordTime(deployId);
        BaseDeployTask task = (BaseDeployTask)event.getTask();
        DeployTaskMessageEvent messageEvent = new DeployTaskMessageEvent();
        messageEvent.setDeployId(deployId);
        messageEvent.setExecutorId(executor.getExecutorId());
        messageEvent.setTaskId((String)task.getData("TASK_ID"));
        messageEvent.setStatusMsg(event.getMessage());
        messageEvent.setTaskStatus(task.getTaskStatus());
        addEvent(IdGenerator.generateStrId(), DeployTaskMessageEvent.getDomain(deployId), messageEvent);
    }

    /**
     * Formats milliseconds as hours, minutes, seconds and milliseconds with localized unit words,
     * leaving out zero hours, minutes and seconds. For example, 3,723,045 ms gives 1 hour 2
     * minutes 3 seconds 45 ms, and 45 ms gives only the millisecond part.
     */
    public String getTimeStr(long timeUsed)
    {
        long hours = timeUsed / (60 * 60 * 1000);
        long minutes = (timeUsed % (60 * 60 * 1000)) / (60 * 1000);
        long seconds = (timeUsed % (60 * 1000)) / 1000;
        long millisenconds = timeUsed % 1000;

        StringBuilder str = new StringBuilder();
        if(hours > 0)
        {
            str.append(hours).append(Messages.getMessage("time.hour"));
        }
        if(minutes > 0)
            str.append(minutes).append(Messages.getMessage("time.minute"));
        if(seconds > 0)
            str.append(seconds).append(Messages.getMessage("time.second"));

        // For non-negative input the milliseconds are always appended, even 0, so the result is
        // not empty.
        if(millisenconds >= 0)
            str.append(millisenconds).append(Messages.getMessage("time.millisecond"));

        return str.toString();
    }

	/**
	 * @see com.norrolix.dem.client.service.dbtool.deploy.IDeployService#isSercurityKey(String deployId,String keyFileName)
	 */
	@Override
	public boolean isSercurityKey(String deployId, String keyFileName) {
		// The key must resolve inside this deploy's "key" folder; otherwise it is reported invalid
		// and the file is left untouched.
		String keyFilePath = resolveUploadPath(deployId, "key", keyFileName);
		if (keyFilePath == null) {
			throw new ShowableException("无效的key文件!");
		}
		LicData licData = new LicData();
		LicReadDll.getLicInfo(keyFilePath, licData);
		// A key with a blank serial number is deleted and rejected.
		if (new String(licData.getSeries_no()).trim().length() == 0) {
			try {
				FileUtil.delete(keyFilePath);
			} catch (Exception ignore) {
				// 忽略
			}
			throw new ShowableException("无效的key文件!");
		}
		// "0000-00-00" 表示永久使用，格式如 yyyy-MM-dd
		String expirtystring = new String(licData.getExpiry_date());
		expirtystring = expirtystring.trim();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date expiryDate = null;
		try {
			expiryDate = format.parse(expirtystring);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date currentDate = new Date();
		// A key whose date is not after now is deleted and rejected, unless it carries the
		// permanent marker.
		if (!expiryDate.after(currentDate) && !"0000-00-00".equals(expirtystring)) {
			try {
				FileUtil.delete(keyFilePath);
			} catch (Exception ignore) {
				// 忽略
			}
			throw new ShowableException("key已过期!");
		}

		// The result depends only on whether the server series byte is 'A'.
		if ((char) licData.getServer_series() == 'A') {
			return true;
		}
		return false;
	}

	@Override
	public Dummy dummy(Dummy d) {
		return d;
	}

	/**
	 * True when the named file exists in this deploy's "ssl" folder. Names that resolve outside it
	 * return false.
	 */
	@Override
	public boolean existSslKeyStoreFile(String deployId, String fileName) {
		recordTime(deployId);
		String filePath = resolveUploadPath(deployId, "ssl", fileName);
		if (filePath == null) {
			return false;
		}
		File file = new File(filePath);
		return file.exists();
	}

	/**
	 * Returns the path <repo>/<deployId>/<subDir>/<fileName> as concatenated, not canonicalised.
	 * It is returned only when the subfolder lies strictly inside the repository and the file
	 * strictly inside the subfolder, after canonicalisation; otherwise the result is null. For
	 * example, a fileName of "../x" leaves the subfolder and gives null.
	 */
	private static String resolveUploadPath(String deployId, String subDir, String fileName) {
		String dirPath = deployUploadPath + SystemUtil.FILE_SEPARATOR + deployId
				+ SystemUtil.FILE_SEPARATOR + subDir;
		String filePath = dirPath + SystemUtil.FILE_SEPARATOR + fileName;
		try {
			// The base gets a trailing separator, which canonicalises to the repository itself.
			File base = new File(deployUploadPath + SystemUtil.FILE_SEPARATOR).getCanonicalFile();
			File dir = new File(dirPath).getCanonicalFile();
			File file = new File(filePath).getCanonicalFile();
			if (isWithin(base, dir) && isWithin(dir, file)) {
				return filePath;
			}
		} catch (IOException e) {
			// 路径无法解析
		}
		return null;
	}
	
	/**
	 * Prefix test on canonical paths with a separator added to the base. "/repo/ab" is therefore
	 * not inside "/repo/a", and a path equal to the base is not inside it either.
	 */
	private static boolean isWithin(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Appends the environment section with one row per used host. The columns are: host name, its
	 * IP names one per line, the instance types and names (or the monitor label for hosts without
	 * instances), OS name, and the outer and inner IPs as the note. getLineStr splits multi-line
	 * cells into extra lines.
	 */
	private void exportEnv(StringBuffer summary, DeployMetaData metaData) {
		summary.append(getSectionTitle("配置环境说明"));
		List<DeployMainframe> useMainframes = metaData.getUseMainframes();
		List<String[]> valuesList = new ArrayList<String[]>();
		for (DeployMainframe deployMainframe : useMainframes) {
			List<String> values = new ArrayList<String>();
			// 机器名
			values.add(deployMainframe.getMainframe().getMfInfo().getHostName());
			// ip地址
			StringBuffer sb = new StringBuffer();
			if (deployMainframe.getMainframe().getMfInfo().getIpList() != null) {
				for (MainframeIp ip : deployMainframe.getMainframe().getMfInfo().getIpList()) {
					sb.append(ip.getName()).append("\n");
				}
			}
			values.add(sb.toString());
			sb = new StringBuffer();
			if (deployMainframe.getEpList().size() != 0) {
				for (DeployEp ep : deployMainframe.getEpList()) {
					sb.append((StringUtil.isEmpty(ep.getEpTypeStr()) ? "实例" : ep.getEpTypeStr())
							+ (ep.getInstName() == null ? ""
							: (":" + ep.getInstName())));
					sb.append("\n");
				}
			} else {
				sb.append("监视器");
				sb.append("\n");
			}
			values.add(sb.toString());
			// 操作系统
			values.add(deployMainframe.getMainframe().getMfInfo().getOsName());
			sb = new StringBuffer();
			sb.append("外网IP:" + deployMainframe.getMainframe().getMfInfo().getOuterIp());
			sb.append("\n");
			sb.append("内网IP:" + deployMainframe.getMainframe().getMfInfo().getInnerIp());
			// 备注
			values.add(sb.toString());
			valuesList.add(values.toArray(new String[0]));
		}
		// The widths 15, 25, 30, 20 and 20 set each column's padding and the point where
		// single-line cells wrap.
		summary.append(format2table(new String[]{"机器名", "ip地址", "初始状态", "操作系统", "备注"},
				valuesList, new int[]{15, 25, 30, 20, 20}));
	}

	/**
	 *
	 * @param titles 标题数组，可以为null.
	 * @param valuesList 格式化的字符串。
	 */
	protected String format2table(String[] titles, List<String[]> valuesList) {
		// Column widths are the longest title or value in each column. With null titles, the first
		// row sets the column count, so valuesList must then be non-empty. For example, a title
		// "ab" with values "abcde" and "x" gives width 5.
		int[] maxColLens = new int[titles != null ? titles.length : valuesList.get(0).length];
		int i = 0;
		if (titles != null) {
			for (String title : titles) {
				maxColLens[i++] = title.length();
			}
		}
		for (int row = 0; row < valuesList.size(); row++) {
			String[] rowStr = valuesList.get(row);
			for (int col = 0; col < rowStr.length; col++) {
				String value = rowStr[col];
				if (StringUtil.isNotEmpty(value)) {
					if (value.length() > maxColLens[col]) {
						maxColLens[col] = value.length();
					}
				}
			}
		}
		return format2table(titles, valuesList, maxColLens);
	}

	/**
	 *
	 * @param titles 标题数组，可以为null.
	 * @param valuesList 格式化的字符串。
	 * @param maxColLens 每行列的最大字符数，不包括分隔符。
	 */
	private String format2table(String[] titles,
								List<String[]> valuesList,
								int[] maxColLens) {
		StringBuffer summary = new StringBuffer();
		if (titles != null) {
			summary.append(getLineStr(titles, maxColLens));
			summary.append("\n");
		}
		for (int row = 0; row < valuesList.size(); row++) {
			summary.append(getLineStr(valuesList.get(row), maxColLens));
			summary.append("\n");
		}
		return summary.toString();
	}

	/**
	 * Renders one row of cells, padded to their widths and separated by tabs. A cell is cut at its
	 * first newline, or at its column width when it has none. The leftovers of all cells are
	 * rendered recursively as the following rows; for example, width 3 and "abcdef" give "abc",
	 * then "def". Leftovers made only of whitespace end the recursion.
	 */
	private String getLineStr(String[] strs, int[] maxColLens) {
		StringBuffer str = new StringBuffer();
		Map<Integer, String> moreStr = new HashMap<Integer, String>();
		List<String> row = new ArrayList<String>();
		String format = "";
		for (int i = 0; i < strs.length; i++) {
			StringBuffer col = new StringBuffer();
			final int maxColLen = maxColLens[i];
			String s = strs[i] == null ? "" : strs[i];

			String wanted = "";
			String remString = "";
			if (s.indexOf('\n') != -1) {
				wanted = s.substring(0, s.indexOf('\n'));
				remString = s.substring(wanted.length() + 1);
			} else {
				int wantedLength = Math.min(s.length(), maxColLen);
				wanted = s.substring(0, wantedLength);
				if (s.length() > wantedLength) {
					remString = s.substring(wantedLength);
				}
			}
			col.append(wanted);
			row.add(col.toString());
			if (remString.trim().length() > 0) {
				moreStr.put(i, remString);
			}
			// An extra tab goes before a non-empty cell that follows two blank cells, as happens
			// on wrapped rows.
			if (i > 1 && row.get(i - 2).trim().length() == 0
					&& row.get(i - 1).trim().length() == 0 && row.get(i).length() != 0) {
				format += "\t";
			}
			// Each cell becomes %-<width>s, so shorter text is padded on the right. A first line
			// longer than its width, cut at a newline, is printed in full.
			format += "%-" + maxColLens[i] + "s";
			if (i != strs.length - 1) {
				format += "\t";
			}
		}
		str.append(String.format(format, row.toArray()));
		if (moreStr.size() > 0) {
			str.append(StringUtil.LINE_SEPARATOR);
			String[] newLineStrs = new String[strs.length];
			for (int i = 0; i < strs.length; i++) {
				if (moreStr.get(i) == null) {
					newLineStrs[i] = "";
				} else {
					newLineStrs[i] = moreStr.get(i);
				}
			}
			str.append(getLineStr(newLineStrs, maxColLens));
		}
		return str.toString();
	}

	protected void blanks(StringBuffer to,
						  int n) {
		for (int i = 0; i < n; i++) {
			to.append("");
		}
	}

	/**
	 * Appends a port table whose columns depend on the deployment type. RAC shows ports with or
	 * without ASM, EMPP shows AP ports, and Mcopy shows XMAL ports. DDFS lists DCS ports when the
	 * DCS database is under data watch. Other types show the instance and MAL ports, plus watch
	 * ports in PS mode. Widths are fixed here rather than measured.
	 */
	private void exportPortPlan(StringBuffer summary, DeployMetaData metaData) {
		List<DeployEp> allEps = metaData.getDeployEps();
		// deploy type
		int type = metaData.getType();
		String[] titles = new String[0];
		List<String[]> valuesList = new ArrayList<String[]>();
		int[] maxColWidths = new int[0];
		switch (type) {
			case 5:
				if (((DeployRacMetaData) metaData).isUseAsm()) {
					titles = new String[]{"实例名", "PORT_NUM", "MAL_PORT", "[ASM]MAL_PORT",
							"[ASM]DCR_EP_PORT", "[CSS]DCR_EP_PORT", "DCR_CHECK_PORT"};
					for (DeployEp deployEp : allEps) {
						valuesList.add(new String[]{deployEp.getInstName(),
								String.valueOf(deployEp.getInstPort()),
								String.valueOf(deployEp.getMalPort()),
								String.valueOf(((DeployRacEp) deployEp).getAsmMalPort()),
								String.valueOf(((DeployRacEp) deployEp).getAsmDcrEpPort()),
								String.valueOf(((DeployRacEp) deployEp).getCssDcrEpPort()),
								String.valueOf(((DeployRacEp) deployEp).getDcrCheckPort())});

					}
					maxColWidths = new int[]{20, 22, 22, 18, 28, 28, 28};
				} else {
					titles = new String[]{"实例名", "PORT_NUM", "MAL_PORT", "[CSS]DCR_EP_PORT",
							"DCR_CHECK_PORT"};
					for (DeployEp deployEp : allEps) {
						valuesList.add(new String[]{deployEp.getInstName(),
								String.valueOf(deployEp.getInstPort()),
								String.valueOf(deployEp.getMalPort()),
								String.valueOf(((DeployRacEp) deployEp).getCssDcrEpPort()),
								String.valueOf(((DeployRacEp) deployEp).getDcrCheckPort())});

					}
					maxColWidths = new int[]{20, 22, 22, 32, 32};
				}
				break;
			case 10:
				titles = new String[]{"实例名", "端口", "AP端口"};
				maxColWidths = new int[]{20, 18, 18};
				summary.append(StringUtil.LINE_SEPARATOR);
				for (DeployEp deployEp : allEps) {
					valuesList.add(new String[]{deployEp.getDisplayInstName(false, true, false),
							String.valueOf(deployEp.getInstPort()),
							String.valueOf(((DeployEMppEp) deployEp).getApPortNum())});
				}
				break;
			case 11:
				titles = new String[]{"实例名", "PORT_NUM", "XMAL_PORT_NUM"};
				maxColWidths = new int[]{20, 18, 18};
				summary.append(StringUtil.LINE_SEPARATOR);
				for (DeployEp deployEp : allEps) {
					valuesList.add(new String[]{deployEp.getDisplayInstName(false, true, false),
							String.valueOf(deployEp.getInstPort()),
							String.valueOf(((DeployMcopyEp) deployEp).getXmalPortNum())});
				}
				break;
			case 8: {
				// 如果部署的V5
				summary.append(StringUtil.LINE_SEPARATOR);
				if (((DeployDDFSMetaData) metaData).isDcsIsPs()) {
					titles = new String[]{"实例名", "实例端口", "MAL_PORT",
							"MAL_INST_DW_PORT", "MAL_DW_PORT", "DCS端口", "DCS DW_PORT_NUM"};
					maxColWidths = new int[]{50, 18, 18, 18, 28, 18, 28};
					for (DeployEp deployEp : allEps) {
						if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DCS_DB) {
							valuesList.add(new String[]{
									deployEp.getDisplayInstName(false, true, false),
									String.valueOf(deployEp.getInstPort()),
									String.valueOf(deployEp.getMalPort()),
									String.valueOf(deployEp.getDwPort()),
									String.valueOf(deployEp.getMalDwPort()),
									String.valueOf(((DeployDCSDb) deployEp).getDeployDcs().getInstPort()),
									String.valueOf(((DeployDCSDb) deployEp).getDeployDcs().getDwPort())});
						} else {
							if (!((DeployDDFSMetaData) metaData).isDcsIsPs()) {
								if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DCS) {
									continue;
								}
							}

							valuesList.add(new String[]{
									deployEp.getDisplayInstName(false, true, false),
									String.valueOf(deployEp.getInstPort()),
									"无", "无",
									"无", "无", "无"});
						}
					}

				} else {
					titles = new String[]{"实例名", "实例端口"};
					for (DeployEp deployEp : allEps) {
						valuesList.add(new String[]{
								deployEp.getDisplayInstName(false, true, false),
								String.valueOf(deployEp.getInstPort())});

					}
					maxColWidths = new int[]{50, 18};
				}
			}
			break;
			default:
				if (metaData.isPs()) {
					titles = new String[]{"实例名", "PORT_NUM", "MAL_PORT",
							"DW_PORT", "MAL_HOST", "MAL_DW_PORT"};
					maxColWidths = new int[]{20, 18, 18, 18, 28, 28};
				} else {
					titles = new String[]{"实例名", "PORT_NUM", "MAL_PORT"};
					maxColWidths = new int[]{20, 18, 18};
				}
				for (DeployEp deployEp : allEps) {
					if (metaData.isPs()) {
						valuesList.add(new String[]{deployEp.getInstName(),
								String.valueOf(deployEp.getInstPort()),
								String.valueOf(deployEp.getMalPort()),
								deployEp.getDwPort() + "\t\t"
										+ deployEp.getMalHost(metaData.getCommonDmMalIni()
										.getMalNodeList()),
								String.valueOf(deployEp.getMalPort()),
								String.valueOf(deployEp.getMalDwPort())});
					} else {
						valuesList.add(new String[]{deployEp.getInstName(),
								String.valueOf(deployEp.getInstPort()),
								String.valueOf(deployEp.getMalPort())});
					}
				}
				break;
		}
		summary.append(format2table(titles, valuesList, maxColWidths));
	}

	/**
	 * @see IDeployService#getMetadataText(DeployMetaData metaData)
	 */
	@Override
	public String getMetadataText(DeployMetaData metaData) {
		return buildExportConent(metaData);
	}

	/**
	 * Builds the whole summary: header, environment, port plan (except DDFS, whose plan comes from
	 * exportDDFSEp), type-specific init sections, per-instance sections and the monitor. For
	 * databases on DDFS it ends with either the new cluster's summary or the existing DCS
	 * connection settings. The key/value getters are the same ones the task builders use.
	 */
	private String buildExportConent(DeployMetaData metaData) {
		StringBuffer summary = new StringBuffer();

		boolean isRac = metaData.getType() == 5;

		summary.append("部署类型:" + metaData.getToolName() + "        "
				+ "部署名称:" + metaData.getDeployName());
		summary.append(StringUtil.LINE_SEPARATOR);
		// 部署环境
		exportEnv(summary, metaData);
		List<DeployEp> allEps = metaData.getDeployEps();
		// 端口规划
		if (metaData.getType() != 8) {
			summary.append(StringUtil.LINE_SEPARATOR);
			summary.append(getSectionTitle("端口规划"));
			exportPortPlan(summary, metaData);
		}
		// init ini配置
		if (isRac) {
			summary.append(StringUtil.LINE_SEPARATOR);
			summary.append(getSectionTitle("dmdcr_cfg.ini配置"));
			summary.append(createIni("",
					((DeployRacMetaData) metaData).getDmDcrCfgIniKeyValues(),
					"=", 4));
			if (((DeployRacMetaData) metaData).isUseAsm()) {
				summary.append(StringUtil.LINE_SEPARATOR);
				summary.append(getSectionTitle("dmasvrmal.ini配置"));
				summary.append(createIni("",
						((DeployRacMetaData) metaData).getDmAsvrmalIniKeyValues(null),
						"=", 5));
			}
		} else if (metaData.getType() == 9) {
			//nothing
		} else if (metaData.getType() == 8) {
			//nothing
		} else if (metaData.getType() == 10) {
			summary.append(StringUtil.LINE_SEPARATOR);
			summary.append(getSectionTitle("MP,BP,SP初始化配置"));
			List<String[]> strs = new ArrayList<String[]>();
			DeployDBInitParam dbInitParam = metaData.getDeployDbInitParam();
			strs = dbInitParam.getKeyValues(false);
			summary.append(createIni("初始化参数", strs, ":", 5));
		} else if (metaData.getType() == 11) {
			summary.append(StringUtil.LINE_SEPARATOR);
			summary.append(getSectionTitle("初始化配置"));
			List<String[]> strs = new ArrayList<String[]>();
			DeployDBInitParam dbInitParam = metaData.getDeployDbInitParam();
			strs = dbInitParam.getKeyValues(false);
			summary.append(createIni("初始化参数", strs, ":", 5));
		} else {
			summary.append(StringUtil.LINE_SEPARATOR);
			summary.append(getSectionTitle("数据准备"));
			List<String[]> strs = new ArrayList<String[]>();
			if (metaData.isInitNewDb()) {
				DeployDBInitParam dbInitParam = metaData.getDeployDbInitParam();
				strs = dbInitParam.getKeyValues(false);
			} else {
				DeployExistDb existDb = metaData.getDeployExistDb();
				strs.add(new String[]{"库所在的主机",
						existDb.getDeployMainframe().getHost()});
				strs.add(new String[]{"库的dm.ini位置", existDb.getDbIniPath()});
			}
			summary.append(createIni(metaData.isInitNewDb() ? "初始化新库" : "使用已存在的库", strs,
					":", 5));

		}


		// init pa_ep
		int epCount = 0;
		// Metadata that carries DDFS settings lists each instance together with its DRS group;
		// other types follow the type-specific branches below.
		if(metaData instanceof BaseDeployDDFSMetaData) {
			for (DeployEp deployEp : allEps) {
				exportDeployEp(summary, metaData, deployEp, epCount);
				if (deployEp.getDrsGroup() != null) {
					summary.append("." + deployEp.getInstName() + "的DRS配置");
					summary.append(StringUtil.LINE_SEPARATOR);
					summary.append(getSeparator());
					summary.append("\tDRS:" + deployEp.getDrsGroup().getGrpName());
					summary.append(StringUtil.LINE_SEPARATOR);
				}
				epCount++;
			}
		}else if (metaData.getType() == 8) {
			summary.append(exportDDFSEp((DeployDDFSMetaData) metaData));
		} else if (metaData.getType() == 9) {
			// no instance section for this type
		} else if (metaData.getType() == 10 || metaData.getType() == 11) {
			List<DeployEp> epList = metaData.getDeployEps();
			for (DeployEp deployEp : epList) {
				exportDeployEp(summary, metaData, deployEp, epCount);
				epCount++;
			}
		} else {

			List<DeployGroup> groups = metaData.getDeployGroups();
			List<DeployEp> epList = null;
			for (DeployGroup group : groups) {
				epList = group.getAllEpList();
				for (DeployEp deployEp : epList) {
					// mode 2: RAC instance group
					if (deployEp.getEpMode() == 2) {
						exportDwV3RacEp(summary, metaData, (DeployRacEps) deployEp);
					} else {
						exportDeployEp(summary, metaData, deployEp, epCount);
					}
					epCount++;
				}

			}
		}

		// 监视器
		summary.append(exportDmmonitor(metaData.getDmmonitor(), isRac,
				metaData.isDeployAsService(), metaData.getDmmonitorServiceName()));

		// On DDFS, a new cluster is summarised in full, while an existing one shows only its DCS
		// host and database connection details, without the password.
		if(metaData instanceof BaseDeployDDFSMetaData && ((BaseDeployDDFSMetaData) metaData).isOnDDFS()) {
			summary.append(StringUtil.LINE_SEPARATOR);
			summary.append(getSectionTitle("************DFS***************"));
			if(((BaseDeployDDFSMetaData) metaData).needNewDDFS()) {
				summary.append(exportDDFSEp(((BaseDeployDDFSMetaData) metaData).getDdfsMetaData()));
			}else {
				summary.append("\tDCS主机:" + ((BaseDeployDDFSMetaData) metaData).getDeployDDFS().getDeployDcsHost());
				summary.append("\tDCS后台库地址:" + ((BaseDeployDDFSMetaData) metaData).getDeployDDFS().getExistDcsDbHost());
				summary.append("\tDCS后台库端口:" + ((BaseDeployDDFSMetaData) metaData).getDeployDDFS().getExistDcsDbPort());
				summary.append("\tDCS后台库用户:" + ((BaseDeployDDFSMetaData) metaData).getDeployDDFS().getExistDcsDbUserName());
				summary.append(StringUtil.LINE_SEPARATOR);
			}
		}

		return summary.toString();
	}
	
	/**
	 * Wraps a title between two rule lines, each followed by the line separator.
	 */
	private String getSectionTitle(String title) {
		StringBuffer sb = new StringBuffer();
		sb.append("========================================================================");
		sb.append(StringUtil.LINE_SEPARATOR);

		sb.append(title);
		sb.append(StringUtil.LINE_SEPARATOR);

		sb.append("========================================================================");
		sb.append(StringUtil.LINE_SEPARATOR);

		return sb.toString();
	}
	
	/**
	 * Returns empty text when there is no monitor. For RAC, the CSS monitor service line appears
	 * whenever services are on. Otherwise, the watch monitor service line also needs MonDwConfirm
	 * equal to 1, which matches getDmMonitorTasks.
	 */
	private String exportDmmonitor(DeployDmMonitor dmmonitor, boolean isRac, boolean deployAsService,
			String dmmonitorServiceName) {
		StringBuffer summary = new StringBuffer();
		if (dmmonitor != null) {
			summary.append(StringUtil.LINE_SEPARATOR);
			summary.append(getSectionTitle("监视器配置"));
			summary.append("	监视器主机:" + dmmonitor.getDeployMainframe().getHost());
			summary.append(StringUtil.LINE_SEPARATOR);
			summary.append("	监视器位置:" + dmmonitor.getDmMonitorIniPath());
			summary.append(StringUtil.LINE_SEPARATOR);
			summary.append("	是否启动监视器:" + (dmmonitor.isNeedStart() ? "是" : "否"));
			summary.append(StringUtil.LINE_SEPARATOR);
			if (isRac) {
				if (deployAsService) {
					summary.append("	注册DMCSSM监视器服务:" + dmmonitorServiceName);
					summary.append(StringUtil.LINE_SEPARATOR);
				}
				summary.append(createIni("dmcssm.ini", dmmonitor.getDmMonitorIniKeyValues(), "=", 4));
			} else {
				if (deployAsService&&dmmonitor.getDmmonitorIni().getMonDwConfirm()==1) {
					summary.append("	注册数据守护监视器服务:" + dmmonitorServiceName);
					summary.append(StringUtil.LINE_SEPARATOR);
				}
				summary.append(createIni("dmmonitor.ini", dmmonitor.getDmMonitorIniKeyValues(), "=", 4));
			}
		}
		return summary.toString();
	}
	
	/**
	 * Summarises a DDFS cluster: ports, FDs, then the init or ini settings of each endpoint. Under
	 * data watch, only the first DCS section is printed, and the DCS database's monitor is
	 * appended.
	 */
	private String exportDDFSEp(DeployDDFSMetaData ddfsMetaData) {
		StringBuffer summary = new StringBuffer();

		summary.append(StringUtil.LINE_SEPARATOR);
		summary.append(getSectionTitle("端口规划"));
		exportPortPlan(summary, ddfsMetaData);

		summary.append(StringUtil.LINE_SEPARATOR);
		summary.append(getSectionTitle("FD配置"));

		List<String[]> valueList = new ArrayList<String[]>();
		for (DeployFD fd : ddfsMetaData.getFdList()) {
			valueList.add(new String[] { fd.getName(), fd.getType() });
		}
		summary.append(format2table(new String[] { "名称", "类型" }, valueList));

		List<DeployEp> allEps = ddfsMetaData.getDeployEps();
		boolean showDcs = false;
		for (DeployEp deployEp : allEps) {
			if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DSS) {
				summary.append(getSectionTitle(deployEp.getDisplayInstName(false, true,false)+ "配置"));
				summary.append(createIni("初始化参数", ((DeployDSS) deployEp).getDssConfigKeyValues(), ":", 3));
			} else if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DCS ) {
				// with DCS under data watch, only the first DCS section is shown
				if (ddfsMetaData.isDcsIsPs()&&showDcs){
					continue;
				}
				summary.append(getSectionTitle(deployEp.getDisplayInstName(false, true,false)+ "配置"));
				summary.append(createIni("初始化参数", ((DeployDCS) deployEp).getDcsConfigKeyValues(), ":", 3));
				if(ddfsMetaData.isDcsIsPs()){
					showDcs=true;
				}
			} else if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DCS_DB) {
				summary.append(StringUtil.LINE_SEPARATOR);
				summary.append(getSectionTitle((((DeployDCSDb) deployEp).getMode() == 1 ? "" : ((DeployDCSDb) deployEp).getModeStr()+" ")+deployEp.getDisplayInstName(false, true,false)+ "配置"));
				summary.append(createIni("初始化参数", ddfsMetaData.getDcsDmwatcherMetaData().getDeployDbInitParam().getKeyValues(true), ":", 5));
				if (ddfsMetaData.isDcsIsPs()) {
					summary.append(createIni("dmwatcher.ini配置", deployEp.getDmWatcherIniKeyValues(), "=", 4));
			 	}
			} else if (deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DRS || deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DRAS) {
				summary.append(StringUtil.LINE_SEPARATOR);
				summary.append(getSectionTitle((deployEp.getEpType() == DeployDDFSEp.EP_TYPE_DRS ? ((DeployDRS) deployEp).getModeStr()+" ": "")+ deployEp.getDisplayInstName(false, true,false) + "配置"));
				summary.append("DRS组名:" + ((DeployDRS) deployEp).getDrsGroup().getGrpName());
				summary.append(StringUtil.LINE_SEPARATOR);
				summary.append(getSeparator());
				summary.append(createIni("drs.ini配置", ((DeployDRS) deployEp).getDrsIniKeyValues(), "=", 3));
			}
		}
		if (ddfsMetaData.isDcsIsPs()) {
			summary.append(exportDmmonitor(ddfsMetaData.getDcsDmwatcherMetaData().getDmmonitor(), false,
					ddfsMetaData.getDcsDmwatcherMetaData().isDeployAsService(),
					ddfsMetaData.getDcsDmwatcherMetaData().getDmmonitorServiceName()));
		}

		return summary.toString();
	}
	
	/**
	 * Writes the summary as UTF-8 to fileName in this deploy's folder. The name must stay inside
	 * the deploy folder. A write failure when the folder is gone is reported as an expired page.
	 */
	@Override
	public void exportMetadataToTxt(String fileName, DeployMetaData metaData) {
		recordTime(metaData.getDeployId());
		File file = new File(
				deployUploadPath + SystemUtil.FILE_SEPARATOR + metaData.getDeployId() + SystemUtil.FILE_SEPARATOR
						+ fileName);
		File deployDir = new File(deployUploadPath + SystemUtil.FILE_SEPARATOR + metaData.getDeployId());
		if (!isWithin(new File(deployUploadPath), deployDir) || !isWithin(deployDir, file)) {
			throw new ShowableException("文件名不合法,无法提供导出!");
		}
		// Any earlier file is deleted before the content is built.
		FileUtil.delete(file);
		String content = buildExportConent(metaData);
		try {
			FileUtil.writeText(file, content, "UTF-8");
		} catch (IOException e) {
			if (!file.getParentFile().exists())
				throw new ShowableException("页面已过期,无法提供导出!");
			throw new ShowableException(e.getMessage());
		}
	}
	
	/**
	 * Appends one instance's section: registered service names when deploying as services, then
	 * the ini files relevant to its type. For RAC, dminit.ini is shown only when i is 0. For plain
	 * instances, the dm.ini MPP flag also covers v3 watch types 1 and 4.
	 */
	private void exportDeployEp(StringBuffer summary, DeployMetaData metaData, DeployEp deployEp, int i) {
		boolean isRac = metaData.getType() == 5;
		summary.append(StringUtil.LINE_SEPARATOR);
		summary.append(getSectionTitle(deployEp.getDisplayInstName(false, true, false) + "配置"));

		if (metaData.isDeployAsService()) {
			if (metaData.getType() == 10||metaData.getType() == 11) {
				summary.append("	注册服务:" + deployEp.getDmService(((DeployEMppMetaData) metaData).getDmserverServiceInfixName(deployEp.getEpType())));
			}else {
				summary.append("	注册达梦数据库实例服务:" + deployEp.getDmService(metaData.getDmserverServiceInfixName()));
			}
			if (metaData.isPs()) {
				summary.append("	注册数据守护服务:" + deployEp.getDmWatcherService(metaData.getDmwatcherServiceInfixName()));
			}
			if (isRac) {
				summary.append("	注册dmcss服务:"
						+ ((DeployRacEp) deployEp).getDmCssService(((DeployRacMetaData) metaData).getDmcssServiceInfixName()));
				summary.append("	注册dmasm服务:"
						+ ((DeployRacEp) deployEp).getDmAsmSvrService(((DeployRacMetaData) metaData).getDmasmSvrServiceInfixName()));
			}
			summary.append(StringUtil.LINE_SEPARATOR);
		}

		if (isRac) {
			summary.append(createIni("dmdcr.ini配置",
					((DeployRacEp) deployEp).getDmDcrIniKeyValues(((DeployRacMetaData) metaData).isUseAsm()), "=", 3));
			// dminit.ini is only shown for the first instance
			if (i == 0) {
				summary.append(createIni("dminit.ini配置", ((DeployRacMetaData) metaData).getDmInitIniKeyValues((DeployRacEp) deployEp), "=",
						4));
			}
			summary.append(createIni("dmmal.ini配置", metaData.getDmMalIniKeyValues(deployEp), "=", 5));
			if (metaData.isConfigArch()) {
				summary.append(createIni("dmarch.ini配置", deployEp.getDmArchIniKeyValues(metaData.getCommonDmArchIni()), "=", 4));
			}
		} else if(metaData.getType() == 9){
			summary.append(createIni("dminit.ini配置", ((DeployDbOnDDFSMetaData) metaData).getDmInitIniKeyValues((DeployDbOnDDFS)deployEp), "=", 4));
		}else if(metaData.getType() == 10){
			summary.append(createIni("dm.ini配置", deployEp.getDmIniKeyValues(false, metaData.isPs(), true, metaData.versionLargedmwatcher3_0()), "=", 5));
			if(deployEp.getEpType() == DeployEMppEp.EP_TYPE_BP&&((DeployBP)deployEp).getDeployRaft().getEpList().size()>1) {
				summary.append(createIni("dmarch.ini配置", deployEp.getDmArchIniKeyValues(metaData.getCommonDmArchIni()), "=", 4));
			}
			if(deployEp.getEpType() == DeployEMppEp.EP_TYPE_BP||deployEp.getEpType() == DeployEMppEp.EP_TYPE_SP) {
				summary.append(createIni("mp.ini配置", ((DeployEMppMetaData)metaData).getMpIniKeyValues(), "=", 5));
			}
		} else if(metaData.getType() == 11){
			summary.append(createIni("dm.ini配置", deployEp.getDmIniKeyValues(false, metaData.isPs(), true, metaData.versionLargedmwatcher3_0()), "=", 5));
			summary.append(createIni("dmarch.ini配置", deployEp.getDmArchIniKeyValues(metaData.getCommonDmArchIni()), "=", 4));
		} else {
			summary.append(createIni(
					"dm.ini配置",
					deployEp.getDmIniKeyValues(metaData.getType() == 1
							|| metaData.getType() == 4
							|| (metaData.versionLargedmwatcher3_0()
									&& (metaData.getDmWatchType() == 1 || metaData
											.getDmWatchType() == 4)), metaData
							.isPs(), true, metaData.versionLargedmwatcher3_0()), "=", 5));
			summary.append(createIni("dmmal.ini配置", metaData.getDmMalIniKeyValues(deployEp), "=", 5));
			if (metaData.isConfigArch()) {
				summary.append(createIni("dmarch.ini配置", deployEp.getDmArchIniKeyValues(metaData.getCommonDmArchIni()), "=", 4));
			}
			if (deployEp.hasTimerIni()) {
				summary.append(createIni("dmtimer.ini配置", deployEp.getDmTimerIniKeyValues(), "=", 4));
			}

			if (metaData.isPs()) {
				summary.append(createIni("dmwatcher.ini配置", deployEp.getDmWatcherIniKeyValues(), "=", 4));
				if (!metaData.versionLargedmwatcher3_0()) {
					summary.append(createIni("dmwatcher.ctl配置", deployEp.getDeployGroup().getDmWatcherCtrlKeyValues(), "=", 4));
				}
			}
		}
	}
	
	/**
	 * Section for a RAC group inside a v3 watch deployment. It contains a port table for the
	 * nodes, the group-wide dmdcr_cfg.ini and ASM settings, and dmwatcher.ctl while
	 * versionLargedmwatcher3_0 is false. A subsection follows for each node.
	 */
	private void exportDwV3RacEp(StringBuffer summary, DeployMetaData metaData, DeployRacEps racEps) {
		summary.append(StringUtil.LINE_SEPARATOR);
		summary.append(getSectionTitle(racEps.getEpTypeStr() + racEps.getInstName() + "配置"));
		DeployRacMetaData racMetaData = racEps.getMetaData();
		List<DeployEp> allRacEps = racEps.getEps();

		if (racMetaData.isUseAsm()) {
			summary.append(String.format("%s\t\t%s\t\t%s\t\t%s\t\t%s", "实例名", "ASM MAL_PORT", "ASM DCR_EP_PORT",
					"CSS DCR_EP_PORT", "DCR_CHECK_PORT"));
			summary.append(StringUtil.LINE_SEPARATOR);
			for (DeployEp deployEp : allRacEps) {
				summary.append(String.format("%s\t\t%s\t\t%s\t\t%s\t\t%s", deployEp.getInstName(),
						((DeployRacEp) deployEp).getAsmMalPort(), ((DeployRacEp) deployEp).getAsmDcrEpPort(),
						((DeployRacEp) deployEp).getCssDcrEpPort(), ((DeployRacEp) deployEp).getDcrCheckPort()));
				summary.append(StringUtil.LINE_SEPARATOR);
			}
		} else {
			summary.append(String.format("%s\t\t%s\t\t%s", "实例名", "CSS DCR_EP_PORT", "DCR_CHECK_PORT"));
			summary.append(StringUtil.LINE_SEPARATOR);
			for (DeployEp deployEp : allRacEps) {
				summary.append(String.format("%s\t\t%s\t\t%s", deployEp.getInstName(),
						((DeployRacEp) deployEp).getCssDcrEpPort(), ((DeployRacEp) deployEp).getDcrCheckPort()));
				summary.append(StringUtil.LINE_SEPARATOR);
			}
		}

		summary.append(StringUtil.LINE_SEPARATOR);
		summary.append(createIni("dmdcr_cfg.ini配置", racMetaData.getDmDcrCfgIniKeyValues(), "=", 4));
		if (racMetaData.isUseAsm()) {
			summary.append(createIni("dmasvrmal.ini配置", racMetaData.getDmAsvrmalIniKeyValues(null), "=", 5));
		}

		if (!metaData.versionLargedmwatcher3_0()) {
			summary.append(createIni("dmwatcher.ctl配置", racEps.getDeployGroup().getDmWatcherCtrlKeyValues(), "=", 4));
		}

		for (DeployEp deployEp : allRacEps) {
			summary.append(StringUtil.LINE_SEPARATOR);
			summary.append(getSectionTitle(racEps.getInstName() + "的实例" + deployEp.getInstName() + "配置"));

			if (metaData.isDeployAsService()) {
				summary.append("	注册达梦数据库实例服务:" + deployEp.getDmService(metaData.getDmserverServiceInfixName()));
				if (metaData.isPs()) {
					summary.append("	注册数据守护服务:" + deployEp.getDmWatcherService(metaData.getDmwatcherServiceInfixName()));
				}
				summary.append("	注册dmcss服务:"
						+ ((DeployRacEp) deployEp).getDmCssService(racMetaData.getDmcssServiceInfixName()));
				summary.append("	注册dmasm服务:"
						+ ((DeployRacEp) deployEp).getDmAsmSvrService(racMetaData.getDmasmSvrServiceInfixName()));
				summary.append(StringUtil.LINE_SEPARATOR);
			}

			summary.append(createIni("dmdcr.ini配置",
					((DeployRacEp) deployEp).getDmDcrIniKeyValues(racMetaData.isUseAsm()), "=", 3));
			summary.append(createIni("dminit.ini配置", racMetaData.getDmInitIniKeyValues((DeployRacEp) deployEp), "=",
					4));
			summary.append(createIni("dmmal.ini配置", metaData.getDmMalIniKeyValues(deployEp), "=", 5));
			summary.append(createIni("dmarch.ini配置", deployEp.getDmArchIniKeyValues(racMetaData.getCommonDmArchIni()), "=", 4));
			summary.append(createIni(
					"dm.ini配置",
					deployEp.getDmIniKeyValues(metaData.getType() == 1
							|| metaData.getType() == 4
							|| (metaData.versionLargedmwatcher3_0()
									&& (metaData.getDmWatchType() == 1 || metaData
											.getDmWatchType() == 4)), metaData
							.isPs(), true, metaData.versionLargedmwatcher3_0()), "=", 5));
			summary.append(createIni("dmmal.ini配置", metaData.getDmMalIniKeyValues(deployEp), "=", 5));

			if (deployEp.hasTimerIni()) {
				summary.append(createIni("dmtimer.ini配置", deployEp.getDmTimerIniKeyValues(), "=", 4));
			}

			summary.append(createIni("dmwatcher.ini配置", deployEp.getDmWatcherIniKeyValues(), "=", 4));
		}
	}
	
	/**
	 * Renders key/value pairs with rowCount pairs per line; a single-element entry is written as its own line.
	 */
	private String createIni(String iniName, List<String[]> iniValues, String separator, int rowCount) {
		StringBuffer summary = new StringBuffer();

		if (StringUtil.isNotEmpty(iniName)) {
			summary.append("." + iniName);
			summary.append(StringUtil.LINE_SEPARATOR);
			summary.append(getSeparator());
		}
		// Pairs are laid out rowCount per line, each line starting with a tab. For example,
		// rowCount 2 with pairs a, b, c gives "a = 1" and "b = 2" on one line, then "c = 3", a tab
		// and the closing separator. A single-element entry resets the count, so the next pair
		// starts a fresh line.
		int i = 0;
		for (String[] iniValue : iniValues) {
			if (iniValue.length == 1) {
				summary.append(StringUtil.LINE_SEPARATOR);
				summary.append("	");
				summary.append(iniValue[0]);
				summary.append(StringUtil.LINE_SEPARATOR);
				i = 0;
				continue;
			}
			if (i % rowCount == 0) {
				summary.append("	");
			}
			summary.append(iniValue[0]);
			summary.append(" " + separator + " ");
			summary.append(iniValue[1]);

			i++;
			if (i % rowCount == 0) {
				summary.append(StringUtil.LINE_SEPARATOR);
			} else {
				summary.append("	");
			}
		}

		summary.append(StringUtil.LINE_SEPARATOR);
		return summary.toString();
	}
		
	private String getSeparator() {
		StringBuffer sb = new StringBuffer();
		sb.append("---------------------------------------------------------------------------------------------------------------------------------");
		sb.append(StringUtil.LINE_SEPARATOR);

		return sb.toString();
	}

	/**
	 * Reads an existing DDFS cluster from its DCS database into deployDDFS: DCS port and page
	 * size, DRS groups with their members, counts of storage servers matching the micro and great
	 * region sizes, and whether FDs of each size exist. The caller's session is swapped for the
	 * new connection and restored in finally. Failures are rethrown as a ShowableException.
	 */
	@Override
	public DeployDDFS getExitDdfs(DeployDDFS deployDDFS) {
		Session orgSession = SessionContext.currentSession();
		Session dbSession = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			dbSession = connectDatabase(deployDDFS.getExistDcsDbHost(),
					deployDDFS.getExistDcsDbPort() + "", deployDDFS.getExistDcsDbUserName(),
					deployDDFS.getExistDcsDbPassword());

			SessionContext.setCurrentSession(dbSession);
			stmt = dbSession.getConnection().createStatement();

			rs = stmt.executeQuery(
					"select port_num,page_size from sys.dfs_dcs_info");
			if (rs.next()) {
				deployDDFS.setExistDcsPort(rs.getInt(1));
				deployDDFS.setPageSize(rs.getInt(2));
			}
			rs.close();

			rs = stmt.executeQuery(
					"select G.name,R.INST_NAME,R.IP_ADDRESS ,R.PORT ,R.mode$ from sys.dfs_rlog_server R ,sys.dfs_log_group G WHERE G.ID=R.GRP_ID\r\n");
			Map<String, List<DeployDRS>> groupDrsMap = new HashMap<String, List<DeployDRS>>();
			while (rs.next()) {
				String groupName = rs.getString(1);
				DeployDRS drs = new DeployDRS();
				drs.setInstName(rs.getString(2));
				drs.setHost(rs.getString(3));
				drs.setInstPort(rs.getInt(4));

				// Database modes 0 to 3 map to deploy modes 1 to 4; for example, 1 becomes 2. The
				// grouping below treats mode 1 as normal, 2 as primary and 3 as standby. Any other
				// value leaves the mode unset.
				int mode = rs.getInt(5);
				if (mode == 0) {
					drs.setMode(1);
				} else if (mode == 1) {
					drs.setMode(2);
				} else if (mode == 2) {
					drs.setMode(3);
				} else if (mode == 3) {
					drs.setMode(4);
				}

				// Members are grouped by log group name in a HashMap, so the order of the
				// resulting groups does not follow the query order.
				List<DeployDRS> deployDrsList = groupDrsMap.get(groupName);
				if (deployDrsList == null) {
					deployDrsList = new ArrayList<DeployDRS>();
				}
				deployDrsList.add(drs);
				groupDrsMap.put(groupName, deployDrsList);
			}

			// 设置组及成员
			List<DeployDRSGroup> drsGroups = new ArrayList<DeployDRSGroup>();
			for (Map.Entry<String, List<DeployDRS>> entry : groupDrsMap.entrySet()) {
				String groupName = entry.getKey();

				DeployDRSGroup drsGroup = new DeployDRSGroup();
				drsGroup.setGrpName(groupName);

				List<DeployDRS> drses = entry.getValue();
				DeployDRS normalDrs = null;
				DeployDRS primaryDrs = null;
				List<DeployDRS> standbyDrsList = new ArrayList<DeployDRS>();
				List<DeployDRAS> deployDrasList = new ArrayList<DeployDRAS>();
				for (DeployDRS drs : drses) {
					drs.setDrsGroup(drsGroup);

					if (drs.getEpType() == DeployDDFSEp.EP_TYPE_DRAS) {
						deployDrasList.add((DeployDRAS) drs);
						continue;
					}

					if (drs.getMode() == (1)) {
						normalDrs = drs;
						continue;
					}

					if (drs.getMode() == (2)) {
						primaryDrs = drs;
						continue;
					}

					if (drs.getMode() == (3)) {
						standbyDrsList.add(drs);
						continue;
					}
				}

				drsGroup.setNormalDrs(normalDrs);
				drsGroup.setPrimaryDrs(primaryDrs);
				drsGroup.setStandbyDrsList(standbyDrsList);
				drsGroup.setDeployDrasList(deployDrasList);

				drsGroups.add(drsGroup);
			}
			deployDDFS.setExistDrsGroups(drsGroups);
			rs.close();

			// Returns one row of two sums: storage servers whose region size equals the micro
			// size, and those equal to the great size. Only servers in domains with a name are
			// counted.
			rs = stmt.executeQuery(
							"select sum(case when dcs.micro_size=s.region_size then 1 else 0 end) micro, sum(case when dcs.great_size=s.region_size then 1 else 0 end) great "
									+ "from sys.dfs_storage_server s,sys.dfs_domain d ,sys.DFS_DCS_INFO dcs\r\n"
									+ "                            where s.fd_id=d.id  and  d.name is not NULL");
			if (rs.next()) {
				deployDDFS.setMaxMicroNum(rs.getInt(1));
				deployDDFS.setMaxGreatNum(rs.getInt(2));
			}
			rs.close();

			rs = stmt.executeQuery(
					"select 1 from sys.dfs_domain fd,sys.dfs_dcs_info dcs_info where  fd.region_size=dcs_info.great_size");
			// Existence checks: true when at least one FD uses the great region size, and likewise
			// for the micro size below.
			deployDDFS.setExistGreadFd(rs.next());
			rs.close();

			rs = stmt.executeQuery(
					"select 1 from sys.dfs_domain fd,sys.dfs_dcs_info dcs_info where  fd.region_size=dcs_info.micro_size");
			deployDDFS.setExistMicroFd(rs.next());
			rs.close();

			return deployDDFS;
		} catch (Exception e) {
			throw new ShowableException(e.getMessage(), e);
		} finally {
			// Result set, statement and connection are closed in that order, each with its errors
			// ignored, after the original session is restored.
			SessionContext.setCurrentSession(orgSession);
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
			}
			try {
				if (dbSession != null) {
					dbSession.close();
				}
			} catch (Exception e) {
			}
		}
	}

	protected Session connectDatabase(String host, String port, String username, String password) {
		Session dbSession = new Session();
		dbSession.setDriverClass("dm.jdbc.driver.DmDriver");
		dbSession.setJdbcURL(new StringBuilder("jdbc:dm://").append(host).append(":").append(port)
				.append("?socketTimeout=10000").toString());
		dbSession.setHost(host);
		dbSession.setPort(port);
		dbSession.setUserName(username);
		dbSession.setPassword(password);
		dbSession.connect();
		return dbSession;
	}

	/**
	 * Writes one wizard page into the deploy's <deployId>.xml, then saves the whole file into the
	 * DEM database. Database save errors are only printed; file errors become a ShowableException.
	 */
	@Override
	public void writePage(DeployMetaData metaData, String pageName) {
		recordTime(metaData.getDeployId());
		try {
			final String configFile = deployUploadPath + File.separator + metaData.getDeployId() + File.separator
					+ metaData.getDeployId() + ".xml";
			deployConfiguration.writePage(metaData, pageName, configFile);
			executeOnDemDB(p -> {
				IDeployConfigDao configDao = DaoFactory.getDao(IDeployConfigDao.class);
				try {
					configDao.saveConfigFile(metaData.getDeployId(), configFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			});
		} catch (Throwable e) {
			throw new ShowableException("保存配置信息失败!", e);
		}
	}

	/**
	 * Reloads a saved deployment. Execution state comes from the database, the pages from the XML
	 * file (fetched from the database when missing locally), and then the task list is rebuilt. A
	 * missing config is an error. A failed task rebuild is ignored and leaves the tasks unchanged.
	 */
	@Override
	public DeployMetaData fillMetaData(final DeployMetaData metaData) {
		recordTime(metaData.getDeployId());
		// -------------设置日志信息
		Deploy deploy = executeOnDemDB(p -> {
			DeployFilter filter = new DeployFilter();
			filter.setFilterType(1);
			filter.setFilterValue(metaData.getDeployId());
			IDeployConfigDao configDao = DaoFactory.getDao(IDeployConfigDao.class);
			Collection<Deploy> deploys = configDao.getDeploys(Arrays.asList(new DeployFilter[] { filter }));
			if (deploys != null && deploys.size() > 0) {
				return deploys.iterator().next();
			}
			return null;
		});
		// 恢复执行时id,并赋值给metadata
		if (deploy == null) {
			// No record means the deployment never ran, so ids are cleared and running is false.
			// Otherwise running follows whether a running execute id is stored.
			metaData.setExecutorId(null);
			metaData.setLastExecuteResult(null);
			metaData.setRunning(false);
		} else {
			metaData.setExecutorId(deploy.getRunningExecuteId());
			metaData.setRunning(StringUtil.isNotEmpty(deploy.getRunningExecuteId()));
			metaData.setLastExecuteResult(deploy.getLastExecuteResult());
		}
		// --------------设置日志信息结束

		try {
			String configFile = getConfigFile(metaData);
			if (configFile == null) {
				throw new ShowableException("配置信息不存在!");
			}
			deployConfiguration.fillPages(metaData, configFile);
		} catch (Throwable e) {
			throw new ShowableException("读取配置信息失败!", e);
		}

		//---------- 构建任务列表
		try {
			// Rebuilding replaces taskMap's entry for this deploy, so tasks built earlier are
			// dropped.
			metaData.setTasks(createDeployTasks(metaData));
		} catch (Exception e) {
		}

		return metaData;
	}

	/**
	 * Returns the local <deployId>.xml path, first restoring it from the database copy when it is
	 * absent. Returns null when neither exists; restore errors are printed and also lead to null.
	 */
	private String getConfigFile(DeployMetaData metaData) {
		String configFile = deployUploadPath + File.separator + metaData.getDeployId() + File.separator
				+ metaData.getDeployId() + ".xml";
		File file = new File(configFile);

		if (!file.exists()) {
			executeOnDemDB(p -> {
				IDeployConfigDao configDao = DaoFactory.getDao(IDeployConfigDao.class);
				try {
					XMLReader xmlReader = XMLHandlerFactory.getDom4jXMLReader();
					InputStream is = configDao.getConfigFile(metaData.getDeployId());
					if (is != null) {
						if (!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}
						if (!file.exists()) {
							file.createNewFile();
						}
						Object doc = xmlReader.parse(is);
						XMLWriter xmlWriter = XMLHandlerFactory.getDom4jXMLWriter();
						xmlWriter.write(doc, file, "UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			});
		}
		if (file.exists()) {
			return configFile;
		}
		return null;
	}

	/**
	 * Fills one page from the config file. When no config exists, metaData is returned as given.
	 */
	@Override
	public DeployMetaData fillPage(DeployMetaData metaData, String pageName) {
		recordTime(metaData.getDeployId());
		try {
			String configFile = getConfigFile(metaData);
			if (configFile != null) {
				deployConfiguration.fillPage(metaData, pageName, configFile, false);
			}
		} catch (Throwable e) {
			throw new ShowableException("读取配置信息失败!", e);
		}
		return metaData;
	}

	/**
	 * Lists the regular files directly inside the user's repository folder, without parent info.
	 * An unknown user gives an empty list, and a name that escapes the repository throws.
	 */
	@Override
	public List<RemoteFile> getRemoteFiles(String userName) {
		List<RemoteFile> remoteFileList = new ArrayList<RemoteFile>();
		File userDirFile = resolveWithin(new File(PathUtil.getDeploy1RepoPath()), userName);
		if (userDirFile.exists() && userDirFile.isDirectory()) {
			File[] files = userDirFile.listFiles();
			for (File tmpFile : files) {
				if (tmpFile.isFile()) {
					RemoteFile remoteFile = new RemoteFile();
					initByFile(remoteFile, tmpFile, false, false);
					remoteFileList.add(remoteFile);
				}
			}
			return remoteFileList;
		}
		return remoteFileList;
	}

	/**
	 * Moves a file from the user's repository folder into a folder under the web app: unzipped
	 * when decompress is set, otherwise copied under fileName. The source, the destination folder
	 * and the target name must each resolve inside their base, or a ShowableException is thrown.
	 */
	@Override
	public void uploadFileFromDem(String userName, String destDirPath, String fileName, String srcfilePath,
			boolean decompress) {
		File userDirFile = resolveWithin(new File(PathUtil.getDeploy1RepoPath()), userName);
		File file = resolveWithin(userDirFile, srcfilePath);
		if (!file.exists()) {
			throw new ShowableException(new StringBuilder("文件(").append(file.getName()).append(")不存在!").toString());
		}
		File destDirFile = resolveWithin(new File(PathUtil.getWebAppPath()), destDirPath);
		if (!destDirFile.exists()) {
			destDirFile.mkdirs();
		}
		if (decompress) {
			try {
				ZipUtil.unZip(destDirFile.getCanonicalPath(), file.getAbsolutePath(), false, true);
			} catch (Exception e) {
				throw new ShowableException(new StringBuilder("解压文件(").append(file.getPath()).append(")失败!").toString(), e);
			}
		} else {
			try {
				FileUtil.copy(file, resolveWithin(destDirFile, fileName));
			} catch (IOException e) {
				throw new ShowableException(new StringBuilder("拷贝文件(").append(fileName).append(")失败!").toString(), e);
			}
		}
	}

	/**
	 * Shortcut that fills rfile including one level of parent info.
	 */
	public static void initByFile(RemoteFile rfile, File file) {
		initByFile(rfile, file, false, true);
	}

	/**
	 * Resolves child under base canonically and rejects any result outside it; a null child
	 * returns the base itself. Path.startsWith matches whole elements, so "/base2" is not inside
	 * "/base", while the base itself is accepted.
	 */
	private static File resolveWithin(File base, String child) {
		try {
			File baseDir = base.getCanonicalFile();
			File target = (child == null ? baseDir : new File(baseDir, child).getCanonicalFile());
			if (!target.toPath().startsWith(baseDir.toPath())) {
				throw new ShowableException(new StringBuilder("路径(").append(child).append(")无效!").toString());
			}
			return target;
		} catch (IOException e) {
			throw new ShowableException(new StringBuilder("路径(").append(child).append(")无效!").toString(), e);
		}
	}

	/**
	 * Fills rfile from the file's metadata. Type 2 marks a directory and 1 anything else. Roots
	 * report total disk space as their length, and size text is set only for files and roots. With
	 * initParent, one parent level is filled without its own parent. A null file leaves rfile
	 * untouched, and an empty name, as for a filesystem root, falls back to the canonical path.
	 */
	public static void initByFile(RemoteFile rfile, File file, boolean isRoot, boolean initParent) {
		if (file == null) {
			return;
		}
		rfile.setName(file.getName());
		rfile.setType(file.isDirectory() ? 2 : 1);
		rfile.setLastModified(file.lastModified());
		rfile.setLastModifiedDate(DateUtil.getDate(rfile.getLastModified(), "yyyy-MM-dd HH:mm:ss"));
		rfile.setCanRead(file.canRead());
		rfile.setCanWrite(file.canWrite());
		rfile.setCanExecute(file.canExecute());
		try {
			rfile.setPath(file.getCanonicalPath());
		} catch (IOException e) {
		}
		if (StringUtil.isEmpty(rfile.getName())) {
			rfile.setName(rfile.getPath());
		}
		rfile.setRootFile(isRoot);
		if (isRoot) {
			rfile.setLength(file.getTotalSpace());
		} else {
			rfile.setLength(file.length());
		}
		if (file.isFile() || isRoot) {
			rfile.setFileSize(FileUtil.getFileSize(rfile.getLength()));
		}

		if ((initParent) && (file.getParentFile() != null)) {
			RemoteFile parent = new RemoteFile();
			initByFile(parent, file.getParentFile(), false, false);
			rfile.setParent(parent);
		} else {
			rfile.setParent(null);
		}
	}

}
