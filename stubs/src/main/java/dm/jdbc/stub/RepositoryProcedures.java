/*
 * Stand-in for the database server (see dm.jdbc.driver.DmDriver, which hands the work to H2): the stored
 * procedures of the web console's repository (schema DEM), as Java methods that
 * com/src/main/resources/sql/dem_repository.sql declares as H2 aliases. H2 passes the session's
 * connection first. A procedure with OUT parameters returns them as a one-row result (see DmDriver).
 * Errors the console tells apart carry the codes its login service checks: -20001 account locked,
 * -20002 wrong login name or password, -20003 account forbidden.
 */
package dm.jdbc.stub;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.h2.tools.SimpleResultSet;

public final class RepositoryProcedures {
	private RepositoryProcedures() {
	}

	private static int update(Connection c, String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			return ps.executeUpdate();
		}
	}

	/** Runs the insert and returns the identity value it generated. */
	private static long insert(Connection c, String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				rs.next();
				return rs.getLong(1);
			}
		}
	}

	private static SQLException error(int code, String message) {
		return new SQLException(message, "HY000", code);
	}

	/**
	 * USER_LOGIN(IN loginName, IN password, IN currTs, IN lockTime, IN loginLimitCount, OUT userId): checks
	 * a valid user's (encrypted) password. Failures within lockTime ms of the last one are counted; at
	 * loginLimitCount the account stays locked until lockTime has passed. Success clears the count.
	 */
	public static ResultSet userLogin(Connection c, String loginName, String password, Long currTs, Integer lockTime,
			Integer loginLimitCount) throws SQLException {
		SimpleResultSet out = new SimpleResultSet();
		out.addColumn("USERID", Types.BIGINT, 19, 0);
		if (c.getMetaData().getURL().startsWith("jdbc:columnlist:"))
			return out;
		long id;
		String stored;
		boolean forbidden;
		int failed;
		try (PreparedStatement ps = c.prepareStatement(
				"SELECT ID, PASSWORD, FORBIDDEN, FAILED, FAILED_TS FROM DEM.ADMIN_VALID_USER_VIEW WHERE LOGIN_NAME = ?")) {
			ps.setString(1, loginName);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next())
					throw error(-20002, "wrong login name or password");
				id = rs.getLong(1);
				stored = rs.getString(2);
				forbidden = rs.getInt(3) != 0;
				boolean recent = rs.getLong(5) > currTs - lockTime;
				failed = recent ? rs.getInt(4) : 0;
			}
		}
		if (failed >= loginLimitCount)
			throw error(-20001, "account locked");
		if (!String.valueOf(stored).equals(password)) {
			update(c, "UPDATE DEM.ADMIN_USER SET FAILED = ?, FAILED_TS = ? WHERE ID = ?", failed + 1, currTs, id);
			throw failed + 1 >= loginLimitCount ? error(-20001, "account locked") : error(-20002, "wrong login name or password");
		}
		if (forbidden)
			throw error(-20003, "account forbidden");
		update(c, "UPDATE DEM.ADMIN_USER SET FAILED = 0, FAILED_TS = 0 WHERE ID = ?", id);
		out.addRow(id);
		return out;
	}

	/** FORBIDDEN_USER(id, forbidden): forbids or allows a user's logins. */
	public static void forbiddenUser(Connection c, Long id, Boolean forbidden) throws SQLException {
		update(c, "UPDATE DEM.ADMIN_USER SET FORBIDDEN = ?, GMT_MODIFY = SYSDATE WHERE ID = ?", forbidden ? 1 : 0, id);
	}

	/** DELETE_USER(id, logical): marks the user deleted (logical) or removes the row. */
	public static void deleteUser(Connection c, Long id, Boolean logical) throws SQLException {
		update(c, logical ? "UPDATE DEM.ADMIN_USER SET FLAG = 0, GMT_MODIFY = SYSDATE WHERE ID = ?"
				: "DELETE FROM DEM.ADMIN_USER WHERE ID = ?", id);
	}

	/** SAVE_AUDIT: one audit record; the SQL text and description go to ADMIN_AUDIT_INFO. */
	public static void saveAudit(Connection c, Long ts, Long userId, String userName, String userIp, String className,
			String methodName, String dbIp, String dbPort, String dbUser, Boolean succFlag, String failMsg, String name,
			String module, String sql, String description) throws SQLException {
		long id = insert(c, "INSERT INTO DEM.ADMIN_AUDIT(TS, USER_ID, USER_NAME, USER_IP, CLASS_NAME, METHOD_NAME, DB_IP,"
				+ " DB_PORT, DB_USER, SUCC_FLAG, FAIL_MSG, NAME, OP_TYPE) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				ts, userId, userName, userIp, className, methodName, dbIp, dbPort, dbUser, succFlag, failMsg, name, module);
		update(c, "INSERT INTO DEM.ADMIN_AUDIT_INFO(AUDIT_ID, SQL, DESCRIPTION) VALUES(?, ?, ?)", id, sql, description);
	}

	/** SAVE_DATABASE_SERVER_LOG: one line of a database's server log; its text goes to the _INFO table. */
	public static void saveDatabaseServerLog(Connection c, String dbId, Long logTime, Integer logLevel, Long ts,
			String content) throws SQLException {
		long id = insert(c, "INSERT INTO DEM.DMA_DATABASE_SERVER_LOG(DB_ID, LOG_TIME, LOG_LEVEL, TS) VALUES(?, ?, ?, ?)",
				dbId, logTime, logLevel, ts);
		update(c, "INSERT INTO DEM.DMA_DATABASE_SERVER_LOG_INFO(LOG_ID, LOG_CONTENT) VALUES(?, ?)", id, content);
	}

	/** SAVE_DMA_DATABASE_SQL_LOG_FILE: one statement read from a database's SQL log files. */
	public static void saveSqlLogFile(Connection c, String dbId, Long startTime, String sqlMd5, Long timeUsed,
			String ecptCode, String ip, String userName, String appName, Long ts, String seqNo, String sess, String trxId,
			Long seq, Long thrd, String stmt, Integer sqlType, String sqlParams, String sqlText, Long rowCount)
			throws SQLException {
		long id = insert(c, "INSERT INTO DEM.DMA_DATABASE_SQL_LOG_FILE(DB_ID, TS, START_TIME, SQLMD5, EXEC_TIME, ERROR_CODE,"
				+ " IP, EXEC_USER, APP_NAME) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)",
				dbId, ts, startTime, sqlMd5, timeUsed, ecptCode, ip, userName, appName);
		update(c, "INSERT INTO DEM.DMA_DATABASE_SQL_LOG_FILE_INFO(ID, DB_ID, TS, SEQNO, SESS, TRX_ID, SEQ, THRD, STMT,"
				+ " SQL_TYPE, SQL_PARAMS, SQL_TEXT, ROW_COUNT) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				id, dbId, ts, seqNo, sess, trxId, seq, thrd, stmt, sqlType, sqlParams, sqlText, rowCount);
	}

	/** SAVE_DMA_DATABASE_SQL_LOG_VIEW: one statement read from a database's SQL history view. */
	public static void saveSqlLogView(Connection c, String dbId, Long startTime, String sqlMd5, Long timeUsed,
			String ecptCode, String ip, String userName, String appName, Long ts, Long seqno, Long seq, Long thrd,
			Long trxId, String stmt, Integer sqlType, String sqlParams, String sqlText, Long rowCount) throws SQLException {
		long id = insert(c, "INSERT INTO DEM.DMA_DATABASE_SQL_LOG_VIEW(DB_ID, TS, START_TIME, SQLMD5, EXEC_TIME, ERROR_CODE,"
				+ " IP, EXEC_USER, APP_NAME) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)",
				dbId, ts, startTime, sqlMd5, timeUsed, ecptCode, ip, userName, appName);
		update(c, "INSERT INTO DEM.DMA_DATABASE_SQL_LOG_VIEW_INFO(ID, DB_ID, TS, SEQNO, SEQ, THRD, TRX_ID, STMT, SQL_TYPE,"
				+ " SQL_PARAMS, SQL_TEXT, ROW_COUNT) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				id, dbId, ts, seqno, seq, thrd, trxId, stmt, sqlType, sqlParams, sqlText, rowCount);
	}

	/** SAVE_DMA_DATABASE_GROUP_DPC_SQL: one statement of a cluster's SQL statistics. */
	public static void saveGroupDpcSql(Connection c, String gid, Long startTime, String sqlMd5, Long timeUsed,
			String ecptCode, Long logicRead, Long phyRead, Long affectedRows, String commandType, Long ts, String sessId,
			String trxId, String sqlParams, String sqlText, String sessInfo) throws SQLException {
		long id = insert(c, "INSERT INTO DEM.DMA_DATABASE_GROUP_DPC_SQL(GID, TS, START_TIME, SQLMD5, EXEC_TIME, ERROR_CODE,"
				+ " LOGIC_READ, PHY_READ, AFFECTED_ROWS, COMMAND_TYPE, SESS_ID, TRX_ID, SQL_PARAMS)"
				+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				gid, ts, startTime, sqlMd5, timeUsed, ecptCode, logicRead, phyRead, affectedRows, commandType, sessId, trxId,
				sqlParams);
		update(c, "INSERT INTO DEM.DMA_DATABASE_GROUP_DPC_SQL_INFO(ID, SQL_TEXT, SESS_INFO) VALUES(?, ?, ?)", id, sqlText,
				sessInfo);
	}
}
