/*
 * Server-side deploy management: it stores deploy records through the DAO, checks and repackages
 * uploaded server packages, starts, cancels, retries and rolls back an external agent process that
 * runs a deploy, and renders deploy metadata as a plain-text summary. Every deploy owns a
 * directory under deployUploadPath named by its numeric id; it holds uploads, key and ssl
 * subfolders and the config file <id>.xml. saveConfig writes that XML and also stores it through
 * the DAO. executeTasks, rollback and retry find it through getConfigFile, which rebuilds the file
 * from the DAO copy when the disk copy is missing. Static overloads let callers that hold their
 * own DAO run the same flows without an instance.
 */
package com.norrolix.dem.server.service.dbtool.deploy2;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;
import com.norrolix.agent.plugin.deploy.model.ClusterType;
import com.norrolix.agent.plugin.deploy.model.DeployDBInitParam;
import com.norrolix.agent.plugin.deploy.model.DeployDmMonitor;
import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployExistDb;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployBP;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.ini.DmMonitorIni;
import com.norrolix.agent.plugin.deploy.model.mcopy.DeployMcopyEp;
import com.norrolix.agent.plugin.deploy.model.redeploy.Tablespace;
import com.norrolix.agent.plugin.deploy.model.ss.StartStopEp;
import com.norrolix.agent.plugin.deploy.model.undeploy.UndeployMetaData;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseIniFiles;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.agent.plugin.isql.Formatter;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.osservice.dm.log.DmLogFile;
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.InstallUtil;
import com.norrolix.common.util.LineBuilder;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.TarUtil;
import com.norrolix.common.util.ZipUtil;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLReader;
import com.norrolix.common.xml.XMLWriter;
import com.norrolix.console.backup.DrmanDLL;
import com.norrolix.console.lic.LicData;
import com.norrolix.console.lic.LicReadDll;
import com.norrolix.dem.client.model.dbtool.deploy.DeployExecutorMessageEvent;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployFilter;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.ResourcePkg;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.model.dma.filter.ResourcePkgFilter;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployService;
import com.norrolix.dem.server.dao.INotifyCenterDao;
import com.norrolix.dem.server.dao.dbtool.IDeployDao2;
import com.norrolix.dem.server.dao.dma.IResourcePkgDao;
import com.norrolix.dem.server.service.BaseDemService;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dma.DatabaseService;
import com.norrolix.dem.server.service.dma.GroupService;
import com.norrolix.dem.server.service.dma.MainframeService;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.ShowableException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

public class DeployService extends BaseDemService implements IDeployService {

	private static final long serialVersionUID = -6035023341449569639L;
	
	/**
	 * Root for all per-deploy directories; every path built below is <root>/<deployId>/..., so
	 * changing this moves uploads, keys, ssl files and config XML together.
	 */
	private String deployUploadPath = PathUtil.getDeployRepoPath();
	
	/**
	 * Writes metadata to the deploy XML in saveConfig and reads it back into a metadata object in
	 * fillDeploy.
	 */
	private BaseDeployConfiguration deployConfiguration = new BaseDeployConfiguration();
	
	private IDeployDao2 deployDao = DaoFactory.getDao(IDeployDao2.class);
	
	private INotifyCenterDao notifyCenterDao = DaoFactory.getDao(INotifyCenterDao.class);
	
	private IResourcePkgDao resourcePkgDao = DaoFactory.getDao(IResourcePkgDao.class);

	private DatabaseService dbService = new DatabaseService();
	
	private MainframeService mfService = new MainframeService();
	
	private GroupService groupService = new GroupService();

	@Override
	public Deploy createDeploy(Deploy deploy) {
		return deployDao.createDeploy(deploy);
	}

	@Override
	public void modifyDeploy(Deploy oldDeploy, Deploy newDeploy) {
		deployDao.modifyDeploy(oldDeploy, newDeploy);
	}

	/**
	 * The database record is removed first, and a failure to delete the directory is only logged,
	 * so a leftover directory never undoes or blocks the record deletion.
	 */
	@Override
	public void deleteDeploy(Deploy deploy) {
		deployDao.deleteDeploy(deploy.getId()); // 当存在deploy时，配置也删除
		String deployDir = deployUploadPath + SystemUtil.FILE_SEPARATOR + deploy.getId();
		try {
			FileUtil.delete(deployDir);
		} catch (Throwable e) {
			log.warn("Delete " + deployDir + " failed when deleting deploy!");
		}
	}

	@Override
	public void deleteDeploys(List<Deploy> deploys) {
		// Deletes one deploy at a time; if the DAO throws for one deploy, the loop stops, and
		// deploys already handled stay deleted.
		for (Deploy deploy : deploys) {
			deleteDeploy(deploy);
		}
	}

	@Override
	public Collection<Deploy> getDeploys(List<DeployFilter> filters) {
		return deployDao.getDeploys(filters);
	}
	
	@Override
	public void saveClusterType(Deploy deploy, ClusterType type) {
		deployDao.saveClusterType(deploy, type);
	}
	
	@Override
	public DeployExecutorMessageEvent getExecuteMessage(
			String deployId, String executeId) {
		// The DAO call is generic over the task class and returns a general type, so the result is
		// cast to the deploy event type here.
		return (DeployExecutorMessageEvent) deployDao.getExecuteMessage(deployId, executeId, DeployShowableTask.class);
	}
	
	@Override
	public List<DeployShowableTask> getTasks(String deployId, String executeId,
			long pageSize, long pageNum, List<BaseShowableTaskFilter> filters) {
		return deployDao.getTasks(deployId, executeId, pageSize, pageNum, filters, DeployShowableTask.class);
	}

	@Override
	public List<String> getTaskMsgs(String deployId, String executeId, String taskId, long lastTs) {
		return deployDao.getTaskMsg(deployId, executeId, taskId, lastTs);
	}
	
	@Override
	public List<DmLogFile> getDmLog(String deployId, String executeId, String dbId, long lastTs, byte logLevel) {
		return deployDao.getDmLogFile(deployId, executeId, dbId, lastTs, logLevel);
	}
	
	/**
	 * Returns "" both when the DAO has no stored config and when reading fails, so callers cannot
	 * tell an absent config from an unreadable one; the stream is closed in finally either way.
	 */
	@Override
	public String getDeployConfigFileContent(String deployId) {
		InputStream inputStream = null;
		BufferedReader rd = null;
		try {
			inputStream = deployDao.getConfigFile(deployId);
			if (inputStream == null) {
				return "";
			}
			return FileUtil.readText(inputStream, "UTF-8");
		} catch (Exception e) {
			return "";
		} finally {
			MiscUtil.close(rd);
			MiscUtil.close(inputStream);
		}
	}

	@Override
	public String[] getEncryptEngines(String deployId){
		// Builds an array one longer than the cipher list with "" in slot 0, e.g. ciphers [X, Y]
		// give ["", X, Y], so the first choice offered is an empty engine name.
		String[] ciphers = DrmanDLL.getCiphers();
		String[] result = new String[ciphers.length + 1];
		result[0] = "";
		System.arraycopy(ciphers, 0, result, 1, ciphers.length);
		return result; 
	}

	@Override
	public boolean deleteDmServerFile(String deployId, String dir, String fileName, long resPkgId) {
		boolean ret = false;
		try {
			File uploadDirFile = FileUtil.getNewFile(deployUploadPath, deployId);
			if (resPkgId == 0) {
				File file = FileUtil.getNewFile(deployUploadPath, deployId + SystemUtil.FILE_SEPARATOR + dir + SystemUtil.FILE_SEPARATOR + fileName);
				if (file.exists()) {
					// The canonical-path check rejects a dir or fileName that resolves outside
					// this deploy's upload directory, for example through ".." segments, before
					// anything is deleted.
					if (!isInsideDir(uploadDirFile, file)) {
						throw new Exception("the delete file's path(" + file.getPath() + ") is illegal!");
					}
					ret = file.delete();
				}
			} else {
				ret = true;
			}
			//处理解压的文档
			File zipFile = FileUtil.getNewFile(deployUploadPath, deployId + SystemUtil.FILE_SEPARATOR + dir 
					+ SystemUtil.FILE_SEPARATOR + "server_" + deployId + ".zip");
			// The zip is checked and deleted even when the upload itself was absent, so a later
			// existence check or rebuild starts from a clean state.
			if (zipFile.exists()) {
				if (!isInsideDir(uploadDirFile, zipFile)) {
					throw new Exception("the delete zip file's path(" + zipFile.getPath() + ") is illegal!");
				}
				ret = zipFile.delete();
			}
		} catch (Throwable e) {
			log.error("failed to delete file!", e);
			throw new ShowableException("删除文件失败!");
		}
		return ret;
	}
	
	/**
	 * Compares canonical paths and forces a trailing separator on the base, so base /repo/12
	 * becomes prefix "/repo/12/" and "/repo/123/a" is rejected; a path equal to the base itself is
	 * also not counted as inside.
	 */
	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}
	
	@Override
	public boolean existDmServerFile(String deployId, String dir, String fileName, long resPkgId) {
		// For a resource package, only the existence of the package record decides the answer; no
		// file under the upload root is looked at.
		if (resPkgId != 0) {
			if (resourcePkgDao.getResourcePkgById(resPkgId) != null) {
				return true;
			} else {
				return false;
			}
		}
		File uploadFile = new File(deployUploadPath + SystemUtil.FILE_SEPARATOR + deployId + SystemUtil.FILE_SEPARATOR + dir 
				+ SystemUtil.FILE_SEPARATOR + fileName);
		File zipFile = new File(deployUploadPath + SystemUtil.FILE_SEPARATOR + deployId + SystemUtil.FILE_SEPARATOR + dir 
				+ SystemUtil.FILE_SEPARATOR + "server_" + deployId +".zip");
		boolean ret = false;
		// Either file counts, because after the server zip is built the raw upload is deleted and
		// only the zip remains.
		if (uploadFile.exists() || zipFile.exists()){
			ret = true;
		}
		return ret;
	}

	@Override
	public void checkDmServers(List<String> ips, List<Integer> ports, List<Boolean> isWins, List<String> binPaths, List<String> containfiles) {
		for (int i = 0; i < ips.size(); i++) {
			String ip = ips.get(i);
			String binPath = binPaths.get(i);
			boolean isWin = isWins.get(i);
			try {
				//判断目录存不存在
				if (!DMAgentServiceClient.isDirExists(ip, binPath)) {
					throw new ShowableException("主机(" + ip + ")上不存在目录:" + binPath);
				}
				//判断目标文件在不在,并且是否有可执行权限
				for (String containfile : containfiles) {
					if (isWin) {
						// The ".exe" suffix changes only the loop variable's copy, so the
						// containfiles list itself stays unchanged for the next host.
						containfile += ".exe";
					}
					if (!DMAgentServiceClient.isFileExists(ip, binPath, containfile)) {
						throw new ShowableException("主机(" + ip + ")目录" + binPath + "下不存在可执行文件" + containfile);
					} else {
						if (!DMAgentServiceClient.canExecute(ip, binPath, containfile)) {
							throw new ShowableException("主机(" + ip + ")目录" + binPath + "下可执行文件" + containfile + "没有执行权限");
						}
					}
				}
				//判断部署目录下的文件的owner和用户组是否一致
				DMAgentServiceClient.checkOwnerAndGroupOfDeployBinPath(ip, binPath);
			} catch (Exception e) {
				throw new ShowableException(e.getMessage());
			}
		}
	}

	@Override
	public List<String> checkDmServers(String deployId, List<String> files, List<Boolean> isWins, List<Long> resPkgIds, List<String> containfiles) {
		List<File> uploadFileList = new ArrayList<>(); 
		List<String> zipPaths = new ArrayList<>();
		Map<Long, ResourcePkg> resPkgMap = new HashMap<>();
		// Resource packages are fetched in one query and indexed by id, so the loop below can look
		// each one up without querying again.
		if (resPkgIds.size() > 0) {
			ResourcePkgFilter filter = new ResourcePkgFilter();
			filter.setFilterType(5);
			filter.setFilterValue(StringUtil.join(resPkgIds.toArray()));
			List<ResourcePkg> resPkgList = resourcePkgDao.getResourcePkgs(Arrays.asList(filter), 0, 0, true);
			for (int i = 0; i < resPkgList.size(); i++) {
				resPkgMap.put(resPkgList.get(i).getId(), resPkgList.get(i));
			}
		}
		boolean unzipFinished = true;
		for (int i = 0; i < files.size(); i++) {
			//获取zip文档存储路径
			File zipDirFile = FileUtil.getNewFile(deployUploadPath, deployId + SystemUtil.FILE_SEPARATOR + files.get(i)).getParentFile();
			File newZipFile = new File(zipDirFile, "server_" + deployId +".zip");
			// A nonzero id takes the package's stored file as the source; a missing record or
			// missing file fails at once, before any extraction.
			if (resPkgIds.get(i) != 0) {
				ResourcePkg resourcePkg = resPkgMap.get(resPkgIds.get(i));
				if (resourcePkg == null) {
					throw new ShowableException("资源包(" + resPkgIds.get(i) + ")已不存在!");
				}
				File file = FileUtil.getNewFile(PathUtil.getResPkgFilePath(resourcePkg));
				if (!file.exists()) {
					throw new ShowableException("资源包文件(" + resourcePkg.getName() + ")不存在!");
				}
				uploadFileList.add(file);
			} else {
				//上传的文件的路径
				File uploadFile = FileUtil.getNewFile(deployUploadPath, deployId + SystemUtil.FILE_SEPARATOR + files.get(i));
				// A missing upload is accepted when its zip already exists, since a previous call
				// built the zip and then removed the upload.
				if (uploadFile.exists() || newZipFile.exists()) {
					uploadFileList.add(uploadFile);
				} else {
					throw new ShowableException(uploadFile.getName() + "没有上传成功!");
				}
			}
			//将数据库数据压缩包文档路径添加到列表中
			zipPaths.add(newZipFile.getPath());
			//zip不存在,需要解压
			if (!newZipFile.exists()) {
				unzipFinished = false;
			}
		}

		if (!unzipFinished) {
			List<String> doContainfiles = new ArrayList<>();
			for (int i = 0; i < files.size(); i++) {
				//zip已存在,无需再次解压
				if (new File(zipPaths.get(i)).exists()) {
					continue;
				}
				//上传的文件路径
				File uploadFile = uploadFileList.get(i);
				
				//获取上传文件扩展名
				String uploadFileExtension = FileUtil.getFileExtension(uploadFile.getPath());
				
				//获取zip文档存储路径
				File zipDirFile = FileUtil.getNewFile(deployUploadPath, deployId + SystemUtil.FILE_SEPARATOR + files.get(i)).getParentFile();
				
				//解压路径
				String tempServerDir = FileUtil.getNewFile(zipDirFile, "bin_" + System.currentTimeMillis()).getPath();
				
				//解压文档
				File zipFile = null;
				
				try {
					//解压文件
					if (uploadFileExtension.toLowerCase().equals("zip")) {
						//解压时跳过目录项
						ZipUtil.unZip(tempServerDir, uploadFile.getCanonicalPath(), false, true, (path, isDirectory) -> {
							if (isDirectory) {
								return null;
							}
							return path;
						});
					} else if (uploadFileExtension.toLowerCase().equals("gz") && uploadFile.getName().toLowerCase().endsWith(".tar.gz")) {
						//解压时跳过目录项
						TarUtil.unTargz(tempServerDir, uploadFile.getCanonicalPath(), false, true, (path, isDirectory) -> {
							if (isDirectory) {
								return null;
							}
							return path;
						});
					} else if (uploadFileExtension.toLowerCase().equals("bin") || uploadFileExtension.toLowerCase().equals("iso")) {
						//仅抽取其中的bin目录
						BiFunction<String, Boolean, String> filter = (path, isDirectory) -> {
							if (!path.startsWith("source/bin/")) {
								return null;
							}
							return path.substring("source/bin/".length());
						};
						if (uploadFileExtension.toLowerCase().equals("bin")) {
							InstallUtil.unDmBin(tempServerDir, uploadFile.getCanonicalPath(), false, filter);
						} else {
							InstallUtil.unDmIso(tempServerDir, uploadFile.getCanonicalPath(), false, filter);
						}
					} else {
						throw new ShowableException("文件类型(" + uploadFileExtension + ")错误!");
					}
					
					//数据库实例压缩文档存储路径
					zipFile = FileUtil.getNewFile(zipDirFile, "server_" + deployId + ".zip");
					// The extracted folder is repacked as server_<deployId>.zip; this file is what
					// existDmServerFile and the first pass treat as the finished result.
					ZipUtil.zip(tempServerDir, zipFile.getPath());	
				} catch (Exception e) {
					// Any extraction or packing error, including the unsupported file-type case,
					// is rethrown with only its message.
					throw new ShowableException(e.getMessage());
				} finally {
					//删除解压文件
					FileUtil.delete(tempServerDir);
				}	
				
				//判断zip文档中是否包含相应操作系统指定的文件
				boolean contain = true;
				try {
					doContainfiles.clear();
					for (String containfile : containfiles) {
						// The required names get ".exe" for Windows hosts, and the list is rebuilt
						// for each entry because isWins can differ by index.
						doContainfiles.add(containfile + (isWins.get(i) ? ".exe" : ""));
					}
					contain = ZipUtil.contain(zipFile.getCanonicalPath(), doContainfiles, 2);
				} catch (Exception e) {
					throw new ShowableException("读取文件" + zipFile.getName() + "失败!");
				}

				// When the zip lacks the required files, the names are joined with a separator
				// into one message, e.g. [a, b] gives "a<sep>b". The zip is deleted so that a
				// later call rebuilds it instead of taking it as finished.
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
					//没有内容,一定解压失败,后面的流程都不需要执行了
					FileUtil.delete(zipFile);
					throw new ShowableException(zipFile.getName() + "不包含" + containFileName + "!");
				}
				
				//删除上传的文件
				if (zipFile.exists() && resPkgIds.get(i) == 0) {
					FileUtil.delete(uploadFile);
				}
			}
		}
		return zipPaths;
	}


	@Override
	public void checkOnlineRafts(List<DeployRaft> onlineRafts) throws Exception {
		for (DeployRaft raft : onlineRafts) {
			if (!raft.getBackup().isShareFolder()) {
				continue;
			}
			String sharedFolder = raft.getBackup().getSharedFolder();
			if (!DMAgentServiceClient.isDirExists(raft.getBackup().getAgentOuterIP(), sharedFolder)) {
				throw new ShowableException(String.format("%s中,%s不存在共享目录%s!", 
							raft.getName(), raft.getBackup().getAgentOuterIP(), sharedFolder));
			}
			List<DeployDpcEp> epList = new ArrayList<>();
			epList.addAll(raft.getEpList());
			epList.addAll(raft.getAddEpList());
			for (DeployDpcEp ep : epList) {
				if (!DMAgentServiceClient.isDirExists(ep.getOuterIp(), sharedFolder)) {
					throw new ShowableException(String.format("%s中,%s不存在共享目录%s!", 
							raft.getName(), ep.getOuterIp(), sharedFolder));
				}
			}
		}
	}

	@Override
	public void checkRemoteRafts(List<DeployRaft> remoteRafts) {
		// For each raft the remote backup-set directory must exist on the remote agent and be
		// readable. ShowableExceptions thrown inside are caught and rewrapped with the same
		// message and the original as cause.
		try {
			for (DeployRaft raft : remoteRafts) {
				if (!DMAgentServiceClient.isDirExists(raft.getBackup().getRemoteAgentOuterIP(), raft.getBackup().getRemoteBackupsetPath())) {
					throw new ShowableException(String.format("%s的远端备份集目录%s(%s)不存在!", 
							raft.getName(), raft.getBackup().getRemoteAgentOuterIP(), raft.getBackup().getRemoteBackupsetPath()));
				}
				if (!DMAgentServiceClient.canRead(raft.getBackup().getRemoteAgentOuterIP(), raft.getBackup().getRemoteBackupsetPath())) {
					throw new ShowableException(String.format("%s的远端备份集目录%s(%s)中存在没有读权限的文件!", 
							raft.getName(), raft.getBackup().getRemoteAgentOuterIP(), raft.getBackup().getRemoteBackupsetPath()));
				}
			}
		} catch (Exception e) {
			throw new ShowableException(e.getMessage(), e);
		}
	}

	@Override
	public List<String> checkUploadRafts(String deployId, List<DeployRaft> uploadRafts) {
		// Each expected file is <root>/<deployId>/<raftName>/<display path>. The first missing
		// file throws, and the returned paths keep the input order.
		List<String> fullPathFileList = new ArrayList<String>(uploadRafts.size());
		for (DeployRaft raft : uploadRafts) {
			String fullPath = deployUploadPath + SystemUtil.FILE_SEPARATOR + deployId 
					+ SystemUtil.FILE_SEPARATOR + raft.getName() + SystemUtil.FILE_SEPARATOR + 
					raft.getBackup().getLocalBackupsetPathForDisplay(); 
			File file =  new File(fullPath);
			if (!file.exists()) {
				throw new ShowableException(raft.getName() + "的备份集文件" + file.getName() + "没有上传成功!");
			} else {
				fullPathFileList.add(fullPath);				
			}
		}
		return fullPathFileList;
	}

	@Override
	public void executeTasks(Deploy deploy) {
		// The config path comes from getConfigFile, which can be null when the XML is neither on
		// disk nor stored by the DAO; that null is then passed on to the agent command.
		executeTasks(deployDao, deploy, getConfigFile(deploy.getId()));
	}
	
	public static void executeTasks(IDeployDao2 deployDao, Deploy deploy, String configFilePath) {
		// When no execution is running, the last execution's id is reused, so a re-run overwrites
		// that execution's records, which are deleted first so old tasks and messages do not mix
		// with the new run.
		String executeId = deploy.getRunningExecuteId();
		if (StringUtil.isEmpty(executeId)) { // 如果获取不到此次执行的唯一标识，则获取最后一次执行的唯一标识
			executeId = deploy.getLastExecuteResult().getExecutorId();
		}
		deployDao.deleteExecute(String.valueOf(deploy.getId()), executeId);
		doStartAgent(deploy.getId(), executeId, configFilePath);
	}

	public static void doStartAgent(long deployId, String executeId, String configFilePath, String... opts) {
		// Builds the command [script, DEPLOY, configPath, -dem, opts...]; for a rollback of deploy
		// 7 on Linux this is [.../dmagent/start.sh, DEPLOY, <root>/7/7.xml, -dem, -r]. Any start
		// failure is logged and turned into a ShowableException.
		String scriptPath = PathUtil.getWebAppPath() + SystemUtil.FILE_SEPARATOR + "dmagent"
				+ SystemUtil.FILE_SEPARATOR + (SystemUtil.isWindows() ? "start.bat" : "start.sh") ;
		File scriptFile = new File(scriptPath);
		List<String> cmd = new ArrayList<>(4);
		cmd.add(scriptPath);
		cmd.add(AbstractPlugin.Type.DEPLOY.name());
		cmd.add(configFilePath);
		cmd.add("-dem");
		cmd.addAll(Arrays.asList(opts));
		try {
			//linux上dmagent的启动脚本没有执行权限时，给它755权限
			if (!SystemUtil.isWindows() && !scriptFile.canExecute()) {
				SystemUtil.chmod755ToFile(scriptFile);
			}
			log.info("run command: " + cmd.toString());
			Agent.start(cmd);
		} catch (Exception e) {
			log.error("Run dmagent deploy failed!", e);
			throw new ShowableException("启动DMAgent DEPLOY失败!");
		}
	}
	
	@Override
	public boolean cancel(String deployId, String executeId) {
		return cancel(deployDao, notifyCenterDao, deployId, executeId);
	}

	public static boolean cancel(IDeployDao2 deployDao,  INotifyCenterDao notifyCenterDao, String deployId, String executeId) {
		// Agent processes are found by command-line keywords, among them the deploy id. The first
		// process that cannot be stopped returns false at once, leaving tasks and notifications
		// unchanged. A null or empty pid list means nothing to kill.
		List<Integer> pids = getProcessId(deployId);
		if (pids != null && pids.size() > 0) {
			for (int pid : pids) {
				try {
					ProcessUtil.stopProcessByPID(pid);
				} catch (Exception e) {
					log.warn("停止进程 " + pid + " 失败", e);
					return false;
				}
			}
		}
		try {
			// After the processes stop, running tasks are marked stopped and a CANCELED
			// notification is added using the notify model of the deploy found by id (filter type
			// 1). Any DAO error here makes the method return false.
			deployDao.stopTasks(deployId, executeId, DeployShowableTask.class);
			DeployFilter filter = new DeployFilter();
			filter.setFilterType(1);
			filter.setFilterValue(deployId);
			Collection<Deploy> deploys = deployDao.getDeploys(Arrays.asList(filter));
			if (deploys != null && deploys.size() > 0 ) {
				notifyCenterDao.addTaskNotify(deployId, executeId, deploys.iterator().next().getNotifyModelType(), TaskStatus.CANCELED.ordinal(), "");
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void rollback(String deployId, String executeId, boolean async) {
		// The cancel result is not checked; execution records are then cleared and the agent is
		// restarted with the same execute id and the "-r" option.
		cancel(deployId, executeId);
		deployDao.deleteExecute(deployId, executeId);
		doStartAgent(Long.parseLong(deployId), executeId, getConfigFile(Long.parseLong(deployId)), "-r");
	}

	@Override
	public void retry(String deployId, String executeId) {
		// Collects the ids of tasks that ended CANCELED or ERROR, using -1 paging and no filters,
		// and passes them as one argument joined by "_" inside double brackets, e.g. ids 3 and 5
		// give "[[3_5]]"; with no such tasks the argument is "[[]]".
		List<DeployShowableTask> taskList = getTasks(deployId, executeId, -1, -1, null);
		List<String> retryIndexs = new ArrayList<>();
		for (DeployShowableTask task : taskList) {
			if (task.getTaskStatus() == TaskStatus.CANCELED || task.getTaskStatus() == TaskStatus.ERROR) {
				retryIndexs.add(task.getId());
			}
		}
		// The execution records are cleared before the restart, so the task list above has to be
		// read first.
		deployDao.deleteExecute(deployId, executeId);
		doStartAgent(Long.parseLong(deployId), executeId, getConfigFile(Long.parseLong(deployId)), "[[" + StringUtil.join(retryIndexs.toArray(), "_") + "]]");
	}
	
	@Override
	public void clearDeploy(String deployId, boolean deleteDeployConfigFile, boolean deleteDeployFile, 
			boolean shutDown ,boolean removeTasks) {	
		// Deletes the deploy's whole upload directory, config XML included; a failure is only
		// logged.
		if (deleteDeployFile) {
			try {
				FileUtil.delete(deployUploadPath + SystemUtil.FILE_SEPARATOR + deployId);
			} catch (Exception e) {
				log.warn("删除部署" + deployId + "上传的文件目录失败!");
			}
		}
	}
	
	@Override
	public boolean isSercurityKey(String deployId, String keyFileName) {
		// The key file is read from <root>/<deployId>/key/<keyFileName>. A blank serial number
		// deletes the file and rejects it. Otherwise the expiry date, parsed as yyyy-MM-dd, must
		// lie after now unless the string is the literal "0000-00-00"; an expired key is deleted
		// and rejected. Errors while deleting are ignored. The result is true only when the server
		// series byte equals 'A'.
		String keyFilePath = deployUploadPath + SystemUtil.FILE_SEPARATOR + deployId + SystemUtil.FILE_SEPARATOR + "key" + SystemUtil.FILE_SEPARATOR + keyFileName;
		LicData licData = new LicData();
		LicReadDll.getLicInfo(keyFilePath, licData);
		if (new String(licData.getSeries_no()).trim().length() == 0) {
			try {
				FileUtil.delete(keyFilePath);
			} catch (Exception e) {
			}
			throw new ShowableException("无效的key文件!");
		} else {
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
			if (!expiryDate.after(currentDate) && !"0000-00-00".equals(expirtystring)) {
				try {
					FileUtil.delete(keyFilePath);
				} catch (Exception e) {
				}
				throw new ShowableException("key已过期!");
			}
		}
		if ((char)licData.getServer_series() == 'A') {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean existSslKeyStoreFile(String deployId, String fileName) {
		// Only the existence of this deploy's ssl folder is checked.
		File file = new File(deployUploadPath + SystemUtil.FILE_SEPARATOR + deployId + SystemUtil.FILE_SEPARATOR + "ssl");
		return file.exists();
	}

	@Override
	public void exportMetadataToTxt(String fileName, BaseDeployMetaData metaData) {
		// The output file is <repo>/<deployId>/<fileName>, and a fileName that resolves outside
		// the deploy folder is refused. The file gets a fixed note line, two blank lines, and then
		// each section from getMetadataText appended in order, written as UTF-8.
		File file = new File(PathUtil.getDeployRepoPath() + SystemUtil.FILE_SEPARATOR + metaData.getDeployId() + SystemUtil.FILE_SEPARATOR + fileName);
		try {
			if (!isInsideDir(new File(PathUtil.getDeployRepoPath() + SystemUtil.FILE_SEPARATOR + metaData.getDeployId()), file)) {
				throw new ShowableException("导出文件路径非法!");
			}
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			LineBuilder result = new LineBuilder();
			result.appendLine("【备注：TXT文件默认字体为[微软雅黑]可能会导致格式混乱，建议查看时 格式->字体修改为Consolas或其他等宽字体】");
			result.appendLine().appendLine();
			List<String> list = getMetadataText(metaData);
			for (String str : list) {
				result.append(str);
			}
			FileUtil.writeText(file, result.toString(), "UTF-8");
		} catch (IOException e) {
			throw new ShowableException("导出详情总览失败!", e);
		}
	}

	@Override
	public List<String> getMetadataText(BaseDeployMetaData metaData) {
		List<String> list = new ArrayList<String>();
		// UndeployMetaData is tested first, so it takes precedence; a DeployMetaData picks the
		// redeploy or the first-deploy layout, and any other type yields a list with one empty
		// string.
		if (metaData instanceof UndeployMetaData) {
			list.add(buildExportUndeploy((UndeployMetaData)metaData));
		} else if (metaData instanceof DeployMetaData) {
			DeployMetaData deployMetaData = (DeployMetaData)metaData;
			if (deployMetaData.isRedeploy()) {
				list = buildExportContent4Redeploy(deployMetaData);
			} else {
				list = buildExportConent(deployMetaData);
			}
		} else {
			list.add("");
		}
		return list;
	}
	
	@Override
	public void saveConfig(Deploy deploy) {
		saveConfig(deployDao, deployConfiguration, deployUploadPath, deploy);
	}
	
	public static void saveConfig(IDeployDao2 deployDao, BaseDeployConfiguration deployConfiguration, String deployUploadPath, Deploy deploy) {
		// When an SSL display name is set, the ssl dir is pointed at <root>/<deployId>/ssl before
		// writing, so the saved XML refers to the server-side copy.
		try {
			BaseDeployMetaData metaData = deploy.getMetaData();
			if (metaData instanceof DeployMetaData) {
				if (StringUtil.isNotEmpty(((DeployMetaData) metaData).getSslDirDisplayName())) {
					((DeployMetaData) metaData).setSslDir(deployUploadPath + SystemUtil.FILE_SEPARATOR + metaData.getDeployId() + SystemUtil.FILE_SEPARATOR + "ssl");
				}
			} 
			// The XML is written to disk first; a failure to store it through the DAO is only
			// logged, since getConfigFile prefers the disk copy.
			String configFile = deployUploadPath + File.separator + deploy.getId() + File.separator + deploy.getId() + ".xml";
			deployConfiguration.saveFile(metaData, configFile);
			try {
				deployDao.saveConfigFile(String.valueOf(deploy.getId()), configFile);
			} catch (Exception e) {
				log.error(e);
			}
		} catch (Throwable e) {
			log.error("保存配置信息失败!", e);
			throw new ShowableException("保存配置信息失败!", e);
		}
	}
	
	@Override
	public Deploy fillDeploy(Deploy orgDeploy) {
		Deploy deploy = null;
		// Looks up the stored record by id (filter type 1) only to copy its runtime state; if no
		// record exists, that state is cleared, and running is derived from whether a running
		// execute id is present.
		DeployFilter filter = new DeployFilter();
		filter.setFilterType(1);
		filter.setFilterValue(String.valueOf(orgDeploy.getId()));
		Collection<Deploy> deploys = deployDao.getDeploys(Arrays.asList(filter));
		if (deploys !=  null && deploys.size() > 0 ) {
			deploy = deploys.iterator().next();
		}
		if (deploy == null) {
			orgDeploy.setRunningExecuteId(null);
			orgDeploy.setLastExecuteResult(null);
			orgDeploy.setRunning(false);
		} else {
			orgDeploy.setRunningExecuteId(deploy.getRunningExecuteId());
			orgDeploy.setRunning(StringUtil.isNotEmpty(deploy.getRunningExecuteId()));
			orgDeploy.setLastExecuteResult(deploy.getLastExecuteResult());
		}
		try {
			String configFile = getConfigFile(orgDeploy.getId());
			// The missing-config ShowableException is thrown inside the try, so the catch below
			// rewraps it as a read failure with the original as cause.
			if (configFile == null) {
				throw new ShowableException("配置信息不存在!");
			} else {
				if (orgDeploy.getMetaData() instanceof BaseDeployMetaData) {
					deployConfiguration.fillMetaData(orgDeploy.getMetaData(), configFile);
					if (orgDeploy.getMetaData() instanceof DeployMetaData) {
						// Selected mainframes are rebuilt as stubs carrying only the id and outer
						// IP taken from the config, not full mainframe records.
						orgDeploy.setSelectMainframes(((DeployMetaData)orgDeploy.getMetaData()).getDeployMainframes().stream()
							.map(deployMf -> {
								Mainframe mf = new Mainframe();
								mf.setId(deployMf.getId());
								MainframeInfo mfInfo = new MainframeInfo();
								mfInfo.setOuterIp(deployMf.getOuterIp());
								mf.setMfInfo(mfInfo);
								return mf;
							}).collect(Collectors.toList()));
					}
				}
				return orgDeploy;
			}
		} catch (Throwable e) {
			throw new ShowableException("读取配置信息失败!", e);
		}
	}
	
	@Override
	public String generateExecuteId() {
		// The generated id is returned as its decimal string.
		return String.valueOf(IdGenerator.generate());
	}

	@Override
	public Map<String/*raft名*/, List<String/*表空间名*/>> getRaftTsMap(String encryptSpUrl) {
		// The URL arrives encrypted and is decrypted before connecting. The query unions regular
		// and huge tablespaces per raft and right-joins the raft table, so a BP-mode raft with no
		// tablespace still gives one row with a null name. The map keeps row order, e.g. rows
		// (null, R1), (T1, R2), (T2, R2) give {R1: [], R2: [T1, T2]}.
		String spUrl = CryptFieldModel.decrypt(encryptSpUrl);
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			// The JDBC driver class is loaded by name before DriverManager is asked for a
			// connection.
			Class.forName("dm.jdbc.driver.DmDriver");
			conn = DriverManager.getConnection(spUrl);
			stmt = conn.createStatement();
			String sql = "select distinct(s.ts_id), s.name as ts_name, r.name as raft_name from "
					+ "(select ts_id, raft_id, name from dpc_tablespace union select ts_id, raft_id, name from dpc_hts) s "
					+ "right join dpc_bp_raft r on s.raft_id = r.raft_id where r.dpc_mode = 'BP';";
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				String ts = rs.getString(2);
				String raft = rs.getString(3);
				// 无表空间也需加入raft信息
				if (!map.containsKey(raft)) {
					map.put(raft, new ArrayList<String>());
				}
				if (ts != null) {
					map.get(raft).add(ts);
				}
			}
		} catch (Throwable e) {
			throw new ShowableException("获取集群内BP RAFT组及组内表空间失败!", e);
		} finally {
			// Result set, statement and connection are closed in reverse order of opening, also
			// when the query fails.
			MiscUtil.close(rs);
			MiscUtil.close(stmt);
			MiscUtil.close(conn);
		}
		return map;
	}
	
	@Override
	public List<Database> getDatabases(long pageSize, long pageNum, List<DatabaseFilter> filters, int fillProps) {
		return dbService.getDatabases(pageSize, pageNum, filters, fillProps);
	}
	
	@Override
	public Map<String, List<DatabaseIniFiles.IniFile>> getIniFiles(List<String> dbIds) {
		return dbService.getIniFiles(dbIds);
	}
	
	@Override
	public List<Mainframe> getMainframes(long pageSize, long pageNum,
			List<MainframeFilter> filters, int fillProps) {
		return mfService.getMainframes(pageSize, pageNum, filters, fillProps);
	}
	
	@Override
	public Group getGroupById(String groupId) {
		return groupService.getGroupById(groupId);
	}
	
	@Override
	public void modifyDbAutoRestart(List<StartStopEp> eps, boolean autoRestart, boolean overwrite) {
		// Every database id goes to the stored auto-restart setting, then ids are grouped by agent
		// IP, e.g. (db1@h1), (db2@h1), (db3@h2) give {h1: [db1, db2], h2: [db3]}. The stored
		// setting is changed before the agents are contacted, so an agent failure leaves it
		// changed.
		List<String> allDbIds = new ArrayList<String>(eps.size());
		Map<String, List<String>> mfDbIds = new HashMap<String, List<String>>();
		eps.forEach(ep -> {
			allDbIds.add(ep.getDbId());
			mfDbIds.computeIfAbsent(ep.getAgentOuterIP(), k -> new ArrayList<String>()).add(ep.getDbId());
		});
		dbService.modifyDbAutoRestart(allDbIds.toArray(new String[allDbIds.size()]), autoRestart, overwrite);
		try {
			DMAgentServiceClient.suppressAutoRestart(mfDbIds);
		} catch (Exception e) {
			throw new ShowableException(e.getMessage(), e);
		}
	}
	
	private String getConfigFile(long deployId) {
		return getConfigFile(deployUploadPath, deployDao, deployId);
	}
	
	public static String getConfigFile(String deployUploadPath, IDeployDao2 deployDao, long deployId) {
		// When the disk copy is missing, the XML is fetched from the DAO, parsed and written back
		// as UTF-8, with parent folders created as needed. Errors are printed and swallowed. The
		// path is returned only if the file exists afterwards, otherwise null.
		String configFile = deployUploadPath + File.separator + deployId + File.separator + deployId + ".xml";
		File file =  new File(configFile);
		if (!file.exists()) {
			try {
				XMLReader xmlReader = XMLHandlerFactory.getDom4jXMLReader();
				InputStream inputStream = deployDao.getConfigFile(String.valueOf(deployId));
				if(inputStream != null) {
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					if (!file.exists()) {
						file.createNewFile();
					}
					Object doc = xmlReader.parse(inputStream);
					XMLWriter xmlWriter = XMLHandlerFactory.getDom4jXMLWriter(false);
					xmlWriter.write(doc, file, "UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file.exists() ? configFile : null;
	}

	private static List<Integer> getProcessId(String deployId) {
		// Matches processes whose command line contains the java executable name, the DEPLOY
		// plugin type and the deploy id; any lookup error yields null, which cancel treats the
		// same as no process.
		List<String> keyWords = Arrays.asList(SystemUtil.isWindows() ? "java.exe" : "java", AbstractPlugin.Type.DEPLOY.name(), deployId);
		try {
			return ProcessUtil.getProcessIdList(keyWords);
		} catch (Exception e) {
			return null;
		}
	}
	
	protected String format2table(String[] titles, List<String[]> valuesList) {
		// Each column's width is the largest of its title length and its non-empty cell lengths,
		// e.g. title "PORT" and cells "5236", "12345" give 5. Without titles, the column count
		// comes from the first row, so at least one row is then required.
		int[] maxColLens = new int[titles != null ? titles.length : valuesList.get(0).length];
		int i = 0;
		if (titles != null)
			for (String t : titles) {
				maxColLens[i++] = t.length();
			}
		for (int row = 0; row < valuesList.size(); row++) {
			String[] rowStr = valuesList.get(row);
			for (int col = 0; col < rowStr.length; col++) {
				String v = rowStr[col];
				if (StringUtil.isNotEmpty(v) && v.length() > maxColLens[col])
					maxColLens[col] = v.length();
			}
		}
		return format2table(titles, valuesList, maxColLens);
	}
	
	private String format2table(String[] titles, List<String[]> valuesList, int[] maxColLens) {
		// The title line, if any, comes first; each line, including wrapped continuation lines,
		// ends with "\n".
		StringBuilder summary = new StringBuilder();
		if (titles != null) {
			summary.append(getLineStr(titles, maxColLens)).append("\n");
		}
		for (int row = 0; row < valuesList.size(); row++) {
			summary.append(getLineStr(valuesList.get(row), maxColLens)).append("\n");
		}
		return summary.toString();
	}
	
	private String getLineStr(String[] strs, int[] maxColLens) {
		// Each cell is cut at its first newline or at its column width, and the rest is carried to
		// a continuation line rendered recursively with the same widths; e.g. width 5 and
		// "abcdefgh" print "abcde" then "fgh". Recursion stops when no cell has non-blank
		// remaining text.
		StringBuilder str = new StringBuilder();
		Map<Integer, String> moreStr = new HashMap<Integer, String>();
		List<String> row = new ArrayList<String>();
		String format = "";
		for (int i = 0; i < strs.length; i++) {
			StringBuffer col = new StringBuffer();
			int maxColLen = maxColLens[i];
			String s = strs[i] == null ? "" : strs[i];
			String wanted = "";
			String remString = "";
			if (s.indexOf('\n') != -1) {
				wanted = s.substring(0, s.indexOf('\n'));
				remString = s.substring(wanted.length() + 1);
			} else {
				int wantedLength = Math.min(s.length(), maxColLen);
				wanted = s.substring(0, wantedLength);
				if (s.length() > wantedLength)
					remString = s.substring(wantedLength);
			}
			col.append(wanted);
			row.add(col.toString());
			if (remString.trim().length() > 0) {
				moreStr.put(i, remString);
			}
			// An extra tab goes in when the two previous cells are blank and this one is not; e.g.
			// cells "", "", "x" give "%-w0s\t%-w1s\t\t%-w2s".
			if (i > 1 && row.get(i-2).trim().length() == 0 && row.get(i-1).trim().length() == 0 && row.get(i).length() != 0) {
				format += "\t";
			}
			// Each cell is left-aligned and padded to its column width, with cells separated by
			// tabs; the last cell has no trailing tab.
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
				if (moreStr.get(i) != null) {
					newLineStrs[i] = moreStr.get(i);
				} else {
					newLineStrs[i] = "";
				}
			}
			str.append(getLineStr(newLineStrs, maxColLens));
		}
		return str.toString();
	}

	private String buildExportUndeploy(UndeployMetaData metaData) {
		LineBuilder summary = new LineBuilder();
		boolean preserveDataFile = metaData.isPreserveDataFile();
		// Hosts are sorted by IP comparison, and each host's paths keep insertion order without
		// duplicates. A host whose node has no bin path still gets an entry, so it is listed with
		// an empty path list.
		Map<String/*主机*/, Set<String/*删除的目录列表*/>> mfRemovePathMap = new TreeMap<String, Set<String>>(CStringUtil::compareIp);
		metaData.getUndeployEps().forEach(ep -> {
			String mfIp = ep.getAgentOuterIP();
			Set<String> removePathSet = mfRemovePathMap.computeIfAbsent(mfIp, key -> new LinkedHashSet<String>());
			if (StringUtil.isEmpty(ep.getBinPath())) {
				return;
			}
			removePathSet.add(ep.getBinPath());
			// Unless data files are preserved, an ancestor two levels above the node's ini path is
			// also listed; the host's OS is asked from the agent, and on failure it is taken as
			// non-Windows.
			if (!preserveDataFile) {
				boolean isWin = false;
				try {
					isWin = DMAgentServiceClient.isWindows(mfIp);
				} catch (Exception e) {
					log.error(e);
				}
				removePathSet.add(StringUtil.getAncestorPath(ep.getIniPath(), 2, isWin));
			}
		});
		summary.appendLine("以下为本次卸载操作中会删除的目录列表:");
		mfRemovePathMap.forEach((mfIp, removePathSet) -> {
			summary.append('[').append(mfIp).appendLine(']');
			removePathSet.forEach(removePath -> {
				summary.appendLine(removePath);
			});
		});
		return summary.toString();
	}
	
	private String getSectionTitle(String title) {
		// Wraps the title in 【】, the section marker used throughout the export.
		return new StringBuilder("【").append(title).append("】").toString();
	}
	
	private String getSectionIniName(String iniName) {
		// Builds a 120-wide banner of '=' lines with the name indented by (120 - length) / 2
		// spaces, e.g. "dm.ini" (6 chars) gets 57 spaces.
		StringBuilder sb = new StringBuilder();
		CStringUtil.appendLine(sb, "=", 120);
		int num = (120 - iniName.length()) / 2;
		CStringUtil.append(sb, " ", num);
		CStringUtil.appendLine(sb, iniName);
		CStringUtil.appendLine(sb, "=", 120);
		return sb.toString();
	}
	
	private List<String> buildExportContent4Redeploy(DeployMetaData metaData) {
		// Only DPC metadata produces content; for other kinds the single returned string is empty.
		// The titles double as the map keys that Formatter reads the cells by.
		LineBuilder summary = new LineBuilder();
		String[] titles;
		String[] fields;
		if (metaData.isDpc()) {
			titles = new String[] { "INSTANCE_NAME", "HOST", "PORT_NUM", "AP_PORT_NUM" };
			fields = titles;
			List<Map> objList = new ArrayList<Map>();
			for (DeployRaft raft : ((DeployDpcMetaData) metaData).getRaftList()) {
				// Each raft's operation code selects its section; a code outside 1 to 5 adds
				// nothing for that raft.
				switch (raft.getOperation()) {
				case 1: // add
					summary.appendLine(getSectionTitle("新增RAFT组: " + raft.getName()));
					// The row list is shared by all sections and cleared before each table, so
					// rows never carry over.
					objList.clear();
					for (DeployEp deployEp : raft.getEpList()) {
						Map<String, String> obj = new HashMap<String, String>();
						obj.put(fields[0], deployEp.getDisplayName(false, true, false, true));
						obj.put(fields[1], deployEp.getDeployMainframe().getOuterIp());
						obj.put(fields[2], String.valueOf(deployEp.getInstPort()));
						obj.put(fields[3], String.valueOf(((DeployDpcEp) deployEp).getApPortNum()));
						objList.add(obj);
					}
					summary.append(Formatter.format(objList, titles, fields, 30, true, false, null, true));
					break;
				case 2: // del
					summary.appendLine(getSectionTitle("删除RAFT组: " + raft.getName()));
					objList.clear();
					for (DeployEp deployEp : raft.getEpList()) {
						Map<String, String> obj = new HashMap<String, String>();
						obj.put(fields[0], deployEp.getDisplayName(false, true, false, true));
						obj.put(fields[1], deployEp.getDeployMainframe().getOuterIp());
						obj.put(fields[2], String.valueOf(deployEp.getInstPort()));
						obj.put(fields[3], String.valueOf(((DeployDpcEp) deployEp).getApPortNum()));
						objList.add(obj);
					}
					summary.append(Formatter.format(objList, titles, fields, 30, true, false, null, true));
					break;
				case 3: // re add
					summary.appendLine(getSectionTitle("重建RAFT组内实例: " + raft.getName()));
					objList.clear();
					for (DeployEp deployEp : raft.getEpList()) {
						Map<String, String> obj = new HashMap<String, String>();
						obj.put(fields[0], deployEp.getDisplayName(false, true, false, true));
						obj.put(fields[1], deployEp.getDeployMainframe().getOuterIp());
						obj.put(fields[2], String.valueOf(deployEp.getInstPort()));
						obj.put(fields[3], String.valueOf(((DeployDpcEp) deployEp).getApPortNum()));
						objList.add(obj);
					}
					summary.append(Formatter.format(objList, titles, fields, 30, true, false, null, true));
					break;
				case 4: // change
					summary.appendLine(getSectionTitle("调整RAFT组: " + raft.getName()));
					summary.appendLine("已存在的所有副本");
					objList.clear();
					// A changed raft lists all existing replicas, then added and removed replicas
					// only when those lists are non-empty.
					for (DeployEp existEp : raft.getExistEpList()) {
						Map<String, String> obj = new HashMap<String, String>();
						obj.put(fields[0], existEp.getDisplayName(false, true, false, true));
						obj.put(fields[1], existEp.getDeployMainframe().getOuterIp());
						obj.put(fields[2], String.valueOf(existEp.getInstPort()));
						obj.put(fields[3], String.valueOf(((DeployDpcEp) existEp).getApPortNum()));
						objList.add(obj);
					}
					summary.append(Formatter.format(objList, titles, fields, 30, true, false, null, true));
					if (!raft.getAddEpList().isEmpty()) {
						summary.appendLine("新增副本");
						objList.clear();
						for (DeployEp addEp : raft.getAddEpList()) {
							Map<String, String> obj = new HashMap<String, String>();
							obj.put(fields[0], addEp.getDisplayName(false, true, false, true));
							obj.put(fields[1], addEp.getDeployMainframe().getOuterIp());
							obj.put(fields[2], String.valueOf(addEp.getInstPort()));
							obj.put(fields[3], String.valueOf(((DeployDpcEp) addEp).getApPortNum()));
							objList.add(obj);
						}
						summary.append(Formatter.format(objList, titles, fields, 30, true, false, null, true));
					}
					if (!raft.getDelEpList().isEmpty()) {
						summary.appendLine("删除副本");
						objList.clear();
						for (DeployEp delEp : raft.getDelEpList()) {
							Map<String, String> obj = new HashMap<String, String>();
							obj.put(fields[0], delEp.getDisplayName(false, true, false, true));
							obj.put(fields[1], delEp.getDeployMainframe().getOuterIp());
							obj.put(fields[2], String.valueOf(delEp.getInstPort()));
							obj.put(fields[3], String.valueOf(((DeployDpcEp) delEp).getApPortNum()));
							objList.add(obj);
						}
						summary.append(Formatter.format(objList, titles, fields, 30, true, false, null, true));
					}
					break;
				case 5:// change type
					summary.appendLine(getSectionTitle("影实转换RAFT组内实例: " + raft.getName()));
					objList.clear();
					// This table adds a fifth column showing the type each node is converted to,
					// SHADOW or RAFT.
					String[] shadowTitles = {"INSTANCE_NAME", "HOST", "PORT_NUM", "AP_PORT_NUM", "CONVERT TO"};
					String[] shadowFields=shadowTitles;
					for (DeployEp deployEp : raft.getEpList()) {
						Map<String, String> obj = new HashMap<String, String>();
						obj.put(shadowFields[0], deployEp.getDisplayName(false, true, false, true));
						obj.put(shadowFields[1], deployEp.getDeployMainframe().getOuterIp());
						obj.put(shadowFields[2], String.valueOf(deployEp.getInstPort()));
						obj.put(shadowFields[3], String.valueOf(((DeployDpcEp) deployEp).getApPortNum()));
						obj.put(shadowFields[4], ((DeployDpcEp) deployEp).isShadow() ? "SHADOW" : "RAFT");
						objList.add(obj);
					}
					summary.append(Formatter.format(objList, shadowTitles, shadowFields, 30, true, false, null, true));
					break;
				}
			}

			// Tablespace creation statements are added only when needed; the move-tablespace table
			// follows and is itself skipped when there is nothing to move.
			if (((DeployDpcMetaData) metaData).isNeedCreateTs()) {
				summary.append(exportCreateTs(metaData));
			}
			exportMoveTs(summary, metaData);
		}
		List<String> result = new ArrayList<String>();
		result.add(summary.toString());
		return result;
	}
	
	private List<String> buildExportConent(DeployMetaData metaData) {
		// Returns separate sections in order: header with environment, server files and port plan;
		// then the initialization section for the cluster kind; then one section per node; then
		// monitors. exportMetadataToTxt joins them without separators.
		List<String> result = new ArrayList<String>();
		LineBuilder temp = null;
		temp = new LineBuilder();
		temp.append("部署类型:").appendLine(metaData.getToolName());
		temp.append("部署名称:").appendLine(metaData.getDeployName());
		temp.appendLine();
		temp.append(exportEnv(metaData));
		temp.append(exportDmServer(metaData));
		temp.append(exportPortPlan(metaData));
		result.add(temp.toString());

		temp = new LineBuilder();
		// For DSC outside DW, dmdcr_cfg.ini is rendered and, with ASM, the shared init parameters
		// are taken from the first node only, since the loop breaks after one pass.
		if (metaData.isDsc() && !metaData.isDw()) {
			temp.append(createIni("dmdcr_cfg.ini",
					((DeployDscMetaData) metaData).getDmDcrCfgIni().getKeyValues(null, null, false)));
			if (((DeployDscMetaData) metaData).isAsm()) {
				temp = new LineBuilder();
				temp.append(createIni("dmasvrmal.ini", ((DeployDscMetaData) metaData).getDmAsvrmalIniKeyValues(null)));
				List<DeployEp> allEps = metaData.getDeployEps();
				for (DeployEp deployEp : allEps) {
					temp.appendLine("注: DSC所有节点数据库初始化参数相同");
					List<String[]> strs = new ArrayList<String[]>();
					DeployDBInitParam dbInitParam = deployEp.getDeployDbInitParam();
					strs = dbInitParam.getChineseKeyValues(false);
					temp.append(createIni("初始化参数配置", strs, ":"));
					if (dbInitParam.getCustomizedParamList() != null
							&& dbInitParam.getCustomizedParamList().size() > 0) {
						strs = new ArrayList<String[]>();
						for (String[] kv : dbInitParam.getCustomizedParamList()) {
							strs.add(kv);
						}
						temp.append(createIni("自定义初始化参数", strs));
					}
					temp.appendLine("注: DSC所有节点共有同一dminit.ini");
					temp.append(createIni("dminit.ini",
							((DeployDscMetaData) metaData).getDmInitIniKeyValues((DeployDscEp) deployEp)));
					break;
				}
			}
			result.add(temp.toString());
		} else if (metaData.isDb() || metaData.isDpc() || metaData.isMcopy()) {
			// A shared initialization section is written only when all nodes use the same
			// parameters, taken from the first node, so at least one node must exist; otherwise
			// exportDeployEp writes parameters per node.
			if (metaData.isSameInitParam()) {
				temp.appendLine(getSectionTitle(metaData.isDpc() ? "MP,BP,SP初始化配置" : "初始化配置"));
				List<String[]> strs = new ArrayList<String[]>();
				DeployDBInitParam dbInitParam = metaData.getDeployEps().get(0).getDeployDbInitParam();
				strs = dbInitParam.getChineseKeyValues(false);
				temp.append(createIni("初始化参数", strs, ":"));
				if (dbInitParam.getCustomizedParamList() != null
						&& dbInitParam.getCustomizedParamList().size() > 0) {
					strs = new ArrayList<String[]>();
					for (String[] kv : dbInitParam.getCustomizedParamList()) {
						strs.add(kv);
					}
					temp.append(createIni("自定义初始化参数", strs));
				}
				temp.append(createIni("dminit.ini", dbInitParam.getKeyValues(false)));
				result.add(temp.toString());
			}
		} else {
			// For the remaining kinds, a new database shows the shared init parameters, while an
			// existing database shows its host and dm.ini location.
			List<String[]> strs = new ArrayList<String[]>();
			if (metaData.isInitNewDb()) {
				if (metaData.isSameInitParam()) {
					temp.appendLine(getSectionTitle("数据准备"));
					DeployDBInitParam dbInitParam = metaData.getDeployEps().get(0).getDeployDbInitParam();
					strs = dbInitParam.getChineseKeyValues(false);
					temp.append(createIni(metaData.isInitNewDb() ? "初始化新库" : "使用已存在的库", strs, ":"));
					if (dbInitParam.getCustomizedParamList() != null
							&& dbInitParam.getCustomizedParamList().size() > 0) {
						strs = new ArrayList<String[]>();
						for (String[] kv : dbInitParam.getCustomizedParamList()) {
							strs.add(kv);
						}
						temp.append(createIni("自定义初始化参数", strs));
					}
					temp.append(createIni("dminit.ini", dbInitParam.getKeyValues(false)));
					result.add(temp.toString());
				}
			} else {
				temp.appendLine(getSectionTitle("数据准备"));
				DeployExistDb existDb = metaData.getDeployExistDb();
				strs.add(new String[] { "库所在的主机", existDb.getDeployMainframe().getOuterIp() });
				strs.add(new String[] { "库的dm.ini位置", existDb.getDbIniPath() });
				temp.append(createIni(metaData.isInitNewDb() ? "初始化新库" : "使用已存在的库", strs, ":"));
				result.add(temp.toString());
			}
		}
		List<DeployEp> allEps = metaData.getDeployEps();
		// Per-node sections use the same kind checks as above; DPC also adds the tablespace
		// creation section.
		if (metaData.isDsc() && !metaData.isDw()) {
			for (DeployEp deployEp : allEps) {
				result.add(exportDeployEp(metaData, deployEp));
			}
		} else if (metaData.isDb() || metaData.isDpc() || metaData.isMcopy()) {
			for (DeployEp deployEp : allEps) {
				result.add(exportDeployEp(metaData, deployEp));
			}
			if (metaData.isDpc() && ((DeployDpcMetaData) metaData).isNeedCreateTs()) {
				result.add(exportCreateTs(metaData));
			}
		} else {
			List<DeployGroup> groups = metaData.getDeployGroups();
			List<DeployEp> epList = null;
			for (DeployGroup group : groups) {
				epList = group.getAllEpList();
				for (DeployEp deployEp : epList) {
					// In group-based layouts a node with mode 2 is a DSC group and expands into
					// several sections through exportDwV3RacEp.
					if (deployEp.getEpMode() == 2) { // DSC组
						result.addAll(exportDwV3RacEp(metaData, (DeployDscEps) deployEp));
					} else {
						result.add(exportDeployEp(metaData, deployEp));
					}
				}
			}
		}
		result.add(exportDmmonitor(metaData));
		return result;
	}
	private String exportEnv(DeployMetaData metaData) {
		// Each used host becomes a block of rows: at least 2 (outer and inner IP sit on rows 0 and
		// 1), at least one per node and monitor, and at least one per listed IP. E.g. 1 node, no
		// monitor and 3 IPs give max(max(2, 1), 3) = 3 rows. Hosts with no nodes or monitors are
		// skipped.
		LineBuilder result = new LineBuilder();
		result.appendLine(getSectionTitle("配置环境说明"));
		String[] titles = {"HOST_NAME", "IP", "EP LIST", "SYSTEM", "COMMENTS"};
		String[] fields = titles;
		List<Map> objList = new ArrayList<Map>();
		List<DeployMainframe> useMainframes = metaData.getUseMainframes(true);
		for (DeployMainframe deployMainframe : useMainframes) {
			int epNum = deployMainframe.getEpList().size() + deployMainframe.getMonitorList().size();
			DeployDmMonitor cssMonitor = null;
			// The CSS monitor comes from the DSC metadata itself, or for DW from the first DSC
			// group only; it counts as an extra row on the host whose outer IP matches.
			if (metaData.isDsc() && !metaData.isDw()) { // dsc
				cssMonitor = ((DeployDscMetaData) metaData).getCssMonitor();
			} else if (metaData.isDsc() && metaData.isDw()) { // dw

				for (DeployDscEps ep : metaData.getDeployDscEpsListFromGroup()) {
					DeployDscMetaData dscMetaData = ep.getDscMetaData();
					cssMonitor = dscMetaData.getCssMonitor();
					break;
				}
			}
			if (cssMonitor != null && cssMonitor.getDeployMainframe().getOuterIp()
					.equals(deployMainframe.getOuterIp())) {
				epNum++;
			}
			if (epNum == 0) {
				continue;
			}
			int rowNum = Integer.max(2, epNum);
			if (deployMainframe.getIpList() != null) {
				rowNum = Integer.max(rowNum, deployMainframe.getIpList().size());
			}
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (int i = 0; i < rowNum; i++) {
				Map<String, String> obj = new HashMap<String, String>();
				// Every row but the last in a host block carries a "sepLine" key with a null
				// value.
				if (i != rowNum - 1) {
					obj.put("sepLine", null);
				}
				list.add(obj);
			}
			list.get(0).put(fields[0], deployMainframe.getHostName());

			if (deployMainframe.getIpList() != null) {
				for (int i = 0; i < deployMainframe.getIpList().size(); i++) {
					list.get(i).put(fields[1], deployMainframe.getIpList().get(i).getName());
				}
			}
			int i = 0;
			for (DeployEp ep : deployMainframe.getEpList()) {
				// A node's label is its type name, or "EP" if that name is empty, plus ":instance"
				// and " (SHADOW)" where they apply.
				String state = StringUtil.isEmpty(ep.getEpType().name()) ? "EP" : ep.getEpType().toString();
				if (ep.getInstName() != null) {
					state += ":" + ep.getInstName();
				}
				if (ep instanceof DeployDpcEp && ((DeployDpcEp) ep).isShadow()) {
					state += " (SHADOW)";
				}
				list.get(i).put(fields[2], state);
				++i;
			}

			for (DeployDmMonitor monitor : deployMainframe.getMonitorList()) {
				String state = CStringUtil.isEmpty(monitor.getInstName()) ? "MONITOR:MON" : monitor.getInstName();
				list.get(i).put(fields[2], state);
				++i;
			}

			if (cssMonitor != null
					&& cssMonitor.getDeployMainframe().getOuterIp().equals(deployMainframe.getOuterIp())) {
				String state = CStringUtil.isEmpty(cssMonitor.getInstName()) ? "CSSM:CSSM"
						: "CSSM:" + cssMonitor.getInstName();
				list.get(i).put(fields[2], state);
				++i;
			}
			list.get(0).put(fields[3], deployMainframe.getOsName());
			list.get(0).put(fields[4], "OuterIP:" + deployMainframe.getOuterIp());
			list.get(1).put(fields[4], "InnerIP:" + deployMainframe.getInnerIp());
			objList.addAll(list);
		}
		result.appendLine(Formatter.format(objList, titles, fields, 30, true, false, null, true));
		return result.toString();
	}
	
	private String exportDmServer(DeployMetaData metaData) {
		// Upload types 1 and 2 list each host's server zip from a map keyed by outer IP and differ
		// only in their heading; type 3 lists each host's existing bin path; any other value gives
		// only the title and a blank line.
		StringBuilder result = new StringBuilder();
		CStringUtil.appendLine(result, getSectionTitle("服务器文件"));
		if (metaData.getUploadServerType() == 1) {
			CStringUtil.appendLine(result, "各节点使用同一个达梦数据库服务器文件");
			CStringUtil.appendLine(result, "─", 80);
			Map<String, String> zipMap = metaData.getOsServerZipMap();
			for (DeployMainframe mainframe : metaData.getUseMainframes(true)) {
				result.append(mainframe.getHostName());
				result.append(": ");
				CStringUtil.appendLine(result, zipMap.get(mainframe.getOuterIp()));
			}
			CStringUtil.appendLine(result, "─", 80);
		} else if (metaData.getUploadServerType() == 2) {
			CStringUtil.appendLine(result, "各节点单独配置达梦数据库服务器文件");
			CStringUtil.appendLine(result, "─", 80);
			Map<String, String> zipMap = metaData.getOsServerZipMap();
			for (DeployMainframe mainframe : metaData.getUseMainframes(true)) {
				result.append(mainframe.getHostName());
				result.append(": ");
				CStringUtil.appendLine(result, zipMap.get(mainframe.getOuterIp()));
			}
			CStringUtil.appendLine(result, "─", 80);
		} else if (metaData.getUploadServerType() == 3) {
			CStringUtil.appendLine(result, "各节点已部署达梦数据库服务器文件");
			CStringUtil.appendLine(result, "─", 80);
			for (DeployMainframe mainframe : metaData.getUseMainframes(true)) {
				result.append(mainframe.getHostName());
				result.append(": ");
				CStringUtil.appendLine(result, mainframe.getExistBinPath());
			}
			CStringUtil.appendLine(result, "─", 80);
		}
		CStringUtil.appendLine(result);
		return result.toString();
	}
	
	private String exportPortPlan(DeployMetaData metaData) {
		// Columns depend on the cluster kind, tested in this order: DSC outside DW (with or
		// without ASM), DPC, MCOPY, PS, then a basic layout. The node casts rely on that order. A
		// monitor port table follows only when there is more than one monitor.
		String[] titles = {};
		String[] fields = {};
		List<Map> objList = new ArrayList<Map>();
		List<DeployEp> allEps = metaData.getDeployEps();
		if (metaData.isDsc() && !metaData.isDw()) {
			if (((DeployDscMetaData) metaData).isAsm()) {
				titles = new String[] { "INSTANCE_NAME", "PORT_NUM", "MAL_PORT", "[ASM] MAL_PORT", "[ASM] DCR_EP_PORT",
						"[CSS] DCR_EP_PORT", "DCR_CHECK_PORT" };
				fields = titles;
				for (DeployEp deployEp : allEps) {
					Map<String, String> obj = new HashMap<String, String>();
					obj.put(fields[0], deployEp.getInstName());
					obj.put(fields[1], String.valueOf(deployEp.getInstPort()));
					obj.put(fields[2], String.valueOf(deployEp.getMalPort()));
					obj.put(fields[3], String.valueOf(((DeployDscEp) deployEp).getAsmMalPort()));
					obj.put(fields[4], String.valueOf(((DeployDscEp) deployEp).getAsmDcrEpPort()));
					obj.put(fields[5], String.valueOf(((DeployDscEp) deployEp).getCssDcrEpPort()));
					obj.put(fields[6], String.valueOf(((DeployDscEp) deployEp).getDcrCheckPort()));
					objList.add(obj);
				}
			} else {
				titles = new String[] { "INSTANCE_NAME", "PORT_NUM", "MAL_PORT", "[CSS] DCR_EP_PORT",
						"DCR_CHECK_PORT" };
				fields = titles;
				for (DeployEp deployEp : allEps) {
					Map<String, String> obj = new HashMap<String, String>();
					obj.put(fields[0], deployEp.getInstName());
					obj.put(fields[1], String.valueOf(deployEp.getInstPort()));
					obj.put(fields[2], String.valueOf(deployEp.getMalPort()));
					obj.put(fields[3], String.valueOf(((DeployDscEp) deployEp).getCssDcrEpPort()));
					obj.put(fields[4], String.valueOf(((DeployDscEp) deployEp).getDcrCheckPort()));
					objList.add(obj);
				}
			}
		} else if (metaData.isDpc()) {
			titles = new String[] { "INSTANCE_NAME", "PORT_NUM", "AP_PORT_NUM" };
			fields = titles;
			for (DeployEp deployEp : allEps) {
				Map<String, String> obj = new HashMap<String, String>();
				obj.put(fields[0], deployEp.getDisplayName(false, true, false, true));
				obj.put(fields[1], String.valueOf(deployEp.getInstPort()));
				obj.put(fields[2], String.valueOf(((DeployDpcEp) deployEp).getApPortNum()));
				objList.add(obj);
			}
		} else if (metaData.isMcopy()) {
			titles = new String[] { "INSTANCE_NAME", "PORT_NUM","XMAL_PORT_NUM" };
			fields = titles;
			for (DeployEp deployEp : allEps) {
				Map<String, String> obj = new HashMap<String, String>();
				obj.put(fields[0], deployEp.getDisplayName(false, true, false, true));
				obj.put(fields[1], String.valueOf(deployEp.getInstPort()));
				obj.put(fields[2], String.valueOf(((DeployMcopyEp) deployEp).getXmalPortNum()));
				objList.add(obj);
			}
		} else if (metaData.isPs()) {
			titles = new String[]{"INSTANCE_NAME", "PORT_NUM", "MAL_PORT", "MAL_INST_DW_PORT", "MAL_HOST", "MAL_DW_PORT"};
			fields = titles;
			for (DeployEp deployEp : allEps) {
				Map<String, String> obj = new HashMap<String, String>();
				obj.put(fields[0], deployEp.getInstName());
				obj.put(fields[1], String.valueOf(deployEp.getInstPort()));
				obj.put(fields[2], String.valueOf(deployEp.getMalPort()));
				obj.put(fields[3], String.valueOf(deployEp.getMalInstDwPort()));
				obj.put(fields[4], deployEp.getMalHost(metaData.getCommonDmMalIni().getMalNodeList()));
				obj.put(fields[5], String.valueOf(deployEp.getMalDwPort()));
				objList.add(obj);
			}
		} else {
			titles = new String[] { "INSTANCE_NAME", "PORT_NUM", "MAL_PORT" };
			fields = titles;
			for (DeployEp deployEp : allEps) {
				Map<String, String> obj = new HashMap<String, String>();
				obj.put(fields[0], deployEp.getInstName());
				obj.put(fields[1], String.valueOf(deployEp.getInstPort()));
				obj.put(fields[2], String.valueOf(deployEp.getMalPort()));
				objList.add(obj);
			}
		}
		LineBuilder result = new LineBuilder();
		result.appendLine(getSectionTitle("端口规划"));
		result.appendLine(Formatter.format(objList, titles, fields, 30, true, false, null, true));
		if (metaData.getDmmonitorList().size() > 1) {
			titles = new String[]{"MON_NAME", "MON_HOST", "MON_PROT"};
			fields = titles;
			objList.clear();
			for (DeployDmMonitor dmmonitor : metaData.getDmmonitorList()) {
				Map<String, String> obj = new HashMap<String, String>();
				obj.put(fields[0], dmmonitor.getMonNode().getMonName());
				obj.put(fields[1], dmmonitor.getMonNode().getMonHost());
				obj.put(fields[2], String.valueOf(dmmonitor.getMonNode().getMonPort()));
				objList.add(obj);
			}
			result.appendLine(getSectionTitle("监视器[多实例模式]-端口规划"));
			result.appendLine(Formatter.format(objList, titles, fields, 30, true, false, null, true));
		}
		return result.toString();
	}
	
	
	private String createIni(String iniName, List<String[]> iniValues, String separator) {
		// Prints ".name", a 40-char rule, and one "- key <sep> value" line per entry, e.g.
		// {"PAGE", "8"} with ":" gives "- PAGE : 8". A one-element entry prints its key alone.
		// Closes with another rule and a blank line.
		StringBuilder result = new StringBuilder();
		if (StringUtil.isNotEmpty(iniName)) {
			CStringUtil.appendLine(result, new StringBuilder(".").append(iniName).toString());
		}
		CStringUtil.appendLine(result, "─", 40);
		for (String[] iniValue : iniValues) {
			StringBuilder keyValue = new StringBuilder();
			keyValue.append("- ").append(iniValue[0]);
			if (iniValue.length != 1) {
				keyValue.append(new StringBuilder(String.valueOf(' ')).append(separator).append(' ').toString());
				keyValue.append(iniValue[1]);
			}
			CStringUtil.appendLine(result, keyValue.toString());
		}
		
		CStringUtil.appendLine(result, "─", 40);
		CStringUtil.appendLine(result);
		return result.toString();
	}
	
	private String createIni(String iniName, List<String[]> iniValues) {
		// The banner form: a centered name between '=' lines, the entries laid out by
		// CStringUtil.convertListToStr, then a 120-char rule and a blank line.
		StringBuilder result = new StringBuilder();
		result.append(getSectionIniName(iniName));
		CStringUtil.appendLine(result, CStringUtil.convertListToStr(iniValues, "\n", new int[] { 0, 30, 15, 35 }, true,
				new String[] {}));
		CStringUtil.appendLine(result, "─", 120);
		CStringUtil.appendLine(result);
		return result.toString();
	}

	private String exportDeployEp(DeployMetaData metaData, DeployEp deployEp) {
		// Lists service registrations when deploying as services, then per-node init parameters
		// when they are not shared and the cluster is not DSC-outside-DW, then the ini files for
		// the cluster kind.
		boolean isRac = metaData.isDsc() && !metaData.isDw();
		LineBuilder result = new LineBuilder();
		result.appendLine(getSectionTitle(deployEp.getDisplayName(false, true, false, true) + "配置"));
		if (metaData.isDeployAsService()) {
			if (metaData.isDb() || metaData.isDpc() || metaData.isMcopy()) {
				result.appendLine("\t注册服务:"
						+ deployEp.getService(
								((DeployDpcMetaData) metaData).getDmserverServiceInfixName(deployEp.getEpType()), null,
								null));

			} else {
				result.appendLine("\t注册达梦数据库实例服务:"
						+ deployEp.getService(
								metaData.getDmserverServiceInfixName(), null, null));
			}
			if (metaData.isPs()) {
				result.appendLine("\t注册数据守护服务:"
						+ deployEp.getDmWatcherService(
								metaData.getDmwatcherServiceInfixName()));
			}
			if (isRac) {
				result.appendLine("\t注册dmcss服务:"
						+ ((DeployDscEp) deployEp).getDmCssService(
								((DeployDscMetaData) metaData).getDmcssServiceInfixName()));
				result.appendLine("\t注册dmasm服务:"
						+ ((DeployDscEp) deployEp).getDmAsmSvrService(
								((DeployDscMetaData) metaData).getDmasmSvrServiceInfixName()));
			}
		}
		if (!isRac && !metaData.isSameInitParam()) {
			List<String[]> strs = new ArrayList<String[]>();
			DeployDBInitParam dbInitParam = deployEp.getDeployDbInitParam();
			strs = dbInitParam.getChineseKeyValues(false);
			result.append(createIni("初始化参数配置", strs, ":"));
			if (dbInitParam.getCustomizedParamList() != null
					&& dbInitParam.getCustomizedParamList().size() > 0) {
				strs = new ArrayList<String[]>();
				for (String[] kv : dbInitParam.getCustomizedParamList()) {
					strs.add(kv);
				}
				result.append(createIni("自定义初始化参数", strs));
			}
			result.append(createIni("dminit.ini", dbInitParam.getKeyValues(false)));
		}
		if (isRac) {
			result.append(createIni("dmdcr.ini",
					((DeployDscEp) deployEp).getDmDcrIni().getKeyValues(null, metaData, false)));
			result.append(createIni("dm.ini",
					deployEp.getIni().getKeyValues(deployEp, metaData, true)));
			result.append(createIni("dmmal.ini",
					metaData.getCommonDmMalIni().getKeyValues(deployEp, metaData, true)));
			if (metaData.isConfigArch()) {
				result.append(createIni("dmarch.ini",
						deployEp.getDmArchIni().getKeyValues(deployEp, metaData, true)));

			}
		} else if (metaData.isDb() || metaData.isMcopy()) {
			result.append(createIni("dm.ini",
					deployEp.getIni().getKeyValues(deployEp, metaData, true)));

			result.append(createIni("dmarch.ini",
					deployEp.getDmArchIni().getKeyValues(deployEp, metaData, true)));
		} else if (metaData.isDpc()) {
			result.append(createIni("dm.ini",
					deployEp.getIni().getKeyValues(deployEp, metaData, true)));

			if (deployEp.getEpType() == DeployEp.EpType.BP || deployEp.getEpType() == DeployEp.EpType.MP) {
				result.append(createIni("dmarch.ini",
						deployEp.getDmArchIni().getKeyValues(deployEp, metaData, true)));
			}
			if (deployEp.getEpType() == DeployEp.EpType.BP || deployEp.getEpType() == DeployEp.EpType.SP) {
				result.append(createIni("mp.ini", ((DeployDpcMetaData) metaData).genMpIniKeyValues()));
			}
		} else {
			result.append(createIni("dm.ini",
					deployEp.getIni().getKeyValues(deployEp, metaData, true)));
			result.append(createIni("dmmal.ini",
					metaData.getCommonDmMalIni().getKeyValues(deployEp, metaData, true)));
			if (metaData.isConfigArch()) {
				result.append(createIni("dmarch.ini",
						deployEp.getDmArchIni().getKeyValues(deployEp, metaData, true)));
			}
			// The remaining kinds show dmtimer.ini only for nodes that have one, and dmwatcher.ini
			// only for PS.
			if (deployEp.hasTimerIni()) {
				result.append(createIni("dmtimer.ini", deployEp.getDmTimerIniKeyValues()));
			}
			if (metaData.isPs()) {
				result.append(createIni("dmwatcher.ini",
						deployEp.getDmWatcherIni().getKeyValues(deployEp, metaData, false)));
			}
		}
		return result.toString();
	}
	
	//for DW v3 RAC
	private List<String> exportDwV3RacEp(DeployMetaData metaData, DeployDscEps racEps) {
		List<String> result = new ArrayList<String>();
		LineBuilder lb = new LineBuilder();
		lb.appendLine(getSectionTitle(racEps.getEpTypeStr() + racEps.getInstName() + "配置"));
		String[] titles = {}, fields = {};
		List<Map> objList = new ArrayList<Map>();
		DeployDscMetaData racMetaData = racEps.getDscMetaData();
		List<DeployEp> allRacEps = racEps.getEps();
		if (racMetaData.isAsm()) {
			titles = new String[] { "INSTANCE_NAME", "[ASM] MAL_PORT", "[ASM] DCR_EP_PORT", "[CSS] DCR_EP_PORT", "DCR_CHECK_PORT" };
			fields = titles;
			for (DeployEp deployEp : allRacEps) {
				Map<String, String> obj = new HashMap<String, String>();
				obj.put(fields[0], deployEp.getInstName());
				obj.put(fields[1], String.valueOf(((DeployDscEp)deployEp).getAsmMalPort()));
				obj.put(fields[2], String.valueOf(((DeployDscEp)deployEp).getAsmDcrEpPort()));
				obj.put(fields[3], String.valueOf(((DeployDscEp)deployEp).getCssDcrEpPort()));
				obj.put(fields[4], String.valueOf(((DeployDscEp)deployEp).getDcrCheckPort()));
				objList.add(obj);
			}
		} else {
			titles = new String[] { "INSTANCE_NAME", "[CSS] DCR_EP_PORT", "DCR_CHECK_PORT" };
			fields = titles;
			for (DeployEp deployEp : allRacEps) {
				Map<String, String> obj = new HashMap<String, String>();
				obj.put(fields[0], deployEp.getInstName());
				obj.put(fields[1], String.valueOf(((DeployDscEp)deployEp).getCssDcrEpPort()));
				obj.put(fields[2], String.valueOf(((DeployDscEp)deployEp).getDcrCheckPort()));
				objList.add(obj);
			}
		}
		lb.appendLine(Formatter.format(objList, titles, fields, 100, true, false, null, true));
		lb.append(createIni("dmdcr_cfg.ini", racMetaData.getDmDcrCfgIni().getKeyValues(null, racMetaData, true)));
		if (racMetaData.isAsm()) {
			lb.append(createIni("dmasvrmal.ini", racMetaData.getDmAsvrmalIniKeyValues(null)));
			
		}
		for (DeployEp deployEp : allRacEps) {
			lb.appendLine("注: DSC所有节点数据库初始化参数相同");
			List<String[]> strs = new ArrayList<String[]>();
			DeployDBInitParam dbInitParam = deployEp.getDeployDbInitParam();
			strs = dbInitParam.getChineseKeyValues(false);
			lb.append(createIni("初始化参数配置", strs, ":"));
			if (dbInitParam.getCustomizedParamList() != null
					&& dbInitParam.getCustomizedParamList().size() > 0) {
				strs = new ArrayList<String[]>();
				for (String[] kv : dbInitParam.getCustomizedParamList()) {
					strs.add(kv);
				}
				lb.append(createIni("自定义初始化参数", strs));
			}
			lb.appendLine("注: DSC所有节点共有同一dminit.ini");
			lb.append(createIni("dminit.ini", racMetaData.getDmInitIniKeyValues((DeployDscEp) deployEp)));
			break;
		}
		result.add(lb.toString());
		for (DeployEp deployEp : allRacEps) {
			lb = new LineBuilder();
			lb.appendLine(getSectionTitle(racEps.getInstName() + "的实例" + deployEp.getInstName() + "配置"));
			if (metaData.isDeployAsService()) {
				lb.appendLine("\t注册达梦数据库实例服务:"
						+ deployEp.getService(
								metaData.getDmserverServiceInfixName(), null, null));
				if (metaData.isPs()) {
					lb.appendLine("\t注册数据守护服务:"
							+ deployEp.getDmWatcherService(
									metaData.getDmwatcherServiceInfixName()));
				}
				lb.appendLine("\t注册dmcss服务:"
						+ ((DeployDscEp) deployEp).getDmCssService(
								racMetaData.getDmcssServiceInfixName()));
				lb.appendLine("\t注册dmasm服务:"
						+ ((DeployDscEp) deployEp) .getDmAsmSvrService(
								racMetaData.getDmasmSvrServiceInfixName()));
			}

			lb.append(createIni("dmdcr.ini",
					((DeployDscEp) deployEp).getDmDcrIni().getKeyValues(deployEp, racMetaData, false)));
			lb.append(createIni("dmarch.ini",
					deployEp.getDmArchIni().getKeyValues(deployEp, racMetaData, false)));
			lb.append(createIni("dm.ini",
					deployEp.getIni().getKeyValues(deployEp, racMetaData, true)));
			lb.append(createIni("dmmal.ini",
					metaData.getCommonDmMalIni().getKeyValues(deployEp, racMetaData, true)));
			// dmtimer.ini is written only when the node has one and it has at least one entry.
			if (deployEp.hasTimerIni() && deployEp.getDmTimerIniKeyValues().size() > 0) {
				lb.append(createIni("dmtimer.ini", deployEp.getDmTimerIniKeyValues()));
			}

			lb.append(createIni("dmwatcher.ini",
					deployEp.getDmWatcherIni().getKeyValues(deployEp, racMetaData, false)));
			result.add(lb.toString());
		}
		return result;
	}

	private String exportCreateTs(DeployMetaData metaData) {
		// Collects the distinct raft names of BP nodes, from all nodes or from redeploy-added
		// nodes only, and prints one statement per raft, e.g. raft R1 gives "CREATE TABLESPACE
		// TS_R1 DATAFILE 'TS_R1.dbf' SIZE 128 WITH HUGE PATH 'HTS_R1' STORAGE (ON R1);". No BP
		// node gives "". Raft order follows HashSet iteration, not input order.
		LineBuilder result = new LineBuilder();
		Set<String> raftSet = new HashSet<String>();
		List<DeployEp> epList = null;
		if (!metaData.isRedeploy()) {
			epList = metaData.getDeployEps();
		} else {
			epList = ((DeployDpcMetaData) metaData).getRedeployAddEps();
		}
		for (DeployEp deployEp : epList) {
			if (deployEp.getEpType() == DeployEp.EpType.BP) {
				raftSet.add(((DeployBP) deployEp).getDeployRaft().getName());
			}
		}
		if (raftSet.isEmpty()) {
			return "";
		}

		result.appendLine(
				"为RAFT组创建混合表空间" + (metaData.isRedeploy() ? "(实际表空间名可能因命名冲突而添加后缀)" : ""));
		for (String raftName : raftSet) {
			result.append('\t').appendLine("CREATE TABLESPACE TS_" + raftName + " DATAFILE 'TS_" + raftName
					+ ".dbf' SIZE 128 WITH HUGE PATH 'HTS_" + raftName + "' STORAGE (ON " + raftName + ");");
		}
		result.appendLine();
		return result.toString();
	}
	
	private void exportMoveTs(LineBuilder summary, DeployMetaData metaData) {
		// Appends straight to the caller's builder and adds nothing when there are no tablespaces
		// to move.
		List<Tablespace> tsList = ((DeployDpcMetaData) metaData).getTablespaceList();
		if (tsList.isEmpty()) {
			return;
		}

		summary.appendLine(getSectionTitle("迁移表空间"));
		String[] titles = {"TABLE SPACE", "FROM RAFT", "TO RAFT", "MODE"};
		String[] fields = titles;
		List<Map> objList = new ArrayList<Map>();
		for (Tablespace ts : tsList) {
			Map<String, String> obj = new HashMap<String, String>();
			obj.put(fields[0], ts.getName());
			obj.put(fields[1], ts.getFrom());
			obj.put(fields[2], ts.getTo());
			obj.put(fields[3], ts.getMode().toShowString());
			objList.add(obj);
		}
		summary.append(Formatter.format(objList, titles, fields, 30, true, false, null, true));
	}
	
	private String exportDmmonitor(DeployMetaData metaData) {
		List<DeployDmMonitor> dmmonitorList = metaData.getDmmonitorList();
		// Here isRac covers every DSC kind, DW included, and the CSS monitor is resolved the same
		// way as in exportEnv. The heading appears when there is any monitor or a CSS monitor.
		boolean isRac = metaData.isDsc();
		DeployDmMonitor cssMonitor = null;
		if (metaData.isDsc() && !metaData.isDw()) {
			cssMonitor = ((DeployDscMetaData) metaData).getCssMonitor();
		} else if (metaData.isDsc() && metaData.isDw()) {

			for (DeployDscEps ep : metaData.getDeployDscEpsListFromGroup()) {
				DeployDscMetaData dscMetaData = ep.getDscMetaData();
				cssMonitor = dscMetaData.getCssMonitor();
				break;
			}
		}
		boolean deployAsService = metaData.isDeployAsService();
		String dmmonitorServiceName = metaData.getDmmonitorServiceName();
		LineBuilder result = new LineBuilder();
		if ((dmmonitorList != null && dmmonitorList.size()!=0) || (isRac && cssMonitor != null)) {
			result.appendLine(getSectionTitle("监视器配置"));
		}
		if (isRac && cssMonitor != null) {
			result.appendLine("监视器主机:" + cssMonitor.getDeployMainframe().getOuterIp());
			result.appendLine("监视器位置:" + cssMonitor.getIniPath());
			result.appendLine("是否启动监视器:" + (cssMonitor.isNeedStart() ? "是" : "否"));
			if (deployAsService) {
				result.appendLine("注册DMCSSM监视器服务:" + dmmonitorServiceName);
			}
			result.append(createIni("dmcssm.ini", cssMonitor.getDmMonitorIniKeyValues()));
		}
		// A summary table of monitor nodes is added only when there is more than one monitor.
		if (dmmonitorList.size() > 1) {
			String[] titles = {"MON_NAME", "MON_HOST", "MON_PROT"};
			String[] fields = titles;
			List<Map> objList = new ArrayList<Map>();
			for (DeployDmMonitor dmmonitor : metaData.getDmmonitorList()) {
				Map<String, String> obj = new HashMap<String, String>();
				obj.put(fields[0], dmmonitor.getMonNode().getMonName());
				obj.put(fields[1], dmmonitor.getMonNode().getMonHost());
				obj.put(fields[2], String.valueOf(dmmonitor.getMonNode().getMonPort()));
				objList.add(obj);
			}
			result.appendLine(getSectionTitle("监视器[多实例模式]"));
			result.appendLine(Formatter.format(objList, titles, fields, 30, true, false, null, true));
		}
		for (DeployDmMonitor dmmonitor : dmmonitorList) {
			if (dmmonitor != null) {
				result.appendLine("监视器主机:" + dmmonitor.getDeployMainframe().getOuterIp());
				result.appendLine("监视器位置:" + dmmonitor.getIniPath());
				result.appendLine("是否启动监视器:" + (dmmonitor.isNeedStart() ? "是" : "否"));
				// The service line appears only when deploying as services and the monitor's ini
				// has MonDwConfirm set to 1; the ini is cast to DmMonitorIni to read that field.
				if (deployAsService && ((DmMonitorIni)dmmonitor.getIni()).getMonDwConfirm() == 1) {
					result.appendLine("注册数据守护监视器服务:" + dmmonitorServiceName);
				}
				result.append(createIni("dmmonitor.ini", dmmonitor.getDmMonitorIniKeyValues()));
			}
		}
		return result.toString();
	}
}
