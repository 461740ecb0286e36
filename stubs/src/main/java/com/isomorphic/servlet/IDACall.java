/*
 * Stand-in for the SmartGWT server edition's request servlet (com.isomorphic.*), which no registry
 * serves. web.xml maps it to the client's RPCManager action URL, [isomorphicDir]IDACall. It takes the
 * two calls this application sends there, posted by the hidden-frame transport (isc_hidden_frame.js):
 * the built-in "downloadClientExport" of exportClientData, and "exportContent" of the client's
 * ExportUtil (HTML and settings, handed to the IPdfExporter named in server.properties, which writes the
 * PDF). Each is posted as the form field _transaction, which
 * holds SmartClient's XML form of the transaction: each element typed by xsi:type (xsd:Object,
 * xsd:List of <elem>, xsd:long, xsd:double, xsd:boolean; text otherwise), xsi:nil="true" for null,
 * and a key that is no XML name given in the attribute _isc_name. The export's arguments (records,
 * format, file name, display, settings) go to the IDataExporter named in server.properties, which
 * writes the response.
 */
package com.isomorphic.servlet;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.isomorphic.interfaces.InterfaceProvider;
import com.isomorphic.rpc.IDataExporter;
import com.isomorphic.rpc.IPdfExporter;
import com.isomorphic.rpc.RPCManager;
import com.isomorphic.rpc.RPCRequest;

public class IDACall extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		req.setCharacterEncoding("UTF-8");
		try {
			Map transaction = (Map) read(parse(req.getParameter("_transaction")));
			Map call = (Map) ((List) transaction.get("operations")).get(0);
			List args = (List) call.get("arguments");
			if ("exportContent".equals(call.get("methodName"))) {
				IPdfExporter exporter = (IPdfExporter) InterfaceProvider.load("IPdfExporter");
				exporter.getPdfObject((String) args.get(0), (Map) args.get(1), resp, new RPCManager());
				return;
			}
			if (!"downloadClientExport".equals(call.get("methodName"))) {
				resp.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED, "Not handled here: " + call.get("methodName"));
				return;
			}
			IDataExporter exporter = (IDataExporter) InterfaceProvider.load("IDataExporter");
			exporter.export((List) args.get(0), (String) args.get(1), (String) args.get(2), (String) args.get(3),
					(Map) args.get(4), resp, new RPCManager(), new RPCRequest());
		} catch (Exception e) {
			throw new ServletException("Export failed", e);
		}
	}

	private static Element parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	/** The element's value: a map, a list, a Long or Double, a Boolean, text or null. */
	private static Object read(Element element) {
		if ("true".equals(element.getAttribute("xsi:nil"))) {
			return null;
		}
		String text = element.getTextContent();
		switch (element.getAttribute("xsi:type")) {
		case "xsd:Object":
			Map<String, Object> map = new LinkedHashMap<>();
			for (Element child : children(element)) {
				String key = child.hasAttribute("_isc_name") ? child.getAttribute("_isc_name") : child.getTagName();
				map.put(key, read(child));
			}
			return map;
		case "xsd:List":
			List<Object> list = new ArrayList<>();
			for (Element child : children(element)) {
				list.add(read(child));
			}
			return list;
		case "xsd:long":
		case "xsd:double":
			try {
				return Long.valueOf(text);
			} catch (NumberFormatException e) {
				return Double.valueOf(text);
			}
		case "xsd:boolean":
			return Boolean.valueOf(text);
		default:
			return text;
		}
	}

	private static List<Element> children(Element element) {
		List<Element> children = new ArrayList<>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				children.add((Element) n);
			}
		}
		return children;
	}
}
