package com.norrolix.dem.server.servlet.api.v2;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.norrolix.dem.server.DemRepository;

class ApiV2ServletTest {

	@BeforeAll
	static void open() throws Exception {
		DemRepository.open();
	}

	@AfterAll
	static void close() {
		DemRepository.close();
	}

	/** POSTs to /api/v2{pathInfo} with the given parameters (also read as headers) and no body; gives the response text. */
	private static String post(String pathInfo, Map<String, String> params) throws Exception {
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(ApiV2ServletTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> switch (m.getName()) {
					case "getPathInfo" -> pathInfo;
					case "getParameter", "getHeader" -> params.get(a[0]);
					case "getContentLengthLong" -> -1L;
					default -> null;
				});
		StringWriter out = new StringWriter();
		PrintWriter writer = new PrintWriter(out);
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(ApiV2ServletTest.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> m.getName().equals("getWriter") ? writer : null);
		new ApiV2Servlet().doPost(req, resp);
		return out.toString();
	}

	@Test
	void pathAndActionChooseTheProcessor() throws Exception {
		// /sysconfig + action=encrypt is the Encrypt processor, which needs no token
		String answer = post("/sysconfig", Map.of("action", "encrypt", "content", "admin"));
		assertTrue(answer.contains("\"successful\":true"), answer);
		assertTrue(answer.contains("\"data\":\"" + AbstractProcessor.getCrypt().encrypt("admin") + "\""), answer);
		assertTrue(post("/nowhere", Map.of("action", "encrypt")).contains("\"successful\":false"));
	}

	@Test
	void anErrorAnswersItsTemplatesStatusAndMessage() throws Exception {
		// no token header: REQUEST_HEAD_PARAM_IS_NULL, 400, with the header's name in its message
		String answer = post("/user", Map.of("action", "getUsers"));
		assertTrue(answer.contains("\"status\":400") && answer.contains("request header parameter token is null!"), answer);
	}

	@Test
	void statusIsAnOptionalFilterOfTheResourceLists() throws Exception {
		String token = AbstractProcessor.getCrypt().encrypt("{\"demUser\":\"admin\",\"demPwd\":\"admin\"}");
		for (String action : new String[] { "getMainframes", "getDatabases" }) {
			String answer = post("/resource", Map.of("action", action, "token", token));
			assertTrue(answer.contains("\"successful\":true"), answer);
			answer = post("/resource", Map.of("action", action, "token", token, "status", "bogus"));
			assertTrue(answer.contains("\"status\":400") && answer.contains("status"), answer);
		}
	}
}
