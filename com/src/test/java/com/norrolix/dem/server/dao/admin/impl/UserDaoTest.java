package com.norrolix.dem.server.dao.admin.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.SQLException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.server.DemRepository;
import com.norrolix.dem.server.dao.admin.IUserDao;
import com.norrolix.dem.server.session.DEMSession;

class UserDaoTest {

	@BeforeAll
	static void open() throws Exception {
		DemRepository.open();
	}

	@AfterAll
	static void close() {
		DemRepository.close();
	}

	@Test
	void loginGivesTheFirstUserAndAWrongPasswordFails() {
		DEMSession session = new DEMSession();
		try {
			session.connect();
			SessionContext.setCurrentSession(session);
			IUserDao dao = DaoFactory.getDao(IUserDao.class);
			// -20002 is the repository's "wrong login name or password", which LoginService reports
			Throwable wrong = assertThrows(Throwable.class, () -> dao.login("admin", "wrong"));
			SQLException cause = SQLUtil.getSqlException(wrong);
			assertEquals(-20002, cause.getErrorCode());
			User user = dao.login("admin", "admin");
			assertEquals("admin", user.getLoginName());
			assertEquals(1L, user.getRole().getId());
		} finally {
			MiscUtil.close(session);
		}
	}
}
