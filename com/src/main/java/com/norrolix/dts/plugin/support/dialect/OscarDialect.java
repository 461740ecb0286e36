/*
 * Describes an Oscar database to the dialect framework: driver class, connection URL, column type
 * names for three SQL types, and paging by wrapping a query in a subselect. Catalogs are reported
 * unsupported, while supportsLimitOffset pairs with getLimitString.
 */
package com.norrolix.dts.plugin.support.dialect;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.Table;

import java.sql.Types;

public class OscarDialect extends Dialect {

    public OscarDialect() {
        // BIT becomes a one-digit integer with no scale.
        registerColumnType(Types.BIT, "number(1,0)");
        registerColumnType(Types.FLOAT, "float4");
        registerColumnType(Types.DOUBLE, "float8");
    }

    @Override
    public String getJdbcDriver() {
        return "com.oscar.Driver";
    }

    @Override
    public String getJdbcURL(String host, int port, String database, String server) {
        if (StringUtil.isEmpty(database)) {
            return new StringBuilder("jdbc:oscar://").append(host).append(":").append(port).toString();
        } else {
            return new StringBuilder("jdbc:oscar://").append(host).append(":").append(port).append("/").append(database).toString();
        }

    }

    @Override
    public boolean supportsCatalog() {
        return false;
    }

    @Override
    public String getTableDefinition(Table table) {
        return null;
    }


    @Override
    public String getLimitString(String originalSelect, long offset,long limit) {
        // The inner query is aliased t; offset 20, limit 10 on query q gives select * from (q) t
        // offset 20 limit 10.
        return new StringBuilder("select * from (").append(originalSelect).append(") t offset ").append(offset).append(" limit ").append(limit).toString();
    }

    @Override
    public boolean supportsLimitOffset() {
        return true;
    }
}
