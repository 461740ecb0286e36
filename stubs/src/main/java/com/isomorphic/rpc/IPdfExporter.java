/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: the class
 * that renders HTML as PDF, named in server.properties; IDACall hands it the HTML and settings of a
 * client's exportContent and the response to write the PDF to.
 */
package com.isomorphic.rpc;

import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public interface IPdfExporter {
	void getPdfObject(String html, Map settings, HttpServletResponse response, RPCManager rpc) throws Exception;
}
