package com.norrolix.dem.server.service;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

import com.norrolix.dem.client.service.dbtool.manager.ISchemaService;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.RunMode;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ShowableException;

class BaseServiceTest {

	private BaseService serviceWithoutALogin() {
		ClassLoader loader = getClass().getClassLoader();
		HttpSession session = (HttpSession) Proxy.newProxyInstance(loader, new Class<?>[] { HttpSession.class },
				(p, m, a) -> null);
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(loader,
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> "getSession".equals(m.getName()) ? session : null);
		return new BaseService() {
			@Override
			protected HttpServletRequest getRequest() {
				return req;
			}
		};
	}

	@Test
	void toolModeListsSchemasWithoutALogin() throws Exception {
		BaseService service = serviceWithoutALogin();
		ServiceAnnotation getSchemas = ISchemaService.class
				.getMethod("getSchemas", com.norrolix.dem.client.model.HttpSession.class)
				.getAnnotation(ServiceAnnotation.class);
		RunMode mode = DEM.RUN_MODE;
		try {
			// nobody logs in in TOOL mode; in the other modes the call needs a logged-in user
			DEM.RUN_MODE = RunMode.TOOL;
			service.PERMISSION_MANAGER.check(null, getSchemas);
			DEM.RUN_MODE = RunMode.parse("");
			assertThrows(ShowableException.class, () -> service.PERMISSION_MANAGER.check(null, getSchemas));
		} finally {
			DEM.RUN_MODE = mode;
		}
	}

	@Test
	void toolModeRequestsGetTheDefaultPreference() {
		RunMode mode = DEM.RUN_MODE;
		try {
			// nobody logs in in TOOL mode; the SQL editor and 浏览数据 read getLoginUser().getPreference()
			DEM.RUN_MODE = RunMode.TOOL;
			assertSame(DEM.preference, serviceWithoutALogin().getLoginUser().getPreference());
		} finally {
			DEM.RUN_MODE = mode;
		}
	}
}
