/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: writes a
 * client export (records, format, file name, display and settings) to the servlet response. Its
 * implementation is named in server.properties (see InterfaceProvider); IDACall hands exports to it.
 */
package com.isomorphic.rpc;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public interface IDataExporter {
	void export(List<? extends Map<String, Object>> records, String exportAs, String fileName, String exportDisplay,
			Map<String, Object> settings, HttpServletResponse response, RPCManager rpc, RPCRequest request)
			throws Exception;
}
