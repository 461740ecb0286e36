/*
 * A generic dialect configured through setters rather than fixed values: the driver class, URL and
 * quote string are stored in fields and returned as set. Square-bracket quoting is used only for
 * the two SQL Server driver class names.
 */
package com.norrolix.dts.plugin.support.dialect;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.Table;

public final class JdbcDialect extends Dialect {
	private String jdbcDriver;

	private String jdbcURL;

	private String quote;

	public String getJdbcURL() {
		return jdbcURL;
	}

	public void setJdbcURL(String jdbcURL) {
		this.jdbcURL = jdbcURL;
	}

	public void setJdbcDriver(String jdbcDriver) {
		this.jdbcDriver = jdbcDriver;
	}

	@Override
	public String getJdbcDriver() {
		return jdbcDriver;
	}

	@Override
	public String getJdbcURL(String host, int port, String database, String server) {
		// The connection arguments are ignored; the URL given to setJdbcURL is returned unchanged,
		// or null if it was never set.
		return jdbcURL;
	}

	public String getTableDefinition(Table table) {
		return null;
	}

	@Override
	public String getQuotedName(String name) {
		// Either SQL Server driver class gets bracket quoting, whatever quote string was set.
		if ("com.microsoft.sqlserver.jdbc.SQLServerDriver".equals(jdbcDriver)
				|| "com.microsoft.jdbc.sqlserver.SQLServerDriver".equals(jdbcDriver)) {
			return new StringBuilder().append('[').append(SQLUtil.processQuoteOfName(name, "]")).append(']')
					.toString();
		}
		// Uses the configured quote; names stay unquoted if setQuote was never called.
		return super.getQuotedName(name);
	}

	@Override
	public String getQuote() {
		return quote;
	}

	public void setQuote(String quote) {
		this.quote = quote;
	}

}
