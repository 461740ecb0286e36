/*
 * Prepares a TPC-C database: it reads SQL statements from files in the agent's TPC-C resource
 * directory and runs them over a JDBC connection built from the tpcc settings in Agent.config.
 * createTable drops schema TPCC with CASCADE and then runs table_create.sql; createIndex runs
 * index_create.sql. Each public method opens its own connection and closes it in a finally block.
 * Failing to connect, read a file or create a statement ends the JVM through System.exit, while a
 * single failing statement is only logged and the rest still run.
 */
package com.norrolix.agent.plugin.tpcc;

import com.norrolix.agent.Agent;
import com.norrolix.common.log.Log;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class CreateForTpcc {

	private Log log;

	// 文件中包含建表的所有sql语句
	private String tableCreateFile = new StringBuilder(String.valueOf(Agent.RES_PATH_TPCC))
			.append(SystemUtil.FILE_SEPARATOR).append("table_create.sql").toString();
	// 文件中包含建索引的所有sql语句
	private String indexCreateFile = new StringBuilder(String.valueOf(Agent.RES_PATH_TPCC))
			.append(SystemUtil.FILE_SEPARATOR).append("index_create.sql").toString();

	/**
	 * 构造函数
	 */
	public CreateForTpcc(Log log) {
		this.log = log;
	}

	/**
	 * 建立数据库连接
	 */
	private Connection getConnection() {
		// 获取数据库连接信息
		final String driver = Agent.config.tpcc_driver.value;
		// load driver
		try {
			// A failed driver load only logs a warning and the connection is still attempted, so
			// DriverManager can still find a registered driver.
			Class.forName(driver);
		} catch (final ClassNotFoundException e) {
			this.log.warn(new StringBuilder("Driver (")
					.append(driver)
					.append(")")
					.append(" load fail!").toString());
		}
		final String url = Agent.config.tpcc_url.value;
		final String user = Agent.config.tpcc_user.value;
		final String password = Agent.config.tpcc_password.value;

		///////// start connection //////////
		Connection conn = null;
		try {
			conn = DriverManager.getConnection(url, user, password);
		} catch (final SQLException e) {
			this.log.error(new StringBuilder("Connect database (").append(url).append(") fail!").toString());
			// Exits with a failure status, so callers see that the connection failed.
			System.exit(1);
		}
		// Any connection failure has already exited, so callers get an open connection.
		return conn;
	}
	
	private List<String> getSqls(String filePath){
		List<String> sqlList = null;
		try {
			// Any exception, including a missing file or a parse error, logs the path and exits
			// with status 1.
			sqlList = SQLUtil.parseSqls(new FileReader(filePath));
		} catch(final Exception e) {
			this.log.error(new StringBuilder("Read file (").append(filePath).append(") fail!").toString(), e);
			System.exit(1);
		}
		return sqlList;
	}

	/**
	 * 执行sql
	 * @param conn
	 * @param sqlList
	 */
	private void execute(Connection conn, List<String> sqlList) {
		Statement stmt = null;
		String sql = null;
		try {
			stmt = conn.createStatement();
			for(int i = 0; i < sqlList.size(); i++){
				sql = sqlList.get(i);
				// The per-statement catch lets the loop continue: if statement 2 of 5 fails,
				// statements 3 to 5 still run.
				try{
					stmt.execute(sql);
				}catch(final SQLException e){
					this.log.warn(new StringBuilder("sql execute fail:")
							.append(System.lineSeparator())
							.append(sql)
							.append(System.lineSeparator()).append(e.getMessage())
							.toString());
				}
			}
		} catch (final SQLException e) {
			// Only a failure outside the per-statement catch, such as createStatement, reaches
			// here; it exits with status 0.
			this.log.error("sql execute fail!", e);
			System.exit(0);
		} finally {
			MiscUtil.close(stmt);
		}
	}

	/**
	 * 创建表
	 */
	public void createTable() {
		this.log.info("creating table start");
		final Connection conn = getConnection();
		Statement statement = null;
		try {
			statement = conn.createStatement();
		} catch (final Exception e) {
			this.log.error(new StringBuilder("Creating handle failed: ")
					.append(e)
					.toString());
			System.exit(1);
		}
		try {
			// The drop runs before the table file is read, so a missing table file exits after the
			// schema is already gone.
			statement.execute("DROP SCHEMA TPCC CASCADE;");
			statement.close();
		} catch (final SQLException e) {
			// Only error code -2103 is tolerated, logged as a missing schema; any other error
			// prints the stack trace and exits with status 1.
			if (e.getErrorCode() == -2103) {
				this.log.warn("Database schema TPCC does not exist, create directly.");
			} else {
				e.printStackTrace();
				System.exit(1);
			}
		}
		// 执行创建表的sql语句
		final List<String> sqlList = getSqls(tableCreateFile);
		try {
			execute(conn, sqlList);
		}finally{
			MiscUtil.close(conn);
			this.log.info("creating table finished");
		}
	}

	/**
	 * 创建索引
	 */
	public void createIndex() {
		this.log.info("creating index start");
		// 执行创建索引的sql语句
		final List<String> sqlList = getSqls(indexCreateFile);
		final Connection conn = getConnection();
		try {
			execute(conn, sqlList);
		}finally{
			MiscUtil.close(conn);
			this.log.info("creating index finished");
		}
	}
}
