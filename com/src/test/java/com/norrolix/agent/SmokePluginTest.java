package com.norrolix.agent;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.norrolix.agent.plugin.smoke.db.DBSession;
import com.norrolix.agent.plugin.smoke.db.model.DB;

class SmokePluginTest {

	@Test
	void smokeRunsTheShippedCaseAgainstTheDatabase() throws Exception {
		Path home = AgentTestSupport.HOME;
		Path config = home.resolve("smoke-test.xml");
		Files.write(config, new String(Files.readAllBytes(home.resolve("smoke.xml")), StandardCharsets.UTF_8)
				.replace("5236", String.valueOf(AgentTestSupport.DB_PORT)).getBytes(StandardCharsets.UTF_8));
		String out = AgentTestSupport.run("smoke", null, AgentTestSupport.ini("smoke_config_path", config.toString(),
				"smoke_test_case_path", home.resolve("smoke/hello.xml").toString()).toString());
		assertTrue(out.contains("total files: 1   success files: 1   fail files: 0"), out);
	}

	/** autoCommit switched off on a session holds on the connection it opens again after a close. */
	@Test
	void aReconnectedSessionKeepsItsAutoCommit() throws Exception {
		AgentTestSupport.db().close();
		DB db = new DB();
		db.setDriver("dm.jdbc.driver.DmDriver");
		db.setUrl(AgentTestSupport.DB_URL);
		db.setServer("127.0.0.1");
		db.setPort(AgentTestSupport.DB_PORT);
		db.setUser("SYSDBA");
		db.setPassword("SYSDBA");
		DBSession session = DBSession.newInstance(db);
		try {
			session.setAutoCommit(false);
			session.close();
			session.checkConnected();
			assertFalse(session.getConnection().getAutoCommit());
		} finally {
			session.close();
		}
	}
}
