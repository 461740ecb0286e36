package com.norrolix.agent;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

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
}
