package com.norrolix.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.norrolix.agent.plugin.service.ISystemService;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.rpc.Rpc;

/** "Agent agent.ini": the AP and service listeners start, the console answers "id", and "exit" ends it. */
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
}
