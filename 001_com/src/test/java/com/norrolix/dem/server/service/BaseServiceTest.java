package com.norrolix.dem.server.service;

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

	@Test
	void toolModeListsSchemasWithoutALogin() throws Exception {
		ClassLoader loader = getClass().getClassLoader();
		HttpSession session = (HttpSession) Proxy.newProxyInstance(loader, new Class<?>[] { HttpSession.class },
				(p, m, a) -> null);
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(loader,
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> "getSession".equals(m.getName()) ? session : null);
		BaseService service = new BaseService() {
			@Override
			protected HttpServletRequest getRequest() {
				return req;
			}
		};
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
}
