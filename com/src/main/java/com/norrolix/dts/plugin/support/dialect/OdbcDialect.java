/*
 * Supplies JDBC-ODBC bridge connection settings to the dialect framework, with an identifier quote
 * set from outside rather than fixed.
 */
package com.norrolix.dts.plugin.support.dialect;

import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.Table;

public class OdbcDialect extends Dialect {

    private String quote;

    @Override
    public String getJdbcDriver() {

        return "sun.jdbc.odbc.JdbcOdbcDriver";
    }

    @Override
    public String getJdbcURL(String host, int port, String database, String server) {

        // Only the database argument is used, as the ODBC data source name; host, port and server
        // are ignored, so database "sales" gives jdbc:odbc:sales.
        return new StringBuilder("jdbc:odbc:").append(database).toString();
    }

    @Override
    public String getTableDefinition(Table table) {

        return null;
    }

    @Override
    public String getQuote() {

        // Returns null until setQuote has been called.
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

}
