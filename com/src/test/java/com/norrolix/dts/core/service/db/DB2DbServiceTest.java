package com.norrolix.dts.core.service.db;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.dts.core.model.Table;

class DB2DbServiceTest {

	@Test
	void fillUniqueKeysSetsTheKeysOnTheTable() throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:");
				Statement st = connection.createStatement()) {
			// the two DB2 catalog tables the query reads, with one unique constraint of two columns
			st.execute("CREATE SCHEMA SYSIBM");
			st.execute("CREATE TABLE SYSIBM.SYSTABCONST(TBCREATOR VARCHAR(128), TBNAME VARCHAR(128), NAME VARCHAR(128),"
					+ " CONSTRAINTYP CHAR(1))");
			st.execute("CREATE TABLE SYSIBM.SYSKEYCOLUSE(TBCREATOR VARCHAR(128), TBNAME VARCHAR(128), CONSTNAME VARCHAR(128),"
					+ " COLNAME VARCHAR(128), COLSEQ INT)");
			st.execute("INSERT INTO SYSIBM.SYSTABCONST VALUES('S', 'T', 'UK1', 'U')");
			st.execute("INSERT INTO SYSIBM.SYSKEYCOLUSE VALUES('S', 'T', 'UK1', 'B', 2), ('S', 'T', 'UK1', 'A', 1)");
			Session session = new Session();
			session.setCurrentConnection(connection);
			Table table = new Table();
			table.setSchemaName("S");
			table.setName("T");

			new DB2DbService().fillUniqueKeys(session, new Table[] { table });

			assertNotNull(table.getUniqueKey());
			assertEquals("UK1", table.getUniqueKey()[0].getName());
			assertArrayEquals(new String[] { "A", "B" }, table.getUniqueKey()[0].getColumnNames());
		}
	}
}
