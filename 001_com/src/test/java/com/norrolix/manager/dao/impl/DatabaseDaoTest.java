package com.norrolix.manager.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.registry.manager.impl.DefaultRegistryManager;
import com.norrolix.common.service.registry.handler.DefaultServiceRegistryHandler;
import com.norrolix.dem.server.session.DBSession;
import com.norrolix.manager.dao.IDatabaseDao;
import com.norrolix.manager.model.LogFile;
import com.norrolix.web.listener.ApplicationContextListener;

/**
 * DatabaseDao.getLogFiles (DatabaseService.getLogFiles) through DaoFactory, a connected DBSession and the
 * database stand-in.
 */
class DatabaseDaoTest {

	@TempDir
	static Path dir;

	private static DBSession session;

	@BeforeAll
	static void setUp() throws Exception {
		System.setProperty("dm.stub.dir", dir.toString());
		// registry filled as ApplicationContextListener does: the classes folder of the application
		DefaultRegistryManager manager = new DefaultRegistryManager();
		manager.addHandler(new DefaultServiceRegistryHandler());
		manager.addBundles(new Object[] { new File(ApplicationContextListener.class.getProtectionDomain()
				.getCodeSource().getLocation().getFile()).getPath() });
		manager.start();
		manager.waitFinish();
		// session opened as DBConnectionService.connectDB does; BaseService then makes it the current one
		session = new DBSession();
		session.setDriverClass("dm.jdbc.driver.DmDriver");
		session.setJdbcURL("jdbc:dm://127.0.0.1:5236?dmclient=true");
		session.setHost("127.0.0.1");
		session.setPort("5236");
		session.setUserName("SYSDBA");
		session.setPassword("SYSDBA_pw1");
		session.connect();
		SessionContext.setCurrentSession(session);
		// The server's dynamic views SYS.V$RLOGFILE and SYS.V$RLOG are not in the stand-in: plain tables with
		// the columns the DAO reads stand for them.
		try (Statement st = session.getConnection().createStatement()) {
			st.execute("CREATE SCHEMA SYS;"
					+ "CREATE TABLE SYS.V$RLOGFILE(FILE_ID INT, PATH VARCHAR(256), CLIENT_PATH VARCHAR(256), RLOG_SIZE BIGINT);"
					+ "CREATE TABLE SYS.V$RLOG(FREE_SPACE BIGINT, TOTAL_SPACE BIGINT, CUR_FILE INT);"
					+ "INSERT INTO SYS.V$RLOGFILE VALUES(0, '/data/db/LOG01.log', 'LOG01.log', 268435456);"
					+ "INSERT INTO SYS.V$RLOGFILE VALUES(1, '/data/db/LOG02.log', 'LOG02.log', 536870912);"
					+ "INSERT INTO SYS.V$RLOG VALUES(201326592, 805306368, 1)");
		}
	}

	@AfterAll
	static void tearDown() {
		SessionContext.setCurrentSession(null);
		session.close();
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
