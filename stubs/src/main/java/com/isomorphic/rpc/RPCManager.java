/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: the server
 * side of an RPC transaction, as far as the export classes use it.
 */
package com.isomorphic.rpc;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class RPCManager {
	private boolean customResponse;

	/** Marks that the caller writes the servlet response itself, so no standard RPC response follows. */
	public void doCustomResponse() {
		customResponse = true;
	}

	/**
	 * The file-name parameters of a content-disposition header (RFC 6266): an ASCII fallback and the
	 * UTF-8 name, e.g. {@code filename="a.csv"; filename*=UTF-8''a.csv}.
	 */
	public String encodeFilename(String fileName) {
		String ascii = fileName.replaceAll("[^\\x20-\\x7e]|[\"\\\\]", "_");
		String utf8 = URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20");
		return "filename=\"" + ascii + "\"; filename*=UTF-8''" + utf8;
	}
}
