package com.norrolix.agent;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.regex.Pattern;

import org.jline.terminal.TerminalBuilder;
import org.jline.terminal.impl.DumbTerminal;
import org.junit.jupiter.api.Test;

class IsqlPluginTest {

	@Test
	@SuppressWarnings("deprecation")
	void isqlLogsInAndRunsStatementsFedOnStdin() throws Exception {
		try (Connection c = AgentTestSupport.db()) {
			c.createStatement().execute("CREATE TABLE IF NOT EXISTS ISQL_T(ID INT, NAME VARCHAR(10))");
		}
		// isql reads through JLine's system terminal, which reads the process's stdin, not System.in:
		// JLine's own override hands it a terminal on the test's lines instead.
		String lines = String.join("\n", "login", AgentTestSupport.DB_URL, "SYSDBA", "SYSDBA", "desc ISQL_T",
				"select 6 * 7 as v from dual", "/", "exit", "");
		TerminalBuilder.setTerminalOverride(new DumbTerminal("isql-test", "dumb",
				new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_8)), new ByteArrayOutputStream(), StandardCharsets.UTF_8));
		String out;
		try {
			out = AgentTestSupport.run("isql", null, AgentTestSupport.ini().toString());
		} finally {
			TerminalBuilder.setTerminalOverride(null);
		}
		assertTrue(out.contains("login success"), out);
		assertTrue(out.contains("NAME") && out.contains("42") && out.contains("see you, bye..."), out);
		// desc: each value under its header (table, column, type name, size)
		assertTrue(Pattern.compile("\\|ISQL_T *\\|NAME *\\|CHARACTER VARYING *\\|10 *\\|").matcher(out).find(), out);
	}
}
