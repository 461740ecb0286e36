package com.norrolix.dem.server.service.dbtool.dts;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLReader;
import com.norrolix.common.xml.XMLWriter;
import com.norrolix.dem.client.model.dbtool.dts2.DtsHttpSession;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.server.dao.dbtool.IDtsConfigDao2;
import com.norrolix.dem.server.service.BaseDemService;
import com.norrolix.dem.shared.ShowableException;
import com.norrolix.dts.Globals;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.core.transformer.BaseMetaData;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.plugin.support.dialect.JdbcDialect;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Driver;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DtsService2 extends BaseDemService implements IDtsService2 {

	private IDtsConfigDao2 dtsConfigDao = DaoFactory.getDao(IDtsConfigDao2.class);

	@Override
	public void modifyObjectName(DtsModeType type, long id, long itemId, int itemType, String newName, boolean source) {
		recordTime(id);

		IPluginer pluginer = getPluginer(id);
		BaseItem item = getItem(pluginer, itemId, itemType);
		if (source) {
			if (itemType == 3) {
				item.setSourceSchema(newName);
			} else {
				item.getSourceObject().setName(newName);
			}
		} else {
			if (itemType == 3) {
				item.setDestSchema(newName);
			} else {
				item.getDestObject().setName(newName);
			}
		}
	}

	@Override
	public void applyToOtherSchemaItem(DtsModeType type, long id, BaseItem selectedItem, List<Long> selectedItemList,
			Set<TransformStrategy> selectStrategies, String customDestSchemaName) {
		recordTime(id);

		IPluginer pluginer = getPluginer(id);
		List<BaseItem> totalItems = getTotalItems(pluginer, 3);
		for (Long itemId : selectedItemList) {
			for (BaseItem item : totalItems) {
				if (itemId == item.getId()) {
					item.setTransformStrategies(selectStrategies);
					if (CStringUtil.isNotEmpty(customDestSchemaName)) {
						item.setDestSchema(customDestSchemaName);
					}
					break;
				}
			}
		}
		if (CStringUtil.isNotEmpty(customDestSchemaName)) {
			selectedItem.setDestSchema(customDestSchemaName);
		}
	}

	private void saveFileOnDb(DtsModeType type, String id, String filePath, boolean isConfigFile) throws Exception {
		executeOnDb(() -> {
			dtsConfigDao.saveConfigFile(type, id, filePath, isConfigFile);
			return null;
		});
	}

	private void readFileFromDb(DtsModeType type, long id, File file, boolean isConfigFile) throws Exception {
		executeOnDb(() -> {
			XMLReader xmlReader = XMLHandlerFactory.getDom4jXMLReader();
			InputStream is = dtsConfigDao.getConfigFile(type, String.valueOf(id), isConfigFile);
			try {
				if (is == null) {
					return null;
				}
				if (!file.getParentFile().exists())
					file.getParentFile().mkdirs();
				if (!file.exists())
					file.createNewFile();
				Object doc = xmlReader.parse(is);
				XMLWriter xmlWriter = XMLHandlerFactory.getDom4jXMLWriter();
				xmlWriter.write(doc, file, "UTF-8");
			} finally {
				MiscUtil.close(is);
			}
			return null;
		});
	}

	@Override
	public void closeSession(DtsModeType type, long id, boolean isSource) {
		recordTime(id);

		IPluginer pluginer = getPluginer(id);
		Session oldSession = isSource ? pluginer.getMetaData().getSourceSession()
				: pluginer.getMetaData().getDestSession();
		if (oldSession != null && oldSession.isConnect()) {
			oldSession.close();
		}
	}

	@Override
	public String[] getCatalogs(DtsModeType type, long id, boolean isSource) {
		recordTime(id);

		IPluginer pluginer = getPluginer(id);
		Session session = isSource ? pluginer.getMetaData().getSourceSession()
				: pluginer.getMetaData().getDestSession();
		IDbService transformService = isSource ? pluginer.getSourceService() : pluginer.getDestService();
		return transformService.getCatalogs(session);
	}

	@Override
	public DtsHttpSession createSession(DtsModeType type, long id, boolean isSource, DtsHttpSession httpSession) {
		recordTime(id);
		try {
			IPluginer pluginer = getPluginer(id);
			Session oldSession = isSource ? pluginer.getMetaData().getSourceSession()
					: pluginer.getMetaData().getDestSession();
			try {
				oldSession.close();
			} catch (Exception e) {
				// 防空指针处理
			}
			Dialect dialect = isSource ? pluginer.getSourceDialect() : pluginer.getDestDialect();
			IDbService transformService = isSource ? pluginer.getSourceService() : pluginer.getDestService();
			// 设置driverPath路径
			String driverBaseDir = getUploadPath(type) + File.separator + id;
			DTSSession newSession = doCreateSession(type, id, dialect, isSource, httpSession, driverBaseDir,
					transformService, pluginer.getMetaData());
			if (isSource) {
				pluginer.getMetaData().setSourceSession(newSession);
			} else {
				pluginer.getMetaData().setDestSession(newSession);
			}
			httpSession.setVersion(newSession.getVersion());
			return httpSession;
		} catch (Exception e) {
			throw newShowableException(e);
		}
	}

	private void refreshHttpSessionRealIp(DtsHttpSession httpSession) {
		if (StringUtil.equalsIgnoreCase("localhost", httpSession.getDbSessionHost())) {
			httpSession.setRealDbSessionHost(HttpUtil.parseClientIp(getThreadLocalRequest()));
		} else {
			httpSession.setRealDbSessionHost(httpSession.getDbSessionHost());
		}
	}

	private DTSSession doCreateSession(DtsModeType type, long id, Dialect dialect, boolean isSource,
			DtsHttpSession httpSession, String driverBaseDir, IDbService transformService, BaseMetaData metaData)
			throws Exception {
		refreshHttpSessionRealIp(httpSession);
		DTSSession newSession = new DTSSession();
		newSession.setCharSet(httpSession.getCharSet());
		if (StringUtil.isEmpty(httpSession.getDriverClass()) || httpSession.getDriverClass().equals("默认")) {
			newSession.setDriverClass(dialect.getJdbcDriver());
			newSession.set("DriverClassName", dialect.getJdbcDriver());
		} else {
			newSession.setDriverClass(httpSession.getDriverClass());
			newSession.set("DriverClassName", httpSession.getDriverClass());
		}
		if (httpSession.getDbType() == 13) {
			((JdbcDialect) dialect).setJdbcDriver(httpSession.getDriverClass());
		}
		newSession.setUserName(httpSession.getDbSessionUserName());
		newSession.setPassword(httpSession.getDbSessionPassword());
		newSession.setHost(httpSession.getRealDbSessionHost());
		newSession.setPort(httpSession.getDbSessionPort());
		newSession.setDialect(dialect);

		// 数据库文件在上传目录下，将URL中的数据库名替换为其完整路径
		if (httpSession.getDbType() == 9) {
			String jdbcUrl = httpSession.getJdbcURL();
			File dbFile = new File(
					getUploadPath(type) + File.separator + id + File.separator + TransformFile.getFileDir(isSource)
							+ File.separator + httpSession.getDatabaseName());
			if (!dbFile.exists()) {
				throw new ShowableException("数据库" + httpSession.getDatabaseName() + "文件没有上传!");
			}
			jdbcUrl = jdbcUrl.replace(httpSession.getDatabaseName(),
					getUploadPath(type) + File.separator + id + File.separator + TransformFile.getFileDir(isSource)
							+ File.separator + httpSession.getDatabaseName());
			newSession.setJdbcURL(jdbcUrl);
		} else {
			newSession.setJdbcURL(httpSession.getJdbcURL());
		}

		if (httpSession.getDbType() == 1) {
			newSession.set("dmType", Constant.DM7);
		} else if (httpSession.getDbType() == 2) {
			newSession.set("dmType", "dm6");
		} else if (httpSession.getDbType() == 13
				&& httpSession.getDriverClass().equals("dm.jdbc.driver.DmDriver")) {
			String dmType = doGetDmTypeFromDriver(type, id, DtsHttpSession.getDriverDir(isSource),
					httpSession.getCustomDriverPath());
			newSession.set("dmType", dmType);
		}
		newSession.set("HttpHost", httpSession.getDbSessionHost());
		newSession.set("UseDefaultURL", String.valueOf(httpSession.isUseDefaultURL()));
		if (httpSession.getDbType() == 4) {
			newSession.set("Service", httpSession.getDatabaseName());
		} else {
			if (httpSession.getDbType() == 9) {
				newSession.set("Database", getUploadPath(type) + File.separator + id + File.separator
						+ TransformFile.getFileDir(isSource) + File.separator + httpSession.getDatabaseName());
			} else {
				newSession.set("Database", httpSession.getDatabaseName());
			}
			if (httpSession.getDbType() == 6) {
				newSession.set("Service", httpSession.getServiceName());
			}
		}
		newSession.setAuthType(httpSession.getAuthType());
		newSession.set("Compress", String.valueOf(httpSession.isCompress()));
		newSession.set("GlobalMpp", String.valueOf(httpSession.isGlobalMpp()));
		newSession.set("Ismpp", String.valueOf(httpSession.isMpp()));

		// ssl证书文件放在上传目录下的ssl文件夹中
		if (StringUtil.isNotEmpty(httpSession.getSslDir())) {
			String sslDir = getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id + SystemUtil.FILE_SEPARATOR
					+ (isSource ? "source" : "destination") + SystemUtil.FILE_SEPARATOR + "ssl";
			newSession.setSslDir(sslDir + SystemUtil.FILE_SEPARATOR + httpSession.getSslDir());
			String jdbcURL = newSession.getJdbcURL();
			if (jdbcURL.indexOf("?") == -1) {
				jdbcURL += "?sslFilesPath=" + sslDir;
			} else {
				jdbcURL += "&sslFilesPath=" + sslDir;
			}
			newSession.setJdbcURL(jdbcURL);

		}
		newSession.setSslPwd(httpSession.getSslPwd());
		if (StringUtil.isNotEmpty(httpSession.getRole())) {
			newSession.set("Role", httpSession.getRole());
		}
		String customDriverPath = httpSession.getCustomDriverPath();
		boolean isUseCustomDriver = StringUtil.isNotEmpty(customDriverPath);
		if (isUseCustomDriver) {
			newSession.set("DriverPath", customDriverPath);
			// 相对路径转绝对路径
			StringBuffer sb = new StringBuffer();
			String[] paths = customDriverPath.split(";");
			String driverDir = driverBaseDir + File.separator + DtsHttpSession.getDriverDir(isSource);
			for (int i = 0; i < paths.length; i++) {
				String entry;
				if (paths[i].contains(DtsHttpSession.getDriverDir(isSource))) {
					entry = paths[i];
				} else {
					entry = driverDir + File.separator + paths[i];
				}
				checkInsideDir(driverDir, new File(entry));
				sb.append(entry);
				if (i != paths.length - 1) {
					sb.append(File.pathSeparator);
				}
			}
			if (sb.length() > 0) {
				customDriverPath = sb.toString();
				newSession.set("DriverPath", customDriverPath);
			}
		}

		newSession.loadDriverAndConnect();
		newSession.fillMetaData(transformService, metaData, dialect, isSource);
		httpSession.setCurrentCatalog(isSource ? metaData.getSourceCatalog() : metaData.getDestCatalog());
		try {
			httpSession.setDatabaseMajorVersion(newSession.getConnection().getMetaData().getDatabaseMajorVersion());
		} catch (Exception e) {
		}
		httpSession.setMpp(newSession.isMpp());
		if (!isSource) {
			httpSession.setCurrentSchema(metaData.getDestSchema());
		}
		if (!isSource && httpSession.getDbType() == 1) {
			int serverSeries = (int) ReflectUtil.executeMethod(newSession.getConnection(), "getGlobalServerSeries");
			httpSession.setSecurity(serverSeries == 5);
		}
		return newSession;
	}

	@Override
	public String getDmTypeFromDriver(DtsModeType type, long id, String destPath, String fileList) {
		return doGetDmTypeFromDriver(type, id, destPath, fileList);
	}

	private String doGetDmTypeFromDriver(DtsModeType type, long id, String destPath, String fileList) {
		try {
			recordTime(id);
			String path = getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id;
			if (StringUtil.isNotEmpty(destPath)) {
				path += SystemUtil.FILE_SEPARATOR + destPath;
			}
			String baseDir = getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id;
			String[] filePaths = fileList.split(";");
			List<String> paths = new ArrayList<>();
			for (String filePath : filePaths) {
				String fullPath = path + SystemUtil.FILE_SEPARATOR + filePath;
				checkInsideDir(baseDir, new File(fullPath));
				paths.add(fullPath);
			}
			final String[] dmType = new String[1];
			Globals.readDriverFile(paths.toArray(new String[0]), (className, clazz) -> {
				if (className.equals("dm.jdbc.driver.DmDriver")) {
					Driver driver;
					try {
						driver = (Driver) clazz.newInstance();
						if (driver.getMajorVersion() >= 7) {
							dmType[0] = Constant.DM7;
						} else {
							dmType[0] = "dm6";
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					return false;
				}
				return true;
			});
			return dmType[0];
		} catch (Exception e) {
			throw new ShowableException("获取driver class出错!", e);
		}
	}

	private void checkInsideDir(String baseDir, File file) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = file.getCanonicalPath();
			if (!target.equals(base) && !target.startsWith(base + File.separator)) {
				throw new ShowableException("驱动文件路径不合法!");
			}
		} catch (IOException e) {
			throw new ShowableException("驱动文件路径不合法!", e);
		}
	}

	@Override
	public String getJdbcURL(DtsModeType type, long id, boolean isSource, String host, int port, String database,
			String server) {
		recordTime(id);

		IPluginer pluginer = getPluginer(id);
		Dialect dialect = isSource ? pluginer.getSourceDialect() : pluginer.getDestDialect();
		if (StringUtil.equalsIgnoreCase("localhost", host)) {
			host = HttpUtil.parseClientIp(getThreadLocalRequest());
		}
		return dialect.getJdbcURL(host, port, database, server);
	}

	@Override
	public DtsHttpSession getSession(DtsModeType type, long id, boolean isSource) {
		recordTime(id);

		IPluginer pluginer = getPluginer(id);
		if (pluginer.getMetaData().getConfigDocument() == null) {
			XMLReader xmlReader = XMLHandlerFactory.getDom4jXMLReader();
			File configFile = getConfigFile(type, id);
			if (configFile == null) {
				return null;
			}
			Object doc = xmlReader.parse(configFile);
			pluginer.getMetaData().setConfigDocument(doc);
		}
		pluginer.getConfiguration().fillPage(pluginer, isSource ? "Source" : "Destination", false);
		DTSSession session = null;
		if (isSource) {
			session = (DTSSession) pluginer.getMetaData().getSourceSession();
		} else {
			session = (DTSSession) pluginer.getMetaData().getDestSession();
		}
		if (session == null) {
			return null;
		}
		DtsHttpSession httpSession = getHttpSessionFromSession(type, id, isSource, session,
				isSource ? pluginer.getSourceType() : pluginer.getDestType());
		return httpSession;
	}

	private File getConfigFile(DtsModeType type, long id) {
		File configFile = new File(getUploadPath(type) + File.separator + id + File.separator + id + ".xml");
		if (!configFile.exists()) { // 如果缓存文件被删除了，则从db文件中复制一份
			try {
				readFileFromDb(type, id, configFile, true);
			} catch (Exception e) {
				return null;
			}
			if (!configFile.exists()) {
				return null;
			}
		}
		return configFile;
	}

	private DtsHttpSession getHttpSessionFromSession(DtsModeType type, long id, boolean isSource, DTSSession session,
			int dbType) {
		DtsHttpSession httpSession = new DtsHttpSession();
		httpSession.setDbType(dbType);
		httpSession.setDbSessionHost((String) session.get("HttpHost"));
		httpSession.setDbSessionPort(session.getPort());
		httpSession.setDbSessionUserName(session.getUserName());
		httpSession.setDbSessionPassword(session.getPassword());
		httpSession.setUseDefaultURL(Boolean.parseBoolean((String) session.get("UseDefaultURL")));
		if (session.get("DriverPath") != null) {
			String customDriverPath = (String) session.get("DriverPath");
			String basePath = getUploadPath(type) + File.separator + id + File.separator
					+ DtsHttpSession.getDriverDir(isSource);
			if (customDriverPath.startsWith(basePath)) {
				customDriverPath = customDriverPath.substring(basePath.length() + 1);
			}
			httpSession.setCustomDriverPath(customDriverPath);
		}
		if (session.get("DriverClassName") != null) {
			httpSession.setDriverClass((String) session.get("DriverClassName"));
		}
		httpSession.setJdbcURL(session.getJdbcURL());
		String database = (String) session.get("Database");
		if (StringUtil.isEmpty(database)) {
			database = (String) session.get("Service");
		} else {
			if (dbType == 9) {
				File oldFile = new File(database);
				if (oldFile.exists()) {
					database = oldFile.getName();
				}
			}
		}
		httpSession.setDatabaseName(database);

		if (dbType == 9) {
			String jdbcUrl = httpSession.getJdbcURL();
			if (jdbcUrl != null && httpSession.getDatabaseName() != null) {
				File file = new File(
						getUploadPath(type) + File.separator + id + File.separator + TransformFile.getFileDir(isSource)
								+ File.separator + httpSession.getDatabaseName());
				if (file.exists()) {
					jdbcUrl = jdbcUrl.replace(getUploadPath(type) + File.separator + id + File.separator
							+ TransformFile.getFileDir(isSource) + File.separator + httpSession.getDatabaseName(),
							httpSession.getDatabaseName());
					httpSession.setJdbcURL(jdbcUrl);
				} else {
					httpSession.setJdbcURL(null);
					httpSession.setDatabaseName(null);
				}
			}
		}

		httpSession.setAuthType(session.getAuthType());
		httpSession.setCompress(Boolean.parseBoolean((String) session.get("Compress")));
		httpSession.setGlobalMpp(Boolean.parseBoolean((String) session.get("GlobalMpp")));
		httpSession.setSetMpp(Boolean.parseBoolean((String) session.get("Ismpp")));

		if (StringUtil.isNotEmpty(session.getSslDir())
				&& session.getSslDir().lastIndexOf(SystemUtil.FILE_SEPARATOR) != -1) {
			httpSession.setSslDir(
					session.getSslDir().substring(session.getSslDir().lastIndexOf(SystemUtil.FILE_SEPARATOR) + 1));
		} else {
			httpSession.setSslDir(session.getSslDir());
		}
		httpSession.setSslPwd(session.getSslPwd());
		httpSession.setVersion(session.getVersion());
		return httpSession;
	}

	@Override
	public void checkUrl(DtsModeType type, long id, String destPath, final String driverPath,
			final String driverClassName, final String url) {
		recordTime(id);
		String path = getUploadPath(type) + File.separator + id;
		doCheckUrl(path, destPath, driverPath, driverClassName, url);
	}
}
