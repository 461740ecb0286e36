package com.norrolix.dem.server.service.dbtool.deploy;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.ZipUtil;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLReader;
import com.norrolix.common.xml.XMLWriter;
import com.norrolix.dem.client.model.dbtool.deploy.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDDFS;
import com.norrolix.dem.client.model.dbtool.deploy.DeployFilter;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRAS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRSGroup;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployService;
import com.norrolix.dem.server.dao.dbtool.IDeployConfigDao;
import com.norrolix.dem.server.service.BaseService;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.ShowableException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeployService extends BaseService implements IDeployService {

	private static String deployUploadPath = PathUtil.getDeploy1RepoPath();

	private BaseDeployConfiguration deployConfiguration = new BaseDeployConfiguration();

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

					if (drs.getEpType() == 11) {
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
				return (Deploy) deploys.iterator().next();
			}
			return null;
		});
		// 恢复执行时id,并赋值给metadata
		if (deploy == null) {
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
			metaData.setTasks(createDeployTasks(metaData));
		} catch (Exception e) {
		}

		return metaData;
	}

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

	public static void initByFile(RemoteFile rfile, File file) {
		initByFile(rfile, file, false, true);
	}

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
