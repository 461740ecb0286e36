package com.norrolix.dem.server.filter;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

class UrlFilterTest {

	@Test
	void anUploadWithoutALoginIsForwardedToTheErrorPage() throws Exception {
		List<String> forwarded = new ArrayList<>();
		ClassLoader loader = getClass().getClassLoader();
		HttpSession session = (HttpSession) Proxy.newProxyInstance(loader, new Class<?>[] { HttpSession.class },
				(p, m, a) -> null);
		RequestDispatcher dispatcher = (RequestDispatcher) Proxy.newProxyInstance(loader,
				new Class<?>[] { RequestDispatcher.class }, (p, m, a) -> null);
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(loader,
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> switch (m.getName()) {
					case "getServletPath" -> "/dem/fileUpload";
					case "getHeader" -> "http://127.0.0.1:8080/dem/Dem.html";
					case "getSession" -> session;
					case "getRequestDispatcher" -> {
						forwarded.add((String) a[0]);
						yield dispatcher;
					}
					default -> null;
				});
		new UrlFilter().doFilter(req, null, (rq, rs) -> forwarded.add("passed on"));

		// the path is the context's, not resolved against /dem/fileUpload
		assertTrue(forwarded.size() == 1 && forwarded.get(0).startsWith("/"), forwarded.toString());
		assertTrue(new File("src/main/webapp" + forwarded.get(0)).isFile(), forwarded.toString());
	}
}
