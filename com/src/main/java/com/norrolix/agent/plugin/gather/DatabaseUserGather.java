/*
 * Gathers user account rows from each eligible database and hands them on as a request message of
 * type 23. doGatherData walks dbList, skips non-database entries, calls getUserList with a shared
 * timestamp and keeps only non-empty per-database lists. getUserList runs one query that joins the
 * user catalog with per-user session counts, the latest password change and per-user table counts.
 * It maps each row to a DatabaseUser. beforeSendData wraps the gathered data in reqMsg.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUser;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.cutil.CDateUtil;

import dm.jdbc.util.MiscUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects per-user account data: table count, session count, lock and password-expiry state.
 */
public class DatabaseUserGather extends BaseDatabaseGather<List<List<DatabaseUser>>> {
	@Override
	protected Freq getGatherFreq() {
		return Agent.config.gather_db_user_freq.value;
	}

	@Override
	protected List<List<DatabaseUser>> doGatherData() throws Exception {
		// Nothing to gather yields null rather than an empty list.
		if (dbList == null || dbList.isEmpty()) {
			return null;
		}
		List<List<DatabaseUser>> dbUsersList = new ArrayList<List<DatabaseUser>>();
		// One timestamp for every database in this round.
		long ts = System.currentTimeMillis();
		for (GatherDatabase db : dbList) {
			// Databases of type BP or MP are skipped.
			if (!db.isDb() || db.isType("BP") || db.isType("MP")) {
				continue;
			}
			try {
				List<DatabaseUser> dbUsers = getUserList(db, ts);
				// A database with no user rows adds no entry, so each inner list belongs to
				// exactly one database.
				if (dbUsers != null && dbUsers.size() > 0) {
					dbUsersList.add(dbUsers);
				}
			} catch (Throwable e) {
				printGatherDataException(e, db);
			}
		}

		// The result is also null when every database failed or returned no users.
		return dbUsersList.isEmpty() ? null : dbUsersList;
	}

	@Override
	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		reqMsg = new ReqMsg(23, data);
	}

	/**
	 * Opens its own connection for each call and closes it in the finally block, so callers hold
	 * no connection state.
	 */
	public List<DatabaseUser> getUserList(GatherDatabase db, long ts) throws SQLException {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			conn = getConnection(db);
			stmt = conn.createStatement();
			// Select-list order must match the ++i reads below: id, name, table count, session
			// count, limits, lock fields, locked flag, expiry date.
			rs = executeQuery(stmt, new StringBuilder()
					.append("SELECT USERS.ID, O1.NAME, TB.CNT, SESS.CNT, USERS.SESS_PER_USER, USERS.LASTEST_LOCKED,"
							+ " USERS.LOCK_TIME, USERS.LOCKED_STATUS, USERS.FAILED_NUM,"
							+ " USERS.FAILED_ATTEMPS, LNNVL(LNNVL(USERS.LOCKED_STATUS=1 AND USERS.FAILED_ATTEMPS > USERS.FAILED_NUM AND NOW()"
							+ " <= USERS.LASTEST_LOCKED + CAST(USERS.LOCK_TIME AS INTERVAL MINUTE))), CASE WHEN USERS.LIFE_TIME = 0 THEN NULL"
							+ " ELSE PWDCG.MODIFIED_TIME + USERS.LIFE_TIME END AS EXPIRY_DATE FROM SYSUSERS USERS LEFT JOIN SYSOBJECTS O1"
							+ " ON USERS.ID=O1.ID LEFT JOIN (SELECT USER_NAME, COUNT(*) CNT FROM V$SESSIONS WHERE ")
					.append(getMppSiteFilter())
					.append(" GROUP BY USER_NAME) SESS ON SESS.USER_NAME=O1.NAME ")
					.append("LEFT JOIN (SELECT LOGINID, MAX(MODIFIED_TIME) MODIFIED_TIME FROM SYS.SYSPWDCHGS GROUP"
							+ " BY LOGINID) PWDCG ON PWDCG.LOGINID = O1.ID ")
					.append("LEFT JOIN (SELECT /*+ MPP_LOCAL COMPLEX_VIEW_MERGING(0) */ O2.PID PID,"
							+ " COUNT(*) CNT FROM (SELECT ID, NAME, PID FROM SYSOBJECTS WHERE TYPE$ = 'SCH') O2 JOIN (SELECT"
							+ " ID, NAME, PID, SCHID FROM ( WITH  T_TAB AS (SELECT * FROM SYSOBJECTS WHERE TYPE$ = 'SCHOBJ' AND"
							+ " ID < 16777216 AND NAME NOT LIKE '_%$AUX' AND NAME NOT LIKE '_%$RAUX' AND NAME NOT LIKE '_%$DAUX'"
							+ " AND NAME NOT LIKE '_%$UAUX' AND NAME NOT LIKE '_%$ALOG') SELECT * FROM  (SELECT * FROM T_TAB WHERE PID = -1)"
							+ " P_TAB ) ) TB ON TB.SCHID = O2.ID WHERE O2.PID IN (SELECT ID FROM SYSUSERS) GROUP BY O2.PID ) TB ON"
							+ " TB.PID=USERS.ID; ")
					.toString());

			int i = 0;
			List<DatabaseUser> dbUsers = new ArrayList<DatabaseUser>();
			while (rs.next()) {
				DatabaseUser dbUser = new DatabaseUser();
				// The column counter restarts for each row so the first read is column 1.
				i = 0;
				dbUser.setResID(db.getDbId());
				dbUser.setTs(ts);
				dbUser.setUserId(rs.getInt(++i));
				dbUser.setUserName(rs.getString(++i));
				// Users with no tables or no sessions get null counts from the left joins, which
				// getInt reads as 0.
				dbUser.setTableNum(rs.getInt(++i));
				dbUser.setSessNum(rs.getInt(++i));
				dbUser.setSessPerUser(rs.getInt(++i));
				dbUser.setLastestLocked(CDateUtil.toTimestampString(rs.getTimestamp(++i)));
				dbUser.setLockTime(rs.getInt(++i));
				dbUser.setLockedStatus(rs.getInt(++i));
				dbUser.setFailedNum(rs.getInt(++i));
				dbUser.setFailedAttemps(rs.getInt(++i));
				// The double LNNVL turns the lock condition into plain true or false, with unknown
				// counted as false. It is true only while LOCKED_STATUS is 1, FAILED_ATTEMPS
				// exceeds FAILED_NUM and now is within LOCK_TIME minutes of LASTEST_LOCKED.
				dbUser.setLocked(rs.getBoolean(++i));
				// The query returns a null expiry when LIFE_TIME is 0. Otherwise the expiry is the
				// latest password change time plus LIFE_TIME.
				dbUser.setExpireDate(CDateUtil.toTimestampString(rs.getTimestamp(++i)));
				dbUsers.add(dbUser);
			}

			return dbUsers;
		} finally {
			MiscUtil.close(rs);
			MiscUtil.close(stmt);
			MiscUtil.close(conn);
		}
	}
}
