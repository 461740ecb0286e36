package com.norrolix.common.persistence.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.registry.manager.impl.DefaultRegistryManager;
import com.norrolix.common.scanner.ClassScanner;
import com.norrolix.common.scanner.IScannerHandler;
import com.norrolix.common.service.Service;
import com.norrolix.common.service.registry.handler.DefaultServiceRegistryHandler;

class DaoFactoryTest {

	public interface IPingDao {
		String ping();
	}

	@Service
	public static class PingDao extends JdbcDao implements IPingDao {
		public String ping() {
			return select("select 'pong'", (ResultSetProcessor<String>) rs -> rs.next() ? rs.getString(1) : null);
		}
	}

	private static Connection connection;

	@BeforeAll
	static void setUp() throws Exception {
		// registers the @Service classes of the test classes folder, as the applications do for theirs
		DefaultRegistryManager manager = new DefaultRegistryManager();
		manager.addHandler(new DefaultServiceRegistryHandler());
		manager.addBundles(new Object[] { DaoFactoryTest.class.getProtectionDomain().getCodeSource().getLocation() });
		manager.start();
		manager.waitFinish();
		connection = DriverManager.getConnection("jdbc:h2:mem:");
		Session session = new Session();
		session.setCurrentConnection(connection);
		SessionContext.setCurrentSession(session);
	}

	@AfterAll
	static void tearDown() throws Exception {
		SessionContext.setCurrentSession(null);
		connection.close();
	}

	@Test
	void getDaoGivesTheServiceImplementationOfTheInterface() {
		IPingDao dao = DaoFactory.getDao(IPingDao.class);
		assertEquals("pong", dao.ping());
	}

	@Test
	void anExcludePatternAloneKeepsItsClassesFromTheHandlers() throws Exception {
		List<Class<?>> found = new ArrayList<>();
		ClassScanner.ScannerEntry entry = new ClassScanner.ScannerEntry();
		entry.url = DaoFactoryTest.class.getProtectionDomain().getCodeSource().getLocation();
		entry.excludePattern = ".*/DaoFactoryTest\\.class";
		entry.scannerHandlers = new IScannerHandler[] { found::add };
		ClassScanner scanner = new ClassScanner();
		scanner.addScannerEntry(entry);
		scanner.start();
		scanner.waitFinish();
		assertTrue(found.contains(PingDao.class));
		assertFalse(found.contains(DaoFactoryTest.class));
	}
}
