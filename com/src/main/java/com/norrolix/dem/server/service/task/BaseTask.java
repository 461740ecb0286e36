/*
 * Provides the common base for asynchronous tasks: doRun runs doService or rollbackService
 * depending on the rollback flag, and after a forward run it always tries deleteTempFiles.
 * Subclasses open database connections with connectEp, which builds a jdbc:dm URL and passes it to
 * the retry loop in connectEpInner. They run plain statements with execSql and parameterised
 * queries with execQuery.
 */
package com.norrolix.dem.server.service.task;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.jdbc.DefaultResultSetProcessor;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.task.Task;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public abstract class BaseTask extends Task {
	protected Log log = LogFactory.getLog(BaseTask.class);
	/**
	 * Error code that connectEpInner rethrows at once instead of retrying, but only when the
	 * caller passes isBp.
	 */
	public static int SQL_CODE_BP_ERROR = -3840;
	/**
	 * Limit in milliseconds (300000, five minutes) on the total time connectEpInner spends
	 * sleeping between attempts. Both fields are mutable statics, so changing one affects every
	 * task.
	 */
	public static int MAX_WAIT_TIME = 300 * 1000;

	@Override
	public int getTaskType() {
		return 0;
	}

	@Override
	public boolean isAsync() {
		return true;
	}

	private int taskLevel = 1;

	public int getTaskLevel() {
		return taskLevel;
	}

	public void setTaskLevel(int taskLevel) {
		this.taskLevel = taskLevel;
	}

	protected abstract boolean doService() throws Throwable;

	protected abstract boolean rollbackService() throws Throwable;

	private boolean isRollback;

	/**
	 * Exceptions from the service or rollback call propagate unchanged. A failure in cleanup is
	 * only printed, so it never replaces the service's own exception.
	 */
	protected void doRun() throws Throwable {
		try {
			if (!isRollback)
				doService();
			else
				rollbackService();
		} catch (Throwable e) {
			throw e;
		} finally {
			if (!isRollback) {
				try {
					deleteTempFiles();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected void deleteTempFiles() throws Exception {
	}

	public void setRollback(boolean isRollback) {
		this.isRollback = isRollback;
	}

	private boolean needRun = true;
	
	public boolean isNeedRun() {
		return needRun;
	}
	
	public void setNeedRun(boolean needRun) {
		this.needRun = needRun;
	}

	protected Connection connectEp(String ip, String port, String userName, String password, boolean immediate, boolean isMppLocal,
			String sslUrl, boolean isBp) throws SQLException {
		String jdbcUrl = "";
		if (isMppLocal) {
			jdbcUrl = new StringBuilder("jdbc:dm://").append(ip).append(":").append(port).append("?mppLocal=true").toString();
			if (StringUtil.isNotEmpty(sslUrl)) {
				jdbcUrl = new StringBuilder(jdbcUrl).append("&").append(sslUrl).toString();
			}
		} else {
			jdbcUrl = new StringBuilder("jdbc:dm://").append(ip).append(":").append(port).toString();
			if (StringUtil.isNotEmpty(sslUrl)) {
				jdbcUrl = new StringBuilder(jdbcUrl).append("?").append(sslUrl).toString();
			}
		}
		return connectEpInner(userName, password, jdbcUrl, immediate, isBp);
	}

	/**
	 * Returns null instead of throwing when the task is canceled, when an immediate attempt fails,
	 * or when the wait runs out, so callers must check for null.
	 */
	protected Connection connectEpInner(String userName, String password, String jdbcUrl, boolean immediate, boolean isBp)
			throws SQLException {
		int time = 0;
		int count = 0;
		while (true) {
			try {
				if (getTaskStatus() == TaskStatus.CANCELED)
					return null;
				if (!immediate) {
					log.info(new StringBuilder("connect ").append(count).append(" times...").toString());
					taskUpdated(new StringBuilder("第").append(count).append("次尝试连接...").toString());
					count++;
				}
				// A missing driver class lands in the same catch block and is retried like a
				// failed connection.
				Class.forName("dm.jdbc.driver.DmDriver");
				return DriverManager.getConnection(jdbcUrl, userName, password);
			} catch (Exception e) {
				if ((getTaskStatus() == TaskStatus.CANCELED) || immediate) {
					return null;
				} else {

					if (isBp && e instanceof SQLException && ((SQLException) e).getErrorCode() == SQL_CODE_BP_ERROR) {
						throw ((SQLException) e);
					}
					MiscUtil.sleep(2 * 1000L);
					taskUpdated("连接不上,等待2s...");
					time += (2 * 1000);
					log.info("connection wait " + (time / 1000) + "s...");
					// Each failed attempt adds 2000 ms, so the loop gives up after the 151st
					// failure, when time reaches 302000.
					if (time > MAX_WAIT_TIME) {
						return null;
					}
				}
			}
		}
	}

	protected void execSql(Connection conn, String execSql) throws SQLException {
		Statement state = null;
		try {
			state = conn.createStatement();
			state.execute(execSql);
		} catch (SQLException e) {
			throw e;
		} finally {
			if (state != null)
				try {
					state.close();
				} catch (SQLException e) {
				}
		}
	}

	/**
	 * Binds params by position from 1, choosing a typed setter by each value's runtime class. A
	 * null array binds nothing, and a null element is bound as Types.NULL. The whole result set is
	 * read into an SQLTable before the statement closes.
	 */
	protected SQLTable execQuery(Connection conn, String execSql, Object[] params) throws SQLException {
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(execSql);
			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					Object obj = params[i];
					if (obj == null) {
						ps.setNull(i + 1, Types.NULL);
					} else if (obj instanceof String) {
						ps.setString(i + 1, (String) obj);
					} else if (obj instanceof Integer) {
						ps.setInt(i + 1, (Integer) obj);
					} else if (obj instanceof Long) {
						ps.setLong(i + 1, (Long) obj);
					} else if (obj instanceof Double) {
						ps.setDouble(i + 1, (Double) obj);
					} else if (obj instanceof Timestamp) {
						ps.setTimestamp(i + 1, (Timestamp) obj);
					} else if (obj instanceof Date) {
						ps.setDate(i + 1, new java.sql.Date(((Date) obj).getTime()));
					} else if (obj instanceof java.sql.Date) {
						ps.setDate(i + 1, (java.sql.Date) obj);
					} else {
						ps.setObject(i + 1, obj);
					}
				}
			}
			return new DefaultResultSetProcessor().process(ps.executeQuery());
		} catch (SQLException e) {
			throw e;
		} finally {
			if (ps != null)
				try {
					ps.close();
				} catch (SQLException e) {
				}
		}
	}

}
