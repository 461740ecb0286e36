package com.norrolix.dts.plugin.support.dialect;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.Table;

/**
 * Dialect for PostgreSQL as a source: JDBC driver and URL, and paging with LIMIT/OFFSET. A
 * connection without a database name goes to the postgres database.
 */
public class PostgresqlDialect extends Dialect {

    @Override
    public String getJdbcDriver() {
        return "org.postgresql.Driver";
    }

    @Override
    public String getJdbcURL(String host, int port, String database, String server) {
        return new StringBuilder("jdbc:postgresql://").append(host).append(":").append(port).append("/")
                .append(StringUtil.isEmpty(database) ? "postgres" : database).toString();
    }

    @Override
    public String getTableDefinition(Table table) {
        return null;
    }

    @Override
    public String getLimitString(String originalSelect, long offset, long limit) {
        return new StringBuilder("select * from (").append(originalSelect).append(") t limit ").append(limit)
                .append(" offset ").append(offset).toString();
    }

    @Override
    public boolean supportsLimitOffset() {
        return true;
    }

    @Override
    public boolean needSortWhenPage() {
        return true;
    }
}
