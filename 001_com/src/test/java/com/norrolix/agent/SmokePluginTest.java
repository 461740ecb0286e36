package com.norrolix.agent;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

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
}
