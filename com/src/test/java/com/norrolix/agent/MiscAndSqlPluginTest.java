package com.norrolix.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/** encrypt, decrypt and sql: plugins that run wholly in this process. */
class MiscAndSqlPluginTest {

	@Test
	void encryptThenDecryptGivesTheTextBack() throws Exception {
		String cipher = AgentTestSupport.run("encrypt", null, "s3cret pass").trim();
		assertNotEquals("s3cret pass", cipher);
		assertTrue(!cipher.isEmpty() && !cipher.contains("fail"), cipher);
		assertEquals("s3cret pass", AgentTestSupport.run("decrypt", null, cipher).trim());
	}

	@Test
	void sqlRunsTheIniStatementsAndCommits() throws Exception {
		String out = AgentTestSupport.run("sql", null, AgentTestSupport.ini("SELECT 1;",
				"CREATE TABLE SQL_PLUGIN_T(ID INT);\nINSERT INTO SQL_PLUGIN_T VALUES(7);\nSELECT ID * 6 AS V FROM SQL_PLUGIN_T;").toString());
		assertTrue(out.contains("42") && out.contains("succ: 1, fail: 0"), out);
		try (Connection c = AgentTestSupport.db(); ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM SQL_PLUGIN_T")) {
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
	}

	/** sql_url set and sql_id left empty: nothing to report to, so the statements run as a console run. */
	@Test
	void sqlWithAUrlButNoIdRunsOnTheConsole() throws Exception {
		String out = AgentTestSupport.run("sql", null, AgentTestSupport.ini("sql_url", "http://127.0.0.1:1/dem", "SELECT 1;", "SELECT 6 * 7 AS V;").toString());
		assertTrue(out.contains("42") && out.contains("succ: 1, fail: 0"), out);
	}
}
