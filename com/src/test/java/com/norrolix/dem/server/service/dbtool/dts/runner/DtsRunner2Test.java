package com.norrolix.dem.server.service.dbtool.dts.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.preference.DtsPreference;
import com.norrolix.dem.server.service.dbtool.dts.DtsReqMsg;
import com.norrolix.dts.core.model.DtsTaskExecutorResult;
import com.norrolix.dts.plugin.dm7.sql.DmToSqlTransformTest;
import com.sun.net.httpserver.HttpServer;

/**
 * The console's data-transfer jobs as the console runs them (DtsService2.doStartDtsRunner): the task
 * file <id>.xml that the wizard writes in the job's folder, then DtsRunner2 with the console's
 * arguments. The engine's progress and results go to a stand-in for the console's DtsTransformServlet
 * (/dem/dem/dts_transform), which answers as it does; a job is over when it posts a finished result.
 * Source and destination are two stand-in databases.
 */
class DtsRunner2Test {

	private static final int SOURCE = 45251, DEST = 45252;

	@TempDir
	static Path dir;

	private static HttpServer console;
	/** The finished result each job (by its id) posted. */
	private static final Map<String, CompletableFuture<DtsTaskExecutorResult>> results = new ConcurrentHashMap<>();

	@BeforeAll
	static void databasesAndConsole() throws Exception {
		System.setProperty("dm.stub.dir", dir.resolve("db").toString());
		sql(SOURCE, "CREATE SCHEMA DTS_SRC",
				"CREATE TABLE DTS_SRC.T_DEPT(DEPT_ID INT PRIMARY KEY, DEPT_NAME VARCHAR(30) NOT NULL)",
				"CREATE TABLE DTS_SRC.T_EMP(EMP_ID INT PRIMARY KEY, EMP_NAME VARCHAR(40), DEPT_ID INT, SALARY DECIMAL(10,2),"
						+ " CONSTRAINT FK_EMP_DEPT FOREIGN KEY(DEPT_ID) REFERENCES DTS_SRC.T_DEPT(DEPT_ID) ON DELETE CASCADE)",
				"INSERT INTO DTS_SRC.T_DEPT VALUES(10, 'Sales'), (20, 'O''Neil Ops')",
				"INSERT INTO DTS_SRC.T_EMP VALUES(1, 'Alice', 10, 5200.50), (2, 'Bob', 20, NULL), (3, 'Carol', 20, 61.25)");
		console = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		console.createContext("/dem/dem/dts_transform", exchange -> {
			DtsReqMsg msg = JsonUtil.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
					DtsReqMsg.class);
			if (msg.type == DtsReqMsg.TYPE_REQ_EXECUTE_UPDATE) {
				DtsTaskExecutorResult result = JsonUtil.fromJson(msg.payload, DtsTaskExecutorResult.class);
				if (result.isFinished())
					results.computeIfAbsent(result.getId(), id -> new CompletableFuture<>()).complete(result);
			}
			byte[] body = JsonUtil.toJson(new RespMsg(null, true)).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		console.start();
	}

	@AfterAll
	static void stopConsole() throws InterruptedException {
		console.stop(0);
		DmToSqlTransformTest.awaitExecutorEndSteps();
	}

	@Test
	void twoTablesGoToAnotherDatabase() throws Exception {
		DtsTaskExecutorResult result = run("1", DtsModeType.TRANSFORM, "<TransformTask transformer=\"4\">" + db("Source", SOURCE)
				+ db("Destination", DEST)
				+ "<Config selectObjType=\"1\" objectNameToUpperCase=\"false\" continueWhenError=\"true\" threadCount=\"4\""
				+ " useDefaultDataTypeMap=\"true\"/>"
				+ "<Mode simple=\"false\"><DBStrategies><Strategy>TRANSFORM_SCHEMAS</Strategy></DBStrategies>"
				+ "<Schema source=\"DTS_SRC\" destination=\"DTS_SRC\"><Strategies><Strategy>CREATE</Strategy>"
				+ "<Strategy>TRANSFORM_TABLES</Strategy></Strategies></Schema></Mode>"
				+ "<TransformItems>" + item("T_DEPT") + item("T_EMP") + "</TransformItems></TransformTask>");
		assertTrue(result.isSuccessful(), Files.readString(dir.resolve("1/logAndData/dts_transform.log")));
		assertEquals("10 Sales|20 O'Neil Ops|", sql(DEST, "SELECT DEPT_ID, DEPT_NAME FROM DTS_SRC.T_DEPT ORDER BY 1"));
		assertEquals("1 Alice 10 5200.50|2 Bob 20 null|3 Carol 20 61.25|",
				sql(DEST, "SELECT EMP_ID, EMP_NAME, DEPT_ID, SALARY FROM DTS_SRC.T_EMP ORDER BY 1"));
		assertEquals("FK_EMP_DEPT RESTRICT CASCADE|", sql(DEST, "SELECT CONSTRAINT_NAME, UPDATE_RULE, DELETE_RULE"
				+ " FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS WHERE CONSTRAINT_SCHEMA = 'DTS_SRC'"));
	}

	@Test
	void configPageTypeMappingsHoldWithTheDefaultMap() throws Exception {
		DtsTaskExecutorResult result = run("5", DtsModeType.TRANSFORM, "<TransformTask transformer=\"4\">" + db("Source", SOURCE)
				+ db("Destination", DEST) + "<Config selectObjType=\"1\" useDefaultDataTypeMap=\"true\"><dataTypeMappings>"
				+ "<dataTypeMapping sourceTypename=\"VARCHAR\" destTypename=\"VARCHAR\" destPrecision=\"100\"/>"
				+ "</dataTypeMappings></Config><Mode simple=\"false\"><DBStrategies><Strategy>TRANSFORM_SCHEMAS</Strategy>"
				+ "</DBStrategies><Schema source=\"DTS_SRC\" destination=\"DTS_MAP\"><Strategies><Strategy>CREATE</Strategy>"
				+ "<Strategy>TRANSFORM_TABLES</Strategy></Strategies></Schema></Mode><TransformItems>"
				+ item("T_DEPT").replace("destSchema=\"DTS_SRC\"", "destSchema=\"DTS_MAP\"") + "</TransformItems></TransformTask>");
		assertTrue(result.isSuccessful(), Files.readString(dir.resolve("5/logAndData/dts_transform.log")));
		assertEquals("100|", sql(DEST, "SELECT CHARACTER_MAXIMUM_LENGTH FROM INFORMATION_SCHEMA.COLUMNS"
				+ " WHERE TABLE_SCHEMA = 'DTS_MAP' AND COLUMN_NAME = 'DEPT_NAME'"));
	}

	@Test
	void compareFindsTheChangedTable() throws Exception {
		for (int port : new int[] { SOURCE, DEST })
			sql(port, "CREATE SCHEMA CMP", "CREATE TABLE CMP.T_DEPT(DEPT_ID INT PRIMARY KEY, DEPT_NAME VARCHAR(30))",
					"INSERT INTO CMP.T_DEPT VALUES(10, 'Sales'), (20, '" + (port == SOURCE ? "Ops" : "R&D") + "')");
		DtsTaskExecutorResult result = run("2", DtsModeType.COMPARE, "<CompareTask comparator=\"1\">" + db("Source", SOURCE)
				+ db("Destination", DEST) + "<Config selectObjType=\"1\" continueWhenError=\"true\" threadCount=\"4\"/>"
				+ "<Mode><DBStrategies><Strategy>TRANSFORM_SCHEMAS</Strategy></DBStrategies><Schema source=\"CMP\""
				+ " destination=\"CMP\"><Strategies><Strategy>TRANSFORM_TABLES</Strategy></Strategies></Schema></Mode>"
				+ "<CompareItems><CompareItem itemType=\"1\" sourceSchema=\"CMP\" destSchema=\"CMP\" source=\"T_DEPT\""
				+ " dest=\"T_DEPT\"/></CompareItems></CompareTask>");
		assertTrue(result.isSuccessful());
		String log = Files.readString(dir.resolve("2/logAndData/dts_compare.log"));
		assertTrue(log.contains("{Table-\"CMP.T_DEPT\"}@COMPARE_TABLE:END:DIFFROW=1"), log);
		// 对比详细 leaves out the analysis task by the name it is stored under (BaseReportDetailLayout.TaskTable)
		assertTrue(new String(Files.readAllBytes(dir.resolve("2/logAndData/success_task/data0.cache")), StandardCharsets.UTF_8)
				.contains("分析对象"));
	}

	/** An XML workbook's second sheet, by its name, goes to a table; its data row skips the empty first cell. */
	@Test
	void theNamedSheetOfAnXmlWorkbookIsImported() throws Exception {
		System.setProperty("norrolix.dts.readExcelByXml", "1");
		Files.writeString(dir.resolve("book.xls"), "<?xml version=\"1.0\"?><Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
				+ " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">" + sheet("First", "a") + sheet("Second", "b")
				+ "</Workbook>");
		DtsTaskExecutorResult result = run("6", DtsModeType.TRANSFORM, "<TransformTask transformer=\"10002\"><Source type=\"file\">"
				+ "<File cellAsString=\"true\" baseDir=\"" + dir + "\">book.xls</File></Source>" + db("Destination", DEST)
				+ "<Config/><Mode simple=\"false\"><DBStrategies><Strategy>TRANSFORM_SCHEMAS</Strategy></DBStrategies>"
				+ "<Schema source=\"book.xls\" destination=\"XLS\"><Strategies><Strategy>CREATE</Strategy><Strategy>TRANSFORM_TABLES"
				+ "</Strategy></Strategies></Schema></Mode><TransformItems><TransformItem type=\"Table\" sourceSchema=\"book.xls\""
				+ " destSchema=\"XLS\" source=\"Second\" destination=\"SECOND\" isDefinitionAutoGenerated=\"true\"/>"
				+ "</TransformItems></TransformTask>");
		System.clearProperty("norrolix.dts.readExcelByXml");
		assertTrue(result.isSuccessful(), Files.readString(dir.resolve("6/logAndData/dts_transform.log")));
		assertEquals("1|", sql(DEST, "SELECT COUNT(*) FROM XLS.SECOND WHERE W = 'b'"));
	}

	private static String sheet(String name, String value) {
		return "<Worksheet ss:Name=\"" + name + "\"><Table><Row><Cell><Data ss:Type=\"String\">V</Data></Cell><Cell><Data"
				+ " ss:Type=\"String\">W</Data></Cell></Row><Row><Cell ss:Index=\"2\"><Data ss:Type=\"String\">" + value
				+ "</Data></Cell></Row></Table></Worksheet>";
	}

	/**
	 * An estimate of tables and of the SQL the source ran (no schemas named for it), then one whose task
	 * file can't be read: that one ends unsuccessful.
	 */
	@Test
	void estimatesRunAndABadOneEnds() throws Exception {
		String head = "<EstimateTask estimater=\"4\">" + db("Source", SOURCE).replace("type=\"db\"", "hasDestDB=\"false\"")
				+ "<Config estimateObject=\"true\" estimateSql=\"true\" estimateCode=\"false\" SelectObjectType=\"1\">";
		String tail = "</Config><Mode><DBStrategies><Strategy>TRANSFORM_SCHEMAS</Strategy></DBStrategies><Schema"
				+ " source=\"DTS_SRC\" destination=\"DTS_SRC\"><Strategies><Strategy>TRANSFORM_TABLES</Strategy></Strategies>"
				+ "</Schema></Mode><EstimateItems><EstimateItem itemType=\"1\" sourceSchema=\"DTS_SRC\" source=\"T_DEPT\"/>"
				+ "</EstimateItems></EstimateTask>";
		assertTrue(run("3", DtsModeType.ESTIMATE, head + "<SqlFromFile>false</SqlFromFile><UseQuerySql>false</UseQuerySql>"
				+ tail).isSuccessful());
		assertFalse(run("4", DtsModeType.ESTIMATE, head + "<SqlFromFile>true</SqlFromFile>" + tail).isSuccessful());
	}

	private static DtsTaskExecutorResult run(String id, DtsModeType type, String xml) throws Exception {
		Path job = Files.createDirectories(dir.resolve(id));
		Files.writeString(job.resolve(id + ".xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml);
		CompletableFuture<DtsTaskExecutorResult> result = results.computeIfAbsent(id, i -> new CompletableFuture<>());
		DtsRunner2.main(new String[] {
				StringUtil.encrypt("http://127.0.0.1:" + console.getAddress().getPort() + "/dem/dem/"), id, "1",
				StringUtil.encrypt(job.toString()), StringUtil.encrypt(JsonUtil.toJson(new DtsPreference())),
				String.valueOf(type.ordinal()), "false", "false", StringUtil.encrypt("[]") });
		return result.get(60, TimeUnit.SECONDS);
	}

	private static String db(String page, int port) {
		return "<" + page + " type=\"db\" useCustomDriver=\"false\" useDefaultURL=\"true\"><Server>127.0.0.1</Server><Port>"
				+ port + "</Port><AuthType>0</AuthType><DmType>dm</DmType><User>SYSDBA</User><Password>"
				+ StringUtil.encrypt("SYSDBA") + "</Password></" + page + ">";
	}

	private static String item(String table) {
		return "<TransformItem type=\"Table\" sourceSchema=\"DTS_SRC\" destSchema=\"DTS_SRC\" source=\"" + table
				+ "\" destination=\"" + table + "\" isDefinitionAutoGenerated=\"true\"/>";
	}

	/** Runs the statements on the stand-in database at port; the rows of the last query, "a b|". */
	private static String sql(int port, String... statements) throws Exception {
		StringBuilder rows = new StringBuilder();
		try (Connection c = DriverManager.getConnection("jdbc:dm://127.0.0.1:" + port, "SYSDBA", "SYSDBA");
				Statement st = c.createStatement()) {
			for (String s : statements) {
				if (st.execute(s)) {
					try (ResultSet rs = st.getResultSet()) {
						while (rs.next()) {
							for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
								rows.append(i > 1 ? " " : "").append(rs.getString(i));
							rows.append('|');
						}
					}
				}
			}
		}
		return rows.toString();
	}
}
