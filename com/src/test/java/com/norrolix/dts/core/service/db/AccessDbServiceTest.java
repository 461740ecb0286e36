package com.norrolix.dts.core.service.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.dts.core.model.Table;

class AccessDbServiceTest {

	@Test
	void viewOfThreeJoinedTablesChainsTheJoins() throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:");
				Statement st = connection.createStatement()) {
			// the two Access system tables the query reads, with the join rows of a view over A, B and C
			st.execute("CREATE TABLE MSYSOBJECTS(ID INT, NAME VARCHAR(64))");
			st.execute("CREATE TABLE MSYSQUERIES(OBJECTID INT, ATTRIBUTE INT, EXPRESSION VARCHAR(64), FLAG INT,"
					+ " NAME1 VARCHAR(64), NAME2 VARCHAR(64))");
			st.execute("INSERT INTO MSYSOBJECTS VALUES(1, 'V')");
			st.execute("INSERT INTO MSYSQUERIES VALUES(1, 7, 'A.X = B.X', 1, 'A', 'B'), (1, 7, 'B.Y = C.Y', 2, 'B', 'C')");
			Session session = new Session();
			session.setCurrentConnection(connection);
			Table view = new Table();
			view.setName("V");

			assertEquals("select * from A inner Join B on A.X = B.X left Join C on B.Y = C.Y",
					new AccessDbService().getViewDefinition(session, view));
		}
	}
}
