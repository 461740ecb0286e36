/*
 * Runs a list of parsed script labels against a database session. For each label it decides, from
 * the label's attributes and type, whether to skip it, and otherwise lets the label execute with
 * this processor. A statement staged with setCurrentSql is run by executeCurrentSql, which hands
 * an SQLRunner to an executor under a timeout and rethrows the error the runner recorded.
 * execute(List) maps each error code to execResult and failReason and appends the message to
 * failedStringBuilder; a connection failure or too many timeouts stops the list. The session, the
 * temporary connection info with its @UID/@PWD/@PORT placeholders in replaceMap, and the
 * comparator left by the last select are shared by all labels.
 */
package com.norrolix.agent.plugin.smoke.exec;

import com.norrolix.agent.AgentException;
import com.norrolix.agent.AgentExecutorService;
import com.norrolix.agent.plugin.smoke.SmokeConfig;
import com.norrolix.agent.plugin.smoke.db.DBManager;
import com.norrolix.agent.plugin.smoke.db.DBSession;
import com.norrolix.agent.plugin.smoke.db.model.DB;
import com.norrolix.agent.plugin.smoke.db.model.DBInfo;
import com.norrolix.agent.plugin.smoke.db.model.ResultSetProcessor;
import com.norrolix.agent.plugin.smoke.enums.ExecExpect;
import com.norrolix.agent.plugin.smoke.enums.ExecResult;
import com.norrolix.agent.plugin.smoke.enums.FailReason;
import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.parser.label.AbstractLabel;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.ExceptionUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.io.Closeable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.dom4j.Attribute;

public class ExecProcessor implements Runnable, Closeable {
	public static Log log = LogFactory.getLog(FileProcessor.class);
	public DBManager dbManager;
	public DBSession dbSession;
	public List<AbstractLabel<?>> labels;
	/**
	 * run repeats the whole label list this many times; zero or a negative value runs nothing.
	 */
	public int times = 1; //循环执行的次数
	/**
	 * Reset to false at the start of every execute(List) and checked before each label, so setting
	 * it stops only the rest of the current list.
	 */
	public boolean breakExecute; //中断继续执行
	public boolean autoCommit;
	public int transactionIsolation;
	/**
	 * Replaced by resetTempDB and changed by the setUID/setPWD/setPORT/setSERVER setters, which
	 * also keep the matching placeholders in replaceMap in step.
	 */
	public DB tempDB; //执行过程中会动态改变的临时连接信息

	/**
	 * Every session in this map is closed by close() along with dbSession.
	 */
	public Map<String, DBSession> dbsessionMapping = new HashMap<String, DBSession>(10);

	protected ReplaceMap replaceMap = new ReplaceMap();

	/**
	 * Overwritten by initExecuteExpect before some label types run; label types that are not
	 * handled there keep the previous value.
	 */
	public ExecExpect executeExpect;

	/**
	 * Assigned only when an SQLRunner reaches the end of run; on an early return it keeps the
	 * value from the previous statement.
	 */
	public ResultComparator comparator;

	/**
	 * Milliseconds, as passed to Future.get; zero or less makes executeCurrentSql run the
	 * statement on the calling thread with no limit.
	 */
	public long timeout;
	/**
	 * Counts timeouts across every list and repetition; it is not reset by this class.
	 */
	public int timeoutCount = 0;
	public SQLRunner sqlRunner;

	public String core; //生成的core文件列表
	/**
	 * Collects the message of every failure, one after another, with no separator between them.
	 */
	public StringBuilder failedStringBuilder = new StringBuilder(256);
	public FailReason failReason;
	public ExecResult execResult;

	/**
	 * dbSession may be null; getAndCheckDBSession then opens a session on the default DB the first
	 * time one is needed.
	 */
	public ExecProcessor(DBSession dbSession) {
		this.dbManager = DBManager.getDBManager();
		this.dbSession = dbSession;
		this.timeout = SmokeConfig.GLOBAL.timeout;
		this.executeExpect = ExecExpect.DIRECT_EXECUTE_SUCCESS;
		this.resetTempDB();
	}

	public ExecProcessor(DBSession dbSession, List<AbstractLabel<?>> labels, int times) {
		this(dbSession);
		this.labels = labels;
		this.times = times;
	}

	@Override
	public void run() {
		// Only the status and reason are reset here; failedStringBuilder and timeoutCount carry
		// over from earlier runs.
		this.failReason = FailReason.NONE;
		this.execResult = ExecResult.SUCC;
		for (int i = 0; i < this.times; i++) {
			this.execute(this.labels);
		}
	}

	/**
	 * 执行标签list
	 *
	 * @param labels
	 * @return 各标签的执行结果
	 */
	public List<Object> execute(List<AbstractLabel<?>> labels) {
		// A label that runs adds its result, a skipped label adds null, and a label that throws
		// adds nothing.
		List<Object> ret = new LinkedList<Object>();
		this.breakExecute = false;

		for (AbstractLabel<?> label : labels) {
			if (this.breakExecute) {
				break;
			}

			//处理异常流程
			try {
				ret.add(this.execute(label));
			} catch (AgentException e) {
				log.error(e);
				// A login failure sets TERMINATE and looks up the latest core file for the
				// session's DB, or for the default DB when there is no session. It then abandons
				// the remaining labels.
				if (e.errCode == AgentException.SMOKE_CONNECT_FAIL.errCode) {
					this.failed(ExecResult.TERMINATE, FailReason.LOGIN, e.toString());

					if (this.execResult == ExecResult.TERMINATE) {
						this.core = dbManager.getLatestCoreFile(dbSession != null ? dbSession.db : SmokeConfig.getDefaultDB());
					}

					break;
				} else if (e.errCode == AgentException.SMOKE_TIMEOUT.errCode) {
					// The session is aborted on every timeout. With
					// SmokeConfig.GLOBAL.timeoutCount set to 3, the first and second timeouts move
					// on to the next label, while the third makes the count 3, which is not below
					// 3, so the run is marked TERMINATE and the list stops.
					timeoutCount++;
					this.failed(ExecResult.TIMEOUT, FailReason.TIMEOUT_LIMIT, e.toString());
					this.dbSession.abort();

					if (timeoutCount < SmokeConfig.GLOBAL.timeoutCount) {
						continue;
					}

					this.failed(ExecResult.TERMINATE, FailReason.TIMEOUT_LIMIT, e.toString());
					break;
				} else if (e.errCode >= AgentException.SMOKE_RS_COLUMN_COUNT_NOT_COMPARE.errCode
						&& e.errCode <= AgentException.SMOKE_RS_ROW_COUNT_NOT_COMPARE.errCode) {
					this.failed(ExecResult.FAIL, FailReason.RESULT_ERROR, e.toString());
					continue;
				} else if (e.errCode >= AgentException.SMOKE_EXEC_SQL_EXPECT_FAIL_IN_FACT_SUCC.errCode
						&& e.errCode <= AgentException.SMOKE_EXEC_SQL_WITHOUT_RS.errCode) {
					this.failed(ExecResult.FAIL, FailReason.EXEC_SQL, e.toString());
					continue;
				}

				// Any other AgentException code is recorded as FAIL/UNKNOWN, and the loop goes on
				// to the next label.
				this.failed(ExecResult.FAIL, FailReason.UNKNOWN, e.toString());
			} catch (Throwable t) {
				log.error(t);
				// A non-agent error keeps its full stack trace as the message and does not stop
				// the list.
				this.failed(ExecResult.FAIL, FailReason.CLIENT_ERROR, ExceptionUtil.stackTrace(t));
			}
		}

		return ret;
	}

	/**
	 * 执行一个标签,并处理子集标签
	 *
	 * @return 执行结果
	 */
	public <T> T execute(AbstractLabel<T> label) throws Exception {
		// A skipped label returns before any logging, so it leaves no log line.
		if (this.canSkip(label)) {
			return null;
		}

		boolean hasLog = false;

		// A parent label logs before it runs, so its line comes before those of its children.
		// Every other label logs in the finally block after running, even when it threw.
		if (label.subLabels != null && label.subLabels.size() > 0) {
			log.debug("--" + label.toString()); //父label出日志
			hasLog = true;
		}

		try {
			//先处理此label
			initExecuteExpect(label);
			return label.execute(this);
		} finally {
			if (!hasLog) {
				if (label.type == LabelType.SQL
						|| label.type == LabelType.SMES) {
					log.info("--" + label.toString());
				} else if (label.type == LabelType.FMES) {
					log.fatal("--" + label.toString());
				} else {
					log.debug("--" + label.toString());
				}
			}
		}
	}

	/**
	 * 针对不同的标签,初始化执行模式
	 * BEGINTRANS/SQL_CASE/SQLTEST->DIRECT_EXECUTE_SUCCESS
	 * CLEAR->DIRECT_EXECUTE_IGNORE
	 *
	 * @param label
	 *            新执行的Label
	 */
	private void initExecuteExpect(AbstractLabel<?> label) {
		// isClear takes precedence over the label type.
		if (label.isClear) {
			this.executeExpect = ExecExpect.DIRECT_EXECUTE_IGNORE;
			return;
		}

		switch (label.type) {
			case BEGINTRANS:
			case SQL_CASE:
			case SQLTEST:
				this.executeExpect = ExecExpect.DIRECT_EXECUTE_SUCCESS;
				break;
			case CLEAR:
				this.executeExpect = ExecExpect.DIRECT_EXECUTE_IGNORE;
				break;
			// Types not listed keep whatever executeExpect the previous label left.
			default:
				break;
		}
	}

	/**
	 * 依据label中关于条件跳过的属性,判断是否可以跳过
	 *
	 * @param label
	 *            label对象
	 * @return 是否可以跳过
	 * @throws Exception
	 */
	public boolean canSkip(AbstractLabel<?> label) throws Exception {
		// The attribute checks need a connected session and its DBInfo, so even deciding whether
		// to skip can open the default session or throw.
		if (label.attributes != null && label.attributes.size() > 0) {
			getAndCheckDBSession();
			DBInfo dbInfo = dbManager.getDBInfo(this.dbSession.db);

			boolean equal;
			String name = null, value = null;
			// Attributes are checked in order, and the first mismatch returns true. For example,
			// unicode="!1" sets equal to false; when dbInfo.unicode is true the match is true,
			// false != true holds, and the label is skipped.
			for (Attribute attribute : label.attributes) {
				equal = true;
				name = attribute.getName();
				value = attribute.getValue();

				// Empty attribute values place no condition on the label.
				if (StringUtil.isEmpty(value)) {
					continue;
				}

				//如果该属性值开头为!,则表示不等于,否则表示值是等于的
				if (value.startsWith("!")) {
					equal = false;
					value = value.substring(1);
				}

				if ("page".equalsIgnoreCase(name)) {
					if (equal != (dbInfo.page == Integer.valueOf(value))) { //page的实际值和期望值不相等
						return true;
					}
				} else if ("extent".equalsIgnoreCase(name)) {
					if (equal != (dbInfo.extent == Integer.valueOf(value))) { //extent的实际值和期望值不相等
						return true;
					}
				} else if ("case".equalsIgnoreCase(name)) {
					// For the flag attributes, only the exact value "1" means the flag is expected
					// to be set; any other value expects it unset.
					if (equal != (dbInfo.caseSensitve == StringUtil.equals("1", value))) { //case sensitive的实际值和期望值不相等
						return true;
					}
				} else if ("unicode".equalsIgnoreCase(name)) {
					if (equal != (dbInfo.unicode == StringUtil.equals("1", value))) { //unicode的实际值和期望值不相等
						return true;
					}
				} else if ("blank".equalsIgnoreCase(name)) {
					if (equal != StringUtil.equals(value, dbInfo.blank)) { //blank的实际值和期望值不相等
						return true;
					}
				} else if ("bkey".equalsIgnoreCase(name)) {
					if (equal != (dbInfo.bkey == StringUtil.equals("1", value))) { //bkey的实际值和期望值不相等
						return true;
					}
				} else if ("dbo".equalsIgnoreCase(name)) {
					if (equal != (dbInfo.dbo == StringUtil.equals("1", value))) { //dbo的实际值和期望值不相等
						return true;
					}
				} else if ("geo".equalsIgnoreCase(name)) {
					if (equal != (dbInfo.geo == StringUtil.equals("1", value))) { //geo的实际值和期望值不相等
						return true;
					}
				} else if ("lang".equalsIgnoreCase(name)) {
					if (equal != StringUtil.equalsIgnoreCase(value, dbInfo.language)) { //lang的实际值和期望值不相等
						return true;
					}
				} else if ("mpp".equalsIgnoreCase(name)) {
					if (equal != (dbInfo.isMpp == StringUtil.equals("1", value))) { //mpp的实际值和期望值不相等
						return true;
					}
				} else if ("dsc".equalsIgnoreCase(name)) {
					if (equal != (dbInfo.isDsc == StringUtil.equals("1", value))) { //dsc的实际值和期望值不相等
						return true;
					}
				} else if ("dm_version".equalsIgnoreCase(name)) {
					if (equal != StringUtil.equalsIgnoreCase(value, dbInfo.dmVersion)) { //dm_version的实际值和期望值不相等
						return true;
					}
				} else if (StringUtil.equalsIgnoreCase(name, "exec")) {
					// exec="1" runs the label, any other non-empty value skips it, and "!1" turns
					// this around.
					if (equal != StringUtil.equals("1", value)) { //是否执行
						return true;
					}
				} else if (StringUtil.equalsIgnoreCase(name, "ini")) {
					// The leading "!" has already been stripped and equal is not used here;
					// negation is written per parameter inside the value that hasIni parses.
					if (!hasIni(value)) { // v$dm_ini中是否有 ini:xxx
						return true;
					}
				} else if (StringUtil.equalsIgnoreCase(name, "time")) {
					//暂时不实现
				}
			}
		}

		// Reached only when every attribute condition passed. IGNORE is always skipped, and LINUX
		// and WINDOWS labels are skipped on the other platform.
		switch (label.type) {
			case IGNORE:
				return true;
			case LINUX:
				return !SmokeConfig.GLOBAL.isLinux; //在Windows平台上执行,跳过
			case WINDOWS:
				return SmokeConfig.GLOBAL.isLinux; //在Linux平台上执行,跳过
			default:
				return false;
		}
	}

	/**
	 * 判断ini参数和值
	 *
	 * @param iniInfo 格式为：参数:值;参数:值;...
	 * @return 是否全部ini条件都满足
	 */
	protected boolean hasIni(String iniInfo) {
		// For example, "a:1;b!:2" gives the queries PARA_NAME='A' and PARA_VALUE='1', then
		// PARA_NAME='B' and PARA_VALUE!='2'. The method returns false at the first query that
		// finds no row.
		boolean flag = true;

		try {
			List<String> iniPara = new ArrayList<String>();
			List<String> iniValue = new ArrayList<String>();

			String[] tmp = iniInfo.split(";");

			for (int i = 0; i < tmp.length; i++) {
				String tmpStr = StringUtil.trimToEmpty(tmp[i]);

				// An empty segment such as the middle one in "A:1;;B:2" throws, but String.split
				// drops trailing empty strings, so a final ";" is accepted.
				if (StringUtil.isEmpty(tmpStr)) {
					throw new RuntimeException("解析ini属性值(" + iniInfo + ")失败!");
				}

				String[] tmp1 = tmpStr.split(":");

				// The name is upper-cased with any trailing "!" kept, and that "!" selects the
				// not-equal query below.
				String iniParaStr = StringUtil.trimToEmpty(tmp1[0]).toUpperCase();

				if (StringUtil.isEmpty(iniParaStr)) {
					throw new RuntimeException("解析ini属性值(" + iniInfo + ")失败!");
				}

				iniPara.add(iniParaStr);

				// A segment without ":" has no tmp1[1]; the resulting exception is caught below
				// and wrapped like any other parse error.
				String iniValueStr = StringUtil.trimToEmpty(tmp1[1].trim());

				if (!StringUtil.isLong(iniValueStr)) {
					throw new RuntimeException("ini属性值(" + iniParaStr + ")(" + iniValueStr + ")非法!");
				}

				iniValue.add(iniValueStr);
			}

			String tmpSql = "";

			for (int i = 0; i < iniPara.size(); i++) {
				tmpSql = "";

				if (iniPara.get(i).endsWith("!")) {
					tmpSql = "select 1 from v$dm_ini where PARA_NAME='" + (iniPara.get(i)).replace("!", "")
							+ "' and " + "PARA_VALUE!='" + iniValue.get(i) + "' ";
				} else {
					tmpSql = "select 1 from v$dm_ini where PARA_NAME='" + iniPara.get(i)
							+ "' and " + "PARA_VALUE='" + iniValue.get(i) + "' ";
				}

				getAndCheckDBSession();
				// Each condition is queried on the DBA session for the same DB, and it holds only
				// when the query returns at least one row.
				if (!this.dbManager.getDbaSession(this.dbSession.db).select(tmpSql, new ResultSetProcessor<Boolean>() {
					@Override
					public Boolean process(ResultSet rs) throws SQLException {
						return rs.next();
					}
				})) {
					flag = false;

					break;
				}
			}
		} catch (Exception e) {
			// Parse errors, index errors and query failures are all rethrown with the same
			// message, and the original exception is kept as the cause.
			throw new RuntimeException("解析ini属性值(" + iniInfo + ")失败!", e);
		}

		return flag;
	}

	/**
	 * Later calls overwrite the status and reason, so the last failure decides the result, while
	 * every message is appended.
	 */
	public void failed(ExecResult status, FailReason cause, String message) {
		this.execResult = status;
		this.failReason = cause;

		failedStringBuilder.append(message);
	}

	public void setUID(String uid) {
		this.tempDB.setUser(uid);
		this.getReplaceMap().put("@UID", uid);
	}

	public void setPWD(String pwd) {
		this.tempDB.setPassword(pwd);
		this.getReplaceMap().put("@PWD", pwd);
	}

	public void setPORT(int port) {
		this.tempDB.setPort(port);
		this.getReplaceMap().put("@PORT", String.valueOf(port));
	}

	/**
	 * Unlike the other setters, the server has no placeholder in replaceMap.
	 */
	public void setSERVER(String server) {
		this.tempDB.setServer(server);
	}

	/**
	 * Restores the default connection info and resets the three placeholders to match it.
	 */
	public void resetTempDB() {
		tempDB = SmokeConfig.getDefaultDB();
		this.getReplaceMap().put("@UID", tempDB.getUser());
		this.getReplaceMap().put("@PWD", tempDB.getPassword());
		this.getReplaceMap().put("@PORT", String.valueOf(tempDB.getPort()));
	}

	public void setCurrentSql(String sql, STMT_TYPE_ENUM stmtType, ExecExpect execExpect) {
		// Replaces any runner already staged; bind parameters and the batch flag are set on this
		// runner afterwards through its setters.
		this.sqlRunner = new SQLRunner(sql, stmtType, execExpect, this);
	}

	public void executeCurrentSql() throws Exception {
		if (this.sqlRunner == null) {
			return;
		}

		try {
			if (this.timeout > 0) {
				int factor = 1;

				// BACKUP and RESTORE get ten times the limit; with a timeout of 30000 ms a BACKUP
				// waits up to 300000 ms. The test needs a space after the keyword.
				if (this.sqlRunner.sql.toUpperCase().startsWith("BACKUP ")
						|| this.sqlRunner.sql.toUpperCase().startsWith("RESTORE ")) {
					factor = 10;
				}

				Future<?> future = AgentExecutorService.submit(this.sqlRunner);

				try {
					future.get(this.timeout * factor, TimeUnit.MILLISECONDS);
				} catch (TimeoutException e) {
					// The task is not cancelled here; execute(List) aborts the session after
					// catching this timeout.
					AgentException.SMOKE_TIMEOUT.throwException();
				}
			} else { //不设置超时时间
				this.sqlRunner.run();
			}

			// The runner records its failure instead of throwing, because it may run on an
			// executor thread; it is rethrown here on the caller's thread.
			if (this.sqlRunner.error != null) {
				throw this.sqlRunner.error;
			}
		} finally {
			// Clearing the runner in finally makes a second call without a new setCurrentSql do
			// nothing.
			this.sqlRunner = null;
		}
	}

	/**
	 * checkConnected may throw AgentException, which reaches canSkip, hasIni and SQLRunner.run.
	 */
	public DBSession getAndCheckDBSession() throws AgentException {
		if (this.dbSession == null) {
			this.dbSession = this.dbManager.getDBSession(SmokeConfig.getDefaultDB());
		}

		this.dbSession.checkConnected();

		return this.dbSession;
	}

	public ReplaceMap getReplaceMap() {
		return this.replaceMap;
	}

	@Override
	public void close() {
		// Closes the main session and then every mapped session.
		MiscUtil.close(this.dbSession);

		this.dbsessionMapping.forEach((k, v) -> {
			MiscUtil.close(v);
		});
	}

	/**
	 * Runs one statement according to its expected outcome and stores any failure in error instead
	 * of throwing.
	 */
	public class SQLRunner implements Runnable {
		private Exception error = null;
		private String sql = null;
		private STMT_TYPE_ENUM stmtType;
		private ExecExpect execExpect;
		private List<List<String>> bindParams = null;
		private boolean isBatch = false;
		private ExecProcessor processor;

		public SQLRunner(String sql, STMT_TYPE_ENUM stmtType, ExecExpect execExpect, ExecProcessor processor) {
			this.processor = processor;
			this.sql = sql;
			this.stmtType = stmtType;
			this.execExpect = execExpect;
		}

		@Override
		public void run() {
			ResultComparator rs = null;

			//若session未连接，直接失败。
			try {
				// A session that cannot be obtained is recorded as SMOKE_CONNECT_FAIL, which
				// execute(List) turns into TERMINATE.
				getAndCheckDBSession();
			} catch (Throwable t) {
				error = AgentException.SMOKE_CONNECT_FAIL.setCause(t);
				return;
			}

			// 非自动提交模式下执行create schema时，打开会话的自动提交
			if (sql.matches(".*(?i)create.*(?i)schema.*") && !SmokeConfig.GLOBAL.autoCommit) {
				try {
					processor.dbSession.setAutoCommit(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			//根据执行脚本的期望结果类型，选择不同的执行方式
			switch (this.execExpect) {
				case DIRECT_EXECUTE_SUCCESS:
					try {
						this.doExecute(sql, this.bindParams);
					} catch (Exception e) {
						this.error = AgentException.SMOKE_EXEC_SQL_EXPECT_SUCC_IN_FACT_FAIL
								.setCause(e);
						return;
					}
					break;

				// Here an exception is the expected outcome; reaching the line after the try means
				// the statement succeeded when it was expected to fail.
				case DIRECT_EXECUTE_FAIL:
					try {
						this.doExecute(sql, this.bindParams);
					} catch (Exception e) {
						break;
					}

					this.error = AgentException.SMOKE_EXEC_SQL_EXPECT_FAIL_IN_FACT_SUCC;
					return;

				// Any exception is swallowed, and the runner carries on to update @SCHEMA.
				case DIRECT_EXECUTE_IGNORE:
					try {
						this.doExecute(sql, this.bindParams);
					} catch (Exception e) {
					}
					break;

				// The select modes choose the call, prepared or plain path from the stmtType given
				// to the constructor, not from calStmtType, and they keep the ResultComparator
				// built from the statement.
				case DIRECT_EXECUTE_SELECT_COMPARE_RESULT:
				case DIRECT_EXECUTE_SELECT_COMPARE_RESULT_FULL:
				case DIRECT_EXECUTE_SELECT_WITH_RESULT:
				case DIRECT_EXECUTE_SELECT_COMPARE_ROW_COUNT:
				case DIRECT_EXECUTE_SELECT_OPEN:
					if (this.stmtType == STMT_TYPE_ENUM.CSTMT) {
						try {
							rs = processor.dbSession.executeCall(sql, this.bindParams,
									stmt -> new ResultComparator(sql, stmt, execExpect));
						} catch (Exception e) {
							this.error = AgentException.SMOKE_EXEC_SQL_EXPECT_SUCC_IN_FACT_FAIL.setCause(e);
							return;
						}
					} else if (this.stmtType == STMT_TYPE_ENUM.PSTMT) {
						try {
							rs = processor.dbSession.executePrepare(sql, this.bindParams,
									stmt -> new ResultComparator(sql, stmt, execExpect));
						} catch (SQLException e) {
							this.error = AgentException.SMOKE_EXEC_SQL_EXPECT_SUCC_IN_FACT_FAIL.setCause(e);
							return;
						}
					} else {
						try {
							rs = processor.dbSession.execute(sql,
									stmt -> new ResultComparator(sql, stmt, execExpect));
						} catch (Exception e) {
							this.error = AgentException.SMOKE_EXEC_SQL_EXPECT_SUCC_IN_FACT_FAIL.setCause(e);
							return;
						}
					}
					break;
				default:
					break;
			}

			try {
				// Refreshes the @SCHEMA placeholder from the connection's current schema after
				// each statement that gets this far, and any error is ignored.
				replaceMap.put("@SCHEMA", ExecProcessor.this.dbSession.getConnection().getSchema());
			} catch (Throwable t) {
				//ignore
			}
			// Non-select modes leave rs null, so the comparator is cleared.
			processor.comparator = rs;
		}

		private void doExecute(String sql, List<List<String>> bindParams) throws SQLException {
			// Either the declared type or the type derived from the SQL can raise the choice, with
			// a call ranking above a prepared statement and a prepared statement above a plain
			// execute.
			STMT_TYPE_ENUM newStmtType = calStmtType(sql, bindParams);

			if (stmtType == STMT_TYPE_ENUM.CSTMT || newStmtType == STMT_TYPE_ENUM.CSTMT) {
				processor.dbSession.executeCall(sql, bindParams);
			} else if (stmtType == STMT_TYPE_ENUM.PSTMT || newStmtType == STMT_TYPE_ENUM.PSTMT) {
				processor.dbSession.executePrepare(sql, bindParams);
			} else {
				processor.dbSession.execute(sql);
			}
		}

		/**
		 * 计算使用哪一种Statement执行
		 *
		 * @param sql
		 *            SQL语句
		 * @param bindParams
		 *            绑定参数
		 * @return 相应的Statement类型
		 */
		private STMT_TYPE_ENUM calStmtType(String sql, List<List<String>> bindParams) {
			// For example, "{call p(?)}" gives CSTMT; "insert into t values(?)" with one bind row
			// gives PSTMT; without binds it gives NSTMT. The SQL is not trimmed, so leading spaces
			// hide a call prefix.
			String caseLowerSql = sql.toLowerCase();

			if (caseLowerSql.startsWith("call") || caseLowerSql.startsWith("exec") || caseLowerSql.startsWith("{")) {
				return STMT_TYPE_ENUM.CSTMT;
			} else if (bindParams != null && bindParams.size() > 0) {
				return STMT_TYPE_ENUM.PSTMT;
			} else {
				return STMT_TYPE_ENUM.NSTMT;
			}
		}

		public void setBatch(boolean isBatch) {
			this.isBatch = isBatch;
		}

		public void setBindParams(List<List<String>> bindParams) {
			this.bindParams = bindParams;
		}
	}

	/**
	 * PSTMT runs a prepared statement with binds, CSTMT runs a call, and NSTMT runs a plain
	 * execute, as chosen in doExecute.
	 */
	public enum STMT_TYPE_ENUM {
		PSTMT, CSTMT, NSTMT
	}
}
