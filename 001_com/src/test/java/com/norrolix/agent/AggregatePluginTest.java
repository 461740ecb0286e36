package com.norrolix.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.norrolix.agent.plugin.gather.DatabaseInfoGather;
import com.norrolix.agent.plugin.gather.DatabaseStatGather;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.service.ISystemService;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.rpc.Rpc;

/**
 * "Agent agent.ini": the AP and service listeners start, the console answers "id", and "exit" ends it; its gathering
 * reads a registered database.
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

	/** The gathering of a registered database's instance and figures (DatabaseInfoGather, DatabaseStatGather) on the stand-in. */
	@Test
	void gatheringReadsTheDatabase() throws Exception {
		AgentTestSupport.db().close();
		GatherDatabase db = new GatherDatabase();
		db.setDbId("1");
		db.setHost("127.0.0.1");
		db.setPort(String.valueOf(AgentTestSupport.DB_PORT));
		db.setUserName("SYSDBA");
		db.setPassword("SYSDBA");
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
}
