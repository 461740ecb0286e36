/*
 * Serves the server side of the wizard pages for the transform, estimate and compare modes,
 * keeping one live plugin object per wizard session in a static map keyed by session id. Nearly
 * every call records the access time, fetches the plugin, then reads or changes its metadata, its
 * cached item lists under the keys "S", "O", "C_S" and "C_D", or its source and destination
 * database sessions. A recycler, registered on first construction, destroys plugins idle longer
 * than their mode's timeout. Files live under the repository path plus "/<MODE>/<id>", and runs
 * start a separate Java process through a generated script.
 */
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
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.ZipUtil;
import com.norrolix.dem.client.model.dbtool.dts2.DtsRunnerParameter;
import com.norrolix.dem.server.dao.INotifyCenterDao;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.sql.yacc.SQLLexer;
import com.norrolix.common.util.Encoding;
import com.norrolix.common.util.EncodingDetector;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.dts.Globals;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.PluginType;
import com.norrolix.dts.core.model.SqlTransformFile;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.transformer.BaseMetaData;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import java.sql.PreparedStatement;
import java.util.LinkedHashMap;
import com.norrolix.common.persistence.jdbc.DefaultResultSetProcessor;
import com.norrolix.common.persistence.jdbc.SQLQuery;
import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.dem.client.model.dbtool.manager.CSQLTable;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformerConfigMode;
import com.norrolix.dts.core.model.compare.ComparatorConfigMode;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.compare.ComparatorMetaData;
import com.norrolix.dts.plugin.support.task.TaskComputation;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import com.norrolix.common.excel.ExcelHandlerFactory;
import com.norrolix.common.excel.ExcelReader;
import com.norrolix.common.excel.ExcelStreamReader;
import com.norrolix.common.excel.OpenXMLExcelStreamReader;
import com.norrolix.common.excel.XmlExcelReader;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.word.WordHandlerFactory;
import com.norrolix.common.word.WordReader;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLStreamReader;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.server.parser.SQLTableParser;
import com.norrolix.dts.core.model.ExcelTransformFile;
import com.norrolix.dts.core.model.TxtTransformFile;
import com.norrolix.dts.core.model.WordTransformFile;
import com.norrolix.dts.plugin.support.dialect.TxtDbDialectAdapter;
import com.norrolix.dts.plugin.support.dialect.WordDbDialectAdapter;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;
import javax.xml.stream.XMLStreamConstants;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.xml.XMLReader;
import com.norrolix.common.xml.XMLWriter;
import com.norrolix.dem.client.model.dbtool.dts2.DtsHttpSession;
import com.norrolix.dts.plugin.support.dialect.JdbcDialect;
import com.norrolix.dts.core.model.DataTypeMapping;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.norrolix.dts.core.service.db.Dm7DbService;
import java.net.URL;
import java.net.URLClassLoader;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.ObjectUtil;
import com.norrolix.dem.client.model.dbtool.dts2.estimate.EstimateDbConfigParam;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.log.DtsLog;
import com.norrolix.dts.core.model.Cipher;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.model.DMClass;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.model.Job;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Program;
import com.norrolix.dts.core.model.Schedule;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.model.estimate.EstimaterConfigMode;
import com.norrolix.dts.core.transformer.compare.BaseComparator;
import com.norrolix.dts.plugin.support.task.Dm7FastLoader;
import com.norrolix.manager.dao.IUserDao;
import com.norrolix.manager.model.User;
import java.io.FileOutputStream;
import java.nio.file.Path;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dts.core.log.DtsLogReader;
import com.norrolix.dts.core.log.task.FailTaskReader;
import com.norrolix.dts.core.log.task.MultiTaskReader;
import com.norrolix.dts.core.model.BaseLogData;
import com.norrolix.dts.core.model.BaseSummary;
import com.norrolix.dts.core.model.StorageTask;
import com.norrolix.dts.core.model.TaskFilter;
import com.norrolix.dts.core.model.estimate.EstimateItem;
import com.norrolix.dts.core.report.ReportGenerator;
import dm.Parser;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import com.norrolix.common.util.DateUtil;
import com.norrolix.dem.client.model.dbtool.dts2.compare.CompareRow;
import com.norrolix.dem.client.model.dbtool.dts2.transform.ShowableErrorData;
import com.norrolix.dts.core.log.data.DataReader;
import com.norrolix.dts.core.model.ErrorData;
import com.norrolix.dts.core.model.compare.CompareColumnMap;
import com.norrolix.dts.core.model.compare.CompareDiff;
import com.norrolix.dts.core.model.compare.CompareObject;
import com.norrolix.dts.core.model.compare.CompareProp;
import com.norrolix.dts.core.model.compare.CompareValueDetail;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareDataTask;
import com.norrolix.dts.plugin.support.task.compare.data.CompareDataCallback;
import com.norrolix.dts.core.transformer.estimate.EstimaterMetaData;
import java.util.Collections;
import java.util.Comparator;

/**
 * Instances hold no session state of their own beyond the DAO; all session data sits in the static
 * maps, so any instance can serve any session id.
 */
public class DtsService2 extends BaseDemService implements IDtsService2 {

	/**
	 * Holds the live plugin for each wizard session, keyed by the session id as a decimal string.
	 * getPluginer throws "session expired" when the key is absent, so calls that go through it
	 * need createPluginer to have run for that id first, and need the recycler or clear not to
	 * have removed it since.
	 */
	private static Map<String, IPluginer> transformerMap = new ConcurrentHashMap<String, IPluginer>();
	/**
	 * Holds the last access time in milliseconds for each session id. recordTime writes it and the
	 * recycler reads it. The map is public and static, so every instance of this service shares
	 * it.
	 */
	public static Map<String, Long> timeMap = new ConcurrentHashMap<String, Long>();
	/**
	 * Holds the idle timeout in seconds for each mode id, filled from the stored mode records by
	 * refreshTimerOutInterval. The recycler skips any id with no entry or with a value below 1.
	 */
	protected static Map<String, Long> timeOutIntervalMap = new ConcurrentHashMap<String, Long>();
	// 文件上传目录
	private static String dtsUploadPath = PathUtil.getDtsRepoPath();
	/**
	 * Guards the one-time recycler registration in the constructor. The flag is static, so only
	 * the first instance constructed registers.
	 */
	private static boolean hasRegisterRecyclable = false;
	static {
		// 设置dts的资源管理器根目录
		System.setProperty("norrolix.dts.explorer.root", dtsUploadPath);
	}

	/**
	 * Package prefix of the client wizard classes. createShowablePlugin appends the source
	 * segment, the destination segment and the mode's class suffix to it.
	 */
	private static final String WIZARD_BASE_PATH = "com.norrolix.dem.client.panel.dbtool.dts2.wizard.";
	/**
	 * 模型dao
	 */
	private IDtsConfigDao2 dtsConfigDao = DaoFactory.getDao(IDtsConfigDao2.class);

	/**
	 * These constants have the same values as the literal keys passed to setData and getData
	 * below. "S" holds the item type 3 lists, "O" holds the object item lists, and "C_S" and "C_D"
	 * hold the compare-mode source and destination pick lists.
	 */
	private static final String SCHEMA = "S";
	private static final String OBJECT = "O";
	private static final String COMPARE_SELECT_SOURCE_OBJECT = "C_S";
	private static final String COMPARE_SELECT_DEST_OBJECT = "C_D";
	/**
	 * Pseudo item types used only for lookup. For compare plugins, getTotalItems maps -100 to the
	 * "C_S" list and -200 to the "C_D" list.
	 */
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
	/**
	 * Marker the client sends for the platform encoding. configFilePage compares file encodings
	 * against the same literal and replaces it with the file.encoding system property.
	 */
	public static final String ENCODING_DEFAULT = "<默认>";

	/**
	 * The first instance constructed runs registerRecyclable. Later instances skip it because the
	 * flag is static.
	 */
	public DtsService2() {
		if (!hasRegisterRecyclable) {
			registerRecyclable();
			hasRegisterRecyclable = true;
		}
	}

	/**
	 * Loads every stored mode's timeout and marks each mode as just used. It then registers a
	 * recycler with two callbacks: getRecycleObjIds reports which ids are stale, and recycle tears
	 * each of them down.
	 */
	protected void registerRecyclable() {
		refreshTimerOutInterval();
		GarbageRecycler.registerRecyclable(new Recyclable() {

			public void recycle(String id) {
				// Passes false, so the uploaded files and stored results of a timed-out session
				// stay on disk. Only clear with deleteFile, or a plugin type change in
				// createPluginer, deletes them.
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
					// An id is stale when it has a positive timeout and its idle time exceeds that
					// timeout. The interval is in seconds, so a value of 1800 means more than
					// 1,800,000 ms since the last recordTime. A null interval or one below 1 never
					// expires.
					if (timeOutInterval != null && timeOutInterval >= 1
							&& (System.currentTimeMillis() - recordTime) > timeOutInterval * 1000) {
						removeIds.add(id);
					}
				}
				return removeIds;
			}
		});
	}

	/**
	 * Maps the mode to the wizard class suffix, which is appended after the destination segment.
	 * Any other mode yields an empty suffix.
	 */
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

	/**
	 * For example, with repository root "/repo" and mode COMPARE the result is "/repo/COMPARE".
	 * Callers then append a separator and the session id.
	 */
	private String getUploadPath(DtsModeType type) {
		return new StringBuilder(String.valueOf(dtsUploadPath)).append(getSubUploadPath(type)).toString();
	}

	private String getSubUploadPath(DtsModeType type) {
		return new StringBuilder("/").append(type.name()).toString();
	}

	/**
	 * Converts any throwable into the exception type the client displays. When
	 * SQLUtil.getSqlException finds a SQLException for e, the result carries that exception's
	 * message and vendor error code and is flagged as an SQL error. Otherwise it carries e's
	 * message and e as cause.
	 */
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

	/**
	 * Passing null filters fetches all mode records from the DAO. Each record's timeout is
	 * registered and its access time is reset, which starts every known id with a full timeout
	 * before any recycling.
	 */
	private void refreshTimerOutInterval() {
		Collection<DtsMode> plugins = getDtsModesByDao(null);
		for (DtsMode plugin : plugins) {
			putTimerOutInterval(plugin.getId(), plugin.getTimeOutInterval());
			recordTime(plugin.getId());
		}
	}

	/**
	 * Keys are stored as decimal strings so they match the String keys used in timeMap and
	 * transformerMap.
	 */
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

	/**
	 * Delegates to TaskUtil with the id as a string. Nearly every RPC calls this first, so a
	 * session in active use is never seen as idle by the recycler.
	 */
	private void recordTime(long id) {
		TaskUtil.recordTime(timeMap, String.valueOf(id));
	}

	/**
	 * Also refreshes the access time. When no plugin is registered it throws the displayed
	 * "session expired" exception, which is how callers learn that the recycler or clear has
	 * removed the session.
	 */
	private IPluginer getPluginer(long id) {
		recordTime(id);
		IPluginer pluginer = transformerMap.get(String.valueOf(id));
		if (pluginer == null) {
			throw new ShowableException("会话已过期!");
		}
		return pluginer;
	}

	/**
	 * Tears down one session. A failure in destroy is only logged, so removal still happens. The
	 * mode is inferred from the plugin's interface (estimater, comparator, otherwise transform) in
	 * order to find its upload folder. With deleteFile it also deletes "<upload>/<id>" and prunes
	 * stored execution results down to the mode's configured maximum.
	 */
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

	/**
	 * Removes the session's plugin, and with deleteFile also its uploaded files and any stored
	 * results beyond the configured maximum.
	 */
	public void clear(DtsModeType type, long id, boolean deleteFile) {
		collectionGarbage(String.valueOf(id), deleteFile);
	}

	// Dao层
	private Collection<DtsMode> getDtsModesByDao(final List<DtsFilter> filters) {
		// Runs the DAO query inside executeOnDb so that it uses a DEM store session. On any error
		// executeOnDb prints it and returns null.
		return executeOnDb(new dbExecute<Collection<DtsMode>>() {
			public Collection<DtsMode> execute() {
				Collection<DtsMode> plugins = dtsConfigDao.getDtsModes(filters);
				return plugins;
			}
		});
	}

	// Dao层
	private void clearExecuteResultByDao(final DtsModeType type, final String id, final boolean canAddExEcuteResult) {
		// Looks up the mode record with two filters that both carry the id (filter types 1 and 3),
		// then deletes stored results beyond its maximum count; -1 is passed when no record is
		// found. With canAddExEcuteResult the limit is lowered by one, so a maximum of 5 keeps 4
		// and leaves one slot for the run about to start.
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
		// Returns the executor id of a run the store marks as running for this id. createPluginer
		// and doExecute treat any value above 0 as a running instance.
		return executeOnDb(new dbExecute<Long>() {
			public Long execute() {
				return dtsConfigDao.getRunningExecuteId(type, id);
			}
		});
	}

	private TaskExecutorResult getLastExecuteResultByDao(final DtsModeType type, final String id) {
		// Results come from getExecuteResults2, and the first entry is returned as the last
		// result, which depends on the DAO's ordering. An empty list gives null.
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



	/**
	 * Calls that carry a DEM session go through the base class. Without one, the call is decoded
	 * and dispatched directly through DEMRPC using the request's own serialization policy and
	 * flags.
	 */
	@Override
	protected String doProcessCall(RPCRequest rpcRequest, Session session) throws Throwable {
		if (session != null) {
			return super.doProcessCall(rpcRequest, session);
		}
		return DEMRPC.invokeAndEncodeResponse(delegate, rpcRequest.getMethod(), rpcRequest.getParameters(),
				rpcRequest.getSerializationPolicy(), rpcRequest.getFlags());
	}

	/**
	 * Multipart requests are file uploads and never reach RPC dispatch. Any upload failure is
	 * answered with HTTP 500, and every other POST goes to the base class.
	 */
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

	/**
	 * Reads the form parameters id (session id), destPath (a sub-folder), type (an ordinal of
	 * DtsModeType) and clearDir. A missing or non-numeric id or type fails in parseLong or
	 * parseInt. Files are written to "<repo>/<MODE>/<id>/<destPath>".
	 */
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
		// doUploadFile returns the last file written, so an upload with no file parts gives null
		// and is reported as a failure.
		File demFile = doUploadFile(path, destPath, uploadItems, clearDir);
		if (demFile == null) {
			throw new ShowableException("上传到dem失败!");
		}
	}

	/**
	 * Sets the upload library's file count limit to 20 and its per-file size limit to 10 GiB
	 * (10,737,418,240 bytes), keeping only file parts and dropping plain form fields. A parse
	 * error is printed and yields an empty list rather than an exception.
	 */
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
				item = it.next();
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

	/**
	 * Resolves the target folder canonically and refuses any destPath that leaves parentPath:
	 * "../x" resolves beside the session folder and is rejected, while the session folder itself
	 * is allowed. Optionally empties the folder first, creates it, then writes each part under its
	 * bare file name.
	 */
	private File doUploadFile(String parentPath, String destPath, List<FileItem> uploadItems, boolean clearDir) {
		File file = null;
		try {
			String path = parentPath;
			if (StringUtil.isNotEmpty(destPath)) {
				path = path + SystemUtil.FILE_SEPARATOR + destPath;
			}
			File pathFile = new File(path).getCanonicalFile();
			File baseDirFile = new File(parentPath).getCanonicalFile();
			if (!pathFile.equals(baseDirFile) && !isInsideDir(baseDirFile, pathFile)) {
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
					// A browser may send the full client path. Only the part after the last "/" is
					// kept, or failing that the part after the last "\", so "C:\data\a.sql"
					// becomes "a.sql".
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
			// Any failure, including the ServletException from the path check, reaches the client
			// as a displayable exception.
			throw newShowableException(e);
		}
	}

	/**
	 * Builds or rebuilds the server-side plugin for a wizard session. If a plugin with another
	 * type id is already registered under this id, that session is torn down together with its
	 * files. The registry plugin with the requested type id is then bound to
	 * "<upload>/<MODE>/<id>", stored in the map, and described to the client along with its
	 * running state or, when idle, the last stored result.
	 */
	public ShowablePluginer createPluginer(final DtsModeType type, final long id, final int typeId, final String ip,
			final DtsPreference dtsPreference) {
		recordTime(id);
		IPluginer pluginer = transformerMap.get(String.valueOf(id));
		// Preferences are written into static Constant fields before the plugin is chosen. They
		// therefore apply to the whole process, not to this session only.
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
		// Picks the plugin whose getId equals typeId from the mode's registry list. If none
		// matches, the value taken from the map is kept, which may be null.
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
		// A session counts as running when the store reports an executor id above 0. Only a
		// session that is not running gets the last result, so the client sees either a live run
		// or the previous outcome.
		metaData.setRunning(metaData.getExecutorId() > 0);
		if (!metaData.isRunning()) {
			metaData.setLastExecutorResult(getLastExecuteResultByDao(type, String.valueOf(id)));
		}
		showablePluginer.setMetaData(metaData);
		return showablePluginer;
	}

	/**
	 * Describes a plugin to the client: its names, driver class names, data source types, the
	 * wizard class to open, and the driver versions found by briefly loading each side's default
	 * JDBC driver.
	 */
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

		// A type name equal to "shentong" (ignoring case) uses the package segment "oscar", and
		// type 1 on either side always uses "dm7". For a source named "X" with destination type 1
		// in transform mode, the wizard is
		// "com.norrolix.dem.client.panel.dbtool.dts2.wizard.x.dm7.TransformWizard".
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
		// Each driver is unloaded in finally, even when loading failed. A failure on the source
		// side is ignored silently, one on the destination side is logged, and in both cases the
		// version field is left unset.
		String jdbcDriver = null;
		try {
			jdbcDriver = plugin.getSourceDialect().getJdbcDriver();
			if (jdbcDriver != null) {
				// The source driver is loaded with a DM type hint from getDmType, which is
				// Constant.DM7 for source type 1 and empty otherwise. The destination always gets
				// an empty hint.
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

	/**
	 * DTS业务类,提供DTS功能所需的后台功能实现
	 */
	private void setPreference(DtsPreference dtsPreference, DtsModeType type) {
		// Non-transform modes set only the task buffer size, the item batch size and the detailed
		// report flag. Transform mode sets session compile, the thread count and the FLDR policy.
		// All of these are static fields shared by every session in this server.
		if (type != DtsModeType.TRANSFORM) {
			Constant.TASK_BUF_SIZE = dtsPreference.getTaskBufSize();
			Constant.ITEM_BATCH_SIZE = dtsPreference.getItemBatchSize();
			Constant.EXPORT_DETAIL_REPORT = dtsPreference.isDetailReportExport();
		} else {
			Constant.SESSION_COMPILE = dtsPreference.isSessionCompile();
			Constant.MAX_THREADS = dtsPreference.getMaxThreads();
			// Only policy values 1, 2 and 3 are copied. Any other value leaves the previous global
			// setting untouched.
			switch (dtsPreference.getPolicyUseFldr()) {
				case 1:
					Constant.POLICY_USE_FLDR = 1;
					break;
				case 2:
					Constant.POLICY_USE_FLDR = 2;
					break;
				case 3:
					Constant.POLICY_USE_FLDR = 3;
					break;
			}

		}
	}


	/**
	 * Builds a client description for every registry plugin of the mode.
	 */
	@Override
	public ShowablePluginer[] getPluginer(DtsModeType type) {
		IPluginer[] pluginers = new IPluginer[0];
		if (type == DtsModeType.TRANSFORM) {
			pluginers = TransformerRegistry.getInstance().getTransformers();
		} else if (type == DtsModeType.ESTIMATE) {
			pluginers = TransformerRegistry.getInstance().getEstimaters();
		} else if (type == DtsModeType.COMPARE) {
			pluginers = TransformerRegistry.getInstance().getComparators();
		}
		// 迁移模式下过滤掉部分数据源类型和分类的插件
		List<ShowablePluginer> showablePluginers = new ArrayList<>();
		for (IPluginer pluginer : pluginers) {
			// In transform mode, plugins with source or destination type 16, source type 14, or
			// category id 6 are left out.
			if (type == DtsModeType.TRANSFORM
					&& (pluginer.getSourceType() == 16 || pluginer.getDestType() == 16
					|| pluginer.getSourceType() == 14 || pluginer.getCategory().getId() == 6)) {
				continue;
			}
			showablePluginers.add(createShowablePlugin(type, pluginer));
		}
		return showablePluginers.toArray(new ShowablePluginer[showablePluginers.size()]);
	}


	/**
	 * A first run: stored results are pruned and previous logs are deleted before the runner
	 * starts.
	 */
	@Override
	public void execute(DtsModeType type, long id, String baseUrl, long executorId, DtsRunnerParameter parameter) {
		doExecute(type, baseUrl, id, executorId, parameter, false, new ArrayList<>(), false);
	}

	/**
	 * A rerun of an earlier execution: results and logs are kept, and selectedList and
	 * onlyRedoErrorData are passed to the runner as arguments.
	 */
	@Override
	public void reExecute(DtsModeType type, long id, String baseUrl, long executorId, DtsRunnerParameter parameter, List<Integer> selectedList, boolean onlyRedoErrorData) {
		doExecute(type, baseUrl, id, executorId, parameter, true, selectedList, onlyRedoErrorData);
	}

	/**
	 * Prepares and launches one execution. The cached "O" object list is dropped first, and a
	 * second run is refused while the store reports one running. An empty driver directory or
	 * library path is filled from the norrolix.dts.drivers.dir or java.library.path system
	 * property. On a first run, stored results are pruned to leave room for this run and
	 * "<upload>/<MODE>/<id>/logAndData" is deleted.
	 */
	private void doExecute(DtsModeType type, String baseUrl, long id, long executorId, DtsRunnerParameter parameter, final boolean retry, List<Integer> selectedList, boolean onlyRedoErrorData) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		pluginer.setData("O", null);
		// 获取当前正在执行的ID
		long runningId = getRunningExecuteIdByDao(type, String.valueOf(id));
		// 已经存在运行实例，限制本次执行
		if (runningId > 0) {
			throw new ShowableException("该" + type.name() + "正在执行，请刷新后再打开!");
		}
		//drivers目录没有在页面中设,取system.property中配置
		if (com.norrolix.common.util.StringUtil.isEmpty(parameter.getDtsDriversDir())) {
			String driverDir = System.getProperty("norrolix.dts.drivers.dir");
			if (com.norrolix.common.util.StringUtil.isNotEmpty(driverDir)) {
				parameter.setDtsDriversDir(driverDir);
			}
		}
		//libraryPath没有在页面设置,取system.property中配置
		if (com.norrolix.common.util.StringUtil.isEmpty(parameter.getLibraryPath())) {
			String libraryPath = System.getProperty("java.library.path");
			if (com.norrolix.common.util.StringUtil.isNotEmpty(libraryPath)) {
				parameter.setLibraryPath(libraryPath);
			}
		}
		// 标识能否添加告警
		boolean canAddExEcuteResult = true;
		if (!retry) {
			clearExecuteResultByDao(type, String.valueOf(id), canAddExEcuteResult);
			//每次重新执行把之前日志清掉
			String path = getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id + SystemUtil.FILE_SEPARATOR + "logAndData";
			FileUtil.delete(path);
		}
		doStartDtsRunner(type, id, executorId, baseUrl, parameter, retry, selectedList, onlyRedoErrorData);
	}

	/**
	 * Builds the command that starts the runner JVM and runs it through a script written to
	 * "<upload>/<MODE>/<id>/DtsRunner.bat" or "DtsRunner.sh". A template from the resource folder
	 * is preferred. When the template is missing, unreadable or empty, buildDtsRunnerCmd supplies
	 * the command instead. Any failure to write or launch becomes a displayable "start failed"
	 * error.
	 */
	private void doStartDtsRunner(DtsModeType type, long id, long executeId, String baseUrl, DtsRunnerParameter parameter, boolean retry, List<Integer> selectedList, boolean onlyRedoErrorData) {
		//组裝启动DtsdRunner参数
		Map<String, String> paramMap = buildDtsRunnerParams(type, id, executeId, baseUrl, parameter, retry, selectedList, onlyRedoErrorData);
		//读取java模板文件中的java参数
		String modeFileName = "DtsRunner.bat";
		if (SystemUtil.getOS() != 1) {
			modeFileName = "DtsRunner.sh";
		}
		File modeFilePath = new File(PathUtil.getDtsResPath() + "/" + "template" + "/" + modeFileName);
		StringBuffer cmd = new StringBuffer();
		if (modeFilePath.exists()) {
			try {
				List<String> lines = FileUtil.readLines(modeFilePath);
				//组织java运行命令
				for (String line : lines) {
					// Substitution happens only on lines that contain "{0}". On such a line all
					// seven placeholders, {0} to {6}, are replaced from the parameter map, and
					// every other template line is copied unchanged.
					if (line.indexOf("{0}") != -1) {
						line = line.replace("{0}", paramMap.get("JAVA_EXE_FULL_PATH"));
						line = line.replace("{1}", paramMap.get("DTS_LIB"));
						line = line.replace("{2}", paramMap.get("DRIVER_PATH"));
						line = line.replace("{3}", paramMap.get("LOG4J_LOG_PATH"));
						line = line.replace("{4}", paramMap.get("LOG4J_CONFIG_PATH"));
						line = line.replace("{5}", paramMap.get("LIBRARY_PATH"));
						line = line.replace("{6}", paramMap.get("RUN_PARAM"));
					}
					cmd.append(line);
					cmd.append(com.norrolix.common.util.StringUtil.LINE_SEPARATOR);
				}
			} catch (IOException e) {
				log("read dts module file failed!", e);
			}
		}
		if (cmd.length() == 0) {
			cmd.append(buildDtsRunnerCmd(paramMap));
		}
		String startDtsRunnerPath = getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id + SystemUtil.FILE_SEPARATOR + "DtsRunner" + ((SystemUtil.getOS() == 1) ? ".bat" : ".sh");
		File startDtsRunnerFile = new File(startDtsRunnerPath);
		try {
			FileUtil.writeText(startDtsRunnerFile, cmd.toString(), SystemUtil.CURRENT_OS_ENCODING);
			List<String> commandList = new ArrayList<>();
			// On OS code 1 the script runs through cmd.exe, in a new titled console window, via
			// start and call. Elsewhere the file is made executable, with mode 700 or 755
			// depending on DEM.HW_TEST_700, and run with the argument "start".
			if (SystemUtil.getOS() == 1) {
				commandList.add("cmd.exe");
				commandList.add("/c");
				commandList.add("start"); // windows下弹出窗口
				commandList.add("\"DMDTS - Console\"");
				commandList.add("call");
				commandList.add("\"" + startDtsRunnerPath + "\"");
				commandList.add("exit"); // 关闭窗口
			} else {
				if (DEM.HW_TEST_700) {
					SystemUtil.chmod700ToFile(startDtsRunnerFile);
				} else {
					SystemUtil.chmod755ToFile(startDtsRunnerFile);
				}
				commandList.add(startDtsRunnerPath);
				commandList.add("start"); // 针对其他os系统下调用启动java方法
			}
			Process process = Runtime.getRuntime().exec(commandList.toArray(new String[commandList.size()]));
			// waitFor blocks this RPC until the launched command returns. The fallback Unix
			// command backgrounds the JVM with nohup and &, and the Windows form hands off through
			// start, so in those forms the wait does not last for the whole run.
			process.waitFor();
			process.destroy();
		} catch (Exception e) {
			throw new ShowableException("启动" + type.getName() + "失败!");
		}
	}

	/*
	 * 返回JAVA参数
	 */
	private Map<String, String> buildDtsRunnerParams(DtsModeType type, long id, long executeId, String baseUrl, DtsRunnerParameter parameter, boolean retry, List<Integer> selectedList, boolean onlyRedoErrorData) {
		// Produces the seven values that the template placeholders and buildDtsRunnerCmd read: the
		// Java executable, class path, driver folder, log folder, log4j config path, optional
		// library path, and the runner argument string.
		Map<String, String> params = new HashMap<>();
		//1、组装java.exe路径
		String javaPath = System.getProperty("java.home"); // 获取java home dir
		String runPath = PathUtil.getWebAppPath() + SystemUtil.FILE_SEPARATOR + "WEB-INF/lib";
		if (SystemUtil.getOS() == 1) {
			// windows
			params.put("JAVA_EXE_FULL_PATH", javaPath + "\\bin\\java.exe");
		} else {
			params.put("JAVA_EXE_FULL_PATH", javaPath + "/bin/java");
		}
		//2、获取dts class根路径(class路径都通过runPath路径拼接得到),windows下通过;间隔,linux下通过：间隔多个路径
		params.put("DTS_LIB", runPath + "/*" + (SystemUtil.getOS() == 1 ? ";" : ":") + runPath + "/../classes");
		//3、设置驱动目录参数
		if (System.getProperty("norrolix.dts.drivers.dir") != null) {
			params.put("DRIVER_PATH", System.getProperty("norrolix.dts.drivers.dir"));
		} else {
			params.put("DRIVER_PATH", PathUtil.getWebAppPath() + SystemUtil.FILE_SEPARATOR + "jdbcdriver");
		}
		//4、日志配置文件，使用统一配置文件
		String log4jPath = getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id + SystemUtil.FILE_SEPARATOR + "log4j.xml";
		// Copies the shared log4j template into the session folder. A failed copy is ignored, and
		// the path is still passed to the runner.
		try {
			FileUtil.copy(new File(runPath + "/../../download/dts/template/log4j.xml"), new File(log4jPath));
		} catch (Throwable e) {
		}
		params.put("LOG4J_CONFIG_PATH", log4jPath);
		params.put("LOG4J_LOG_PATH", getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id + SystemUtil.FILE_SEPARATOR + "logAndData");
		// A library path typed by the user is checked for script-breaking characters before it is
		// placed inside quotes in the script. A value filled from the system property by doExecute
		// goes through the same check.
		if (StringUtil.isNotEmpty(parameter.getLibraryPath())) {
			checkScriptPathValue(parameter.getLibraryPath());
			params.put("LIBRARY_PATH", parameter.getLibraryPath());
		}
		//5、执行参数,url等需要做加密
		StringBuffer args = new StringBuffer();
		// The arguments are space-separated in this fixed order: encrypted base URL, session id,
		// executor id, encrypted session folder, encrypted preference JSON, mode ordinal, retry
		// flag, onlyRedoErrorData flag, and encrypted JSON of the selected list.
		args.append(StringUtil.encrypt(baseUrl));
		args.append(" ");
		args.append(id);
		args.append(" ");
		args.append(executeId);
		args.append(" ");
		args.append(StringUtil.encrypt(getUploadPath(type) + File.separator + id));
		args.append(" ");
		args.append(StringUtil.encrypt(JsonUtil.toJson(parameter.getDtsPreference())));
		args.append(" ");
		args.append(type.ordinal());
		args.append(" ");
		args.append(retry);
		args.append(" ");
		args.append(onlyRedoErrorData);
		args.append(" ");
		args.append(StringUtil.encrypt(JsonUtil.toJson(selectedList)));
		params.put("RUN_PARAM", args.toString());
		return params;
	}

	/*
	 * 校验写入启动脚本引号内的路径值
	 */
	private static void checkScriptPathValue(String value) {
		// Rejects characters that end or expand a double-quoted value. On OS code 1 these are the
		// quote, the percent sign, CR and LF. Elsewhere they are the quote, dollar, backtick,
		// backslash, CR and LF.
		String special = SystemUtil.getOS() == 1 ? "\"%\r\n" : "\"$`\\\r\n";
		for (char c : value.toCharArray()) {
			if (special.indexOf(c) >= 0) {
				throw new ShowableException("库路径包含非法字符!");
			}
		}
	}

	/*
	 * 构建CMD命令
	 */
	private String buildDtsRunnerCmd(Map<String, String> paramMap) {
		// Fallback command used when no template is available: the quoted java path, the class
		// path, a fixed -Dnl=zh_CN, the driver dir, log4j file and log dir properties, an optional
		// java.library.path, the DtsRunner2 main class, the argument string, and then an exit
		// line. Off OS code 1 it is wrapped as "nohup ... > /dev/null 2>&1 &", so the JVM runs
		// detached with its output discarded.
		StringBuffer cmd = new StringBuffer();
		// 当前为非windows
		if (SystemUtil.getOS() != 1) {
			cmd.append("nohup ");
		}
		cmd.append("\"").append(paramMap.get("JAVA_EXE_FULL_PATH")).append("\"");
		cmd.append(" -cp \"").append(paramMap.get("DTS_LIB")).append("\"");
		cmd.append(" -Dnl=zh_CN ");
		cmd.append(" -D").append("norrolix.dts.drivers.dir").append("=\"").append(paramMap.get("DRIVER_PATH")).append("\"");
		cmd.append(" -Dnorrolix.log.file=\"").append(paramMap.get("LOG4J_CONFIG_PATH")).append("\"");
		cmd.append(" -DDtsLogDir=\"").append(paramMap.get("LOG4J_LOG_PATH")).append("\"");
		if (paramMap.get("LIBRARY_PATH") != null) {
			cmd.append(" -Djava.library.path=\"").append(paramMap.get("LIBRARY_PATH")).append("\"");
		}
		cmd.append(" com.norrolix.dem.server.service.dbtool.dts.runner.DtsRunner2 ");
		cmd.append(paramMap.get("RUN_PARAM"));
		if (SystemUtil.getOS() != 1) {
			cmd.append(" > /dev/null 2>&1 &");
		}
		cmd.append(com.norrolix.common.util.StringUtil.LINE_SEPARATOR).append("exit").append(com.norrolix.common.util.StringUtil.LINE_SEPARATOR);
		return cmd.toString();
	}

	@Override
	public boolean stopExecute(DtsModeType type, long id, long executorId) {
		// Finds the runner process by the strings "java", "DtsRunner2", the session id and the
		// executor id, kills the first match with signal 9, then searches again. Only when none
		// remain are the stored tasks marked stopped and a CANCELED notification added; a process
		// that remains raises "stop failed". The notification task type is 1 for transform, 6 for
		// estimate and 13 for compare, and a notification failure returns false.
		recordTime(id);
		List<String> filters = new ArrayList<>();
		filters.add("java");
		filters.add("DtsRunner2");
		filters.add(String.valueOf(id));
		filters.add(String.valueOf(executorId));
		try {
			List<Integer> processIds = ProcessUtil.getProcessIdList(filters);
			if (processIds != null && processIds.size() > 0) {
				ProcessUtil.stopProcessByPID(processIds.get(0), 9);
			}
			processIds = ProcessUtil.getProcessIdList(filters);
			if (processIds == null || processIds.size() == 0) {
				return executeOnDb(() -> {
					IDtsConfigDao2 dtsConfigDao = DaoFactory.getDao(IDtsConfigDao2.class);
					dtsConfigDao.stopTasks(String.valueOf(id), String.valueOf(executorId), DtsShowableTask.class, type.ordinal());
					INotifyCenterDao notifyCenterDao = DaoFactory.getDao(INotifyCenterDao.class);
					int taskType = 1;
					if (type == DtsModeType.ESTIMATE) {
						taskType = 6;
					} else if (type == DtsModeType.COMPARE) {
						taskType = 13;
					}
					try {
						notifyCenterDao.addTaskNotify(String.valueOf(id), String.valueOf(executorId), taskType, TaskStatus.CANCELED.ordinal(), "");
					} catch (Exception e) {
						return false;
					}
					return true;
				});
			} else {
				throw new ShowableException("停止执行失败!");
			}
		} catch (Exception e) {
			throw newShowableException(e);
		}
	}

	@Override
	public String[] transformDownloadAll(long id) {
		// Zips every file in the session's export folder (TransformFile.getFileDir(false)) into
		// "<source>_<dest>_<id>.zip" in that same folder. Returns the folder, relative to the
		// repository root, together with the zip name. An earlier zip of that name is deleted
		// before zipping.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		String dir = getUploadPath(DtsModeType.TRANSFORM) + SystemUtil.FILE_SEPARATOR + id + SystemUtil.FILE_SEPARATOR + TransformFile.getFileDir(false);
		// Strips "<repo>" plus one separator from the start of the path, so
		// "/repo/TRANSFORM/7/<dir>" becomes "TRANSFORM/7/<dir>".
		String downloadDir = dir.substring((PathUtil.getDtsRepoPath() + SystemUtil.FILE_SEPARATOR).length(), dir.length());
		File dirFile = new File(dir);
		File[] files = dirFile.listFiles();
		if (files == null || files.length == 0) {
			throw new ShowableException("没有导出文件可下载!");
		}
		String destFileName = DataSourceType.getTypeName(pluginer.getSourceType()) + "_" + DataSourceType.getTypeName(pluginer.getDestType()) + "_" + id + ".zip";
		String destFile = dir + SystemUtil.FILE_SEPARATOR + destFileName;
		FileUtil.delete(destFile);
		try {
			ZipUtil.zip(files, destFile);
		} catch (Exception e) {
			throw newShowableException(e);
		}
		return new String[]{downloadDir, destFileName};
	}

	@Override
	public String[] transformDownloadFile(long id, boolean useDemDtsRunner, String dir, String fileName) {
		// For plugin id 1005 only, dir must lie inside the session folder, and several files are
		// zipped into one archive that is reused if it already exists. A single file, or any other
		// plugin, returns the given name unchanged, with dir made relative to the repository root.
		recordTime(id);
		String downloadDir = dir.substring((PathUtil.getDtsRepoPath() + SystemUtil.FILE_SEPARATOR).length(), dir.length());
		IPluginer pluginer = getPluginer(id);
		// 该插件导出多个文件时打包为zip下载
		if (pluginer.getId() == 1005) {
			try {
				if (!isInsideDir(getUploadPath(DtsModeType.TRANSFORM) + SystemUtil.FILE_SEPARATOR + id, dir)) {
					throw new ShowableException("无效的文件路径!");
				}
			} catch (IOException e) {
				throw newShowableException(e);
			}
			File dirFile = new File(dir);
			File[] files = dirFile.listFiles();
			if (files == null || files.length == 0) {
				throw new ShowableException("没有导出文件可下载!");
			}
			if (files.length == 1) {
				return new String[]{downloadDir, fileName};
			} else {
				String destFileName = DataSourceType.getTypeName(pluginer.getSourceType()) + "_" + DataSourceType.getTypeName(pluginer.getDestType()) + "_" + id + ".zip";
				String destFile = dir + SystemUtil.FILE_SEPARATOR + destFileName;
				if (!new File(destFile).exists()) {
					try {
						ZipUtil.zip(files, destFile);
					} catch (Exception e) {
						throw newShowableException(e);
					}
				}
				return new String[]{downloadDir, destFileName};
			}
		}
		return new String[]{downloadDir, fileName};
	}

	@Override
	public DtsCMetaData fillMetaData(DtsModeType type, long id, int typeId) {
		// Lets the plugin's configuration fill its metadata, then returns the source session and,
		// when present, the destination session in client form.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		pluginer.getConfiguration().fill(pluginer, false);
		DtsCMetaData cMetaData = new DtsCMetaData(id, typeId);
		cMetaData.setSourceSession(getHttpSessionFromSession(type, id, true, (DTSSession) pluginer.getMetaData().getSourceSession(), typeId));
		if (pluginer.getMetaData().getDestSession() != null) {
			cMetaData.setDestSession(getHttpSessionFromSession(type, id, false, (DTSSession) pluginer.getMetaData().getDestSession(), typeId));
		}
		return cMetaData;
	}



	@Override
	public String exportConfig(DtsModeType type, long id) {
		// Returns the config XML's path relative to the repository root, for example
		// "/TRANSFORM/7/7.xml". getConfigFile restores the file from the store when the cached
		// copy is gone, and returns null when neither exists.
		recordTime(id);
		try {
			File file = getConfigFile(type, id);
			if (file == null) {
				throw new ShowableException("配置文件未生成或页面已过期,无法提供导出!");
			}
			return getSubUploadPath(type) + "/" + id + "/" + file.getName();
		} catch (Exception e) {
			throw new ShowableException(e.getMessage());
		}
	}

    /**
     * 导出选中的迁移对象列表
     */

    @Override
    public String exportObjects(final DtsModeType type, long id) {
        recordTime(id);
        IPluginer pluginer = this.getPluginer(id);
        // The file name is "<source type>_<dest type>_objects.txt".
        String fileName = new StringBuilder(String.valueOf(DataSourceType.getTypeName(pluginer.getSourceType()))).append("_")
                .append(DataSourceType.getTypeName(pluginer.getDestType())).append("_objects").append(".txt").toString();

        // Writes one UTF-8 line per checked item that has a source object, skipping item type 23.
        // Each line holds the source schema and name, then the destination schema and name when a
        // destination object exists, then the type name, for example "S1,T1,S2,T1,<type name>".
        // When no item qualifies, the thrown message reaches the client through doExport.
        return this.doExport(type, id, fileName, filePath -> {
            List<BaseItem> totalItems = getTotalItems(pluginer, -1);
            StringBuffer str = new StringBuffer();
            int count = 0;
            for (BaseItem item : totalItems) {
                if (!item.isChecked() || (item.getSourceObject() == null)) {
                    continue;
                }
                if (item.getItemType() == 23) {
                    continue;
                }
                str.append(item.getSourceSchema() == null ? "" : item.getSourceSchema())
                        .append(",").append(item.getSourceObjectName());

                if (item.getDestObject() != null) {
                    str.append(",").append(item.getDestSchema() == null ? "" : item.getDestSchema())
                            .append(",").append(item.getDestObjectName());
                }

                str.append(",");

                str.append(Globals.getItemTypeName(item.getItemType(), true));
                str.append(StringUtil.LINE_SEPARATOR);
                count++;
            }

            if (count == 0) {
                throw new Exception("没有选择对象!");
            }

            FileUtil.writeText(new File(filePath), str.toString(), "UTF-8");
            return true;
        });
    }

    @Override
    public long generateExecutId(DtsModeType type, long id, int typeId) {
        // The id comes from IdGenerator alone, and no access time is recorded here.
        return IdGenerator.generate();
    }

    @Override
    public Map<String, Integer> getSummaryItemCount(DtsModeType type, long id, int typeId) {
        // Counts the session's selected items per type name, in first-seen order (LinkedHashMap).
        // Items of type 3 count only when their strategies include CREATE. For example, two items
        // of one type and one of another yield a map of {"<name A>": 2, "<name B>": 1}.
        recordTime(id);
        IPluginer pluginer = this.getPluginer(id);
        List<? extends BaseItem> items = pluginer.getMetaData().getItems();
        Map<String, Integer> sumMap = new LinkedHashMap<String, Integer>();
        if (items == null || items.size() == 0) {
            return sumMap;
        }
        for (BaseItem item : items) {
            int itemType = item.getItemType();
            if (itemType == 3) {
                if ((item.getTransformStrategies() == null)
                        || !item.getTransformStrategies().contains(TransformStrategy.CREATE)) {
                    continue;
                }
            }
            String itemtypeName = Globals.getItemTypeName(itemType, false);
            if (sumMap.get(itemtypeName) == null) {
                sumMap.put(itemtypeName, 0);
            }
            sumMap.put(itemtypeName, sumMap.get(itemtypeName) + 1);
        }
        return sumMap;
    }

    @Override
    public List<? extends BaseItem> getSummaryItems(DtsModeType type, long id, int typeId, long pageSize, long pageNum) {
        // Pages the selected items. A type-3 item appears only when it is marked CREATE and the
        // destination schema cannot be confirmed to exist: because there is no destination service
        // or session, the session is not connected, or the schema check returns false.
        recordTime(id);
        IPluginer pluginer = this.getPluginer(id);
        List<? extends BaseItem> items = pluginer.getMetaData().getItems();
        List<BaseItem> newItems = new ArrayList<BaseItem>();
        if (items == null || items.size() == 0) {
            return newItems;
        }
        for (BaseItem item : items) {
            if (item.getItemType() == 3) {
                // 只列出需要新建且目的端尚不存在的模式
                if ((item.getTransformStrategies() != null)
                        && item.getTransformStrategies().contains(TransformStrategy.CREATE)) {
                    if ((pluginer.getDestService() == null) || (pluginer.getMetaData().getDestSession() == null)
                            || !pluginer.getMetaData().getDestSession().isConnect()
                            || !pluginer.getDestService().isSchemaExist(pluginer.getMetaData().getDestSession(),
                            item.getDestSchema())) {
                        newItems.add(item);
                    }
                }
                continue;
            }
            newItems.add(item);
        }
        return page(newItems, pageSize, pageNum);
    }

    @Override
    public String readSqlFromFile(DtsModeType type, long id, String destPath, String fileName) {
        // Reads an uploaded SQL file under the session folder, then deletes it whether or not the
        // read succeeded. The text is decoded with the detected encoding, or with the platform
        // default when detection or decoding throws. A null fileName yields "".
        recordTime(id);
        if (fileName != null) {
            byte[] bytes = null;
            File baseDir = new File(this.getUploadPath(type) + File.separator + id);
            File file = new File(this.getUploadPath(type) + File.separator + id + File.separator + destPath
                    + File.separator + fileName);
            try {
                if (!isInsideDir(baseDir, file)) {
                    throw new ShowableException("无效的文件路径!");
                }
            } catch (IOException ioex) {
                throw new ShowableException(ioex.getMessage());
            }
            try {
                bytes = FileUtil.readBytes(file);
            } catch (Exception ioex) {
                throw new ShowableException(ioex.getMessage());
            } finally {
                FileUtil.delete(file);
            }
            String text = "";
            try {
                EncodingDetector encodingDetector = new EncodingDetector();
                int encodeType = encodingDetector.detectEncoding(bytes);
                String encoding = Encoding.javaname[encodeType];
                text = new String(bytes, encoding);

            } catch (Exception e) {
                text = new String(bytes);
            }
            return text;
        }
        return "";

    }

    /**
     * Requires file to lie strictly below baseDir after canonical resolution. The trailing
     * separator stops "/a/bc" from counting as inside "/a/b", and baseDir itself is not counted as
     * inside.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    @Override
    public void createQuerySqls(DtsModeType type, long id, String inputQuery, String destSchema) {
        // Splits inputQuery into statements, strips one trailing ";" from each, and prepares each
        // on the source connection only to validate it. Only when every statement passes are the
        // statements, the destination schema and the raw text stored on the metadata.
        recordTime(id);
        IPluginer pluginer = this.getPluginer(id);
        // 删除sql语句尾部的分号
        SQLLexer sqlLexer = new SQLLexer();
        try {
            sqlLexer.parse(inputQuery);
        } catch (IOException e) {
            throw new ShowableException(Messages.getMessage("error.sql.parse"), e);
        }
        ArrayList<String> sqls = sqlLexer.getSqls();
        int i = 0;
        for (String sql : sqls) {
            sql = sql.trim();
            if (sql.endsWith(";")) {
                sql = sql.substring(0, sql.length() - 1);
                sqls.set(i, sql);
            }
            i++;
        }

        TransformerMetaData metaData = (TransformerMetaData) pluginer.getMetaData();
        Session sourceSession = metaData.getSourceSession();
        PreparedStatement ps = null;
        for (String sql : sqls) {
            try {
                ps = sourceSession.getConnection().prepareStatement(sql);
                // A null getMetaData from the prepared statement counts as an invalid query. The
                // statement is shown under a separator line in the nested cause.
                if (ps.getMetaData() == null) {
                    StringBuilder buffer = new StringBuilder();
                    buffer.append(Messages.getMessage("dts.page.query.check.query.isnotvalid"));
                    buffer.append(SystemUtil.LINE_SEPARATOR)
                            .append("---------------------------------")
                            .append(SystemUtil.LINE_SEPARATOR)
                            .append(sql);
                    throw new Exception(Messages.getMessage("error.sql.parse"), new Exception(buffer.toString()));
                }
            } catch (Exception e) {
                throw new ShowableException(Messages.getMessage("error.sql.parse"), e);
            } finally {
                try {
                    if (ps != null) {
                        ps.close();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        metaData.setQuerySQLs(sqls.toArray(new String[sqls.size()]));
        metaData.setDestSchema(destSchema);
        metaData.setQueryText(inputQuery);
    }

    @Override
    public BaseConfigMode configFilePage(DtsModeType type, long id, TransformFile transformFile,
                                         TransformFile[] transformFiles, List<? extends BaseItem> items, boolean isSource) {

        // Stores the file settings on the metadata and completes them for
        // "<upload>/<MODE>/<id>/<fileDir(isSource)>". Every file gets that base dir, and the
        // encoding "<默认>" becomes file.encoding. Destination files also get the folder created and
        // their default suffix added, so "out" becomes "out.txt" when the suffix is ".txt"; the
        // check ignores case, so "OUT.TXT" is kept as is.
        recordTime(id);
        IPluginer pluginer = this.getPluginer(id);
        TransformerMetaData metaData = (TransformerMetaData) pluginer.getMetaData();
        metaData.setTransformFile(transformFile);
        metaData.setTransformFiles(transformFiles);

        String dir = this.getUploadPath(type) + File.separator + id + File.separator
                + TransformFile.getFileDir(isSource);
        if (isSource) {
            if (transformFile != null) {
                transformFile.setBaseDir(dir);
                if ("<默认>".equals(transformFile.getEncoding())) {
                    transformFile.setEncoding(System.getProperty("file.encoding"));
                }
            }

            if (transformFiles != null) {
                for (TransformFile file : transformFiles) {
                    file.setBaseDir(dir);
                    if ("<默认>".equals(file.getEncoding())) {
                        file.setEncoding(System.getProperty("file.encoding"));
                    }
                }
            }
        } else {
            {
                File dirFile = new File(dir);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
            }

            if (transformFile != null) {
                transformFile.setBaseDir(dir);
                if ("<默认>".equals(transformFile.getEncoding())) {
                    transformFile.setEncoding(System.getProperty("file.encoding"));
                }
                if (StringUtil.isNotEmpty(transformFile.getFileName())) {
                    if (!transformFile.getFileName().toLowerCase().endsWith(transformFile.getDefaultFileSuffix())) {
                        transformFile.setFileName(transformFile.getFileName() + transformFile.getDefaultFileSuffix());
                    }
                }
            }

            if (transformFiles != null) {
                for (TransformFile file : transformFiles) {
                    file.setBaseDir(dir);
                    if ("<默认>".equals(file.getEncoding())) {
                        file.setEncoding(System.getProperty("file.encoding"));
                    }
                    if (StringUtil.isNotEmpty(file.getFileName())) {
                        if (!file.getFileName().toLowerCase().endsWith(file.getDefaultFileSuffix())) {
                            file.setFileName(file.getFileName() + file.getDefaultFileSuffix());
                        }
                    }
                }
            }
        }

        // Plugin id 1004 uses a SqlTransformFile. Its data folder is "<base dir>/data", and a data
        // file name without ".sql" gets ".sql" appended, so "d" becomes "d.sql".
        if (pluginer.getId() == 1004) {
            ((SqlTransformFile) transformFile).setDataDir(transformFile.getBaseDir() + File.separator + "data");
            if (StringUtil.isNotEmpty(((SqlTransformFile) transformFile).getDataFile())) {
                if (!((SqlTransformFile) transformFile).getDataFile().toLowerCase().endsWith(".sql")) {
                    ((SqlTransformFile) transformFile).setDataFile(((SqlTransformFile) transformFile).getDataFile() + ".sql");
                }
            }
        }

        // On the destination side, every type name the source dialect registers is also registered
        // on the destination dialect under the same code, and the source keywords replace the
        // destination ones. The destination catalog copies the source catalog.
        if (!isSource) {
            Dialect sourceDialect = pluginer.getSourceDialect();
            Dialect destDialect = pluginer.getDestDialect();
            for (int typeCode : sourceDialect.getTypeCodes()) {
                String[] typeNames = sourceDialect.getTypeNames(typeCode);
                if (typeNames != null) {
                    for (String typeName : typeNames) {
                        destDialect.registerColumnType(typeCode, typeName);
                    }
                }
            }
            destDialect.setKeywords(sourceDialect.getKeywords());
            metaData.setDestCatalog(metaData.getSourceCatalog());
        }

        // Only plugin id 10004 takes the client's item list here.
        if (pluginer.getId() == 10004) {
            metaData.setItems(items);
        }

        return metaData.getConfig();
    }

    @Override
    public boolean configModePage(DtsModeType type, long id, DtsCMetaData cmetaData) {
        // Applies the client's config, then keeps as metadata items only the checked schema items,
        // and only when TRANSFORM_SCHEMAS is among the database strategies. A checked item with an
        // empty destination schema is refused unless the destination type is 3. Returns true when
        // any kept item has CREATE.
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        BaseMetaData transformerMetaData = pluginer.getMetaData();
        transformerMetaData.setConfig(cmetaData.getConfig());

        boolean hasCreateSchema = false;
        List<BaseItem> totalSchemaItems = getTotalItems(pluginer, 3);
        List<BaseItem> schemaTransformItems = new ArrayList<BaseItem>();
        if (totalSchemaItems != null) {
            for (BaseItem transformItem : totalSchemaItems) {
                if ((cmetaData.getConfig().getTransformDBStrategies() != null)
                        && cmetaData.getConfig().getTransformDBStrategies().contains(TransformStrategy.TRANSFORM_SCHEMAS)) {
                    if (transformItem.isChecked()) {
                        if (StringUtil.isEmpty(transformItem.getDestSchema())
                                && (pluginer.getDestType() != 3)) {
                            throw new ShowableException(transformItem.getSourceSchema() + "对应的目的模式名不能为空!");
                        }
                        if (!hasCreateSchema) {
                            if ((transformItem.getTransformStrategies() != null)
                                    && transformItem.getTransformStrategies().contains(TransformStrategy.CREATE)) {
                                hasCreateSchema = true;
                            }
                        }
                        schemaTransformItems.add(transformItem);
                    }
                }
            }
        }
        transformerMetaData.setItems(schemaTransformItems);
        if (transformerMetaData.getSourceSession() != null) {
            // An explicit false sets "oracleMaintained" to 0 on the source session. A null or true
            // value removes that property.
            if ((cmetaData.getContainOracleMaintained() != null) && !cmetaData.getContainOracleMaintained()) {
                transformerMetaData.getSourceSession().set("oracleMaintained", 0);
            } else {
                transformerMetaData.getSourceSession().remove("oracleMaintained");
            }
        }

        // Drops the cached schema list and, in compare mode, both pick lists. Reads without
        // needRefresh then see null until getItems or getItemCount rebuilds them.
        pluginer.setData("S", null);
        if (type == DtsModeType.COMPARE) {
            pluginer.setData("C_S", null);
            pluginer.setData("C_D", null);
        }
        return hasCreateSchema;
    }

    @Override
    public BaseItem itemTableSetChecked(DtsModeType type, long id, Long itemId, int itemType, boolean checked) {
        // Finds the item by id in the list for itemType and sets its check state. Outside type 3
        // and compare mode, checking builds the destination object and unchecking resets the item.
        // Returns the item, or null when no id matches.
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        List<BaseItem> totalItems = getTotalItems(pluginer, itemType);
        for (BaseItem item : totalItems) {
            if (item.getId() == itemId) {
                item.setChecked(checked);
                if ((itemType != 3) && (type != DtsModeType.COMPARE)) {
                    if (checked) {
                        createDestObject(item, pluginer.getMetaData().getDestCatalog(),
                                pluginer.getMetaData().isDestObjectNameToUpperCase());
                    } else {
                        item.reset();
                    }
                }
                return item;
            }
        }
        return null;
    }

    /**
     * Maps an item type to its cached list: 3 goes to "S"; for compare plugins, -100 goes to "C_S"
     * and -200 to "C_D"; everything else goes to "O". Returns null when that list was never
     * stored.
     */
    @SuppressWarnings("unchecked")
    private List<BaseItem> getTotalItems(IPluginer pluginer, int itemType) {
        List<BaseItem> totalItems = null;
        if (itemType == 3) {
            totalItems = (List<BaseItem>) pluginer.getData("S");
        } else {
            if (pluginer.getPluginType() == PluginType.COMPARE) {
                if (itemType == -100) {
                    totalItems = (List<BaseItem>) pluginer.getData("C_S");
                } else if (itemType == -200) {
                    totalItems = (List<BaseItem>) pluginer.getData("C_D");
                } else {
                    totalItems = (List<BaseItem>) pluginer.getData("O");
                }
            } else {
                totalItems = (List<BaseItem>) pluginer.getData("O");
            }
        }
        return totalItems;
    }

    /**
     * Finds an item by linear search on id. getItems renumbers ids to list positions, so an id
     * found here matches the last listing of that list.
     */
    @SuppressWarnings("unused")
    private BaseItem getItem(IPluginer pluginer, long id, int itemType) {
        List<BaseItem> totalItems = getTotalItems(pluginer, itemType);
        BaseItem item = null;
        for (BaseItem bi : totalItems) {
            if (bi.getId() == id) {
                item = bi;
                break;
            }
        }
        return item;
    }

    /**
     * Mirrors getTotalItems with the same key mapping. Storing null clears a list.
     */
    @SuppressWarnings("unused")
    private void setTotalItems(IPluginer pluginer, int itemType, List<BaseItem> totalItems) {
        if (itemType == 3) {
            pluginer.setData("S", totalItems);
        } else {
            if (pluginer.getPluginType() == PluginType.COMPARE) {
                if (itemType == -100) {
                    pluginer.setData("C_S", totalItems);
                } else if (itemType == -200) {
                    pluginer.setData("C_D", totalItems);
                } else {
                    pluginer.setData("O", totalItems);
                }
            } else {
                pluginer.setData("O", totalItems);
            }
        }
    }

    /**
     * Creates the destination object from the source object only when it is missing, placing it in
     * destCatalog and in the item's destination schema. The upper-case rename runs every time,
     * also on an existing object.
     */
    private void createDestObject(BaseItem item, String destCatalog, boolean isDestObjectNameToUpperCase) {
        if (item.getDestObject() == null) {
            item.setDestObject(item.getSourceObject().mappingDestObject());
            item.getDestObject().setCatalogName(destCatalog);
            item.getDestObject().setSchemaName(item.getDestSchema());
        }
        if (isDestObjectNameToUpperCase) {
            item.getDestObject().setName(item.getDestObjectName().toUpperCase());
        }
    }

    @Override
    public void itemTableReset(DtsModeType type, long id, int itemType) {
        // Unchecks every item. Outside type 3 and compare mode, the destination objects are
        // discarded too.
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        List<BaseItem> totalItems = getTotalItems(pluginer, itemType);
        for (BaseItem item : totalItems) {
            item.setChecked(false);
            if ((itemType != 3) && (type != DtsModeType.COMPARE)) {
                item.setDestObject(null);
            }
        }
    }

    @Override
    public int itemTableSelect(DtsModeType type, long id, int itemType, int start, int end,
                               TransformObjectFilter filter) {
        // Checks a range of the filtered list, then returns how many items of the whole list are
        // checked, not only of the filtered part. For example, start 0 and end 9 check the first
        // ten visible rows. Outside type 3 and compare mode, each checked row gets a destination
        // object.
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        List<BaseItem> totalItems = getTotalItems(pluginer, itemType);
        List<BaseItem> filterItems = new ArrayList<BaseItem>();
        for (BaseItem transformItem : totalItems) {
            if (!isElementFiltered(transformItem, filter)) {
                filterItems.add(transformItem);
            }
        }
        // start、end 为过滤后列表的下标，包含两端
        for (int rowIndex = start; rowIndex < end + 1; rowIndex++) {
            BaseItem item = filterItems.get(rowIndex);
            item.setChecked(true);
            if ((itemType != 3) && (type != DtsModeType.COMPARE)) {
                createDestObject(item, pluginer.getMetaData().getDestCatalog(),
                        pluginer.getMetaData().isDestObjectNameToUpperCase());
            }
        }

        int count = 0;
        for (BaseItem item : totalItems) {
            if (item.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns true to exclude an item. Type-3 items are matched on their source schema through
     * schemaFilter; other items are matched on their source object through Globals.isFiltered.
     */
    private boolean isElementFiltered(BaseItem item, TransformObjectFilter filter) {
        if (item.getItemType() == 3) {
            return schemaFilter(item.getSourceSchema(), filter);
        }
        return Globals.isFiltered(item.getSourceObject(), filter);
    }

    @Override
    public void itemTableUnSelectAll(DtsModeType type, long id, int itemType) {
        // Inverts each item's check state instead of clearing it. Outside type 3 and compare mode,
        // newly checked items get a destination object and newly unchecked ones lose it.
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        List<BaseItem> totalItems = getTotalItems(pluginer, itemType);
        for (BaseItem items : totalItems) {
            items.setChecked(!(items.isChecked()));
            if ((itemType != 3) && (type != DtsModeType.COMPARE)) {
                if (items.isChecked()) {
                    createDestObject(items, pluginer.getMetaData().getDestCatalog(),
                            pluginer.getMetaData().isDestObjectNameToUpperCase());
                } else {
                    items.setDestObject(null);
                }
            }
        }
    }

    @Override
    public void itemTableMove(DtsModeType type, long id, int itemType, long[] allIds, long[] selectedIds, boolean up) {
        // allIds is the visible order and selectedIds the rows to move. A selected row swaps with
        // its neighbour in allIds only when that neighbour is not itself selected. Moving up walks
        // the selection from the front, moving down from the back. For example, with allIds
        // [a,b,c] and selection [c], moving up swaps c and b in the stored list, giving a,c,b.
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        List<BaseItem> totalItems = getTotalItems(pluginer, itemType);

        if (up) {
            for (int i = 0; i < selectedIds.length; i++) {
                int idx = getIndex(allIds, selectedIds[i]);
                if ((idx - 1 >= 0) && !contains(selectedIds, allIds[idx - 1])) {
                    swap(totalItems, selectedIds[i], allIds[idx - 1]);
                }
            }
        } else {
            for (int i = selectedIds.length - 1; i >= 0; i--) {
                int idx = getIndex(allIds, selectedIds[i]);
                if ((idx + 1 < allIds.length) && !contains(selectedIds, allIds[idx + 1])) {
                    swap(totalItems, selectedIds[i], allIds[idx + 1]);
                }
            }
        }
    }

    /**
     * Locates both items by id, then exchanges their positions in the stored list.
     */
    private void swap(List<BaseItem> totalItems, long selectedId, long swapId) {
        BaseItem selectedItem = null;
        BaseItem swapItem = null;

        for (BaseItem item : totalItems) {
            if (selectedItem != null && swapItem != null) {
                break;
            }
            if (item.getId() == selectedId) {
                selectedItem = item;
            } else if (item.getId() == swapId) {
                swapItem = item;
            }
        }

        int selectedIndex = totalItems.indexOf(selectedItem);
        int swapIndex = totalItems.indexOf(swapItem);

        totalItems.set(selectedIndex, swapItem);
        totalItems.set(swapIndex, selectedItem);
    }
	private int getIndex(long[] objs, long obj)
	{
		for (int i = 0; i < objs.length; i++)
		{
			if (objs[i] == obj)
			{
				return i;
			}
		}
		return -1;
	}

	private boolean contains(long[] objs, long obj)
	{
		for (int i = 0; i < objs.length; i++)
		{
			if (objs[i] == obj)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void modifyDestSchema(final DtsModeType type,final long id,
			Long itemId,String newSchemaName) 
	{	
		// Sets the destination schema of the first type-3 item with the given id. Nothing changes
		// when the id is absent.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		List<BaseItem> totalItems = getTotalItems(pluginer,3);
		for (BaseItem item:totalItems)
		{
			if (item.getId() == itemId)
			{				
				item.setDestSchema(newSchemaName);
				break;
			}			
		}
	}

	@Override
	public void modifySchemaItemStrategy(final DtsModeType type, final long id,
			Long itemId, TransformStrategy transformStrategy, boolean add) 
	{
		// Adds or removes one strategy on the type-3 item with the given id. The item's strategy
		// set must already exist.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		List<BaseItem> totalItems = getTotalItems(pluginer,3);		
		
		for (BaseItem item:totalItems)
		{
			if (item.getId() != itemId) 
			{
				continue;
			}		
			
			if (add)
			{
				item.getTransformStrategies().add(transformStrategy);
			}
			else
			{
				item.getTransformStrategies().remove(transformStrategy);
			}
			break;
		}
	}
	
	@Override
	public void configObjectPage(final DtsModeType type,final long id, DtsCMetaData cmetaData) 
	{		
		// Rebuilds the metadata items as the previously stored type-3 items followed by the
		// checked non-type-3 items of "O", and takes the client's config. Schema items therefore
		// always come first.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		BaseMetaData metaData = pluginer.getMetaData();
		
		//需要替换的选中项
		List<BaseItem> items = new ArrayList<BaseItem>();//除外schema项		
		List<BaseItem> totalItems = getTotalItems(pluginer,-1);
		for (BaseItem item:totalItems)
		{
			if (!item.isChecked()) continue;			
						
			if (item.getItemType() == 3)
			{
				continue;
			}
			items.add(item);
		}
		
		//原有的schema项
		List<BaseItem> schemaItems = new ArrayList<BaseItem>();
		if (metaData.getItems() != null)
		{
			for(BaseItem item:metaData.getItems())
			{
				if(item.getItemType() == 3)
				{
					schemaItems.add(item);
				}
			}	
		}
		
		metaData.setConfig(cmetaData.getConfig());
		
		List<BaseItem> newItems = new ArrayList<BaseItem>();
		newItems.addAll(schemaItems);
		newItems.addAll(items);
		metaData.setItems(newItems);
	}
	
	@Override
	public void configStrategyPage(final DtsModeType type,final long id, 
			BaseConfigMode configMode) 
	{
		// In compare mode, the data config, the per-object strategy map and the case-insensitivity
		// flag go onto the comparator metadata. Otherwise only the table transform item and the
		// object-exist check are copied into the existing transformer config, and its other fields
		// stay as they were.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		BaseMetaData metaData = pluginer.getMetaData();
		
		if (type == DtsModeType.COMPARE)
		{				
			((ComparatorMetaData)metaData).setCompareTypeAllDataConfig(((ComparatorConfigMode)configMode).getCompareDataConfig());
			((ComparatorMetaData)metaData).setObjStrategyMap(((ComparatorConfigMode)configMode).getObjStrategyMap());
			if (((ComparatorConfigMode)configMode).isIgnoreCase())
			{
				((ComparatorMetaData)metaData).getCompareTypeAllStrategies().add(TransformStrategy.COMPARE_IGNORE_CASE);
			}
			else
			{
				((ComparatorMetaData)metaData).getCompareTypeAllStrategies().remove(TransformStrategy.COMPARE_IGNORE_CASE);
			}				
		}
		else
		{
			TransformerConfigMode thisConfigMode = (TransformerConfigMode)metaData.getConfig();
			thisConfigMode.setTableTransformItem(((TransformerConfigMode)configMode).getTableTransformItem());
			thisConfigMode.setObjectExistCheck(((TransformerConfigMode)configMode).getObjectExistCheck());	
		}
	}
	
	@Override
	public BaseItem initItem(final DtsModeType type,final long id, Long itemId) 
	{
		// Completes one object item from the live databases before it is edited. Transform mode
		// fills the source definition and, for item types 1 and 0, works out destination
		// existence, key, strategies, column mapping and thresholds. Estimate mode fills the
		// source definition, and compare mode fills the item and the columns of both tables. Any
		// item still without strategies gets the defaults for a destination that does not exist.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		IDbService sourceTransformService = pluginer.getSourceService();
		IDbService destTransformService = pluginer.getDestService();
		Session sourceSession = pluginer.getMetaData().getSourceSession();
		Session destSession = pluginer.getMetaData().getDestSession();
		BaseItem item = this.getItem(pluginer, itemId, -1);
		
		if (type == DtsModeType.TRANSFORM)
		{			
			pluginer.fillTransformObject(item.getItemType(), Arrays.asList(
					new TransformObject[] { item.getSourceObject() }), null,sourceTransformService, sourceSession, true);

			if ((item.getItemType() == 1)
					|| (item.getItemType() == 0))
			{
				Table sourceTable = item.getSourceTable();
				Table destTable = item.getDestTable();

				boolean destTableExist = false;
				// Existence is checked only when the item does not create its schema and a
				// connected destination session exists. Otherwise destTableExist stays false.
				if (!(((TransformItem) item).isCreateSchema())
						&& (destTransformService != null)
						&& (destSession != null)
						&& (destSession.isConnect()))
				{
					destTableExist = destTransformService.isDbObjectExist(destSession, destTable, item.getItemType());
				}

				destTable.setExist(destTableExist);
				// A primary key with neither column indices nor column names is dropped.
				if ((destTable.getPrimaryKey() != null)
						&& (destTable.getPrimaryKey().getColumnIndicies() == null)
						&& (destTable.getPrimaryKey().getColumnNames() == null))
				{
					destTable.setPrimaryKey(null);
				}

				// For an existing destination table with no columns yet, the table info is read
				// from the destination database. The key read there is then replaced by the
				// earlier key, if there was one, so a key set before this call wins.
				if ((destTable.getColumns() == null) && (destTableExist))
				{
					PrimaryKey oldPk = destTable.getPrimaryKey();

					Set<TransformStrategy> strategies = new HashSet<TransformStrategy>();
					strategies.add(TransformStrategy.CREATE);
					strategies.add(TransformStrategy.TRANSFORM_PRIMARY_KEY);
					strategies.add(TransformStrategy.TRANSFORM_FOREIGN_KEY);
					strategies.add(TransformStrategy.FILL_PK_REFERED_TABLE);
					destTransformService.fillTableInfo(destSession,new Table[] { destTable }, Arrays.asList(new Set[] { strategies }));

					if (oldPk != null)
					{
						destTable.setPrimaryKey(oldPk);
					}
				}
				if (item.getTransformStrategies() == null)
				{
					item.setTransformStrategies(pluginer.getDefaultStrategies(item.getItemType(), destTableExist));
				}

				Map<Column, Column> columnsMap = ((TransformItem) item).getColumnsMap();				
				// An existing column map is adjusted before convertTable runs. An empty map is
				// built only after it, so initColumnMap sees the converted destination table.
				if (!columnsMap.isEmpty())
				{
					pluginer.getDialectAdapter().ajustColumnMap(((TransformItem) item),sourceTable, destTable);
				}
				
				pluginer.getDialectAdapter().convertTable(((TransformItem) item),sourceTable, destTable);
				
				if (columnsMap.isEmpty())
				{
					pluginer.getDialectAdapter().initColumnMap((TransformItem) item,
							sourceTable, destTable, pluginer.getMetaData()
									.isDestObjectNameToUpperCase());
				}
				
				TaskComputation.computeThreshold((ITransformer) pluginer, ((TransformItem) item));
			}
		} 
		else if (type == DtsModeType.ESTIMATE)
		{
			sourceTransformService.fillDefinition(sourceSession,new TransformObject[] { item.getSourceObject() }, true);
		}
		else if (type == DtsModeType.COMPARE)
		{
			pluginer.fillItem(item, null);
			if ((item.getSourceTable() != null) && (item.getDestTable() != null))
			{
				sourceTransformService.fillColumns(sourceSession,new Table[] { item.getSourceTable() }, new boolean[] { false });
				destTransformService.fillColumns(destSession,new Table[] { item.getDestTable() }, new boolean[] { false });
			}
		}
		
		if (item.getTransformStrategies() == null)
		{
			item.setTransformStrategies(pluginer.getDefaultStrategies(item.getItemType(), false));
		}
		
		return item;
	}

	@Override
	public long[] getItemCount(final DtsModeType type, final long id, int itemType,TransformObjectFilter filter, 
			TransformStrategy[] strategies, boolean needRefresh, boolean needFill) 
	{
		// Returns {visible count, checked count}: the first counts items not excluded by the
		// filter, the second counts every checked item. With needRefresh the list is rebuilt
		// first: schemas from the plugin, compare objects from the cached list, other objects from
		// the plugin. The rebuilt list is optionally merged with the previous selection by
		// fillItems, then stored.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);

		List<BaseItem> totalItems = null;

		if (needRefresh)
		{
			if (itemType == 3)
			{
				totalItems = pluginer.createSchemaItems(String.valueOf(id), strategies);
			}
			else
			{
				//比较功能使用已保存的项，其他则现在去生成目标
				if (type == DtsModeType.COMPARE)
				{
					totalItems = getTotalItems(pluginer,itemType);
					if (totalItems== null)
					{
						totalItems = new ArrayList<BaseItem>();
					}
				}
				else
				{
					totalItems = pluginer.createObjectItems(String.valueOf(id), null);
				}				
			}

			if (needFill)
			{
				fillItems(id, itemType, totalItems, strategies);
			}

			setTotalItems(pluginer, itemType, totalItems);
		}
		else
		{
			totalItems = getTotalItems(pluginer,itemType);
		}

		int i = 0;
		int checkedCount = 0;
		for (BaseItem item:totalItems)
		{
			if (!isElementFiltered(item,filter))
			{
				i++;
			}
			if (item.isChecked())
			{
				checkedCount++;
			}
		}
		
		return new long[] { i, checkedCount };
	}
	
	/**
	 * Returns true to exclude, and only when a name filter is set and the schema does not contain
	 * it, ignoring case. Filter "ab" keeps "XABY" and excludes "XY". A null filter or an empty
	 * schema never excludes.
	 */
	@SuppressWarnings("unused")
	private boolean schemaFilter(String schema, TransformObjectFilter filter)
	{
		if (filter == null)
		{
			return false;
		}

		if (StringUtil.isEmpty(schema))
		{
			return false;
		}

		if (!StringUtil.isEmpty(filter.getNameFilter())
				&& (schema.toLowerCase().indexOf(
						filter.getNameFilter().toLowerCase()) == -1))
		{
			return true;
		}

		return false;
	}

	/**
	 * Carries the previous selection (the metadata items) onto a freshly built list. Schema items
	 * match on equal source schema. Other items match on type, source schema, source name and
	 * destination schema, where null equals "" and estimate plugins ignore the destination schema.
	 * A match is checked and takes the selection's destination schema, object and strategies;
	 * schema items keep only strategies also in strategys. Transform items also take their sizes,
	 * column map (types 1, 2, 0) and query SQL (type 0).
	 */
	private void fillItems(long id, int itemType, List<BaseItem> totalItems, TransformStrategy[] strategys) 
	{	
		IPluginer pluginer = getPluginer(id);
		List<? extends BaseItem> items = pluginer.getMetaData().getItems();
		if (items == null)
		{
			return;
		}
	
		for (BaseItem selectedItem:items)
		{
			if(itemType == 3)
			{
				if(selectedItem.getItemType() !=  3)
				{
					continue;
				}
			}
			else if (selectedItem.getItemType() ==  3)
			{
				continue;
			}
			
			// The inner loop breaks after the first match, so each selected item updates at most
			// one new item.
			for (BaseItem existItem:totalItems)
			{
				if (existItem.getItemType() != selectedItem.getItemType())
				{
					continue;
				}
				
				boolean find = false;
				if (itemType == 3)
				{
					find = existItem.getSourceSchema().equals(selectedItem.getSourceSchema());
				}
				else
				{
					find = (selectedItem.getItemType() == existItem.getItemType())
							&& looseCompare(selectedItem.getSourceSchema(), existItem.getSourceSchema())
							&& looseCompare(selectedItem.getSourceObjectName(), existItem.getSourceObjectName())
							&& (looseCompare(selectedItem.getDestSchema(), existItem.getDestSchema())
									|| (pluginer.getPluginType() == PluginType.ESTIMATE));
				}	
				
				if (!find)
				{
					continue;
				}
				
				existItem.setChecked(true);
				existItem.setDestSchema(selectedItem.getDestSchema());
				if (itemType == 3)
				{
					Set<TransformStrategy> transformStrategies = existItem.getTransformStrategies();
					transformStrategies.clear();
					for (TransformStrategy transformStrategy:strategys)
					{
						if (selectedItem.getTransformStrategies().contains(transformStrategy))
						{
							transformStrategies.add(transformStrategy);
						}
					}
				}
				else
				{
					existItem.setTransformStrategies(selectedItem.getTransformStrategies());
				}
				existItem.setDestObject(selectedItem.getDestObject());
				
				if (!(selectedItem instanceof TransformItem))
				{
					break;
				}
				
				TransformItem existTransformItem = (TransformItem)existItem;
				TransformItem selectedTransformItem = (TransformItem)selectedItem;
				
				existTransformItem.setTransformFile(selectedTransformItem.getTransformFile());
				existTransformItem.setFetchSize(selectedTransformItem.getFetchSize());
				existTransformItem.setBufSize(selectedTransformItem.getBufSize());
				existTransformItem.setBatchSize(selectedTransformItem.getBatchSize());
				existTransformItem.setFloaderPara(selectedTransformItem.getFloaderPara());
				existTransformItem.setFetchSize_lob(selectedTransformItem.getFetchSize_lob());
				existTransformItem.setBufSize_lob(selectedTransformItem.getBufSize_lob());
				existTransformItem.setBatchSize_lob(selectedTransformItem.getBatchSize_lob());
				existTransformItem.setComputed(selectedTransformItem.isComputed());
				existTransformItem.setPrimaryConflictOpt(selectedTransformItem.getPrimaryConflictOpt());
		    	existTransformItem.setPrimaryColumns(selectedTransformItem.getPrimaryColumns());

				if ((selectedItem.getItemType() != 1) 
						&& (selectedItem.getItemType() != 2)
						&& (selectedItem.getItemType() != 0))
				{
					break;
				}			
			
		        existTransformItem.setColumnsMap(selectedTransformItem.getColumnsMap());
				if (selectedItem.getItemType() == 0)
				{
					existTransformItem.getSourceTable().setQuerySQL(selectedItem.getSourceTable().getQuerySQL());
				}

			
				break;
			}
		}
	}

	/**
	 * Treats null as "", so null and "" compare as equal.
	 */
	private final boolean looseCompare(String str1, String str2)
	{
		if (str1 == null)
		{
			str1 = "";
		}
		if (str2 == null)
		{
			str2 = "";
		}

		return str1.equals(str2);
	}
	
	@Override
	public List<BaseItem> getItems(DtsModeType type,final long id, int itemType,
			TransformObjectFilter filter, final TransformStrategy[] strategies,
			final boolean needRefresh, final boolean needFill,
			final long pageSize, final long pageNum) 
	{		
		// Follows the same refresh path as getItemCount, then renumbers every item's id to its
		// list position and returns one page of the filtered items. getItem, itemTableSetChecked
		// and the move and apply calls later search for these ids. Type-3 filtering needs the name
		// filter to match the source schema as a substring, ignoring case, and needs the filter's
		// object type to equal the item type; filter must not be null here.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);

		List<BaseItem> totalItems = null;

		if (needRefresh)
		{
			if (itemType == 3)
			{
				totalItems = pluginer.createSchemaItems(String.valueOf(id), strategies);
			}
			else
			{
				if (type == DtsModeType.COMPARE)
				{
					totalItems = getTotalItems(pluginer,itemType);
					if (totalItems== null)
					{
						totalItems = new ArrayList<BaseItem>();
					}
				}
				else
				{
					totalItems = pluginer.createObjectItems(String.valueOf(id), null);
				}
				 
			}
			
			if (needFill)
			{
				fillItems(id, itemType, totalItems, strategies);
			}
			
			setTotalItems(pluginer,itemType, totalItems);
		}
		else
		{
			totalItems = getTotalItems(pluginer,itemType);
		}

		List<BaseItem> filterItems = new ArrayList<BaseItem>();
		
		int index = 0;
		for (BaseItem item:totalItems)
		{
			// Ids are assigned before filtering, so a filtered page still carries positions in the
			// full list.
			item.setId(index);
			
			if(itemType == 3)
			{
				if((StringUtil.isEmpty(filter.getNameFilter()) 
						|| (item.getSourceSchema().toLowerCase().indexOf(filter.getNameFilter().toLowerCase()) != -1))
						&& item.getItemType() == filter.getObjType())
				{
					filterItems.add(item);
				}
			}
			else
			{			
				if (!Globals.isFiltered(item.getSourceObject(), filter))
				{
					filterItems.add(item);
				}
			}
			index++;
		}
		
		return page(filterItems,pageSize,pageNum);
	}
	
	@Override
	public List<Integer> getItemTypes(final DtsModeType type,final long id){

		// Returns the distinct item types of the "O" list in first-seen order, or an empty list
		// when that list is not loaded.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		
		List<BaseItem> totalItems = this.getTotalItems(pluginer, -1);
		List<Integer> itemTypes = new ArrayList<Integer>();
		if (totalItems == null)
		{
			return itemTypes;
		}
		
		for (BaseItem item:totalItems)
		{		
			if (itemTypes.contains(item.getItemType()))
			{
				continue;
			}
			itemTypes.add(Integer.valueOf(item.getItemType()));	
		}
		return itemTypes;
	}

	@SuppressWarnings({ "unchecked"})
	@Override
	public long getTableRowCount(DtsModeType type,long id, BaseItem item) 
	{
		// With a source session, rows are counted by SQL. Type 0 wraps the item's query as "select
		// count(*) from (<query>)", and types 1 and 2 count the full object name. Without a
		// session, source types 15, 17 and 18 are counted through getExcelDatas, getTxtDatas and
		// getWordDatas. Returns 0 when no row comes back or no case applies.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		Session sourceSession = pluginer.getMetaData().getSourceSession();
		if (sourceSession != null)
		{
			String sql = "";
			if (item.getItemType()  == 0)
			{
				sql = new StringBuilder("select count(*) from (")
				.append(item.getSourceTable().getQuerySQL())
				.append(")").toString();
			}
			else if ((item.getItemType() == 1) || (item.getItemType() == 2))
			{
				Table table = item.getSourceTable();
				sql = "select count(*) from ";
				sql += pluginer.getSourceDialect().getFullObjectName(table);
			}

			PreparedStatement ps = null;
			ResultSet rs = null;
			try
			{
				ps = sourceSession.getConnection().prepareStatement(sql);
				rs = ps.executeQuery();
				if (rs.next())
				{
					return rs.getLong(1);
				}
			}
			catch (Exception e)
			{
				throw new ShowableException("获取总行数失败!", e);
			}
			finally
			{
				try
				{
					if (rs != null)
					{
						rs.close();
					}
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
				try
				{
					if (ps != null)
					{
						ps.close();
					}
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			if (pluginer.getSourceType() == 15){
				CSQLTable table = getExcelDatas(pluginer, (TransformItem) item, -1, -1, true);
				return Long.valueOf(table.getRows()[0].getValue(0));
			}
			else if (pluginer.getSourceType() == 17){
				CSQLTable table = getTxtDatas(pluginer, (TransformItem) item, -1, -1, true);
				return Long.valueOf(table.getRows()[0].getValue(0));
			}
			else if (pluginer.getSourceType() == 18){
				CSQLTable table = getWordDatas(pluginer, (TransformItem) item, -1, -1, true);
				return Long.valueOf(table.getRows()[0].getValue(0));
			}
		}
		return 0;
	}

	@Override
	public CSQLTable getTableDatas(DtsModeType type,long id, BaseItem item, long pageSize,long pageNum) 
	{
		// Returns one page of source data. With a session, the limit goes into the SQL through
		// getLimitString, starting at pageSize*(pageNum-1), so page 3 of 50 starts at 100. When
		// the dialect does not support limit and offset, the result is paged again in memory by
		// getCSQLTable. A pageSize of 0 or less reads everything. Sources without a session go
		// through the file readers.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		Session sourceSession = pluginer.getMetaData().getSourceSession();
		if (sourceSession != null)
		{
			String sql = "";
			if (item.getItemType() == 0)
			{
				sql = item.getSourceTable().getQuerySQL();
			}
			else if ((item.getItemType() == 1) || (item.getItemType() == 2))
			{
				Table table = item.getSourceTable();
				sql = "select * from ";
				sql += pluginer.getSourceDialect().getFullObjectName(table);
			}

			if (pageSize > 0)
			{
				sql = pluginer.getSourceDialect().getLimitString(sql, (int) (pageSize * (pageNum - 1)), (int) pageSize);
			}

			SQLQuery sqlQuery = new SQLQuery(sourceSession.getConnection());
			try
			{
				return getCSQLTable(sqlQuery.execute(sql,new DefaultResultSetProcessor()),
										pluginer.getSourceDialect().supportsLimitOffset() ? -1 : pageSize,pageNum);
			}
			catch (SQLException sqle)
			{
				throw new ShowableException("获取数据失败!", sqle);
			}
			finally
			{
				sqlQuery.close();
			}
		}
		else
		{
			if (pluginer.getSourceType() == 15){
				return getExcelDatas(pluginer, (TransformItem) item, pageSize, pageNum, false);
			}
			else if (pluginer.getSourceType() == 17){
				return getTxtDatas(pluginer, (TransformItem) item, pageSize, pageNum, false);
			}
			else if (pluginer.getSourceType() == 18){
				return getWordDatas(pluginer, (TransformItem) item, pageSize, pageNum, false);
			}
		}
		return getCSQLTable(new SQLTable(new SQLColumn[0], new SQLRow[0]), -1, -1);
	}

    /**
     * Reads one page, or only the data row count, from the source Excel file. The factory chooses
     * the reader, and useXML records whether it was the XML one (1). rowNum is the sheet's row
     * count minus one. When cells are not read as strings, row 0 supplies the column names and
     * data starts at pageSize*(pageNum-1)+1, so page 2 of 20 reads rows 21 to 40, with the end
     * capped at rowNum+1.
     */
    private CSQLTable getExcelDatas(IPluginer transformer, TransformItem transformItem, long pageSize, long pageNum,
                                    boolean onlyTotal) {
        TransformerMetaData transformerMetaData = (TransformerMetaData) transformer.getMetaData();
        String filePath = transformerMetaData.getTransformFile().getFileName();
        if (transformerMetaData.getTransformFile().getBaseDir() != null) {
            filePath = transformerMetaData.getTransformFile().getBaseDir() + File.separator + filePath;
        }
        Object workbook = null;
        ExcelReader excelReader = null;
        try {
            excelReader = ExcelHandlerFactory.getExcelReader(filePath, true, transformerMetaData.getUseXML());
            transformerMetaData.setUseXML(excelReader instanceof XmlExcelReader ? 1 : 0);

            workbook = excelReader.getWorkbook(filePath);
            // 获取指定的sheet
            Object sheet = excelReader.getSheet(workbook, transformItem.getSourceObjectName());
            int rowNum = excelReader.getRowCount(sheet) - 1;

            if (onlyTotal) {
                return buildRowCountSQLTable(rowNum);
            }
            boolean readAsString = ((ExcelTransformFile) transformerMetaData.getTransformFile()).isCellAsString();
            // 列数
            int colNum = excelReader.getColumnCount(sheet);
            String[] columnNames = new String[colNum];
            int offset = 0;
            if (readAsString) {
                offset = (int) (pageSize * (pageNum - 1) + 0);
            } else {
                offset = (int) (pageSize * (pageNum - 1) + 1);
            }
            int end = (int) (offset + pageSize);
            if (end > rowNum + 1) {
                end = rowNum + 1;
            }
            int colNameLine = 0;
            List<SQLRow> rows = new ArrayList<SQLRow>(end - offset);
            // .xlsx files use the streaming reader when the factory returned one. A failure in
            // this branch keeps any rows already read and replaces all column names with generated
            // ones.
            if (filePath.toLowerCase().endsWith(".xlsx")) {
                try {
                    if (excelReader instanceof OpenXMLExcelStreamReader) {
                        if (!readAsString) {
                            String[][] row = ((ExcelStreamReader) excelReader).getRow(workbook, sheet, 1);
                            if (row != null) {
                                for (int i = 0; i < colNum; i++) {
                                    columnNames[i] = ((ExcelStreamReader) excelReader).getCellValue(workbook, row, i);
                                }
                            }
                        }
                        // Blank column names become COL1, COL2 and so on, numbered only among the
                        // blanks. For example, ["ID","","NAME",""] becomes
                        // ["ID","COL1","NAME","COL2"].
                        for (int i = 0; i < colNum; i++) {
                            if (StringUtil.isEmpty(columnNames[i])) {
                                colNameLine++;
                                columnNames[i] = "COL" + String.valueOf(colNameLine);
                            }
                        }
                        List<String[][]> ret = null;
                        try {
                            ret = ((ExcelStreamReader) excelReader).getRows(workbook, sheet, offset, end);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (ret != null) {
                            for (String[][] row : ret) {
                                SQLRow rr = new SQLRow(colNum);
                                if (row != null) {
                                    for (int i = 0; i < colNum; i++) {
                                        // Each streamed cell is a pair, and the value taken is the
                                        // one at index 1.
                                        rr.setValue(i, row[i][1]);
                                    }
                                }
                                rows.add(rr);
                            }
                        }
                    } else {
                        for (int i = 0; i < colNum; i++) {
                            if (!readAsString) {
                                columnNames[i] = String.valueOf(excelReader.getCellValue(sheet, 0, i));
                            }
                            if (StringUtil.isEmpty(columnNames[i])) {
                                colNameLine++;
                                columnNames[i] = "COL" + String.valueOf(colNameLine);
                            }

                        }

                        for (int i = offset; i < end; i++) {
                            SQLRow ret = new SQLRow(colNum);
                            for (int col = 0; col < colNum; col++) {
                                ret.setValue(col, excelReader.getCellValue(sheet, i, col));
                            }
                            rows.add(ret);
                        }
                    }
                } catch (Exception e) {
                    for (int i = 0; i < colNum; i++) {
                        colNameLine++;
                        columnNames[i] = "COL" + String.valueOf(colNameLine);
                    }
                }
            } else {
                for (int i = 0; i < colNum; i++) {
                    if (!readAsString) {
                        columnNames[i] = String.valueOf(excelReader.getCellValue(sheet, 0, i));
                    }
                    if (StringUtil.isEmpty(columnNames[i])) {
                        colNameLine++;
                        columnNames[i] = "COL" + String.valueOf(colNameLine);
                    }

                }

                // The XML spreadsheet form is walked as an event stream. Data elements fill the
                // current row, and each closing Row counts one row. Start elements before offset
                // are skipped, and the walk stops once rowNum - offset + 1 equals pageSize or at
                // the closing Table.
                if (transformerMetaData.getUseXML() == 1) {
                    if (rowNum > 0) {
                        XMLStreamReader reader = XMLHandlerFactory.getXMLStreamReader(filePath);
                        int col = 0;
                        String value = null;
                        rowNum = 0;
                        SQLRow sqlRow = new SQLRow(colNum);
                        while (reader.hasNext()) {
                            int eventType = reader.getEventType();
                            if (eventType == XMLStreamConstants.START_ELEMENT) {
                                if (rowNum < offset) {
                                    reader.next();
                                    continue;
                                }
                                String elName = reader.getLocalName();
                                if ("Data".equalsIgnoreCase(elName)) {
                                    value = reader.getElementText();
                                    sqlRow.setValue(col, value);
                                    col++;
                                }
                            } else if (eventType == XMLStreamConstants.END_ELEMENT) {
                                String elName = reader.getLocalName();
                                if ("Row".equalsIgnoreCase(elName)) {
                                    col = 0;
                                    rowNum++;
                                    if (rowNum < offset) {
                                        reader.next();
                                        continue;
                                    }
                                    rows.add(sqlRow);
                                    sqlRow = new SQLRow(colNum);
                                    if (rowNum - offset + 1 == pageSize) {
                                        break;
                                    }
                                }
                                if ("Table".equalsIgnoreCase(elName)) {
                                    break;
                                }
                            }
                            reader.next();
                        }
                    }
                } else {
                    for (int i = offset; i < end; i++) {
                        SQLRow ret = new SQLRow(colNum);
                        for (int col = 0; col < colNum; col++) {
                            ret.setValue(col, excelReader.getCellValue(sheet, i, col));
                        }
                        rows.add(ret);
                    }
                }
            }

            SQLColumn[] columns = new SQLColumn[columnNames.length];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = new SQLColumn();
                columns[i].setName(columnNames[i]);
            }
            SQLTable table = new SQLTable(columns, rows.toArray(new SQLRow[rows.size()]));
            return this.getCSQLTable(table, -1, -1);
        } catch (Exception e) {
            throw new ShowableException("获取数据失败!", e);
        } finally {
            // The workbook is closed only when both the reader and the workbook were obtained.
            if (excelReader != null && workbook != null) {
                excelReader.close(workbook);
            }
        }
    }

    /**
     * Wraps a count as a one-cell table. getTableRowCount reads it back from row 0, column 0 and
     * parses it with Long.valueOf.
     */
    private CSQLTable buildRowCountSQLTable(long rowNum) {
        CSQLTable table = new CSQLTable();
        CSQLRow row = new CSQLRow(1);
        row.setValue(0, String.valueOf(rowNum));
        table.setRows(new CSQLRow[] { row });
        return table;
    }

    /**
     * Reads the item's text file sequentially. An optional header row names the columns, and rows
     * are read until the end or until index reaches the page end, so page 2 of 100 reads 200 rows
     * and keeps indices 100 to 199. With onlyTotal every row is read and only counted. Columns are
     * typed as nullable VARCHAR(200); without a header they get empty names, sized by the first
     * data row. The column count and names are written back to the file settings.
     */
    private CSQLTable getTxtDatas(IPluginer transformer, TransformItem transformItem, long pageSize, long pageNum,
                                  boolean onlyTotal) {

        TransformFile transformFile = transformItem.getTransformFile();
        String filePath = transformFile.getFileName();
        if (transformFile.getBaseDir() != null) {
            filePath = transformFile.getBaseDir() + File.separator + filePath;
        }
        Reader reader = null;
        InputStream is = null;
        InputStreamReader ir = null;
        SQLColumn[] columns = null;
        int index = 0;

        int offset = (int) (pageSize * (pageNum - 1) + 0);
        int end = (int) (offset + pageSize);
        List<SQLRow> rows = new ArrayList<SQLRow>(end - offset);
        try {
            is = new FileInputStream(filePath);
            // Skips the byte count that isBomFile returns for the file and its encoding before
            // decoding starts.
            is.skip(FileUtil.isBomFile(new File(filePath), transformFile.getEncoding()));
            ir = new InputStreamReader(is, transformFile.getEncoding());
            reader = new BufferedReader(ir, 100 * 1024);
            TxtDbDialectAdapter txt2DmDialectAdapter = (TxtDbDialectAdapter) transformer.getDialectAdapter();
            int colNum = -1;

            if (((TxtTransformFile) transformFile).isShowColumnHeaders()) {
                String[] columnNames = txt2DmDialectAdapter.readRow(reader, (TxtTransformFile) transformFile);
                colNum = columnNames.length;
                ((TxtTransformFile) transformFile).setColumnCount(colNum);
                ((TxtTransformFile) transformFile).setColumnNames(columnNames);

                columns = new SQLColumn[colNum];
                for (int i = 0; i < colNum; i++) {
                    columns[i] = new SQLColumn(columnNames[i], java.sql.Types.VARCHAR);
                    // 默认的一些属性
                    columns[i].setTypeName("varchar");
                    columns[i].setSize(200);
                    columns[i].setScale(0);
                    columns[i].setIdentity(true);
                    columns[i].setAllowNull(true);
                    columns[i].setIndex(i);
                }
            }
            long rowNum = 0;

            // With onlyTotal the loop ignores the page end and runs to the end of the file.
            while (index < end || onlyTotal) {
                String[] row = txt2DmDialectAdapter.readRow(reader, (TxtTransformFile) transformFile);
                // An empty array from readRow marks the end of input.
                if (row.length == 0) {
                    break;
                }
                rowNum++;
                if (onlyTotal) {
                    continue;
                }
                if (colNum == -1) {
                    colNum = row.length;
                    String[] columnNames = new String[colNum];
                    columns = new SQLColumn[colNum];
                    for (int i = 0; i < colNum; i++) {
                        columnNames[i] = "";
                        columns[i] = new SQLColumn(columnNames[i], java.sql.Types.VARCHAR);
                        // 默认的一些属性
                        columns[i].setTypeName("varchar");
                        columns[i].setSize(200);
                        columns[i].setScale(0);
                        columns[i].setIdentity(true);
                        columns[i].setAllowNull(true);
                        columns[i].setIndex(i);
                    }
                    ((TxtTransformFile) transformFile).setColumnCount(colNum);
                    ((TxtTransformFile) transformFile).setColumnNames(columnNames);
                }
                if (index >= offset) {
                    SQLRow sqlRow = new SQLRow(colNum);
                    for (int i = 0; i < row.length; i++) {
                        sqlRow.setValue(i, row[i]);
                    }
                    rows.add(sqlRow);
                }
                index++;
            }
            if (onlyTotal) {
                return buildRowCountSQLTable(rowNum);
            }
            return this.getCSQLTable(new SQLTable(columns, rows.toArray(new SQLRow[rows.size()])), -1, -1);
        } catch (Exception e) {
            throw new ShowableException("获取数据失败!", e);
        } finally {
            MiscUtil.close(is);
            MiscUtil.close(ir);
            MiscUtil.close(reader);
        }
    }

    /**
     * Reads from the Word file. In string mode, rows come sequentially from the dialect adapter,
     * as in the text reader, with an optional header row. Otherwise the table whose index is the
     * item id is loaded. With a header, row 0 gives the column names and data starts one row
     * later; without one, the names are COL0, COL1 and so on. For example, 10 rows with a header,
     * page 1 of 10, gives end 10 and returns rows 1 to 9.
     */
    private CSQLTable getWordDatas(IPluginer transformer, TransformItem transformItem, long pageSize, long pageNum,
                                   boolean onlyTotal) {
        TransformerMetaData transformerMetaData = (TransformerMetaData) transformer.getMetaData();
        WordTransformFile transformFile = (WordTransformFile) transformerMetaData.getTransformFile();

        String[] columnNames = null;
        WordReader wordReader = null;
        try {
            wordReader = WordHandlerFactory.getWordReader(transformFile.getFileName());
            WordDbDialectAdapter word2DmDialectAdapter = (WordDbDialectAdapter) transformer.getDialectAdapter();
            word2DmDialectAdapter.setCurrentRowSize(0);
            int colNum = -1;
            int offset = (int) (pageSize * (pageNum - 1));
            int end = (int) (offset + pageSize);
            List<SQLRow> rows = new ArrayList<SQLRow>(end - offset);
            int rowNum = 0;
            if (transformFile.isReadString()) {
                if (transformFile.showColumnHead) {
                    columnNames = word2DmDialectAdapter.readRow(wordReader, transformFile);
                    colNum = columnNames.length;
                    transformFile.setColumnCount(colNum);
                    transformFile.setColumnNames(columnNames);
                }
                int index = 0;

                while (index < end || onlyTotal) {
                    String[] row = word2DmDialectAdapter.readRow(wordReader, transformFile);
                    if (row.length == 0) {
                        break;
                    }
                    rowNum++;
                    if (onlyTotal) {
                        continue;
                    }
                    if (colNum == -1) {
                        colNum = row.length;
                        columnNames = new String[colNum];
                        for (int i = 0; i < colNum; i++) {
                            columnNames[i] = "";
                        }
                        transformFile.setColumnCount(colNum);
                        transformFile.setColumnNames(columnNames);
                    }
                    if (index >= offset) {
                        SQLRow sqlRow = new SQLRow(colNum);
                        for (int i = 0; i < row.length; i++) {
                            sqlRow.setValue(i, row[i]);
                        }
                        rows.add(sqlRow);
                    }
                    index++;
                }
                if (onlyTotal) {
                    return buildRowCountSQLTable(rowNum);
                }
            } else {
                String filePath = transformFile.getFileName();
                if (transformFile.getBaseDir() != null) {
                    filePath = transformFile.getBaseDir() + File.separator + filePath;
                }
                Object document = wordReader.getDocument(filePath);
                Object table = wordReader.getTable(document, (int) transformItem.getId());

                rowNum = wordReader.getRowCount(table);
                if (onlyTotal) {
                    return buildRowCountSQLTable(rowNum);
                }
                colNum = wordReader.getColumnCount(table);

                if (end > rowNum) {
                    end = rowNum;
                }

                if (transformFile.isShowColumnHead()) {
                    offset += 1;
                }
                if (!transformFile.showColumnHead) {
                    columnNames = new String[colNum];
                    for (int i = 0; i < colNum; i++) {
                        columnNames[i] = "COL" + i;
                    }
                } else {
                    List<String> row = wordReader.getRow(table, 0);
                    columnNames = row.toArray(new String[row.size()]);
                    colNum = columnNames.length;
                    transformFile.setColumnCount(colNum);
                    transformFile.setColumnNames(columnNames);
                }

                for (int i = offset; i < end; i++) {
                    List<String> row = wordReader.getRow(table, i);
                    SQLRow sqlRow = new SQLRow(colNum);
                    for (int k = 0; k < row.size(); k++) {
                        sqlRow.setValue(k, row.get(k));
                    }
                    rows.add(sqlRow);
                }
            }

            SQLColumn[] columns = new SQLColumn[columnNames.length];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = new SQLColumn();
                columns[i].setName(columnNames[i]);
            }
            SQLTable table = new SQLTable(columns, rows.toArray(new SQLRow[rows.size()]));
            return this.getCSQLTable(table, -1, -1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (wordReader != null) {
                wordReader = null;
            }
        }
    }

    /**
     * A pageSize of -1 returns every row. Otherwise rows (pageNum-1)*pageSize up to
     * pageNum*pageSize are returned, capped at the row count, so page 2 of 10 on 15 rows gives
     * rows 10 to 14. Rows and columns are converted by SQLTableParser, and a null table gives
     * null.
     */
    private CSQLTable getCSQLTable(SQLTable sqlTable, long pageSize, long pageNum) {
        if (sqlTable == null) {
            return null;
        }
        List<CSQLRow> csqlRows = new ArrayList<CSQLRow>();
        int start = 0;
        int end = 0;
        if (pageSize == -1) {
            start = 0;
            end = sqlTable.getRowCount();
        } else {
            start = (int) ((pageNum - 1) * pageSize);
            end = (int) (pageNum * pageSize);
            if (end > sqlTable.getRowCount()) {
                end = sqlTable.getRowCount();
            }
        }
        for (int i = start; i < end; i++) {
            csqlRows.add(SQLTableParser.parse(sqlTable.getRow(i)));
        }
        CSQLTable csqlTable = new CSQLTable();
        csqlTable.setColumns(SQLTableParser.parse(sqlTable.getColumns()));
        csqlTable.setRows(csqlRows.toArray(new CSQLRow[0]));
        return csqlTable;
    }

    /**
     * 获取移植/对比时的缺省策略
     *
     * @param type     移植类型
     * @param id       任务id
     * @param itemType 对象类型
     * @return 缺省策略
     */
    @Override
    public Set<TransformStrategy> getDefultStrategy(DtsModeType type, long id, int itemType) {
        // Returns the defaults for a destination object that does not exist yet.
        this.recordTime(id);
        IPluginer pluginer = this.getPluginer(id);
        return pluginer.getDefaultStrategies(itemType, false);
    }

    @Override
    public List<BaseItem> getImportObjects(DtsModeType type, long id, boolean bySql, String fileName,
                                           TxtTransformFile transformFile, String sql, long pageSize, long pageNum) {
        // Unpaged when pageSize or pageNum is negative, while a value of 0 for either collects
        // nothing. No per-row callback is passed.
        this.recordTime(id);
        return this.getImportObjects(type, id, bySql, fileName, transformFile, sql, pageSize, pageNum, null);
    }

    /**
     * 获取移植对象
     *
     * @param type          任务类型(移植、对比)
     * @param id            任务id
     * @param bysql         是否通过sql获得移植对象
     * @param fileName      上传的文件名
     * @param transformFile txt文件信息
     * @param fun           按行号(从1开始)处理每个读取到的对象
     * @return 移植对象
     */
    private List<BaseItem> getImportObjects(DtsModeType type, long id, boolean bysql, String fileName,
                                            TxtTransformFile transformFile, String sql, long pageSize, long pageNum,
                                            BiFunction<Integer, BaseItem, Boolean> fun) {
        // Reads import entries from "<upload>/<MODE>/<id>/impTransformObjFile/<fileName>", in
        // transform and compare modes only; estimate returns an empty list. fun sees every row,
        // but only rows on the requested page are collected, so page 2 of 10 keeps rows 11 to 20.
        // Read errors are printed, and whatever was collected so far is returned.
        IPluginer pluginer = this.getPluginer(id);
        List<BaseItem> totalImportItems = new ArrayList<BaseItem>();
        if (type == DtsModeType.TRANSFORM || type == DtsModeType.COMPARE) {
            String baseDir = this.getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id + SystemUtil.FILE_SEPARATOR +
                                     "impTransformObjFile";
            String filePath = baseDir + SystemUtil.FILE_SEPARATOR + fileName;
            AtomicInteger row = new AtomicInteger(0);
            Function<BaseItem, Boolean> itemFun = v -> {
                row.addAndGet(1);
                if (fun != null) {
                    fun.apply(row.get(), v);
                }
                if (pageSize < 0 || pageNum < 0 ||
                            ((pageSize > 0 && pageNum > 0) && (row.get() > (pageNum - 1) * pageSize &&
                                                                       row.get() <= pageNum * pageSize))) {
                    totalImportItems.add(v);
                }
                return true;
            };
            try {
                // The path check applies only when a file name is given. SQL text passed directly
                // has no file to check.
                if (StringUtil.isNotEmpty(fileName) && !isInsideDir(baseDir, filePath)) {
                    throw new IllegalArgumentException("文件路径无效: " + fileName);
                }
                if (!bysql) { //through txt
                    pluginer.readItemFromTxt(filePath, transformFile.getEncoding(),
                            transformFile.getColumnSeparator(), transformFile.getTextQuote(), itemFun, null);
                } else { // through sql
                    if (StringUtil.isNotEmpty(fileName)) {
                        pluginer.readItemFromSqlFile(filePath, itemFun);
                    } else {
                        pluginer.readItemFromSql(sql, itemFun);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return totalImportItems;
    }

    /**
     * Applies the same containment rule as the File overload to canonical strings: the target must
     * start with base plus a separator.
     */
    private boolean isInsideDir(String baseDir, String filePath) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(filePath).getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    @Override
    public long getImportObjectCount(DtsModeType type, long id, boolean bySql, String fileName,
                                     TxtTransformFile transformFile, String sql) {
        // Counts by reading every entry unpaged.
        this.recordTime(id);
        List<BaseItem> totItems = this.getImportObjects(type, id, bySql, fileName, transformFile, sql, -1, -1);
        return totItems.size();
    }

    @Override
    public long importObjects(DtsModeType type, long id, boolean bySql, String fileName, TxtTransformFile transformFile,
                              String sql, List<Integer> selectedRows) {
        // Imports into the loaded "O" list the entries whose zero-based row index is in
        // selectedRows; the callback numbers rows from 1, hence row - 1. Returns 0 without reading
        // anything when that list is missing or empty.
        this.recordTime(id);
        IPluginer pluginer = this.getPluginer(id);
        List<BaseItem> baseItems = this.getTotalItems(pluginer, -1);
        if (baseItems == null || baseItems.size() == 0) {
            return 0;
        }
        List<BaseItem> importItems = new ArrayList<>();
        this.getImportObjects(type, id, bySql, fileName, transformFile, sql, -1, -1,
                (row, v) -> {
                    if (!selectedRows.contains(row - 1)) {
                        return true;
                    }
                    importItems.add(v);
                    return true;
                });
        return pluginer.importObject(importItems, baseItems, true);
    }

	@Override
	public void modifyObjectName(DtsModeType type, long id, long itemId, int itemType, String newName, boolean source) {
		// Renames the source or destination side. Type 3 changes the schema field, and other types
		// change the object's name. The item comes by id from the list for itemType.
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
		// Gives each listed schema item its own new set copied from selectStrategies and, when
		// set, the custom destination schema. The same schema is also set on selectedItem, the
		// object the client passed in.
		recordTime(id);

		IPluginer pluginer = getPluginer(id);
		List<BaseItem> totalItems = getTotalItems(pluginer, 3);
		for (Long itemId : selectedItemList) {
			for (BaseItem item : totalItems) {
				if (itemId == item.getId()) {
					item.setTransformStrategies(new HashSet<TransformStrategy>(selectStrategies));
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

	/**
	 * Stores the file at filePath in the service's own store. executeOnDb catches any error, so
	 * failures are printed and not thrown to the caller.
	 */
	private void saveFileOnDb(DtsModeType type, String id, String filePath, boolean isConfigFile) throws Exception {
		executeOnDb(() -> {
			dtsConfigDao.saveConfigFile(type, id, filePath, isConfigFile);
			return null;
		});
	}

	/**
	 * Restores a stored config file: the stored stream is parsed as XML and written as UTF-8 to
	 * file, creating folders as needed. When nothing is stored the file is not created, which
	 * getConfigFile reports as null.
	 */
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
		// Closes the chosen side's session only when it is connected. The session stays attached
		// to the metadata.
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
		// The chosen side's service reads the catalog names through that side's session.
		recordTime(id);

		IPluginer pluginer = getPluginer(id);
		Session session = isSource ? pluginer.getMetaData().getSourceSession()
				: pluginer.getMetaData().getDestSession();
		IDbService transformService = isSource ? pluginer.getSourceService() : pluginer.getDestService();
		return transformService.getCatalogs(session);
	}

	@Override
	public DtsHttpSession createSession(DtsModeType type, long id, boolean isSource, DtsHttpSession httpSession) {
		// Replaces one side's database session. The old session is closed, with any error ignored
		// (it may be null). A new session is built and connected from the client settings, then
		// stored on the metadata. Driver files are resolved under "<upload>/<MODE>/<id>".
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

	/**
	 * A host of "localhost" typed in the browser is replaced by the requesting client's address.
	 * Any other host is used as given.
	 */
	private void refreshHttpSessionRealIp(DtsHttpSession httpSession) {
		if (StringUtil.equalsIgnoreCase("localhost", httpSession.getDbSessionHost())) {
			httpSession.setRealDbSessionHost(HttpUtil.parseClientIp(getThreadLocalRequest()));
		} else {
			httpSession.setRealDbSessionHost(httpSession.getDbSessionHost());
		}
	}

	/**
	 * Turns the client's connection form into a connected session. Besides the standard fields, it
	 * sets string properties such as DriverClassName, dmType, HttpHost, UseDefaultURL, Database or
	 * Service, Compress, GlobalMpp, Ismpp, Role and DriverPath, which getHttpSessionFromSession
	 * reads back later. After connecting, it fills the side's metadata and reports back the
	 * catalog, the server major version and the MPP state. For a destination it also reports the
	 * schema.
	 */
	private DTSSession doCreateSession(DtsModeType type, long id, Dialect dialect, boolean isSource,
			DtsHttpSession httpSession, String driverBaseDir, IDbService transformService, BaseMetaData metaData)
			throws Exception {
		refreshHttpSessionRealIp(httpSession);
		DTSSession newSession = new DTSSession();
		newSession.setCharSet(httpSession.getCharSet());
		// An empty driver class, or the literal "默认", selects the dialect's own driver.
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
			// Database type 9 is a file uploaded into the side's folder, and that file must exist.
			// Every occurrence of the database name in the URL is replaced by the file's full
			// path, so "a.db" becomes "<upload>/<MODE>/<id>/<fileDir>/a.db".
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

		// dmType comes from the database type: 1 gives Constant.DM7, 2 gives "dm6", and 13 with
		// driver "dm.jdbc.driver.DmDriver" gives the version found in the uploaded driver files.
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
			// SSL files sit in "<upload>/<MODE>/<id>/source/ssl" or
			// "<upload>/<MODE>/<id>/destination/ssl". That folder is also appended to the URL as
			// sslFilesPath, after "?" when the URL has no query yet and after "&" otherwise.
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
		// Custom driver paths are separated by ";". An entry that does not contain the side's
		// driver folder name is resolved inside "<base>/<driverDir>", every entry must stay inside
		// that folder, and the result is joined with the platform path separator. On Unix,
		// "a.jar;b.jar" becomes "<base>/<driverDir>/a.jar:<base>/<driverDir>/b.jar".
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

		// Metadata is filled only after loadDriverAndConnect returns. A connect failure therefore
		// leaves the plugin's metadata and stored session unchanged.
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
			// For a destination of type 1, the connection's getGlobalServerSeries method is called
			// by reflection, and the security flag is set only when it returns 5.
			int serverSeries = (int) ReflectUtil.executeMethod(newSession.getConnection(), "getGlobalServerSeries");
			httpSession.setSecurity(serverSeries == 5);
		}
		return newSession;
	}

	@Override
	public String getDmTypeFromDriver(DtsModeType type, long id, String destPath, String fileList) {
		return doGetDmTypeFromDriver(type, id, destPath, fileList);
	}

	/**
	 * Scans the listed driver files under "<upload>/<MODE>/<id>[/destPath]" for
	 * "dm.jdbc.driver.DmDriver" and instantiates it. Major version 7 or higher maps to
	 * Constant.DM7 and anything lower to "dm6". Every file must stay inside the session folder.
	 * Returns null when the class is not found or cannot be created.
	 */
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
			// The callback returns false once the DM driver class has been seen, and true for
			// every other class.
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

	/**
	 * Unlike isInsideDir, this check accepts the base folder itself; any other path must be below
	 * it.
	 */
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
		// Builds the URL with the chosen side's dialect. "localhost" becomes the client's address,
		// as it does when a session is created.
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
		// Returns the client form of one side's session as stored in the config. The config XML is
		// parsed on first use, restored from the store if needed, and the "Source" or
		// "Destination" page is filled into the metadata before the session is converted. Returns
		// null when there is no config file or no session for that side.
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

	/**
	 * The config path is "<upload>/<MODE>/<id>/<id>.xml". A restore error, or a restore that
	 * writes nothing, gives null.
	 */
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

	/**
	 * Inverse of doCreateSession: reads the string properties back and turns server paths into the
	 * values the client entered. The driver path loses its "<upload>/<MODE>/<id>/<driverDir>"
	 * prefix. A type-9 database path becomes its file name and the URL is rewritten back, or both
	 * are cleared when the uploaded file no longer exists. The SSL dir keeps only its last
	 * segment.
	 */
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
				// The +1 also removes the separator that follows the base path.
				customDriverPath = customDriverPath.substring(basePath.length() + 1);
			}
			httpSession.setCustomDriverPath(customDriverPath);
		}
		if (session.get("DriverClassName") != null) {
			httpSession.setDriverClass((String) session.get("DriverClassName"));
		}
		httpSession.setJdbcURL(session.getJdbcURL());
		// Falls back to the Service property when Database is empty.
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
		// Validates a JDBC URL against a driver class found in uploaded files under
		// "<upload>/<MODE>/<id>/<destPath>".
		recordTime(id);
		String path = getUploadPath(type) + File.separator + id;
		doCheckUrl(path, destPath, driverPath, driverClassName, url);
	}
	 


	/**
	 * 简单检查指定url是否是符合规范的
	 * 
	 * @param direction
	 * @param path
	 * @param filenames
	 * @param driverClassName
	 * @param url
	 */
	/**
	 * 数据迁移服务
	 *
	 */
	private void doCheckUrl(String direction, String path, String filenames, String driverClassName, String url) {
		// Inside this method, the first parameter is the session folder, the second the sub-folder
		// and the third the ";"-separated file list. Each file must stay inside the session
		// folder. The driver class must be found among the files and must implement
		// java.sql.Driver. It is then loaded in a fresh class loader over those files and asked
		// whether it accepts url, and the loader is closed on both outcomes.
		try {
			String[] filenameArr = filenames.split(";");
			List<String> netfiles = new ArrayList<>(filenameArr.length);
			for (String filename : filenameArr) {
				String netfile = new StringBuilder().append(direction).append(File.separator).append(path)
						.append(File.separator).append(filename).toString();
				checkInsideDir(direction, new File(netfile));
				netfiles.add(netfile);
			}

				Class<?>[] driverClass=new Class[1];
				Globals.readDriverFile(netfiles.toArray(new String[0]),(String className, Class<?> clazz) -> {
					if(className.equals(driverClassName) && Driver.class.isAssignableFrom(clazz)){
						driverClass[0]=clazz;
						return false;
					}
						return true;
					}
				);
				if (driverClass==null || driverClass[0] ==null) {
					throw new ShowableException(new StringBuilder(filenames).append("中不存在").append(driverClassName).append("!").toString());
				}else {
					URL[] urls = new URL[filenameArr.length];
					int i = 0;
					for (String netfile : netfiles) {
						URL classUrl = new File(netfile).toURI().toURL();
						urls[i++] = classUrl;
					}
			
					URLClassLoader myClassLoader = new URLClassLoader(urls);
					driverClass[0] =  myClassLoader.loadClass(driverClassName);
					Driver driver = (Driver) driverClass[0].newInstance();
					if(!driver.acceptsURL(url)){
						myClassLoader.close();
						throw new ShowableException("无效的URL");
					}else {
						myClassLoader.close();
					}
				}
		} catch (Exception e) {
			throw newShowableException(e);
		}
	}
	
	  
	/**
	 * Like isInsideDir, requires the file to be strictly below the folder. An IOException counts
	 * as outside.
	 */
	private static boolean isInsideFolder(String folderPath, File file) {
		try {
			String folder = new File(folderPath).getCanonicalPath();
			if (!folder.endsWith(File.separator)) {
				folder = folder + File.separator;
			}
			return file.getCanonicalPath().startsWith(folder);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public String[] getDriverClassNamesFromFile(DtsModeType type, long id, String direction,String filenames) {
		// Returns the driver class names found in the listed files under the session folder, with
		// direction as an optional sub-folder. Any name that leaves the session folder aborts the
		// whole call.
		recordTime(id);
		
		String uploadRoot = getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id;
		String basePath = uploadRoot;
		if(StringUtil.isNotEmpty(direction))
			basePath = basePath + SystemUtil.FILE_SEPARATOR + direction;
		String[] filenameArr = filenames.split(";");
		List<String> paths = new ArrayList<String>();
		for (String filename  : filenameArr) {
			String path = basePath + SystemUtil.FILE_SEPARATOR+ filename;
			if (!isInsideFolder(uploadRoot, new File(path))) {
				throw new ShowableException(new StringBuilder("无效的文件名").append(filename).toString());
			}
			paths.add(path);
		}
		try {
			String[] names = Globals.getDriverClassNamesFromFile(paths.toArray(new String[0]));
			return names;
		} catch (Exception e) {
			throw newShowableException(e);
		}
	           
	}

	
	@Override
	public List<String> deleteUploadFiles(DtsModeType type, long id, String direction, List<String> filenames){
		// Deletes each listed file under the session folder or its sub-folder. Names that leave
		// the folder and failed deletions are collected, and if there are any the call throws
		// listing them, so the returned list is always empty. A file that is already absent counts
		// as deleted.
		recordTime(id);
		
		String uploadRoot = getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id;
		String basePath = uploadRoot;
		if(StringUtil.isNotEmpty(direction))
			basePath = basePath + SystemUtil.FILE_SEPARATOR + direction;
		List<String>  deleteErrFiles = new ArrayList<>();
		 for (String filename  : filenames) {
			   try{
				   File file = new File(basePath + SystemUtil.FILE_SEPARATOR+ filename);
					if(!isInsideFolder(uploadRoot, file)){
						deleteErrFiles.add(filename);
						continue;
					}
					if(file.exists()){
						if(!FileUtil.delete(file))
							deleteErrFiles.add(filename);
					}
				}catch(Exception e){
					deleteErrFiles.add(filename);
				}
		}
		if(deleteErrFiles.size()>0){
			throw new ShowableException(new StringBuilder("删除").append(StringUtil.join(deleteErrFiles.toArray(new String[deleteErrFiles.size()]), ",")).append("失败!").toString());
		}
		return  deleteErrFiles;
	}
	
	@Override
	public boolean[] checkFilesExist(DtsModeType type, long id, String direction, List<String> filenames){
		// Returns one flag per name, in order: true only when the file is inside the session
		// folder and exists.
		recordTime(id);
		String uploadRoot = getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id;
		String basePath = uploadRoot;
		if(StringUtil.isNotEmpty(direction))
			basePath = basePath + SystemUtil.FILE_SEPARATOR + direction;
		boolean[] used=new boolean[filenames.size()];
		int i=0;
		for(String filename:filenames){
			 File file=new File(basePath + SystemUtil.FILE_SEPARATOR+ filename);
			 used[i++]=isInsideFolder(uploadRoot, file) && file.exists();
		}
		return used;
	 
	}
	
	@Override
	public List<DataTypeMapping> getDefaultDataTypeMappings(DtsModeType type, long id) {
		// Lists the default type mappings. First come all pairs from the dialect adapter's map,
		// then every source dialect type name not listed yet, mapped through the destination
		// dialect by type code. Each source name appears once, and precision and scale are -1 on
		// both sides.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		List<DataTypeMapping> dataTypeMappings = new ArrayList<>();
		Map<String, String> basicDataTypeMap = pluginer.getDialectAdapter().getDataTypeMap();
		final DataTypeMapping[] cur = new DataTypeMapping[1];
		Iterator<String> basicDataTypeMapIterator = basicDataTypeMap.keySet().iterator();
		String sourceTypeName = "";
		List<String> dataTypeMapSourceData_ = new ArrayList<>();
		while (basicDataTypeMapIterator.hasNext()) {
			sourceTypeName = basicDataTypeMapIterator.next();
			if (dataTypeMapSourceData_.contains(sourceTypeName)) {
				continue;
			} else {
				cur[0] = new DataTypeMapping();
				cur[0].setSourceTypeName(sourceTypeName);
				cur[0].setSourcePrecision(-1);
				cur[0].setSourceScale(-1);
				cur[0].setDestTypeName(basicDataTypeMap.get(sourceTypeName));
				cur[0].setDestPrecision(-1);
				cur[0].setDestScale(-1);
				dataTypeMappings.add(cur[0]);
				dataTypeMapSourceData_.add(sourceTypeName);
			}
		}
		Integer[] typeCodes = pluginer.getSourceDialect().getTypeCodes();
		for (Integer typeCode : typeCodes) {
			String[] typeNames = pluginer.getSourceDialect().getTypeNames(typeCode);
			for (String typeName : typeNames) {
				if (dataTypeMapSourceData_.contains(typeName)) {
					continue;
				} else {
					cur[0] = new DataTypeMapping();
					cur[0].setSourceTypeName(typeName);
					cur[0].setSourcePrecision(-1);
					cur[0].setSourceScale(-1);
					cur[0].setDestTypeName(pluginer.getDestDialect().getTypeName(typeCode, typeName));
					cur[0].setDestPrecision(-1);
					cur[0].setDestScale(-1);
					dataTypeMappings.add(cur[0]);
					dataTypeMapSourceData_.add(typeName);
				}
			}
		}
		return dataTypeMappings;
	}

	@Override
	public long getSameTypeItemCount(DtsModeType type, long id, int itemType) {
		// Counts the checked items whose type equals itemType in the list that itemType maps to.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		int count =0;
		List<BaseItem> totalItems = getTotalItems(pluginer, itemType);
		for(BaseItem item:totalItems){
			if(item.getItemType()==itemType && item.isChecked()){
				count+=1;
			}
		}
		return count;
		
	}
	
	@Override
	public List<BaseItem> getSameTypeItems(DtsModeType type,long id, int itemType, long pageSize, long pageNum) {
		// Pages the same selection that getSameTypeItemCount counts.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		List<BaseItem> totalItems = getTotalItems(pluginer, itemType);
		List<BaseItem> items=new ArrayList<>();
		for(BaseItem item:totalItems){
			if(item.getItemType()==itemType  && item.isChecked()){
				items.add(item);
			}
		}
		return  page(items,pageSize,pageNum);
 	}
	@Override
	public List<Long> selectSameTypeItems(DtsModeType type,long id, int itemType,int firstRow, int lastRow){
		// Returns the ids of the selection at positions firstRow to lastRow inclusive, so 0 and 4
		// give five ids.
		recordTime(id);
		List<BaseItem> totalItems = getSameTypeItems(type, id, itemType,-1,-1);
		List<Long> selectItems = new ArrayList<>();
		for(int i = firstRow; i < lastRow + 1; i ++){
			selectItems.add(totalItems.get(i).getId());
		}
		return selectItems;
	}
 
	@Override
	public void configItem(DtsModeType type,long id, BaseItem mappingItem) {
		// Copies the settings the client edited on mappingItem onto the server item with the same
		// id and type. Transform mode copies sizes, parallelism, FLDR parameters, the column map,
		// primary-key handling and the file. Compare mode copies the data config and, for each
		// side whose object has item type 1, that side's query SQL. Strategies and the destination
		// object are replaced in every mode.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		BaseItem item = this.getItem(pluginer, mappingItem.getId(), mappingItem.getItemType());
		if(type==DtsModeType.TRANSFORM){
			  
			((TransformItem) item).setBatchSize(((TransformItem) mappingItem).getBatchSize());
			((TransformItem) item).setFetchSize(((TransformItem) mappingItem).getFetchSize());
			((TransformItem) item).setBufSize(((TransformItem) mappingItem).getBufSize());
			((TransformItem) item).setBatchSize_lob(((TransformItem) mappingItem).getBatchSize_lob());
			((TransformItem) item).setBufSize_lob(((TransformItem) mappingItem).getBufSize_lob());
			((TransformItem) item).setFetchSize_lob(((TransformItem) mappingItem).getFetchSize_lob());
			((TransformItem) item).setParallelExpNum(((TransformItem) mappingItem).getParallelExpNum());
			((TransformItem) item).setParallelImpNum(((TransformItem) mappingItem).getParallelImpNum());
			((TransformItem) item).setFloaderPara(((TransformItem) mappingItem).getFloaderPara());
			
			((TransformItem) item).setColumnsMap(((TransformItem) mappingItem).getColumnsMap());
			((TransformItem) item).setPrimaryColumns(((TransformItem) mappingItem).getPrimaryColumns());
			((TransformItem) item).setPrimaryConflictOpt(((TransformItem) mappingItem).getPrimaryConflictOpt());
			((TransformItem) item).setTransformFile(((TransformItem) mappingItem).getTransformFile());
			
		}
		if(type==DtsModeType.COMPARE){
			((CompareItem) item).setDataConfig(((CompareItem) mappingItem).getDataConfig());
			if(item.getSourceObject().getItemType()  ==1){
				((CompareItem) item).getSourceTable().setQuerySQL(((CompareItem) mappingItem).getSourceTable().getQuerySQL());
			}
			if(item.getDestObject().getItemType()  ==1){
				((CompareItem) item).getDestTable().setQuerySQL(((CompareItem) mappingItem).getDestTable().getQuerySQL());
			}
		}   
		item.setTransformStrategies(mappingItem.getTransformStrategies());
		item.setDestObject(mappingItem.getDestObject());
	}
	 
	
	@Override
	public void applyToOthers(DtsModeType type,long id, BaseItem  mappingItem,Long[] showableItemIds, Set<TransformStrategy> selectStrategies) {
		// Applies mappingItem's settings to each item whose id is listed. Each id is matched once
		// in the list for mappingItem's type.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		
		List<BaseItem> totalItems = getTotalItems(pluginer, mappingItem.getItemType());
		for (Long sid : showableItemIds) {
			for (BaseItem item : totalItems) {
				if (sid == item.getId()) {
					applyOneItem(type,pluginer, item, mappingItem,selectStrategies);
					break;
				}
			}
		}
	}

	/**
	 * Every target gets selectStrategies. In transform mode sizes and parallelism are copied; when
	 * mappingItem uses USE_FLDR, its FLDR parameters are copied and the control file is reset for
	 * regeneration. Only item types 1 and 0 go on to table-level options, and only destination
	 * type 1 to text file settings. In compare mode the data config is reset from mappingItem's.
	 */
	private void applyOneItem(DtsModeType type,IPluginer pluginer, BaseItem item,BaseItem   mappingItem,Set<TransformStrategy> selectStrategies) {
		item.setTransformStrategies(selectStrategies);
		if(type==DtsModeType.TRANSFORM){
			TransformItem transformItem = (TransformItem)item;
            TransformItem mappingTransformItem = (TransformItem)mappingItem;
			 if (mappingItem.getTransformStrategies().contains(TransformStrategy.USE_FLDR)) {
                 transformItem.setFloaderPara(mappingTransformItem.getFloaderPara());
                 transformItem.setCtrlAutoGenerated(true);
                 transformItem.setFldrCtrl(null);
             }
             transformItem.setBatchSize(mappingTransformItem.getBatchSize());
             transformItem.setFetchSize(mappingTransformItem.getFetchSize());
             transformItem.setBufSize(mappingTransformItem.getBufSize());
             transformItem.setBatchSize_lob(mappingTransformItem.getBatchSize_lob());
             transformItem.setBufSize_lob(mappingTransformItem.getBufSize_lob());
             transformItem.setFetchSize_lob(mappingTransformItem.getFetchSize_lob());
             transformItem.setParallelExpNum(mappingTransformItem.getParallelExpNum());
             transformItem.setParallelImpNum(mappingTransformItem.getParallelImpNum());
             if (item.getItemType() != 1 && item.getItemType() != 0)
                 return;
             Set<TransformStrategy> transformStrategies = mappingItem.getTransformStrategies();
            
             Table mappingDestTable = mappingItem.getDestTable();
             Table itemDestTable = item.getDestTable();
             //无论是表还是视图 都需要这些操作
             if(mappingDestTable != null && itemDestTable != null){
                 ForeignKey[] destForeignKeys = itemDestTable.getForeignKeys();
                 if (destForeignKeys != null)
                 {
                     for (ForeignKey destForeignKey : destForeignKeys)
                     {
                         // With KEEP_FOREIGN_KEY_PK_SCHEMA, foreign keys point to the source
                         // catalog and schema of the referenced key. Otherwise they point to the
                         // item's own destination catalog and schema.
                         if (transformStrategies.contains(TransformStrategy.KEEP_FOREIGN_KEY_PK_SCHEMA))
                         {
                             destForeignKey.setPkCatalogName(destForeignKey.getPkSourceCatalogName());
                             destForeignKey.setPkSchemaName(destForeignKey.getPkSourceSchemaName());
                         }
                         else
                         {
                             destForeignKey.setPkCatalogName(itemDestTable.getCatalogName());
                             destForeignKey.setPkSchemaName(itemDestTable.getSchemaName());
                         }
                     }
                 }
                 // Table storage options either stay those of the source table
                 // (KEEP_TABLE_STORAGE_OPTION), or are copied with copyTO from mappingItem's
                 // destination table, or are cleared when that table has none. Index storage below
                 // follows the same rule.
                 if (transformStrategies.contains(TransformStrategy.TRANSFORM_TABLE_STORE_OPTION))
                 {
                     itemDestTable.setIncludeTableStorage(mappingDestTable.isIncludeTableStorage());
                     if (transformStrategies.contains(TransformStrategy.KEEP_TABLE_STORAGE_OPTION))
                     {
                         itemDestTable.setTableStorageOption(item.getSourceTable().getTableStorageOption());
                     }
                     else
                     {
                         if (mappingDestTable.getTableStorageOption() != null)
                         {
                             itemDestTable.setTableStorageOption(mappingDestTable.getTableStorageOption().copyTO());
                         }
                         else
                         {
                             itemDestTable.setTableStorageOption(null);
                         }
                     }
                 }
                 if (transformStrategies.contains(TransformStrategy.TRANSFORM_INDEX_STORE_OPTION))
                 {
                     itemDestTable.setIncludeIndexStorage(mappingDestTable.isIncludeIndexStorage());
                     if (transformStrategies.contains(TransformStrategy.KEEP_INDEX_STORAGE_OPTION))
                     {
                         itemDestTable.setIndexStorageOption(item.getSourceTable().getIndexStorageOption());
                     }
                     else
                     {
                         if (mappingDestTable.getIndexStorageOption() != null)
                         {
                             itemDestTable.setIndexStorageOption(mappingDestTable.getIndexStorageOption().copyTO());
                         }
                         else
                         {
                             itemDestTable.setIndexStorageOption(null);
                         }
                     }
                 }
                 if (mappingItem.getTransformStrategies().contains(TransformStrategy.PARTITION_AS_LIST))
                 {
                     itemDestTable.setPatitionAsList(mappingDestTable.isPatitionAsList());
                 }
                 
             }
            
             // When the target has no text file settings, a new file is created from the mapping's
             // settings with a default name for this item. Otherwise only the separators, the
             // quote and the header flag are copied.
             if (pluginer.getDestType() == 1) {
                 TxtTransformFile     txtTransformFile = (TxtTransformFile)mappingTransformItem.getTransformFile();
                 TxtTransformFile     dis_txtTransformFile = (TxtTransformFile)transformItem.getTransformFile();
                 if (txtTransformFile != null){
                	if (dis_txtTransformFile != null){
                		dis_txtTransformFile.setColumnSeparator(txtTransformFile.getColumnSeparator());
                    	dis_txtTransformFile.setRowSeparator(txtTransformFile.getRowSeparator());
                    	dis_txtTransformFile.setTextQuote(txtTransformFile.getTextQuote());
                    	dis_txtTransformFile.setShowColumnHeaders(txtTransformFile.isShowColumnHeaders());
                	}else{
                		 String fileName = txtTransformFile.createDefaultFileName(transformItem);
                         transformItem.setTransformFile(new TxtTransformFile(txtTransformFile, fileName));
                	}
                 }
              
             }
            
		}else if(type==DtsModeType.COMPARE){
			CompareItem destCompareItem = (CompareItem)item;
			destCompareItem.getDataConfig().reset(((CompareItem) mappingItem).getDataConfig());
		}
		   
	}
	@Override
	public boolean isObjectExist(DtsModeType type, long id, TransformObject transformDBObject, int itemType, boolean source) {
		// Checks whether the object exists on the chosen side, using that side's service and
		// session.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		IDbService dbService = source ? pluginer.getSourceService() : pluginer.getDestService();
		Session session = source ? pluginer.getMetaData().getSourceSession() : pluginer.getMetaData().getDestSession();
		return dbService.isDbObjectExist(session, transformDBObject, itemType);
	 
	}

	@Override
	public Map<Column, Column> transformGetColumnsMapWithSource(long id, TransformItem transformItem, boolean destNameUpperCase) {
		// Rebuilds the column map of the passed item from scratch. The dialect adapter derives
		// destination columns from the source columns, sets them on the item's destination table,
		// and then maps them.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		Map<Column, Column> columnsMap = transformItem.getColumnsMap();
		columnsMap.clear();
		Column[] destColumns = pluginer.getDialectAdapter().getDestColumns(transformItem, transformItem.getSourceTable().getColumns());
        transformItem.getDestTable().setColumns(destColumns);
        pluginer.getDialectAdapter().initColumnMap(transformItem, transformItem.getSourceTable(), transformItem.getDestTable(), destNameUpperCase);
		return transformItem.getColumnsMap();
	}
	@Override
	public List<  Column> fillColumnTypes(DtsModeType type, long id, List<Column> columns) {
		// Sets each column's type code from its type name using the destination dialect, passing
		// the current code as the fallback.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		Dialect dialect = pluginer.getDestDialect();
		for (Column column : columns) {
        	column.setColumnType(dialect.getTypeCode(column.getColumnTypeName(),column.getColumnType()));
        }
		return columns;
	}
	
	@Override
	public LinkedHashMap<String, Integer> getTypeNames(DtsModeType type, long id,   boolean isSource) {
		// Returns the dialect's type names sorted alphabetically, each with its code.
		// Integer.MIN_VALUE is the fallback passed for a name that has no code.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		Dialect dialect = isSource?pluginer.getSourceDialect():pluginer.getDestDialect() ;
        String[] typeNames = dialect.getTypeNames();
        Arrays.sort(typeNames, null);
        LinkedHashMap<String, Integer> valueMap=new LinkedHashMap<>();
        for(String typename:typeNames){
        	int code=dialect.getTypeCode(typename,Integer.MIN_VALUE);
        	valueMap.put(typename, code);
        }
		return valueMap;
	}
	
	
	@Override
	public List<String> getDmMppNodes(DtsModeType type, long id,   boolean source) {
		// The chosen side's service must be a Dm7DbService, because it is cast to that type.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		IDbService dbService = source ? pluginer.getSourceService() : pluginer.getDestService();
		Session session = source ? pluginer.getMetaData().getSourceSession() : pluginer.getMetaData().getDestSession();
		return ((Dm7DbService) dbService).getMppNodes(session);
	}

	/**
	 * Body run by executeOnDb. It may throw any Throwable, which executeOnDb turns into a null
	 * result.
	 */
	@FunctionalInterface
	public interface dbExecute<T>{
		public T execute() throws Throwable;
	}
	
	@Override
	public List<User> getDmUsers(DtsModeType type, long id, boolean source) {
		// Runs the user DAO against the plugin's database session instead of the DEM store by
		// swapping the current session in SessionContext. The caller's session is always restored.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		Session session = source ? pluginer.getMetaData().getSourceSession() : pluginer.getMetaData().getDestSession();
		Session orgSession=SessionContext.currentSession();
		try {
			IUserDao userDao = DaoFactory.getDao(IUserDao.class);
			SessionContext.setCurrentSession(session);
			return userDao.getUsers();
		}finally {
			SessionContext.setCurrentSession(orgSession);
		}
		
	}

	@Override
	public List<Cipher> getDmCiphers(DtsModeType type, long id, boolean source) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		IDbService service = source ? pluginer.getSourceService() : pluginer.getDestService();
		Session session = source ? pluginer.getMetaData().getSourceSession() : pluginer.getMetaData().getDestSession();
		return service.getCiphers(session);
	}

	@Override
	public String getFullObjectName(DtsModeType type, long id, boolean source, TransformObject transformDBObject) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		Dialect dialect = source ? pluginer.getSourceDialect() : pluginer.getDestDialect();
		return dialect.getFullObjectName(transformDBObject);
	}
	
	@Override
	public String buildDmControl(DtsModeType type, long id,String tableName,BaseItem item, Column[] destColumns){
		recordTime(id);
		return Dm7FastLoader.buildControl(tableName, (TransformItem)item, destColumns);
	}

	/**
	 * Returns the list itself when either argument is 0 or less. Otherwise it returns page pageNum
	 * of size pageSize, so size 10, page 3 gives indices 20 to 29, or fewer at the end of the
	 * list.
	 */
	private <T> List<T> page(List<T> totals, long pageSize, long pageNum) {
		if (pageSize <= 0 || pageNum <= 0) {
			return totals;
		}
		List<T> items = new ArrayList<T>();
		for (int i = (int) ((pageNum - 1) * pageSize); (i < (pageNum * pageSize)) && (i < totals.size()); i++) {
			items.add(totals.get(i));
		}
		return items;
	}
	
	/**
	 * Runs exec with a freshly injected DEM session as the current session. Afterwards it restores
	 * the previous session and removes the injected one, even on failure. Any throwable is printed
	 * and turned into null, so callers cannot tell a failure from a null result.
	 */
	public <T> T executeOnDb(dbExecute<T> exec){
		Session orgSession=SessionContext.currentSession();
		Session newSession=null;
		try {
			newSession=SESSION_MANAGER.injectDEMSession();
			SessionContext.setCurrentSession(newSession);
			return exec.execute();
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}finally {
			SessionContext.setCurrentSession(orgSession);
			SESSION_MANAGER.removeDEMSession(newSession);
		}
		
	}

	@Override
	public String getDefinition(DtsModeType type, long id,BaseItem item, boolean isbody, boolean source) {
		// Returns the destination definition that the dialect adapter generates for the item's
		// type. Types that share a case share one generator, and any type not listed gives "".
		// isbody is passed to the package, class and type generators.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		DialectAdapter dialectAdapter = pluginer.getDialectAdapter();
		switch (item.getItemType()) {
		case 2:
			return dialectAdapter.getDestViewDefinition((Table) item.getSourceObject(), (Table)item.getDestObject());
		case 4:
			return dialectAdapter.getDestSequenceDefinition((Sequence) item.getSourceObject(), (Sequence) item.getDestObject());
		case 5:
		case 6:
			return dialectAdapter.getDestProcedureDefinition((Procedure) item.getSourceObject(), (Procedure)item.getDestObject());
		case 7:
			return dialectAdapter.getDestPackageDefinition((DMPackage) item.getSourceObject(), (DMPackage) item.getDestObject(), isbody);
		case 8:
		case 11:
			return dialectAdapter.getDestSynonymDefinition((Synonym) item.getSourceObject(), (Synonym) item.getDestObject());
		case 9:
			return dialectAdapter.getDestClassDefinition((DMClass) item.getSourceObject(), (DMClass) item.getDestObject(), isbody);
		case 12:
			return dialectAdapter.getDestTriggerDefinition((Trigger) item.getSourceObject(), (Trigger) item.getDestObject());
		case 14:
			return dialectAdapter.getDestMViewDefinition((MView) item.getSourceObject(), (MView) item.getDestObject());
		case 15:
			return dialectAdapter.getDestTypeDefinition((DMType) item.getSourceObject(), (DMType) item.getDestObject(), isbody);
		case 17:
			return dialectAdapter.getDestDirectoryDefinition((Directory) item.getSourceObject(), (Directory) item.getDestObject());
		case 19:
			return dialectAdapter.getDestContextDefinition((Context) item.getSourceObject(), (Context) item.getDestObject());
		case 20:
			return dialectAdapter.getDestJobDefinition((Job) item.getSourceObject(), (Job) item.getDestObject());
		case 21:
			return dialectAdapter.getDestProgramDefinition((Program) item.getSourceObject(), (Program) item.getDestObject());
		case 22:
			return dialectAdapter.getDestScheduleDefinition((Schedule) item.getSourceObject(), (Schedule) item.getDestObject());
		default:
			break;
		}
		return "";
	}
	
	@Override
	public List<String[]> parseFldrProperties(DtsModeType type, long id,boolean ctrl,String paras) {
		// Returns name and value pairs parsed from paras by the fast loader's parser.
		recordTime(id);
		List<Dm7FastLoader.PropertiesItem> items = Dm7FastLoader.parseProperties(ctrl,paras);
		List<String[]> itemStrs = new ArrayList<>();
		for (Dm7FastLoader.PropertiesItem item : items) {
			itemStrs.add(new String[]{item.getName(), item.getValue()});
		}
		return itemStrs;
	}
	
	@Override
	public List<String[]> getFldrSupportItems(DtsModeType type, long id) {
		recordTime(id);
		// Returns the fast loader's supported items as name and value pairs.
		Dm7FastLoader.PropertiesItem[] items = Dm7FastLoader.supportItems();
		List<String[]> itemStrs = new ArrayList<>();
		for (Dm7FastLoader.PropertiesItem item : items) {
			itemStrs.add(new String[]{item.getName(), item.getValue()});
		}
		return itemStrs;
	}

	@Override
	public String getTableSqlHead(DtsModeType type, long id,Table table, boolean source) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		Dialect dialect = source ? pluginer.getSourceDialect(): pluginer.getDestDialect();
		return dialect.getTableSqlHead(table);
	}

	@Override
	public String[] getTableCreateSql(DtsModeType type, long id,Table table, boolean source) {
		// getTableDefinition is called first; the head and body are read from the dialect
		// afterwards.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		Dialect dialect = source ? pluginer.getSourceDialect() : pluginer.getDestDialect();
		dialect.getTableDefinition(table);
		return new String[]{dialect.getCreateTableSqlHead(), dialect.getCreateTableSqlBody()};
	}

	@Override
	public String [] getFileGroups(DtsModeType type, long id,boolean isHuge, boolean source) {
		// Returns an empty array when the chosen side has no service. isHuge selects the huge file
		// groups instead of the normal ones.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		IDbService service = source ? pluginer.getSourceService() : pluginer.getDestService();
		Session session=source?pluginer.getMetaData().getSourceSession():pluginer.getMetaData().getDestSession();
		if (service == null) {
			return new String[]{};
		}
		if (isHuge) {
			return service.getHugeFileGroups(session);
		} else {
			return service.getFileGroups(session);
		}
	}
	
	@Override
	public void transformConfigFileFormat(long id, TxtTransformFile transformFile){
		// Copies the given text format onto every transform file of the metadata. Each file must
		// be a TxtTransformFile.
		recordTime(id);
		IPluginer pluginer=getPluginer(id);
		TransformerMetaData metaData=(TransformerMetaData)pluginer.getMetaData();
		TransformFile[] files=metaData.getTransformFiles();
		int len=files.length;
		TxtTransformFile txtFile=null;
		for (int i = 0; i < len; i++) {
			txtFile = (TxtTransformFile) files[i];
			txtFile.setColumnSeparator(transformFile.getColumnSeparator());
			txtFile.setRowSeparator(transformFile.getRowSeparator());
			txtFile.setTextQuote(transformFile.getTextQuote());
			txtFile.setColumnSepHex(transformFile.isColumnSepHex());
			txtFile.setRowSepHex(transformFile.isRowSepHex());
			txtFile.setTextSepHex(transformFile.isTextSepHex());
			txtFile.setShowColumnHeaders(transformFile.isShowColumnHeaders());
			txtFile.setNullString(transformFile.getNullString());
			txtFile.setMultiThreadTranfer(transformFile.isMultiThreadTranfer());
		}
	}

	@Override
	public void writePage(DtsModeType type, long id, String pageName){
		// Saves one wizard page. The page is written into the plugin's config, then the whole
		// config overwrites "<upload>/<MODE>/<id>/<id>.xml" and is stored in the store. For the
		// transform "Config" page, the custom type mapping is used exactly when a non-empty
		// mapping list exists. For the estimate "Config" page, the file lists, which
		// configConfigPage stored with full paths, are cut back to bare names afterwards.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		BaseMetaData metaData = pluginer.getMetaData();
		if(pageName.equals("Config")&&type==DtsModeType.TRANSFORM) {
			//判断是否设置了数据类型映射，设置了则配置使用自定义的
			if(((TransformerMetaData)metaData).getDataTypeMappings()!=null&&((TransformerMetaData)metaData).getDataTypeMappings().size()>0) {
				((TransformerMetaData)metaData).setUseDefaultDataTypeMap(false);
			}else {
				((TransformerMetaData)metaData).setUseDefaultDataTypeMap(true);
			
			}
		}
		pluginer.getConfiguration().writePage(pluginer, pageName);

		FileOutputStream fos = null;
		File configFile = null;
		try {
			configFile = new File(this.getUploadPath(type) + File.separator + id + File.separator + id + ".xml");
			if (!configFile.getParentFile().exists()) {
				configFile.getParentFile().mkdirs();
			}
			if (!configFile.exists()) {
				configFile.createNewFile();
			}
			fos = new FileOutputStream(configFile,false);
			pluginer.getConfiguration().write(pluginer, fos);
			
			// A store failure does not reach the catch below, because executeOnDb catches it.
			saveFileOnDb(type, String.valueOf(id), configFile.getAbsolutePath(), true);
		} catch (Exception e) {
			throw new ShowableException("保存配置信息失败!",e);
		} finally {
			MiscUtil.close(fos);
		}
		
		if (pageName.equals("Config")&&type.ordinal() == DtsModeType.ESTIMATE.ordinal()) {
			EstimaterConfigMode configMode = (EstimaterConfigMode)pluginer.getMetaData().getConfig();
			if (configMode.getCodeDriverPaths() != null) {
				dealEstimateFilePath(configMode.getCodeDriverPaths(), type, id, "codeJarFile");
			}
			if (configMode.getCodeFilePaths() != null) {
				dealEstimateFilePath(configMode.getCodeFilePaths(), type, id, "codefile");
			}
			if (configMode.getSqlFilePaths() != null) {
				dealEstimateFilePath(configMode.getSqlFilePaths(), type, id, "sqlfile");
			}
		}
	}

	@Override
	public BaseConfigMode fillPage(DtsModeType type, long id, String pageName){
		// Loads one wizard page from the config XML, which is parsed on first use, into the
		// metadata and returns a deep copy of the config. runtime is false only for the "Object"
		// page. Returns null when no config exists or the page could not be filled.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		BaseMetaData metaData = pluginer.getMetaData();
		if (metaData.getConfigDocument() == null) {
			XMLReader xmlReader = XMLHandlerFactory.getDom4jXMLReader();
			File configFile = getConfigFile(type, id);
			if (configFile == null) {
				return null;
			}
			Object doc = xmlReader.parse(configFile);
			metaData.setConfigDocument(doc);
		}
		boolean runtime = true;
		if (pageName.equals("Object")) {
			runtime = false;
		}
		boolean flag = pluginer.getConfiguration().fillPage(pluginer, pageName, runtime);
		if (!flag) {
			return null;
		}
		if (pageName.equals("Config") && type.ordinal() == DtsModeType.ESTIMATE.ordinal()) {
			//添加这个页面特殊判断，取出对象中list类型，需要手动替换原有数据
			EstimaterConfigMode configMode = (EstimaterConfigMode)pluginer.getMetaData().getConfig();
			if (configMode.getCodeDriverPaths() != null) {
				dealEstimateFilePath(configMode.getCodeDriverPaths(), type, id, "codeJarFile");
			}
			if (configMode.getCodeFilePaths() != null) {
				dealEstimateFilePath(configMode.getCodeFilePaths(), type, id, "codefile");
			}
			if (configMode.getSqlFilePaths() != null) {
				dealEstimateFilePath(configMode.getSqlFilePaths(), type, id, "sqlfile");
			}

		}
		// The item list is detached during the deep copy, so the copy sent to the client carries
		// no items, and then it is put back.
		List<? extends BaseItem> totalItems = pluginer.getMetaData().getConfig().getItems();
		pluginer.getMetaData().getConfig().setItems(null);
		BaseConfigMode configMode = (BaseConfigMode) ObjectUtil.depthObject(pluginer.getMetaData().getConfig());
		pluginer.getMetaData().getConfig().setItems(totalItems);

		// For a compare "Object" page, invalid objects are removed from both lists, then the saved
		// non-schema items are imported into the "O" list and the list is stored again.
		if (pageName.equals("Object") && type.ordinal() == DtsModeType.COMPARE.ordinal()) {
			List<? extends BaseItem> items = metaData.getItems();
			if (items == null) {
				return configMode;
			}
			List<BaseItem> importItems = new ArrayList<>();
			for (BaseItem item : items) {
				if (item.getItemType() == 3) {
					continue;
				}
				importItems.add(item);
			}
			((BaseComparator) pluginer).removeInvalidObjects(importItems);
			List<BaseItem> totalItems1 = getTotalItems(pluginer, -1);
			if (totalItems1 == null) {
				totalItems1 = new ArrayList<>();
			} else {
				((BaseComparator) pluginer).removeInvalidObjects(totalItems1);
			}
			pluginer.importObject(importItems, totalItems1, false);
			setTotalItems(pluginer, -1, totalItems1);
			return configMode;
		}
		return configMode;
	}
	
	/**
	 * Removes the prefix "<upload>/<MODE>/<id>/<destPath>/" from each entry, so
	 * ".../7/codefile/a.sql" becomes "a.sql".
	 */
	private void dealEstimateFilePath(List<String> fileList,DtsModeType type, long id,String destPath) {
		String path = this.getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id + SystemUtil.FILE_SEPARATOR + destPath + SystemUtil.FILE_SEPARATOR;
		for (int i = 0; i < fileList.size(); i++) {
			fileList.set(i, fileList.get(i).substring(path.length()));
		}
	}

	@Override
	public TransformFile transformGetFileFormat(long id){
		// Loads the "FileFormat" page and returns the single transform file, or else the first
		// file of the list. Returns null when there is no config, the page was not filled, or no
		// file is set.
		recordTime(id);
		IPluginer pluginer=getPluginer(id);
		TransformerMetaData metaData=(TransformerMetaData)pluginer.getMetaData();
		if(metaData.getConfigDocument()==null) {
			XMLReader xmlReader = XMLHandlerFactory.getDom4jXMLReader();
			File configFile=getConfigFile(DtsModeType.TRANSFORM, id);
			if(configFile==null) {
				return null;
			}
			Object doc = xmlReader.parse(configFile);
			metaData.setConfigDocument(doc);
		}
		boolean flag=pluginer.getConfiguration().fillPage(pluginer, "FileFormat", true);
		if (!flag) {
			return null;
		}
		// 优先使用单个转换文件，否则取列表中的第一个
		if(metaData.getTransformFile()!=null) {
			return metaData.getTransformFile();
		} else if (metaData.getTransformFiles() != null && metaData.getTransformFiles().length > 0) {
			return metaData.getTransformFiles()[0];
		}
		return null;
	}

	@Override
	public void configConfigPage(DtsModeType type, long id, DtsCMetaData cmetaData){
		// Takes the client's config. Select object type 4 gets the import folder
		// "<upload>/<MODE>/<id>/importOjects". In estimate mode, the file name lists are expanded
		// to full paths.
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		BaseMetaData metaData = pluginer.getMetaData();

		BaseConfigMode config = cmetaData.getConfig();
		if (config.getSelectObjectType() == 4) {
			String baseDir = this.getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id + SystemUtil.FILE_SEPARATOR + "importOjects";
			config.setImportBaseDir(baseDir);
		}
		if (type == DtsModeType.ESTIMATE) {
			EstimaterConfigMode configMode = (EstimaterConfigMode)config;
			if (configMode.getCodeDriverPaths() != null) {
				buildEstimateFilePath(configMode.getCodeDriverPaths(), type, id, "codeJarFile");
			}
			if (configMode.getCodeFilePaths() != null) {
				buildEstimateFilePath(configMode.getCodeFilePaths(), type, id, "codefile");
			}
			if (configMode.getSqlFilePaths() != null) {
				buildEstimateFilePath(configMode.getSqlFilePaths(), type, id, "sqlfile");
			}
		}
		metaData.setConfig(cmetaData.getConfig());
	}

	/**
	 * 由于页面的估价配置文件路径是存储的文件名字，所以需要加上路径
	 */
	private void buildEstimateFilePath(List<String> fileList,DtsModeType type, long id,String destPath) {
		// Each name must resolve, after normalising, inside "<upload>/<MODE>/<id>/<destPath>". So
		// "a.sql" becomes that folder plus "a.sql", while "../x" or a null name throws.
		String path = this.getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id + SystemUtil.FILE_SEPARATOR + destPath + SystemUtil.FILE_SEPARATOR;
		Path basePath = java.nio.file.Paths.get(path).toAbsolutePath().normalize();
		for (int i = 0; i < fileList.size(); i++) {
			String name = fileList.get(i);
			if (name == null || !basePath.resolve(name).normalize().startsWith(basePath)) {
				throw new IllegalArgumentException("文件名无效: " + name);
			}
			fileList.set(i, path + name);
		}
	}

	@Override
	public EstimateDbConfigParam estimateGetDbInfo(long id) {
		// Reads "<upload>/ESTIMATE/<id>/logAndData/dts_estimate.log" line by line, looking only at
		// the message part of lines that DtsLog recognises. The first "[SOURCEDB]" line gives the
		// source settings. Once those are known, each line is also tried as "[DESTDB]", and the
		// first match returns both. Any error, including a missing log, returns what was found so
		// far.
		EstimateDbConfigParam sourceDb = null;
		//取的目标路径下的评估日志文件
		String path = (getUploadPath(DtsModeType.ESTIMATE) + SystemUtil.FILE_SEPARATOR + id+SystemUtil.FILE_SEPARATOR+"logAndData/dts_estimate.log");
		FileInputStream io = null;
		InputStreamReader reader = null;
		try {
			io=new FileInputStream(path);
			reader = new InputStreamReader(io,"utf-8");
			BufferedReader br = new BufferedReader(reader);
			String line;
			int logMsgIndex;
			EstimateDbConfigParam destDb = null;
			while ((line=br.readLine())!=null) {
				logMsgIndex = DtsLog.getLogMsgBegin(line);
				if(logMsgIndex == -1){
					continue;
				}
				line = line.substring(logMsgIndex);
				if (sourceDb == null) {
					sourceDb = parseSourceDbConfig(line);
				}
				if (destDb == null && sourceDb != null) {
					sourceDb.setDestDbConfigParam(parseDestDbConfig(line));
					if (sourceDb.getDestDbConfigParam() != null) {
						return sourceDb;
					}
				}

			}
			return sourceDb;
		} catch (Exception e) {
			log.infoOrSysout("评估报告获取数据库信息失败", e);
			return sourceDb;
		} finally {
			MiscUtil.close(io);
			MiscUtil.close(reader);
		}

	}
    
    /**
     * Export body for doExport. It receives the canonical target path and may throw anything,
     * which doExport turns into a displayable exception.
     */
    @FunctionalInterface
    public interface ExportFunction<T,R> {
        R export(T t) throws Throwable;
    }

    /**
     * Accepts "[SOURCEDB] " followed by exactly four comma-separated fields: version, character
     * set, page size and case sensitivity, for example "[SOURCEDB] V,UTF-8,8,true". Anything else
     * gives null, and a non-numeric page size throws.
     */
    private EstimateDbConfigParam parseSourceDbConfig(String line){
        if(line.startsWith("[SOURCEDB] ")){
            String[] dbConfigString = line.substring("[SOURCEDB] ".length()).split(",");
            if(dbConfigString.length == 4){
                EstimateDbConfigParam dbConfigParam = new EstimateDbConfigParam();
                dbConfigParam.setVersion(dbConfigString[0]);
                dbConfigParam.setCharSet(dbConfigString[1]);
                dbConfigParam.setPageSize(Integer.valueOf(dbConfigString[2]));
                dbConfigParam.setCaseSensitive(Boolean.valueOf(dbConfigString[3]));
                return dbConfigParam;
            }
        }
        return null;
    }
    
    /**
     * Accepts "[DESTDB]" with the same four fields, or with three fields and no version.
     */
    private EstimateDbConfigParam parseDestDbConfig(String line){
        if(line.startsWith("[DESTDB]")){
            String[] dbConfigString = line.substring("[DESTDB]".length()).split(",");
            if(dbConfigString.length == 4){
                EstimateDbConfigParam dbConfigParam = new EstimateDbConfigParam();
                dbConfigParam.setVersion(dbConfigString[0]);
                dbConfigParam.setCharSet(dbConfigString[1]);
                dbConfigParam.setPageSize(Integer.valueOf(dbConfigString[2]));
                dbConfigParam.setCaseSensitive(Boolean.valueOf(dbConfigString[3]));
                return dbConfigParam;
            } else if(dbConfigString.length == 3){
                EstimateDbConfigParam dbConfigParam = new EstimateDbConfigParam();
                dbConfigParam.setCharSet(dbConfigString[0]);
                dbConfigParam.setPageSize(Integer.valueOf(dbConfigString[1]));
                dbConfigParam.setCaseSensitive(Boolean.valueOf(dbConfigString[2]));
                return dbConfigParam;
            }
        }
        return null;
    }
    
    @Override
    public boolean estimateCheckSql(long id,String sql) {
        // Splits sql into statements and parses each with the bundled Parser, throwing the first
        // parse error. From the second statement on, a leading ";" left by the split is removed.
        // If splitting fails or yields nothing, the whole text is parsed as one statement.
        recordTime(id);
        List<String> sqls=null;
        try {
        	sqls = SQLUtil.parseSqls(new StringReader(sql));
        } catch (Throwable e) {
		}
        if(sqls==null||sqls.size()==0) {
        	try {
        		Parser p=new Parser();
                p.parse(sql);
                return true;
            } catch (Exception e) {
                throw newShowableException(e);
            }
        }
        for (int i = 0; i < sqls.size(); i++) {
			String sql1=sqls.get(i);
			if(i>0 && sql1.startsWith(";")) {
				sql1=sql1.substring(1);
			}
			try {
        		Parser p=new Parser();
                p.parse(sql1);
            } catch (Exception e) {
                throw newShowableException(e);
            }
		}
        return true;
    }

	@Override
	public String getSourceDDL(DtsModeType type, long pluginId, BaseItem item) {
        // Fills the source definition from the live source session and returns it.
        recordTime(pluginId);
	    IPluginer pluginer = getPluginer(pluginId);
	    BaseMetaData metaData= pluginer.getMetaData();
	    pluginer.getSourceService().fillDefinition(metaData.getSourceSession(), new TransformObject[] {item.getSourceObject()},true);
	    return item.getSourceObject().getDefinition();
	}
	
    @Override
    public String exportObjects(DtsModeType dtsModeType, long pluginId, String fileName,TaskFilter filter) {
        // Exports the object list for the task filter. An empty file name becomes
        // "<mode>-objects-<id>.txt", where the mode word is transform, estimate or compare.
        recordTime(pluginId);
        Paths paths = getPluginer(pluginId).getMetaData().getPaths();
        if(StringUtil.isEmpty(fileName)){
            fileName =  new StringBuilder("transform-objects-").append(pluginId).append(".txt").toString();
            if(dtsModeType==DtsModeType.ESTIMATE) {
                fileName= new StringBuilder("estimate-objects-").append(pluginId).append(".txt").toString();
            }else if(dtsModeType==DtsModeType.COMPARE) {
                fileName= new StringBuilder("compare-objects-").append(pluginId).append(".txt").toString();
            }
        }
        return doExport(dtsModeType, pluginId, fileName, (filePath)->{
            ReportGenerator.exportObject(getPluginType(dtsModeType), paths, filePath,filter);
            return true;
        });
    }
    
    @Override
    public String estimateExportResult(long pluginId, String fileName,TaskFilter filter) {
        // An empty file name becomes "estimate-result-<id>.zip".
        recordTime(pluginId);
        Paths paths = getPluginer(pluginId).getMetaData().getPaths();
        if(StringUtil.isEmpty(fileName)){
            fileName = new StringBuilder("estimate-result-").append(pluginId).append(".zip").toString();
        }
        return doExport(DtsModeType.ESTIMATE, pluginId, fileName, (filePath)->{
            ReportGenerator.exportEstimateResult(paths, filePath,filter);
            return true;
        });
    }

    private String doExport(DtsModeType dtsModeType, long pluginId, String fileName,
            ExportFunction<String,Boolean> fun) {
        // Shared export step. The file goes to "<repo>/<MODE>/<id>/download/<fileName>", and the
        // name must resolve inside that download folder, so "../x" is refused. An existing file is
        // deleted, and unless the name ends in ".zip" an empty file is created before fun writes
        // to the canonical path. Returns the path relative to the repository root. On failure the
        // message is "page expired" when the download folder is missing, and the error's own
        // message otherwise.
        String downloadPath = new StringBuilder(String.valueOf(this.getSubUploadPath(dtsModeType))).append(SystemUtil.FILE_SEPARATOR).append(pluginId).append(SystemUtil.FILE_SEPARATOR).append("download").toString();
        String downLoadFilePath = new StringBuilder(downloadPath).append(SystemUtil.FILE_SEPARATOR).append(fileName).toString();
        File file = new File(new StringBuilder(String.valueOf(PathUtil.getDtsRepoPath())).append(downLoadFilePath).toString());
        File downloadDir = new File(new StringBuilder(String.valueOf(PathUtil.getDtsRepoPath())).append(downloadPath).toString());
        try{
            String downloadDirPath = downloadDir.getCanonicalPath() + File.separator;
            if(!file.getCanonicalPath().startsWith(downloadDirPath)){
                throw new ShowableException("文件名无效!");
            }
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            if(file.exists()){
                FileUtil.delete(file);
            }
            if(!fileName.endsWith(".zip")){
                file.createNewFile();
            }
            fun.export(file.getCanonicalPath());
            return downLoadFilePath ;
        }catch(Throwable e){
            if(!file.getParentFile().exists()){
                throw new ShowableException("页面已过期,无法提供导出!");
            }
            else{
                throw new ShowableException(e.getMessage());
            }
        }
    }

    @Override
    public String exportReport(DtsModeType dtsModeType, long pluginId, boolean html,boolean containDetail) {
        // The report name is "<mode>-report-<id>" with ".html" or ".xlsx". Message bundles are
        // registered before the report is generated.
        recordTime(pluginId);
        Paths paths =  getPluginer(pluginId).getMetaData().getPaths();
        String suffer = ".html";
        if(!html)
            suffer = ".xlsx";
        String htmlName = new StringBuilder("transform-report-").append(pluginId).append(suffer).toString();
        if(dtsModeType == DtsModeType.ESTIMATE){
            htmlName = new StringBuilder("estimate-report-").append(pluginId).append(suffer).toString();
        }
        if(dtsModeType == DtsModeType.COMPARE){
            htmlName = new StringBuilder("compare-report-").append(pluginId).append(suffer).toString();
        }
        return doExport(dtsModeType, pluginId, htmlName, (filePath)->{
            
            Messages.registerResource("/com/norrolix/tool/resource/i18n/dts/messages");
            Messages.registerResource("/com/norrolix/tool/resource/i18n/base/messages");
            Messages.registerResource("/com/norrolix/tool/resource/i18n/messages");
            ReportGenerator.exportReport(getPluginType(dtsModeType), paths, filePath,containDetail, html);
            return true;
        });
    }

    @Override
    public String getLog(DtsModeType type, long id, boolean readError, int maxLogSize) {
        // With readError, returns the error entries of the log, limited by maxLogSize. Otherwise
        // returns up to maxLogSize of the log text, adding "..." when the file is longer. Any
        // failure returns "read error!".
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        try {
            String logFilePath = pluginer.getMetaData().getPaths().getLogPath();
            File file = new File(logFilePath);
            if (readError) {
                StringWriter writer = new StringWriter();
                DtsLogReader.readErrorLog(logFilePath, writer, maxLogSize);
                return writer.toString();
            }
            return new StringBuilder(String.valueOf(FileUtil.readText(file, "utf-8", maxLogSize)))
                    .append(file.length() > maxLogSize ? "..." : "").toString();
        } catch (Throwable e) {
            // 默默的
            return "read error!";
        }
    }
    
    @Override
    public String exportLog(DtsModeType type, long id, int logType) {
        // logType 0 copies the whole log as "<src>_<dest>_<id>.log", 1 writes its error entries as
        // "<src>_<dest>_<id>_ERROR.log", and 2 writes the error SQL as
        // "<src>_<dest>_<id>_ERROR.sql".
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        
        String fileName= new StringBuilder(String.valueOf(DataSourceType.getTypeName(pluginer.getSourceType()))).append("_")
                .append(DataSourceType.getTypeName(pluginer.getDestType())).append("_").append(id)
                .append(logType == 0 ? "" : "_ERROR").append(logType == 2 ? ".sql" : ".log").toString();
        
        return doExport(type, id, fileName, (filePath)->{
            String logFilePath = pluginer.getMetaData().getPaths().getLogPath();
            if(logType == 0){
                FileUtil.copy(new File(logFilePath), new File(filePath));
            }
            else{
                OutputStreamWriter writer = null;
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(new File(filePath));
                    writer = new OutputStreamWriter(out, "utf-8");
                    if (logType == 1) {
                        DtsLogReader.readErrorLog(logFilePath, writer, -1);
                    } else if (logType == 2) {
                        DtsLogReader.readErrorSql(logFilePath, writer);
                    }
                } finally {
                    // the writer goes first so its buffer reaches the file
                    MiscUtil.close(writer);
                    MiscUtil.close(out);
                }
            }
            return true;
        }); 
    }

    /**
     * Any other mode falls back to TRANSFORM.
     */
    private PluginType getPluginType(DtsModeType type) {
        switch (type) {
            case TRANSFORM:
                return PluginType.TRANSFORM;
            case ESTIMATE:
                return PluginType.ESTIMATE;
            case COMPARE:
                return PluginType.COMPARE;
			default:
				break;
        }
        return PluginType.TRANSFORM;
    }

    @Override
    public BaseSummary[] getSummarys(DtsModeType type, long id) {
        // Reads the summary records for the mode and labels each one: transform by task type name,
        // estimate and compare by item type name.
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        List<BaseLogData> datas = ReportGenerator.getSummarys(getPluginType(type),
                pluginer.getMetaData().getPaths());
        List<BaseSummary> summarys = new ArrayList<>();
        BaseSummary summary = null;
        for (BaseLogData data : datas) {
            summary = (BaseSummary) data;
            if(type == DtsModeType.TRANSFORM){
                summary.setShowKey(Globals.getTaskTypeName(summary.getKey()));
            }
            else if(type==DtsModeType.COMPARE){
                summary.setShowKey(Globals.getItemTypeName(summary.getKey(),false));
            }
            else{
                summary.setShowKey(Globals.getItemTypeName(summary.getKey(),false));
            }
            summarys.add(summary);
        }
        return summarys.toArray(new BaseSummary[0]);
    }

    /**
     * Converts the client filters into one TaskFilter. Filter type 2 sets the task name, 1 the
     * status, 101 the result, 102 the item types and 103 the task type (-1 when empty). An empty
     * value clears status and result. A null list gives null.
     */
    private TaskFilter getTaskFilter(List<BaseShowableTaskFilter> filters) {
        TaskFilter taskFilter = null;
        if(filters != null){
            taskFilter = new TaskFilter();
            for(BaseShowableTaskFilter filter : filters){
                if(filter.getFilterType() == 2){
                    taskFilter.setTaskName(filter.getFilterValue());
                }
                if(filter.getFilterType() == 1){
                    taskFilter.setTaskStatusList(StringUtil.isEmpty(filter.getFilterValue()) ? null : Arrays.asList(Integer.parseInt(filter.getFilterValue())));
                }
                if(filter.getFilterType() == 101){
                    taskFilter.setResultList(StringUtil.isEmpty(filter.getFilterValue()) ? null : Arrays.asList(Integer.parseInt(filter.getFilterValue())));
                }
                if(filter.getFilterType() == 102){
                    taskFilter.setItemTypeList(filter.getItemTypeList(filter.getFilterType(),filter.getFilterValue()));
                }
                if(filter.getFilterType() == 103){
                    taskFilter.setTaskType(StringUtil.isEmpty(filter.getFilterValue()) ? -1 : Integer.parseInt(filter.getFilterValue()));
                }
            }
            return taskFilter;
        }
        return taskFilter;
    }

    /**
     * Builds the client view of a stored task. A non-empty error replaces the warning as the
     * message. For task type 1, the log's analysis failures (up to 100, joined with "<br/>")
     * replace it again; for type 16, the destination table's full name is added. Estimate and
     * compare add the result text and item details, and compare also adds the item and the diff
     * row counts. Transform adds only a task type name.
     */
    private DtsShowableTask getDtsShowableTask(IPluginer pluginer,StorageTask storageTask){
        DtsShowableTask task = new DtsShowableTask();
        task.setTaskName(storageTask.getTaskName());
        task.setTaskStatus(TaskStatus.newByIndex(storageTask.getTaskStatus()));
        task.setTaskType(storageTask.getTaskType());
        String warn = storageTask.getWarn();
        if(warn != null){
            warn = StringUtil.trim(warn);
        }
        if(StringUtil.isNotEmpty(warn)){
            task.setExecutorMsg(storageTask.getWarn());
        }
        String error = storageTask.getError();
        if(error != null){
            error = StringUtil.trim(error);
        }
        if(StringUtil.isNotEmpty(error)){
            task.setExecutorMsg(error);
            if(task.getTaskType() == 1){
                try {
                    String detail = DtsLogReader.getErrorAnalytables(pluginer.getMetaData().getPaths().getLogPath(), 100, "<br/>");
                    if(StringUtil.isNotEmpty(detail)){
                        task.setExecutorMsg(new StringBuilder("以下对象分析失败:<br/>").append(detail).toString());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            else if(task.getTaskType() == 16){
                task.setFullTableName(pluginer.getDestDialect().getFullObjectName(storageTask.getItem().getDestTable()));
            }
        }
        task.setCopyRows(storageTask.getCopyRows());
        if(pluginer.getPluginType() == PluginType.ESTIMATE&&storageTask.getItem()!=null){
            task.setResult(storageTask.getResult());
            task.setResultStr(IPluginPageConstant.getEstimateResultStr(storageTask.getResult()));
            task.setItemType(storageTask.getItem().getItemType());
            task.setEstimateStatistic(((EstimateItem)storageTask.getItem()).getEstimateStatistic());
            task.getEstimateStatistic().setObjectName(storageTask.getItem().getSourceObjectName());
            task.getEstimateStatistic().setSchemaName(storageTask.getItem().getSourceSchema());
        }else if(pluginer.getPluginType() == PluginType.TRANSFORM){
            task.setTaskTypeName(Globals.getTaskTypeName(storageTask.getTaskType()));
        }else if(pluginer.getPluginType() == PluginType.COMPARE&&storageTask.getItem()!=null){
            task.setResult(storageTask.getResult());
            task.setResultStr(IPluginPageConstant.getDiffTypeStr(storageTask.getResult()));
            try {
				BaseItem item = storageTask.getItem();
				// With Constant.CLEAR_ITEM set, the item is refilled from the database before it
				// is sent. Any failure is ignored and the item is sent as it is.
				if (Constant.CLEAR_ITEM) {
					try {
						pluginer.fillItem(item, item.getTransformStrategies());
					} catch (Exception e) {
					}
				}
			} catch (Throwable e) {
			}
            task.setItem(storageTask.getItem());
            task.setDataDiffRowCount(storageTask.getDataDiffRowCount());
            task.setDefineDiffRowCount(storageTask.getDefineDiffRowCount());
            task.setItemType(storageTask.getItem().getItemType());
            task.setTaskTypeName(Globals.getTaskTypeName(storageTask.getTaskType()));
        }
        return task;
    }
    

    @Override
    public List<Object> getFailTasks(DtsModeType type,long id, long pageSize, long pageNum,
            List<BaseShowableTaskFilter> filters) {
        // Returns a list of three: the total number of failed tasks matching the filter, the page
        // of task views, and the reader's task id list.
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        FailTaskReader reader = new FailTaskReader(pluginer.getMetaData().getPaths().getFailTaskDirectoryPath(),
                pluginer.getMetaData().getPaths().getFailTaskPath());
        List<StorageTask> storageTasks = reader.readFilterTasks(pageNum, pageSize, this.getTaskFilter(filters));
        List<DtsShowableTask> tasks=new ArrayList<>();
        DtsShowableTask task = null;
        for(StorageTask storageTask : storageTasks){
            task = getDtsShowableTask(pluginer,storageTask);
            tasks.add(task);
        }
        List<Object> resultList = new ArrayList<>();
        resultList.add(reader.getTotal());
        resultList.add(tasks);
        resultList.add(reader.getTaskIdList());
        return resultList;
    }

    @Override
    public long getFailTaskCount(DtsModeType type,long id, List<BaseShowableTaskFilter> filters) {
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        FailTaskReader reader = new FailTaskReader(pluginer.getMetaData().getPaths().getFailTaskDirectoryPath(),
                pluginer.getMetaData().getPaths().getFailTaskPath());
        // The index is built explicitly because no page is read before getTotal is called.
        reader.buildIndex();
        return reader.getTotal();
    }

    @Override
    public List<Object> getTasks(DtsModeType type, long id, long pageSize, long pageNum,
            List<BaseShowableTaskFilter> filters) {
        // Returns the same three-part result as getFailTasks, over finished and failed tasks
        // together.
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        MultiTaskReader reader = new MultiTaskReader(pluginer.getMetaData().getPaths().getFinishTaskDirectoryFilePath(),
                pluginer.getMetaData().getPaths().getFinishTaskPath(),
                pluginer.getMetaData().getPaths().getFailTaskDirectoryPath(),
                pluginer.getMetaData().getPaths().getFailTaskPath());
        List<StorageTask> storageTasks = reader.readFilterTasks(pageNum, pageSize, this.getTaskFilter(filters));
        List<DtsShowableTask> tasks=new ArrayList<>();
        DtsShowableTask task = null;
        for(StorageTask storageTask : storageTasks){
            task = getDtsShowableTask(pluginer,storageTask);
            tasks.add(task);
        }
        List<Object> resultList = new ArrayList<>();
        resultList.add(reader.getTotal());
        resultList.add(tasks);
        resultList.add(reader.getTaskIdList());
        return resultList;
    }

	@Override
	public List<Object> getAllObjectStrategys(DtsModeType type, long id) {
	    // Works in compare mode only; other modes get null. Initialises the comparator's type-wide
	    // strategies, then returns [all object strategies, per-object strategy map].
	    recordTime(id);
	    IPluginer pluginer = getPluginer(id);
	    if(type!=DtsModeType.COMPARE) {
	    	return null;
	    }
	    ((ComparatorMetaData)pluginer.getMetaData()).initCompareTypeAll(pluginer.getDialectAdapter());
	    Set<TransformStrategy> strategies = ((ComparatorMetaData)pluginer.getMetaData()).getAllOjectStrategys(pluginer.getDialectAdapter());
	    Map<TransformStrategy, Set<TransformStrategy>> map = ((ComparatorMetaData)pluginer.getMetaData()).getObjStrategyMap();
		return Arrays.<Object>asList(strategies,map);
	}

	/**
	 * Sets or removes COMPARE_IGNORE_CASE on the comparator's type-wide strategies, creating the
	 * set when it is missing. The comparator then reports object existence, and items reported
	 * with type 3 are checked and appended to the "O" list.
	 */
	public void compareAddItems(long id, boolean ignoreCase) {
		recordTime(id);
		IPluginer comparator = getPluginer(id);
		Set<TransformStrategy> strategies = ((ComparatorMetaData) comparator.getMetaData()).getCompareTypeAllStrategies();
		if(strategies == null) {
			strategies = new HashSet<TransformStrategy>();
			((ComparatorMetaData) comparator.getMetaData()).setCompareTypeAllStrategies(strategies);
		}
		if(ignoreCase) {
			strategies.add(TransformStrategy.COMPARE_IGNORE_CASE);
		}else {
			strategies.remove(TransformStrategy.COMPARE_IGNORE_CASE);
		}
		List<BaseItem> addItems = new ArrayList<>();
		((BaseComparator) comparator).compareObjExist(1, (type, item) -> {
			if(type != 3) {
				return true;
			}
			item.setChecked(true);
			addItems.add(item);
			return true;
		});
		doAddCompareItems(comparator, addItems);
	}
	
	/**
	 * Lists one side's objects for picking. The first call loads all objects from the database and
	 * caches them as items whose ids are their positions. Later calls reuse the cache until
	 * compareAddSourceDestItem clears it. Returns [filtered count, requested page, distinct item
	 * types of all objects].
	 */
	public List<Object> compareGetSelectableObjects(long id, boolean isSourceSchemaTree, TransformObjectFilter filter, long pageSize, long pageNum) {
		recordTime(id);
		IPluginer comparator = getPluginer(id);
		IDbService service = isSourceSchemaTree ? comparator.getSourceService(): comparator.getDestService();
		Session session = isSourceSchemaTree ? comparator.getMetaData().getSourceSession(): comparator.getMetaData().getDestSession();
		// 总共的对象属性
		final int totalItemType = isSourceSchemaTree ? -100: -200;
		List<BaseItem> totalItems = getTotalItems(comparator, totalItemType);
		if(totalItems == null || totalItems.size() == 0) {
			totalItems = new ArrayList<>();
			List<TransformObject> totalObjects = comparator.getAllObjects(service, session, isSourceSchemaTree);
			int index = 0;
			BaseItem item = null;
			for (TransformObject obj : totalObjects) {
				item = new BaseItem();
				item.setId(index);
				item.setSourceSchema(obj.getSchemaName());
				item.setSourceObject(obj);
				totalItems.add(item);
				index++;
			}
			setTotalItems(comparator, totalItemType, totalItems);
		}
		List<BaseItem> filterItems = new ArrayList<>();
		List<Integer> itemTypes = new ArrayList<>();
		for (BaseItem item : totalItems) {
			if (!Globals.isFiltered(item.getSourceObject(), filter)) {
				filterItems.add(item);
			}
			if(!itemTypes.contains(item.getItemType())){
				itemTypes.add(item.getItemType());
			}
		}
		return Arrays.asList(
				filterItems.size(),
				page(filterItems, pageSize, pageNum),
				itemTypes);
	}
	
	/**
	 * A null selection removes every compare item. Otherwise items are removed by matching id.
	 */
	public void compareRemoveObjects(long id, List<BaseItem> selected) {
		recordTime(id);
		IPluginer comparator = getPluginer(id);
		List<BaseItem> existItems = getTotalItems(comparator, -1);
		if (selected == null) {
			existItems.clear();
			return;
		}
		l1: for (BaseItem element : selected) {
			for (BaseItem exist : existItems) {
				if (element.getId() == exist.getId()) {
					existItems.remove(exist);
					// The labelled continue leaves the inner loop right after remove, so iteration
					// does not go on over a list that was just changed.
					continue l1;
				}
			}
		}
	}
	
	/**
	 * Collects the checked objects of one side's pick list and lets the comparator add compare
	 * items for them to the "O" list. That pick list is then dropped, so the next listing reloads
	 * it. Throws when nothing is checked.
	 */
	public void compareAddSourceDestItem(long id, boolean source, boolean asynAddDest, boolean ignoreCase) {
		recordTime(id);
		BaseComparator comparator = (BaseComparator) getPluginer(id);
		List<BaseItem> existCompareItems = getTotalItems(comparator, -1);
		List<BaseItem> totalSelectItems = getTotalItems(comparator, source ? -100: -200);
		List<TransformObject> selectedObjects = new ArrayList<>();
		for (BaseItem item : totalSelectItems) {
			if(item.isChecked()) {
				selectedObjects.add(item.getSourceObject());
			}
		}
		if(selectedObjects.size() == 0) {
			throw new ShowableException("没有选择对象!");
		}
		comparator.addSourceDestCompareItem(source, asynAddDest, ignoreCase, existCompareItems, selectedObjects);
		setTotalItems(comparator, source ? -100: -200, null);
	}
	
	/**
	 * Stores items as the "O" list when none exists or it is empty; otherwise appends them to the
	 * existing list.
	 */
	private void doAddCompareItems(IPluginer comparator, List<BaseItem> items) {
		final List<BaseItem> totalItems = getTotalItems(comparator, -1);
		if (totalItems == null || totalItems.isEmpty()) {
			setTotalItems(comparator, -1, items);
		} else {
			totalItems.addAll(items);
		}
	}
	
	/**
	 * Reads the stored diff data and returns [total, current page rows, item]. The filter returns
	 * true for a diff of another result type (unless resultType is -1), or for one whose source
	 * and destination full names both differ from the item's.
	 */
	public List<Object> compareGetDiffDatas(long id, DtsShowableTask task, int resultType, String detailFilter, String sourceCompareCols, String destCompareCols, long pageSize, long pageNum) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		String dataPath = pluginer.getMetaData().getPaths().getCompareDataPath();
		BaseItem item = task.getItem();
		try {
			CompareDataCallback callback = new CompareDataCallback((BaseComparator) pluginer, (CompareItem) item, pageNum, pageSize, resultType, detailFilter,sourceCompareCols, destCompareCols);
			DataReader.DataFilter filter = new DataReader.DataFilter() {
				@Override
				public boolean filter(BaseLogData data) throws Throwable {
					CompareDiff diff = (CompareDiff) data;
					if ((resultType != -1 && diff.getType() != resultType)
							|| (!StringUtil.equals(
									TransformObject.getFullObjectName(null, diff.getSourceSchema(), diff.getSource()),
									item.getSourceObject().getFullObjectName())
									&& !StringUtil.equals(
											TransformObject.getFullObjectName(null, diff.getDestSchema(), diff.getDest()),
											item.getDestObject().getFullObjectName())))
						return true;
					return false;
				}
			};
			DataReader.readDatas(dataPath, new DataReader.DataFilter[] { filter }, callback, Constant.COMPRESS_DIFF_DATA);
			return Arrays.asList(callback.getTotal(), callback.getCurDatas(), item);
		} catch (Throwable e) {
			throw newShowableException(e);
		}
	}
	
	public CompareProp[] compareGetCompareProps(long id, DtsShowableTask task) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		BaseItem item = task.getItem();
		CompareProp[] props = ((BaseComparator)pluginer).getCompareProps(item);
		return props;
	}
	
	/**
	 * Maps each strategy's ordinal to the message "dts.transformstrategy.name.<name in lower
	 * case>", so COMPARE_IGNORE_CASE uses "dts.transformstrategy.name.compare_ignore_case". A null
	 * array gives an empty map.
	 */
	public Map<Integer, String> getStrategyNameMap(DtsModeType type, long id, TransformStrategy [] strategies){
		recordTime(id);
		Map<Integer, String> map = new HashMap<Integer, String>();
		if(strategies == null) {
			return map;
		}
		for (TransformStrategy strategy : strategies) {
			map.put(strategy.ordinal(), Messages.getMessage(new StringBuilder("dts.transformstrategy.name.").append(strategy.name().toLowerCase()).toString()));
		}
		return map;
	}

	/**
	 * Counts the error rows for tableName, optionally only those whose table name contains filter,
	 * ignoring case. Any failure gives 0.
	 */
	public long transformGetErrorDataCount(long pluginId, String tableName, String filter) {
		recordTime(pluginId);
		IPluginer pluginer = getPluginer(pluginId);
		Paths paths = pluginer.getMetaData().getPaths();
		try {
			List<ErrorData> datas = DataReader.getErrorDatas(
					paths.getErrorDataPath(),
					paths.getFldrBadPath(),
					paths.getFldrLogPath(), tableName,
					new DataReader.DataCallback() {
						public void readData(BaseLogData data) throws Throwable {
						}
					});
			if (StringUtil.isNotEmpty(filter)) {
				List<ErrorData> newDatas = new ArrayList<>();
				for (ErrorData data : datas) {
					if (data.getTableName().toLowerCase().contains(filter.toLowerCase())) {
						newDatas.add(data);
					}
				}
				datas = newDatas;
			}
			return datas.size();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Returns the same rows, paged: page 3 of 20 gives rows 40 to 59, or fewer at the end. Any
	 * failure, including a start past the end, becomes a displayable exception.
	 */
	public List<ShowableErrorData> transformGetErrorDatas(long pluginId, String tableName, String filter, long pageSize, long curPageNumber){
		recordTime(pluginId);
		IPluginer pluginer = getPluginer(pluginId);
		Paths paths = pluginer.getMetaData().getPaths();
		try{
			List<ErrorData> datas = DataReader.getErrorDatas(
					paths.getErrorDataPath(),
					paths.getFldrBadPath(),
					paths.getFldrLogPath(), tableName,
					new DataReader.DataCallback() {
						public void readData(BaseLogData data) throws Throwable {
						}
					});
			if(StringUtil.isNotEmpty(filter)){
				List<ErrorData> newDatas = new ArrayList<>();
				for (ErrorData data : datas) {
					if(data.getTableName().toLowerCase().contains(filter.toLowerCase())){
						newDatas.add(data);
					}
				}
				datas = newDatas;
			}
			if(datas.size() == 0) {
				return new ArrayList<ShowableErrorData>();
			}
			int start = (int)((curPageNumber - 1) * pageSize);
			int end = start + (int)pageSize;
			if(end >= datas.size()){
				return getShowableErrorData(datas.subList(start, datas.size()));
			}
			return getShowableErrorData(datas.subList(start, end));
		}catch(Throwable e){
			throw new ShowableException(e.getMessage());
		}
	}
	
	/**
	 * Returns null for a null or empty list.
	 */
	private List<ShowableErrorData> getShowableErrorData(List<ErrorData> errorDataList){
		if (errorDataList != null && errorDataList.size() != 0) {
			List<ShowableErrorData> showableErrorDatas = new ArrayList<>();
			for (ErrorData data : errorDataList) {
				ShowableErrorData showableErrorData = new ShowableErrorData();
				showableErrorData.setDataRow(data.getDataRow());
				showableErrorData.setException(data.getException());
				showableErrorData.setTableName(data.getTableName());
				showableErrorDatas.add(showableErrorData);
			}
			return showableErrorDatas;
		}
		return null;
	}
	
	
	/**
	 * Writes the error data for tableName into a folder named like the zip without its extension.
	 * The folder's files are then zipped into the export file and the folder is deleted. isFile
	 * chooses exportErrorDataFile over exportErrorDatas.
	 */
	public String transformExportErrorData(long pluginId, String tableName, boolean isFile) {
		recordTime(pluginId);
		IPluginer pluginer = getPluginer(pluginId);
		Paths paths = pluginer.getMetaData().getPaths();
		String fileName = new StringBuilder("transform_error_data_").append(DateUtil.getDate("yyyy_MM_dd_HH_mm_ss")).append(".zip").toString();
		return doExport(DtsModeType.TRANSFORM, pluginId, fileName, filePath -> {
			Messages.registerResource("/com/norrolix/tool/resource/i18n/dts/messages");
			Messages.registerResource("/com/norrolix/tool/resource/i18n/base/messages");
			Messages.registerResource("/com/norrolix/tool/resource/i18n/messages");
			String exportToDir = filePath.substring(0, filePath.lastIndexOf("."));
			File directory = new File(exportToDir);
			if (!directory.exists()) {
				directory.mkdirs();
			}
			if(isFile) {
				DataReader.exportErrorDataFile(paths.getErrorDataPath(), paths.getFldrBadPath(),
						paths.getFldrLogPath(), tableName, exportToDir);
			}else {
				DataReader.exportErrorDatas(paths.getErrorDataPath(), paths.getFldrBadPath(),
						paths.getFldrLogPath(), tableName, exportToDir, null);
			}
			ZipUtil.zip(directory.listFiles(), filePath);
			FileUtil.delete(directory);
			return true;
		});
	}
	
	/**
	 * diffType 1 writes "update" SQL, 0 "create" and 2 "delete". Any other value leaves the word
	 * empty, as in "comparediff--sqls-7.sql".
	 */
	public String compareExportObjDiffSqls(long id, List<Integer> selectIds, int diffType) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		BaseMetaData metaData = pluginer.getMetaData();
		Paths paths = metaData.getPaths();
		String successDirectoryPath = paths.getFinishTaskDirectoryFilePath();
		String successTaskFilePath = paths.getFinishTaskPath();
		String directoryPath = paths.getFailTaskDirectoryPath();
		String taskFilePath = paths.getFailTaskPath();
		MultiTaskReader taskReader = new MultiTaskReader(successDirectoryPath, successTaskFilePath, directoryPath, taskFilePath);
		String sqlType = "";
		if (diffType == 1) {
			sqlType = "update";
		} else if (diffType == 0) {
			sqlType = "create";
		} else if (diffType == 2) {
			sqlType = "delete";
		}
		String fileName = new StringBuilder("comparediff-").append(sqlType).append("-sqls-").append(id).append(".sql").toString();
		return doExport(DtsModeType.COMPARE, id, fileName, filePath -> {
			ReportGenerator.exportCompareObjDiffSqls(pluginer, diffType, taskReader, selectIds, filePath);
			return true;
		});
	}
	
	/**
	 * Exports the diff rows of one compare item to "comparediff-datas-<id>.xls". It uses a compare
	 * task set up with the item's column maps and the global ROWID setting.
	 */
	public String compareExportDiffData(long id, DtsShowableTask task, int resultType, String detailFilter) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		BaseItem item = task.getItem();
		String fileName = new StringBuilder("comparediff-datas-").append(id).append(".xls").toString();
		return doExport(DtsModeType.COMPARE, id, fileName, filePath -> {
			String dataPath = pluginer.getMetaData().getPaths().getCompareDataPath();
			BaseCompareDataTask compareDataTask = ((BaseComparator) pluginer).createCompareDataTask(item);
			compareDataTask.setUseRowId(Constant.COMPARE_USE_ROWID);
			if (((CompareItem) item).getDataConfig() != null) {
				compareDataTask.setCompareColumns(((CompareItem) item).getDataConfig().getColumnsMaps());
			}
			DataReader.exportCompareDatas(dataPath, filePath, resultType, (BaseComparator) pluginer,
					compareDataTask, item);
			return true;
		});
	}
	
	/**
	 * Builds one row per destination column, pairing the source and destination value details by
	 * position; a side with fewer values gives null at that position. Each value is converted and
	 * hashed through one compare task created on first use. A row's result is 1 when both details
	 * exist and their MD5 strings are equal, and 2 otherwise.
	 */
	public List<CompareRow> compareGetCompareRows(long id, CompareItem comparatorItem, CompareDiff diff){
		recordTime(id);
		IPluginer comparator = getPluginer(id);
		BaseCompareDataTask compareDataTask = null;
		try {
			List<Column> sourceColumns = new ArrayList<>();
			List<Column> destColumns = new ArrayList<>();
			for (CompareColumnMap compareColumnMap : comparatorItem.getDataConfig().getColumnsMaps()) {
				sourceColumns.add(compareColumnMap.getSource());
				destColumns.add(compareColumnMap.getDest());
			}
			CompareValueDetail[] sourceComparatorValues = getCompareValueDetails(true ,sourceColumns, diff);
			CompareValueDetail[] destComparatorValues = getCompareValueDetails(false ,destColumns, diff);
			List<CompareRow> comparatorRows = new ArrayList<>();
			int destColumnCount = destColumns.size();
			CompareRow comparatorRow;
			CompareValueDetail sourceComparatorValue;
			CompareValueDetail destComparatorValue;
			for (int i = 0; i < destColumnCount; i++) {
				comparatorRow = new CompareRow();
				sourceComparatorValue = (i >= sourceComparatorValues.length) ? null : sourceComparatorValues[i];
				destComparatorValue = (i >= destComparatorValues.length) ? null : destComparatorValues[i];
				if (compareDataTask == null)
					compareDataTask = ((BaseComparator) comparator).createCompareDataTask(comparatorItem);
				if (sourceComparatorValue != null) {
					initCompareValueDetail(true, compareDataTask, comparatorItem, sourceComparatorValue,
							destComparatorValue == null ? null : destComparatorValue.getColumn());
				}
				if (destComparatorValue != null) {
					initCompareValueDetail(false, compareDataTask, comparatorItem, destComparatorValue,
							sourceComparatorValue == null ? null : sourceComparatorValue.getColumn());
				}
				comparatorRow.setSourceComparatorValue(sourceComparatorValue);
				comparatorRow.setDestComparatorValue(destComparatorValue);
				if (sourceComparatorValue != null && destComparatorValue != null && StringUtil
						.equals(sourceComparatorValue.getMd5Value(), destComparatorValue.getMd5Value())) {
					comparatorRow.setComparatorResult(1);
				} else {
					comparatorRow.setComparatorResult(2);
				}
				comparatorRows.add(comparatorRow);
			}
			return comparatorRows;
		} catch (Exception e) {
			throw newShowableException(e);
		} 
	}

	/**
	 * Attaches the i-th column to the i-th detail of the chosen side and returns that side's
	 * detail array. A missing side gives an empty array.
	 */
	public CompareValueDetail[] getCompareValueDetails(boolean isSourceSchemaTree, List<Column> columns, CompareDiff diff) {
		CompareValueDetail[] rows;
		CompareObject co = isSourceSchemaTree ? diff.getSourceDetail(): diff.getDestDetail(); 
		if (co == null) {
			return new CompareValueDetail[0];
		}
		int columnCount = columns.size();
		rows = co.getDetails();
		for (int i = 0; i < columnCount; i++) {
			if (i >= rows.length || rows[i] == null)
				continue;
			rows[i].setColumn(columns.get(i));
		}
		return rows;
	}
	
	/**
	 * Loads the missing value details for both sides of diff through a compare task for the item,
	 * and returns the same diff.
	 */
	public CompareDiff compareFillCompareObjectDetail(long id, CompareDiff diff, BaseItem comparatorItem) {
		recordTime(id);
		IPluginer comparator = getPluginer(id);
		BaseCompareDataTask compareDataTask = null;
		compareDataTask = ((BaseComparator) comparator).createCompareDataTask((CompareItem) comparatorItem);
		
		if (diff.getSourceDetail() != null) {
			fillCompareObjectDetail(true, comparator, compareDataTask, diff.getSourceDetail());
		}
		if (diff.getDestDetail() != null) {
			fillCompareObjectDetail(false, comparator, compareDataTask, diff.getDestDetail());
		}
		return diff;
	}

	/**
	 * Skips objects whose details are already loaded. A load failure is printed and leaves the
	 * details unset.
	 */
	private void fillCompareObjectDetail(boolean isSourceSchemaTree, IPluginer comparator,
			BaseCompareDataTask compareDataTask, CompareObject co) {
		if (co == null || co.getDetails() != null) {
			return;
		}
		if (compareDataTask == null) {
			return;
		}

		Session session = isSourceSchemaTree ? comparator.getMetaData().getSourceSession() : comparator.getMetaData().getDestSession();
		try {
			compareDataTask.fillCompareObjectDetailByRowId(isSourceSchemaTree, session, new CompareObject[] { co });
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Record type 1 converts the raw value against the mapped column and stores its string form
	 * and its MD5. Type 2 shows the no-record reason as the raw value and hashes the compare
	 * value. Any other type shows the reason as both raw and compare value, with no hash.
	 */
	public void initCompareValueDetail(boolean isSourceSchemaTree, BaseCompareDataTask compareDataTask, CompareItem item,
			CompareValueDetail comparatorValue, Column mappingCol) throws SQLException {
		if (comparatorValue.getRecordType() == 1) {
			if (comparatorValue.getColumn() != null) {
				Object compareValue = compareDataTask.convertValue(isSourceSchemaTree, comparatorValue.getRawValue(),
						comparatorValue.getColumn(), mappingCol, item.getDataConfig());
				String md5Value = compareDataTask.getMD5String(compareValue);
				comparatorValue.setCompareValue(compareValue == null ? null : String.valueOf(compareValue));
				comparatorValue.setMd5Value(md5Value);
			}
		} else if (comparatorValue.getRecordType() == 2) {
			comparatorValue.setRawValue(comparatorValue.getNoRecordReasonStr());
			String md5Value = compareDataTask.getMD5String(comparatorValue.getCompareValue());
			comparatorValue.setMd5Value(md5Value);
		} else {
			comparatorValue.setRawValue(comparatorValue.getNoRecordReasonStr());
			comparatorValue.setCompareValue(comparatorValue.getNoRecordReasonStr());
		}
	}

    @Override
    public List<String> estimateGetSchemaList(long jobId) {
        // Returns the stored schema selection limited to schemas the source still has, in stored
        // order. A null selection stays null.
        recordTime(jobId);
        IPluginer pluginer = getPluginer(jobId);
        List<String> schemaList = ((EstimaterMetaData)pluginer.getMetaData()).getSchemaList();
        if (schemaList == null) return schemaList;
        List<String> totalSchemaList = getSchemas(DtsModeType.ESTIMATE, jobId, true, null, -1, -1);
        List<String> selectedSchemaList = new ArrayList<>();
        for (String schema : schemaList) {
            if (totalSchemaList.contains(schema)){
                selectedSchemaList.add(schema);
            }
        }
        return selectedSchemaList;
    }

    @Override
    public long getSchemaCount(DtsModeType dtsModeType, long id, String sfilter) {
        recordTime(id);
        List<String> schemas = getSchemas(DtsModeType.ESTIMATE, id, true, sfilter, -1, -1);
        if (sfilter == null) return schemas.size();
        return 0;

    }

    @Override
    public List<String> getSchemas(DtsModeType dtsModeType, long id, boolean source, String sfilter, long pageSize, long curPageNumber) {
        // Reads the schema names of the chosen side. A non-empty filter keeps names that contain
        // its trimmed text, ignoring case. The result is paged as in page().
        recordTime(id);
        IPluginer pluginer = getPluginer(id);
        IDbService transformService = source ? pluginer.getSourceService() : pluginer.getDestService();
        Session session = source ? pluginer.getMetaData().getSourceSession() : pluginer.getMetaData().getDestSession();
        String[] schemas = transformService.getSchemas(session);
        List<String> schemaList = null;
        if (sfilter != null && !CStringUtil.isEmpty(sfilter)) {
            schemaList = new ArrayList<>();
            for (String schema : schemas) {
                if (CStringUtil.containsIgnoreCase(schema, sfilter.trim())) schemaList.add(schema);
            }
        } else {
            schemaList = Arrays.asList(schemas);
        }
        return page(schemaList, pageSize, curPageNumber);
    }

    @Override
    public List<String> estimateSchemasSelect(long jobId, int pageIndex, int pageCount){
        // Returns the source schemas at positions pageIndex up to, but not including, pageCount.
        recordTime(jobId);
        List<String> schemaList = getSchemas(DtsModeType.ESTIMATE,jobId, true, null, -1, -1);
        List<String> result = new ArrayList<>();
        for (int i = pageIndex; i < pageCount; i++) {
            result.add(schemaList.get(i));
        }
        return result;
    }

    @Override
    public void estiamteSetSqlFilterSchemas(long jobId, List<String> newlist ){
        recordTime(jobId);
        IPluginer pluginer = getPluginer(jobId);
        ((EstimaterMetaData)pluginer.getMetaData()).setSchemaList(newlist);
    }

    @Override
    public BaseItem compareCheckCompareObjPage(long jobId) {
        recordTime(jobId);
        IPluginer pluginer = getPluginer(jobId);
        List<BaseItem> totalItems = getTotalItems(pluginer, -1);
        // first checked item that lacks a source or a destination object
        for (BaseItem item : totalItems) {
            if (item.isChecked() && (item.getSourceObject() == null || CStringUtil.isEmpty(item.getSourceObjectName()) || item.getDestObject() == null || CStringUtil.isEmpty(item.getDestObjectName()))) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void compareSortItemsByColNums(long jobId, boolean source) {
        // For the chosen side, fills in row counts still at -1 for item type 1 tables, ignoring
        // any errors, then sorts the "O" list in place. Collections.sort is stable, so items that
        // compare as equal keep their order.
        recordTime(jobId);
        IPluginer pluginer = getPluginer(jobId);
        List<BaseItem> totalItems = getTotalItems(pluginer, -1);
        IDbService dbService = source ? pluginer.getSourceService() : pluginer.getDestService();
        Session session = source ? pluginer.getMetaData().getSourceSession() : pluginer.getMetaData().getDestSession();
        for (BaseItem item : totalItems) {
            if (item.getItemType() != 1) {
                continue;
            }
            try {
                Table table = source ? item.getSourceTable() : item.getDestTable();
                if (table == null) continue;
                if (table.getRowCount() != -1) continue;
                dbService.fillTableCount(session, new Table[]{table});
            }catch (Throwable e){
            }
        }
        // tables with an unknown row count go last, the rest by row count descending
        Collections.sort(totalItems, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                CompareItem item1 = (CompareItem) o1;
                CompareItem item2 = (CompareItem) o2;

                if (item1.getItemType() != 1 && item2.getItemType() != 1) {
                    return 0;
                }
                long rownum1 = source ? (item1.getSourceTable() != null ? item1.getSourceTable().getRowCount() : -1) : (item1.getDestTable() != null ? item1.getDestTable().getRowCount() : -1);
                long rownum2 = source ? (item2.getSourceTable() != null ? item2.getSourceTable().getRowCount() : -1) : (item2.getDestTable() != null ? item2.getDestTable().getRowCount() : -1);
                // Items that are not tables rank with unknown-count tables, and two such items
                // compare as equal.
                if (item1.getItemType() != 1) {
                    rownum1 = -1;
                }
                if (item2.getItemType() != 1) {
                    rownum2 = -1;
                }
                if (rownum1 == -1 && rownum2 == -1) {
                    return 0;
                }
                if (rownum1 == -1) {
                    return 1;
                }
                if (rownum2 == -1) {
                    return -1;
                }
                return Long.compare(rownum2, rownum1);
            }
        });
    }

    @Override
    public String estiamteGetSqlObtainSql(long jodId, String preDate, String curDate, List<String> filterSchemas){
        // Delegates to the source service with the two dates and the schema list.
        recordTime(jodId);
        IPluginer pluginer = getPluginer(jodId);
        return pluginer.getSourceService().getSqlObtainSql(preDate, curDate, filterSchemas);
    }

    @Override
    public Map<Boolean, List<String>> compareGetDiffTableSchemas(long jobId){
        // Returns the configured schemas per side, under true for source and false for
        // destination. A side with no configured schemas falls back to every schema on that side.
        recordTime(jobId);
        IPluginer pluginer = getPluginer(jobId);
        Map<Boolean, List<String>> map = new HashMap<>();
        List<String> srcSchemas = pluginer.getMetaData().getConfigSchemas(true);
        List<String> destSchemas = pluginer.getMetaData().getConfigSchemas(false);
        if (srcSchemas.isEmpty()){
            srcSchemas = getSchemas(DtsModeType.COMPARE, jobId, true,null,-1,-1);
        }
        if (destSchemas.isEmpty()){
            destSchemas = getSchemas(DtsModeType.COMPARE,jobId, false,null,-1,-1);
        }
        map.put(true,srcSchemas);
        map.put(false,destSchemas);
        return map;
    }

    @Override
    public void compareReplaceObjectName(long jobId, long itemId, int itemType, boolean source, String destName) {
        // Points one side of an item at the object named destName taken from another item of the
        // same type. With no source object, the item first gets one mapped from its destination
        // object. The found object's schema, when set, becomes the item's schema. An empty
        // destName changes nothing.
        recordTime(jobId);
        IPluginer pluginer = getPluginer(jobId);
        List<? extends BaseItem> totalItems = getTotalItems(pluginer, itemType);
        BaseItem item = getItem(pluginer, itemId, itemType);
        if (StringUtil.isEmpty(destName)) {
            return;
        }
        if (source) {
            if (item.getSourceObject() == null) {
                item.setSourceObject(item.getDestObject().mappingDestObject());
            }
            TransformObject to = null;
            for (BaseItem item1 : totalItems) {
                if (item1.getSourceObject() != null && item.getItemType() == item1.getItemType()) {
                    // On the source side, the name must match exactly. The destination side below
                    // matches the same way, and the first such object in list order wins.
                    if (destName.equals(item1.getSourceObject().getName())) {
                        to = item1.getSourceObject();
                        break;
                    }
                }
            }
            if (CStringUtil.isNotEmpty(to.getSchemaName())) item.setSourceSchema(to.getSchemaName());
            item.setSourceObject(to);
            item.getSourceObject().setName(destName);
        } else {
            TransformObject to = null;
            for (BaseItem item1 : totalItems) {
                if (item1.getDestObject() != null && item.getItemType() == item1.getItemType()) {
                    if (destName.equals(item1.getDestObject().getName())) {
                        to = item1.getDestObject();
                        break;
                    }
                }
            }
            // An item of type -1 takes the type of the object it now points to.
            if (item.getItemType() == -1) {
                item.setItemType(to.getItemType());
            }
            if (CStringUtil.isNotEmpty(to.getSchemaName())) item.setDestSchema(to.getSchemaName());
            item.setDestObject(to);
            item.getDestObject().setName(destName);
        }
    }

    @Override
    public Map<Integer, List<String>> getObjectNames(DtsModeType type, long jobId, boolean source){
        // Groups the distinct object names of one side by item type, skipping type 3 and items
        // without an object on that side.
        recordTime(jobId);
        IPluginer pluginer = getPluginer(jobId);
        List<? extends BaseItem> totalItems = getTotalItems(pluginer, -1);
        Map<Integer, List<String>> allObjNameMap = new HashMap<>();
        for (BaseItem item : totalItems){
            if (item.getItemType() == 3) continue;
            TransformObject obj = source ? item.getSourceObject() : item.getDestObject();
            int itemType = item.getItemType();
            if (obj == null)continue;
            String objName = obj.getName();
            if (allObjNameMap.get(itemType) == null){
                List<String> objNames = new ArrayList<>();
                objNames.add(objName);
                allObjNameMap.put(itemType, objNames);
            }else {
                if (!allObjNameMap.get(itemType).contains(objName)){
                    allObjNameMap.get(itemType).add(objName);
                }
            }
        }
        return allObjNameMap;
    }

    @Override
    public List<CompareColumnMap> compareGetTaskDetailColumns(long jobId, CompareItem item){
        // Returns checked copies of the column pairs for the client. Existing maps are first
        // realigned to the current table columns; otherwise default pairs are built from the
        // columns of both tables.
        recordTime(jobId);
        IPluginer comparator = getPluginer(jobId);
        List<CompareColumnMap> colMapList = new ArrayList<>();
        if (item.getDataConfig().getColumnsMaps() != null && item.getDataConfig().getColumnsMaps().size() > 0){
            List<CompareColumnMap> colMaps = ((ComparatorMetaData)comparator.getMetaData()).resetComparateColumns(item.getDataConfig().getColumnsMaps(),
                    item.getSourceTable().getColumns(), item.getDestTable().getColumns());
            for (CompareColumnMap map : colMaps) {
                CompareColumnMap newMap = new CompareColumnMap();
                newMap.setChecked(true);
                newMap.setSource(map.getSource() == null ? null : map.getSource().copyTo());
                newMap.setDest(map.getDest() == null ? null : map.getDest().copyTo());
                colMapList.add(newMap);
            }
            return colMapList;
        } else {
            colMapList = ((ComparatorMetaData)comparator.getMetaData()).buildDefaultCompareColumns(item.getSourceTable() == null ? null : item.getSourceTable().getColumns(),
                    item.getDestTable() == null ? null : item.getDestTable().getColumns());
            for (CompareColumnMap c : colMapList) {
                c.setChecked(true);
            }
            return colMapList;
        }
        
    }

}
