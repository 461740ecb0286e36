/*
 * Describes Informix connections: the IfxDriver class, a URL whose database and INFORMIXSERVER
 * parts are added only when they are given, and schema-qualified names written without quotes.
 */
package com.norrolix.dts.plugin.support.dialect;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.Table;

public class InformixDialect extends Dialect {

	@Override
	public String getJdbcDriver() {
		return "com.informix.jdbc.IfxDriver";
	}

	@Override
	public String getJdbcURL(String host, int port, String database, String server) {
		StringBuilder sb = new StringBuilder();
		if(StringUtil.isEmpty(database)) {
			if(StringUtil.isEmpty(server)) {
				sb.append("jdbc:informix-sqli://").append(host).append(":").append(port);
			} else {
				sb.append("jdbc:informix-sqli://").append(host).append(":").append(port)
				.append(":INFORMIXSERVER=").append(server);
			}
		} else {
			if(StringUtil.isEmpty(server)) {
				sb.append("jdbc:informix-sqli://").append(host).append(":").append(port).append("/").append(database);
			} else {
				sb.append("jdbc:informix-sqli://").append(host).append(":").append(port).append("/").append(database)
				.append(":INFORMIXSERVER=").append(server);
			}
		}
		
		return sb.toString();
	}

	public String getTableDefinition(Table table) {
		return null;
	}
	
	@Override
	public String getQuote() {
		return "";
	}

	@Override
	public String getFullObjectName(String catalogName, String schemaName, String tableName) {
		StringBuilder sb = new StringBuilder();
		// The catalog is ignored, and the schema with its separator is added only when non-empty;
		// because getQuote is empty, both names are written exactly as given.
		if (StringUtil.isNotEmpty(schemaName)) {
			sb.append(getQuote()).append(schemaName).append(getQuote()).append(getSchemaSeparator());
		}
		sb.append(getQuote()).append(tableName).append(getQuote());
		return sb.toString();
	}
}
