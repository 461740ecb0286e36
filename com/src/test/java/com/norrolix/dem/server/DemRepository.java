package com.norrolix.dem.server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;

import org.h2.tools.RunScript;

import com.norrolix.common.registry.IRegistryHandler;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.web.listener.ApplicationContextListener;

/**
 * The console's repository for in-process tests, made once per JVM: a stand-in database under a new
 * dm.stub.dir loaded from sql/dem_repository.sql, a web application folder holding the project's
 * WEB-INF/db.xml (which PathUtil gives DEMSessionManager), and the services registered as DemListener
 * registers them. {@link #open()} points dm.stub.dir at it, {@link #close()} gives the old value back.
 */
public final class DemRepository {

	private static Path dir;
	private static String oldStubDir;

	private DemRepository() {
	}

	public static synchronized void open() throws Exception {
		oldStubDir = System.getProperty("dm.stub.dir");
		if (dir != null) {
			System.setProperty("dm.stub.dir", dir.resolve("db").toString());
			return;
		}
		Path d = Files.createTempDirectory("dem-repo");
		System.setProperty("dm.stub.dir", d.resolve("db").toString());
		try (Connection c = DriverManager.getConnection("jdbc:dm://127.0.0.1:5236", "SYSDBA", "SYSDBA");
				Reader sql = new InputStreamReader(DemRepository.class.getResourceAsStream("/sql/dem_repository.sql"),
						StandardCharsets.UTF_8)) {
			RunScript.execute(c.unwrap(org.h2.jdbc.JdbcConnection.class), sql);
		}
		// <module>/target/classes -> <module>/src/main/webapp/WEB-INF/db.xml
		Path classes = Paths.get(PathUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Path webInf = Files.createDirectories(d.resolve("webapp/WEB-INF"));
		Files.copy(classes.resolve("../../src/main/webapp/WEB-INF/db.xml").normalize(), webInf.resolve("db.xml"));
		Field webAppPath = PathUtil.class.getDeclaredField("WEB_APP_PATH");
		webAppPath.setAccessible(true);
		webAppPath.set(null, d.resolve("webapp").toString());
		new ApplicationContextListener() {
			@Override
			protected IRegistryHandler[] getRegistryHandlers() {
				return null;
			}
		}.contextInitialized(null);
		dir = d;
	}

	public static synchronized void close() {
		if (oldStubDir == null)
			System.clearProperty("dm.stub.dir");
		else
			System.setProperty("dm.stub.dir", oldStubDir);
	}
}
