package com.norrolix.manager.dao.impl;

import java.io.File;
import java.nio.file.Path;

import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.registry.manager.impl.DefaultRegistryManager;
import com.norrolix.common.service.registry.handler.DefaultServiceRegistryHandler;
import com.norrolix.dem.server.session.DBSession;
import com.norrolix.web.listener.ApplicationContextListener;

/**
 * The DAO tests' set-up: the service registry and a current DBSession on the database stand-in in a folder.
 */
public final class StandInSession {

	private StandInSession() {
	}

	public static DBSession open(Path dir) throws Exception {
		System.setProperty("dm.stub.dir", dir.toString());
		// registry filled as ApplicationContextListener does: the classes folder of the application
		DefaultRegistryManager manager = new DefaultRegistryManager();
		manager.addHandler(new DefaultServiceRegistryHandler());
		manager.addBundles(new Object[] { new File(ApplicationContextListener.class.getProtectionDomain()
				.getCodeSource().getLocation().getFile()).getPath() });
		manager.start();
		manager.waitFinish();
		// session opened as DBConnectionService.connectDB does; BaseService then makes it the current one
		DBSession session = new DBSession();
		session.setDriverClass("dm.jdbc.driver.DmDriver");
		session.setJdbcURL("jdbc:dm://127.0.0.1:5236?dmclient=true");
		session.setHost("127.0.0.1");
		session.setPort("5236");
		session.setUserName("SYSDBA");
		session.setPassword("SYSDBA_pw1");
		session.connect();
		SessionContext.setCurrentSession(session);
		return session;
	}

	public static void close(DBSession session) {
		SessionContext.setCurrentSession(null);
		session.close();
	}
}
