package com.norrolix.dts.plugin.dm7.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.common.task.ITask;
import com.norrolix.common.task.ITaskExecutorListener;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.Globals;
import com.norrolix.dts.core.config.ConfigurationHandler;
import com.norrolix.dts.core.log.Paths;
import com.norrolix.dts.core.model.PluginType;
import com.norrolix.dts.core.transformer.BaseExecutor;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.TransformerRegistry;
import com.norrolix.dts.plugin.dm7.sql.transformer.Transformer;

/**
 * One run of the database-to-SQL-script transformer (id 1004) the way the console's runner does it
 * (DtsRunner2 / ParseXmlTask2.doRun): the task's XML file is parsed by ConfigurationHandler, the
 * configuration fills the transformer at run time (connecting to the source and reading its
 * dictionary), and the transformer's executor runs the analyse, create-table and copy-data tasks,
 * which write the script.
 */
public class DmToSqlTransformTest {

	@TempDir
	Path dir;

	/** Stands in for the server's SF_GET_COLUMN_SIZE(type, length, scale) (enough for these columns). */
	public static int columnSize(String type, int length, int scale) {
		return length;
	}

	/**
	 * Waits while an executor is still in its end steps: BaseExecutor logs the end and closes its writers (files in
	 * the job's folder) after it has told its listeners that the run is over.
	 */
	public static void awaitExecutorEndSteps() throws InterruptedException {
		while (Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.anyMatch(e -> e.getMethodName().equals("afterTasksFinished"))) {
			Thread.sleep(50);
		}
	}

	@Test
	void tableGoesToSqlScript() throws Exception {
		System.setProperty("dm.stub.dir", dir.resolve("db").toString());
		int port = 45236;
		try (Connection c = DriverManager.getConnection("jdbc:dm://127.0.0.1:" + port, "SYSDBA", "SYSDBA001");
				Statement st = c.createStatement()) {
			st.execute("CREATE SCHEMA DEMO");
			st.execute("CREATE TABLE DEMO.T_ITEM(ID INT PRIMARY KEY, NAME VARCHAR(20))");
			st.execute("INSERT INTO DEMO.T_ITEM VALUES(1, 'apple'), (2, 'O''Brien')");
			// The server's dictionary tables the engine reads, as plain views over H2's own (ids:
			// ORA_HASH of the names), empty tables where the server would say "nothing special" ...
			st.execute("CREATE VIEW SYSOBJECTS(ID, NAME, SCHID, TYPE$, SUBTYPE$, PID, INFO1, INFO3, INFO6) AS"
					+ " SELECT ORA_HASH(SCHEMA_NAME), SCHEMA_NAME, 0, 'SCH', NULL, -1, 0, 0, CAST(NULL AS VARBINARY)"
					+ " FROM INFORMATION_SCHEMA.SCHEMATA UNION ALL SELECT ORA_HASH(TABLE_SCHEMA || '.' || TABLE_NAME),"
					+ " TABLE_NAME, ORA_HASH(TABLE_SCHEMA), 'SCHOBJ', 'UTAB', -1, 0, 0, NULL FROM INFORMATION_SCHEMA.TABLES"
					+ " WHERE TABLE_TYPE = 'BASE TABLE'");
			st.execute("CREATE VIEW SYSCOLUMNS(ID, COLID, NAME, TYPE$, LENGTH$, SCALE, NULLABLE$, DEFVAL, INFO1, INFO2) AS"
					+ " SELECT ORA_HASH(TABLE_SCHEMA || '.' || TABLE_NAME), ORDINAL_POSITION - 1, COLUMN_NAME,"
					+ " REPLACE(DATA_TYPE, 'CHARACTER VARYING', 'VARCHAR'), COALESCE(CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION),"
					+ " COALESCE(NUMERIC_SCALE, 0), LEFT(IS_NULLABLE, 1), COLUMN_DEFAULT, 0, 0 FROM INFORMATION_SCHEMA.COLUMNS");
			st.execute("CREATE TABLE SYSCOLINFOS(ID INT, COLID INT, INFO1 INT, INFO2 INT)");
			// (SYS.SYSCOLCYT, no encrypted columns, is the stand-in's own.)
			// ... and the server's function for a column's size.
			st.execute("CREATE ALIAS SF_GET_COLUMN_SIZE FOR \"" + DmToSqlTransformTest.class.getName() + ".columnSize\"");
		}

		// The task file as the console's wizard saves it (BaseTransformerConfiguration.writePage).
		Path out = dir.resolve("out");
		Files.createDirectories(out);
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<TransformTask transformer=\"1004\">\n"
				+ " <Source type=\"db\"><Server>127.0.0.1</Server><Port>" + port + "</Port><User>SYSDBA</User>"
				+ "<Password>" + StringUtil.encrypt("SYSDBA001") + "</Password></Source>\n"
				+ " <Destination type=\"file\"><File encoding=\"UTF-8\" type=\"1\" option=\"0\" baseDir=\"" + out
				+ "\">items.sql</File></Destination>\n"
				+ " <Config selectObjType=\"1\" threadCount=\"1\" continueWhenError=\"true\"/>\n"
				+ " <Mode simple=\"false\"><DBStrategies><Strategy>TRANSFORM_TABLES</Strategy></DBStrategies></Mode>\n"
				+ " <TransformItems><TransformItem type=\"" + Globals.getItemTypeName(1, true)
				+ "\" source=\"T_ITEM\" destination=\"T_ITEM\" sourceSchema=\"DEMO\" destSchema=\"DEMO\""
				+ " isDefinitionAutoGenerated=\"true\">"
				+ "<Strategies><Strategy>CREATE</Strategy><Strategy>INSERT_ROW</Strategy></Strategies>"
				+ "</TransformItem></TransformItems>\n"
				+ "</TransformTask>\n";
		File task = dir.resolve("1.xml").toFile();
		Files.write(task.toPath(), xml.getBytes(StandardCharsets.UTF_8));

		// What the runner's registry scan (DtsRunner2.startRegistry) registers.
		TransformerRegistry.getInstance().addTransformer(new Transformer());

		// ParseXmlTask2.doRun, without the messages to the console.
		IPluginer transformer = ConfigurationHandler.parse(task);
		assertNotNull(transformer);
		transformer.setData("dataTypeMapFile", dir + File.separator + "1");
		transformer.getMetaData().setPaths(new Paths(dir.toString(), null, 0, PluginType.TRANSFORM.getName()));
		transformer.getConfiguration().fill(transformer);
		BaseExecutor executor = transformer.createExecutor();
		CountDownLatch done = new CountDownLatch(1);
		boolean[] ok = new boolean[1];
		executor.addExecuteListener(new ITaskExecutorListener() {
			public void executeStarted(List<ITask> tasks) {
			}

			public void executeFinished(boolean successful) {
				ok[0] = successful;
				done.countDown();
			}
		});
		executor.run(transformer);
		assertTrue(done.await(60, TimeUnit.SECONDS), "the transfer did not finish");
		awaitExecutorEndSteps();
		transformer.destroy();
		assertTrue(ok[0], "the transfer failed (see logAndData/dts_transform.log)");

		List<String> lines = Files.readAllLines(out.resolve("items.sql"), StandardCharsets.UTF_8).stream()
				.map(String::trim).filter(l -> !l.isEmpty()).collect(Collectors.toList());
		assertEquals(Arrays.asList("CREATE TABLE \"DEMO\".\"T_ITEM\"", "(", "\"ID\" INTEGER NOT NULL,",
				"\"NAME\" VARCHAR(20) NULL", ");",
				"INSERT INTO \"DEMO\".\"T_ITEM\"(\"ID\",\"NAME\") VALUES(1,'apple');",
				"INSERT INTO \"DEMO\".\"T_ITEM\"(\"ID\",\"NAME\") VALUES(2,'O''Brien');"), lines);
	}
}
