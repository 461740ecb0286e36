/*
 * Tests of the stand-in for the database server's JDBC driver (handing work to H2): rewritten SQL.
 */
package dm.jdbc.driver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScriptTest {
	@TempDir
	Path dir;

	@Test
	void topOffsetCountBecomesFetch() throws SQLException {
		Script s = new Script("/***DEM***/select /*+PLAN_NO_CACHE*/ top 40, 20 name from dem.t where id = ? order by name");
		assertEquals("select name from dem . t where id = ? order by name OFFSET 40 ROWS FETCH NEXT 20 ROWS ONLY", s.single);
		s = new Script("select id, (select top 1 x from u where u.id = t.id) from t");
		assertEquals("select id , ( select x from u where u . id = t . id FETCH FIRST 1 ROWS ONLY ) from t", s.single);
	}

	@Test
	void bitwiseOperatorsBecomeFunctions() throws SQLException {
		Script s = new Script("select c.info2 & 0X1, ((b.info1>>2) & 0x01)=0, info3/ 4096 / 4096 & 0x0FFF from t");
		assertEquals("select BITAND ( c . info2 , 0X1 ) , ( BITAND ( ( RSHIFT ( b . info1 , 2 ) ) , 0x01 ) ) = 0 , "
				+ "BITAND ( info3 / 4096 / 4096 , 0x0FFF ) from t", s.single);
	}

	@Test
	void subqueryItemsOfOneNameGetAliases() throws SQLException {
		Script s = new Script("select * from ((select t.ID, s.ID, s.NAME N, 'D' N, NULL, NULL from t, s)) order by N");
		assertEquals("select * from ( ( select t . ID , s . ID ID__2 , s . NAME N , 'D' N__4 , NULL , NULL NULL__6 from t , s ) )"
				+ " order by N", s.single);
	}

	@Test
	void pagesThroughH2() throws SQLException {
		System.setProperty("dm.stub.dir", dir.toString());
		try (Connection c = DriverManager.getConnection("jdbc:dm://127.0.0.1:5240", "SYSDBA", "SYSDBA")) {
			c.createStatement().execute("CREATE TABLE T(ID INT); INSERT INTO T VALUES (1), (2), (3), (4), (5);");
			PreparedStatement ps = c.prepareStatement("select top 1, 2 id from t where id > ? order by id");
			ps.setInt(1, 0);
			ResultSet rs = ps.executeQuery();
			int[] ids = new int[2];
			for (int i = 0; i < 2; i++) {
				assertTrue(rs.next());
				ids[i] = rs.getInt(1);
			}
			assertArrayEquals(new int[] { 2, 3 }, ids);
		}
	}
}
