package com.norrolix.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.norrolix.agent.plugin.inspect.InspectConverter;
import com.norrolix.agent.plugin.inspect.model.InspectConfig;
import com.norrolix.agent.plugin.inspect.model.InspectDatabase;

class InspectPluginTest {

	/**
	 * The stand-in has none of the server's system views, so the test names one customized task
	 * (the predefined ones read those views).
	 */
	@Test
	void inspectRunsItsTasksAndRendersTheReport() throws Exception {
		Path dir = Files.createTempDirectory(AgentTestSupport.HOME, "inspect");
		String out = AgentTestSupport.runUntil("Finish generating|Errors in generating", "inspect", null,
				AgentTestSupport.ini("inspect_output_directory", dir.toString(),
						"tasks\n{\n}", "tasks\n{\nAnswerCheck\n{\nselect 6 * 7 as answer from dual;\n}\n}").toString());
		assertTrue(out.matches("(?s).*AnswerCheck\\.+ finished in.*"), out);
		if (getClass().getResource("/com/norrolix/agent/plugin/inspect/templates/inspect_brief.ftlh") == null) {
			// the report's FreeMarker templates are not in the tree: the last task stops there
			assertTrue(out.contains("Template not found for name \"inspect_brief.ftlh\""), out);
		} else {
			try (Stream<Path> files = Files.list(dir)) {
				assertTrue(out.contains("Finish generating") && files.anyMatch(p -> p.toString().endsWith("brief.html") && p.toFile().length() > 0), out);
			}
		}
	}

	/** The console writes the predefined tasks as bare names (InspectService through InspectConverter); the agent reads them back. */
	@Test
	void theAgentReadsTheTaskListTheConsoleWrites() throws Exception {
		InspectDatabase db = new InspectDatabase();
		db.setUrl(AgentTestSupport.DB_URL);
		db.setUserName("SYSDBA");
		db.setPassword("SYSDBA");
		db.setAgentServiceUrl("rpc://127.0.0.1:6364");
		db.setTasks(new LinkedHashMap<>());
		db.getTasks().put("UserTask", new ArrayList<>());
		db.getTasks().put("DeadlockTask", new ArrayList<>());
		InspectConfig config = new InspectConfig();
		config.setDbList(Arrays.asList(db));
		String ini = Files.createTempDirectory(AgentTestSupport.HOME, "inspect").resolve("agent.ini").toString();
		InspectConverter.toAgentConfig(config, "127.0.0.1").saveAll(ini, "UTF-8");

		AgentConfig read = new AgentConfig();
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> read.load(ini, "UTF-8"));
		AgentConfig.InspectDatabase readDb = (AgentConfig.InspectDatabase) ((Object[]) read.inspect_databases.value)[0];
		assertEquals(Arrays.asList("UserTask", "DeadlockTask"), new ArrayList<>(readDb.tasks.value.keySet()));
	}
}
