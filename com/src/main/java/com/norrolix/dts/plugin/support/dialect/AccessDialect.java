/*
 * Describes an Access database to the dialect framework: registers native type names against JDBC
 * type codes, targets the UCanAccess driver with a URL built from the database argument alone, and
 * brackets object names instead of using a quote string.
 */
package com.norrolix.dts.plugin.support.dialect;

import java.sql.Types;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.Table;

public class AccessDialect extends Dialect{
	
	public AccessDialect() {
		/**
		 * source data type configuration
		 */
		registerColumnType(Types.INTEGER, "AutoNumber");
		registerColumnType(Types.DECIMAL, "Currency");
		registerColumnType(Types.TIMESTAMP, "Date/Time");
		registerColumnType(Types.VARCHAR, "GUID");
		registerColumnType(Types.LONGVARCHAR, "Memo");
		registerColumnType(Types.NUMERIC, "Number");
		registerColumnType(Types.LONGVARBINARY, "OLE Object");
		registerColumnType(Types.VARCHAR, "Text");
		registerColumnType(Types.BOOLEAN, "Yes/No");
	}

	@Override
	public String getJdbcDriver() {
		return "net.ucanaccess.jdbc.UcanaccessDriver";
	}

	@Override
	public String getJdbcURL(String host, int port, String database, String server) {
		StringBuilder sb = new StringBuilder();
		// Only database is used, placed right after the prefix; host, port and server are ignored,
		// and showSchema=true is always appended.
		sb.append("jdbc:ucanaccess://").append(database).append(";showSchema=true");
		return sb.toString();
	}
	
	public String getTableDefinition(Table table) {
		return null;
	}
	
	/**
	 * Catalog and schema are dropped; the result is just the object name, passed through
	 * processQuoteOfName with the closing bracket and wrapped in square brackets.
	 */
	@Override
	public String getFullObjectName(String catalogName, String schemaName, String objectName) {
		StringBuilder sb = new StringBuilder();
		objectName = SQLUtil.processQuoteOfName(objectName, "]");
		sb.append('[').append(objectName).append(']');
		return sb.toString();
	}
	
	@Override
	public String getQuote() {
		// The quote string is empty, while getQuotedName and getFullObjectName build their
		// brackets directly.
		return "";
	}

	@Override
	public String getQuotedName(String name) {
		return new StringBuilder().append('[').append(SQLUtil.processQuoteOfName(name, "]")).append(']').toString();
	}
}
