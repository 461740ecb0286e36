package com.norrolix.common.persistence.jdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.norrolix.common.persistence.model.SQLResultSet;
import com.norrolix.common.persistence.model.SQLTable;

class JdbcSupportTest {

	private Connection connection;
	private JdbcSupport jdbc;

	@BeforeEach
	void setUp() throws Exception {
		connection = DriverManager.getConnection("jdbc:h2:mem:");
		jdbc = new JdbcSupport();
		jdbc.setConnection(connection);
		jdbc.update("create table t(id int, name varchar(20))");
	}

	@AfterEach
	void tearDown() throws Exception {
		connection.close();
	}

	@Test
	void valuesGoInAsParameters() {
		assertEquals(1, jdbc.update("insert into t values(?, ?)", 1, "O'Brien"));
		SQLTable table = jdbc.select("select name from t where id = ?", new Object[] { 1 });
		assertEquals("O'Brien", table.getRow(0).getValue(0));
	}

	@Test
	void batchRunsOncePerParameterRow() {
		jdbc.executeBatch("insert into t values(?, ?)", Arrays.asList(new Object[] { 1, "a" }, new Object[] { 2, null }));
		assertEquals(2, jdbc.select("select * from t").getRowCount());
	}

	@Test
	void pagingSkipsOffsetRowsAndKeepsAtMostMaxRows() {
		for (int i = 1; i <= 10; i++) {
			jdbc.update("insert into t values(?, ?)", i, "n" + i);
		}
		SQLTable page = (SQLTable) jdbc.execute("select id from t order by id", 3, 4);
		Object[] ids = new Object[page.getRowCount()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = page.getRow(i).getValue(0);
		}
		assertArrayEquals(new Object[] { 4, 5, 6, 7 }, ids);
		assertEquals(4, page.getRow(0).getRowNumber());
	}

	@Test
	void aLazyQueryReadsItsRowsAfterItReturns() throws Exception {
		jdbc.update("insert into t values(?, ?)", 1, "a");
		SQLQuery query = new SQLQuery(connection);
		try {
			SQLResultSet rs = query.execute("select name from t", new LazyResultSetProcessor());
			assertTrue(rs.hasNext());
			assertEquals("a", rs.next().getValue(0));
		} finally {
			query.close();
		}
	}
}
