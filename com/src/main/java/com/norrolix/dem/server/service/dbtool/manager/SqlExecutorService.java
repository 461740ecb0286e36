/*
 * Serves the SQL editor on the server side. It runs SQL on one or several database connections and
 * pages more rows out of a kept result set. It also saves client edits back to the table, reads
 * and exports large cell values, and exports results to Excel files. Most calls look up a
 * SqlEditor by editor ID in a map shared through SQLExecMetaData, then reset its HTTP session,
 * preferences and DB session before working on the ResultTabItem and ResultRunFlag kept under a
 * result ID. Paging, saving, refreshing and cell reads only look these objects up and never create
 * them, so an execute with the same IDs must come first. Files for large values and exports are
 * kept under the manager repository path, and paths built from names the client sends are checked
 * with isInsideRepo.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.excel.ExcelHandlerFactory;
import com.norrolix.common.excel.ExcelWriter;
import com.norrolix.common.gwt.fileload.LoadFileInfo;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.dao.IJdbcDao;
import com.norrolix.common.persistence.jdbc.LazyResultSetProcessor;
import com.norrolix.common.persistence.model.SQLResultSet;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.service.ServiceException;
import com.norrolix.common.sql.format.SQLFormatter;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.Base64;
import com.norrolix.common.util.Encoding;
import com.norrolix.common.util.EncodingDetector;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.JdbcUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.common.util.CDEMPreferenceUtil;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLResultSet;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.model.dbtool.manager.CSQLTable;
import com.norrolix.dem.client.model.dbtool.manager.ICSQLRow;
import com.norrolix.dem.client.model.dbtool.manager.MultiConnExecReturn;
import com.norrolix.dem.client.model.dbtool.manager.SQLMessageEvent;
import com.norrolix.dem.client.model.dbtool.manager.TableCellData;
import com.norrolix.dem.client.model.dbtool.preference.Preference;
import com.norrolix.dem.client.navigate.dbtool.DatabaseNavigatorDragAdapterAssistant;
import com.norrolix.dem.client.service.dbtool.manager.ISqlExecutorService;
import com.norrolix.dem.server.parser.SQLTableParser;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.dem.server.service.dbtool.DBConnectionService;
import com.norrolix.dem.server.session.DBSessionCenter;
import com.norrolix.dem.server.sql.SQLExecMetaData;
import com.norrolix.dem.server.sql.editor.ExecuteListener;
import com.norrolix.dem.server.sql.editor.ResultDomainHandle;
import com.norrolix.dem.server.sql.editor.ResultRunFlag;
import com.norrolix.dem.server.sql.editor.ResultTabItem;
import com.norrolix.dem.server.sql.editor.SqlEditor;
import com.norrolix.dem.server.sql.editor.SqlEngine;
import com.norrolix.dem.server.sql.executor.IMessageProcessor;
import com.norrolix.dem.server.util.MessagingSendUtil;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.isql.dao.IEtDao;
import com.norrolix.manager.model.DatabaseObject;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;

/**
 * 执行SQL语句服务类
 * 
 */
public class SqlExecutorService extends BaseToolService implements ISqlExecutorService {

	/** sql执行器对象映射集合:key为SQL编辑器ID,value为对应的SqlEditor */
	private Map<String, SqlEditor> sqlEditorMap = SQLExecMetaData.getSqlEditorMap();

	/**
	 * 执行SQL语句的方法
	 * 
	 * @param httpSession  http会话
	 * @param sqlEditGeneratorId  SQL编辑器ID
	 * @param exeType  执行类型
	 * @param sqlText  SQL语句
	 * @param selectionText  选中的SQL语句
	 * @param point  光标位置
	 * @param flashbackQueryContion 闪回查询条件
	 */
	@Override
	public void execute(HttpSession httpSession, String sqlEditGeneratorId, int exeType, String sqlText, String selectionText,
			int[] point, String flashbackQueryContion, int autoTraceLevel) {
		// Reuses the editor kept from earlier calls with the same ID, so result tabs, run flags
		// and LOB maps of earlier runs stay reachable. A new editor is registered here and also
		// mapped from the DB session ID.
		SqlEditor sqlEditor = sqlEditorMap.get(sqlEditGeneratorId);
		if (sqlEditor == null) {
			sqlEditor = new SqlEditor(sqlEditGeneratorId);
			sqlEditorMap.put(sqlEditGeneratorId, sqlEditor);
			/** sessionId对应SQL编辑器的ID,为了在会话过期的时候能够关闭该SQL编辑器上执行的SQL */
			SQLExecMetaData.getSessionIdMap().put(String.valueOf(httpSession.getDbSessionId()), sqlEditGeneratorId);
		}

		// The cached editor may still hold another request's session and preferences, so they are
		// set again on every call before the run starts.
		sqlEditor.setHttpSession(httpSession);
		sqlEditor.setPreference(getLoginUser().getPreference());
		sqlEditor.setSession(SessionContext.currentSession());
		sqlEditor.setExecType(exeType);
		// Runs after the execution type is set and before the new text, selection, flashback
		// condition and trace level are stored, so these are the values on the editor when
		// SqlEngine.execute is called.
		sqlEditor.clear();
		/** 初始化一些SQL编辑器属性值 */
		sqlEditor.setText(sqlText);
		sqlEditor.setSelectionText(selectionText);
		// point must hold at least two entries; a shorter array throws
		// ArrayIndexOutOfBoundsException before anything runs.
		sqlEditor.setSelection(point[0], point[1]);
		// 设置闪回查询条件
		sqlEditor.setFlashbackQueryContion(flashbackQueryContion);
		// 设置autotrace选项
		sqlEditor.setAutoTraceLevel(autoTraceLevel);
		// The boolean returned here is ignored, while the multi-connection path uses it to choose
		// between status 1 and 2.
		SqlEngine.execute(sqlEditor, exeType, new ExecuteListener(sqlEditor, exeType));
	}

	/**
	 * 多连接执行SQL语句的方法
	 * 
	 * @param httpSessionList  http会话集合
	 * @param databaseIdList  数据库实例ID
	 * @param sqlEditGeneratorId  SQL编辑器ID
	 * @param exeType  执行类型
	 * @param sqlText  SQL语句
	 * @param selectionText  选中的SQL语句
	 * @param point  光标位置
	 * @param flashbackQueryContion 闪回查询条件
	 */
	@Override
	public void execute(List<HttpSession> httpSessionList, List<String> databaseIdList, String sqlEditGeneratorId, int exeType, String sqlText, String selectionText,
			int[] point, String flashbackQueryContion, int autoTraceLevel) {
		// Unlike the single-connection path, a newly created editor here is not mapped from a DB
		// session ID.
		SqlEditor sqlEditor = sqlEditorMap.get(sqlEditGeneratorId);
		if (sqlEditor == null) {
			sqlEditor = new SqlEditor(sqlEditGeneratorId);
			sqlEditorMap.put(sqlEditGeneratorId, sqlEditor);
		}

		// Cleared first so that a stop left from an earlier run does not cancel this one. A later
		// stopExecute sets it again, and the loop below checks it once per connection.
		sqlEditor.setStop(false);
		sqlEditor.setExecType(exeType);
		sqlEditor.clear();
		/** 初始化一些SQL编辑器属性值 */
		sqlEditor.setText(sqlText);
		sqlEditor.setSelectionText(selectionText);
		sqlEditor.setSelection(point[0], point[1]);
		// 设置闪回查询条件
		sqlEditor.setFlashbackQueryContion(flashbackQueryContion);
		// 设置autotrace选项
		sqlEditor.setAutoTraceLevel(autoTraceLevel);

		// The continue-on-error preference decides whether a failed connection ends the whole run
		// or only that connection.
		Preference ddsPreference = getLoginUser().getPreference();
		// 选中的具体连接出错后,是否继续执行
		boolean continueWhenError = CDEMPreferenceUtil.isContinueWhenError(ddsPreference);

		// i is declared outside the loop because the cancel pass after it goes on from the index
		// where this loop stopped.
		int i = 0;
		for (; i < httpSessionList.size(); i++) {
			// Each connection gets its own status object holding the total count and its 1-based
			// position; the third of five sessions is (5, 3). It is sent to sql_edit_ plus the
			// editor ID under sql_multi_conn_exec_return.
			MultiConnExecReturn multiConnExecReturn = new MultiConnExecReturn(httpSessionList.size(), i + 1);
			HttpSession tmpHttpSession = httpSessionList.get(i);

			/** 如果不存在对应的数据库会话ID，先建立连接 */
			if (tmpHttpSession.getDbSessionId() == 0) {

				// A DB session ID of 0 means the session has no connection yet, so one is opened
				// first. On failure, status 4 and a connect-failed message tagged with this
				// database ID are sent.
				try {
					new DBConnectionService().connect(tmpHttpSession);
				} catch (Exception e) {
					multiConnExecReturn.setExecReturn(4);
					multiConnExecReturn.setDatabaseId(databaseIdList.get(i));

					MessagingSendUtil.send(new StringBuilder("sql_edit_").append(sqlEditGeneratorId).toString(), "sql_multi_conn_exec_return", multiConnExecReturn);

					SQLMessageEvent sqlMessageEvent = new SQLMessageEvent("连接服务器失败!<br/>", 0);
					sqlMessageEvent.setDatabaseId(databaseIdList.get(i));
					MessagingSendUtil.send(new StringBuilder("sql_edit_").append(sqlEditGeneratorId).toString(), "sql_message", sqlMessageEvent);

					// Without continue-on-error the loop ends here, and the cancel pass then marks
					// every later connection with status 3.
					if (!continueWhenError) {
						break;
					}
					// With continue-on-error the failed connection is skipped unless a stop was
					// requested. In that case control falls through to the stop check below, which
					// reports this same connection again as 3 and ends the loop.
					if (!sqlEditor.isStop()) {
						continue;
					}
				}
			}
			multiConnExecReturn.setDatabaseId(databaseIdList.get(i));
			multiConnExecReturn.setDbSessionId(tmpHttpSession.getDbSessionId());

			/** 如果停止执行了SQL语句,直接停止连接并设置相应的结果 */
			if (sqlEditor.isStop()) {
				// A stop is only seen here, between connections. The current connection gets
				// status 3 and a cancel message, and the loop ends, leaving later ones to the
				// cancel pass.
				multiConnExecReturn.setExecReturn(3);

				MessagingSendUtil.send(new StringBuilder("sql_edit_").append(sqlEditGeneratorId).toString(), "sql_multi_conn_exec_return", multiConnExecReturn);

				SQLMessageEvent sqlMessageEvent = new SQLMessageEvent(new StringBuilder(IMessageProcessor.MESSAGE_CANCELED).append("<br/>").toString(),
						0);
				sqlMessageEvent.setDatabaseId(databaseIdList.get(i));
				sqlMessageEvent.setDbSessionId(tmpHttpSession.getDbSessionId());
				MessagingSendUtil.send(new StringBuilder("sql_edit_").append(sqlEditGeneratorId).toString(), "sql_message", sqlMessageEvent);
				break;
			}

			/**
			 * 在执行SQL语句之前,需要先对服务器端的相关参数进行设置
			 */
			sqlEditor.setHttpSession(tmpHttpSession);
			// The one shared editor is pointed at this iteration's HTTP session, database ID and
			// DB session before each engine call, so every call runs against the current
			// connection.
			sqlEditor.setPreference(getLoginUser().getPreference());
			sqlEditor.setDatabaseId(databaseIdList.get(i));
			sqlEditor.setSession(DBSessionCenter.getSession(tmpHttpSession.getDbSessionId()));

			try {
				// A true result sends status 1. A false result sends status 2 and, without
				// continue-on-error, ends the loop just like a failure.
				boolean flag = SqlEngine.execute(sqlEditor, exeType, new ExecuteListener(sqlEditor, exeType));
				if (flag) {
					multiConnExecReturn.setExecReturn(1);

					MessagingSendUtil.send(new StringBuilder("sql_edit_").append(sqlEditGeneratorId).toString(), "sql_multi_conn_exec_return", multiConnExecReturn);

				} else {
					multiConnExecReturn.setExecReturn(2);

					MessagingSendUtil.send(new StringBuilder("sql_edit_").append(sqlEditGeneratorId).toString(), "sql_multi_conn_exec_return", multiConnExecReturn);

					if (!continueWhenError) {
						break;
					}
				}
			} catch (Exception e) {
				// The SQLException is taken only from the exception itself or its direct cause;
				// any deeper nesting is not unwrapped.
				SQLException sqlException = null;
				if (e instanceof SQLException) {
					sqlException = (SQLException) e;
				} else if (e.getCause() instanceof SQLException) {
					sqlException = (SQLException) e.getCause();
				}

				// For error codes 6001, -6010, 6060 and 20001 the status carries DB session ID 0
				// instead of the current one. Other errors keep the ID, and status 4 is sent in
				// every case.
				if (sqlException != null && (sqlException.getErrorCode() == 6001 || sqlException.getErrorCode() == -6010 || sqlException.getErrorCode() == 6060 || sqlException.getErrorCode() == 20001)) {

					multiConnExecReturn.setDbSessionId(0);
				}

				multiConnExecReturn.setExecReturn(4);
				MessagingSendUtil.send(new StringBuilder("sql_edit_").append(sqlEditGeneratorId).toString(), "sql_multi_conn_exec_return", multiConnExecReturn);
				if (!continueWhenError) {
					break;
				}
			}
		}

		/**
		 * 如果已选连接出错后，不继续执行或者停止执行了SQL语句,将其他连接的执行结果全部设为已取消
		 */
		if (!continueWhenError || sqlEditor.isStop()) {
			// Skips the index where the loop stopped, since that connection already has its own
			// status. When the loop ran to the end, i equals the list size and this pass does
			// nothing.
			i = i + 1;
			for (; i < httpSessionList.size(); i++) {
				HttpSession tmpHttpSession = httpSessionList.get(i);
				// Each remaining connection gets status 3 and a cancel message carrying its
				// database and DB session IDs.
				MultiConnExecReturn multiConnExecReturn = new MultiConnExecReturn(httpSessionList.size(), i + 1);
				multiConnExecReturn.setDatabaseId(databaseIdList.get(i));
				multiConnExecReturn.setDbSessionId(tmpHttpSession.getDbSessionId());
				multiConnExecReturn.setExecReturn(3);

				MessagingSendUtil.send(new StringBuilder("sql_edit_").append(sqlEditGeneratorId).toString(), "sql_multi_conn_exec_return", multiConnExecReturn);

				SQLMessageEvent sqlMessageEvent = new SQLMessageEvent(IMessageProcessor.MESSAGE_CANCELED, 0);
				sqlMessageEvent.setDatabaseId(databaseIdList.get(i));
				sqlMessageEvent.setDbSessionId(tmpHttpSession.getDbSessionId());
				MessagingSendUtil.send(new StringBuilder("sql_edit_").append(sqlEditGeneratorId).toString(), "sql_message", sqlMessageEvent);
			}
		}
	}

	/**
	 * 获取下一批结果集的方法
	 * 
	 * @param httpSession  http会话
	 * @param sqlEditGeneratorId  SQL编辑器ID
	 * @param sqlResultGeneratorId  SQL结果集ID
	 * @param curResultNum  当前结果集行数
	 * @param isAll 是否全部数据方式
	 * @return 客户端SQL结果集
	 */
	@Override
	public CSQLResultSet getMoreResult(HttpSession httpSession, String sqlEditGeneratorId, String sqlResultGeneratorId, int curResultNum, boolean isAll) {
		// The result ID is set on the returned set so the rows can be matched to their tab.
		CSQLResultSet csqlResultSet = new CSQLResultSet();
		csqlResultSet.setGeneratorId(sqlResultGeneratorId);

		// The editor and the result tab are expected to exist from an earlier execute with these
		// IDs. Only a tab whose result set is null is reported as 结果集丢失.
		SqlEditor sqlEditor = sqlEditorMap.get(sqlEditGeneratorId);
		sqlEditor.setHttpSession(httpSession);
		sqlEditor.setPreference(getLoginUser().getPreference());
		sqlEditor.setSession(SessionContext.currentSession());

		ResultTabItem resultTabItem = sqlEditor.getResultTabItemMap().get(sqlResultGeneratorId);
		final SQLResultSet sqlResultSet = resultTabItem.getResultSet();
		if (sqlResultSet == null) {
			throw new ServiceException("结果集丢失");
		}

		final Preference ddsPreference = getLoginUser().getPreference();

		// Elapsed time covers the whole fetch, including the wait on the worker thread.
		final long startTime = System.nanoTime();

		// Rows are read on a single worker thread while this thread blocks on future.get(), so the
		// call still returns only after the batch is complete.
		ExecutorService executorService = Executors.newSingleThreadExecutor();

		ResultRunFlag resultRunFlag = sqlEditor.getResultRunFlagMap().get(sqlResultGeneratorId);
		// Reset before fetching so that a stop from an earlier fetch does not end this one.
		// stopGetMoreResult sets it to true, and the loop checks it before each next row.
		resultRunFlag.stop = false;

		// The tab's LOB map is passed to each row conversion; getTableCellDataObj later reads the
		// same map by LOB ID.
		final Map<String, Object> lobMap = resultTabItem.getLobMap();
		final List<ICSQLRow> resultList = new ArrayList<ICSQLRow>();

		Future<Void> future = executorService.submit(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				int count = 0;
				boolean hasNext = true;
				// hasNext() is called before the stop flag is checked, so the variable keeps the
				// last answer. When the loop ends on a stop or a page break, the client is told
				// more rows exist.
				while ((hasNext = sqlResultSet.hasNext()) && !resultRunFlag.stop) {
					SQLRow sqlRow = sqlResultSet.next();

					resultList.add(SQLTableParser.parse(sqlRow, lobMap));
					count++;
					/**
					 * 如果用户选择了结果集设置中的显示行数,则获取该设置值与当前结果集行数之间的差值,然后再取一批结果集中的行数与这个差值做比较
					 */
					if (CDEMPreferenceUtil.isLimitResultset(ddsPreference) && count >= CDEMPreferenceUtil.getResultMaxrows(ddsPreference) - curResultNum) {
						// Row cap reached. With a cap of 1000 and 900 rows already on the client,
						// the loop stops after 100 rows, and hasNext is forced false even if rows
						// remain. Because the check follows the add, one row is still read when
						// the client already holds the cap.
						hasNext = false;
						break;
					} else if (count == CDEMPreferenceUtil.getPageSize(ddsPreference) && CDEMPreferenceUtil.isPagedResultset(ddsPreference) && !isAll) {
						break;
					}
				}

				csqlResultSet.setHasNext(hasNext);
				return null;
			}
		});

		try {
			// Blocks until the worker finishes. An exception thrown while reading arrives wrapped
			// in ExecutionException and is rethrown as ServiceException with the original cause.
			future.get();
		} catch (InterruptedException e) {
			throw new ServiceException(e.getCause());
		} catch (ExecutionException e) {
			throw new ServiceException(e.getCause());
		} finally {
			// Shuts the single-use executor down on every path and attaches the elapsed time and
			// the rows read so far.
			executorService.shutdown();
			csqlResultSet.setElapsedTime(System.nanoTime() - startTime);
			csqlResultSet.setResultList(resultList);
		}

		return csqlResultSet;
	}

	/**
	 * 停止获取更多结果集的方法
	 * 
	 * @param httpSession  http会话
	 * @param sqlEditGeneratorId  SQL编辑器ID
	 * @param sqlResultGeneratorId  SQL结果集ID
	 */
	@Override
	public void stopGetMoreResult(HttpSession httpSession, String sqlEditGeneratorId, String sqlResultGeneratorId) {
		// Only sets the run flag; getMoreResult checks it before each next row. The editor and the
		// flag must already exist for these IDs.
		SqlEditor sqlEditor = sqlEditorMap.get(sqlEditGeneratorId);

		sqlEditor.setHttpSession(httpSession);
		sqlEditor.setPreference(getLoginUser().getPreference());
		sqlEditor.setSession(SessionContext.currentSession());

		ResultRunFlag resultRunFlag = sqlEditor.getResultRunFlagMap().get(sqlResultGeneratorId);
		resultRunFlag.stop = true;
	}

	/**
	 * 停止执行SQL语句的方法
	 * 
	 * @param httpSession  http会话
	 * @param sqlEditGeneratorId  SQL编辑器ID
	 */
	@Override
	public void stopExecute(HttpSession httpSession, String sqlEditGeneratorId) {
		// Unlike the multi-connection variant, this one does not check for a missing editor. The
		// stop flag set here is also what the multi-connection loop checks between connections.
		SqlEditor sqlEditor = sqlEditorMap.get(sqlEditGeneratorId);
		
		sqlEditor.setHttpSession(httpSession);
		sqlEditor.setPreference(getLoginUser().getPreference());
		sqlEditor.setSession(SessionContext.currentSession());
				
		sqlEditor.setStop(true);
		SqlEngine.stop(sqlEditor);
	}

	/**
	 * 停止执行SQL语句的方法
	 * 
	 * @param httpSession  http会话
	 * @param httpSessionList   http会话集合
	 * @param sqlEditGeneratorId  SQL编辑器ID
	 */
	@Override
	public void stopExecute(HttpSession httpSession, List<HttpSession> httpSessionList,String sqlEditGeneratorId) {
		// Returns quietly when no editor exists for the ID, for example when a stop arrives before
		// any execute.
		SqlEditor sqlEditor = sqlEditorMap.get(sqlEditGeneratorId);
		if (sqlEditor == null) {
			return;
		}
		// The stored HTTP session is replaced only when none is set or the login user has no
		// preference; otherwise the session set by the running multi-connection loop is kept.
		if (sqlEditor.getHttpSession() == null || getLoginUser().getPreference() == null ) {
			sqlEditor.setHttpSession(httpSession);
		}
		sqlEditor.setPreference(getLoginUser().getPreference());
		sqlEditor.setSession(SessionContext.currentSession());
		sqlEditor.setStop(true);
		SqlEngine.stop(sqlEditor);
	}


	/**
	 * 刷新结果集的方法
	 * 
	 * @param httpSession  http会话
	 * @param sqlEditGeneratorId  SQL编辑器ID
	 * @param sqlResultGeneratorId  SQL结果集ID
	 */
	@Override
	public void refrestResult(HttpSession httpSession, String sqlEditGeneratorId, String sqlResultGeneratorId) {
		SqlEditor sqlEditor = sqlEditorMap.get(sqlEditGeneratorId);
		sqlEditor.setHttpSession(httpSession);
		sqlEditor.setPreference(getLoginUser().getPreference());
		sqlEditor.setSession(SessionContext.currentSession());
		ResultTabItem resultTabItem = sqlEditor.getResultTabItemMap().get(sqlResultGeneratorId);
		SQLResultSet sqlResultSet = resultTabItem.getResultSet();
		// The SQL is taken from the old result set before it is closed, then run again through the
		// JDBC DAO with a lazy processor.
		String sql = sqlResultSet.getSql();
		if (sqlResultSet != null) {
			sqlResultSet.close();
		}
		IJdbcDao jdbcDao = DaoFactory.getDao(IJdbcDao.class);
		LazyResultSetProcessor resultSetProcessor = new LazyResultSetProcessor();
		// The elapsed time covers only the new execute.
		long beginTime = System.nanoTime();
		sqlResultSet = (SQLResultSet) jdbcDao.execute(sql, resultSetProcessor);
		sqlResultSet.setSql(sql);
		resultTabItem.setElapsedTime(System.nanoTime() - beginTime);
		// The new set replaces the old one in the same tab, and ResultDomainHandle then adds it
		// under the unchanged result ID.
		resultTabItem.setResultSet(sqlResultSet);
		ResultDomainHandle resultDomainHandle = new ResultDomainHandle(sqlEditor, sqlEditGeneratorId);
		resultDomainHandle.addResult(sqlResultSet, sqlResultGeneratorId, false);
	}

	/**
	 * 获取树节点拖放数据的方法
	 * 
	 * @param httpSession  http会话
	 * @param databaseObjectSqlMap  数据库对象与sql语句映射集合
	 * @return 拖放条件
	 */
	@Override
	public String getDragTreeNodeSQL(HttpSession httpSession, Map<DatabaseObject, String> databaseObjectSqlMap) {
		// Delegates to the drag adapter assistant, which builds the drag text from the
		// object-to-SQL map.
		return DatabaseNavigatorDragAdapterAssistant.setDragData(databaseObjectSqlMap);
	}

	/**
	 * 对SQL语句进行格式化的方法
	 * 
	 * @param sql  SQL语句
	 * @return 格式化后的SQL语句
	 */
	@Override
	public String formatSQL(String sql) {

		// Pure text formatting that does not touch any editor or session state.
		return SQLFormatter.format(sql);
	}

	/**
	 * 保存客户端所做修改操作的方法
	 * 
	 * @param httpSession  http会话
	 * @param sqlEditGeneratorId  SQL编辑器ID
	 * @param sqlResultGeneratorId  SQL结果集ID
	 * @param insertRows  添加行集合
	 * @param deleteRows  删除行集合
	 * @param updateRows  修改行集合
	 * @param oldRows  修改前的行集合
	 */
	@Override
	public void saveUpdate(HttpSession httpSession, String sqlEditGeneratorId, String sqlResultGeneratorId, List<CSQLRow> insertRows, List<CSQLRow> deleteRows,
			Set<CSQLRow> updateRows, Map<String, CSQLRow> oldRows) {
		CSQLResultSet csqlResultSet = new CSQLResultSet();
		csqlResultSet.setGeneratorId(sqlResultGeneratorId);

		SqlEditor sqlEditor = sqlEditorMap.get(sqlEditGeneratorId);
		sqlEditor.setHttpSession(httpSession);
		sqlEditor.setPreference(getLoginUser().getPreference());
		sqlEditor.setSession(SessionContext.currentSession());

		ResultTabItem resultTabItem = sqlEditor.getResultTabItemMap().get(sqlResultGeneratorId);
		SQLResultSet resultSet = resultTabItem.getResultSet();
		if (resultSet == null) {
			throw new ServiceException("结果集丢失");
		}

		// All edits run on the connection that produced the result set, in the order deletes,
		// inserts, updates, each as one JDBC batch.
		Connection conn = resultSet.getConnection();
		// The true default only applies if reading the mode fails, which throws before anything
		// changes; the mode read here is restored in finally.
		boolean oldAutoCommit = true;
		PreparedStatement ps = null;
		List<Closeable> lobStreams = new ArrayList<Closeable>();

		try {
			oldAutoCommit = conn.getAutoCommit();
		} catch (SQLException e1) {
			throw new RuntimeException(e1);
		}

		try {
			// Auto-commit is off so that all three batches commit or roll back together.
			conn.setAutoCommit(false);

			// Rows are matched by the unique columns the result set reports. unqiueColumIndices
			// gives each one's position in a row, in the same order as the names.
			List<String> unqiueColumNames = resultSet.getUnqiueColumNames();
			List<Integer> unqiueColumIndices = resultSet.getUnqiueColumIndices();


			if (deleteRows != null && deleteRows.size() > 0) {
				// With schema S, table T and unique columns ID and NAME this builds delete from
				// "S"."T" where ID=? and NAME=?. Schema and table are quoted, while the unique
				// column names are appended as given.
				String deleteSql = new StringBuilder("delete from \"").append(resultSet.getSchemaName()).append("\".\"").append(resultSet.getTableName()).append("\" where ")
						.toString();
				for (String columnName : unqiueColumNames) {
					deleteSql = new StringBuilder(deleteSql).append(columnName).append("=? and ").toString();
				}
				// Drops the trailing " and ", which is 5 characters long.
				deleteSql = deleteSql.substring(0, deleteSql.length() - 5);
				ps = conn.prepareStatement(deleteSql);

				for (CSQLRow row : deleteRows) {
					// Deletes bind the row's original values from oldRows, keyed by generator ID,
					// so every deleted row needs an entry there.
					CSQLRow oldRow = oldRows.get(row.getGeneratorId());
					for (int i = 0; i < unqiueColumNames.size(); i++) {
						ps.setObject(i + 1, oldRow.getValue(unqiueColumIndices.get(i)));
					}
					ps.addBatch();
				}

				ps.executeBatch();
			}

			if (insertRows != null && insertRows.size() > 0) {
				// Columns accepted by SQLUtil.isRowIdOrRowNum are left out. Columns ROWID, A, B
				// give insert into "S"."T"("A","B") values (?,?).
				String insertSql = new StringBuilder("insert into \"").append(resultSet.getSchemaName()).append("\".\"").append(resultSet.getTableName()).append("\"(").toString();
				String params = "";
				for (String columnName : resultSet.getColumnNames()) {
					if (!SQLUtil.isRowIdOrRowNum(columnName)) {
						insertSql = new StringBuilder(insertSql).append("\"").append(columnName).append("\",").toString();
						params = new StringBuilder(params).append("?,").toString();
					}
				}
				// Removes the trailing comma from both the column list and the placeholder list.
				insertSql = insertSql.substring(0, insertSql.length() - 1);
				params = params.substring(0, params.length() - 1);
				insertSql = new StringBuilder(insertSql).append(") values (").append(params).append(")").toString();
				// Closes the delete statement before the variable is reused, so only the last
				// statement is left for finally to close.
				if (ps != null) {
					ps.close();
				}
				ps = conn.prepareStatement(insertSql);

				for (CSQLRow row : insertRows) {
					List<String> values = row.getValues();
					List<String> lobIds = row.getLobIds();

					// k counts bound parameters while i counts result columns; they differ by the
					// number of skipped columns. With columns ROWID, A, B, i=1 binds parameter 1
					// and i=2 binds parameter 2.
					int k = 0;
					for (int i = 0; i < values.size(); i++) {
						if (!SQLUtil.isRowIdOrRowNum(resultSet.getColumnNames()[i])) {
							// Null values are bound with the column's SQL type from the result set
							// metadata.
							if (values.get(i) == null) {
								ps.setNull(k + 1, resultSet.getColumns()[i].getType());
							} else if (lobIds.get(i) != null) {
								String lobId = lobIds.get(i);
								// A LOB cell resolves to the object in the result's LOB map or,
								// when that entry is missing, to a file path in the repository.
								// Only a path string is streamed from disk.
								Object lobObj = getLobValueFromServer(sqlEditGeneratorId, sqlResultGeneratorId, lobId);

								if (lobObj instanceof String) {
									int columnType = resultSet.getColumns()[i].getType();
									// 处理图像和其他二进制数据
									if (CSQLUtil.isBLobType(columnType)) {
										// Binary columns stream the file with its byte length, and
										// character columns use a reader with the file's character
										// count. The streams are tracked because they must stay
										// open until executeBatch has run, and finally closes
										// them.
										ps.setBinaryStream(k + 1, track(lobStreams, new FileInputStream((String) lobObj)), new File((String) lobObj).length());
									} else if (CSQLUtil.isCLobType(columnType)) {
										ps.setCharacterStream(k + 1, track(lobStreams, new FileReader((String) lobObj)), FileUtil.getCharacterCount(new File((String) lobObj)));
									} else {
										throw new RuntimeException("结果集大字段修改出现计划外类型!");
									}
								} else {
									// A LOB cell that resolved to an object from the LOB map is
									// bound with its cell text, not that object.
									ps.setObject(k + 1, values.get(i));
								}
							} else {
								ps.setObject(k + 1, values.get(i));
							}
							k++;
						}
					}

					ps.addBatch();
				}

				ps.executeBatch();
			}

			if (updateRows != null && updateRows.size() > 0) {

				// Same column filter as the insert. Columns A, B with unique ID give update
				// "S"."T" set "A"=?,"B"=? where ID=?.
				String updateSql = new StringBuilder("update \"").append(resultSet.getSchemaName()).append("\".\"").append(resultSet.getTableName()).append("\" set ").toString();

				for (String columnName : resultSet.getColumnNames()) {
					if (!SQLUtil.isRowIdOrRowNum(columnName)) {
						updateSql = new StringBuilder(updateSql).append("\"").append(columnName).append("\"=?,").toString();
					}
				}

				// Removes the trailing comma of the SET list before the WHERE clause is appended.
				updateSql = updateSql.substring(0, updateSql.length() - 1);

				updateSql = new StringBuilder(updateSql).append(" where ").toString();

				for (String columnName : unqiueColumNames) {
					updateSql = new StringBuilder(updateSql).append(columnName).append("=? and ").toString();
				}

				updateSql = updateSql.substring(0, updateSql.length() - 5);

				if (ps != null) {
					ps.close();
				}
				ps = conn.prepareStatement(updateSql);

				// SET values are bound the same way as in the insert, with k counting only the
				// columns that are not skipped.
				for (CSQLRow row : updateRows) {
					List<String> values = row.getValues();
					List<String> lobIds = row.getLobIds();

					int k = 0;
					for (int i = 0; i < values.size(); i++) {
						if (!SQLUtil.isRowIdOrRowNum(resultSet.getColumnNames()[i])) {
							if (values.get(i) == null) {
								ps.setNull(k + 1, resultSet.getColumns()[i].getType());
							} else if (lobIds.get(i) != null) {
								String lobId = lobIds.get(i);
								Object lobObj = getLobValueFromServer(sqlEditGeneratorId, sqlResultGeneratorId, lobId);

								if (lobObj instanceof String) {
									int columnType = resultSet.getColumns()[i].getType();
									// 处理图像和其他二进制数据
									if (CSQLUtil.isBLobType(columnType)) {
										ps.setBinaryStream(k + 1, track(lobStreams, new FileInputStream((String) lobObj)), new File((String) lobObj).length());
									} else if (CSQLUtil.isCLobType(columnType)) {
										ps.setCharacterStream(k + 1, track(lobStreams, new FileReader((String) lobObj)), FileUtil.getCharacterCount(new File((String) lobObj)));
									}
								} else {
									ps.setObject(k + 1, values.get(i));
								}
							} else {
								ps.setObject(k + 1, values.get(i));
							}
							k++;
						}
					}

					// WHERE values come from the row's state before editing, so the update still
					// finds the row when a unique column was changed.
					CSQLRow oldRow = oldRows.get(row.getGeneratorId());

					List<String> oldLobIds = oldRow.getLobIds();

					for (int i = 0; i < unqiueColumNames.size(); i++) {
						Object obj = oldRow.getValue(unqiueColumIndices.get(i));
						// A unique column that holds a LOB ID is bound with the resolved LOB
						// object or file path instead of the ID.
						if (obj != null && oldLobIds.get(unqiueColumIndices.get(i)) != null) {
							// 如果是二进制数据,那么就是lobId
							obj = getLobValueFromServer(sqlEditGeneratorId, sqlResultGeneratorId, oldLobIds.get(unqiueColumIndices.get(i)));
						}

						// WHERE parameters follow the k SET parameters: with two SET columns the
						// first key binds at position 3.
						ps.setObject(k + 1 + i, obj);
					}

					ps.addBatch();
				}

				ps.executeBatch();
			}

			// The passed collections are cleared only after a successful commit; on failure they
			// keep the edits.
			conn.commit();
			insertRows.clear();
			deleteRows.clear();
			updateRows.clear();
			oldRows.clear();
		} catch (SQLException e) {
			try {
				// Every failure path rolls back all three batches. A failing rollback is ignored
				// so that the original error is the one thrown; FileNotFoundException here comes
				// from a missing LOB file.
				conn.rollback();
			} catch (SQLException e1) {
			}
			throw new RuntimeException(e);

		} catch (FileNotFoundException e) {
			try {
				conn.rollback();
			} catch (SQLException e1) {
			}
			throw new RuntimeException(e);
		} catch (IOException e) {
			try {
				conn.rollback();
			} catch (SQLException e1) {
			}
			throw new RuntimeException(e);
		} catch (RuntimeException e) {
			try {
				conn.rollback();
			} catch (SQLException e1) {
			}
			throw e;
		} finally {
			// Closes the statement and every tracked LOB stream, and restores the connection's
			// earlier auto-commit mode whether or not the save succeeded.
			MiscUtil.close(ps);
			for (Closeable lobStream : lobStreams) {
				MiscUtil.close(lobStream);
			}
			try {
				conn.setAutoCommit(oldAutoCommit);
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * 服务器端获取单元格数据的方法(从服务器端获取,客户端传入)
	 * 
	 * @param httpSession  http会话
	 * @param sqlEditGeneratorId  SQL编辑器ID
	 * @param sqlResultGeneratorId  SQL结果集ID
	 * @param lobId 大字段ID
	 * @return 单元格数据
	 */
	@Override
	public TableCellData getTableCellData(HttpSession httpSession, String sqlEditGeneratorId, String sqlResultGeneratorId, String lobId){
		// Converts the LOB map entry with needBytes false, so the raw bytes are left out of the
		// result while text, base64 and image size are kept.
		SqlEditor sqlEditor = sqlEditorMap.get(sqlEditGeneratorId);
		sqlEditor.setHttpSession(httpSession);
		sqlEditor.setPreference(getLoginUser().getPreference());
		sqlEditor.setSession(SessionContext.currentSession());

		Object data = getTableCellDataObj(sqlEditGeneratorId, sqlResultGeneratorId, lobId);
		Preference ddsPreference = getLoginUser().getPreference();
		return getTableCellData(data, false, ddsPreference);
	}

	/**
	 * 从lobMap中获取单元格数据
	 * @param sqlEditGeneratorId  SQL编辑器ID
	 * @param sqlResultGeneratorId SQL结果集ID
	 * @param lobId 大字段ID
	 * @return 单元格数据
	 */
	private Object getTableCellDataObj(String sqlEditGeneratorId, String sqlResultGeneratorId, String lobId) {
		// Returns null when the LOB ID has no entry; getLobValueFromServer then treats the ID as a
		// file name in the repository.
		SqlEditor sqlEditor = sqlEditorMap.get(sqlEditGeneratorId);
		sqlEditor.setSession(SessionContext.currentSession());

		ResultTabItem resultTabItem = sqlEditor.getResultTabItemMap().get(sqlResultGeneratorId);
		Object data = resultTabItem.getLobMap().get(lobId);
		return data;
	}

	/**
	 *  获取单元格数据的和其显示数据相关的方法
	 * @param data 单元格数据
	 * @param needBytes 是否需要数据的字节
	 * @param ddsPreference 用户设置对象
	 * @return 和其显示数据相关的对象
	 */
	private TableCellData getTableCellData(Object data, boolean needBytes, Preference ddsPreference) {
		// Turns a cell value into display data: CLOBs become text, BLOBs become hex text and
		// base64, byte arrays become hex, structs become converted text, and anything else becomes
		// String.valueOf.
		TableCellData tableCellData = new TableCellData();
		String text = null;
		byte[] bytes = null;
		try {
			if (data == null) {
				text = null;
			} else if (data instanceof Clob) {
				Clob clob = (Clob) data;
				long length = clob.length();
				// The limit is the preference in megabytes: a value of 5 gives 5 * 1024 * 1024 =
				// 5242880. A longer CLOB or BLOB is read from position 1 up to that many
				// characters or bytes and marked as cut.
				if (length > CDEMPreferenceUtil.getMaxLobSize(ddsPreference) * 1024 * 1024) {
					text = JdbcUtil.getClobData(clob, 1, CDEMPreferenceUtil.getMaxLobSize(ddsPreference) * 1024 * 1024);
					tableCellData.setDataCut(true);
				} else {					
					text = JdbcUtil.getClobData(clob);
				}				
			} else if (data instanceof Blob) {
				Blob blob = (Blob) data;

				long length = blob.length();
				if (length > CDEMPreferenceUtil.getMaxLobSize(ddsPreference) * 1024 * 1024) {
					bytes = JdbcUtil.getBlobData(blob, 1, CDEMPreferenceUtil.getMaxLobSize(ddsPreference) * 1024 * 1024);
					tableCellData.setDataCut(true);
				} else {
					bytes = JdbcUtil.getBlobData(blob);
					// Image dimensions are read only for BLOBs read in full. ImageIO.read returns
					// null for data it cannot decode, and then no size is set.
					BufferedImage bi = ImageIO.read(blob.getBinaryStream(1, length));
					if (bi != null) {
						tableCellData.setImageSize(new int[] { bi.getWidth(), bi.getHeight() });
					}
				}
				// Every BLOB gets both hex text and base64 of the bytes read, whether they were
				// cut or not.
				text = StringUtil.bytesToHexString(bytes, true);

				/** 设置二进制数据使用base64编码的数据 */
				Base64 base64 = Base64.newInstance();
				String base64Text = base64.encode(bytes);
				tableCellData.setBase64Text(base64Text);
			} else if (data instanceof byte[]) {
				// Plain byte arrays get hex text only, with no base64 form.
				bytes = (byte[]) data;
				text = StringUtil.bytesToHexString(bytes, true);
			} else if (data instanceof Struct) {
				try {
					// If the struct cannot be converted, its String.valueOf form is shown instead.
					text = SQLUtil.convertStructTOstr(data);
				} catch (SQLException e) {
					text = String.valueOf(data);
				}
			} else {
				text = String.valueOf(data);
			}
		} catch (Exception e) {
			// Any read failure, including an SQLException from the LOB, is rethrown as one runtime
			// error with the cause attached.
			throw new RuntimeException("查询大字段数据失败!", e);
		}
		// Raw bytes are only returned when asked for, as the export path does.
		if (needBytes) {
			tableCellData.setBytes(bytes);
		}
		tableCellData.setText(text);
		return tableCellData;
	}

	/**
	 * 客户端获取单元格数据的方法(从客户端获取,服务器端传入)
	 * 
	 * @param httpSession http会话
	 * @param fileName 文件名
	 * @param isImage  是否是图像
	 * @return 单元格数据
	 */
	@Override
	public TableCellData getTableCellData(HttpSession httpSession, String fileName, boolean isImage) {
		TableCellData tableCellData = new TableCellData();
		String fileParentPath = PathUtil.getManagerRepoPath();
		// The name is resolved under the repository and refused if its canonical path leaves it,
		// as a name like "../x" would.
		File downloadFile = new File(new StringBuilder(String.valueOf(fileParentPath)).append("/").append(fileName).toString());
		if (!isInsideRepo(downloadFile, String.valueOf(fileParentPath))) {
			throw new RuntimeException("读取文件内容失败!");
		}
		if (!downloadFile.getParentFile().exists()) {
			downloadFile.getParentFile().mkdirs();
		}

		Preference ddsPreference = getLoginUser().getPreference();

		try {
			// The file length is cast to int and capped at the LOB size preference; a larger file
			// is marked as cut and only maxLength is read.
			int length = (int) downloadFile.length();
			int maxLength = length > CDEMPreferenceUtil.getMaxLobSize(ddsPreference) * 1024 * 1024 ? CDEMPreferenceUtil.getMaxLobSize(ddsPreference) * 1024 * 1024 : length;
			if( maxLength < length){
				tableCellData.setDataCut(true);
			}
			if (isImage) {
				// Bytes and hex text are set for every image request. Size and base64 are added
				// only for an uncut file that ImageIO can decode.
				byte[] bytes = FileUtil.readBytes(downloadFile, maxLength);
				if(!tableCellData.isDataCut()){
					BufferedImage bi = ImageIO.read(downloadFile);
					if (bi != null) {
						tableCellData.setImageSize(new int[]{ bi.getWidth(), bi.getHeight() });
						tableCellData.setBase64Text(Base64.newInstance().encode(bytes));
					}					
				}
				tableCellData.setBytes(bytes);
				tableCellData.setText(StringUtil.bytesToHexString(bytes, true));
			} else {
				EncodingDetector detector = new EncodingDetector();
				
				// The encoding comes from EncodingDetector run on the file and is mapped to a Java
				// name through Encoding.javaname before at most maxLength is read.
				String text = FileUtil.readText(downloadFile, Encoding.javaname[detector.detectEncoding(downloadFile, 10000)], maxLength);
				tableCellData.setText(text);
			}
			
			return tableCellData;
		} catch (IOException e) {
			// Any IO failure is reported with one generic message.
			throw new RuntimeException("读取文件内容失败!");
		}
	}

	/**
	 * 导出单元格数据的方法
	 * @param httpSession  http会话
	 * @param sqlEditGeneratorId  SQL编辑器ID
	 * @param sqlResultGeneratorId  SQL结果集ID
	 * @param lobId 大字段ID
	 * @return 加载的文件信息
	 */
	@Override
	public LoadFileInfo exportTableCellData(HttpSession httpSession, String sqlEditGeneratorId, String sqlResultGeneratorId, String lobId) {	 
		LoadFileInfo fileInfo = new LoadFileInfo();
		String fileParentPath = PathUtil.getManagerRepoPath();

		fileInfo.setFileParentPath("");
		// The file is named by CIDGenerator and placed directly in the repository root, which is
		// why the returned parent path is empty.
		String fileName = CIDGenerator.generate();
		fileInfo.setFileName(fileName);

		File downloadFile = new File(new StringBuilder(String.valueOf(fileParentPath)).append("/").append(fileName).toString());
		if (!downloadFile.getParentFile().exists()) {
			downloadFile.getParentFile().mkdirs();
		}

		try {
			Object data = getTableCellDataObj(sqlEditGeneratorId, sqlResultGeneratorId, lobId);
			// The cell is converted first with needBytes true. BLOBs and CLOBs are then written
			// from their full streams, so the export is not limited by the LOB size preference.
			TableCellData tableCellData = getTableCellData(data, true, getLoginUser().getPreference());
			String text = tableCellData.getText();
			byte[] bytes = tableCellData.getBytes();

			if(data instanceof Blob){
				InputStream in = new BufferedInputStream(((Blob) data).getBinaryStream());
				OutputStream out = new BufferedOutputStream(new FileOutputStream(downloadFile));
				FileUtil.copy(in, out);
				out.close();
				in.close();
			}else if( data instanceof Clob){
				Reader reader = new BufferedReader(((Clob) data).getCharacterStream());
				Writer writer = new BufferedWriter(new FileWriter(downloadFile));
				FileUtil.copy(reader, writer);
				writer.close();
				reader.close();
			}else{
				// A byte array writes its bytes. Everything else writes its text through
				// trimToEmpty, so a null value gives an empty file.
				if (bytes != null) {
					FileUtil.writeBytes(downloadFile, bytes);
				} else {
					FileUtil.writeText(downloadFile, StringUtil.trimToEmpty(text));
				}	
			}
			
			return fileInfo;
		} catch (Exception e) {
			// Any failure is reported as one generic export error.
			throw new RuntimeException("导出文件内容失败!");
		}
	}

	/**
	 * 导出客户端单元格数据的方法
	 * @param httpSession  http会话
	 * @param sqlRows sql行对象集合
	 * @param columnNames 列名称集合
	 * @return 加载的文件信息
	 */
	@Override
	public LoadFileInfo exportLoadedResult(HttpSession httpSession, CSQLRow[] sqlRows, String[] columnNames) {
		LoadFileInfo fileInfo = new LoadFileInfo();
		// Writes rows the client already holds into result.xlsx inside a new directory named by
		// CIDGenerator; the returned parent path is that directory name.
		String randomStr = CIDGenerator.generate();
		
		File fileDir = new File(new StringBuilder(String.valueOf(PathUtil.getManagerRepoPath())).append("/").append(randomStr).toString());
		if (fileDir.exists()) {
			fileDir.delete();
		}
		fileDir.mkdirs();
		
		String fileName = "result.xlsx";
		String filePath = new StringBuilder(fileDir.getPath()).append("/").append(fileName).toString();

		ExcelWriter excelWriter = ExcelHandlerFactory.getExcelWriter(filePath);
		Object workbook = excelWriter.createWorkbook(filePath);
		Object sheet = excelWriter.createSheet(workbook, Messages.getMessage("tool.action.table_export_action.resultset"), 0);

		int col = 0;
		
		for (String columnName : columnNames) {
			// Header names go in row 0, so data rows start at row 1.
			excelWriter.setCellValue(sheet, 0, col++, columnName, null);
		}	
		int rowCount = sqlRows.length;
		// 如果是末尾行
		if(rowCount > 0){
			
			// A last row whose first value is (!NULL) or (!NOT NULL), compared without case, is a
			// marker row and is left out of the sheet.
			String val = sqlRows[rowCount-1].getValue(0);
			if( StringUtil.equalsIgnoreCase("(!NULL)", val) || StringUtil.equalsIgnoreCase("(!NOT NULL)", val)){
				rowCount--;
			}
		}
		for (int row = 0; row < rowCount; row++) {
			for (col = 0; col < columnNames.length; col++) {
				// Null values are written as (NULL).
				excelWriter.setCellValue(sheet, row + 1, col, sqlRows[row].getValue(col) == null ? "(NULL)" : sqlRows[row].getValue(col), null);
			}
		}

		excelWriter.write(workbook);
		excelWriter.close(workbook);

		fileInfo.setFileName(fileName);
		fileInfo.setFileParentPath(randomStr);
		
		return fileInfo;
	}

	/**
	 * 导出服务器端单元格数据的方法
	 * @param httpSession  http会话
	 * @param sql sql语句
	 * @return 加载的文件信息
	 */
	@Override
	public LoadFileInfo exportAllResult(HttpSession httpSession, String sql) {
		LoadFileInfo fileInfo = new LoadFileInfo();
		String randomStr = CIDGenerator.generate();
		
		File fileDir = new File(new StringBuilder(String.valueOf(PathUtil.getManagerRepoPath())).append("/").append(randomStr).toString());
		if (fileDir.exists()) {
			fileDir.delete();
		}
		fileDir.mkdirs();
		
		String fileName = "result.xlsx";
		String filePath = new StringBuilder(fileDir.getPath()).append("/").append(fileName).toString();

		IJdbcDao jdbcDao = DaoFactory.getDao(IJdbcDao.class);
		LazyResultSetProcessor resultSetProcessor = new LazyResultSetProcessor();
		// Runs the SQL again through the JDBC DAO and streams every row into the workbook, unlike
		// exportLoadedResult, which writes only rows the client holds.
		Object sqlResultSet = jdbcDao.execute(sql, resultSetProcessor);

		SQLResultSet resultSet = (SQLResultSet) sqlResultSet;
		try {
		int columnCount = resultSet.getColumnCount();
		String columnNames[] = resultSet.getColumnNames();

		ExcelWriter excelWriter = ExcelHandlerFactory.getExcelWriter(filePath);
		Object workbook = excelWriter.createWorkbook(filePath);

		int sheetNum = 0;
		Object sheet = excelWriter.createSheet(workbook, Messages.getMessage("tool.action.table_export_action.resultset"), sheetNum);

		int rowNum = 0;
		int col = 0;
		for (String columnName : columnNames) {
			excelWriter.setCellValue(sheet, rowNum, col++, columnName, null);
		}

		while (resultSet.hasNext()) {
			SQLRow row = resultSet.next();
			rowNum++;
			// Splits sheets every 65536 rows: the first sheet holds the header plus rows 1 to
			// 65535. The next row goes to row 0 of a new sheet, and later sheets get no header
			// row.
			if (rowNum == 65536) {
				rowNum = 0;
				sheet = excelWriter.createSheet(workbook, Messages.getMessage("tool.action.table_export_action.resultset"), ++sheetNum);
			}

			for (col = 0; col < columnCount; col++) {
				Object obj = row.getValue(col);
				String value = "";
				// Null, BLOB and CLOB values are written as fixed placeholder texts instead of
				// their content.
				if (obj == null) {
					value = "(NULL)";
				} else if (obj instanceof Blob) {
					value = "(二进制数据)";
				} else if (obj instanceof Clob) {
					value = "(长文本)";
				} else {
					value = String.valueOf(obj);
				}

				excelWriter.setCellValue(sheet, rowNum, col, value, null);
			}

		}

		excelWriter.write(workbook);
		excelWriter.close(workbook);
		} finally {
			// The result set is closed even when writing the workbook fails.
			resultSet.close();
		}

		fileInfo.setFileName(fileName);
		fileInfo.setFileParentPath(randomStr);

		return fileInfo;
	}

	/**
	 * 从服务器端获取大字段的类型转换的方法
	 * @param sqlEditGeneratorId  SQL编辑器ID
	 * @param sqlResultGeneratorId  SQL结果集ID
	 * @param lobId 大字段ID
	 * @return 大字段对象,不在服务器端时为存放大字段的文件路径
	 */
	private Object getLobValueFromServer(String sqlEditGeneratorId, String sqlResultGeneratorId, String lobId) {
		// When the LOB map has no entry, the ID names a file in the repository: lobId abc gives
		// the repository path plus "/abc". A name that resolves outside the repository is refused.
		Object obj = getTableCellDataObj(sqlEditGeneratorId, sqlResultGeneratorId, lobId);

		if (obj == null) {
			String fileParentPath = new StringBuilder(String.valueOf(PathUtil.getManagerRepoPath())).append("/").toString();
			obj = new StringBuilder(fileParentPath).append(lobId).toString();
			if (!isInsideRepo(new File((String) obj), fileParentPath)) {
				throw new RuntimeException("大字段文件不存在!");
			}
		}

		return obj;
	}

	/**
	 * 判断文件是否位于指定的存储目录之内
	 * @param file 文件
	 * @param parentPath 存储目录
	 * @return 位于目录之内时为true
	 */
	private static boolean isInsideRepo(File file, String parentPath) {
		try {
			// Both paths are made canonical, and the base gets a trailing separator so that a
			// sibling such as repo2 does not count as inside repo. Any IOException gives false.
			String basePath = new File(parentPath + "/").getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 记录打开的流以便之后关闭
	 * @param list 流集合
	 * @param stream 流
	 * @return 传入的流
	 */
	private static <T extends Closeable> T track(List<Closeable> list, T stream) {
		// Returns the stream it was given so a new stream can be registered and used in the same
		// expression; saveUpdate's finally closes every registered stream.
		list.add(stream);
		return stream;
	}

	/**
	 * 恢复SQL消息面板消息的方法
	 * @param sqlEditGeneratorId  SQL编辑器ID
	 * @param messageType  消息类型
	 */
	@Override
	public void resetSqlMessage(String sqlEditGeneratorId, int messageType) {
		// Does nothing when no editor exists for the ID.
		SqlEditor sqlEditor = sqlEditorMap.get(sqlEditGeneratorId);
		if (sqlEditor == null) {
			return;
		}
		sqlEditor.setPreference(getLoginUser().getPreference());
		sqlEditor.setSession(SessionContext.currentSession());
		sqlEditor.getMessageProcessor().resetMessage(messageType);
	}

	/**
	 * 更新结果集的方法
	 * @param httpSession  http会话
	 * @param sqlEditGeneratorId  SQL编辑器ID
	 * @param sqlResultGeneratorId  SQL结果集ID
	 */
	@Override
	public boolean updateResultSet(HttpSession httpSession, String sqlEditGeneratorId, String sqlResultGeneratorId) {
		boolean updatable = false;
		SqlEditor sqlEditor = sqlEditorMap.get(sqlEditGeneratorId);
		sqlEditor.setHttpSession(httpSession);
		sqlEditor.setPreference(getLoginUser().getPreference());
		sqlEditor.setSession(SessionContext.currentSession());

		ResultTabItem resultTabItem = sqlEditor.getResultTabItemMap().get(sqlResultGeneratorId);
		SQLResultSet sqlResultSet = resultTabItem.getResultSet();
		if (sqlResultSet == null) {
			throw new ServiceException("结果集丢失");
		}
		try {
			// Re-checks whether the result set can be updated. Any exception during the check
			// counts as not updatable instead of failing the call.
			sqlResultSet.resetUpdatable();
			updatable = sqlResultSet.isUpdatable();
		} catch (Exception e) {
			updatable = false;
		}
		return updatable;
	}

	/**
	 * 获取et方法的结果集
	 * @param httpSession http会话
	 * @param executeId 执行ID
	 * @return 客户端SQL结果集
	 */
	@Override
	public CSQLTable getEt(HttpSession httpSession, String executeId) {
		IEtDao etDao = DaoFactory.getDao(IEtDao.class);
		// Wraps the execute ID as et(<id>); for the DAO and turns the returned table into the
		// client model.
		SQLTable sqlTable = etDao.getEt(new StringBuilder("et(").append(executeId).append(");").toString());
		return SQLTableParser.parse(sqlTable);
	}
}
