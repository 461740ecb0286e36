package com.norrolix.dem.server.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.dem.server.DemRepository;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.shared.ShowableException;

class LoginServiceTest {

	@BeforeAll
	static void open() throws Exception {
		DemRepository.open();
	}

	@AfterAll
	static void close() {
		DemRepository.close();
	}

	@Test
	void aRepositoryFaultFailsTheLoginInsteadOfGivingNoUser() {
		ClassLoader loader = getClass().getClassLoader();
		HttpSession httpSession = (HttpSession) Proxy.newProxyInstance(loader, new Class<?>[] { HttpSession.class },
				(p, m, a) -> null);
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(loader,
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> "getSession".equals(m.getName()) ? httpSession : null);
		LoginService service = new LoginService() {
			@Override
			protected HttpServletRequest getRequest() {
				return req;
			}
		};
		CryptFieldModel admin = new CryptFieldModel("admin");
		DEMSession session = new DEMSession();
		try {
			session.connect();
			SessionContext.setCurrentSession(session);
			// an unknown login name still gives its message
			ShowableException wrong = assertThrows(ShowableException.class,
					() -> service.login(new CryptFieldModel("nobody"), admin, "0", 0L, 0));
			assertEquals("您的账号或密码错误, 请检查后重新输入!", wrong.getMessage());
			// the repository connection is lost: the fault reaches the caller (BaseService shows its SQL message)
			session.close();
			Throwable fault = assertThrows(Throwable.class, () -> service.login(admin, admin, "0", 0L, 0));
			assertNotNull(SQLUtil.getSqlException(fault));
		} finally {
			SessionContext.setCurrentSession(null);
			MiscUtil.close(session);
		}
	}
}
