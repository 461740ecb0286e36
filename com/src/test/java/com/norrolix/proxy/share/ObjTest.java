package com.norrolix.proxy.share;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ObjTest {

	@Test
	void userLineWrittenByUser2StringLoadsBack() throws Exception {
		Configuration.User user = new Configuration.User();
		user.name = "u 1";
		user.password = "p/w@:";
		user.allowIp = new String[] { "127.0.0.1", "127.0.0.2" };
		user.dbUser = "SYSDBA";
		user.dbPassword = "db\"pwd";
		user.dbIp = "127.0.0.1";
		user.dbPort = 5236;

		Configuration config = new Configuration();
		Obj.configLoad(Arrays.asList("dm_users", "{", Obj.user2String(user), "}"), config, new AtomicInteger());

		Configuration.User loaded = config.usersDm7.usersDm7.value.get("u 1");
		assertEquals("p/w@:", loaded.password);
		assertArrayEquals(user.allowIp, loaded.allowIp);
		assertEquals("SYSDBA", loaded.dbUser);
		assertEquals("db\"pwd", loaded.dbPassword);
		assertEquals("127.0.0.1", loaded.dbIp);
		assertEquals(5236, loaded.dbPort);
	}

	@Test
	void userInBothBlocksKeepsTablesAndFollowingSettings() throws Exception {
		Configuration.User user = new Configuration.User();
		user.name = "u1";
		user.password = "pw";
		user.dbUser = "SYSDBA";
		user.dbPassword = "dbpw";
		user.dbIp = "127.0.0.1";
		user.dbPort = 5236;
		String line = Obj.user2String(user);

		Configuration config = new Configuration();
		Obj.configLoad(Arrays.asList("dm6_users", "{", line, "}", "dm_users", "{", line, "}",
				"[u1]", "select_tables", "{", "[N] T1", "}", "drop_allow = false"), config, new AtomicInteger());

		Configuration.User dm6 = config.usersDm6.usersDm6.value.get("u1");
		Configuration.User dm7 = config.usersDm7.usersDm7.value.get("u1");
		assertEquals(Arrays.asList("T1"), dm6.wall.selectDenyTables.value);
		assertEquals(Arrays.asList("T1"), dm7.wall.selectDenyTables.value);
		assertFalse(dm6.wall.dropAllow.value);
		assertFalse(dm7.wall.dropAllow.value);
	}
}
