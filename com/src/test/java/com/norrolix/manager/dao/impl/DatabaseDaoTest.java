package com.norrolix.manager.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.server.session.DBSession;
import com.norrolix.manager.dao.IDatabaseDao;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.LogFile;

/**
 * DatabaseDao.getDatabase (DBConnectionService.connect) and getLogFiles (DatabaseService.getLogFiles)
 * through DaoFactory, a connected DBSession and the database stand-in.
 */
class DatabaseDaoTest {

	@TempDir
	static Path dir;

	private static DBSession session;

	@BeforeAll
	static void setUp() throws Exception {
		session = StandInSession.open(dir);
		// The stand-in's SYS.V$RLOGFILE lists no log file (H2 writes none of its own): plain tables with the
		// columns the DAO reads and two log files stand for it and SYS.V$RLOG.
		try (Statement st = session.getConnection().createStatement()) {
			st.execute("DROP VIEW SYS.V$RLOGFILE; DROP VIEW SYS.V$RLOG;"
					+ "CREATE TABLE SYS.V$RLOGFILE(FILE_ID INT, PATH VARCHAR(256), CLIENT_PATH VARCHAR(256), RLOG_SIZE BIGINT);"
					+ "CREATE TABLE SYS.V$RLOG(FREE_SPACE BIGINT, TOTAL_SPACE BIGINT, CUR_FILE INT);"
					+ "INSERT INTO SYS.V$RLOGFILE VALUES(0, '/data/db/LOG01.log', 'LOG01.log', 268435456);"
					+ "INSERT INTO SYS.V$RLOGFILE VALUES(1, '/data/db/LOG02.log', 'LOG02.log', 536870912);"
					+ "INSERT INTO SYS.V$RLOG VALUES(201326592, 805306368, 1)");
		}
	}

	@AfterAll
	static void tearDown() {
		StandInSession.close(session);
	}

	@Test
	void getDatabaseReadsTheInstanceOnConnect() {
		Database db = DaoFactory.getDao(IDatabaseDao.class).getDatabase();
		assertEquals("OPEN", db.getInstanceStatus());
		assertTrue(db.getServerVersion().contains("-Build("));
		assertEquals(8192, db.getPageSize());
		assertEquals(dir.toString(), db.getDefaultPath());
		assertEquals(-1, db.getSeqno());
	}

	@Test
	void getLogFilesGivesOneModelPerLogFile() {
		List<LogFile> files = DaoFactory.getDao(IDatabaseDao.class).getLogFiles();
		assertEquals(2, files.size());
		LogFile first = files.get(0), second = files.get(1);
		assertEquals("0", first.getId());
		assertEquals("/data/db/LOG01.log", first.getPath());
		assertEquals("LOG01.log", first.getClientPath());
		assertEquals(256, first.getSize());
		assertFalse(first.isActive());
		assertFalse(first.isNewFile());
		assertEquals("1", second.getId());
		assertEquals(512, second.getSize());
		assertTrue(second.isActive());
	}
}
