/*
 * Tests of the stand-in for the database server's JDBC driver (handing work to H2): URLs, users, and one
 * database per address for every process.
 */
package dm.jdbc.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DmDriverTest {
	@TempDir
	Path dir;

	@BeforeEach
	void setUp() {
		System.setProperty("dm.stub.dir", dir.toString());
	}

	@Test
	void acceptsOnlyItsUrls() throws SQLException {
		DmDriver driver = new DmDriver();
		assertTrue(driver.acceptsURL("jdbc:dm://"));
		assertTrue(driver.acceptsURL("JDBC:DM://host:5236?socketTimeout=1"));
		assertFalse(driver.acceptsURL("jdbc:h2:mem:x"));
		assertNull(driver.connect("jdbc:h2:mem:x", new Properties()));
		assertTrue(DriverManager.getDriver("jdbc:dm://") instanceof DmDriver);
	}

	@Test
	void oneDatabasePerHostAndPort() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:dm://localhost:5237/SYSTEM?CONNECT_TIMEOUT=3000", "SYSDBA", "pw1")) {
			DmdbConnection dm = (DmdbConnection) c;
			assertEquals("127.0.0.1", dm.getHostName());
			assertEquals(5237, dm.getHostPort());
			assertEquals(3000, dm.getConnectTimeout());
			c.createStatement().execute("CREATE TABLE T(ID INT); INSERT INTO T VALUES(7)");
		}
		assertTrue(new File(dir.toFile(), "127.0.0.1_5237.mv.db").exists());
		try (Connection c = DriverManager.getConnection("jdbc:dm://127.0.0.1:5237?user=SYSDBA&password=pw1")) {
			ResultSet rs = c.createStatement().executeQuery("SELECT ID FROM T");
			assertTrue(rs.next());
			assertEquals(7, rs.getInt(1));
		}
		// a server on a port is reached at every address of its machine: here one of its interfaces'
		String own = NetworkInterface.networkInterfaces().flatMap(NetworkInterface::inetAddresses)
				.filter(a -> a instanceof Inet4Address && !a.isLoopbackAddress()).findFirst().orElse(InetAddress.getLoopbackAddress()).getHostAddress();
		try (Connection c = DriverManager.getConnection("jdbc:dm://" + own + ":5237", "SYSDBA", "pw1")) {
			assertTrue(c.createStatement().executeQuery("SELECT ID FROM T").next());
		}
		try (Connection c = DriverManager.getConnection("jdbc:dm://127.0.0.1:5238", "SYSDBA", "pw1")) {
			assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT ID FROM T"));
			assertEquals(-2103, assertThrows(SQLException.class, () -> c.createStatement().execute("DROP SCHEMA TPCC CASCADE")).getErrorCode());
		}
	}

	@Test
	void laterConnectionsCheckThePassword() throws SQLException {
		DriverManager.getConnection("jdbc:dm://127.0.0.1:5239", "ADMIN", "secret").close();
		assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:dm://127.0.0.1:5239", "ADMIN", "wrong"));
		DriverManager.getConnection("jdbc:dm://127.0.0.1:5239", "ADMIN", "secret").close();
	}

	@Test
	void backupDatabaseWritesH2sBackupIntoTheSetsFolder() throws SQLException {
		String folder = dir.resolve("sets/B1").toString();
		try (Connection c = DriverManager.getConnection("jdbc:dm://127.0.0.1:5241", "SYSDBA", "pw1"); Statement st = c.createStatement()) {
			// as the agent's backup gather sends it (DatabaseBackupGather.createBackup), then looks the set up by name
			st.executeUpdate("/***DMAgent***/backup database full to \"B1\" backupset '" + folder + "' compressed level 1;");
			ResultSet rs = st.executeQuery("select backup_path from v$backupset where backup_name = 'B1'");
			assertTrue(rs.next());
			assertEquals(folder, rs.getString(1));
			assertTrue(new File(folder, "B1.zip").isFile());
		}
	}

	@Test
	void anotherProcessReachesTheDatabaseThisOneHoldsOpen() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:dm://127.0.0.1:5240", "SYSDBA", "pw1")) {
			c.createStatement().execute("CREATE TABLE T(ID INT)");
			Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"-cp", System.getProperty("java.class.path"), "-Ddm.stub.dir=" + dir, "org.h2.tools.Shell",
					"-url", "jdbc:dm://127.0.0.1:5240", "-user", "SYSDBA", "-password", "pw1", "-sql", "INSERT INTO T VALUES(8)")
					.inheritIO().start();
			assertEquals(0, p.waitFor());
			ResultSet rs = c.createStatement().executeQuery("SELECT ID FROM T");
			assertTrue(rs.next());
			assertEquals(8, rs.getInt(1));
		}
	}
}
