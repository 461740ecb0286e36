package com.norrolix.agent;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.shared.DEM;
import com.sun.net.httpserver.HttpServer;

class AgentMessageTest {

	/**
	 * A message posted as the agent's senders post it (HttpUtil.request, no resetToken of their own),
	 * read as AgentServlet and DtsTransformServlet read it: the JSON body, then the token check.
	 */
	@Test
	void aSentMessagePassesTheConsolesTokenCheck() throws Exception {
		List<String> bodies = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/dem/dem/dma_agent", exchange -> {
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			HttpUtil.request("http://127.0.0.1:" + server.getAddress().getPort() + "/dem/dem/dma_agent", new ReqMsg(803, "log"), RespMsg.class);
		} finally {
			server.stop(0);
		}
		Integer validity = DEM.config.message_token_validity.value;
		assertTrue(JsonUtil.fromJson(bodies.get(0), ReqMsg.class).checkToken(validity), bodies.get(0));
		// a body without a token is still refused
		assertFalse(JsonUtil.fromJson("{\"type\":803}", ReqMsg.class).checkToken(validity));
	}
}
