package com.norrolix.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Remote;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeScript;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeScriptStat;
import com.norrolix.agent.plugin.gather.DatabaseInfoGather;
import com.norrolix.agent.plugin.gather.DatabaseStatGather;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.service.ISystemService;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.rmi.RMIUtil;
import com.norrolix.common.util.rpc.Rpc;
import com.norrolix.common.util.rpc.RpcException;
import com.sun.net.httpserver.HttpServer;

/**
 * "Agent agent.ini": the AP and service listeners start, the console answers "id", and "exit" ends it;
 * its gather of the host's user-defined scripts runs them and reports each run; its gathering reads a
 * registered database.
 */
class AggregatePluginTest {

	@Test
	void agentIniStartsTheServicesAndStopsOnExit() throws Exception {
		int ap = AgentTestSupport.freePort(), service = AgentTestSupport.freePort();
		Path pid = AgentTestSupport.HOME.resolve("agent.pid");
		System.setProperty(Agent.AGENT_PID_FILE, pid.toString());
		Path ini = AgentTestSupport.ini("ap_port", String.valueOf(ap), "service_port", String.valueOf(service), "gather_enable", "false");
		String out = AgentTestSupport.run(ini.toString(), "id\nexit\n");
		System.clearProperty(Agent.AGENT_PID_FILE);
		assertTrue(out.contains("System is ready.") && out.contains("id: " + Agent.id), out);
		assertEquals(String.valueOf(SystemUtil.getPID()), new String(Files.readAllBytes(pid)).trim());
		new Socket("127.0.0.1", ap).close();
		assertEquals(SystemUtil.isWindows(), Rpc.getService("rpc://127.0.0.1:" + service, ISystemService.class).isWindows());
	}

	public interface Echo extends Remote {
		Object echo(Object o);
	}

	/** A service port reads the classes its calls carry and refuses a request carrying any other. */
	@Test
	void theServicePortRefusesAForeignClass() throws Exception {
		int port = AgentTestSupport.freePort();
		RMIUtil.bind(port, Echo.class, (Echo) o -> o);
		Echo echo = Rpc.getService("127.0.0.1", port, Echo.class);
		assertEquals(Arrays.asList("a"), echo.echo(Arrays.asList("a")));
		assertThrows(RpcException.class, () -> echo.echo(new SimpleDateFormat()));
	}

	@Test
	void theHostsScriptsRunAndEachRunIsReported() throws Exception {
		MainframeScript ok = script(1, "echo hello; date"), failing = script(2, "echo no >&2; exit 3");
		Map<Long, MainframeScriptStat> runs = new ConcurrentHashMap<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/dem/dem/dma_agent", exchange -> {
			ReqMsg msg = JsonUtil.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), ReqMsg.class);
			if (msg.type == 15) {
				MainframeScriptStat stat = JsonUtil.fromJson(msg.payload, MainframeScriptStat.class);
				runs.put(stat.getScriptId(), stat);
			}
			byte[] resp = JsonUtil.toJson(new RespMsg(msg.type == 14 ? Arrays.asList(ok, failing) : null, true)).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, resp.length);
			exchange.getResponseBody().write(resp);
			exchange.close();
		});
		server.start();
		try {
			Path ini = AgentTestSupport.ini("center_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/dem",
					"ap_enable", "false", "service_enable", "false");
			AgentTestSupport.run(ini.toString(), "exit\n");
			for (long end = System.currentTimeMillis() + 30000; runs.size() < 2 && System.currentTimeMillis() < end;)
				Thread.sleep(100);
		} finally {
			server.stop(0);
		}
		assertTrue(runs.get(1L).isSuccess() && runs.get(1L).getMsg().startsWith("hello"), String.valueOf(runs.get(1L)));
		assertTrue(!runs.get(2L).isSuccess() && runs.get(2L).getResult() == 3 && "no".equals(runs.get(2L).getMsg()));
	}

	private static MainframeScript script(long id, String content) {
		MainframeScript script = new MainframeScript();
		script.setId(id);
		script.setFrequence("[60]");
		script.setContent(content);
		return script;
	}

	/** The stand-in registered as a database to gather, once it is up. */
	private static GatherDatabase standInDatabase() throws Exception {
		AgentTestSupport.db().close();
		GatherDatabase db = new GatherDatabase();
		db.setDbId("1");
		db.setHost("127.0.0.1");
		db.setPort(String.valueOf(AgentTestSupport.DB_PORT));
		db.setUserName("SYSDBA");
		db.setPassword("SYSDBA");
		return db;
	}

	/** The gathering of a registered database's instance and figures (DatabaseInfoGather, DatabaseStatGather) on the stand-in. */
	@Test
	void gatheringReadsTheDatabase() throws Exception {
		GatherDatabase db = standInDatabase();
		DatabaseInfo info = new DatabaseInfoGather().getDatabaseInfo(db, false);
		assertEquals("STANDIN", info.getInstanceName());
		assertTrue(info.getSvrVersion().startsWith("V8-Build(stand-in-0)"), info.getSvrVersion());
		assertEquals(8192, info.getPageSize());
		// the server's process (here this one) gives the folder of its program
		assertNotNull(info.getBinDirPath());
		// no archives: the inspection's grading reads the list
		assertEquals(0, info.getArchList().size());
		DatabaseStat stat = new DatabaseStatGather().getDatabaseStat(db);
		assertTrue(stat.getSessionCount() > 0 && stat.getThreadCount() > 0);
	}

	/** The instance's physical writes (v$sysstat's count times the page size) come with its information. */
	@Test
	void gatheringReadsTheWriteCount() throws Exception {
		DatabaseInfo info = new DatabaseInfoGather().getDatabaseInfo(standInDatabase(), false);
		assertTrue(info.getWriteTotalCount() > 0 && info.getWriteTotalCount() % 8192 == 0, String.valueOf(info.getWriteTotalCount()));
	}
}
