/*
 * Runs an index-tuning job. It collects SQL from one of three sources: text in the request, a
 * script file under the repository path, or long-running statements listed by the DAO. For each
 * statement it can refresh statistics on the tables the statement touches, then asks the DAO for
 * index advice. Progress, warnings and recommendations are pushed as timestamped events keyed by
 * the job id. Views are expanded recursively into their base tables. One updatedTableMap is shared
 * across every statement of a run, so a table's statistics are refreshed at most once per run. The
 * remaining methods pass lookups, index building, rebuilding and segment queries straight to the
 * DAOs.
 */
package com.norrolix.dem.server.service.dbtool.monitor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.sql.yacc.SQLLexer;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.Encoding;
import com.norrolix.common.util.EncodingDetector;
import com.norrolix.common.util.LogLevel;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.IndexOptimize;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.IndexOptimizeMessageEvent;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.IndexRecommend;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.IndexRestructure;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.IndexSegmentInfo;
import com.norrolix.dem.client.service.dbtool.monitor.IPerformanceTuningService;
import com.norrolix.dem.server.dao.dbtool.IPerformanceTuningDao;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.manager.dao.IDatabaseDao;
import com.norrolix.manager.dao.IDependObjectDao;
import com.norrolix.manager.dao.ISchemaDao;
import com.norrolix.manager.dao.ITableDao;
import com.norrolix.manager.model.DependObject;
import com.norrolix.manager.model.Index;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import plsql.ParseUtil;
import plsql.SQLInfo;

public class PerformanceTuningService extends BaseToolService implements IPerformanceTuningService {
	
	private static final long serialVersionUID = -6782235661212194051L;
	
	private IDatabaseDao databaseDao = DaoFactory.getDao(IDatabaseDao.class);
	
	private ISchemaDao schemaDao = DaoFactory.getDao(ISchemaDao.class);
	
	private ITableDao tableDao = DaoFactory.getDao(ITableDao.class);
	
	private IDependObjectDao dependObjectDao = DaoFactory.getDao(IDependObjectDao.class);
	
	private IPerformanceTuningDao performanceTuningDao = DaoFactory.getDao(IPerformanceTuningDao.class);

	@Override
	public List<Schema> getSchemas(HttpSession httpSession) {
		return schemaDao.getSchemas();
	}
	
	@Override
	public List<Table> getTables(HttpSession httpSession, Schema schema,
			Table parentTable, int type, boolean comment) {
		return tableDao.getTables(schema, null, type, comment);
	}

	@Override
	public List<Index> getTableIndexes(HttpSession httpSession, Table table) {
		return tableDao.getTableIndexes(table);
	}

	@Override
	public List<String> getSchemaNames(HttpSession httpSession) {
		return schemaDao.getSchemaNames();
	}

	@Override
	public List<String> getTableNames(HttpSession httpSession, String schemaName,
			int type) {
		return tableDao.getTableNames(schemaName, type);
	}

	@Override
	public List<String> getIndexNames(HttpSession httpSession, Table table) {
		// Never returns null: a null or empty index list from the DAO yields an empty name list.
		List<Index> indexList = getTableIndexes(httpSession, table);
		List<String> indexNames = new ArrayList<String>();
		if (indexList != null && indexList.size() > 0) {
			for (Index index : indexList) {
				indexNames.add(index.getName());
			}
			return indexNames;
		} else {
			return indexNames;
		}
	}
	
	/**
	 * Every event except the last is sent as not finished. Each exit path sends exactly one
	 * finished event, successful or not, which tells the client the job has ended.
	 */
	@Override
	public void executeIndexOptimize(HttpSession httpSession, final IndexOptimize indexOptimize) {
		//表名->表对象的映射, 用于避免重复更新同一个表的统计信息
		final Map<String, Table> updatedTableMap = new HashMap<String, Table>();
		addEvent(indexOptimize, formatLog("正在获取索引优化建议..." + SystemUtil.LINE_SEPARATOR), false, false);
		// The whole-database statistics refresh runs once, before any SQL is parsed, and is
		// independent of the per-table refresh done for each statement.
		if (indexOptimize.isUpdateDatabaseStatistic()) {
			addEvent(indexOptimize, formatLog("正在更新全库统计信息..." + SystemUtil.LINE_SEPARATOR), false, false);
			databaseDao.updateDatabaseStatistic();
		}

		addEvent(indexOptimize, formatLog("正在解析SQL并获取索引优化建议..." + SystemUtil.LINE_SEPARATOR), false, false);
		// Only one source is used, checked in the order inline SQL, script, server. If none is
		// set, only the start and completion events are sent.
		if (indexOptimize.isSqlQuery()) {
			String sql = indexOptimize.getSql();
			// Empty inline SQL still ends the run as finished and successful, after a warning.
			if (StringUtil.isEmpty(sql)) {
				addEvent(indexOptimize, LogLevel.WARN, formatLog("未解析到SQL信息,请检查配置." + SystemUtil.LINE_SEPARATOR), false, false);
				addEvent(indexOptimize, formatLog("获取索引优化建议完成." + SystemUtil.LINE_SEPARATOR), true, true);
				return;
			}
			StringReader reader = new StringReader(sql);
			parseSqlFile(indexOptimize, reader, httpSession.getDbSessionUserName(), updatedTableMap);
		} else if (indexOptimize.isScriptQuery()) {
			String fileName = PathUtil.getRepoPath() + "/" + indexOptimize.getScript();
			File file = new File(fileName);
			// Canonical resolution rejects script names that escape the repository, such as
			// "../x.sql". This path reports the not-found message and a finished, unsuccessful
			// event.
			if(!isInsideDirectory(new File(PathUtil.getRepoPath()), file)) {
				addEvent(indexOptimize, LogLevel.WARN, formatLog("解析SQL失败,指定的SQL脚本文件不存在!" + SystemUtil.LINE_SEPARATOR), true, false);
				return;
			}
			if(file.isDirectory()) {
				addEvent(indexOptimize, LogLevel.WARN, formatLog("解析SQL失败,指定的SQL脚本文件是目录!" + SystemUtil.LINE_SEPARATOR), true, false);
				return;
			}
			if(!file.exists()) {
				addEvent(indexOptimize, LogLevel.WARN, formatLog("解析SQL失败,指定的SQL脚本文件不存在!" + SystemUtil.LINE_SEPARATOR), true, false);
				return;
			};
			BufferedReader reader = null;
			try {
				EncodingDetector encodingDetector = new EncodingDetector();
				// The detected type is used as an index into Encoding.javaname to pick the charset
				// for the reader.
				int type = encodingDetector.detectEncoding(file, 10000);
				InputStream fileInputStream = new FileInputStream(fileName);
				// Both the byte stream and the character reader use 10 * 1024 * 1024 =
				// 10,485,760-unit buffers.
				InputStream bufferInputStream = new BufferedInputStream(fileInputStream, 10 * 1024 * 1024);
				InputStreamReader in = new InputStreamReader(bufferInputStream, Encoding.javaname[type]);
				reader = new BufferedReader(in, 10 * 1024 * 1024);
				// parseSqlFile closes the reader in its finally block and catches its own
				// exceptions. Anything caught below therefore comes from detecting the encoding or
				// opening the file.
				parseSqlFile(indexOptimize, reader, httpSession.getDbSessionUserName(), updatedTableMap);
			} catch (Exception e) {
				addEvent(indexOptimize, LogLevel.WARN, formatLog("解析SQL失败!" + SystemUtil.LINE_SEPARATOR), true, false);
				addEvent(indexOptimize, LogLevel.WARN, formatLog(e.getMessage() + SystemUtil.LINE_SEPARATOR), true, false);
				return;
			}
		} else if (indexOptimize.isServerQuery()) {
			// Element 0 is the SQL text and element 1 is passed as the user name used to resolve
			// unqualified table names.
			List<String[]> sqlList = performanceTuningDao.getLongExecSqlList();
			for (String[] sql : sqlList) {
				// Each statement has its own try, so one failing statement is logged and the loop
				// moves on to the next.
				try {
					addEvent(indexOptimize, formatLog("正在处理SQL: " + sql[0] + SystemUtil.LINE_SEPARATOR), false, false);
					updateTableStatisticAndGetIndexRecommend(indexOptimize, sql[0], sql[1], updatedTableMap);
				} catch(Exception e) {
					addEvent(indexOptimize, LogLevel.WARN, formatLog("处理SQL出现异常!" + SystemUtil.LINE_SEPARATOR), false, false);
					addEvent(indexOptimize, LogLevel.WARN, formatLog(e.getMessage() + SystemUtil.LINE_SEPARATOR), false, false);
				}
			}
		}
		// Reached by all three branches and by the no-source case. It marks the run successful
		// even if individual statements failed, since those failures were only logged.
		addEvent(indexOptimize, formatLog("获取索引优化建议完成." + SystemUtil.LINE_SEPARATOR), true, true);
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The separator is appended
	 * so that, for base "/repo", "/repo2/a.sql" is rejected, and the base directory itself does
	 * not match. An IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File baseDir, File file) {
		try {
			String basePath = baseDir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * SQLLexer splits the reader's text into statements and calls the listener once per statement.
	 * Each statement is processed under its own catch, so a bad statement does not stop the lexer.
	 * A failure inside the lexer itself is logged and ends parsing. No finished event is sent
	 * here; the caller sends it.
	 */
	private void parseSqlFile(final IndexOptimize indexOptimize, Reader reader, final String currentUserName, final Map<String, Table> updatedTableMap) {
		try {
			SQLLexer sqlLexer = new SQLLexer();
			sqlLexer.setSqlLexerListener(new SQLLexer.SQLLexerListener() {
				@Override
				public void sqlStatementFound(String sql, SQLLexer.SqlPosition sqlPosition) {
					try {
						addEvent(indexOptimize, formatLog("正在处理SQL: " + sql + SystemUtil.LINE_SEPARATOR), false, false);
						updateTableStatisticAndGetIndexRecommend(indexOptimize, sql, currentUserName, updatedTableMap);
					} catch(Exception e) {
						addEvent(indexOptimize, LogLevel.WARN, formatLog("处理SQL出现异常!" + SystemUtil.LINE_SEPARATOR), false, false);
						addEvent(indexOptimize, LogLevel.WARN, formatLog(e.getMessage() + SystemUtil.LINE_SEPARATOR), false, false);
					}
				}
				@Override
				public void parseEnd() {
				}
			});
			sqlLexer.parse(reader);
		} catch(Exception e) {
			addEvent(indexOptimize, LogLevel.WARN, formatLog("处理SQL出现异常!" + SystemUtil.LINE_SEPARATOR), false, false);
			addEvent(indexOptimize, LogLevel.WARN, formatLog(e.getMessage() + SystemUtil.LINE_SEPARATOR), false, false);
			return;
		} finally {
			MiscUtil.close(reader);
		}
	}
	
	/**
	 * The table-statistics refresh runs before advice is requested for the same statement. A new
	 * empty list is passed to parseAdvices, so duplicate detection covers only this statement's
	 * advices.
	 */
	private void updateTableStatisticAndGetIndexRecommend(IndexOptimize indexOptimize, String sql, String currentUserName, Map<String, Table> updatedTableMap) throws Exception {
		if (indexOptimize.isUpdateTableStatistic()) {
			addEvent(indexOptimize, formatLog("正在更新相关表统计信息..." + SystemUtil.LINE_SEPARATOR), false, false);
			doUpdateTableStatistic(indexOptimize, sql, currentUserName, updatedTableMap);
		}
		addEvent(indexOptimize, formatLog("正在获取索引优化建议..." + SystemUtil.LINE_SEPARATOR), false, false);
		// This string list is parsed below as "schema.table(columns)" entries.
		List<String> adviceInfos = performanceTuningDao.getAdviceInfos(sql);
		List<IndexRecommend> indexRecommendList = parseAdvices(adviceInfos, new ArrayList<String>());
		if(indexRecommendList != null && indexRecommendList.size() > 0) {
			addEvent(indexOptimize, indexRecommendList, false, false);
		}
	}

	/**
	 * Keyed by table full name. The first statement that references a table refreshes it, and
	 * later statements in the same run skip it.
	 */
	private void doUpdateTableStatistic(IndexOptimize indexOptimize, String sql, String currentUserName, Map<String, Table> updatedTableMap) throws Exception {
		List<Table> tableList = parseSchemaAndTable(sql, currentUserName);
		for (Table table : tableList) {
			if(updatedTableMap.containsKey(table.getFullName())) {
				continue;
			}
			updatedTableMap.put(table.getFullName(), table);
			addEvent(indexOptimize, formatLog("正在更新[" + table.getFullName() + "]统计信息..." + SystemUtil.LINE_SEPARATOR), false, false);
			tableDao.updateTableStatistic(table, true, false, false);
		}
	}
	
	/**
	 * A null parse result or an empty table/view set yields an empty list. A syntax error is
	 * thrown with its line, column and token text, and the per-statement catch logs it.
	 * tvVisitedSet is local to the call, so each name is resolved once per statement.
	 */
	private List<Table> parseSchemaAndTable(String sql, String currentUserName) throws Exception {
		final Set<String> tvVisitedSet = new HashSet<String>();
		List<Table> tableList = new ArrayList<Table>();
		SQLInfo sqlInfo = ParseUtil.parseSql(sql);
		if (sqlInfo == null) {
			return tableList;
		}
		if (sqlInfo.getErrorPosition() != null) {
			throw new Exception(String.format("第 %d 行, 第 %d 列[%s]附近出现错误!",
					sqlInfo.getErrorPosition().getLine_no(),
					sqlInfo.getErrorPosition().getCol_no(),
					sqlInfo.getErrorPosition().getP_yytext()));
		}
		if (sqlInfo.getTvSet() == null || sqlInfo.getTvSet().size() == 0) {
			return tableList;
		}
		for (String tv : sqlInfo.getTvSet()) {
			// With limit 2, "S.T" gives ["S","T"]. "T" gives ["T"], which is resolved against
			// currentUserName as the schema. "A.B.C" gives ["A","B.C"].
			String[] tvs = tv.split("\\.", 2);	//split返回数组保证长度大于0
			if (tvs.length == 2) {
				determineTableOrView(tvVisitedSet, tvs[0], tvs[1], tableList);
			} else if (tvs.length == 1) {
				determineTableOrView(tvVisitedSet, currentUserName, tvs[0], tableList);
			}
		}
		return tableList;
	}

	/**
	 * The name is marked visited before the lookup, so a name the DAO cannot find is not queried
	 * again. Type "UTAB" becomes a Table carrying only its name and schema name. "VIEW" is
	 * expanded into its dependencies, and any other type is ignored.
	 */
	private void determineTableOrView(Set<String> tvVisitedSet, String schemaName, String tvName, List<Table> tableList) {
		if (tvVisitedSet.contains(schemaName + "." + tvName)) {
			return;
		}
		tvVisitedSet.add(schemaName + "." + tvName);
		DependObject dependObject = performanceTuningDao.getObject(schemaName, tvName);
		if (dependObject == null) {
			return;
		}
		if (StringUtil.equals(dependObject.getType(), "UTAB")) {
			Schema schema = new Schema();
			schema.setName(schemaName);
			Table table = new Table();
			table.setName(tvName);
			table.setSchema(schema);
			tableList.add(table);
		} else if (StringUtil.equals(dependObject.getType(), "VIEW")) {
			parseViewDependToObjectList(tvVisitedSet, tableList, dependObject);
		}
	}
	
	/**
	 * Recurses through nested views. The visited set shared with determineTableOrView keeps each
	 * dependency from being added twice and stops the recursion on an object already seen. At this
	 * level both "UTAB" and "TABLE" become Table entries.
	 */
	private void parseViewDependToObjectList(Set<String> tvVisitedSet, List<Table> tableList, DependObject dependObject) {
		List<DependObject> dependObjectList = dependObjectDao.getDependToObjectList(dependObject.getId());
		for (DependObject obj : dependObjectList) {
			if (tvVisitedSet.contains(obj.getFullName())) {
				continue;
			}
			tvVisitedSet.add(obj.getFullName());
			if (StringUtil.equals(obj.getType(), "UTAB") 
					|| StringUtil.equals(obj.getType(), "TABLE")) {
				Schema schema = new Schema();
				schema.setName(obj.getSchName());
				Table table = new Table();
				table.setName(obj.getName());
				table.setSchema(schema);
				tableList.add(table);
			} else if (StringUtil.equals(obj.getType(), "VIEW")) {
				parseViewDependToObjectList(tvVisitedSet, tableList, obj);
			}
		}
	}
	
	/**
	 * Sends a recommendation batch with no log text or level.
	 */
	private void addEvent(IndexOptimize indexOptimize, List<IndexRecommend> indexRecommendList, boolean finished, boolean successful){
		addEvent(indexOptimize, indexRecommendList, null, null, finished, successful, false);
	}
	
	/**
	 * Plain log messages default to INFO.
	 */
	private void addEvent(IndexOptimize indexOptimize, String log, boolean finished, boolean successful){
		addEvent(indexOptimize, LogLevel.INFO, log, finished, successful);
	}

	private void addEvent(IndexOptimize indexOptimize, LogLevel logLevel, String log, boolean finished, boolean successful) {
		addEvent(indexOptimize, null, logLevel, log, finished, successful, false);
	}
	
	/**
	 * Each event carries the recommendation list, the log text and level, and the finished and
	 * successful flags. It is published under the job id and the domain IndexOptimizeMessageEvent
	 * derives from that id.
	 */
	private void addEvent(IndexOptimize indexOptimize, List<IndexRecommend> indexRecommendList, 
			LogLevel logLevel, String log, boolean finished, boolean successful, boolean canceled) {
		String id = indexOptimize.getId();
		IndexOptimizeMessageEvent messageEvent = new IndexOptimizeMessageEvent();
		messageEvent.setIndexRecommendList(indexRecommendList);
		messageEvent.setLogLevel(logLevel);
		messageEvent.setLog(log);
		messageEvent.setFinished(finished);
		messageEvent.setSuccessful(successful);
		addEvent(id, IndexOptimizeMessageEvent.getDomain(id), messageEvent);
	}
	
	/**
	 * Each advice is read as "schema.table(columns)". For example, "S.T(A,B)" gives schema "S",
	 * table "T" and recommended index "(A,B)". Existing indexes on that table come from one DAO
	 * call per advice and are joined with commas, or replaced by a placeholder when there are
	 * none. The table name concatenated with the column string, here "S.T(A,B)", is the key
	 * recorded in tableAndColNames.
	 */
	private List<IndexRecommend> parseAdvices(List<String> adviceInfos, List<String> tableAndColNames) {
		List<IndexRecommend> indexRecommendList = new ArrayList<IndexRecommend>();
		for(String adviceInfo : adviceInfos) {
			String schemaName = adviceInfo.substring(0, adviceInfo.indexOf("."));
			String tableName = adviceInfo.substring(adviceInfo.indexOf(".") + 1, adviceInfo.indexOf("("));;
			String colStr = adviceInfo.substring(adviceInfo.indexOf("("), adviceInfo.length());
			List<String> existIndexes = performanceTuningDao.getIndexsByTableName(schemaName, tableName);
			String existIndexStr = "";
			for(int i = 0; i < existIndexes.size(); i++) {
				existIndexStr += existIndexes.get(i);
				if(i != existIndexes.size() -1) {
					existIndexStr += ",";
				}
			}
			IndexRecommend indexRecommend = new IndexRecommend();
			indexRecommend.setTableOrViewName(schemaName + "." + tableName);
			if(StringUtil.isEmpty(existIndexStr)) {
				indexRecommend.setExistIndex("无");
			} else {
				indexRecommend.setExistIndex(existIndexStr);
			}
			indexRecommend.setRecommendIndex(colStr);
			if(tableAndColNames != null && tableAndColNames.contains(indexRecommend.getTableOrViewName() + indexRecommend.getRecommendIndex())) {
				break;
			}
			if(tableAndColNames != null) {
				tableAndColNames.add(indexRecommend.getTableOrViewName() + indexRecommend.getRecommendIndex());
			}
			indexRecommendList.add(indexRecommend);
		}
		return indexRecommendList;
	}
	
	/**
	 * Prefixes the message with the current time in yyyy-MM-dd HH:mm:ss format, followed by a
	 * space.
	 */
	private String formatLog(String info) {
		return DateUtil.getDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") +  " " + info;
	}

	@Override
	public String buildIndex(HttpSession httpSession, List<IndexRecommend> indexRecommendList) {
		return performanceTuningDao.buildIndex(indexRecommendList);
	}

	@Override
	public void rebuildIndex(HttpSession httpSession, IndexRestructure indexRestructure) {
		tableDao.rebuildIndex(indexRestructure.getIndex());
	}

	@Override
	public List<IndexSegmentInfo> getIndexSegmentInfo(HttpSession httpSession, IndexRestructure indexRestructure) {
		// Segment information is looked up by the index's id, not by its name.
		return performanceTuningDao.getIndexSegmentInfo(indexRestructure.getIndex().getId());
	}

}
