package com.norrolix.dem.server.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.dem.client.model.admin.SYSConfigFilter;
import com.norrolix.dem.server.DemRepository;
import com.norrolix.dem.server.dao.admin.ISYSConfigDao;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.server.session.DEMSessionManager;
import com.norrolix.dem.shared.DEM;

class DemStartTest {

	@BeforeAll
	static void open() throws Exception {
		DemRepository.open();
	}

	@AfterAll
	static void close() {
		DemRepository.close();
	}

	@Test
	void startConnectsThroughDbXmlAndReadsTheStoredSettings() throws Exception {
		assertEquals("jdbc:dm://127.0.0.1:5236", DEMSessionManager.getConnectPoolParam().getDbUrl());
		assertEquals("SYSDBA", DEMSessionManager.getConnectPoolParam().getDbPassword());
		// DemListener's start: a repository session, then the stored settings over the defaults
		DEMSession session = new DEMSession();
		try {
			session.connect();
			SessionContext.setCurrentSession(session);
			session.getCurrentConnection().createStatement().execute(
					"INSERT INTO DEM.ADMIN_CONFIG(GNAME, SEQ, NAME, VAL) VALUES('test', 1, 'user_login_limit_count', '17')");
			DEM.config.reset(DaoFactory.getDao(ISYSConfigDao.class).getConfig(new SYSConfigFilter()), new String[0]);
			assertEquals(17, DEM.config.user_login_limit_count.value);
			session.getCurrentConnection().createStatement().execute("DELETE FROM DEM.ADMIN_CONFIG WHERE GNAME = 'test'");
		} finally {
			MiscUtil.close(session);
		}
	}
}
