package com.norrolix.common.pool.dmpool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import com.norrolix.common.pool.ConnectPoolParam;

class ConnectionPoolTest {

	/** With one connection in the pool, a second shared request gets the connection the first caller is using. */
	@Test
	void aSharedRequestLeavesTheFirstCallersTransactionToRollBack() throws Exception {
		ConnectPoolParam param = new ConnectPoolParam("shared");
		param.setDbType("h2");
		param.setCustomUrl(true);
		param.setDbUrl("jdbc:h2:mem:shared");
		param.setMaxPoolSize(1);
		ConnectionPool pool = new ConnectionPool(param);
		Connection first = pool.getConnection(false);
		first.createStatement().execute("CREATE TABLE T(ID INT)");
		first.setAutoCommit(false);
		first.createStatement().execute("INSERT INTO T VALUES(1)");
		Connection second = pool.getConnection(false);
		first.rollback();
		ResultSet rs = second.createStatement().executeQuery("SELECT COUNT(*) FROM T");
		rs.next();
		assertEquals(0, rs.getInt(1));
		second.close();
		first.close();
		pool.destory();
	}
}
