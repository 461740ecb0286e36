package com.norrolix.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

class TpccPluginTest {

	@Test
	void tpccTableThenLoadFillsOneWarehouse() throws Exception {
		// The plugin drops schema TPCC first and takes only the server's "no such schema" code as harmless.
		try (Connection c = AgentTestSupport.db()) {
			c.createStatement().execute("CREATE SCHEMA IF NOT EXISTS TPCC");
		}
		String ini = AgentTestSupport.ini("tpcc_warehouses", "1", "tpcc_load_workers", "1").toString();
		AgentTestSupport.run("tpcc_table", null, ini);
		AgentTestSupport.run("tpcc_load", null, ini);
		try (Connection c = AgentTestSupport.db(); ResultSet rs = c.createStatement().executeQuery(
				"SELECT (SELECT COUNT(*) FROM TPCC.WAREHOUSE), (SELECT COUNT(*) FROM TPCC.DISTRICT), (SELECT COUNT(*) FROM TPCC.ITEM)")) {
			rs.next();
			assertEquals("1 10 100000", rs.getInt(1) + " " + rs.getInt(2) + " " + rs.getInt(3));
		}
	}
}
