package com.norrolix.proxy.share;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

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
}
