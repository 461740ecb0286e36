package com.norrolix.common.gwt.export.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import com.lowagie.text.pdf.PdfReader;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;

import com.norrolix.common.excel.ExcelHandlerFactory;
import com.norrolix.common.excel.ExcelWriter;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class ClientExportTest {

	/** A grid's exportClientData as the page posts it: two rows under the column titles, as CSV to users.csv. */
	private static final String TRANSACTION = "<transaction xmlns:xsi=\"http://www.w3.org/2000/10/XMLSchema-instance\""
			+ " xsi:type=\"xsd:Object\"><transactionNum xsi:type=\"xsd:long\">0</transactionNum>"
			+ "<operations xsi:type=\"xsd:List\"><elem xsi:type=\"xsd:Object\"><appID>isc_builtin</appID>"
			+ "<className>builtin</className><methodName>downloadClientExport</methodName>"
			+ "<arguments xsi:type=\"xsd:List\"><elem xsi:type=\"xsd:List\">"
			+ "<elem xsi:type=\"xsd:Object\"><Object _isc_name=\"用户名\">admin</Object><ID xsi:type=\"xsd:long\">1</ID></elem>"
			+ "<elem xsi:type=\"xsd:Object\"><Object _isc_name=\"用户名\">王五</Object><ID xsi:type=\"xsd:long\">2</ID></elem>"
			+ "</elem><elem>csv</elem><elem>users</elem><elem>download</elem>"
			+ "<elem xsi:type=\"xsd:Object\"><exportAs>csv</exportAs><exportDelimiter xsi:nil=\"true\"/></elem>"
			+ "</arguments><is_ISC_RPC_DMI xsi:type=\"xsd:boolean\">true</is_ISC_RPC_DMI></elem></operations></transaction>";

	@Test
	void theExportCallPostedToTheActionUrlComesBackAsTheFile() throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		Map<String, Object> headers = new HashMap<>();
		post(TRANSACTION, body, headers);

		assertEquals("\"用户名\",\"ID\"\n\"admin\",\"1\"\n\"王五\",\"2\"\n",
				body.toString(StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n"));
		assertTrue(String.valueOf(headers.get("content-disposition")).startsWith("attachment; filename=\"users.csv\""),
				headers.toString());
		assertTrue(String.valueOf(headers.get("content-type")).startsWith("text/csv"), headers.toString());
	}

	/** An XLS export of 2100 rows of two columns: more cells than an .xls workbook has room for styles. */
	@Test
	void anXlsExportOfSomeThousandCellsHoldsEveryRow() throws Exception {
		StringBuilder transaction = new StringBuilder("<transaction xmlns:xsi=\"http://www.w3.org/2000/10/XMLSchema-instance\""
				+ " xsi:type=\"xsd:Object\"><operations xsi:type=\"xsd:List\"><elem xsi:type=\"xsd:Object\">"
				+ "<methodName>downloadClientExport</methodName><arguments xsi:type=\"xsd:List\"><elem xsi:type=\"xsd:List\">");
		for (int i = 1; i <= 2100; i++) {
			transaction.append("<elem xsi:type=\"xsd:Object\"><name>user").append(i).append("</name><ID xsi:type=\"xsd:long\">")
					.append(i).append("</ID></elem>");
		}
		transaction.append("</elem><elem>xls</elem><elem>users</elem><elem>download</elem>"
				+ "<elem xsi:type=\"xsd:Object\"><exportAs>xls</exportAs></elem></arguments></elem></operations></transaction>");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		post(transaction.toString(), body, new HashMap<>());

		Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(body.toByteArray())).getSheetAt(0);
		assertEquals(2100, sheet.getLastRowNum());
		assertEquals("user2100", sheet.getRow(2100).getCell(0).getStringCellValue());
	}

	@Test
	void aCanvasPrintHtmlPostedAsExportContentComesBackAsItsPdf() throws Exception {
		String transaction = "<transaction xmlns:xsi=\"http://www.w3.org/2000/10/XMLSchema-instance\" xsi:type=\"xsd:Object\">"
				+ "<operations xsi:type=\"xsd:List\"><elem xsi:type=\"xsd:Object\"><methodName>exportContent</methodName>"
				+ "<arguments xsi:type=\"xsd:List\"><elem>&lt;table&gt;&lt;tr&gt;&lt;td&gt;admin&lt;/td&gt;&lt;td&gt;Administrator&lt;/td&gt;"
				+ "&lt;/tr&gt;&lt;/table&gt;</elem><elem xsi:type=\"xsd:Object\"><pdfName>users</pdfName>"
				+ "<exportDisplay>download</exportDisplay><skinName>@page { size:800px 700px; }</skinName></elem>"
				+ "</arguments></elem></operations></transaction>";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		Map<String, Object> headers = new HashMap<>();
		post(transaction, body, headers);

		assertEquals("application/pdf", headers.get("content-type"));
		assertTrue(String.valueOf(headers.get("content-disposition")).startsWith("attachment; filename=\"users.pdf\""),
				headers.toString());
		String page = new String(new PdfReader(body.toByteArray()).getPageContent(1), StandardCharsets.ISO_8859_1);
		assertTrue(page.contains("(admin)") && page.contains("(Administrator)"), page);
	}

	@Test
	void anXlsxRowInsertedAboveAWrittenRowPushesItDown() throws Exception {
		ExcelWriter writer = ExcelHandlerFactory.getExcelWriter(ExcelHandlerFactory.TYPE_POI_2007);
		Object workbook = writer.createWorkbook("unwritten.xlsx");
		Sheet sheet = (Sheet) writer.createSheet(workbook, "users", 0);
		writer.setCellValue(sheet, 0, 0, "admin", null);
		writer.insertRow(sheet, 0);
		assertEquals("admin", sheet.getRow(1).getCell(0).getStringCellValue());
		writer.close(workbook);
	}

	/** Posts the transaction to the servlet that web.xml maps the action URL to; the answer goes to body and headers. */
	private static void post(String transaction, ByteArrayOutputStream body, Map<String, Object> headers) throws Exception {
		Document webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/webapp/WEB-INF/web.xml"));
		XPath xpath = XPathFactory.newInstance().newXPath();
		String name = xpath.evaluate("//servlet-mapping[url-pattern='/dem/sc/IDACall/*']/servlet-name", webXml);
		String className = xpath.evaluate("//servlet[servlet-name='" + name + "']/servlet-class", webXml);
		HttpServlet servlet = (HttpServlet) Class.forName(className).getDeclaredConstructor().newInstance();

		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(ClientExportTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> switch (m.getName()) {
					case "getMethod" -> "POST";
					case "getParameter" -> "_transaction".equals(a[0]) ? transaction : null;
					default -> null;
				});
		ServletOutputStream out = new ServletOutputStream() {
			public void write(int b) {
				body.write(b);
			}

			public boolean isReady() {
				return true;
			}

			public void setWriteListener(WriteListener listener) {
			}
		};
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(ClientExportTest.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> {
					if (m.getName().equals("getOutputStream")) {
						return out;
					}
					if (m.getName().equals("addHeader") || m.getName().equals("setContentType")) {
						headers.put(m.getName().equals("addHeader") ? (String) a[0] : "content-type", a[a.length - 1]);
					}
					return null;
				});
		servlet.service(req, resp);
	}
}
