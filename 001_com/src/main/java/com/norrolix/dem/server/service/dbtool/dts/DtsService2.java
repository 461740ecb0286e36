package com.norrolix.dem.server.service.dbtool.dts;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.task.TaskExecutorResult;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.model.dbtool.dts2.DtsFilter;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.model.dbtool.dts2.ShowablePluginer;
import com.norrolix.dem.client.model.dbtool.preference.DtsPreference;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.server.dao.dbtool.IDtsConfigDao2;
import com.norrolix.dem.server.recycler.GarbageRecycler;
import com.norrolix.dem.server.recycler.Recyclable;
import com.norrolix.dem.server.service.BaseDemService;
import com.norrolix.dem.server.service.DEMRPC;
import com.norrolix.dem.server.service.task.TaskUtil;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.ShowableException;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.log.Paths;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.DataSourceType;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.TransformerRegistry;
import com.norrolix.dts.core.transformer.compare.IComparator;
import com.norrolix.dts.core.transformer.estimate.IEstimater;
import com.norrolix.dts.driver.DriverLoader;
import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.server.rpc.RPCRequest;
import java.io.File;
import java.io.IOException;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class DtsService2 extends BaseDemService implements IDtsService2 {

	private static Map<String, IPluginer> transformerMap = new HashMap<String, IPluginer>();
	public static Map<String, Long> timeMap = new HashMap<String, Long>();
	protected static Map<String, Long> timeOutIntervalMap = new HashMap<String, Long>();
	// 文件上传目录
	private static String dtsUploadPath = PathUtil.getDtsRepoPath();
	private static boolean hasRegisterRecyclable = false;
	static {
		// 设置dts的资源管理器根目录
		System.setProperty("norrolix.dts.explorer.root", dtsUploadPath);
	}

	private static final String WIZARD_BASE_PATH = "com.norrolix.dem.client.panel.dbtool.dts2.wizard.";
	private IDtsConfigDao2 dtsConfigDao = DaoFactory.getDao(IDtsConfigDao2.class);

	private static final String SCHEMA = "S";
	private static final String OBJECT = "O";
	private static final String COMPARE_SELECT_SOURCE_OBJECT = "C_S";
	private static final String COMPARE_SELECT_DEST_OBJECT = "C_D";
	private static final int COMPARE_SELECT_OBJECT_SOURCE_ITEM_TYPE = -100;
	private static final int COMPARE_SELECT_OBJECT_DEST_ITEM_TYPE = -200;
	//执行参数-java执行路径
	private static final String RUN_PARAM_JAVA_EXE_FULL_PATH = "JAVA_EXE_FULL_PATH";
	//执行参数-dts-lib路径
	private static final String RUN_PARAM_DTS_LIB = "DTS_LIB";
	//执行参数-driver路径
	private static final String RUN_PARAM_DRIVER_PATH = "DRIVER_PATH";
	//执行参数-log4j日志路径
	private static final String RUN_PARAM_LOG4J_LOG_PATH = "LOG4J_LOG_PATH";
	//执行参数-log4j配置文件路径
	private static final String RUN_PARAM_LOG4J_CONFIG_PATH = "LOG4J_CONFIG_PATH";
	//执行参数-library路径
	private static final String RUN_PARAM_LIBRARY_PATH = "LIBRARY_PATH";
	//执行参数-参数
	private static final String RUN_PARAM_RUN_PARAM = "RUN_PARAM";
	public static final String ENCODING_DEFAULT = "<默认>";

	public DtsService2() {
		if (!hasRegisterRecyclable) {
			registerRecyclable();
			hasRegisterRecyclable = true;
		}
	}

	protected void registerRecyclable() {
		refreshTimerOutInterval();
		GarbageRecycler.registerRecyclable(new Recyclable() {

			public void recycle(String id) {
				collectionGarbage(id, false);
			}

			public List<String> getRecycleObjIds() {
				Iterator<String> it = timeMap.keySet().iterator();
				List<String> removeIds = new ArrayList<String>();
				Long recordTime = null;
				String id = null;
				while (it.hasNext()) {
					id = it.next();
					recordTime = timeMap.get(id);
					Long timeOutInterval = timeOutIntervalMap.get(id);
					if (timeOutInterval != null && timeOutInterval >= 1
							&& (System.currentTimeMillis() - recordTime) > timeOutInterval * 1000) {
						removeIds.add(id);
					}
				}
				return removeIds;
			}
		});
	}

	private String getWizardClassName(DtsModeType type) {
		String className = "";
		switch (type) {
		case TRANSFORM:
			className = ".TransformWizard";
			break;
		case ESTIMATE:
			className = ".estimate.EstimateWizard";
			break;
		case COMPARE:
			className = ".compare.CompareWizard";
			break;
		default:
		}
		return className;
	}

	private String getUploadPath(DtsModeType type) {
		return new StringBuilder(String.valueOf(dtsUploadPath)).append(getSubUploadPath(type)).toString();
	}

	private String getSubUploadPath(DtsModeType type) {
		return new StringBuilder("/").append(type.name()).toString();
	}

	private ShowableException newShowableException(Throwable e) {
		SQLException sqlException = SQLUtil.getSqlException(e);
		if (sqlException != null) {
			ShowableException showableException = new ShowableException(sqlException.getMessage());
			showableException.setSqlException(true);
			showableException.setErrorCode(sqlException.getErrorCode());
			return showableException;
		}
		return new ShowableException(e.getMessage(), e);
	}

	private void refreshTimerOutInterval() {
		Collection<DtsMode> plugins = getDtsModesByDao(null);
		for (DtsMode plugin : plugins) {
			putTimerOutInterval(plugin.getId(), plugin.getTimeOutInterval());
			recordTime(plugin.getId());
		}
	}

	private static void putTimerOutInterval(long id, long timeOutInterval) {
		synchronized (timeOutIntervalMap) {
			timeOutIntervalMap.put(String.valueOf(id), timeOutInterval);
		}
	}

	private static void removeTimerOutInterval(long id) {
		synchronized (timeOutIntervalMap) {
			timeOutIntervalMap.remove(String.valueOf(id));
		}
	}

	private void recordTime(long id) {
		TaskUtil.recordTime(timeMap, String.valueOf(id));
	}

	private IPluginer getPluginer(long id) {
		recordTime(id);
		IPluginer pluginer = transformerMap.get(String.valueOf(id));
		if (pluginer == null) {
			throw new ShowableException("会话已过期!");
		}
		return pluginer;
	}

	private void collectionGarbage(String id, boolean deleteFile) {
		IPluginer pluginer = transformerMap.get(id);
		if (pluginer == null) {
			return;
		}
		try {
			pluginer.destroy();
		} catch (Exception e) {
			log.info("pluginer" + id + "destroy失败!");
		}
		DtsModeType type = DtsModeType.TRANSFORM;
		if (pluginer instanceof IEstimater) {
			type = DtsModeType.ESTIMATE;
		} else if (pluginer instanceof IComparator) {
			type = DtsModeType.COMPARE;
		}
		if (deleteFile) {
			try {
				String uploadPath = new StringBuilder(getUploadPath(type)).append(SystemUtil.FILE_SEPARATOR).append(id)
						.toString();
				FileUtil.delete(uploadPath);
			} catch (Exception e) {
				log.info("刪除" + type.getName() + id + "上传的文件失败!");
			}
			clearExecuteResultByDao(type, String.valueOf(id), false);
		}
		try {
			transformerMap.remove(id);
		} catch (Exception e) {
			log.info("移除" + type.getName() + id + "失败!");
		}
		try {
			transformerMap.remove(id);
		} catch (Exception e) {
			log.info("移除" + type.getName() + id + "失败!");
		}
	}

	public void clear(DtsModeType type, long id, boolean deleteFile) {
		collectionGarbage(String.valueOf(id), deleteFile);
	}

	// Dao层
	private Collection<DtsMode> getDtsModesByDao(final List<DtsFilter> filters) {
		return executeOnDb(new dbExecute<Collection<DtsMode>>() {
			public Collection<DtsMode> execute() {
				Collection<DtsMode> plugins = dtsConfigDao.getDtsModes(filters);
				return plugins;
			}
		});
	}

	// Dao层
	private void clearExecuteResultByDao(final DtsModeType type, final String id, final boolean canAddExEcuteResult) {
		executeOnDb(new dbExecute<Object>() {
			public Object execute() {
				int maxSaveExecuteResultCount = -1;
				final Class<DtsShowableTask> cls = DtsShowableTask.class;
				List<DtsFilter> filters = new ArrayList<DtsFilter>();
				DtsFilter filter = new DtsFilter();
				filter.setFilterType(1);
				filter.setFilterValue(id);
				filters.add(filter);
				filter = new DtsFilter();
				filter.setFilterType(3);
				filter.setFilterValue(id);
				filters.add(filter);
				Collection<DtsMode> plugins = dtsConfigDao.getDtsModes(filters);
				if (plugins == null || plugins.isEmpty()) {
					maxSaveExecuteResultCount = -1;
				} else {
					maxSaveExecuteResultCount = ((DtsMode) plugins.toArray()[0]).getMaxSaveExecuteResultCount();
					if (canAddExEcuteResult) {
						maxSaveExecuteResultCount = maxSaveExecuteResultCount - 1;
					}
				}
				dtsConfigDao.deleteExecuteResult(id, null, maxSaveExecuteResultCount, cls);
				return null;
			}
		});
	}

	private long getRunningExecuteIdByDao(final DtsModeType type, final String id) {
		return (Long) executeOnDb(new dbExecute<Long>() {
			public Long execute() {
				return dtsConfigDao.getRunningExecuteId(type, id);
			}
		});
	}

	private TaskExecutorResult getLastExecuteResultByDao(final DtsModeType type, final String id) {
		return executeOnDb(new dbExecute<TaskExecutorResult>() {
			public TaskExecutorResult execute() {
				List<TaskExecutorResult> results = dtsConfigDao.getExecuteResults2(id, DtsShowableTask.class);
				if (results.size() > 0) {
					return results.get(0);
				} else {
					return null;
				}
			}
		});
	}



	@Override
	protected String doProcessCall(RPCRequest rpcRequest, Session session) throws Throwable {
		if (session != null) {
			return super.doProcessCall(rpcRequest, session);
		}
		return DEMRPC.invokeAndEncodeResponse(delegate, rpcRequest.getMethod(), rpcRequest.getParameters(),
				rpcRequest.getSerializationPolicy(), rpcRequest.getFlags());
	}

	public final void processPost(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException, SerializationException {
		if (ServletFileUpload.isMultipartContent(request)) {
			try {
				uploadFile(request);
			} catch (Exception e) {
				e.printStackTrace();
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			return;
		}
		super.processPost(request, response);
	}

	private void uploadFile(HttpServletRequest request) throws Exception {
		getThreadLocalResponse().setContentType("text/html;charset=UTF-8");// 设置返回内容为html
		request.setCharacterEncoding("UTF-8");
		// 获得请求参数
		long sessionId = Long.parseLong(StringUtil.trimToEmpty(request.getParameter("id")));
		String destPath = StringUtil.trimToEmpty(request.getParameter("destPath")); // 相对目录
		int type = Integer.parseInt(StringUtil.trimToEmpty(request.getParameter("type")));
		boolean clearDir = StringUtil.equalsIgnoreCase(StringUtil.trimToEmpty(request.getParameter("clearDir")), "true");
		// 解析请求,获得要上传的文件
		List<FileItem> uploadItems = getFileItems(request);
		// 记录会话
		recordTime(sessionId);

		// 上传文件(到DEM)
		String path = new StringBuilder(getUploadPath(DtsModeType.class.getEnumConstants()[type]))
				.append(SystemUtil.FILE_SEPARATOR).append(sessionId).toString();
		File demFile = doUploadFile(path, destPath, uploadItems, clearDir,
				getUploadPath(DtsModeType.class.getEnumConstants()[type]));
		if (demFile == null) {
			throw new ShowableException("上传到dem失败!");
		}
	}

	private List<FileItem> getFileItems(HttpServletRequest request) {
		List<FileItem> newItems = new ArrayList<FileItem>();
		FileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload upload = new ServletFileUpload(factory);
		upload.setFileCountMax(20);// 文件个数上限
		upload.setFileSizeMax(10737418240L);// 单个文件大小上限 10G
		// 解析请求,获得要上传的文件
		try {
			List<FileItem> items = upload.parseRequest(request);
			FileItem item;
			for (Iterator<FileItem> it = items.iterator(); it.hasNext();) {
				item = (FileItem) it.next();
				if (!item.isFormField()) {// 文件表单域
					newItems.add(item);
				}
			}
			return newItems;
		} catch (FileUploadException e) {
			e.printStackTrace();
		}
		return newItems;
	}

	private File doUploadFile(String parentPath, String destPath, List<FileItem> uploadItems, boolean clearDir,
			String basePath) {
		File file = null;
		try {
			String path = parentPath;
			if (StringUtil.isNotEmpty(destPath)) {
				path = path + SystemUtil.FILE_SEPARATOR + destPath;
			}
			File pathFile = new File(path).getCanonicalFile();
			File baseDirFile = new File(basePath).getCanonicalFile();
			if (!pathFile.getPath().startsWith(baseDirFile.getPath())) {
				throw new ServletException(new StringBuilder("the upload file's path(").append(pathFile.getPath())
						.append(") is illegal!").toString());
			}
			if (clearDir && pathFile.exists()) {
				// 清空目录
				FileUtil.delete(pathFile);
			}
			pathFile.mkdirs();
			String fileName = "";
			for (FileItem fileItem : uploadItems) {
				fileName = fileItem.getName();
				if (fileName != null) {
					int index = fileName.lastIndexOf("/");
					if (index > 0) {
						fileName = fileName.substring(index + 1);
					} else {
						index = fileName.lastIndexOf("\\");
						if (index > 0) {
							fileName = fileName.substring(index + 1);
						}
					}
				}
				file = new File(path + "/" + fileName);
				fileItem.write(file);
			}
			return file;
		} catch (Exception e) {
			throw newShowableException(e);
		}
	}

	public ShowablePluginer createPluginer(final DtsModeType type, final long id, final int typeId, final String ip,
			final DtsPreference dtsPreference) {
		recordTime(id);
		IPluginer pluginer = transformerMap.get(String.valueOf(id));
		setPreference(dtsPreference, type);
		if (pluginer != null && pluginer.getId() != typeId) {
			collectionGarbage(String.valueOf(id), true);
		}
		IPluginer[] plugins = new IPluginer[0];
		if (type == DtsModeType.TRANSFORM) {
			plugins = TransformerRegistry.getInstance().getTransformers();
		} else if (type == DtsModeType.ESTIMATE) {
			plugins = TransformerRegistry.getInstance().getEstimaters();
		} else if (type == DtsModeType.COMPARE) {
			plugins = TransformerRegistry.getInstance().getComparators();
		}
		for (IPluginer plugin : plugins) {
			if (plugin.getId() == typeId) {
				pluginer = plugin;
				break;
			}
		}
		Constant.MAX_SAVE_CONFIG_OBJ_COUNT = 0;

		ShowablePluginer showablePluginer = createShowablePlugin(type, pluginer);
		pluginer.getMetaData().setPaths(new Paths(new StringBuilder(getUploadPath(type)).append(File.separator)
				.append(id).toString(), null, 0, getPluginType(type).getName()));
		transformerMap.put(String.valueOf(id), pluginer);
		DtsCMetaData metaData = new DtsCMetaData(id, typeId);
		metaData.setConfig(pluginer.getMetaData().getConfig());
		metaData.setExecutorId(getRunningExecuteIdByDao(type, String.valueOf(id)));
		metaData.setRunning(metaData.getExecutorId() > 0);
		if (!metaData.isRunning()) {
			metaData.setLastExecutorResult(getLastExecuteResultByDao(type, String.valueOf(id)));
		}
		showablePluginer.setMetaData(metaData);
		return showablePluginer;
	}

	private ShowablePluginer createShowablePlugin(DtsModeType type, IPluginer plugin) {
		ShowablePluginer showablePlugin = new ShowablePluginer();
		showablePlugin.setTypeId(plugin.getId());
		showablePlugin.setName(plugin.getName());
		Category category = plugin.getCategory();

		showablePlugin.setCategory(category);
		showablePlugin.setSourceJdbcDriver(plugin.getSourceDialect().getJdbcDriver());
		showablePlugin.setDestJdbcDriver(plugin.getDestDialect().getJdbcDriver());
		showablePlugin.setDestType(plugin.getDestType());
		showablePlugin.setSourceType(plugin.getSourceType());

		String sourceTypeName = DataSourceType.getTypeName(plugin.getSourceType());
		String destTypeName = DataSourceType.getTypeName(plugin.getDestType());
		showablePlugin.setSourceTypeName(sourceTypeName);
		showablePlugin.setDestTypeName(destTypeName);

		if (sourceTypeName.equalsIgnoreCase("shentong")) {
			sourceTypeName = "oscar";
		}
		if (destTypeName.equalsIgnoreCase("shentong")) {
			destTypeName = "oscar";
		}
		String wizard = new StringBuilder(WIZARD_BASE_PATH)
				.append(plugin.getSourceType() == 1 ? "dm7" : sourceTypeName.toLowerCase()).append(".")
				.append(plugin.getDestType() == 1 ? "dm7" : destTypeName.toLowerCase()).append(getWizardClassName(type))
				.toString();
		showablePlugin.setWizard(wizard);
		showablePlugin
				.setDialectAdapterDestObjectNameToUpperCase(plugin.getDialectAdapter().destObjectNameToUpperCase());
		showablePlugin.setDestSupportIdentity(plugin.getDestDialect().supportsIdentity());
		showablePlugin.setDestQuote(plugin.getDestDialect().getQuote());
		showablePlugin.setSourceSupportLimitOffset(plugin.getSourceDialect().supportsLimitOffset());
		String jdbcDriver = null;
		try {
			jdbcDriver = plugin.getSourceDialect().getJdbcDriver();
			if (jdbcDriver != null) {
				Driver driver = DriverLoader.loadDefaultDriver(jdbcDriver, getDmType(plugin.getSourceType()));
				showablePlugin.setSourceDbDriverVersion(
						new StringBuilder(String.valueOf(driver.getMajorVersion())).append(".")
								.append(driver.getMinorVersion()).toString());
			}
		} catch (Exception e) {
		} finally {
			DriverLoader.unloadDefaultDriver(jdbcDriver);
		}
		try {
			jdbcDriver = plugin.getDestDialect().getJdbcDriver();
			if (jdbcDriver != null) {
				Driver driver = DriverLoader.loadDefaultDriver(jdbcDriver, "");
				showablePlugin.setDestDbDriverVersion(
						new StringBuilder(String.valueOf(driver.getMajorVersion())).append(".")
								.append(driver.getMinorVersion()).toString());
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			DriverLoader.unloadDefaultDriver(jdbcDriver);
		}

		return showablePlugin;
	}

	protected String getDmType(int dbType) {
		return dbType == 1 ? Constant.DM7 : "";
	}

}
