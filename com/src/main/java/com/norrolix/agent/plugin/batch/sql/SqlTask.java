/*
 * Runs one configured SQL item. doRun gathers statements from a file or from the inline list,
 * re-splits them with SQLUtil.parseSqls, and runs them all on one new connection in a single
 * transaction. It commits at the end, or rolls back if an exception escapes. execute routes each
 * statement by its prefix: desc to column metadata, explain to a DM plan, a backtick to a nested
 * SQL file on the same connection, and anything else to a plain Statement. Every message goes
 * through progress to SqlPlugin.echo, tagged with this task's id and url.
 */
package com.norrolix.agent.plugin.batch.sql;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentConfig.SqlItemConfig;
import com.norrolix.agent.plugin.isql.Executor;
import com.norrolix.agent.plugin.isql.Formatter;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.DBType;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.JdbcUtil;
import com.norrolix.common.util.LogLevel;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.task.Task;
import com.norrolix.common.util.task.TaskProgress;

import dm.jdbc.driver.DBError;
import dm.jdbc.driver.DmdbConnection;
import dm.jdbc.driver.DmdbStatement;
import dm.jdbc.util.MiscUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SqlTask extends Task {

	public SqlPlugin sqlPlugin;

	public SqlItemConfig config;

	public SqlTask(SqlPlugin sqlPlugin, SqlItemConfig config) {
		super();
		this.sqlPlugin = sqlPlugin;
		this.config = config;
	}

	/**
	 * A DM session-request-limit error marks the task as timed out instead of failed, so
	 * SqlPlugin.exit counts it under TIMEOUT. Either way the message is echoed at ERROR.
	 */
	@Override
	public Task exception(Exception e) {
		SQLException sqlException = SQLUtil.getSqlException(e);
		if (sqlException != null
				&& sqlException.getErrorCode() == DBError.EC_EXCEED_SESSION_REQUEST_LIMIT.errCode) {
			super.timeout(e);
		} else {
			super.exception(e);
		}
		this.progress(new TaskProgress(LogLevel.ERROR, e.getMessage()));
		return this;
	}

	@Override
	public Task progress(TaskProgress progress) {
		sqlPlugin.echo(this, progress);
		return this;
	}

	@Override
	public Task cancel() {
		super.cancel();
		this.progress(new TaskProgress(LogLevel.ERROR,
				"the sql has been canceled."));
		return this;
	}

	@Override
	public void beforeRun() throws Exception {
		super.beforeRun();
	}

	@Override
	public void afterRun() throws Exception {
		super.afterRun();
	}

	public void doRun() throws Exception {
		List<String> sqls = null;
		// When both are set, sqls_file takes precedence over the inline sqls list.
		if (StringUtil.isNotEmpty(this.config.sqls_file.value)) {
			sqls = FileUtil.readLines(new File(this.config.sqls_file.value));
		} else {
			sqls = this.config.sqls.value;
		}

		// Lines are joined with line separators and then parsed again, so one statement may span
		// several lines and one line may hold several statements.
		StringBuilder sqlString = new StringBuilder(128);
		for (String sql : sqls) {
			sqlString.append(sql + SystemUtil.LINE_SEPARATOR);
		}
		sqls = SQLUtil.parseSqls(sqlString.toString());

		// sql不能为空
		if (sqls == null || sqls.size() == 0) {
			// With no statements the task only warns, and no connection is opened.
			progress(new TaskProgress(LogLevel.WARN, "< NO SQL >"));
			return;
		}

		Connection conn = DriverManager.getConnection(this.config.url.value, this.config.user.value, this.config.password.value);

		try {
			// 关闭自动提交
			conn.setAutoCommit(false);
			execute(conn, sqls);
			conn.commit();
		} catch (Exception e) {
			// The rollback undoes all statements in the run, then the exception is rethrown so the
			// task framework records the failure. When continue_when_error is true, execute
			// catches statement errors itself, so the statements that succeeded are still
			// committed.
			conn.rollback();
			throw e;
		} finally {
			MiscUtil.close(conn);
		}

	}

	private void execute(Connection conn, List<String> sqls) throws Exception {
		for (String sql : sqls) {
			try {
				// Prefix checks ignore case and are tried in order: desc, explain, backtick, then
				// plain SQL.
				if (StringUtil.startWithIgnoreCase(sql, "desc")) {
					doDesc(conn, sql);
				} else if (StringUtil.startWithIgnoreCase(sql, "explain")) {
					doExplain(conn, sql);
				} else if (StringUtil.startWithIgnoreCase(sql, "`")) {
					// The backtick is dropped and the rest trimmed, so "` /tmp/a.sql" becomes the
					// file "/tmp/a.sql".
					doExecute(conn, new File(StringUtil.trimToEmpty(sql.substring(1))));
				} else {
					doExecute(conn, sql);
				}
			} catch (Exception e) {
				// The message reads "SQL> statement", then a line separator, then "code: message"
				// for a SQLException or just the message for other exceptions.
				StringBuilder message = new StringBuilder("SQL> " + sql);
				message.append(SystemUtil.LINE_SEPARATOR);
				if (e instanceof SQLException) {
					message.append(((SQLException) e).getErrorCode() + ": " + ((SQLException) e).getMessage());
				} else {
					message.append(e.getMessage());
				}

				// 判断错误是否继续
				if (!(boolean) config.continue_when_error.value) {
					throw new RuntimeException(message.toString(), e);
				} else {
					progress(new TaskProgress(LogLevel.ERROR, message.toString()));
				}
			}
		}
	}

	private void doExplain(Connection conn, String sql) {
		StringBuilder progress = new StringBuilder("SQL> " + sql);
		progress.append(SystemUtil.LINE_SEPARATOR);

		if (!(conn instanceof DmdbConnection)) {
			// 只有达梦才支持explain
			progress.append("< NOT SUPPORT >");
		} else {
			// substring(7) drops the seven letters of "explain", so "explain select 1" passes "
			// select 1" to getExplainInfo, called by reflection.
			String plan = (String) ReflectUtil.executeMethod((DmdbConnection) conn, "getExplainInfo",
					new Class[] { String.class }, new String[] { sql.substring(7) });
			progress.append(StringUtil.trimToEmpty(plan));
		}

		progress(new TaskProgress(LogLevel.INFO, progress.toString()));
	}

	private void doDesc(Connection conn, String sql) throws Exception {
		StringBuilder progress = new StringBuilder("SQL> " + sql);
		progress.append(SystemUtil.LINE_SEPARATOR);
		String[] names = Executor.splitObjectName(sql);
		// A null or empty name list, or any empty part, is reported instead of querying metadata.
		if (names == null || names.length == 0 || StringUtil.hasEmpty(names)) {
			progress.append("< INVALID OBJECT NAME >");
		} else {
			StringBuilder catalog = new StringBuilder(), schema = new StringBuilder(), table = new StringBuilder(),
					column = new StringBuilder();

			Executor.fillObjectName(DBType.DM, names, catalog, schema, table, column);
			// 获取sql_catalog，sql_schema，sql_table的列
			DatabaseMetaData metaData = conn.getMetaData();
			ResultSet rs = metaData.getColumns(Executor.objectName(catalog), Executor.objectName(schema),
					Executor.objectName(table), Executor.objectName(column));
			try {
				// A fresh counter is used, so the column listing is capped at sql_max_fetch_rows
				// rows.
				progress.append(fetch(rs, new AtomicInteger(0)));
			} finally {
				MiscUtil.close(rs);
			}

		}
		progress(new TaskProgress(LogLevel.INFO, progress.toString()));
	}

	private void doExecute(Connection conn, String sql) throws Exception {
		Statement stmt = conn.createStatement();
		try {
			StringBuilder progress = new StringBuilder("SQL> " + sql);
			progress.append(SystemUtil.LINE_SEPARATOR);

			// timeout，秒为单位，0为无超时时间
			int timeout = this.config.timeout.value;
			// Zero or a negative value becomes 0, which JDBC treats as no time limit.
			stmt.setQueryTimeout(timeout > 0 ? timeout : 0);

			// The timing covers execute only, not the later fetching of result sets.
			long start = System.currentTimeMillis();
			stmt.execute(sql);
			long end = System.currentTimeMillis();

			// 记录影响行数
			int effectRows = 0;
			int count = stmt.getUpdateCount();
			// JDBC returns -1 when the current result is a ResultSet or there are no more results,
			// so affected rows are reported as 0 then.
			if (count < 0) {
				// <0为有结果集
				effectRows = 0;
			} else {
				effectRows = count;
			}

			// 处理执行结果
			AtomicInteger fetchRows = new AtomicInteger(0);
			// If sql_max_fetch_rows is not positive, result sets are not read and fetch rows stays
			// 0.
			if (Agent.config.sql_max_fetch_rows.value > 0) {
				// fetchRows is shared across result sets, so each set stops at the next multiple
				// of the cap. With a cap of 100, sets of 150 and 150 rows fetch 100 and then 100
				// more, stopping at a running total of 200. getMoreResults returns false at an
				// update count, which ends the loop.
				do {
					ResultSet rs = stmt.getResultSet();
					if (rs == null) {
						break;
					}
					try {
						progress.append(fetch(rs, fetchRows));
						progress.append(SystemUtil.LINE_SEPARATOR);
					} finally {
						MiscUtil.close(rs);
					}
				} while (stmt.getMoreResults());

			}

			progress.append(String.format("escapes: %dms, effect rows: %d, fetch rows: %d", end - start, effectRows, fetchRows.get()));

			if (stmt instanceof DmdbStatement) {
				// DM statements add their execute id; other drivers just end the line with a
				// period.
				progress.append(String.format(", execute id: %s.", ((DmdbStatement) stmt).getExecuteId()));
			} else {
				progress.append(".");
			}
			progress(new TaskProgress(LogLevel.INFO, progress.toString()));
		} finally {
			MiscUtil.close(stmt);
		}
	}

	private void doExecute(Connection conn, File file) throws Exception {
		if (!file.exists()) {
			// The missing-file error is thrown inside execute's try, so continue_when_error
			// decides whether the run stops.
			throw new RuntimeException("file not exists: " + file.getCanonicalPath());
		}

		Reader reader = null;
		String encoding = Agent.config.sql_file_encoding.value;
		if (StringUtil.isEmpty(encoding)) {
			// Without a configured encoding, FileReader uses the platform default charset.
			reader = new FileReader(file);
		} else {
			reader = new InputStreamReader(new FileInputStream(file), encoding);
		}

		List<String> sqls = null;
		sqls = SQLUtil.parseSqls(reader);

		if (sqls == null || sqls.size() == 0) {
			return;
		}

		// Statements from the file go through the same prefix routing and error policy, so a file
		// can itself reference further files.
		this.execute(conn, sqls);
	}

	private String fetch(ResultSet rs, AtomicInteger rows) throws SQLException {
		String[] cols = JdbcUtil.getResultSetColumns(rs);
		List<Map> fetchList = new ArrayList<Map>();
		// Reads rows until the set is exhausted or the shared counter reaches a multiple of
		// sql_max_fetch_rows.
		while (rs.next()) {
				rows.addAndGet(1);
				fetchList.add(JdbcUtil.getResultSetRow(rs, cols));
				if ((rows.get() % Agent.config.sql_max_fetch_rows.value) == 0) {
					break;
				}

		}

		String results = "< EMPTY >";
		if (rows.get() > 0) {
			/*
			 * 格式化结果集
			 */
			int max_width = Agent.config.sql_col_max_width.value;
			boolean autoWrap = Agent.config.sql_col_auto_wrap.value;
			boolean escape = Agent.config.sql_col_escape.value;
			// Column width, wrapping and escaping come from the agent config.
			results = Formatter.format(fetchList, cols, cols, max_width, autoWrap, escape, null);
		}

		return results;
	}
}
