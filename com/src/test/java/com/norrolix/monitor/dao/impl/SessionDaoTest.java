package com.norrolix.monitor.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;
import com.norrolix.dem.server.dao.dbtool.IDashboardDataDao;
import com.norrolix.dem.server.session.DBSession;
import com.norrolix.manager.dao.impl.StandInSession;
import com.norrolix.monitor.dao.IDbCacheDao;
import com.norrolix.monitor.dao.ISessionDao;

/**
 * The session monitor's list (SessionService.getSessions) and the database panel's (DashboardDataService.getDatabaseSesss)
 * through DaoFactory, a connected DBSession and the database stand-in; the panel's overview of the instance.
 */
class SessionDaoTest {

	@TempDir
	Path dir;

	@Test
	void listsTheOpenSessions() throws Exception {
		DBSession session = StandInSession.open(dir);
		try (Connection other = DriverManager.getConnection("jdbc:dm://127.0.0.1:5236", "SYSDBA", "SYSDBA_pw1")) {
			List<SQLRow> rows = DaoFactory.getDao(ISessionDao.class).getSessions(null, null, 0, 0);
			// columns: site, SESS_ID, SQL_TEXT, STATE, N_STMT, SEQ_NO, CURR_SCH, USER_NAME, ...
			SQLRow self = rows.stream().filter(r -> String.valueOf(r.getValue(2)).contains("V$SESSIONS")).findFirst().get();
			assertEquals("ACTIVE", self.getValue(3));
			assertEquals("PUBLIC", self.getValue(6));
			assertEquals("SYSDBA", self.getValue(7));
			// the other connection waits
			assertTrue(rows.stream().anyMatch(r -> "IDLE".equals(r.getValue(3))));
			// the database panel's real-time session list (实时监控 > 会话) reads the same sessions
			List<DatabaseSess> sessions = DaoFactory.getDao(IDashboardDataDao.class).getDatabaseSesss();
			assertEquals(rows.size(), sessions.size());
			assertTrue(sessions.stream().allMatch(s -> "SYSDBA".equals(s.userName) && s.clntIp != null));
		} finally {
			StandInSession.close(session);
		}
	}

	/** The database panel's overview (实时监控 > 总览, DashboardDataService.getDatabaseSite): the instance and its figures. */
	@Test
	void overviewShowsTheInstance() throws Exception {
		DBSession session = StandInSession.open(dir);
		try {
			DatabaseSite site = DaoFactory.getDao(IDashboardDataDao.class).getDatabaseSite();
			assertEquals("STANDIN", site.instanceName);
			assertEquals("OPEN", site.status);
			assertTrue(site.sessTotal > 0 && site.cpuCount > 0);
		} finally {
			StandInSession.close(session);
		}
	}

	/** The dictionary cache of one site (DbCacheDao.getDbCache): the stand-in's one site is 0. */
	@Test
	void dbCacheKeepsToTheSite() throws Exception {
		DBSession session = StandInSession.open(dir);
		try (Statement st = session.getConnection().createStatement()) {
			st.execute("CREATE VIEW SYS.V$DB_CACHE AS SELECT 1 DB_ADDR, 1 POOL_ID, 9 TOTAL_SIZE, 2 USED_SIZE, 3 DICT_NUM,"
					+ " 0 SIZE_LRU_DISCARD, 0 LRU_DISCARD, 0 DDL_DISCARD, 0 \"ROWID\"");
			IDbCacheDao dao = DaoFactory.getDao(IDbCacheDao.class);
			assertEquals(1, dao.getDbCache(null, 0L).size());
			assertEquals(0, dao.getDbCache(null, 1L).size());
		} finally {
			StandInSession.close(session);
		}
	}
}
